/*
 * Lets the user pick one of the dates stored in CONTABIL_CAIXA for the exercise and organ held in
 * Global. It then shows that day's entries, exits, and cash and bank balances, and can print the
 * day's bulletin. The constructor builds the form, fills the date combo newest first and totals
 * the fields. Choosing a date rebuilds the three-part key in chave_primaria_valor, reloads the
 * named fields of pnlCorpo from the single matching row, and recomputes the entry and exit totals.
 * Form fields carry column names through setName, which is how the generic Util helpers map row
 * values onto them.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.tesouraria.RptBoletimCaixa;

/**
 * The query context lives in acesso and the key of the displayed row in chave_primaria_valor. The
 * remaining fields are Swing components created by initComponents.
 */
public class DlgPesquisarCaixa extends HotkeyDialog {

    /**
     * Database access used by every query here. Only the Acesso constructor sets it, so it is null
     * on an instance built with the Frame constructor.
     */
    private Acesso acesso;
    /**
     * Table read by exibirDadosItem, both to count matching rows and to fetch the one row shown.
     */
    private String tabela = "CONTABIL_CAIXA";
    /**
     * Column names of the row key, paired by index with chave_primaria_valor to form the WHERE
     * clause terms.
     */
    private String[] chave_primaria = {"ID_EXERCICIO", "ID_ORGAO", "DATA"};
    /**
     * SQL literals for the key, index-aligned with chave_primaria. The exercise is unquoted, while
     * organ and date are already wrapped by Util.quotarStr, so they are concatenated into SQL as
     * they are. Set by preencherCaixa and rewritten on each date selection.
     */
    private String[] chave_primaria_valor = new String[3];
    private JButton btnFechar;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel14;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JSeparator jSeparator7;
    private JLabel lblBloqueios;
    private JLabel lblDesbloqueios;
    /**
     * Clickable text that prints the bulletin for the selected date; unlike the other components
     * it is public.
     */
    public EddyLinkLabel lblUnidadeAdministrativa1;
    private JPanel pnlBaixo;
    private JPanel pnlCorpo;
    private JPanel pnlTopo1;
    private EddyNumericField txtAnulaPagto;
    private EddyNumericField txtAnulaRec;
    private EddyNumericField txtAtiva;
    private EddyNumericField txtBancoAnterior;
    private EddyNumericField txtBloqueios;
    /**
     * Date selector; each item is a CampoValor pairing the display date made by
     * Util.parseSqlToBrDate with the date text read from the database.
     */
    private JComboBox txtData;
    private EddyNumericField txtDeposito;
    private EddyNumericField txtDesbloqueios;
    /**
     * Total of the entry fields, written only by calcularTotal; its component name is empty rather
     * than a column.
     */
    private EddyNumericField txtEntrada;
    private EddyNumericField txtPagto;
    private EddyNumericField txtPagtoExtra;
    private EddyNumericField txtPassiva;
    private EddyNumericField txtRecExtra;
    private EddyNumericField txtReceita;
    /**
     * Shows ID_CAIXA of the loaded row; it is not part of any total.
     */
    private EddyNumericField txtReceita1;
    private EddyNumericField txtRetirada;
    /**
     * Total of the exit fields, written only by calcularTotal; like txtEntrada it carries no
     * column name.
     */
    private EddyNumericField txtSaida;
    /**
     * Current cash balance, read from SALDO_ATUAL as stored rather than derived from the two
     * totals.
     */
    private EddyNumericField txtSaldo;
    private EddyNumericField txtSaldoAnterior;
    private EddyNumericField txtSaldoBanco;

    @Override
    protected void  eventoF12() {
        // Routes F12 through the same handler as the close button, matching its "F12 - Fechar"
        // label; null is passed because the handler does not use the event.
        btnFecharActionPerformed(null);

    }

    /**
     * Creates new form DlgPesquisarCaixa
     */
    public DlgPesquisarCaixa(Frame parent, boolean modal) {
        // Only runs the superclass constructor: no components are built and acesso stays null, so
        // the methods of this class that touch either cannot work on such an instance.
        super(parent, modal);
    }

