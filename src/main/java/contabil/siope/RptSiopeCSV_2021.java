/*
 * Exports accounting data for the SIOPE report as a semicolon-separated CSV: revenue rows, expense
 * rows in an older layout and in FUNDEB blocks, and a closing block of complementary totals. The
 * constructor opens one transaction and statement that most queries share. The caller must set the
 * output directory with setCaminhoCsv before calling exibirRelatorio, which gathers revenues,
 * writes the file through gerarCsv and then closes the connection and the progress dialog. Rows
 * are collected by query helpers, merged by code, and written to the shared writer field by the
 * preencher* methods. Amounts are usually limited either by a cumulative month limit (bim greater
 * than zero) or by the dataInicio–dataFim range.
 */
package contabil.siope;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import static componente.Util.extrairInteiro;
import static componente.Util.extrairStr;
import static componente.Util.parseSqlDate;
import static componente.Util.parseSqlToBrFloat;
import static componente.Util.quotarStr;
import static componente.Util.truncarValor;

import comum.Funcao.ReceitaSiope;
import comum.FuncaoSiope;

import contabil.Global;
import contabil.siope.RptSiopeCSV_2018.ClassificaNivelDesp;
import contabil.siope.RptSiopeCSV_2018.TabelaDespesas;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * One instance serves a single export. The transaction c and statement stm are opened in the
 * constructor and closed by fecharConexoes at the end of exibirRelatorio. The accumulating fields
 * despesasFundeb and receitasSemDePara are only ever appended to, so a second run on the same
 * instance would use a closed statement and repeat those lists.
 */
public class RptSiopeCSV_2021 {

    private final Acesso acesso;
    /**
     * Created and shown by the constructor. Each phase sets its own maximum on it: the revenue
     * count, the number of SIOPE subfunções, then the 69 FUNDEB blocks. It is disposed at the end
     * of exibirRelatorio.
     */
    private final DlgProgresso progress;

    /**
     * Selects the group of application-code lists in getCondicaoAplicacao; gerarCsv uses
     * MAGISTERIO for the blocks titled "70" and OUTROS for those titled "30".
     */
    private enum tiposAplicacao {
        MAGISTERIO,
        OUTROS
    }

    /**
     * Chooses the funding strand in getCondicaoAplicacao. IMPOSTOS matches codes whose 4-character
     * suffix is 0, or carried-over codes whose suffix is the previous exercise. The VAAF values
     * match suffix 1 and the VAAT values suffix 2. The OUTROS fundamental cases compare a
     * 7-character value instead.
     */
    private enum destinoAplicacao {
        IMPOSTOS,
        VAAF_FUNDAMENTAL,
        VAAF_CRECHE,
        VAAF_PRE,
        VAAT_FUNDAMENTAL,
        VAAT_CRECHE,
        VAAT_PRE
    }

    /**
     * Órgão filter held as a ready SQL IN-list fragment and concatenated straight into the
     * queries; getDadosReceita treats a string longer than 8 characters as a consolidated export
     * and then runs its amount queries órgão by órgão.
     */
    private String orgao = "";
    /**
     * Output directory set through setCaminhoCsv. gerarCsv and getDadosReceita join it to a file
     * name with '/' only when os.name is exactly "Linux", and with '\' on any other system.
     */
    private String caminhoCsv;
    /**
     * SQL date literals produced by Util.parseSqlDate and pasted directly into BETWEEN clauses;
     * the Date fields below hold the same bounds for the helpers that take Date arguments or need
     * the month of the end date.
     */
    private final String dataInicio;
    private final String dataFim;
    private final Date dateInicio;
    private final Date dateFim;
    /**
     * Year of dataFim. Every query in this class uses it as the exercise, except getRegPlano,
     * which uses Global.exercicio as the fs instance set up in the constructor does.
     */
    private final int exercicio;
    private LinkedHashMap<String, String> nome_receita;
    /**
     * Shown in a DlgLogSiope dialog at the end of exibirRelatorio whenever it holds any text.
     */
    private final StringBuilder stringLog;
    private final FuncaoSiope fs;
    /**
     * The index constructor argument, used as a month limit. When greater than zero, most period
     * filters become MONTH(date) <= bim, e.g. bim 4 covers months 1 to 4, instead of the
     * dataInicio–dataFim range. The cancelled-RP and superávit queries apply the month limit in
     * every case.
     */
    private final int bim;
    /**
     * Only affects the output file name: 0 gives SIOPE_<timestamp>.csv, any other value
     * SIOPE_<bimestre>_<exercicio>.csv.
     */
    private final int bimestre;
    /**
     * Opened in gerarCsv and written by every preencher* method and by
     * exportarDespesasLayoutAnterior, so those methods may only run while gerarCsv is producing
     * the file.
     */
    private FileWriter writer;
    /**
     * apenasDespesa skips revenue collection and the revenue section, and apenasReceita skips both
     * expense sections. The complementary block at the end of gerarCsv is written in either case.
     */
    private boolean apenasDespesa = false;
    private boolean apenasReceita = false;
    /**
     * Ledger account id found by getRegPlano. It stays 0 when the lookup was not requested or
     * found nothing, and 0 makes getDespesaPaga sum CONTABIL_PAGAMENTO instead of journal entries
     * on that account.
     */
    private int idRegPLano = 0;
    /**
     * Newline-separated codes of revenues skipped because verificarDeParaReceita found no mapping;
     * written to receitas_sem_de_para.txt after the revenue pass.
     */
    private String receitasSemDePara = "";

    /**
     * Six-character expense elements loaded by preencherListaDespesasFundeb; getDadosDespesa runs
     * its amount queries once per element for every FUNDEB block.
     */
    private final List<DespesasFundeb> despesasFundeb = new ArrayList<>();
    private final List<String> despesasOrcadas = new ArrayList<>();
    private HashMap<String, Double> valoresOrcados = new HashMap<>();

    /**
     * Shared by most single-value queries. getDadosReceita reads its main row set through a
     * separate transaction, so the per-row queries on stm can run while that set is still open.
     */
    private final EddyConnection c;
    private final EddyStatement stm;

    /**
     * Quoted lists for SQL IN clauses, compared with characters 3 to 5 of FH.ID_APLICACAO. The
     * ...Anterior lists match only when the 4-character suffix equals exercicio − 1; the others
     * match when it is 0.
     */
    private final String aplicacaoMagisterio = "'261', '271', '272'";
    private final String aplicacaoMagisterioAnterior = "'264', '266', '267'";

    private final String aplicacaoOutros = "'262', '263', '273', '274'";
    private final String aplicacaoOutrosAnterior = "'265', '268', '269'";

    /**
     * From here on the lists are paired per funding strand and stage. VAAF and VAAT share equal
     * lists, and getCondicaoAplicacao tells them apart only by the suffix: 1 for VAAF and 2 for
     * VAAT.
     */
    private final String aplicacaoVAAFFundamentalMagisterio = "'261', '263'";
    /**
     * Seven-character values compared with SUBSTRING(FH.ID_APLICACAO, 3, 7), so the 3-character
     * code and its 4-character suffix are matched together and no separate suffix test is added.
     */
    private final String aplicacaoVAAFFundamentalOutros = "'2607001', '2620001'";

    private final String aplicacaoVAATFundamentalMagisterio = "'261', '263'";
    private final String aplicacaoVAATFundamentalOutros = "'2607002', '2620002'";

    private final String aplicacaoVAAFCrecheMagisterio = "'271'";
    private final String aplicacaoVAAFCrecheOutros = "'273'";

    private final String aplicacaoVAATCrecheMagisterio = "'271'";
    private final String aplicacaoVAATCrecheOutros = "'273'";

    private final String aplicacaoVAAFPreMagisterio = "'272'";
    private final String aplicacaoVAAFPreOutros = "'274'";

    private final String aplicacaoVAATPreMagisterio = "'272'";
    private final String aplicacaoVAATPreOutros = "'274'";

