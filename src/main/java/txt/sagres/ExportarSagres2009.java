/*
 * Writes one month of accounting data from the database into fixed-width text files, one file per
 * export method. Each file is named caminho + "/" + id_tribunal + the month formatted with "00" +
 * ano + a file name. Each method builds SQL scoped by Global.exercicio, Global.Orgao.id and the
 * month in mes, reads the rows through acesso, and prints records that begin and end with the
 * literal "000000". Data problems are appended to the shared txtLog as "Erro", "Alerta" or
 * "Atenção" rows, and most methods still write the record. January (mes == 1) enables or widens
 * several exports. conciliacaoBancaria and diarioFinanceiro read a running sequence from
 * CONTABIL_PARAMETRO and store it back, so each run continues the numbering where the last one
 * stopped.
 */
package txt.sagres;

import syriria.validar.ClassificacaoReceita;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import comum.Funcao;
import java.util.regex.Pattern;
import java.util.List;
import relatorio.RptConciliacaoBancoCompensado;
import relatorio.RptConciliacaoBancoCompensado.Tabela;
import relatorio.RptConciliacaoBancoCompensado.TipoConciliacao;

/**
 * Fields are assigned only in the constructor and afterwards only read, so one instance covers one
 * month, year, folder and file prefix. No export method needs another to have run first. The two
 * sequence-based exports each move a stored counter forward, so running them twice gives different
 * numbers.
 */
public class ExportarSagres2009 {

    /**
     * Every progress and validation message goes here through addLogRow. The constructor empties
     * it, so the text area shows only the messages of the current instance.
     */
    private JTextArea txtLog;
    /**
     * All queries and the two UPDATE statements go through this object. Both getVector and
     * getMatrizPura are used, and their rows are read as Object[] with columns in SELECT order.
     */
    private Acesso acesso;
    /**
     * Output folder. File names are appended after a "/" separator, and PrintWriter(File) creates
     * the file or truncates an existing one, so rerunning a method replaces its file.
     */
    private String caminho;
    private com.thoughtworks.xstream.XStream xstream;
    /**
     * Month number used in the SQL date filters, in the January branches and in every file name.
     */
    private int mes;
    /**
     * Used only to build file names. Every SQL filter uses Global.exercicio instead, so the year
     * in a file name can differ from the year whose data it holds.
     */
    private int ano;

    /**
     * First part of every output file name, ahead of the month and the year.
     */
    private String id_tribunal;

    /**
     * Exportação para TCE
     *
     * @param txtLog
     * @param acesso
     * @param caminho
     * @param mes
     * @param ano
     * @param id_tribunal
     */
    public ExportarSagres2009(JTextArea txtLog, Acesso acesso, String caminho, int mes, int ano, String id_tribunal) {

        this.txtLog = txtLog;
        this.acesso = acesso;
        this.caminho = caminho;
        this.xstream = new XStream();
        this.mes = mes;
        this.ano = ano;
        this.id_tribunal = id_tribunal;

        // Empties the text area that the caller passed in, discarding anything a previous instance
        // logged there.
        clearLog();
    }

    /**
     * Adiciona uma nova linha no LOG
     *
     * @param row Linha
     */
    private void addLogRow(String row) {
        // Inserting at getLength() appends, so rows show up in the order the export methods log
        // them. A BadLocationException drops the row silently.
        Document d = txtLog.getDocument();
        try {
            d.insertString(d.getLength(), row + "\n", null);
        } catch (BadLocationException e) {
        }
    }

    /**
     * Limpa o Log
     */
    private void clearLog() {
        txtLog.setText("");
    }

    /**
     * Verifica CPF e CNPJ
     *
     * @param val CPF ou CNPJ
     * @param tipo 1=CPF, 2=CNPJ
     * @return Valido ou Inválido
     */
    private boolean verificarCPFCNPJ(String val, int tipo) {
        // Mask characters dot, hyphen, slash and backslash are removed before the check. Any tipo
        // other than 1 or 2 returns true without checking anything, so callers with an unknown
        // type see the value as valid.
        if (tipo == 1) {
            return (Util.cpfValido(Util.desmascarar(".-/\\", val)));
        } else if (tipo == 2) {
            return (Util.cgcValido(Util.desmascarar(".-/\\", val)));
        }
        return true;
    }

    /**
     * Retorna a Conta Contábil de nível 6 ("4" seguido do plano)
     *
     * @param plano Plano de Contas
     * @return Conta Contábil, ou "00000000" se não encontrada
     */
    public String getIdConta(String plano) {
        // This default is returned when no level-6 account matches. Callers compare the result
        // with this exact string to detect a missing account.
        String id_conta = "00000000";
        // The account searched for is "4" followed by the given code. For plano "11120200", the
        // condition becomes ID_PLANO = '4'||'11120200', which matches '411120200'. Single quotes
        // in plano are doubled before the code is placed in the SQL text.
        String sql = "SELECT ID_PLANO FROM CONTABIL_PLANO_CONTA "
                + "WHERE NIVEL = 6 "
                + "AND ID_PLANO = '4'||'" + String.valueOf(plano).replace("'", "''") + "'";
        Vector qry = null;
        Object lin[] = null;
        qry = acesso.getVector(sql);
        // Only the first row is read. If several level-6 rows share the code, which one comes back
        // depends on the database's unordered result.
        if (qry.size() > 0) {
            lin = (Object[]) qry.get(0);
            id_conta = Util.extrairStr(lin[0]);
        }
        return id_conta;
    }

    /**
     * Conta os decretos cadastrados com o id informado
     *
     * @param id Id do decreto
     * @return Quantidade de decretos
     */
    public int getDecreto(String id) {
        // Returns the number of CONTABIL_DECRETO rows with that id. atualizacaoOrcamentaria treats
        // zero as a missing decree. No orgao or exercise filter is applied, so a decree from any
        // orgao counts.
        int quant = 0;
        String sql = "SELECT COUNT(*) FROM CONTABIL_DECRETO "
                + "WHERE ID_DECRETO = " + Util.quotarStr(id);
        Vector qry = null;
        Object lin[] = null;
        qry = acesso.getVector(sql);
        if (qry.size() > 0) {
            lin = (Object[]) qry.get(0);
            quant = Util.extrairInteiro(lin[0]);
        }
        return quant;
    }

    /**
     * Validação dos créditos adicionais do mês: o total creditado somado ao
     * anulado deve ser zero
     *
     * @return Verdadeiro ou falso
     */
    public boolean ValidarCreditos() {
        // Returns false after logging both totals when additions and annulments of ID_TIPOCRED 1
        // in the month do not cancel out. Database errors come back as RuntimeException instead.
        try {
            double total = 0.0;
            String sql = "";
            Vector qry = null;
            Object[] lin = null;
            /* Validação dos Creditos Adicionais */
            addLogRow(">> Verificando consistência dos créditos adicionais");
            // Adds up the positive credit values dated in mes of the current exercise. An
            // aggregate with no GROUP BY yields one row even when nothing matches, so qry.get(0)
            // below has a row to read.
            sql = "SELECT SUM(VALOR)\n"
                    + "FROM CONTABIL_CREDITO\n"
                    + "WHERE VALOR > 0\n"
                    + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND ID_TIPOCRED = 1\n"
                    + "AND EXTRACT(MONTH FROM DATA) = " + mes + "\n"
                    + "AND EXTRACT(YEAR FROM DATA) = " + Global.exercicio;
            qry = acesso.getVector(sql);
            lin = (Object[]) qry.get(0);
            double vl_creditado = Util.extrairDouble(lin[0]);
            // Same filter as above but for negative values, so vl_anulado is zero or below.
            // Zero-valued credits fall in neither sum.
            sql = "SELECT SUM(VALOR)\n"
                    + "FROM CONTABIL_CREDITO\n"
                    + "WHERE VALOR < 0\n"
                    + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND ID_TIPOCRED = 1\n"
                    + "AND EXTRACT(MONTH FROM DATA) = " + mes + "\n"
                    + "AND EXTRACT(YEAR FROM DATA) = " + Global.exercicio;
            qry = acesso.getVector(sql);
            lin = (Object[]) qry.get(0);
            double vl_anulado = Util.extrairDouble(lin[0]);
            // Example: 1,500.00 credited and -1,500.00 annulled give total 0 and the check passes.
            // 1,500.00 and -1,000.00 give 500 and it fails. The comparison is exact, with no
            // tolerance.
            total = vl_creditado + vl_anulado;
            if (total != 0) {
                addLogRow("   * Erro >> Creditado: " + Util.parseSqlToBrFloat(vl_creditado));
                addLogRow("   * Erro >> Anulado  : " + Util.parseSqlToBrFloat(vl_anulado));
                addLogRow("   * Antes de gerar o SAGRES verifique os créditos adicionais");
                // Nothing is thrown here. The caller must check the return value to stop the
                // export.
                return false;
            } else {
                addLogRow("   * OK >> Creditado: " + Util.parseSqlToBrFloat(vl_creditado));
                addLogRow("   * OK >> Anulado  : " + Util.parseSqlToBrFloat(vl_anulado));
            }
        } catch (Exception e) {
            // Any failure, such as a SQL error, is wrapped unchecked and stops the caller.
            throw new RuntimeException(e);
        }
        return true;
    }

