/*
 * Swing dialog that replaces the chart of accounts of the logged exercise (Global.exercicio) with
 * the rows of the first sheet of a chosen .xls workbook. The user picks a file with the chooser,
 * and the import button starts a background thread that opens one transaction. That thread stops
 * if contabil_diario already has a row for the exercise; otherwise it clears the exercise's plan
 * and the references to it, copies account 0 from the previous exercise, and inserts
 * CONTABIL_PLANO_CONTA rows, each linked to a parent found by code prefix and level. Detail rows
 * can also add intermediate copies at lower levels and links in CONTABIL_PLANO_CONTA_ANTERIOR,
 * while codes in an exercise-dependent exclusion list chosen in the constructor can be skipped.
 * The run commits once at the end or rolls back when an exception reaches the thread's handler,
 * and the verifica flag records a successful commit for the caller.
 */
package contabil.abertura;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlImportarPlanoContaXls extends HotkeyDialog {

    /**
     * Progress dialog owned by this dialog; importarXls shows it before the worker thread starts,
     * sets its maximum from the sheet's row count, and hides it on every exit path of the import,
     * including the early return when diary entries exist.
     */
    private final DlgProgresso dlgProgresso = new DlgProgresso(this, 0, 0);
    /**
     * Connection for one import run, opened at the start of the worker thread and closed in its
     * finally block; getParente, removerPlanoContas, getChave and the other helpers read this
     * field, so they must only be called while a run is in progress.
     */
    private EddyConnection transacao;
    /**
     * Shared file chooser; the path that importarXls actually opens is the chooser's current
     * selection, not the text typed in txtCaminho.
     */
    private final JFileChooser arquivo;
    /**
     * Session access object passed to the constructor; it supplies new transactions and the name
     * of the database system, which inserirMimeRix checks to decide whether it generates the item
     * key itself.
     */
    private Acesso acesso;
    private String substring = "";
    /**
     * Account codes to skip during import, as bare nine-digit strings; the constructor fills it
     * once from one of the three populating methods according to the logged exercise.
     */
    private List excluidas;
    /**
     * False until an import commits; the caller can read it through isVerifica after the dialog
     * closes to learn whether the plan was replaced.
     */
    private boolean verifica = false;

    /**
     * Builds the form first so lblDescricao exists before its text is extended, then keeps the
     * access object and creates the chooser used by both browsing and importing.
     */
    public DlImportarPlanoContaXls(Acesso acesso) throws SQLException {
        initComponents();
        this.acesso = acesso;
        this.arquivo = new JFileChooser();
        // Appends the logged exercise to the label, so for exercise 2021 the header reads the
        // existing label text followed by 2021.
        lblDescricao.setText(lblDescricao.getText() + Global.exercicio);
        // Chooses the exclusion list by exercise: below 2019 uses popularExcluidas, 2019 to 2021
        // uses popularExcluidas2019, and 2022 or later uses popularExcluidas2022; for example
        // exercise 2020 fails the first test and passes the second, so it gets the 2019 list.
        if (Global.exercicio < 2019) {
            excluidas = popularExcluidas();
        } else if (Global.exercicio < 2022) {
            excluidas = popularExcluidas2019();
        } else {
            excluidas = popularExcluidas2022();
        }
    }

    /**
     * Returns the exclusion codes for exercises before 2019 as a new mutable list on each call.
     * The import compares these strings with List.contains against each row's code after dots and
     * apostrophes are removed, so every entry must be written as the same bare digit string,
     * without separators.
     */
    private List popularExcluidas() {
        // Raw list of strings; order does not matter, since the only use is a membership test in
        // the import loop.
        List excluidasAux = new ArrayList();
        excluidasAux.add("112110102");
        excluidasAux.add("112110103");
        excluidasAux.add("112110104");
        excluidasAux.add("112110499");
        excluidasAux.add("112110502");
        excluidasAux.add("112117100");
        excluidasAux.add("112117101");
        excluidasAux.add("112117102");
        excluidasAux.add("112117103");
        excluidasAux.add("112117104");
        excluidasAux.add("112120102");
        excluidasAux.add("112120103");
        excluidasAux.add("112120104");
        excluidasAux.add("112120499");
        excluidasAux.add("112120502");
        excluidasAux.add("112127100");
        excluidasAux.add("112127101");
        excluidasAux.add("112127102");
        excluidasAux.add("112127103");
        excluidasAux.add("112127104");
        excluidasAux.add("112130102");
        excluidasAux.add("112130103");
        excluidasAux.add("112130104");
        excluidasAux.add("112130499");
        excluidasAux.add("112130502");
        excluidasAux.add("112137100");
        excluidasAux.add("112137101");
        excluidasAux.add("112137102");
        excluidasAux.add("112137103");
        excluidasAux.add("112137104");
        excluidasAux.add("112140102");
        excluidasAux.add("112140103");
        excluidasAux.add("112140104");
        excluidasAux.add("112140499");
        excluidasAux.add("112140502");
        excluidasAux.add("112147100");
        excluidasAux.add("112147101");
        excluidasAux.add("112147102");
        excluidasAux.add("112147103");
        excluidasAux.add("112147104");
        excluidasAux.add("112150102");
        excluidasAux.add("112150103");
        excluidasAux.add("112150104");
        excluidasAux.add("112150499");
        excluidasAux.add("112150502");
        excluidasAux.add("112157100");
        excluidasAux.add("112157101");
        excluidasAux.add("112157102");
        excluidasAux.add("112157103");
        excluidasAux.add("112157104");
        excluidasAux.add("112210900");
        excluidasAux.add("112219000");
        excluidasAux.add("112220900");
        excluidasAux.add("112229000");
        excluidasAux.add("112340103");
        excluidasAux.add("112340104");
        excluidasAux.add("112340105");
        excluidasAux.add("112340106");
        excluidasAux.add("112340199");
        excluidasAux.add("112510102");
        excluidasAux.add("112510103");
        excluidasAux.add("112510104");
        excluidasAux.add("112520102");
        excluidasAux.add("112520103");
        excluidasAux.add("112520104");
        excluidasAux.add("112530102");
        excluidasAux.add("112530103");
        excluidasAux.add("112530104");
        excluidasAux.add("112540102");
        excluidasAux.add("112540103");
        excluidasAux.add("112540104");
        excluidasAux.add("112550102");
        excluidasAux.add("112550103");
        excluidasAux.add("112550104");
        excluidasAux.add("113110106");
        excluidasAux.add("113110107");
        excluidasAux.add("113110108");
        excluidasAux.add("113110109");
        excluidasAux.add("113110111");
        excluidasAux.add("113110112");
        excluidasAux.add("113110113");
        excluidasAux.add("113110114");
        excluidasAux.add("113110115");
        excluidasAux.add("113110116");
        excluidasAux.add("113110117");
        excluidasAux.add("113110118");
        excluidasAux.add("113519800");
        excluidasAux.add("113520000");
        excluidasAux.add("113520100");
        excluidasAux.add("113529900");
        excluidasAux.add("113530000");
        excluidasAux.add("113530100");
        excluidasAux.add("113539900");
        excluidasAux.add("113540000");

        // Entries continue in the same nine-digit form; blank lines only group codes visually and
        // have no effect on the list.
        excluidasAux.add("113540100");
        excluidasAux.add("113549900");
        excluidasAux.add("113550000");
        excluidasAux.add("113550100");
        excluidasAux.add("113559900");
        excluidasAux.add("113812100");
        excluidasAux.add("113812200");
        excluidasAux.add("113812300");
        excluidasAux.add("113812400");
        excluidasAux.add("113812500");
        excluidasAux.add("113812600");
        excluidasAux.add("113813000");
        excluidasAux.add("113813001");
        excluidasAux.add("113813002");
        excluidasAux.add("113919800");

        excluidasAux.add("121110299");
        excluidasAux.add("121110304");
        excluidasAux.add("121110399");
        excluidasAux.add("121120201");
        excluidasAux.add("121120299");
        excluidasAux.add("121120401");
        excluidasAux.add("121129901");
        excluidasAux.add("121129902");
        excluidasAux.add("121129903");
        excluidasAux.add("121129904");
        excluidasAux.add("121129905");
        excluidasAux.add("121130401");
        excluidasAux.add("121139901");
        excluidasAux.add("121139902");
        excluidasAux.add("121139903");
        excluidasAux.add("121139904");
        excluidasAux.add("121139905");
        excluidasAux.add("121149901");
        excluidasAux.add("121149902");
        excluidasAux.add("121149903");
        excluidasAux.add("121149904");
        excluidasAux.add("121149905");
        excluidasAux.add("121159901");
        excluidasAux.add("121159902");
        excluidasAux.add("121159903");
        excluidasAux.add("121159904");
        excluidasAux.add("121159905");
        excluidasAux.add("121210700");
        excluidasAux.add("121219809");
        excluidasAux.add("121219810");
        excluidasAux.add("121219811");
        excluidasAux.add("121219812");
        excluidasAux.add("121219813");
        excluidasAux.add("121219905");
        excluidasAux.add("121310104");
        excluidasAux.add("121310105");
        excluidasAux.add("121419901");
        excluidasAux.add("121419902");
        excluidasAux.add("122117100");
        excluidasAux.add("122117101");
        excluidasAux.add("122117102");
        excluidasAux.add("122117103");
        excluidasAux.add("122117104");
        excluidasAux.add("122127100");
        excluidasAux.add("122127101");
        excluidasAux.add("122127102");
        excluidasAux.add("122127103");
        excluidasAux.add("122127104");
        excluidasAux.add("122137100");
        excluidasAux.add("122137101");
        excluidasAux.add("122137102");
        excluidasAux.add("122137103");
        excluidasAux.add("122137104");
        excluidasAux.add("122147100");
        excluidasAux.add("122147101");
        excluidasAux.add("122147102");
        excluidasAux.add("122147103");
        excluidasAux.add("122147104");
        excluidasAux.add("122157100");
        excluidasAux.add("122157101");
        excluidasAux.add("122157102");
        excluidasAux.add("122157103");
        excluidasAux.add("122157104");
        excluidasAux.add("123110802");
        excluidasAux.add("123110804");
        excluidasAux.add("123210602");
        excluidasAux.add("123210603");
        excluidasAux.add("123210604");
        excluidasAux.add("123210606");
        excluidasAux.add("211110106");
        excluidasAux.add("211110107");
        excluidasAux.add("211120000");
        excluidasAux.add("211130000");
        excluidasAux.add("211140000");
        excluidasAux.add("211150000");

        excluidasAux.add("211220500");
        excluidasAux.add("211220501");
        excluidasAux.add("211220502");
        excluidasAux.add("211220600");
        excluidasAux.add("211220700");
        excluidasAux.add("211220511");
        excluidasAux.add("211220512");
        excluidasAux.add("211221600");
        excluidasAux.add("211221700");
        excluidasAux.add("211227800");
        excluidasAux.add("211227900");
        excluidasAux.add("211230511");
        excluidasAux.add("211230512");
        excluidasAux.add("211237800");
        excluidasAux.add("211237900");
        excluidasAux.add("211240502");
        excluidasAux.add("211240511");
        excluidasAux.add("211240512");
        excluidasAux.add("211247800");
        excluidasAux.add("211247900");
        excluidasAux.add("211250502");
        excluidasAux.add("211250511");
        excluidasAux.add("211250512");
        excluidasAux.add("211257800");
        excluidasAux.add("211257900");

        excluidasAux.add("211410404");
        excluidasAux.add("211450700");
        excluidasAux.add("212550200");
        excluidasAux.add("212550300");
        excluidasAux.add("212550400");
        excluidasAux.add("212551200");
        excluidasAux.add("212551300");
        excluidasAux.add("212551400");
        excluidasAux.add("214110700");
        excluidasAux.add("214120000");
        excluidasAux.add("214120100");
        excluidasAux.add("214120200");
        excluidasAux.add("214120300");
        excluidasAux.add("214120400");
        excluidasAux.add("214120500");
        excluidasAux.add("214120600");
        excluidasAux.add("214120700");
        excluidasAux.add("214120800");
        excluidasAux.add("214120900");
        excluidasAux.add("214121000");
        excluidasAux.add("214121100");
        excluidasAux.add("214121200");
        excluidasAux.add("214121300");
        excluidasAux.add("214121900");
        excluidasAux.add("214122100");
        excluidasAux.add("214122200");
        excluidasAux.add("214122300");
        excluidasAux.add("214122400");
        excluidasAux.add("214122500");
        excluidasAux.add("214122600");
        excluidasAux.add("214122800");
        excluidasAux.add("214122900");
        excluidasAux.add("214123000");
        excluidasAux.add("214123100");
        excluidasAux.add("214123200");
        excluidasAux.add("214123300");
        excluidasAux.add("214129900");
        excluidasAux.add("214130700");

        excluidasAux.add("214220000");
        excluidasAux.add("214220100");
        excluidasAux.add("214220101");
        excluidasAux.add("214220102");
        excluidasAux.add("214220111");
        excluidasAux.add("214220112");
        excluidasAux.add("214220200");
        excluidasAux.add("214220300");
        excluidasAux.add("214220400");
        excluidasAux.add("214220500");
        excluidasAux.add("214220600");
        excluidasAux.add("214220700");
        excluidasAux.add("214220800");
        excluidasAux.add("214220900");
        excluidasAux.add("214221200");
        excluidasAux.add("214221300");
        excluidasAux.add("214221400");
        excluidasAux.add("214221500");
        excluidasAux.add("214221600");
        excluidasAux.add("214221700");
        excluidasAux.add("214221800");
        excluidasAux.add("214229900");
        excluidasAux.add("214310500");
        excluidasAux.add("214320500");
        excluidasAux.add("214350500");

        excluidasAux.add("218819800");
        excluidasAux.add("218820000");
        excluidasAux.add("218820100");
        excluidasAux.add("218820200");
        excluidasAux.add("218820300");
        excluidasAux.add("218820400");
        excluidasAux.add("218920100");
        excluidasAux.add("218920101");
        excluidasAux.add("218920102");
        excluidasAux.add("218920200");
        excluidasAux.add("218920300");
        excluidasAux.add("218920301");
        excluidasAux.add("218920302");

        excluidasAux.add("218920500");
        excluidasAux.add("218920501");
        excluidasAux.add("218920502");
        excluidasAux.add("218920600");
        excluidasAux.add("218920700");
        excluidasAux.add("218929900");
        excluidasAux.add("218929901");
        excluidasAux.add("218929902");
        excluidasAux.add("221430300");
        excluidasAux.add("222310300");
        excluidasAux.add("228819800");
        excluidasAux.add("228910100");
        excluidasAux.add("228910101");
        excluidasAux.add("228910102");
        excluidasAux.add("228910103");
        excluidasAux.add("228910104");
        excluidasAux.add("228910200");
        excluidasAux.add("228910201");
        excluidasAux.add("228910202");
        excluidasAux.add("228910300");
        excluidasAux.add("228910400");
        excluidasAux.add("228910401");
        excluidasAux.add("228910402");
        excluidasAux.add("228910403");

        excluidasAux.add("228910404");
        excluidasAux.add("228910500");
        excluidasAux.add("228910501");
        excluidasAux.add("228910502");
        excluidasAux.add("228919900");
        excluidasAux.add("228919901");
        excluidasAux.add("228919902");
        excluidasAux.add("228919903");
        excluidasAux.add("228919904");
        excluidasAux.add("228919905");
        excluidasAux.add("228919906");
        excluidasAux.add("228920100");

        // Codes starting with 3 follow; grouping by leading digit is for reading only, since
        // lookup is a linear contains over the whole list.
        excluidasAux.add("311110115");
        excluidasAux.add("312220000");
        excluidasAux.add("312220100");
        excluidasAux.add("312220300");
        excluidasAux.add("312220400");
        excluidasAux.add("312220500");
        excluidasAux.add("312220600");
        excluidasAux.add("312229900");
        excluidasAux.add("312330000");
        excluidasAux.add("312330100");
        excluidasAux.add("312330200");
        excluidasAux.add("312519800");
        excluidasAux.add("312950100");
        excluidasAux.add("312950200");
        excluidasAux.add("312950300");
        excluidasAux.add("312950400");
        excluidasAux.add("312950500");
        excluidasAux.add("312950600");
        excluidasAux.add("313110100");
        excluidasAux.add("313110200");
        excluidasAux.add("313110300");
        excluidasAux.add("313110400");
        excluidasAux.add("313110500");
        excluidasAux.add("313110600");
        excluidasAux.add("313119900");

        excluidasAux.add("313210100");
        excluidasAux.add("313210200");
        excluidasAux.add("313210300");
        excluidasAux.add("313210400");
        excluidasAux.add("313210500");
        excluidasAux.add("313210600");
        excluidasAux.add("313219900");

        excluidasAux.add("319110100");
        excluidasAux.add("319110200");
        excluidasAux.add("319110300");
        excluidasAux.add("319110400");
        excluidasAux.add("319110500");
        excluidasAux.add("319110600");
        excluidasAux.add("319110700");
        excluidasAux.add("319119900");

        excluidasAux.add("319220000");
        excluidasAux.add("321900000");
        excluidasAux.add("321910000");
        excluidasAux.add("322900000");
        excluidasAux.add("322910000");
        excluidasAux.add("331220000");

        excluidasAux.add("332110101");
        excluidasAux.add("332110102");
        excluidasAux.add("332110103");
        excluidasAux.add("332110199");
        excluidasAux.add("332110301");
        excluidasAux.add("332110302");
        excluidasAux.add("332110399");
        excluidasAux.add("332210101");
        excluidasAux.add("332210102");
        excluidasAux.add("332210103");
        excluidasAux.add("332210202");
        excluidasAux.add("332210299");
        excluidasAux.add("332211102");
        excluidasAux.add("332211104");
        excluidasAux.add("332211105");
        excluidasAux.add("332211106");
        excluidasAux.add("332211107");
        excluidasAux.add("332211199");
        excluidasAux.add("332211700");
        excluidasAux.add("332212101");
        excluidasAux.add("332212102");
        excluidasAux.add("332310101");
        excluidasAux.add("332310102");
        excluidasAux.add("332310103");
        excluidasAux.add("332310202");
        excluidasAux.add("332310299");
        excluidasAux.add("332310401");
        excluidasAux.add("332310402");
        excluidasAux.add("332310403");
        excluidasAux.add("332310499");
        excluidasAux.add("332310501");
        excluidasAux.add("332310503");
        excluidasAux.add("332310599");
        excluidasAux.add("332310602");
        excluidasAux.add("332310604");
        excluidasAux.add("332310605");
        excluidasAux.add("332310606");
        excluidasAux.add("332310607");
        excluidasAux.add("332310608");
        excluidasAux.add("332310699");
        excluidasAux.add("332310701");
        excluidasAux.add("332310702");
        excluidasAux.add("332310703");
        excluidasAux.add("332310799");
        excluidasAux.add("332310801");
        excluidasAux.add("332310802");
        excluidasAux.add("332310803");
        excluidasAux.add("332311001");
        excluidasAux.add("332311002");
        excluidasAux.add("332311003");
        excluidasAux.add("332311004");
        excluidasAux.add("332311005");
        excluidasAux.add("332311101");
        excluidasAux.add("332311102");
        excluidasAux.add("332311103");
        excluidasAux.add("332311104");
        excluidasAux.add("332311105");
        excluidasAux.add("332315401");
        excluidasAux.add("332315402");
        excluidasAux.add("332315403");
        excluidasAux.add("332315404");
        excluidasAux.add("332315406");
        excluidasAux.add("332315409");
        excluidasAux.add("332315499");
        excluidasAux.add("332315501");
        excluidasAux.add("332315503");
        excluidasAux.add("332315504");
        excluidasAux.add("332315505");
        excluidasAux.add("332315599");
        excluidasAux.add("332315601");
        excluidasAux.add("332315602");
        excluidasAux.add("332315603");
        excluidasAux.add("332315608");
        excluidasAux.add("332315699");
        excluidasAux.add("332320000");
        excluidasAux.add("332320100");
        excluidasAux.add("332320200");
        excluidasAux.add("332320300");
        excluidasAux.add("332320400");
        excluidasAux.add("332320500");

        excluidasAux.add("332320600");
        excluidasAux.add("332320700");
        excluidasAux.add("332320800");
        excluidasAux.add("332320900");
        excluidasAux.add("332321000");
        excluidasAux.add("332321100");
        excluidasAux.add("332321200");
        excluidasAux.add("332321300");
        excluidasAux.add("332321400");
        excluidasAux.add("332321500");
        excluidasAux.add("332321600");
        excluidasAux.add("332321700");
        excluidasAux.add("332321800");
        excluidasAux.add("332321900");
        excluidasAux.add("332322000");
        excluidasAux.add("332322100");
        excluidasAux.add("332322200");
        excluidasAux.add("332322300");
        excluidasAux.add("332322400");
        excluidasAux.add("332322500");
        excluidasAux.add("332322600");
        excluidasAux.add("332322700");
        excluidasAux.add("332322800");
        excluidasAux.add("332322900");
        excluidasAux.add("332323000");
        excluidasAux.add("332323100");
        excluidasAux.add("332323200");
        excluidasAux.add("332323300");
        excluidasAux.add("332323400");
        excluidasAux.add("332323500");
        excluidasAux.add("332323600");
        excluidasAux.add("332323700");
        excluidasAux.add("332323800");
        excluidasAux.add("332323900");
        excluidasAux.add("332324000");
        excluidasAux.add("332324100");
        excluidasAux.add("332324200");
        excluidasAux.add("332324300");
        excluidasAux.add("332324400");
        excluidasAux.add("332324500");
        excluidasAux.add("332324700");
        excluidasAux.add("332324800");
        excluidasAux.add("332325100");
        excluidasAux.add("332325200");
        excluidasAux.add("332325400");
        excluidasAux.add("332325500");
        excluidasAux.add("332325600");
        excluidasAux.add("332329900");
        excluidasAux.add("341310100");
        excluidasAux.add("341310200");
        excluidasAux.add("341310300");
        excluidasAux.add("349110100");
        excluidasAux.add("349110200");
        excluidasAux.add("349210100");
        excluidasAux.add("349210200");
        excluidasAux.add("352100000");
        excluidasAux.add("352110000");
        excluidasAux.add("352130000");
        excluidasAux.add("352140000");
        excluidasAux.add("352150000");
        excluidasAux.add("352200000");
        excluidasAux.add("352240000");
        excluidasAux.add("353119900");
        excluidasAux.add("361710601");
        excluidasAux.add("361710602");
        excluidasAux.add("361710603");
        excluidasAux.add("361710604");
        excluidasAux.add("361710605");
        excluidasAux.add("361710606");
        excluidasAux.add("361710607");
        excluidasAux.add("361710608");
        excluidasAux.add("361710609");
        excluidasAux.add("361710610");
        excluidasAux.add("361710611");
        excluidasAux.add("361710612");
        excluidasAux.add("361710613");
        excluidasAux.add("361710614");
        excluidasAux.add("361710615");
        excluidasAux.add("361710616");
        excluidasAux.add("361710617");
        excluidasAux.add("361710618");
        excluidasAux.add("361710619");
        excluidasAux.add("361710620");
        excluidasAux.add("361710621");
        excluidasAux.add("361710622");
        excluidasAux.add("361710623");
        excluidasAux.add("361710624");
        excluidasAux.add("361710625");
        excluidasAux.add("361710626");
        excluidasAux.add("361710627");
        excluidasAux.add("361710628");
        excluidasAux.add("361720601");
        excluidasAux.add("361720602");

        excluidasAux.add("361730601");
        excluidasAux.add("361730602");
        excluidasAux.add("361740601");
        excluidasAux.add("361740602");
        excluidasAux.add("361750601");
        excluidasAux.add("361750602");
        excluidasAux.add("371230000");
        excluidasAux.add("371240000");
        excluidasAux.add("371250000");

        excluidasAux.add("372120100");
        excluidasAux.add("372120200");
        excluidasAux.add("372129900");
        excluidasAux.add("372210100");
        excluidasAux.add("372219900");

        excluidasAux.add("397500000");
        excluidasAux.add("397550000");
        excluidasAux.add("399120000");
        excluidasAux.add("399140000");
        excluidasAux.add("399150000");
        excluidasAux.add("399919900");
        excluidasAux.add("399920000");
        excluidasAux.add("399930000");
        excluidasAux.add("399940000");
        excluidasAux.add("399950000");

        excluidasAux.add("411210500");
        excluidasAux.add("411210600");
        excluidasAux.add("411920000");
        excluidasAux.add("442410200");
        excluidasAux.add("442410300");
        excluidasAux.add("442410400");

        excluidasAux.add("443110100");
        excluidasAux.add("443110200");

        excluidasAux.add("443130100");
        excluidasAux.add("443130200");

        excluidasAux.add("443140100");
        excluidasAux.add("443140200");

        excluidasAux.add("443150100");
        excluidasAux.add("443150200");

        excluidasAux.add("443210100");
        excluidasAux.add("443210200");

        excluidasAux.add("443310100");
        excluidasAux.add("443310200");

        excluidasAux.add("443330100");
        excluidasAux.add("443330200");

        excluidasAux.add("443340100");
        excluidasAux.add("443340200");

        excluidasAux.add("443350100");
        excluidasAux.add("443350200");

        excluidasAux.add("443910100");
        excluidasAux.add("443910200");

        excluidasAux.add("443930100");
        excluidasAux.add("443930200");

        excluidasAux.add("443940100");
        excluidasAux.add("443940200");

        excluidasAux.add("443950100");
        excluidasAux.add("443950200");

        excluidasAux.add("452130100");
        excluidasAux.add("499510100");
        excluidasAux.add("499510200");
        excluidasAux.add("499510300");
        excluidasAux.add("499510400");
        excluidasAux.add("499510500");
        excluidasAux.add("499510600");
        excluidasAux.add("499510700");
        excluidasAux.add("499519900");
        excluidasAux.add("499910100");
        excluidasAux.add("499910101");
        excluidasAux.add("499910102");
        excluidasAux.add("499910200");
        excluidasAux.add("499910300");
        excluidasAux.add("499910400");
        excluidasAux.add("499910500");
        excluidasAux.add("499910600");
        excluidasAux.add("499910700");
        excluidasAux.add("499919900");
        excluidasAux.add("499920000");
        excluidasAux.add("499930000");
        excluidasAux.add("499940000");
        excluidasAux.add("499950000");

        // Codes starting with 6, 7 and 8 follow, still in the bare nine-digit form the contains
        // test expects.
        excluidasAux.add("621110000");
        excluidasAux.add("621120000");
        excluidasAux.add("621120100");
        excluidasAux.add("621120200");

        excluidasAux.add("632910100");
        excluidasAux.add("632910200");

        excluidasAux.add("711910000");
        excluidasAux.add("712311900");
        excluidasAux.add("791100000");
        excluidasAux.add("791110000");
        excluidasAux.add("791190000");

        excluidasAux.add("791200000");
        excluidasAux.add("792000000");
        excluidasAux.add("793000000");

        excluidasAux.add("794100000");
        excluidasAux.add("794200000");
        excluidasAux.add("794210000");
        excluidasAux.add("794220000");
        excluidasAux.add("794300000");
        excluidasAux.add("794400000");
        excluidasAux.add("794500000");
        excluidasAux.add("794600000");
        excluidasAux.add("794700000");
        excluidasAux.add("794800000");
        excluidasAux.add("812311900");
        excluidasAux.add("812311901");
        excluidasAux.add("812311902");

        excluidasAux.add("812910100");
        excluidasAux.add("812910200");

        excluidasAux.add("822110103");
        excluidasAux.add("822110104");

        excluidasAux.add("832110100");
        excluidasAux.add("832110200");
        excluidasAux.add("832120100");
        excluidasAux.add("832120200");
        excluidasAux.add("832210100");
        excluidasAux.add("832210200");
        excluidasAux.add("832220100");
        excluidasAux.add("832220200");

        excluidasAux.add("891000000");
        excluidasAux.add("891100000");
        excluidasAux.add("891110000");
        excluidasAux.add("891120000");
        excluidasAux.add("891190000");
        excluidasAux.add("891200000");
        excluidasAux.add("891210000");
        excluidasAux.add("891210100");
        excluidasAux.add("891210200");
        excluidasAux.add("891210300");
        excluidasAux.add("891220000");
        excluidasAux.add("891220100");
        excluidasAux.add("891220200");
        excluidasAux.add("891220300");
        excluidasAux.add("891220400");
        excluidasAux.add("891220500");
        excluidasAux.add("892000000");
        excluidasAux.add("892100000");

        excluidasAux.add("892110000");
        excluidasAux.add("892120000");
        excluidasAux.add("892200000");
        excluidasAux.add("892210000");
        excluidasAux.add("892220000");
        excluidasAux.add("893000000");
        excluidasAux.add("893100000");
        excluidasAux.add("894100000");
        excluidasAux.add("894110000");
        excluidasAux.add("894110100");

        excluidasAux.add("894110200");
        excluidasAux.add("894200000");
        excluidasAux.add("894210000");

        excluidasAux.add("894210100");
        excluidasAux.add("894210101");
        excluidasAux.add("894210102");
        excluidasAux.add("894210200");
        excluidasAux.add("894210201");
        excluidasAux.add("894210202");

        excluidasAux.add("894220000");

        excluidasAux.add("894220100");
        excluidasAux.add("894220101");
        excluidasAux.add("894220102");
        excluidasAux.add("894220103");
        excluidasAux.add("894220104");
        excluidasAux.add("894220200");
        excluidasAux.add("894220201");
        excluidasAux.add("894220202");
        excluidasAux.add("894220203");
        excluidasAux.add("894220204");
        excluidasAux.add("894220300");
        excluidasAux.add("894220301");
        excluidasAux.add("894220302");
        excluidasAux.add("894220303");
        excluidasAux.add("894220304");

        excluidasAux.add("894300000");
        excluidasAux.add("894310000");
        excluidasAux.add("894320000");
        excluidasAux.add("894330000");

        excluidasAux.add("894400000");
        excluidasAux.add("894410000");
        excluidasAux.add("894410100");
        excluidasAux.add("894410200");
        excluidasAux.add("894420000");
        excluidasAux.add("894420100");
        excluidasAux.add("894420200");
        excluidasAux.add("894500000");

        excluidasAux.add("894510000");
        excluidasAux.add("894520000");
        excluidasAux.add("894600000");
        excluidasAux.add("894610000");
        excluidasAux.add("894610100");
        excluidasAux.add("894610200");
        excluidasAux.add("894610300");
        excluidasAux.add("894610400");

        excluidasAux.add("894620000");
        excluidasAux.add("894620100");
        excluidasAux.add("894620200");
        excluidasAux.add("894620300");
        excluidasAux.add("894620400");
        excluidasAux.add("894700000");
        excluidasAux.add("894710000");
        excluidasAux.add("894720000");
        excluidasAux.add("894730000");
        excluidasAux.add("894740000");
        excluidasAux.add("894800000");
        excluidasAux.add("894810000");
        excluidasAux.add("894820000");

        // The caller keeps this instance in the excluidas field for the life of the dialog.
        return excluidasAux;
    }

    /**
     * Returns the exclusion codes used for exercises 2019 to 2021; like the other lists, entries
     * are compared by exact string equality against the cleaned row code.
     */
    private List popularExcluidas2019() {
        List excluidasAux = new ArrayList();
        excluidasAux.add("121210402");
        excluidasAux.add("211430105");
        excluidasAux.add("211430106");
        excluidasAux.add("212110109");
        excluidasAux.add("212110209");
        excluidasAux.add("212130109");
        excluidasAux.add("212130209");
        excluidasAux.add("212140109");
        excluidasAux.add("212140209");
        excluidasAux.add("212150109");
        excluidasAux.add("212150209");
        excluidasAux.add("218810101");
        excluidasAux.add("218910103");
        excluidasAux.add("218910113");
        excluidasAux.add("218910502");
        excluidasAux.add("218910512");
        excluidasAux.add("218910902");
        excluidasAux.add("218910912");
        excluidasAux.add("311210425");
        excluidasAux.add("311210426");
        excluidasAux.add("312110000");
        excluidasAux.add("312110000");
        excluidasAux.add("312110000");
        excluidasAux.add("421110100");
        excluidasAux.add("421110101");
        excluidasAux.add("421110102");
        excluidasAux.add("433910800");
        excluidasAux.add("454010100");
        excluidasAux.add("454010200");
        // A code repeated in the list matches exactly as a single entry would, because the import
        // only asks whether the list contains the code.
        return excluidasAux;
    }

    /**
     * Returns the exclusion codes for exercise 2022 and later, typed as List<String> but used
     * through the raw excluidas field the same way as the older lists.
     */
    private List<String> popularExcluidas2022() {
        List<String> excluidasAux = new ArrayList<>();
        excluidasAux.add("111110601");
        excluidasAux.add("111115001");
        excluidasAux.add("111115002");
        excluidasAux.add("111115003");
        excluidasAux.add("111115004");
        excluidasAux.add("111115099");
        excluidasAux.add("113510900");
        excluidasAux.add("113820200");
        excluidasAux.add("113830200");
        excluidasAux.add("113840200");
        excluidasAux.add("113850200");
        excluidasAux.add("114110202");
        excluidasAux.add("114110302");
        excluidasAux.add("114110800");
        excluidasAux.add("114110801");
        excluidasAux.add("114110811");
        excluidasAux.add("114110900");
        excluidasAux.add("114110901");
        excluidasAux.add("114110902");
        excluidasAux.add("114110903");
        excluidasAux.add("114110904");
        excluidasAux.add("114110905");
        excluidasAux.add("114110906");
        excluidasAux.add("114110907");
        excluidasAux.add("114110908");
        excluidasAux.add("114110909");
        excluidasAux.add("114110910");
        excluidasAux.add("114110911");
        excluidasAux.add("114110912");
        excluidasAux.add("114110913");
        excluidasAux.add("114110914");
        excluidasAux.add("114110915");
        excluidasAux.add("114110916");
        excluidasAux.add("114110917");
        excluidasAux.add("114110918");
        excluidasAux.add("114110919");
        excluidasAux.add("114110920");
        excluidasAux.add("114110921");
        excluidasAux.add("114110922");
        excluidasAux.add("114110923");
        excluidasAux.add("114110924");
        excluidasAux.add("114110925");
        excluidasAux.add("114110926");
        excluidasAux.add("114110931");
        excluidasAux.add("114110932");
        excluidasAux.add("114110933");
        excluidasAux.add("114110934");
        excluidasAux.add("114110935");
        excluidasAux.add("114110936");
        excluidasAux.add("114111000");
        excluidasAux.add("114111001");
        excluidasAux.add("114111002");
        excluidasAux.add("114111003");
        excluidasAux.add("114111004");
        excluidasAux.add("114111005");
        excluidasAux.add("114111006");
        excluidasAux.add("114111007");
        excluidasAux.add("114111008");
        excluidasAux.add("114111011");
        excluidasAux.add("114111012");
        excluidasAux.add("114111013");
        excluidasAux.add("114111014");
        excluidasAux.add("114111015");
        excluidasAux.add("114111016");
        excluidasAux.add("114111017");
        excluidasAux.add("114111018");
        excluidasAux.add("114111100");
        excluidasAux.add("114111101");
        excluidasAux.add("114111111");
        excluidasAux.add("114111200");
        excluidasAux.add("114111201");
        excluidasAux.add("114111211");
        excluidasAux.add("114111300");
        excluidasAux.add("114111301");
        excluidasAux.add("114111311");
        excluidasAux.add("114111400");
        excluidasAux.add("114111401");
        excluidasAux.add("114111411");
        excluidasAux.add("114111500");
        excluidasAux.add("114111501");
        excluidasAux.add("114111502");
        excluidasAux.add("114111600");
        excluidasAux.add("114111601");
        excluidasAux.add("114111602");
        excluidasAux.add("114111603");
        excluidasAux.add("114111611");
        excluidasAux.add("114111612");
        excluidasAux.add("114111613");
        excluidasAux.add("114119902");
        excluidasAux.add("121220200");
        excluidasAux.add("121230200");
        excluidasAux.add("121240200");
        excluidasAux.add("121250200");
        excluidasAux.add("122910400");
        excluidasAux.add("122920400");
        excluidasAux.add("122930400");
        excluidasAux.add("122940400");
        excluidasAux.add("122950400");
        excluidasAux.add("123110203");
        excluidasAux.add("211210200");
        excluidasAux.add("211410402");
        excluidasAux.add("211410502");
        excluidasAux.add("211410602");
        excluidasAux.add("211410702");
        excluidasAux.add("211420102");
        excluidasAux.add("211430402");
        excluidasAux.add("211430502");
        excluidasAux.add("211430602");
        excluidasAux.add("211430702");
        excluidasAux.add("211439802");
        excluidasAux.add("211440602");
        excluidasAux.add("211449802");
        excluidasAux.add("211450602");
        excluidasAux.add("211459802");
        excluidasAux.add("212110302");
        excluidasAux.add("212129902");
        excluidasAux.add("212139902");
        excluidasAux.add("212140302");
        excluidasAux.add("212150302");
        excluidasAux.add("212210102");
        excluidasAux.add("212210202");
        excluidasAux.add("212210302");
        excluidasAux.add("212350102");
        excluidasAux.add("212410202");
        excluidasAux.add("218110200");
        excluidasAux.add("218810102");
        excluidasAux.add("218810104");
        excluidasAux.add("218810106");
        excluidasAux.add("218810107");
        excluidasAux.add("218810108");
        excluidasAux.add("218810109");
        excluidasAux.add("218810112");
        excluidasAux.add("218810802");
        excluidasAux.add("218910500");
        excluidasAux.add("218910501");
        excluidasAux.add("218910511");
        excluidasAux.add("218910900");
        excluidasAux.add("218910901");
        excluidasAux.add("218910911");
        excluidasAux.add("218911000");
        excluidasAux.add("218911100");
        excluidasAux.add("218911500");
        excluidasAux.add("218913000");
        excluidasAux.add("218913100");
        excluidasAux.add("218913500");
        excluidasAux.add("218920200");
        excluidasAux.add("218930200");
        excluidasAux.add("218940200");
        excluidasAux.add("222110302");
        excluidasAux.add("222129902");
        excluidasAux.add("222139902");
        excluidasAux.add("222140302");
        excluidasAux.add("222150302");
        excluidasAux.add("222210102");
        excluidasAux.add("222210202");
        excluidasAux.add("222210302");
        excluidasAux.add("228310200");
        excluidasAux.add("228320200");
        excluidasAux.add("228330200");
        excluidasAux.add("228340200");
        excluidasAux.add("228350200");
        excluidasAux.add("228611100");
        excluidasAux.add("228611200");
        excluidasAux.add("228810101");
        excluidasAux.add("228810102");
        excluidasAux.add("228810104");
        excluidasAux.add("228810106");
        excluidasAux.add("228810107");
        excluidasAux.add("228810108");
        excluidasAux.add("228810109");
        excluidasAux.add("228810112");
        excluidasAux.add("228810802");
        excluidasAux.add("228910500");
        excluidasAux.add("228910501");
        excluidasAux.add("228910511");
        excluidasAux.add("228910900");
        excluidasAux.add("228910901");
        excluidasAux.add("228910911");
        excluidasAux.add("228911000");
        excluidasAux.add("228911001");
        excluidasAux.add("228911011");
        excluidasAux.add("228911100");
        excluidasAux.add("228911101");
        excluidasAux.add("228911111");
        excluidasAux.add("228911500");
        excluidasAux.add("228911501");
        excluidasAux.add("228911511");
        excluidasAux.add("228920200");
        excluidasAux.add("228930200");
        excluidasAux.add("228930200");
        excluidasAux.add("228940200");
        excluidasAux.add("228950200");
        excluidasAux.add("711110304");
        // Codes that end in many zeros, such as the 79 and 89 groups here, are compared as whole
        // strings, so excluding one of them does not exclude the codes that share its prefix.
        excluidasAux.add("793000000");
        excluidasAux.add("794000000");
        excluidasAux.add("891130000");
        excluidasAux.add("893000000");
        excluidasAux.add("893100000");
        excluidasAux.add("893110000");
        excluidasAux.add("893120000");
        excluidasAux.add("893130000");
        excluidasAux.add("893200000");
        excluidasAux.add("893210000");
        excluidasAux.add("893220000");
        excluidasAux.add("893230000");
        excluidasAux.add("893300000");

        excluidasAux.add("893310000");
        excluidasAux.add("893310100");
        excluidasAux.add("893310200");
        excluidasAux.add("893310300");
        excluidasAux.add("893400000");
        excluidasAux.add("894000000");
        // Returned list replaces nothing else; the constructor assigns it to excluidas only when
        // the exercise is 2022 or later.
        return excluidasAux;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Components are created first and configured below; the three button groups are created
        // here but no buttons are added to them in this method.
        buttonGroup = new javax.swing.ButtonGroup();
        GroupRpt = new javax.swing.ButtonGroup();
        GroupOpt = new javax.swing.ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel6 = new JLabel();
        lblDescricao = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        jSeparator3 = new JSeparator();
        btnImportar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        txtCaminho = new JTextField();
        btnProcurar = new JButton();
        eddyLinkLabel1 = new componente.EddyLinkLabel();

        // Closing the window disposes it, so the caller sees the dialog end the same way as with
        // the cancel button, which also calls dispose.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importar");

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("Importar Plano de contas xls");

        // The icon is loaded from the classpath; getResource returns null if the image is not
        // packaged, and the ImageIcon constructor would then fail during form construction.
        jLabel6.setIcon(new ImageIcon(this.getClass().getResource("/img/mail_48.png")));

        lblDescricao.setText("Plano a ser importado:  ");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Header layout: title and exercise label stacked on the left, a stretchable gap, then the
        // icon on the right.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(lblDescricao))
                .addPreferredGap(LayoutStyle.RELATED, 188, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblDescricao)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Header goes to the top, the button bar to the bottom (jPanel2) and the path panel to the
        // centre, using the content pane's BorderLayout.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each listener only delegates to a named handler method, so behaviour changes belong in
        // those handlers rather than in this generated block.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnImportar.setBackground(new java.awt.Color(204, 204, 204));
        btnImportar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The F5 and F6 in the button texts are labels only here; the mnemonics actually set in
        // this method are C for cancel and O for import.
        btnImportar.setMnemonic('O');
        btnImportar.setText("F6 - Importar");
        btnImportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImportarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(147, 147, 147)
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 102, Short.MAX_VALUE)
                .add(btnImportar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(15, 15, 15)
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(33, 33, 33))
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnImportar)
                    .add(btnCancelar))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Caminho a importar:");

        txtCaminho.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        btnProcurar.setBackground(new java.awt.Color(204, 204, 204));
        btnProcurar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnProcurar.setText("Navegar");
        btnProcurar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        eddyLinkLabel1.setBackground(new java.awt.Color(250, 250, 250));
        eddyLinkLabel1.setForeground(new java.awt.Color(51, 51, 255));
        eddyLinkLabel1.setText("Download Modelo");
        eddyLinkLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The link label reacts to mouse clicks rather than action events, so keyboard activation
        // is not wired in this method.
        eddyLinkLabel1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eddyLinkLabel1MouseClicked(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Path row layout: the text field stretches from a minimum width of 1 while the browse
        // button keeps its preferred width to its right.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 455, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel1)
                                .addPreferredGap(LayoutStyle.RELATED, 308, GroupLayout.PREFERRED_SIZE))
                            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                .add(txtCaminho, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnProcurar)))
                        .add(11, 11, 11))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(eddyLinkLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                )
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(btnProcurar))
                .addPreferredGap(LayoutStyle.RELATED, 28, Short.MAX_VALUE)
                .add(eddyLinkLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Fixed initial size, then centred on the screen because setLocationRelativeTo receives
        // null.
        setSize(new java.awt.Dimension(471, 269));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Browse button handler; the chooser result is written into txtCaminho by selecionarDiretorio.
     */
    private void btnProcurarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnProcurarActionPerformed
        selecionarDiretorio();
    }//GEN-LAST:event_btnProcurarActionPerformed

    /**
     * Import button handler; all validation and database work happen in importarXls and its worker
     * thread.
     */
    private void btnImportarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImportarActionPerformed
        importarXls();
    }//GEN-LAST:event_btnImportarActionPerformed

    /**
     * Cancel button handler; closing does not touch the database, since no transaction is open
     * outside an import run.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Opens the downloadable template for the logged exercise; the file name is built by appending
     * Global.exercicio and the .xls extension, so each exercise points at its own template.
     */
    private void eddyLinkLabel1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_eddyLinkLabel1MouseClicked
        Util.abrirURL("http://arquivos.example/ArquivosExtrasSistemas/ModeloPlanoContas" + Global.exercicio + ".xls");
    }//GEN-LAST:event_eddyLinkLabel1MouseClicked

    /**
     * Disposes the dialog without changing verifica, so a cancelled dialog reports no import to
     * the caller.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Lets the user pick an .xls file and mirrors the choice into txtCaminho; the chooser keeps
     * the selection, which importarXls later reads.
     */
    private void selecionarDiretorio() {
        FileNameExtensionFilter fileNameExtensionFilter
                = new FileNameExtensionFilter("xls", "xls", "xls");
        // Turning off the accept-all filter leaves only .xls files listed, which matches the HSSF
        // reader used in the import.
        arquivo.setAcceptAllFileFilterUsed(false);
        arquivo.addChoosableFileFilter(fileNameExtensionFilter);
        // The chooser is its own parent component in this call, so the open dialog is not centred
        // on this form.
        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
            String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);
        } else {
            // Cancelling or closing the chooser clears the field, so importarXls will then stop
            // with its select-a-file message.
            txtCaminho.setText("");
        }
    }

    /**
     * Validates that a path was chosen, shows the progress dialog and runs the whole import on a
     * new thread so the Swing event thread is not blocked by reading the sheet and issuing one or
     * more SQL statements per row.
     */
    private void importarXls() {
        // Only the text is checked, and only for being blank after trimming; the file that is
        // opened comes from the chooser selection below.
        if (txtCaminho.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Selecione um arquivo!");
            return;
        }
        dlgProgresso.setTitle("Importando...");
        dlgProgresso.setVisible(true);
        // Anonymous thread started at the end of this method; everything inside run uses the
        // transacao field, which is assigned on this thread.
        new Thread() {
            @Override
            public void run() {
                // Reads the path again from the chooser's selected file, so a path typed by hand
                // into txtCaminho has no effect on which file is opened.
                String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
                // Row index declared outside the try so the catch block can report it; it stays 0
                // if the failure happens before the first row is read.
                int i = 0;
                try {
                    // One transaction covers the diary check, the deletions, account 0 and every
                    // inserted row, so a rollback in the catch undoes all of them together.
                    transacao = acesso.novaTransacao();
                    File f = new File(cam);
                    FileInputStream fis = new FileInputStream(f);
                    // HSSFWorkbook reads the legacy binary .xls format; only the first sheet is
                    // imported and any others are ignored.
                    HSSFWorkbook workbook = new HSSFWorkbook(fis);
                    HSSFSheet sheet = workbook.getSheetAt(0);
                    // getPhysicalNumberOfRows counts rows that physically exist in the sheet,
                    // header included; for a header plus 99 data rows it returns 100.
                    int num_total_linha = sheet.getPhysicalNumberOfRows();
                    // Maximum is one more than the row count, because the loop can advance i to
                    // num_total_linha + 1 before it stops.
                    dlgProgresso.setMaxProgress(num_total_linha + 1);

                    // The diary check runs before any delete, so a refused import leaves the
                    // existing plan untouched.
                    String sqlDiario = "select top 1 *\n"
                            + "from contabil_diario\n"
                            + "where id_exercicio = " + Global.exercicio;
                    Statement st = transacao.createStatement();
                    ResultSet rs = st.executeQuery(sqlDiario);
                    // Any single diary row for the exercise is enough to stop; the return inside
                    // the try still runs the finally block that closes the transaction.
                    if (rs.next()) {
                        Util.mensagemAlerta("Existe contabilização vinculada com o plano de contas do exercício logado!");
                        dlgProgresso.setVisible(false);
                        return;
                    }

                    // Clears the exercise's plan and the references to it within the same
                    // transaction, so a later failure rolls the deletions back as well.
                    removerPlanoContas();

                    // Account 0 is added before any sheet row, so it already exists for this
                    // exercise when the rows are inserted.
                    inserirContaZero(Global.exercicio);

                    // A linha 0 é o cabeçalho; a leitura para na primeira linha inexistente
                    while (i <= num_total_linha) {
                        // Incrementing before reading skips row 0, the header; with 100 physical
                        // rows the loop reads indices 1 to 100, and getRow(100) returns null for a
                        // sheet whose last row is 99, which ends the loop.
                        i++;
                        // Progress text shows the current index over the physical row count, so
                        // the last shown value can exceed the real number of data rows by one.
                        dlgProgresso.getLabel().setText("Importando (" + i + "/" + num_total_linha + ")");
                        dlgProgresso.setProgress(i);

                        // A missing row object stops the import rather than being skipped, so any
                        // rows after a gap in the sheet are not read.
                        HSSFRow row = sheet.getRow(i);
                        if (row == null) {
                            break;
                        }

                        // Fixed column order of the template: level, code, name, description,
                        // balance nature, posting flag, information nature, surplus indicator,
                        // balance variation, movement type, closing, current account and the
                        // previous-plan codes in column 12.
                        int posNivel = 0;
                        int posIdPlano = 1;
                        int posNome = 2;
                        int posDescricao = 3;
                        int posNaturezaSaldo = 4;
                        int posEscrituracao = 5;
                        int posNaturezaInfo = 6;
                        int posIndicadorSuperavit = 7;
                        int posVarNaturezaSaldo = 8;
                        int posTipoMov = 9;
                        int posEncerramento = 10;
                        int posContacorrente = 11;
                        int posMimeRix = 12;

                        // Linha em branco encerra a leitura
                        if (sheet.getRow(i).getCell(posNivel) == null && sheet.getRow(i).getCell(posIdPlano) == null
                                && sheet.getRow(i).getCell(posNome) == null && sheet.getRow(i).getCell(posDescricao) == null) {
                            // Setting i past the bound and continuing makes the while test fail at
                            // once, so a row whose first four cells are all missing ends the
                            // import like a missing row does.
                            i = num_total_linha + 1;
                            continue;
                        }

                        // Each required cell must exist and have non-empty text; the thrown
                        // message reaches the catch, which rolls back everything and reports the
                        // row as i + 1.
                        if (sheet.getRow(i).getCell(posNivel) == null || sheet.getRow(i).getCell(posNivel).toString().equals("")) {
                            throw new RuntimeException("Nível não preenchido");
                        }
                        if (sheet.getRow(i).getCell(posIdPlano) == null || sheet.getRow(i).getCell(posIdPlano).toString().equals("")) {
                            throw new RuntimeException("Código syriria não preenchido");
                        }
                        if (sheet.getRow(i).getCell(posNome) == null || sheet.getRow(i).getCell(posNome).toString().equals("")) {
                            throw new RuntimeException("Nome não preenchido!");
                        }
                        if (sheet.getRow(i).getCell(posDescricao) == null || sheet.getRow(i).getCell(posDescricao).toString().equals("")) {
                            throw new RuntimeException("Descrição não preenchida!");
                        }
                        if (sheet.getRow(i).getCell(posEscrituracao) == null || sheet.getRow(i).getCell(posEscrituracao).toString().equals("")) {
                            throw new RuntimeException("Escrituração não preenchido!");
                        }

                        // Numeric cells read as text like "3.0", so the value is parsed as a
                        // double and cast; the sheet's level is 1-based and stored 0-based, for
                        // example sheet level 7 becomes nivel 6.
                        int nivel = (int) Double.parseDouble(sheet.getRow(i).getCell(posNivel).toString().trim()) - 1;
                        // Dots and apostrophes are removed so codes typed with separators or
                        // forced to text match the exclusion list and the prefix lookups; for
                        // example 1.1.1.1.1.01.00 becomes 111110100.
                        String idPlano = sheet.getRow(i).getCell(posIdPlano).toString().trim().replace(".", "").replace("'", "");
                        String nome = sheet.getRow(i).getCell(posNome).toString().trim();
                        // Names longer than 80 characters keep their first 79 characters.
                        if (nome.length() > 80) {
                            nome = nome.substring(0, 79);
                        }
                        String descricao = sheet.getRow(i).getCell(posDescricao).toString().trim();
                        // Descriptions longer than 500 characters keep their first 499 characters.
                        if (descricao.length() > 500) {
                            descricao = descricao.substring(0, 499);
                        }
                        // Excluded codes are skipped only for row indices below 7623; at or beyond
                        // that index a listed code is imported like any other.
                        if (excluidas.contains(idPlano) && i < 7623) {
                            continue;
                        }
                        // Only an exact S, after trimming and upper-casing, takes the detail
                        // branch; any other value, including lower-case s turned into S, is
                        // compared after conversion, so s also counts as S.
                        String escrituracao = sheet.getRow(i).getCell(posEscrituracao).toString().trim().toUpperCase();
                        // Non-detail rows get only the basic columns; their posting flag is later
                        // forced to N by the final update anyway because they are not at level 6.
                        if (!escrituracao.equals("S")) {
                            // Skipping an existing code and level keeps a repeated sheet row from
                            // inserting a second copy and from making the parent count ambiguous
                            // for its children.
                            if (jaExistePlanoConta(idPlano, nivel)) {
                                continue;
                            }

                            // getParente is evaluated while building this string, so a missing or
                            // ambiguous parent throws before the insert runs.
                            String sql = "insert into CONTABIL_PLANO_CONTA(\n"
                                    + "    ID_PLANO,\n"
                                    + "    ID_PARENTE,\n"
                                    + "    NOME,\n"
                                    + "    NIVEL,\n"
                                    + "    DISCRIMINACAO,\n"
                                    + "    COMPETENCIA,\n"
                                    + "    ID_EXERCICIO,\n"
                                    + "    ESCRITURACAO\n"
                                    + ") VALUES(\n\n "
                                    + Util.quotarStr(idPlano) + ",\n "
                                    + getParente(idPlano, nivel) + ",\n "
                                    + Util.quotarStr(nome) + ",\n "
                                    + Util.quotarStr(nivel) + ",\n "
                                    + Util.quotarStr(descricao) + ",\n "
                                    + Global.exercicio + ",\n "
                                    + Global.exercicio + ",\n "
                                    + Util.quotarStr(escrituracao) + "\n"
                                    + ")\n;";

                            // Every statement is created on the shared transaction, so nothing
                            // becomes visible outside it until the commit after the loop.
                            Statement s = transacao.createEddyStatement();
                            s.executeUpdate(sql);

                        } else {

                            // Detail rows need five more columns; the surplus indicator, current
                            // account and previous-plan codes stay optional.
                            if (sheet.getRow(i).getCell(posNaturezaSaldo) == null || sheet.getRow(i).getCell(posNaturezaSaldo).toString().equals("")) {
                                throw new RuntimeException("Natureza Saldo não preenchida!");
                            }
                            if (sheet.getRow(i).getCell(posNaturezaInfo) == null || sheet.getRow(i).getCell(posNaturezaInfo).toString().equals("")) {
                                throw new RuntimeException("Natureza Info não preenchida!");
                            }
                            if (sheet.getRow(i).getCell(posVarNaturezaSaldo) == null || sheet.getRow(i).getCell(posVarNaturezaSaldo).toString().equals("")) {
                                throw new RuntimeException("Variação Natureza Saldo não preenchido!");
                            }
                            if (sheet.getRow(i).getCell(posTipoMov) == null || sheet.getRow(i).getCell(posTipoMov).toString().equals("")) {
                                throw new RuntimeException("Tipo Movimento não preenchido!");
                            }
                            if (sheet.getRow(i).getCell(posEncerramento) == null || sheet.getRow(i).getCell(posEncerramento).toString().equals("")) {
                                throw new RuntimeException("Encerramento não preenchido!");
                            }
                            // These values are upper-cased but not trimmed, unlike the code, name
                            // and posting flag.
                            String naturezaSaldo = sheet.getRow(i).getCell(posNaturezaSaldo).toString().toUpperCase();
                            String naturezaInfo = sheet.getRow(i).getCell(posNaturezaInfo).toString().toUpperCase();
                            // A missing surplus cell becomes an empty string instead of failing
                            // the row.
                            String indicadorSuperavit = sheet.getRow(i).getCell(posIndicadorSuperavit) == null ? "" : sheet.getRow(i).getCell(posIndicadorSuperavit).toString().toUpperCase();
                            String varNaturezaSaldo = sheet.getRow(i).getCell(posVarNaturezaSaldo).toString().toUpperCase();
                            String tipoMov = sheet.getRow(i).getCell(posTipoMov).toString().toUpperCase();
                            String encerramento = sheet.getRow(i).getCell(posEncerramento).toString().toUpperCase();

                            // Stays null when the current-account cell is missing or blank; a
                            // numeric cell such as 12.0 is parsed to the integer 12.
                            Integer contacorrente = null;
                            if (sheet.getRow(i).getCell(posContacorrente) != null && !sheet.getRow(i).getCell(posContacorrente).toString().trim().isEmpty()) {
                                contacorrente = (int) Double.parseDouble(sheet.getRow(i).getCell(posContacorrente).toString().trim());
                            }
                            // A detail row above level 6 is first materialised at every missing
                            // level down to 5 with the same code, so that the final level-6 row
                            // has a level-5 parent sharing its 7-character prefix.
                            if (nivel < 6) {

                                // Worked example: a detail row with sheet level 5 has nivel 4, so
                                // rows are inserted at levels 4 and 5; the level-4 insert looks up
                                // a level-3 parent by the first 4 characters, and the level-5
                                // insert then finds the level-4 row just written by the first 5
                                // characters.
                                for (int ii = nivel; ii < 6; ii++) {
                                    // An intermediate level that already exists for this code is
                                    // left alone, while the remaining levels are still inserted.
                                    if (jaExistePlanoConta(idPlano, ii)) {
                                        continue;
                                    }

                                    String sql = "insert into CONTABIL_PLANO_CONTA(\n"
                                            + "    ID_PLANO,\n"
                                            + "    ID_PARENTE,\n"
                                            + "    NOME,\n"
                                            + "    NIVEL,\n"
                                            + "    DISCRIMINACAO,\n"
                                            + "    COMPETENCIA,\n"
                                            + "    ID_EXERCICIO,\n"
                                            + "    ESCRITURACAO\n"
                                            + ") VALUES(\n\n "
                                            + Util.quotarStr(idPlano) + ",\n "
                                            + getParente(idPlano, ii) + ",\n "
                                            + Util.quotarStr(nome) + ",\n "
                                            + Util.quotarStr(ii) + ",\n "
                                            + Util.quotarStr(descricao) + ",\n "
                                            + Global.exercicio + ",\n "
                                            + Global.exercicio + ",\n "
                                            + Util.quotarStr(escrituracao) + "\n"
                                            + ")\n;";

                                    Statement s = transacao.createEddyStatement();
                                    s.executeUpdate(sql);
                                }

                                // After the intermediate copies the row continues as a level-6
                                // detail account.
                                nivel = 6;
                            }

                            // An existing level-6 row with this code skips the detailed insert and
                            // also skips the previous-plan links for this sheet row.
                            if (jaExistePlanoConta(idPlano, nivel)) {
                                continue;
                            }

                            // Reads MAX(ID_REGPLANO) + 1 before the insert; for an empty table MAX
                            // is SQL NULL, getInt returns 0 and the value is 1. This number is
                            // what inserirPlanosAnterior stores as the owning row's key.
                            int idRegPlano = getChave("CONTABIL_PLANO_CONTA", "ID_REGPLANO");
                            // The level-6 insert adds the nature, posting, movement, closing,
                            // current-account and surplus columns that the shorter inserts leave
                            // out.
                            String sql = "insert into CONTABIL_PLANO_CONTA(\n"
                                    + "    ID_PLANO,\n"
                                    + "    ID_PARENTE,\n"
                                    + "    NOME,\n"
                                    + "    NIVEL,\n"
                                    + "    SISTEMA,\n"
                                    + "    DISCRIMINACAO,\n"
                                    + "    NATUREZA,\n"
                                    + "    COMPETENCIA,\n"
                                    + "    ID_EXERCICIO,\n"
                                    + "    ESCRITURACAO,\n"
                                    + "    VAR_NAT_SALDO,\n"
                                    + "    TIPO_MOVIMENTACAO,\n"
                                    + "    ENCERRAMENTO,\n"
                                    + "    CONTA_CORRENTE,\n"
                                    + "    SUPERAVIT\n"
                                    + ") VALUES(\n\n "
                                    + Util.quotarStr(idPlano) + ",\n "
                                    + getParente(idPlano, nivel) + ",\n "
                                    + Util.quotarStr(nome) + ",\n "
                                    + Util.quotarStr(nivel) + ",\n "
                                    + Util.quotarStr(naturezaInfo) + ",\n "
                                    + Util.quotarStr(descricao) + ",\n "
                                    + Util.quotarStr(naturezaSaldo) + ",\n "
                                    + Global.exercicio + ",\n "
                                    + Global.exercicio + ",\n "
                                    + Util.quotarStr(escrituracao) + ",\n "
                                    + Util.quotarStr(varNaturezaSaldo) + ",\n "
                                    + Util.quotarStr(tipoMov) + ",\n "
                                    + Util.quotarStr(encerramento) + ",\n "
                                    + Util.quotarStr(contacorrente) + ",\n "
                                    + Util.quotarStr(indicadorSuperavit) + "\n"
                                    + ")\n;";

                            // Inserted before the previous-plan links so that the links are
                            // written after the row they refer to, within the same transaction.
                            Statement s = transacao.createEddyStatement();
                            s.executeUpdate(sql);
                            // The previous-plan column is optional; when the cell exists its text
                            // is split into codes by inserirPlanosAnterior.
                            if (sheet.getRow(i).getCell(posMimeRix) != null) {
                                inserirPlanosAnterior(idRegPlano, sheet.getRow(i).getCell(posMimeRix).toString());
                            }

                        }
                    }

                    // After the loop every row of the exercise at a level other than 6 gets
                    // posting flag N, including the intermediate copies created from detail rows
                    // with flag S.
                    String sql = "update contabil_plano_conta \n"
                            + "set escrituracao = 'N'\n"
                            + "where nivel <> 6\n"
                            + "and id_exercicio = " + Global.exercicio;
                    Statement s = transacao.createEddyStatement();
                    s.executeUpdate(sql);
                    // Single commit for the whole run; nothing before this line is committed,
                    // including the deletions.
                    transacao.commit();
                    Util.mensagemInformacao("Importação finalizada!");
                    // Set only after the commit and the information message, so verifica is true
                    // only when the import reached this point.
                    setVerifica(true);
                    dlgProgresso.setVisible(false);
                } catch (Exception ex) {
                    // Rollback failures are ignored so that the error message below is still
                    // shown.
                    try {
                        transacao.rollback();
                    } catch (SQLException ex1) {
                    }
                    dlgProgresso.setVisible(false);
                    // POI row indices are 0-based, so adding 1 gives the row number a spreadsheet
                    // program shows; a failure on index 4 is reported as row 5.
                    Util.erro("Falha ao importar. Linha:" + (i + 1), ex);
                } finally {
                    // Closing runs after success, failure and the early return when diary entries
                    // exist; a close failure is ignored.
                    try {
                        transacao.close();
                    } catch (SQLException ex) {
                    }
                }
            }

        }.start();

    }

    /**
     * Returns the ID_REGPLANO of the parent of a code at the given level, as text to be placed
     * directly in an insert, or the text null for level 0. The parent is the row of this exercise
     * at the level below whose code starts with the same prefix.
     */
    private String getParente(String idPlano, int nivelCorrente) throws Exception {
        String subString = "";
        // Prefix length equals the level for levels 1 to 5 and is 7 for level 6; for code
        // 111110100 at level 3 the condition compares the first three characters with 111 and
        // looks for level 2.
        switch (nivelCorrente) {
            case 0:
                // Level 0 is a root, so the insert receives the SQL literal null and no lookup is
                // made.
                return "null";
            default:
                subString = "";
                break;
            case 1:
                subString = "substring (p.id_plano from 1 for  1) = "
                        + Util.quotarStr(idPlano.subSequence(0, 1));
                break;
            case 2:
                subString = "substring (p.id_plano from 1 for  2) = "
                        + Util.quotarStr(idPlano.subSequence(0, 2));
                break;
            case 3:
                subString = "substring (p.id_plano from 1 for  3) = "
                        + Util.quotarStr(idPlano.subSequence(0, 3));
                break;
            case 4:
                subString = "substring (p.id_plano from 1 for  4) = "
                        + Util.quotarStr(idPlano.subSequence(0, 4));
                break;
            case 5:
                subString = "substring (p.id_plano from 1 for  5) = "
                        + Util.quotarStr(idPlano.subSequence(0, 5));
                break;
            // Level 6 compares 7 characters, so for 111110100 the parent is the level-5 row whose
            // code starts with 1111101, which is the copy made by the intermediate loop in
            // importarXls.
            case 6:
                subString = "substring (p.id_plano from 1 for  7) = "
                        + Util.quotarStr(idPlano.subSequence(0, 7));
                break;
        }

        // The count query finds how many level-below rows share the prefix; it must be exactly one
        // for the parent to be unambiguous.
        String sql = "select count(1)\n"
                + "from contabil_plano_conta p\n"
                + "where " + subString + "\n"
                + "and p.id_exercicio = " + Global.exercicio + "\n"
                + "and p.nivel =  " + Util.quotarStr(nivelCorrente - 1);

        Statement s = transacao.createEddyStatement();
        ResultSet rs = s.executeQuery(sql);
        if (rs.next()) {
            // Zero or several matches throw, which aborts the whole import; codes starting with
            // 1212 are exempt and continue to the second query even without a unique parent.
            if ((rs.getInt(1) > 1 || rs.getInt(1) == 0) && !idPlano.trim().startsWith("1212")) {
                System.out.println(sql);
                String mensagem = "Falha ao encontrar parente --> " + idPlano + "  Nível: " + Util.quotarStr(nivelCorrente - 1);
                System.out.println(mensagem);
                throw new RuntimeException(mensagem);
            }
        }

        // Same filter as the count query, now returning the key; when several rows match, only the
        // first returned is used.
        sql = "select p.id_regplano, p.id_plano\n"
                + "from contabil_plano_conta p\n"
                + "where " + subString + "\n"
                + "and p.id_exercicio = " + Global.exercicio + "\n"
                + "and p.nivel =  " + Util.quotarStr(nivelCorrente - 1);

        s = transacao.createEddyStatement();
        rs = s.executeQuery(sql);
        if (rs.next()) {
            // The key is returned as text because it is concatenated into the caller's insert
            // statement.
            return rs.getString(1);
        }
        // Reached only when no row matches, which the check above allows only for codes starting
        // with 1212.
        return "";
    }

    /**
     * Empties the logged exercise's plan: first its previous-plan links, then the references that
     * point at plan rows, then the plan rows themselves, all inside the current transaction.
     */
    private void removerPlanoContas() {
        try {
            Statement s = transacao.createEddyStatement();
            // The previous-plan links of the exercise are removed first; importarXls recreates
            // them from column 12 of the sheet.
            String sql = "delete from  CONTABIL_PLANO_CONTA_ANTERIOR\n"
                    + "\n"
                    + "where id_exercicio = " + Global.exercicio;
            s.executeUpdate(sql);

            // Parent links inside the plan are cleared before the delete, so no plan row of the
            // exercise still points at another when the rows are removed.
            sql = "update contabil_plano_conta p set p.id_parente = null\n"
                    + "where p.id_exercicio = " + Global.exercicio;
            s.executeUpdate(sql);

            // Expense and revenue rows of the exercise lose their plan key here; the import in
            // this class does not set those keys again.
            sql = "update contabil_despesa d set d.id_regplano = null\n"
                    + "where d.id_exercicio = " + Global.exercicio;
            s.executeUpdate(sql);

            sql = "update contabil_receita r set r.id_regplano = null\n"
                    + "where r.id_exercicio = " + Global.exercicio;
            s.executeUpdate(sql);

            // Removes every plan row of the exercise, including account 0, which inserirContaZero
            // adds back next.
            sql = "delete from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + Global.exercicio;
            s.executeUpdate(sql);
        } catch (SQLException ex) {
            dlgProgresso.setVisible(false);
            Util.erro("Falha ao remover plano de contas", ex);
        }

    }

    /**
     * Returns the next key as MAX plus one over the whole table, not only the logged exercise; for
     * a largest existing key of 540 it returns 541.
     */
    private Integer getChave(String tabela, String chave) throws SQLException {
        // Table and column names are concatenated into the query, so callers must pass literal
        // identifiers.
        String sql = "SELECT MAX(" + chave + ") AS REG FROM " + tabela;
        Statement s = transacao.createEddyStatement();
        ResultSet rs = s.executeQuery(sql);
        if (rs.next()) {
            // An aggregate query returns one row even for an empty table, and getInt maps the NULL
            // maximum to 0, giving 1.
            return rs.getInt(1) + 1;
        }
        return null;
    }

    /**
     * Tells whether the logged exercise already has a plan row with this code at this level;
     * importarXls uses it before every insert so each code and level pair is written at most once
     * per run.
     */
    private boolean jaExistePlanoConta(String idPlano, int nivel) throws SQLException {

        String sql = "select count(1)\n"
                + "from contabil_plano_conta p\n"
                + "where p.id_plano = " + Util.quotarStr(idPlano) + "\n"
                + "and p.id_exercicio = " + Global.exercicio + "\n"
                + "and p.nivel =  " + Util.quotarStr(nivel);

        Statement s = transacao.createEddyStatement();
        ResultSet rs = s.executeQuery(sql);
        if (rs.next()) {
            // Any count above zero means the pair exists; a missing result row is treated as not
            // existing.
            if (rs.getInt(1) > 0) {
                return true;
            }
        }

        return false;

    }

    /**
     * Tells whether any previous-plan link of the logged exercise already uses this code,
     * regardless of which plan row owns it.
     */
    private boolean jaExistePlanoContaAnterior(String idPlano) throws SQLException {

        String sql = "select count(1)\n"
                + "from contabil_plano_conta_anterior p\n"
                + "where p.id_plano = " + Util.quotarStr(idPlano) + "\n"
                + "and p.id_exercicio = " + Global.exercicio;

        Statement s = transacao.createEddyStatement();
        ResultSet rs = s.executeQuery(sql);
        if (rs.next()) {
            if (rs.getInt(1) > 0) {
                return true;
            }
        }

        return false;

    }

    /**
     * Splits the previous-plan cell into codes and links each to the given plan row key; an empty
     * cell produces no codes and so no inserts.
     */
    private void inserirPlanosAnterior(int idRegPlano, String mimeRix) throws Exception {
        ArrayList<String> planos = new ArrayList<>();
        // Everything except digits and commas is removed, so "1.1.1, 2.2" becomes "111,22".
        mimeRix = mimeRix.replaceAll("[^0-9,]", "");
        String planoTmp = "";
        // Characters accumulate until a comma or the last character; for "111,22" the comma at
        // index 3 yields 111 and the end yields 22. A trailing comma, as in "111,", adds 111 once
        // because both tests are joined by or.
        for (int i = 0; i < mimeRix.length(); i++) {
            planoTmp = planoTmp + mimeRix.charAt(i);
            // The comma itself is appended before the test and removed when the code is stored.
            if ((mimeRix.charAt(i) == ',') || (i == mimeRix.length() - 1)) {
                planos.add(planoTmp.replace(",", ""));
                planoTmp = "";
            }

        }
        // Each code becomes one row of CONTABIL_PLANO_CONTA_ANTERIOR tied to the same plan key.
        for (String vl : planos) {
            inserirMimeRix(idRegPlano, vl);
        }
    }

    /**
     * Inserts one link between a plan row key and a previous-plan code for the logged exercise.
     */
    private void inserirMimeRix(int idRegplano, String idPlano) throws Exception {
        // A code already linked to another row only produces a console message; the insert below
        // still runs.
        if (jaExistePlanoContaAnterior(idPlano)) {
            System.out.println("Conta contábil  " + idPlano + " já relacionada em outro registro");
        }
        
        int idRegPlanoItem = 0;
        // Outside the database system named sqlserver the item key comes from the
        // GEN_ID_REGPLANO_ITEM generator; with sqlserver the column is left out of the insert and
        // no key is generated here.
        if(!acesso.getSgbd().equals("sqlserver")){
          idRegPlanoItem = Acesso.generator(transacao, "GEN_ID_REGPLANO_ITEM");
        }

        // The code is written without quotes, which relies on inserirPlanosAnterior having left
        // only digits in it.
        String sql = "insert into contabil_plano_conta_anterior("
                + "  " +  (acesso.getSgbd().equals("sqlserver") ? "" : "id_regplano_item, ")
                + "id_regplano, id_plano,ID_EXERCICIO) "
                + "values (" + (acesso.getSgbd().equals("sqlserver") ? "" : idRegPlanoItem + ",") + idRegplano + "," + idPlano.trim() +","+ Global.exercicio +")";
        Statement s = transacao.createEddyStatement();
        s.executeUpdate(sql);
    }

    /**
     * Makes sure the exercise has account 0 at level 6 by copying that row from the previous
     * exercise, changing only the exercise and competence columns.
     */
    private void inserirContaZero(int idExercicio) {
        try {
            // Checks the current exercise first; after removerPlanoContas in the same transaction
            // this finds nothing unless that delete failed.
            String sql = "SELECT *\n"
                    + "FROM CONTABIL_PLANO_CONTA p\n"
                    + "WHERE p.ID_PLANO = '0'\n"
                    + "AND p.ID_EXERCICIO = " + idExercicio + "\n"
                    + "AND p.NIVEL = '6'";
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                return;
            }
            // Looks for the source row in the exercise before, for example 2020 when importing
            // 2021; if it is not there, nothing is inserted and the import continues without
            // account 0.
            sql = "SELECT *\n"
                    + "FROM CONTABIL_PLANO_CONTA p\n"
                    + "WHERE p.ID_PLANO = '0'\n"
                    + "AND p.ID_EXERCICIO = " + (idExercicio - 1) + "\n"
                    + "AND p.NIVEL = '6'";
            rs = transacao.createEddyStatement().executeQuery(sql);
            // Each copied column is written as SQL null when the source is null, otherwise passed
            // through Util.quotarStr; ID_PARENTE uses getInt, which returns 0 for SQL NULL, so a
            // missing parent stays null.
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
                        + ") VALUES(\n\n "
                        + Util.quotarStr("0") + ",\n "
                        + (rs.getInt("ID_PARENTE") == 0 ? null : rs.getInt("ID_PARENTE")) + ",\n "
                        + (rs.getString("NOME") == null ? null : Util.quotarStr(rs.getString("NOME"))) + ",\n "
                        + (rs.getString("NIVEL") == null ? null : Util.quotarStr(rs.getString("NIVEL"))) + ",\n "
                        + (rs.getString("SISTEMA") == null ? null : Util.quotarStr(rs.getString("SISTEMA"))) + ",\n "
                        + (rs.getString("DISCRIMINACAO") == null ? null : Util.quotarStr(rs.getString("DISCRIMINACAO"))) + ",\n "
                        + (rs.getString("TIPO_CONTA") == null ? null : Util.quotarStr(rs.getString("TIPO_CONTA"))) + ",\n "
                        + (rs.getString("NATUREZA") == null ? null : Util.quotarStr(rs.getString("NATUREZA"))) + ",\n "
                        + (idExercicio) + ",\n "
                        + (idExercicio) + ",\n "
                        + (rs.getString("SUPERAVIT") == null ? null : Util.quotarStr(rs.getString("SUPERAVIT"))) + ",\n "
                        + (rs.getString("ESCRITURACAO") == null ? null : Util.quotarStr(rs.getString("ESCRITURACAO"))) + ",\n "
                        + (rs.getString("VAR_NAT_SALDO") == null ? null : Util.quotarStr(rs.getString("VAR_NAT_SALDO"))) + ",\n "
                        + (rs.getString("TIPO_MOVIMENTACAO") == null ? null : Util.quotarStr(rs.getString("TIPO_MOVIMENTACAO"))) + ",\n "
                        + (rs.getString("ENCERRAMENTO") == null ? null : Util.quotarStr(rs.getString("ENCERRAMENTO"))) + ",\n "
                        + (rs.getString("CONTA_CORRENTE") == null ? null : Util.quotarStr(rs.getString("CONTA_CORRENTE"))) + "\n"
                        + ")\n;";

                // Uses the same transaction as the rest of the import, so the copied row is
                // committed or rolled back together with the sheet rows.
                Statement st = transacao.createEddyStatement();
                st.executeUpdate(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read by the code that opened the dialog to know whether an import was committed.
     */
    public boolean isVerifica() {
        return verifica;
    }

    /**
     * Called by the worker thread after a successful commit.
     */
    public void setVerifica(boolean verifica) {
        this.verifica = verifica;
    }

// Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup GroupOpt;
    /**
     * Button groups and labels below are the form's generated components; their setup lives in
     * initComponents.
     */
    private ButtonGroup GroupRpt;
    private JButton btnCancelar;
    private JButton btnImportar;
    private JButton btnProcurar;
    private ButtonGroup buttonGroup;
    /**
     * Link label that opens the exercise's template spreadsheet when clicked.
     */
    private EddyLinkLabel eddyLinkLabel1;
    private JLabel jLabel1;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    /**
     * Header label whose text the constructor extends with the logged exercise.
     */
    private JLabel lblDescricao;
    private JPanel pnlCorpo;
    /**
     * Shows the chooser's selected path; importarXls only checks that it is not blank.
     */
    private JTextField txtCaminho;
    // End of variables declaration//GEN-END:variables
}