    /**
     * Creates new form DlgPesquisarCaixa
     */
    public DlgPesquisarCaixa(Acesso acesso) {
        
        // Must be assigned before preencherCaixa, which runs its query through acesso.
        this.acesso = acesso;
        // Components must exist before preencherCaixa adds dates to txtData. The listener
        // registered in initComponents reacts to the first addition and reads the fields of
        // pnlCorpo.
        initComponents();
        // Runs after the components exist, and setSize inside it fixes the dialog's final size.
        centralizar_form();
        // In Swing's default combo model, adding the first date to the empty txtData selects it
        // and fires its action event. So the newest caixa is normally loaded here, through
        // txtDataActionPerformed, before this call returns.
        preencherCaixa();
        // Recomputes the totals from whatever the fields now hold; when no date exists, the fields
        // still hold the text set in initComponents.
        this.calcularTotal();
    }

    /**
     * Fixes the dialog at 590 by 460 pixels and centers it on the screen. For example, on a 1366
     * by 768 screen, x = (1366 - 590) / 2 = 388 and y = (768 - 460) / 2 = 154.
     */
    public void centralizar_form() {
        setSize(590, 460);
        Dimension dimension = getToolkit().getScreenSize();
        // The cast applies to the difference before the integer division, so an odd remainder is
        // dropped: a width of 1365 gives 775 / 2 = 387.
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);
    }


    /**
     * Fills txtData with every caixa date of the current organ and exercise, newest first, and
     * records the newest row's key in chave_primaria_valor.
     */
    private void preencherCaixa()
    {
        // The exercise goes in unquoted and the organ id through Util.quotarStr. DATA is the first
        // selected column, which is why getString(1) below reads the date.
        String sql = "SELECT DATA, ID_EXERCICIO, ID_ORGAO FROM CONTABIL_CAIXA WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " ORDER BY DATA DESC";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // the most recent caixa also provides the initial key values
        if ( qry.next())
        {
           // Stored as ready SQL literals in the same shape txtDataActionPerformed writes for
           // later selections, so exibirDadosItem can concatenate them directly.
           chave_primaria_valor[0] = qry.getString("ID_EXERCICIO");
           chave_primaria_valor[1] = Util.quotarStr(qry.getString("ID_ORGAO"));
           chave_primaria_valor[2] = Util.quotarStr(qry.getString("DATA"));


           // Column 1 is DATA: the first constructor argument is its Brazilian-format display text
           // and the second keeps the raw database value.
           CampoValor cv = new CampoValor(Util.parseSqlToBrDate(qry.getString(1)), qry.getString(1));
           // Being the first item in an empty combo, it becomes the selection at once.
           txtData.addItem(cv);
        }

        // The if above already consumed the first row, so this loop starts at the second. With no
        // rows at all, the combo stays empty and no row is loaded.
        while (qry.next())
        {

           CampoValor cv = new CampoValor(Util.parseSqlToBrDate(qry.getString(1)), qry.getString(1));
           txtData.addItem(cv);

        }

    }


    /**
     * Single closing path shared by the close button, the F12 hook and exibirBoletim.
     */
    private void fechar() {
        dispose();
    }

   


    /**
     * Loads the one CONTABIL_CAIXA row matching chave_primaria_valor into the named fields of
     * pnlCorpo. A key/value count mismatch, a match count other than one, or an error while
     * reading the row each shows an error and disposes the dialog. The caller still runs
     * calcularTotal afterwards.
     */
    private void exibirDadosItem() {
        // Every key column needs a value at the same index; a mismatch stops before any SQL is
        // built.
        if (chave_primaria_valor.length != chave_primaria.length) {
            JOptionPane.showMessageDialog(this, "Falha ao alterar. Número de chaves e valores não conferem!", "Erro", JOptionPane.ERROR_MESSAGE);
            dispose();

        } else {
            // The SELECT list comes from the component names inside pnlCorpo, via
            // Util.obterCampos_nomes joined by Util.colocarVirgula. Giving a new field in pnlCorpo
            // a column name through setName therefore adds that column to this query.
            String select = Util.colocarVirgula(Util.obterCampos_nomes(pnlCorpo));
            select = "SELECT " + select;
            Vector itens = new Vector();
            for (int i = 0; i < chave_primaria.length; i++) {
                // Each pair becomes a term such as ID_EXERCICIO = value. The values need no
                // further quoting because they were quoted when stored, and the three terms are
                // then combined by Util.colocarAnd.
                itens.add(chave_primaria[i] + " = " + chave_primaria_valor[i]);
            }
            String where = Util.colocarAnd(itens);
            String sql = select + " FROM " + tabela + " WHERE " + where;
            // Writes the generated SQL to standard output, wrapped by Util.quotarStr.
            System.out.println("SQL para buscar item: " + Util.quotarStr(sql));
            // Counts matches first, so a missing date (n = 0) or a duplicated key (n = 2 or more)
            // is reported instead of loading an arbitrary row.
            int n = acesso.nItens(tabela, where);
            if (n != 1) {
                JOptionPane.showMessageDialog(this, "Itens encontrados: " + n + ". Um item único era esperado.", "Erro", JOptionPane.ERROR_MESSAGE);
                dispose();

            } else {
                ResultSet qry = acesso.getQuery(sql);
                try {
                    // The count above established exactly one row, so the return value of next()
                    // is not checked.
                    qry.next();
                    // Copies each column of the row into the pnlCorpo component with the same
                    // name, the counterpart of how the SELECT list was built.
                    Util.inserirCampos_valores(pnlCorpo, qry);
                } catch (Exception e) {
                    // Any exception while positioning or copying ends here; the message includes
                    // the exception text and the dialog is disposed.
                    JOptionPane.showMessageDialog(this, "Não foi possível extrair os valores da tabela. Detalhes: " + e, "Erro", JOptionPane.ERROR_MESSAGE);
                    dispose();
                }

            }
        }
    }


    /**
     * Sums the six entry fields and the six exit fields, each parsed from text by
     * Util.parseBrStrToDouble, and writes the two totals. For example, receipts of 1000 and bank
     * withdrawals of 250.5, with the other entries zero, give total_entrada = 1250.5. The balance
     * fields are not touched.
     */
    private void calcularTotal() {
        double total_entrada = 0D;
        double total_saida = 0D;

        // Entries are receipts, extra receipts, active interventions, bank withdrawals, payment
        // annulments and unblockings. Unblockings count here while blockings count as exits, so
        // equal amounts of both leave the difference between the totals unchanged.
        total_entrada = Util.parseBrStrToDouble(txtReceita.getText()) +
                        Util.parseBrStrToDouble(txtRecExtra.getText() ) +
                        Util.parseBrStrToDouble(txtAtiva.getText()) +
                        Util.parseBrStrToDouble(txtRetirada.getText()) +
                        Util.parseBrStrToDouble(txtAnulaPagto.getText()) +
                        Util.parseBrStrToDouble(txtDesbloqueios.getText()); 
        // Exits mirror the entries: payments, extra payments, passive interventions, bank
        // deposits, receipt annulments and blockings.
        total_saida = Util.parseBrStrToDouble(txtPagto.getText()) +
                        Util.parseBrStrToDouble(txtPagtoExtra.getText() ) +
                        Util.parseBrStrToDouble(txtPassiva.getText()) +
                        Util.parseBrStrToDouble(txtDeposito.getText()) +
                        Util.parseBrStrToDouble(txtAnulaRec.getText()) + 
                        Util.parseBrStrToDouble(txtBloqueios.getText());

        // The totals exist only on screen; nothing here writes them back to the table.
        txtEntrada.setValue(total_entrada);
        txtSaida.setValue(total_saida);

    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The
     * content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        jSeparator7 = new JSeparator();
        pnlCorpo = new JPanel();
        txtData = new JComboBox<>();
        jLabel6 = new JLabel();
        jSeparator4 = new JSeparator();
        jPanel3 = new JPanel();
        jPanel1 = new JPanel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabel10 = new JLabel();
        txtReceita = new EddyNumericField();
        txtRecExtra = new EddyNumericField();
        txtAtiva = new EddyNumericField();
        txtRetirada = new EddyNumericField();
        txtAnulaPagto = new EddyNumericField();
        jLabel23 = new JLabel();
        txtEntrada = new EddyNumericField();
        lblDesbloqueios = new JLabel();
        txtDesbloqueios = new EddyNumericField();
        jSeparator3 = new JSeparator();
        jLabel26 = new JLabel();
        jLabel1 = new JLabel();
        jLabel21 = new JLabel();
        jLabel22 = new JLabel();
        txtSaldo = new EddyNumericField();
        txtSaldoAnterior = new EddyNumericField();
        jPanel4 = new JPanel();
        jPanel2 = new JPanel();
        jLabel14 = new JLabel();
        jLabel16 = new JLabel();
        jLabel17 = new JLabel();
        jLabel18 = new JLabel();
        jLabel19 = new JLabel();
        txtPagto = new EddyNumericField();
        txtPagtoExtra = new EddyNumericField();
        txtPassiva = new EddyNumericField();
        txtDeposito = new EddyNumericField();
        txtAnulaRec = new EddyNumericField();
        jLabel24 = new JLabel();
        txtSaida = new EddyNumericField();
        lblBloqueios = new JLabel();
        txtBloqueios = new EddyNumericField();
        jLabel27 = new JLabel();
        jLabel2 = new JLabel();
        jLabel28 = new JLabel();
        jLabel25 = new JLabel();
        txtSaldoBanco = new EddyNumericField();
        txtBancoAnterior = new EddyNumericField();
        jSeparator6 = new JSeparator();
        jLabel11 = new JLabel();
        txtReceita1 = new EddyNumericField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnFechar = new JButton();
        lblUnidadeAdministrativa1 = new EddyLinkLabel();
        jLabel3 = new JLabel();

        pnlTopo1.setBackground(new Color(255, 255, 255));
        pnlTopo1.setPreferredSize(new Dimension(100, 23));

        jLabel9.setFont(new Font("Dialog", 1, 11));
        jLabel9.setForeground(new Color(0, 102, 0));
        jLabel9.setText("Consulta do Caixa");

        jSeparator7.setBackground(new Color(238, 238, 238));
        jSeparator7.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator7, GroupLayout.DEFAULT_SIZE, 547, Short.MAX_VALUE)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addContainerGap(443, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup()
                .add(jLabel9)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // The header, body and button bar are added with the BorderLayout region names "North",
        // "Center" and "South" as constraints.
        getContentPane().add(pnlTopo1, "North");

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setPreferredSize(new Dimension(556, 460));

        txtData.setFont(new Font("Dialog", 1, 11));
        txtData.setForeground(new Color(0, 0, 255));
        txtData.setName(""); // NOI18N
        // Every selection change in the combo, including the automatic one when the first date is
        // added, reloads the row and the totals through txtDataActionPerformed.
        txtData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtDataActionPerformed(evt);
            }
        });

        jLabel6.setFont(new Font("Dialog", 1, 11));
        jLabel6.setForeground(new Color(0, 0, 255));
        jLabel6.setText("Selecione a data:");

        jPanel3.setOpaque(false);

        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Entradas", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 11), new Color(0, 0, 153))); // NOI18N
        jPanel1.setOpaque(false);

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Intervenências ativas:");

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("Receitas.....................:");

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("Receitas extras..........:");

        jLabel8.setFont(new Font("Dialog", 0, 11));
        jLabel8.setText("Retiradas do banco....:");

        jLabel10.setFont(new Font("Dialog", 0, 11));
        jLabel10.setText("Anulação de pagtos...:");

        txtReceita.setBorder(null);
        txtReceita.setText("eddyNumericField1");
        txtReceita.setFont(new Font("Dialog", 1, 11));
        // The component name is the CONTABIL_CAIXA column. The Util routines use it both to build
        // the SELECT list and to place the value back into this field. Every field named with a
        // column below works the same way.
        txtReceita.setName("VL_RECEITA"); // NOI18N

        txtRecExtra.setBorder(null);
        txtRecExtra.setText("eddyNumericField1");
        txtRecExtra.setFont(new Font("Dialog", 1, 11));
        txtRecExtra.setName("VL_RECEITA_EXTRA"); // NOI18N

        txtAtiva.setBorder(null);
        txtAtiva.setText("eddyNumericField1");
        txtAtiva.setFont(new Font("Dialog", 1, 11));
        txtAtiva.setName("VL_INTER_ATIVA"); // NOI18N

        txtRetirada.setBorder(null);
        txtRetirada.setText("eddyNumericField1");
        txtRetirada.setFont(new Font("Dialog", 1, 11));
        txtRetirada.setName("VL_RETIRADA"); // NOI18N

        txtAnulaPagto.setBorder(null);
        txtAnulaPagto.setText("eddyNumericField1");
        txtAnulaPagto.setFont(new Font("Dialog", 1, 11));
        txtAnulaPagto.setName("VL_ANULA_PAGTO"); // NOI18N

        jLabel23.setFont(new Font("Dialog", 1, 11));
        jLabel23.setForeground(new Color(0, 0, 153));
        jLabel23.setText("Total Entradas:");

        txtEntrada.setBorder(null);
        txtEntrada.setForeground(new Color(0, 0, 153));
        txtEntrada.setFont(new Font("Dialog", 1, 11));
        // An empty name, since this value is computed by calcularTotal rather than read from a
        // column.
        txtEntrada.setName(""); // NOI18N
        txtEntrada.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtEntradaActionPerformed(evt);
            }
        });

        lblDesbloqueios.setFont(new Font("Dialog", 0, 11));
        lblDesbloqueios.setText("Desbloqueios..............:");

        txtDesbloqueios.setBorder(null);
        txtDesbloqueios.setText("txtDesbloqueios");
        txtDesbloqueios.setFont(new Font("Dialog", 1, 11));
        // VL_DESBLOQUEIO feeds the entry total in calcularTotal.
        txtDesbloqueios.setName("VL_DESBLOQUEIO"); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(11, 11, 11)
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel4)
                                    .add(jLabel5)
                                    .add(jLabel7)
                                    .add(jLabel8)))
                            .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jLabel10)))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtRetirada, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(txtAtiva, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(txtRecExtra, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(txtAnulaPagto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(txtReceita, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(jLabel23)
                                .add(33, 33, 33)
                                .add(txtEntrada, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(lblDesbloqueios)
                                .add(10, 10, 10)
                                .add(txtDesbloqueios, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(txtReceita, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel7)
                    .add(txtRecExtra, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtAtiva, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel8)
                    .add(txtRetirada, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel10)
                    .add(txtAnulaPagto, GroupLayout.DEFAULT_SIZE, 21, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblDesbloqueios)
                    .add(txtDesbloqueios, GroupLayout.DEFAULT_SIZE, 21, Short.MAX_VALUE))
                .add(22, 22, 22)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel23)
                    .add(txtEntrada, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(17, 17, 17))
        );

        jLabel26.setFont(new Font("Dialog", 1, 11));
        jLabel26.setText("Saldo em caixa");

        // getResource returns null if the image is not on the classpath, and building the icon
        // from it would then fail while the form is being created.
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/img/investimento_24.png"))); // NOI18N

        jLabel21.setFont(new Font("Dialog", 1, 11));
        jLabel21.setText("Anterior");

        jLabel22.setFont(new Font("Dialog", 1, 11));
        jLabel22.setText("Atual");

        txtSaldo.setFont(new Font("Dialog", 1, 11));
        // Current and previous cash balances come straight from the row's SALDO_ATUAL and
        // SALDO_ANTERIOR columns.
        txtSaldo.setName("SALDO_ATUAL"); // NOI18N

        txtSaldoAnterior.setFont(new Font("Dialog", 1, 11));
        txtSaldoAnterior.setName("SALDO_ANTERIOR"); // NOI18N

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel26)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(jSeparator3)
                    .add(GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel21)
                            .add(jLabel22))
                        .add(10, 10, 10)
                        .add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(GroupLayout.LEADING, txtSaldo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(GroupLayout.LEADING, txtSaldoAnterior, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel26, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtSaldoAnterior, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel21))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel22)
                    .add(txtSaldo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(20, 20, 20))
        );

        jPanel4.setOpaque(false);

        jPanel2.setBorder(BorderFactory.createTitledBorder(null, "Saídas", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 11), new Color(255, 0, 0))); // NOI18N
        jPanel2.setOpaque(false);

        jLabel14.setFont(new Font("Dialog", 0, 11));
        jLabel14.setText("Pagamentos......................:");

        jLabel16.setFont(new Font("Dialog", 0, 11));
        jLabel16.setText("Pagtos extras...................:");

        jLabel17.setFont(new Font("Dialog", 0, 11));
        jLabel17.setText("Intervenências passivas..:");

        jLabel18.setFont(new Font("Dialog", 0, 11));
        jLabel18.setText("Depósitos no banco.........:");

        jLabel19.setFont(new Font("Dialog", 0, 11));
        jLabel19.setText("Anulação de receitas.......:");

        txtPagto.setBorder(null);
        txtPagto.setText("eddyNumericField1");
        txtPagto.setFont(new Font("Dialog", 1, 11));
        txtPagto.setName("VL_PAGTO"); // NOI18N

        txtPagtoExtra.setBorder(null);
        txtPagtoExtra.setText("eddyNumericField1");
        txtPagtoExtra.setFont(new Font("Dialog", 1, 11));
        txtPagtoExtra.setName("VL_PAGTO_EXTRA"); // NOI18N

        txtPassiva.setBorder(null);
        txtPassiva.setText("eddyNumericField1");
        txtPassiva.setFont(new Font("Dialog", 1, 11));
        txtPassiva.setName("VL_INTER_PASSIVA"); // NOI18N

        txtDeposito.setBorder(null);
        txtDeposito.setText("eddyNumericField1");
        txtDeposito.setFont(new Font("Dialog", 1, 11));
        txtDeposito.setName("VL_DEPOSITO"); // NOI18N

        txtAnulaRec.setBorder(null);
        txtAnulaRec.setText("eddyNumericField1");
        txtAnulaRec.setFont(new Font("Dialog", 1, 11));
        txtAnulaRec.setName("VL_ANULA_RECEITA"); // NOI18N

        jLabel24.setFont(new Font("Dialog", 1, 11));
        jLabel24.setForeground(new Color(255, 0, 0));
        jLabel24.setText("Total Saídas:");

        txtSaida.setBorder(null);
        txtSaida.setForeground(new Color(255, 0, 0));
        txtSaida.setFont(new Font("Dialog", 1, 11));
        // Empty name for the same reason as txtEntrada: the exit total is computed, not loaded.
        txtSaida.setName(""); // NOI18N

        lblBloqueios.setFont(new Font("Dialog", 0, 11));
        lblBloqueios.setText("Bloqueios..........................:");

        txtBloqueios.setBorder(null);
        txtBloqueios.setText("txtDesbloqueios");
        txtBloqueios.setFont(new Font("Dialog", 1, 11));
        // VL_BLOQUEIO feeds the exit total in calcularTotal.
        txtBloqueios.setName("VL_BLOQUEIO"); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(jLabel24)
                        .add(64, 64, 64)
                        .add(txtSaida, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel17)
                            .add(jLabel14)
                            .add(jLabel16)
                            .add(jLabel18)
                            .add(jLabel19)
                            .add(GroupLayout.TRAILING, lblBloqueios))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtPagto, GroupLayout.DEFAULT_SIZE, 1, Short.MAX_VALUE)
                            .add(txtPagtoExtra, GroupLayout.DEFAULT_SIZE, 1, Short.MAX_VALUE)
                            .add(txtPassiva, GroupLayout.DEFAULT_SIZE, 1, Short.MAX_VALUE)
                            .add(txtDeposito, GroupLayout.DEFAULT_SIZE, 1, Short.MAX_VALUE)
                            .add(txtAnulaRec, GroupLayout.DEFAULT_SIZE, 1, Short.MAX_VALUE)
                            .add(GroupLayout.TRAILING, txtBloqueios, GroupLayout.DEFAULT_SIZE, 1, Short.MAX_VALUE))))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel14)
                    .add(txtPagto, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel16)
                    .add(txtPagtoExtra, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel17)
                    .add(txtPassiva, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(32, 32, 32)
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel19)
                            .add(txtAnulaRec, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                    .add(jPanel2Layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel18)
                            .add(txtDeposito, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblBloqueios)
                    .add(txtBloqueios, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED, 18, Short.MAX_VALUE)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel24)
                    .add(txtSaida, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(21, 21, 21))
        );

        jLabel27.setFont(new Font("Dialog", 1, 11));
        jLabel27.setText("Saldo em banco");

        jLabel2.setIcon(new ImageIcon(getClass().getResource("/img/investimento_24.png"))); // NOI18N

        jLabel28.setFont(new Font("Dialog", 1, 11));
        jLabel28.setText("Anterior");

        jLabel25.setFont(new Font("Dialog", 1, 11));
        jLabel25.setText("Atual");

        txtSaldoBanco.setFont(new Font("Dialog", 1, 11));
        // Bank balances, like the cash balances, are shown as stored in SALDO_BANCO and
        // SALDO_BANCO_ANTERIOR.
        txtSaldoBanco.setName("SALDO_BANCO"); // NOI18N

        txtBancoAnterior.setFont(new Font("Dialog", 1, 11));
        txtBancoAnterior.setName("SALDO_BANCO_ANTERIOR"); // NOI18N

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(jLabel2)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel27)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(jSeparator6)
                    .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel28)
                            .add(jLabel25))
                        .add(14, 14, 14)
                        .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtSaldoBanco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(txtBancoAnterior, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel2)
                    .add(jLabel27, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel28)
                    .add(txtBancoAnterior, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel25)
                    .add(txtSaldoBanco, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(20, 20, 20))
        );

        jLabel11.setFont(new Font("Dialog", 1, 11));
        jLabel11.setText("Caixa:");

        txtReceita1.setBorder(null);
        // Shows the caixa id as a whole number using the "0000" pattern, with integer-only input
        // enabled just below.
        txtReceita1.setDecimalFormat("0000");
        txtReceita1.setFont(new Font("Dialog", 1, 11));
        txtReceita1.setIntegerOnly(true);
        // Named ID_CAIXA, so the caixa id is part of the SELECT list and is filled with the rest
        // of the row.
        txtReceita1.setName("ID_CAIXA"); // NOI18N

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel6)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtData, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jLabel11)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtReceita1, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jSeparator4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .add(18, 18, Short.MAX_VALUE)
                        .add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel6)
                            .add(txtData, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtReceita1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel11))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator4, GroupLayout.DEFAULT_SIZE, 1, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, "Center");

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 11));
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12 - Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        // The close button and the F12 hook end in the same fechar call.
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        lblUnidadeAdministrativa1.setBackground(new Color(255, 255, 255));
        lblUnidadeAdministrativa1.setText("Imprimir Boletim de caixa"); // NOI18N
        lblUnidadeAdministrativa1.setFont(new Font("Dialog", 0, 11));
        lblUnidadeAdministrativa1.setName(""); // NOI18N
        // Printing is started by a mouse click on the link text, not by an action event.
        lblUnidadeAdministrativa1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblUnidadeAdministrativa1MouseClicked(evt);
            }
        });

        jLabel3.setIcon(new ImageIcon(getClass().getResource("/img/impressora_24.png"))); // NOI18N

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 278, Short.MAX_VALUE)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblUnidadeAdministrativa1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 547, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(lblUnidadeAdministrativa1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(pnlBaixo, "South");
    }// </editor-fold>//GEN-END:initComponents

    private void lblUnidadeAdministrativa1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblUnidadeAdministrativa1MouseClicked
      // Printing also closes this dialog, through exibirBoletim.
      exibirBoletim();
    }//GEN-LAST:event_lblUnidadeAdministrativa1MouseClicked

    private void btnFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        // Disposes the dialog without any confirmation.
        fechar();
    }//GEN-LAST:event_btnFecharActionPerformed

    private void txtEntradaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtEntradaActionPerformed
    }//GEN-LAST:event_txtEntradaActionPerformed

    /**
     * Rebuilds the key from the current Global exercise and organ and from the selected item's
     * text, converted by Util.brToJavaDate. It then loads that row and refreshes the totals. The
     * order matters: exibirDadosItem fills the twelve movement fields that calcularTotal sums.
     */
    private void txtDataActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtDataActionPerformed
                     // Appending an empty string turns the exercise into its unquoted SQL text,
                     // like the ID_EXERCICIO value read in preencherCaixa.
                     chave_primaria_valor[0] = Global.exercicio + "";
                     chave_primaria_valor[1] = Util.quotarStr( Global.Orgao.id);
                     // The converted date is quoted here so exibirDadosItem can place it in the
                     // WHERE clause unchanged.
                     chave_primaria_valor[2] = Util.quotarStr(Util.brToJavaDate(txtData.getSelectedItem().toString()));
             exibirDadosItem();
             calcularTotal();
    }//GEN-LAST:event_txtDataActionPerformed

    /**
     * Prints the bulletin for the selected date, then closes this dialog. Its filter is built from
     * Global and the combo's text, independently of chave_primaria_valor.
     */
    private void exibirBoletim()
    {
        // With the combo empty (no caixa for the exercise and organ) no bulletin is printed.
        if (txtData.getSelectedItem() == null)
        {
            // Shown through Util.mensagemAlerta; the dialog stays open so the user can close it
            // normally.
            Util.mensagemAlerta("Nenhuma data de caixa disponível.");
            return;
        }
        String data1 = txtData.getSelectedItem().toString();
        // The date text is converted for the database in use by Util.parseSqlDate with
        // acesso.getSgbd(). The clause carries its own WHERE keyword because it is appended
        // directly after the SELECT below.
        String where = "WHERE C.ID_EXERCICIO = " + Global.exercicio + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + '\n' +
        " AND C.DATA = " + Util.parseSqlDate(data1.toString(), acesso.getSgbd());

        // Only the first three columns carry the C alias. The statement ends with a newline, so
        // the appended filter starts on a line of its own.
        String sql = "SELECT C.ID_CAIXA, C.VL_RECEITA, C.VL_RECEITA_EXTRA, C.VL_DEPOSITO, VL_RETIRADA, " +
        "VL_ANULA_RECEITA, VL_ANULA_PAGTO, VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_ATIVA, " +
        "VL_INTER_PASSIVA, SALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO, SALDO_BANCO_ANTERIOR FROM CONTABIL_CAIXA C\n";

        // Logs the full report statement to standard output before it is handed to the report.
        System.out.println(sql  + where);

        // The report receives the complete SQL, an empty string as its fourth argument, and the
        // selected date text as shown in the combo.
        RptBoletimCaixa rpt = new RptBoletimCaixa (acesso, true, sql + where, "", data1);
        rpt.exibirRelatorio();
        // The dialog is disposed once exibirRelatorio returns.
        fechar();
    }
}
