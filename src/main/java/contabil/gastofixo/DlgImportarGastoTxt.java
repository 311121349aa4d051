/*
 * Loads a text file of expenses, shows each parsed expense in a table with the empenhos chosen to
 * cover it, and then records sub-empenhos and liquidations for them in the database. Navegar
 * starts a background thread that reads the file and converts it into Despesa objects through
 * ConverterTxt over a read-only connection. exibirDespesas then fills the table and calls
 * EmpenhoValido for each row, which asks once for the empenho date (dt_str), splits the expense
 * across empenho balances and sets bloqueado when the split falls short. Importar opens a new
 * transaction, and importar repeats the split against live balances, inserting one 'SEO'
 * CONTABIL_EMPENHO row and one CONTABIL_LIQUIDACAO row per share before checking each ficha's
 * budget. The fields dt_str, bloqueado, despesas, listaEmpenho_ and r carry state from loading to
 * importing, so a file must be loaded before Importar has anything to work on.
 */
package contabil.gastofixo;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyLinkLabel;
import componente.EddyListModel;
import componente.Util;

import comum.DlgData;
import comum.Funcao;

import contabil.Global;
import contabil.empenho.DlgEmissaoSubOrcamentario;
import contabil.empenho.DlgEmissaoSubResto;
import contabil.folha.DlgImportarFolhaXml;
import contabil.liquidacao.DlgListaLiquidacao;

import eddydata.modelo.janela.DlgLista;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;

public class DlgImportarGastoTxt extends JDialog {

    /**
     * Model of tblPrincipal; its six columns are created by inicializarTabela and filled by index
     * in exibirDespesas.
     */
    private EddyTableModel mdlPrincipal;
    private Acesso acesso;
    /**
     * Set by exibirDespesas only when no row has a problem, and set to null otherwise; importar
     * iterates it and consultarFichasDespesa passes it on, and both buttons are enabled only in
     * the same case that sets it.
     */
    private List<Despesa> despesas;
    /**
     * One progress window shared by file loading and importing; closing it while the loader runs
     * cancels the load (see the constructor's listener).
     */
    private DlgProgresso progresso = new DlgProgresso(this, 0, 0);
    /**
     * Loader thread started by btnNavegarActionPerformed; it clears this field in its own finally
     * block, and the close listener clears it on cancel.
     */
    private Thread thread;
    /**
     * Empenho date as typed by the user, in the format DlgData.lerData returns; EmpenhoValido asks
     * for it when it is empty or in another month, and importar reuses it for balances and
     * inserts. It is not reset between files, so a second file in the same month reuses the first
     * date without asking.
     */
    private String dt_str = "";
    /**
     * Set by EmpenhoValido when some expense cannot be fully covered by empenho balances; reset at
     * each Navegar and checked when Importar is clicked.
     */
    private boolean bloqueado = false;
    /**
     * Row currently being filled by exibirDespesas; EmpenhoValido paints it red through this
     * field, so it must be assigned before EmpenhoValido is called.
     */
    private EddyTableModel.Row r;