    /**
     * Gera o arquivo de receita prevista: exercício, código da receita (9
     * dígitos) e valor orçado (16 dígitos, sempre positivo).
     */
    public void receitaPrevista() {
        String sql;
        // January takes the budget records with a non-zero budgeted amount whose registration
        // month is 1 or null. Amounts are summed per parent revenue code S, because the join goes
        // from the record's revenue R to R.ID_PARENTE.
        if (mes == 1) {
            sql = "SELECT S.ID_RECEITA, SUM(FH.VL_ORCADA)\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n\n"
                    + "WHERE FH.VL_ORCADA <> 0 AND (FH.COMP_CADASTRO = " + mes + " OR FH.COMP_CADASTRO is NULL) "
                    + "AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "GROUP BY S.ID_RECEITA ORDER BY 1";
        } else {
            // Later months take only records registered in that month whose VL_ORCADA is zero, so
            // their summed value is zero.
            sql = "SELECT S.ID_RECEITA, SUM(FH.VL_ORCADA)\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n\n"
                    + "WHERE FH.VL_ORCADA = 0 AND FH.COMP_CADASTRO = " + mes + " AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "GROUP BY S.ID_RECEITA ORDER BY 1";
        }
        Vector qry = acesso.getVector(sql);
        // The logged count is the number of grouped revenue codes, which here equals the number of
        // lines written.
        addLogRow(">> Receitas previstas exportadas - " + qry.size());
        try {
            // The month goes through Util.formatar with the "00" pattern and is followed by ano,
            // not the exercise. This same naming scheme is used by every export method.
            File file = new File(caminho + "/" + id_tribunal
                    + Util.formatar("00", mes)
                    + ano + "ReceitaPrevista.txt");
            // Creating the writer truncates any earlier file with this name. A missing folder
            // throws FileNotFoundException, which is rethrown below.
            PrintWriter p = new PrintWriter(file);
            Object[] lin = null;
            String id_receita;
            double vl_orcada;
            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);
                p.print("000000"); /* Tipo do Registro */
                p.print(Global.exercicio); /* Exercício */
                /* Código da Receita */
                if (Util.extrairStr(lin[0]).substring(0, 1).equals("9")) {
                    if (Util.extrairStr(lin[0]).length() >= 9) {
                        id_receita = Util.extrairStr(lin[0]).substring(0, 9);
                    } else {
                        // A "9" code with only eight characters is kept at eight. An error is
                        // logged only if ClassificacaoReceita rejects that eight-character code
                        // for the exercise.
                        id_receita = Util.extrairStr(lin[0]).substring(0, 8);
                        if (!ClassificacaoReceita.isReceitaValida(Util.extrairStr(lin[0]).substring(0, 8), Global.exercicio, null)) {
                            addLogRow("   * Erro >> É obrigatório ter 9 digitos para o redutor - " + Util.extrairStr(lin[0]).substring(0, 8));
                        }
                    }
                } else {
                    id_receita = Util.extrairStr(lin[0]).substring(0, 8);
                    if (!ClassificacaoReceita.isReceitaValida(Util.extrairStr(lin[0]).substring(0, 8), Global.exercicio, null)) {
                        addLogRow("   * Alerta >> Codigo da receita nao e valido no SAGRES - " + Util.extrairStr(lin[0]).substring(0, 8));
                    }
                }
                // The chosen 8- or 9-character code is written in a 9-wide field.
                p.print(Util.Texto.strZero(id_receita, 9));
                /* Valor */
                if (Util.extrairDouble(lin[1]) >= 0) {
                    vl_orcada = Util.extrairDouble(lin[1]);
                } else {
                    vl_orcada = Util.extrairDouble(lin[1]) * -1;
                }
                // The amount is formatted by parseSqlToBrFloat and then placed in a 16-wide field.
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(vl_orcada), 16));

                p.println("000000"); /* Fim da Linha */
            }
            p.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gera o arquivo de relacionamento da receita orçamentária: código da
     * receita, descrição e conta contábil correspondente.
     */
    public void relacionamentoReceitaOrcamentaria() {
        String sql;
        // In January, a revenue appears when it has a budget record registered in month 1 or with
        // no registration month. Later months take only records registered in that month. DISTINCT
        // keeps one line per parent code and name.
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
        Vector qry = acesso.getVector(sql);
        addLogRow(">> Relacionamento receita orcamentaria exportadas - " + qry.size());
        try {
            File file = new File(caminho + "/" + id_tribunal
                    + Util.formatar("00", mes)
                    + ano + "RelacionamentoReceitaOrcamentaria.txt");
            PrintWriter p = new PrintWriter(file);
            Object[] lin = null;
            String id_receita;
            String id_conta;
            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);
                // Codes shorter than eight characters are logged and skipped, so no line is
                // written for them and the substring(0, 8) calls below cannot fail on them.
                if (Util.extrairStr(lin[0]).length() < 8) {
                    addLogRow("   * Erro >> Receita classificada errada minimo de 8 caracteres - " + Util.extrairStr(lin[0]));
                } else {
                    p.print("000000"); /* Tipo do Registro */
                    // Same 9-versus-8 truncation rule as receitaPrevista, so both files carry the
                    // same code for the same revenue.
                    if (Util.extrairStr(lin[0]).substring(0, 1).equals("9")) {
                        if (Util.extrairStr(lin[0]).length() >= 9) {
                            id_receita = Util.extrairStr(lin[0]).substring(0, 9);
                        } else {
                            id_receita = Util.extrairStr(lin[0]).substring(0, 8);
                            if (!ClassificacaoReceita.isReceitaValida(Util.extrairStr(lin[0]).substring(0, 8), Global.exercicio, null)) {
                                addLogRow("   * Erro >> É obrigatório ter 9 digitos para o redutor - " + Util.extrairStr(lin[0]).substring(0, 8));
                            }
                        }
                    } else {
                        id_receita = Util.extrairStr(lin[0]).substring(0, 8);
                        if (!ClassificacaoReceita.isReceitaValida(Util.extrairStr(lin[0]).substring(0, 8), Global.exercicio, null)) {
                            addLogRow("   * Alerta >> Codigo da receita nao e valido no SAGRES - " + Util.extrairStr(lin[0]).substring(0, 8));
                        }
                    }
                    p.print(Util.Texto.strZero(id_receita, 9)); /* Código Reduzido da Conta */
                    // Revenue name, written in an 80-wide field.
                    p.print(Util.Texto.alinharEsquerda(lin[1], 80)); /* Descrição */
                    /* Classificação da Estrutura Orçamentária */
                    p.print(Util.Texto.strZero(id_receita, 9));
                    // Looks up the level-6 accounting account "4" + code. The lookup uses nine
                    // characters for "9" codes that have them and eight otherwise, matching the
                    // code written above.
                    if (id_receita.substring(0, 1).equals("9")) {
                        if (Util.extrairStr(lin[0]).length() >= 9) {
                            id_conta = getIdConta(Util.extrairStr(lin[0]).substring(0, 9));
                        } else {
                            id_conta = getIdConta(Util.extrairStr(lin[0]).substring(0, 8));
                        }
                    } else {
                        id_conta = getIdConta(Util.extrairStr(lin[0]).substring(0, 8));
                    }
                    // getIdConta returns "00000000" when no account is found; an empty stored
                    // ID_PLANO is treated the same way. Either is logged, and the 15-digit account
                    // field is still written, as zeros, so the line keeps its width.
                    if (id_conta.length() == 0 || id_conta.equals("00000000")) {
                        addLogRow("   * Erro >> Conta contabil nao foi cadastrada - " + Util.extrairStr(lin[0]));
                    }
                    // Account code in a 15-wide field. When the lookup failed, the value passed is
                    // "00000000" or empty.
                    p.print(Util.Texto.strZero(id_conta, 15));
                    p.println("000000"); /* Fim da Linha */
                }
            }
            p.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Gera o arquivo de relacionamento das contas extra-orçamentárias com o
     * código de receita extra do TCE.
     */
    public void relacionamentoReceitaExtra() {
        String sql;
        // January includes extra-budget records with no registration month or with month up to 1.
        // Plan codes starting with "21216" are excluded in both branches.
        if (mes == 1) {
            sql = "SELECT DISTINCT P.ID_PLANO, FH.ID_RTCE\n"
                    + "FROM CONTABIL_FICHA_EXTRA FH\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE (FH.COMP_CADASTRO IS NULL OR FH.COMP_CADASTRO <= " + mes + ") AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' "
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "ORDER BY 1,2";
        } else {
            sql = "SELECT DISTINCT P.ID_PLANO, FH.ID_RTCE\n"
                    + "FROM CONTABIL_FICHA_EXTRA FH\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "WHERE FH.COMP_CADASTRO = " + mes + " AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' "
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "ORDER BY 1,2";
        }
        Vector qry = acesso.getVector(sql);
        addLogRow(">> Receitas extras exportadas - " + qry.size());
        try {
            File file = new File(caminho + "/" + id_tribunal
                    + Util.formatar("00", mes)
                    + ano + "RelacionamentoReceitaExtra.txt");
            PrintWriter p = new PrintWriter(file);
            Object[] lin = null;
            int id_conta;
            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);
                p.print("000000"); /* Tipo do Registro */
                // The plan code is parsed as an int before it is written, so a non-numeric code or
                // one above 2147483647 throws NumberFormatException and aborts the file through
                // the catch below.
                id_conta = Integer.parseInt(Util.extrairStr(lin[0]));
                p.print(Util.Texto.strZero(id_conta, 15)); /* Conta Extra */
                // The relationship code, ID_RTCE, goes into an 8-wide field, and it is written
                // even when empty.
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 8)); /* Código da Receita Extra */
                p.println("000000"); /* Fim da Linha */
                // The check runs after the line is written, so a record with an empty code still
                // reaches the file. It is also logged.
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
     * Gera o arquivo de relacionamento das contas extra-orçamentárias com o
     * código de despesa extra do TCE.
     */
    public void relacionamentoDespesaExtra() {
        String sql;
        // Same structure as relacionamentoReceitaExtra but with ID_DTCE. January matches
        // registration month equal to 1 or null, not up to 1, and plan codes starting with "21216"
        // are not excluded here.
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
        Vector qry = acesso.getVector(sql);
        addLogRow(">> Despesas extras exportadas - " + qry.size());
        try {
            File file = new File(caminho + "/" + id_tribunal
                    + Util.formatar("00", mes)
                    + ano + "RelacionamentoDespesaExtra.txt");
            PrintWriter p = new PrintWriter(file);
            Object[] lin = null;
            int id_conta;
            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);
                p.print("000000"); /* Tipo do Registro */
                // Same int parsing as the revenue variant, so an oversized or non-numeric plan
                // code aborts the file.
                id_conta = Integer.parseInt(Util.extrairStr(lin[0]));
                p.print(Util.Texto.strZero(id_conta, 15)); /* Código da Conta Extraorçamentária */
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 8)); /* Código da Despesa Extra */
                p.println("000000"); /* Fim da Linha */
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
     * Gera o arquivo do orçamento (somente em janeiro): exercício, data e
     * número da LDO, data e número da lei orçamentária.
     */
    public void orcamento() {
        // Outside January no file is created and nothing is logged.
        if (mes == 1) {
            // One line is written per CONTABIL_ASSINATURAS row of the orgao and exercise. If the
            // table holds several rows, each becomes a line.
            String sql = "SELECT NU_LDO, DT_LDO, NU_LEI, DT_LEI FROM CONTABIL_ASSINATURAS "
                    + "WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "ORDER BY 1,2";
            Vector qry = acesso.getVector(sql);
            addLogRow(">> Orcamento exportado - " + qry.size());
            try {
                File file = new File(caminho + "/" + id_tribunal
                        + Util.formatar("00", mes)
                        + ano + "Orcamento.txt");
                PrintWriter p = new PrintWriter(file);
                Object[] lin = null;
                for (int i = 0; i < qry.size(); i++) {
                    lin = (Object[]) qry.get(i);
                    // The four checks only log. The line below is written with whatever values
                    // exist, including empty ones.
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
                    p.print("000000"); /* Tipo do Registro */
                    p.print(Global.exercicio); /* Exercício */
                    // Column order in the output is LDO date, LDO number, law date, law number.
                    // This is not the SELECT order, which has each number before its date. Dates
                    // have their slashes removed and go into 8-wide fields.
                    p.print(Util.Texto.alinharEsquerda(Util.desmascarar("/", Util.parseSqlToBrDate(Util.extrairStr(lin[1]))), 8)); /* Data LDO */
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]), 8)); /* Número da LDO */
                    p.print(Util.Texto.alinharEsquerda(Util.desmascarar("/", Util.parseSqlToBrDate(Util.extrairStr(lin[3]))), 8)); /* Data Lei */
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 8)); /* Número da Lei */
                    p.println("000000"); /* Fim da Linha */
                }
                p.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Gera o arquivo das unidades orçamentárias (somente em janeiro): código,
     * nome, responsável, CPF e tipo de ato legal.
     */
    public void unidadeOrcamentaria() {
        // Written only in January. Outside January no file is created.
        if (mes == 1) {
            // Only rows with TIPO_UNIDADE 'U' are exported, ordered by unit code.
            String sql = "SELECT ID_UNIDADE, NOME, SECRETARIO, CPF, ATO\n"
                    + "FROM CONTABIL_UNIDADE\n"
                    + "WHERE TIPO_UNIDADE = 'U' AND ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "ORDER BY 1";
            Vector qry = acesso.getVector(sql);
            addLogRow(">> Unidades orcamentarias exportadas - " + qry.size());
            try {
                File file = new File(caminho + "/" + id_tribunal
                        + Util.formatar("00", mes)
                        + ano + "UnidadeOrcamentaria.txt");
                PrintWriter p = new PrintWriter(file);
                Object[] lin = null;
                for (int i = 0; i < qry.size(); i++) {
                    lin = (Object[]) qry.get(i);
                    // Missing responsible person or act type is logged, but the record is still
                    // written with the field empty.
                    if (Util.extrairStr(lin[2]).length() == 0) {
                        addLogRow("   * Erro >> É necessario informar o nome do secretario ou responsavel pela unidade - " + Util.extrairStr(lin[0]));
                    }
                    if (Util.extrairStr(lin[4]).length() == 0) {
                        addLogRow("   * Erro >> É necessario informar o tipo de ato juridico - " + Util.extrairStr(lin[0]));
                    }
                    // The CPF is checked after mask characters are removed, and it is written
                    // below the same way, cut or padded to 11 characters.
                    if (!verificarCPFCNPJ(Util.extrairStr(lin[3]), 1)) {
                        addLogRow("   * Erro >> CPF invalido favor corrigir - " + Util.extrairStr(lin[0]));
                    }
                    p.print("000000"); /* Tipo do Registro */
                    // The unit code is cut to its first five characters, so a code shorter than
                    // five throws StringIndexOutOfBoundsException and ends the export.
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]).substring(0, 5), 5)); /* Código da Unidade Orçamentária */
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 50)); /* Nome */
                    // Field widths in order: code 5, name 50, responsible person 60, CPF 11, act
                    // type 1.
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 60)); /* Responsável */
                    p.print(Util.Texto.alinharEsquerda(Util.desmascarar(".-/\\", Util.extrairStr(lin[3])), 11)); /* CPF */
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[4]), 1)); /* Ato Legal */
                    p.println("000000"); /* Fim da Linha */
                }
                p.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

	/**
	 * January only. The query filters by exercise alone, with no orgao condition, so it lists the
	 * programs of every orgao for that exercise.
	 */
	public void programas() {
		if (mes == 1) {
			String sql = "SELECT DISTINCT ID_PROGRAMA, NOME, OBJETIVO\n" +
						 "FROM CONTABIL_PROGRAMA\n" +
						 "WHERE ID_EXERCICIO = " + Global.exercicio + "\n" +
						 "ORDER BY 1";
			
			// Uses getMatrizPura rather than getVector. Rows are still read as Object[].
			Vector qry = acesso.getMatrizPura(sql);
			addLogRow(">> Programas exportadas - " + qry.size());
			try {
				File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "Programas.txt");
				PrintWriter p = new PrintWriter(file);
				Object[] lin = null;

				for (int i = 0; i < qry.size(); i++) {
					lin = (Object[]) qry.get(i);

					// Codes shorter than four characters are logged but still written.
					if (Util.extrairStr(lin[0]).length() < 4) 
						addLogRow("   * Erro >> Codigo do programa deve conter 4 digitos - "+Util.extrairStr(lin[0]));
					
					// An empty objective is logged and written as a blank 150-wide field.
					if(Util.extrairStr(lin[2]).length() == 0) 
						addLogRow("   * Erro >> E necessario informar o objetivo do programa acesso o modulo de programa e clique em inserir objetivo - "+Util.extrairStr(lin[0])); 
					
					p.print("000000");
					// Widths are code 4, name 70, objective 150.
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
	 * Runs every month and lists only the projects whose registration month equals mes for this
	 * orgao and exercise.
	 */
	public void acao() {
        
		String sql = "SELECT ID_PROJETO, NOME\n" +
		 			 "FROM CONTABIL_PROJETO\n" +
		 			 "WHERE ID_EXERCICIO = " + Global.exercicio + "\n" +
		 			 "AND COMP_CADASTRO = " + mes + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
		 			 "ORDER BY 1";
		
	 	Vector qry = acesso.getVector(sql);
	 	addLogRow(">> Acoes exportadas - " + qry.size());
	 	try {
	 		File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "Acao.txt");
	 		PrintWriter p = new PrintWriter(file);
	 		Object[] lin = null;

	 		for (int i = 0; i < qry.size(); i++) {
	 			lin = (Object[]) qry.get(i);

				// A short code is logged but still written. An empty code passes this check and
				// then throws at substring(0, 1) below.
				if (Util.extrairStr(lin[0]).length() < 4) 
					addLogRow("   * Erro >> Codigo da acao deve conter 4 digitos - "+Util.extrairStr(lin[0]));
				
	 			p.print("000000");
	 			p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]), 4));
	 			p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 70));
	 			// The last field is the first character of the project code itself.
	 			p.print(Util.Texto.alinharEsquerda(Util.extrairStr( lin[0]).substring(0,1), 1));
	 			p.println("000000");
	 		}
	 		p.close();
	 	} catch (Exception e) {
	 		throw new RuntimeException(e);
	 	}        
	}

	/**
	 * Exports budget allocations summed per exercise, organ unit (parent of the executing unit),
	 * function, subfunction, program, project and the first six characters of the expense code.
	 */
	public void dotacao() {	
		
		String sql; 
		
		// January filters the allocations by the current orgao.
		if (mes == 1) {
			sql = "SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n" +
						 "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), SUM(FH.VL_ORCADA) \n" +
			  			 "FROM CONTABIL_FICHA_DESPESA FH\n" +
			  			 "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
			  			 "INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO\n" +
			  			 "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
			  			 "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n" +
			  			 "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
			  			 "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
			  			 "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
			  			 "WHERE FH.VL_ORCADA <> 0 AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
			  			 "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
			  			 "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n" +
			  			 "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6)\n" +
			  			 "ORDER BY 2,3,4,5,6,7";
	        
		} else {
			// This branch filters by the fixed orgao code '000000' instead of Global.Orgao.id.
			// Otherwise it is the same query.
			sql =  "SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n" +
			  			 "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), SUM(FH.VL_ORCADA) \n" +
			  			 "FROM CONTABIL_FICHA_DESPESA FH\n" +
			  			 "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
			  			 "INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO\n" +
			  			 "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
			  			 "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n" +
			  			 "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
			  			 "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
			  			 "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
			  			 "WHERE FH.VL_ORCADA <> 0 AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
			  			 "AND FH.ID_ORGAO = '000000'\n" +
			  			 "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n" +
			  			 "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6)\n" +
			  			 "ORDER BY 2,3,4,5,6,7";
		}
  
		// getMatrizPura returns the grouped rows. Each becomes one line in the order of columns 2
		// to 7.
		Vector qry = acesso.getMatrizPura(sql);
		
		addLogRow(">> Dotações exportadas - " + qry.size());
	    
		try {
	    	File file = new File( caminho + "/" + id_tribunal +  Util.formatar("00", mes) + ano +"Dotacao.txt");
	        PrintWriter p = new PrintWriter(file);
	        Object[] lin = null;
	        
	        for (int i = 0; i < qry.size(); i++) {
	        	lin = (Object[]) qry.get(i);
	        	if(Util.extrairStr(lin[0]).length() < 4)
	        		addLogRow("   * Erro >> Codigo da acao deve conter 4 digitos - "+Util.extrairStr(lin[0]));
	        	// Widths are exercise 4, unit 5, function 2, subfunction 3, program 4, project 4,
	        	// then a literal "000000", expense code 6 and the summed amount 16.
	        	p.print("000000");
	        	p.print( Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]),4));
	        	p.print( Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]),5));
	        	p.print( Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 2));
	        	p.print( Util.Texto.alinharEsquerda(Util.extrairStr(lin[3]), 3));
	        	p.print( Util.Texto.alinharEsquerda(Util.extrairStr(lin[4]), 4));
	        	p.print( Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]), 4));
	        	p.print("000000");
	        	p.print( Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]), 6));
	        	// Summed VL_ORCADA is written as formatted by parseSqlToBrFloat, with no
	        	// absolute-value step, unlike receitaPrevista.
	        	p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[7])), 16));
	        	p.println("000000");
	        }
	        
	        p.close();
	    } catch (Exception e) {
	        throw new RuntimeException(e);
	    }
	}

	/**
	 * Lists the level-6 accounts of the selected groups, enriching each with a second query for
	 * its details.
	 */
	public void elencoContabil(){
		String compentencia = "";
		
		// Global.Competencia.obterCompetencia() supplies the value compared with COMPETENCIA.
		// January takes every competence up to it, and later months only that one.
		if(mes == 1)
			compentencia = "\nAND COMPETENCIA <= "+Global.Competencia.obterCompetencia();
		else
			compentencia = "\nAND COMPETENCIA = "+Global.Competencia.obterCompetencia();
		
		// Keeps accounts starting with 3 or 4, or with 112, 211, 1111 or 21216. Results are
		// ordered by name, not by code.
		String sql = "SELECT DISTINCT P.ID_PLANO, P.NOME\n" +
					 "FROM CONTABIL_PLANO_CONTA P \n" +
					 "WHERE P.NIVEL = 6 AND ID_REGPLANO <> 0\n" +
					 "AND (SUBSTRING(P.ID_PLANO FROM 1 FOR 1) IN ('3','4') \n" +
					 "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('112','211') \n" +
					 "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1111')\n" +
					 "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21216'))"+compentencia+"\n" +
					 "ORDER BY 2";
		
		Vector qry = acesso.getVector(sql);
		
		addLogRow(">> Elenco contabil - " + qry.size());
		
		try {
			File file = new File(caminho + "/" + id_tribunal +  Util.formatar("00", mes) + ano +"ElencoContaContabil.txt");
			PrintWriter p = new PrintWriter(file);
			Object[] lin = null;
			Object[] lin_aux = null;
		 
			for (int i = 0; i < qry.size(); i++) {
				lin = (Object[]) qry.get(i);
				
				String sql_aux = "SELECT P.ID_REGPLANO, P.SISTEMA, P.NATUREZA, P.DISCRIMINACAO, P.TIPO_CONTA, P.NIVEL\n" +
								 "FROM CONTABIL_PLANO_CONTA P \n" +
								 "WHERE P.NIVEL = 6 \n" +
								 "AND P.ID_PLANO = "+Util.quotarStr(Util.extrairStr(lin[0]));
				
				// This second query runs once per account. It finds at least the row the outer
				// query already returned, since both filter on NIVEL = 6 and the same ID_PLANO.
				Vector qry_aux = acesso.getVector(sql_aux);
				lin_aux = (Object[]) qry_aux.get(0);
				
				if(Util.extrairStr(lin[1]).length() == 0) 
					addLogRow("   * Erro >> É necessario o nome da conta contabil "+Util.extrairStr(lin[0]));
				
				p.print("000000");
				// The exercise is written in a 4-wide field, then the plan code in a 15-wide
				// field.
				p.print(Util.Texto.alinharEsquerda(Global.exercicio, 4));
				p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 15));
				
				// A name shorter than five characters is logged below but still written in the
				// 80-wide field.
				p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 80));
				
				if(Util.extrairStr(lin[1]).length() < 5) 
					addLogRow("   * Erro >> Informe o titulo, minimo de 5 caracteres da conta contabil: "+Util.extrairStr(lin[0]));
				
				// ID_REGPLANO is written with the "000000000" pattern.
				p.print(Util.formatar("000000000",Util.extrairInteiro(lin_aux[0])));
				// Line breaks inside DISCRIMINACAO become spaces so the record stays on one line.
				// The same text fills this 120-wide field and, further on, a 200-wide field.
				p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin_aux[3]).replaceAll("\n|\r"," "),120));
				
				if(Util.extrairStr(lin_aux[3]).length() == 0) 
					addLogRow("   * Erro >> Não foi informado função para a conta: "+Util.extrairStr(lin[0]));
				
				// Nature "D" becomes 0. Any other value, empty included, becomes 1.
				p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin_aux[2]).equals("D")?"0":"1",1));
				
				p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin_aux[3]).replaceAll("\n|\r"," "),200));
				
				
				if(Util.extrairStr(lin_aux[2]).length() == 0 && Util.extrairInteiro(lin_aux[5]) == 6) 
					addLogRow("   * Erro >> Não foi informado natureza do saldo para a conta: "+Util.extrairStr(lin[0]));
				
				
				// The detail query already requires NIVEL = 6, so every row reaching this test
				// prints "S".
				if(Util.extrairInteiro(lin_aux[5]) == 6)
					p.print(Util.Texto.alinharEsquerda("S",1));
				else
					p.print(Util.Texto.alinharEsquerda("N",1));
				
				
				// System letters O, F, P and C become 1, 2, 3 and 4. Anything else leaves the
				// one-wide field blank, and that case is logged.
				String sistema = "";
				if(Util.extrairStr(lin_aux[1]).equals("O"))
					sistema = "1";
				else if(Util.extrairStr(lin_aux[1]).equals("F"))
					sistema = "2";
				else if(Util.extrairStr(lin_aux[1]).equals("P"))
					sistema = "3";
				else if(Util.extrairStr(lin_aux[1]).equals("C"))
					sistema = "4";
				
				if(sistema.length() == 0 && Util.extrairInteiro(lin_aux[5]) == 6)
					addLogRow("   * Erro >> Não foi informado sistema contabil para a conta: "+Util.extrairStr(lin[1]));
				
					
				
				p.print(Util.Texto.alinharEsquerda(sistema,1));
				
				
				// Tipo da conta conforme o prefixo do codigo no plano de contas
				String tipo_conta = "";
				// The first matching test wins. A code starting with "49" gets 4 before the "4"
				// test is reached. A code starting with "21216" gets 4 before the "211" test is
				// reached. A code shorter than four characters throws at the first substring.
				if(Util.extrairStr(lin[0]).substring(0,4).equals("1111"))
					tipo_conta = "1";
				else if(Util.extrairStr(lin[0]).substring(0,2).equals("49"))
					tipo_conta = "4";
				else if(Util.extrairStr(lin[0]).substring(0,1).equals("4"))
					tipo_conta = "2";
				else if(Util.extrairStr(lin[0]).substring(0,1).equals("3"))
					tipo_conta = "3";
				else if(Util.extrairStr(lin[0]).substring(0,2).equals("49") || Util.extrairStr(lin[0]).substring(0,5).equals("21216"))
					tipo_conta = "4";
				else if(Util.extrairStr(lin[0]).substring(0,3).equals("112"))
					tipo_conta = "6";
				else if(Util.extrairStr(lin[0]).substring(0,3).equals("211") || Util.extrairStr(lin[0]).substring(0,5).equals("21216"))
					tipo_conta = "5";
				else if(Util.extrairStr(lin[0]).substring(0,1).equals("7") || Util.extrairStr(lin[0]).substring(0,1).equals("8"))
					tipo_conta = "7";
				
				
				// When no prefix test matches, tipo_conta stays empty and a blank one-wide field
				// is written.
				p.print(Util.Texto.alinharEsquerda(tipo_conta,1));
				
				p.println("000000");
			}	
			p.close();
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}

	/**
	 * Counts the bank accounts linked to the given ID_REGPLANO. id is placed in the SQL unquoted,
	 * so it must be a numeric string.
	 */
	public int getNumConta(String id){

		String sql="select count(ID_REGPLANO) from CONTABIL_CONTA where ID_REGPLANO = "+id;
		Vector<Object[]> qry = acesso.getVector(sql);
		Object lin[] = qry.get(0);
		return Util.extrairInteiro(lin[0]);
	}
	
	/**
	 * Exports bank accounts, excluding those whose plan code starts with 11113 or 11111.
	 */
	public void cadastroContas(){
		String sql;
		
		// January takes accounts registered in month 1 or earlier. Later months take only those
		// registered in that month.
		if(mes == 1)
			sql = "SELECT DISTINCT C.NUMERO, B.FEBRABAN, C.AGENCIA, C.NOME, P.ID_PLANO, C.ATIVO, P.ID_REGPLANO\n" +
				"FROM CONTABIL_CONTA C\n" +
				"INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n" +
				"WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113', '11111')\n" +
				"AND C.COMP_CADASTRO <= " + mes + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
				"ORDER BY 2,1";
		else
			sql = "SELECT DISTINCT C.NUMERO, B.FEBRABAN, C.AGENCIA, C.NOME, P.ID_PLANO, C.ATIVO, P.ID_REGPLANO\n" +
				"FROM CONTABIL_CONTA C\n" +
				"INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n" +
				"WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113', '11111')\n" +
				"AND C.COMP_CADASTRO = " + mes + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
				"ORDER BY 2,1";
		
		Vector qry = acesso.getVector(sql);
		
		addLogRow(">> Contas bancarias exportadas - " + qry.size());
		
		try {
			File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "CadastroContas.txt");
			PrintWriter p = new PrintWriter(file);
			Object[] lin = null;
			
			for (int i = 0; i < qry.size(); i++) {
				lin = (Object[]) qry.get(i);
				
				if (Util.extrairStr(lin[1]).length() == 0)
					addLogRow("   * Erro >> É necessario informar o codigo FEBRABAN - Conta " + Util.extrairStr(lin[0]));
				
				if (Util.extrairStr(lin[2]).length() == 0)
					addLogRow("   * Erro >> É necessario informar a agencia - Conta " + Util.extrairStr(lin[0]));
				
				if (Util.extrairStr(lin[4]).length() == 0)
					addLogRow("   * Erro >> É necessario informar o relacionamento com o plano de contas - Conta " + Util.extrairStr(lin[0]));
				
				// Runs one extra count query per account. A plan account shared by two or more
				// bank accounts is logged, but both are still written.
				if (getNumConta(Util.extrairStr(lin[6])) > 1 )
					addLogRow("   * Erro >> Código do plano de contas informado para mais de uma conta bancária - Conta " + Util.extrairStr(lin[0]));
								
				p.print("000000");
				
				// The number is trimmed, placed in a 12-wide field, stripped of the characters
				// dot, hyphen and slash, and trimmed again before zero-filling. So "12.345-6" is
				// written from "123456".
				String num_conta = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]).trim(), 12)).trim();
				
				p.print(Util.Texto.strZero(num_conta, 12));
				
				String ativo = Util.extrairStr(lin[5]);
				
				// Empty or "N" means inactive (0). Every other value, "S" included, is written as
				// 1.
				if(ativo.length() == 0 || ativo.equals("N"))
					ativo = "0";
				else
					ativo = "1";
					
				p.print(ativo);
				
				// Bank code in a 3-wide field and agency in a 6-wide field, both through strZero.
				p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 3));
				
				p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 6));
				
				p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[3]),60));
				
				// The plan code is parsed as an int. An empty code, which is also logged above,
				// throws NumberFormatException and ends the export.
				int id_conta = Integer.parseInt(Util.extrairStr(lin[4]));
							
				p.print( Util.Texto.strZero(id_conta, 15) );
				
				p.println("000000");
			}
			
			p.close();
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		
	}
  
  /**
   * Writes one line per distinct pair of account number and paying-source code, taken from
   * CONTABIL_CONTA_ORIGEM for active accounts.
   */
  public void RelacionamentoCCorrenteFontePagadora()
  {
    String sql = "";
    
    // Accounts whose plan code starts with 11111 are reported with the number '000000000000'
    // instead of their own. Plan codes starting with 11113 are left out, and only ATIVO = 'S'
    // accounts count.
    if (mes == 1)
      sql = "SELECT DISTINCT case when SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11111' then '000000000000' else c.numero end, O.ID_ORIGEM\n" +
        "FROM CONTABIL_CONTA C\n" +
        "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
        "INNER JOIN CONTABIL_CONTA_ORIGEM O ON O.ID_CONTA = C.ID_CONTA AND O.ID_ORGAO = C.ID_ORGAO\n" +
        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n" +
        "WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113')\n" +
        "AND C.ATIVO = 'S' AND O.COMP_CADASTRO <= " + mes + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
        "ORDER BY 2,1";
    else 
      sql = "SELECT DISTINCT case when SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11111' then '000000000000' else c.numero end , O.ID_ORIGEM\n" +
        "FROM CONTABIL_CONTA C\n" +
        "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
        "INNER JOIN CONTABIL_CONTA_ORIGEM O ON O.ID_CONTA = C.ID_CONTA AND O.ID_ORGAO = C.ID_ORGAO\n" +
        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n" +
        "WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113')\n" +
        "AND C.ATIVO = 'S' AND O.COMP_CADASTRO = " + mes + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
        "ORDER BY 2,1";
    Vector qry = acesso.getVector(sql);
    addLogRow(">> Relacionamento fonte pagadora - " + qry.size());
    
    try
    {
      File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "RelacionamentoCCorrenteFontePagadora.txt");
      PrintWriter p = new PrintWriter(file);
      
      Object[] lin = null;
      
      for (int i=0; i<qry.size(); i++)
      {
        lin = (Object[]) qry.get(i);
        p.print("000000");
        // The account number is cleaned the same way as in cadastroContas, so the two files carry
        // matching numbers.
        String num_conta = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]).trim(), 12)).trim();
        p.print(Util.Texto.strZero(num_conta, 12));
        if (Util.extrairStr(lin[1]).length() == 0)
        {
          addLogRow("   * Erro >> Conta bancaria sem relacionamento com a fonte pagadora - " + Util.extrairStr(lin[0]));
        }
        // The source code is written through the "00" pattern. An empty source is logged first and
        // then written from whatever extrairInteiro yields for it.
        p.print(Util.formatar("00", Util.extrairInteiro(lin[1])));
        p.print("000000");
        p.println("");
      }
      p.close();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Exports the month's budget changes. The UNION gives additions (positive values, flag '1') and
   * annulments (negative values multiplied by -1, flag '2'). Records of type 'X' report credit
   * type 10 in place of their own. Rows are grouped by the same keys as dotacao plus decree and
   * additional-credit kind.
   */
  public void atualizacaoOrcamentaria()
  {
    String sql = "SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n" +
      "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), SUM(C.VALOR), C.ID_DECRETO, '1', CASE FH.TIPO_FICHA WHEN 'X' THEN 10 ELSE C.ID_TIPOCRED END, C.CREDITO_ADICIONAL\n" +
      "FROM CONTABIL_CREDITO C\n" +
      "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
      "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
      "WHERE C.VALOR > 0 AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
      "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
      "AND EXTRACT(MONTH FROM C.DATA) = " + mes + "\n" +
      "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n" +
      "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), C.ID_DECRETO, 11, C.CREDITO_ADICIONAL\n" +
      "UNION\n" +
      "SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n" +
      "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), SUM(C.VALOR) * -1, C.ID_DECRETO, '2', CASE FH.TIPO_FICHA WHEN 'X' THEN 10 ELSE C.ID_TIPOCRED END, C.CREDITO_ADICIONAL\n" +
      "FROM CONTABIL_CREDITO C\n" +
      "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
      "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
      "WHERE C.VALOR < 0 AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
      "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
      "AND EXTRACT(MONTH FROM C.DATA) = " + mes + "\n" +
      "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n" +
      "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), C.ID_DECRETO, 11, C.CREDITO_ADICIONAL\n" +
      "ORDER BY 2,3,4,5,6,7";
    
    Vector qry = acesso.getVector(sql);
    addLogRow(">> Atualizações orcamentarias exportadas - " + qry.size());
    try
    {
      
      File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "AtualizacaoOrcamentaria.txt");
      PrintWriter p = new PrintWriter(file);
      
      Object[] lin = null;
      for (int i=0; i<qry.size(); i++)
      {
        lin = (Object[]) qry.get(i);
        
        if (Util.extrairStr(lin[0]).length() < 4)
        {
          addLogRow("   * Erro >> Codigo da acao deve conter 4 digitos - " + Util.extrairStr(lin[0]));
        }
        
        // One count query runs per row. A decree missing from CONTABIL_DECRETO is logged, and the
        // line is still written.
        int quant = getDecreto(Util.extrairStr(lin[8]));
        if (quant == 0)
        {
          addLogRow("   * Erro >> Decreto nao foi localizado -> " + Util.extrairStr(lin[8]));
        }
        
        p.print("000000");
        // Widths are exercise 4, unit 5, function 2, subfunction 3, program 4, project 4, a
        // literal "000000", then the decree in an 8-wide field.
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]), 4));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 5));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 2));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[3]), 3));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[4]), 4));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]), 4));
        p.print("000000");
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[8]), 8));
        // Column 9 holds the '1' or '2' literal from the UNION branch. Only additions get the
        // mapped two-digit type code.
        if (Util.extrairStr(lin[9]).equals("1"))
        {
          // Additions map the pair (credit type, additional-credit kind) to a two-digit code.
          // Types 4,3,2,1,5 with kind 1 give 1 to 5; with kind 2, type 2 gives 9 and type 1 gives
          // 8, not in sequence. Kind 3 gives 10 whatever the type, and type 7 gives 11. A pair
          // matching none of these is logged and printed as "00", so every later field on the line
          // keeps its position.
          if (Util.extrairInteiro(lin[10]) == 4 && Util.extrairInteiro(lin[11]) == 1)
          {
            p.print(Util.formatar("00", 1));
          }
          else if (Util.extrairInteiro(lin[10]) == 3 && Util.extrairInteiro(lin[11]) == 1)
          {
            p.print(Util.formatar("00", 2));
          }
          else if (Util.extrairInteiro(lin[10]) == 2 && Util.extrairInteiro(lin[11]) == 1)
          {
            p.print(Util.formatar("00", 3));
          }
          else if (Util.extrairInteiro(lin[10]) == 1 && Util.extrairInteiro(lin[11]) == 1)
          {
            p.print(Util.formatar("00", 4));
          }
          else if (Util.extrairInteiro(lin[10]) == 5 && Util.extrairInteiro(lin[11]) == 1)
          {
            p.print(Util.formatar("00", 5));
          }
          else if (Util.extrairInteiro(lin[10]) == 4 && Util.extrairInteiro(lin[11]) == 2)
          {
            p.print(Util.formatar("00", 6));
          }
          else if (Util.extrairInteiro(lin[10]) == 3 && Util.extrairInteiro(lin[11]) == 2)
          {
            p.print(Util.formatar("00", 7));
          }
          else if (Util.extrairInteiro(lin[10]) == 2 && Util.extrairInteiro(lin[11]) == 2)
          {
            p.print(Util.formatar("00", 9));
          }
          else if (Util.extrairInteiro(lin[10]) == 1 && Util.extrairInteiro(lin[11]) == 2)
          {
            p.print(Util.formatar("00", 8));
          }
          else if (Util.extrairInteiro(lin[11]) == 3)
          {
            p.print(Util.formatar("00", 10));
          }
          else if (Util.extrairInteiro(lin[10]) == 7)
          {
            p.print(Util.formatar("00", 11));
          }
          else
          {
            addLogRow("   * Erro >> Tipo de credito adicional nao aceito no SAGRES - Decreto " + Util.extrairStr(lin[8]));
            p.print("00");
          }
        }
        else
        {
          // Annulments get the fixed code "11" whatever their credit type.
          p.print("11");
        }
        // The expense code comes after the type code, in a 6-wide field, followed by the amount.
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]), 6));
        // Annulments were negated in SQL, so both branches write a positive amount. For example,
        // an annulment of -300.00 appears as 300.00.
        p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[7])), 16));
        p.print("000000");
        p.println("");
      }
      p.close();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Decrees dated in mes of the current exercise for this orgao, ordered by decree number.
   */
  public void decretos()
  {
    String sql = "SELECT ID_LEI, ID_DECRETO\n" +
      "FROM CONTABIL_DECRETO\n" +
      "WHERE EXTRACT(MONTH FROM DATA) = " + mes + " AND EXTRACT(YEAR FROM DATA) = " + Global.exercicio + "\n" +
      "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
      "ORDER BY 2";
    
    Vector qry = acesso.getVector(sql);
    addLogRow(">> Decretos - " + qry.size());
    
    try
    {
      File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "Decretos.txt");
      PrintWriter p = new PrintWriter(file);
      
      Object[] lin = null;
      for (int i=0; i<qry.size(); i++)
      {
        lin = (Object[]) qry.get(i);
        if (Util.extrairStr(lin[0]).length() == 0)
        {
          addLogRow("   * Erro >> É necessario informar número do lei");
        }
        if (Util.extrairStr(lin[1]).length() == 0)
        {
          addLogRow("   * Erro >> É necessario informar número da decreto");
        }
        p.print("000000");
        p.print(Global.exercicio);
        // The decree number is written before the law number, the reverse of the SELECT order.
        // Each is zero-filled to width 8 even after the empty-value warnings.
        p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 8));
        p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 8));
        p.print("000000");
        p.println("");
      }
      p.close();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Exports the month's commitments of type 'EMO'. The expense code comes from the sub-element
   * joined through E.ID_SUBELEMENTO, and the function code is the parent function followed by the
   * subfunction.
   */
  public void empenhos()
  {
    
    String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, FU.ID_FUNCAO||SU.ID_FUNCAO, FH.ID_PROGRAMA, FH.ID_PROJETO, SE.ID_DESPESA,\n" +
      "E.ID_MODALIDADE, E.ID_LICITACAO, E.ID_EMPENHO, E.TIPO_EMPENHO, E.DATA, E.VALOR, E.HISTORICO, F.CPF_CNPJ, E.ID_META, E.ID_OBRA, O.TIPO_INVESTE\n" +
      "FROM CONTABIL_EMPENHO E\n" +
      "JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
      "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
      "JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
      "JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n" +
      "JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
      "JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
      "JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n" +
      "LEFT JOIN CONTABIL_OBRA O ON O.ID_OBRA = E.ID_OBRA AND O.ID_ORGAO = E.ID_ORGAO AND O.ID_EXERCICIO = E.ID_EXERCICIO \n" +
      "WHERE TIPO_DESPESA = 'EMO' AND EXTRACT(MONTH FROM E.DATA) = " + mes + " AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
      "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
      "ORDER BY E.ID_EMPENHO";
    // The full SQL text goes to standard error on every run.
    System.err.println(sql);
    Vector qry = acesso.getVector(sql);
    addLogRow(">> Empenhos - " + qry.size());
    
    try
    {
      File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "Empenhos.txt");
      PrintWriter p = new PrintWriter(file);
      
      Object[] lin = null;
      for (int i=0; i<qry.size(); i++)
      {
        lin = (Object[]) qry.get(i);
        
        if (Util.extrairStr(lin[1]).length() == 0)
        {
          addLogRow("   * Erro >> O codigo do sub-funcao deve ter 3 digitos - Ficha " + Util.extrairStr(lin[0]));
        }
        if (Util.extrairStr(lin[2]).length() == 0)
        {
          addLogRow("   * Erro >> O codigo do programa deve ter 5 digitos - Ficha " + Util.extrairStr(lin[0]));
        }
        // Modality 9 is the only one allowed without a bidding number. The check at 1178 logs the
        // opposite case, modality 9 with a number.
        if (Util.extrairStr(lin[7]).length() == 0 && Util.extrairInteiro(lin[6]) != 9)
        {
          addLogRow("   * Erro >> O codigo da licitacao deve ter 8 digitos - Empenho " + Util.extrairStr(lin[8]));
        }
        if (Util.extrairStr(lin[14]).length() == 0)
        {
          addLogRow("   * Erro >> É obrigatorio selecionar meta para o empenho - " + Util.extrairStr(lin[8]));
        }
        // A work number is demanded only when the goal value (column 14) is 4.
        if (Util.extrairStr(lin[15]).length() == 0 && Util.extrairInteiro(lin[14]) == 4)
        {
          addLogRow("   * Erro >> E obrigatorio ter um numero de obra para este empenho - " + Util.extrairStr(lin[8]));
        }
        // History shorter than 100 characters is logged, and still written padded into the
        // 510-wide field.
        if (Util.extrairStr(lin[12]).length() < 100)
        {
          addLogRow("   * Erro >> Historico do empenho precisar ter no minimo 100 caracteres - " + Util.extrairStr(lin[8]));
        }
        if (Util.extrairInteiro(lin[6]) == 9 && Util.extrairStr(lin[7]).length() > 0)
        {
          addLogRow("   * Erro >> Inconsistência verifique a modalidade ou número da licitação e o processo empenho - " + Util.extrairStr(lin[8]));
        }
        p.print("000000");
        p.print(Global.exercicio);
        // The unit is cut to five characters before zero-filling, so a unit code shorter than five
        // throws and aborts the file.
        p.print(Util.Texto.strZero(Util.extrairStr(lin[1]).substring(0, 5), 5));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 5));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[3]), 4));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[4]), 4));
        p.print("000000");
        // The sub-element code is split into pieces of 1, 1, 2, 2 and 2 characters from its first
        // eight. For "33903900", these are "3", "3", "90", "39" and "00". A code shorter than
        // eight characters throws at these substrings.
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).substring(0, 1), 1));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).substring(1, 2), 1));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).substring(2, 4), 2));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).substring(4, 6), 2));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).substring(6, 8), 2));
        // Modality is written through the "00" pattern, the bidding number zero-filled to 9 and
        // the commitment number to 7.
        p.print(Util.formatar("00", Util.extrairInteiro(lin[6])));
        p.print(Util.Texto.strZero(Util.extrairStr(lin[7]), 9));
        p.print(Util.Texto.strZero(Util.extrairStr(lin[8]), 7));
        
        // "O" gives 1, "E" gives 2 and "G" gives 3. Any other type also falls back to 1.
        String tipo_empenho = "1";
        if (Util.extrairStr(lin[9]).equals("O"))
        {
          tipo_empenho = "1";
        }
        else if (Util.extrairStr(lin[9]).equals("E"))
        {
          tipo_empenho = "2";
        }
        else if (Util.extrairStr(lin[9]).equals("G"))
        {
          tipo_empenho = "3";
        }
        p.print(Util.Texto.alinharEsquerda(tipo_empenho, 1));
        // The date is converted by parseSqlToBrDate with the database type from getSgbd, and the
        // slashes are removed.
        p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[10], acesso.getSgbd())).replaceAll("/", ""));
        p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[11])), 16));
        // Line breaks in the history become spaces so the record stays on one line.
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[12]).replaceAll("\n|\r", " "), 510));
        // Dots, slashes and hyphens are removed, and the result is fitted to 14 characters and
        // then zero-filled to 14.
        String cpf_cnpj = Util.Texto.alinharEsquerda(Util.desmascarar("/.-", Util.extrairStr(lin[13])), 14).trim();
        p.print(Util.Texto.strZero(cpf_cnpj, 14));
        // Echoes each formatted CPF/CNPJ to standard output.
        System.out.println(Util.Texto.strZero(cpf_cnpj, 14));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[14]), 1));
        // The work number is written only when the commitment has one and the joined work has
        // TIPO_INVESTE 1. Every other case writes eight zeros, so the record width does not
        // change.
        if (!Util.extrairStr(lin[15]).equals(""))
        {
          if (Util.extrairInteiro(lin[16]) == 1)
            p.print(Util.Texto.strZero(Util.extrairStr(lin[15]), 8));
          else
            p.print(Util.Texto.strZero("0", 8));
        }
        else
          p.print("00000000");
        p.print("000000");
        p.println("");
      }
      p.close();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

    /**
     * Exports the month's 'EOA' annulment entries, with their value negated in SQL so a -200.00
     * entry is written as 200.00.
     */
    public void estorno() {
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, \n" +
                     "E.ID_EMPENHO, E.ID_REGEMPENHO, E.DATA, E.VALOR * -1, E.HISTORICO\n" +
                     "FROM CONTABIL_EMPENHO E\n" +
                     "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                     "WHERE TIPO_DESPESA = 'EOA' AND EXTRACT(MONTH FROM E.DATA) = " + mes + "\n" +
                     "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "ORDER BY E.ID_EMPENHO";
        
        // getMatrizPura is used here, and columns are read by position as in the other exports.
        Vector qry = acesso.getMatrizPura(sql);
        
        addLogRow(">> Estornos - " + qry.size());
        
        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "Estorno" + ".txt");

            PrintWriter p = new PrintWriter(file);

            Object[] lin = null;

            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);

                p.print("000000");
                p.print(Global.exercicio);
                // Unit code is left-aligned in 5 without the five-character cut used in empenhos.
                // The commitment number and ID_REGEMPENHO are each zero-filled to 7.
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[3]), 7));
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[4], acesso.getSgbd())).replaceAll("/", ""));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[5])), 16));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]).replaceAll("\n|\r", " "), 120));
                
                // Calls Funcao.getSaldoLiquidadoBruto with the commitment number, 0, the type
                // "EMO", the orgao and the exercise. That is one extra lookup per row.
                double vl_liquidado = Funcao.getSaldoLiquidadoBruto(acesso, Util.extrairInteiro(lin[2]), 0, "EMO", Global.Orgao.id, Global.exercicio);
                
                // "N" when the annulled amount is below that liquidated figure, otherwise "S". For
                // example, annulling 200.00 against 500.00 liquidated writes N, and annulling
                // 500.00 against 500.00 writes S.
                if(Util.extrairDouble(lin[5]) < vl_liquidado)
                    p.print("N");
                else
                    p.print("S");
                
                p.println("000000");
            }
            p.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True when the commitment of type 'EMO' with NUMERO 0 has a non-cancelled liquidation dated
     * in an earlier month. liquidacao uses it to leave that commitment out of the month's file.
     */
    public boolean estaLiquidado(int id) {
        String sql = "select count(E.ID_EMPENHO)\n" +
                     "from CONTABIL_EMPENHO E\n" +
                     "JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO and L.ANULACAO = 'N'\n" +
                     "WHERE E.TIPO_DESPESA = 'EMO' and E.NUMERO = 0 \n" +
                     "and E.ID_EMPENHO = " + id + "\n" +
                     "AND EXTRACT(MONTH FROM L.DATA) < " + mes + "\n" +
                     "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        
        Vector qry = acesso.getVector(sql);
        
        return (Util.extrairInteiro(((Object[]) qry.get(0))[0]) > 0);        
    }
    
    /**
     * Exports the month's non-cancelled liquidations of 'EMO' and 'SEO' commitments, leaving out
     * commitments that have related 'S' entries and those already liquidated in an earlier month.
     */
    public void liquidacao() {
        // Only letters and digits are allowed. The star also accepts an empty document, which
        // passes the check.
        String regex = "[\\p{Alnum}]*";
        
        // The related type is built from the commitment's own type. For 'EMO' it is 'SEO' (S +
        // first letter + third letter), or 'SOA' with the same NUMERO. Since AND binds tighter
        // than OR, the NUMERO condition applies only to the second alternative. Rows pass only
        // when those related values sum to zero.
        String sub_sql = "\n and (select coalesce(sum(CE.VALOR), 0) from CONTABIL_EMPENHO CE where (CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 1 for 1) || substring(E.TIPO_DESPESA from 3 for 1)) or "
                          + "(CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 3 for 1) || 'A')) and CE.NUMERO = E.NUMERO) and CE.ID_EMPENHO = E.ID_EMPENHO and "
                          + "CE.ID_ORGAO = E.ID_ORGAO and CE.ID_EXERCICIO = E.ID_EXERCICIO) = 0\n";        
        
        // Columns are record, unit, commitment, liquidation date, value, document, commitment
        // NUMERO, emission date and series. Rows are ordered by commitment.
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, E.ID_EMPENHO, L.DATA, L.VALOR, L.DOCUMENTO,E.NUMERO,L.DT_EMISSAO,L.SERIE\n" +
                     "FROM CONTABIL_EMPENHO E\n" +
                     "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                     "JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO and L.ANULACAO = 'N'\n" +
                     "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO') \n" +
                     "AND EXTRACT(MONTH FROM L.DATA) = " + mes + "\n" +
                     "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + sub_sql +
                     "\nORDER BY E.ID_EMPENHO";
        
        Vector qry = acesso.getVector(sql);
        
        addLogRow(">> Liquidação - " + qry.size());
        
        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "Liquidacao" + ".txt");

            PrintWriter p = new PrintWriter(file);

            Object[] lin = null;

            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[])qry.get(i);
                
                //CODIGO DE VALIDACAO DA LIQUIDACAO
                {
                    // An invalid document is logged, and the row is still written when it passes
                    // the next test.
                    if (!Pattern.matches(regex, Util.extrairStr(lin[5])))
                        addLogRow("   * Erro >> O campo Documento da liquidacao deve conter somente números ou letras - Empenho: " + Util.extrairStr(lin[2]));
                }

                // This check runs a query for each row.
                if (!estaLiquidado(Util.extrairInteiro(lin[2]))) {
                    p.print("000000");
                    p.print(Global.exercicio);
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 5));
                    p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));
                    // The commitment's NUMERO goes into a 7-wide field after the commitment
                    // number.
                    p.print(Util.Texto.strZero(Util.extrairStr(lin[6]), 7));
                    p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[3], acesso.getSgbd())).replace("/", ""));
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]), 15));
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[8]), 12));
                    
                    // The emission date loses its slashes and is zero-filled to 8, after the
                    // 15-wide document and 12-wide series fields.
                    p.print(Util.Texto.strZero(Util.parseSqlToBrDate(Util.extrairDate(lin[7], acesso.getSgbd())).replace("/", ""), 8));
                    
                    p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[4])), 16));
                    p.println("000000");
                }
            }

            p.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Exports the month's non-cancelled payments of budget commitments and their annulment types,
     * ordered by payment date.
     */
    public void pagamentos() {

        // For 'EMO' and 'EOA', the number is the payment's position among the commitment's
        // non-cancelled payments, counted by ID_PAGTO. The third payment of a commitment gets 3.
        // Other types keep the commitment's NUMERO.
        String sql = "  SELECT\n"
                + "      FH.ID_FICHA,\n"
                + "      FH.ID_UNIDADE,\n"
                + "      E.ID_EMPENHO,\n"
                + "      CASE WHEN E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "           THEN (SELECT COUNT(PAG.ID_REGEMPENHO) FROM CONTABIL_PAGAMENTO PAG WHERE PAG.ID_REGEMPENHO = P.ID_REGEMPENHO AND PAG.ID_PAGTO <= P.ID_PAGTO AND PAG.ANULACAO='N')\n"
                + "           ELSE E.NUMERO\n"
                + "      END AS NUMERO,\n"
                + "      P.DATA,\n"
                + "      C.NUMERO,\n"
                + "      P.DOCUMENTO,\n"
                + "      P.ID_ORIGEM,\n"
                + "      P.VALOR\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "     JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "     JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                + "     JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "WHERE P.ANULACAO = 'N' AND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') \n"
                + "AND EXTRACT(MONTH FROM P.DATA) = " + mes + " AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "ORDER BY P.DATA";
        
        // The SQL text is echoed to standard output.
        System.out.println(sql);
        
        Vector qry = acesso.getVector(sql);
        
        addLogRow(">> Pagamentos - " + qry.size());
        
        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "Pagamentos" + ".txt");

            PrintWriter p = new PrintWriter(file);

            Object[] lin = null;

            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[])qry.get(i);
                
                p.print("000000");
                p.print(Global.exercicio);
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));
                // Numero zerado e exportado como 1
                int numero = (Util.extrairInteiro(lin[3]) != 0) ? Util.extrairInteiro(lin[3]) : 1;
                p.print(Util.Texto.strZero(numero, 7));                                
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[4], acesso.getSgbd())).replace("/", ""));
                // The amount is written before the account number here, so column 8 (P.VALOR) is
                // read ahead of column 5.
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[8])), 16));
                
                // Account number cleaned the same way as in cadastroContas, so it matches that
                // file.
                String num_conta = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).trim(), 12)).trim();                
                
                p.print(Util.Texto.strZero(num_conta, 12));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]), 6));
                // A blank 32-wide field keeps the following source code at its fixed position.
                p.print(Util.Texto.alinharEsquerda(" ", 32));              
                // The paying source is zero-filled to width 2.
                p.print(Util.Texto.strZero(Util.extrairInteiro(lin[7]),2));
                p.println("000000");
            }

            p.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Exports annulled payments (ANULACAO = 'S') of the same commitment types as pagamentos.
     * NUMERO here comes from the commitment, not from a per-payment count.
     */
    public void EstornoPagamento() {
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO, P.DATA, C.NUMERO, P.DOCUMENTO, P.ID_ORIGEM, P.VALOR, P.HISTORICO\n" +
                     "FROM CONTABIL_PAGAMENTO P\n" +
                     "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                     "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                     "JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                     "WHERE P.ANULACAO = 'S' AND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') \n" +
                     "AND EXTRACT(MONTH FROM P.DATA) = " + mes + " AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "ORDER BY P.DATA";
        
        System.out.println(sql);
        
        Vector qry = acesso.getVector(sql);
        
        addLogRow(">> Estorno de Pagamentos - " + qry.size());
        
        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "EstornoPagamento" + ".txt");

            PrintWriter p = new PrintWriter(file);

            Object[] lin = null;

            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[])qry.get(i);
                
                p.print("000000");                
                p.print(Global.exercicio);
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 5)); //5
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7)); //7
                
                // A commitment NUMERO of zero is written as 1.
                int numero = (Util.extrairInteiro(lin[3]) != 0) ? Util.extrairInteiro(lin[3]) : 1;

                p.print(Util.Texto.strZero(numero, 7)); //7             
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[4], acesso.getSgbd())).replace("/", "")); //8
                // The annulment history goes into a 120-wide field without the line-break
                // replacement used elsewhere.
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[9]), 120)); //120
                p.print(Util.Texto.alinharEsquerda("S", 1)); //1
                // The amount is negated in Java before formatting, so a stored negative value is
                // written as a positive one.
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[8]) * -1), 16));//16
                p.println("000000");

            }

            p.close();

        } catch (Exception e) {
            // Exceptions are printed to standard output and not rethrown, so the caller cannot
            // tell the file is incomplete.
            System.out.println(e);
        }
    }
    
    /**
     * Exports withholdings summed per group code, unit, commitment and NUMERO, for commitments
     * that have a non-cancelled payment in this month.
     */
    public void retencao() {
        // The CASE turns the extra record's ID_DTCE into a group digit from 1 to 5, and every code
        // not listed falls into 5. The EXISTS clause only selects commitments paid this month. The
        // withholdings summed are all of the commitment's, not just those of this month.
        String sql = "SELECT CASE FE.ID_DTCE WHEN 20000015 THEN 1 WHEN 20000016 THEN 2 WHEN 20000013 THEN 3\n" +
                     "WHEN 20000014 THEN 4 WHEN 20000020 THEN 4 WHEN 20000021 THEN 4 WHEN 20000022 THEN 4 WHEN 20000023 THEN 4 ELSE 5 END,\n" +
                     "\n" +
                     "FD.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO, SUM(R.VALOR)\n" +
                     "FROM CONTABIL_RETENCAO R\n" +
                     "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
                     "JOIN CONTABIL_FICHA_DESPESA FD ON FD.id_ficha = E.ID_FICHA AND FD.ID_EXERCICIO = E.ID_EXERCICIO AND FD.ID_ORGAO = E.ID_ORGAO\n" +
                     "JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.ID_ORGAO = R.ID_ORGAO AND FE.TIPO_FICHA = R.TIPO_FICHA\n" +
                     "JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = FE.ID_REGPLANO\n" +
                     "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO', 'EME', 'SEE') \n" +
                     "AND EXISTS (SELECT 1 FROM CONTABIL_PAGAMENTO PG WHERE PG.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
                     "AND PG.ANULACAO = 'N' AND EXTRACT(MONTH FROM PG.DATA) = " + mes + "\n" +
                     "AND PG.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND PG.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + ")\n" +
                     "GROUP BY 1, FD.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO\n" +
                     "ORDER BY E.ID_EMPENHO";
        
        System.out.println(sql);
        
        Vector qry = acesso.getVector(sql);
        
        addLogRow(">> Retenção - " + qry.size());
        
        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "Retencao" + ".txt");

            PrintWriter p = new PrintWriter(file);

            Object[] lin = null;

            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[])qry.get(i);
                
                p.print("000000");
                p.print(Global.exercicio);                 
                // The unit is cut to five characters, so a shorter unit code throws and aborts the
                // export.
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]).substring(0, 5), 5)); 
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));

                //Numero do empenho zerado sai como 1
                p.print(Util.extrairInteiro(lin[3]) == 0 ? Util.Texto.strZero('1', 7) : Util.Texto.strZero(Util.extrairStr(lin[3]), 7));                
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[4])), 16));
                // The group digit is printed as is, after the amount. The output order differs
                // from the SELECT order, where the digit is the first column.
                String id_plano = Util.extrairStr(lin[0]);
                p.print(id_plano);
                p.println("000000");

            }

            p.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The UNION produces up to three rows per revenue code. Type 1 is positive 'REO' entries, type
     * 2 is 'ROA' entries negated, and type 3 is negative 'REO' entries negated. Each is ordered by
     * code and type.
     */
    public void receitaOrcamentaria() {
        String sql =
            "select substring(S.ID_RECEITA from 1 for 9), 1, sum(LR.VALOR)\n" +
            "from CONTABIL_LANCTO_RECEITA LR\n" +
            "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n" +
            "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n" +
            "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
            "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n" +
            "where LR.TIPO = 'REO' and LR.ID_EXERCICIO = " + Global.exercicio + " and " +
            "LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "and LR.VALOR > 0 and extract(month from LR.DATA) = " + mes + "\n" +
            "group by 1\n" +
            "union\n" +
            //Segunda query (ROA)
            "select substring(S.ID_RECEITA from 1 for 9), 2, sum(LR.VALOR * -1)\n" +
            "from CONTABIL_LANCTO_RECEITA LR\n" +
            "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n" +
            "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n" +
            "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
            "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n" +
            "where LR.TIPO = 'ROA' and LR.ID_EXERCICIO = " + Global.exercicio + " and " +
            "LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and " +
            "extract(month from LR.DATA) = " + mes + "\n" +
            "group by 1\n" +
            "union\n" +
            //Terceira query (REO com valor negativo)
            "select substring(S.ID_RECEITA from 1 for 9), 3, sum(LR.VALOR * -1)\n" +
            "from CONTABIL_LANCTO_RECEITA LR\n" +
            "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n" +
            "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n" +
            "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
            "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n" +
            "where LR.TIPO = 'REO' and LR.ID_EXERCICIO = " + Global.exercicio + " and " +
            "LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "and LR.VALOR < 0 and extract(month from LR.DATA) = " + mes + "\n" +
            "group by 1\n" +
            "order by 1, 2";
        
        // Revenue codes are already cut to nine characters in SQL, and the Java code below may cut
        // them to eight.
        Vector<Object[]> v = acesso.getVector(sql);
        
        System.out.println(sql);
        
        addLogRow(">> Receita orcamentaria - " + v.size());
        
        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "ReceitaOrcamentaria" + ".txt");
            PrintWriter p = new PrintWriter(file);
            
            for(Object[] lin: v) {                
                String id_receita;
                
                p.print("000000");
                
                //Tratar as receitas (9 digitos)
                if(Util.extrairStr(lin[0]).substring(0, 1).equals("9")) {
                    // Same 9-versus-8 rule as receitaPrevista, so codes match between the files.
                    if(Util.extrairStr(lin[0]).length() >= 9) {
                        id_receita = Util.extrairStr(lin[0]).substring(0, 9);
                    } else {
                        id_receita = Util.extrairStr(lin[0]).substring(0, 8);
                        //Alerta para o redutor que nao existe no planejamento
                        if(!ClassificacaoReceita.isReceitaValida(Util.extrairStr(lin[0]).substring(0, 8), Global.exercicio, null))                                                    
                            addLogRow("   * Erro >> É obrigatório ter 9 digitos para o redutor - " + Util.extrairStr(lin[0]).substring(0, 8));
                    }
                } else {
                    id_receita = Util.extrairStr(lin[0]).substring(0, 8);
                    
                    //Alerta para as receitas diferente de 9xxx que nao existe no planejamento do sagres
                    if(!ClassificacaoReceita.isReceitaValida(Util.extrairStr(lin[0]).substring(0, 8), Global.exercicio, null))                                            
                        addLogRow("   * Alerta >> Codigo da receita nao e valido no SAGRES - " + Util.extrairStr(lin[0]).substring(0, 8));                    
                }
                                
                p.print(Util.Texto.strZero(id_receita, 9));
                // The branch number from the UNION, 1, 2 or 3, goes into a one-wide field.
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 1));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[2]), 16));
                // The month through the "00" pattern followed by the exercise closes each record
                // before the final "000000".
                p.print(Util.formatar("00", mes) + Global.exercicio);
                p.println("000000");
            }
            
            p.close();
            
        } catch (Exception e) {
            // Failures are printed, not rethrown. An exception ends the loop before close, and the
            // caller continues.
            System.out.println(e);
        }
    }

    // Exports accounting data to the SAGRES 2009 text files.
    public void receitaExtra() {
        // The UNION gives, per plan code cut to 14 characters, positive 'REE' sums with type 1,
        // 'REA' sums negated with type 2, and negative 'REE' sums negated, also with type 2. Plans
        // starting with 21216 are excluded from all three.
        String sql = "select substring(P.ID_PLANO from 1 for 14), 1, sum(LR.VALOR)\n" +
"from CONTABIL_LANCTO_RECEITA LR\n" +
"inner join CONTABIL_FICHA_EXTRA FR on FR.ID_EXTRA = LR.ID_EXTRA and\n" +
"FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO and FR.TIPO_FICHA = LR.TIPO_FICHA\n" +
"inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FR.ID_REGPLANO\n" +
"where LR.TIPO = 'REE' and LR.ID_EXERCICIO = " + Global.exercicio + "\n" +
"and SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' and LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
"and LR.VALOR > 0\n" +
"and extract(month from LR.DATA) = " + mes + "\n" +
"group by 1\n" +
"union\n" +
"select substring(P.ID_PLANO from 1 for 14), 2, sum(LR.VALOR * -1)\n" +
"from CONTABIL_LANCTO_RECEITA LR\n" +
"inner join CONTABIL_FICHA_EXTRA FR on FR.ID_EXTRA = LR.ID_EXTRA and\n" +
"FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO and FR.TIPO_FICHA = LR.TIPO_FICHA\n" +
"inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FR.ID_REGPLANO\n" +
"where LR.TIPO = 'REA' and LR.ID_EXERCICIO = " + Global.exercicio + "\n" +
"and SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' and LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
"\n" +
"and extract(month from LR.DATA) = " + mes + "" +
"group by 1\n" +
"union\n" +
"select substring(P.ID_PLANO from 1 for 14), 2, sum(LR.VALOR * -1)\n" +
"from CONTABIL_LANCTO_RECEITA LR\n" +
"inner join CONTABIL_FICHA_EXTRA FR on FR.ID_EXTRA = LR.ID_EXTRA and\n" +
"FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO and FR.TIPO_FICHA = LR.TIPO_FICHA\n" +
"inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FR.ID_REGPLANO\n" +
"where LR.TIPO = 'REE' and LR.ID_EXERCICIO = " + Global.exercicio + "\n" +
"and SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' and LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
"and LR.VALOR < 0\n" +
"and extract(month from LR.DATA) = " + mes + "\n" +
"group by 1\n" +
"order by 1, 2";
        System.out.println(sql);

        Vector<Object[]> v = acesso.getVector(sql);
        addLogRow(">> Receita extra - " + v.size());

        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "ReceitaExtra.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : v) {
                p.print("000000");
                // Plan codes are parsed as int, so a code over 2147483647 throws
                // NumberFormatException. That is printed by the catch, and the remaining rows are
                // lost.
                int id_conta = Integer.parseInt(Util.extrairStr(lin[0]));
                p.print(Util.Texto.strZero(id_conta, 15));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 1));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[2]), 16));
                p.print(Util.formatar("00", mes) + Global.exercicio);
                p.println("000000");
            }
            p.close();

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void despesaExtra() {
        // Type 1 rows are non-cancelled payments of 'EME' and 'SEE' commitments. Type 2 rows are
        // annulled payments, negated. The third branch adds non-cancelled payments of 'EMR' and
        // 'SER' commitments under type 1, matching the extra record by the current exercise rather
        // than the commitment's.
        String sql = "select substring(P.ID_PLANO from 1 for 14), 1, sum(PG.VALOR)\n" +
"from CONTABIL_PAGAMENTO PG\n" +
"inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = PG.ID_REGEMPENHO\n" +
"inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = E.ID_EXTRA and FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = E.ID_EXERCICIO AND FE.TIPO_FICHA = E.TIPO_FICHA\n" +
"inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n" +
"where E.TIPO_DESPESA IN ('EME', 'SEE') and PG.ANULACAO = 'N' and E.ID_EXERCICIO = " + Global.exercicio + "\n" +
"and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and extract(month from PG.DATA) = " + mes + "\n" +
"group by 1\n" +
"union\n" +
"select substring(P.ID_PLANO from 1 for 14), 2, sum(PG.VALOR * -1)\n" +
"from CONTABIL_PAGAMENTO PG\n" +
"inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = PG.ID_REGEMPENHO\n" +
"inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = E.ID_EXTRA and FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = E.ID_EXERCICIO AND FE.TIPO_FICHA = E.TIPO_FICHA\n" +
"inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n" +
"where E.TIPO_DESPESA IN ('EME', 'SEE') and PG.ANULACAO = 'S' and E.ID_EXERCICIO = " + Global.exercicio + "\n" +
"and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
"and extract(month from PG.DATA) = " + mes + "\n" +
"group by 1\n" +
"union\n" +
"select substring(P.ID_PLANO from 1 for 14), 1, sum(PG.VALOR)\n" +
"from CONTABIL_PAGAMENTO PG\n" +
"inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = PG.ID_REGEMPENHO\n" +
"inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = E.ID_EXTRA and FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = " + Global.exercicio + " AND FE.TIPO_FICHA = E.TIPO_FICHA\n" +
"inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n" +
"where E.TIPO_DESPESA IN ('EMR', 'SER') and PG.ANULACAO = 'N' and PG.ID_EXERCICIO = " + Global.exercicio + "\n" +
"and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
"and extract(month from PG.DATA) = " + mes + "\n" +
"group by 1\n" +
"order by 1, 2";
        System.out.println(sql);

        Vector<Object[]> v = acesso.getVector(sql);
        addLogRow(">> Despesa extra - " + v.size());

        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "DespesaExtra.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : v) {
                p.print("000000");
                // Same int parsing as receitaExtra.
                int id_conta = Integer.parseInt(Util.extrairStr(lin[0]));
                p.print(Util.Texto.strZero(id_conta, 15));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 1));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[2]), 16));
                p.print(Util.formatar("00", mes) + Global.exercicio);
                p.println("000000");
            }
            p.close();

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * The parameter mes shadows the field, so any month can be asked for. Sums payments of 'EMR',
     * 'SER', 'ERA' and 'SRA' commitments in that month of the exercise. Being an aggregate with no
     * GROUP BY, the query returns one row.
     */
    public double getPagtoResto(int mes) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND P.ID_EXERCICIO = " + Global.exercicio
                + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') AND EXTRACT(MONTH FROM P.DATA) = " + mes;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    public void transfRecebida() {
        // Sums transfers coming from other orgaos to this one, grouped by the source orgao's court
        // code and transfer type. Transfers within the same orgao are excluded.
        String sql = "select O.ID_TRIBUNAL, TB.ID_TIPO, sum(TB.VALOR)\n" +
