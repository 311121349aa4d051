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

public class ExportarSagres2009 {

    private JTextArea txtLog;
    private Acesso acesso;
    private String caminho;
    private com.thoughtworks.xstream.XStream xstream;
    private int mes;
    private int ano;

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

        // Every new export starts with an empty log.
        clearLog();
    }

    /**
     * Adiciona uma nova linha no LOG
     *
     * @param row Linha
     */
    private void addLogRow(String row) {
        Document d = txtLog.getDocument();
        try {
            // The line is appended at the end of the document. BadLocationException is ignored,
            // since the end offset is always a valid position.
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
        // tipo 1 checks a CPF and tipo 2 a CNPJ; any other tipo is accepted without checking. The
        // characters . - / and \ are removed first.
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
        // Returned when no level-6 account matches.
        String id_conta = "00000000";
        String sql = "SELECT ID_PLANO FROM CONTABIL_PLANO_CONTA "
                + "WHERE NIVEL = 6 "
                + "AND ID_PLANO = '4'||'" + String.valueOf(plano).replace("'", "''") + "'";
        Vector qry = null;
        Object lin[] = null;
        qry = acesso.getVector(sql);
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
        // Each SUM returns a single row even when nothing matches. That row yields NULL, which is
        // read here as the value of an empty result.
        try {
            double total = 0.0;
            String sql = "";
            Vector qry = null;
            Object[] lin = null;
            /* Validação dos Creditos Adicionais */
            addLogRow(">> Verificando consistência dos créditos adicionais");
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
            // Credits are positive and annulments negative, so the month passes only when they
            // cancel out exactly, for example 1000.00 + (-1000.00) = 0. The comparison uses
            // doubles with no tolerance.
            total = vl_creditado + vl_anulado;
            if (total != 0) {
                addLogRow("   * Erro >> Creditado: " + Util.parseSqlToBrFloat(vl_creditado));
                addLogRow("   * Erro >> Anulado  : " + Util.parseSqlToBrFloat(vl_anulado));
                addLogRow("   * Antes de gerar o SAGRES verifique os créditos adicionais");
                return false;
            } else {
                addLogRow("   * OK >> Creditado: " + Util.parseSqlToBrFloat(vl_creditado));
                addLogRow("   * OK >> Anulado  : " + Util.parseSqlToBrFloat(vl_anulado));
            }
        } catch (Exception e) {
            // Database failures are rethrown unchecked, so the caller's export stops at this
            // point.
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
        if (mes == 1) {
            // Totals are grouped by the parent revenue (S), so each file line is one parent code
            // with the sum of its children's budgeted values.
            sql = "SELECT S.ID_RECEITA, SUM(FH.VL_ORCADA)\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n\n"
                    + "WHERE FH.VL_ORCADA <> 0 AND (FH.COMP_CADASTRO = " + mes + " OR FH.COMP_CADASTRO is NULL) "
                    + "AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "GROUP BY S.ID_RECEITA ORDER BY 1";
        } else {
            // From February on, only rows registered in this month with VL_ORCADA equal to zero
            // are taken. January instead takes non-zero rows from month 1 or with no month.
            sql = "SELECT S.ID_RECEITA, SUM(FH.VL_ORCADA)\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n\n"
                    + "WHERE FH.VL_ORCADA = 0 AND FH.COMP_CADASTRO = " + mes + " AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "GROUP BY S.ID_RECEITA ORDER BY 1";
        }
        Vector qry = acesso.getVector(sql);
        addLogRow(">> Receitas previstas exportadas - " + qry.size());
        try {
            // The file name is the court id, the month with two digits, the year and a suffix. For
            // id "X", month 3 and year 2009 this gives "X032009ReceitaPrevista.txt". An existing
            // file with that name is replaced.
            File file = new File(caminho + "/" + id_tribunal
                    + Util.formatar("00", mes)
                    + ano + "ReceitaPrevista.txt");
            PrintWriter p = new PrintWriter(file);
            Object[] lin = null;
            String id_receita;
            double vl_orcada;
            for (int i = 0; i < qry.size(); i++) {
                lin = (Object[]) qry.get(i);
                // Each line has the same frame: six zeros as the record type, the fixed-width
                // fields, then six zeros to end the line.
                p.print("000000"); /* Tipo do Registro */
                p.print(Global.exercicio); /* Exercício */
                /* Código da Receita */
                if (Util.extrairStr(lin[0]).substring(0, 1).equals("9")) {
                    if (Util.extrairStr(lin[0]).length() >= 9) {
                        id_receita = Util.extrairStr(lin[0]).substring(0, 9);
                    } else {
                        // An under-9-digit code starting with "9" falls back to 8 digits. The row
                        // is still written, and the failed validation is only logged as an error.
                        // The substring throws if the code is shorter than 8 characters.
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
                p.print(Util.Texto.strZero(id_receita, 9));
                /* Valor */
                if (Util.extrairDouble(lin[1]) >= 0) {
                    vl_orcada = Util.extrairDouble(lin[1]);
                } else {
                    vl_orcada = Util.extrairDouble(lin[1]) * -1;
                }
                // The value is formatted in Brazilian style before zero-padding to 16 characters,
                // so the exact text depends on parseSqlToBrFloat.
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(vl_orcada), 16));

                p.println("000000"); /* Fim da Linha */
            }
            // The writer is closed only on success. If a row throws, the file stays open and may
            // be left incomplete.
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
                // Codes shorter than 8 characters are skipped and only logged, which keeps the
                // substring(0, 8) calls below from throwing.
                if (Util.extrairStr(lin[0]).length() < 8) {
                    addLogRow("   * Erro >> Receita classificada errada minimo de 8 caracteres - " + Util.extrairStr(lin[0]));
                } else {
                    p.print("000000"); /* Tipo do Registro */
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
                    p.print(Util.Texto.alinharEsquerda(lin[1], 80)); /* Descrição */
                    /* Classificação da Estrutura Orçamentária */
                    p.print(Util.Texto.strZero(id_receita, 9));
                    // The account lookup uses the same 8/9-digit rule as the revenue code, so "4"
                    // plus that code must exist as a level-6 account.
                    if (id_receita.substring(0, 1).equals("9")) {
                        if (Util.extrairStr(lin[0]).length() >= 9) {
                            id_conta = getIdConta(Util.extrairStr(lin[0]).substring(0, 9));
                        } else {
                            id_conta = getIdConta(Util.extrairStr(lin[0]).substring(0, 8));
                        }
                    } else {
                        id_conta = getIdConta(Util.extrairStr(lin[0]).substring(0, 8));
                    }
                    // getIdConta returns "00000000" when no account is found, never an empty
                    // string. This branch runs only if the stored ID_PLANO itself is empty.
                    if (id_conta.length() == 0) {
                        addLogRow("   * Erro >> Conta contabil nao foi cadastrada - " + Util.extrairStr(lin[0]));
                    } else {
                        p.print(Util.Texto.strZero(id_conta, 15));
                    }
                    // When the account is missing, the line ends without the 15-digit account
                    // field and comes out shorter than the other lines.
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
                // ID_PLANO must parse as an int. A non-numeric value or one above 2147483647
                // throws NumberFormatException, which is rethrown and stops the file with what was
                // already written.
                id_conta = Integer.parseInt(Util.extrairStr(lin[0]));
                p.print(Util.Texto.strZero(id_conta, 15)); /* Conta Extra */
                // The line is still written with a blank 8-character TCE code. The missing code is
                // only logged after the line is printed.
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 8)); /* Código da Receita Extra */
                p.println("000000"); /* Fim da Linha */
                // An empty TCE code does not stop the export. It is only reported in the log.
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
                // The same int parsing limit applies here as in relacionamentoReceitaExtra.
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
        // This file is generated only in January; other months produce no file.
        if (mes == 1) {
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
                    // Missing fields are logged but the line is still written with blanks in those
                    // positions.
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
                    // The date is converted to Brazilian format and the slashes are removed,
                    // giving 8 characters. For example, 15/12/2008 becomes "15122008".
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
        if (mes == 1) {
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
                    if (Util.extrairStr(lin[2]).length() == 0) {
                        addLogRow("   * Erro >> É necessario informar o nome do secretario ou responsavel pela unidade - " + Util.extrairStr(lin[0]));
                    }
                    if (Util.extrairStr(lin[4]).length() == 0) {
                        addLogRow("   * Erro >> É necessario informar o tipo de ato juridico - " + Util.extrairStr(lin[0]));
                    }
                    // The CPF is checked after mask characters are removed, but it is written
                    // below exactly as stored, cut or padded to 11 characters.
                    if (!verificarCPFCNPJ(Util.extrairStr(lin[3]), 1)) {
                        addLogRow("   * Erro >> CPF invalido favor corrigir - " + Util.extrairStr(lin[0]));
                    }
                    p.print("000000"); /* Tipo do Registro */
                    // The unit code is cut to its first 5 characters; a code shorter than 5 throws
                    // StringIndexOutOfBoundsException.
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]).substring(0, 5), 5)); /* Código da Unidade Orçamentária */
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 50)); /* Nome */
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 60)); /* Responsável */
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[3]), 11)); /* CPF */
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[4]), 1)); /* Ato Legal */
                    p.println("000000"); /* Fim da Linha */
                }
                p.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

}
