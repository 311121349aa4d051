/*
 * Posts or removes the automatic monthly depreciation entries in CONTABIL_VARIACAO for the current
 * organ and exercise. The user types a date, picks a month and chooses Lançamento or Cancelamento,
 * and the Ok button runs fazerDepreciacao. In posting mode it first calls
 * mensagemContasForaEventos, which lists in red the sub-groups whose account has no 'DPA' event
 * and blocks posting if there are any. Otherwise it sums the depreciation per group and event for
 * the reference month, subtracts the part that belongs to assets written off in that month
 * (valorBaixado), and inserts one variation per result row inside a single transaction. In cancel
 * mode it deletes, in one transaction, every DPA variation of the organ dated on the typed date.
 */
package contabil.variacao;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.Types;

import javax.swing.SwingConstants;

/**
 * Modal dialog. Its methods share the table model, the month combo, the date field, mesBaixa and
 * the progress window, plus Global.exercicio and Global.Orgao.id.
 */
public class DlgDepreciacaoAutomatica extends javax.swing.JDialog
{

    /**
     * Data access object used for every query, transaction and update. It must be non-null because
     * the first button action already calls it.
     */
    private final Acesso acesso;
    /**
     * Replaced by a new instance at the start of each fazerDepreciacao run, so every run shows and
     * disposes its own progress window.
     */
    private DlgProgresso progress = new DlgProgresso(this);
    /**
     * Month number (1 to 12) taken from the combo at the start of fazerDepreciacao and passed to
     * valorBaixado for each result row.
     */
    private int mesBaixa;

    /**
     * The order matters: initComponents must set the EddyTableModel on tblMain before it is cast
     * here, and eddyModel must exist before inicializarTabela adds columns to it.
     */
    public DlgDepreciacaoAutomatica(java.awt.Frame parent, Acesso acesso)
    {
        super(parent, true);
        this.acesso = acesso;
        initComponents();
        eddyModel = (EddyTableModel) tblMain.getModel();

        preencherMes();
        inicializarTabela();

        // Re-centres over the parent, replacing the screen-centred position set at the end of
        // initComponents.
        this.setLocationRelativeTo(parent);
    }

    private int getFicha()
    {
        int idFicha = 0;
        String sql = "";
        acesso.newQuery(sql);

        return idFicha;
    }


    /**
     * Called by the Fechar button. The window close box disposes the dialog too, through
     * DISPOSE_ON_CLOSE.
     */
    public void fechar()
    {
        this.dispose();
    }