    /**
     * Opens the transaction and statement kept until fecharConexoes, and turns both period bounds
     * into SQL literals and Date objects. It takes exercicio from the end date and shows the
     * progress dialog. index becomes the month limit bim, while bimestre only names the file. When
     * pagtoContaContabil is true, getRegPlano runs here, so paid amounts come from the payment
     * ledger account if that account exists. An SQLException from opening the transaction or
     * statement reaches the caller.
     */
    public RptSiopeCSV_2021(Acesso a, String orgao, String dataInicio, String dataFim, Dialog dlg,
            int index, boolean apenasDespesa, boolean apenasReceita, int bimestre, boolean pagtoContaContabil) throws SQLException {
        this.acesso = a;
        this.c = acesso.novaTransacao();
        this.stm = c.createEddyStatement();
        this.fs = new FuncaoSiope(acesso);
        this.fs.setExercicio(Global.exercicio);
        this.orgao = orgao;
        this.dataInicio = Util.parseSqlDate(dataInicio);
        this.dataFim = Util.parseSqlDate(dataFim);
        this.dateInicio = Util.extrairDate(dataInicio);
        this.dateFim = Util.extrairDate(dataFim);
        this.exercicio = Util.getAno(dateFim);
        this.bim = index;
        this.bimestre = bimestre;
        this.apenasDespesa = apenasDespesa;
        this.apenasReceita = apenasReceita;
        this.progress = new DlgProgresso(dlg, 0, 0);
        this.progress.getLabel().setText("Preparando arquivo...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        this.progress.update(this.progress.getGraphics());
        nome_receita = fs.preencherMapReceita(nome_receita, exercicio, this.orgao);
        stringLog = new StringBuilder();
        if (pagtoContaContabil) {
            getRegPlano();
        }

    }

    /**
     * Entry point, to be called after setCaminhoCsv. It collects revenues unless apenasDespesa is
     * set, writes the CSV and shows the log dialog if stringLog has text. It then closes the
     * database resources and the progress dialog, so the instance cannot run again.
     */
    public void exibirRelatorio() {
        // Stays null when apenasDespesa is set; gerarCsv only iterates it inside its
        // !apenasDespesa branch, so the null is never read.
        List<ReceitaSiope> dadosRec = null;
        if (!apenasDespesa) {
            dadosRec = getDadosReceita();
        }
        try {
            gerarCsv(dadosRec);
        } catch (Exception e) {
            // Exceptions other than IOException arrive here from gerarCsv, since IOException is
            // reported inside it. Execution then continues, so the log dialog and fecharConexoes
            // below still run.
            Logger.getLogger(RptSiopeCSV_2021.class.getName()).log(Level.WARNING, e.getMessage());
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // The log dialog appears after the file attempt, whether or not the file was written.
        if (stringLog.toString().length() > 0) {
            DlgLogSiope dlgLog = new DlgLogSiope(stringLog.toString());
            dlgLog.setVisible(true);
        }
        // Closing here makes the instance unusable for a second export, because the constructor is
        // the only place the transaction is opened.
        fecharConexoes();
        progress.dispose();
    }

    /**
     * Writes the whole file in a fixed order: general titles, revenues, older-layout expenses, the
     * 69 FUNDEB expense blocks, and the complementary totals. Rows starting with "T" are titles or
     * column headers, and rows starting with "V" carry values, with fields separated by ';'. An
     * IOException is reported here with an error message; any other exception reaches
     * exibirRelatorio.
     */
    private void gerarCsv(List<ReceitaSiope> dadosRec) throws Exception {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String data = sdf.format(new Date());
            String caminho = "";
            // With bimestre 0 the name carries the current time as yyyyMMddHHmmss, so each run
            // makes a new file. With bimestre 3 the name is SIOPE_3_<exercicio>.csv, and a later
            // run for the same bimester replaces that file, since FileWriter(String) truncates an
            // existing file.
            if (bimestre == 0) {
                if (System.getProperty("os.name").equals("Linux")) {
                    caminho = caminhoCsv + "/SIOPE_" + data + ".csv";
                } else {
                    caminho = caminhoCsv + "\\SIOPE_" + data + ".csv";
                }
            } else {
                if (System.getProperty("os.name").equals("Linux")) {
                    caminho = caminhoCsv + "/SIOPE_" + bimestre + "_" + this.exercicio + ".csv";
                } else {
                    caminho = caminhoCsv + "\\SIOPE_" + bimestre + "_" + this.exercicio + ".csv";
                }
            }

            // FileWriter without a charset writes in the platform default encoding, which decides
            // how the accented titles and descriptions are stored.
            writer = new FileWriter(caminho);

            // The first two title rows are written in every run, whatever the apenasDespesa and
            // apenasReceita flags say.
            writer.append("T");
            writer.append(';');
            writer.append("Dados Gerais");
            writer.append('\n');

            writer.append("T");
            writer.append(';');
            writer.append("Dados Gerais \\ Administração Consolidada");
            writer.append('\n');

            // Revenue title and column header, written only when revenues were collected. The
            // header ends with an extra ';' before the line break; the value rows from
            // preencherReceita do not.
            if (!apenasDespesa) {
                writer.append("T");
                writer.append(';');
                writer.append("Dados Gerais \\ Administração Consolidada \\ Receita Total");
                writer.append('\n');

                writer.append("T");
                writer.append(';');
                writer.append("Cod. Instituição");
                writer.append(';');
                writer.append("Cód. Planilha");
                writer.append(';');
                writer.append("Código");
                writer.append(';');
                writer.append("Descrição");
                writer.append(';');
                writer.append("Previsão Atualizada " + this.exercicio);
                writer.append(';');
                writer.append("Receitas Realizadas " + this.exercicio);
                writer.append(';');
                writer.append("Deduções FUNDEB " + this.exercicio);
                writer.append(';');
                writer.append("Outras Deduções " + this.exercicio);
                writer.append(';');
                writer.append("IntraOrçamentaria " + this.exercicio);
                writer.append(';');
                writer.append('\n');

                // organizarReceitas folds rows that share the first 8 code characters into the
                // first one seen, so receitas keeps the sorted order of dadosRec. For example, two
                // such rows realizing 100.00 and 50.00 become one row with 150.00.
                List<ReceitaSiope> receitas = new ArrayList<>();
                for (ReceitaSiope rec : dadosRec) {
                    organizarReceitas(rec, receitas);
                }

                // Each merged row goes through preencherReceita, which leaves out rows whose five
                // printed amounts are all zero.
                for (ReceitaSiope rec : receitas) {
                    preencherReceita(rec.getCodigo(), rec.getNome(), rec.getAtu(),
                            rec.getVal(), rec.getFundeb_dedu(), rec.getOutras_dedu(), rec.getIntra_orc());
                }
            }

            //DESPESAS
            if (!apenasReceita) {

                // The older-layout expense rows come first and carry their own titles from
                // fs.getCabCodPlanilha, before any FUNDEB block title.
                exportarDespesasLayoutAnterior();

                // Reassigned for every block: cond holds the subfunção filter, condicao adds the
                // subclassification, and cabecalhoCompleto is the block title.
                String cond;
                String cabecalhoFixo;
                String cabecalhoCompleto;
                String condicao;

                // The maximum of 69 equals the number of preencherCsvDespesa calls below, each
                // followed by setProgress with its running number. preencherListaDespesasFundeb
                // must run before the first call because getDadosDespesa iterates despesasFundeb.
                // It appends to that list, so calling it twice would repeat every element.
                progress.getLabel().setText("Preparando dados da Despesa...\nAguarde a finalização!");
                progress.setProgress(0);
                progress.setMaxProgress(69);
                progress.update(progress.getGraphics());

                //1ª seção ----------------------------------------------------------------------------------------
                cabecalhoFixo = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas com Receitas do FUNDEB Recebidas no Exercício + Superavit \\ FUNDEB ";

                //Busca as despesas com os reduzidos relacionados ao fundeb
                preencherListaDespesasFundeb();

                //1.1 - Impostos e Transferencias -----------------------------------------------------------------
                cond = "AND FH.ID_SUBFUNCAO_SIOPE = '361FUN'\n";

                // Each block joins a subfunção filter ('361FUN' fundamental, '365FUN' creche,
                // '365FUNP' pre-school) with a subclassification, and preencherCsvDespesa adds the
                // application-code filter for tipo and destino. In this first block that means
                // subfunção '361FUN' and subclass 361, plus codes 261/271/272 with suffix 0 or
                // 264/266/267 with suffix exercicio − 1. Rows go under planilha 1651, and the "70"
                // title appears only if some row has an amount.
                cabecalhoCompleto = cabecalhoFixo + "70 \\ FUNDEB (Impostos e Transferências) \\ Ensino Fundamental \\ 361 - Ensino Fundamental";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 361";
                preencherCsvDespesa(condicao, tiposAplicacao.MAGISTERIO, destinoAplicacao.IMPOSTOS, cabecalhoCompleto, "1651");
                progress.setProgress(1);

                cabecalhoCompleto = cabecalhoFixo + "70 \\ FUNDEB (Impostos e Transferências) \\ Ensino Fundamental \\ 366 - Educação de Jovens e Adultos";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 366";
                preencherCsvDespesa(condicao, tiposAplicacao.MAGISTERIO, destinoAplicacao.IMPOSTOS, cabecalhoCompleto, "1652");
                progress.setProgress(2);

                cabecalhoCompleto = cabecalhoFixo + "70 \\ FUNDEB (Impostos e Transferências) \\ Ensino Fundamental \\ 367 - Educação Especial";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 367";
                preencherCsvDespesa(condicao, tiposAplicacao.MAGISTERIO, destinoAplicacao.IMPOSTOS, cabecalhoCompleto, "1653");
                progress.setProgress(3);

                cond = "AND FH.ID_SUBFUNCAO_SIOPE = '365FUN'\n";

                cabecalhoCompleto = cabecalhoFixo + "70 \\ FUNDEB (Impostos e Transferências) \\ Educação Infantil (Creche) \\ 365 - Educação Infantil";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 365";
                preencherCsvDespesa(condicao, tiposAplicacao.MAGISTERIO, destinoAplicacao.IMPOSTOS, cabecalhoCompleto, "1658");
                progress.setProgress(4);

                cabecalhoCompleto = cabecalhoFixo + "70 \\ FUNDEB (Impostos e Transferências) \\ Educação Infantil (Creche) \\ 367 - Educação Especial";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 367";
                preencherCsvDespesa(condicao, tiposAplicacao.MAGISTERIO, destinoAplicacao.IMPOSTOS, cabecalhoCompleto, "1659");
                progress.setProgress(5);

                cond = "AND FH.ID_SUBFUNCAO_SIOPE = '365FUNP'\n";

                cabecalhoCompleto = cabecalhoFixo + "70 \\ FUNDEB (Impostos e Transferências) \\ Educação Infantil (Pré-Escola) \\ 365 - Educação Infantil";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 365";
                preencherCsvDespesa(condicao, tiposAplicacao.MAGISTERIO, destinoAplicacao.IMPOSTOS, cabecalhoCompleto, "1664");
                progress.setProgress(6);

                cabecalhoCompleto = cabecalhoFixo + "70 \\ FUNDEB (Impostos e Transferências) \\ Educação Infantil (Pré-Escola) \\ 367 - Educação Especial";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 367";
                preencherCsvDespesa(condicao, tiposAplicacao.MAGISTERIO, destinoAplicacao.IMPOSTOS, cabecalhoCompleto, "1665");
                progress.setProgress(7);

                //1.2 - VAAF --------------------------------------------------------------------------------------
                cond = "AND FH.ID_SUBFUNCAO_SIOPE = '361FUN'\n";

                // The VAAF blocks reuse the same subfunção and subclass filters; only destino
                // changes, so getCondicaoAplicacao now requires suffix 1 on the magistério codes.
                cabecalhoCompleto = cabecalhoFixo + "70 \\ FUNDEB (VAAF) \\ Ensino Fundamental \\ 361 - Ensino Fundamental";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 361";
                preencherCsvDespesa(condicao, tiposAplicacao.MAGISTERIO, destinoAplicacao.VAAF_FUNDAMENTAL, cabecalhoCompleto, "1670");
                progress.setProgress(8);

                cabecalhoCompleto = cabecalhoFixo + "70 \\ FUNDEB (VAAF) \\ Ensino Fundamental \\ 366 - Educação de Jovens e Adultos";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 366";
                preencherCsvDespesa(condicao, tiposAplicacao.MAGISTERIO, destinoAplicacao.VAAF_FUNDAMENTAL, cabecalhoCompleto, "1671");
                progress.setProgress(9);

                cabecalhoCompleto = cabecalhoFixo + "70 \\ FUNDEB (VAAF) \\ Ensino Fundamental \\ 367 - Educação Especial";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 367";
                preencherCsvDespesa(condicao, tiposAplicacao.MAGISTERIO, destinoAplicacao.VAAF_FUNDAMENTAL, cabecalhoCompleto, "1672");
                progress.setProgress(10);

                cond = "AND FH.ID_SUBFUNCAO_SIOPE = '365FUN'\n";

                cabecalhoCompleto = cabecalhoFixo + "70 \\ FUNDEB (VAAF) \\ Educação Infantil (Creche) \\ 365 - Educação Infantil";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 365";
                preencherCsvDespesa(condicao, tiposAplicacao.MAGISTERIO, destinoAplicacao.VAAF_CRECHE, cabecalhoCompleto, "1677");
                progress.setProgress(11);

                cabecalhoCompleto = cabecalhoFixo + "70 \\ FUNDEB (VAAF) \\ Educação Infantil (Creche) \\ 367 - Educação Especial";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 367";
                preencherCsvDespesa(condicao, tiposAplicacao.MAGISTERIO, destinoAplicacao.VAAF_CRECHE, cabecalhoCompleto, "1678");
                progress.setProgress(12);

                cond = "AND FH.ID_SUBFUNCAO_SIOPE = '365FUNP'\n";

                cabecalhoCompleto = cabecalhoFixo + "70 \\ FUNDEB (VAAF) \\ Educação Infantil (Pré-Escola) \\ 365 - Educação Infantil";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 365";
                preencherCsvDespesa(condicao, tiposAplicacao.MAGISTERIO, destinoAplicacao.VAAF_PRE, cabecalhoCompleto, "1683");
                progress.setProgress(13);

                cabecalhoCompleto = cabecalhoFixo + "70 \\ FUNDEB (VAAF) \\ Educação Infantil (Pré-Escola) \\ 367 - Educação Especial";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 367";
                preencherCsvDespesa(condicao, tiposAplicacao.MAGISTERIO, destinoAplicacao.VAAF_PRE, cabecalhoCompleto, "1684");
                progress.setProgress(14);

                //1.3 - VAAT --------------------------------------------------------------------------------------
                cond = "AND FH.ID_SUBFUNCAO_SIOPE = '361FUN'\n";

                // The VAAT blocks repeat the filters with suffix 2. The magistério code lists are
                // the same as for VAAF, so the suffix is the only thing separating the two
                // strands.
                cabecalhoCompleto = cabecalhoFixo + "70 \\ FUNDEB (VAAT) \\ Ensino Fundamental \\ 361 - Ensino Fundamental";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 361";
                preencherCsvDespesa(condicao, tiposAplicacao.MAGISTERIO, destinoAplicacao.VAAT_FUNDAMENTAL, cabecalhoCompleto, "1689");
                progress.setProgress(15);

                cabecalhoCompleto = cabecalhoFixo + "70 \\ FUNDEB (VAAT) \\ Ensino Fundamental \\ 366 - Educação de Jovens e Adultos";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 366";
                preencherCsvDespesa(condicao, tiposAplicacao.MAGISTERIO, destinoAplicacao.VAAT_FUNDAMENTAL, cabecalhoCompleto, "1690");
                progress.setProgress(16);

                cabecalhoCompleto = cabecalhoFixo + "70 \\ FUNDEB (VAAT) \\ Ensino Fundamental \\ 367 - Educação Especial";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 367";
                preencherCsvDespesa(condicao, tiposAplicacao.MAGISTERIO, destinoAplicacao.VAAT_FUNDAMENTAL, cabecalhoCompleto, "1691");
                progress.setProgress(17);

                cond = "AND FH.ID_SUBFUNCAO_SIOPE = '365FUN'\n";

                cabecalhoCompleto = cabecalhoFixo + "70 \\ FUNDEB (VAAT) \\ Educação Infantil (Creche) \\ 365 - Educação Infantil";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 365";
                preencherCsvDespesa(condicao, tiposAplicacao.MAGISTERIO, destinoAplicacao.VAAT_CRECHE, cabecalhoCompleto, "1696");
                progress.setProgress(18);

                cabecalhoCompleto = cabecalhoFixo + "70 \\ FUNDEB (VAAT) \\ Educação Infantil (Creche) \\ 367 - Educação Especial";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 367";
                preencherCsvDespesa(condicao, tiposAplicacao.MAGISTERIO, destinoAplicacao.VAAT_CRECHE, cabecalhoCompleto, "1697");
                progress.setProgress(19);

                cond = "AND FH.ID_SUBFUNCAO_SIOPE = '365FUNP'\n";

                cabecalhoCompleto = cabecalhoFixo + "70 \\ FUNDEB (VAAT) \\ Educação Infantil (Pré-Escola) \\ 365 - Educação Infantil";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 365";
                preencherCsvDespesa(condicao, tiposAplicacao.MAGISTERIO, destinoAplicacao.VAAT_PRE, cabecalhoCompleto, "1702");
                progress.setProgress(20);

                cabecalhoCompleto = cabecalhoFixo + "70 \\ FUNDEB (VAAT) \\ Educação Infantil (Pré-Escola) \\ 367 - Educação Especial";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 367";
                preencherCsvDespesa(condicao, tiposAplicacao.MAGISTERIO, destinoAplicacao.VAAT_PRE, cabecalhoCompleto, "1703");
                progress.setProgress(21);

                //----------------------------------------------------------------------------------
                //OUTROS
                //2ª seção ---------------------------------------------------------------------------------------------

                //2.1 - Impostos e Transferencias -----------------------------------------------------------------
                cond = "AND FH.ID_SUBFUNCAO_SIOPE = '361FUN'\n";

                // The "30" blocks use tipo OUTROS and add subclasses 122, 306 and 782, which the
                // "70" blocks lack. For IMPOSTOS the filter takes current codes '262', '263',
                // '273', '274' and carried-over codes '265', '268', '269'.
                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (Impostos e Transferências) \\ Ensino Fundamental \\ 122 - Administração Geral";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 122";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.IMPOSTOS, cabecalhoCompleto, "1517");
                progress.setProgress(22);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (Impostos e Transferências) \\ Ensino Fundamental \\ 306 - Alimentação e Nutrição - Merenda";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 306";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.IMPOSTOS, cabecalhoCompleto, "1518");
                progress.setProgress(23);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (Impostos e Transferências) \\ Ensino Fundamental \\ 361 - Ensino Fundamental";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 361";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.IMPOSTOS, cabecalhoCompleto, "1519");
                progress.setProgress(24);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (Impostos e Transferências) \\ Ensino Fundamental \\ 366 - Educação de Jovens e Adultos";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 366";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.IMPOSTOS, cabecalhoCompleto, "1520");
                progress.setProgress(25);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (Impostos e Transferências) \\ Ensino Fundamental \\ 367 - Educação Especial";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 367";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.IMPOSTOS, cabecalhoCompleto, "1521");
                progress.setProgress(26);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (Impostos e Transferências) \\ Ensino Fundamental \\ 782 - Transporte Escolar";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 782";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.IMPOSTOS, cabecalhoCompleto, "1522");
                progress.setProgress(27);

                cond = "AND FH.ID_SUBFUNCAO_SIOPE = '365FUN'\n";

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (Impostos e Transferências) \\ Educação Infantil (Creche) \\ 122 - Administração Geral";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 122";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.IMPOSTOS, cabecalhoCompleto, "1524");
                progress.setProgress(28);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (Impostos e Transferências) \\ Educação Infantil (Creche) \\ 306 - Alimentação e Nutrição - Merenda Escolar";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 306";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.IMPOSTOS, cabecalhoCompleto, "1525");
                progress.setProgress(29);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (Impostos e Transferências) \\ Educação Infantil (Creche) \\ 365 - Educação Infantil";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 365";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.IMPOSTOS, cabecalhoCompleto, "1526");
                progress.setProgress(30);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (Impostos e Transferências) \\ Educação Infantil (Creche) \\ 367 - Educação Especial";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 367";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.IMPOSTOS, cabecalhoCompleto, "1527");
                progress.setProgress(31);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (Impostos e Transferências) \\ Educação Infantil (Creche) \\ 782 - Transporte Escolar";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 782";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.IMPOSTOS, cabecalhoCompleto, "1528");
                progress.setProgress(32);

                cond = "AND FH.ID_SUBFUNCAO_SIOPE = '365FUNP'\n";

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (Impostos e Transferências) \\ Educação Infantil (Pré-Escola) \\ 122 - Administração Geral";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 122";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.IMPOSTOS, cabecalhoCompleto, "1530");
                progress.setProgress(33);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (Impostos e Transferências) \\ Educação Infantil (Pré-Escola) \\ 306 - Alimentação e Nutrição - Merenda Escolar";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 306";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.IMPOSTOS, cabecalhoCompleto, "1531");
                progress.setProgress(34);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (Impostos e Transferências) \\ Educação Infantil (Pré-Escola) \\ 365 - Educação Infantil";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 365";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.IMPOSTOS, cabecalhoCompleto, "1532");
                progress.setProgress(35);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (Impostos e Transferências) \\ Educação Infantil (Pré-Escola) \\ 367 - Educação Especial";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 367";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.IMPOSTOS, cabecalhoCompleto, "1533");
                progress.setProgress(36);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (Impostos e Transferências) \\ Educação Infantil (Pré-Escola) \\ 782 - Transporte Escolar";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 782";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.IMPOSTOS, cabecalhoCompleto, "1534");
                progress.setProgress(37);

                //2.2 - VAAF --------------------------------------------------------------------------------------
                cond = "AND FH.ID_SUBFUNCAO_SIOPE = '361FUN'\n";

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAF) \\ Ensino Fundamental \\ 122 - Administração Geral";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 122";
                // For OUTROS with VAAF_FUNDAMENTAL, and with VAAT_FUNDAMENTAL further down, the
                // filter compares seven characters of ID_APLICACAO against the list instead of a
                // 3-character code plus suffix.
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAF_FUNDAMENTAL, cabecalhoCompleto, "1405");
                progress.setProgress(38);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAF) \\ Ensino Fundamental \\ 306 - Alimentação e Nutrição - Merenda Escolar";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 306";
                // The planilha codes of this strand are not consecutive; each call's last argument
                // is written unchanged into the Cód. Planilha column of its own rows.
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAF_FUNDAMENTAL, cabecalhoCompleto, "346");
                progress.setProgress(39);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAF) \\ Ensino Fundamental \\ 361 - Ensino Fundamental";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 361";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAF_FUNDAMENTAL, cabecalhoCompleto, "32");
                progress.setProgress(40);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAF) \\ Ensino Fundamental \\ 366 - Educação de Jovens e Adultos";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 366";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAF_FUNDAMENTAL, cabecalhoCompleto, "1421");
                progress.setProgress(41);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAF) \\ Ensino Fundamental \\ 367 - Educação Especial";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 367";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAF_FUNDAMENTAL, cabecalhoCompleto, "1422");
                progress.setProgress(42);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAF) \\ Ensino Fundamental \\ 782 - Transporte Escolar";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 782";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAF_FUNDAMENTAL, cabecalhoCompleto, "348");
                progress.setProgress(43);

                cond = "AND FH.ID_SUBFUNCAO_SIOPE = '365FUN'\n";

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAF) \\ Educação Infantil (Creche) \\ 122 - Administração Geral";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 122";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAF_CRECHE, cabecalhoCompleto, "1406");
                progress.setProgress(44);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAF) \\ Educação Infantil (Creche) \\ 306 - Alimentação e Nutrição - Merenda Escolar";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 306";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAF_CRECHE, cabecalhoCompleto, "728");
                progress.setProgress(45);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAF) \\ Educação Infantil (Creche) \\ 365 - Educação Infantil";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 365";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAF_CRECHE, cabecalhoCompleto, "730");
                progress.setProgress(46);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAF) \\ Educação Infantil (Creche) \\ 367 - Educação Especial";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 367";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAF_CRECHE, cabecalhoCompleto, "1423");
                progress.setProgress(47);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAF) \\ Educação Infantil (Creche) \\ 782 - Transporte Escolar";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 782";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAF_CRECHE, cabecalhoCompleto, "732");
                progress.setProgress(48);

                cond = "AND FH.ID_SUBFUNCAO_SIOPE = '365FUNP'\n";

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAF) \\ Educação Infantil (Pré-Escola) \\ 122 - Administração Geral";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 122";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAF_PRE, cabecalhoCompleto, "1407");
                progress.setProgress(49);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAF) \\ Educação Infantil (Pré-Escola) \\ 306 - Alimentação e Nutrição - Merenda Escolar";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 306";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAF_PRE, cabecalhoCompleto, "357");
                progress.setProgress(50);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAF) \\ Educação Infantil (Pré-Escola) \\ 365 - Educação Infantil";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 365";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAF_PRE, cabecalhoCompleto, "359");
                progress.setProgress(51);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAF) \\ Educação Infantil (Pré-Escola) \\ 367 - Educação Especial";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 367";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAF_PRE, cabecalhoCompleto, "1424");
                progress.setProgress(52);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAF) \\ Educação Infantil (Pré-Escola) \\ 782 - Transporte Escolar";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 782";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAF_PRE, cabecalhoCompleto, "361");
                progress.setProgress(53);

                //2.3 - VAAT --------------------------------------------------------------------------------------
                cond = "AND FH.ID_SUBFUNCAO_SIOPE = '361FUN'\n";

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAT) \\ Ensino Fundamental \\ 122 - Administração Geral";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 122";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAT_FUNDAMENTAL, cabecalhoCompleto, "1410");
                progress.setProgress(54);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAT) \\ Ensino Fundamental \\ 306 - Alimentação e Nutrição - Merenda Escolar";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 306";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAT_FUNDAMENTAL, cabecalhoCompleto, "1345");
                progress.setProgress(55);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAT) \\ Ensino Fundamental \\ 361 - Ensino Fundamental";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 361";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAT_FUNDAMENTAL, cabecalhoCompleto, "1346");
                progress.setProgress(56);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAT) \\ Ensino Fundamental \\ 366 - Educação de Jovens e Adultos";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 366";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAT_FUNDAMENTAL, cabecalhoCompleto, "1425");
                progress.setProgress(57);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAT) \\ Ensino Fundamental \\ 367 - Educação Especial";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 367";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAT_FUNDAMENTAL, cabecalhoCompleto, "1426");
                progress.setProgress(58);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAT) \\ Ensino Fundamental \\ 782 - Transporte Escolar";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 782";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAT_FUNDAMENTAL, cabecalhoCompleto, "1347");
                progress.setProgress(59);

                cond = "AND FH.ID_SUBFUNCAO_SIOPE = '365FUN'\n";

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAT) \\ Educação Infantil (Creche) \\ 122 - Administração Geral";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 122";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAT_CRECHE, cabecalhoCompleto, "1411");
                progress.setProgress(60);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAT) \\ Educação Infantil (Creche) \\ 306 - Alimentação e Nutrição - Merenda Escolar";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 306";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAT_CRECHE, cabecalhoCompleto, "1349");
                progress.setProgress(61);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAT) \\ Educação Infantil (Creche) \\ 365 - Educação Infantil";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 365";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAT_CRECHE, cabecalhoCompleto, "1350");
                progress.setProgress(62);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAT) \\ Educação Infantil (Creche) \\ 367 - Educação Especial";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 367";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAT_CRECHE, cabecalhoCompleto, "1427");
                progress.setProgress(63);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAT) \\ Educação Infantil (Creche) \\ 782 - Transporte Escolar";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 782";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAT_CRECHE, cabecalhoCompleto, "1351");
                progress.setProgress(64);

                cond = "AND FH.ID_SUBFUNCAO_SIOPE = '365FUNP'\n";

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAT) \\ Educação Infantil (Pré-Escola) \\ 122 - Administração Geral";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 122";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAT_PRE, cabecalhoCompleto, "1412");
                progress.setProgress(65);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAT) \\ Educação Infantil (Pré-Escola) \\ 306 - Alimentação e Nutrição - Merenda Escolar";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 306";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAT_PRE, cabecalhoCompleto, "1353");
                progress.setProgress(66);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAT) \\ Educação Infantil (Pré-Escola) \\ 365 - Educação Infantil";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 365";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAT_PRE, cabecalhoCompleto, "1354");
                progress.setProgress(67);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAT) \\ Educação Infantil (Pré-Escola) \\ 367 - Educação Especial";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 367";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAT_PRE, cabecalhoCompleto, "1428");
                progress.setProgress(68);

                cabecalhoCompleto = cabecalhoFixo + "30 \\ FUNDEB (VAAT) \\ Educação Infantil (Pré-Escola) \\ 782 - Transporte Escolar";
                condicao = cond + "AND FH.ID_SUBCLA_SIOPE = 782";
                preencherCsvDespesa(condicao, tiposAplicacao.OUTROS, destinoAplicacao.VAAT_PRE, cabecalhoCompleto, "1355");
                progress.setProgress(69);
                //FIM DESPESAS
            }

            // The complementary block is written whatever apenasDespesa and apenasReceita say.
            // Both cancelled totals are credits minus debits on the same four plan accounts, split
            // into FUNDEB and own-resource application codes, and item 4.2 is their sum.
            Double canceladoRPFundeb = CanceladoRPFundeb();
            Double canceladosRPRecursosProprios = CanceladoRPRecursosProprios();
            Double canceladoExercicio = canceladoRPFundeb + canceladosRPRecursosProprios;

            writer.append("T");
            writer.append(';');
            writer.append("Dados Gerais \\ Administração Consolidada \\ Informações Complementares");
            writer.append('\n');

            writer.append("T");
            writer.append(';');
            writer.append("Cod. Instituição");
            writer.append(';');
            writer.append("Cód. Planilha");
            writer.append(';');
            writer.append("Código");
            writer.append(';');
            writer.append("Descrição");
            writer.append(';');
            writer.append("Valor");
            writer.append('\n');
            writer.append("V");
            writer.append(';');
            writer.append("1");
            writer.append(';');
            writer.append("663");
            writer.append(';');
            writer.append("4.2");
            writer.append(';');

            writer.append("Cancelado no exercício");
            writer.append(';');
            // Values are rounded to cents by adding 0.005 and truncating, e.g. 10.126 becomes
            // 10.13 and 10.124 becomes 10.12. The three items are rounded separately, so parts of
            // 0.004 each print as 0.00 while their total 0.008 prints as 0.01.
            writer.append(Util.parseSqlToBrFloat(Util.truncarValor(canceladoExercicio + 0.005, 2)));
            writer.append('\n');

            writer.append("V");
            writer.append(';');
            writer.append("1");
            writer.append(';');
            writer.append("663");
            writer.append(';');
            writer.append("4.2.1");
            writer.append(';');

            writer.append("FUNDEB (itens 35 e 45.2 do RREO)");
            writer.append(';');
            writer.append(Util.parseSqlToBrFloat(Util.truncarValor(canceladoRPFundeb + 0.005, 2)));
            writer.append('\n');

            writer.append("V");
            writer.append(';');
            writer.append("1");
            writer.append(';');
            writer.append("663");
            writer.append(';');
            writer.append("4.2.2");
            writer.append(';');

            writer.append("Recursos Próprios (itens 35 e 45.1 do RREO)");
            writer.append(';');
            writer.append(Util.parseSqlToBrFloat(Util.truncarValor(canceladosRPRecursosProprios + 0.005, 2)));
            writer.append('\n');

            // Two superávit totals over different code lists: the first feeds item 8.1 and the
            // second item 8.2. Item 8 is their unrounded sum, so, as with 4.2, the printed total
            // can differ by a cent from its printed parts.
            double valorSupFinMag = DespesaSuperavitFinAnoAnt("'264', '266', '267', '271'");
            double valorSupFinOut = DespesaSuperavitFinAnoAnt("'265', '268', '269'");
            double valorTotalSupFin = valorSupFinMag + valorSupFinOut;

            // The complementary title and header are written a second time before items 8 to 8.2.
            writer.append("T");
            writer.append(';');
            writer.append("Dados Gerais \\ Administração Consolidada \\ Informações Complementares");
            writer.append('\n');

            writer.append("T");
            writer.append(';');
            writer.append("Cod. Instituição");
            writer.append(';');
            writer.append("Cód. Planilha");
            writer.append(';');
            writer.append("Código");
            writer.append(';');
            writer.append("Descrição");
            writer.append(';');
            writer.append("Valor");
            writer.append('\n');

            writer.append("V");
            writer.append(';');
            writer.append("1");
            writer.append(';');
            writer.append("663");
            writer.append(';');
            writer.append("8");
            writer.append(';');

            writer.append("Despesas Custeadas com o Superávit Financeiro, do exercício Anterior, do Fundeb");
            writer.append(';');
            writer.append(Util.parseSqlToBrFloat(Util.truncarValor(valorTotalSupFin + 0.005, 2)));
            writer.append('\n');

            writer.append("V");
            writer.append(';');
            writer.append("1");
            writer.append(';');
            writer.append("663");
            writer.append(';');
            writer.append("8.1");
            writer.append(';');

            writer.append("Despesas Custeadas com o Superávit Financeiro, do exercício Anterior, do Fundeb - 60% (item 17.1/32 do RREO)");
            writer.append(';');
            writer.append(Util.parseSqlToBrFloat(Util.truncarValor(valorSupFinMag + 0.005, 2)));
            writer.append('\n');

            writer.append("V");
            writer.append(';');
            writer.append("1");
            writer.append(';');
            writer.append("663");
            writer.append(';');
            writer.append("8.2");
            writer.append(';');

            writer.append("Despesas Custeadas com o Superávit Financeiro, do exercício Anterior, do Fundeb - 40% (item 17.2/32 do RREO)");
            writer.append(';');
            writer.append(Util.parseSqlToBrFloat(Util.truncarValor(valorSupFinOut + 0.005, 2)));
            writer.append('\n');

            progress.getLabel().setText("Finalizando arquivo...");

            // Flush and close happen here on the normal path, before the success message and the
            // reminder to check the values.
            writer.flush();
            writer.close();
            Util.mensagemInformacao("Arquivo gerado com sucesso!");
            Util.mensagemAlerta("Certifique-se de conferir os valores gerados após a importação no sistema do Siope!");
        } catch (IOException e) {
            // Only IOException is reported here. The user sees the message, and exibirRelatorio
            // still closes the connections afterwards.
            Util.mensagemErro("Falha ao gerar CSV - " + e);
        }
    }

    /**
     * Net cancelled amount for FUNDEB application codes. It takes journal entries crediting one of
     * the four plan accounts, minus entries debiting them, for the exercise, months up to bim,
     * source prefix '02' or '05' and the órgão list. Credits of 1,500.00 and debits of 200.00 give
     * 1,300.00. Repeated codes in the IN list do not change the result.
     */
    private Double CanceladoRPFundeb() {

        Double resultado = 0.0;
        String sql = "select sum(d.valor) as valor \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "where d.ID_EXERCICIO = " + exercicio + "\n"
                + "and d.MES <= " + bim + "\n"
                + "and pc.ID_PLANO in ('631910000','631990000','632910000','632990000')\n"
                + "and substring(d.ID_APLICACAO , 3,3) in ('266', '268', '271', '273', '275',"
                + " '260', '261', '262', '267', '269', '272', '274', '276', '261', '261', "
                + "'260', '262', '263', '260', '262', '263', '264', '264', '265', '265', '277')\n"
                + "and substring (d.id_aplicacao , 1 , 2) in ('02', '05')\n"
                + "and d.ID_ORGAO in (" + orgao + ")";

        // acesso.getVector runs the aggregate outside the shared statement. A SUM without GROUP BY
        // returns one row, so the first row holds the total.
        Vector qry = acesso.getVector(sql);

        if (!qry.isEmpty()) {

            Object lin[] = (Object[]) qry.get(0);

            resultado = Util.extrairDouble(lin[0]);

        }

        // Same filters with the plan account on the debit side; subtracting this sum nets
        // reversals against the credits read above.
        sql = "select sum(d.valor) as valor \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "where d.ID_EXERCICIO = " + exercicio + "\n"
                + "and d.MES <= " + bim + "\n"
                + "and pd.ID_PLANO in ('631910000','631990000','632910000','632990000')\n"
                + "and substring(d.ID_APLICACAO , 3,3) in ('266', '268', '271', '273', '275',"
                + " '260', '261', '262', '267', '269', '272', '274', '276', '261', '261', "
                + "'260', '262', '263', '260', '262', '263', '264', '264', '265', '265', '277')\n"
                + "and substring (d.id_aplicacao , 1 , 2) in ('02', '05')\n"
                + "and d.ID_ORGAO in (" + orgao + ")";

        qry = acesso.getVector(sql);

        if (!qry.isEmpty()) {

            Object lin[] = (Object[]) qry.get(0);

            resultado -= Util.extrairDouble(lin[0]);

        }

        return resultado;
    }

    /**
     * Same credit-minus-debit calculation as CanceladoRPFundeb, but over own-resource application
     * codes and source prefixes '01', '03', '04', '91', '93' and '94'. The result feeds item
     * 4.2.2.
     */
    private Double CanceladoRPRecursosProprios() {
        Double resultado = 0.0;

        String sql = "select sum(d.valor) as valor \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "where d.ID_EXERCICIO = " + exercicio + "\n"
                + "and d.MES <= " + bim + "\n"
                + "and pc.ID_PLANO in ('631910000','631990000','632910000','632990000')\n"
                + "and substring(d.ID_APLICACAO , 3,3) in ('213', '202', '205', '298', '295',"
                + " '200', '221', '220','213', '202', '205', '298', '295','212', '201', '204', '211',"
                + " '294', '297','210', '200')\n"
                + "and substring (d.id_aplicacao , 1 , 2) in ('01', '03', '04', '91', '93', '94')\n"
                + "and d.ID_ORGAO in (" + orgao + ")";

        Vector qry = acesso.getVector(sql);

        if (!qry.isEmpty()) {

            Object lin[] = (Object[]) qry.get(0);

            resultado = Util.extrairDouble(lin[0]);
        }

        sql = "select sum(d.valor) as valor \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "where d.ID_EXERCICIO = " + exercicio + "\n"
                + "and d.MES <= " + bim + "\n"
                + "and pd.ID_PLANO in ('631910000','631990000','632910000','632990000')\n"
                + "and substring(d.ID_APLICACAO , 3,3) in ('213', '202', '205', '298', '295',"
                + " '200', '221', '220','213', '202', '205', '298', '295','212', '201', '204', '211',"
                + " '294', '297','210', '200')\n"
                + "and substring (d.id_aplicacao , 1 , 2) in ('01', '03', '04', '91', '93', '94')\n"
                + "and d.ID_ORGAO in (" + orgao + ")";

        qry = acesso.getVector(sql);

        if (!qry.isEmpty()) {

            Object lin[] = (Object[]) qry.get(0);

            resultado -= Util.extrairDouble(lin[0]);

        }

        return resultado;
    }

    /**
     * Sums commitment values for the exercise and órgãos up to month bim, for fichas flagged
     * IS_SIOPE = 'S' whose application code (characters 3 to 5) is in the given list. The caller
     * passes that list as a ready quoted IN-list fragment.
     */
    private double DespesaSuperavitFinAnoAnt(String aplicacao) {
        double out = 0.0;
        String sql = "select sum(valor)\n"
                + "from contabil_empenho ce\n"
                + "inner join contabil_ficha_despesa cfd on cfd.id_exercicio=ce.id_exercicio \n"
                + "  and cfd.id_orgao=ce.id_orgao and cfd.id_ficha=ce.id_ficha\n"
                + "where month(ce.[data]) <= " + bim + "\n"
                + "and ce.id_exercicio = " + exercicio + "\n"
                + "and substring(cfd.id_aplicacao , 3,3) in (" + aplicacao + ")\n"
                + "and ce.id_orgao in (" + orgao + ")\n"
                + "and cfd.IS_SIOPE = 'S'";

        Vector qry = acesso.getVector(sql);

        if (!qry.isEmpty()) {

            Object lin[] = (Object[]) qry.get(0);

            out = Util.extrairDouble(lin[0]);
        }

        return out;
    }

    /**
     * Merges rec into receitas by the first 8 code characters. On a match all six amounts are
     * added into the entry already in the list; otherwise rec itself is appended. Because the
     * merge keeps those prefixes unique, at most one entry can match. A code shorter than 8
     * characters makes substring throw.
     */
    private void organizarReceitas(ReceitaSiope rec, List<ReceitaSiope> receitas) {
        boolean inseriu = false;

        for (int i = 0; i < receitas.size(); i++) {
            if (receitas.get(i).getCodigo().substring(0, 8).equals(rec.getCodigo().substring(0, 8))) {
                receitas.get(i).setOrc(receitas.get(i).getOrc() + rec.getOrc());
                receitas.get(i).setAtu(receitas.get(i).getAtu() + rec.getAtu());
                receitas.get(i).setVal(receitas.get(i).getVal() + rec.getVal());
                receitas.get(i).setFundeb_dedu(receitas.get(i).getFundeb_dedu() + rec.getFundeb_dedu());
                receitas.get(i).setOutras_dedu(receitas.get(i).getOutras_dedu() + rec.getOutras_dedu());
                receitas.get(i).setIntra_orc(receitas.get(i).getIntra_orc() + rec.getIntra_orc());
                inseriu = true;
            }
        }

        if (!inseriu) {
            receitas.add(rec);
        }

    }

    /**
     * Same merge for expenses, but by the full code and over four amounts. getDadosDespesa can
     * give the same SIOPE code from different elements, and this turns them into one row holding
     * the sums.
     */
    private void organizarDespesas(DespesasSiope desp, List<DespesasSiope> despesas) {
        boolean inseriu = false;

        for (int i = 0; i < despesas.size(); i++) {
            if (despesas.get(i).getCodigo().equals(desp.getCodigo())) {
                despesas.get(i).setDotacao_atualizada(despesas.get(i).getDotacao_atualizada() + desp.getDotacao_atualizada());
                despesas.get(i).setDesp_empenhadas(despesas.get(i).getDesp_empenhadas() + desp.getDesp_empenhadas());
                despesas.get(i).setDesp_liquidadas(despesas.get(i).getDesp_liquidadas() + desp.getDesp_liquidadas());
                despesas.get(i).setDesp_pagas(despesas.get(i).getDesp_pagas() + desp.getDesp_pagas());
                inseriu = true;
            }
        }

        if (!inseriu) {
            despesas.add(desp);
        }

    }

    /**
     * Writes one revenue value row unless all five amounts are zero. Amounts are printed as
     * absolute values, so a realized −30.00 appears as 30.00. Only the first 8 code characters are
     * passed to the mask. The Double arguments are unboxed, so none may be null; getDadosReceita
     * always sets them from primitives.
     */
    private void preencherReceita(String codigo, String nome, Double prevAtu, Double recReal,
            Double dedFundeb, Double dedOutras, Double intraOrc) throws IOException {
        if (prevAtu == 0 && recReal == 0 && dedFundeb == 0 && dedOutras == 0 && intraOrc == 0) {
            return;
        }
        writer.append("V");
        writer.append(';');
        writer.append("1");
        writer.append(';');
        writer.append("1");
        writer.append(';');
        writer.append(Util.mascarar("#.#.#.#.##.#.#", codigo.substring(0, 8)));
        writer.append(';');
        writer.append(nome);
        writer.append(';');
        writer.append(prevAtu < 0 ? Util.parseSqlToBrFloat(prevAtu * -1) : Util.parseSqlToBrFloat(prevAtu));
        writer.append(';');
        writer.append(recReal < 0 ? Util.parseSqlToBrFloat(recReal * -1) : Util.parseSqlToBrFloat(recReal));
        writer.append(';');
        writer.append(dedFundeb < 0 ? Util.parseSqlToBrFloat(dedFundeb * -1) : Util.parseSqlToBrFloat(dedFundeb));
        writer.append(';');
        writer.append(dedOutras < 0 ? Util.parseSqlToBrFloat(dedOutras * -1) : Util.parseSqlToBrFloat(dedOutras));
        writer.append(';');
        writer.append(intraOrc < 0 ? Util.parseSqlToBrFloat(intraOrc * -1) : Util.parseSqlToBrFloat(intraOrc));
        writer.append('\n');
    }

    /**
     * Builds an older-layout row with institution "1". comboSiope is set only when a
     * subclassification is given, and exportarDespesasLayoutAnterior passes it to
     * fs.getCabCodPlanilha when writing the title.
     */
    private TabelaDespesas preencherTabelaDespesas(String codigo,
            Double dotaAtual,
            Double despEmp,
            Double despLiq,
            Double despPag,
            String descricao,
            Double orcada,
            String idFuncao,
            Long chave,
            String subclassificacao,
            String codPlanilha) throws IOException {
        TabelaDespesas tabDesp = new TabelaDespesas();
        tabDesp.setCod_instituicao("1");
        tabDesp.setCod_planilha(codPlanilha);
        tabDesp.setChave(chave);
        tabDesp.setCodigo(codigo);
        tabDesp.setDescricao(descricao);
        tabDesp.setDotacao_atualizada(dotaAtual);
        tabDesp.setDesp_empenhadas(despEmp);
        tabDesp.setDesp_liquidadas(despLiq);
        tabDesp.setDesp_pagas(despPag);
        tabDesp.setDesp_orcadas(orcada);
        tabDesp.setIdFuncao(idFuncao);
        if (subclassificacao != null) {
            tabDesp.setComboSiope(subclassificacao);
        }

        return tabDesp;
    }

    /**
     * Same as the overload above but without a subclassification, so comboSiope keeps whatever
     * TabelaDespesas starts with.
     */
    private TabelaDespesas preencherTabelaDespesas(String codigo,
            Double dotaAtual,
            Double despEmp,
            Double despLiq,
            Double despPag,
            String descricao,
            Double orcada,
            String idFuncao,
            Long chave,
            String codPlanilha) throws IOException {
        TabelaDespesas tabDesp = new TabelaDespesas();
        tabDesp.setCod_instituicao("1");
        tabDesp.setCod_planilha(codPlanilha);
        tabDesp.setChave(chave);
        tabDesp.setCodigo(codigo);
        tabDesp.setDescricao(descricao);
        tabDesp.setDotacao_atualizada(dotaAtual);
        tabDesp.setDesp_empenhadas(despEmp);
        tabDesp.setDesp_liquidadas(despLiq);
        tabDesp.setDesp_pagas(despPag);
        tabDesp.setDesp_orcadas(orcada);
        tabDesp.setIdFuncao(idFuncao);

        return tabDesp;
    }

    /**
     * Value holder for one FUNDEB-layout expense row. The amounts are boxed and must be non-null,
     * since getDadosDespesa, organizarDespesas and preencherDespesas unbox them.
     */
    private class DespesasSiope {

        private String codigo;
        private String descricao;
        private Double dotacao_atualizada;
        private Double desp_empenhadas;
        private Double desp_liquidadas;
        private Double desp_pagas;

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public Double getDotacao_atualizada() {
            return dotacao_atualizada;
        }

        public void setDotacao_atualizada(Double dotacao_atualizada) {
            this.dotacao_atualizada = dotacao_atualizada;
        }

        public Double getDesp_empenhadas() {
            return desp_empenhadas;
        }

        public void setDesp_empenhadas(Double desp_empenhadas) {
            this.desp_empenhadas = desp_empenhadas;
        }

        public Double getDesp_liquidadas() {
            return desp_liquidadas;
        }

        public void setDesp_liquidadas(Double desp_liquidadas) {
            this.desp_liquidadas = desp_liquidadas;
        }

        public Double getDesp_pagas() {
            return desp_pagas;
        }

        public void setDesp_pagas(Double desp_pagas) {
            this.desp_pagas = desp_pagas;
        }

    }

    /**
     * Writes one FUNDEB-layout value row. It holds institution 1, the block's planilha code, the
     * first 8 code characters formatted with the "#.#.##.##.##" mask, and the stored description.
     * The four amounts are written as absolute values, with no cent rounding, unlike the older
     * layout.
     */
    private void preencherDespesas(DespesasSiope despSiope, String codPlanilha) throws IOException {
        writer.append("V");
        writer.append(';');
        writer.append("1");
        writer.append(';');
        writer.append(codPlanilha);
        writer.append(';');
        writer.append(Util.mascarar("#.#.##.##.##", despSiope.getCodigo().substring(0, 8)));
        writer.append(';');
        writer.append(despSiope.getDescricao());
        writer.append(';');
        writer.append(despSiope.getDotacao_atualizada() < 0 ? Util.parseSqlToBrFloat(despSiope.getDotacao_atualizada() * -1) : Util.parseSqlToBrFloat(despSiope.getDotacao_atualizada()));
        writer.append(';');
        writer.append(despSiope.getDesp_empenhadas() < 0 ? Util.parseSqlToBrFloat(despSiope.getDesp_empenhadas() * -1) : Util.parseSqlToBrFloat(despSiope.getDesp_empenhadas()));
        writer.append(';');
        writer.append(despSiope.getDesp_liquidadas() < 0 ? Util.parseSqlToBrFloat(despSiope.getDesp_liquidadas() * -1) : Util.parseSqlToBrFloat(despSiope.getDesp_liquidadas()));
        writer.append(';');
        writer.append(despSiope.getDesp_pagas() < 0 ? Util.parseSqlToBrFloat(despSiope.getDesp_pagas() * -1) : Util.parseSqlToBrFloat(despSiope.getDesp_pagas()));
        writer.append('\n');

    }

    /**
     * Title row with the block path, then the column header; like the revenue header, the header
     * ends with a ';' before the line break.
     */
    private void preencherCabecalhoDespesa(String cabecalho) throws IOException {
        writer.append("T");
        writer.append(";");
        writer.append(cabecalho);
        writer.append('\n');

        writer.append("T");
        writer.append(';');
        writer.append("Cod. Instituição");
        writer.append(';');
        writer.append("Cód. Planilha");
        writer.append(';');
        writer.append("Código");
        writer.append(';');
        writer.append("Descrição");
        writer.append(';');
        writer.append("Dotação Atualizada " + exercicio);
        writer.append(';');
        writer.append("Desp. Empenhadas " + exercicio);
        writer.append(';');
        writer.append("Desp. Liquidadas " + exercicio);
        writer.append(';');
        writer.append("Desp. Pagas " + exercicio);
        writer.append(';');
        writer.append('\n');
    }

    /**
     * Completes the block filter with getCondicaoAplicacao and loads the rows. Only if there is at
     * least one row does it write the title, merge the rows by code and write them in first-seen
     * order. A block without data leaves nothing in the file.
     */
    private void preencherCsvDespesa(String cond, tiposAplicacao tipo, destinoAplicacao destino, String cabecalho, String codPlanilha) throws IOException {
        cond = cond + getCondicaoAplicacao(tipo, destino);

        List<DespesasSiope> dadosDesp = getDadosDespesa(cond);
        if (dadosDesp.size() > 0) {
            preencherCabecalhoDespesa(cabecalho);

            List<DespesasSiope> despesas = new ArrayList<>();
            for (DespesasSiope desp : dadosDesp) {
                organizarDespesas(desp, despesas);
            }

            for (DespesasSiope despSiope : despesas) {
                preencherDespesas(despSiope, codPlanilha);
            }
        }
    }

    /**
     * Must be called before exibirRelatorio; the value is joined as is to the CSV name and to the
     * name of the unmapped-revenue list.
     */
    public void setCaminhoCsv(String caminhoCsv) {
        this.caminhoCsv = caminhoCsv;
    }

    /**
     * Builds one ReceitaSiope per revenue, or per revenue and órgão when consolidated, with
     * updated forecast, realized value, next-year forecast and at most one deduction or intra
     * amount. It then rewrites the codes of intra-budget and de/para revenues. Listed revenues
     * without a mapping are skipped and written to receitas_sem_de_para.txt. A read error stops
     * the loop but keeps the rows already collected; the result is sorted before it is returned.
     */
    private List<ReceitaSiope> getDadosReceita() {
        List<ReceitaSiope> dados = new ArrayList<>();
        new FuncaoSiope(acesso);
        boolean periodo = true;
        // Consolidated mode is chosen only from the length of the órgão string, not from a count
        // of órgãos.
        final boolean consolidado = orgao.length() > 8;
        String sql;
        String sqlCount;
        HashMap<String, ReceitaSiope> mapaConta = new HashMap<>();
        Set<String> receitasOrgaos = new HashSet<>();

        //Mensal
        if (bim > 0) {
            // bim > 0 switches the excess query to the month limit. The realized-value calls below
            // pass true for periodo in every case, so they always use the date range.
            periodo = false;
        }

        // Consolidated mode lists the revenue fichas of the chosen órgãos that are not FUNDEB
        // reducers. The five parent joins keep only revenues with a full chain of ancestors.
        // ID_ORGAO is returned so that the amount queries can run per órgão.
        if (consolidado) {
            sql = "SELECT D.ID_RECEITA, D.NOME, FH.ID_ORGAO\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "WHERE FH.ID_EXERCICIO = " + exercicio + "\n"
                    + "AND (fh.REDUTOR_FUNDEB <> 'S' OR fh.REDUTOR_FUNDEB IS NULL) \n"
                    + "AND FH.ID_ORGAO IN (" + orgao + ")";

            // Same FROM and WHERE as the listing query; the count only sets the progress maximum.
            sqlCount = "SELECT COUNT(1)\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "WHERE FH.ID_EXERCICIO = " + exercicio + "\n"
                    + "AND (fh.REDUTOR_FUNDEB <> 'S' OR fh.REDUTOR_FUNDEB IS NULL) \n"
                    + "AND FH.ID_ORGAO IN (" + orgao + ")";
        } else {
            // Single-órgão mode lists every level-7 revenue of the exercise without an órgão
            // filter; the per-revenue amount queries then restrict to orgao.
            sql = "SELECT ID_RECEITA, NOME\n"
                    + "FROM CONTABIL_RECEITA\n"
                    + "WHERE ID_EXERCICIO = " + exercicio + "\n"
                    + "AND NIVEL = 7\n"
                    + "ORDER BY ID_RECEITA, NOME DESC";

            sqlCount = "SELECT COUNT(1)\n"
                    + "FROM CONTABIL_RECEITA\n"
                    + "WHERE ID_EXERCICIO = " + exercicio + "\n"
                    + "AND NIVEL = 7";
        }

        // The listing is read through its own transaction and statement, all closed by
        // try-with-resources, while the per-row queries go through stm.
        try (final EddyConnection transacao = acesso.novaTransacao();
                final EddyStatement stmReceita = transacao.createEddyStatement();
                final ResultSet rs = stmReceita.executeQuery(sql);) {
            // The count runs on stm and only sets the progress maximum; if it returns no row, the
            // dialog keeps its earlier maximum.
            ResultSet rsTotal = stm.executeQuery(sqlCount);
            if (rsTotal.next()) {
                int total = rsTotal.getInt(1);
                progress.getLabel().setText("Preparando dados da Receita...");
                progress.setMaxProgress(total);
                progress.setProgress(0);
                progress.update(progress.getGraphics());
            }

            int i = 0;
            // In single-órgão mode the duplicate test scans dados for the code as stored, so a
            // revenue already kept under its own code is not read again.
            while (rs.next()) {
                // The consolidated query can return the same revenue once per ficha or órgão. Only
                // the first occurrence per órgão is processed; rows are summed in organizarReceitas.
                if (consolidado ? !receitasOrgaos.add(rs.getString("ID_RECEITA") + ";" + rs.getString("ID_ORGAO"))
                        : receitaInserida(dados, rs.getString("ID_RECEITA"))) {
                    continue;
                }

                ReceitaSiope row = new ReceitaSiope();
                String idReceita = rs.getString("ID_RECEITA");
                String nomeReceita = rs.getString("NOME");
                row.setCodigo(idReceita);
                row.setNome(nomeReceita);

                //Dados recurso
                String sql_fichas_receitas = "SELECT FR.*, R.ID_RECEITA FROM CONTABIL_FICHA_RECEITA FR\n"
                        + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                        + "WHERE R.ID_RECEITA = " + Util.quotarStr(idReceita) + "\n"
                        + "AND FR.ID_ORGAO IN (" + ((consolidado) ? rs.getString("ID_ORGAO") : orgao) + ") \n"
                        + "AND FR.ID_EXERCICIO = " + exercicio;
                // Per-row accumulators; the deduction and intra amounts stay 0 unless the code
                // prefix below selects them.
                double val = 0;
                double orc = 0;
                double orcAtual = 0;
                double atu = 0;
                double dedFundeb = 0;
                double dedOutras = 0;
                double intraOrc = 0;
                String id_aplicacao = "";
                String recurso = "";
                // The loop below keeps the application id of the last ficha read: its first two
                // characters followed by characters 3 to 5. For example, an ID_APLICACAO beginning
                // "AB123" gives "AB123".
                ResultSet rs_fichas = acesso.createEddyStatement().executeQuery(sql_fichas_receitas);

                //while para obter o id_aplicacao cadastrado.
                while (rs_fichas.next()) {
                    // substring(2, 5) and substring(0, 2) need ID_APLICACAO to have at least 5
                    // characters.
                    id_aplicacao = rs_fichas.getString("ID_APLICACAO").substring(2, 5);
                    recurso = rs_fichas.getString("ID_APLICACAO").substring(0, 2);
                    //Obtem o recurso
                    row.setId_aplicacao(recurso + id_aplicacao);
                }

                //Orcada inicial
                orcAtual = Util.extrairDouble(getOrcadaReceitaSiope(idReceita, exercicio, ((consolidado) ? rs.getString("ID_ORGAO") : orgao)));
                // The updated forecast is the initial budget plus the budget excess for the
                // period, e.g. 1,000.00 budgeted and 250.00 of excess give 1,250.00. In
                // consolidated mode both queries use the row's own órgão instead of the list.
                atu = orcAtual + Util.extrairDouble(getExcessoSiope(idReceita, exercicio, ((consolidado) ? rs.getString("ID_ORGAO") : orgao), dateInicio, dateFim, periodo, bim));

                //Recebido
                val = Util.extrairDouble(getReceitaSiope(idReceita, true, bim, dateInicio, dateFim, exercicio, ((consolidado) ? rs.getString("ID_ORGAO") : orgao), false));

                //Orçada
                orc = Util.extrairDouble(getPrevisaoSiope(idReceita, (exercicio + 1), ((consolidado) ? rs.getString("ID_ORGAO") : orgao)));

                // At most one of the three extra columns is filled. Codes starting 1718 or 1728
                // take deductions from fichas flagged REDUTOR_FUNDEB. Codes starting 7 take the
                // realized value again as intra-budget, so val and intraOrc hold the same amount.
                // All other codes take deductions from fichas flagged REDUTOR.
                if (idReceita.startsWith("1718") || idReceita.startsWith("1728")) {
                    //Deduções FUNDEB
                    dedFundeb = Util.extrairDouble(getReceitaSiope(idReceita, true, bim, dateInicio, dateFim, exercicio, ((consolidado) ? rs.getString("ID_ORGAO") : orgao), true));
                } else if (idReceita.startsWith("7")) {
                    //Intra Orcamentaria
                    intraOrc = Util.extrairDouble(getReceitaSiope(idReceita, true, bim, dateInicio, dateFim, exercicio, ((consolidado) ? rs.getString("ID_ORGAO") : orgao), false));
                } else {
                    //Deduções Outras
                    dedOutras = Util.extrairDouble(getReceitaSiope(idReceita, true, bim, dateInicio, dateFim, exercicio, ((consolidado) ? rs.getString("ID_ORGAO") : orgao), true));
                }

                //Setar valores
                row.setVal(val);
                row.setOrc(orc);
                row.setAtu(atu);
                row.setFundeb_dedu(dedFundeb);
                row.setOutras_dedu(dedOutras);
                row.setIntra_orc(intraOrc);

                // Intra-budget codes get a leading 1 and are cut to 8 characters, e.g. 71234567xx
                // becomes 11234567. organizarReceitas then merges them into the ordinary revenue
                // with the same remaining digits.
                if (idReceita.startsWith("7")) {
                    row.setCodigo("1" + idReceita.substring(1, 8));
                }

                // For these 8-character prefixes the code is replaced by the mapping from
                // verificarDeParaReceita. An empty mapping adds the original code to
                // receitasSemDePara, and continue (which applies to the enclosing while loop)
                // skips the row. The row is then neither stored nor counted in the progress. Codes
                // outside the list keep their code.
                switch (idReceita.substring(0, 8)) {
                    case "11180119":
                        String receita = verificarDeParaReceita(idReceita);
                        if (receita.trim().isEmpty()) {
                            receitasSemDePara += idReceita + "\n";
                            continue;
                        }
                        row.setCodigo(receita);
                        break;
                    case "11180239":
                        receita = verificarDeParaReceita(idReceita);
                        if (receita.trim().isEmpty()) {
                            receitasSemDePara += idReceita + "\n";
                            continue;
                        }
                        row.setCodigo(receita);
                        break;
                    case "11280199":
                        receita = verificarDeParaReceita(idReceita);
                        if (receita.trim().isEmpty()) {
                            receitasSemDePara += idReceita + "\n";
                            continue;
                        }
                        row.setCodigo(receita);
                        break;
                    case "13100119":
                        receita = verificarDeParaReceita(idReceita);
                        if (receita.trim().isEmpty()) {
                            receitasSemDePara += idReceita + "\n";
                            continue;
                        }
                        row.setCodigo(receita);
                        break;
                    case "11380419":
                        receita = verificarDeParaReceita(idReceita);
                        if (receita.trim().isEmpty()) {
                            receitasSemDePara += idReceita + "\n";
                            continue;
                        }
                        row.setCodigo(receita);
                        break;
                    case "11389919":
                        receita = verificarDeParaReceita(idReceita);
                        if (receita.trim().isEmpty()) {
                            receitasSemDePara += idReceita + "\n";
                            continue;
                        }
                        row.setCodigo(receita);
                        break;
                    case "17400011":
                        receita = verificarDeParaReceita(idReceita);
                        if (receita.trim().isEmpty()) {
                            receitasSemDePara += idReceita + "\n";
                            continue;
                        }
                        row.setCodigo(receita);
                        break;
                    case "19909919":
                        receita = verificarDeParaReceita(idReceita);
                        if (receita.trim().isEmpty()) {
                            receitasSemDePara += idReceita + "\n";
                            continue;
                        }
                        row.setCodigo(receita);
                        break;
                    case "16100119":
                        receita = verificarDeParaReceita(idReceita);
                        if (receita.trim().isEmpty()) {
                            receitasSemDePara += idReceita + "\n";
                            continue;
                        }
                        row.setCodigo(receita);
                        break;
                }

                // i++ is a post-increment, so the first stored row sets progress 0.
                dados.add(row);
                progress.setProgress(i++);
            }
        } catch (Exception e) {
            // Any failure ends the read loop; rows already added are kept and returned, and the
            // failure is only logged.
            Logger.getLogger(RptSiopeCSV_2021.class.getName()).log(Level.WARNING, "Falha ao preparar dados da receita!\n{0}", e.getMessage());
        }

        if (mapaConta.size() > 0) {
            Collections.reverse(dados);
        } else {
            Collections.sort(dados);
        }

        // The unmapped codes are saved next to the CSV and the user is told the file path; a
        // FileNotFoundException while saving is only logged.
        if (!receitasSemDePara.trim().isEmpty()) {

            try {
                String caminho;
                if (System.getProperty("os.name").equals("Linux")) {
                    caminho = caminhoCsv + "/receitas_sem_de_para.txt";
                } else {
                    caminho = caminhoCsv + "\\receitas_sem_de_para.txt";
                }
                Util.criarArquivoTexto(caminho, receitasSemDePara);
                Util.mensagemAlerta("Algumas classificações da receita não serão exportadas pois não são válidas no SIOPE!\n"
                        + "Favor cadastrá-las no De/Para!");

                Util.mensagemInformacao("Arquivo gerado no caminho: \n" + caminho);
            } catch (FileNotFoundException e) {
                Logger.getLogger(RptSiopeCSV_2021.class.getName()).log(Level.WARNING, "Falha ao gerar arquivo de inconsistencias de receitas!\n{0}", e.getMessage());
            }
        }

        return dados;
    }

    /**
     * For each element in despesasFundeb, narrows cond to the element's first six characters and
     * queries updated budget, committed, liquidated and paid amounts. Elements with all four at
     * zero are skipped. The rest are copied once per SIOPE code mapped by getCodDespesasSiope: an
     * element mapped to two codes with 500.00 committed gives two rows of 500.00, and one with no
     * mapping gives none.
     */
    private List<DespesasSiope> getDadosDespesa(String cond) {
        List<DespesasSiope> list = new ArrayList<>();
        // periodo = true selects the date range; it becomes false, applying the month limit, when
        // bim is greater than zero.
        boolean periodo = true;

        if (bim > 0) {
            periodo = false;
        }

        for (DespesasFundeb desp : despesasFundeb) {
            DespesasSiope tab = new DespesasSiope();
            String despesa = desp.getDespesa();
            String condDespesa = cond + "\nAND SUBSTRING(D.ID_DESPESA, 1, 6) IN (" + quotarStr(despesa) + ")";
            tab.setCodigo(despesa);
            tab.setDescricao(desp.getDescricao());
            tab.setDotacao_atualizada(getDespesaAtualizada(condDespesa, periodo));
            tab.setDesp_empenhadas(getDespesaEmpenhada(condDespesa, periodo));
            tab.setDesp_liquidadas(getDespesaLiquidada(condDespesa, periodo));
            // Paid amounts take the unnarrowed cond, because getDespesaPaga adds its own
            // six-character element filter.
            tab.setDesp_pagas(getDespesaPaga(despesa, cond, idRegPLano));

            // An element whose four amounts are all zero is dropped before the mapping lookup, so
            // it costs only the four amount queries.
            if (tab.getDotacao_atualizada() == 0 && tab.getDesp_empenhadas() == 0
                    && tab.getDesp_liquidadas() == 0 && tab.getDesp_pagas() == 0) {
                continue;
            }

            // The mapping lookup uses Global.Orgao.id, a single órgão, whereas the amount queries
            // use the orgao list.
            List<String> codDespesasSiope = getCodDespesasSiope(despesa, Global.Orgao.id);
            for (String despSiope : codDespesasSiope) {
                DespesasSiope item = new DespesasSiope();
                item.setCodigo(despSiope);
                item.setDescricao(tab.getDescricao());
                item.setDotacao_atualizada(tab.getDotacao_atualizada());
                item.setDesp_empenhadas(tab.getDesp_empenhadas());
                item.setDesp_liquidadas(tab.getDesp_liquidadas());
                item.setDesp_pagas(tab.getDesp_pagas());
                list.add(item);
            }
        }

        this.valoresOrcados = new HashMap<>();
        return list;
    }

    /**
     * Finds the level-6 plan account '622130400' of Global.exercicio and stores its id in
     * idRegPLano. With no match or an SQL error the id stays 0, and paid amounts then come from
     * the payment table.
     */
    public void getRegPlano() {
        String sql = "SELECT ID_REGPLANO\n"
                + "FROM CONTABIL_PLANO_CONTA\n"
                + "WHERE ID_PLANO = '622130400'\n"
                + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND NIVEL = 6";

        try (ResultSet rs = stm.executeQuery(sql)) {
            if (rs.next()) {
                idRegPLano = rs.getInt(1);
            }
        } catch (SQLException e) {
            Logger.getLogger(RptSiopeCSV_2021.class.getName()).log(Level.WARNING, "Falha ao obter id_regplano da conta de pagamento!\n{0}", e.getMessage());
            System.err.println(e);
        }
    }

    /**
     * Initial revenue budget: VL_ORCADA summed over the revenue's fichas in the given exercise and
     * órgãos, leaving out FUNDEB-reducing fichas. The parameters shadow the fields, which lets the
     * caller pass one órgão in consolidated mode. On an SQL error the result is 0 and the error is
     * only logged.
     */
    private double getOrcadaReceitaSiope(String idReceitaSiope, int exercicio, String orgao) {
        double receita = 0;
        String sql = "SELECT SUM(CFR.VL_ORCADA) AS TOTAL\n"
                + "FROM CONTABIL_FICHA_RECEITA CFR \n"
                + "INNER JOIN CONTABIL_RECEITA r ON r.ID_REGRECEITA = cfr.ID_REGRECEITA\n"
                + "WHERE (CFR.REDUTOR_FUNDEB <> 'S' OR CFR.REDUTOR_FUNDEB IS NULL)\n"
                + "AND R.ID_RECEITA IN (" + quotarStr(idReceitaSiope) + ")\n"
                + "AND CFR.ID_EXERCICIO = " + exercicio + "\n"
                + "AND CFR.ID_ORGAO IN (" + orgao + ")";

        try (ResultSet rs = stm.executeQuery(sql)) {
            if (rs.next()) {
                receita = rs.getDouble("TOTAL");
            }
        } catch (SQLException e) {
            Logger.getLogger(RptSiopeCSV_2021.class.getName()).log(Level.WARNING, "Falha ao obter total orçado SIOPE.\n{0}", e.getMessage());
        }
        return receita;
    }

    /**
     * Sums CONTABIL_EXCESSO values for the revenue's non-FUNDEB-reducing fichas. With periodo
     * false it counts up to month bim, with periodo true within dateInicio–dateFim. The parameters
     * shadow the fields of the same names.
     */
    private double getExcessoSiope(String idReceitaSiope, int exercicio, String orgao, Date dateInicio, Date dateFim, boolean periodo, int bim) {
        double receita = 0;
        String condicao = "";
        if (!periodo) {
            condicao += "\nAND MONTH(CE.DATA) <=" + bim;
        } else {
            condicao += " AND CE.DATA BETWEEN " + parseSqlDate(dateInicio) + " AND " + parseSqlDate(dateFim);
        }

        String sql = "SELECT SUM(CE.VALOR) AS TOTAL FROM CONTABIL_EXCESSO CE \n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = CE.ID_FICHA\n"
                + "AND FR.ID_EXERCICIO = CE.ID_EXERCICIO AND FR.ID_ORGAO = CE.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "WHERE (fr.REDUTOR_FUNDEB <> 'S' or fr.REDUTOR_FUNDEB IS NULL) \n"
                + "and CE.ID_ORGAO IN (" + orgao + ") AND CE.ID_EXERCICIO = " + exercicio + "\n"
                + "\nand R.ID_RECEITA IN (" + quotarStr(idReceitaSiope) + ")" + condicao;

        try (ResultSet rs = stm.executeQuery(sql)) {
            if (rs.next()) {
                receita = rs.getDouble("TOTAL");
            }
        } catch (SQLException e) {
            Logger.getLogger(RptSiopeCSV_2021.class.getName()).log(Level.WARNING, "Falha ao obter total excesso SIOPE.\n{0}", e.getMessage());
        }
        return receita;
    }

    /**
     * Realized revenue from CONTABIL_LANCTO_RECEITA entries of types REO and ROA for one revenue's
     * fichas. For codes starting 1718 or 1728 the REDUTOR_FUNDEB flag picks the fichas, for others
     * the REDUTOR flag. deducao true takes only flagged fichas, false only unflagged ones. periodo
     * false limits months to 1..bim2, true to the date range. A failed query gives 0.
     */
    private double getReceitaSiope(String idReceitaSiope, boolean periodo, int bim2, Date dateInicio, Date dateFim,
            int exercicio, String orgao, boolean deducao) {
        double receita = 0;
        String condicao = "";
        String redutora = "";
        Boolean fundeb = idReceitaSiope.startsWith("1718") || idReceitaSiope.startsWith("1728");

        if (deducao) {
            if (fundeb) {
                redutora += "AND (FR.REDUTOR_FUNDEB = 'S')\n";
            } else {
                redutora += "AND (FR.REDUTOR = 'S')\n";
            }
        } else {
            if (fundeb) {
                redutora += "AND (FR.REDUTOR_FUNDEB <> 'S' OR FR.REDUTOR_FUNDEB IS NULL)\n";
            } else {
                redutora += "AND (FR.REDUTOR <> 'S' OR FR.REDUTOR IS NULL)\n";
            }
        }

        if (!periodo) {
            condicao += "\nAND MONTH(LR.DATA) BETWEEN 1 AND " + bim2;
        } else {
            condicao += " AND LR.DATA BETWEEN " + parseSqlDate(dateInicio) + " AND " + parseSqlDate(dateFim);
        }

        String sql = "SELECT SUM(LR.VALOR) AS TOTAL FROM CONTABIL_LANCTO_RECEITA LR "
                + "WHERE LR.ID_FICHA IN (\n"
                + "SELECT ID_FICHA FROM CONTABIL_FICHA_RECEITA FR WHERE FR.ID_REGRECEITA IN (\n"
                + "SELECT ID_REGRECEITA FROM CONTABIL_RECEITA WHERE ID_RECEITA = " + quotarStr(idReceitaSiope) + "AND ID_EXERCICIO = " + exercicio + ") AND FR.ID_EXERCICIO = " + exercicio + " AND FR.ID_ORGAO IN (" + orgao + ") " + redutora + ")\n"
                + "AND LR.ID_EXERCICIO = " + exercicio + " AND LR.ID_ORGAO IN (" + orgao + ")" + condicao + "\n"
                + "AND LR.TIPO IN ('REO', 'ROA')";

        try (ResultSet rs = stm.executeQuery(sql)) {
            if (rs.next()) {
                receita = rs.getDouble("TOTAL");
            }
        } catch (SQLException e) {
            Logger.getLogger(RptSiopeCSV_2021.class.getName()).log(Level.WARNING, "Falha ao obter total receita SIOPE.\n{0}", e.getMessage());
        }
        return receita;
    }

    /**
     * The same sum as getOrcadaReceitaSiope with its clauses in another order; getDadosReceita
     * calls it with exercicio + 1 to get the next year's forecast.
     */
    private double getPrevisaoSiope(String idReceitaSiope, int exercicio, String orgao) {
        double receita = 0;
        String sql = "SELECT sum(cfr.VL_ORCADA) AS TOTAL\n"
                + "FROM CONTABIL_FICHA_RECEITA cfr\n"
                + "INNER JOIN CONTABIL_RECEITA cr ON cr.ID_REGRECEITA=cfr.ID_REGRECEITA\n"
                + "WHERE (cfr.REDUTOR_FUNDEB <> 'S' or cfr.REDUTOR_FUNDEB IS NULL) \n"
                + "and cfr.ID_EXERCICIO = " + exercicio + "\n"
                + "\nand cfr.ID_ORGAO IN (" + orgao + ")\n"
                + "and cr.ID_RECEITA IN (" + quotarStr(idReceitaSiope) + ")";

        try (ResultSet rs = stm.executeQuery(sql)) {
            if (rs.next()) {
                receita = rs.getDouble("TOTAL");
            }
        } catch (SQLException e) {
            Logger.getLogger(RptSiopeCSV_2021.class.getName()).log(Level.WARNING, "Falha ao obter total previsto SIOPE.\n{0}", e.getMessage());
        }
        return receita;
    }

    /**
     * Updated appropriation: the fichas' VL_ORCADA matching cond, plus additional credits of the
     * period matching the same cond. For example, 10,000.00 budgeted and 2,000.00 in credits give
     * 12,000.00. The WHERE clause on FH columns means the LEFT JOINs keep only credits that have a
     * ficha.
     */
    private Double getDespesaAtualizada(String cond, Boolean periodo) {
        Double retorno = 0d;
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_DESPESA D\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_REGDESPESA = D.ID_REGDESPESA\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + "\n"
                + "AND FH.ID_ORGAO IN (" + orgao + ")"
                + cond;

        try (ResultSet rs = stm.executeQuery(sql)) {
            if (rs.next()) {
                retorno = rs.getDouble(1);
            }

            //Créditos executados
            if (!periodo) {
                // The date filter is added to the local cond only after the budget query has run,
                // so the budget sum has no date limit while the credit sum does.
                cond += "\nAND MONTH(CC.DATA) <=" + bim;
            } else {
                cond += " AND CC.DATA BETWEEN " + parseSqlDate(dateInicio) + " AND " + parseSqlDate(dateFim);
            }

            sql = "SELECT SUM(CC.VALOR)\n"
                    + "FROM CONTABIL_CREDITO CC\n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CC.ID_FICHA AND FH.ID_ORGAO = CC.ID_ORGAO AND FH.ID_EXERCICIO = CC.ID_EXERCICIO\n"
                    + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "WHERE FH.ID_EXERCICIO = " + exercicio + "\n"
                    + "AND FH.ID_ORGAO IN (" + orgao + ")" + cond;

            ResultSet rsCredito = stm.executeQuery(sql);
            if (rsCredito.next()) {
                retorno += rsCredito.getDouble(1);
            }
        } catch (SQLException ex) {
            Logger.getLogger(RptSiopeCSV_2021.class.getName()).log(Level.WARNING, "Falha ao calcular valor atualizado das depesas!\n{0}", ex.getMessage());
        }
        return retorno;
    }

    /**
     * Counts commitments of types EMO and EOA only, whereas liquidated and paid amounts also
     * include SEO and SOA. The period is either the month limit or the SQL-literal date range.
     */
    private Double getDespesaEmpenhada(String cond, Boolean periodo) {
        if (!periodo) {
            cond += "\nAND MONTH(E.DATA) <= " + bim;
        } else {
            cond += "\nAND E.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        }

        Double retorno = 0d;

        String sql = "SELECT SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "AND E.ID_EXERCICIO = " + exercicio + "\n"
                + "AND E.ID_ORGAO IN (" + orgao + ")"
                + cond;

        try (ResultSet rs = stm.executeQuery(sql)) {
            if (rs.next()) {
                retorno = rs.getDouble(1);
            }
        } catch (SQLException ex) {
            Logger.getLogger(RptSiopeCSV_2021.class.getName()).log(Level.WARNING, "Falha ao calcular valor empenhado das depesas!\n{0}", ex.getMessage());
        }
        return retorno;
    }

    /**
     * Liquidations are reached through their commitment, include types EMO, EOA, SEO and SOA, and
     * are limited by the liquidation date.
     */
    private Double getDespesaLiquidada(String cond, Boolean periodo) {
        if (!periodo) {
            cond += "\nAND MONTH(L.DATA) <= " + bim;
        } else {
            cond += "\nAND L.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        }

        Double retorno = 0d;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND E.ID_EXERCICIO = " + exercicio + "\n"
                + "AND E.ID_ORGAO IN (" + orgao + ")"
                + cond;

        try (ResultSet rs = stm.executeQuery(sql)) {
            if (rs.next()) {
                retorno = rs.getDouble(1);
            }
        } catch (SQLException ex) {
            Logger.getLogger(RptSiopeCSV_2021.class.getName()).log(Level.WARNING, "Falha ao calcular valor liquidado das depesas!\n{0}", ex.getMessage());
        }

        return retorno;
    }

    /**
     * When a payment account id is known (regPlano > 0), "paid" is credits minus debits on that
     * ledger account up to the month of dateFim. The caller's FH. aliases are renamed to FD. to
     * match the subquery joins. Otherwise the sum falls back to CONTABIL_PAGAMENTO, filtered by
     * the 6-character expense element.
     */
    private Double getDespesaPaga(String despesa, String cond, Integer regPlano) {
        // The outer SELECT reads EXERCICIO only to evaluate the two subqueries. COALESCE makes a
        // side with no entries count as 0, so 800.00 credited and 150.00 debited give 650.00. bim
        // plays no part in this branch, and despesa must have at least six characters.
        if (regPlano > 0) {
            String sql = "SELECT (SELECT COALESCE(SUM(CRED.VALOR),0) CRED\n"
                    + "FROM CONTABIL_DIARIO CRED \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = CRED.ID_REGEMPENHO \n"
                    + "LEFT JOIN (SELECT DISTINCT ID_REGEMPENHO FROM CONTABIL_PAGAMENTO WHERE PAGAMENTO_RETENCAO = 'N') P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO \n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE \n"
                    + "WHERE CRED.ID_EXERCICIO = " + exercicio + "\n"
                    + "AND CRED.ID_ORGAO IN (" + orgao + ")\n"
                    + "AND CRED.MES <= " + Util.getMes(dateFim) + "\n"
                    + "AND SUBSTRING(CRED.ID_DESPESA, 1, 6) IN (" + quotarStr(despesa.substring(0, 6)) + ")\n"
                    + "AND CRED.ID_CREDORA = " + regPlano + "\n"
                    + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                    + cond.replace("FH.", "FD.") + ")\n"
                    + "-\n"
                    + "(SELECT COALESCE(SUM(DEB.VALOR),0) DEB\n"
                    + "FROM CONTABIL_DIARIO DEB \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = DEB.ID_REGEMPENHO \n"
                    + "LEFT JOIN (SELECT DISTINCT ID_REGEMPENHO FROM CONTABIL_PAGAMENTO WHERE PAGAMENTO_RETENCAO = 'N') P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO \n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE \n"
                    + "WHERE DEB.ID_EXERCICIO = " + exercicio + "\n"
                    + "AND DEB.ID_ORGAO IN (" + orgao + ")\n"
                    + "AND DEB.MES <= " + Util.getMes(dateFim) + "\n"
                    + "AND SUBSTRING(DEB.ID_DESPESA, 1, 6) IN (" + quotarStr(despesa.substring(0, 6)) + ")\n"
                    + "AND DEB.ID_DEVEDORA = " + regPlano + "\n"
                    + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                    + cond.replace("FH.", "FD.") + ")\n"
                    + "FROM EXERCICIO EX \n"
                    + "WHERE EX.ID_EXERCICIO = " + exercicio;

            Double retorno = 0d;

            try (ResultSet rs = stm.executeQuery(sql)) {
                if (rs.next()) {
                    retorno = rs.getDouble(1);
                }
            } catch (SQLException e) {
                Logger.getLogger(RptSiopeCSV_2021.class.getName()).log(Level.WARNING, "Falha ao calcular valor pago das depesas!\n{0}", e.getMessage());
            }

            return retorno;
        }

        // Fallback: a bim other than 0 limits the payment date by month, and otherwise the date
        // range applies. Only payments of commitments of types EMO, EOA, SEO and SOA are summed.
        if (bim != 0) {
            cond += "\nAND MONTH(P.DATA) <= " + bim;
        } else {
            cond += "\nAND P.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        }
        Double retorno = 0d;
        String sql = "SELECT SUM(P.VALOR)\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND E.ID_EXERCICIO = " + exercicio + "\n"
                + "AND E.ID_ORGAO IN (" + orgao + ")\n"
                + "AND SUBSTRING(D.ID_DESPESA, 1, 6) IN (" + quotarStr(despesa) + ")"
                + cond;

        try (ResultSet rs = stm.executeQuery(sql)) {
            if (rs.next()) {
                retorno = rs.getDouble(1);
            }
        } catch (SQLException e) {
            Logger.getLogger(RptSiopeCSV_2021.class.getName()).log(Level.WARNING, "Falha ao calcular valor pago das depesas!\n{0}", e.getMessage());
        }

        return retorno;
    }

    /**
     * Returns the application-code clause appended to a block's filter. IMPOSTOS takes current
     * codes whose suffix (characters 6 to 9) is 0, or carried-over codes whose suffix is exercicio
     * − 1. VAAF and VAAT take their lists with suffix 1 or 2, except OUTROS fundamental, which
     * compares seven characters. The first two characters of ID_APLICACAO are never tested, and an
     * unlisted destino throws AssertionError.
     */
    private String getCondicaoAplicacao(tiposAplicacao tipo, destinoAplicacao destino) {
        String cond = "";

        switch (tipo) {
            case MAGISTERIO:
                switch (destino) {
                    case IMPOSTOS:
                        // The carried-over branch compares the suffix with exercicio − 1 written
                        // as a bare number, without the CAST used for the 0 test.
                        cond = "\nAND ((SUBSTRING(FH.ID_APLICACAO, 3, 3) IN (" + aplicacaoMagisterio + ")\n"
                                + "AND CAST(SUBSTRING(FH.ID_APLICACAO, 6, 4) AS INTEGER) = 0)\n"
                                + "OR (SUBSTRING(FH.ID_APLICACAO, 3, 3) in (" + aplicacaoMagisterioAnterior + ")\n"
                                + "AND SUBSTRING(FH.ID_APLICACAO, 6, 4) = " + ((this.exercicio - 1) + "))");
                        break;

                    case VAAF_FUNDAMENTAL:
                        cond = "\nAND SUBSTRING(FH.ID_APLICACAO, 3, 3) IN (" + aplicacaoVAAFFundamentalMagisterio + ")\n"
                                + "AND CAST(SUBSTRING(FH.ID_APLICACAO, 6, 4) AS INTEGER) = 1";
                        break;

                    case VAAF_CRECHE:
                        cond = "\nAND SUBSTRING(FH.ID_APLICACAO, 3, 3) IN (" + aplicacaoVAAFCrecheMagisterio + ")\n"
                                + "AND CAST(SUBSTRING(FH.ID_APLICACAO, 6, 4) AS INTEGER) = 1";
                        break;
                    case VAAF_PRE:
                        cond = "\nAND SUBSTRING(FH.ID_APLICACAO, 3, 3) IN (" + aplicacaoVAAFPreMagisterio + ")\n"
                                + "AND CAST(SUBSTRING(FH.ID_APLICACAO, 6, 4) AS INTEGER) = 1";
                        break;
                    case VAAT_FUNDAMENTAL:
                        cond = "\nAND SUBSTRING(FH.ID_APLICACAO, 3, 3) IN (" + aplicacaoVAATFundamentalMagisterio + ")\n"
                                + "AND CAST(SUBSTRING(FH.ID_APLICACAO, 6, 4) AS INTEGER) = 2";
                        break;
                    case VAAT_CRECHE:
                        cond = "\nAND SUBSTRING(FH.ID_APLICACAO, 3, 3) IN (" + aplicacaoVAATCrecheMagisterio + ")\n"
                                + "AND CAST(SUBSTRING(FH.ID_APLICACAO, 6, 4) AS INTEGER) = 2";
                        break;
                    case VAAT_PRE:
                        cond = "\nAND SUBSTRING(FH.ID_APLICACAO, 3, 3) IN (" + aplicacaoVAATPreMagisterio + ")\n"
                                + "AND CAST(SUBSTRING(FH.ID_APLICACAO, 6, 4) AS INTEGER) = 2";
                        break;
                    default:
                        throw new AssertionError();
                }
                break;
            case OUTROS:
                switch (destino) {
                    // Mirrors the MAGISTERIO IMPOSTOS clause with the Outros and OutrosAnterior
                    // lists.
                    case IMPOSTOS:
                        cond = "\nAND ((SUBSTRING(FH.ID_APLICACAO, 3, 3) IN (" + aplicacaoOutros + ")\n"
                                + "AND CAST(SUBSTRING(FH.ID_APLICACAO, 6, 4) AS INTEGER) = 0)\n"
                                + "OR (SUBSTRING(FH.ID_APLICACAO, 3, 3) in (" + aplicacaoOutrosAnterior + ")\n"
                                + "AND SUBSTRING(FH.ID_APLICACAO, 6, 4) = " + ((this.exercicio - 1) + "))");
                        break;
                    case VAAF_FUNDAMENTAL:
                        cond = "\nAND SUBSTRING(FH.ID_APLICACAO, 3, 7) IN (" + aplicacaoVAAFFundamentalOutros + ")";
                        break;
                    case VAAF_CRECHE:
                        cond = "\nAND SUBSTRING(FH.ID_APLICACAO, 3, 3) IN (" + aplicacaoVAAFCrecheOutros + ")\n"
                                + "AND CAST(SUBSTRING(FH.ID_APLICACAO, 6, 4) AS INTEGER) = 1";
                        break;
                    case VAAF_PRE:
                        cond = "\nAND SUBSTRING(FH.ID_APLICACAO, 3, 3) IN (" + aplicacaoVAAFPreOutros + ")\n"
                                + "AND CAST(SUBSTRING(FH.ID_APLICACAO, 6, 4) AS INTEGER) = 1";
                        break;
                    case VAAT_FUNDAMENTAL:
                        cond = "\nAND SUBSTRING(FH.ID_APLICACAO, 3, 7) IN (" + aplicacaoVAATFundamentalOutros + ")";
                        break;
                    case VAAT_CRECHE:
                        cond = "\nAND SUBSTRING(FH.ID_APLICACAO, 3, 3) IN (" + aplicacaoVAATCrecheOutros + ")\n"
                                + "AND CAST(SUBSTRING(FH.ID_APLICACAO, 6, 4) AS INTEGER) = 2";
                        break;
                    case VAAT_PRE:
                        cond = "\nAND SUBSTRING(FH.ID_APLICACAO, 3, 3) IN (" + aplicacaoVAATPreOutros + ")\n"
                                + "AND CAST(SUBSTRING(FH.ID_APLICACAO, 6, 4) AS INTEGER) = 2";
                        break;
                    default:
                        throw new AssertionError();
                }
                break;
            default:
                break;
        }
        return cond;
    }

    /**
     * Linear scan of the codes as stored; used in single-órgão mode to skip a revenue already
     * kept.
     */
    private boolean receitaInserida(List<ReceitaSiope> dados, String id_receita) {
        for (ReceitaSiope dado : dados) {
            if (dado.getCodigo().equals(id_receita)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Writes the older-layout rows from getDadosDespesaNovo, leaving out rows whose four amounts
     * are all zero. A new title and header are written whenever a row's planilha code differs from
     * the last written row's. The title comes from fs.getCabCodPlanilha at level 1 with the row's
     * comboSiope. Rows of one planilha that are not adjacent therefore get their header again. A
     * null list writes nothing.
     */
    private void exportarDespesasLayoutAnterior() throws Exception {
        if (!apenasReceita) {
            String texto;
            List<TabelaDespesas> dadosDesp;

            dadosDesp = getDadosDespesaNovo();
            String cod_planilha_Old = "";
            if (dadosDesp != null) {
                for (int d = 0; d < dadosDesp.size(); d++) {
                    TabelaDespesas tab = dadosDesp.get(d);
                    if (tab.getDotacao_atualizada() != 0
                            || tab.getDesp_empenhadas() != 0
                            || tab.getDesp_liquidadas() != 0
                            || tab.getDesp_pagas() != 0) {
                        if (!dadosDesp.get(d).getCod_planilha().equals(cod_planilha_Old)) {
                            texto = fs.getCabCodPlanilha(dadosDesp.get(d).getIdFuncao(),
                                    1, dadosDesp.get(d).getComboSiope());
                            writer.append("T");
                            writer.append(";");
                            writer.append(texto);
                            writer.append('\n');

                            writer.append("T");
                            writer.append(';');
                            writer.append("Cod. Instituição");
                            writer.append(';');
                            writer.append("Cód. Planilha");
                            writer.append(';');
                            writer.append("Código");
                            writer.append(';');
                            writer.append("Descrição");
                            writer.append(';');
                            writer.append("Dotação Atualizada " + exercicio);
                            writer.append(';');
                            writer.append("Desp. Empenhadas " + exercicio);
                            writer.append(';');
                            writer.append("Desp. Liquidadas " + exercicio);
                            writer.append(';');
                            writer.append("Desp. Pagas " + exercicio);
                            writer.append('\n');

                        }
                        writer.append('V');
                        writer.append(';');
                        writer.append(dadosDesp.get(d).getCod_instituicao());
                        writer.append(';');
                        writer.append(dadosDesp.get(d).getCod_planilha());
                        writer.append(';');
                        writer.append(Util.mascarar("#.#.##.##.##", dadosDesp.get(d).getCodigo().substring(0, 8)));
                        writer.append(';');
                        // Semicolons in the description become spaces so the row keeps its column
                        // count.
                        writer.append(dadosDesp.get(d).getDescricao().replace(';', ' '));
                        writer.append(';');
                        // Each amount is rounded to cents by adding 0.005 and truncating; a result
                        // of 0 is written as "0", anything else through parseSqlToBrFloat.
                        if (truncarValor(dadosDesp.get(d).getDotacao_atualizada() + 0.005, 2) == 0) {
                            writer.append("0");
                        } else {
                            writer.append(parseSqlToBrFloat(truncarValor(dadosDesp.get(d).getDotacao_atualizada() + 0.005, 2)));
                        }
                        writer.append(';');
                        if (truncarValor(dadosDesp.get(d).getDesp_empenhadas() + 0.005, 2) == 0) {
                            writer.append("0");
                        } else {
                            writer.append(parseSqlToBrFloat(truncarValor(dadosDesp.get(d).getDesp_empenhadas() + 0.005, 2)));
                        }
                        writer.append(';');
                        if (truncarValor(dadosDesp.get(d).getDesp_liquidadas() + 0.005, 2) == 0) {
                            writer.append("0");
                        } else {
                            writer.append(parseSqlToBrFloat(truncarValor(dadosDesp.get(d).getDesp_liquidadas() + 0.005, 2)));
                        }
                        writer.append(';');
                        if (truncarValor(dadosDesp.get(d).getDesp_pagas() + 0.005, 2) == 0) {
                            writer.append("0");
                        } else {
                            writer.append(parseSqlToBrFloat(truncarValor(dadosDesp.get(d).getDesp_pagas() + 0.005, 2)));
                        }
                        writer.append('\n');
                        cod_planilha_Old = dadosDesp.get(d).getCod_planilha();
                    }
                }
            }
        }
    }

    /**
     * Builds older-layout rows in cnd's map for each SIOPE subfunção, subclassification and
     * expense code. Subfunções whose first three digits are 361 to 367 get amounts from fichas,
     * credits, commitments, liquidations and payments of each code's level-6 breakdowns. Those
     * below 242, and 306, are skipped, and the rest get zero-amount rows. In the 361–367 branch,
     * "FUN" subfunções with codes starting 31 get planilha prefix "M" plus an "O" companion row.
     * Returns null if no subfunção completed.
     */
    private List<TabelaDespesas> getDadosDespesaNovo() throws IOException, Exception {
        // This local FuncaoSiope uses exercicio, the year of dataFim, and hides the field fs,
        // which was set up with Global.exercicio.
        FuncaoSiope fs = new FuncaoSiope(acesso);
        fs.setExercicio(exercicio);
        String idSubfuncao = null;
        String chave = "";
        String chaveOutros = "";
        String elemento = null;
        List<TabelaDespesas> list = null;

        ClassificaNivelDesp cnd = new ClassificaNivelDesp();
        String descricao = "";

        Double orcada = 0d,
                orcadaProximo = 0d,
                vlOrcadaProximo = 0d,
                vlDotacaoAtualizada = 0d,
                vlDespesaEmpenhada = 0d,
                vlDespesaLiquidada = 0d,
                vlDespesaPaga = 0d,
                vlOrcadaProximoOutros = 0d,
                vlDotacaoAtualizadaOutros = 0d,
                vlDespesaEmpenhadaOutros = 0d,
                vlDespesaLiquidadaOutros = 0d,
                vlDespesaPagaOutros = 0d;

        // Only codes in this list are handled by the branch for expenses without a level-6
        // breakdown.
        List despesas_orcadas = fs.despesasCheckOrcada(exercicio, orgao);

        Integer contN5 = 0;
        Integer contN5Outros = 0;

        progress.getLabel().setText("Preparando dados da Despesa...\nAguarde a finalização!");
        progress.setProgress(0);
        // The progress maximum is the number of SIOPE subfunções; j advances once per subfunção.
        int prog = fs.getMapa().size();
        progress.setMaxProgress(prog);
        int j = 0;

        try {
            //Percorre array de funcoes SIOPE
            for (Map.Entry subfuncaoSiope : fs.getMapa().entrySet()) {
                j++;
                progress.setProgress(j);
                String condicao = "AND FD.IS_SIOPE = 'S' ";
                // The subfunção key filters the fichas, and the number in its first three
                // characters (id_funcao) picks the branch below.
                idSubfuncao = subfuncaoSiope.getKey().toString();

                //Pegar id_funcao
                int id_funcao = extrairInteiro(subfuncaoSiope.getKey().toString().substring(0, 3));
                String condicao_funcao = "AND FD.ID_SUBFUNCAO_SIOPE = " + quotarStr(subfuncaoSiope.getKey()) + " ";

                //Para as funcoes de 361 a 367 devem ter subclassificacao siope
                if (id_funcao >= 361 && id_funcao <= 367) {
                    for (Map.Entry subclassificacao : fs.getClassificacaoSubfuncao().entrySet()) {
                        // Only subclassifications that fs.verificarClassificacao accepts for this
                        // subfunção are processed.
                        if (!fs.verificarClassificacao(idSubfuncao, extrairStr(subclassificacao.getKey()))) {
                            continue;
                        }

                        String condicao_classificacao = "\nAND FD.ID_SUBCLA_SIOPE = " + quotarStr(subclassificacao.getKey()) + " ";

                        // Planilha code for this subfunção and subclassification; rows are stored
                        // only when it is not empty, which is checked before each row is built.
                        String codPlanilha = fs.getCabCodPlanilha(idSubfuncao, 2, subclassificacao.getKey().toString());

                        if (codPlanilha.equals("") && codPlanilha.equals(null)) {
                            continue;
                        }

                        //Percorrer array de despesas siope
                        for (Map.Entry despesas : fs.getDespesasSiope(exercicio, orgao).entrySet()) {

                            // The amounts are reset for each expense code, so a code without
                            // fichas or breakdowns keeps zeros instead of the previous code's
                            // values.
                            orcada = 0d;
                            orcadaProximo = 0d;
                            vlDespesaEmpenhada = 0d;
                            vlDespesaLiquidada = 0d;
                            vlDespesaPaga = 0d;

                            // The map key is the SIOPE expense code and its value the description
                            // written in the row.
                            String codigo = extrairStr(despesas.getKey());

                            elemento = codigo.substring(0, 6);

                            descricao = extrairStr(despesas.getValue());

                            // getLengthDespesa says how much of the code identifies the expense;
                            // codCalc is that prefix and begins the map key.
                            int tamanhoDespesa = fs.getLengthDespesa(codigo);

                            String codCalc = codigo.substring(0, tamanhoDespesa);

                            // contN5 numbers the keys, and magistério pairs reserve two numbers.
                            // With contN5 at 4, the main key ends in 5 and the companion key in 6,
                            // and the next expense continues with 7.
                            chave = codCalc + (id_funcao) + (++contN5).toString();

                            // Magistério combination: a "FUN" subfunção with an expense code
                            // starting 31; such codes also get a companion "O" row.
                            if ((subfuncaoSiope.getKey().toString().contains("FUN") && despesas.getKey().toString().startsWith("31"))) {
                                contN5Outros = contN5 + 1;
                                chaveOutros = codCalc + (id_funcao) + (contN5Outros).toString();
                                contN5++;
                            }

                            //Verifico se a despesa possui un 'nivel 5'
                            String sqlRegDespesa = "SELECT DISTINCT ID_PARENTE FROM CONTABIL_DESPESA WHERE substring(ID_DESPESA_SIOPE,1,8) = " + quotarStr(codigo.substring(0, 8)) + " AND ID_EXERCICIO = " + exercicio;
                            // Parent ids of the level-6 expenses whose SIOPE code shares the first
                            // 8 characters. An empty result sends the code to the budget-only
                            // branch further down.
                            ResultSet rs = acesso.createEddyStatement().executeQuery(sqlRegDespesa, true);

                            // Pega todos niveis '6' de uma despesa do nivel 5
                            String parentes = "";
                            while (rs.next()) {

                                if (parentes.length() == 0) {
                                    parentes = extrairStr(rs.getInt("ID_PARENTE"));
                                } else {
                                    parentes += ", " + extrairStr(rs.getInt("ID_PARENTE"));
                                }
                            }
                            // With parents found, sqlFicha only tests whether any ficha exists for
                            // them under the current subfunção and subclassification; rs.next()
                            // decides, and its summed column is not read.
                            if (parentes.length() > 0) {
                                // Verifica se as fichas de despesa do exercicio possuem as funçoes e despesas siope especificas
                                String sqlFicha = "";

                                sqlFicha = "SELECT SUM(VL_ORCADA), ID_FICHA, ID_APLICACAO AS ID_APLICACAO FROM CONTABIL_FICHA_DESPESA FD\n"
                                        + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                                        + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                                        + "INNER JOIN CONTABIL_SUBFUNCAO_SIOPE CS ON CS.ID_SUBFUNCAO_SIOPE = FD.ID_SUBFUNCAO_SIOPE\n"
                                        + "WHERE FD.ID_EXERCICIO = " + exercicio + "\n"
                                        + "AND FD.ID_ORGAO IN (" + orgao + ")\n"
                                        + "\nAND FD.ID_REGDESPESA IN (" + parentes + ")\n"
                                        + condicao
                                        + condicao_funcao
                                        + condicao_classificacao
                                        + "\nGROUP BY ID_FICHA, ID_APLICACAO\nORDER BY 2";

                                StringBuilder sb_fichas = new StringBuilder();
                                StringBuilder sb_despesas = new StringBuilder();

                                // For non-magistério combinations the ficha list from fs.getFichas
                                // is built here.
                                if (!subfuncaoSiope.getKey().toString().contains("FUN") || !despesas.getKey().toString().startsWith("31")) {
                                    //Monta o array de fichas SIOPE
                                    sb_fichas.append(fs.getFichas(orgao, exercicio, (condicao + condicao_funcao + condicao_classificacao), parentes));
                                }

                                rs = stm.executeQuery(sqlFicha, true);
                                if (rs.next()) {
                                    //Verifica se existe uma ficha para cada uma das despesas.
                                    if (fs.calcularOrcada(codigo, exercicio, orgao)) {

                                        // When fs.calcularOrcada accepts the code, the budget is
                                        // computed for non-magistério combinations from the
                                        // prefix, or from the 6-character element when the prefix
                                        // is longer. A breakdown list from fs.getDespesas longer
                                        // than 6 characters goes through getPrevisaoDespesas, a
                                        // shorter one through getPrevisao with codCalc. Period
                                        // credits are added, and the next year's forecast is
                                        // computed the same way. Magistério combinations keep a
                                        // budget of 0.
                                        if (tamanhoDespesa < 6) {
                                            codCalc = codigo.substring(0, tamanhoDespesa);
                                        } else {
                                            codCalc = elemento;
                                        }

                                        sb_despesas.append(fs.getDespesas(codCalc));
                                        if (!subfuncaoSiope.getKey().toString().contains("FUN") || !despesas.getKey().toString().startsWith("31")) {
                                            if (sb_despesas.length() > 6) {
                                                orcada = fs.getPrevisaoDespesas((condicao_funcao + condicao_classificacao), exercicio, sb_despesas.toString(), orgao);
                                                orcada += fs.getCredito((condicao_funcao + condicao_classificacao), sb_despesas.toString(), orgao, exercicio, false, bim, dataInicio, dataFim);
                                                orcadaProximo = fs.getPrevisaoDespesas(condicao_funcao + condicao_classificacao, exercicio + 1, sb_despesas.toString(), orgao);
                                            } else {
                                                orcada = fs.getPrevisao(condicao_funcao + condicao_classificacao, exercicio, codCalc, orgao);
                                                orcada += fs.getCredito(condicao_funcao + condicao_classificacao, codCalc, orgao, exercicio, false, bim, dataInicio, dataFim);
                                                orcadaProximo = fs.getPrevisao(condicao_funcao + condicao_classificacao, exercicio + 1, codCalc, orgao);
                                            }
                                        }
                                    }

                                    // codCalc and sb_despesas are reset so the breakdown list
                                    // below starts empty.
                                    codCalc = codigo.substring(0, tamanhoDespesa);
                                    sb_despesas = new StringBuilder();

                                    //Pega todos os desdobramentos de uma despesa do nivel 5
                                    String sql = "SELECT DISTINCT DE.ID_DESPESA, DE.ID_REGDESPESA, DE.NIVEL, DE.ID_DESPESA_SIOPE\n"
                                            + "FROM CONTABIL_DESPESA DE \n"
                                            + "INNER JOIN CONTABIL_DESPESA_SIOPE DS ON substring(DS.ID_DESPESA_SIOPE,1,8) = substring(DE.ID_DESPESA_SIOPE,1,8)\n"
                                            + "AND DS.ID_EXERCICIO = DE.ID_EXERCICIO\n"
                                            + "WHERE DS.ID_EXERCICIO = " + exercicio + "\n"
                                            + "AND DS.ID_ORGAO IN (" + orgao + ")\n"
                                            + "AND DE.NIVEL = 6\n"
                                            + "AND substring(DE.ID_DESPESA_SIOPE,1,8) = " + quotarStr(codigo.substring(0, 8));

                                    // The level-6 expense ids found are joined into a quoted IN
                                    // list for the commitment, liquidation and payment helpers.
                                    rs = acesso.createEddyStatement().executeQuery(sql, true);

                                    while (rs.next()) {
                                        if (sb_despesas.length() == 0) {
                                            sb_despesas.append(quotarStr(rs.getString("ID_DESPESA")));
                                        } else {
                                            sb_despesas.append(", ").append(quotarStr(rs.getString("ID_DESPESA")));
                                        }
                                    }
                                    // condicao_desd stays empty when no breakdown was found, and
                                    // the helpers below are not called then.
                                    String condicao_desd = "";
                                    if (sb_despesas.length() > 0) {
                                        condicao_desd = "\nAND D.ID_DESPESA IN (" + sb_despesas.toString() + ")";
                                    }

                                    vlDotacaoAtualizada = orcada;
                                    vlOrcadaProximo = orcadaProximo;

                                    // With no breakdown, the three executed amounts stay at the
                                    // zeros set for this expense; the payment helper also receives
                                    // idRegPLano.
                                    if (sb_despesas.length() > 0) {
                                        //se nenhum desdobramento foi achado, a despesa nao tera valor
                                        vlDespesaEmpenhada = fs.getEmpenhadaByDesdobramento(condicao_desd + condicao_funcao + condicao_classificacao, orgao, exercicio, false, bim, dataInicio, dataFim);
                                        vlDespesaLiquidada = fs.getLiquidadaByDesdobramento(condicao_desd + condicao_funcao + condicao_classificacao, orgao, exercicio, false, bim, dataInicio, dataFim);
                                        vlDespesaPaga = fs.getPagamentoByDesdobramento(condicao_desd + condicao_funcao + condicao_classificacao, orgao, exercicio, false, bim, dataInicio, dataFim, idRegPLano);
                                    }

                                    // Rows are stored only with a planilha code. Magistério
                                    // combinations prefix it with "M", which
                                    // exportarDespesasLayoutAnterior writes in the Cód. Planilha
                                    // column and compares when deciding whether a new title is
                                    // due.
                                    if (!codPlanilha.equals("")) {
                                        boolean possuiMagist = subfuncaoSiope.getKey().toString().contains("FUN") && despesas.getKey().toString().startsWith("31");
                                        String magist = "";

                                        if (possuiMagist) {
                                            magist = "M";
                                        }

                                        TabelaDespesas tabDespN5 = new TabelaDespesas();

                                        // The key is parsed with Long.valueOf, so a non-numeric
                                        // prefix raises NumberFormatException. The catch below
                                        // turns that into returning the list built so far.
                                        tabDespN5 = preencherTabelaDespesas(
                                                extrairStr(despesas.getKey()),
                                                vlDotacaoAtualizada,
                                                vlDespesaEmpenhada,
                                                vlDespesaLiquidada,
                                                vlDespesaPaga,
                                                descricao,
                                                vlOrcadaProximo,
                                                idSubfuncao,
                                                Long.valueOf(chave),
                                                subclassificacao.getKey().toString(),
                                                magist + codPlanilha);

                                        cnd.getHm().put(chave, tabDespN5);
                                        //Se for uma combinação de despesa e classificacao correta da siope entao  siope magisterio, e evidenciamos sempre
                                        if (subfuncaoSiope.getKey().toString().contains("FUN") && despesas.getKey().toString().startsWith("31")) {

                                            //Inserimos mesmo com despesa outros, nao custeada com magisterio
                                            TabelaDespesas tabDespN5Outros = new TabelaDespesas();

                                            // Companion row with prefix "O", built from the
                                            // ...Outros amounts and stored under the reserved
                                            // chaveOutros key.
                                            tabDespN5Outros = preencherTabelaDespesas(
                                                    extrairStr(despesas.getKey()),
                                                    vlDotacaoAtualizadaOutros,
                                                    vlDespesaEmpenhadaOutros,
                                                    vlDespesaLiquidadaOutros,
                                                    vlDespesaPagaOutros,
                                                    descricao,
                                                    vlOrcadaProximoOutros,
                                                    idSubfuncao,
                                                    Long.valueOf(chaveOutros),
                                                    subclassificacao.getKey().toString(),
                                                    "O" + codPlanilha);

                                            cnd.getHm().put(chaveOutros, tabDespN5Outros);
                                        }
                                    }
                                }
                            } else if (despesas_orcadas.contains(codigo) && parentes.length() == 0) {
                                // Codes without a level-6 breakdown but present in
                                // despesas_orcadas are stored only when a budget or next-year
                                // value is positive, with the same "M"/"O" pairing as above.
                                vlDotacaoAtualizada = orcada;
                                vlOrcadaProximo = orcadaProximo;

                                if (!codPlanilha.equals("")
                                        && (vlDotacaoAtualizada > 0 || vlOrcadaProximo > 0 || vlDotacaoAtualizadaOutros > 0 || vlOrcadaProximoOutros > 0)) {
                                    boolean possuiMagist = subfuncaoSiope.getKey().toString().contains("FUN") && despesas.getKey().toString().startsWith("31");
                                    String magist = "";

                                    if (possuiMagist) {
                                        magist = "M";
                                    }

                                    TabelaDespesas tabDespN5 = new TabelaDespesas();

                                    tabDespN5 = preencherTabelaDespesas(
                                            extrairStr(despesas.getKey()),
                                            vlDotacaoAtualizada,
                                            vlDespesaEmpenhada,
                                            vlDespesaLiquidada,
                                            vlDespesaPaga,
                                            descricao,
                                            vlOrcadaProximo,
                                            idSubfuncao,
                                            Long.valueOf(chave),
                                            subclassificacao.getKey().toString(),
                                            magist + codPlanilha);

                                    cnd.getHm().put(chave, tabDespN5);
                                    //Se for uma combinação de despesa e classificacao correta da siope entao  siope magisterio, e evidenciamos sempre
                                    if (subfuncaoSiope.getKey().toString().contains("FUN") && despesas.getKey().toString().startsWith("31")) {

                                        //Inserimos mesmo com despesa outros, nao custeada com magisterio
                                        TabelaDespesas tabDespN5Outros = new TabelaDespesas();

                                        tabDespN5Outros = preencherTabelaDespesas(
                                                extrairStr(despesas.getKey()),
                                                vlDotacaoAtualizadaOutros,
                                                vlDespesaEmpenhadaOutros,
                                                vlDespesaLiquidadaOutros,
                                                vlDespesaPagaOutros,
                                                descricao,
                                                vlOrcadaProximoOutros,
                                                idSubfuncao,
                                                Long.valueOf(chaveOutros),
                                                subclassificacao.getKey().toString(),
                                                "O" + codPlanilha);

                                        cnd.getHm().put(chaveOutros, tabDespN5Outros);
                                    }
                                }
                            }
                        }

                    }
                } else if (id_funcao < 242 || id_funcao == 306) {
                    // Subfunções below 242, and subfunção 306, produce no rows.
                    continue;
                } else //Para as funcoes de 242 em diante não devem ter subclassificacao siope ou merenda nao da essa despesa(306)
                {
                    //Percorrer array de despesas siope
                    for (Map.Entry despesas : fs.getDespesasSiope(exercicio, orgao).entrySet()) {

                        // The remaining subfunções give one row per SIOPE expense code with every
                        // amount 0, which exportarDespesasLayoutAnterior then leaves out of the
                        // file.
                        String codigo = extrairStr(despesas.getKey());

                        descricao = extrairStr(despesas.getValue());

                        int tamanhoDespesa = fs.getLengthDespesa(codigo);

                        String codCalc = codigo.substring(0, tamanhoDespesa);

                        chave = codCalc + (id_funcao) + (++contN5).toString();

                        TabelaDespesas tabDespN5 = new TabelaDespesas();
                        // Planilha code for subfunções without subclassification, looked up with
                        // an empty classification.
                        String codPlanilha = fs.getCabCodPlanilha(idSubfuncao, 2, "");

                        if (codPlanilha.equals("") && codPlanilha.equals(null)) {
                            continue;
                        }
                        tabDespN5 = preencherTabelaDespesas(
                                extrairStr(despesas.getKey()),
                                0d,
                                0d,
                                0d,
                                0d,
                                descricao,
                                0d,
                                idSubfuncao,
                                Long.valueOf(chave),
                                fs.getCabCodPlanilha(idSubfuncao, 2, codPlanilha));

                        cnd.getHm().put(chave, tabDespN5);
                    }
                }

                // The list is rebuilt after each subfunção. If an exception stops the loop, the
                // rows gathered up to the last completed subfunção are returned.
                list = new ArrayList<>(cnd.getHm().values());
            }
        } catch (IOException | NumberFormatException | SQLException ex) {
            // IOException, NumberFormatException and SQLException are logged and printed; other
            // exceptions reach exportarDespesasLayoutAnterior and gerarCsv.
            Logger.getLogger(RptSiopeCSV_2021.class.getName()).log(Level.WARNING, ex.getMessage());
            System.out.println(ex);

        }
        return list;
    }

    /**
     * De/para lookup: finds the ID_REGRECEITA recorded for the old code in
     * CONTABIL_RECEITA_ANTERIOR for this exercise, then returns the ID_RECEITA of that record. An
     * empty string is returned when either lookup finds nothing or fails, and getDadosReceita
     * reads that as no mapping.
     */
    private String verificarDeParaReceita(String idReceita) {
        String retorno = "";
        String sql = "SELECT ID_REGRECEITA\n"
                + "FROM CONTABIL_RECEITA_ANTERIOR\n"
                + "WHERE ID_RECEITA = " + quotarStr(idReceita) + "\n"
                + "AND ID_EXERCICIO = " + exercicio;

        try (ResultSet rs = stm.executeQuery(sql)) {
            if (rs.next()) {
                sql = "SELECT ID_RECEITA\n"
                        + "FROM CONTABIL_RECEITA\n"
                        + "WHERE ID_REGRECEITA = " + rs.getString("ID_REGRECEITA");

                // The second query looks up the current code by the record id read from the first.
                ResultSet rsDespesa = stm.executeQuery(sql);
                if (rsDespesa.next()) {
                    retorno = rsDespesa.getString("ID_RECEITA");
                }
            }
        } catch (Exception e) {
            Logger.getLogger(RptSiopeCSV_2021.class.getName()).log(Level.WARNING, "Falha ao buscar de/para das receitas\n{0}", e.getMessage());
        }

        return retorno;
    }

    /**
     * Closes the shared statement and then its transaction, each only if still open; a failure is
     * logged.
     */
    private void fecharConexoes() {
        try {
            if (!stm.isClosed()) {
                stm.close();
            }
            if (!c.isClosed()) {
                c.close();
            }
        } catch (SQLException e) {
            Logger.getLogger(RptSiopeCSV_2021.class.getName()).log(Level.WARNING, "Falha ao encerrar conexões com a base de dados!\n{0}", e.getMessage());
        }
    }

    /**
     * Loads the six-character expense elements, with names, that have fichas for the exercise and
     * órgãos and at least one level-6 child with a non-empty SIOPE code. DISTINCT applies to the
     * code and name pair. Rows are appended to despesasFundeb in code order.
     */
    private void preencherListaDespesasFundeb() {
        String sql = "SELECT DISTINCT SUBSTRING(D.ID_DESPESA, 1, 6) AS ID_DESPESA, D.NOME\n"
                + "FROM CONTABIL_DESPESA D\n"
                + "INNER JOIN CONTABIL_DESPESA DE ON DE.ID_PARENTE = D.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_REGDESPESA = D.ID_REGDESPESA\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + "\n"
                + "AND FH.ID_ORGAO IN (" + orgao + ")\n"
                + "AND DE.NIVEL = 6\n"
                + "AND COALESCE(DE.ID_DESPESA_SIOPE, '') <> ''\n"
                + "ORDER BY SUBSTRING(D.ID_DESPESA, 1, 6)";

        // An SQL error is logged and leaves despesasFundeb with the elements read before it.
        try (ResultSet rs = stm.executeQuery(sql)) {
            while (rs.next()) {
                DespesasFundeb desp = new DespesasFundeb();
                desp.setDespesa(rs.getString("ID_DESPESA"));
                desp.setDescricao(rs.getString("NOME"));
                despesasFundeb.add(desp);
            }
        } catch (SQLException e) {
            Logger.getLogger(RptSiopeCSV_2021.class.getName()).log(Level.WARNING, "Falha ao preencher lista de despesas FUNDEB!\n{0}", e.getMessage());
        }
    }

    /**
     * Holder for one expense element: its six-character code and name.
     */
    private class DespesasFundeb {

        String despesa;
        String descricao;

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }
    }

    /**
     * Returns the SIOPE expense codes whose first six characters equal the element, for the
     * exercise and the given órgão, limited to CALCULAR_ORCADA = 'S'. It opens and closes its own
     * transaction. With an error or no match the list is empty, and getDadosDespesa then adds no
     * row for the element.
     */
    public List<String> getCodDespesasSiope(String despesa, String idOrgao) {
        List<String> despesas = new ArrayList<>();
        String sql = "SELECT ID_DESPESA_SIOPE\n"
                + "FROM CONTABIL_DESPESA_SIOPE \n"
                + "WHERE SUBSTRING(ID_DESPESA_SIOPE, 1, 6) = " + quotarStr(despesa) + "\n"
                + "AND ID_EXERCICIO = " + exercicio + "\n"
                + "AND ID_ORGAO = " + idOrgao + "\n"
                + "AND CALCULAR_ORCADA = 'S'";

        try (EddyConnection transacao = acesso.novaTransacao();
                ResultSet rs = transacao.createEddyStatement().executeQuery(sql);) {
            while (rs.next()) {
                despesas.add(rs.getString("ID_DESPESA_SIOPE"));
            }
        } catch (SQLException e) {
            Logger.getLogger(RptSiopeCSV_2021.class.getName()).log(Level.WARNING, "Falha ao buscar código de despesa SIOPE!\n{0}", e.getMessage());
        }

        return despesas;
    }
}
