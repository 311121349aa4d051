/*
 * Builds a set of fixed-width text files for one month of one organ's accounting. Each export
 * method runs its own SQL through the shared Acesso connection and writes one file, or two for
 * diarioFinanceiro, named from caminho, id_tribunal, the two-digit month and ano. Every method
 * reads the state fixed by the constructor, plus the static Global.exercicio and Global.Orgao.id
 * that scope most queries. Bad data is reported as "* Erro" lines in the log area while the record
 * is usually still written. Some exporters act only when mes is 1, and conciliacaoBancaria and
 * diarioFinanceiro continue a counter stored in CONTABIL_PARAMETRO across runs.
 */
package txt.para;

import syriria.validar.ClassificacaoReceita;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import relatorio.RptConciliacaoBancoCompensado;

public class ExportarPara {

    /**
     * Log area for progress and error lines. Every exporter appends to it through addLogRow, and
     * the constructor empties it, so one instance's messages start from a blank area.
     */
    private JTextArea txtLog;
    /**
     * Database access used by every query. getVector and getMatrizPura both return rows whose
     * elements are Object arrays, indexed in the same order as the SELECT columns, which is why
     * the code reads lin[0], lin[1] and so on by position.
     */
    private Acesso acesso;
    /**
     * Output folder. Each file path is this value, then "/", then id_tribunal, the month under the
     * "00" pattern, ano and a fixed suffix per exporter.
     */
    private String caminho;
    private XStream xstream = null;
    /**
     * Month being exported. It filters most queries through EXTRACT(MONTH ...) or COMP_CADASTRO,
     * picks the first-month SQL variants when it equals 1, and makes orcamento,
     * unidadeOrcamentaria, programas, Identificacao and saldoInicial do nothing in any other
     * month.
     */
    private int mes;
    /**
     * Year used only to build output file names; every query filters by Global.exercicio instead,
     * so the two must agree for names and contents to match.
     */
    private int ano;
    /**
     * Identifier that opens every output file name; unidadeOrcamentaria and Identificacao also
     * zero-fill it into their records.
     */
    private String id_tribunal;

    /**
     * Only stores the settings and clears the log. No query runs and no file is touched until an
     * export method is called, and the methods can be called in any order.
     */
    public ExportarPara(JTextArea txtLog, Acesso acesso, String caminho, int mes, int ano, String id_tribunal) {
        this.txtLog = txtLog;
        this.acesso = acesso;
        this.caminho = caminho;
        this.xstream = new XStream();
        this.mes = mes;
        this.ano = ano;
        this.id_tribunal=id_tribunal;

        clearLog();
    }

    /**
     * Appends one line at the current end of the text area's document instead of replacing its
     * text, so messages pile up in the order the exporters produce them.
     */
    private void addLogRow(String row) {
        Document d = txtLog.getDocument();
        try {
            // The insertion offset is the document's current length, which is always a valid
            // position, and a BadLocationException from this call is swallowed without a log line.
            d.insertString(d.getLength(), row + "\n", null);
        } catch (BadLocationException ex) { /* Ignore this! */ }

    }

    private void clearLog() {
        txtLog.setText("");
    }

    /**
     * @param tipo (1 -> CPF, 2-> CNPJ)
     */
    private boolean verificarCPFCNPJ(String val, int tipo) {
        // Removes the characters . - / and backslash before validating, so masked and unmasked
        // numbers give the same answer. tipo 1 is checked as CPF and tipo 2 as CNPJ; any other
        // tipo is accepted without a check.
        if (tipo == 1) {
            return Util.cpfValido(Util.desmascarar(".-/\\", val));
        } else if (tipo == 2) {
            return Util.cgcValido(Util.desmascarar(".-/\\", val));
        } else {
            return true;
        }
    }

    /**
     * Finds the level-6 CONTABIL_PLANO_CONTA id equal to "4" followed by the given code. For plano
     * "912345678" the query compares ID_PLANO with '4912345678'. With no match the method returns
     * "00000000", never null. When a row matches, it returns that row's value as a string.
     */
    public String getIdConta(String plano) {
        String id_conta = "00000000";
        String sql = "SELECT ID_PLANO "
                + "FROM CONTABIL_PLANO_CONTA "
                + "WHERE NIVEL = 6 AND ID_PLANO = '4'||" + Util.quotarStr(plano);

        Vector qry = acesso.getVector(sql);
        if (qry.size() > 0) {
            Object lin[] = null;
            lin = (Object[]) qry.get(0);
            id_conta = Util.extrairStr(lin[0]);
        }
        return id_conta;
    }

    /**
     * Counts CONTABIL_DECRETO rows with this ID_DECRETO. atualizacaoOrcamentaria reads a result of
     * 0 as a decree that was not found. An empty result set also leaves the count at 0.
     */
    public int getDecreto(String id) {
        int quant = 0;
        String sql = "SELECT COUNT(*) FROM CONTABIL_DECRETO "
                + "WHERE ID_DECRETO = " + Util.quotarStr(id);
        Vector qry = acesso.getVector(sql);
        if (qry.size() > 0) {
            Object lin[] = null;
            lin = (Object[]) qry.get(0);
            quant = Util.extrairInteiro(lin[0]);
        }
        return quant;
    }

    /**
     * Compares this month's positive ID_TIPOCRED 1 credits with the negative ones of the same
     * month. It returns true only when their sum is exactly zero: 1500.00 credited with -1500.00
     * annulled passes, while -1000.00 would leave 500.00 and fail. It writes no file and only logs
     * both sums. Any exception, including an empty result vector, is rethrown as RuntimeException.
     */
    public boolean ValidarCreditos() {
        try {

            addLogRow(">> Verificando consistência dos créditos adicionais");

            double vl_creditado;
            double vl_anulado;
            double total;
            String sql = "SELECT SUM(VALOR)\n"
                    + "FROM CONTABIL_CREDITO\n"
                    + "WHERE VALOR > 0\n"
                    + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND ID_TIPOCRED = 1\n"
                    + "AND EXTRACT(MONTH FROM DATA) = " + mes + "\n"
                    + "AND EXTRACT(YEAR FROM DATA) = " + Global.exercicio;
            Vector qry = acesso.getVector(sql);
            // The SUM query returns one row; its first column is read as the credited total.
            vl_creditado = Util.extrairDouble(((Object[]) qry.get(0))[0]);

            sql = "SELECT SUM(VALOR)\n"
                    + "FROM CONTABIL_CREDITO\n"
                    + "WHERE VALOR < 0\n"
                    + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND ID_TIPOCRED = 1\n"
                    + "AND EXTRACT(MONTH FROM DATA) = " + mes + "\n"
                    + "AND EXTRACT(YEAR FROM DATA) = " + Global.exercicio;
            qry = acesso.getVector(sql);
            vl_anulado = Util.extrairDouble(((Object[]) qry.get(0))[0]);

            // Annulments are selected by VALOR < 0, so they are already negative and adding the
            // two sums gives the net amount. The test below has no tolerance: the two sums must
            // cancel to exactly zero.
            total = vl_creditado + vl_anulado;

            if (total != 0) {
                addLogRow("   * Erro >> Creditado: " + Util.parseSqlToBrFloat(Double.valueOf(vl_creditado)));
                addLogRow("   * Erro >> Anulado  : " + Util.parseSqlToBrFloat(Double.valueOf(vl_anulado)));
                addLogRow("   * Antes de gerar o SAGRES verifique os créditos adicionais");
                return false;
            } else {
                addLogRow("   * OK >> Creditado: " + Util.parseSqlToBrFloat(Double.valueOf(vl_creditado)));
                addLogRow("   * OK >> Anulado  : " + Util.parseSqlToBrFloat(Double.valueOf(vl_anulado)));
                return true;
            }


        } catch (Exception e) {

            throw new RuntimeException(e);

        }
    }

    /**
     * Writes one ReceitaPrevista record per parent revenue code with the summed budget value. In
     * month 1 only sheets with positive VL_ORCADA registered in that month of the current exercise
     * are read.
     */
    public void receitaPrevista() {
        String sql = null;

        if (mes == 1) {
            // Each revenue sheet joins its revenue R and then R's parent S, so values are grouped
            // and exported under the parent's code, not the sheet's own revenue code.
            sql = "SELECT S.ID_RECEITA, SUM(FH.VL_ORCADA)\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n\n"
                    + "WHERE FH.VL_ORCADA > 0 AND FH.COMP_CADASTRO = " + mes + " AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "GROUP BY S.ID_RECEITA ORDER BY 1";
        } else {
            sql = "SELECT S.ID_RECEITA, SUM(FH.VL_ORCADA)\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n\n"
                    + "WHERE FH.ID_EXERCICIO = 0 \n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "GROUP BY S.ID_RECEITA ORDER BY 1";
        }
        Vector qry = acesso.getVector(sql);
        // The row count is logged before the file is opened, so it appears even when writing fails
        // afterwards.
        addLogRow(">> Receitas previstas exportadas - " + qry.size());

        try {
            // The path is caminho, "/", id_tribunal, the month under pattern "00", ano and the
            // suffix. The PrintWriter created next makes a new file or truncates an existing one
            // with the same name, so rerunning a month replaces its earlier output.
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "ReceitaPrevista.txt");

            PrintWriter p = new PrintWriter(file);

            Object[] lin = null;
            String id_receita;
            double vl_orcada;

            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);
                // Records in this layout open with a six-zero block, and this file follows it with
                // the exercise year.
                p.print("000000");
                p.print(Global.exercicio);

                // Codes starting with 9 keep up to nine characters, and all other codes are cut to
                // eight. So "912345678" is kept whole while "412345678" becomes "41234567". Codes
                // that fail ClassificacaoReceita.isReceitaValida are logged but still exported. A
                // code shorter than eight characters makes substring throw, which aborts the whole
                // file as a RuntimeException.
                if (Util.extrairStr(lin[0]).substring(0, 1).equals("9")) {
                    if (Util.extrairStr(lin[0]).length() >= 9) {
                        id_receita = Util.extrairStr(lin[0]).substring(0, 9);
                    } else {
                        id_receita = Util.extrairStr(lin[0]).substring(0, 8);
                        if (!ClassificacaoReceita.isReceitaValida(Util.extrairStr(lin[0]).substring(0, 8), Global.exercicio, null)) {
                            addLogRow("   * Erro >> É obrigatório ter 9 digitos para o redutor - "
                                    + Util.extrairStr(lin[0]).substring(0, 8));
                        }
                    }
                } else {
                    id_receita = Util.extrairStr(lin[0]).substring(0, 8);
                    if (!ClassificacaoReceita.isReceitaValida(Util.extrairStr(lin[0]).substring(0, 8), Global.exercicio, null)) {
                        addLogRow("   * Erro >> Codigo da receita nao e valido no SAGRES - "
                                + Util.extrairStr(lin[0]).substring(0, 8));
                    }
                }

                // The code is zero-filled to 9 positions through strZero, so an eight-character
                // code and a nine-character code occupy the same field width.
                p.print(Util.Texto.strZero(id_receita, 9));

                // Negative budget sums are exported as their absolute value, so -2500.50 is
                // written as 2500.50. The file format has no sign position.
                if (Util.extrairDouble(lin[1]) >= 0) {
                    vl_orcada = Util.extrairDouble(lin[1]);
                } else {
                    vl_orcada = Util.extrairDouble(lin[1]) * -1;
                }