"from CONTABIL_TRANSF_BANCARIA TB\n" +
"\n" +
"inner join CONTABIL_ORGAO O on O.ID_ORGAO = TB.ID_ORIGEM\n" +
"where TB.ID_DESTINO = " + Util.quotarStr(Global.Orgao.id) + " and TB.ID_EXERCICIO = " + Global.exercicio + "\n" +
"and extract(month from TB.DATA) = " + mes + " and TB.ID_DESTINO <> TB.ID_ORIGEM\n" +
"group by 1, 2\n" +
"order by 1, 2";
        System.out.println(sql);

        Vector<Object[]> v = acesso.getVector(sql);
        addLogRow(">> Transferencia recebida - " + v.size());

        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "TransfRecebida.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : v) {
                // Type 0 is logged as not accepted, but the line is still written.
                if (Util.extrairInteiro(lin[1]) == 0) {
                    addLogRow("   * Erro >> O tipo de transferência bancária informada não aceito no SAGRES" +
                            " - Valor da transf.=>" + Util.parseSqlToBrFloat(lin[2]));
                }
                p.print("000000");
                // Source court code in a 6-wide field, type in a 1-wide field, amount in a 16-wide
                // field.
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

    public void transfConcedida() {
        // Mirror of transfRecebida, for transfers this orgao sent. It groups by the destination's
        // court code and orders by that code only.
        String sql = "select O.ID_TRIBUNAL, TB.ID_TIPO, sum(TB.VALOR)\n" +
"from CONTABIL_TRANSF_BANCARIA TB\n" +
"\n" +
"inner join CONTABIL_ORGAO O on O.ID_ORGAO = TB.ID_DESTINO\n" +
"where TB.ID_ORIGEM = " + Util.quotarStr(Global.Orgao.id) + " and TB.ID_EXERCICIO = " + Global.exercicio + "\n" +
"and extract(month from TB.DATA) = " + mes + " and TB.ID_DESTINO <> TB.ID_ORIGEM\n" +
"group by 1, 2\n" +
"order by 1";
        System.out.println(sql);

        Vector<Object[]> v = acesso.getVector(sql);
        addLogRow(">> Transferencia concedida - " + v.size());

        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "TransfConcedida.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : v) {
                if (Util.extrairInteiro(lin[1]) == 0) {
                    addLogRow("   * Erro >> O tipo de transferência bancária informada não aceito no SAGRES" +
                            " - Valor da transf.=>" + Util.parseSqlToBrFloat(lin[2]));
                }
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

    public void cancelamentoRestos() {
        // Exports cancellations of earlier-year 'EMR' commitments recorded in CONTABIL_VARIACAO
        // with ID_FICHA 8 or 50 during this month. Values are negated. The last column is 'S' when
        // the commitment's liquidations sum to a non-zero amount, and 'N' otherwise, including
        // when it has none, since a null sum fails the comparison.
        String sql = "select V.ANO, substring(UO.ID_UNIDADE from 1 for 5), V.ID_EMPENHO, V.ID_VARIACAO, V.DATA, V.VALOR * -1,\n" +
"V.HISTORICO, case when (select sum(L.VALOR) from CONTABIL_LIQUIDACAO L\n" +
"where L.ID_REGEMPENHO = E.ID_REGEMPENHO) <> 0 then 'S' else 'N' end\n" +
"from CONTABIL_VARIACAO V\n" +
"inner join CONTABIL_EMPENHO E on E.ID_EMPENHO = V.ID_EMPENHO and\n" +
"E.ID_EXERCICIO = V.ANO and E.ID_ORGAO = V.ID_ORGAO and E.TIPO_DESPESA = 'EMR'\n" +
"inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA\n" +
"and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"inner join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
"inner join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and\n" +
"UO.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
"where V.ID_FICHA IN (8,50) and V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and V.ID_EXERCICIO = " + Global.exercicio +
" and extract(month from V.DATA) = " + mes;
        System.out.println(sql);

        Vector<Object[]> v = acesso.getVector(sql);
        addLogRow(">> Cancelamento de Restos - " + v.size());

        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "CancelamentoRestos.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : v) {
                p.print("000000");
                // Widths are year 4, unit 5, commitment 7, variation number 7, date 8, amount 16,
                // history 120 and flag 1.
                p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 4));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[3]), 7));
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[4], acesso.getSgbd())).replace("/", ""));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[5]), 16));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]), 120));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[7]), 1));
                p.println("000000");
            }
            p.close();

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void pagamentosRestos() {
        // Exports the month's non-cancelled payments of 'EMR' and 'SER' commitments, with the unit
        // taken from the first five characters of the parent organ unit.
        String sql = "select E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5) as UO, E.ID_EMPENHO,\n" +
"E.NUMERO, P.DATA, P.VALOR, C.NUMERO, P.DOCUMENTO, P.ID_ORIGEM FROM\n" +
"CONTABIL_PAGAMENTO P\n" +
"inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
"inner join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n" +
"inner join CONTABIL_FICHA_DESPESA F on F.ID_FICHA = E.ID_FICHA and\n" +
"F.ID_EXERCICIO = E.ID_EXERCICIO and F.ID_ORGAO = E.ID_ORGAO\n" +
"inner join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = F.ID_UNIDADE and\n" +
"UE.ID_EXERCICIO = F.ID_EXERCICIO\n" +
"inner join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and\n" +
"UO.ID_EXERCICIO = F.ID_EXERCICIO\n" +
"where P.ANULACAO = 'N' and P.ID_EXERCICIO = " + Global.exercicio + "\n" +
"and P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and\n" +
"extract(month from P.DATA) = " + mes + " and E.TIPO_DESPESA in ('EMR', 'SER')";
        System.out.println(sql);

        Vector<Object[]> v = acesso.getVector(sql);
        addLogRow(">> Pagamento de Restos a Pagar - " + v.size());

        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "PagamentosRestos.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : v) {
                p.print("000000");
                p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 4));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));
                System.out.println(Util.extrairStr(lin[3]));
                // A zero commitment NUMERO is written as 1.
                int numero = (Util.extrairInteiro(lin[3]) != 0 ? Util.extrairInteiro(lin[3]) : 1);
                p.print(Util.Texto.strZero(numero, 7));
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[4], acesso.getSgbd())).replace("/", ""));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[5]), 16));
                String num_conta = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]).trim(), 12)).trim();
                p.print(Util.Texto.strZero(num_conta, 12));
                // The document column is passed to alinharEsquerda as the raw object for a 6-wide
                // field.
                p.print(Util.Texto.alinharEsquerda(lin[7], 6));
                // Four blank fields of widths 11, 3, 6 and 12 keep the source code that follows at
                // its fixed position.
                p.print(Util.Texto.alinharEsquerda("", 11));
                p.print(Util.Texto.alinharEsquerda("", 3));
                p.print(Util.Texto.alinharEsquerda("", 6));
                p.print(Util.Texto.alinharEsquerda("", 12));
                // The paying source, raw column object, zero-filled to width 2.
                p.print(Util.Texto.strZero(lin[8], 2));
                p.println("000000");
            }
            p.close();

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void EstornoPagamentoRestos() {
        // Same query as pagamentosRestos with ANULACAO = 'S' and the history column added.
        String sql = "select E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5) as UO, E.ID_EMPENHO,\n" +
"E.NUMERO, P.DATA, P.VALOR, C.NUMERO, P.DOCUMENTO, P.ID_ORIGEM, P.HISTORICO FROM\n" +
"CONTABIL_PAGAMENTO P\n" +
"inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
"inner join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n" +
"inner join CONTABIL_FICHA_DESPESA F on F.ID_FICHA = E.ID_FICHA and\n" +
"F.ID_EXERCICIO = E.ID_EXERCICIO and F.ID_ORGAO = E.ID_ORGAO\n" +
"inner join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = F.ID_UNIDADE and\n" +
"UE.ID_EXERCICIO = F.ID_EXERCICIO\n" +
"inner join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and\n" +
"UO.ID_EXERCICIO = F.ID_EXERCICIO\n" +
"where P.ANULACAO = 'S' and P.ID_EXERCICIO = " + Global.exercicio + "\n" +
"and P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and\n" +
"extract(month from P.DATA) = " + mes + " and E.TIPO_DESPESA in ('EMR', 'SER')";
        System.out.println(sql);

        Vector qry = acesso.getVector(sql);
        addLogRow(">> Estorno de Pagamentos - " + qry.size());

        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "EstornoPagamentoRestos.txt");
            PrintWriter p = new PrintWriter(file);
            Object[] lin = null;
            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);
                p.print("000000");
                p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 4));
                // The unit is left-aligned here, while pagamentosRestos zero-fills the same field.
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));

                int numero = (Util.extrairInteiro(lin[3]) != 0 ? Util.extrairInteiro(lin[3]) : 1);
                p.print(Util.Texto.strZero(numero, 7));
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[4], acesso.getSgbd())).replace("/", ""));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[9]), 120));
                p.print(Util.Texto.alinharEsquerda("S", 1));
                // Value written here is lin[5], the payment's P.VALOR, negated and formatted as
                // money. The account number (lin[6]) and ID_ORIGEM (lin[8]) are selected but never
                // written in this layout.
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[5]) * -1), 16));
                p.println("000000");
            }
            p.close();

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void retencaoRestos() {
        // Each commitment is tied to one non-cancelled payment, picked with "first 1".
        // Withholdings are kept only when that payment falls in this month and exercise and the
        // commitment belongs to an earlier exercise. GROUP BY 6 refers to the CASE column, the
        // same group digits used in retencao.
        String sql = "select E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5) as UO, E.ID_EMPENHO,\n"
                + "E.NUMERO, SUM(R.VALOR), CASE FE.ID_DTCE WHEN 20000015 THEN 1 WHEN 20000016 THEN 2 WHEN 20000013 THEN 3\n"
                + "WHEN 20000014 THEN 4 WHEN 20000020 THEN 4 WHEN 20000021 THEN 4 WHEN 20000022 THEN 4 WHEN 20000023 THEN 4 ELSE 5 END\n"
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
                + "where E.TIPO_DESPESA in ('EMR', 'SER') and extract(year from PG.DATA) = " + Global.exercicio
                + "\n"
                + "and extract(month from PG.DATA) = " + mes + " and E.ID_EXERCICIO < " + Global.exercicio
                + " and\n"
                + "R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "GROUP BY E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5), E.ID_EMPENHO, E.NUMERO, 6";

        System.out.println(sql);

        Vector<Object[]> v = acesso.getVector(sql);
        addLogRow(">> Retenção de Restos - " + v.size());

        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "RetencaoRestos.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : v) {
                p.print("000000"); //Codigo do orgao - Executor
                p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 4));

                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 5));  // Codigo da unidade gestora

                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));
                // A zero NUMERO becomes 1, passed to strZero as the char '1' in the same way as in
                // retencao.
                p.print((Util.extrairInteiro(lin[3]) == 0) ? Util.Texto.strZero('1', 7) : Util.Texto.strZero(Util.extrairStr(lin[3]), 7));  // Codigo do empenho

                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[4]), 16));

                // The group digit is written after the amount, as in retencao.
                String id_plano = Util.extrairStr(lin[5]);

                p.print(id_plano);
                p.print("000000"); //Codigo do orgao governamental superior
                p.println();
            }
            p.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Gregorian rule: 2008 and 2000 are leap years, while 1900 and 2009 are not.
     */
    private boolean isAnoBisexto(int ano) {
        return ((ano % 4 == 0) && (ano % 100 != 0)) || (ano % 400 == 0);
    }

    /**
     * Months not listed keep the 31-day default, including values outside 1 to 12.
     */
    private int numDiasMes(int mes, int ano) {
        int dias = 31;
        switch (mes) {
            case 2:
                dias = (isAnoBisexto(ano)) ? 29 : 28;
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
     * Balance of one bank account up to the last day of mes: deposits ('D') minus withdrawals
     * ('R') for the orgao and exercise.
     */
    private double getContaDisponivel(int id_conta){
        // The date literal is built without zero-filling. March of 2009 gives '2009-3-31' and
        // February of 2008 gives '2008-2-29'.
        String data = "'" + Global.exercicio + "-" + mes + "-" + numDiasMes(mes, Global.exercicio) + "'";
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " AND ESPECIE = 'D' AND ID_CONTA = " + id_conta + " AND DATA <= " + data;
        double vl_deposito = Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);
        sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " AND ESPECIE = 'R' AND ID_CONTA = " + id_conta + " AND DATA <= " + data;
        double vl_retirada = Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);
        // The difference is formatted by parseSqlToBrFloat and parsed back with
        // parseBrStrToDouble, so the result carries the formatted precision.
        return Util.parseBrStrToDouble(Util.parseSqlToBrFloat(vl_deposito - vl_retirada));
    }

    public void conciliacaoBancaria() {
        // Active accounts are grouped by NUMERO. Several CONTABIL_CONTA rows can share a number,
        // and their balances are added together below.
        String sql = "select distinct NUMERO from CONTABIL_CONTA where ATIVO = 'S' and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        Vector<Object[]> vcontas = acesso.getVector(sql);
        addLogRow(">> Conciliacao bancaria - " + vcontas.size());
        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "ConciliacaoBancaria.txt");
            PrintWriter p = new PrintWriter(file);

            // The running sequence comes from SEQ_BANCO of this orgao and exercise.
            sql = "select SEQ_BANCO from CONTABIL_PARAMETRO \n"
                    + "where ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            Vector<Object[]> seq = acesso.getVector(sql);
            Object[] qry_seq = seq.get(0);
            // A stored sequence of zero or less restarts numbering at 1; seq.get(0) throws if no
            // parameter row exists for this exercise and orgao, and the catch below rethrows it, so
            // the export stops with that error.
            int sequencial = (Util.extrairInteiro(qry_seq[0]) > 0) ? Util.extrairInteiro(qry_seq[0]) : 1;

            // The balance line's date is the last day of the month, then the month and the
            // exercise. For February of a leap exercise the day part is 29.
            String dt = Util.formatarDecimal("00", numDiasMes(mes, Global.exercicio)) + Util.formatarDecimal("00", mes) + Util.formatarDecimal("0000", Global.exercicio);

            for (Object[] conta : vcontas) {
                // Fetches every account row with this number. The first row supplies the name
                // written as history and the CAIXA flag.
                sql = "select ID_CONTA, NOME, CAIXA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and NUMERO = " + Util.quotarStr(Util.extrairStr(conta[0]));
                Vector<Object[]> vcontasdetalhadas = acesso.getVector(sql);
                Object[] qry_conta = vcontasdetalhadas.get(0);
                
                p.print("000000");
                String num_conta = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(conta[0]).trim(), 12)).trim();
                p.print(Util.Texto.strZero(num_conta, 12));  // Numero da conta
                // Each written line, balance or pending item, takes the next sequence value.
                p.print(Util.Texto.strZero(String.valueOf(sequencial++), 8));  // Numero da seq de conciliação
                p.print("1"); // TIPO - Saldo segundo o extrato bancário

                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(qry_conta[1]), 150)); //Historico
                p.print(Util.Texto.alinharEsquerda(dt, 8));
                p.print(Util.Texto.strZero("", 6)); //Nrº Documento
                p.print(Util.Texto.alinharEsquerda("", 11));  //CPF/CNPJ
                // Sums getContaDisponivel over every ID_CONTA sharing the number. The cast expects
                // the driver to return ID_CONTA as Integer.
                double vlDisponivel = 0;                
                for (Object[] contaDetalhada : vcontasdetalhadas){
                    int id_conta = (Integer) contaDetalhada[0];
                    vlDisponivel += getContaDisponivel(id_conta);
                }
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(vlDisponivel)), 16));  // Valor
                p.println("000000");  //Codigo do orgao
                // Pending items are added only when the first row's CAIXA is "N".
                if (Util.extrairStr(qry_conta[2]).equals("N")){                     //Adiciona as conciliacoes se nao for conta caixa
                    for (Object[] contaDetalhada : vcontasdetalhadas){                    
                        int id_conta = Util.extrairInteiro(contaDetalhada[0]);
                        // Builds the reconciliation report for this account and month and reads
                        // its rows with getRelatorio().
                        RptConciliacaoBancoCompensado rpt = new RptConciliacaoBancoCompensado(null, acesso, false, null, null, null, true, null, null,
                                                                              mes, id_conta, Global.Orgao.id,
                                                                              Global.exercicio, Global.entidade, Global.getRodape(), Global.Usuario.nome);
                        List<Tabela> conciliacao = rpt.getRelatorio();
                        for (Tabela t : conciliacao) {
                            // Normal rows, rows with no movement and the statement-balance row are
                            // skipped. Every other row becomes one pending-item line.
                            if (t.getTipo() != TipoConciliacao.Normal &&
                                    t.getTipo() != TipoConciliacao.SemMovimentacao &&
                                    t.getTipo() != TipoConciliacao.SaldoConformeExtratoBancario) {
                                p.print("000000");  //Codigo do orgao
                                num_conta = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(conta[0]).trim(), 12)).trim();
                                p.print(Util.Texto.strZero(num_conta, 12));  // Numero da conta
                                p.print(Util.Texto.strZero(String.valueOf(sequencial++), 8));  // Numero da seq de conciliação
                                // The type digit is the enum's ordinal plus one, so reordering
                                // TipoConciliacao changes the codes written here.
                                p.print(String.valueOf(t.getTipo().ordinal() + 1));

                                if (t.getTipo() == TipoConciliacao.EntradaNaoConsideradaPelaContabilidade
                                        || t.getTipo() == TipoConciliacao.EntradaNaoConsideradaPeloBanco
                                        || t.getTipo() == TipoConciliacao.SaidaNaoConsideradaPelaContabilidade
                                        || t.getTipo() == TipoConciliacao.SaidaNaoConsideradaPeloBanco) {
                                    addLogRow("   * Atenção >>  Conta " + Util.Texto.strZero(num_conta, 12) + " " + t.getTipo().toString() + " " + Util.parseSqlToBrFloat(Double.valueOf((t.getRetirada() != 0) ? t.getRetirada() : t.getDeposito())));
                                }

                                // A document longer than six characters is logged, and it is still
                                // passed to strZero for the 6-wide field.
                                if (t.getDocumento().length() > 6) {
                                    addLogRow("   * Erro >> Tamanho informado para o documento não pode ser maior que 6 caracteres -> " + t.getDocumento());
                                }
                                // Every pending-item line carries the same fixed history text,
                                // whatever its type.
                                p.print(Util.Texto.alinharEsquerda("CHEQUE EM TRANSITO", 150));
                                p.print(Util.Texto.alinharEsquerda(Util.desmascarar("/", t.getData()), 8));
                                p.print(Util.Texto.strZero(t.getDocumento(), 6)); //Nrº Documento
                                p.print(Util.Texto.alinharEsquerda("", 11));  //CPF/CNPJ
                                // The withdrawal amount is used when non-zero, otherwise the
                                // deposit.
                                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf((t.getRetirada() != 0) ? t.getRetirada() : t.getDeposito())), 16));  // Valor
                                p.println("000000");  //Codigo do orgao
                            }
                        }
                    }
                }

            }
            p.close();

            //UPDATE SEQUENCIAL
            int conte = sequencial + 1;
            // Stores sequencial + 1, where sequencial is already the next unused number. Starting
            // at 5 with three lines written uses 5, 6 and 7 and stores 9.
            String sql_update = "update CONTABIL_PARAMETRO set SEQ_BANCO = " + conte + "\n"
                    + "where ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            acesso.executarSQLDireto(sql_update);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * January only. It lists every account number of the orgao, active or not, summing the opening
     * movements of all accounts that share each number.
     */
    public void saldoInicial() {
        if (mes == 1) {
            String sql = "select DISTINCT NUMERO from CONTABIL_CONTA  where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            Vector<Object[]> vcontas = acesso.getVector(sql);

            addLogRow(">> Saldo inicial - " + vcontas.size());

            try {
                File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "SaldoInicial.txt");
                PrintWriter p = new PrintWriter(file);

                for (Object[] conta : vcontas) {
                    sql = "select ID_CONTA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and NUMERO = " + Util.quotarStr(Util.extrairStr(conta[0]));
                    Vector<Object[]> vcontasdetalhadas = acesso.getVector(sql);
                    double saldo = 0.0;
                    for (Object[] contaDetalhada : vcontasdetalhadas){
                        // Same Integer cast as in conciliacaoBancaria.
                        int id_conta = (Integer) contaDetalhada[0];
                        saldo += getSaldoInicial(id_conta);
                    }
                           
                    p.print("000000");  //Codigo do orgao
                    // Here the mask characters are removed before fitting to 12, the reverse of
                    // the order used in the other exports.
                    String num_conta = Util.Texto.alinharEsquerda(Util.desmascarar(".-/", Util.extrairStr(conta[0])), 12).trim();
                    p.print(Util.Texto.strZero(num_conta, 12));  // Numero da conta
                    p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(saldo)), 16));
                    p.println("000000");  //Codigo do orgao
                }
                p.close();
            } catch (Exception e) {
                // Errors are only printed as a stack trace. The caller continues without knowing
                // the file may be incomplete.
                e.printStackTrace();
            }
        }
    }

    /**
     * Sums the movements flagged TRANSF_ANTERIOR = 'S' for one account in the exercise. Being an
     * aggregate with no GROUP BY, the query returns one row.
     */
    public double getSaldoInicial(int id){
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE TRANSF_ANTERIOR = 'S' AND ID_CONTA = " + id
                + " AND ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector<Object[]> qry = acesso.getVector(sql);
        Object[] lin = qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    public void saldoMensal() {
        // Active account numbers with a name picked by "first 1" among rows sharing that number.
        // The name column is not used below.
        String sql = "select distinct C1.NUMERO, (select first 1 C2.NOME \n"
                + "from CONTABIL_CONTA C2 where C2.NUMERO = C1.NUMERO) as NOME \n"
                + "from CONTABIL_CONTA C1 where \n"
                + "C1.ATIVO = 'S' AND C1.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        Vector<Object[]> vcontas = acesso.getVector(sql);
        addLogRow(">> Saldo mensal - " + vcontas.size());
        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "SaldoMensal.txt");
            PrintWriter p = new PrintWriter(file);

            for (Object[] conta : vcontas) {
                sql = "select ID_CONTA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and NUMERO = " + Util.quotarStr(Util.extrairStr(conta[0]));
                Vector<Object[]> vcontasdetalhadas = acesso.getVector(sql);
                double saldo = 0;
                for (Object[] contaDetalhada : vcontasdetalhadas){
                    int id_conta = (Integer) contaDetalhada[0];
                    
                    // The month's closing balance starts from the balance
                    // RptConciliacaoBancoCompensado.getSaldoAnterior gives for the account and
                    // month.
                    saldo += RptConciliacaoBancoCompensado.getSaldoAnterior(acesso, id_conta, mes, null, null, true);
                    RptConciliacaoBancoCompensado rpt = new RptConciliacaoBancoCompensado(null, acesso, false, null, null, null, true, null, null,
                                                                          mes, id_conta, Global.Orgao.id,
                                                                          Global.exercicio, Global.entidade, Global.getRodape(), Global.Usuario.nome);

                    List<Tabela> conciliacao = rpt.getRelatorio();
                    
                    for (Tabela t : conciliacao) {
                        // Only statement-balance and normal rows move the balance: withdrawals
                        // subtract and deposits add. Pending items are left out.
                        if (t.getTipo() == TipoConciliacao.SaldoConformeExtratoBancario || t.getTipo() == TipoConciliacao.Normal) {
                            saldo -= t.getRetirada();
                            saldo += t.getDeposito();
                        }
                    }

                }

                p.print("000000");  //Codigo do orgao
                String num_conta = Util.Texto.alinharEsquerda(Util.desmascarar(".-/", Util.extrairStr(conta[0])), 12).trim();
                p.print(Util.Texto.strZero(num_conta, 12));
                // Tiny negatives from floating-point sums become positive. For example, -0.004
                // becomes 0.004, and is neither logged nor written with a sign.
                if (saldo < 0 && saldo >= -.009) {
                    saldo *= -1;
                }

                // A real negative balance is logged and still written.
                if (saldo < 0) {
                    addLogRow("   * Erro >> Saldo da conta esta negativo - Conta: " + num_conta);
                }
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(saldo)), 16));
                p.println("000000");  //Codigo do orgao
            }
            p.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a diary file and a ledger file in step. Each source row gets one diary record and two
     * ledger records (types 1 and 2) sharing the same sequence number. Sources go in this order:
     * transfers, budget revenue, extra revenue, budget payments, payments of earlier-year
     * commitments, and extra payments.
     */
    public void diarioFinanceiro() {
        addLogRow(">> Diario Financeiro e Lancamento Contabil ");
        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "DiarioFinanceiro.txt");//arquivo saida
            File file1 = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "LancamentoContabil.txt");//arquivo saida

            // Both writers stay open for the whole method. A failure in any section rethrows
            // before they are closed.
            PrintWriter pd = new PrintWriter(file);
            PrintWriter pl = new PrintWriter(file1);

            // Transfers between accounts of this orgao in the month, with the plan codes of the
            // source and destination accounts.
            String sql
                    = "select T.DATA, T.HISTORICO, PO.ID_PLANO, PD.ID_PLANO, T.VALOR\n"
                    + "from CONTABIL_TRANSF_BANCARIA T\n"
                    + "join CONTABIL_CONTA CO on CO.ID_CONTA = T.ID_CONTA_ORIGEM and CO.ID_ORGAO = T.ID_ORIGEM\n"
                    + "join CONTABIL_PLANO_CONTA PO on PO.ID_REGPLANO = CO.ID_REGPLANO\n"
                    + "join CONTABIL_CONTA CD ON CD.ID_CONTA = T.ID_CONTA_DESTINO AND CD.ID_ORGAO = T.ID_DESTINO\n"
                    + "JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = CD.ID_REGPLANO\n"
                    + "where T.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and T.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM T.DATA) = " + mes;

            Vector<Object[]> vcontas = acesso.getVector(sql);

            sql = "select SEQ_DIARIO from CONTABIL_PARAMETRO \n"
                    + "where ID_EXERCICIO = " + Global.exercicio
                    + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            Vector<Object[]> seq = acesso.getVector(sql);
            Object qry_seq[] = seq.get(0);



            // SEQ_DIARIO is the starting number. Zero or a negative value restarts at 1.
            int sequencial = (Util.extrairInteiro(qry_seq[0]) > 0) ? (Util.extrairInteiro(qry_seq[0])) : 1; //contador total lct, pagamento e recebimento
            //Transferencia
            for (Object conta[] : vcontas) {
                pd.print("000000"); //emd
                pd.print(Util.Texto.strZero(sequencial, 8)); //codigo
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8)); //Data
                // Transfers are written with diary type "12" and the history fitted to 150.
                pd.print("12");
                pd.print(Util.Texto.alinharEsquerda(Util.extrairStr(conta[1]).replaceAll("\n|\r", " "), 150));
                pd.println("000000");//final

                pl.print("000000"); //emd
                pl.print(Util.Texto.strZero(sequencial, 8)); //cod_diario
                // Ledger type 1 is the destination account's plan code and type 2 below is the
                // source's. Both are parsed as int, so a code above 2147483647 throws.
                int id_conta = Integer.parseInt(Util.extrairStr(conta[3]));
                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta
                pl.print("1");//deb_cre
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(conta[4])), 16));
                pl.println("000000");//final

                pl.print("000000"); //emd
                pl.print(Util.Texto.strZero(sequencial, 8)); //cod_diario
                id_conta = Integer.parseInt(Util.extrairStr(conta[2]));
                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta
                pl.print("2"); //deb_cred
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(conta[4])), 16));
                pl.println("000000");//final

                // One number per transfer, shared by its diary record and its two ledger records.
                sequencial++;//incrementar para novo numero
            }


            //receita orcamentaria CONTABIL_LANCTO_RECEITA
            sql
                    = "select R.DATA, R.HISTORICO, PC.ID_PLANO, R.VALOR, R.TIPO, RE.ID_RECEITA, RE.ID_RECEITA AS CONTA, R.ID_FICHA\n"
                    + "from CONTABIL_LANCTO_RECEITA R\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = R.ID_CONTA and C.ID_ORGAO = R.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = R.ID_FICHA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO\n"
                    + "join CONTABIL_RECEITA RE ON RE.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "where R.TIPO IN ('REO', 'ROA') AND R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and R.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM R.DATA) = " + mes;

            // Budget revenue entries ('REO' and 'ROA') of the month, with the bank account's plan
            // code and the revenue code of the record.
            vcontas = acesso.getVector(sql);
            double valor = 0;
            for (Object conta[] : vcontas) {
                pd.print("000000");
                pd.print(Util.Texto.strZero(sequencial, 8));
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8));
                valor = Util.extrairDouble(conta[3]);
                // 'REO' gets type "12" and its absolute value. 'ROA' gets "22" and its value
                // negated, so a -150.00 annulment is written as 150.00.
                if (Util.extrairStr(conta[4]).equals("REO")) {
                    pd.print("12");
                    valor = (valor < 0) ? valor *= -1 : valor;//sempre positivo
                } else {
                    pd.print("22");
                    valor *= -1;//deb = credito
                }

                pd.print(Util.Texto.alinharEsquerda(Util.extrairStr(conta[1]).replaceAll("\n|\r", " "), 150));
                pd.println("000000");//final

                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                String id_conta = "0";
                // An empty revenue code is logged and written as account 0. Otherwise getIdConta
                // looks up "4" + the first nine characters for "9" codes, or the first eight for
                // the rest. A "9" code shorter than nine characters throws here.
                if (Util.extrairStr(conta[5]).length() == 0) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada " + Util.extrairStr(conta[6]) + " para Ficha de receita - " + Util.extrairStr(conta[7]));
                    id_conta = "0";
                } else if (Util.extrairStr(conta[5]).substring(0, 1).equals("9")) {
                    id_conta = getIdConta(Util.extrairStr(conta[5]).substring(0, 9));
                } else {
                    id_conta = getIdConta(Util.extrairStr(conta[5]).substring(0, 8));
                }
                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta


                pl.print("1");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                pl.println("000000");//final

                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                // The second ledger record uses the bank plan code as a string, with no int
                // parsing.
                id_conta = Util.extrairStr(conta[2]);
                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta

                pl.print("2");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16)); //valor
                pl.println("000000");//final

                sequencial++;
            }

            //receita Extra CONTABIL_LANCTO_RECEITA
            sql
                    = "select R.DATA, R.HISTORICO, PC.ID_PLANO, R.VALOR, R.TIPO, PH.ID_PLANO AS CONTA, R.ID_EXTRA\n"
                    + "from CONTABIL_LANCTO_RECEITA R\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = R.ID_CONTA and C.ID_ORGAO = R.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO AND FH.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "left join CONTABIL_PLANO_CONTA PH on PH.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "where R.TIPO IN ('REE', 'REA') AND R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and R.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM R.DATA) = " + mes;

            // Extra revenue entries ('REE' and 'REA'), with the extra record's plan code taken
            // through a left join so a missing plan gives an empty column.
            vcontas = acesso.getVector(sql);
            valor = 0;
            for (Object conta[] : vcontas) {
                pd.print("000000");
                pd.print(Util.Texto.strZero(sequencial, 8));
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8));
                valor = Util.extrairDouble(conta[3]);

                // 'REE' gets "12" and its absolute value. 'REA' gets "22" and its value negated.
                if (Util.extrairStr(conta[4]).equals("REE")) {
                    pd.print("12");
                    valor = (valor < 0) ? valor *= -1 : valor;//sempre positivo
                } else {
                    pd.print("22");
                    valor *= -1;//deb = credito
                }

                pd.print(Util.Texto.alinharEsquerda(Util.extrairStr(conta[1]).replaceAll("\n|\r", " "), 150));
                pd.println("000000");//final

                pl.print("000000"); //emd
                pl.print(Util.Texto.strZero(sequencial, 8)); //cod_diario
                int id_conta = 0;
                // A missing plan is logged and written as account 0.
                if (Util.extrairStr(conta[5]).length() == 0) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada para Ficha extra - " + Util.extrairStr(conta[6]));
                } else {
                    id_conta = Integer.parseInt(Util.extrairStr(conta[5]));
                }
                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta
                pl.print("1");//deb_cre
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                pl.println("000000");//final

                pl.print("000000"); //emd
                pl.print(Util.Texto.strZero(sequencial, 8)); //cod_diario
                // The bank plan code goes into ledger type 2 and is parsed as int.
                id_conta = Integer.parseInt(Util.extrairStr(conta[2]));
                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta

                pl.print("2"); //deb_cred

                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16)); //valor
                pl.println("000000");//final

                sequencial++;//incrementar para novo numero
            }

            //pagamento de despesa orcamentaria
            sql
                    = "select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8), E.ID_FICHA\n"
                    + "from CONTABIL_PAGAMENTO P\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "join CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "left join CONTABIL_PLANO_CONTA PH on PH.ID_PLANO = '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and P.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM P.DATA) = " + mes;

            // Payments of budget commitments. The expense account is found by '3' followed by the
            // first eight characters of the sub-element code, through a left join.
            vcontas = acesso.getVector(sql);
            valor = 0;
            for (Object conta[] : vcontas) {
                //saida
                pd.print("000000");
                pd.print(Util.Texto.strZero(sequencial, 8));
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8));

                valor = Util.extrairDouble(conta[3]);
                // Non-cancelled payments get "12" and their absolute value. Annulled ones get "22"
                // and their value negated.
                if (Util.extrairStr(conta[4]).equals("N")) {
                    pd.print("12");
                    valor = (valor < 0) ? valor *= -1 : valor;//sempre positivo
                } else {
                    pd.print("22");
                    valor *= -1;//deb = credito
                }

                pd.print(Util.Texto.alinharEsquerda(Util.extrairStr(conta[1]).replaceAll("\n|\r", " "), 150));
                pd.println("000000");//final

                //auxiliar
                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                //parametros input
                int id_conta = 0;

                // For payments, ledger type 1 is the bank plan code, the reverse of the revenue
                // sections.
                id_conta = Integer.parseInt(Util.extrairStr(conta[2]));
                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta


                pl.print("1");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16)); //valor
                pl.println("000000");//final

                //segunda linha lct
                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));

                //parametros segunda linha

                id_conta = 0;
                // '3' plus eight zeros comes from a sub-element code starting with eight zeros. It
                // is logged, and the record continues.
                if (Util.extrairStr(conta[6]).equals("300000000")) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada para Ficha de despesa - " + Util.extrairStr(conta[7]) + " (" + Util.extrairStr(conta[2]) + ")");

                }
                // No plan account matching the built code leaves column 5 empty. That is logged
                // and written as account 0.
                if (Util.extrairStr(conta[5]).length() == 0) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada " + Util.extrairStr(conta[6]) + " para Ficha de despesa - " + Util.extrairStr(conta[7]));
                } else {
                    id_conta = Integer.parseInt(Util.extrairStr(conta[5]));
                }

                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta

                pl.print("2");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16)); //valor total
                pl.println("000000");//final

                sequencial++;//incrementar para novo numero
            }


            //pagamento de resto a pagar
            sql
                    = "select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8), E.ID_EMPENHO, E.ID_EXERCICIO\n"
                    + "from CONTABIL_PAGAMENTO P\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "join CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "left join CONTABIL_PLANO_CONTA PH on PH.ID_PLANO = '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n"
                    + "where E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and P.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM P.DATA) = " + mes;


            // Same layout as the budget-payment section for commitment types 'EMR', 'SER', 'ERA'
            // and 'SRA'. The log names the commitment and its exercise.
            vcontas = acesso.getVector(sql);
            valor = 0;
            for (Object conta[] : vcontas) {
                //saida
                pd.print("000000");
                pd.print(Util.Texto.strZero(sequencial, 8));
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8));
                valor = Util.extrairDouble(conta[3]);
                if (Util.extrairStr(conta[4]).equals("N")) {
                    pd.print("12");
                    valor = (valor < 0) ? valor *= -1 : valor;//sempre positivo
                } else {
                    pd.print("22");
                    valor *= -1;//deb = credito
                }

                pd.print(Util.Texto.alinharEsquerda(Util.extrairStr(conta[1]).replaceAll("\n|\r", " "), 150));
                pd.println("000000");//final

                //auxiliar
                pl.print("000000"); //emd
                pl.print(Util.Texto.strZero(sequencial, 8)); //cod_diario
                //parametros input
                int id_conta = 0;

                id_conta = Integer.parseInt(Util.extrairStr(conta[2]));
                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta


                pl.print("1");//deb_cre
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16)); //valor
                pl.println("000000");//final

                //segunda linha lct
                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));

                //parametros segunda linha

                id_conta = 0;
                // Same check for an all-zero built code as in the budget-payment section.
                if (Util.extrairStr(conta[6]).equals("300000000")) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada para Ficha de despesa - " + Util.extrairStr(conta[7]) + " (" + Util.extrairStr(conta[2]) + ")");
                }
                if (Util.extrairStr(conta[5]).length() == 0) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada " + Util.extrairStr(conta[6]) + " para o Empenho de Resto No. - " + Util.extrairStr(conta[7]) + "/" + Util.extrairStr(conta[8]));
                } else {
                    id_conta = Integer.parseInt(Util.extrairStr(conta[5]));
                }
                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta

                pl.print("2");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16)); //valor total
                pl.println("000000");//final

                sequencial++;//incrementar para novo numero
            }

            //pagamentos extra

            sql
                    = "select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, E.ID_EXTRA, E.ID_EMPENHO, E.ID_EXERCICIO\n"
                    + "from CONTABIL_PAGAMENTO P\n"
                    + "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
                    + "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
                    + "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
                    + "left join CONTABIL_PLANO_CONTA PH on PH.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "where E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA') AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and P.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM P.DATA) = " + mes;
            // Payments of extra commitments ('EME', 'SEE', 'EEA', 'SEA'), with the extra record's
            // plan code as the second account.
            vcontas = acesso.getVector(sql);
            valor = 0;
            for (Object conta[] : vcontas) {
                //saida
                pd.print("000000");
                pd.print(Util.Texto.strZero(sequencial, 8));
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8));

                valor = Util.extrairDouble(conta[3]);
                if (Util.extrairStr(conta[4]).equals("N")) {
                    pd.print("12");
                    valor = (valor < 0) ? valor *= -1 : valor;//sempre positivo
                } else {
                    pd.print("22");
                    valor *= -1;//deb = credito
                }

                pd.print(Util.Texto.alinharEsquerda(Util.extrairStr(conta[1]).replaceAll("\n|\r", " "), 150));
                pd.println("000000");//final

                //auxiliar
                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));

                //parametros input
                int id_conta = 0;

                id_conta = Integer.parseInt(Util.extrairStr(conta[2]));
                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta

                pl.print("1"); //deb/credito
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16)); //valor total
                pl.println("000000");//final

                //segunda linha
                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8)); //cod_diario

                //parametros segunda linha

                id_conta = 0;

                // A missing plan is logged and written as account 0.
                if (Util.extrairStr(conta[5]).length() == 0) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada para o Ficha Extra - " + Util.extrairStr(conta[6]));
                } else {
                    id_conta = Integer.parseInt(Util.extrairStr(conta[5]));
                }

                pl.print(Util.Texto.strZero(id_conta, 15)); //cod_conta

                pl.print("2");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16)); //valor total
                pl.println("000000");//final

                sequencial++;//incrementar para novo numero
            }

            // Both files are closed only after all six sections succeed.
            pd.close();
            pl.close();

            // Stores one past the next unused number, the same rule as conciliacaoBancaria.
            int conte = sequencial + 1;

            String sql_update = "update CONTABIL_PARAMETRO set SEQ_DIARIO = " + conte + "\n"
                    + "where ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            // The counter update runs after the files are closed, so a failure in any section
            // leaves SEQ_DIARIO unchanged.
            acesso.executarSQLDireto(sql_update);

        } catch (Exception e) {
            // Errors are rethrown unchecked, so the caller sees that the export failed.
            throw new RuntimeException(e);
        }
    }

  /**
   * Exports the suppliers registered in the month, checking the CPF or CNPJ by supplier type.
   */
  public void fornecedor(){
    // COMP_CADASTRO is compared with the exercise followed by the month through the "00" pattern,
    // so the column holds a year-and-month value.
    String sql = "select CPF_CNPJ, NOME, ID_TIPO from FORNECEDOR \n" +
      "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
      "\nand COMP_CADASTRO = " + Global.exercicio + Util.formatar("00", mes);

    Vector<Object[]> vcontas = acesso.getVector(sql);

    addLogRow(">> Fornecedores - " + vcontas.size());

    try {
      File file = new File(this.caminho + "/" + this.id_tribunal + Util.formatar("00", mes) + this.ano + "Fornecedores.txt");
      PrintWriter p = new PrintWriter(file);


      for (Object[] lin : vcontas) {

        // Each cleaned CPF/CNPJ is echoed to standard output.
        System.out.println(Util.desmascarar("/-.", Util.extrairStr(lin[0])));

        String cpf_cnpj = Util.desmascarar("/-.", Util.extrairStr(lin[0]));

        boolean out = true;
        // Type 1 is checked as CPF and type 2 as CNPJ. Any other type passes without a check.
        if (Util.extrairInteiro(lin[2]) == 1) {
          out = Util.cpfValido(cpf_cnpj);
        } else if (Util.extrairInteiro(lin[2]) == 2) {
          out = Util.cgcValido(cpf_cnpj);
        }

        if(!out){
           addLogRow("   * Erro >> CPF/CNPJ invalido fornecedor - " + Util.extrairStr(lin[1]));
        }

        p.print("000000");
        // The cleaned number is zero-filled to 14, then the name fills 80 and the type 1.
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
   * Works with TIPO_INVESTE 1 whose start date falls in this month of the exercise.
   */
  public void obraCadastro(){
     String sql = "select ID_OBRA, DT_INICIO, TIPO_PATRIMONIO, DESC_LOCALIZACAO, DESC_SUCINTA, TIPO_OBRA, TIPO, TIPO_FONTE \n" +
                  "from CONTABIL_OBRA where TIPO_INVESTE = 1 AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                  "\nand EXTRACT(YEAR FROM DT_INICIO) = " + Global.exercicio +
                  "\nand EXTRACT(MONTH FROM DT_INICIO) = " + this.mes +
                  "\norder by 1";

    Vector<Object[]> vcontas = acesso.getVector(sql);

    addLogRow(">> Cadastro de Obras - " + vcontas.size());

    try {
      File file = new File(this.caminho + "/" + this.id_tribunal + Util.formatar("00", this.mes) + this.ano + "ObraCadastro.txt");
      PrintWriter p = new PrintWriter(file);

      for (Object[] lin : vcontas) {
        p.print("000000");
        // The work number is zero-filled to 8 and followed by the start date without slashes.
        p.print(Util.Texto.strZero(Util.extrairInteiro(lin[0]), 8));
        p.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(lin[1]).replaceAll("/", ""), 8));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 1));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[3]), 150));
        // Widths are type 1, location 150, description 255, work type 2, then two one-wide fields.
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[4]), 255));
        p.print(Util.Texto.strZero(Util.extrairInteiro(lin[5]), 2));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]), 1));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[7]), 1));
        p.println("000000");
      }

      p.close();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Works with TIPO_INVESTE 1, no completion date and a start in this month, filtered by
   * ID_EXERCICIO rather than by the start year.
   */
  public void obraSituacao(){
     String sql = "select ID_OBRA, SITUACAO \n" +
                  "from CONTABIL_OBRA where TIPO_INVESTE = 1 AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                  "\nand DT_CONCLUSAO IS NULL AND ID_EXERCICIO = " + Global.exercicio +
                  "\nand EXTRACT(MONTH FROM DT_INICIO) = " + this.mes +
                  "\norder by 1";

    Vector<Object[]> vcontas = acesso.getVector(sql);

    addLogRow(">> Situação de Obras - " + vcontas.size());
    
    try {
      File file = new File(this.caminho + "/" + this.id_tribunal + Util.formatar("00", this.mes) + this.ano + "ObraSituacao.txt");
      PrintWriter p = new PrintWriter(file);

      for (Object[] lin : vcontas) {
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

  public void obraInicio(){
    // Same filter as obraSituacao, writing the planned month and year and the actual start date.
    String sql = "select ID_OBRA, DT_PREVISTO, DT_INICIO \n" +
                  "from CONTABIL_OBRA where TIPO_INVESTE = 1 AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                  "\nand DT_CONCLUSAO IS NULL AND ID_EXERCICIO = " + Global.exercicio +
                  "\nand EXTRACT(MONTH FROM DT_INICIO) = " + this.mes +
                  "\norder by 1";

    Vector<Object[]> vcontas = acesso.getVector(sql);

    addLogRow(">> Inicio das Obras - " + vcontas.size());

    try {
      File file = new File(this.caminho + "/" + this.id_tribunal + Util.formatar("00", this.mes) + this.ano + "ObraInicio.txt");
      PrintWriter p = new PrintWriter(file);

      for (Object[] lin : vcontas) {

        // Month and year of the planned date are read separately through Util.getMes and
        // Util.getAno.
        int mes_obra = Util.getMes(Util.extrairDate(lin[1], acesso.getSgbd()));
        int ano_obra = Util.getAno(Util.extrairDate(lin[1], acesso.getSgbd()));

        p.print("000000");
        p.print(Util.Texto.strZero(Util.extrairInteiro(lin[0]), 8));
        // Planned month through "00" and year through "0000", followed by the start date without
        // slashes in an 8-wide field.
        p.print(Util.formatar("00", mes_obra) + Util.formatar("0000", ano_obra));
        p.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(lin[2]).replaceAll("/", ""), 8));
        p.println("000000");
      }

      p.close();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