    /**
     * Builds a non-modal dialog owned by Global.principal; the table model can only be read after
     * initComponents, because that method installs it.
     */
    public DlgImportarGastoTxt(Acesso acesso) {
        super(Global.principal, false);
        this.acesso = acesso;

        initComponents();
        lblInconsistencia.setVisible(false);
        mdlPrincipal = ((EddyTableModel) tblPrincipal.getModel());
        inicializarTabela();
        // Closing the progress window while a file is loading calls the loader's overridden
        // interrupt, which stops it and closes its connection; during an import thread is null, so
        // closing the window does nothing here.
        progresso.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                if (thread != null) {
                    thread.interrupt();
                    thread = null;
                    Util.mensagemInformacao("Leitura cancelada!");
                }
            }
        });
    }

    /**
     * Opens a JFileChooser, which by default selects files only, and puts the absolute path in
     * txtCaminho; cancelling clears the field, which makes btnNavegarActionPerformed return
     * without loading.
     */
    private void selecionarDiretorio() {
        JFileChooser arquivo = new JFileChooser();
        String cam;

        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
            cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);
        } else {
            txtCaminho.setText("");
        }
    }

    /**
     * Defines the columns in the order exibirDespesas writes them: 0 Linha, 1 Ficha, 2 Fornecedor,
     * 3 Sub-elemento, 4 Empenho No., 5 Valor.
     */
    private void inicializarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Linha");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Sub-elemento");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Empenho No.");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);

        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // Preferred widths, one per column in the same order; the loop indexes this array by the
        // table's column count, so a new column needs a new entry here.
        int[] t = new int[]{8, 20, 200, 100, 150, 40};

        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumn(tblPrincipal.getColumnName(i)).setPreferredWidth(t[i]);
        }
    }

    /**
     * Runs on the loader thread: one table row per Despesa, with column 4 produced by
     * EmpenhoValido, which may prompt for the date and may set bloqueado.
     */
    private void exibirDespesas(List<Despesa> despesas) {
        mdlPrincipal.clearRows(false);
        boolean possuiInconsistencias = false;
        progresso.getLabel().setText("Processando informações...");
        progresso.setMaxProgress(despesas.size());
        int p = 1;
        for (Despesa d : despesas) {
            // r is assigned the new row before EmpenhoValido runs, because EmpenhoValido colours r
            // when coverage is incomplete.
            r = null;
            progresso.setProgress(p++);
            r = mdlPrincipal.addRow();
            r.setCellData(0, d.getLinha());
            r.setCellData(1, d.getFicha());
            r.setCellData(2, d.getFornecedor());
            r.setCellData(3, d.getSubelemento());
            // EmpenhoValido returns the chosen empenho ids joined as "id, " with a trailing
            // separator.
            String empenhos = EmpenhoValido(d.getDespesaEmpenho(), d.getVl(), d.getLinha());
            // Drops the trailing ", " when the trimmed text is longer than three characters, e.g.
            // "5, 9, " becomes "5, 9" and "123, " becomes "123"; an empty result is left empty.
            if (empenhos.trim().length() > 3) {
                empenhos = empenhos.substring(0, empenhos.length() - 2);
            }
            r.setCellData(4, empenhos);
            // Shows the expense value in Brazilian number format.
            r.setCellData(5, Util.parseSqlToBrFloat(d.getVl()));
            if (d.isProblema()) {
                r.setRowForeground(Color.RED);
            }
            // Only Despesa.isProblema decides whether import is allowed here; an incomplete
            // empenho split sets bloqueado instead, which is checked when Importar is clicked.
            possuiInconsistencias |= d.isProblema();
        }
        // The table is refreshed once after all rows are added, then the progress window is
        // closed.
        mdlPrincipal.fireTableDataChanged();
        progresso.dispose();
        if (possuiInconsistencias) {
            Util.mensagemAlerta("Existe inconsistência(s) no arquivo! A opção de importar não será habilitada enquanto todas elas não forem resolvidas.");
            btnImportar.setEnabled(false);
            btnConsultarFichasDespesa.setEnabled(false);
            this.despesas = null;
        } else {
            btnImportar.setEnabled(true);
            btnConsultarFichasDespesa.setEnabled(true);
            this.despesas = despesas;
        }
    }

    /**
     * Next sub-empenho number under an empenho: the highest NUMERO of rows with that ID_EMPENHO in
     * the current órgão and exercício, plus one. Existing numbers 1, 2 and 3 give 4, and no rows
     * give 0 + 1 = 1. It is run on the import connection, so subs inserted earlier in the same
     * import are counted.
     */
    private int gerarNumeroSub(EddyConnection c, int id_empenho) throws SQLException {
        String sql = "select coalesce(max(NUMERO), 0) + 1 from CONTABIL_EMPENHO\n"
                + "where ID_EMPENHO = ? and ID_ORGAO = ? and ID_EXERCICIO = ?";

        PreparedStatement ps = c.prepareStatement(sql);
        ps.setInt(1, id_empenho);
        ps.setString(2, Global.Orgao.id);
        ps.setInt(3, Global.exercicio);
        ResultSet rs = ps.executeQuery();
        rs.next();

        try {
            return rs.getInt(1);
        } finally {
            // Closing the statement through the result set releases both after the value is read.
            rs.getStatement().close();
        }
    }

    /**
     * On SQL Server returns 0, and importar does not call it there because it reads the generated
     * key instead; otherwise it takes the next value of the Firebird generator GEN_ID_REGEMPENHO
     * on c.
     */
    private int gerarIdRegempenho(EddyConnection c) throws SQLException {
        return acesso.getSgbd().equals("sqlserver") ? 0 : Acesso.generatorFirebird(c, "GEN_ID_REGEMPENHO");
    }

    /**
     * -1 means the expense has no sub-element; returning null makes ps.setObject bind SQL NULL for
     * ID_SUBELEMENTO.
     */
    private Object getIdSubelemento(int id_subelemento) {
        return id_subelemento == -1 ? null : id_subelemento;
    }

    /**
     * Same pattern as gerarIdRegempenho with the GEN_LIQUIDACAO generator; importar binds the
     * result only when not on SQL Server.
     */
    private int gerarIdLiquidacao(EddyConnection c) throws SQLException {
        int id_liquidacao = acesso.getSgbd().equals("sqlserver") ? 0 : Acesso.generator(c, "GEN_LIQUIDACAO");

        return id_liquidacao;
    }

    /**
     * Shortage found for a ficha after importing: saldoNecessario holds budgeted minus used, so it
     * is negative, and importar flips its sign for display.
     */
    private class FichaSemSaldo {

        int ficha;
        double saldoNecessario;

        public FichaSemSaldo(int ficha, double saldoNecessario) {
            this.ficha = ficha;
            this.saldoNecessario = saldoNecessario;
        }
    }

    private class EmpenhoSemSaldo {

        int empenho;
        double saldoNecessario;

        public EmpenhoSemSaldo(int empenho, double saldoNecessario) {
            this.empenho = empenho;
            this.saldoNecessario = saldoNecessario;
        }
    }

    /**
     * Keeps asking until Funcao reports the supplier as authorized: each confirmation calls
     * alterarCadastroFornecedor and checks again, and declining shows a warning and returns false.
     */
    private boolean isFornecedorAutorizado(int id_fornecedor) {
        while (!Funcao.isFornecedorAutorizado(acesso, id_fornecedor, Global.Orgao.id)) {
            if (!Util.confirmado("O fornecedor  não foi autorizado! Deseja autorizá-lo agora?")) {
                Util.mensagemAlerta("O fornecedor deve estar autorizado antes de importar a folha!");
                return false;
            } else {
                Funcao.alterarCadastroFornecedor(acesso, id_fornecedor, Global.Orgao.id, Global.Competencia.getValue(), Global.Usuario.login);
            }
        }
        return true;
    }

    /**
     * Requires despesas to be non-null and dt_str to have been filled by EmpenhoValido during
     * display. It does not commit: it returns true for the caller to commit, and it rolls back and
     * returns false when a supplier stays unauthorized or a ficha ends without balance. On an
     * exception the progress window stays open for the caller to close.
     */
    boolean importar(EddyConnection c) throws SQLException {
        if (dt_str == null) {
            Util.mensagemAlerta("É necessário digitar uma data!");
            return false;
        }

        // The date must fall in Global.exercicio and in the current competence month; either
        // mismatch stops before anything is written.
        Date dt = Util.parseBrStrToDate(dt_str);
        if (Util.getAno(dt) != Global.exercicio) {
            Util.mensagemAlerta("Ano digitado diferente do exercício digitado!");
            return false;
        }

        if (Util.getMes(dt) != Global.Competencia.mes) {
            Util.mensagemAlerta("Mês digitado diferente do mês de trabalho!");
            return false;
        }

        // Latest date among this órgão's 'EMO' empenhos in the exercício; a later date only
        // produces a warning, and the import continues.
        String sql = "select max(DATA) from CONTABIL_EMPENHO where TIPO_DESPESA = 'EMO' and ID_EXERCICIO = "
                + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        if (rs.getDate(1) != null && rs.getDate(1).getTime() > dt.getTime()) {
            Util.mensagemAlerta("Há empenho com data superior à data digitada!");
        }

        progresso.setVisible(true);
        progresso.getLabel().setText("Importando despesas...");

        // Sub-empenho insert with 26 parameters, plus ID_REGEMPENHO as parameter 27 when not on
        // SQL Server; on SQL Server the database generates that key.
        String sql_empenho = "insert into CONTABIL_EMPENHO ( ID_EMPENHO, TIPO_DESPESA, "
                + "NUMERO, ID_EXERCICIO, ID_ORGAO, ID_MODALIDADE, ID_SUBELEMENTO, ID_FICHA, "
                + "ID_FORNECEDOR, HISTORICO, VALOR, ORIGEM, VENCIMENTO, DATA, VL_ORIGINAL, "
                + "COMP_CADASTRO, ID_APLICACAO, ID_ORIGEM, TIPO_EMPENHO, ID_COMPRA,DOCUMENTO, ID_LICITACAO, ID_PROCESSO, ID_CONTRATO, OPERADOR, IMPRESSO"
                + (acesso.isSqlServer() ? "" : " , ID_REGEMPENHO")
                + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?"
                + (acesso.isSqlServer() ? "" : ", ?") + ")";

        // Liquidation insert with 10 parameters, plus ID_LIQUIDACAO as parameter 11 when not on
        // SQL Server.
        String sql_liquidacao = "insert into CONTABIL_LIQUIDACAO ( ID_REGEMPENHO, ANULACAO, DATA, "
                + "DOCUMENTO, HISTORICO, VALOR, VENCIMENTO, IMPRESSO, ID_APLICACAO13, OPERADOR" + (acesso.isSqlServer() ? "" : " , ID_LIQUIDACAO")
                + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?" + (acesso.isSqlServer() ? "" : ", ?") + ")";

        // One origin id tagged "GASTOTXT" is created per import and stored as ID_ORIGEM on every
        // sub-empenho written in this run.
        int idOrigem = DlgImportarFolhaXml.gerarIdOrigem(c, "GASTOTXT");
        int p = 1;
        progresso.setMaxProgress(despesas.size());
        // TreeMap keyed by ficha, so the shortage list is shown in ascending ficha order with one
        // entry per ficha.
        Map<Integer, FichaSemSaldo> fichasSemSaldo = new TreeMap<Integer, FichaSemSaldo>();
        Map<Integer, EmpenhoSemSaldo> empenhoSemSaldo = new TreeMap<Integer, EmpenhoSemSaldo>();
        for (Despesa d : despesas) {
            progresso.setProgress(p++);
            // Rows with problems cannot be here, because despesas is null when any exists;
            // expenses not flagged as empenho are skipped as well.
            if (d.isProblema() || !d.isEmpenho()) { // Já foi verificado antes
                continue;
            }
            // Verificando autorização do credor.
            if (!isFornecedorAutorizado(d.getId_fornecedor())) {
                c.rollback();
                return false;
            }

            // Every sub-empenho and liquidation of this import gets the typed date; vencimento
            // stays null when the expense has none.
            java.sql.Date data = new java.sql.Date(dt.getTime());
            java.sql.Date vencimento = d.getVencimento() == null ? null : new java.sql.Date(d.getVencimento().getTime());
            Object id_subelemento = getIdSubelemento(d.getId_subelemento());
            String documento = d.getDespesa_documento();
            double vlDespesa = d.getVl();
            // Part of the current expense already covered by earlier empenhos in its list.
            double vlAtual = 0.0;
            for (DespesaEmpenho listaEmpenho : d.getDespesaEmpenho()) {
                // The balance is computed at dt_str as empenhado minus sub-empenhos minus
                // liquidado. It is read again for every empenho on c, so shares written earlier in
                // this import are counted although they are not committed yet.
                if (isEmpenhoComSaldo(c, listaEmpenho.getId_regempenho(), dt_str)) {
                    // Worked split for an expense of 1000: empenho A with balance 600 takes 600
                    // (600 <= 1000 - 0); B with balance 700 takes min(700, 400) = 400 and vlAtual
                    // reaches 1000; any later empenho is skipped by the vlAtual < vlDespesa test.
                    double saldoEmpenho = getSaldoEmpenho(c, listaEmpenho.getId_regempenho(), dt_str);
                    if (vlAtual < vlDespesa) {
                        //Seguindo dados desse empenho
                        int idRegempenho = -1;
                        c.createEddyStatement();
                        // RETURN_GENERATED_KEYS lets the SQL Server branch read the new
                        // ID_REGEMPENHO after the insert.
                        PreparedStatement ps = c.prepareStatement(sql_empenho, Statement.RETURN_GENERATED_KEYS);
                        ps.setInt(1, listaEmpenho.getId_empenho());
                        ps.setString(2, "SEO");
                        // The sub number is computed right before each insert, so two shares taken
                        // from the same empenho get consecutive numbers.
                        ps.setInt(3, gerarNumeroSub(c, listaEmpenho.getId_empenho()));
                        ps.setInt(4, Global.exercicio);
                        ps.setString(5, Global.Orgao.id);
                        ps.setInt(6, listaEmpenho.getModalidade());
                        ps.setObject(7, id_subelemento);
                        ps.setInt(8, d.getId_ficha());
                        ps.setInt(9, d.getId_fornecedor());
                        String historico_empenho = d.getHistorico();
                        ps.setString(10, historico_empenho);
                        // The share is the smaller of the empenho balance and what is still
                        // uncovered (vlDespesa - vlAtual).
                        if (saldoEmpenho <= vlDespesa - vlAtual) {
                            ps.setDouble(11, saldoEmpenho);
                        } else {
                            ps.setDouble(11, vlDespesa - vlAtual);
                        }

                        ps.setString(12, "GASTOTXT");
                        ps.setDate(13, vencimento);
                        ps.setDate(14, data);
                        // VL_ORIGINAL gets the whole expense value, not this empenho's share.
                        ps.setDouble(15, d.getVl());
                        ps.setInt(16, Global.Competencia.getValue());

                        // Procurando APLICAÇÃO
                        int id_aplicacao = Funcao.getIdPlanoConta(c, "213110102", Global.exercicio);
                        ps.setInt(17, id_aplicacao);
                        ps.setInt(18, idOrigem);
                        ps.setString(19, "E");
                        ps.setInt(20, listaEmpenho.getId_compra());
                        ps.setString(21, documento);
                        ps.setString(22, listaEmpenho.getLicitacao() == null ? "null" : listaEmpenho.getLicitacao());
                        ps.setString(23, d.getProcesso() == null ? "null" : d.getProcesso());
                        // A missing or empty contract is stored as SQL NULL.
                        if (listaEmpenho.getContrato() == null || listaEmpenho.getContrato().equals("")) {
                            ps.setNull(24, Types.NULL);
                        } else {
                            ps.setString(24, listaEmpenho.getContrato());
                        }
                        ps.setString(25, Global.Usuario.login);
                        ps.setString(26, "N");
                        // Outside SQL Server the id is taken from the generator and bound before
                        // the insert; on SQL Server it is read from the generated keys afterwards,
                        // and either way idRegempenho links the liquidation below.
                        if (!acesso.isSqlServer()) {
                            ps.setInt(27, idRegempenho = gerarIdRegempenho(c));
                            ps.executeUpdate();
                        } else {
                            ps.executeUpdate();
                            ResultSet rs1 = ps.getGeneratedKeys();
                            rs1.next();
                            idRegempenho = rs1.getInt(1);
                        }
                        ps.close();

                        // Registrando
                        ps = c.prepareStatement(sql_liquidacao);
                        ps.setInt(1, idRegempenho);
                        ps.setString(2, "N");
                        ps.setDate(3, data);
                        ps.setString(4, documento);
                        String historico = d.getHistorico();
                        ps.setString(5, historico);
                        // The same min(balance, remaining) rule as the sub value, so the
                        // liquidation equals the sub; vlAtual is advanced only here, so this must
                        // stay after the sub insert.
                        if (saldoEmpenho <= vlDespesa - vlAtual) {
                            ps.setDouble(6, saldoEmpenho);
                            vlAtual += saldoEmpenho;
                        } else {
                            ps.setDouble(6, vlDespesa - vlAtual);
                            // Adding the remaining amount makes vlAtual exactly vlDespesa, which
                            // ends the loop over this expense's empenhos.
                            vlAtual += vlDespesa - vlAtual;
                        }
                        ps.setDate(7, vencimento);
                        ps.setString(8, "N");
                        ps.setInt(9, id_aplicacao);
                        ps.setString(10, Global.Usuario.login);
                        if (!acesso.isSqlServer()) {
                            ps.setInt(11, gerarIdLiquidacao(c));
                        }
                        ps.executeUpdate();
                        ps.close();

                        // Verificando saldo da ficha após importar a despesa,
                        // com o orçado calculado na data digitada.
                        double[] vlOrcada = Funcao.getOrcadaDespesaContabil(c, Global.Orgao.id, Global.exercicio,
                                d.getId_ficha(), Util.parseSqlDate(dt_str, Global.gAcesso.getSgbd()));
                        // Adding 0.005 before truncating to two decimals ignores tiny negative
                        // leftovers: -0.004 becomes 0.001 and truncates to 0.00, which is not
                        // flagged, while -5.00 becomes -4.995 and stays negative.
                        if (Util.truncarValor(vlOrcada[0] - vlOrcada[1] + 0.005, 2) < 0) {
                            // Ficha sem saldo suficiente:

                            FichaSemSaldo f = fichasSemSaldo.get(d.getId_ficha());
                            if (f == null) {
                                f = new FichaSemSaldo(d.getId_ficha(), vlOrcada[0] - vlOrcada[1]);
                                fichasSemSaldo.put(d.getId_ficha(), f);
                            } else {
                                f.saldoNecessario = (vlOrcada[0] - vlOrcada[1]);
                            }
                        }
                    }
                }
            }
        }

        progresso.dispose();
        // Any ficha left without balance undoes the whole import: the list is shown, the
        // transaction is rolled back and false is returned.
        if (!fichasSemSaldo.isEmpty()) {
            EddyListModel mdl = new EddyListModel();
            for (FichaSemSaldo f : fichasSemSaldo.values()) {
                // The sign is flipped to show the missing amount as positive, e.g. a balance of
                // -150.5 is listed as 150,50.
                mdl.addElement("Ficha " + f.ficha + " - Saldo necessário: " + Util.parseSqlToBrFloat(f.saldoNecessario * -1));
            }
            DlgLista dlg = new DlgLista(Global.principal, true, mdl, null, "Fichas sem saldo");
            dlg.setVisible(true);
            c.rollback();
            return false;
        }
        return true;
    }

    /**
     * When data is a valid date, the empenhado value is computed up to that date; otherwise Funcao
     * computes it with no date.
     */
    private double getVlEmpenhada(EddyConnection c, int id_regempenho, String data) {
        if (Util.isDate(data, Global.gAcesso.getSgbd())) {//Caso seja data passa como parametro.
            return Funcao.getSaldoEmpenhado(c, id_regempenho, Util.parseBrStrToDate(data), Global.gAcesso.getSgbd());
        }
        return Funcao.getSaldoEmpenhado(c, id_regempenho);
    }

    private double getVlSubEmpenho(EddyConnection c, int id_regempenho) {
        return Funcao.getSaldoSubempenhos(c, id_regempenho);
    }

    private double getVlEmpLiquidado(EddyConnection c, int id_regempenho) {
        return Funcao.getSaldoLiquidado(c, id_regempenho);
    }

    /**
     * true only when empenhado minus sub-empenhos minus liquidado is strictly positive, e.g. 1000
     * - 300 - 200 = 500 passes, while exactly 0 does not.
     */
    private boolean isEmpenhoComSaldo(EddyConnection c, int id_regempenho, String data) {
        double vlEmpenhada = getVlEmpenhada(c, id_regempenho, data);
        double vlSubEmpenho = getVlSubEmpenho(c, id_regempenho);
        double vlLiquidado = getVlEmpLiquidado(c, id_regempenho);
        double saldo = vlEmpenhada - vlSubEmpenho - vlLiquidado;
        return saldo > 0;
    }

    /*
     @Param: id_regempenho = id empenho
     @Return: Empenhada - SubEmpenho - Liquidado
     */
    private double getSaldoEmpenho(EddyConnection c, int id_regempenho, String data) {
        // Only the empenhado part is limited by the date; sub-empenhos and liquidado are read
        // without it.
        double vlEmpenhada = getVlEmpenhada(c, id_regempenho, data);
        double vlSubEmpenho = getVlSubEmpenho(c, id_regempenho);
        double vlLiquidado = getVlEmpLiquidado(c, id_regempenho);
        double saldo = vlEmpenhada - vlSubEmpenho - vlLiquidado;
        return saldo;
    }

    /**
     * Opens the ficha query dialog on the expenses loaded by the last clean file.
     */
    private void consultarFichasDespesa() {
        DlgGastoTxtConsultarFichasDespesa dlg = new DlgGastoTxtConsultarFichasDespesa(this, acesso, despesas);
        dlg.setVisible(true);
    }

    /**
     * Creates the widgets, wires their listeners and lays them out; it also installs the
     * EddyTableModel that the constructor then reads.
     */
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        jLabel1 = new JLabel();
        txtCaminho = new JTextField();
        btnNavegar = new JButton();
        lblInconsistencia = new JLabel();
        btnImportar = new JButton();
        btnConsultarFichasDespesa = new JButton();
        labImprimir = new EddyLinkLabel();
        labListagem1 = new EddyLinkLabel();
        labCotacao = new EddyLinkLabel();
        labListagem = new EddyLinkLabel();

        // Closing the dialog disposes it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importação da folha de pagamento (TXT)");

        tblPrincipal.setModel(new EddyTableModel());
        jScrollPane1.setViewportView(tblPrincipal);

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Caminho a importar:");

        // The path can only be set through the file chooser.
        txtCaminho.setEditable(false);
        txtCaminho.setFont(new Font("Dialog", 0, 11));

        btnNavegar.setBackground(new Color(204, 204, 204));
        btnNavegar.setFont(new Font("Dialog", 0, 12));
        btnNavegar.setText("Navegar");
        btnNavegar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnNavegarActionPerformed(evt);
            }
        });

        lblInconsistencia.setFont(new Font("Dialog", 0, 11));
        lblInconsistencia.setForeground(new Color(255, 0, 0));
        lblInconsistencia.setIcon(new ImageIcon(getClass().getResource("/img/leg_1.png")));
        lblInconsistencia.setText("Inconsistências");

        btnImportar.setBackground(new Color(204, 204, 204));
        btnImportar.setFont(new Font("Dialog", 0, 12));
        btnImportar.setText("Importar");
        // Import and ficha query start disabled; exibirDespesas enables them once a file loads
        // without inconsistencies.
        btnImportar.setEnabled(false);
        btnImportar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnImportarActionPerformed(evt);
            }
        });

        btnConsultarFichasDespesa.setBackground(new Color(204, 204, 204));
        btnConsultarFichasDespesa.setFont(new Font("Dialog", 0, 12));
        btnConsultarFichasDespesa.setText("Consultar fichas de despesa");
        btnConsultarFichasDespesa.setEnabled(false);
        btnConsultarFichasDespesa.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnConsultarFichasDespesaActionPerformed(evt);
            }
        });

        labImprimir.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        labImprimir.setText("Imprimir sub-empenho");
        labImprimir.setFont(new Font("Dialog", 0, 9));
        labImprimir.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                labImprimirMouseClicked(evt);
            }
        });

        labListagem1.setIcon(new ImageIcon(getClass().getResource("/img/listagem_16.png")));
        labListagem1.setText("Listagem sub-empenho");
        labListagem1.setFont(new Font("Dialog", 0, 9));
        labListagem1.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                labListagem1MouseClicked(evt);
            }
        });

        labCotacao.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png")));
        labCotacao.setText("Atualizar como impresso");
        labCotacao.setFont(new Font("Dialog", 0, 9));
        labCotacao.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                labCotacaoMouseClicked(evt);
            }
        });

        labListagem.setIcon(new ImageIcon(getClass().getResource("/img/listagem_16.png")));
        labListagem.setText("Listagem de liquidação");
        labListagem.setFont(new Font("Dialog", 0, 9));
        labListagem.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                labListagemMouseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Table across the top; below it the path with the Navegar, query and Importar buttons;
        // the four link labels are right-aligned on the last row.
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 741, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(jLabel1)
                                                        .addComponent(txtCaminho, GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE))
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(btnNavegar)
                                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                                .addComponent(btnConsultarFichasDespesa)
                                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                                .addComponent(btnImportar))
                                                        .addComponent(lblInconsistencia)))
                                        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                                .addGap(0, 0, Short.MAX_VALUE)
                                                .addComponent(labListagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(labListagem1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(labImprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(labCotacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 392, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jLabel1)
                                        .addComponent(lblInconsistencia))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btnImportar)
                                        .addComponent(btnConsultarFichasDespesa)
                                        .addComponent(btnNavegar))
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(Alignment.CENTER, false)
                                        .addComponent(labListagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(labListagem1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(labImprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(labCotacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    private void btnImportarActionPerformed(ActionEvent evt) {
        // An expense not fully covered by empenhos (set by EmpenhoValido) blocks the import until
        // a new file is loaded.
        if (bloqueado) {
            Util.mensagemAlerta("Verifique os saldos dos empenhos e importe novamente");
            return;
        }
        // A fresh transaction, separate from the read-only one used while loading, so all inserts
        // of this import are committed or rolled back together.
        EddyConnection c = acesso.novaTransacao();
        try {
            // The import is committed only when importar returns true; otherwise, or on an
            // exception, all of it is rolled back. On an exception the progress window also has to
            // be closed here, because importar leaves it open.
            if (importar(c)) {
                c.commit();
                Util.mensagemInformacao("Arquivo importado com sucesso!");
            } else {
                c.rollback();
            }
        } catch (Exception ex) {
            try {
                c.rollback();
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }
            progresso.dispose();
            Util.erro("Falha ao importar folha!", ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * listaEmpenho_ and bloqueado are reset before choosing so each file starts with no
     * reservations and unblocked; dt_str is kept.
     */
    private void btnNavegarActionPerformed(ActionEvent evt) {
        listaEmpenho_ = new ArrayList<>();
        bloqueado = false;
        selecionarDiretorio();
        final File f = new File(txtCaminho.getText());

        // An empty path means the chooser was cancelled; a path that is not a regular file, such
        // as a folder, is ignored without a message.
        if (txtCaminho.getText().trim().isEmpty()) {
            return;
        } else if (f.isFile()) {
            progresso.setVisible(true);
            progresso.getLabel().setText("Carregando arquivo...");
            progresso.setIndeterminado(true);

            // Loading runs off the event thread; the progress bar is indeterminate while the file
            // is read and converted.
            thread = new Thread() {

                private EddyConnection c;

                @Override
                public void interrupt() {
                    // Stops this loader at once and closes its connection; it is called from the
                    // progress window's close listener.
                    thread.stop();
                    try {
                        if (c != null) {
                            c.close();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void run() {
                    try {
                        List<String> linhas = new LinkedList<>();
                        // The whole file is read into memory before any connection is opened.
                        Util.lerTxt(f.getPath(), linhas);
                        c = acesso.novaTransacao();
                        try {
                            // Conversion only reads from the database, so the connection is marked
                            // read-only and closed in the inner finally block.
                            c.setReadOnly(true);
                            List<Despesa> despesas = ConverterTxt.converter(c, linhas);
                            progresso.setIndeterminado(false);
                            // exibirDespesas, and any date prompt from EmpenhoValido, runs on this
                            // loader thread.
                            exibirDespesas(despesas);
                        } finally {
                            c.close();
                        }
                    } catch (Exception ex) {
                        // Any failure ends the thread with an unchecked exception wrapping the
                        // cause.
                        throw new RuntimeException(ex);
                    } finally {
                        // Clearing thread means closing the progress window later reports no
                        // cancellation.
                        thread = null;
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Any exception from opening the query dialog is reduced to a generic message about the file.
     */
    private void btnConsultarFichasDespesaActionPerformed(ActionEvent evt) {
        try {
            consultarFichasDespesa();
        } catch (Exception ex) {
            Util.mensagemErro("Há algum problema com o arquivo indicado. Inicie a importação para detalhes.");
        }
    }

    /**
     * Confirming opens DlgEmissaoSubOrcamentario with argument 1; declining opens
     * DlgEmissaoSubResto with argument 1.
     */
    private void labImprimirMouseClicked(MouseEvent evt) {
        if (Util.confirmado("Imprimir liquidações orçamentarias?")) {
            DlgEmissaoSubOrcamentario dlg = new DlgEmissaoSubOrcamentario(acesso, 1);
            dlg.setVisible(true);
        } else {
            DlgEmissaoSubResto dlg = new DlgEmissaoSubResto(acesso, 1);
            dlg.setVisible(true);
        }
    }

    /**
     * Confirming opens DlgEmissaoSubOrcamentario with argument 2; declining opens
     * DlgEmissaoSubResto with argument 1.
     */
    private void labListagem1MouseClicked(MouseEvent evt) {
        if (Util.confirmado("Imprimir Empenhos orçamentarios?")) {
            DlgEmissaoSubOrcamentario dlg = new DlgEmissaoSubOrcamentario(acesso, 2);
            dlg.setVisible(true);
        } else {
            DlgEmissaoSubResto dlg = new DlgEmissaoSubResto(acesso, 1);
            dlg.setVisible(true);
        }
    }

    /**
     * Marks as printed every liquidation and every 'SEO' or 'SER' sub-empenho with IMPRESSO 'N'
     * whose OPERADOR is the current login; liquidations are matched by operator only, while
     * sub-empenhos are also limited to the current órgão.
     */
    private void labCotacaoMouseClicked(MouseEvent evt) {
        String[] opcoes = new String[]{"Sim", "Não"};
        // Option index 0 is "Sim", so only that choice runs the updates.
        if (JOptionPane.showOptionDialog(this, "Considerar liquidações e sub-empenhos como impressso ?", "Confirmação",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == 0) {
            String sql = "UPDATE CONTABIL_LIQUIDACAO SET IMPRESSO = 'S' WHERE OPERADOR = " + Util.quotarStr(Global.Usuario.login)
                    + " AND IMPRESSO = 'N' ";
            // A failed update throws a RuntimeException carrying Acesso's last message, and the
            // sub-empenho update is then not attempted.
            if (!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException("Falha ao atualizar liquidacao. " + acesso.getUltimaMensagem());
            }

            sql = "UPDATE CONTABIL_EMPENHO SET IMPRESSO = 'S' WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND TIPO_DESPESA in ('SEO', 'SER') "
                    + " AND OPERADOR = " + Util.quotarStr(Global.Usuario.login)
                    + " AND IMPRESSO = 'N'";
            if (!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException("Falha ao atualizar item sub-empenho. " + acesso.getUltimaMensagem());
            }
        }
    }

    /**
     * Confirming opens DlgListaLiquidacao with argument 1 and calls setNaoGerarGPS(true);
     * declining opens DlgEmissaoSubResto with argument 2.
     */
    private void labListagemMouseClicked(MouseEvent evt) {
        if (Util.confirmado("Imprimir liquidações orçamentarias?")) {
            DlgListaLiquidacao dlg = new DlgListaLiquidacao(acesso, 1);
            dlg.setVisible(true);
            dlg.setNaoGerarGPS(true);
        } else {
            DlgEmissaoSubResto dlg = new DlgEmissaoSubResto(acesso, 2);
            dlg.setVisible(true);
        }

    }

    /**
     * Asks for dt_str until it is non-empty and in the competence month, then splits vlDespesa
     * across the listed empenhos like importar does, using committed balances read through
     * acesso.getEddyConexao(). listaEmpenho_ carries the amounts reserved by earlier lines of the
     * same file. Returns the chosen empenho ids, each followed by ", ".
     */
    private String EmpenhoValido(ArrayList<DespesaEmpenho> lista, double vlDespesa, int linha) {
        while (dt_str.isEmpty() || Util.getMes(dt_str, Global.gAcesso.getSgbd()) != Global.Competencia.mes) {
            // The month warning is shown only after a wrong date was entered, not before the first
            // prompt.
            if (!dt_str.isEmpty() && Util.getMes(dt_str, Global.gAcesso.getSgbd()) != Global.Competencia.mes) {
                Util.mensagemAlerta("O mês deve ser " + Global.Competencia.mes);
            }
            dt_str = DlgData.lerData(this, "Digite uma data para os empenhos", Global.exercicio, Global.gAcesso.getSgbd());
        }

        String result = "";
        double vlAtual = 0.0;
        for (DespesaEmpenho despesaEmpenho : lista) {
            // This balance ignores earlier lines of the file, since nothing is written yet;
            // hasListSaldo subtracts what those lines reserved.
            double saldoEmpenho = getSaldoEmpenho(acesso.getEddyConexao(), despesaEmpenho.getId_regempenho(), dt_str);
            // An empenho is used only if it has a positive balance, the expense is not yet
            // covered, and the balance left after earlier reservations allows it.
            if (saldoEmpenho > 0 && vlAtual < vlDespesa && hasListSaldo(despesaEmpenho.getId_empenho(), saldoEmpenho, vlDespesa)) {
                result += despesaEmpenho.getId_empenho() + ", ";
                // Records the whole expense value against the empenho, not just the share taken
                // here, so hasListSaldo reserves the full vlDespesa for later lines.
                listaEmpenho_.add(new EmpenhoLista(despesaEmpenho.getId_empenho(), vlDespesa));
                if (saldoEmpenho <= vlDespesa - vlAtual) {
                    vlAtual += saldoEmpenho;
                } else {
                    vlAtual += vlDespesa - vlAtual;
                }
            }
        }

        // The values are compared to the cent. Coverage only counts as complete when the sum of the
        // shares equals vlDespesa to the cent.
        if (Math.round(vlAtual * 100) != Math.round(vlDespesa * 100)) {
            // E.g. an expense of 1000 covered only up to 600 gives 60000 against 100000 cents: the
            // line number is printed to standard output, the row is painted red and import is
            // blocked through bloqueado.
            System.out.println("Não foi possível encontrar empenhos suficientes para completar o valor da despesa. (Linha " + linha + ")");
            bloqueado = true;
            r.setRowForeground(Color.RED);
        }

        return result;
    }

    /**
     * Sums what earlier lines reserved on this empenho in listaEmpenho_. It is true when nothing
     * was reserved, or when the balance left is strictly greater than vlDespesa, e.g. balance 1000
     * with 300 reserved allows an expense of 500 (700 > 500) but not one of 700.
     */
    private boolean hasListSaldo(int idEmpenho, double saldoEmpenho, double vlDespesa) {
        double sumEmpenho = 0;
        for (EmpenhoLista objEmpList : listaEmpenho_) {
            if (objEmpList.getIdEmpenho() == idEmpenho) {

                sumEmpenho += objEmpList.getValor();
            }
        }
        return saldoEmpenho - sumEmpenho > vlDespesa || sumEmpenho == 0;
    }

    /**
     * Reservations made by EmpenhoValido while a file is displayed; a new list is created at each
     * Navegar, so reservations never carry over between files.
     */
    private ArrayList<EmpenhoLista> listaEmpenho_;
    private JButton btnConsultarFichasDespesa;
    private JButton btnImportar;
    private JButton btnNavegar;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private EddyLinkLabel labCotacao;
    private EddyLinkLabel labImprimir;
    private EddyLinkLabel labListagem;
    private EddyLinkLabel labListagem1;
    private JLabel lblInconsistencia;
    private JTable tblPrincipal;
    private JTextField txtCaminho;

    /**
     * One reservation: an empenho id and the expense value held against it, summed per id by
     * hasListSaldo.
     */
    private class EmpenhoLista {

        private int idEmpenho;
        private double valor;

        public EmpenhoLista(int idEmpenho, double valor) {
            this.idEmpenho = idEmpenho;
            this.valor = valor;
        }

        public int getIdEmpenho() {
            return idEmpenho;
        }

        public void setIdEmpenho(int idEmpenho) {
            this.idEmpenho = idEmpenho;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }
    }
}
