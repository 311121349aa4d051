/*
 * Modal dialog that collects two inputs for an accounting-account export: the stored export of the
 * preceding period, used as the opening balance, and, for consolidated or joint balances, XML
 * files from other entities to merge in. The constructor fills a table of stored exports for the
 * previous reference month and reads the organ's municipality and tribunal ids. The Ok handler
 * decodes the chosen period into mapaContasContabeisAnterior and copies the loaded files into
 * balancetesAconsolidar. The inner Arquivo class parses and validates each file added through the
 * consolidation panel. Results stay in package-visible fields once the dialog is disposed.
 */
package syriria.contascontabeis;

import syriria.FrmBalancetesExportados;
import syriria.TipoBalancete;
import syriria.acerto.ArquivoAnteriorAcumulado;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.DlgContaCorrente;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * eventoF6 is overridden to route to the Ok handler, matching the "F6 - Ok" button label, so the
 * key path and the button share the same validation and loading steps.
 */
public class DlgContaContabil extends HotkeyDialog {

    /**
     * Model of tblArquivo. Column 0 holds Identificacao objects, whose toString gives the
     * displayed timestamp and whose descricao is read back when the previous balance is loaded.
     */
    private EddyTableModel mdl;
    /**
     * Database access used for every query in the dialog, including Arquivo.getOrgao through the
     * outer instance.
     */
    private Acesso acesso;
    /**
     * Reference month being exported. It decides which stored month is listed and loaded, and
     * Arquivo.validar requires each consolidation file to carry the same month.
     */
    private int mes;
    /**
     * Chooses the type-specific export description in preencherTabela and hides the consolidation
     * panel when isolated.
     */
    private TipoBalancete tipoBalancete;
    /**
     * Table model of tblConsolidar, cast from the generated DefaultTableModel. Column 0 holds
     * Arquivo instances and column 1 the organ label.
     */
    private DefaultTableModel mdlConsolidar;

    /**
     * Municipality code of the current organ, read in the constructor. Each consolidation file's
     * Municipio must equal it.
     */
    private int id_siafi;
    /**
     * Tribunal entity id of the current organ. A consolidation file whose Entidade equals it is
     * rejected, so the organ cannot be merged with itself.
     */
    private int id_tribunal;

    //RESULTADO
    boolean cancelar;
    /**
     * Filled by recuperarContaContabilAnterior with one entry per account code of the previous
     * period. If two movements share a code, the later one in the list replaces the earlier. It
     * stays null when the saldo-anterior box is unchecked.
     */
    Map<CodigoContabil_, MovimentoMensal_> mapaContasContabeisAnterior = null;
    /**
     * Set on Ok only when the consolidation box is visible and checked. It holds one balance per
     * row of tblConsolidar, in table order. Otherwise it stays null.
     */
    BalanceteContabilGeral_[] balancetesAconsolidar = null;
    /**
     * Static, so the folder last used in the file chooser carries over to later instances of the
     * dialog. It is null until the first selection, when JFileChooser opens at its default
     * directory.
     */
    private static String ultimaPasta;