                // The amount is first converted with parseSqlToBrFloat and the resulting text is
                // zero-filled to 16 positions.
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(vl_orcada)), 16));
                p.println("000000");
            }

            p.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }


    }

    /**
     * Lists each distinct parent revenue code with its name, the code again and a
     * chart-of-accounts id from getIdConta. In month 1, sheets with a null COMP_CADASTRO are also
     * included, so revenues registered without a month appear in the first export. Later months
     * only take sheets registered in that month.
     */
    public void relacionamentoReceitaOrcamentaria() {
        Vector qry = null;
        String sql = null;

        if (mes == 1) {
            sql = "SELECT DISTINCT S.ID_RECEITA, S.NOME\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "WHERE (FH.COMP_CADASTRO IS NULL OR FH.COMP_CADASTRO = " + mes + ") AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "ORDER BY 1";
        } else {
            sql = "SELECT DISTINCT S.ID_RECEITA, S.NOME\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "WHERE FH.COMP_CADASTRO = " + mes + " AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "ORDER BY 1";
        }

        qry = acesso.getVector(sql);

        addLogRow(">> Relacionamento receita orcamentaria exportadas - " + qry.size());

        try {
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "RelacionamentoReceitaOrcamentaria.txt");

            PrintWriter p = new PrintWriter(file);

            Object[] lin = null;
            String id_receita;
            String id_conta;

            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);

                // Codes shorter than eight characters are logged and skipped before any part of
                // the record is printed. This keeps the substring(0, 8) calls below from throwing
                // and keeps half-written lines out of the file.
                if (Util.extrairStr(lin[0]).length() < 8) {
                    addLogRow("   * Erro >> Receita classificada errada minimo de 8 caracteres - " + Util.extrairStr(lin[0]));
                    continue;
                }

                p.print("000000");

                if (Util.extrairStr(lin[0]).substring(0, 1).equals("9")) {
                    if (Util.extrairStr(lin[0]).length() >= 9) {
                        id_receita = Util.extrairStr(lin[0]).substring(0, 9);
                    } else {
                        id_receita = Util.extrairStr(lin[0]).substring(0, 8);
                        if (!ClassificacaoReceita.isReceitaValida(Util.extrairStr(lin[0]).substring(0, 8), Global.exercicio, null)) {
                            addLogRow("   * Erro >> É obrigatório ter 9 digitos para o redutor - "
                                    + Util.extrairStr(lin[0]).substring(0, 8));
                        }
                    }
                } else {
                    id_receita = Util.extrairStr(lin[0]).substring(0, 8);
                    if (!ClassificacaoReceita.isReceitaValida(Util.extrairStr(lin[0]).substring(0, 8), Global.exercicio, null)) {
                        addLogRow("   * Erro >> Codigo da receita nao e valido no SAGRES - "
                                + Util.extrairStr(lin[0]).substring(0, 8));
                    }
                }

                p.print(Util.Texto.strZero(id_receita, 9));
                // The revenue name is left-aligned to 80 positions, and the same nine-position
                // code is written a second time right after it.
                p.print(Util.Texto.alinharEsquerda(lin[1], 80));
                p.print(Util.Texto.strZero(id_receita, 9));

                // The account lookup applies the same 8-or-9-character rule as id_receita. A code
                // "912345678" therefore reaches getIdConta whole and is searched as '4912345678'.
                if (id_receita.substring(0, 1).equals("9")) {
                    if (Util.extrairStr(lin[0]).length() >= 9) {
                        id_conta = getIdConta(Util.extrairStr(lin[0]).substring(0, 9));
                    } else {
                        id_conta = getIdConta(Util.extrairStr(lin[0]).substring(0, 8));
                    }
                } else {
                    id_conta = getIdConta(Util.extrairStr(lin[0]).substring(0, 8));
                }

                // When id_conta is empty, the 15-position account field is not printed and only a
                // log line records it, so that record is 15 characters shorter. getIdConta's
                // "00000000" default is not empty and gets printed zero-filled.
                if (id_conta.length() == 0) {
                    addLogRow("   * Erro >> Conta contabil nao foi cadastrada - " + Util.extrairStr(lin[0]));
                } else {
                    p.print(Util.Texto.strZero(id_conta, 15));
                }

                p.println("000000");
            }

            p.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lists extra-budget sheets as plan id plus ID_RTCE, leaving out plans whose id starts with
     * 21216. In month 1 sheets registered up to month 1, or with no month, are included; later
     * months take only sheets registered in that month.
     */
    public void relacionamentoReceitaExtra() {
        String sql = null;
        Vector qry = null;

        if (mes == 1) {
            sql = "SELECT DISTINCT P.ID_PLANO, FH.ID_RTCE\n"
                    + "FROM CONTABIL_FICHA_EXTRA FH\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE (FH.COMP_CADASTRO IS NULL OR FH.COMP_CADASTRO <= " + mes + ") AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "ORDER BY 1,2";
        } else {
            sql = "SELECT DISTINCT P.ID_PLANO, FH.ID_RTCE\n"
                    + "FROM CONTABIL_FICHA_EXTRA FH\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE FH.COMP_CADASTRO = " + mes + " AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "ORDER BY 1,2";
        }

        qry = acesso.getVector(sql);

        addLogRow(">> Receitas extras exportadas - " + qry.size());

        try {
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "RelacionamentoReceitaExtra.txt");

            PrintWriter p = new PrintWriter(file);


            Object[] lin = null;

            int id_conta;

            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);
                p.print("000000");
                // ID_PLANO is parsed as an int before zero-filling to 15, which drops leading
                // zeros. A non-numeric id or one above 2147483647 makes parseInt throw, and the
                // export stops with a RuntimeException.
                id_conta = Integer.parseInt(Util.extrairStr(lin[0]));
                p.print(Util.Texto.strZero(id_conta, 15));
                // ID_RTCE is padded to 8 positions even when it is empty; the empty case is logged
                // only after the record has already been written.
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 8));
                p.println("000000");

                if (Util.extrairStr(lin[1]).length() == 0) {
                    addLogRow("   * Erro >> E necessario informar o codigo de relacionamento do TCE - " + Util.extrairStr(lin[0]));
                }
            }

            p.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }


    }

    /**
     * Same layout as relacionamentoReceitaExtra but with ID_DTCE as the code and no exclusion of
     * 21216 plans. In month 1 it adds sheets with a null COMP_CADASTRO to those registered in
     * month 1, instead of using <=.
     */
    public void relacionamentoDespesaExtra() {



        String sql = null;
        Vector qry = null;

        if (mes == 1) {
            sql = "SELECT DISTINCT P.ID_PLANO, FH.ID_DTCE\n"
                    + "FROM CONTABIL_FICHA_EXTRA FH\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE (FH.COMP_CADASTRO IS NULL OR FH.COMP_CADASTRO = " + mes + ") AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "ORDER BY 1,2";
        } else {
            sql = "SELECT DISTINCT P.ID_PLANO, FH.ID_DTCE\n"
                    + "FROM CONTABIL_FICHA_EXTRA FH\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE FH.COMP_CADASTRO = " + mes + " AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "ORDER BY 1,2";
        }

        qry = acesso.getVector(sql);

        addLogRow(">> Despesas extras exportadas - " + qry.size());

        try {
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "RelacionamentoDespesaExtra.txt");

            PrintWriter p = new PrintWriter(file);


            Object[] lin = null;

            int id_conta;

            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);
                p.print("000000");
                id_conta = Integer.parseInt(Util.extrairStr(lin[0]));
                p.print(Util.Texto.strZero(id_conta, 15));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 8));
                p.println("000000");

                if (Util.extrairStr(lin[1]).length() == 0) {
                    addLogRow("   * Erro >> E necessario informar o codigo de relacionamento do TCE - " + Util.extrairStr(lin[0]));
                }
            }

            p.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }


    }

    /**
     * Only month 1 produces this file: one record per CONTABIL_ASSINATURAS row of the exercise,
     * carrying the LDO and budget-law numbers and dates. Each empty field adds a log line pointing
     * the user to the exercise-opening screen, and the record is still written with blanks.
     */
    public void orcamento() {
        if (mes == 1) {
            String sql = "SELECT NU_LDO, DT_LDO, NU_LEI, DT_LEI FROM CONTABIL_ASSINATURAS "
                    + "WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "ORDER BY 1,2";

            Vector qry = acesso.getVector(sql);

            addLogRow(">> Orcamento exportado - " + qry.size());

            try {
                File file = new File(caminho
                        + "/"
                        + id_tribunal
                        + Util.formatar("00", mes)
                        + ano
                        + "Orcamento.txt");

                PrintWriter p = new PrintWriter(file);


                Object[] lin = null;


                for (int i = 0; i < qry.size(); i++) {
                    lin = (Object[]) qry.get(i);

                    if (Util.extrairStr(lin[0]).length() == 0) {
                        addLogRow("   * Erro >> E necessario informar o numero da lei LDO em Cadastro -> Abertura de exercicio");
                    }
                    if (Util.extrairStr(lin[1]).length() == 0) {
                        addLogRow("   * Erro >> E necessario informar a data da LDO em Cadastro -> Abertura de exercicio");
                    }
                    if (Util.extrairStr(lin[2]).length() == 0) {
                        addLogRow("   * Erro >> E necessario informar o numero da lei em Cadastro -> Abertura de exercicio");
                    }
                    if (Util.extrairStr(lin[3]).length() == 0) {
                        addLogRow("   * Erro >> E necessario informar a data da lei de diretrizes em Cadastro -> Abertura de exercicio");
                    }

                    p.print("000000");
                    p.print(Global.exercicio);
                    // Dates are converted with parseSqlToBrDate and stripped of "/", then aligned
                    // to 8 positions. The record order is LDO date, LDO number, law date, law
                    // number, which differs from the SELECT order NU_LDO, DT_LDO, NU_LEI, DT_LEI.
                    p.print(Util.Texto.alinharEsquerda(Util.desmascarar("/", Util.parseSqlToBrDate(Util.extrairStr(lin[1]))), 8));
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]), 8));
                            p.print(Util.Texto.alinharEsquerda(Util.desmascarar("/", Util.parseSqlToBrDate(Util.extrairStr(lin[3]))), 8));
                            p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 8));
                            p.println("000000");
                }

                p.close();

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

    }

    /**
     * Only month 1 produces this file. The UNION returns the organ itself, with TIPO_ORGAO mapped
     * P to 1, C to 2, A to 5, F to 6 and anything else to 99. It adds every unit of TIPO_UNIDADE
     * 'U' in the exercise with code 3 and the organ's CNPJ. ORDER BY 1 sorts both parts together
     * by id.
     */
    public void unidadeOrcamentaria() {
        if (mes == 1) {
            String sql = "SELECT ID_ORGAO, NOME, CNPJ, CASE TIPO_ORGAO WHEN 'P' THEN '1' WHEN 'C' THEN '2' WHEN 'A' THEN '5' WHEN 'F' THEN '6' ELSE '99' END\n"
                    + "FROM CONTABIL_ORGAO\n"
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "UNION\n"
                    + "SELECT U.ID_UNIDADE, U.NOME, O.CNPJ, '3'\n"
                    + "FROM CONTABIL_UNIDADE U\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = U.ID_ORGAO\n"
                    + "WHERE U.TIPO_UNIDADE = 'U' AND U.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND U.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "ORDER BY 1";

            Vector qry = acesso.getVector(sql);

            addLogRow(">> Unidades orcamentarias exportadas - " + qry.size());

            try {
                File file = new File(caminho
                        + "/"
                        + id_tribunal
                        + Util.formatar("00", mes)
                        + ano
                        + "UnidadeOrcamentaria.txt");

                PrintWriter p = new PrintWriter(file);


                Object[] lin = null;

                int seq = 1;

                for (int i = 0; i < qry.size(); i++) {
                    lin = (Object[]) qry.get(i);

                     // The CNPJ is checked through verificarCPFCNPJ with tipo 2; an invalid number
                     // only adds a log line, and the record is still exported.
                     if (!verificarCPFCNPJ(Util.extrairStr(lin[2]), 2)) {
                        addLogRow("   * Erro >> CNPJ invalido favor corrigir - " + Util.extrairStr(lin[0]));
                    }

                    // This layout differs from the six-zero records: a three-digit record type, a
                    // seven-digit sequence, a space, the fields, and a closing "*". seq holds 1,
                    // which the "0000000" pattern formats as "0000001".
                    p.print("050");
                    p.print(Util.formatar("0000000", seq));
                    p.print(" ");
                    // substring(0, 5) needs ids of at least five characters. A shorter id throws
                    // and the file is aborted through the RuntimeException below.
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]).substring(0, 5), 5));
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 60));
                    // The organ-type code from the SQL CASE is zero-filled to two positions, so
                    // "3" becomes "03" and "99" stays as it is.
                    p.print(Util.Texto.strZero(Util.extrairStr(lin[3]), 2));
                    p.print(Util.Texto.strZero(id_tribunal, 7));
                    p.print(" ");
                    p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 14));
                    p.println("*");
                }

                p.close();

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Only month 1 produces this file. It lists every program of the exercise with name and
     * objective, with no organ filter. It reads through getMatrizPura, and codes under four
     * characters or empty objectives are logged but still written.
     */
    public void programas() {
        if (mes == 1) {
        String sql = "SELECT DISTINCT ID_PROGRAMA, NOME, OBJETIVO\n"
                + "FROM CONTABIL_PROGRAMA\n"
                + "WHERE ID_EXERCICIO = " + Global.exercicio + "\n"
                + "ORDER BY 1";

        Vector qry = acesso.getMatrizPura(sql);

        addLogRow(">> Programas exportadas - " + qry.size());

        try {
                File file = new File(caminho
                        + "/"
                        + id_tribunal
                        + Util.formatar("00", mes)
                        + ano
                        + "Programas.txt");

                PrintWriter p = new PrintWriter(file);


                Object[] lin = null;


                for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);

                    // The four-digit rule is only reported here; alinharEsquerda below still
                    // writes the short code into its 4-position field.
                    if (Util.extrairStr(lin[0]).length() < 4) {
                        addLogRow("   * Erro >> Codigo do programa deve conter 4 digitos - " + Util.extrairStr(lin[0]));
                    }
                    if (Util.extrairStr(lin[2]).length() == 0) {
                        addLogRow("   * Erro >> E necessario informar o objetivo do programa acesso o modulo de programa e clique em inserir objetivo - " + Util.extrairStr(lin[0]));
                    }

                    p.print("000000");
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]), 4));
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 70));
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 150));
                    p.println("000000");
                }

                p.close();

            } catch (Exception e) {
                throw new RuntimeException(e);
        }
    }
    }

    /**
     * Exports the CONTABIL_PROJETO rows registered in this month for the organ, as code, name and
     * a one-character field. No first-month special case applies here.
     */
    public void acao() {
        String sql = "SELECT ID_PROJETO, NOME\n"
                + "FROM CONTABIL_PROJETO\n"
                + "WHERE ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND COMP_CADASTRO = " + mes + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nORDER BY 1";

        Vector qry = acesso.getVector(sql);

        addLogRow(">> Acoes exportadas - " + qry.size());

        try {

            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "Acao.txt");

            PrintWriter p = new PrintWriter(file);


            Object[] lin = null;


            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);

                if (Util.extrairStr(lin[0]).length() < 4) {
                    addLogRow("   * Erro >> Codigo da acao deve conter 4 digitos - " + Util.extrairStr(lin[0]));
                }

                p.print("000000");
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]), 4));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 70));
                // The last field is the first character of the code, for example "2" for code
                // "2015". An empty code makes substring throw and aborts the file.
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]).substring(0, 1), 1));
                p.println("000000");
            }

            p.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }


    }

    /**
     * Exports budget allocations grouped by exercise, parent unit, function, subfunction, program,
     * project and the first six characters of the expense code. VL_ORCADA is summed, and
     * combinations whose sheets all have zero values do not appear.
     */
    public void dotacao() {

        String sql = null;


        if (mes == 1) {
            // UE is the sheet's own unit and UO its parent, so UO.ID_UNIDADE is the unit exported.
            // SF is the subfunction on the sheet and FU its parent function. Program and project
            // joins also match the exercise so codes reused across years do not mix.
            sql = "SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
                    + "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), SUM(FH.VL_ORCADA) \n"
                    + "FROM CONTABIL_FICHA_DESPESA FH\n"
                    + "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "WHERE FH.VL_ORCADA <> 0 AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
                    + "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6)\nORDER BY 2,3,4,5,6,7";
        } else {
            sql = "SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
                    + "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), SUM(FH.VL_ORCADA) \n"
                    + "FROM CONTABIL_FICHA_DESPESA FH\n"
                    + "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "WHERE FH.VL_ORCADA <> 0 AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND FH.ID_ORGAO = '000000'\n"
                    + "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
                    + "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6)\nORDER BY 2,3,4,5,6,7";
        }

        Vector qry = acesso.getMatrizPura(sql);

        addLogRow(">> Dotações exportadas - " + qry.size());

        try {
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "Dotacao.txt");

            PrintWriter p = new PrintWriter(file);


            Object[] lin = null;


            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);

                if (Util.extrairStr(lin[0]).length() < 4) {
                    addLogRow("   * Erro >> Codigo da acao deve conter 4 digitos - " + Util.extrairStr(lin[0]));
                }

                // Field widths follow the SELECT order: exercise 4, unit 5, function 2,
                // subfunction 3, program 4 and project 4. They are followed by a six-zero block,
                // the expense code in 6 positions and the summed value in 16.
                p.print("000000");
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]), 4));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 2));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[3]), 3));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[4]), 4));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]), 4));
                p.print("000000");
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]), 6));
                // The summed VL_ORCADA passes through extrairDouble and parseSqlToBrFloat before
                // being zero-filled to 16 positions, the same amount format as the other
                // exporters.
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(Util.extrairDouble(lin[7]))), 16));
                p.println("000000");
            }

            p.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }


    }

    /**
     * Only month 1 produces this single header record: type "000", sequence 1, a space and a fixed
     * layout tag. Then come id_tribunal zero-filled to 10, the exercise, a month code, the date
     * from Util.hoje(), a "1" flag, and 50 blank positions before "*".
     */
    public void Identificacao() {
        if (mes == 1) {
            addLogRow(">> Identificação das Informações - 1 ");

            try {

                File file = new File(caminho
                        + "/"
                        + id_tribunal
                        + Util.formatar("00", mes)
                        + ano
                        + "IdentificacaodasInformacoes.txt");

                PrintWriter p = new PrintWriter(file);


                int seq = 1;

                p.print("000");
                p.print(Util.formatar("0000000", seq));
                p.print(" ");
                p.print("BAL200700");
                p.print(Util.Texto.strZero(id_tribunal, 10));
                p.print(Global.exercicio);

                // The enclosing block already requires mes == 1, so this chain always prints "401"
                // as the code.
                if (mes == 1) {
                    p.print("401");
                } else if (mes == 2) {
                    p.print("402");
                } else if (mes == 3) {
                    p.print("403");
                } else if (mes == 4) {
                    p.print("404");
                } else {
                    p.print("999");
                }

                // The value of Util.hoje() is printed with every "/" removed, so the field holds
                // only digits.
                p.print(Util.hoje().replaceAll("/", ""));
                p.print("1");
                p.print(" ");
                p.print(Util.Texto.alinharEsquerda("", 50));
                p.println("*");

                p.close();

            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        }

    }

    /**
     * Exports bank accounts whose plan id does not start with 11113 or 11111, ordered by bank code
     * and then account number. Month 1 takes accounts registered up to month 1; later months only
     * those registered in that month. A missing bank code or agency is logged while the row is
     * still written.
     */
    public void cadastroContas() {
        String sql = null;

        if (mes == 1) {
            sql = "SELECT DISTINCT C.NUMERO, B.FEBRABAN, C.AGENCIA, C.NOME, P.ID_PLANO\n"
                    + "FROM CONTABIL_CONTA C\n"
                    + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113', '11111')\n"
                    + "AND C.COMP_CADASTRO <= " + mes + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "ORDER BY 2,1";
        } else {
            sql = "SELECT DISTINCT C.NUMERO, B.FEBRABAN, C.AGENCIA, C.NOME, P.ID_PLANO\n"
                    + "FROM CONTABIL_CONTA C\n"
                    + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113', '11111')\n"
                    + "AND C.COMP_CADASTRO = " + mes + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "ORDER BY 2,1";
        }

        Vector qry = acesso.getVector(sql);

        addLogRow(">> Contas bancarias exportadas - " + qry.size());

        try {
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "CadastroContas.txt");

            PrintWriter p = new PrintWriter(file);


            Object[] lin = null;

            String num_conta;
            int id_conta;

            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);

                if (Util.extrairStr(lin[1]).length() == 0) {
                    addLogRow("   * Erro >> É necessario informar o codigo FEBRABAN - Conta " + Util.extrairStr(lin[0]));
                }
                if (Util.extrairStr(lin[2]).length() == 0) {
                    addLogRow("   * Erro >> É necessario informar a agencia - Conta " + Util.extrairStr(lin[0]));
                }


                p.print("000000");
                // The number is trimmed, aligned to 12, stripped of . - / and trimmed again, then
                // zero-filled to 12. So "12.345-6" ends up as "123456" left-padded with zeros.
                // pagamentos and conciliacaoBancaria clean numbers the same way, so account
                // numbers match across files.
                num_conta = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]).trim(), 12)).trim();
                p.print(Util.Texto.strZero(num_conta, 12));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 3));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 6));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[3]), 60));
                // The plan id is parsed as int before zero-filling to 15. A non-numeric or
                // oversized id throws NumberFormatException, which becomes the RuntimeException
                // below.
                id_conta = Integer.parseInt(Util.extrairStr(lin[4]));
                p.print(Util.Texto.strZero(id_conta, 15));
                p.println("000000");
            }

            p.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }


    }

    /**
     * Exports this month's credit movements per allocation. The first UNION part sums positive
     * credits under kind '1', and the second sums negative ones, negated to positive, under kind
     * '2'. Sheets whose TIPO_FICHA is 'X' report credit type 10 in place of ID_TIPOCRED.
     * CREDITO_ADICIONAL travels along to pick the output code below.
     */
    public void atualizacaoOrcamentaria() {
        String sql = "SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
                + "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), SUM(C.VALOR), C.ID_DECRETO, '1', CASE FH.TIPO_FICHA WHEN 'X' THEN 10 ELSE C.ID_TIPOCRED END, "
                + "C.CREDITO_ADICIONAL\n"
                + "FROM CONTABIL_CREDITO C\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE C.VALOR > 0 AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND EXTRACT(MONTH FROM C.DATA) = " + mes + "\n"
                + "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
                + "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), C.ID_DECRETO, 11, C.CREDITO_ADICIONAL\n"
                + "UNION\n"
                + "SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
                + "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), SUM(C.VALOR) * -1, C.ID_DECRETO, '2', CASE FH.TIPO_FICHA WHEN 'X' THEN 10 ELSE C.ID_TIPOCRED END, "
                + "C.CREDITO_ADICIONAL\n"
                + "FROM CONTABIL_CREDITO C\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE C.VALOR < 0 AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND EXTRACT(MONTH FROM C.DATA) = " + mes + "\n"
                + "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
                + "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), C.ID_DECRETO, 11, C.CREDITO_ADICIONAL\nORDER BY 2,3,4,5,6,7";

        Vector qry = acesso.getVector(sql);

        addLogRow(">> Atualizações orcamentarias exportadas - " + qry.size());

        try {
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "AtualizacaoOrcamentaria.txt");

            PrintWriter p = new PrintWriter(file);


            Object[] lin = null;


            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);

                if (Util.extrairStr(lin[0]).length() < 4) {
                    addLogRow("   * Erro >> Codigo da acao deve conter 4 digitos - " + Util.extrairStr(lin[0]));
                }

                // One extra query per row checks that the decree exists; a count of 0 only adds a
                // log line, and the record is exported anyway.
                int quant = getDecreto(Util.extrairStr(lin[8]));

                if (quant == 0) {
                    addLogRow("   * Erro >> Decreto nao foi localizado -> " + Util.extrairStr(lin[8]));
                }

                p.print("000000");
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]), 4));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 2));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[3]), 3));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[4]), 4));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]), 4));
                p.print("000000");
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[8]), 8));

                // For kind '1', the pair (credit type lin[10], CREDITO_ADICIONAL lin[11]) picks a
                // two-digit code. With lin[11] = 1, types 4, 3, 2, 1 and 5 give 01 to 05. With
                // lin[11] = 2, types 4, 3, 2 and 1 give 06, 07, 09 and 08. With lin[11] = 3 any
                // type gives 10, and otherwise type 7 gives 11. So type 2 with lin[11] = 2 prints
                // "09". A pair matching no branch prints nothing, and that record loses two
                // positions.
                if (Util.extrairStr(lin[9]).equals("1")) {
                    if (Util.extrairInteiro(lin[10]) == 4 && Util.extrairInteiro(lin[11]) == 1) {
                        p.print(Util.formatar("00", 1));
                    } else if (Util.extrairInteiro(lin[10]) == 3 && Util.extrairInteiro(lin[11]) == 1) {
                        p.print(Util.formatar("00", 2));
                    } else if (Util.extrairInteiro(lin[10]) == 2 && Util.extrairInteiro(lin[11]) == 1) {
                        p.print(Util.formatar("00", 3));
                    } else if (Util.extrairInteiro(lin[10]) == 1 && Util.extrairInteiro(lin[11]) == 1) {
                        p.print(Util.formatar("00", 4));
                    } else if (Util.extrairInteiro(lin[10]) == 5 && Util.extrairInteiro(lin[11]) == 1) {
                        p.print(Util.formatar("00", 5));
                    } else if (Util.extrairInteiro(lin[10]) == 4 && Util.extrairInteiro(lin[11]) == 2) {
                        p.print(Util.formatar("00", 6));
                    } else if (Util.extrairInteiro(lin[10]) == 3 && Util.extrairInteiro(lin[11]) == 2) {
                        p.print(Util.formatar("00", 7));
                    } else if (Util.extrairInteiro(lin[10]) == 2 && Util.extrairInteiro(lin[11]) == 2) {
                        p.print(Util.formatar("00", 9));
                    } else if (Util.extrairInteiro(lin[10]) == 1 && Util.extrairInteiro(lin[11]) == 2) {
                        p.print(Util.formatar("00", 8));
                    } else if (Util.extrairInteiro(lin[11]) == 3) {
                        p.print(Util.formatar("00", 10));
                    } else if (Util.extrairInteiro(lin[10]) == 7) {
                        p.print(Util.formatar("00", 11));
                    }



                } else {
                    // Every annulment row (kind '2') uses code 11, whatever its credit type.
                    p.print("11");
                }

                // The expense code and the value follow the movement code. Unlike dotacao, the
                // decree number sits between the six-zero block and these fields.
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]), 6));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(Util.extrairDouble(lin[7]))), 16));
                p.println("000000");
            }

            p.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }


    }

    /**
     * Exports decrees dated in this month and exercise for the organ. The SELECT returns law then
     * decree, but the record writes exercise, decree and law, each number zero-filled to 8.
     */
    public void decretos() {
        String sql = "SELECT ID_LEI, ID_DECRETO\n"
                + "FROM CONTABIL_DECRETO\n"
                + "WHERE EXTRACT(MONTH FROM DATA) = " + mes + " AND EXTRACT(YEAR FROM DATA) = " + Global.exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "ORDER BY 2";

        Vector qry = acesso.getVector(sql);

        addLogRow(">> Decretos - " + qry.size());

        try {
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "Decretos.txt");

            PrintWriter p = new PrintWriter(file);


            Object[] lin = null;


            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);

                if (Util.extrairStr(lin[0]).length() == 0) {
                    addLogRow("   * Erro >> É necessario informar número do lei");
                }
                if (Util.extrairStr(lin[1]).length() == 0) {
                    addLogRow("   * Erro >> É necessario informar número da decreto");
                }

                p.print("000000");
                p.print(Global.exercicio);
                // lin[1] is ID_DECRETO and lin[0] is ID_LEI, so the positional reads here reverse
                // the SELECT order on purpose to match the record layout.
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 8));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 8));
                p.println("000000");
            }

            p.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Exports this month's empenhos with TIPO_DESPESA 'EMO', together with unit, classification,
     * bidding data, creditor document, goal and work. All content checks below only log problems;
     * every selected row is written.
     */
    public void empenhos() {
        // Function and subfunction codes are joined in SQL into one column. SE is the sub-element
        // referenced by the empenho, and its code is split into positional parts when written.
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, FU.ID_FUNCAO||SU.ID_FUNCAO, FH.ID_PROGRAMA, FH.ID_PROJETO, SE.ID_DESPESA,\n"
                + "E.ID_MODALIDADE, E.ID_LICITACAO, E.ID_EMPENHO, E.TIPO_EMPENHO, E.DATA, E.VALOR, E.HISTORICO, F.CPF_CNPJ, E.ID_META, E.ID_OBRA\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                + "JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n"
                + "JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                + "WHERE TIPO_DESPESA = 'EMO' AND EXTRACT(MONTH FROM E.DATA) = " + mes + " AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "ORDER BY E.ID_EMPENHO";

        System.err.println(sql);

        Vector qry = acesso.getVector(sql);




        addLogRow(">> Empenhos - " + qry.size());

        try {
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "Empenhos.txt");

            PrintWriter p = new PrintWriter(file);


            Object[] lin = null;
            String tipo_empenho;
            String cpf_cnpj;


            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);

                if (Util.extrairStr(lin[1]).length() == 0) {
                    addLogRow("   * Erro >> O codigo do sub-funcao deve ter 3 digitos - Ficha " + Util.extrairStr(lin[0]));
                }
                if (Util.extrairStr(lin[2]).length() == 0) {
                    addLogRow("   * Erro >> O codigo do programa deve ter 5 digitos - Ficha " + Util.extrairStr(lin[0]));
                }
                // An empty bidding number is accepted only when the modality in lin[6] equals 9;
                // any other modality logs an error.
                if (Util.extrairStr(lin[7]).length() == 0 && Util.extrairInteiro(lin[6]) != 9) {
                    addLogRow("   * Erro >> O codigo da licitacao deve ter 8 digitos - Empenho " + Util.extrairStr(lin[8]));
                }

                if (Util.extrairStr(lin[14]).length() == 0) {
                    addLogRow("   * Erro >> É obrigatorio selecionar meta para o empenho - " + Util.extrairStr(lin[8]));
                }

                // A work number is required only when the goal lin[14] equals 4.
                if (Util.extrairStr(lin[15]).length() == 0 && Util.extrairInteiro(lin[14]) == 4) {
                    addLogRow("   * Erro >> E obrigatorio ter um numero de obra para este empenho - " + Util.extrairStr(lin[8]));
                }

                // Histories under 100 characters are flagged, but the text is still exported,
                // padded to 510 positions.
                if (Util.extrairStr(lin[12]).length() < 100) {
                    addLogRow("   * Erro >> Historico do empenho precisar ter no minimo 100 caracteres - " + Util.extrairStr(lin[8]));
                }

                p.print("000000");
                p.print(Global.exercicio);
                // The unit id is cut to its first five characters before zero-filling. An id
                // shorter than five characters makes substring throw.
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]).substring(0, 5), 5));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 5));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[3]), 4));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[4]), 4));
                p.print("000000");
                // The sub-element code is split by position into fields of 1, 1, 2, 2 and 2
                // characters, so "33903014" yields 3, 3, 90, 30 and 14. A code shorter than eight
                // characters throws.
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).substring(0, 1), 1));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).substring(1, 2), 1));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).substring(2, 4), 2));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).substring(4, 6), 2));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).substring(6, 8), 2));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]), 1));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[7]), 9));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[8]), 7));
                // Type letters O, E and G map to 1, 2 and 3. Any other letter, or an empty value,
                // keeps the default 1.
                tipo_empenho = "1";
                if (Util.extrairStr(lin[9]).equals("O")) {
                    tipo_empenho = "1";
                } else if (Util.extrairStr(lin[9]).equals("E")) {
                    tipo_empenho = "2";
                } else if (Util.extrairStr(lin[9]).equals("G")) {
                    tipo_empenho = "3";
                }
                p.print(Util.Texto.alinharEsquerda(tipo_empenho, 1));
                // The date is read with extrairDate using the connection's getSgbd value,
                // converted with parseSqlToBrDate and printed without slashes.
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[10], acesso.getSgbd())).replaceAll("/", ""));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(Util.extrairDouble(lin[11]))), 16));
                // Line breaks in the history become spaces so each record stays on a single line
                // of the file.
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[12]).replaceAll("\n|\r", " "), 510));

                cpf_cnpj = Util.Texto.alinharEsquerda(Util.desmascarar("/.-", Util.extrairStr(lin[13])), 14).trim();
                p.print(Util.Texto.strZero(cpf_cnpj, 14));