    /**
     * Defines the three text columns that mensagemContasForaEventos fills through cell indexes 0,
     * 1 and 2. Changing the column order here requires changing those indexes as well.
     */
    private void inicializarTabela()
    {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Sub-grupo Syriria");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome Grupo");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Conta Syriria");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        // Preferred widths, in order, for the three columns added above: Sub-grupo Syriria 60, Nome
        // Grupo 320, Conta Syriria 200.
        int[] t =
        {
            60, 320, 200
        };
        // A single renderer instance is shared by all three columns.
        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // Column i of the view's column model lines up with array entry i. The loop assumes the
        // table has at least t.length columns, which the three addColumn calls above provide.
        for(int i = 0; i < t.length; i++)
        {
            tblMain.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblMain.getColumnModel().getColumn(i).setPreferredWidth(t[i]);
            tblMain.getColumnModel().getColumn(i).setPreferredWidth(t[i]);
        }
    }


    /**
     * Clears the combo first so a repeated call does not duplicate entries. It then adds twelve
     * entries, each pairing a month name with its number as text.
     */
    private void preencherMes()
    {
        comboMes.removeAllItems();
        comboMes.addItem(new CampoValor("JANEIRO", "1"));
        comboMes.addItem(new CampoValor("FEVEREIRO", "2"));
        comboMes.addItem(new CampoValor("MARÇO", "3"));
        comboMes.addItem(new CampoValor("ABRIL", "4"));
        comboMes.addItem(new CampoValor("MAIO", "5"));
        comboMes.addItem(new CampoValor("JUNHO", "6"));
        comboMes.addItem(new CampoValor("JULHO", "7"));
        comboMes.addItem(new CampoValor("AGOSTO", "8"));
        comboMes.addItem(new CampoValor("SETEMBRO", "9"));
        comboMes.addItem(new CampoValor("OUTUBRO", "10"));
        comboMes.addItem(new CampoValor("NOVEMBRO", "11"));
        comboMes.addItem(new CampoValor("DEZEMBRO", "12"));
    }

    /**
     * Builds the reference string matched against patrimonio_depreciacao.referencia: the first
     * three characters of the selected item's valor, a slash, then Global.exercicio. For example,
     * a valor of "ABRIL" in exercise E gives "ABR/E". substring(0, 3) needs a valor of at least
     * three characters.
     */
    private String montarMes()
    {
        CampoValor cv = (CampoValor) comboMes.getSelectedItem();

        String mes = cv.getValor();
        mes = mes.substring(0, 3) + "/" + Global.exercicio;

        return mes;
    }

    /**
     * Converts the masked dd/MM/yyyy text into a quoted SQL literal 'yyyy-MM-dd' by fixed
     * positions: the year is taken from 6 to 10, the month from 3 to 5 and the day from 0 to 2.
     * The text must be at least ten characters long or substring throws. Each piece is passed
     * through somenteDigitos, so mask placeholders in a partly typed field shorten the pieces
     * instead of staying in the literal.
     */
    private String montarData()
    {
        String data = "";
        data = "'" + somenteDigitos(txtData.getText().substring(6, 10)) + "-"
            + somenteDigitos(txtData.getText().substring(3, 5)) + "-"
            + somenteDigitos(txtData.getText().substring(0, 2)) + "'";


        return data.toString();
    }

    /**
     * Keeps only the ASCII digits 0 to 9 in their original order. For example, "0_" gives "0".
     * Empty input, or input with no digits, gives an empty string.
     */
    private static String somenteDigitos(String texto)
    {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < texto.length(); i++)
        {
            char c = texto.charAt(i);
            if(c >= '0' && c <= '9')
                sb.append(c);
        }
        return sb.toString();
    }


    /**
     * Returns the depreciation already counted for assets written off (situação 'B') in the given
     * month and year for one group. It joins each write-off's depreciation record for the same
     * ANO/MES and requires DT_BAIXA to fall in that same month and year. The result is grouped by
     * group, plan id and name, and only the VALOR_DEPRECIADO of the first row is read. If no row
     * matches, it returns 0. fazerDepreciacao passes Global.exercicio, so D.ANO and
     * ga.id_exercicio refer to the same year.
     */
    private double valorBaixado(int grupoSyriria, int exercicio, int mes)
    {
        double valorBaixa = 0;

        CampoValor cv = (CampoValor) comboMes.getSelectedItem();
        Util.extrairInteiro(cv.getId());

        String sql = "SELECT G.GRUPO_SYRIRIA AS ID_GRUPO_SYRIRIA, P.ID_PLANO AS ID_SYRIRIA, P.NOME, "
            + "COUNT(T.PLACA) AS QUANTIDADE,  SUM(T.VALOR) AS VALOR_INICIAL, SUM(D.VALOR_ANTERIOR) AS "
            + "VALOR_ANTERIOR,\nSUM(D.VALOR_NOVO) AS VALOR,  SUM(D.VALOR_DEPRECIADO) AS VALOR_DEPRECIADO\n"
            + "FROM PATRIMONIO_TOMBAMENTO T\n INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = "
            + "T.ID_MATERIAL\n INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO\n "
            + "INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA_PATRIMONIO "
            + "and ga.id_exercicio = " + Global.exercicio + " INNER JOIN CONTABIL_PLANO_CONTA p "
            + "on p.ID_REGPLANO = ga.ID_REGPLANO "
            + " INNER JOIN PATRIMONIO_DEPRECIACAO D ON D.ID_TOMBAMENTO = T.ID_TOMBAMENTO\n"
            + "WHERE T.SITUACAO = 'B'\n AND D.ANO = " + exercicio + "\nAND D.MES = " + mes + "\n"
            + "AND EXTRACT(MONTH FROM T.DT_BAIXA)= " + mes + " \n"
            + "AND EXTRACT(YEAR FROM T.DT_BAIXA) = " + exercicio + "\n"
            + "AND G.GRUPO_SYRIRIA = " + grupoSyriria
            + "\nGROUP BY 1,2,3";

        // Runs on the plain query path, not inside the caller's transaction.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next())
            valorBaixa = qry.getDouble("VALOR_DEPRECIADO");

        return valorBaixa;
    }

    /**
     * Finds sub-groups that cannot be posted and shows them. The first query picks groups whose
     * account, in the current exercise, has a regplano with no 'DPA' event. The second picks
     * groups whose id_syriria has no plan account in the current exercise at all. UNION removes
     * duplicate rows. Returns true when at least one row exists, and fazerDepreciacao treats true
     * as a reason to stop.
     */
    public boolean mensagemContasForaEventos()
    {
        String contas = "";
        boolean existe = false;
        //traz as contas que estão fora dos eventos de depreciação automática
        //lista soluções filtrando todas as situações que não encaixam dentro do padrão exigido
        String sql = "select pga.id_grupo_syriria, pga.nome, pga.id_syriria from patrimonio_grupo_syriria pga\n"
            + "inner join contabil_plano_conta cpc on cpc.id_plano = pga.id_syriria\n"
            + "where ((cpc.id_regplano not in (select ce.id_regplano from contabil_evento ce\n"
            + "where ce.tipo_evento = 'DPA')) or (pga.id_syriria not in (select cpc.id_plano from contabil_plano_conta cpc)))\n"
            + "and cpc.id_exercicio = " + Global.exercicio + "\n"
            + "union\n"
            + "select pga.id_grupo_syriria, pga.nome, pga.id_syriria from patrimonio_grupo_syriria pga\n"
            + "where pga.id_syriria not in (select cpc.id_plano from contabil_plano_conta cpc where cpc.id_exercicio = " + Global.exercicio + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // The flag comes from the row count before iteration, so the message and the return value
        // do not depend on the loop.
        if(qry.getRowCount() > 0)
            existe = true;

        EddyTableModel.Row r;
        // Clearing first makes the table show only this call's result. With no rows, the table
        // ends up empty.
        eddyModel.clearRows();
        while(qry.next())
        {
            r = eddyModel.addRow();
            r.setCellData(0, qry.getString(1));
            r.setCellData(1, qry.getString(2));
            r.setCellData(2, qry.getString(3));
            // Red rows mark the groups that block posting.
            r.setRowForeground(java.awt.Color.red);

            contas = contas + qry.getString(1) + " - " + qry.getString(2) + " - " + qry.getString(3) + "\n";
        }

        // A single notification after all rows are added, so the view refreshes once.
        eddyModel.fireTableDataChanged();
        if(existe)
            Util.mensagemInformacao("Os sub-grupos na tabela não possuem Eventos Contábeis relacionados, verifique se a Conta Contábil é válida.\n");

        return existe;

    }


    /**
     * Called from the Ok button on the Swing event thread, so the dialog stays blocked until the
     * run finishes.
     */
    private void fazerDepreciacao()
    {
        progress = new DlgProgresso(this);
        String conta= "";
        int idEvento = 0;
        int idFicha = 0;
        int i = 0;
        int grupoSyriria = 0;
        String nomeBem = "";
        double valor = 0;
        String sqlInsert = "";
        String mes = "";
        int idVariacao = 0;
        CampoValor cv = (CampoValor) comboMes.getSelectedItem();
        // Month number parsed from the selected item's id. It is read once here and used for every
        // valorBaixado call in this run.
        this.mesBaixa = Util.extrairInteiro(cv.getId());



        progress.setMinProgress(0);
        progress.update(progress.getGraphics());
        progress.setVisible(true);
        progress.getLabel().setText("Atualizando Fichas de Variação...");

        // The two radio buttons share buttonGroup, and Lançamento starts selected, so exactly one
        // branch runs.
        if(rdLancamento.isSelected())
        {

            // Posting proceeds only when no group is missing a DPA event.
            if(!mensagemContasForaEventos())  //traz pra fora igual a true, desta forma o if sera falso
            {
                // One row per group, event, account, account name, event ficha and reference, with
                // the summed valor_depreciado of active ('A') and written-off ('B') assets for the
                // reference built by montarMes. The "---mês referência" text is an SQL line
                // comment that ends at the newline right after it, so the following conditions
                // still apply.
                String sql = "select ga.GRUPO_SYRIRIA AS ID_GRUPO_SYRIRIA, ce.id_evento,cpc.id_plano AS id_syriria,cpc.nome, ce.id_ficha, pd.referencia, sum (pd.valor_depreciado)\n"
                    + "from patrimonio_depreciacao pd\n"
                    + "inner join patrimonio_tombamento pt on pd.id_tombamento = pt.id_tombamento\n"
                    + "\nINNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = PT.ID_MATERIAL\n"
                    + "\nINNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO\n"
                    + "\nINNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA_PATRIMONIO "
                    + "and ga.id_exercicio = " + Global.exercicio + "\n"
                    + "INNER JOIN "
                    + "CONTABIL_PLANO_CONTA cpc on cpc.ID_REGPLANO = ga.ID_REGPLANO\n"
                    + "inner join contabil_evento ce on ce.id_regplano = cpc.id_regplano\n"
                    + "where pd.referencia = '" + montarMes() + "' ---mês referência\n"
                    + "and cpc.id_exercicio = " + Global.exercicio + "\n"
                    + "and ce.tipo_evento = 'DPA'\n"
                    + "AND PT.SITUACAO in ('A', 'B')\n"
                    + "group by 1,2,3,4,5,6";

                EddyDataSource.Query qry = acesso.newQuery(sql);
                System.out.println("SQL seleção ->" + sql);
                // One progress step per result row.
                progress.setMaxProgress(qry.getRowCount());

                // The inserts run in one transaction of their own, so a failure undoes them all.
                EddyConnection t = acesso.novaTransacao();
                try
                {
                    while(qry.next())
                    {
                        grupoSyriria = qry.getInt(1);
                        idEvento = qry.getInt(2);
                        conta = qry.getString(3);
                        nomeBem = qry.getString(4);
                        idFicha = qry.getInt(5);
                        mes = qry.getString(6);
                        // The insert value is the group's monthly total minus its written-off
                        // share. For example, a sum of 1000.0 with valorBaixado 150.0 stores
                        // 850.0. If no write-off row exists, nothing is subtracted.
                        valor = qry.getDouble(7) - valorBaixado(grupoSyriria, Global.exercicio, mesBaixa);

                        // The key is read in the same transaction, which sees its own inserts.
                        idVariacao = acesso.getPrimeiroValorInt(t, "SELECT MAX(ID_VARIACAO) FROM CONTABIL_VARIACAO") + 1;
                        // The ID_FICHA column receives the event id read from column 2. The cancel
                        // branch relies on this when it joins contabil_evento on v.id_ficha. The
                        // history text embeds the reference from column 6, and every column after
                        // VALOR is set to NULL. The date comes from montarData, not from the
                        // chosen month.
                        sqlInsert = "INSERT INTO CONTABIL_VARIACAO (ID_VARIACAO, ID_ORGAO, ID_EXERCICIO, "
                            + "DATA, ID_FICHA, ID_EMPENHO, HISTORICO, VALOR, "
                            + "ID_EXTRA, TIPO_FICHA, ANO, ID_REGPLANO, ID_FORNECEDOR, "
                            + "ID_CONTRATO, ID_RECEITA, ID_RECURSO, ID_CONVENIO, VENCIMENTO, "
                            + "NUMERO, DT_REFERENCIA, ID_CONTA, ID_REGDESPESA, ID_FICHA_DESPESA, "
                            + "ID_PROCESSO, DT_REFERENCIA2) VALUES ("
                            + idVariacao + ", '" + Global.Orgao.id + "', " + Global.exercicio + ", " + montarData()
                            + ", " + idEvento + ", NULL, 'DEPRECIAÇÃO PATRIMONIAL AUTOMATICA DO MÊS " + mes + ".', " + valor + ", NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL);";

                        System.out.println("SQL insert ->" + sqlInsert);
                        acesso.executarUpdate(t, sqlInsert);
                        // Counts rows already inserted, which drives the progress bar.
                        i++;
                        progress.setProgress(i);
                    }
                    // The commit is only reached when every insert in the loop has run without an
                    // exception. On an exception, the inserts are rolled back and the error shown.
                    t.commit();
                    Util.mensagemInformacao("Lançamentos Realizados!");
                    progress.dispose();

                }
                catch(Exception e)
                {
                    // Any exception ends the loop, including one from valorBaixado or the key
                    // lookup, so no later row is processed.
                    System.out.println("Erro -> " + e);
                    try
                    {
                        // A failure in rollback is only logged. The original error is still shown
                        // to the user below.
                        t.rollback();
                    }
                    catch(Exception ex)
                    {
                        System.out.println("Erro -> " + ex);
                    }
                    Util.mensagemInformacao("Erro ao realizar os lançamentos: " + e.getMessage());
                }
                finally
                {
                    // Closing runs on both success and failure. An error while closing is only
                    // logged.
                    try { t.close(); } catch(Exception ex) { System.out.println("Erro -> " + ex); }
                }
            }
            else
            {
                // Hiding Ok stops a new attempt in this dialog instance. The table keeps the red
                // list of groups to fix.
                btnImportar.setVisible(false);
                progress.dispose();
            }
        }
        else //deleta os lançamentos
        {
            // Selects every variation of the current organ whose ficha is a DPA event and whose
            // date equals the typed date. The month combo plays no part in this selection.
            String sql = "select v.id_variacao from contabil_variacao v\n"
                + "inner join contabil_evento ce on ce.id_evento = v.id_ficha\n"
                + "where v.id_orgao = '" + Global.Orgao.id + "'\n"
                + "and ce.tipo_evento = 'DPA'\n"
                + "and v.data =" + montarData();

            // The selection runs outside transaction t. Only the deletes are part of it.
            EddyDataSource.Query qry = acesso.newQuery(sql);
            System.out.println("SQL seleção ->" + sql);
            progress.setMaxProgress(qry.getRowCount());

            EddyConnection t = acesso.novaTransacao();
            try
            {
                while(qry.next())
                {
                    idVariacao = qry.getInt(1);

                    // One delete per selected id, all inside t, so a failure rolls back every
                    // delete in this run.
                    String sqlDelet = "delete from contabil_variacao v where v.id_variacao =" + idVariacao;
                    System.out.println("SQL delet -> " + sqlDelet);
                    acesso.executarUpdate(t, sqlDelet);

                    i++;
                    progress.setProgress(i);
                }
                t.commit();
                Util.mensagemInformacao("Lançamentos deletados!");
                progress.dispose();
            }
            catch(Exception e)
            {
                System.out.println("Erro -> " + e);
                try
                {
                    t.rollback();
                }
                catch(Exception ex)
                {
                    System.out.println("Erro -> " + ex);
                }
                Util.mensagemInformacao("Erro ao deletar os lançamentos: " + e.getMessage());
            }
            finally
            {
                try { t.close(); } catch(Exception ex) { System.out.println("Erro -> " + ex); }
            }
        }

        // Reached by every branch, including the error paths that did not dispose the progress
        // window. Disposing an already disposed window has no further effect.
        progress.dispose();
    }

    /**
     * Builds the widgets and the GroupLayout. The table model and the date mask set here are what
     * the rest of the dialog depends on.
     */
    private void initComponents()
    {

        buttonGroup = new javax.swing.ButtonGroup();
        btnImportar = new javax.swing.JButton();
        lblTitulo = new javax.swing.JLabel();
        btFechar = new javax.swing.JButton();
        lblLog = new javax.swing.JLabel();
        lblData = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        comboMes = new javax.swing.JComboBox<>();
        txtData = new EddyFormattedTextField();
        rdLancamento = new javax.swing.JRadioButton();
        rdCancelamento = new javax.swing.JRadioButton();
        scrlPlano = new javax.swing.JScrollPane();
        try {
            // Whatever this returns is replaced further down by a plain JTable, and that later
            // instance is the one placed in the scroll pane.
            tblMain = (javax.swing.JTable) java.beans.Beans.instantiate(getClass().getClassLoader(), "contabil/variacao.DlgImportarItensMemorialXml_tblMain");
        } catch (java.io.IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Depreciação Automática");
        setForeground(new java.awt.Color(255, 255, 255));

        btnImportar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImportar.setText("Ok");
        btnImportar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnImportarActionPerformed(evt);
            }
        });

        lblTitulo.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        lblTitulo.setText("Depreciação Patrimonial Automática");

        btFechar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btFechar.setText("Fechar");
        btFechar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btFecharActionPerformed(evt);
            }
        });

        lblLog.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblLog.setText("Tipo da Variação");

        lblData.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblData.setText("Data:");

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel4.setText("Mês:");

        comboMes.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Twelve visible rows let all months show without scrolling.
        comboMes.setMaximumRowCount(12);
        comboMes.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                comboMesActionPerformed(evt);
            }
        });

        txtData.setForeground(new java.awt.Color(0, 0, 255));
        txtData.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // The fixed dd/MM/yyyy mask gives montarData the character positions it reads.
        txtData.setMask("##/##/####");
        txtData.setName(""); // NOI18N

        rdLancamento.setBackground(new java.awt.Color(250, 250, 250));
        buttonGroup.add(rdLancamento);
        rdLancamento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdLancamento.setSelected(true);
        rdLancamento.setText("Lançamento");
        rdLancamento.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdCancelamento.setBackground(new java.awt.Color(250, 250, 250));
        buttonGroup.add(rdCancelamento);
        rdCancelamento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdCancelamento.setText("Cancelamento");
        rdCancelamento.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        tblMain = new javax.swing.JTable();
        scrlPlano.setViewportView(tblMain);
        // This EddyTableModel is the instance the constructor casts and keeps in eddyModel.
        tblMain.setModel(new EddyTableModel());

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(btnImportar, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(btFechar, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lblTitulo)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(lblLog)
                                .addGap(18, 18, 18)
                                .addComponent(rdLancamento)
                                .addGap(18, 18, 18)
                                .addComponent(rdCancelamento))
                            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(lblData)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(txtData, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                    .addComponent(jLabel4)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(comboMes, javax.swing.GroupLayout.PREFERRED_SIZE, 95, javax.swing.GroupLayout.PREFERRED_SIZE))))
                        .addGap(0, 575, Short.MAX_VALUE))
                    .addComponent(scrlPlano))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblTitulo, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblData)
                    .addComponent(txtData, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(comboMes, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblLog)
                    .addComponent(rdLancamento)
                    .addComponent(rdCancelamento))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(scrlPlano, javax.swing.GroupLayout.DEFAULT_SIZE, 279, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnImportar)
                    .addComponent(btFechar))
                .addContainerGap())
        );

        // Sets a fixed initial size and centres on screen. The constructor later re-centres over
        // the parent.
        setSize(new java.awt.Dimension(891, 480));
        setLocationRelativeTo(null);
    }

    private void btnImportarActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnImportarActionPerformed
    {//GEN-HEADEREND:event_btnImportarActionPerformed
        fazerDepreciacao();
    }//GEN-LAST:event_btnImportarActionPerformed


    private void btFecharActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btFecharActionPerformed
    {//GEN-HEADEREND:event_btFecharActionPerformed
        fechar();
    }//GEN-LAST:event_btFecharActionPerformed

    /**
     * Empty handler: the month is only read when Ok is pressed.
     */
    private void comboMesActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_comboMesActionPerformed
    {//GEN-HEADEREND:event_comboMesActionPerformed
    }//GEN-LAST:event_comboMesActionPerformed


    /**
     * Model behind tblMain. It is assigned in the constructor and used by inicializarTabela and
     * mensagemContasForaEventos.
     */
    private EddyTableModel eddyModel;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btFechar;
    private javax.swing.JButton btnImportar;
    private javax.swing.ButtonGroup buttonGroup;
    /**
     * Raw combo whose items are all CampoValor, as preencherMes adds them and every reader casts
     * them.
     */
    private javax.swing.JComboBox comboMes;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel lblData;
    private javax.swing.JLabel lblLog;
    private javax.swing.JLabel lblTitulo;
    private javax.swing.JRadioButton rdCancelamento;
    private javax.swing.JRadioButton rdLancamento;
    private javax.swing.JScrollPane scrlPlano;
    private javax.swing.JTable tblMain;
    /**
     * Masked date field whose text feeds montarData for both inserting and deleting.
     */
    private EddyFormattedTextField txtData;
    // End of variables declaration//GEN-END:variables

}