    /**
     * Creates new form DlgContaContabil
     *
     * @param parent
     * @param mes
     * @param acesso
     * @param tipoBalancete
     */
    public DlgContaContabil(java.awt.Frame parent, int mes, Acesso acesso, TipoBalancete tipoBalancete) {
        // Modal parent constructor. initComponents must run before any component is touched below.
        super(parent, true);
        this.acesso = acesso;
        this.mes = mes;
        this.tipoBalancete = tipoBalancete;
        initComponents();
        btImportarArquivo.setVisible(false);
        // The generated table model is reused rather than replaced, so the typed column classes
        // declared in initComponents stay in effect.
        mdlConsolidar = (DefaultTableModel) tblConsolidar.getModel();
        // iniciarTabela creates mdl, which preencherTabela needs, so the two calls must keep this
        // order.
        iniciarTabela();
        centralizar();
        preencherTabela();
        // Rows are ordered newest first, so preselecting row 0 makes the latest stored export the
        // default opening balance. The check avoids selecting in an empty table.
        if (tblArquivo.getRowCount() > 0) {
            tblArquivo.getSelectionModel().setSelectionInterval(0, 0);
        }
        pnlConsolidar.setVisible(tipoBalancete != TipoBalancete.isolado);
        // v.get(0) assumes the organ row exists. With no row, the constructor fails with an index
        // exception before the dialog is shown.
        String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector<Object[]> v = acesso.getVector(sql);
        id_siafi = (Integer) v.get(0)[0];
        id_tribunal = (Integer) v.get(0)[1];
        // These run after initComponents, so the static flags of DlgContaCorrente override the
        // designer's initial selections. The boxes are disabled, so these values are final for the
        // dialog.
        ckAcerto.setSelected(DlgContaCorrente.acerto);
        ckConsolidar.setSelected(DlgContaCorrente.consolidarOutroOrgao);
        ckSaldoAnteriorArquivoArmazenado.setSelected(DlgContaCorrente.saldoAnteriorArquivoArmazenado);
    }

    @Override
    public void setVisible(boolean visivel) {
        // Once the superclass call returns, eventoF6 runs the Ok handler whenever consolidation is
        // unchecked. This means that without consolidation the previous balance is loaded and the
        // dialog closes without the user pressing Ok.
        super.setVisible(visivel);
        if (!this.ckConsolidar.isSelected()) {
            eventoF6();
        }
    }