System.out.println(Util.Texto.strZero(cpf_cnpj, 14));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[14]), 1));

                // When extrairInteiro gives 0 for the work id, eight zeros are printed; otherwise
                // the id is zero-filled to 8.
                if (Util.extrairInteiro(lin[15]) != 0) {
                    p.print(Util.Texto.strZero(Util.extrairStr(lin[15]), 8));
                } else {
                    p.print("00000000");
                }
                p.println("000000");
            }

            p.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }


    }

    /**
     * Exports this month's 'EOA' entries. E.VALOR is negated in SQL, so annulments stored as
     * negatives come out positive. Each record ends with an S/N flag that compares the annulled
     * value with the liquidated amount.
     */
    public void estorno() {
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, \n"
                + "E.ID_EMPENHO, E.ID_REGEMPENHO, E.DATA, E.VALOR * -1, E.HISTORICO\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE TIPO_DESPESA = 'EOA' AND EXTRACT(MONTH FROM E.DATA) = " + mes + "\n"
                + "AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "ORDER BY E.ID_EMPENHO";
        Vector qry = acesso.getMatrizPura(sql);

        addLogRow(">> Estornos - " + qry.size());

        try {
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "Estorno.txt");

            PrintWriter p = new PrintWriter(file);


            Object[] lin = null;

            double vl_liquidado;

            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);

                p.print("000000");
                p.print(Global.exercicio);
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[3]), 7));
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[4], acesso.getSgbd())).replaceAll("/", ""));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(Util.extrairDouble(lin[5]))), 16));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]).replaceAll("\n|\r", " "), 120));

                // One call per row passes the empenho number with type "EMO". The record gets "N"
                // when the annulled value is below the returned amount and "S" otherwise, so 300
                // annulled against 500 liquidated prints "N".
                vl_liquidado = Funcao.getSaldoLiquidadoBruto(acesso, Util.extrairInteiro(lin[2]), 0, "EMO",
                        Global.Orgao.id, Global.exercicio);

                if (Util.extrairDouble(lin[5]) < vl_liquidado) {
                    p.print("N");
                } else {
                    p.print("S");
                }

                p.println("000000");
            }

            p.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }


    }

    /**
     * Writes one line per EMO empenho dated in this month with unit, number, date and value. The
     * data comes from CONTABIL_EMPENHO, not from a liquidation table.
     */
    public void liquidacao() {
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, E.ID_EMPENHO, E.DATA, E.VALOR\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE TIPO_DESPESA IN ('EMO') \n"
                + "AND EXTRACT(MONTH FROM E.DATA) = " + mes + "\n"
                + "AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "ORDER BY E.ID_EMPENHO";

        Vector qry = acesso.getVector(sql);

        addLogRow(">> Liquidação - " + qry.size());

        try {
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "Liquidacao.txt");

            PrintWriter p = new PrintWriter(file);


            Object[] lin = null;


            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);

                p.print("000000");
                p.print(Global.exercicio);
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[3], acesso.getSgbd())).replace("/", ""));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(Util.extrairDouble(lin[4]))), 16));
                p.println("000000");
            }

            p.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }


    }

    /**
     * Exports non-annulled payments made this month on empenhos of types EMO, SEO, EOA and SOA,
     * ordered by payment date. From here on, most exporters print a caught exception to standard
     * output instead of rethrowing, so they return normally even when the file is incomplete.
     */
    public void pagamentos() {
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO, P.DATA, C.NUMERO, P.DOCUMENTO, P.ID_ORIGEM, P.VALOR\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                + "JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "WHERE P.ANULACAO = 'N' AND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') \n"
                + "AND EXTRACT(MONTH FROM P.DATA) = " + mes + " AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "ORDER BY P.DATA";
        System.out.println(sql);
        Vector qry = acesso.getVector(sql);

        addLogRow(">> Pagamentos - " + qry.size());

        try {
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "Pagamentos.txt");

            PrintWriter p = new PrintWriter(file);


            Object[] lin = null;


            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);

                p.print("000000");
                p.print(Global.exercicio);
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));


                // An E.NUMERO of 0 is written as 1, so this seven-digit field never holds 0000000.
                int numero = Util.extrairInteiro(lin[3]) != 0 ? Util.extrairInteiro(lin[3]) : 1;
                p.print(Util.Texto.strZero(numero, 7));
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[4], acesso.getSgbd())).replace("/", ""));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(Util.extrairDouble(lin[8]))), 16));
                // The bank account number gets the same trim, align, strip and trim sequence as in
                // cadastroContas, so it matches the account file.
                String num_conta = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).trim(), 12)).trim();
                p.print(Util.Texto.strZero(num_conta, 12));


                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]), 6));
                // A 32-position blank field sits between the document and the two-digit ID_ORIGEM.
                p.print(Util.Texto.alinharEsquerda(" ", 32));
                p.print(Util.Texto.strZero(Util.extrairInteiro(lin[7]), 2));
                p.println("000000");
            }

            p.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Exports withholdings on empenhos paid this month, summed per folded code, unit, empenho and
     * number. The grouping uses column 1, so codes folded by the CASE add up on one row.
     */
    public void retencao() {
        // The CASE maps several ID_DTCE values onto two target codes before grouping. The payment
        // join takes the lowest ID_PAGTO for the empenho with the same annulment flag, month,
        // exercise and organ, so each withholding is tied to one payment, even when several
        // payments exist.
        String sql = "SELECT case FE.ID_DTCE when '20000019' then '20000017' when '20000012' then '20000017'\n"
                + "when '20000011' then '20000017' when '20000018' then '20000017'\n"
                + "when '20000020' then '20000014' when '20000021' then '20000014' when '20000022' then '20000014' else FE.ID_DTCE end,\n\n"
                + "FD.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO, SUM(R.VALOR)\n"
                + "FROM CONTABIL_RETENCAO R\n"
                + "JOIN CONTABIL_PAGAMENTO PG ON PG.ID_PAGTO = (select min(P2.ID_PAGTO) from CONTABIL_PAGAMENTO P2 where P2.ID_REGEMPENHO = R.ID_REGEMPENHO and P2.ANULACAO = PG.ANULACAO and extract(month from P2.DATA) = extract(month from PG.DATA) and P2.ID_EXERCICIO = PG.ID_EXERCICIO and P2.ID_ORGAO = PG.ID_ORGAO)\n"
                + "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "JOIN CONTABIL_FICHA_DESPESA FD ON FD.id_ficha = E.ID_FICHA AND FD.ID_EXERCICIO = E.ID_EXERCICIO AND FD.ID_ORGAO = E.ID_ORGAO\n"
                + "JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.ID_ORGAO = R.ID_ORGAO AND FE.TIPO_FICHA = R.TIPO_FICHA\n"
                + "JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = FE.ID_REGPLANO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO', 'EME', 'SEE') \n"
                + "AND PG.ANULACAO = 'N' AND EXTRACT(MONTH FROM PG.DATA) = " + mes + "\n"
                + "AND PG.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND PG.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "GROUP BY 1, FD.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO\n"
                + "ORDER BY E.ID_EMPENHO";

        System.out.println(sql);

        Vector qry = acesso.getVector(sql);

        addLogRow(">> Retenção - " + qry.size());

        try {
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "Retencao.txt");

            PrintWriter p = new PrintWriter(file);


            Object[] lin = null;


            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);

                p.print("000000");
                p.print(Global.exercicio);
                // The unit id is cut to five characters; shorter ids throw and the file is
                // aborted.
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]).substring(0, 5), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));


                // An E.NUMERO of 0 is replaced by strZero('1', 7), which passes a char rather than
                // a String.
                p.print(Util.extrairInteiro(lin[3]) == 0 ? Util.Texto.strZero('1', 7) : Util.Texto.strZero(Util.extrairStr(lin[3]), 7));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(Util.extrairDouble(lin[4]))), 16));
                // Four specific folded codes choose the digits 1 to 4, and every other code gets
                // 5. Each string is that digit followed by six zeros, so it also serves as the
                // record's closing block before println ends the line.
                String id_plano = Util.extrairStr(lin[0]);
                if (id_plano.equals("20000015")) {
                    p.println("1000000");
                } else if (id_plano.equals("20000016")) {
                    p.println("2000000");
                } else if (id_plano.equals("20000013")) {
                    p.println("3000000");
                } else if (id_plano.equals("20000014")) {
                    p.println("4000000");
                } else {
                    p.println("5000000");
                }
            }

            p.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }


    }

    /**
     * Exports this month's budget revenue per parent code, using the first 9 characters. Kind 1
     * holds positive REO entries, kind 2 ROA entries negated, and kind 3 negative REO entries
     * negated. Every kind therefore reports a positive amount. Ordering by code and then kind
     * keeps each code's lines together.
     */
    public void receitaOrcamentaria() {
        String sql = "select substring(S.ID_RECEITA from 1 for 9), 1, sum(LR.VALOR)\n"
                + "from CONTABIL_LANCTO_RECEITA LR\n"
                + "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n"
                + "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n"
                + "where LR.TIPO = 'REO' and LR.ID_EXERCICIO = " + Global.exercicio + " and LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and LR.VALOR > 0 and extract(month from LR.DATA) = " + mes + "\n"
                + "group by 1\n"
                + "union\n"
                + "select substring(S.ID_RECEITA from 1 for 9), 2, sum(LR.VALOR * -1)\n"
                + "from CONTABIL_LANCTO_RECEITA LR\n"
                + "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n"
                + "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n"
                + "where LR.TIPO = 'ROA' and LR.ID_EXERCICIO = " + Global.exercicio + " and LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and extract(month from LR.DATA) = " + mes + "\n"
                + "group by 1\n"
                + "union\n"
                + "select substring(S.ID_RECEITA from 1 for 9), 3, sum(LR.VALOR * -1)\n"
                + "from CONTABIL_LANCTO_RECEITA LR\n"
                + "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n"
                + "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n"
                + "where LR.TIPO = 'REO' and LR.ID_EXERCICIO = " + Global.exercicio + " and LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and LR.VALOR < 0 and extract(month from LR.DATA) = " + mes + "\n"
                + "group by 1\n"
                + "order by 1, 2";

        Vector<Object[]> v = acesso.getVector(sql);

        System.out.println(sql);
        addLogRow(">> Receita orcamentaria - " + v.size());

        try {
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "ReceitaOrcamentaria.txt");
            PrintWriter p = new PrintWriter(file);

            for (Object[] lin : v) {
                p.print("000000");


                String id_receita;
                // The same 8-or-9-character code rule as in receitaPrevista applies, with the same
                // log lines for invalid codes and a throw for codes under eight characters.
                if (Util.extrairStr(lin[0]).substring(0, 1).equals("9")) {
                    if (Util.extrairStr(lin[0]).length() >= 9) {
                        id_receita = Util.extrairStr(lin[0]).substring(0, 9);
                    } else {
                        id_receita = Util.extrairStr(lin[0]).substring(0, 8);
                        if (!ClassificacaoReceita.isReceitaValida(Util.extrairStr(lin[0]).substring(0, 8), Global.exercicio, null)) {
                            addLogRow("   * Erro >> É obrigatório ter 9 digitos para o redutor - "
                                    + Util.extrairStr(lin[0]).substring(0, 8));
                        }
                    }
                } else {
                    id_receita = Util.extrairStr(lin[0]).substring(0, 8);
                    if (!ClassificacaoReceita.isReceitaValida(Util.extrairStr(lin[0]).substring(0, 8), Global.exercicio, null)) {
                        addLogRow("   * Erro >> Codigo da receita nao e valido no SAGRES - "
                                + Util.extrairStr(lin[0]).substring(0, 8));
                    }
                }


                p.print(Util.Texto.strZero(id_receita, 9));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 1));
                // Here parseSqlToBrFloat receives the raw column object, without the extrairDouble
                // conversion used by the earlier exporters.
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[2]), 16));
                p.println("000000");
            }


            p.close();

        } catch (Exception e) {
            // The exception is printed and the method returns, so a failure leaves whatever was
            // written so far and the next exporter still runs.
            System.out.println(e);
        }

    }

    /**
     * Follows the same three-part pattern for extra revenue by plan id, using its first 14
     * characters and excluding plans that start with 21216. Positive REE entries form kind 1. REA
     * entries and negative REE entries, both negated, form kind 2. UNION removes exact duplicates,
     * so two kind-2 groups with the same plan and total collapse into one line.
     */
    public void receitaExtra() {
        String sql = "select substring(P.ID_PLANO from 1 for 14), 1, sum(LR.VALOR)\n"
                + "from CONTABIL_LANCTO_RECEITA LR\n"
                + "inner join CONTABIL_FICHA_EXTRA FR on FR.ID_EXTRA = LR.ID_EXTRA and\n"
                + "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO and FR.TIPO_FICHA = LR.TIPO_FICHA\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FR.ID_REGPLANO\n"
                + "where LR.TIPO = 'REE' and LR.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' and LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and LR.VALOR > 0\n"
                + "and extract(month from LR.DATA) = " + mes + "\n"
                + "group by 1\n"
                + "union\n"
                + "select substring(P.ID_PLANO from 1 for 14), 2, sum(LR.VALOR * -1)\n"
                + "from CONTABIL_LANCTO_RECEITA LR\n"
                + "inner join CONTABIL_FICHA_EXTRA FR on FR.ID_EXTRA = LR.ID_EXTRA and\n"
                + "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO and FR.TIPO_FICHA = LR.TIPO_FICHA\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FR.ID_REGPLANO\n"
                + "where LR.TIPO = 'REA' and LR.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' and LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n\n"
                + "and extract(month from LR.DATA) = " + mes
                + "group by 1\n"
                + "union\n"
                + "select substring(P.ID_PLANO from 1 for 14), 2, sum(LR.VALOR * -1)\n"
                + "from CONTABIL_LANCTO_RECEITA LR\n"
                + "inner join CONTABIL_FICHA_EXTRA FR on FR.ID_EXTRA = LR.ID_EXTRA and\n"
                + "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO and FR.TIPO_FICHA = LR.TIPO_FICHA\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FR.ID_REGPLANO\n"
                + "where LR.TIPO = 'REE' and LR.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' and LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and LR.VALOR < 0\n"
                + "and extract(month from LR.DATA) = " + mes + "\n"
                + "group by 1\n"
                + "order by 1, 2";

        System.out.println(sql);

        Vector<Object[]> v = acesso.getVector(sql);
        addLogRow(">> Receita extra - " + v.size());

        try {
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "ReceitaExtra.txt");
            PrintWriter p = new PrintWriter(file);

            for (Object[] lin : v) {
                p.print("000000");
                // The plan id is parsed as an int before zero-filling to 15. Ids that are not
                // numeric or exceed the int range throw, and the error is printed below.
                int id_conta = Integer.parseInt(Util.extrairStr(lin[0]));
                p.print(Util.Texto.strZero(id_conta, 15));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 1));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[2]), 16));
                p.println("000000");
            }

            p.close();

        } catch (Exception e) {
            System.out.println(e);
        }

    }

    /**
     * Exports this month's payments on extra empenhos EME and SEE: non-annulled ones as kind 1 and
     * annulled ones negated as kind 2. A third part adds non-annulled payments of restos types EMR
     * and SER made in this exercise as kind 1. These are joined to extra sheets of the current
     * exercise rather than the empenho's own.
     */
    public void despesaExtra() {
        String sql = "select substring(P.ID_PLANO from 1 for 14), 1, sum(PG.VALOR)\n"
                + "from CONTABIL_PAGAMENTO PG\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = PG.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = E.ID_EXTRA and FE.ID_ORGAO = E.ID_ORGAO AND "
                + "FE.ID_EXERCICIO = E.ID_EXERCICIO AND FE.TIPO_FICHA = E.TIPO_FICHA\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n"
                + "where E.TIPO_DESPESA IN ('EME', 'SEE') and PG.ANULACAO = 'N' and E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and extract(month from PG.DATA) = " + mes + "\n"
                + "group by 1\n"
                + "union\n"
                + "select substring(P.ID_PLANO from 1 for 14), 2, sum(PG.VALOR * -1)\n"
                + "from CONTABIL_PAGAMENTO PG\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = PG.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = E.ID_EXTRA and FE.ID_ORGAO = E.ID_ORGAO AND "
                + "FE.ID_EXERCICIO = E.ID_EXERCICIO AND FE.TIPO_FICHA = E.TIPO_FICHA\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n"
                + "where E.TIPO_DESPESA IN ('EME', 'SEE') and PG.ANULACAO = 'S' and E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and extract(month from PG.DATA) = " + mes + "\n"
                + "group by 1\n"
                + "union\n"
                + "select substring(P.ID_PLANO from 1 for 14), 1, sum(PG.VALOR)\n"
                + "from CONTABIL_PAGAMENTO PG\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = PG.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = E.ID_EXTRA and FE.ID_ORGAO = E.ID_ORGAO AND "
                + "FE.ID_EXERCICIO = " + Global.exercicio + " AND FE.TIPO_FICHA = E.TIPO_FICHA\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n"
                + "where E.TIPO_DESPESA IN ('EMR', 'SER') and PG.ANULACAO = 'N' and PG.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and extract(month from PG.DATA) = " + mes + "\n"
                + "group by 1\n"
                + "order by 1, 2";

        System.out.println(sql);

        Vector<Object[]> v = acesso.getVector(sql);
        addLogRow(">> Despesa extra - " + v.size());

        try {
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "DespesaExtra.txt");
            PrintWriter p = new PrintWriter(file);

            for (Object[] lin : v) {
                p.print("000000");
                int id_conta = Integer.parseInt(Util.extrairStr(lin[0]));
                p.print(Util.Texto.strZero(id_conta, 15));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 1));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[2]), 16));
                p.println("000000");
            }

            p.close();

        } catch (Exception e) {
            System.out.println(e);
        }

    }

    /**
     * Returns the total paid in the given month on empenho types EMR, SER, ERA and SRA for the
     * organ and exercise. The parameter shadows the mes field, so the caller can ask for any
     * month. It assumes the SUM query returns a row and reads its first column.
     */
    public double getPagtoResto(int mes) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND P.ID_EXERCICIO = " + Global.exercicio + " "
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') "
                + "AND EXTRACT(MONTH FROM P.DATA) = " + mes;

        Vector qry = acesso.getVector(sql);

        Object lin[] = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums this month's bank transfers received by the organ per source ID_TRIBUNAL and type. Only
     * types 2, 3, 4, 7 and 8 are read, and type 2 is reported as 1. For example, 500 of type 2 and
     * 300 of type 3 from one source give two lines: type 1 with 500 and type 3 with 300.
     */
    public void transfRecebida() {
        String sql = "select O.ID_TRIBUNAL, case TB.ID_TIPO when 2 then 1 when 1 then 1 else TB.ID_TIPO end, sum(TB.VALOR)\n"
                + "from CONTABIL_TRANSF_BANCARIA TB\n"
                + "\n"
                + "inner join CONTABIL_ORGAO O on O.ID_ORGAO = TB.ID_ORIGEM\n"
                + "where TB.ID_DESTINO = " + Util.quotarStr(Global.Orgao.id) + " and TB.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and extract(month from TB.DATA) = " + mes + " and TB.ID_TIPO in (2, 3, 4, 7, 8)\n"
                + "group by 1, 2\n"
                + "order by 1, 2";

        System.out.println(sql);

        Vector<Object[]> v = acesso.getVector(sql);

        addLogRow(">> Transferencia recebida - " + v.size());

        try {
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "TransfRecebida.txt");
            PrintWriter p = new PrintWriter(file);

            for (Object[] lin : v) {
                p.print("000000");
                p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 6));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 1));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[2]), 16));
                p.println("000000");
            }

            p.close();

        } catch (Exception e) {
            System.out.println(e);
        }

    }

    /**
     * Mirrors transfRecebida for transfers sent by the organ: the destination's ID_TRIBUNAL is
     * written, with the same type filter and the same mapping of 2 to 1.
     */
    public void transfConcedida() {
        String sql = "select O.ID_TRIBUNAL, case TB.ID_TIPO when 2 then 1 when 1 then 1 else TB.ID_TIPO end, sum(TB.VALOR)\n"
                + "from CONTABIL_TRANSF_BANCARIA TB\n"
                + "\n"
                + "inner join CONTABIL_ORGAO O on O.ID_ORGAO = TB.ID_DESTINO\n"
                + "where TB.ID_ORIGEM = " + Util.quotarStr(Global.Orgao.id) + " and TB.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and extract(month from TB.DATA) = " + mes + " and TB.ID_TIPO in (2, 3, 4, 7, 8)\n"
                + "group by 1, 2\n"
                + "order by 1";

        System.out.println(sql);

        Vector<Object[]> v = acesso.getVector(sql);

        addLogRow(">> Transferencia concedida - " + v.size());

        try {
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "TransfConcedida.txt");
            PrintWriter p = new PrintWriter(file);

            for (Object[] lin : v) {
                p.print("000000");
                p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 6));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 1));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[2]), 16));
                p.println("000000");
            }

            p.close();

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Exports variations registered this month on EMR empenhos, limited to V.ID_FICHA 8 or 50.
     * Each record carries the original year, the first five characters of the parent unit, and an
     * S/N flag. The flag is S when the empenho's liquidations sum to non-zero; with no liquidation
     * rows the subquery yields null, the comparison fails, and N is written.
     */
    public void cancelamentoRestos() {
        String sql = "select V.ANO, substring(UO.ID_UNIDADE from 1 for 5), V.ID_EMPENHO, V.ID_VARIACAO, V.DATA, V.VALOR,\n"
                + "V.HISTORICO, case when (select sum(L.VALOR) from CONTABIL_LIQUIDACAO L\n"
                + "where L.ID_REGEMPENHO = E.ID_REGEMPENHO) <> 0 then 'S' else 'N' end\n"
                + "from CONTABIL_VARIACAO V\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_EMPENHO = V.ID_EMPENHO and\n"
                + "E.ID_EXERCICIO = V.ANO and E.ID_ORGAO = V.ID_ORGAO and E.TIPO_DESPESA = 'EMR'\n"
                + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA\n"
                + "and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and\n"
                + "UO.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "where V.ID_FICHA IN (8,50) and V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and V.ID_EXERCICIO = " + Global.exercicio
                + " and extract(month from V.DATA) = " + mes;

        System.out.println(sql);

        Vector<Object[]> v = acesso.getVector(sql);

        addLogRow(">> Cancelamento de Restos - " + v.size());

        try {
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "CancelamentoRestos.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : v) {

                p.print("000000");
                p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 4));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[3]), 7));
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[4], acesso.getSgbd())).replace("/", ""));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[5]), 16));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]), 120));
                // The S/N flag from the SQL CASE fills one position just before the closing block.
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[7]), 1));

                p.println("000000");
            }

            p.close();

        } catch (Exception e) {
            System.out.println(e);
        }

    }

    /**
     * Exports this month's non-annulled payments on EMR and SER empenhos. E.ID_EXERCICIO is
     * written first so the empenho's original year identifies it, and the unit is the parent UO
     * cut to five characters.
     */
    public void pagamentosRestos() {
        String sql = "select E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5) as UO, E.ID_EMPENHO,\n"
                + "E.NUMERO, P.DATA, P.VALOR, C.NUMERO, P.DOCUMENTO, P.ID_ORIGEM FROM\n"
                + "CONTABIL_PAGAMENTO P\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "inner join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
                + "inner join CONTABIL_FICHA_DESPESA F on F.ID_FICHA = E.ID_FICHA and\n"
                + "F.ID_EXERCICIO = E.ID_EXERCICIO and F.ID_ORGAO = E.ID_ORGAO\n"
                + "inner join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = F.ID_UNIDADE and\n"
                + "UE.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and\n"
                + "UO.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "where P.ANULACAO = 'N' and P.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and\n"
                + "extract(month from P.DATA) = " + mes + " and E.TIPO_DESPESA in ('EMR', 'SER')";

        System.out.println(sql);

        Vector<Object[]> v = acesso.getVector(sql);

        addLogRow(">> Pagamento de Restos a Pagar - " + v.size());

        try {
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "PagamentosRestos.txt");
            PrintWriter p = new PrintWriter(file);

            for (Object[] lin : v) {
                p.print("000000");
                p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 4));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));
                System.out.println(Util.extrairStr(lin[3]));
                // An E.NUMERO of 0 is written as 1, as in pagamentos.
                int numero = Util.extrairInteiro(lin[3]) != 0 ? Util.extrairInteiro(lin[3]) : 1;
                p.print(Util.Texto.strZero(numero, 7));
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[4], acesso.getSgbd())).replace("/", ""));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[5]), 16));
                String num_conta = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]).trim(), 12)).trim();
                p.print(Util.Texto.strZero(num_conta, 12));
                p.print(Util.Texto.alinharEsquerda(lin[7], 6));
                // Four blank fields of 11, 3, 6 and 12 positions sit between the document and the
                // two-digit ID_ORIGEM.
                p.print(Util.Texto.alinharEsquerda("", 11));
                p.print(Util.Texto.alinharEsquerda("", 3));
                p.print(Util.Texto.alinharEsquerda("", 6));
                p.print(Util.Texto.alinharEsquerda("", 12));

                p.print(Util.Texto.strZero(lin[8], 2));
                p.println("000000");
            }

            p.close();

        } catch (Exception e) {
            System.out.println(e);
        }

    }

    /**
     * Exports withholdings on restos empenhos from earlier exercises whose selected payment falls
     * in this month and year. ID_DTCE codes are folded as in retencao and grouped with the folded
     * code as column 6. The payment join keeps one non-annulled payment per empenho through the
     * FIRST 1 subquery.
     */
    public void retencaoRestos() {
        String sql = "select E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5) as UO, E.ID_EMPENHO,\n"
                + "E.NUMERO, SUM(R.VALOR), case FE.ID_DTCE when '20000019' then '20000017' when '20000012' then '20000017'\n"
                + "when '20000011' then '20000017' when '20000018' then '20000017'\n"
                + "when '20000020' then '20000014' when '20000021' then '20000014' when '20000022' then '20000014' else FE.ID_DTCE end\n"
                + "from CONTABIL_RETENCAO R\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = R.ID_EXTRA and\n"
                + "FE.ID_ORGAO = R.ID_ORGAO and FE.ID_EXERCICIO = R.ID_EXERCICIO\n"
                + "and FE.TIPO_FICHA = R.TIPO_FICHA\n"
                + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and\n"
                + "FD.ID_EXERCICIO = E.ID_EXERCICIO and FD.ID_ORGAO = E.ID_ORGAO\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n"
                + "inner join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and\n"
                + "UE.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "inner join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and\n"
                + "UE.ID_EXERCICIO = UO.ID_EXERCICIO\n"
                + "inner join CONTABIL_PAGAMENTO PG on PG.ID_PAGTO =\n"
                + "(select first 1 P2.ID_PAGTO from CONTABIL_PAGAMENTO P2\n"
                + "where P2.ANULACAO = 'N' and P2.ID_REGEMPENHO = E.ID_REGEMPENHO)\n"
                + "where E.TIPO_DESPESA in ('EMR', 'SER') and extract(year from PG.DATA) = " + Global.exercicio + "\n"
                + "and extract(month from PG.DATA) = " + mes + " and E.ID_EXERCICIO < " + Global.exercicio + " and\n"
                + "R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "GROUP BY E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5), E.ID_EMPENHO, E.NUMERO, 6";

        System.out.println(sql);

        Vector<Object[]> v = acesso.getVector(sql);

        addLogRow(">> Retenção de Restos - " + v.size());

        try {
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "RetencaoRestos.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : v) {

                p.print("000000");
                p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 4));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));

                // An E.NUMERO of 0 is replaced by a seven-digit 1, as in retencao.
                p.print(Util.extrairInteiro(lin[3]) == 0 ? Util.Texto.strZero('1', 7) : Util.Texto.strZero(Util.extrairStr(lin[3]), 7));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[4]), 16));
                // The folded code is now the sixth column but maps to the same closing strings
                // 1000000 through 5000000 as in retencao.
                String id_plano = Util.extrairStr(lin[5]);
                if (id_plano.equals("20000015")) {
                    p.println("1000000");
                } else if (id_plano.equals("20000016")) {
                    p.println("2000000");
                } else if (id_plano.equals("20000013")) {
                    p.println("3000000");
                } else if (id_plano.equals("20000014")) {
                    p.println("4000000");
                } else {
                    p.println("5000000");
                }

            }

            p.close();

        } catch (Exception e) {
            System.out.println(e);
        }

    }

    /**
     * Gregorian leap-year rule: 2024 and 2000 are leap years, while 1900 is not, because it
     * divides by 100 but not by 400.
     */
    private boolean isAnoBisexto(int ano) {
        return ((ano % 4 == 0) && (ano % 100 != 0)) || (ano % 400 == 0);
    }

    /**
     * Returns 30 for months 4, 6, 9 and 11, and 28 or 29 for February depending on the leap-year
     * rule. Every other value, including numbers outside 1 to 12, gets 31.
     */
    private int numDiasMes(int mes, int ano) {

        int dias = 31;
        switch (mes) {
            case 2:
                if (isAnoBisexto(ano)) {
                    dias = 29;
                } else {
                    dias = 28;
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                dias = 30;
                break;
        }

        return dias;

    }

    /**
     * Efetua a soma dos depositos e retiradas para saber o saldo disponivel
     * @param id_conta
     * @return O saldo Disponivel para a Conta
     * */
    private double getContaDisponivel(int id_conta) {
        // Returns one ID_CONTA's available balance at the end of the exported month. It adds
        // deposits (ESPECIE 'D') and subtracts withdrawals ('R') dated up to the month's last day
        // in the current exercise.
        double vl_deposito;
        double vl_retirada;
        // Builds a quoted literal such as '2024-2-29' for February 2024, without zero-padding the
        // month. DATA <= this value covers movements up to the month's last day.
        String data = "'" + Global.exercicio + "-" + mes + "-" + numDiasMes(mes, Global.exercicio) + "'";
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " AND ESPECIE = 'D' AND ID_CONTA = " + id_conta + " AND DATA <= " + data;
        vl_deposito = Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);



        sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " AND ESPECIE = 'R' AND ID_CONTA = " + id_conta + " AND DATA <= " + data;
        vl_retirada = Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);

        // The difference is formatted by parseSqlToBrFloat and parsed back by parseBrStrToDouble,
        // so the returned number is whatever survives that text round trip.
        double vlDisponivel = Util.parseBrStrToDouble(Util.parseSqlToBrFloat(vl_deposito - vl_retirada));

        return vlDisponivel;
    }

    /**
     * Esta rotina exporta todas as contas relacionadas ao Orgão do sistema,
     * e para as contas que nao sao caixa exporta as pendencias da conciliacao
     *
     * */
    public void conciliacaoBancaria() {
        // Writes one header per distinct account number, since several ID_CONTA rows can share a
        // number; the header sums the available balance of all of them. For accounts whose first
        // row has CAIXA 'N', the pending items from RptConciliacaoBancoCompensado follow the
        // header. Every record, header or item, takes the next sequence number.
        String sql = "select distinct NUMERO from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector<Object[]> vcontas = acesso.getVector(sql);
        addLogRow(">> Conciliacao bancaria - " + vcontas.size());
        try {
            File file = new File(
                    caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "ConciliacaoBancaria.txt");

            PrintWriter p = new PrintWriter(file);
            sql = "select SEQ_BANCO from CONTABIL_PARAMETRO \n"
                    + "where ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            Vector<Object[]> seq = acesso.getVector(sql);
            Object qry_seq[] = seq.get(0);
            // The sequence starts at SEQ_BANCO, or at 1 when that is 0 or less. A missing
            // CONTABIL_PARAMETRO row makes get(0) throw, which the catch below prints, leaving the
            // file partly written.
            int sequencial = Util.extrairInteiro(qry_seq[0]) > 0 ? Util.extrairInteiro(qry_seq[0]) : 1;
            // dt is the month's last day as two-digit day, two-digit month and four-digit year,
            // for example 31012024 for January 2024.
            String dt = Util.formatarDecimal("00", numDiasMes(mes, Global.exercicio))
                    + Util.formatarDecimal("00", mes)
                    + Util.formatarDecimal("0000", Global.exercicio);
            for (Object conta[] : vcontas) {
                sql = "select ID_CONTA, NOME, CAIXA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and NUMERO = " + Util.quotarStr(Util.extrairStr(conta[0]));
                Vector<Object[]> vcontasdetalhadas = acesso.getVector(sql);
                // Name and CAIXA flag come only from the first row with this number, even when
                // several ID_CONTA rows share it.
                Object qry_conta[] = vcontasdetalhadas.get(0);
                p.print("000000");
                String num_conta = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(conta[0]).trim(), 12)).trim();
                p.print(Util.Texto.strZero(num_conta, 12));
                p.print(Util.Texto.strZero(String.valueOf(sequencial++), 8));
                p.print("1");
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(qry_conta[1]), 150));
                p.print(Util.Texto.alinharEsquerda(dt, 8));
                p.print(Util.Texto.strZero("", 6));
                p.print(Util.Texto.alinharEsquerda("", 11));
                double vlDisponivel = 0;
                for (Object contaDetalhada[] : vcontasdetalhadas) {
                    // Here the id is cast directly to Integer, while the pending-item loop below
                    // converts the same column with extrairInteiro.
                    int id_conta = (Integer) contaDetalhada[0];
                    vlDisponivel += getContaDisponivel(id_conta);
                }
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(vlDisponivel)), 16));
                p.println("000000");
                // The pending items are built for each ID_CONTA with this number, so every report
                // line gets its own record under the same account number.
                if (Util.extrairStr(qry_conta[2]).equals("N")) {
                    for (Object contaDetalhada[] : vcontasdetalhadas) {
                        int id_conta = Util.extrairInteiro(contaDetalhada[0]);
                        RptConciliacaoBancoCompensado rpt = new RptConciliacaoBancoCompensado(null, acesso, false,
                                null, null,
                                null, true, null, null, mes, id_conta, Global.Orgao.id, Global.exercicio,
                                Global.entidade, Global.getRodape(), Global.Usuario.nome);
                        List<RptConciliacaoBancoCompensado.Tabela> conciliacao = rpt.getRelatorio();
                        for (RptConciliacaoBancoCompensado.Tabela t : conciliacao) {
                            // Normal, SemMovimentacao and SaldoConformeExtratoBancario lines are
                            // skipped. Every other type becomes a record whose type digit is its
                            // enum ordinal plus 1, so reordering TipoConciliacao changes the
                            // exported codes.
                            if (t.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.Normal
                                    || t.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.SemMovimentacao
                                    || t.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.SaldoConformeExtratoBancario) {
                                continue;
                            }
                            p.print("000000");
                            num_conta = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(conta[0]).trim(), 12)).trim();
                            p.print(Util.Texto.strZero(num_conta, 12));
                            p.print(Util.Texto.strZero(String.valueOf(sequencial++), 8));
                            p.print(String.valueOf(t.getTipo().ordinal() + 1));
                            // The four "not considered" types also add a log line with the account
                            // and the amount, so the user sees each unmatched entry.
                            if (t.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.EntradaNaoConsideradaPelaContabilidade
                                    || t.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.EntradaNaoConsideradaPeloBanco
                                    || t.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.SaidaNaoConsideradaPelaContabilidade
                                    || t.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.SaidaNaoConsideradaPeloBanco) {
                                addLogRow("   * Atenção >>  Conta "
                                        + Util.Texto.strZero(num_conta, 12) + " "
                                        + t.getTipo().toString() + " " + Util.parseSqlToBrFloat(Double.valueOf(t.getRetirada() != 0 ? t.getRetirada() : t.getDeposito())));
                            }
                            // Every pending item carries the same fixed 150-position description,
                            // whatever its type.
                            p.print(Util.Texto.alinharEsquerda("CHEQUE EM TRANSITO", 150));
                            p.print(Util.Texto.alinharEsquerda(Util.desmascarar("/", t.getData()), 8));
                            p.print(Util.Texto.strZero(t.getDocumento(), 6));
                            p.print(Util.Texto.alinharEsquerda("", 11));
                            // The amount is the withdrawal when it is non-zero, otherwise the
                            // deposit, matching the value shown in the log line above.
                            p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(t.getRetirada() != 0 ? t.getRetirada() : t.getDeposito())), 16));
                            p.println("000000");
                        }
                    }
                }
            }
            p.close();
            // SEQ_BANCO is stored as sequencial + 1. Starting at 10 and writing three records uses
            // 10, 11 and 12, leaves sequencial at 13, and stores 14 for the next run.
            int conte = sequencial + 1;



            String sql_update = "update CONTABIL_PARAMETRO set SEQ_BANCO = "
                    + conte + "\nwhere ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            // The update runs only after the file has been closed without an exception; any
            // earlier failure skips it and leaves SEQ_BANCO unchanged.
            acesso.executarSQLDireto(sql_update);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exporta o saldo inicial das contas, apenas no mes 1
     * */
    public void saldoInicial() {
        // Only month 1 produces this file. For each distinct account number, getSaldoInicial is
        // added over every ID_CONTA with that number, and the number and total are written.
        if (mes == 1) {
            String sql = "select DISTINCT NUMERO from CONTABIL_CONTA  where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            Vector<Object[]> vcontas = acesso.getVector(sql);
            addLogRow(">> Saldo inicial - " + vcontas.size());
            try {

                File file = new File(
                        caminho
                        + "/"
                        + id_tribunal
                        + Util.formatar("00", mes)
                        + ano
                        + "SaldoInicial.txt");

                PrintWriter p = new PrintWriter(file);
                for (Object conta[] : vcontas) {
                    sql = "select ID_CONTA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and NUMERO = " + Util.quotarStr(Util.extrairStr(conta[0]));
                    Vector<Object[]> vcontasdetalhadas = acesso.getVector(sql);
                    double saldo = 0;
                    for (Object contaDetalhada[] : vcontasdetalhadas) {
                        int id_conta = (Integer) contaDetalhada[0];
                        saldo += getSaldoInicial(id_conta);
                    }
                    p.print("000000");
                    // Mask characters . - / are removed before alignment to 12 and trimming, and
                    // the result is then zero-filled to 12.
                    String num_conta = Util.Texto.alinharEsquerda(Util.desmascarar(".-/", Util.extrairStr(conta[0])), 12).trim();
                    p.print(Util.Texto.strZero(num_conta, 12));
                    p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(saldo)), 16));
                    p.println("000000");
                }
                p.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     *
     * @param id Id da Conta
     * @return O saldo Inicial da conta
     */
    public double getSaldoInicial(int id) {
        // Sums the movements flagged TRANSF_ANTERIOR 'S' for the account in the current exercise,
        // with no date limit. It reads the first column of the single aggregate row.
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE TRANSF_ANTERIOR = 'S' AND ID_CONTA = " + id + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector qry = acesso.getVector(sql);

        Object lin[] = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Exporta os saldos mensais do sistema, roda tanto o saldo conforme externo quanto o interno
     * */
    public void saldoMensal() {

        // For each distinct account number, the balance is built over every ID_CONTA sharing it.
        // Each adds getSaldoAnterior for the month, plus deposits and minus withdrawals of the
        // report's Normal and SaldoConformeExtratoBancario lines. The name column comes from the
        // first CONTABIL_CONTA row with that number, though it is not written to the file.
        String sql = "select distinct C1.NUMERO, (select first 1 C2.NOME from CONTABIL_CONTA C2 where C2.NUMERO = C1.NUMERO) as NOME from CONTABIL_CONTA C1 where  ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector<Object[]> vcontas = acesso.getVector(sql);
        addLogRow(">> Saldo mensal - " + vcontas.size());
        try {

            File file = new File(
                    caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "SaldoMensal.txt");

            PrintWriter p = new PrintWriter(file);

            for (Object conta[] : vcontas) {

                sql = "select ID_CONTA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and NUMERO = " + Util.quotarStr(Util.extrairStr(conta[0]));

                Vector<Object[]> vcontasdetalhadas = acesso.getVector(sql);

                double saldo = 0;
                for (Object contaDetalhada[] : vcontasdetalhadas) {
                    int id_conta = (Integer) contaDetalhada[0];
                    // getSaldoAnterior supplies the starting balance, and the report built just
                    // below adds the month's matched movements on top of it.
                    saldo += RptConciliacaoBancoCompensado.getSaldoAnterior(acesso, id_conta, mes, null, null, true);
                    RptConciliacaoBancoCompensado rpt = new RptConciliacaoBancoCompensado(null, acesso, false,
                            null, null,
                            null, true, null, null, mes, id_conta, Global.Orgao.id, Global.exercicio,
                            Global.entidade, Global.getRodape(), Global.Usuario.nome);

                    for (RptConciliacaoBancoCompensado.Tabela t : rpt.getRelatorio()) {
                        if (t.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.SaldoConformeExtratoBancario
                                || t.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.Normal) {
                            saldo -= t.getRetirada();
                            saldo += t.getDeposito();
                        }
                    }
                }
                p.print("000000");
                String num_conta = Util.Texto.alinharEsquerda(Util.desmascarar(".-/", Util.extrairStr(conta[0])), 12).trim();
                p.print(Util.Texto.strZero(num_conta, 12));
                // Tiny negatives down to -0.009 are turned positive, so -0.004 becomes 0.004,
                // while -0.01 and lower stay negative.
                if (saldo < 0 && saldo >= -0.009) {
                    saldo *= -1;
                }
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(saldo)), 16));
                p.println("000000");
            }
            p.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Esta rotina exporta para txt o
     * Diario financeiro e Lancamento Contabil
     * */
    public void diarioFinanceiro() {

        // Writes DiarioFinanceiro and LancamentoContabil in step. Each diary line gets a sequence
        // number, and the ledger receives two lines with the same number, sides "1" and "2", for
        // the same amount. Six sources run in order: transfers, budget revenue, extra revenue,
        // budget payments, restos payments and extra payments. They share one counter started from
        // SEQ_DIARIO.
        addLogRow(">> Diario Financeiro e Lancamento Contabil ");
        try {

            File file = new File(
                    caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "DiarioFinanceiro.txt");

             File file1 = new File(
                    caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "LancamentoContabil.txt");

            // Both writers are opened before any query, so both files are truncated even if a
            // later query fails.
            PrintWriter pd = new PrintWriter(file);
            PrintWriter pl = new PrintWriter(file1);
            String sql = "select T.DATA, T.HISTORICO, PO.ID_PLANO, PD.ID_PLANO, T.VALOR\n"
                    + "from CONTABIL_TRANSF_BANCARIA T\n"
                    + "join CONTABIL_CONTA CO on CO.ID_CONTA = T.ID_CONTA_ORIGEM and CO.ID_ORGAO = T.ID_ORIGEM\n"
                    + "join CONTABIL_PLANO_CONTA PO on PO.ID_REGPLANO = CO.ID_REGPLANO\n"
                    + "join CONTABIL_CONTA CD ON CD.ID_CONTA = T.ID_CONTA_DESTINO AND CD.ID_ORGAO = T.ID_DESTINO\n"
                    + "JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = CD.ID_REGPLANO\n"
                    + "where T.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"
                    + "and T.ID_EXERCICIO = "+Global.exercicio+" and EXTRACT(MONTH FROM T.DATA) = " + mes;

            Vector<Object[]> vcontas = acesso.getVector(sql);
            sql = "select SEQ_DIARIO from CONTABIL_PARAMETRO \n"
                    + "where ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            Vector<Object[]> seq = acesso.getVector(sql);
            Object qry_seq[] = seq.get(0);
            // The counter starts at SEQ_DIARIO, or at 1 when that is 0 or less. A missing
            // parameter row throws and is printed by the catch at the end.
            int sequencial = Util.extrairInteiro(qry_seq[0]) > 0 ? Util.extrairInteiro(qry_seq[0]) : 1;
            for (Object conta[] : vcontas) {
                pd.print("000000");
                pd.print(Util.Texto.strZero(sequencial, 8));
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8));
                pd.print("12");
                pd.print(Util.Texto.alinharEsquerda(Util.extrairStr(conta[1]).replaceAll("\n|\r", " "), 150));
                pd.println("000000");

                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                // For a transfer, side 1 gets the destination account's plan (conta[3]) and side 2
                // the origin's plan (conta[2]). Each diary line uses type "12", and the amount is
                // written unchanged.
                int id_conta = Integer.parseInt(Util.extrairStr(conta[3]));
                pl.print(Util.Texto.strZero(id_conta, 15));
                pl.print("1");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(Util.extrairDouble(conta[4]))), 16));
                pl.println("000000");
                
                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                id_conta = Integer.parseInt(Util.extrairStr(conta[2]));
                pl.print(Util.Texto.strZero(id_conta, 15));
                pl.print("2");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(Util.extrairDouble(conta[4]))), 16));
                pl.println("000000");
                
                sequencial++;
            }
            sql = "select R.DATA, R.HISTORICO, PC.ID_PLANO, R.VALOR, R.TIPO, RE.ID_RECEITA, RE.ID_RECEITA AS CONTA, R.ID_FICHA\n"
                    + "from CONTABIL_LANCTO_RECEITA R\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = R.ID_CONTA and C.ID_ORGAO = R.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = R.ID_FICHA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO\n"
                    + "join CONTABIL_RECEITA RE ON RE.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "where R.TIPO IN ('REO', 'ROA') AND R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and R.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM R.DATA) = " + mes;
            vcontas = acesso.getVector(sql);
            double valor = 0;
            for (Object conta[] : vcontas) {
                pd.print("000000");
                pd.print(Util.Texto.strZero(sequencial, 8));
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8));
                valor = Util.extrairDouble(conta[3]);
                // REO entries print diary type 12 with a positive amount. ROA entries print 22
                // with the sign flipped, so an ROA of -150 is written as 150.
                if (Util.extrairStr(conta[4]).equals("REO")) {
                    pd.print("12");
                    if (valor < 0) {
                        valor *= -1;
                    }
                } else {
                    pd.print("22");
                    valor *= -1;
                }
                pd.print(Util.Texto.alinharEsquerda(Util.extrairStr(conta[1]).replaceAll("\n|\r", " "), 150));
                pd.println("000000");

                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                // Side 1 gets the account from getIdConta for the revenue code, using 9 characters
                // when it starts with 9 and 8 otherwise. An empty revenue code logs an error and
                // writes "0" zero-filled.
                String id_conta = "0";
                if (Util.extrairStr(conta[5]).length() == 0) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada " + Util.extrairStr(conta[6]) + " para Ficha de receita - " + Util.extrairStr(conta[7]));
                    id_conta = ("0");

                } else {
                    if (Util.extrairStr(conta[5]).substring(0, 1).equals("9")) {
                        id_conta = getIdConta(Util.extrairStr(conta[5]).substring(0, 9));
                    } else {
                        id_conta = getIdConta(Util.extrairStr(conta[5]).substring(0, 8));
                    }
                }

                pl.print(Util.Texto.strZero(id_conta, 15));
                pl.print("1");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(valor)), 16));
                pl.println("000000");

                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                // Side 2 is the bank account's plan id, zero-filled as text without an int
                // conversion.
                id_conta = Util.extrairStr(conta[2]);
                pl.print(Util.Texto.strZero(id_conta, 15));
                pl.print("2");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(valor)), 16));
                pl.println("000000");
                

                sequencial++;
            }

            sql = "select R.DATA, R.HISTORICO, PC.ID_PLANO, R.VALOR, R.TIPO, PH.ID_PLANO AS CONTA, R.ID_EXTRA\n"
                    + "from CONTABIL_LANCTO_RECEITA R\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = R.ID_CONTA and C.ID_ORGAO = R.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO AND FH.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "left join CONTABIL_PLANO_CONTA PH on PH.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "where R.TIPO IN ('REE', 'REA') AND R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and R.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM R.DATA) = " + mes;
            vcontas = acesso.getVector(sql);
            valor = 0;
            for (Object conta[] : vcontas) {
                pd.print("000000");
                pd.print(Util.Texto.strZero(sequencial, 8));
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8));
                valor = Util.extrairDouble(conta[3]);
                // REE entries print 12 with a positive amount; REA entries print 22 with the sign
                // flipped.
                if (Util.extrairStr(conta[4]).equals("REE")) {
                    pd.print("12");
                    if (valor < 0) {
                        valor *= -1;
                    }
                } else {
                    pd.print("22");
                    valor *= -1;
                }
                pd.print(Util.Texto.alinharEsquerda(Util.extrairStr(conta[1]).replaceAll("\n|\r", " "), 150));
                pd.println("000000");

                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                int id_conta = 0;
                // When the left join finds no plan for the extra sheet, side 1 keeps 0 and the
                // sheet id is logged.
                if (Util.extrairStr(conta[5]).length() == 0) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada para Ficha extra - " + Util.extrairStr(conta[6]));
                } else {
                    id_conta = Integer.parseInt(Util.extrairStr(conta[5]));
                }
                pl.print(Util.Texto.strZero(id_conta, 15));
                pl.print("1");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(valor)), 16));
                pl.println("000000");
                
                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                id_conta = Integer.parseInt(Util.extrairStr(conta[2]));
                pl.print(Util.Texto.strZero(id_conta, 15));
                pl.print("2");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(valor)), 16));
                pl.println("000000");
                
                sequencial++;
            }

            // The expense-side plan is looked up as '3' plus the first eight characters of the
            // sub-element code. The left join leaves PH.ID_PLANO empty when no such plan exists,
            // which the code below reports.
            sql = "select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8), E.ID_FICHA\n"
                    + "from CONTABIL_PAGAMENTO P\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "join CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "left join CONTABIL_PLANO_CONTA PH on PH.ID_PLANO = '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and P.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM P.DATA) = " + mes;
            vcontas = acesso.getVector(sql);
            valor = 0;
            for (Object conta[] : vcontas) {
                pd.print("000000");
                pd.print(Util.Texto.strZero(sequencial, 8));
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8));
                valor = Util.extrairDouble(conta[3]);
                // ANULACAO 'N' writes type 12 with a positive amount. Any other value writes 22
                // and negates the amount, the same sign rule as the revenue loops.
                if (Util.extrairStr(conta[4]).equals("N")) {
                    pd.print("12");
                    if (valor < 0) {
                        valor *= -1;
                    }
                } else {
                    pd.print("22");
                    valor *= -1;
                }
                pd.print(Util.Texto.alinharEsquerda(Util.extrairStr(conta[1]).replaceAll("\n|\r", " "), 150));
                pd.println("000000");

                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                int id_conta = 0;

                // Side 1 is the bank account's plan parsed as int. A non-numeric id throws and
                // ends the whole method, leaving both files incomplete and SEQ_DIARIO unchanged.
                id_conta = Integer.parseInt(Util.extrairStr(conta[2]));
                
                pl.print(Util.Texto.strZero(id_conta, 15));
                pl.print("1");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(valor)), 16));
                pl.println("000000");

                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                // conta[6] equals "300000000" when the sub-element code begins with eight zeros.
                // This is logged, and the PH check below then decides the final side-2 id.
                if (Util.extrairStr(conta[6]).equals("300000000")) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada para Ficha de despesa - " + Util.extrairStr(conta[7]) + " (" +Util.extrairStr(conta[2]) + ")");
                    id_conta = 0;
                }
                // An empty PH.ID_PLANO logs the missing plan and writes 0 on side 2; otherwise
                // that plan is parsed and written.
                if (Util.extrairStr(conta[5]).length() == 0) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada " + Util.extrairStr(conta[6]) + " para Ficha de despesa - " + Util.extrairStr(conta[7]));
                    id_conta = 0;
                } else {
                    id_conta = Integer.parseInt(Util.extrairStr(conta[5]));
                }
                
                pl.print(Util.Texto.strZero(id_conta, 15));
                pl.print("2");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(valor)), 16));
                pl.println("000000");
                
                sequencial++;
            }

            // Repeats the budget-payment handling for restos types EMR, SER, ERA and SRA. The
            // missing-plan message names the empenho number and its exercise.
            sql = "select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8), E.ID_EMPENHO, E.ID_EXERCICIO\n"
                    + "from CONTABIL_PAGAMENTO P\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "join CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"                    
                    + "left join CONTABIL_PLANO_CONTA PH on PH.ID_PLANO = '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n"
                    + "where E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and P.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM P.DATA) = " + mes;
            vcontas = acesso.getVector(sql);
            valor = 0;
            for (Object conta[] : vcontas) {
                pd.print("000000");
                pd.print(Util.Texto.strZero(sequencial, 8));
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8));
                valor = Util.extrairDouble(conta[3]);
                if (Util.extrairStr(conta[4]).equals("N")) {
                    pd.print("12");
                    if (valor < 0) {
                        valor *= -1;
                    }
                } else {
                    pd.print("22");
                    valor *= -1;
                }
                pd.print(Util.Texto.alinharEsquerda(Util.extrairStr(conta[1]).replaceAll("\n|\r", " "), 150));
                pd.println("000000");

                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                int id_conta = 0;

                id_conta = Integer.parseInt(Util.extrairStr(conta[2]));
                
                pl.print(Util.Texto.strZero(id_conta, 15));
                pl.print("1");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(valor)), 16));
                pl.println("000000");

                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                if (Util.extrairStr(conta[6]).equals("300000000")) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada para Ficha de despesa - " + Util.extrairStr(conta[7]) + " (" +Util.extrairStr(conta[2]) + ")");
                    id_conta = 0;
                }
                if (Util.extrairStr(conta[5]).length() == 0) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada " + Util.extrairStr(conta[6]) + " para o Empenho de Resto No. - " + Util.extrairStr(conta[7]) + "/" + Util.extrairStr(conta[8]));
                    id_conta = 0;
                } else {
                    id_conta = Integer.parseInt(Util.extrairStr(conta[5]));
                }
                
                pl.print(Util.Texto.strZero(id_conta, 15));
                pl.print("2");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(valor)), 16));
                pl.println("000000");
               
                sequencial++;
            }
            
            // Payments on extra empenhos EME, SEE, EEA and SEA take side 2 from the extra sheet's
            // plan through the left join, with 0 and a log line when there is none.
            sql = "select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, E.ID_EXTRA, E.ID_EMPENHO, E.ID_EXERCICIO\n"
                    + "from CONTABIL_PAGAMENTO P\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
                    + "left join CONTABIL_PLANO_CONTA PH on PH.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "where E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA') AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and P.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM P.DATA) = " + mes;
            vcontas = acesso.getVector(sql);
            valor = 0;
            for (Object conta[] : vcontas) {
                pd.print("000000");
                pd.print(Util.Texto.strZero(sequencial, 8));
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8));
                valor = Util.extrairDouble(conta[3]);
                if (Util.extrairStr(conta[4]).equals("N")) {
                    pd.print("12");
                    if (valor < 0) {
                        valor *= -1;
                    }
                } else {
                    pd.print("22");
                    valor *= -1;
                }
                pd.print(Util.Texto.alinharEsquerda(Util.extrairStr(conta[1]).replaceAll("\n|\r", " "), 150));
                pd.println("000000");

                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                int id_conta = 0;

                id_conta = Integer.parseInt(Util.extrairStr(conta[2]));
                
                pl.print(Util.Texto.strZero(id_conta, 15));
                pl.print("1");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(valor)), 16));
                pl.println("000000");

                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                if (Util.extrairStr(conta[5]).length() == 0) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada para o Ficha Extra - " + Util.extrairStr(conta[6]));
                    id_conta = 0;                    
                } else {
                    id_conta = Integer.parseInt(Util.extrairStr(conta[5]));
                }
                
                pl.print(Util.Texto.strZero(id_conta, 15));
                pl.print("2");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(valor)), 16));
                pl.println("000000");
               
                sequencial++;
            }
            // Both files are closed before the counter is saved, and nothing is saved if any step
            // above threw.
            pd.close();
            pl.close();
            // SEQ_DIARIO is stored as sequencial + 1, the same arithmetic as SEQ_BANCO in
            // conciliacaoBancaria: starting at 50 and writing four entries stores 55.
            int conte = sequencial + 1;



            String sql_update = "update CONTABIL_PARAMETRO set SEQ_DIARIO = "
                    + conte + "\nwhere ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            acesso.executarSQLDireto(sql_update);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     *
     * Exporta os fornecedores do sistema para o TXT
     */
    public void fornecedor() {
        // Exports the organ's creditors registered in this month, excluding ID_TIPO 3.
        // COMP_CADASTRO is compared with the exercise followed by the two-digit month, so March
        // 2024 becomes 202403.
        String sql = "select CPF_CNPJ, NOME, ID_TIPO from FORNECEDOR where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_TIPO <> 3 and COMP_CADASTRO = " + Global.exercicio + ""+Util.formatar("00", mes) ;
        Vector<Object[]> vcontas = acesso.getVector(sql);
        addLogRow(">> Fornecedores - " + vcontas.size());
        try {

            File file = new File(
                    caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "Fornecedores.txt");

            PrintWriter p = new PrintWriter(file);
            for (Object lin[] : vcontas) {
                System.out.println(Util.desmascarar("/-.", Util.extrairStr(lin[0])));
                String cpf_cnpj = Util.desmascarar("/-.", Util.extrairStr(lin[0]));
                boolean out = true;
                // ID_TIPO 1 is validated as CPF and 2 as CNPJ; any other type counts as valid.
                // Invalid numbers are logged while the record is still written.
                if (Util.extrairInteiro(lin[2]) == 1) {
                    out = Util.cpfValido(cpf_cnpj);
                } else if (Util.extrairInteiro(lin[2]) == 2) {
                    out = Util.cgcValido(cpf_cnpj);
                }

                if (!out) {
                    addLogRow("   * Erro >> CPF/CNPJ invalido fornecedor - " + Util.extrairStr(lin[1]));
                }

                p.print("000000");
                p.print(Util.Texto.strZero(cpf_cnpj, 14));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 80));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 1));
                p.println("000000");
            }
            p.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Esta rotina exporta todas fontes de recursos do sistema
     * */
    public void FonteRecurso() {
        // Exports every CONTABIL_RECURSO row with no exercise or organ filter. It uses the "010"
        // layout: a seven-digit sequence from seq, a space, the id zero-filled to 10 and the name
        // aligned to 60, ending in "*".
        String sql = "select ID_RECURSO, NOME\n"
                + "from CONTABIL_RECURSO\n"
                + "order by 1";
        Vector<Object[]> vcontas = acesso.getVector(sql);
        addLogRow(">> Fontes de recurso - " + vcontas.size());
        try {
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "FonteRecurso.txt");
            PrintWriter p = new PrintWriter(file);
            int seq = 1;
            for (Object lin[] : vcontas) {
                p.print("010");
                p.print(Util.formatar("0000000", seq));
                p.print(" ");
                p.print(Util.Texto.strZero(Util.extrairInteiro(lin[0]), 10));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 60));
                p.println("*");
            }
            p.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     *
     * Esta rotina exporta a situacao das obras
     * */
    public void obraSituacao()
    {
      // Exports the organ's works of TIPO_INVESTE 1 in the exercise that have no conclusion date
      // and began in this month. Each record holds the id zero-filled to 8 and a one-character
      // situation.
      String sql="select ID_OBRA, SITUACAO \n" +
"from CONTABIL_OBRA where TIPO_INVESTE = 1 AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
"and DT_CONCLUSAO IS NULL AND ID_EXERCICIO = "+Global.exercicio+"\n" +
"and EXTRACT(MONTH FROM DT_INICIO) = "+mes+"\n"+
"order by 1";
              Vector<Object[]> vcontas = acesso.getVector(sql);
        addLogRow(">> Situação de Obras - " + vcontas.size());
        try {
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "ObraSituacao.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object lin[] : vcontas) {
                p.print("000000");
                p.print(Util.Texto.strZero(Util.extrairInteiro(lin[0]), 8));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 1));
                p.println("000000");
            }
            p.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Exports every CONTABIL_ORDENADOR row, with no organ or exercise filter, ordered by
     * TIPO_ORDENADOR. It uses the "060" layout, and its sequence advances per record, so the first
     * row gets 0000001 and the second 0000002.
     */
    public void Ordenador()
    {
        
        String sql="select NOME, CPF, DT_INICIAL, DT_FINAL, TIPO_ORDENADOR  \n" +
                           "from CONTABIL_ORDENADOR \n" +
                           "order by 5";   
        
        Vector<Object[]> vcontas = acesso.getVector(sql);
        addLogRow(">> Ordenadores/Contadores - " + vcontas.size());
        try {
            File file = new File(caminho
                    + "/"
                    + id_tribunal
                    + Util.formatar("00", mes)
                    + ano
                    + "Ordenador.txt");
            PrintWriter p = new PrintWriter(file);
            int seq = 1;
            for (Object lin[] : vcontas) {
                
                p.print("060");
                p.print(Util.formatar("0000000", seq++));
                p.print(" ");
                // The CPF is stripped of . - / and zero-filled to 11, followed by a separating
                // space.
                p.print(Util.Texto.strZero(Util.desmascarar(".-/", Util.extrairStr(lin[1])), 11));
                p.print(" ");
                // The name is aligned to 8 positions and is followed by the start date without
                // slashes. TIPO_ORDENADOR only sets the row order.
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]), 8));
                p.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(lin[2]).replaceAll("/", ""), 8));
                p.println("*");
            }
            p.close();
            
        } catch (Exception e) { e.printStackTrace(); }
    }
}
