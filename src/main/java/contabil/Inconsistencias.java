/*
 * Shows accounting inconsistencies between revenue entries and bank movements, and rebuilds the
 * selected ones inside one database transaction that is opened when the panel is built.
 * "Verificar" runs a four-part union query that finds entries with no bank movement, with more
 * than one, or with a movement whose value does not match, plus revenue bank movements with no
 * entry, and lists each finding as a grid row with a checkbox. "Corrigir seleção" takes the
 * checked rows and routes each one by the first letter of its type code, collecting any failures
 * into one alert. Every query and correction runs on the shared `transacao`, and nothing is
 * committed until "Fechar" asks the user and they confirm.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.HotkeyPanel;
import componente.Util;

import comum.Contabilizacao;

import contabil.consolidacao.DlgImportarSyriria;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class Inconsistencias extends HotkeyPanel
{
    /**
     * Grid model with six columns. Column 0 holds the Boolean selection, and column 2 holds an
     * `Identificacao` that carries the id and type code needed for the correction.
     */
    private EddyTableModel tabela;
    /**
     * Private transaction for this panel, shared by the check query and every correction. It is
     * committed only from `btnFecharActionPerformed` and closed by `finalizarTransacao`.
     */
    private EddyConnection transacao;
    private Callback callback;

    public static void main(String[] args)
    {
    }

    /**
     * Pairs a numeric id with a type code. For revenue rows the id is the entry's ID_LANCTO; for
     * type "RMP" it is the bank movement's ID_REGBANCO, which `corrigirReceita` relies on.
     */
    private class Identificacao
    {
        private int idLancto;
        private String tipoLancto;

        public int getIdLancto()
        {
            return this.idLancto;
        }

        public void setIdLancto(int idLancto)
        {
            this.idLancto = idLancto;
        }

        public String getTipoLancto()
        {
            return this.tipoLancto;
        }

        public void setTipoLancto(String tipoLancto)
        {
            this.tipoLancto = tipoLancto;
        }

        @Override
        public String toString()
        {
            // Renders only the id, so the "Identificação" column shows a plain number such as 42
            // while the type code stays inside the object.
            return idLancto + "";
        }
    }

    /**
     * Set to true as soon as `corrigirSelecao` runs, even if nothing was selected or every row
     * failed; "Fechar" uses it to decide whether to offer a commit.
     */
    private boolean corrigido = false;
    private Acesso acesso;

    public Inconsistencias(Acesso acesso, Callback callback)
    {
        this.callback = callback;
        this.acesso = acesso;
        // The transaction is opened before the components exist, so it is ready for the first
        // "Verificar".
        this.transacao = acesso.novaTransacao();

        // Must run before `iniciarTabela`, which sets its model on the `tblPrincipal` created
        // here.
        initComponents();
        iniciarTabela();
    }

    /**
     * Builds the six columns in a fixed order; `preencherTabela` and `getSelecao` address cells by
     * these positions (0 selection, 1 entry type, 2 identification, 3 inconsistency, 4 date, 5
     * value).
     */
    private void iniciarTabela()
    {
        this.tabela = new EddyTableModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Seleção");
        c.setAlign(SwingConstants.LEFT);
        this.tabela.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Tipo de lançamento");
        c.setAlign(SwingConstants.LEFT);
        this.tabela.addColumn(c);
        this.tblPrincipal.setModel(this.tabela);

        c = new EddyTableModel.Column();
        c.setColumn("Identificação");
        c.setAlign(SwingConstants.RIGHT);
        this.tabela.addColumn(c);
        this.tblPrincipal.setModel(this.tabela);

        c = new EddyTableModel.Column();
        c.setColumn("Tipo de inconsistência");
        c.setAlign(SwingConstants.LEFT);
        this.tabela.addColumn(c);
        this.tblPrincipal.setModel(this.tabela);

        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.CENTER);
        this.tabela.addColumn(c);
        this.tblPrincipal.setModel(this.tabela);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        this.tabela.addColumn(c);
        this.tblPrincipal.setModel(this.tabela);

        // Widths are indexed by column position, so this array needs one entry per column; a
        // seventh column without a width would make the loop below fail with an index error.
        int[] tamanhoColunas = new int[]{80, 150, 100, 200, 100, 120};

        for(int i = 0; i < this.tblPrincipal.getColumnModel().getColumnCount(); i++)
        {
            //definindo o renderizador de cada coluna
            if(i == 0) //se for primeira
            {
                // Column 0 gets JTable's Boolean renderer so it draws as a checkbox; the Boolean
                // editor set after the loop makes it clickable.
                this.tblPrincipal.getColumnModel().getColumn(0).setCellRenderer(this.tblPrincipal.getDefaultRenderer(Boolean.class));
            }
            else
            {
                this.tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            }

            this.tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        this.tblPrincipal.getColumnModel().getColumn(0).setCellEditor(this.tblPrincipal.getDefaultEditor(Boolean.class));
    }

    /**
     * Clears the grid, shows a progress dialog and runs the union query; each result row becomes a
     * grid row with its box unchecked. Any failure is rethrown unchecked, because the caller is a
     * Swing action listener. The statement is closed and the dialog disposed in the finally block.
     */
    private void preencherTabela()
    {
        this.tabela.clearRows();

        EddyStatement stmt = null;

        DlgProgresso progresso = new DlgProgresso((Frame)getTopLevelAncestor());
        progresso.getLabel().setText("Verificando...");
        progresso.setVisible(true);
        progresso.setMaxProgress(2);
        progresso.setProgress(1);

        try
        {
            stmt = this.transacao.createEddyStatement();

            // Turns the four revenue type codes into readable labels; a code not listed here gives
            // null in the "Tipo de lançamento" column.
            String sql_tipo_receita = "case LR.TIPO when 'REE' then 'Receita extra' when 'REA' then 'Anulação de receita extra' when 'ROA' then 'Anulação de receita orçamentária' when 'REO' then 'Receita orçamentária' end";

            // First part: the left join keeps entries with no movement of the same id and type,
            // found by the null ID_REGBANCO.
            String sql = "select " + sql_tipo_receita + ", LR.ID_LANCTO, 'Sem movimento bancário', LR.DATA, LR.VALOR, LR.TIPO from CONTABIL_LANCTO_RECEITA LR\n" +
                         "left join CONTABIL_MOVIMENTO_BANCO M on M.ID_LANCTO = LR.ID_LANCTO and LR.TIPO = M.TIPO\n" +
                         "where LR.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and LR.ID_EXERCICIO = "+Global.exercicio+" and M.ID_REGBANCO is null";

            sql += "\n\nunion\n\n";

            // Second part: a correlated count finds entries linked to two or more movements of the
            // same id and type.
            sql += "select " + sql_tipo_receita + ", LR.ID_LANCTO, 'Múltiplos movimentos bancários', LR.DATA, LR.VALOR, LR.TIPO from CONTABIL_LANCTO_RECEITA LR\n" +
                   "where LR.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and LR.ID_EXERCICIO = "+Global.exercicio+" and (select count(*) from CONTABIL_MOVIMENTO_BANCO M\n" +
                   "where M.ID_LANCTO = LR.ID_LANCTO and LR.TIPO = M.TIPO) > 1";

            sql += "\n\nunion\n\n";

            // Third part: one row per linked movement whose value differs. When the third
            // character of the type is 'A', the entry value is negated before comparing, so an
            // entry of 100 matches a movement of -100; for other types 100 must match 100. An
            // entry with two differing movements can therefore also appear in the second part.
            sql += "select " + sql_tipo_receita + ", LR.ID_LANCTO, 'Movimentos bancários com valores não correspondentes', LR.DATA, LR.VALOR, LR.TIPO from CONTABIL_LANCTO_RECEITA LR\n" +
                   "inner join CONTABIL_MOVIMENTO_BANCO M on M.ID_LANCTO = LR.ID_LANCTO and LR.TIPO = M.TIPO\n" +
                   "where LR.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and LR.ID_EXERCICIO = "+Global.exercicio+" and ((substring(LR.TIPO from 3 for 1) = 'A' and LR.VALOR * -1 <> M.VALOR) or (substring(LR.TIPO from 3 for 1) <> 'A' and LR.VALOR <> M.VALOR))";

            sql += "\n\nunion\n\n";

            // Fourth part: movements whose type starts with 'R' and that have no matching entry.
            // The id column carries ID_REGBANCO and the type is fixed to "RMP", which routes the
            // row to the delete-only branch of `corrigirReceita`.
            sql += "select 'Movimento bancário', M.ID_REGBANCO, 'Movimento bancário de receita sem referência', M.DATA, M.VALOR, 'RMP' from CONTABIL_MOVIMENTO_BANCO M\n" +
                   "left join CONTABIL_LANCTO_RECEITA LR on LR.ID_LANCTO = M.ID_LANCTO and LR.TIPO = M.TIPO\n" +
                   "where M.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and M.ID_EXERCICIO = "+Global.exercicio+" and LR.ID_LANCTO is null and substring(M.TIPO from 1 for 1) = 'R'";

            // Sorts by the inconsistency label (column 3) and then by the entry type label (column
            // 1). The union also drops rows that are exact duplicates.
            sql += "\norder by 3, 1";

            ResultSet qry = stmt.executeQuery(sql);

            progresso.setProgress(progresso.getProgress());

            while(qry.next())
            {
                EddyTableModel.Row l = this.tabela.addRow(true);
                l.setCellData(0, false);
                // Result column 6, the raw type code, is not shown in the grid; it is kept only
                // inside the `Identificacao` stored in cell 2.
                l.setCellData(1, qry.getString(1));

                Identificacao id = new Identificacao();
                id.setIdLancto(qry.getInt(2));
                id.setTipoLancto(qry.getString(6));

                l.setCellData(2, id);
                l.setCellData(3, qry.getString(3));
                l.setCellData(4, Util.parseSqlToBrDate(qry.getObject(4)));
                l.setCellData(5, Util.parseSqlToBrFloat(qry.getObject(5)));

                // Only the selection cell is made editable; the other cells are set without being
                // made editable.
                l.getCell(0).setEditable(true);
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            try
            {
                if(stmt != null)
                {
                    stmt.close();
                }
            }
            catch(Exception esql)
            {
                throw new RuntimeException(esql);
            }

            progresso.dispose();
        }
    }

    /**
     * Closes the transaction and prints any error instead of throwing. It is reached both from
     * "Fechar" and from `finalize`, so it can run twice on the same connection.
     */
    private void finalizarTransacao()
    {
        try
        {
            this.transacao.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Checks every row and fires a cell update for each one so the checkboxes repaint at once.
     */
    private void selecionarTodos()
    {
        for(int i=0; i<this.tabela.getRowCount(); i++)
        {
            this.tabela.setValueAt(true, i, 0);
            this.tabela.fireTableCellUpdated(i, 0);
        }
    }

    /**
     * Collects the Row objects whose checkbox is true. The cast to Boolean works because
     * `preencherTabela` and `selecionarTodos` always store a Boolean in column 0. Rows are pushed
     * in grid order, so popping handles the last selected row first.
     */
    private Stack getSelecao()
    {
        Stack saida = new Stack();

        for(int i=0; i<this.tabela.getRowCount(); i++)
        {
            if((Boolean)this.tabela.getValueAt(i, 0))
            {
                saida.push(this.tabela.getRow(i));
            }
        }

        return saida;
    }

    /**
     * Routes each selected row by the first letter of its type code: 'R' (which includes "RMP")
     * goes to `corrigirReceita`, 'P' goes to `corrigirPagamento`, and any other letter is skipped.
     * A failing row is recorded and the loop goes on. The grid is not refreshed afterwards, so
     * corrected rows stay listed until "Verificar" runs again.
     */
    private void corrigirSelecao()
    {
        this.corrigido = true;
        String problemas = "";
        DlgProgresso progresso = new DlgProgresso((Frame) getTopLevelAncestor());
        progresso.setMaxProgress(this.tabela.getRowCount());
        progresso.setVisible(true);
        progresso.getLabel().setText("Efetuando correções...");

        Stack selecao = this.getSelecao();
        int i = 0;
        progresso.setMaxProgress(selecao.size());
        String tipo;
        while(!selecao.isEmpty())
        {
            EddyTableModel.Row r = (EddyTableModel.Row)selecao.pop();
            Identificacao id = (Identificacao)r.getCell(2).getData();

            tipo = id.getTipoLancto();

            if(tipo.charAt(0) == 'R')
            {
                try
                {
                    this.corrigirReceita(id);
                }
                catch(Exception ex)
                {
                    // One line per failure, with the id zero-padded to six digits: for example, id
                    // 42 of type REO gives "000042, REO -> Receita excluída remotamente.".
                    problemas += Util.formatarDecimal("000000", id.getIdLancto()) + ", "+id.getTipoLancto()+" -> "+ex.getMessage()+"\n";

                }
            }
            else if(tipo.charAt(0) == 'P')
            {
                try
                {
                    this.corrigirPagamento(id);
                }
                catch(Exception ex)
                {
                    problemas += Util.formatarDecimal("000000", id.getIdLancto()) + ", "+id.getTipoLancto()+" -> "+ex.getMessage()+"\n";
                }
            }

            progresso.setProgress(i++);
        }
        progresso.dispose();

        // The alert appears only when at least one row failed; successful corrections produce no
        // message.
        if(problemas.length() != 0)
        {
            Util.mensagemAlerta("Problemas encontrados durante a correção:\n\n" + problemas);
        }
    }

    /**
     * Rebuilds the bank movement of one revenue entry: it records the entry again through
     * Contabilizacao, then deletes the movements of that id and type that existed before. "RMP"
     * rows are handled separately by deleting the orphan movement only.
     */
    private void corrigirReceita(Identificacao id) throws Exception
    {
        Statement stmt = null;

        try
        {
            stmt = this.transacao.createEddyStatement();

            // The existing movements are listed first and deleted only after the entry is recorded
            // again, so an entry with several or mismatched movements ends up with only the one
            // recreated below.
            String sql = "select ID_REGBANCO from CONTABIL_MOVIMENTO_BANCO where ID_LANCTO = " + id.getIdLancto() + " and TIPO = " + Util.quotarStr(id.getTipoLancto());
            // This result set is read to the end before `stmt` runs its next query, which closes
            // any open result set on the same statement under JDBC rules. For movements 7 and 9
            // the list becomes "7, 9", ready for the IN clause below.
            ResultSet qryMov = stmt.executeQuery(sql);
            String antigos = "";
            while(qryMov.next())
            {
                antigos += (antigos.length() == 0 ? "" : ", ") + qryMov.getInt(1);
            }

            // For extra-revenue types the inner join on the extra record supplies ID_REGPLANO;
            // without that record no row comes back and the method fails with "Receita excluída
            // remotamente.".
            if(id.getTipoLancto().equals("REE") || id.getTipoLancto().equals("REA"))
            {
                sql = "select LR.ID_CONTA, LR.DATA, LR.HISTORICO, LR.ID_EXTRA as FICHA, LR.NUM_GUIA, LR.VALOR, FE.ID_REGPLANO from CONTABIL_LANCTO_RECEITA LR\n" +
                      "inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = LR.ID_EXTRA and FE.ID_EXERCICIO = LR.ID_EXERCICIO and FE.ID_ORGAO = LR.ID_ORGAO\n" +
                      "where LR.ID_LANCTO = " + id.getIdLancto() + " and LR.TIPO = " + Util.quotarStr(id.getTipoLancto());
            }
            else if(id.getTipoLancto().equals("REO") || id.getTipoLancto().equals("ROA"))
            {
                // For budget-revenue types the left joins still return the entry when the revenue
                // or plan row is missing; ID_REGPLANO is then SQL NULL, which JDBC `getInt` reads
                // as 0. The plan row is matched on ID_PLANO equal to '4' followed by the first
                // eight characters of ID_RECEITA.
                sql = "select LR.ID_CONTA, LR.DATA, LR.HISTORICO, LR.ID_FICHA as FICHA, LR.NUM_GUIA, LR.VALOR, P.ID_REGPLANO from CONTABIL_LANCTO_RECEITA LR\n" +
                      "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and FR.ID_EXERCICIO = LR.ID_EXERCICIO and FR.ID_ORGAO = LR.ID_ORGAO\n" +
                      "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
                      "left join CONTABIL_PLANO_CONTA P on P.ID_PLANO = '4' || SUBSTRING(R.ID_RECEITA FROM 1 FOR 8)\n" +
                      "where LR.ID_LANCTO = " + id.getIdLancto() + " and LR.TIPO = " + Util.quotarStr(id.getTipoLancto());
            }
            else if(id.getTipoLancto().equals("RMP"))
            {
                // Here the id is the movement's own ID_REGBANCO, so the orphan movement is deleted
                // directly. When the update count is 0 the movement is already gone, and this is
                // reported as an error.
                sql = "delete from CONTABIL_MOVIMENTO_BANCO where ID_REGBANCO = "+id.getIdLancto();

                int retorno = stmt.executeUpdate(sql);

                if(retorno == 0)
                {
                    throw new RuntimeException("Movimento bancário removido remotamente.");
                }

                return;
            }

            // A type that matches no branch above reaches here with sql still holding the movement
            // query.
            ResultSet qry = stmt.executeQuery(sql);

            // Only the first row is used; the id and type together pick out a single entry.
            if(qry.next())
            {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();

                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("FICHA");
                lancto.id_lancto = id.getIdLancto();
                lancto.tipo_evento = id.getTipoLancto();
                lancto.id_orgao = Global.Orgao.id;
                lancto.id_exercicio = Global.exercicio;
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");

                Global.Competencia.obterCompetencia(qry.getDate("DATA"));

                // The competence month passed to the posting comes from the entry's own date, not
                // the current date.
                lancto.mes = Global.Competencia.obterCompetencia(qry.getDate("DATA"));

                // Writes through the panel's transaction, so the new entry stays uncommitted along
                // with the delete below.
                Contabilizacao.escriturarReceita_inserir(transacao, lancto, this.acesso.getSgbd());

                // An entry that had no movement before gets only the new one, because there is
                // nothing to delete.
                if(antigos.length() != 0)
                {
                    stmt.executeUpdate("delete from CONTABIL_MOVIMENTO_BANCO where ID_REGBANCO in (" + antigos + ")");
                }
            }
            else
            {
                // Reached when the entry or its required join row is gone; no movement has been
                // deleted.
                throw new Exception("Receita excluída remotamente.");
            }
        }
        finally
        {
            // The statement is closed on success and on failure alike; any exception still
            // propagates to `corrigirSelecao`, which records it against the row.
            if(stmt != null)
            {
                stmt.close();
            }
        }
    }

    private void corrigirPagamento(Identificacao id) throws Exception
    {
    }

    /**
     * Closes the transaction if the panel is garbage-collected without "Fechar". Under Java rules
     * this happens at an unspecified time, or never.
     */
    @Override
    protected void finalize() throws Throwable
    {
        this.finalizarTransacao();
        super.finalize();
    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        btnVerificar = new JButton();
        jLabel1 = new JLabel();
        btnFechar = new JButton();
        btnCorrigir = new JButton();
        btnSelecionarTodos = new JButton();
        btnCorrigir1 = new JButton();

        setBackground(new Color(255, 255, 255));

        // Placeholder model; `iniciarTabela` replaces it right after construction.
        tblPrincipal.setModel(new DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        jScrollPane1.setViewportView(tblPrincipal);

        btnVerificar.setBackground(new Color(204, 204, 204));
        btnVerificar.setMnemonic('F');
        btnVerificar.setText("Verificar");
        btnVerificar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVerificarActionPerformed(evt);
            }
        });

        jLabel1.setText("Inconsistências:");

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setMnemonic('F');
        btnFechar.setText("Fechar");
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        btnCorrigir.setBackground(new Color(204, 204, 204));
        btnCorrigir.setMnemonic('F');
        btnCorrigir.setText("Corrigir seleção");
        btnCorrigir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCorrigirActionPerformed(evt);
            }
        });

        btnSelecionarTodos.setBackground(new Color(204, 204, 204));
        btnSelecionarTodos.setMnemonic('F');
        btnSelecionarTodos.setText("Selecionar tudo");
        btnSelecionarTodos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSelecionarTodosActionPerformed(evt);
            }
        });

        btnCorrigir1.setBackground(new Color(204, 204, 204));
        btnCorrigir1.setMnemonic('F');
        btnCorrigir1.setText("Syriria");
        btnCorrigir1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCorrigir1ActionPerformed(evt);
            }
        });

        // The label and table fill the left side and grow with the panel; the buttons are stacked
        // in one right-hand column and share its width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 318, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(btnCorrigir1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, btnFechar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnVerificar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, btnSelecionarTodos, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, btnCorrigir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .add(6, 6, 6)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(btnVerificar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnSelecionarTodos)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCorrigir)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCorrigir1)
                        .add(7, 7, 7)
                        .add(btnFechar))
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 385, Short.MAX_VALUE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void btnSelecionarTodosActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSelecionarTodosActionPerformed
        this.selecionarTodos();
    }//GEN-LAST:event_btnSelecionarTodosActionPerformed

    private void btnCorrigirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCorrigirActionPerformed
        this.corrigirSelecao();
    }//GEN-LAST:event_btnCorrigirActionPerformed

    /**
     * When corrections were made, the user is asked whether to commit. A failed commit is shown as
     * an error, but the panel is still hidden, removed from its parent and its transaction closed.
     */
    private void btnFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        if(this.corrigido)
        {
            if(Util.confirmado("Foram feitas correções que não foram efetivadas. Deseja efetiva-las?"))
            {
                try
                {
                    this.transacao.commit();
                }
                catch (Exception e)
                {
                    e.printStackTrace();

                    Util.mensagemErro("Falha ao efetivar correções.\n\nCausa: '"+e.getMessage()+"'");
                }
            }
        }

        this.setVisible(false);

        if(this.getParent() != null)
        {
            this.getParent().remove(this);
        }

        this.finalizarTransacao();
    }//GEN-LAST:event_btnFecharActionPerformed

    /**
     * Reloads the grid from the database, which discards any boxes the user had checked.
     */
    private void btnVerificarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVerificarActionPerformed
        this.preencherTabela();
    }//GEN-LAST:event_btnVerificarActionPerformed

    /**
     * Opens the import dialog with `acesso` rather than this panel's transaction, so its work is
     * not part of the uncommitted corrections.
     */
    private void btnCorrigir1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCorrigir1ActionPerformed
        DlgImportarSyriria dlg = new DlgImportarSyriria(this.acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_btnCorrigir1ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCorrigir;
    private JButton btnCorrigir1;
    private JButton btnFechar;
    private JButton btnSelecionarTodos;
    private JButton btnVerificar;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    /**
     * Gets its real model and column setup from `iniciarTabela`.
     */
    private JTable tblPrincipal;
    // End of variables declaration//GEN-END:variables

}