    /**
     * Builds a two-column model: export time and observation. Preferred widths 60 and 300 are
     * applied by index, so the width array must have one entry per column.
     */
    private void iniciarTabela() {
        mdl = new EddyTableModel();
        tblArquivo.setModel(mdl);
        EddyTableModel.Column c;
        c = new EddyTableModel.Column();
        c.setColumn("Horário exportação");
        c.setAlign(SwingConstants.LEFT);
        mdl.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Observação");
        c.setAlign(SwingConstants.LEFT);
        mdl.addColumn(c);
        int[] tamanhoColunas = {60, 300};
        tblArquivo.getColumnModel().getColumn(0).setCellRenderer(tblArquivo.getDefaultRenderer(Boolean.class));
        for (int i = 0; i < tblArquivo.getColumnModel().getColumnCount(); i++) {
            // Each column ends up with an EddyTableCellRenderer, set after the Boolean renderer on
            // column 0, so the later call is the one kept.
            tblArquivo.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblArquivo.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * Row key of tblArquivo. It keeps the raw timestamp and the export description next to the
     * formatted text shown in the cell.
     */
    private class Identificacao {

        /**
         * Export description. recuperarContaContabilAnterior filters every month it loads by this
         * exact value.
         */
        String descricao;
        Timestamp horario;
        /**
         * Timestamp formatted by Util.parseSqlToBrTimestamp. Returned by toString so the table
         * cell shows it.
         */
        String exibir;

        @Override
        public String toString() {
            return exibir;
        }

    }

    /**
     * Lists stored exports (ARMAZENADO = 'S') that can serve as the opening balance, accepting
     * either the generic description or the one for the current balance type. For example, mes 5
     * lists month 4 of the current exercise. mes 1 lists reference month 14 of the previous
     * exercise.
     */
    private void preencherTabela() {
        String sql;
        String especifico = null;
        switch (tipoBalancete) {
            case consolidado:
                especifico = "'SYRIRIA - CONTA CONTABIL CONS'";
                break;
            case isolado:
                especifico = "'SYRIRIA - CONTA CONTABIL ISOL'";
                break;
            case conjunto:
                especifico = "'SYRIRIA - CONTA CONTABIL CONJ'";
                break;
        }
        // The two queries differ only in month and exercise, matching the two branches of
        // recuperarContaContabilAnterior.
        if (mes > 1) {
            sql = "select HORARIO, OBSERVACAO, DESCRICAO from CONTABIL_TRIBUNAL_ARQUIVO "
                    + "where MES_REFERENCIA = " + (mes - 1) + " "
                    + "and DESCRICAO in ('SYRIRIA - CONTA CONTABIL', " + especifico + ") "
                    + "and ID_EXERCICIO = " + Global.exercicio + " "
                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                    + "and ARMAZENADO = 'S'\n"
                    + "order by HORARIO desc";
        } else {
            sql = "select HORARIO, OBSERVACAO, DESCRICAO from CONTABIL_TRIBUNAL_ARQUIVO "
                    + "where MES_REFERENCIA = 14 "
                    + "and DESCRICAO in ('SYRIRIA - CONTA CONTABIL', " + especifico + ") "
                    + "and ID_EXERCICIO = " + (Global.exercicio - 1) + " "
                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                    + "and ARMAZENADO = 'S'\n"
                    + "order by HORARIO desc";
        }
        Vector<Object[]> v = acesso.getVector(sql);
        for (Object[] obj : v) {
            // Rows are added without firing per row. The single fireTableDataChanged at the end
            // refreshes the table once.
            EddyTableModel.Row r = mdl.addRow(false);
            Identificacao id = new Identificacao();
            id.horario = Util.extrairTimestamp(obj[0]);
            id.exibir = Util.parseSqlToBrTimestamp(id.horario);
            id.descricao = (String) obj[2];
            r.setCellData(0, id);
            r.setCellData(1, Util.extrairStr(obj[1]));
        }
        mdl.fireTableDataChanged();
    }

    /**
     * botao ok
     */
    protected void eventoF6() {
        jButton1ActionPerformed(null);
    }

    /**
     * Loads the previous-period balance named by the selected row's description into
     * mapaContasContabeisAnterior. It returns false, after an alert, when a needed month is not
     * stored. Only the description is used in the query, not the chosen timestamp; when several
     * stored rows match a month, the first row returned is taken. It requires a selected row,
     * which jButton1ActionPerformed checks first.
     */
    private boolean recuperarContaContabilAnterior() {
        Identificacao id = (Identificacao) mdl.getValueAt(tblArquivo.getSelectedRow(), 0);
        // January has no earlier month in the exercise, so a single document (reference month 14
        // of the previous exercise) is the whole opening balance.
        if (mes == 1) {
            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where DESCRICAO = "
                    + Util.quotarStr(id.descricao) + " "
                    + "and ARMAZENADO = 'S' "
                    + "and  MES_REFERENCIA = 14 "
                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                    + "and ID_EXERCICIO = " + (Global.exercicio - 1);
            Vector<Object[]> v = acesso.getVector(sql);
            if (v.isEmpty()) {
                Util.mensagemAlerta("O arquivo do mês 14 do ano anterior não foi armazenado no banco de dados! Armazene antes de prosseguir.");
                return false;
            }
            byte[] data = (byte[]) v.get(0)[1];
            String xml;
            // COMPACTADO "S" marks a document stored compressed, which is inflated first.
            // Otherwise the bytes are the XML itself. Both paths decode with the platform default
            // charset. An inflate failure is rethrown unchecked and is not turned into an alert.
            if (Util.extrairStr(v.get(0)[0]).equals("S")) {
                try {
                    xml = new String(FrmBalancetesExportados.descompactar(data));
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            } else {
                xml = new String(data);
            }
            XStream xstream = new XStream();
            // The same XStream setup as the export is needed so the stored XML maps back onto the
            // BalanceteContabilGeral_ classes.
            ExportarContasContabeis.prepararXStream(xstream, null, 0);
            BalanceteContabilGeral_ balancete = (BalanceteContabilGeral_) xstream.fromXML(xml);
            mapaContasContabeisAnterior = new HashMap<CodigoContabil_, MovimentoMensal_>(balancete.getMovimentoContabil().size());
            for (MovimentoMensal_ mm : balancete.getMovimentoContabil()) {
                mapaContasContabeisAnterior.put(mm.getCodigoContabil(), mm);
            }
            System.gc();
            return true;
        } else {
            // Sized mes, but only indices 0 to mes-2 are filled. For mes 4, months 1, 2 and 3 go
            // to indices 0, 1 and 2, index 3 stays null, and getAcumulado is asked for months 1
            // through 3.
            BalanceteContabilGeral_[] meses = new BalanceteContabilGeral_[mes];
            // The loop variable shadows the field mes. Inside the loop "mes" is the month being
            // fetched and "this.mes" is the month being exported.
            for (int mes = 1; mes < this.mes; mes++) {
                String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where DESCRICAO = "
                        + Util.quotarStr(id.descricao) + " "
                        + "and ARMAZENADO = 'S' "
                        + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                        + "and ID_EXERCICIO = " + Global.exercicio + " "
                        + "and MES_REFERENCIA = " + mes;
                Vector<Object[]> v = acesso.getVector(sql);
                // The first missing month stops the whole load and returns false, so no partial
                // map is kept from this call.
                if (v.isEmpty()) {
                    Util.mensagemAlerta("O arquivo do mês " + mes + " não foi armazenado no banco de dados! Armazene antes de prosseguir.");
                    return false;
                }
                byte[] data = (byte[]) v.get(0)[1];
                String xml;
                if (Util.extrairStr(v.get(0)[0]).equals("S")) {
                    try {
                        xml = new String(FrmBalancetesExportados.descompactar(data));
                    } catch (IOException ex) {
                        throw new RuntimeException(ex);
                    }
                } else {
                    xml = new String(data);
                }
                XStream xstream = new XStream();
                ExportarContasContabeis.prepararXStream(xstream, null, 0);
                BalanceteContabilGeral_ balancete = (BalanceteContabilGeral_) xstream.fromXML(xml);
                meses[mes - 1] = balancete;
            }
            // Merges the monthly balances from month 1 up to the month before the export into one
            // balance, which then fills the map exactly as in the January branch.
            BalanceteContabilGeral_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, mes - 1);
            mapaContasContabeisAnterior = new HashMap<CodigoContabil_, MovimentoMensal_>(balancete.getMovimentoContabil().size());
            for (MovimentoMensal_ mm : balancete.getMovimentoContabil()) {
                mapaContasContabeisAnterior.put(mm.getCodigoContabil(), mm);
            }
            System.gc();
            return true;
        }
    }

    /**
     * A consolidation input: one balance parsed from a file path. The constructor validates it
     * against the current organ, exercise and month and against rows already in tblConsolidar.
     * Equality is by tribunal entity, so the table can hold only one file per entity.
     */
    private class Arquivo {

        private String caminho;
        private BalanceteContabilGeral_ balancete;

        /**
         * Each failed check throws a RuntimeException whose message btnIncluirActionPerformed
         * shows to the user. Checks run in order, so only the first failing rule is reported.
         */
        private void validar() {
            if (balancete.getDescritor().Municipio != id_siafi) {
                throw new RuntimeException("Município do arquivo não confere com o município do sistema!");
            }
            if (balancete.getDescritor().AnoExercicio != Global.exercicio) {
                throw new RuntimeException("Exercício do arquivo não confere com o exercício do sistema!");
            }
            if (balancete.getDescritor().getMesExercicio() != mes) {
                throw new RuntimeException("Mês do arquivo não confere com o mês que está sendo exportado!");
            }
            if (id_tribunal == balancete.getDescritor().Entidade) {
                throw new RuntimeException("A entidade do arquivo é a mesma que está sendo exportada!");
            }
            // The document type must contain both markers. A consolidated or non-account document
            // fails even if every other field matches.
            if (balancete.getDescritor().TipoDocumento.indexOf("ISOLADO") == -1 || balancete.getDescritor().TipoDocumento.indexOf("CONTA-CONTABIL") == -1) {
                throw new RuntimeException("O tipo de documento do arquivo não é conta contábil isolado!");
            }
            // equals compares entities, so a second file from an already listed entity is refused
            // even when its path differs.
            for (int i = 0; i < mdlConsolidar.getRowCount(); i++) {
                if (mdlConsolidar.getValueAt(i, 0).equals(this)) {
                    throw new RuntimeException("Essa entidade já foi adicionada!");
                }
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Arquivo) {
                Arquivo outro = (Arquivo) obj;
                // Two files are equal when their descriptors carry the same Entidade, regardless
                // of path or content.
                return balancete.getDescritor().Entidade == outro.balancete.getDescritor().Entidade;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int hash = 5;
            // Consistent with equals because it depends only on Entidade. For example, Entidade 12
            // gives 89*5 + 12 = 457.
            hash = 89 * hash + (this.balancete != null ? this.balancete.getDescritor().Entidade : 0);
            return hash;
        }

        /**
         * Parses the XML straight from the file stream, then validates. caminho is set only after
         * validation passes, so a rejected file never gets a path. The stream is closed in finally
         * on every outcome.
         */
        public Arquivo(String caminho) throws FileNotFoundException, IOException {
            FileInputStream fis = new FileInputStream(caminho);
            try {
                XStream xstream = new XStream();
                ExportarContasContabeis.prepararXStream(xstream, null, 0);
                try {
                    balancete = (BalanceteContabilGeral_) xstream.fromXML(fis);
                } catch (Exception ex) {
                    throw new RuntimeException("Arquivo inválido!");
                }
                validar();
                this.caminho = caminho;
            } finally {
                fis.close();
                System.gc();
            }

        }

        @Override
        public String toString() {
            return getCaminho();
        }

        public String getCaminho() {
            return caminho;
        }

        public BalanceteContabilGeral_ getBalancete() {
            return balancete;
        }

        /**
         * Builds the label for column 1 of tblConsolidar by looking up the organ whose ID_TRIBUNAL
         * is the file's entity. With no match it returns "Desconhecido: " followed by the entity
         * number.
         */
        public String getOrgao() {
            String sql = "select ID_ORGAO || ' - ' || NOME from CONTABIL_ORGAO where ID_TRIBUNAL = "
                    + this.balancete.getDescritor().Entidade;
            Vector<Object[]> v = DlgContaContabil.this.acesso.getVector(sql);
            return !v.isEmpty() ? (String) v.get(0)[0] : "Desconhecido: " + this.balancete.getDescritor().Entidade;
        }

    }

    /**
     * Set only by a successful Ok or by a confirmed Cancel. While false, closing through the
     * window frame throws in formWindowClosing.
     */
    private boolean fechar = false;

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlConsolidar = new javax.swing.JPanel();
        txtCaminhoConsolidar = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        btnProcurar = new javax.swing.JButton();
        jScrollPane5 = new javax.swing.JScrollPane();
        tblConsolidar = new javax.swing.JTable();
        btnRemover = new javax.swing.JButton();
        btnIncluir = new javax.swing.JButton();
        ckConsolidar = new javax.swing.JCheckBox();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblArquivo = new javax.swing.JTable();
        jButton3 = new javax.swing.JButton();
        btImportarArquivo = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        labAjuda1 = new componente.EddyLinkLabel();
        ckSaldoAnteriorArquivoArmazenado = new javax.swing.JCheckBox();
        ckAcerto = new javax.swing.JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Contas Contábeis");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // Consolidation path field. Several paths may be entered separated by ";" and are split
        // again in btnIncluirActionPerformed.
        txtCaminhoConsolidar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel4.setText("Caminho do arquivo do órgão:");

        btnProcurar.setBackground(new java.awt.Color(255, 255, 255));
        btnProcurar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/localizar_16.png"))); // NOI18N
        btnProcurar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        tblConsolidar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Column 0 is typed Object because it holds Arquivo instances, shown through their
        // toString as the file path.
        tblConsolidar.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Caminho", "Órgão"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.Object.class, java.lang.String.class
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        jScrollPane5.setViewportView(tblConsolidar);

        btnRemover.setBackground(new java.awt.Color(255, 255, 255));
        btnRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        btnRemover.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRemoverActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new java.awt.Color(255, 255, 255));
        btnIncluir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        btnIncluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        ckConsolidar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckConsolidar.setText("Consolidar com dados de outro órgão");
        // Disabled, so the user cannot tick it directly. Its state comes from DlgContaCorrente in
        // the constructor and is set to true when a file is added.
        ckConsolidar.setEnabled(false);
        ckConsolidar.setOpaque(false);

        javax.swing.GroupLayout pnlConsolidarLayout = new javax.swing.GroupLayout(pnlConsolidar);
        pnlConsolidar.setLayout(pnlConsolidarLayout);
        pnlConsolidarLayout.setHorizontalGroup(
            pnlConsolidarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlConsolidarLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlConsolidarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(ckConsolidar, javax.swing.GroupLayout.PREFERRED_SIZE, 217, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane5, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 610, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlConsolidarLayout.createSequentialGroup()
                        .addComponent(txtCaminhoConsolidar, javax.swing.GroupLayout.DEFAULT_SIZE, 526, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnProcurar, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnRemover, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnIncluir, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLabel4))
                .addContainerGap())
        );
        pnlConsolidarLayout.setVerticalGroup(
            pnlConsolidarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlConsolidarLayout.createSequentialGroup()
                .addComponent(ckConsolidar, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane5, javax.swing.GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlConsolidarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(pnlConsolidarLayout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtCaminhoConsolidar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(btnIncluir)
                    .addComponent(btnRemover)
                    .addComponent(btnProcurar))
                .addContainerGap())
        );

        tblArquivo.setFont(new java.awt.Font("DejaVu Sans", 0, 10)); // NOI18N
        jScrollPane1.setViewportView(tblArquivo);

        jButton3.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jButton3.setText("Cancelar");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        btImportarArquivo.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btImportarArquivo.setText("Importar do arquivo...");
        btImportarArquivo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btImportarArquivoActionPerformed(evt);
            }
        });

        jButton1.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jButton1.setText("F6 - Ok");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        ckSaldoAnteriorArquivoArmazenado.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The designer default is overwritten in the constructor by
        // DlgContaCorrente.saldoAnteriorArquivoArmazenado.
        ckSaldoAnteriorArquivoArmazenado.setSelected(true);
        ckSaldoAnteriorArquivoArmazenado.setText("Saldo anterior do arquivo armazenado");
        ckSaldoAnteriorArquivoArmazenado.setEnabled(false);
        ckSaldoAnteriorArquivoArmazenado.setOpaque(false);
        ckSaldoAnteriorArquivoArmazenado.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckSaldoAnteriorArquivoArmazenadoActionPerformed(evt);
            }
        });

        ckAcerto.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The designer default is overwritten in the constructor by DlgContaCorrente.acerto.
        ckAcerto.setSelected(true);
        ckAcerto.setText("Efetuar acerto");
        ckAcerto.setEnabled(false);
        ckAcerto.setOpaque(false);
        ckAcerto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckAcertoActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlConsolidar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 610, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButton3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 296, Short.MAX_VALUE)
                        .addComponent(btImportarArquivo)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1)
                        .addGap(14, 14, 14))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(ckSaldoAnteriorArquivoArmazenado, javax.swing.GroupLayout.PREFERRED_SIZE, 219, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ckAcerto)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 249, Short.MAX_VALUE)
                        .addComponent(labAjuda1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labAjuda1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(ckSaldoAnteriorArquivoArmazenado, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(ckAcerto, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlConsolidar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 103, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(btImportarArquivo)
                    .addComponent(jButton3))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        // Closing from the window frame is refused by throwing unless Ok or Cancel has already set
        // fechar.
        if (!fechar) {
            throw new RuntimeException("Fechamento cancelado.");
        }
    }//GEN-LAST:event_formWindowClosing

    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
    }//GEN-LAST:event_formWindowClosed

    private void btImportarArquivoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btImportarArquivoActionPerformed
    }//GEN-LAST:event_btImportarArquivoActionPerformed

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        // Cancel needs confirmation. It sets cancelar for the caller and sets fechar so the close
        // is allowed, and it leaves both result fields untouched.
        if (Util.confirmado("Deseja cancelar a exportação?")) {
            cancelar = true;
            fechar = true;
            this.dispose();
        }
    }//GEN-LAST:event_jButton3ActionPerformed

    private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Exportar Contas Contábeis (Syriria)");
}//GEN-LAST:event_labAjuda1MouseClicked

    /**
     * Checks run cheapest first: a selected export when a previous balance is wanted, then at
     * least one file when consolidating. The database load comes last, and any failure returns
     * with the dialog still open and fechar still false.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        if (ckSaldoAnteriorArquivoArmazenado.isSelected() && tblArquivo.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione uma exportação para o saldo inicial!");
            return;
        }
        if (ckConsolidar.isSelected() && mdlConsolidar.getRowCount() == 0) {
            Util.mensagemAlerta("Não há arquivos a serem consolidados! Adicione antes de prosseguir.");
            return;
        }
        if (ckSaldoAnteriorArquivoArmazenado.isSelected() && !recuperarContaContabilAnterior()) {
            return;
        }
        fechar = true;
        // isVisible is false when the consolidation panel is hidden for isolated balances. A
        // checked box then produces no array.
        if (this.ckConsolidar.isVisible() && this.ckConsolidar.isSelected()) {
            balancetesAconsolidar = new BalanceteContabilGeral_[mdlConsolidar.getRowCount()];
            for (int i = 0; i < mdlConsolidar.getRowCount(); i++) {
                // The balance is read directly from each Arquivo, in row order. Files were already
                // parsed and validated when they were added.
                balancetesAconsolidar[i] = ((Arquivo) mdlConsolidar.getValueAt(i, 0)).balancete;
            }
        }
        this.dispose();
        System.gc();
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Enables the hidden import button to match the box. Unchecking it also clears acerto, since
     * acerto requires the stored previous balance.
     */
    private void ckSaldoAnteriorArquivoArmazenadoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckSaldoAnteriorArquivoArmazenadoActionPerformed
        btImportarArquivo.setEnabled(ckSaldoAnteriorArquivoArmazenado.isSelected());
        if (!ckSaldoAnteriorArquivoArmazenado.isSelected()) {
            ckAcerto.setSelected(false);
        }
    }//GEN-LAST:event_ckSaldoAnteriorArquivoArmazenadoActionPerformed

    /**
     * Keeps the same rule from the other side: ticking acerto forces the saldo-anterior box on.
     */
    private void ckAcertoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckAcertoActionPerformed
        if (ckAcerto.isSelected()) {
            ckSaldoAnteriorArquivoArmazenado.setSelected(true);
        }
    }//GEN-LAST:event_ckAcertoActionPerformed

    /**
     * Loads every path in the text field on a background thread behind an indeterminate progress
     * dialog. Each path is handled on its own, so a bad file shows its error and the loop goes on
     * with the next. An empty field only shows an alert.
     */
    private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        final DlgProgresso dlg = new DlgProgresso(this, 0, 0);
        dlg.getLabel().setText("Carregando XML...");
        dlg.setIndeterminado(true);
        if (txtCaminhoConsolidar.getText().length() != 0) {
            dlg.setVisible(true);
            new Thread() {

                @Override
                public void run() {
                    // Paths are split on ";" and trimmed, which undoes the "; " separator written
                    // by btnProcurarActionPerformed.
                    String[] files = DlgContaContabil.this.txtCaminhoConsolidar.getText().split(";");
                    try {
                        for (String file : files) {
                            try {
                                Arquivo arquivo = new Arquivo(file.trim());
                                DlgContaContabil.this.mdlConsolidar.addRow(new Object[]{arquivo, arquivo.getOrgao()});
                                // The field is cleared after each accepted file, and consolidation
                                // is switched on once any file succeeds.
                                DlgContaContabil.this.txtCaminhoConsolidar.setText("");
                                DlgContaContabil.this.mdlConsolidar.fireTableRowsInserted(DlgContaContabil.this.mdlConsolidar.getRowCount(), DlgContaContabil.this.mdlConsolidar.getRowCount());
                                DlgContaContabil.this.ckConsolidar.setSelected(true);
                            } catch (FileNotFoundException ex) {
                                Util.erro("Arquivo não encontrado!", ex);
                            } catch (IOException ex) {
                                Util.erro("Erro ao acessar arquivo!", ex);
                            } catch (RuntimeException ex) {
                                Util.mensagemErro(ex.getMessage());
                            }
                        }
                    } finally {
                        // The progress dialog is disposed in finally, so it closes even if an
                        // unexpected error escapes the loop.
                        dlg.dispose();
                    }
                }

            }.start();
        } else {
            Util.mensagemAlerta("Digite um caminho para importar!");
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnRemoverActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnRemoverActionPerformed
        // Removes only the selected row. Without a selection the user is alerted and nothing
        // changes.
        if (tblConsolidar.getSelectedRow() != -1) {
            mdlConsolidar.removeRow(tblConsolidar.getSelectedRow());
            mdlConsolidar.fireTableRowsDeleted(tblConsolidar.getSelectedRow(), tblConsolidar.getSelectedRow());
            System.gc();
        } else {
            Util.mensagemAlerta("Selecione um arquivo!");
        }
    }//GEN-LAST:event_btnRemoverActionPerformed

    private void btnProcurarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnProcurarActionPerformed
        // Multi-selection lets several entity files be picked at once. They go into the text field
        // and are loaded only when Incluir is pressed.
        JFileChooser arquivo = new JFileChooser(ultimaPasta);
        arquivo.setMultiSelectionEnabled(true);
        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
            StringBuilder sb = new StringBuilder();
            for (File f : arquivo.getSelectedFiles()) {
                // Each path is prefixed with "; " and the first two characters are deleted
                // afterwards. For example, two files give "; /x/a.xml; /x/b.xml", which becomes
                // "/x/a.xml; /x/b.xml".
                sb.append("; ").append(f.getAbsoluteFile().toString());
            }
            sb.delete(0, 2);
            txtCaminhoConsolidar.setText(sb.toString());
            // getSelectedFile is the lead file of the selection. Its folder becomes the starting
            // folder next time.
            ultimaPasta = arquivo.getSelectedFile().getAbsoluteFile().getParent();
        }
    }//GEN-LAST:event_btnProcurarActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btImportarArquivo;
    private javax.swing.JButton btnIncluir;
    private javax.swing.JButton btnProcurar;
    private javax.swing.JButton btnRemover;
    /**
     * Public, so code outside the class can read whether acerto was selected.
     */
    public javax.swing.JCheckBox ckAcerto;
    private javax.swing.JCheckBox ckConsolidar;
    private javax.swing.JCheckBox ckSaldoAnteriorArquivoArmazenado;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane5;
    public componente.EddyLinkLabel labAjuda1;
    private javax.swing.JPanel pnlConsolidar;
    private javax.swing.JTable tblArquivo;
    private javax.swing.JTable tblConsolidar;
    private javax.swing.JTextField txtCaminhoConsolidar;
    // End of variables declaration//GEN-END:variables
}
