package contabil.abertura;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import contabil.Global;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

/**
 * Modal dialog, so the parent frame is blocked while it is open; it holds the option checkboxes,
 * the log area and the progress bar that the worker thread updates while a run is going on.
 */
public class DlgAbertura2015 extends javax.swing.JDialog {

    /**
     * Source of every connection the dialog uses: the main transaction of a run, the short
     * connections that read and write REALIZADO_ABERTURA, and the separate connections of
     * updateDesdobramentosReceita and importarParametrosExercAnterior.
     */
    final private Acesso acesso;
    /**
     * Main transaction of the current run, created at the start of the worker thread; every step
     * except the self-committing ones writes through it, and the worker commits or rolls it back
     * once and closes it in its finally block.
     */
    private EddyConnection transacao;
    /**
     * Read-only connection to a model database opened by ConnectionModelo; in the shown code it is
     * assigned only on the CRE-only path, committed after a successful full run when not null, and
     * closed in the worker's finally block.
     */
    private EddyConnection transacaoModelo;
    /**
     * Read-only connection to the FRANCA_MODELO database, opened just before importarTodosEvento,
     * which reads both the source events and their items from it.
     */
    private EddyConnection transacaoFranca;

    /**
     * Builds the components first, because every line after this one touches them, then adjusts
     * labels and hides options.
     */
    public DlgAbertura2015(Frame parent, Acesso acesso) {
        super(parent, true);
        this.acesso = acesso;
        initComponents();
        setLocationRelativeTo(parent);
        pbProgresso.setVisible(false);
        // Appends the exercise to the title and the previous exercise to the two catch-up options;
        // for exercise 2016 the title ends in 2016 and both checkbox labels end in 2015.
        lblTitulo.setText(lblTitulo.getText() + Global.exercicio);
        chkDespesasNaoImportadas.setText(chkDespesasNaoImportadas.getText() + (Global.exercicio - 1));
        chkReceitasNaoImportadas.setText(chkReceitasNaoImportadas.getText() + (Global.exercicio - 1));
        // Loads REALIZADO_ABERTURA into chkAberturaRealizada; that checkbox decides in the worker
        // whether a run may do more than the two catch-up steps.
        iniciarParametro();
        // Seven options are hidden here; a hidden JCheckBox cannot be ticked from the dialog and
        // starts unselected, so the steps it guards are skipped in a run started from this dialog,
        // and chkLocal stays clear so ConnectionModelo uses its default host.
        chkTodosEventos.setVisible(false);
        chkDespesa.setVisible(false);
        chkReceita.setVisible(false);
        chkAtualizarFicha.setVisible(false);
        chkAtualizarFichaReceita.setVisible(false);
        chkLocal.setVisible(false);
        chkAtualizarFichaVarRenum1.setVisible(false);
    }
    /**
     * Worker of the current run; set by importar and cleared by the finally block or by interrupt,
     * and importar does nothing while it is set, so a second click during a run starts nothing.
     */
    private Thread threadExportar;

