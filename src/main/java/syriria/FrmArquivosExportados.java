/*
 * Keeps exported MSC, SIOPE and tribunal balance files in one database table per type and lets the
 * user browse them by month or bimester, with txtMes choosing the period and preencherTabela
 * reloading the table on each pick. Ticking the Armazenado column writes the flag back and, from
 * 2011 on, closes accounting months up to the file's reference month. Importing reads a chosen
 * file, works out its description and reference month from its name, from the combo or from its
 * XML descriptor, and stores it zipped through compactar. Exporting reads a row back and unzips it
 * through descompactar when it is flagged as compressed. Import, export and printing run on
 * background threads behind a DlgProgresso, and they share the table model, tipo and ultimaPasta,
 * all of which the constructor sets before any of them runs.
 */
package syriria;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyLinkLabel;
import componente.HotkeyFrame;
import componente.Util;

import comum.Funcao;

import contabil.DlgImprimirArquivosExportados;
import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.mapper.CannotResolveClassException;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import org.apache.poi.util.IOUtils;

import relatorio.msc.MovimentoMSC;
import relatorio.msc.RptContaContabilMSC;
import relatorio.msc.RptContaCorrenteMSC;

import syriria.cadastroscontabeis.ExportarCadastrosContabeis;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.ppl.xml.DescritorContabil_;

/**
 * Window that lists the MSC or SIOPE files stored for the current organ and year, chosen by tipo,
 * and lets the user import, export, print, remove and mark them as stored. Every table name and
 * filter depends on tipo being exactly "MSC", "SIOPE" or "SYRIRIA" (the tribunal's files of
 * CONTABIL_TRIBUNAL_ARQUIVO, the module 'Balancetes exportados', whose statements take their
 * values as parameters); any other value leaves the SQL strings empty.
 */
public class FrmArquivosExportados extends HotkeyFrame {
    //<editor-fold defaultstate="collapsed" desc="Variáveis do FrmArquivosExportados">
    private Acesso acesso;
    /**
     * The anonymous model built in the constructor. initComponents hands it to tblPrincipal and
     * iniciarTabela reads it back, so both refer to the same object, and every row holds an
     * Identificacao in column 0.
     */
    private EddyTableModel mdl;
    /**
     * Folder of the last file picked for import or for printing from a file. It starts empty, so
     * the first chooser opens at the default location, and each later chooser opens where the
     * previous pick was.
     */
    private String ultimaPasta = "";
    /**
     * Set once in the constructor and compared by exact string throughout. It picks the table, the
     * SQL style and the contents of txtMes: MSC and SIOPE build concatenated SQL, while SYRIRIA
     * binds parameters.
     */
    private String tipo = "";
    //</editor-fold>

    //Informa ao HotkeysFrame quais métodos serão chamados através do atalhos
    protected void eventoF12() {
        // Closes the window. The Fechar button calls this too, so both paths behave the same.
        this.dispose();
    }

    //<editor-fold defaultstate="collapsed" desc="Construtor do FrmArquivosExportados">
    public FrmArquivosExportados(Frame parent, Acesso acesso, String tipo) {
        // The model must exist before initComponents, because that method passes mdl to
        // tblPrincipal.setModel, and JTable rejects a null model with an IllegalArgumentException.
        mdl = new EddyTableModel() {
            @Override
            public void setValueAt(Object obj, int row, int col) {
                switch (col) {
                    // Ticking or unticking Armazenado writes the flag to the database first and
                    // only then stores the value in the model.
                    case 4: //Arquivo armazenado?
                        Boolean b = (Boolean) obj;
                        Identificacao id = (Identificacao) getValueAt(row, 0);

                        if (b) {
                            String desc = id.descricao;

                            if (!desc.contains("CADASTROS") && !desc.contains("ATUALIZAÇÃO")) {
                                for (int i = 0; i < getRowCount(); i++) {
                                    if (i != row) {
                                        String desc_i = ((Identificacao) getValueAt(i, 0)).descricao;

                                        if (desc.equals(desc_i) && (Boolean) getValueAt(i, 4)) {
                                            Util.mensagemInformacao("Apenas um documento do tipo pode ser armazenado no mês!");

                                            // Returning here skips both the database update and
                                            // super.setValueAt, so the checkbox stays unticked and
                                            // nothing is written.
                                            return;
                                        }
                                    }
                                }
                            }
                        }

                        // The column holds S or N, matching how preencherTabela reads it back
                        // through Util.extrairStr.
                        String s = b ? "S" : "N";
                        String sql = "";

                        if(id.tipo.equals("MSC")) {
                            sql = "update CONTABIL_MSC_ARQUIVO set ARMAZENADO = '" + s + "' where DESCRICAO = " + Util.quotarStr(id.descricao) + " and HORARIO = '" + id.horario + "'";
                        } else if(id.tipo.equals("SIOPE")) {
                            sql = "update CONTABIL_SIOPE_ARQUIVO set ARMAZENADO = '" + s + "' where DESCRICAO = " + Util.quotarStr(id.descricao) + " and HORARIO = '" + id.horario + "'";
                        } else if(id.tipo.equals("SYRIRIA")) {
                            sql = "update CONTABIL_TRIBUNAL_ARQUIVO set ARMAZENADO = ? where DESCRICAO = ? and HORARIO = ?";
                        }

                        // SYRIRIA rows go through preparar on acesso.getEddyConexao(), with s, the
                        // description and the timestamp bound in that order to the three markers.
                        // The other two types run the concatenated string through
                        // acesso.executarSQLbd.
                        if(id.tipo.equals("SYRIRIA")) {
                            try {
                                preparar(acesso.getEddyConexao(), sql, s, id.descricao, id.horario).executeUpdate();
                            } catch (SQLException ex) {
                                Util.erro("Falha ao executar o comando no banco de dados.", ex);
                            }
                        } else {
                            FrmArquivosExportados.this.acesso.executarSQLbd(sql);
                        }

                        // Only ticking triggers month closing, never unticking, and only for
                        // exercises from 2011 on. Months already closed stay closed, because the
                        // array is first filled with their current state and is only ever set to
                        // true below.
                        if (b && Global.exercicio >= 2011) {
                            boolean[] meses = new boolean[12];

                            //preenche o array de encerramento com o valor de encerramento atual
                            for (int i = 1; i <= 12; i++) {
                                // Month numbers passed to Funcao are 1 to 12, while the array is
                                // indexed 0 to 11.
                                meses[i - 1] = Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, i);
                            }

                            //Obtém a data de referencia do arquivo armazenado
                            String select = "";
                            if(id.tipo.equals("MSC")) {
                                select = "select MES_REFERENCIA from CONTABIL_MSC_ARQUIVO where ";
                            } else if(id.tipo.equals("SIOPE")) {
                                select = "select MES_REFERENCIA from CONTABIL_SIOPE_ARQUIVO where ";
                            }

                            // The reference month is read back from the stored row, because the
                            // table model does not keep it (but for the tribunal's files, whose
                            // year-end file, month 13, covers months 1 to 12).
                            int mesReferencia = id.tipo.equals("SYRIRIA") ? Math.min(id.mes, 12) : acesso.getPrimeiroValorInt(acesso.getEddyConexao(), select + "DESCRICAO = " + Util.quotarStr(id.descricao) + " and HORARIO = '" + id.horario + "'");

                            //SIOPE guarda o bimestre; o último mês do bimestre é o dobro
                            if (id.tipo.equals("SIOPE")) {
                                // Example: a SIOPE file of the 3rd bimester reads back 3 and
                                // becomes 6, so the loop below marks months 1 to 6 as closed.
                                mesReferencia *= 2;
                            }

                            //Define todos os meses ate o mesReferencia como encerrado
                            for (int i = 0; i < Math.min(mesReferencia, 12); i++) {
                                // The cap at 12 matters for the year-end entry. MSC stores
                                // ENCERRAMENTO as month 13, which would otherwise index past the
                                // array; min(13, 12) marks all twelve months closed instead.
                                meses[i] = true;
                            }

                            // The whole twelve-month array is handed over, so this single call
                            // receives both the earlier closings and the new ones.
                            Funcao.encerramentoMensalContabil(acesso, meses, Global.Orgao.id, Global.exercicio);
                        }

                        super.setValueAt(obj, row, col);
                        break;

                    default:
                        // Other columns, Compactado included, change only in the model; nothing is
                        // written to the database for them.
                        super.setValueAt(obj, row, col);
                        break;
                }
            }
        };

        initComponents();
        centralizar();

        // acesso and tipo are set before iniciarTabela and preencherMeses, which depend on them.
        // Adding the first item to the empty txtMes selects it and fires txtMesActionPerformed,
        // which queries the database at once.
        this.acesso = acesso;
        this.tipo = tipo;

        // For SIOPE the combo lists bimesters instead of months, so only the label changes here;
        // the combo items themselves are added in preencherMeses.
        if(tipo.equals("SIOPE")) {
            lblInfo.setText("Bimestre de referência:");
        }

        // The tribunal's files have no print of their own.
        if(tipo.equals("SYRIRIA")) {
            setTitle("Balancetes exportados");
            btnImprimir.setVisible(false);
            btnImprimir1.setVisible(false);
        }

        // Columns must exist before preencherMeses runs, because adding the first combo item
        // triggers the first preencherTabela call, for month 1 or for the 1st bimester.
        iniciarTabela();
        preencherMeses();
    }
    //</editor-fold>

    private void preencherMeses() {
        if(tipo.equals("MSC") || tipo.equals("SYRIRIA")) {
            for (byte i = 1; i <= 12; i++) {
                txtMes.addItem(Util.getNomeMes(i));
            }

            txtMes.addItem("ENCERRAMENTO");
            txtMes.addItem("Todos");
        } else if(tipo.equals("SIOPE")) {
            txtMes.addItem(new CampoValor("1º BIMESTRE", "1"));
            txtMes.addItem(new CampoValor("2º BIMESTRE", "2"));
            txtMes.addItem(new CampoValor("3º BIMESTRE", "3"));
            txtMes.addItem(new CampoValor("4º BIMESTRE", "4"));
            txtMes.addItem(new CampoValor("5º BIMESTRE", "5"));
            txtMes.addItem(new CampoValor("6º BIMESTRE", "6"));
            txtMes.addItem(new CampoValor("TODOS", "7"));
        }
    }

    /**
     * Key of one table row. horario and descricao together select the database row for update,
     * export, print and removal. tipo chooses the table in setValueAt, mes is the stored reference
     * month, and exibir is the formatted timestamp shown in the first column.
     */
    private class Identificacao {

        public Timestamp horario;
        public String descricao;
        public String exibir;
        public String tipo;
        public int mes;

        @Override
        public String toString() {
            return exibir;
        }
    }

    //<editor-fold defaultstate="collapsed" desc="preencherTabela">
    private void preencherTabela(int mes) throws SQLException {
        if(tipo.equals("SIOPE")) {
            if(mes == 7) { //TODOS
                mes = 14;
            }
        }

        // Example: mes 5 adds MES_REFERENCIA = 5, mes 13 keeps only year-end files, and mes 14
        // adds no filter, listing the whole exercise newest first.
        String where = mes <= 13 ? " and MES_REFERENCIA = " + mes: "";
        String sql = "";

        if(tipo.equals("MSC")) {

            sql =
             "select HORARIO, DESCRICAO, OBSERVACAO, COMPACTADO, ARMAZENADO, MES_REFERENCIA from CONTABIL_MSC_ARQUIVO\n" +
             "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio + where +
             "\norder by HORARIO desc";

        } else if(tipo.equals("SIOPE")) {

            sql =
             "select HORARIO, DESCRICAO, OBSERVACAO, COMPACTADO, ARMAZENADO, MES_REFERENCIA from CONTABIL_SIOPE_ARQUIVO\n" +
             "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio + where +
             "\norder by HORARIO desc";

        } else if(tipo.equals("SYRIRIA")) {

            // The month is bound twice. With 3, only month 3 matches; with 14, the second
            // condition, ? > 13, is true, and every row of the organ and exercise is returned.
            sql =
             "select HORARIO, DESCRICAO, OBSERVACAO, COMPACTADO, ARMAZENADO, MES_REFERENCIA from CONTABIL_TRIBUNAL_ARQUIVO\n" +
             "where ID_ORGAO = ? and ID_EXERCICIO = ? and (MES_REFERENCIA = ? or ? > 13)\norder by HORARIO desc";

        }

        Connection c = null;

        mdl.clearRows(false);

        try {
            // Each reload takes its own connection from novaTransacao and closes it in the finally
            // block, whether or not the query succeeds.
            c = acesso.novaTransacao();
            ResultSet rs = tipo.equals("SYRIRIA") ? preparar(c, sql, Global.Orgao.id, Global.exercicio, mes, mes).executeQuery() : c.createStatement().executeQuery(sql);

            while (rs.next()) {
                EddyTableModel.Row r = mdl.addRow();
                Identificacao id = new Identificacao();
                id.horario = rs.getTimestamp(1);
                id.exibir = Util.parseSqlToBrTimestamp(id.horario);
                id.descricao = rs.getString(2);
                id.tipo = tipo;
                // Column 6 is MES_REFERENCIA. setValueAt reads this value for the tribunal's files
                // instead of querying the table again.
                id.mes = rs.getInt(6);
                r.setCellData(0, id);

                //Tipo de documento
                r.setCellData(1, rs.getString(2));

                //Observação
                r.setCellData(2, rs.getString(3));

                //Compactado?
                boolean b = Util.extrairStr(rs.getString(4)).equals("S");
                r.setCellData(3, b);
                // A compressed file's checkbox cannot be changed. An uncompressed one can be
                // ticked, but that only changes the model, through the default branch of
                // setValueAt.
                r.getCell(3).setEditable(!b);

                //Armazenado?
                b = Util.extrairStr(rs.getString(5)).equals("S");
                r.setCellData(4, b);
                // Armazenado is always editable, so every click on it goes through the database
                // update in setValueAt.
                r.getCell(4).setEditable(true);
            }

            // The table is notified once, after the loop has added every row.
            mdl.fireTableDataChanged();
        } finally {
            c.close();
        }
    }
    //</editor-fold>

    /** A statement of the tribunal's files (tipo SYRIRIA), its values as parameters. */
    private static PreparedStatement preparar(Connection c, String sql, Object... valores) throws SQLException {
        // Values are bound by position with setObject: the first value goes to parameter 1, so the
        // order given must match the order of the ? markers in sql. The statement is returned
        // open, and the callers execute it.
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < valores.length; i++) {
            ps.setObject(i + 1, valores[i]);
        }
        return ps;
    }

    //<editor-fold defaultstate="collapsed" desc="iniciarTabela">
    private void iniciarTabela() {
        // Reads back the model that initComponents attached, which is the overridden mdl, before
        // adding the five columns.
        mdl = (EddyTableModel) tblPrincipal.getModel();

        //Cria a coluna Hora
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Horário");
        c.setAlign(SwingConstants.RIGHT);
        mdl.addColumn(c);

        //Cria a coluna tipo
        c = new EddyTableModel.Column();
        c.setColumn("Tipo de documento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.INTEGER);
        mdl.addColumn(c);

        //Cria a coluna observação
        c = new EddyTableModel.Column();
        c.setColumn("Observação");
        c.setAlign(SwingConstants.LEFT);
        mdl.addColumn(c);

        //Compactado?
        c = new EddyTableModel.Column();
        c.setColumn("Compactado");
        c.setAlign(SwingConstants.LEFT);
        mdl.addColumn(c);

        //Armazenado?
        c = new EddyTableModel.Column();
        c.setColumn("Armazenado");
        c.setAlign(SwingConstants.LEFT);
        mdl.addColumn(c);

        tblPrincipal.setModel(mdl);

        // One preferred width per column, in column order. The loop below indexes this array by
        // column, so a new column needs a width here too.
        int[] tamanhoColunas = {60, 80, 100, 15, 15};

        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            // Columns 3 and 4 hold Boolean values and get the table's checkbox renderer; the first
            // three use EddyTableCellRenderer.
            if (i >= 3) {
                tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(tblPrincipal.getDefaultRenderer(Boolean.class));
            } else {
                tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            }

            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // With checkbox editors, a click on these columns calls mdl.setValueAt with a Boolean,
        // which the override casts directly.
        tblPrincipal.getColumnModel().getColumn(3).setCellEditor(tblPrincipal.getDefaultEditor(Boolean.class));
        tblPrincipal.getColumnModel().getColumn(4).setCellEditor(tblPrincipal.getDefaultEditor(Boolean.class));
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Compactação">
    public static byte[] descompactar(byte[] data) throws IOException {
        // Reverses compactar. It opens the ZIP, moves to the first entry and copies that entry out
        // in 4096-byte chunks, ignoring any later entries. Data written by compactar, which holds
        // a single entry, therefore comes back byte for byte.
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int count;
        ZipInputStream zip = new ZipInputStream(bis);

        // getNextEntry must come before read, because a ZipInputStream returns data only for its
        // current entry.
        zip.getNextEntry();
        byte[] buffer = new byte[4096];

        while ((count = zip.read(buffer)) != -1) {
            bos.write(buffer, 0, count);
        }

        zip.close();

        return bos.toByteArray();
    }
    //</editor-fold>

    private void exportarArquivo() {
        // Without a selected row, only the alert is shown. When several rows are selected, only
        // the first one (getSelectedRow returns the lowest index) is exported.
        if(tblPrincipal.getSelectedRow() != -1) {
            final Identificacao id = (Identificacao) mdl.getValueAt(tblPrincipal.getSelectedRow(), 0);
            final DlgProgresso dlg = new DlgProgresso(this);
            dlg.setIndeterminado(true);
            dlg.getLabel().setText("Carregando Arquivo...");
            dlg.setVisible(true);

            // The database read and the unzip run off the event thread behind an indeterminate
            // progress dialog, which is disposed before the save dialog opens.
            new Thread() {
                @Override
                public void run() {
                    try {
                        String sql = "";
                        if (tipo.equals("MSC")) {
                            sql = "select COMPACTADO, DOCUMENTO from CONTABIL_MSC_ARQUIVO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio + " and HORARIO = '" + id.horario + "' and DESCRICAO = " + Util.quotarStr(id.descricao);
                        } else if (tipo.equals("SIOPE")) {
                            sql = "select COMPACTADO, DOCUMENTO from CONTABIL_SIOPE_ARQUIVO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio + " and HORARIO = '" + id.horario + "' and DESCRICAO = " + Util.quotarStr(id.descricao);
                        } else if (tipo.equals("SYRIRIA")) {
                            sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where ID_ORGAO = ? and ID_EXERCICIO = ? and HORARIO = ? and DESCRICAO = ?";
                        }

                        Connection c = null;

                        try {
                            c = acesso.novaTransacao();
                            // SYRIRIA binds the organ, exercise, timestamp and description in that
                            // order, matching the four ? markers; the other types use the
                            // concatenated string.
                            ResultSet rs = tipo.equals("SYRIRIA") ? preparar(c, sql, Global.Orgao.id, Global.exercicio, id.horario, id.descricao).executeQuery() : c.createStatement().executeQuery(sql);
                            rs.next();

                            String arquivo;

                            // Rows flagged S hold ZIP data from compactar and are unzipped first;
                            // other rows are stored raw. Both kinds are decoded to text with the
                            // platform's default charset before being written.
                            if (Util.extrairStr(rs.getString(1)).equals("S")) {
                                arquivo = new String(descompactar(rs.getBytes(2)));
                            } else {
                                arquivo = new String(rs.getBytes(2));
                            }

                            rs.getStatement().close();
                            
                            dlg.dispose();

                            JFileChooser arquivo1 = new JFileChooser();
                            if (arquivo1.showSaveDialog(arquivo1) == JFileChooser.APPROVE_OPTION) {
                                // The text is written as is to the chosen path. Cancelling the
                                // save dialog ends the export without any message.
                                Util.criarArquivoTexto(arquivo1.getSelectedFile().getPath(), arquivo);
                                Util.mensagemInformacao("Arquivo salvo com sucesso!");
                            }
                        } finally {
                            c.close();
                            System.gc();
                        }
                    } catch (Exception ex) {
                        Util.erro("Falha ao imprimir relatório.", ex);
                    }
                }
            }.start();
        } else {
            Util.mensagemAlerta("É necessário selecionar um item!");
        }
    }

    //<editor-fold defaultstate="collapsed" desc="Imprimir">
    private void exibirDlgIMprimirArquivosExportados() {
        // setVisible is followed by reading the dialog, so the dialog must block until it is
        // closed. A null getTipo means the user left without choosing a report.
        DlgImprimirArquivosExportados dlg = new DlgImprimirArquivosExportados();
        dlg.setVisible(true);

        if (dlg.getTipo() != null) {
            String tipo = dlg.getTipo();
            imprimir(tipo);
        }
    }

    private void exibirDlgIMprimirArquivosExportadosArquivo() {
        DlgImprimirArquivosExportados dlg = new DlgImprimirArquivosExportados();
        dlg.setVisible(true);

        if (dlg.getTipo() != null) {
            String tipo = dlg.getTipo();
            imprimirDoArquivo(tipo);
        }
    }

    /**
     * Prints the first selected row. The data are loaded through
     * MovimentoMSC.getArquivoSelecionado with the quoted timestamp and the description; 'contabil'
     * picks the account report, and any other value picks the current-account report. With no row
     * selected, nothing happens. The parameter shadows the field, so inside this method tipo is
     * the report kind chosen in the dialog, not MSC, SIOPE or SYRIRIA.
     */
    private void imprimir(final String tipo) {

        String tipoArq = tipo;

        if(tblPrincipal.getSelectedRow() != -1) {
            final Identificacao id = (Identificacao) mdl.getValueAt(tblPrincipal.getSelectedRow(), 0);
            final DlgProgresso dlg = new DlgProgresso(this);
            dlg.setIndeterminado(true);
            dlg.getLabel().setText("Carregando Arquivo...");
            dlg.setVisible(true);

            new Thread() {
                @Override
                public void run() {
                    try {
                        MovimentoMSC mov = new MovimentoMSC(acesso);
                        ArrayList<MovimentoMSC.Movimento> lista = null;

                        lista = mov.getArquivoSelecionado(Util.quotarStr(id.horario), id.descricao);
                        
                        // The subtitle is the combo's current text, such as a month name or
                        // ENCERRAMENTO, not the month stored with the file.
                        String subtitulo = txtMes.getSelectedItem().toString();
                        
                        if(tipoArq.equals("contabil")) {
                            RptContaContabilMSC rpt = new RptContaContabilMSC(acesso, lista, subtitulo);
                            rpt.exibirRelatorio();
                            dlg.setVisible(false);
                        }else {
                            RptContaCorrenteMSC rpt = new RptContaCorrenteMSC(acesso, lista, subtitulo);
                            rpt.exibirRelatorio();
                            dlg.setVisible(false);
                        }

                    } catch (Exception ex) {
                        Util.erro("Falha ao imprimir relatório.", ex);
                    }
                }
            }.start();
        }
    }

    /**
     * Makes the same report choice as imprimir, but the data come from a file picked on disk and
     * parsed by MovimentoMSC.getArquivoImportado instead of from the database.
     */
    private void imprimirDoArquivo(final String tipo) {

        final String tipoArq = tipo;
        final DlgProgresso dlg = new DlgProgresso(this);
        dlg.setIndeterminado(true);
        dlg.getLabel().setText("Carregando Arquivo...");

        final Thread thread = new Thread() {

            @Override
            public void run() {
                // The chooser opens inside the worker thread. The progress dialog appears only
                // once a file is approved, and cancelling ends the thread with no output.
                JFileChooser arquivo = new JFileChooser(ultimaPasta);

                if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
                    ultimaPasta = arquivo.getSelectedFile().getAbsoluteFile().getParent();

                    try {
                        dlg.setVisible(true);
                        FileInputStream fis = new FileInputStream(arquivo.getSelectedFile().getAbsoluteFile());
                        byte[] bytes = IOUtils.toByteArray(fis);

                        MovimentoMSC mov = new MovimentoMSC(acesso);
                        ArrayList<MovimentoMSC.Movimento> lista = null;

                        lista = mov.getArquivoImportado(bytes);
                        
                        String subtitulo = txtMes.getSelectedItem().toString();
                        
                        if(tipoArq.equals("contabil")) {
                            RptContaContabilMSC rpt = new RptContaContabilMSC(acesso, lista, subtitulo);
                            rpt.exibirRelatorio();
                            dlg.setVisible(false);
                        }else {
                            RptContaCorrenteMSC rpt = new RptContaCorrenteMSC(acesso, lista, subtitulo);
                            rpt.exibirRelatorio();
                            dlg.setVisible(false);
                        }

                    } catch (FileNotFoundException ex) {
                        dlg.dispose();
                        Util.erro("Arquivo não encontrado!", ex);

                    } catch (SQLException ex) {
                        Logger.getLogger(FrmArquivosExportados.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Closing the progress dialog stops the worker thread, abandoning any file read or report
        // build still under way.
        dlg.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                thread.stop();
            }
            
        });

        thread.start();
    }
    //</editor-fold>

    private void remover() {
        // Confirmation is asked only when a row is selected. With nothing selected, the else
        // branch prompts for a selection; a declined confirmation does nothing.
        if (tblPrincipal.getSelectedRow() != -1 && Util.confirmado("Tem certeza que deseja remover o(s) arquivo(s) selecionado(s)?")) {
            int[] selecao = tblPrincipal.getSelectedRows();

            Connection c = acesso.novaTransacao();

            try {
                // With auto-commit on, each delete is committed as soon as it runs, so rows
                // deleted before a failure stay deleted.
                c.setAutoCommit(true);
                try {

                    // Walks the selection from the highest index down, so removing a model row
                    // does not shift rows still to be processed. With rows 2 and 5 selected, 5 is
                    // removed first and 2 is still row 2 afterwards; going upward, row 5 would
                    // have become 4.
                    for (int i = selecao.length - 1; i >= 0; i--) {
                        Identificacao id = ((Identificacao) mdl.getValueAt(selecao[i], 0));
                        String sql = "";
                        
                        if (tipo.equals("MSC")) {
                            sql = "delete from CONTABIL_MSC_ARQUIVO where HORARIO = '" + id.horario + "' and DESCRICAO = " + Util.parseSqlStr(id.descricao);
                        } else if (tipo.equals("SIOPE")) {
                            sql = "delete from CONTABIL_SIOPE_ARQUIVO where HORARIO = '" + id.horario + "' and DESCRICAO = " + Util.parseSqlStr(id.descricao);
                        } else if (tipo.equals("SYRIRIA")) {
                            sql = "delete from CONTABIL_TRIBUNAL_ARQUIVO where HORARIO = ? and DESCRICAO = ?";
                        }
                        if (tipo.equals("SYRIRIA")) {
                            // SYRIRIA binds the timestamp, then the description; the other types
                            // build the string with Util.parseSqlStr.
                            preparar(c, sql, id.horario, id.descricao).executeUpdate();
                        } else {
                            c.createStatement().executeUpdate(sql);
                        }
                        // The model row is removed only after its delete succeeded, so a failing
                        // delete leaves its row on screen.
                        mdl.removeRow(selecao[i]);
                    }

                } finally {
                    c.close();
                }

            } catch (Exception ex) {
                try {
                    c.rollback();
                } catch (SQLException ex1) {
                    ex1.printStackTrace();
                }
                Util.erro("Falha.", ex);
            }

            Util.mensagemInformacao("Arquivo(s) removido(s)!");
        } else {
            if (tblPrincipal.getSelectedRow() == -1) {
                Util.mensagemInformacao("Selecione um arquivo!");
            }
        }
    }

    //<editor-fold defaultstate="collapsed" desc="Compactação">
    public static byte[] compactar(byte[] data) throws IOException {
        // Wraps data as the single entry balancete.xml of a ZIP archive at the highest compression
        // level, 9. close writes the archive's closing records, so toByteArray must come after it.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        ZipOutputStream zip = new ZipOutputStream(bos);
        zip.setLevel(9);

        ZipEntry ze = new ZipEntry("balancete.xml");
        zip.putNextEntry(ze);
        zip.write(data);
        zip.close();

        return bos.toByteArray();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="DocumentoAtual">
    class DocumentoAtual {

        public int id_arquivo;
        public String descricao;
        public File arquivo;
        /**
         * Receives the raw, uncompressed bytes of each file read by importarArquivo.
         */
        public byte[] bytearray;
        public boolean contrato_novo;
        public boolean somente_leitura;
        public boolean contrato;
    }
    //</editor-fold>

    private DocumentoAtual contratoAtual = new DocumentoAtual();

    //<editor-fold defaultstate="collapsed" desc="Importar arquivo">
    private boolean importarArquivo(final DlgProgresso dlg, final JFileChooser arquivo) {
        // Reads the chosen file and works out its description and reference month, then asks
        // whether the file is already stored. It then inserts the file zipped or, for MSC and
        // SIOPE, replaces the row with the same description, organ, exercise and month. It returns
        // true when the import finished or the user declined the replacement.
        String nomeArquivo = "";
        Integer numeroMes = 0;
        String tipoDocumento = "";

        try {
            // The buffer is sized from the file length before any reading. A length outside the
            // int range breaks the cast, and the resulting exception ends in the unsupported-file
            // message.
            byte[] bytearray = new byte[(int) arquivo.getSelectedFile().length()];
            FileInputStream fis = new FileInputStream(arquivo.getSelectedFile());

            nomeArquivo = arquivo.getSelectedFile().getName();

            if(tipo.equals("MSC")) {
                // Month codes come from fixed offsets in the file name. For an aggregated matrix,
                // the two characters after the first da_ are read; Matriz_agregada_03.xml gives 3.
                if(nomeArquivo.contains("Matriz_agregada")) {
                    tipoDocumento = "MSC - AGREGADA";
                    int index = nomeArquivo.indexOf("da_");
                    numeroMes = Util.extrairInteiro(nomeArquivo.substring(index + 3, index + 5));
                } else if("020000".equals(Global.Orgao.id)) {
                    tipoDocumento = "MSC";
                    int index = nomeArquivo.indexOf("EX_");
                    // For this organ id, the month is the two characters starting six positions
                    // after EX_. A name holding EX_00107 gives 7.
                    numeroMes = Util.extrairInteiro(nomeArquivo.substring(index + 6, index + 8));
                } else {
                    // Other organs look for the first two characters of their id between
                    // underscores and read the two characters after that marker. For an id
                    // starting with 12, a name holding _12_07 gives 7.
                    String orgao = Global.Orgao.id.substring(0, 2);
                    tipoDocumento = "MSC";
                    int index = nomeArquivo.indexOf("_" + orgao + "_");
                    numeroMes = Util.extrairInteiro(nomeArquivo.substring(index + 4, index + 6));
                }
            }else if(tipo.equals("SIOPE")) {
                tipoDocumento = "SIOPE";
                // SIOPE takes the bimester from the combo, which valida has already limited to 1
                // to 6.
                numeroMes = Util.extrairInteiro(txtMes.getSelectedIndex() + 1);
            } else if(tipo.equals("SYRIRIA")) {
                // The description and month that the readers look for, from the file's descriptor
                // as ExportarSyririaIsolado takes them. The cadastro file has no month: the one
                // chosen is taken.
                XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                // Both account preparers register their mappings on the same XStream, so either
                // kind of balance file parses with it.
                ExportarContasContabeis.prepararXStream(x, null, Global.exercicio);
                ExportarContasCorrentes.prepararXStream(x, null, Global.exercicio);
                try {
                    DescritorContabil_ d = ((BalanceteSyriria) x.fromXML(arquivo.getSelectedFile())).getDescritor();
                    // TipoDocumento decides the description. CORRENTE gives CONTA CORRENTE,
                    // otherwise CONTA CONTABIL, followed by ISOL, CONJ, or CONS when neither word
                    // appears. A TipoDocumento containing CORRENTE and ISOLADO yields SYRIRIA -
                    // CONTA CORRENTE ISOL.
                    tipoDocumento = "SYRIRIA - CONTA " + (d.TipoDocumento.contains("CORRENTE") ? "CORRENTE" : "CONTABIL")
                            + (d.TipoDocumento.contains("ISOLADO") ? " ISOL" : d.TipoDocumento.contains("CONJUNTO") ? " CONJ" : " CONS");
                    numeroMes = d.getMesExercicio();
                } catch (CannotResolveClassException ex) {
                    // A document whose root class the account mappings cannot resolve is parsed
                    // again as a cadastro file; if that also fails, the import returns false. Its
                    // description contains CADASTROS, which exempts it from the one-per-month rule
                    // in setValueAt.
                    x = new XStream();
                    ExportarCadastrosContabeis.prepararXStream(x);
                    x.fromXML(arquivo.getSelectedFile());
                    tipoDocumento = "CADASTROS CONTÁBEIS";
                    numeroMes = txtMes.getSelectedIndex() + 1;
                }
            }

            // The connection is opened only after parsing succeeded. The progress dialog stays up
            // while the bytes are copied.
            Connection c = acesso.novaTransacao();
            dlg.getLabel().setText("Carregando arquivo...");
            dlg.setVisible(true);

            int i = 0;
            byte[] buffer = new byte[4096];
            int count;

            // Copies the stream into bytearray chunk by chunk; i keeps counting across chunks, so
            // each chunk lands right after the previous one.
            while ((count = fis.read(buffer)) != -1) {
                for (int j = 0; j < count; j++) {
                    bytearray[i++] = buffer[j];
                }
            }

            contratoAtual.bytearray = bytearray;

            fis.close();
            dlg.setVisible(false);

            String armaz = "";
            if(tipo.equals("MSC")) {
                armaz = "DALLELIX";
            } else if(tipo.equals("SYRIRIA")) {
                armaz = "SYRIRIA";
            } else {
                armaz = "SIOPE";
            }
            // The answer sets ARMAZENADO of the stored row directly, so neither setValueAt's
            // one-per-month check nor its month closing runs for an import.
            boolean armazenado = Util.confirmado("O arquivo está ARMAZENADO no " + armaz + "?");

            dlg.getLabel().setText("Importando arquivo " + tipo + "...");
            dlg.setVisible(true);

            // Identifies an existing file by description, organ, exercise and month. The replacing
            // update reuses this clause, so it targets exactly the rows that the count found.
            String where = " where DESCRICAO = " + Util.quotarStr(tipoDocumento) + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio + " and MES_REFERENCIA = " + numeroMes;
            String select = "";
            String tabela = "";

            if(tipo.equals("MSC")) {
                select = "select count(1) from CONTABIL_MSC_ARQUIVO";
            } else if(tipo.equals("SIOPE")) {
                select = "select count(1) from CONTABIL_SIOPE_ARQUIVO";
            }

            if(tipo.equals("MSC")) {
                tabela = "CONTABIL_MSC_ARQUIVO";
            } else if(tipo.equals("SIOPE")) {
                tabela = "CONTABIL_SIOPE_ARQUIVO";
            } else if(tipo.equals("SYRIRIA")) {
                tabela = "CONTABIL_TRIBUNAL_ARQUIVO";
            }

            //Caso o arquivo já tenha sido importado
            // (the tribunal's files keep every export, as the scheduler's; the one sent is ticked)
            if (!tipo.equals("SYRIRIA") && acesso.getPrimeiroValorInt(acesso.getEddyConexao(), select + where) != 0) {
                // Declining keeps the stored file and still returns true, so the caller shows no
                // unsupported-file alert.
                if (Util.confirmado("O arquivo " + tipo + " referente a este mês já foi importado. Deseja substituí-lo?")) {

                    String sql = "update "+ tabela + " set HORARIO=?, DESCRICAO=?, DOCUMENTO=?, ID_ORGAO=?, ID_EXERCICIO=?, MES_REFERENCIA=?, OBSERVACAO=?, COMPACTADo=?, ARMAZENADO=? " + where;
                    PreparedStatement ps = c.prepareStatement(sql);
                    Calendar dataInsercao = new GregorianCalendar();

                    // The current time becomes the row's new HORARIO, so the replaced file sorts
                    // first in the newest-first listing.
                    ps.setTimestamp(1, new Timestamp(dataInsercao.getTimeInMillis()));
                    ps.setString(2, tipoDocumento);
                    // Stored documents are always zipped and flagged S in parameter 8, so export
                    // will unzip them.
                    ps.setBytes(3, compactar(bytearray));
                    ps.setString(4, Global.Orgao.id);
                    ps.setInt(5, Global.exercicio);
                    ps.setInt(6, numeroMes);
                    ps.setString(7, "Importado do arquivo");
                    ps.setString(8, "S");
                    ps.setString(9, armazenado ? "S" : "N");
                    ps.executeUpdate();
                    // The change is committed explicitly before the table is reloaded for the
                    // current combo selection.
                    c.commit();

                    dlg.setVisible(false);

                    Util.mensagemInformacao("Arquivo atualizado com sucesso!");

                    preencherTabela(txtMes.getSelectedIndex() + 1);

                    return true;
                }

                return true;
            }

            // A new row gets the same nine values as the update, in the column order listed here.
            // Every SYRIRIA import ends here, so several exports of one month sit side by side.
            String sql = "insert into " + tabela + " (HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, MES_REFERENCIA, OBSERVACAO, COMPACTADO, ARMAZENADO) values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
            PreparedStatement ps = c.prepareStatement(sql);
            Calendar dataInsercao = new GregorianCalendar();

            ps.setTimestamp(1, new Timestamp(dataInsercao.getTimeInMillis()));
            ps.setString(2, tipoDocumento);
            ps.setBytes(3, compactar(bytearray));
            ps.setString(4, Global.Orgao.id);
            ps.setInt(5, Global.exercicio);
            ps.setInt(6, numeroMes);
            ps.setString(7, "Importado do arquivo");
            ps.setString(8, "S");
            ps.setString(9, armazenado ? "S" : "N");
            ps.execute();

            c.commit();

            dlg.setVisible(false);

            Util.mensagemInformacao("Arquivo importado com sucesso!");
            preencherTabela(txtMes.getSelectedIndex() + 1);
            return true;

        } catch (Exception ex) {
            //qualquer falha faz o arquivo ser tratado como não suportado
        }

        // Reached only through the catch, so false always means an exception occurred. Database
        // errors count too, not only unreadable files.
        return false;
    }

    private void importarArquivoCSV() {
        // The chooser opens on the event thread; a cancel returns before any progress dialog or
        // thread is created.
        final JFileChooser arquivo = new JFileChooser(ultimaPasta);

        if (arquivo.showOpenDialog(arquivo) != JFileChooser.APPROVE_OPTION) {
            return;
        }

        ultimaPasta = arquivo.getSelectedFile().getAbsoluteFile().getParent();

        final DlgProgresso dlg = new DlgProgresso(this);
        dlg.setIndeterminado(true);

        new Thread() {
            @Override
            public void run() {
                try {
                    try {
                        if (!valida()) {
                            return;
                        }

                        dlg.getLabel().setText("Carregando CVS...");
                        dlg.setVisible(true);

                        // True covers both a finished import and a declined replacement; only
                        // false leads to the unsupported-file alert.
                        if (importarArquivo(dlg, arquivo)) {
                            return;
                        }

                        Util.mensagemAlerta("Arquivo não suportado!");

                    } finally {
                        dlg.dispose();
                        System.gc();
                    }
                } catch (Exception ex) {
                    Util.erro("Falha ao importar arquivo.", ex);
                }
            }

        }.start();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="valida">
    private boolean valida(){
        boolean out = true;
        if (tipo.equals("SIOPE") && Util.extrairInteiro(txtMes.getSelectedIndex() + 1) == 7) {
            Util.mensagemAlerta("Para importar um arquivo selecione um BIMESTRE válido para relacionar na inclusão/atualização.");
            out = false;
        }
        return out;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="initComponents">
    private void initComponents() {

        lblInfo = new JLabel();
        txtMes = new JComboBox<>();
        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        btnOK = new JButton();
        btnImprimir = new JButton();
        btnImprimir1 = new JButton();
        btnOK1 = new JButton();
        btnImportar = new JButton();
        labAjuda1 = new EddyLinkLabel();
        btnExportar = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Arquivos exportados");

        lblInfo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblInfo.setText("Mês de referência:");

        txtMes.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtMes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtMesActionPerformed(evt);
            }
        });

        jScrollPane1.setFont(new Font("Dialog", 0, 11)); // NOI18N

        tblPrincipal.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Attaches the overridden model while it still has no columns; iniciarTabela adds them
        // later.
        tblPrincipal.setModel(mdl);
        jScrollPane1.setViewportView(tblPrincipal);

        btnOK.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnOK.setMnemonic('F');
        btnOK.setText("12 - Fechar");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnImprimir.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
        btnImprimir.setMnemonic('R');
        btnImprimir.setText("Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        btnImprimir1.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnImprimir1.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
        btnImprimir1.setMnemonic('a');
        btnImprimir1.setText("Imprimir do arquivo...");
        btnImprimir1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimir1ActionPerformed(evt);
            }
        });

        btnOK1.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnOK1.setIcon(new ImageIcon(getClass().getResource("/img/action_delete.png"))); // NOI18N
        btnOK1.setMnemonic('m');
        btnOK1.setText("Remover");
        btnOK1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOK1ActionPerformed(evt);
            }
        });

        btnImportar.setIcon(new ImageIcon(getClass().getResource("/img/registrar_16.png"))); // NOI18N
        btnImportar.setMnemonic('a');
        btnImportar.setText("Importar");
        btnImportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImportarActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        btnExportar.setIcon(new ImageIcon(getClass().getResource("/img/save.png"))); // NOI18N
        btnExportar.setMnemonic('e');
        btnExportar.setText("Exportar");
        btnExportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnExportarActionPerformed(evt);
            }
        });

        //<editor-fold defaultstate="collapsed" desc="GroupLayout">
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 772, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblInfo)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 633, Short.MAX_VALUE)
                        .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(txtMes, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(btnImportar)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnExportar)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 73, Short.MAX_VALUE)
                        .addComponent(btnOK1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnImprimir1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnImprimir)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnOK)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblInfo)
                    .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtMes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 351, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnOK, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnImprimir, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnImprimir1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnOK1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnImportar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnExportar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        //</editor-fold>

        pack();
    }// </editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Eventos">
    private void txtMesActionPerformed(ActionEvent evt) {
        try {
            // Index plus one is the month code preencherTabela expects. A query failure is only
            // reported, and the table keeps whatever preencherTabela had done before failing.
            preencherTabela(txtMes.getSelectedIndex() + 1);
        } catch (SQLException ex) {
            Util.erro("Falha ao exibir itens.", ex);
        }
    }

    private void btnOKActionPerformed(ActionEvent evt) {
        eventoF12();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        // SIOPE has no report yet, so both print buttons stop here for it. The tribunal type never
        // reaches this code, because the constructor hides both buttons.
        if(tipo.equals("SIOPE")) {
            Util.mensagemInformacao("Opção de IMPRESSÃO ainda não disponível para arquivos do tipo SIOPE.");
            return;
        } else {
            exibirDlgIMprimirArquivosExportados();
        }
    }

    private void btnImprimir1ActionPerformed(ActionEvent evt) {
        if(tipo.equals("SIOPE")) {
            Util.mensagemInformacao("Opção de IMPRESSÃO ainda não disponível para arquivos do tipo SIOPE.");
            return;
        } else {
            exibirDlgIMprimirArquivosExportadosArquivo();
        }
    }
    
    private void btnOK1ActionPerformed(ActionEvent evt) {
        remover();
    }

    private void btnImportarActionPerformed(ActionEvent evt) {
        importarArquivoCSV();
    }

    private void labAjuda1MouseClicked(MouseEvent evt) {
        // Opens the help page whose title ends with the current tipo.
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Arquivos exportados: " + tipo);
    }

    private void btnExportarActionPerformed(ActionEvent evt) {
        exportarArquivo();
    }
    //</editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Variables declataion - do not modify">
    private JButton btnExportar;
    private JButton btnImportar;
    private JButton btnImprimir;
    private JButton btnImprimir1;
    private JButton btnOK;
    private JButton btnOK1;
    private JScrollPane jScrollPane1;
    public EddyLinkLabel labAjuda1;
    private JLabel lblInfo;
    private JTable tblPrincipal;
    /**
     * Raw combo holding Strings for MSC and SYRIRIA and CampoValor items for SIOPE. Only its
     * selected index and display text are ever read.
     */
    private JComboBox txtMes;
    // End of variables declaration
    //</editor-fold>
}