    /**
     * Starts the abertura on a background thread so the dialog keeps painting; the anonymous
     * Thread overrides start, run and interrupt to switch the Importar button and the progress bar
     * around the work.
     */
    private void importar() {
        if (threadExportar == null) {
            // start is overridden so the button is disabled and the progress bar shown on the
            // calling thread before run begins on the new one.
            threadExportar = new Thread() {
                @Override
                public void start() {
                    btnImportar.setEnabled(false);
                    pbProgresso.setVisible(true);
                    super.start();
                }

                @Override
                public void run() {
                    try {

                        // CRE-only path: opens the MODELO2014 model database and copies the
                        // current exercise's CRE events from it (tipoConexao 1, no prompt before
                        // replacing existing CRE events), commits the main transaction and
                        // returns; the return still passes through the finally block, which closes
                        // both connections.
                        if (chkAtualizarFichaVarRenum1.isSelected()) {
                            txtLog.setText("");
                            transacao = acesso.novaTransacao();
                            transacaoModelo = ConnectionModelo("MODELO2014");
                            importarEvento(" = 'CRE'", false, 1);
                            transacao.commit();
                            Util.mensagemInformacao("Importação Concluída!");
                            return;
                        }

                        // Every other path requires an exercise of 2015 or later; the CRE-only
                        // path above does not check this.
                        if (Global.exercicio < 2015) {
                            Util.mensagemAlerta("Verifique o exercicio logado!");
                            return;
                        }

                        // Once the abertura is flagged as done, a run goes on only if at least one
                        // of the two catch-up options is ticked; any other ticked step then runs
                        // as well.
                        if (chkAberturaRealizada.isSelected()
                                && chkDespesasNaoImportadas.isSelected() == false
                                && chkReceitasNaoImportadas.isSelected() == false) {
                            Util.mensagemAlerta("Importação já realizada!");
                            return;
                        }
                        txtLog.setText("");
                        // One transaction for all steps below, so a failure in any of them undoes
                        // the earlier ones that wrote through it.
                        transacao = acesso.novaTransacao();
                        // Order matters: importarDespesa saves each ficha's despesa code in
                        // id_despesa_abertura before it deletes and rebuilds contabil_despesa, and
                        // atualizarFichasDespesa afterwards uses that saved code to find the new
                        // level-4 row.
                        if (chkDespesa.isSelected()) {
                            importarDespesa();
                        }
                        // Copies previous-year despesa rows whose id_despesa is missing in the
                        // current year, then their level-6 desdobramentos.
                        if (chkDespesasNaoImportadas.isSelected()) {
                            importarDespesasNaoImportadas();
                        }
                        if (chkAtualizarFicha.isSelected()) {
                            atualizarFichasDespesa();
                        }
                        // Relinks current fichas de despesa that still point at a despesa row of
                        // another exercise.
                        if (vinculoDespesa.isSelected()) {
                            atualizarVinculoFichaDespesa();
                        }

                        // Rewrites the four account references of each current level-6 despesa
                        // from its previous-year row, then copies id_contratacao; ticking the next
                        // option as well runs atualizarContratacao a second time, which writes the
                        // same values again.
                        if (chkAlteracaoCcDesdobramento.isSelected()) {
                            atualizarDesdobramentos();
                            atualizarContratacao();
                        }

                        if (chkAtualizarContratacao.isSelected()) {
                            atualizarContratacao();
                        }

                        // After 2017 the level-7 receita rows are processed and mapped through
                        // contabil_receita_anterior; up to 2017 the level-6 rows are matched to
                        // the previous year by their own id_receita.
                        if (chkAlteracaoCcDesdobramentoReceita.isSelected()) {
                            if (Global.exercicio > 2017) {
                                atualizarDesdobramentosNovaReceita();
                            } else {
                                atualizarDesdobramentosReceita();
                            }
                        }

                        // Same order rule as for despesa: the ficha codes are saved before the
                        // receita rows are replaced, and atualizarFichasReceita relinks the fichas
                        // with them.
                        if (chkReceita.isSelected()) {
                            importarReceita();
                        }
                        if (chkReceitasNaoImportadas.isSelected()) {
                            importarReceitasNaoImportadas();
                        }
                        if (chkAtualizarFichaReceita.isSelected()) {
                            atualizarFichasReceita();
                        }
                        // Moves previous-year extra fichas of type E to the current plan where
                        // contabil_plano_conta_anterior lists a new account for them.
                        if (chkAtualizarFichaExtra.isSelected()) {
                            atualizarFichasExtra();
                        }

                        // Copies previous-year VAR events; declining its confirmation prompt ends
                        // only that step, and the run continues with the next ones.
                        if (chkAtualizarFichaVar.isSelected()) {
                            importarFichaVar();
                        }

                        // Copies the logged orgao's bank-account to plan links from the previous
                        // exercise into contabil_conta_plano for the current one.
                        if (chkAtualizarContaBancaria.isSelected()) {
                            atualizarContasBancarias();
                        }

                        // The tipo argument is an SQL fragment appended right after tipo_evento,
                        // so this copies every previous-year event type except VAR, asking before
                        // it deletes existing ones.
                        if (chkEvento.isSelected()) {
                            importarEvento(" <> 'VAR'", true, 0);
                        }

                        // Opens the FRANCA_MODELO database and copies all of its events of the
                        // current exercise.
                        if (chkTodosEventos.isSelected()) {
                            transacaoFranca = ConnectionModelo("FRANCA_MODELO");
                            importarTodosEvento();
                        }

                        // Runs on its own connection, committing each statement, and before
                        // REALIZADO_ABERTURA is set below, so the flag value it copies from the
                        // previous year is then replaced by 'S'.
                        if (chkParametroAnterior.isSelected()) {
                            importarParametrosExercAnterior(acesso.getEddyConexao(), Global.Orgao.id);
                        }

                        // Single commit point of the main transaction; nothing written through
                        // transacao is committed before this line.
                        transacao.commit();
                        if (transacaoModelo != null) {
                            // The model connection is read-only, so this commit only ends its read
                            // transaction.
                            transacaoModelo.commit();
                        }
                        Util.mensagemInformacao("Abertura Concluída!");
                        // Ticks the flag and calls its handler directly with a null event, because
                        // setSelected does not fire action listeners; the handler stores 'S' on
                        // its own connection.
                        chkAberturaRealizada.setSelected(true);
                        chkAberturaRealizadaActionPerformed(null);
                    } catch (Exception ex) {
                        try {
                            transacao.rollback();
                        } catch (SQLException ex1) {
                        }
                        Util.erro("Falha ao realizar abertura", ex);
                        ex.printStackTrace();
                    } finally {
                        // Runs after success, failure and the early returns alike: re-enables
                        // Importar, clears the worker reference so the next click can start a new
                        // run, and closes both connections.
                        btnImportar.setEnabled(true);
                        setVisible(true);
                        threadExportar = null;
                        try {
                            if (transacao != null) {
                                transacao.close();
                            }
                            if (transacaoModelo != null) {
                                transacaoModelo.close();
                            }
                        } catch (SQLException ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void interrupt() {
                    super.interrupt();
                    threadExportar = null;
                    btnImportar.setEnabled(true);
                    Util.mensagemInformacao("Importação interrompida!");
                }
            };
            threadExportar.start();
        }
    }

    /**
     * Full rebuild of contabil_despesa up to level 5 from the model database, done only when the
     * current exercise already has despesa rows; with none it does nothing. COUNT on an empty set
     * gives 0 and still returns one row, so rs.next() finds a row either way.
     */
    private void importarDespesa() throws Exception {

        String sql = "select coalesce(count(ID_REGDESPESA), 0) \n"
                + "from CONTABIL_DESPESA \n"
                + "where ID_EXERCICIO = " + Global.exercicio;

        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        rs.next();
        int contador = rs.getInt(1);
        rs.getStatement().close();

        if (contador > 0) {
            addLog("Verificado que já possui despesas cadastradas", true);
            // Must run before importarDespesas deletes the rows, because it reads each ficha's
            // current despesa code through the id_regdespesa join.
            prepararFichaDespesa();

            importarDespesas();
        }
    }

    /**
     * For one current level-6 despesa, reads the four account references of the previous-year row
     * with the same id_despesa, turns each into its id_plano, and maps that to a current
     * id_regplano: buscarMudancaConta first, buscarContaAtual when that gives 0. A reference that
     * resolves nowhere stays 0 and is written as 0.
     */
    private void atualizaDesdobramentos(String idDespesa, int idRegDespesa) {

        int idContraPartida = 0;
        int idVpdAdianta = 0;
        int idConta = 0;
        int idContraPartidaLiqRestos = 0;

        // Each query returns the previous-year id_plano behind one column of the previous-year
        // despesa row; group by 1 folds duplicates, and the id_despesa is bound to the single
        // placeholder by executarConsulta.
        String sqlContraPartidaLiqRestos = "select pc.id_plano from contabil_plano_conta pc where pc.id_regplano in\n"
                + "(select d.ID_CONTRAPARTIDA_RESTO from contabil_despesa d\n"
                + "where d.id_despesa = ?\n"
                + "and d.id_exercicio = " + (Global.exercicio - 1) + ")\n"
                + "and pc.id_exercicio = " + (Global.exercicio - 1) + "\n"
                + " group by 1";

        String sqlContraPartida = "select pc.id_plano from contabil_plano_conta pc where pc.id_regplano in\n"
                + "(select d.ID_CONTRAPARTIDA from contabil_despesa d\n"
                + "where d.id_despesa = ?\n"
                + "and d.id_exercicio = " + (Global.exercicio - 1) + ")\n"
                + "and pc.id_exercicio = " + (Global.exercicio - 1) + "\n group by 1";

        String sqlVpdAdianta = "select pc.id_plano from contabil_plano_conta pc where pc.id_regplano in\n"
                + "(select d.ID_VPDADIANTA from contabil_despesa d\n"
                + "where d.id_despesa = ?\n"
                + "and d.id_exercicio = " + (Global.exercicio - 1) + ")\n"
                + "and pc.id_exercicio = " + (Global.exercicio - 1) + "\n group by 1";

        String sqlConta = "select pc.id_plano from contabil_plano_conta pc where pc.id_regplano in\n"
                + "(select d.id_regplano from contabil_despesa d\n"
                + "where d.id_despesa = ?\n"
                + "and d.id_exercicio = " + (Global.exercicio - 1) + ")\n"
                + "and pc.id_exercicio = " + (Global.exercicio - 1) + "\n"
                + " group by 1";

        // The four lookups share the main transaction; a missing previous-year row leaves all four
        // ids at 0, which updateDesdobramentos still writes.
        try {
            ResultSet rsConta = executarConsulta(sqlConta, idDespesa);
            ResultSet rsContraPartida = executarConsulta(sqlContraPartida, idDespesa);
            ResultSet rsContraPartidaLiqRestos = executarConsulta(sqlContraPartidaLiqRestos, idDespesa);
            ResultSet rsVpdAdianta = executarConsulta(sqlVpdAdianta, idDespesa);

            // Example: if the previous row's id_regplano points to a level-6 account with id_plano
            // P, and contabil_plano_conta_anterior has a current-year row for P holding 700,
            // idConta becomes 700; without that row the current level-6 account with id_plano P is
            // used, and with neither it stays 0.
            if (rsConta.next()) {
                idConta = buscarMudancaConta(rsConta.getString(1));
                if (idConta == 0) {
                    idConta = buscarContaAtual(rsConta.getString(1));
                }
            }
            if (rsContraPartida.next()) {
                idContraPartida = buscarMudancaConta(rsContraPartida.getString(1));
                if (idContraPartida == 0) {
                    idContraPartida = buscarContaAtual(rsContraPartida.getString(1));
                }
            }
            if (rsVpdAdianta.next()) {
                idVpdAdianta = buscarMudancaConta(rsVpdAdianta.getString(1));
                if (idVpdAdianta == 0) {
                    idVpdAdianta = buscarContaAtual(rsVpdAdianta.getString(1));
                }
            }
            if (rsContraPartidaLiqRestos.next()) {
                idContraPartidaLiqRestos = buscarMudancaConta(rsContraPartidaLiqRestos.getString(1));
                if (idContraPartidaLiqRestos == 0) {
                    idContraPartidaLiqRestos = buscarContaAtual(rsContraPartidaLiqRestos.getString(1));
                }
            }

            updateDesdobramentos(idConta, idRegDespesa, idContraPartida, idVpdAdianta, idContraPartidaLiqRestos);
        } catch (Exception e) {
            System.out.println("Erro -> " + e + " \n idRegDespesa " + idRegDespesa);
        }

    }

    /**
     * Each call runs on the main transaction, so these updates are undone if the abertura rolls
     * back.
     */
    private void updateDesdobramentos(int idRegPlano, int idRegDespesa, int idContraPartida, int idVpdAdianta, int idContraPartidaLiqRestos) {

        Connection c = transacao;
        String sql = "";
        // With no vpdadianta account the column is left as it is; the other three columns are
        // written even when their value is 0.
        if (idVpdAdianta == 0) {
            sql = "UPDATE CONTABIL_DESPESA \n"
                    + "SET id_regplano = " + idRegPlano + "\n"
                    + ",id_contrapartida = " + idContraPartida + "\n"
                    + ",ID_CONTRAPARTIDA_RESTO = " + idContraPartidaLiqRestos + "\n"
                    + "WHERE id_regdespesa = " + idRegDespesa;
        } else {
            sql = "UPDATE CONTABIL_DESPESA \n"
                    + "SET id_regplano = " + idRegPlano + "\n"
                    + ",id_contrapartida = " + idContraPartida + "\n"
                    + ",ID_CONTRAPARTIDA_RESTO = " + idContraPartidaLiqRestos + "\n"
                    + ",id_vpdadianta = " + idVpdAdianta + "\n"
                    + "WHERE id_regdespesa = " + idRegDespesa;
        }
        try {
            // Errors are printed only, so a failed update leaves that row unchanged and the run
            // continues.
            Statement ss = c.createStatement();
            ss.executeUpdate(sql);
            ss.close();
        } catch (Exception e) {
            System.out.println("Erro ->" + e);
        }
    }

    /**
     * Walks every level-6 despesa of the current exercise; each row triggers four lookups and one
     * update on the same transaction while this result set is still being read.
     */
    private void atualizarDesdobramentos() {
        String sql = "select d.id_despesa, d.id_regdespesa from contabil_despesa d\n"
                + "where d.id_exercicio = " + Global.exercicio + "\n"
                + "and d.nivel = 6";
        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);

            while (rs.next()) {
                atualizaDesdobramentos(rs.getString(1), rs.getInt(2));
                addLog("Atualizando Despesa - Cod: " + rs.getString(1), true);
            }
        } catch (Exception e) {
            // A failure of the outer query is printed only, so the remaining steps of the run
            // still execute.
            System.out.println("Erro -> " + e);
        }

    }

    /**
     * Level-6 receita counterpart: rewrites id_regplano of each current row from the previous-year
     * row with the same id_receita, and writes back the competencia just read from the row.
     */
    private void atualizarDesdobramentosReceita() {
        String sql = "select r.id_receita, r.id_regreceita, r.competencia from contabil_receita r \n"
                + "where r.id_exercicio = " + Global.exercicio + "\n"
                + "and r.nivel = 6";

        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);

            while (rs.next()) {
                atualizaDesdobramentosReceita(rs.getString(1), rs.getInt(2), rs.getString(3));
                addLog("Atualizando Receita - Cod: " + rs.getString(1), true);
            }
        } catch (Exception e) {
            System.out.println("Erro -> " + e);
        }
    }

    /**
     * Level-7 variant: the previous-year receita is found through contabil_receita_anterior by the
     * current id_regreceita, and the current row then gets the mapped account of that previous
     * receita.
     */
    private void atualizarDesdobramentosNovaReceita() {
        String sql = "select r.id_receita, r.id_regreceita, r.competencia from contabil_receita r \n"
                + "where r.id_exercicio = " + Global.exercicio + "\n"
                + "and r.nivel = 7";

        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);

            while (rs.next()) {
                // Slot 0 holds the previous id_regreceita and slot 1 its id_receita; slot 0 is
                // null when no mapping row exists or the lookup failed.
                Object novaReceita[] = procuraReceitaAnterior(rs.getInt(2), Global.exercicio);
                // Mapped rows look the account up by the previous receita code and update the
                // current row by its own id_regreceita; unmapped rows fall back to matching their
                // own id_receita in the previous year.
                if (novaReceita[0] != null) {
                    atualizaDesdobramentosNovaReceita(Util.extrairStr(novaReceita[1]),
                            Util.extrairInteiro(novaReceita[0]), rs.getString(3), rs.getInt(2));
                    addLog("Atualizando Nova Receita - Cod: " + rs.getString(1), true);
                } else {
                    atualizaDesdobramentosReceita(rs.getString(1), rs.getInt(2), rs.getString(3));
                    addLog("Atualizando Receita - Cod: " + rs.getString(1), true);
                }
            }
        } catch (Exception e) {
            System.out.println("Erro -> " + e);
        }
    }

    /**
     * Maps the account of the previous-year receita with this id_receita to the current plan,
     * trying the anterior mapping before the current level-6 account, as for despesa; a 0 result
     * is stored as NULL by updateDesdobramentosReceita.
     */
    private void atualizaDesdobramentosReceita(String idReceita, int idRegReceita, String competencia) {

        int idConta = 0;

        String sqlConta = "select pc.id_plano from contabil_plano_conta pc where pc.id_regplano in\n"
                + "(select r.id_regplano from contabil_receita r\n"
                + "where r.id_receita = ? "
                + "and r.id_exercicio = " + (Global.exercicio - 1) + ")\n"
                + "and pc.id_exercicio = " + (Global.exercicio - 1) + "\n"
                + "group by 1";

        try {
            ResultSet rsConta = executarConsulta(sqlConta, idReceita);

            if (rsConta.next()) {
                idConta = buscarMudancaConta(rsConta.getString(1));
                if (idConta == 0) {
                    idConta = buscarContaAtual(rsConta.getString(1));
                }
            }
            updateDesdobramentosReceita(idConta, idRegReceita, competencia);

        } catch (Exception e) {
            // Errors are printed only, so one failing receita does not stop the loop.
            System.out.println("Erro -> " + e);
        }
    }

    /**
     * Like atualizaDesdobramentosReceita, but the lookup uses the previous receita code and the
     * update goes to the row given by idRegReceitaNova. Without a group by, only the first
     * id_plano returned is used when several rows match.
     */
    private void atualizaDesdobramentosNovaReceita(String idReceita, int idRegReceita, String competencia, int idRegReceitaNova) {

        int idConta = 0;

        String sqlConta = "select pc.id_plano from contabil_plano_conta pc where pc.id_regplano in\n"
                + "(select r.id_regplano from contabil_receita r\n"
                + "where r.id_receita = ? "
                + "and r.id_exercicio = " + (Global.exercicio - 1) + ")\n"
                + "and pc.id_exercicio = " + (Global.exercicio - 1) + "\n";

        try {
            ResultSet rsConta = executarConsulta(sqlConta, idReceita);

            if (rsConta.next()) {
                idConta = buscarMudancaConta(rsConta.getString(1));
                System.out.println("Conta - > " + rsConta.getString(1));
                if (idConta == 0) {
                    idConta = buscarContaAtual(rsConta.getString(1));
                }
            }

            updateDesdobramentosReceita(idConta, idRegReceitaNova, competencia);

        } catch (Exception e) {
            System.out.println("Erro -> " + e);
        }
    }

    /**
     * Uses its own connection and commits each update at once, so these receita changes are kept
     * even if the main transaction later rolls back. An id_regplano of 0 is stored as NULL, and
     * competencia is written as given.
     */
    private void updateDesdobramentosReceita(int idRegPlano, int idRegReceita, String competencia) {
        Connection c = acesso.novaTransacao();

        String sql = "UPDATE contabil_receita R\n"
                + "SET R.id_regplano = ?, \n"
                + "r.competencia = ?\n"
                + "WHERE R.id_regreceita = " + idRegReceita;
        try {
            PreparedStatement ss = c.prepareStatement(sql);
            if (idRegPlano == 0) {
                ss.setNull(1, Types.INTEGER);
            } else {
                ss.setInt(1, idRegPlano);
            }
            ss.setString(2, competencia);
            ss.executeUpdate();
            c.commit();
        } catch (Exception e) {
            // Errors are printed; the connection is closed in the finally block either way.
            System.out.println("Erro -> " + e);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * Maps a previous-year id_plano to the current id_regplano recorded in
     * contabil_plano_conta_anterior, but only when that id_plano is a level-6 account of the
     * previous exercise. Returns 0 when there is no such row or the query fails; with several rows
     * the first one returned wins.
     */
    private int buscarMudancaConta(String conta) {
        int idConta = 0;

        String sql = "select pa.id_regplano from contabil_plano_conta_anterior pa\n"
                + "inner join contabil_plano_conta pc on pc.id_plano = pa.id_plano\n"
                + "where pa.id_plano = ?\n"
                + "and pc.nivel = 6\n"
                + "and pc.id_exercicio = " + (Global.exercicio - 1) + "\n"
                + "and pa.id_exercicio = " + (Global.exercicio) + "";
        try {
            ResultSet rs = executarConsulta(sql, conta);

            if (rs.next()) {
                idConta = rs.getInt(1);
            }
        } catch (Exception e) {
            System.out.println("Erro -> " + e);
        }
        return idConta;
    }

    /**
     * Second step of the mapping: the current-year level-6 account with the same id_plano, or 0
     * when none exists or the query fails.
     */
    private int buscarContaAtual(String conta) {

        int idConta = 0;

        String sql = "select pc.id_regplano from contabil_plano_conta pc\n"
                + "where pc.id_plano = ?\n"
                + "and pc.nivel = 6\n"
                //esta pegando a conta do exercicio
                + "and pc.id_exercicio =  " + Global.exercicio + "";
        try {

            ResultSet rs = executarConsulta(sql, conta);

            if (rs.next()) {
                idConta = rs.getInt(1);
            }
        } catch (Exception e) {
            System.out.println("Erro -> " + e);
        }

        return idConta;

    }

    /**
     * Binds valor as a string to the single placeholder of sql and runs it on the main
     * transaction, so every SQL passed here must have exactly one placeholder and sees the run's
     * uncommitted rows.
     */
    private ResultSet executarConsulta(String sql, String valor) throws SQLException {
        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setString(1, valor);
        return ps.executeQuery();
    }

    /**
     * Full rebuild of contabil_receita from the model database, done only when the current
     * exercise already has receita rows; with none it does nothing.
     */
    private void importarReceita() throws Exception {

        String sql = "select coalesce(count(ID_REGRECEITA), 0) \n"
                + "from CONTABIL_RECEITA \n"
                + "where ID_EXERCICIO = " + Global.exercicio;

        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        rs.next();
        int contador = rs.getInt(1);
        rs.getStatement().close();

        if (contador > 0) {
            addLog("Verificado que já possui receitas cadastradas", true);
            // Must run before importarReceitas deletes the rows, because it reads each ficha's
            // current receita code through the id_regreceita join.
            prepararFichaReceita();

            importarReceitas();
        }
    }

    /**
     * Copies the orgao's rows of seven parameter tables from the previous exercise into the
     * current one, updating when the current exercise already has a row and inserting otherwise.
     * It works on a fresh transaction from acesso stored in c and commits after each statement, so
     * these changes are not part of the main transaction. It first creates the RCMS sequence for
     * the orgao and year when missing.
     */
    public void importarParametrosExercAnterior(EddyConnection c, String id_orgao) throws Exception {
        c = acesso.novaTransacao();

        // Example: orgao 01 in exercise 2016 gives the name SEQUENCE_RCMS_01_2016.
        String nome_sequence = "SEQUENCE_RCMS_" + id_orgao + "_" + Global.exercicio;

        //Cria sequence para RCMS caso ainda não exista
        try {
            // SQL Server statement: the sequence is created only when sys.objects has no sequence
            // object (type SO) of that name. A failure is printed and the parameter copy still
            // runs.
            String sql = "IF NOT EXISTS(\n"
                    + "SELECT * FROM sys.objects \n"
                    + "WHERE object_id = OBJECT_ID(" + Util.quotarStr(nome_sequence) + ") \n"
                    + "AND type = 'SO'\n"
                    + ")\n"
                    + "CREATE SEQUENCE " + nome_sequence;
            c.createEddyStatement().executeUpdate(sql, false);
            c.commit();

            System.out.println("\nCriando sequence do RCMS");
            System.out.println("\n------------------");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {

            // Reused across tables and rows; columns and values are reset at the start of each
            // previous-year row.
            String columns = "";
            String values = "";
            String nome_col = "";
            String valor = "";
            int tipo = -1;

            // Each table is matched on ID_EXERCICIO and ID_ORGAO; ESTOQUE_PARAMETRO also uses
            // ID_ESTOQUE as a key in both branches.
            String tabelas_parametro[] = {"COMPRA_PARAMETRO", "CONTABIL_PARAMETRO", "CONTABIL_PARAMETRO_EMAIL", "ESTOQUE_PARAMETRO", "ORCAMENTO_PARAMETRO", "PATRIMONIO_PARAMETRO", "RCMS_PARAMETRO"};
            //Laco entre as tabelas que armazenam parametro do sistema, insert se nao tem no exercicio atual, update se ja tem
            for (String tabela : tabelas_parametro) {
                String sql_exercicio_atual = "SELECT * FROM " + tabela + "\n"
                        + "WHERE ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "AND ID_ORGAO = " + Util.quotarStr(id_orgao);
                // Only whether this query has a first row matters: it chooses update or insert for
                // the whole table.
                ResultSet qry_atual = c.createEddyStatement().executeQuery(sql_exercicio_atual);

                String sql_exercicio_anterior = "SELECT * FROM " + tabela + "\n"
                        + "WHERE ID_EXERCICIO = " + (Global.exercicio - 1) + "\n"
                        + "AND ID_ORGAO = " + Util.quotarStr(id_orgao);
                ResultSet qry_anterior = c.createEddyStatement().executeQuery(sql_exercicio_anterior);

                //Exercicio atual ja tem parametros inseridos
                if (qry_atual.next()) {
                    // Each previous-year row updates every current row for the orgao; for estoque
                    // it updates the current row with the same ID_ESTOQUE.
                    while (qry_anterior.next()) {
                        //Meta dados da query passada do exercicio anterior
                        ResultSetMetaData rsmd = qry_anterior.getMetaData();
                        // Builds a SET list from every previous-year column except the keys and
                        // the four file and signature columns. Example: a CHAR value 'S ' is
                        // trimmed and passed through Util.quotarStr, an INTEGER 30 is appended as
                        // 30, and a null non-string value is appended as the word null, which SQL
                        // reads as NULL.
                        columns = "";

                        //Laco para pegar nome da coluna e valor do parametro preenchido no exercicio anterior
                        for (int i = 1; i <= rsmd.getColumnCount(); ++i) {
                            //Que nao seja colunas com dados do proprio exercicio anterior
                            if (!rsmd.getColumnName(i).toUpperCase().equals("ID_EXERCICIO")
                                    && !rsmd.getColumnName(i).toUpperCase().equals("ID_ORGAO")
                                    && (!tabela.equals("ESTOQUE_PARAMETRO")
                                    || !rsmd.getColumnName(i).toUpperCase().equals("ID_ESTOQUE"))) {
                                nome_col = rsmd.getColumnName(i).toUpperCase();
                                //Ignora colunas de arquivo e de assinaturas
                                if (!nome_col.equals("ARQUIVO_TRANSFERENCIA")
                                        && !nome_col.equals("ASSINATURA_SECRETARIO")
                                        && !nome_col.equals("ASSINATURA_TESOUREIRO")
                                        && !nome_col.equals("ASSINATURA_CONTADOR")) {
                                    valor = qry_anterior.getString(nome_col);
                                    if (valor != null) {
                                        valor = valor.trim();
                                    }
                                    tipo = rsmd.getColumnType(i);
                                    //Se nao for o primeiro nome a passar
                                    if (!columns.equals("")) {
                                        columns = columns + ", ";
                                    }

                                    //Colunas do tipo string
                                    if (tipo == Types.VARCHAR || tipo == Types.CHAR || tipo == Types.NVARCHAR) {
                                        columns = columns + nome_col + " = " + Util.quotarStr(valor);
                                    } else {
                                        columns = columns + nome_col + " = " + valor;
                                    }
                                }
                            }
                        }
                        // A table whose columns are all skipped produces no SET list and no
                        // update.
                        if (!columns.equals("")) {
                            String insert = "UPDATE " + tabela + " SET "
                                    + columns
                                    + " WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
                            if (tabela.equals("ESTOQUE_PARAMETRO")) {
                                // For ESTOQUE_PARAMETRO only the current row with the same
                                // ID_ESTOQUE is updated.
                                insert = insert + " AND ID_ESTOQUE = " + qry_anterior.getInt("ID_ESTOQUE");
                            }
                            c.createEddyStatement().executeUpdate(insert);
                            // Committed per statement, so a later failure leaves the earlier
                            // tables and rows already copied.
                            c.commit();

                            System.out.println("\nUpdate na tabela de parâmetros: " + tabela);
                            System.out.println("\n------------------");
                        }
                    }
                } //Exercicio atual nao tem parametros inseridos ainda
                else {
                    //Meta dados da query passada do exercicio anterior
                    while (qry_anterior.next()) {
                        ResultSetMetaData rsmd = qry_anterior.getMetaData();

                        // The insert lists start with the key columns filled with the current
                        // exercise and orgao, so the non-empty check below always passes.
                        columns = "ID_EXERCICIO, ID_ORGAO";
                        if (tabela.equals("ESTOQUE_PARAMETRO")) {
                            columns = columns + ", ID_ESTOQUE";
                        }
                        values = String.valueOf(Global.exercicio) + "," + Util.quotarStr(id_orgao);

                        if (tabela.equals("ESTOQUE_PARAMETRO")) {
                            // ID_ESTOQUE is copied unquoted from the previous-year row.
                            values = values + ", " + qry_anterior.getString("ID_ESTOQUE");
                        }

                        //Laco para pegar nome da coluna e valor do parametro preenchido no exercicio anterior
                        for (int i = 1; i <= rsmd.getColumnCount(); ++i) {
                            //Que nao seja colunas com dados do proprio exercicio anterior
                            if (!rsmd.getColumnName(i).toUpperCase().equals("ID_EXERCICIO")
                                    && !rsmd.getColumnName(i).toUpperCase().equals("ID_ORGAO")
                                    && (!tabela.equals("ESTOQUE_PARAMETRO")
                                    || !rsmd.getColumnName(i).toUpperCase().equals("ID_ESTOQUE"))) {
                                nome_col = rsmd.getColumnName(i).toUpperCase();
                                //Ignora colunas de arquivo e de assinaturas
                                if (!nome_col.equals("ARQUIVO_TRANSFERENCIA")
                                        && !nome_col.equals("ASSINATURA_SECRETARIO")
                                        && !nome_col.equals("ASSINATURA_TESOUREIRO")
                                        && !nome_col.equals("ASSINATURA_CONTADOR")) {

                                    // Column names and values are appended in the same order, so
                                    // each value lines up with its column.
                                    columns = columns + ", " + nome_col;
                                    valor = qry_anterior.getString(nome_col);
                                    if (valor != null) {
                                        valor = valor.trim();
                                    }
                                    tipo = rsmd.getColumnType(i);

                                    //Colunas do tipo string
                                    if (tipo == Types.VARCHAR || tipo == Types.CHAR || tipo == Types.NVARCHAR) {
                                        values = values + ", " + Util.quotarStr(valor);
                                    } else {
                                        values = values + ", " + valor;
                                    }
                                }
                            }
                        }
                        if (!columns.equals("")) {
                            String insert = "INSERT INTO " + tabela + " (" + columns + ") VALUES (" + values + ")";
                            c.createEddyStatement().executeUpdate(insert);
                            c.commit();

                            System.out.println("\nInsert na tabela de parâmetros: " + tabela);
                            System.out.println("\n------------------");
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure stops the remaining tables and shows an alert instead of throwing, so
            // the main run continues and can still commit.
            Util.mensagemAlerta("Não foi possível importar parâmetros!");
            ex.printStackTrace();
        }
    }

    /**
     * Copies id_contratacao from each previous-year despesa to the current-year row with the same
     * ID_DESPESA. Rows with NULL ID_CONTRATACAO are left out by the filter too, because NULL <> ''
     * is not true in SQL.
     */
    private void atualizarContratacao() {

        int idExercicio = Global.exercicio;
        int idExercicioAnterior = idExercicio - 1;
        int idContratacao = 0;
        String idDespesa = "";
        String sqlUpdateContratacao = "";
        String sqlIdContratacao = "SELECT ID_DESPESA, ID_CONTRATACAO \n"
                + "FROM dbo.contabil_despesa\n"
                + "WHERE id_exercicio = " + idExercicioAnterior + "\n"
                + "AND ID_CONTRATACAO <> ''";

        try {
            ResultSet rs = transacao.createStatement().executeQuery(sqlIdContratacao);

            while (rs.next()) {
                idDespesa = rs.getString(1);
                // Copies the contract id by id_despesa from the previous exercise. An error is
                // only printed for that row.
                idContratacao = Util.extrairInteiro(rs.getInt(2));

                sqlUpdateContratacao = "UPDATE dbo.contabil_despesa SET id_contratacao = " + idContratacao + "\n"
                        + "WHERE id_exercicio = " + idExercicio + "\n"
                        + "AND ID_DESPESA = " + Util.quotarStr(idDespesa);

                try {
                    transacao.createStatement().executeUpdate(sqlUpdateContratacao);
                    String texto = "Atualizando Despesa - Cod: " + rs.getString(1) + " Contratação COD: " + rs.getInt(2);
                    addLog(texto, true);

                } catch (Exception e) {
                    System.out.println("Erro -> " + e);
                }
            }
        } catch (Exception e) {
            // A failure of the outer query is printed only, so the run goes on with its next step.
            System.out.println("Erro -> " + e);
        }
    }

    /**
     * Generated layout: creates every control, wires Importar to importar, Fechar to dispose, the
     * link label to clearing selections and chkAberturaRealizada to saving the flag, and places
     * them all in a GroupLayout.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        btnImportar = new javax.swing.JButton();
        chkAtualizarFicha = new javax.swing.JCheckBox();
        chkDespesa = new javax.swing.JCheckBox();
        pbProgresso = new javax.swing.JProgressBar();
        lblTitulo = new javax.swing.JLabel();
        btFechar = new javax.swing.JButton();
        lblLog = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtLog = new javax.swing.JTextArea();
        chkReceita = new javax.swing.JCheckBox();
        chkAtualizarFichaReceita = new javax.swing.JCheckBox();
        eddyLinkLabel1 = new componente.EddyLinkLabel();
        chkAberturaRealizada = new javax.swing.JCheckBox();
        chkLocal = new javax.swing.JCheckBox();
        chkAtualizarFichaExtra = new javax.swing.JCheckBox();
        chkAtualizarFichaVar = new javax.swing.JCheckBox();
        jSeparator1 = new javax.swing.JSeparator();
        chkAtualizarFichaVarMov = new javax.swing.JCheckBox();
        chkAtualizarFichaVarRenum = new javax.swing.JCheckBox();
        jSeparator2 = new javax.swing.JSeparator();
        chkAtualizarContaBancaria = new javax.swing.JCheckBox();
        jSeparator3 = new javax.swing.JSeparator();
        chkEvento = new javax.swing.JCheckBox();
        chkTodosEventos = new javax.swing.JCheckBox();
        chkAtualizarFichaVarRenum1 = new javax.swing.JCheckBox();
        chkAlteracaoCcDesdobramento = new javax.swing.JCheckBox();
        chkAlteracaoCcDesdobramentoReceita = new javax.swing.JCheckBox();
        chkParametroAnterior = new javax.swing.JCheckBox();
        chkDespesasNaoImportadas = new javax.swing.JCheckBox();
        chkReceitasNaoImportadas = new javax.swing.JCheckBox();
        vinculoDespesa = new javax.swing.JCheckBox();
        chkAtualizarContratacao = new javax.swing.JCheckBox();

        // Closing the dialog disposes it; disposing a window does not stop a run already going on
        // in the worker thread.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importação do Plano de Contas");

        btnImportar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImportar.setText("Importar");
        btnImportar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImportarActionPerformed(evt);
            }
        });

        chkAtualizarFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAtualizarFicha.setText("Atualizar Fichas de Despesa");

        chkDespesa.setFont(new java.awt.Font("Dialog", 0, 11));
        chkDespesa.setText("Importar Despesa Orçamentárias");

        pbProgresso.setVisible(false);

        lblTitulo.setFont(new java.awt.Font("Tahoma", 1, 12));
        // Base text; the constructor appends Global.exercicio, giving for example "Abertura 2016".
        lblTitulo.setText("Abertura ");

        btFechar.setFont(new java.awt.Font("Dialog", 0, 11));
        btFechar.setText("Fechar");
        btFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btFecharActionPerformed(evt);
            }
        });

        lblLog.setFont(new java.awt.Font("Dialog", 0, 11));
        lblLog.setText("Log:");

        txtLog.setColumns(20);
        txtLog.setFont(new java.awt.Font("Dialog", 0, 13));
        txtLog.setRows(5);
        jScrollPane1.setViewportView(txtLog);

        chkReceita.setFont(new java.awt.Font("Dialog", 0, 11));
        chkReceita.setText("Importar Receita Orçamentárias (Modelo)");

        chkAtualizarFichaReceita.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAtualizarFichaReceita.setText("Atualizar Fichas de Receita");

        eddyLinkLabel1.setText("Limpar Seleção");
        eddyLinkLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        eddyLinkLabel1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyLinkLabel1MouseClicked(evt);
            }
        });

        chkAberturaRealizada.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAberturaRealizada.setText("Abertura Realizada");
        // Each click saves the new state straight away on its own connection, outside any run.
        chkAberturaRealizada.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkAberturaRealizadaActionPerformed(evt);
            }
        });

        chkLocal.setFont(new java.awt.Font("Dialog", 0, 11));
        chkLocal.setText("Network Local");

        chkAtualizarFichaExtra.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAtualizarFichaExtra.setText("Atualizar Fichas Extra Orçamentária");

        chkAtualizarFichaVar.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAtualizarFichaVar.setText("Importar Fichas Variação (Exercicio Anterior)");
        chkAtualizarFichaVar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkAtualizarFichaVarActionPerformed(evt);
            }
        });

        chkAtualizarFichaVarMov.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAtualizarFichaVarMov.setText("Somente as com movimentações");

        chkAtualizarFichaVarRenum.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAtualizarFichaVarRenum.setText("Renumerar");

        chkAtualizarContaBancaria.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAtualizarContaBancaria.setText("Atualizar conta bancária");

        chkEvento.setFont(new java.awt.Font("Dialog", 0, 11));
        chkEvento.setText("Importar Eventos Contábeis");

        chkTodosEventos.setFont(new java.awt.Font("Dialog", 0, 11));
        chkTodosEventos.setText("Importar Eventos Contábeis (Municipio Modelo)");

        chkAtualizarFichaVarRenum1.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAtualizarFichaVarRenum1.setText("Importar Eventos CRE Modelo");

        chkAlteracaoCcDesdobramento.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAlteracaoCcDesdobramento.setText("Atualizar Conta Cont Desdobramentos Sub");

        chkAlteracaoCcDesdobramentoReceita.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAlteracaoCcDesdobramentoReceita.setText("Atualizar Conta Cont Sub-alinea Receita");

        chkParametroAnterior.setFont(new java.awt.Font("Dialog", 0, 11));
        chkParametroAnterior.setText("Importar Parâmetros do Exercício Anterior");

        chkDespesasNaoImportadas.setFont(new java.awt.Font("Dialog", 0, 11));
        // Base text; the constructor appends the previous exercise.
        chkDespesasNaoImportadas.setText("Importar Despesas não importadas de ");

        chkReceitasNaoImportadas.setFont(new java.awt.Font("Dialog", 0, 11));
        chkReceitasNaoImportadas.setText("Importar Receitas não importadas de ");

        vinculoDespesa.setFont(new java.awt.Font("Dialog", 0, 11));
        vinculoDespesa.setText("Atualizar vínculo ficha de despesa");
        vinculoDespesa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                vinculoDespesaActionPerformed(evt);
            }
        });

        chkAtualizarContratacao.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAtualizarContratacao.setText("Atualizar Contrat. no Desd. do Sub-Elem");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontal layout: title and the two option columns at the left, chkLocal and
        // chkAberturaRealizada at the right, then separators, the variação, bank-account, event
        // and parameter options, the log, the progress bar and the buttons.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator1, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(pbProgresso, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(eddyLinkLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btnImportar, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btFechar, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane1)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lblTitulo)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(chkDespesa)
                                    .addComponent(chkReceita)
                                    .addComponent(chkAlteracaoCcDesdobramento)
                                    .addComponent(chkAlteracaoCcDesdobramentoReceita)
                                    .addComponent(chkAtualizarContratacao))
                                .addGap(38, 38, 38)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(chkAtualizarFichaReceita)
                                    .addComponent(chkAtualizarFicha)
                                    .addComponent(chkAtualizarFichaExtra)
                                    .addComponent(chkDespesasNaoImportadas, javax.swing.GroupLayout.PREFERRED_SIZE, 248, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(chkReceitasNaoImportadas, javax.swing.GroupLayout.PREFERRED_SIZE, 248, javax.swing.GroupLayout.PREFERRED_SIZE))))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(chkLocal)
                            .addComponent(chkAberturaRealizada)))
                    .addComponent(jSeparator2)
                    .addComponent(jSeparator3)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(chkAtualizarContaBancaria)
                                .addGap(128, 128, 128)
                                .addComponent(vinculoDespesa))
                            .addComponent(lblLog)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(chkEvento)
                                    .addComponent(chkParametroAnterior))
                                .addGap(96, 96, 96)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(chkAtualizarFichaVarRenum1)
                                    .addComponent(chkTodosEventos)))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(chkAtualizarFichaVar)
                                .addGap(28, 28, 28)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(chkAtualizarFichaVarRenum)
                                    .addComponent(chkAtualizarFichaVarMov))))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertical layout: options in paired rows split by three separators, then the log label,
        // the log area, the progress bar and the button row; the log area is the only part given
        // an unbounded height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblTitulo)
                    .addComponent(chkAberturaRealizada))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chkDespesa)
                    .addComponent(chkAtualizarFicha)
                    .addComponent(chkLocal))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chkReceita)
                    .addComponent(chkAtualizarFichaReceita))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chkAtualizarFichaExtra)
                    .addComponent(chkAlteracaoCcDesdobramento))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(chkDespesasNaoImportadas)
                    .addComponent(chkAlteracaoCcDesdobramentoReceita))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chkReceitasNaoImportadas)
                    .addComponent(chkAtualizarContratacao))
                .addGap(4, 4, 4)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chkAtualizarFichaVar)
                    .addComponent(chkAtualizarFichaVarMov))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(chkAtualizarFichaVarRenum)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 12, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chkAtualizarContaBancaria)
                    .addComponent(vinculoDespesa))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator3, javax.swing.GroupLayout.PREFERRED_SIZE, 12, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chkEvento)
                    .addComponent(chkTodosEventos))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chkAtualizarFichaVarRenum1)
                    .addComponent(chkParametroAnterior))
                .addGap(7, 7, 7)
                .addComponent(lblLog)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pbProgresso, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnImportar)
                    .addComponent(btFechar)
                    .addComponent(eddyLinkLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        setSize(new java.awt.Dimension(674, 624));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Clicks while a run is active start nothing, because importar checks threadExportar before
     * creating a worker.
     */
    private void btnImportarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImportarActionPerformed
        importar();
    }//GEN-LAST:event_btnImportarActionPerformed

    private void btFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btFecharActionPerformed
        this.dispose();
    }//GEN-LAST:event_btFecharActionPerformed

    /**
     * Clears only eight of the options; the catch-up, event, parameter, bank-account,
     * desdobramento, contratação and vínculo options keep their state.
     */
    private void eddyLinkLabel1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyLinkLabel1MouseClicked
        chkDespesa.setSelected(false);
        chkReceita.setSelected(false);
        chkAtualizarFicha.setSelected(false);
        chkAtualizarFichaReceita.setSelected(false);
        chkAtualizarFichaExtra.setSelected(false);
        chkAtualizarFichaVar.setSelected(false);
        chkAtualizarFichaVarMov.setSelected(false);
        chkAtualizarFichaVarRenum.setSelected(false);
    }//GEN-LAST:event_eddyLinkLabel1MouseClicked

    /**
     * Stores 'S' or 'N' in REALIZADO_ABERTURA on every CONTABIL_PARAMETRO row of the current
     * exercise and mirrors it in Global.realizadoAbertura; called by the checkbox and, with a null
     * event, at the end of a successful run.
     */
    private void chkAberturaRealizadaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkAberturaRealizadaActionPerformed
        EddyConnection c = acesso.novaTransacao();
        try {
            String vl = "";
            if (chkAberturaRealizada.isSelected()) {
                vl = "'S'";
                Global.realizadoAbertura = true;
            } else {
                vl = "'N'";
                Global.realizadoAbertura = false;
            }
            String sql = "UPDATE CONTABIL_PARAMETRO SET REALIZADO_ABERTURA = " + vl + "\n"
                    + "where id_exercicio = " + Global.exercicio;
            Statement ss = c.createEddyStatement();
            ss.executeUpdate(sql);
            c.commit();
        } catch (SQLException ex) {
            Util.erro("Falha ao salvar parametro!", ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
            }
        }

    }//GEN-LAST:event_chkAberturaRealizadaActionPerformed

    private void chkAtualizarFichaVarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkAtualizarFichaVarActionPerformed
    }//GEN-LAST:event_chkAtualizarFichaVarActionPerformed

    private void vinculoDespesaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_vinculoDespesaActionPerformed
    }//GEN-LAST:event_vinculoDespesaActionPerformed

    /**
     * Next key as MAX + 1 read through the main transaction, so rows inserted earlier in the same
     * run are counted: after inserting key 41 the next call returns 42. On an empty table MAX is
     * NULL, getInt gives 0 and the result is 1; an aggregate without GROUP BY returns one row, so
     * rs.next() finds a row even then.
     */
    private Integer getChave(String tabela, String chave) throws SQLException {
        String sql = "SELECT MAX(" + chave + ") AS REG FROM " + tabela;
        Statement s = transacao.createEddyStatement();
        ResultSet rs = s.executeQuery(sql);
        if (rs.next()) {
            return rs.getInt(1) + 1;
        }
        return null;
    }

    /**
     * With novaLinha the text starts after a blank line; without it the text goes on the current
     * line, which is how the "  ok" suffixes close a step. Moving the caret to the end scrolls the
     * log to the newest text.
     */
    private void addLog(String linha, boolean novaLinha) {
        if (novaLinha) {
            txtLog.setText(txtLog.getText() + "\n\n" + linha);
        } else {
            txtLog.setText(txtLog.getText() + linha);
        }
        txtLog.setCaretPosition(txtLog.getDocument().getLength());
    }

    /**
     * Catch-up copy: previous-year despesa rows up to level 6 whose id_despesa is absent at those
     * levels in the current year are inserted with the current exercise, and desdobramentoDespesa
     * then copies level-6 rows still missing at level 6.
     */
    private void importarDespesasNaoImportadas() throws Exception {
        addLog("Localizando despesas não importadas...", true);

        String sql = "select count(1) \n"
                + "from contabil_despesa d\n"
                + "where d.id_despesa not in\n"
                + "(select cd.id_despesa from contabil_despesa cd \n"
                + "where cd.id_exercicio = " + Global.exercicio + " and cd.nivel <= 6)\n"
                + "and d.id_exercicio = " + (Global.exercicio - 1) + " and d.nivel <= 6";

        Statement s = transacao.createEddyStatement();
        ResultSet rs = s.executeQuery(sql);
        int count = 0;
        if (rs.next()) {
            count = Util.extrairInteiro(rs.getInt(1));
        }

        // Progress runs up to the number of rows found by the count query, which uses the same
        // filter as the select below.
        pbProgresso.setMaximum(count);

        sql = "select * from contabil_despesa d\n"
                + "where d.id_despesa not in\n"
                + "(select cd.id_despesa from contabil_despesa cd \n"
                + "where cd.id_exercicio = " + Global.exercicio + " and cd.nivel <= 6)\n"
                + "and d.id_exercicio = " + (Global.exercicio - 1) + " and d.nivel <= 6";

        s = transacao.createEddyStatement();
        rs = s.executeQuery(sql);

        int progresso = 0;
        if (count > 0) {
            addLog("Importando despesas...", true);
        }

        while (rs.next()) {
            pbProgresso.setValue(++progresso);

            // Parent rule: levels below 5 call getParenteDespesa with their own level and levels 5
            // and up with level minus 1. Example: a level-3 row looks for the current level-2 row
            // sharing its first 4 characters, a level-5 row (call with 4) for a level-3 row
            // sharing 6 characters, and a level-6 row (call with 5) for a level-4 row sharing 6
            // characters.
            int nivel = rs.getInt("NIVEL");
            int idReg = getChave("CONTABIL_DESPESA", "ID_REGDESPESA");
            String ativo = rs.getString("ATIVO");
            if (ativo != null && ativo.trim().isEmpty()) {
                ativo = Util.quotarStr(ativo);
            } else {
                ativo = "'S'";
            }

            // The account columns keep the previous-year id_regplano values unchanged, a null
            // ID_PORTARIA is written as SQL null, and an ID_FINALIDADE of NULL or 0 is stored as
            // NULL because getInt returns 0 for both.
            sql = "INSERT INTO contabil_despesa\n"
                    + "(\n"
                    + "ID_DESPESA\n"
                    + ",ID_PARENTE\n"
                    + ",ID_PORTARIA\n"
                    + ",NOME\n"
                    + ",NIVEL\n"
                    + ",DISCRIMINACAO\n"
                    + ",ATIVO\n"
                    + ",MATERIAL\n"
                    + ",ID_CONTRAPARTIDA\n"
                    + ",ID_VPDADIANTA\n"
                    + ",ID_FINALIDADE\n"
                    + ",ID_EXERCICIO\n"
                    + ",ID_CONTRAPARTIDA_RESTO\n"
                    + ")\n"
                    + "\n"
                    + "VALUES(\n "
                    + Util.quotarStr(rs.getString("ID_DESPESA")) + ", "
                    + (nivel < 5 ? getParenteDespesa(rs.getString("ID_DESPESA"), nivel) : getParenteDespesa(rs.getString("ID_DESPESA"), nivel - 1)) + ", "
                    + (rs.getString("ID_PORTARIA") != null ? Util.quotarStr(rs.getString("ID_PORTARIA")) : null) + ", "
                    + Util.quotarStr(rs.getString("NOME")) + ", "
                    + nivel + ", "
                    + Util.quotarStr(rs.getString("DISCRIMINACAO")) + ", "
                    + ativo + ", "
                    + Util.quotarStr(rs.getString("MATERIAL")) + ", "
                    + (rs.getInt("ID_CONTRAPARTIDA")) + ", "
                    + (rs.getInt("ID_VPDADIANTA")) + ", "
                    + (rs.getInt("ID_FINALIDADE") != 0 ? rs.getInt("ID_FINALIDADE") : null) + ", "
                    + Global.exercicio + ", "
                    + (rs.getInt("ID_CONTRAPARTIDA_RESTO"))
                    + "\n)";

            Statement ss = transacao.createEddyStatement();
            ss.executeUpdate(sql);
        }
        addLog("  ok", false);

        // desdobramentoDespesa gets this extra condition so it only copies level-6 rows whose
        // id_despesa has no level-6 row in the current year; it runs on the same transaction and
        // sees the rows inserted above.
        String where_adicional = " and d.id_despesa not in \n"
                + "(select cd.id_despesa from contabil_despesa cd \n"
                + "where cd.id_exercicio = " + Global.exercicio + " and cd.nivel = 6)";

        desdobramentoDespesa(where_adicional);

    }

    /**
     * Saves, for every current ficha de despesa, the id_despesa of its linked despesa row into
     * id_despesa_abertura, keyed by ficha, exercise and orgao. Fichas whose id_regdespesa is NULL
     * or matches no row are left out by the inner join and keep their old saved code.
     */
    private void prepararFichaDespesa() throws Exception {
        addLog("Preparando fichas de despesa...", true);

        String sql = "select F.id_ficha, F.id_exercicio, F.id_orgao, D.id_despesa\n"
                + "\n"
                + "from contabil_ficha_despesa f\n"
                + "\n"
                + "INNER JOIN contabil_despesa D ON D.id_regdespesa = F.id_regdespesa\n"
                + "\n"
                + "where f.id_exercicio = " + Global.exercicio;

        Statement s = transacao.createEddyStatement();
        ResultSet rs = s.executeQuery(sql);

        while (rs.next()) {
            sql = "update contabil_ficha_despesa f "
                    + "set f.id_despesa_abertura = " + Util.quotarStr(rs.getString("id_despesa")) + "\n"
                    + "where  F.id_ficha = " + rs.getInt("id_ficha") + "\n"
                    + "and F.id_exercicio = " + rs.getString("id_exercicio") + "\n"
                    + "and F.id_orgao = " + Util.quotarStr(rs.getString("id_orgao"));

            Statement ss = transacao.createEddyStatement();
            ss.executeUpdate(sql);
        }
        addLog("  ok", false);
    }

    /**
     * Receita counterpart of prepararFichaDespesa: saves each current ficha's id_receita into
     * id_receita_abertura before the receita rows are replaced.
     */
    private void prepararFichaReceita() throws Exception {
        addLog("Preparando fichas de receita...", true);

        String sql = "select F.id_ficha, F.id_exercicio, F.id_orgao, R.id_receita \n"
                + "from contabil_ficha_receita F \n"
                + "inner join contabil_receita R ON R.id_regreceita = F.id_regreceita \n"
                + "where F.id_exercicio = " + Global.exercicio;

        Statement s = transacao.createEddyStatement();
        ResultSet rs = s.executeQuery(sql);

        while (rs.next()) {
            sql = "update contabil_ficha_receita f set f.id_receita_abertura = " + Util.quotarStr(rs.getString("id_receita")) + "\n"
                    + "where  F.id_ficha = " + rs.getInt("id_ficha") + "\n"
                    + "and F.id_exercicio = " + rs.getString("id_exercicio") + "\n"
                    + "and F.id_orgao = " + Util.quotarStr(rs.getString("id_orgao"));

            Statement ss = transacao.createEddyStatement();
            ss.executeUpdate(sql);
        }
        addLog("  ok", false);
    }

    /**
     * Opens a Firebird connection to the model database file named by nome_banco, on one of two
     * hosts chosen by chkLocal, and wraps it as an EddyConnection with the SGBD reported by
     * acesso. Auto-commit is off and the connection is read-only, so it serves only as a source.
     */
    private EddyConnection ConnectionModelo(String nome_banco) {
        String url;
        if (chkLocal.isSelected()) {
            url = "jdbc:firebirdsql://192.168.1.1:3050/C:\\Sistema\\BancoModelo\\" + nome_banco + ".FDB";
        } else {
            url = "jdbc:firebirdsql://modelo.example:3051/C:\\Sistema\\BancoModelo\\" + nome_banco + ".FDB";
        }
        String driver = "org.firebirdsql.jdbc.FBDriver";
        String usuario = "SYSDBA";
        String senha = "<senha>";
        try {
            // Loads the Firebird JDBC driver class so DriverManager can find it; a missing driver
            // becomes a RuntimeException, which the worker's catch turns into a rollback and an
            // error message.
            Class.forName(driver);
        } catch (ClassNotFoundException ex) {
            throw new RuntimeException(ex);
        }
        try {
            Connection c = DriverManager.getConnection(url, usuario, senha);
            c.setAutoCommit(false);
            c.setReadOnly(true);
            return new EddyConnection(c, acesso.getSgbd());
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Replaces the current exercise's contabil_despesa tree: detaches fichas and parent links,
     * deletes the rows, copies levels up to 5 from the model database, then rebuilds level 6 from
     * the previous year of this database.
     */
    private void importarDespesas() throws Exception {
        String sql = "";

        addLog("Apagando despesas...", true);
        // References to the rows are cleared first, the ficha links and then the self-reference
        // through id_parente, so the delete does not meet rows still pointing at the ones it
        // removes.
        sql = "update contabil_ficha_despesa  f\n"
                + "set f.id_regdespesa = null\n"
                + "where f.id_exercicio = " + Global.exercicio;

        Statement s = transacao.createEddyStatement();
        s.executeUpdate(sql);

        sql = "update contabil_despesa  d\n"
                + "set d.id_parente = null\n"
                + "where d.id_exercicio = " + Global.exercicio;

        s = transacao.createEddyStatement();
        s.executeUpdate(sql);

        sql = "delete from contabil_despesa d\n"
                + "where d.id_exercicio = " + Global.exercicio;

        s = transacao.createEddyStatement();
        s.executeUpdate(sql);

        addLog("  ok", false);

        addLog("Importando despesas...", true);

        sql = "select count(1) \n"
                + "from CONTABIL_DESPESA d \n"
                + "where d.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and nivel <= 5";
        // The count is read from the model database, the same source as the rows read below.
        int count = acesso.getPrimeiroValorInt(transacaoModelo, sql);

        pbProgresso.setMaximum(count);

        // Ordered by level so each parent is inserted, in the same transaction, before the
        // children whose getParenteDespesa lookup needs it.
        sql = "SELECT *\n"
                + "FROM contabil_despesa D\n"
                + "WHERE D.id_exercicio = " + Global.exercicio + "\n"
                + "and nivel <= 5\n"
                + "ORDER BY D.nivel,D.id_despesa ";

        ResultSet rs = transacaoModelo.createEddyStatement().executeQuery(sql);

        int progresso = 0;

        while (rs.next()) {
            pbProgresso.setValue(++progresso);

            // Parent lookup follows the same level rule as in importarDespesasNaoImportadas.
            int nivel = rs.getInt("NIVEL");
            // The model row's key is not reused; each insert takes the next key of the current
            // table.
            int idReg = getChave("CONTABIL_DESPESA", "ID_REGDESPESA");
            String ativo = rs.getString("ATIVO");
            if (ativo != null && ativo.trim().isEmpty()) {
                ativo = Util.quotarStr(ativo);
            } else {
                ativo = "'S'";
            }

            sql = "INSERT INTO contabil_despesa\n"
                    + "(\n"
                    + "ID_REGDESPESA\n"
                    + ",ID_DESPESA\n"
                    + ",ID_PARENTE\n"
                    + ",ID_PORTARIA\n"
                    + ",NOME\n"
                    + ",NIVEL\n"
                    + ",DISCRIMINACAO\n"
                    + ",ATIVO\n"
                    + ",MATERIAL\n"
                    + ",ID_CONTRAPARTIDA\n"
                    + ",ID_VPDADIANTA\n"
                    + ",ID_FINALIDADE\n"
                    + ",ID_EXERCICIO\n"
                    + ",ID_CONTRAPARTIDA_RESTO\n"
                    + ")\n"
                    + "\n"
                    + "VALUES(\n "

                    + idReg + ", "
                    + Util.quotarStr(rs.getString("ID_DESPESA")) + ", "
                    + (nivel < 5 ? getParenteDespesa(rs.getString("ID_DESPESA"), nivel) : getParenteDespesa(rs.getString("ID_DESPESA"), nivel - 1)) + ", "
                    + (rs.getString("ID_PORTARIA") != null ? Util.quotarStr(rs.getString("ID_PORTARIA")) : null) + ", "
                    + Util.quotarStr(rs.getString("NOME")) + ", "
                    + nivel + ", "
                    + Util.quotarStr(rs.getString("DISCRIMINACAO")) + ", "
                    + ativo + ", "
                    + Util.quotarStr(rs.getString("MATERIAL")) + ", "
                    + (rs.getInt("ID_CONTRAPARTIDA")) + ", "
                    + (rs.getInt("ID_VPDADIANTA")) + ", "
                    + (rs.getInt("ID_FINALIDADE") != 0 ? rs.getInt("ID_FINALIDADE") : null) + ", "
                    + (rs.getInt("ID_EXERCICIO")) + ", "
                    + (rs.getInt("ID_CONTRAPARTIDA_RESTO"))
                    + "\n)";

            Statement ss = transacao.createEddyStatement();
            ss.executeUpdate(sql);
        }
        addLog("  ok", false);

        // Empty filter: every active level-6 despesa of the previous year is a candidate.
        desdobramentoDespesa("");

    }

    /**
     * Catch-up copy for receita up to level 5: previous-year rows whose id_receita is missing at
     * those levels in the current year are inserted with new keys and the current exercise, then
     * ultimoNivelReceita adds the level-6 rows still missing.
     */
    private void importarReceitasNaoImportadas() throws Exception {
        addLog("Localizando receitas não importadas...", true);

        String sql = "select count(1) \n"
                + "from contabil_receita r\n"
                + "where r.id_receita not in\n"
                + "(select cr.id_receita from contabil_receita cr \n"
                + "where cr.id_exercicio = " + Global.exercicio + " and cr.nivel <= 5)\n"
                + "and r.id_exercicio = " + (Global.exercicio - 1) + " and r.nivel <= 5";

        Statement s = transacao.createEddyStatement();
        ResultSet rs = s.executeQuery(sql);
        int count = 0;
        if (rs.next()) {
            count = Util.extrairInteiro(rs.getInt(1));
        }

        pbProgresso.setMaximum(count);

        sql = "select * from contabil_receita r\n"
                + "where r.id_receita not in\n"
                + "(select cr.id_receita from contabil_receita cr \n"
                + "where cr.id_exercicio = " + Global.exercicio + " and cr.nivel <= 5)\n"
                + "and r.id_exercicio = " + (Global.exercicio - 1) + " and r.nivel <= 5";

        s = transacao.createEddyStatement();
        rs = s.executeQuery(sql);

        int progresso = 0;

        if (count > 0) {
            addLog("Importando receitas...", true);
        }

        while (rs.next()) {

            String ativo = rs.getString("ATIVO");
            if (ativo != null && ativo.trim().isEmpty()) {
                ativo = Util.quotarStr(ativo);
            } else {
                ativo = "'S'";
            }

            pbProgresso.setValue(++progresso);

            int nivel = rs.getInt("NIVEL");
            // Each insert takes MAX + 1 of CONTABIL_RECEITA, which counts the rows inserted
            // earlier in this loop.
            int idReg = getChave("CONTABIL_RECEITA", "ID_REGRECEITA");

            // A NULL DEDUCAO becomes 'N' and an ID_REGRECEITA14 of NULL or 0 becomes NULL;
            // ID_REGPLANO keeps the previous-year value.
            sql = "INSERT INTO contabil_receita\n"
                    + "(\n"
                    + "ID_REGRECEITA\n"
                    + ",ID_RECEITA\n"
                    + ",ID_PARENTE\n"
                    + ",ID_PORTARIA\n"
                    + ",NOME\n"
                    + ",NIVEL\n"
                    + ",DISCRIMINACAO\n"
                    + ",ATIVO\n"
                    + ",ID_REGPLANO\n"
                    + ",COMPETENCIA\n"
                    + ",ID_EXERCICIO\n"
                    + ",ID_REGRECEITA14\n"
                    + ",DEDUCAO\n"
                    + ")\n"
                    + "\n"
                    + "VALUES(\n "
                    + idReg + ", "
                    + Util.quotarStr(rs.getString("ID_RECEITA")) + ", "
                    + getParenteReceita(rs.getString("ID_RECEITA"), nivel) + ", "
                    + (rs.getString("ID_PORTARIA") != null ? Util.quotarStr(rs.getString("ID_PORTARIA")) : null) + ", "
                    + Util.quotarStr(rs.getString("NOME")) + ", "
                    + nivel + ", "
                    + Util.quotarStr(rs.getString("DISCRIMINACAO")) + ", "
                    + ativo + ", "
                    + (rs.getInt("ID_REGPLANO")) + ", "
                    + Util.quotarStr(rs.getString("COMPETENCIA")) + ", "
                    + Global.exercicio + ", "
                    + (rs.getInt("ID_REGRECEITA14") != 0 ? rs.getInt("ID_REGRECEITA14") : null) + ", "
                    + (rs.getString("DEDUCAO") != null ? Util.quotarStr(rs.getString("DEDUCAO")) : "'N'")
                    + "\n)";

            Statement ss = transacao.createEddyStatement();

            // On SQL Server an explicit value for an identity column is accepted only while
            // IDENTITY_INSERT is ON for that table, so it is switched on just around this insert.
            if ("sqlserver".equals(transacao.getSgbd())) {
                transacao.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_RECEITA ON", false);
            }
            ss.executeUpdate(sql);
            if ("sqlserver".equals(transacao.getSgbd())) {
                transacao.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_RECEITA OFF", false);
            }

        }

        // ultimoNivelReceita gets this extra condition so it only copies level-6 rows whose
        // id_receita has no level-6 row in the current year.
        String where_adicional = " and r.id_receita not in \n"
                + "(select cr.id_receita from contabil_receita cr \n"
                + "where cr.id_exercicio = " + Global.exercicio + " and cr.nivel = 6)";

        ultimoNivelReceita(where_adicional);
        addLog("  ok", false);
    }

    /**
     * Replaces the current receita tree: detaches fichas and parent links, deletes the current
     * rows, copies levels below 6 from the model database, then adds level 6 from the previous
     * year of this database through ultimoNivelReceita.
     */
    private void importarReceitas() throws Exception {

        String sql = "";

        addLog("Apagando receitas...", true);
        sql = "update contabil_ficha_receita  f\n"
                + "set f.id_regreceita = null\n"
                + "where f.id_exercicio = " + Global.exercicio;

        Statement s = transacao.createEddyStatement();
        s.executeUpdate(sql);

        sql = "update contabil_receita r\n"
                + "set r.id_parente = null\n"
                + "where r.id_exercicio = " + Global.exercicio;

        s = transacao.createEddyStatement();
        s.executeUpdate(sql);

        sql = "delete from contabil_receita r\n"
                + "where r.id_exercicio = " + Global.exercicio;

        s = transacao.createEddyStatement();
        s.executeUpdate(sql);

        addLog("  ok", false);

        addLog("Importando receitas...", true);

        sql = "select count(1) \n"
                + "from CONTABIL_RECEITA r \n"
                + "where r.ID_EXERCICIO = " + Global.exercicio;

        // The progress maximum is read from the model database.
        int count = acesso.getPrimeiroValorInt(transacaoModelo, sql);

        pbProgresso.setMaximum(count);

        // Parents come first in this order, so getParenteReceita finds them among the rows already
        // inserted in this transaction; it throws when a level below 6 does not find exactly one
        // parent, which ends the run with a rollback.
        sql = "SELECT *\n"
                + "FROM contabil_receita R\n"
                + "WHERE R.id_exercicio = " + Global.exercicio + "\n"
                + "AND R.nivel < 6\n"
                + "ORDER BY R.nivel, R.id_receita ";

        ResultSet rs = transacaoModelo.createEddyStatement().executeQuery(sql);

        int progresso = 0;

        while (rs.next()) {

            String ativo = rs.getString("ATIVO");
            if (ativo != null && ativo.trim().isEmpty()) {
                ativo = Util.quotarStr(ativo);
            } else {
                ativo = "'S'";
            }

            pbProgresso.setValue(++progresso);

            int nivel = rs.getInt("NIVEL");
            int idReg = getChave("CONTABIL_RECEITA", "ID_REGRECEITA");

            sql = "INSERT INTO contabil_receita\n"
                    + "(\n"
                    + "ID_REGRECEITA\n"
                    + ",ID_RECEITA\n"
                    + ",ID_PARENTE\n"
                    + ",ID_PORTARIA\n"
                    + ",NOME\n"
                    + ",NIVEL\n"
                    + ",DISCRIMINACAO\n"
                    + ",ATIVO\n"
                    + ",ID_REGPLANO\n"
                    + ",COMPETENCIA\n"
                    + ",ID_EXERCICIO\n"
                    + ",ID_REGRECEITA14\n"
                    + ",DEDUCAO\n"
                    + ")\n"
                    + "\n"
                    + "VALUES(\n "
                    + idReg + ", "
                    + Util.quotarStr(rs.getString("ID_RECEITA")) + ", "
                    + getParenteReceita(rs.getString("ID_RECEITA"), nivel) + ", "
                    + (rs.getString("ID_PORTARIA") != null ? Util.quotarStr(rs.getString("ID_PORTARIA")) : null) + ", "
                    + Util.quotarStr(rs.getString("NOME")) + ", "
                    + nivel + ", "
                    + Util.quotarStr(rs.getString("DISCRIMINACAO")) + ", "
                    + ativo + ", "
                    + (rs.getInt("ID_REGPLANO")) + ", "
                    + Util.quotarStr(rs.getString("COMPETENCIA")) + ", "
                    + (rs.getInt("ID_EXERCICIO")) + ", "
                    + (rs.getInt("ID_REGRECEITA14") != 0 ? rs.getInt("ID_REGRECEITA14") : null) + ", "
                    + (rs.getString("DEDUCAO") != null ? Util.quotarStr(rs.getString("DEDUCAO")) : "'N'")
                    + "\n)";

            Statement ss = transacao.createEddyStatement();

            if ("sqlserver".equals(transacao.getSgbd())) {
                transacao.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_RECEITA ON", false);
            }
            ss.executeUpdate(sql);
            if ("sqlserver".equals(transacao.getSgbd())) {
                transacao.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_RECEITA OFF", false);
            }

        }
        ultimoNivelReceita("");
        addLog("  ok", false);
    }

    /**
     * Copies active level-6 despesa rows of the previous exercise into the current one, narrowed
     * by where_adicional, which is appended right after the exercise condition and so must start
     * with "and". The joins fetch the id_plano behind each account column and the id_despesa of
     * the old parent, so each can be mapped to the current exercise.
     */
    private void desdobramentoDespesa(String where_adicional) throws Exception {
        addLog("Atualizando desdobramento...", true);

        String sql = "SELECT count(1) \n"
                + "FROM contabil_despesa D\n"
                + "left join contabil_plano_conta P on P.id_regplano = D.id_regplano\n"
                + "left join contabil_despesa DE on DE.id_regdespesa = D.id_parente\n"
                + "left join contabil_plano_conta P3 on P3.id_regplano = D.id_contrapartida\n"
                + "left join contabil_plano_conta P4 on P4.id_regplano = D.id_vpdadianta\n"
                + "left join contabil_plano_conta P5 on P5.id_regplano = D.id_contrapartida_resto\n"
                + "WHERE D.id_exercicio = " + (Global.exercicio - 1) + where_adicional + "\n"
                + "and D.nivel = 6 and d.ativo = 'S'";
        Statement s = transacao.createEddyStatement();
        ResultSet rs = s.executeQuery(sql);

        int count = 0;
        if (rs.next()) {
            count = Util.extrairInteiro(rs.getInt(1));
        }

        // The count uses the same joins and filter as the select below, so the bar ends at its
        // maximum only if no row is skipped.
        pbProgresso.setMaximum(count);

        int progresso = 0;

        sql = "SELECT D.id_regdespesa, D.id_despesa, D.id_parente, \n"
                + "D.id_portaria, D.nome, D.nivel, D.discriminacao, D.ativo, \n"
                + "D.material, D.id_finalidade, D.id_exercicio, P.id_plano as id_plano, \n"
                + "DE.id_despesa as id_parente_2, P3.id_plano as id_contrapartida, \n"
                + "P4.id_plano as id_vpdadianta, P5.id_plano as id_contrapartida_resto \n"
                + "FROM contabil_despesa D\n"
                + "left join contabil_plano_conta P on P.id_regplano = D.id_regplano\n"
                + "left join contabil_despesa DE on DE.id_regdespesa = D.id_parente\n"
                + "left join contabil_plano_conta P3 on P3.id_regplano = D.id_contrapartida\n"
                + "left join contabil_plano_conta P4 on P4.id_regplano = D.id_vpdadianta\n"
                + "left join contabil_plano_conta P5 on P5.id_regplano = D.id_contrapartida_resto\n"
                + "WHERE D.id_exercicio = " + (Global.exercicio - 1) + where_adicional + "\n"
                + "and D.nivel = 6 and d.ativo = 'S' \n"
                + "ORDER BY D.nivel,D.id_despesa ";

        rs = transacao.createEddyStatement().executeQuery(sql);
        while (rs.next()) {
            pbProgresso.setValue(++progresso);

            String ativo = rs.getString("ATIVO");
            if (ativo != null && ativo.trim().isEmpty()) {
                ativo = Util.quotarStr(ativo);
            } else {
                ativo = "'S'";
            }

            // Example for id_despesa 12345678: the parent is the current level-4 row whose first 6
            // characters are 123456, and id_parente_2 is the current level-5 row whose first 8
            // characters are 12345678.
            int nivel = 6;
            int idReg = getChave("CONTABIL_DESPESA", "ID_REGDESPESA");
            String idParente = getParenteDespesa(rs.getString("ID_DESPESA"), nivel - 1);

            // Rows without a current parent are skipped without a log entry.
            if (idParente == null || idParente.equals("")) {
                continue;
            }

            // Main account: the anterior mapping first, then getRegplano, which tries getMimeRix
            // and then the current level-6 account.
            int regplano = buscarMudancaConta(rs.getString("ID_PLANO"));
            if (regplano == 0) {
                regplano = getRegplano(rs.getString("ID_PLANO"));
            }

            // A previous-year row whose own parent row is missing is logged and skipped.
            if (rs.getString("ID_PARENTE_2") == null) {
                System.out.println("Verifique o desdobramento do subelemento:" + rs.getString("ID_DESPESA"));
                addLog("Verifique o desdobramento do subelemento:" + rs.getString("ID_DESPESA"), true);
                continue;
            }

            String id_parente_2 = getParenteDespesa(rs.getString("ID_DESPESA"), nivel);

            // The three other accounts go through getRegplano only; each 0 is written as NULL.
            int id_contrapartida = getRegplano(rs.getString("ID_CONTRAPARTIDA"));
            int id_vpdadianta = getRegplano(rs.getString("ID_VPDADIANTA"));
            int id_contrapartida_resto = getRegplano(rs.getString("ID_CONTRAPARTIDA_RESTO"));

            // Unresolved accounts and an empty id_parente_2 become NULL, and ID_EXERCICIO is the
            // current exercise.
            sql = "INSERT INTO contabil_despesa\n"
                    + "(\n"
                    + "ID_REGDESPESA\n"
                    + ",ID_DESPESA\n"
                    + ",ID_PARENTE\n"
                    + ",ID_PORTARIA\n"
                    + ",NOME\n"
                    + ",NIVEL\n"
                    + ",DISCRIMINACAO\n"
                    + ",ATIVO\n"
                    + ",MATERIAL\n"
                    + ",ID_REGPLANO\n"
                    + ",ID_CONTRAPARTIDA\n"
                    + ",ID_VPDADIANTA\n"
                    + ",ID_FINALIDADE\n"
                    + ",ID_EXERCICIO\n"
                    + ",ID_CONTRAPARTIDA_RESTO\n"
                    + ",ID_PARENTE_2\n"
                    + ")\n"
                    + "\n"
                    + "VALUES(\n "

                    + idReg + ", "
                    + Util.quotarStr(rs.getString("ID_DESPESA")) + ", "
                    + idParente + ", "
                    + (rs.getString("ID_PORTARIA") != null ? Util.quotarStr(rs.getString("ID_PORTARIA")) : null) + ", "
                    + Util.quotarStr(rs.getString("NOME")) + ", "
                    + nivel + ", "
                    + Util.quotarStr(rs.getString("DISCRIMINACAO")) + ", "
                    + ativo + ", "
                    + Util.quotarStr(rs.getString("MATERIAL")) + ", "
                    + (regplano != 0 ? regplano : null) + ", "
                    + (id_contrapartida != 0 ? id_contrapartida : null) + ", "
                    + (id_vpdadianta != 0 ? id_vpdadianta : null) + ", "
                    + (rs.getInt("ID_FINALIDADE") != 0 ? rs.getInt("ID_FINALIDADE") : null) + ", "
                    + Global.exercicio + ", "
                    + (id_contrapartida_resto != 0 ? id_contrapartida_resto : null) + ", "
                    + (!id_parente_2.equals("") ? id_parente_2 : null)
                    + "\n)";

            Statement ss = transacao.createEddyStatement();

            // IDENTITY_INSERT is switched on only around this insert, because ID_REGDESPESA is
            // given explicitly.
            if ("sqlserver".equals(transacao.getSgbd())) {
                transacao.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_DESPESA ON", false);
            }
            ss.executeUpdate(sql);
            if ("sqlserver".equals(transacao.getSgbd())) {
                transacao.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_DESPESA OFF", false);
            }
        }
        addLog(" ok", false);
    }

    /**
     * Copies level-6 receita rows of the previous exercise, narrowed by where_adicional, into the
     * current one with new keys, a parent from getParenteReceita and the account mapped by
     * buscarMudancaConta and then getRegplano.
     */
    private void ultimoNivelReceita(String where_adicional) throws Exception {

        String sql = "SELECT R.*, P.id_plano\n"
                + "FROM contabil_receita R\n"
                + "LEFT JOIN contabil_plano_conta P on P.id_regplano = R.id_regplano\n"
                + "WHERE R.id_exercicio = " + (Global.exercicio - 1) + "\n"
                + "AND R.nivel = 6"
                + where_adicional
                + "\n"
                + "ORDER BY R.nivel, R.id_receita ";

        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        // This loop does not set a maximum, so the bar keeps the maximum left by the step that
        // called it.
        int progresso = 0;
        while (rs.next()) {

            String ativo = rs.getString("ATIVO");
            if (ativo != null && ativo.trim().isEmpty()) {
                ativo = Util.quotarStr(ativo);
            } else {
                ativo = "'S'";
            }

            pbProgresso.setValue(++progresso);

            int nivel = rs.getInt("NIVEL");
            int idReg = getChave("CONTABIL_RECEITA", "ID_REGRECEITA");

            // Rows with a null or blank id_receita are logged and skipped.
            if (rs.getString("ID_RECEITA") == null || rs.getString("ID_RECEITA").trim().isEmpty()) {
                System.out.println("Verifique a receita " + Util.quotarStr(rs.getString("nome")) + "  -   idRegreceita: " + rs.getString("id_regreceita"));
                addLog("Verifique a receita " + Util.quotarStr(rs.getString("nome")) + "  -   idRegreceita: " + rs.getString("id_regreceita"), true);
                continue;
            }

            String idParente = null;
            String receita = rs.getString("ID_RECEITA");
            try {
                // Codes starting with 19909900 are rewritten to 19909999 followed by their ninth
                // and tenth characters, dropping anything after the tenth; for example 1990990012
                // becomes 1990999912. A shorter code makes substring throw, and the catch logs and
                // skips the row.
                if (receita.startsWith("19909900")) {
                    receita = "19909999" + receita.substring(8, 10);
                }
                idParente = getParenteReceita(receita, nivel);
            } catch (Exception ex) {
                System.out.println("Verifique a receita " + Util.quotarStr(rs.getString("nome")) + "  -   idRegreceita: " + rs.getString("id_regreceita"));
                addLog("Verifique a receita " + rs.getString("ID_RECEITA") + " - " + Util.quotarStr(rs.getString("nome")) + "  -   idRegreceita: " + rs.getString("id_regreceita"), true);
                continue;
            }

            // No single non-deduction level-5 parent: the row is skipped without a log entry.
            if (idParente == null || idParente.equals("")) {

                continue;
            }

            int regplano = buscarMudancaConta(rs.getString("ID_PLANO"));
            if (regplano == 0) {
                regplano = getRegplano(rs.getString("ID_PLANO"));
            }

            // The rewritten code is stored, and DEDUCAO is not in this column list, unlike the
            // inserts for the upper levels.
            sql = "INSERT INTO contabil_receita\n"
                    + "(\n"
                    + "ID_REGRECEITA\n"
                    + ",ID_RECEITA\n"
                    + ",ID_PARENTE\n"
                    + ",ID_PORTARIA\n"
                    + ",NOME\n"
                    + ",NIVEL\n"
                    + ",DISCRIMINACAO\n"
                    + ",ATIVO\n"
                    + ",ID_REGPLANO\n"
                    + ",COMPETENCIA\n"
                    + ",ID_EXERCICIO\n"
                    + ",ID_REGRECEITA14\n"
                    + ")\n"
                    + "\n"
                    + "VALUES(\n "

                    + idReg + ", "
                    + Util.quotarStr(receita) + ", "
                    + idParente + ", "
                    + (rs.getString("ID_PORTARIA") != null ? Util.quotarStr(rs.getString("ID_PORTARIA")) : null) + ", "
                    + Util.quotarStr(rs.getString("NOME")) + ", "
                    + nivel + ", "
                    + Util.quotarStr(rs.getString("DISCRIMINACAO")) + ", "
                    + ativo + ", "
                    + (regplano != 0 ? regplano : null) + ", "
                    + Util.quotarStr(rs.getString("COMPETENCIA")) + ", "
                    + Global.exercicio + ", "
                    + (rs.getInt("ID_REGRECEITA14") != 0 ? rs.getInt("ID_REGRECEITA14") : null)
                    + "\n)";

            Statement ss = transacao.createEddyStatement();
            if ("sqlserver".equals(transacao.getSgbd())) {
                transacao.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_RECEITA ON", false);
            }
            ss.executeUpdate(sql);
            if ("sqlserver".equals(transacao.getSgbd())) {
                transacao.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_RECEITA OFF", false);
            }
        }
    }

    /**
     * Returns the id_regdespesa of the current-exercise despesa at level nivelCorrente - 1 whose
     * code shares a prefix with idDespesa, as text ready to splice into SQL: "null" for level 0
     * and "" when nothing matches. Prefix lengths for levels 1 to 6 are 1, 2, 4, 6, 6 and 8; an
     * idDespesa shorter than its prefix makes subSequence throw.
     */
    private String getParenteDespesa(String idDespesa, int nivelCorrente) throws Exception {

        String subString = "";
        switch (nivelCorrente) {
            case 0:
                return "null";
            case 1:
                subString = "substring (d.id_despesa from 1 for 1) = " + Util.quotarStr(idDespesa.subSequence(0, 1));
                break;
            case 2:
                subString = "substring (d.id_despesa from 1 for 2) = " + Util.quotarStr(idDespesa.subSequence(0, 2));
                break;
            case 3:
                subString = "substring (d.id_despesa from 1 for 4) = " + Util.quotarStr(idDespesa.subSequence(0, 4));
                break;
            case 4:
                subString = "substring (d.id_despesa from 1 for 6) = " + Util.quotarStr(idDespesa.subSequence(0, 6));
                break;
            case 5:
                subString = "substring (d.id_despesa from 1 for 6) = " + Util.quotarStr(idDespesa.subSequence(0, 6));
                break;
            case 6:
                subString = "substring (d.id_despesa from 1 for 8) = " + Util.quotarStr(idDespesa.subSequence(0, 8));
                break;
            // Any other level leaves the condition empty, and the query below then fails with an
            // SQL syntax error.
            default:
                break;
        }

        // A count query first decides whether any parent exists; when several match, the second
        // query returns the first row the database delivers.
        String sql = "select count(1)\n"
                + "from contabil_despesa d\n"
                + "where " + subString + "\n"
                + "and d.id_exercicio = " + Global.exercicio + "\n"
                + "and d.nivel =  " + Util.quotarStr(nivelCorrente - 1);

        Statement s = transacao.createEddyStatement();
        ResultSet rs = s.executeQuery(sql);
        if (rs.next()) {
            if (rs.getInt(1) == 0) {
                return "";
            }
        }

        sql = "select d.id_regdespesa\n"
                + "from contabil_despesa d\n"
                + "where " + subString + "\n"
                + "and d.id_exercicio = " + Global.exercicio + "\n"
                + "and d.nivel =  " + Util.quotarStr(nivelCorrente - 1);

        s = transacao.createEddyStatement();
        rs = s.executeQuery(sql);
        if (rs.next()) {
            return rs.getString(1);
        }
        return "";
    }

    /**
     * Receita counterpart of getParenteDespesa, with prefix lengths 1, 2, 3, 4, 6 and 8 for levels
     * 1 to 6. Exactly one candidate is required: otherwise level 6 gets "" and any other level
     * throws "Falha ao encontrar parente!", which the worker turns into a rollback.
     */
    private String getParenteReceita(String idReceita, int nivelCorrente) throws Exception {

        String subString = "";
        switch (nivelCorrente) {
            case 0:
                return "null";
            case 1:
                subString = "substring (r.id_receita from 1 for 1) = " + Util.quotarStr(idReceita.subSequence(0, 1));
                break;
            case 2:
                subString = "substring (r.id_receita from 1 for 2) = " + Util.quotarStr(idReceita.subSequence(0, 2));
                break;
            case 3:
                subString = "substring (r.id_receita from 1 for 3) = " + Util.quotarStr(idReceita.subSequence(0, 3));
                break;
            case 4:
                subString = "substring (r.id_receita from 1 for 4) = " + Util.quotarStr(idReceita.subSequence(0, 4));
                break;
            case 5:
                subString = "substring (r.id_receita from 1 for 6) = " + Util.quotarStr(idReceita.subSequence(0, 6));
                break;
            case 6:
                subString = "substring (r.id_receita from 1 for 8) = " + Util.quotarStr(idReceita.subSequence(0, 8));
                break;
            default:
                break;
        }
        String sql = "select count(1)\n"
                + "from contabil_receita r\n"
                + "where " + subString + "\n"
                + "and r.id_exercicio = " + Global.exercicio + "\n"
                + "and r.nivel =  " + Util.quotarStr(nivelCorrente - 1);

        // For a level-6 child, deduction parents (deducao 'S') are excluded; parents with NULL
        // deducao drop out too, since NULL <> 'S' is not true in SQL.
        if (nivelCorrente == 6) {
            sql = sql + "\nand r.deducao <> 'S'";
        }

        Statement s = transacao.createEddyStatement();
        ResultSet rs = s.executeQuery(sql);
        if (rs.next()) {
            if (rs.getInt(1) > 1 || rs.getInt(1) == 0) {
                if (nivelCorrente == 6) {
                    return "";
                } else {
                    throw new RuntimeException("Falha ao encontrar parente!");
                }
            }
        }

        sql = "select r.id_regreceita\n"
                + "from contabil_receita r\n"
                + "where " + subString + "\n"
                + "and r.id_exercicio = " + Global.exercicio + "\n"
                + "and r.nivel =  " + Util.quotarStr(nivelCorrente - 1);

        if (nivelCorrente == 6) {
            sql = sql + "\nand r.deducao <> 'S'";
        }

        s = transacao.createEddyStatement();
        rs = s.executeQuery(sql);

        if (rs.next()) {
            return rs.getString(1);
        }
        return "";
    }

    /**
     * Maps an id_plano to a current id_regplano: the anterior mapping via getMimeRix, then the
     * current level-6 account with the same id_plano; null, empty or unmatched input gives 0.
     */
    private int getRegplano(String idPlano) throws Exception {

        // getMimeRix unboxes to int here; a 0 result falls through to the direct lookup.
        Integer regplano = getMimeRix(idPlano);
        if (regplano != 0) {
            return regplano;
        }

        if (idPlano != null && !idPlano.equals("")) {

            String sql = "select p.id_regplano \n"
                    + "from contabil_plano_conta p \n"
                    + "where p.id_plano = " + Util.quotarStr(idPlano) + "\n"
                    + "and p.id_exercicio = " + Global.exercicio + "\n"
                    + "and p.nivel = 6";

            Statement s = transacao.createEddyStatement();
            ResultSet rs = s.executeQuery(sql);
            if (rs.next()) {
                return rs.getInt(1);
            }
        }
        return 0;
    }

    /**
     * Relinks each current ficha de despesa to the rebuilt tree: the code saved in
     * id_despesa_abertura is matched by its first 6 characters to a current level-4 row. Fichas
     * with no match keep their current id_regdespesa, while a NULL or shorter code makes
     * getRegdespesa throw and ends the run with a rollback.
     */
    private void atualizarFichasDespesa() throws Exception {

        addLog("Atualizando fichas de despesas...", true);

        String sql = "select count(1) \n"
                + "from CONTABIL_FICHA_DESPESA fd \n"
                + "where FD.ID_EXERCICIO = " + Global.exercicio;

        int count = acesso.getPrimeiroValorInt(transacao, sql);

        pbProgresso.setMaximum(count);

        sql = "SELECT FD.ID_DESPESA_ABERTURA \n"
                + "FROM CONTABIL_FICHA_DESPESA FD \n"
                + "WHERE FD.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "ORDER BY FD.ID_FICHA ";

        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

        int progresso = 0;

        while (rs.next()) {

            pbProgresso.setValue(++progresso);

            String id_despesa_abertura = rs.getString("ID_DESPESA_ABERTURA");
            int id_regdespesa = getRegdespesa(id_despesa_abertura);

            if (id_regdespesa != 0) {

                // The update targets every ficha of the exercise with the same saved code, so
                // fichas sharing a code are written once per ficha with the same value.
                sql = "UPDATE CONTABIL_FICHA_DESPESA FD \n"
                        + "SET FD.ID_REGDESPESA = " + id_regdespesa + "\n"
                        + "WHERE FD.ID_DESPESA_ABERTURA = " + Util.quotarStr(id_despesa_abertura) + "\n"
                        + "AND FD.ID_EXERCICIO = " + Global.exercicio;

                Statement ss = transacao.createEddyStatement();
                ss.executeUpdate(sql);
            }
        }
        addLog("  ok", false);
    }

    /**
     * Relinks each current ficha de receita through the code saved in id_receita_abertura, after
     * the same prefix rewrite as in ultimoNivelReceita, matched on its first 10 characters against
     * the current level-6 receita. A NULL or shorter code throws and ends the run with a rollback.
     */
    private void atualizarFichasReceita() throws Exception {

        addLog("Atualizando fichas de receita...", true);

        String sql = "select count(1) \n"
                + "from CONTABIL_FICHA_RECEITA fr \n"
                + "where FR.ID_EXERCICIO = " + Global.exercicio;

        int count = acesso.getPrimeiroValorInt(transacao, sql);

        pbProgresso.setMaximum(count);

        sql = "SELECT FR.ID_RECEITA_ABERTURA, FR.ID_FICHA, FR.ID_ORGAO \n"
                + "FROM CONTABIL_FICHA_RECEITA FR \n"
                + "WHERE FR.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "ORDER BY FR.ID_FICHA ";

        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

        int progresso = 0;

        while (rs.next()) {

            pbProgresso.setValue(++progresso);

            String idReceitaAbertura = rs.getString("ID_RECEITA_ABERTURA");
            if (idReceitaAbertura.startsWith("19909900")) {
                idReceitaAbertura = "19909999" + idReceitaAbertura.substring(8, 10);
            }

            int idRegreceita = getRegreceita(idReceitaAbertura);

            if (idRegreceita != 0) {

                // Unlike the despesa version, the update is keyed by ficha, orgao and exercise, so
                // only this ficha changes.
                sql = "UPDATE CONTABIL_FICHA_RECEITA FR \n"
                        + "SET FR.ID_REGRECEITA = " + idRegreceita + "\n"
                        + "WHERE FR.ID_FICHA = " + rs.getInt("ID_FICHA") + "\n"
                        + "and FR.ID_ORGAO = " + Util.quotarStr(rs.getString("ID_ORGAO")) + "\n"
                        + "AND FR.ID_EXERCICIO = " + Global.exercicio;

                Statement ss = transacao.createEddyStatement();
                ss.executeUpdate(sql);
            }
        }
        addLog("  ok", false);
    }

    /**
     * Reads the previous year's extra fichas of type E with the id_plano of their account, and
     * writes the mapped account to the current-year ficha with the same ID_EXTRA, orgao and type.
     * getMimeRix is called without the fallback, so only accounts listed in
     * contabil_plano_conta_anterior change; the others keep their id_regplano.
     */
    private void atualizarFichasExtra() throws Exception {

        addLog("Atualizando fichas extra...", true);

        String sql = "select count(1) \n"
                + "from contabil_ficha_extra FE \n"
                + "where FE.ID_EXERCICIO = " + (Global.exercicio - 1) + "\n"
                + "and FE.TIPO_FICHA = 'E'";

        int count = acesso.getPrimeiroValorInt(transacao, sql);

        pbProgresso.setMaximum(count);

        sql = "SELECT FE.ID_EXERCICIO, FE.ID_ORGAO, FE.ID_EXTRA, FE.TIPO_FICHA, p.id_plano  \n"
                + "FROM contabil_ficha_extra FE \n"
                + "inner join contabil_plano_conta p on p.id_regplano = fe.id_regplano\n"
                + "where FE.ID_EXERCICIO = " + (Global.exercicio - 1) + "\n"
                + "and FE.TIPO_FICHA = 'E'\n"
                + "ORDER BY FE.ID_EXTRA ";

        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

        int progresso = 0;

        while (rs.next()) {

            pbProgresso.setValue(++progresso);

            String idPlano = rs.getString("id_plano");

            int idRegplano = getMimeRix(idPlano);

            if (idRegplano != 0) {

                sql = "UPDATE contabil_ficha_extra FE \n"
                        + "SET FE.ID_REGPLANO = " + idRegplano + "\n"
                        + "WHERE FE.ID_EXTRA = " + rs.getInt("ID_EXTRA") + "\n"
                        + "and FE.ID_ORGAO = " + Util.quotarStr(rs.getString("ID_ORGAO")) + "\n"
                        + "AND FE.ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "AND FE.TIPO_FICHA = " + Util.quotarStr(rs.getString("TIPO_FICHA"));

                Statement ss = transacao.createEddyStatement();
                ss.executeUpdate(sql);
            }
        }
        addLog("  ok", false);
    }

    /**
     * First current level-4 despesa whose first 6 characters match those of the saved code, or 0
     * when none matches.
     */
    private int getRegdespesa(String id_despesa_abertura) throws Exception {

        String sql = "select d.id_regdespesa\n"
                + "from contabil_despesa d\n"
                + "where substring (d.id_despesa from 1 for 6) = " + Util.quotarStr(id_despesa_abertura.subSequence(0, 6)) + "\n"
                + "and d.id_exercicio = " + Global.exercicio + "\n"
                + "and d.nivel = 4";

        Statement s = transacao.createEddyStatement();
        ResultSet rs = s.executeQuery(sql);

        if (rs.next()) {
            return rs.getInt(1);
        }
        return 0;
    }

    /**
     * Current level-6 receita whose code equals the first 10 characters of the saved code, or 0
     * when none matches.
     */
    private int getRegreceita(String id_receita_abertura) throws Exception {

        String sql = "select r.id_regreceita\n"
                + "from contabil_receita r\n"
                + "where r.id_receita   = " + Util.quotarStr(id_receita_abertura.substring(0, 10)) + "\n"
                + "and r.id_exercicio = " + Global.exercicio + "\n"
                + "and r.nivel = 6";

        Statement s = transacao.createEddyStatement();
        ResultSet rs = s.executeQuery(sql);

        if (rs.next()) {
            return rs.getInt(1);
        }
        return 0;
    }

    /**
     * Reads REALIZADO_ABERTURA of the current exercise: NULL or 'N' leaves the checkbox clear, any
     * other value ticks it, and with no row it keeps its default clear state. With several rows
     * only the first one decides.
     */
    private void iniciarParametro() {
        EddyConnection c = acesso.novaTransacao();
        try {
            String sql = "select REALIZADO_ABERTURA \n"
                    + "from CONTABIL_PARAMETRO \n"
                    + "where ID_EXERCICIO = " + Global.exercicio;
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                if (rs.getString(1) == null || rs.getString(1).equals("N")) {
                    chkAberturaRealizada.setSelected(false);
                } else {
                    chkAberturaRealizada.setSelected(true);
                }
            }

        } catch (SQLException ex) {
            Util.erro("Falha ao salvar parametro!", ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
            }
        }

    }

    /**
     * Anterior mapping only, without the current-plan fallback.
     */
    private int getMimeRix(String idPlano) throws SQLException {
        return getMimeRix(idPlano, false);
    }

    /**
     * Returns the id_regplano listed for idPlano in contabil_plano_conta_anterior for the current
     * exercise; with anterior set, falls back to the current level-6 account of the same id_plano.
     * A null id or "0" returns 0 without a query, and 0 also means not found.
     */
    private int getMimeRix(String idPlano, boolean anterior) throws SQLException {
        if (idPlano == null || idPlano.equals("0")) {
            return 0;
        } else {
            String sql = "select pa.id_regplano\n"
                    + "from contabil_plano_conta_anterior pa\n"
                    + "where pa.id_plano = " + Util.quotarStr(idPlano) + "\n"
                    + "and pa.id_exercicio = " + Global.exercicio;

            Statement s = transacao.createEddyStatement();
            ResultSet rs = s.executeQuery(sql);
            if (rs.next()) {
                return rs.getInt(1);
            } else {

                if (anterior) {
                    sql = "select p.id_regplano\n"
                            + "from contabil_plano_conta p\n"
                            + "where p.id_plano = " + Util.quotarStr(idPlano) + "\n"
                            + "and p.id_exercicio = " + Global.exercicio + "\n"
                            + "and p.nivel = '6'";

                    s = transacao.createEddyStatement();
                    rs = s.executeQuery(sql);
                    if (rs.next()) {
                        return rs.getInt(1);
                    }
                }
                return 0;
            }
        }
    }

    /**
     * Copies the previous year's VAR events and their items into the current exercise with new
     * keys and accounts mapped by getMimeRix with fallback. Two options change the copy:
     * chkAtualizarFichaVarMov keeps only fichas with movements, and chkAtualizarFichaVarRenum
     * renumbers ID_FICHA from 1.
     */
    public void importarFichaVar() throws SQLException {

        int anoAnterior = Global.exercicio - 1;

        ArrayList<Integer> listaFichaMov = new ArrayList<Integer>();

        String sql = null;

        sql = "select coalesce(count(ID_EVENTO), 0) from CONTABIL_EVENTO \n"
                + "where ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and tipo_evento = 'VAR'";

        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        rs.next();
        int contador = rs.getInt(1);

        if (contador > 0) {
            // Existing VAR events are deleted, items first, only after the user confirms;
            // declining ends this step and the run continues with the next ones.
            if (!Util.confirmado("Fichas cadastradas para este exercício. Deseja apagar todas as fichas de variação?")) {
                return;
            }

            String sqlIdEvento = "select ID_EVENTO from CONTABIL_EVENTO \n"
                    + "where ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and tipo_evento = 'VAR' ";

            ResultSet rsItem = transacao.createEddyStatement().executeQuery(sqlIdEvento);

            while (rsItem.next()) {
                int id_evento = rsItem.getInt(1);

                String sqlItem = "delete from contabil_evento_item \nwhere id_evento = " + id_evento;
                Statement ssI = transacao.createEddyStatement();
                ssI.executeUpdate(sqlItem);

                sql = "delete from contabil_evento \nwhere id_evento =  " + id_evento;
                Statement ss = transacao.createEddyStatement();
                ss.executeUpdate(sql);
            }
        }
        addLog("Importando fichas de variação", true);

        if (chkAtualizarFichaVarMov.isSelected()) {

            sql = "select distinct v.id_ficha\n"
                    + "from contabil_variacao v\n"
                    + "inner join contabil_plano_conta pc on pc.id_regplano = v.id_regplano\n"
                    + "where v.id_exercicio = " + anoAnterior + "\n"
                    + "order by pc.id_plano";

            rs = transacao.createEddyStatement().executeQuery(sql);

            // Fichas with movements: distinct id_ficha of previous-year VAR events that also
            // appear in contabil_variacao; the list holds boxed ids, so contains below compares by
            // value.
            sql = "SELECT distinct E.id_ficha\n"
                    + "FROM CONTABIL_EVENTO E\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n"
                    + "inner join contabil_plano_conta pc on pc.id_regplano = e.id_regplano\n"
                    + "inner join contabil_variacao v on v.id_ficha = e.id_ficha\n"
                    + "WHERE e.TIPO_EVENTO = 'VAR' and e.ID_EXERCICIO = " + (Global.exercicio - 1) + " ORDER BY E.ID_FICHA";

            rs = transacao.createEddyStatement().executeQuery(sql);

            while (rs.next()) {
                listaFichaMov.add(rs.getInt("id_ficha"));
            }
        }

        sql = "select count(1) \n"
                + "from CONTABIL_EVENTO e \n"
                + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO \n"
                + "where e.ID_EXERCICIO = " + (anoAnterior) + "\n"
                + "and e.tipo_evento = 'VAR'";

        // The count uses the same join and filter as the event query below.
        int count = acesso.getPrimeiroValorInt(transacao, sql);

        pbProgresso.setMaximum(count);

        sql = "select e.*, p.ID_PLANO \n"
                + "from CONTABIL_EVENTO e \n"
                + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO \n"
                + "where e.ID_EXERCICIO = " + (anoAnterior) + "\n"
                + "and e.tipo_evento = 'VAR'\n"
                + "order by e.id_evento";

        rs = transacao.createEddyStatement().executeQuery(sql);

        int progresso = 0;
        int countFicha = 0;

        while (rs.next()) {

            pbProgresso.setValue(++progresso);

            // Events of fichas outside the list are skipped before a key is taken and use no
            // renumbered value. Example: events of fichas 4, 7 and 9 with 7 filtered out become
            // fichas 1 and 2.
            if (chkAtualizarFichaVarMov.isSelected()) {
                if (!listaFichaMov.contains(rs.getInt("ID_FICHA"))) {
                    continue;
                }
            }

            int idEvento = getChave("CONTABIL_EVENTO", "ID_EVENTO");

            String sqlInsert = "insert into CONTABIL_EVENTO (\n"
                    + "ID_EVENTO, \n"
                    + "TIPO_EVENTO, \n"
                    + "NOME, \n"
                    + "ID_REGPLANO, \n"
                    + "ID_CREDITO, \n"
                    + "ID_OCORRENCIA, \n"
                    + "ID_FICHA, \n"
                    + "REQUER_CONTRATO_FORNECEDOR, \n"
                    + "REQUER_FICHA_EXTRA, \n"
                    + "REQUER_EMPENHO, \n"
                    + "REQUER_CONTA_CONTABIL, \n"
                    + "REQUER_RECEITA, \n"
                    + "REQUER_APLICACAO,\n"
                    + "TIPO_CONTA_CONTABIL, \n"
                    + "REQUER_CONVENIO, \n"
                    + "REQUER_FORNECEDOR, \n"
                    + "ID_REGDESPESA, \n"
                    + "ID_REGRECEITA, \n"
                    + "REQUER_MES, \n"
                    + "ID_EXERCICIO, \n"
                    + "REQUER_DOMICILIO, \n"
                    + "REQUER_REFERENCIA, \n"
                    + "REQUER_DESPESA, \n"
                    + "REQUER_CAD_CONTRATO,\n"
                    + "ATIVO) \n"
                    + "values (\n "
                    + "" + idEvento + "\n"
                    + ", " + Util.quotarStr(rs.getString("TIPO_EVENTO")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("NOME")) + "\n"
                    + ", " + (getMimeRix(rs.getString("ID_PLANO"), true)) + "\n"
                    + ", " + rs.getInt("ID_CREDITO") + "\n"
                    + ", " + rs.getInt("ID_OCORRENCIA") + "\n"
                    + ", ";
            if (chkAtualizarFichaVarRenum.isSelected()) {
                countFicha++;
                sqlInsert += countFicha;
            } else {
                sqlInsert += rs.getInt("ID_FICHA");
            }

            // The REQUER flags and the despesa and receita ids are copied as they are; ATIVO is
            // forced to 'S' and ID_EXERCICIO set to the current exercise.
            sqlInsert += "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_CONTRATO_FORNECEDOR")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_FICHA_EXTRA")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_EMPENHO")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_CONTA_CONTABIL")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_RECEITA")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_APLICACAO")) + "\n"
                    + ", " + Util.quotarStr(rs.getInt("TIPO_CONTA_CONTABIL")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_CONVENIO")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_FORNECEDOR")) + "\n"
                    + ", " + Util.quotarStr(rs.getInt("ID_REGDESPESA")) + "\n"
                    + ", " + Util.quotarStr(rs.getInt("ID_REGRECEITA")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_MES")) + "\n"
                    + ", " + Global.exercicio + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_DOMICILIO")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_REFERENCIA")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_DESPESA")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_CAD_CONTRATO")) + "\n"
                    + ", " + Util.quotarStr("S") + ")";

            Statement ss = transacao.createEddyStatement();

            if ("sqlserver".equals(transacao.getSgbd())) {
                transacao.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_EVENTO ON", false);
            }
            ss.executeUpdate(sqlInsert);
            if ("sqlserver".equals(transacao.getSgbd())) {
                transacao.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_EVENTO OFF", false);
            }

            // Items of the old event with the id_plano behind their debit and credit; both joins
            // are inner, so an item whose account row is missing is not copied.
            sql = "select i.*, pc.ID_PLANO as CREDITO, pd.ID_PLANO as DEBITO \n"
                    + "from CONTABIL_EVENTO_ITEM i \n"
                    + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = i.ID_DEBITO \n"
                    + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = i.ID_CREDITO \n"
                    + "where i.ID_EVENTO = " + rs.getInt("ID_EVENTO") + "\n"
                    + "and i.TIPO_EVENTO = " + Util.quotarStr(rs.getString("TIPO_EVENTO")) + "\n"
                    + "order by i.ID_ITEM";

            ResultSet rs2 = transacao.createEddyStatement().executeQuery(sql);

            // IDENTITY_INSERT stays on for the whole item loop and is switched off after it.
            if ("sqlserver".equals(transacao.getSgbd())) {
                transacao.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_EVENTO_ITEM ON", false);
            }
            while (rs2.next()) {

                int idEventoItem = getChave("CONTABIL_EVENTO_ITEM", "ID_ITEM");
                String sqlInsertItem = "insert into CONTABIL_EVENTO_ITEM (ID_ITEM,ID_EVENTO,TIPO_EVENTO,ID_DEBITO,ID_CREDITO)values ("
                        + "" + idEventoItem + "\n"
                        + "," + idEvento + "\n"
                        + "," + Util.quotarStr(rs2.getString("TIPO_EVENTO")) + "\n"
                        + "," + getMimeRix(rs2.getString("DEBITO"), true) + "\n"
                        + "," + getMimeRix(rs2.getString("CREDITO"), true) + ")";

                ss = transacao.createEddyStatement();
                ss.executeUpdate(sqlInsertItem);
            }
            if ("sqlserver".equals(transacao.getSgbd())) {
                transacao.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_EVENTO_ITEM OFF", false);
            }

        }
        addLog("  ok", false);
    }

    /**
     * Copies the logged orgao's bank-account to plan links from the previous exercise into
     * contabil_conta_plano for the current one, mapping each linked account to the current plan.
     */
    private void atualizarContasBancarias() throws Exception {
        addLog("Atualizando contas bancarias...", true);

        String sql = "select count(1) \n"
                + "from contabil_conta ";

        int count = acesso.getPrimeiroValorInt(transacao, sql);

        pbProgresso.setMaximum(count);

        sql = "DELETE FROM CONTABIL_CONTA_PLANO";
        sql = "SELECT C.ID_CONTA, C.ID_REGPLANO, C.ID_REGPLANO13, C.ID_ORGAO, ID_PLANO\n"
                + "FROM contabil_conta C\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n"
                + "where P.id_exercicio = " + (Global.exercicio) + "\n"
                + "ORDER BY C.ID_CONTA";

        // Previous-year links of the logged orgao with a non-null id_regplano, each with the
        // id_plano of its account; the group by removes duplicate rows.
        sql = "select pc.id_plano, p.ID_CONTA, cc.id_orgao, pc.id_regplano from contabil_conta_plano p\n"
                + "inner join contabil_plano_conta pc on p.id_regplano = pc.id_regplano\n"
                + "inner join contabil_conta cc on cc.ID_CONTA = p.id_conta\n"
                + "where P.id_exercicio = " + (Global.exercicio - 1) + "\n"
                + "and p.id_regplano is not null and cc.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and p.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "group by 2,1,3,4";
        ResultSet rs = transacao.createStatement().executeQuery(sql);

        int progresso = 0;
        while (rs.next()) {
            pbProgresso.setValue(++progresso);

            int id_exercicio = Global.exercicio;
            // An anterior mapping wins; otherwise, from 2013 on, the current account comes from
            // getMimeRix with fallback in 2015 and from buscarContaAtual in other exercises.
            if (!(buscarMudancaConta(rs.getString("ID_PLANO")) == 0)) {
                int idRegplanoAlterado = buscarMudancaConta(rs.getString("ID_PLANO"));
                sql = "SELECT E.ID_EXERCICIO \n"
                        + "FROM exercicio E\n"
                        + "ORDER BY E.ID_EXERCICIO DESC";

                ResultSet rsN = transacao.createEddyStatement().executeQuery(sql);
                int id_conta_plano = 0;
                int id_conta = rs.getInt("ID_CONTA");
                String orgao = rs.getString("ID_ORGAO");
                int id_regplano = idRegplanoAlterado;

                preencherContaContabil(id_conta, id_regplano, id_exercicio, Util.quotarStr(orgao));
            } else {
                int id_conta = rs.getInt("ID_CONTA");
                String orgao = rs.getString("ID_ORGAO");
                int id_regplano;
                if (Global.exercicio < 2013) {
                    id_regplano = rs.getInt("ID_REGPLANO");
                } else {
                    if (Global.exercicio == 2015) {
                        id_regplano = getMimeRix(rs.getString("ID_PLANO"), true);
                    } else {
                        id_regplano = buscarContaAtual(rs.getString("ID_PLANO"));
                    }
                }
                preencherContaContabil(id_conta, id_regplano, id_exercicio, Util.quotarStr(orgao));
            }
        }

        addLog("  ok", false);

    }

    /**
     * Writes one link row for conta, exercise and orgao; in its second branch the rows the check
     * query finds for that key are deleted first. orgao arrives already quoted by the caller, and
     * an id_regplano of 0 is stored as NULL.
     */
    private void preencherContaContabil(int id_conta, int id_regplano, int exercicio, String orgao) throws SQLException {
        String sql = "";
        sql = "SELECT ID_EXERCICIO FROM CONTABIL_CONTA_PLANO \n"
                + " WHERE ID_EXERCICIO = " + exercicio + "\n"
                + " AND ID_CONTA = " + id_conta + "\n"
                + " AND ID_ORGAO = " + orgao;

        ResultSet rTenReg = transacao.createEddyStatement().executeQuery(sql);
        if (rTenReg.isAfterLast()) {
            sql = "INSERT INTO CONTABIL_CONTA_PLANO (ID_CONTA, ID_REGPLANO, ID_EXERCICIO, ID_ORGAO) "
                    + "VALUES (" + id_conta + ", "
                    + (id_regplano != 0 ? id_regplano : null) + ", "
                    + exercicio + ", "
                    + orgao + ")";
            EddyStatement ss = transacao.createEddyStatement();
            ss.executeUpdate(sql);
        } else {
            while (rTenReg.next()) {
                sql = "DELETE FROM CONTABIL_CONTA_PLANO WHERE ID_CONTA = " + id_conta + " AND ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + orgao;
                transacao.createStatement().executeUpdate(sql);
            }
            sql = "INSERT INTO CONTABIL_CONTA_PLANO (ID_CONTA, ID_REGPLANO, ID_EXERCICIO, ID_ORGAO) VALUES (" + id_conta
                    + ", " + (id_regplano != 0 ? id_regplano : null) + ", " + exercicio + ", " + orgao + ")";
            EddyStatement ss = transacao.createEddyStatement();
            ss.executeUpdate(sql);
        }

    }

    /**
     * Copies events of the types selected by tipo, with their items, into the current exercise:
     * from the previous year of this database when tipoConexao is 0, or from the current year of
     * the model database otherwise. Accounts are mapped to the current plan, and an event whose
     * account maps to 0 is not copied.
     */
    public void importarEvento(String tipo, boolean confirmar, int tipoConexao) throws SQLException {

        int ano;

        if (tipoConexao == 0) {
            ano = Global.exercicio - 1;
        } else {
            ano = Global.exercicio;
        }

        String sql = null;
        sql = "select coalesce(count(ID_EVENTO), 0) from CONTABIL_EVENTO \n"
                + "where ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and tipo_evento " + tipo;

        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        rs.next();
        int contador = rs.getInt(1);

        // Existing events of those types are deleted, items before events; with confirmar false
        // this happens without asking, and with confirmar true a declined prompt ends the step.
        if (contador > 0) {
            if (!confirmar) {
            } else if (!Util.confirmado("Fichas cadastrados para este exercício. Deseja apagar todas os eventos contábeis?")) {
                return;
            }
            String sqlIdEvento = "select ID_EVENTO from CONTABIL_EVENTO \n"
                    + "where ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and tipo_evento " + tipo;

            ResultSet rsItem = transacao.createEddyStatement().executeQuery(sqlIdEvento);

            while (rsItem.next()) {
                int id_evento = rsItem.getInt(1);

                String sqlItem = "delete from contabil_evento_item \nwhere id_evento = " + id_evento;
                Statement ssI = transacao.createEddyStatement();
                ssI.executeUpdate(sqlItem);

                sql = "delete from contabil_evento \nwhere id_evento =  " + id_evento;
                Statement ss = transacao.createEddyStatement();
                ss.executeUpdate(sql);
            }
        }
        addLog("Importando eventos...", true);

        // Makes sure the current plan has a level-6 account "0" before any lookup, so
        // getRegPlanoContaRef can fall back to it.
        inserirContaZero(Global.exercicio);

        sql = "select count(1) \n"
                + "from CONTABIL_EVENTO e \n"
                + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO \n"
                + "where e.ID_EXERCICIO = " + (ano) + "\n"
                + "and e.tipo_evento " + tipo;

        int count;
        if (tipoConexao == 0) {
            count = acesso.getPrimeiroValorInt(transacao, sql);
        } else {
            count = acesso.getPrimeiroValorInt(transacaoModelo, sql);
        }

        pbProgresso.setMaximum(count);

        sql = "select e.*, p.ID_PLANO \n"
                + "from CONTABIL_EVENTO e \n"
                + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO \n"
                + "where e.ID_EXERCICIO = " + (ano) + "\n"
                + "and e.tipo_evento " + tipo + "\n"
                + "order by e.id_evento";

        // Reads from the same source as the count above; the lookups and inserts below always use
        // the main transaction.
        if (tipoConexao == 0) {
            rs = transacao.createEddyStatement().executeQuery(sql);
        } else {
            rs = transacaoModelo.createEddyStatement().executeQuery(sql);
        }

        int progresso = 0;
        while (rs.next()) {

            pbProgresso.setValue(++progresso);
            int idEvento = getChave("CONTABIL_EVENTO", "ID_EVENTO");
            int idRegPlano = 0;

            // ABE events resolve their account with getMudancaMimeRix; other types use
            // getRegPlanoContaRef, which falls back to account "0". An event whose account
            // resolves to 0 is dropped together with its items.
            if (rs.getString("TIPO_EVENTO").equals("ABE")) {
                idRegPlano = getMudancaMimeRix(rs.getString("ID_PLANO"))[0];
            } else {
                idRegPlano = getRegPlanoContaRef(rs.getString("ID_PLANO"));
            }
            if (idRegPlano > 0) {
                String sqlInsert = "INSERT INTO CONTABIL_EVENTO (\n"
                        + "ID_EVENTO, \n"
                        + "TIPO_EVENTO, \n"
                        + "NOME, \n"
                        + "ID_REGPLANO, \n"
                        + "ID_CREDITO, \n"
                        + "ID_OCORRENCIA, \n"
                        + "ID_FICHA, \n"
                        + "REQUER_CONTRATO_FORNECEDOR, \n"
                        + "REQUER_FICHA_EXTRA, \n"
                        + "REQUER_EMPENHO, \n"
                        + "REQUER_CONTA_CONTABIL, \n"
                        + "REQUER_RECEITA, \n"
                        + "REQUER_APLICACAO,\n"
                        + "TIPO_CONTA_CONTABIL, \n"
                        + "REQUER_CONVENIO, \n"
                        + "REQUER_FORNECEDOR, \n"
                        + "ID_REGDESPESA, \n"
                        + "ID_REGRECEITA, \n"
                        + "REQUER_MES, \n"
                        + "ID_EXERCICIO, \n"
                        + "REQUER_DOMICILIO, \n"
                        + "REQUER_REFERENCIA, \n"
                        + "REQUER_DESPESA, \n"
                        + "REQUER_CAD_CONTRATO,\n"
                        + "ATIVO) \n"
                        + "values (\n "
                        + "" + idEvento + "\n"
                        + ", " + Util.quotarStr(rs.getString("TIPO_EVENTO")) + "\n"
                        + ", " + Util.quotarStr(rs.getString("NOME")) + "\n"
                        + ", " + (idRegPlano) + "\n"
                        + ", " + rs.getInt("ID_CREDITO") + "\n"
                        + ", " + rs.getInt("ID_OCORRENCIA") + "\n"
                        + ", " + rs.getInt("ID_FICHA") + "\n"
                        + ", " + Util.quotarStr(rs.getString("REQUER_CONTRATO_FORNECEDOR")) + "\n"
                        + ", " + Util.quotarStr(rs.getString("REQUER_FICHA_EXTRA")) + "\n"
                        + ", " + Util.quotarStr(rs.getString("REQUER_EMPENHO")) + "\n"
                        + ", " + Util.quotarStr(rs.getString("REQUER_CONTA_CONTABIL")) + "\n"
                        + ", " + Util.quotarStr(rs.getString("REQUER_RECEITA")) + "\n"
                        + ", " + Util.quotarStr(rs.getString("REQUER_APLICACAO")) + "\n"
                        + ", " + Util.quotarStr(rs.getInt("TIPO_CONTA_CONTABIL")) + "\n"
                        + ", " + Util.quotarStr(rs.getString("REQUER_CONVENIO")) + "\n"
                        + ", " + Util.quotarStr(rs.getString("REQUER_FORNECEDOR")) + "\n"
                        + ", " + Util.quotarStr(rs.getInt("ID_REGDESPESA")) + "\n"
                        + ", " + Util.quotarStr(rs.getInt("ID_REGRECEITA")) + "\n"
                        + ", " + Util.quotarStr(rs.getString("REQUER_MES")) + "\n"
                        + ", " + Global.exercicio + "\n"
                        + ", " + Util.quotarStr(rs.getString("REQUER_DOMICILIO")) + "\n"
                        + ", " + Util.quotarStr(rs.getString("REQUER_REFERENCIA")) + "\n"
                        + ", " + Util.quotarStr(rs.getString("REQUER_DESPESA")) + "\n"
                        + ", " + Util.quotarStr(rs.getString("REQUER_CAD_CONTRATO")) + "\n"
                        + ", " + Util.quotarStr("S") + ")";

                System.out.println("Importado evento tipo " + Util.quotarStr(rs.getString("TIPO_EVENTO")) + "   Id: " + rs.getInt("ID_EVENTO"));

                Statement ss = transacao.createEddyStatement();
                if ("sqlserver".equals(transacao.getSgbd())) {
                    transacao.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_EVENTO ON", false);
                }
                ss.executeUpdate(sqlInsert);
                if ("sqlserver".equals(transacao.getSgbd())) {
                    transacao.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_EVENTO OFF", false);
                }

                // Only items whose debit and credit are level-6 accounts in the source are read.
                sql
                        = "select i.*, pc.ID_PLANO as CREDITO, pd.ID_PLANO as DEBITO \n"
                        + "from CONTABIL_EVENTO_ITEM i \n"
                        + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = i.ID_DEBITO \n"
                        + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = i.ID_CREDITO \n"
                        + "where i.ID_EVENTO = " + rs.getInt("ID_EVENTO") + "\n"
                        + "and i.TIPO_EVENTO = " + Util.quotarStr(rs.getString("TIPO_EVENTO")) + "\n"
                        + "AND pd.NIVEL = 6\n"
                        + "AND pc.NIVEL = 6\n"
                        + "order by i.ID_ITEM";
                ResultSet rs2;
                if (tipoConexao == 0) {
                    rs2 = transacao.createEddyStatement().executeQuery(sql);
                } else {
                    rs2 = transacaoModelo.createEddyStatement().executeQuery(sql);
                }
                // IDENTITY_INSERT is set on the main transaction even when the items come from the
                // model database, because the inserts go to the current database.
                if ("sqlserver".equals(transacao.getSgbd())) {
                    transacao.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_EVENTO_ITEM ON", false);
                }

                while (rs2.next()) {
                    int idRegPlanoDeb = 0;
                    int idRegPlanoCred = 0;
                    int linha0PlDeb = 0;
                    int linha0PlCred = 0;

                    // Each getMudancaMimeRix call runs up to two queries, and each side is
                    // looked up twice here. Index 0 and index 1 come from separate calls but
                    // return the same result.
                    idRegPlanoDeb = getMudancaMimeRix(rs2.getString("DEBITO"))[0];
                    idRegPlanoCred = getMudancaMimeRix(rs2.getString("CREDITO"))[0];
                    linha0PlDeb = getMudancaMimeRix(rs2.getString("DEBITO"))[1];
                    linha0PlCred = getMudancaMimeRix(rs2.getString("CREDITO"))[1];

                    // Items are skipped when neither side is found, when a side resolves to either
                    // of the two fixed id_regplano values, or when a side has either of the two
                    // fixed id_plano codes listed here.
                    if ((idRegPlanoDeb == 0 && linha0PlDeb == 2 && idRegPlanoCred == 0 && linha0PlCred == 2)
                            || (idRegPlanoDeb == 117314 && linha0PlDeb == 0)
                            || (idRegPlanoCred == 117314 && linha0PlCred == 0)
                            || (idRegPlanoDeb == 116854 && linha0PlDeb == 0)
                            || (idRegPlanoCred == 116854 && linha0PlCred == 0)
                            || rs2.getString("DEBITO").equals("822110103")
                            || rs2.getString("CREDITO").equals("822110103")
                            || rs2.getString("DEBITO").equals("822110104")
                            || rs2.getString("CREDITO").equals("822110104")) {
                        continue;
                    } else if (idRegPlanoDeb == 0 && linha0PlDeb == 2 && idRegPlanoCred != 0) {
                        addLog("Conta débito " + rs2.getString("DEBITO") + " não encontrada para o Evento: " + rs.getString("TIPO_EVENTO"), true);
                    } else if (idRegPlanoDeb != 0 && !(idRegPlanoDeb == 117314 && linha0PlDeb == 0) && !(idRegPlanoDeb == 116854 && linha0PlDeb == 0) && idRegPlanoCred == 0 && linha0PlCred == 2) {
                        addLog("Conta crédito " + rs2.getString("CREDITO") + " não encontrada para o Evento: " + rs.getString("TIPO_EVENTO"), true);
                    }
                    int idEventoItem = getChave("CONTABIL_EVENTO_ITEM", "ID_ITEM");
                    String sqlInsertItem = "insert into CONTABIL_EVENTO_ITEM (ID_ITEM,ID_EVENTO,TIPO_EVENTO,ID_DEBITO,ID_CREDITO)values ("
                            + "" + idEventoItem + "\n"
                            + "," + idEvento + "\n"
                            + "," + Util.quotarStr(rs2.getString("TIPO_EVENTO")) + "\n"
                            + "," + idRegPlanoDeb + "\n"
                            + "," + idRegPlanoCred + ")";

                    ss = transacao.createEddyStatement();
                    ss.executeUpdate(sqlInsertItem);
                }

                if ("sqlserver".equals(transacao.getSgbd())) {
                    transacao.createEddyStatement().execute("SET IDENTITY_INSERT CONTABIL_EVENTO_ITEM OFF", false);
                }
            }
        }
        addLog("  ok", false);
    }

    //retorna um vetor com o regPlano (0) e o indicador de linha zero (1)
    private Integer[] getMudancaMimeRix(String idPlano) throws SQLException {
        Integer linha0 = 0;
        Integer regRetorno[] = new Integer[2];
        Integer regPlanoAtual = 0;
        //Verifica se a conta veio como linha0
        if (idPlano == null || idPlano.equals("0")) {
            // null or "0" marks the source as the zero line (code 1) and skips both queries.
            linha0 = 1;
            regRetorno[0] = 0;
        }
        //se nao veio como linha 0, entao segue a linha de baixo
        if (linha0 == 0) {
            String sql = "";
            Statement s = transacao.createEddyStatement();
            //select na conta anterior (retorna vazio senao tem mudanca)
            sql = "select pa.id_regplano\n"
                    + "from contabil_plano_conta_anterior pa\n"
                    + "where pa.id_plano = " + Util.quotarStr(idPlano) + "\n"
                    + "and pa.id_exercicio = " + Global.exercicio;

            //Se entrar no if, eh pq houve mudanca de conta
            s = transacao.createEddyStatement();
            ResultSet rs = s.executeQuery(sql);
            if (rs.next()) {
                regPlanoAtual = rs.getInt(1);
            }
            //regplano tem a variavel preenchida
            if (regPlanoAtual != 0) {
                regRetorno[0] = regPlanoAtual;
                //regPlanoAtual vazio entra no else abaixo
            } else {
                sql = "select p.id_regplano\n"
                        + "from contabil_plano_conta p\n"
                        + "where p.id_plano = " + Util.quotarStr(idPlano) + "\n"
                        + "and p.id_exercicio = " + Global.exercicio + "\n"
                        + "and p.nivel = '6'";

                s = transacao.createEddyStatement();
                rs = s.executeQuery(sql);
                //verifica no exercicio atual no nivel 6
                if (rs.next()) {
                    regPlanoAtual = rs.getInt(1);
                    regRetorno[0] = regPlanoAtual;
                } else {
                    //se nao foi encontrado nada na conta atual, entao eh linha0
                    linha0 = 2;
                    regRetorno[0] = 0;
                }

            }
        }
        // Index 1 ends as 0 when an account was found, 1 for a null or "0" input, and 2 when
        // neither table has the id_plano. Example: an anterior row with 900 gives [900, 0], only a
        // current level-6 row with 901 gives [901, 0], no row anywhere gives [0, 2] and null gives
        // [0, 1]. An anterior row holding 0 or NULL counts as no mapping.
        regRetorno[1] = linha0;
        return regRetorno;
    }

    /**
     * Same two lookups as getMudancaMimeRix but returns only the id_regplano; an anterior row with
     * a value of 0 or less counts as missing.
     */
    private Integer getRegPlanoContaRef(String idPlano) throws SQLException {
        Integer regPlano = 0;
        Statement s = transacao.createEddyStatement();

        String sql = "SELECT pa.ID_REGPLANO\n"
                + "FROM CONTABIL_PLANO_CONTA_ANTERIOR pa\n"
                + "WHERE pa.ID_PLANO = " + Util.quotarStr(idPlano) + "\n"
                + "AND pa.ID_EXERCICIO = " + Global.exercicio;

        s = transacao.createEddyStatement();
        ResultSet rs = s.executeQuery(sql);

        if (rs.next()) {
            regPlano = rs.getInt(1);
        }

        if (regPlano > 0) {
            return regPlano;
        } else {
            sql = "SELECT p.ID_REGPLANO\n"
                    + "FROM CONTABIL_PLANO_CONTA p\n"
                    + "WHERE p.ID_PLANO = " + Util.quotarStr(idPlano) + "\n"
                    + "AND p.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND p.NIVEL = '6'";
            s = transacao.createEddyStatement();
            rs = s.executeQuery(sql);

            if (rs.next()) {
                regPlano = rs.getInt(1);
                return regPlano;
            } else {
                // Falls back to the "0" account. If that also has no level-6 row, 0 is
                // returned.
                return "0".equals(idPlano) ? 0 : getRegPlanoContaRef("0");
            }
        }
    }

    /**
     * Copies every event of the current exercise from the FRANCA_MODELO database, with its items,
     * using getMimeRix with fallback for all accounts. Accounts that resolve to 0 are logged
     * unless the source id is "0", and the rows are inserted with 0.
     */
    public void importarTodosEvento() throws SQLException {

        String sql = null;
        sql = "select coalesce(count(ID_EVENTO), 0) \n"
                + "from CONTABIL_EVENTO \n"
                + "where ID_EXERCICIO = " + Global.exercicio;

        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        rs.next();
        int contador = rs.getInt(1);

        if (contador > 0) {
            // After confirmation, the current exercise's contabil_evento rows are deleted;
            // declining ends this step and the run continues.
            if (!Util.confirmado("Eventos cadastrados para este exercício. Deseja apagar todos eventos contabeis?")) {
                return;
            }
            sql = "delete from contabil_evento e\n"
                    + "where e.id_exercicio = " + Global.exercicio;

            Statement ss = transacao.createEddyStatement();
            ss.executeUpdate(sql);
        }
        addLog("Importando eventos...", true);

        sql = "select count(1) \n"
                + "from CONTABIL_EVENTO e \n"
                + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO \n"
                + "where e.ID_EXERCICIO = " + Global.exercicio;

        int count = acesso.getPrimeiroValorInt(transacaoFranca, sql);

        pbProgresso.setMaximum(count);

        sql = "select e.*, p.ID_PLANO \n"
                + "from CONTABIL_EVENTO e \n"
                + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO \n"
                + "where e.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "order by e.id_evento";

        rs = transacaoFranca.createEddyStatement().executeQuery(sql);

        int progresso = 0;
        while (rs.next()) {

            pbProgresso.setValue(++progresso);
            int idEvento = getChave("CONTABIL_EVENTO", "ID_EVENTO");
            int idRegPlano = getMimeRix(rs.getString("ID_PLANO"), true);

            if (!rs.getString("ID_PLANO").equals("0") && (idRegPlano == 0)) {
                addLog("Plano de conta não encontrado: " + rs.getString("ID_PLANO") + " Evento: " + rs.getString("TIPO_EVENTO"), true);
            }

            String sqlInsert = "insert into CONTABIL_EVENTO (\n"
                    + "ID_EVENTO, \n"
                    + "TIPO_EVENTO, \n"
                    + "NOME, \n"
                    + "ID_REGPLANO, \n"
                    + "ID_CREDITO, \n"
                    + "ID_OCORRENCIA, \n"
                    + "ID_FICHA, \n"
                    + "REQUER_CONTRATO_FORNECEDOR, \n"
                    + "REQUER_FICHA_EXTRA, \n"
                    + "REQUER_EMPENHO, \n"
                    + "REQUER_CONTA_CONTABIL, \n"
                    + "REQUER_RECEITA, \n"
                    + "REQUER_APLICACAO,\n"
                    + "TIPO_CONTA_CONTABIL, \n"
                    + "REQUER_CONVENIO, \n"
                    + "REQUER_FORNECEDOR, \n"
                    + "ID_REGDESPESA, \n"
                    + "ID_REGRECEITA, \n"
                    + "REQUER_MES, \n"
                    + "ID_EXERCICIO, \n"
                    + "REQUER_DOMICILIO, \n"
                    + "REQUER_REFERENCIA, \n"
                    + "REQUER_DESPESA, \n"
                    + "REQUER_CAD_CONTRATO,\n"
                    + "ATIVO) \n"
                    + "values (\n "
                    + "" + idEvento + "\n"
                    + ", " + Util.quotarStr(rs.getString("TIPO_EVENTO")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("NOME")) + "\n"
                    + ", " + (idRegPlano) + "\n"
                    + ", " + rs.getInt("ID_CREDITO") + "\n"
                    + ", " + rs.getInt("ID_OCORRENCIA") + "\n"
                    + ", " + rs.getInt("ID_FICHA") + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_CONTRATO_FORNECEDOR")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_FICHA_EXTRA")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_EMPENHO")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_CONTA_CONTABIL")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_RECEITA")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_APLICACAO")) + "\n"
                    + ", " + Util.quotarStr(rs.getInt("TIPO_CONTA_CONTABIL")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_CONVENIO")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_FORNECEDOR")) + "\n"
                    + ", " + Util.quotarStr(rs.getInt("ID_REGDESPESA")) + "\n"
                    + ", " + Util.quotarStr(rs.getInt("ID_REGRECEITA")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_MES")) + "\n"
                    + ", " + Global.exercicio + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_DOMICILIO")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_REFERENCIA")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_DESPESA")) + "\n"
                    + ", " + Util.quotarStr(rs.getString("REQUER_CAD_CONTRATO")) + "\n"
                    + ", " + Util.quotarStr("S") + ")";

            Statement ss = transacao.createEddyStatement();
            ss.executeUpdate(sqlInsert);

            sql = "select i.*, pc.ID_PLANO as CREDITO, pd.ID_PLANO as DEBITO \n"
                    + "from CONTABIL_EVENTO_ITEM i \n"
                    + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = i.ID_DEBITO \n"
                    + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = i.ID_CREDITO \n"
                    + "where i.ID_EVENTO = " + rs.getInt("ID_EVENTO") + "\n"
                    + "and i.TIPO_EVENTO = " + Util.quotarStr(rs.getString("TIPO_EVENTO")) + "\n"
                    + "order by i.ID_ITEM";

            // Items are read from FRANCA_MODELO, with no level filter on their accounts.
            ResultSet rs2 = transacaoFranca.createEddyStatement().executeQuery(sql);
            while (rs2.next()) {
                int idRegPlanoDeb = getMimeRix(rs2.getString("DEBITO"), true);
                int idRegPlanoCred = getMimeRix(rs2.getString("CREDITO"), true);

                if (!rs2.getString("DEBITO").equals("0") && (idRegPlanoDeb == 0)) {
                    addLog("Plano de conta não encontrado: " + rs2.getString("DEBITO") + " Evento item debito: " + rs.getString("TIPO_EVENTO"), true);
                }
                if (!rs2.getString("CREDITO").equals("0") && (idRegPlanoCred == 0)) {
                    addLog("Plano de conta não encontrado: " + rs2.getString("CREDITO") + " Evento item credito: " + rs.getString("TIPO_EVENTO"), true);
                }

                int idEventoItem = getChave("CONTABIL_EVENTO_ITEM", "ID_ITEM");
                String sqlInsertItem = "insert into CONTABIL_EVENTO_ITEM (ID_ITEM,ID_EVENTO,TIPO_EVENTO,ID_DEBITO,ID_CREDITO)values ("
                        + "" + idEventoItem + "\n"
                        + "," + idEvento + "\n"
                        + "," + Util.quotarStr(rs2.getString("TIPO_EVENTO")) + "\n"
                        + "," + idRegPlanoDeb + "\n"
                        + "," + idRegPlanoCred + ")";

                ss = transacao.createEddyStatement();
                ss.executeUpdate(sqlInsertItem);
            }
        }
        addLog("  ok", false);
    }

    //Atualiza os vinculos das fichas de despesa
    private void atualizarVinculoFichaDespesa() throws Exception {

        // Picks fichas of the current exercise and logged orgao whose despesa row belongs to
        // another exercise, and relinks each to the current level-4 despesa with the same
        // id_despesa; a code without % or _ makes LIKE match like equality. Fichas with no such
        // row keep their link.
        addLog("Atualizando vinculo fichas de despesas com despesas - Desdobramentos...", true);

        String sql = "select count(1) from contabil_ficha_despesa fd\n"
                + "inner join contabil_despesa d on fd.id_regdespesa = d.id_regdespesa \n"
                + "where fd.id_exercicio = " + Global.exercicio + " and fd.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " and d.id_exercicio <> " + Global.exercicio;

        ResultSet rsn = transacao.createEddyStatement().executeQuery(sql);

        rsn.next();

        int contador = rsn.getInt(1);
        rsn.getStatement().close();
        pbProgresso.setMaximum(contador);

        sql = "select fd.id_ficha, d.id_despesa  from contabil_ficha_despesa fd\n"
                + "inner join contabil_despesa d on fd.id_regdespesa = d.id_regdespesa \n"
                + "where fd.id_exercicio = " + Global.exercicio + " and fd.id_orgao = " + Util.quotarStr(Global.Orgao.id) + " and d.id_exercicio <> " + Global.exercicio;

        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        int progresso = 0;
        while (rs.next()) {
            String id_despesa = rs.getString("id_despesa");
            String id_ficha = rs.getString("id_ficha");

            String sql_regDespesa = "select id_regdespesa from contabil_despesa d\n"
                    + " where d.id_exercicio = " + Global.exercicio + " AND d.ID_DESPESA LIKE " + Util.quotarStr(id_despesa) + "  and nivel = 4 ";

            ResultSet reg = transacao.createEddyStatement().executeQuery(sql_regDespesa);
            pbProgresso.setValue(++progresso);
            if (reg.next()) {
                sql = "update contabil_ficha_despesa set id_regdespesa =  " + reg.getInt("id_regdespesa")
                        + " where id_exercicio =  " + Global.exercicio + " and id_orgao = " + Util.quotarStr(Global.Orgao.id) + " and id_ficha =  " + id_ficha;

                Statement ss = transacao.createEddyStatement();
                ss.executeUpdate(sql);
                addLog("  Ficha " + id_ficha + " atualizada ", true);
            }
        }

        addLog(" Fichas atualizadas com sucesso!", true);
    }

    /**
     * Looks up the previous-year receita mapped to a current id_regreceita through
     * contabil_receita_anterior. The loop keeps the last row when several match, both slots stay
     * null when none does or the query fails, and slot 0 is read as a string.
     */
    private Object[] procuraReceitaAnterior(int idRegReceita, int exercicio) {
        Object[] receitas = new Object[2];
        String sql = "select r.id_regreceita, r.id_receita from contabil_receita_anterior a\n"
                + "inner join contabil_receita r on r.id_receita = a.id_receita where  a.ID_REGRECEITA =  " + idRegReceita + "\n"
                + "and a.id_exercicio = " + exercicio + " and r.id_exercicio = " + (exercicio - 1);
        try {
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

            while (rs.next()) {
                receitas[0] = rs.getString(1);
                receitas[1] = rs.getString(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return receitas;
    }

    /**
     * Makes sure the plan of idExercicio has a level-6 account with ID_PLANO "0" by copying the
     * previous year's one; does nothing when it already exists or the previous year has none.
     * COMPETENCIA and ID_EXERCICIO are both set to idExercicio, NULL strings stay NULL, an
     * ID_PARENTE of 0 becomes NULL, and errors are printed, not thrown.
     */
    private void inserirContaZero(int idExercicio) {
        try {

            String sql = "SELECT *\n"
                    + "FROM CONTABIL_PLANO_CONTA p\n"
                    + "WHERE p.ID_PLANO = '0'\n"
                    + "AND p.ID_EXERCICIO = " + idExercicio + "\n"
                    + "AND p.NIVEL = '6'";

            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

            if (rs.next()) {
                //contem conta
                return;
            }

            sql = "SELECT *\n"
                    + "FROM CONTABIL_PLANO_CONTA p\n"
                    + "WHERE p.ID_PLANO = '0'\n"
                    + "AND p.ID_EXERCICIO = " + (idExercicio - 1) + "\n"
                    + "AND p.NIVEL = '6'";

            rs = transacao.createEddyStatement().executeQuery(sql);

            if (rs.next()) {
                sql = "insert into CONTABIL_PLANO_CONTA(\n"
                        + "    ID_PLANO,\n"
                        + "    ID_PARENTE,\n"
                        + "    NOME,\n"
                        + "    NIVEL,\n"
                        + "    SISTEMA,\n"
                        + "    DISCRIMINACAO,\n"
                        + "    TIPO_CONTA,\n"
                        + "    NATUREZA,\n"
                        + "    COMPETENCIA,\n"
                        + "    ID_EXERCICIO,\n"
                        + "    SUPERAVIT,\n"
                        + "    ESCRITURACAO,\n"
                        + "    VAR_NAT_SALDO,\n"
                        + "    TIPO_MOVIMENTACAO,\n"
                        + "    ENCERRAMENTO,\n"
                        + "    CONTA_CORRENTE\n"
                        + ") VALUES(\n\n"
                        + " " + Util.quotarStr("0") + ",\n"
                        + " " + (rs.getInt("ID_PARENTE") == 0 ? null : rs.getInt("ID_PARENTE")) + ",\n"
                        + " " + (rs.getString("NOME") == null ? null : Util.quotarStr(rs.getString("NOME"))) + ",\n"
                        + " " + (rs.getString("NIVEL") == null ? null : Util.quotarStr(rs.getString("NIVEL"))) + ",\n"
                        + " " + (rs.getString("SISTEMA") == null ? null : Util.quotarStr(rs.getString("SISTEMA"))) + ",\n"
                        + " " + (rs.getString("DISCRIMINACAO") == null ? null : Util.quotarStr(rs.getString("DISCRIMINACAO"))) + ",\n"
                        + " " + (rs.getString("TIPO_CONTA") == null ? null : Util.quotarStr(rs.getString("TIPO_CONTA"))) + ",\n"
                        + " " + (rs.getString("NATUREZA") == null ? null : Util.quotarStr(rs.getString("NATUREZA"))) + ",\n"
                        + " " + idExercicio + ",\n"
                        + " " + idExercicio + ",\n"
                        + " " + (rs.getString("SUPERAVIT") == null ? null : Util.quotarStr(rs.getString("SUPERAVIT"))) + ",\n"
                        + " " + (rs.getString("ESCRITURACAO") == null ? null : Util.quotarStr(rs.getString("ESCRITURACAO"))) + ",\n"
                        + " " + (rs.getString("VAR_NAT_SALDO") == null ? null : Util.quotarStr(rs.getString("VAR_NAT_SALDO"))) + ",\n"
                        + " " + (rs.getString("TIPO_MOVIMENTACAO") == null ? null : Util.quotarStr(rs.getString("TIPO_MOVIMENTACAO"))) + ",\n"
                        + " " + (rs.getString("ENCERRAMENTO") == null ? null : Util.quotarStr(rs.getString("ENCERRAMENTO"))) + ",\n"
                        + " " + (rs.getString("CONTA_CORRENTE") == null ? null : Util.quotarStr(rs.getString("CONTA_CORRENTE"))) + "\n"
                        + ")\n;";

                Statement st = transacao.createEddyStatement();
                st.executeUpdate(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btFechar;
    /**
     * Disabled by the worker's start and re-enabled in its finally block or by interrupt.
     */
    private javax.swing.JButton btnImportar;
    /**
     * Mirrors REALIZADO_ABERTURA; when ticked, a run goes on only if a catch-up option is ticked
     * too.
     */
    private javax.swing.JCheckBox chkAberturaRealizada;
    private javax.swing.JCheckBox chkAlteracaoCcDesdobramento;
    private javax.swing.JCheckBox chkAlteracaoCcDesdobramentoReceita;
    private javax.swing.JCheckBox chkAtualizarContaBancaria;
    private javax.swing.JCheckBox chkAtualizarContratacao;
    private javax.swing.JCheckBox chkAtualizarFicha;
    private javax.swing.JCheckBox chkAtualizarFichaExtra;
    private javax.swing.JCheckBox chkAtualizarFichaReceita;
    private javax.swing.JCheckBox chkAtualizarFichaVar;
    /**
     * Limits importarFichaVar to fichas with movements in contabil_variacao.
     */
    private javax.swing.JCheckBox chkAtualizarFichaVarMov;
    /**
     * Makes importarFichaVar number ID_FICHA from 1 in event order.
     */
    private javax.swing.JCheckBox chkAtualizarFichaVarRenum;
    /**
     * Hidden option that switches a run to the CRE-only path from the model database.
     */
    private javax.swing.JCheckBox chkAtualizarFichaVarRenum1;
    private javax.swing.JCheckBox chkDespesa;
    private javax.swing.JCheckBox chkDespesasNaoImportadas;
    private javax.swing.JCheckBox chkEvento;
    /**
     * Hidden; chooses which of the two model database hosts ConnectionModelo connects to.
     */
    private javax.swing.JCheckBox chkLocal;
    private javax.swing.JCheckBox chkParametroAnterior;
    private javax.swing.JCheckBox chkReceita;
    private javax.swing.JCheckBox chkReceitasNaoImportadas;
    private javax.swing.JCheckBox chkTodosEventos;
    private componente.EddyLinkLabel eddyLinkLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel lblLog;
    private javax.swing.JLabel lblTitulo;
    /**
     * Shown during a run; most steps set its maximum to their own row count and count up from 1.
     */
    private javax.swing.JProgressBar pbProgresso;
    /**
     * Cleared at the start of each run and appended to by addLog.
     */
    private javax.swing.JTextArea txtLog;
    private javax.swing.JCheckBox vinculoDespesa;
    // End of variables declaration//GEN-END:variables
}
