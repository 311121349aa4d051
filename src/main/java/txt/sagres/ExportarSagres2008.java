/*
 * Exports one month of accounting data for one public body and exercise into fixed-width text
 * files, mostly one file per export method, in the folder given as caminho. Each export method
 * runs its own SQL filtered by Global.exercicio, Global.Orgao.id and mes, and writes each result
 * row between a leading and a trailing 000000 through PrintWriter. Each method also appends a row
 * count and any data problems to the txtLog text area. Several methods write only in January, and
 * others switch to a broader query when mes is 1. ValidarCreditos checks credits without writing a
 * file. conciliacaoBancaria and diarioFinanceiro are the only methods here that run an update:
 * each reads a running sequence from CONTABIL_PARAMETRO and stores its next value after closing
 * its files.
 */
package txt.sagres;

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

/**
 * Holds the settings given to the constructor and reads the exercise and body from Global in every
 * query, so Global.exercicio and Global.Orgao.id must be set before any method runs. No export
 * method calls another export, so each one can run on its own and in any order, apart from sharing
 * the log.
 */
public class ExportarSagres2008 {
    
    /**
     * Receives every progress and error line through addLogRow. The constructor empties it, so
     * after a run it shows only the lines of this instance's exports.
     */
    private JTextArea txtLog;
    /**
     * Runs every query and the two sequence updates. Rows from getVector and getMatrizPura are
     * read as Object arrays indexed in SELECT column order, so changing a column list means
     * changing every lin index that follows it.
     */
    private Acesso acesso;
    /**
     * Output folder. Each file is caminho, a slash, id_tribunal, the month formatted with pattern
     * 00, ano and a fixed name. Running the same month again therefore opens the same path, and
     * PrintWriter on a File truncates it.
     */
    private String caminho;
    private XStream xstream;
    /**
     * Month used by every date and registration filter. numDiasMes gives 31 days for any value
     * outside 1 to 12, and the value 1 selects the January queries and the January-only exports.
     */
    private int mes;
    /**
     * Used only in the output file names; every query takes its year from Global.exercicio, so the
     * two should match for the files to describe the year they are named after.
     */
    private int ano;
    /**
     * First part of every output file name, written as given, before the month and year.
     */
    private String id_tribunal;
    
    /**
     * Only stores the settings, builds the XStream instance and clears the log. No database access
     * happens until an export method is called.
     */
    public ExportarSagres2008(JTextArea txtLog, Acesso acesso, String caminho, int mes, int ano, String id_tribunal){
        this.txtLog = txtLog;
        this.acesso = acesso;
        this.caminho = caminho;
        xstream = new XStream();
        this.mes = mes;
        this.ano = ano;
        this.id_tribunal = id_tribunal;
        clearLog();
    }
    
    /**
     * Appends the row and a newline at the current end of the text area's document, so lines
     * appear in the order the exports log them. Inserting at getLength() never overwrites earlier
     * text.
     */
    private void addLogRow(String row){
        Document d = txtLog.getDocument();
        try{
            d.insertString(d.getLength(), row + "\n", null);
        } catch (BadLocationException e){}
    }
    
    private void clearLog(){
        txtLog.setText("");
    }    
    
    /**
     * Removes dot, dash, slash and backslash, then checks the digits as a CPF when tipo is 1 or as
     * a CNPJ when tipo is 2. Any other tipo returns true, so only those two types can be reported
     * as invalid.
     */
    private boolean verificarCPFCNPJ(String val, int tipo){
        if (tipo == 1)
            return Util.cpfValido(Util.desmascarar(".-/\\", val));
        else if (tipo == 2)
            return Util.cgcValido(Util.desmascarar(".-/\\", val));
        return true;
    }
    
    /**
     * Looks up the level-6 plan account whose code is 4 followed by plano. For example, plano
     * 11120100 looks for ID_PLANO 411120100. The first matching row's code is returned; with no
     * match the default 00000000 comes back, which relacionamentoReceitaOrcamentaria logs and
     * diarioFinanceiro writes as it is.
     */
    public String getIdConta(String plano){
        String id_conta = "00000000";
        String sql = "SELECT ID_PLANO FROM CONTABIL_PLANO_CONTA WHERE NIVEL = 6 AND ID_PLANO = '4'||'" + plano + "'";
        Vector qry = acesso.getVector(sql);
        // Only the first row is read when several accounts share the code; the rest are not
        // examined.
        if (qry.size() > 0){
            Object[] lin = null;
            lin = (Object[])qry.get(0);
            id_conta = Util.extrairStr(lin[0]);
        }
        return id_conta;
    }
    
    /**
     * Counts the CONTABIL_DECRETO rows with this ID_DECRETO, with no year or body filter, so a
     * decree stored under another body or year still counts. atualizacaoOrcamentaria treats a
     * result of 0 as a missing decree.
     */
    public int getDecreto(String id){
        int quant = 0;
        String sql = "SELECT COUNT(*) FROM CONTABIL_DECRETO WHERE ID_DECRETO = " + Util.quotarStr(id);
        Vector qry = acesso.getVector(sql);
        if (qry.size() > 0){
            Object[] lin = null;
            lin = (Object[])qry.get(0);
            quant = Util.extrairInteiro(lin[0]);
        }
        return quant;
    }    
    
    /**
     * Sums the positive and the negative type-1 credit amounts dated in mes of the current
     * exercise for this body, and passes only when the two sums cancel. For example, 2,500.00
     * credited and -2,500.00 annulled give a total of 0 and return true. With 2,500.00 and
     * -1,000.00, both sums are logged as errors and false is returned. Query failures are rethrown
     * unchecked.
     */
    public boolean ValidarCreditos(){
        try{
            addLogRow(">> Verificando consistência dos créditos adicionais");
            String sql = "SELECT SUM(VALOR)\n" +
                         "FROM CONTABIL_CREDITO\n" +
                         "WHERE VALOR > 0\n" +
                         "AND ID_EXERCICIO = " + Global.exercicio + "\n" +
                         "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                         "AND ID_TIPOCRED = 1\n" +
                         "AND EXTRACT(MONTH FROM DATA) = " + mes + "\n" +
                         "AND EXTRACT(YEAR FROM DATA) = " + Global.exercicio;
            // An aggregate SELECT without GROUP BY returns one row even when no credit matches, so
            // get(0) has a row to read in that case as well.
            Vector qry = acesso.getVector(sql);
            double vl_creditado = Util.extrairDouble(((Object[])qry.get(0))[0]);

            sql = "SELECT SUM(VALOR)\n" +
                  "FROM CONTABIL_CREDITO\n" +
                  "WHERE VALOR < 0\n" +
                  "AND ID_EXERCICIO = " + Global.exercicio + "\n" +
                  "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                  "AND ID_TIPOCRED = 1\n" +
                  "AND EXTRACT(MONTH FROM DATA) = " + mes + "\n" +
                  "AND EXTRACT(YEAR FROM DATA) = " + Global.exercicio;
            qry = acesso.getVector(sql);
            double vl_anulado = Util.extrairDouble(((Object[])qry.get(0))[0]);
            
            // vl_anulado comes from negative rows, so it is already negative and the plain sum is
            // the net amount. The test below compares the double exactly against zero.
            double total = vl_creditado + vl_anulado;
            if (total != 0){
                addLogRow("   * Erro >> Creditado: " + Util.parseSqlToBrFloat(vl_creditado));
                addLogRow("   * Erro >> Anulado  : " + Util.parseSqlToBrFloat(vl_anulado));                
                addLogRow("   * Antes de gerar o SAGRES verifique os créditos adicionais");
                return false;
            } else {
                addLogRow("   * OK >> Creditado: " + Util.parseSqlToBrFloat(vl_creditado));
                addLogRow("   * OK >> Anulado  : " + Util.parseSqlToBrFloat(vl_anulado));                
                return true;
            }
            
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Writes the budgeted revenue summed per parent revenue code, the S alias reached through
     * R.ID_PARENTE. Each line holds the exercise, a nine-place code and the budgeted value. In
     * January only positive budget amounts on fichas registered in month 1 are summed; other
     * months run the second query.
     */
    public void receitaPrevista(){
        String sql;
        if (mes == 1)
            sql = "SELECT S.ID_RECEITA, SUM(FH.VL_ORCADA)\n" +
                  "FROM CONTABIL_FICHA_RECEITA FH\n" +
                  "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                  "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n\n" +
                  "WHERE FH.VL_ORCADA > 0 AND FH.COMP_CADASTRO = " + mes + " AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
                  "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                  "GROUP BY S.ID_RECEITA ORDER BY 1";
        else
            sql = "SELECT S.ID_RECEITA, SUM(FH.VL_ORCADA)\n" +
                  "FROM CONTABIL_FICHA_RECEITA FH\n" +
                  "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                  "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n\n" +
                  "WHERE FH.ID_EXERCICIO = 0 \n" +
                  "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                  "GROUP BY S.ID_RECEITA ORDER BY 1";
        
        // Each result row becomes exactly one line. No row is skipped, not even one that fails
        // validation, so the count logged below equals the number of lines written.
        Vector qry = acesso.getVector(sql);
        addLogRow(">> Receitas previstas exportadas - " + qry.size());
        try{
            // Example path: id_tribunal 000123, mes 3 and ano 2008 give caminho, a slash, 000123,
            // the month in pattern 00, 2008 and then ReceitaPrevista.txt. Every export builds its
            // path the same way, changing only the final name.
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "ReceitaPrevista.txt");
            // PrintWriter on a File creates the file or truncates an existing one, so the previous
            // content is gone as soon as the export starts writing.
            PrintWriter p = new PrintWriter(file);
            Object[] lin = null;
            for (int i = 0; i < qry.size(); i++){
                lin = (Object[])qry.get(i);
                p.print("000000");
                p.print(Global.exercicio);
                String id_receita;
                // Codes starting with 9 keep nine characters when at least nine exist, otherwise
                // eight; all other codes keep eight. For example, 972100000 stays 972100000, while
                // 11120200 and 111202001 both become 11120200. A code shorter than eight
                // characters makes substring throw, and the RuntimeException wrap then stops this
                // export.
                if (Util.extrairStr(lin[0]).substring(0, 1).equals("9")){
                    if (Util.extrairStr(lin[0]).length() >= 9){
                        id_receita = Util.extrairStr(lin[0]).substring(0, 9);
                    } else {
                        id_receita = Util.extrairStr(lin[0]).substring(0, 8);
                        // An eight-character code starting with 9 is logged only when
                        // isReceitaValida rejects it for this exercise. The line is written with
                        // the eight characters either way.
                        if (!ClassificacaoReceita.isReceitaValida(Util.extrairStr(lin[0]).substring(0, 8), Global.exercicio, null))
                            addLogRow("   * Erro >> É obrigatório ter 9 digitos para o redutor - " + Util.extrairStr(lin[0]).substring(0, 8));
                    }
                } else {
                    id_receita = Util.extrairStr(lin[0]).substring(0, 8);
                    if (!ClassificacaoReceita.isReceitaValida(Util.extrairStr(lin[0]).substring(0, 8), Global.exercicio, null))
                        addLogRow("   * Erro >> Codigo da receita nao e valido no SAGRES - " + Util.extrairStr(lin[0]).substring(0, 8));
                }
                // The eight or nine characters chosen above go into the same nine-place strZero
                // field, so the column width does not depend on which branch was taken.
                p.print(Util.Texto.strZero(id_receita, 9));
                double vl_orcada;
                // The sign is dropped before formatting. For example, a sum of -3,000.00 is
                // written as 3,000.00, so this file cannot show a negative budget.
                if (Util.extrairDouble(lin[1]) >= 0)
                    vl_orcada = Util.extrairDouble(lin[1]);
                else
                    vl_orcada = Util.extrairDouble(lin[1])*-1;
                
                // parseSqlToBrFloat formats the value, and it is written in a 16-place strZero
                // field. The closing 000000 follows, as in every record of this class.
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(vl_orcada), 16));
                p.println("000000");
            }
            p.close();
        } catch (Exception e){
            throw new RuntimeException(e);
        }
        
    }    
    
    /**
     * Writes, for each parent revenue code, its name and the plan account that getIdConta finds
     * for it. January takes fichas with no registration month or with month 1; other months take
     * only fichas registered in mes. DISTINCT on code and name gives one line per code and name
     * pair, so a code with two names yields two lines.
     */
    public void relacionamentoReceitaOrcamentaria(){
        String sql;
        if (mes == 1)
            sql = "SELECT DISTINCT S.ID_RECEITA, S.NOME\n" +
                  "FROM CONTABIL_FICHA_RECEITA FH\n" +
                  "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                  "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n" +
                  "WHERE (FH.COMP_CADASTRO IS NULL OR FH.COMP_CADASTRO = " + mes +") AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
                  "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                  "ORDER BY 1";
        else
            sql = "SELECT DISTINCT S.ID_RECEITA, S.NOME\n" +
                  "FROM CONTABIL_FICHA_RECEITA FH\n" +
                  "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                  "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n" +
                  "WHERE FH.COMP_CADASTRO = " + mes + " AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
                  "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                  "ORDER BY 1";
        
        Vector qry = acesso.getVector(sql);
        // The logged count includes codes that are skipped below for being too short, so it can
        // exceed the number of lines written.
        addLogRow(">> Relacionamento receita orcamentaria exportadas - " + qry.size());
        try{
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "RelacionamentoReceitaOrcamentaria.txt");
            PrintWriter p = new PrintWriter(file);
            Object[] lin = null;
            for (int i = 0; i < qry.size(); i++){
                lin = (Object[])qry.get(i);
                // Codes shorter than eight characters are logged and no line is written for them.
                // This check keeps the later substring calls within range, unlike receitaPrevista,
                // where such a code throws.
                if (Util.extrairStr(lin[0]).length() < 8){
                    addLogRow("   * Erro >> Receita classificada errada minimo de 8 caracteres - " + Util.extrairStr(lin[0]));
                } else {
                    p.print("000000");
                    String id_receita;
                    if (Util.extrairStr(lin[0]).substring(0, 1).equals("9")){
                        if (Util.extrairStr(lin[0]).length() >= 9){
                            id_receita = Util.extrairStr(lin[0]).substring(0, 9);
                        } else {
                            id_receita = Util.extrairStr(lin[0]).substring(0, 8);
                            if (!ClassificacaoReceita.isReceitaValida(Util.extrairStr(lin[0]).substring(0, 8), Global.exercicio, null))
                                addLogRow("   * Erro >> É obrigatório ter 9 digitos para o redutor - " + Util.extrairStr(lin[0]).substring(0, 8));
                        }
                    } else {
                        id_receita = Util.extrairStr(lin[0]).substring(0, 8);
                        if (!ClassificacaoReceita.isReceitaValida(Util.extrairStr(lin[0]).substring(0, 8), Global.exercicio, null))
                            addLogRow("   * Erro >> Codigo da receita nao e valido no SAGRES - " + Util.extrairStr(lin[0]).substring(0, 8));
                    }
                    // The record repeats the nine-place code around the name: code, 80-place name,
                    // the same code again, then the 15-place plan account.
                    p.print(Util.Texto.strZero(id_receita, 9));
                    p.print(Util.Texto.alinharEsquerda(lin[1], 80));
                    p.print(Util.Texto.strZero(id_receita, 9));
                    String id_conta;
                    // id_receita begins with the same character as lin[0], so this picks the same
                    // branch as the earlier test. getIdConta receives the same eight- or
                    // nine-character prefix that was written.
                    if (id_receita.substring(0, 1).equals("9")){
                        if (Util.extrairStr(lin[0]).length() >= 9){
                            id_conta = getIdConta(Util.extrairStr(lin[0]).substring(0, 9));
                        } else {
                            id_conta = getIdConta(Util.extrairStr(lin[0]).substring(0, 8));

                        }
                    } else {
                        id_conta = getIdConta(Util.extrairStr(lin[0]).substring(0, 8));
                    }
                    // getIdConta returns "00000000" when nothing is found; a stored blank ID_PLANO
                    // is treated the same way. Either is logged, and the 15-digit field is still
                    // written, as zeros, so the line keeps its width.
                    if (id_conta.length() == 0 || id_conta.equals("00000000"))
                        addLogRow("   * Erro >> Conta contabil nao foi cadastrada - " + Util.extrairStr(lin[0]));
                    p.print(Util.Texto.strZero(id_conta, 15));                            
                    p.println("000000");
                }
            }
            p.close();
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }    
    
    /**
     * Writes the ID_RTCE relation code of each extra-budget ficha's plan account, in eight places
     * after the 15-place account. Accounts starting with 21216 are left out. January takes fichas
     * with no registration month or a month up to 1; other months take only those registered in
     * mes. An account with two different codes yields two lines.
     */
    public void relacionamentoReceitaExtra(){
        String sql;
        if (mes == 1)
            sql = "SELECT DISTINCT P.ID_PLANO, FH.ID_RTCE\n" +
                  "FROM CONTABIL_FICHA_EXTRA FH\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n" +
                  "WHERE (FH.COMP_CADASTRO IS NULL OR FH.COMP_CADASTRO <= " + mes + ") AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
                  "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                  "ORDER BY 1,2";
        else
            sql = "SELECT DISTINCT P.ID_PLANO, FH.ID_RTCE\n" +
                  "FROM CONTABIL_FICHA_EXTRA FH\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n" +
                  "WHERE FH.COMP_CADASTRO = " + mes + " AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
                  "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) <> '21216' AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                  "ORDER BY 1,2";
        
        // The logged count equals the number of lines written, because every row is written,
        // including those logged below.
        Vector qry = acesso.getVector(sql);
        addLogRow(">> Receitas extras exportadas - " + qry.size());
        try{
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "RelacionamentoReceitaExtra.txt");
            PrintWriter p = new PrintWriter(file);
            Object[] lin = null;
            for (int i = 0; i < qry.size(); i++){
                lin = (Object[])qry.get(i);
                p.print("000000");
                // parseInt reads the plan code as a number, so leading zeros are dropped before
                // the 15-place strZero field is written. A code above 2147483647 or one with
                // non-digit characters throws NumberFormatException, which stops this export.
                int id_conta = Integer.parseInt(Util.extrairStr(lin[0]));
                p.print(Util.Texto.strZero(id_conta, 15));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 8));
                p.println("000000");
                // The record is already written at this point, so an empty relation code still
                // produces a line with an empty eight-place field. Only the log shows the problem.
                if (Util.extrairStr(lin[1]).length() == 0)
                    addLogRow("   * Erro >> E necessario informar o codigo de relacionamento do TCE - " + Util.extrairStr(lin[0]));
            }
            p.close();
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Same layout and flow as relacionamentoReceitaExtra but with ID_DTCE. Accounts starting with
     * 21216 are included here, and the January filter tests COMP_CADASTRO for equality with 1
     * instead of up to 1.
     */
    public void relacionamentoDespesaExtra(){
        String sql;
        if (mes == 1)
            sql = "SELECT DISTINCT P.ID_PLANO, FH.ID_DTCE\n" +
                  "FROM CONTABIL_FICHA_EXTRA FH\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n" +
                  "WHERE (FH.COMP_CADASTRO IS NULL OR FH.COMP_CADASTRO = " + mes + ") AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
                  "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                  "ORDER BY 1,2";
        else
            sql = "SELECT DISTINCT P.ID_PLANO, FH.ID_DTCE\n" +
                  "FROM CONTABIL_FICHA_EXTRA FH\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n" +
                  "WHERE FH.COMP_CADASTRO = " + mes + " AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
                  "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                  "ORDER BY 1,2";
        
        Vector qry = acesso.getVector(sql);
        addLogRow(">> Despesas extras exportadas - " + qry.size());
        try{
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "RelacionamentoDespesaExtra.txt");
            PrintWriter p = new PrintWriter(file);
            Object[] lin = null;
            for (int i = 0; i < qry.size(); i++){
                lin = (Object[])qry.get(i);
                p.print("000000");
                // Same numeric conversion as in relacionamentoReceitaExtra: a non-numeric or
                // oversized plan code throws here and ends the export.
                int id_conta = Integer.parseInt(Util.extrairStr(lin[0]));
                p.print(Util.Texto.strZero(id_conta, 15));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 8));
                p.println("000000");
                if (Util.extrairStr(lin[1]).length() == 0)
                    addLogRow("   * Erro >> E necessario informar o codigo de relacionamento do TCE - " + Util.extrairStr(lin[0]));
            }
            p.close();
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }    
    
    /**
     * Runs only in January. For each CONTABIL_ASSINATURAS row of the exercise and body, it writes
     * the exercise, then the NU_LDO and DT_LDO pair and the NU_LEI and DT_LEI pair, each value in
     * eight places. In any other month no Orcamento file is created or changed.
     */
    public void orcamento(){
        if (mes == 1){
            String sql = "SELECT NU_LDO, DT_LDO, NU_LEI, DT_LEI FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                         "ORDER BY 1,2";
            Vector qry = acesso.getVector(sql);
            addLogRow(">> Orcamento exportado - " + qry.size());
            try{
                File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "Orcamento.txt");
                PrintWriter p = new PrintWriter(file);
                Object[] lin = null;
                for (int i = 0; i < qry.size(); i++){
                    lin = (Object[])qry.get(i);
                    // Each of the four fields is checked and logged on its own, so one row can
                    // produce up to four messages. The line is written even when all four are
                    // empty.
                    if (Util.extrairStr(lin[0]).length() == 0)
                        addLogRow("   * Erro >> E necessario informar o numero da lei LDO em Cadastro -> Abertura de exercicio");
                    if (Util.extrairStr(lin[1]).length() == 0)
                        addLogRow("   * Erro >> E necessario informar a data da LDO em Cadastro -> Abertura de exercicio");
                    if (Util.extrairStr(lin[2]).length() == 0)
                        addLogRow("   * Erro >> E necessario informar o numero da lei em Cadastro -> Abertura de exercicio");
                    if (Util.extrairStr(lin[3]).length() == 0)
                        addLogRow("   * Erro >> E necessario informar a data da lei de diretrizes em Cadastro -> Abertura de exercicio");
                    
                    p.print("000000");
                    p.print(Global.exercicio);
                    // Dates go through parseSqlToBrDate, and desmascarar removes the slashes,
                    // leaving eight characters. In each pair the date comes before its number, so
                    // the columns are read in the order 1, 0, 3, 2, not in SELECT order.
                    p.print(Util.Texto.alinharEsquerda(Util.desmascarar("/", Util.parseSqlToBrDate(Util.extrairStr(lin[1]))), 8));
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]), 8));
                    p.print(Util.Texto.alinharEsquerda(Util.desmascarar("/", Util.parseSqlToBrDate(Util.extrairStr(lin[3]))), 8));
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 8));
                    p.println("000000");
                }
                p.close();
            } catch (Exception e){
                throw new RuntimeException(e);
            }
        }
    }
    
    /**
     * In January, writes each unit with TIPO_UNIDADE U of the exercise and body: code, name,
     * responsible person, CPF and act type. A missing responsible person, a missing act type and a
     * CPF rejected by verificarCPFCNPJ are each logged, but every unit is still written.
     */
    public void unidadeOrcamentaria(){
        if (mes == 1){
            String sql = "SELECT ID_UNIDADE, NOME, SECRETARIO, CPF, ATO\n" +
                         "FROM CONTABIL_UNIDADE\n" +
                         "WHERE TIPO_UNIDADE = 'U' AND ID_EXERCICIO = " + Global.exercicio + "\n" +
                         "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                         "ORDER BY 1";

            Vector qry = acesso.getVector(sql);
            addLogRow(">> Unidades orcamentarias exportadas - " + qry.size());
            try{
                File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "UnidadeOrcamentaria.txt");
                PrintWriter p = new PrintWriter(file);
                Object[] lin = null;
                for (int i = 0; i < qry.size(); i++){
                    lin = (Object[])qry.get(i);
                    // Lines are written regardless of these checks. The log is therefore the only
                    // place where incomplete units are reported.
                    if (Util.extrairStr(lin[2]).length() == 0)
                        addLogRow("   * Erro >> É necessario informar o nome do secretario ou responsavel pela unidade - " + Util.extrairStr(lin[0]));
                    if (Util.extrairStr(lin[4]).length() == 0)
                        addLogRow("   * Erro >> É necessario informar o tipo de ato juridico - " + Util.extrairStr(lin[0]));
                    // Type 1 means a CPF is required. The value is validated, and written below,
                    // after the mask characters are removed.
                    if (!verificarCPFCNPJ(Util.extrairStr(lin[3]), 1))
                        addLogRow("   * Erro >> CPF invalido favor corrigir - " + Util.extrairStr(lin[0]));

                    p.print("000000");
                    // Only the first five characters of ID_UNIDADE are written. A code shorter
                    // than five characters makes substring throw, which stops this export and
                    // leaves the file as far as it was written.
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]).substring(0, 5), 5));
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 50));
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 60));
                    p.print(Util.Texto.alinharEsquerda(Util.desmascarar(".-/\\", Util.extrairStr(lin[3])), 11));
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[4]), 1));
                    p.println("000000");
                }
                p.close();
            } catch (Exception e){
                throw new RuntimeException(e);
            }
        }
    }
    
    /**
     * In January, writes every program of the exercise with code, name and objective. Unlike most
     * queries here, this one has no body filter and uses getMatrizPura. A code under four
     * characters or an empty objective is logged, and the line is still written.
     */
    public void programas(){
        if (mes == 1){
            String sql = "SELECT DISTINCT ID_PROGRAMA, NOME, OBJETIVO\n" +
                         "FROM CONTABIL_PROGRAMA\n" +
                         "WHERE ID_EXERCICIO = " + Global.exercicio + "\n" +
                         "ORDER BY 1";
        
            // The count logged next is the number of programs in the exercise across all bodies,
            // because the query has no body filter.
            Vector qry = acesso.getMatrizPura(sql);
            addLogRow(">> Programas exportadas - " + qry.size());
            try{
                File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "Programas.txt");
                PrintWriter p = new PrintWriter(file);
                Object[] lin = null;
                for (int i = 0; i < qry.size(); i++){
                    lin = (Object[])qry.get(i);
                    // The code field is four places wide. A shorter code is logged here and then
                    // passed to alinharEsquerda at width 4 like any other.
                    if (Util.extrairStr(lin[0]).length() < 4)
                        addLogRow("   * Erro >> Codigo do programa deve conter 4 digitos - " + Util.extrairStr(lin[0]));
                    if (Util.extrairStr(lin[2]).length() == 0)
                        addLogRow("   * Erro >> E necessario informar o objetivo do programa acesso o modulo de programa e clique em inserir objetivo - " + Util.extrairStr(lin[0]));

                    p.print("000000");
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]), 4));
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 70));
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 150));
                    p.println("000000");
                }
                p.close();
            } catch (Exception e){
                throw new RuntimeException(e);
            }
        }
    }
    
    /**
     * Writes the projects of this body registered in mes, in every month including January. Each
     * line holds the code, the name in 70 places and, last, the first character of the code in one
     * place.
     */
    public void acao(){
            String sql = "SELECT ID_PROJETO, NOME\n" +
                         "FROM CONTABIL_PROJETO\n" +
                         "WHERE ID_EXERCICIO = " + Global.exercicio + "\n" +
                         "AND COMP_CADASTRO = " + mes + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                         "ORDER BY 1";

            Vector qry = acesso.getVector(sql);
            addLogRow(">> Acoes exportadas - " + qry.size());
            try{
                File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "Acao.txt");
                PrintWriter p = new PrintWriter(file);
                Object[] lin = null;
                for (int i = 0; i < qry.size(); i++){
                    lin = (Object[])qry.get(i);
                    if (Util.extrairStr(lin[0]).length() < 4)
                        addLogRow("   * Erro >> Codigo da acao deve conter 4 digitos - " + Util.extrairStr(lin[0]));

                    p.print("000000");
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]), 4));
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 70));
                    // The last field repeats the first character of the project code. An empty
                    // code makes substring throw and ends the export.
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]).substring(0, 1), 1));
                    p.println("000000");
                }
                p.close();
            } catch (Exception e){
                throw new RuntimeException(e);
            }
        
    }
    
    /**
     * Writes the budgeted amount per combination of parent unit, function, subfunction, program,
     * project and the first six characters of the expense code, summed over the expense fichas
     * with a nonzero budget. The unit comes from the parent of the ficha's unit, and the function
     * from the parent of its subfunction. The two SELECTs differ only in the ID_ORGAO value they
     * compare against.
     */
    public void dotacao(){
        String sql;
        if (mes == 1)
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
                 "WHERE FH.VL_ORCADA <> 0 AND FH.ID_EXERCICIO = " + Global.exercicio +"\n" +
                 "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                 "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n" +
                 "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6)\n" +
                 "ORDER BY 2,3,4,5,6,7";
        else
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
                 "AND FH.ID_ORGAO = '000000'\n" +
                 "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n" +
                 "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6)\n" +
                 "ORDER BY 2,3,4,5,6,7";

        // Rows come from getMatrizPura ordered by the six keys, so lines in the file are grouped
        // by unit, then function, subfunction, program, project and element.
        Vector qry = acesso.getMatrizPura(sql);
        addLogRow(">> Dotações exportadas - " + qry.size());
        try{
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "Dotacao.txt");
            PrintWriter p = new PrintWriter(file);
            Object[] lin = null;
            for (int i = 0; i < qry.size(); i++){
                lin = (Object[])qry.get(i);
                if (Util.extrairStr(lin[0]).length() < 4)
                    addLogRow("   * Erro >> Codigo da acao deve conter 4 digitos - " + Util.extrairStr(lin[0]));

                // Record: 000000, exercise (4), parent unit (5), function (2), subfunction (3),
                // program (4), project (4), a second literal 000000, element (6), value (16) and
                // the closing 000000.
                p.print("000000");
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]), 4));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 2));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[3]), 3));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[4]), 4));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]), 4));
                // This literal 000000 sits between the project and the element fields, not at the
                // end. It is part of the record layout, and atualizacaoOrcamentaria writes the
                // same literal at the same point.
                p.print("000000");
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]), 6));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[7])), 16));
                p.println("000000");                                
            }
            p.close();
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    
    /**
     * In January, writes the chart of level-6 accounts whose codes start with 3, 4, 112, 211, 1111
     * or 21216, ordered by name. For each account a second query reads the register id, system,
     * balance nature, description and level. Missing or short names, a missing description, nature
     * or system are logged, and the line is still written.
     */
    public void elencoContabil(){
        if (mes == 1){
            String sql = "SELECT DISTINCT P.ID_PLANO, P.NOME\n" +
                         "FROM CONTABIL_PLANO_CONTA P \n" +
                         "WHERE P.NIVEL = 6 AND ID_REGPLANO <> 0\n" +
                         "AND (SUBSTRING(P.ID_PLANO FROM 1 FOR 1) IN ('3','4') \n" +
                         "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('112','211') \n" +
                         "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1111')\n" +
                         "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21216'))\n" +
                         "ORDER BY 2";

            Vector qry = acesso.getVector(sql);
            addLogRow(">> Elenco contabil - " + qry.size());
            try{
                File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "ElencoContaContabil.txt");
                PrintWriter p = new PrintWriter(file);
                Object[] lin = null;
                Object[] lin_aux = null;
                for (int i = 0; i < qry.size(); i++){
                    lin = (Object[])qry.get(i);
                    String sql_aux = "SELECT P.ID_REGPLANO, P.SISTEMA, P.NATUREZA, P.DISCRIMINACAO, P.TIPO_CONTA, P.NIVEL\n" +
                                     "FROM CONTABIL_PLANO_CONTA P \n" +
                                     "WHERE P.NIVEL = 6 \n" +
                                     "AND P.ID_PLANO = " + Util.quotarStr(Util.extrairStr(lin[0]));
                                     

                    // The detail query repeats the level-6 filter, so an account listed above
                    // always has a detail row to read. When several rows share the code, only the
                    // first is used for the details.
                    Vector qry_aux = acesso.getVector(sql_aux);
                    lin_aux = (Object[])qry_aux.get(0);

                    if (Util.extrairStr(lin[1]).length() == 0)
                        addLogRow("   * Erro >> É necessario o nome da conta contabil " + Util.extrairStr(lin[0]));    

                    p.print("000000");
                    p.print(Util.Texto.alinharEsquerda(Global.exercicio, 4));
                    p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 15));
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 80));
                    if (Util.extrairStr(lin[1]).length() < 5)
                        addLogRow("   * Erro >> Informe o titulo, minimo de 5 caracteres da conta contabil: " + Util.extrairStr(lin[0]));
                    // ID_REGPLANO is formatted with pattern 00000000. The description follows
                    // twice: first in 120 places, then again after the nature flag in 200 places.
                    p.print(Util.formatar("00000000", Util.extrairInteiro(lin_aux[0])));
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin_aux[3]), 120));
                    if (Util.extrairStr(lin_aux[3]).length() == 0)
                        addLogRow("   * Erro >> Não foi informado função para a conta: " + Util.extrairStr(lin[0]));
                    // Balance nature D is written as 0. Every other value, including an empty one,
                    // is written as 1, so the logged missing-nature case still yields 1.
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin_aux[2]).equals("D") ? "0" : "1",1));
                    p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin_aux[3]),200));
                    if (Util.extrairStr(lin_aux[2]).length() == 0 && Util.extrairInteiro(lin_aux[5]) == 6)
                        addLogRow("   * Erro >> Não foi informado natureza do saldo para a conta: " + Util.extrairStr(lin[0]));
                    // sql_aux returns only NIVEL 6 rows, so this always writes S. The level-6
                    // conditions on the nature and system logs are likewise always met.
                    if (Util.extrairInteiro(lin_aux[5]) == 6)
                        p.print(Util.Texto.alinharEsquerda("S", 1));
                    else
                        p.print(Util.Texto.alinharEsquerda("N", 1));
                    // System letters O, F, P and C become 1, 2, 3 and 4. Any other value leaves
                    // the one-place field empty and is logged.
                    String sistema = "";
                    if (Util.extrairStr(lin_aux[1]).equals("O"))
                        sistema = "1";
                    else if (Util.extrairStr(lin_aux[1]).equals("F"))
                        sistema = "2";
                    else if (Util.extrairStr(lin_aux[1]).equals("P"))
                        sistema = "3";
                    else if (Util.extrairStr(lin_aux[1]).equals("C"))
                        sistema = "4";
                    if (sistema.length() == 0 && Util.extrairInteiro(lin_aux[5]) == 6)
                        addLogRow("   * Erro >> Não foi informado sistema contabil para a conta: " + Util.extrairStr(lin[1]));
                    p.print(Util.Texto.alinharEsquerda(sistema, 1));
                    String tipo_conta = "";
                    // The tests run in order, so the first match wins. Prefixes "1111" give 1, "49"
                    // gives 4, "4" gives 2, "3" gives 3, "112" gives 6 and "211" gives 5. A code
                    // starting with "21216" gets 4 before the "211" test is reached. Codes
                    // shorter than five characters can throw on the later substrings.
                    if (Util.extrairStr(lin[0]).substring(0, 4).equals("1111"))
                        tipo_conta = "1";
                    else if (Util.extrairStr(lin[0]).substring(0, 2).equals("49"))
                        tipo_conta = "4";
                    else if (Util.extrairStr(lin[0]).substring(0, 1).equals("4"))
                        tipo_conta = "2";
                    else if (Util.extrairStr(lin[0]).substring(0, 1).equals("3"))
                        tipo_conta = "3";
                    else if (Util.extrairStr(lin[0]).substring(0, 2).equals("49") || Util.extrairStr(lin[0]).substring(0, 5).equals("21216"))
                        tipo_conta = "4";
                    else if (Util.extrairStr(lin[0]).substring(0, 3).equals("112"))
                        tipo_conta = "6";
                    else if (Util.extrairStr(lin[0]).substring(0, 3).equals("211") || Util.extrairStr(lin[0]).substring(0, 5).equals("21216"))
                        tipo_conta = "5";
                    else if (Util.extrairStr(lin[0]).substring(0, 1).equals("7") || Util.extrairStr(lin[0]).substring(0, 1).equals("8"))
                        tipo_conta = "7";
                    p.print(Util.Texto.alinharEsquerda(tipo_conta, 1));
                    p.println("000000");
                }
                p.close();
            } catch (Exception e){
                throw new RuntimeException(e);
            }
        }
    }    
    
    /**
     * Writes the bank accounts of this body whose plan account does not start with 11113 or 11111.
     * January takes accounts registered up to month 1; other months take only those registered in
     * mes. A missing FEBRABAN code or agency is logged, and every account is still written with
     * number, bank, agency, name and plan account.
     */
    public void cadastroContas(){
        String sql;
        if (mes == 1)
            sql = "SELECT DISTINCT C.NUMERO, B.FEBRABAN, C.AGENCIA, C.NOME, P.ID_PLANO\n" +
                  "FROM CONTABIL_CONTA C\n" +
                  "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n" +
                  "WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113', '11111')\n" +
                  "AND C.COMP_CADASTRO <= " + mes + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                  "ORDER BY 2,1";
        else
            sql = "SELECT DISTINCT C.NUMERO, B.FEBRABAN, C.AGENCIA, C.NOME, P.ID_PLANO\n" +
                  "FROM CONTABIL_CONTA C\n" +
                  "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n" +
                  "WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113', '11111')\n" +
                  "AND C.COMP_CADASTRO = " + mes + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                  "ORDER BY 2,1";
        
        Vector qry = acesso.getVector(sql);
        addLogRow(">> Contas bancarias exportadas - " + qry.size());
        try{
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "CadastroContas.txt");
            PrintWriter p = new PrintWriter(file);
            Object[] lin = null;
            for (int i = 0; i < qry.size(); i++){
                lin = (Object[])qry.get(i);
                
                if (Util.extrairStr(lin[1]).length() == 0)
                    addLogRow("   * Erro >> É necessario informar o codigo FEBRABAN - Conta " + Util.extrairStr(lin[0]));
                if (Util.extrairStr(lin[2]).length() == 0)
                    addLogRow("   * Erro >> É necessario informar a agencia - Conta " + Util.extrairStr(lin[0]));    
                
                p.print("000000");
                
                // The number is trimmed, passed to alinharEsquerda at width 12, stripped of dots,
                // dashes and slashes, and trimmed again. For example, 12.345-6 becomes 123456
                // before strZero writes it in 12 places. pagamentos, pagamentosRestos and
                // conciliacaoBancaria use the same sequence, so an account's number comes out
                // identically in those files.
                String num_conta = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]).trim(), 12)).trim();
                p.print(Util.Texto.strZero(num_conta, 12));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 3));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 6));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[3]), 60));
                // The plan code is read with parseInt before the 15-place field. A non-numeric or
                // oversized code throws and stops the export.
                int id_conta = Integer.parseInt(Util.extrairStr(lin[4]));
                p.print(Util.Texto.strZero(id_conta, 15));
                p.println("000000");
            }
            p.close();
        } catch (Exception e){
            throw new RuntimeException(e);
        }
        
    }
    
    /**
     * Writes the month's budget changes per budget key and decree. The first UNION branch sums
     * positive credits and marks them 1; the second sums negative credits with the sign flipped
     * and marks them 2. Fichas of TIPO_FICHA X report credit type 10 in place of ID_TIPOCRED.
     * GROUP BY 11 groups on that CASE column by position.
     */
    public void atualizacaoOrcamentaria(){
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
        
        // Both UNION branches return the same twelve columns, so lin[9] tells additions from
        // annulments, and lin[10] and lin[11] drive the two-digit code chosen below.
        Vector qry = acesso.getVector(sql);
        addLogRow(">> Atualizações orcamentarias exportadas - " + qry.size());
        try{
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "AtualizacaoOrcamentaria.txt");
            PrintWriter p = new PrintWriter(file);
            Object[] lin = null;
            for (int i = 0; i < qry.size(); i++){
                lin = (Object[])qry.get(i);
                if (Util.extrairStr(lin[0]).length() < 4)
                    addLogRow("   * Erro >> Codigo da acao deve conter 4 digitos - " + Util.extrairStr(lin[0]));
                // One extra query runs per row. A decree that getDecreto cannot find is logged,
                // and the row is still written with that decree number.
                int quant = getDecreto(Util.extrairStr(lin[8]));
                if (quant == 0)
                    addLogRow("   * Erro >> Decreto nao foi localizado -> " + Util.extrairStr(lin[8]));
                p.print("000000");
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]), 4));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 2));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[3]), 3));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[4]), 4));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]), 4));

                p.print("000000");
                // After the second 000000 literal come the decree in eight places, the two-digit
                // change code, the six-character element and the 16-place value.
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[8]), 8));

                if (Util.extrairStr(lin[9]).equals("1")){
                    // The code comes from the credit type (lin[10]) and CREDITO_ADICIONAL
                    // (lin[11]). For example, type 4 with flag 1 gives 01, and type 1 with flag 2
                    // gives 08. Combinations not listed are logged and printed as "00", so the
                    // record keeps its width.
                    if (Util.extrairInteiro(lin[10]) == 4 && Util.extrairInteiro(lin[11]) == 1)
                        p.print(Util.formatar("00", 1));
                    else if (Util.extrairInteiro(lin[10]) == 3 && Util.extrairInteiro(lin[11]) == 1)
                        p.print(Util.formatar("00", 2));
                    else if (Util.extrairInteiro(lin[10]) == 2 && Util.extrairInteiro(lin[11]) == 1)
                        p.print(Util.formatar("00", 3));
                    else if (Util.extrairInteiro(lin[10]) == 1 && Util.extrairInteiro(lin[11]) == 1)
                        p.print(Util.formatar("00", 4));
                    else if (Util.extrairInteiro(lin[10]) == 5 && Util.extrairInteiro(lin[11]) == 1)
                        p.print(Util.formatar("00", 5));
                    else if (Util.extrairInteiro(lin[10]) == 4 && Util.extrairInteiro(lin[11]) == 2)
                        p.print(Util.formatar("00", 6));
                    else if (Util.extrairInteiro(lin[10]) == 3 && Util.extrairInteiro(lin[11]) == 2)
                        p.print(Util.formatar("00", 7));
                    else if (Util.extrairInteiro(lin[10]) == 2 && Util.extrairInteiro(lin[11]) == 2)
                        p.print(Util.formatar("00", 9));
                    else if (Util.extrairInteiro(lin[10]) == 1 && Util.extrairInteiro(lin[11]) == 2)
                        p.print(Util.formatar("00", 8));
                    else if (Util.extrairInteiro(lin[11]) == 3)
                        p.print(Util.formatar("00", 10));
                    else if (Util.extrairInteiro(lin[10]) == 7)
                        p.print(Util.formatar("00", 11));
                    else {
                        addLogRow("   * Erro >> Tipo de credito adicional nao aceito no SAGRES - Decreto " + Util.extrairStr(lin[8]));
                        p.print("00");
                    }

                } else {
                    // Every annulment row, marked 2 by the second UNION branch, gets the fixed
                    // code 11 whatever its credit type or CREDITO_ADICIONAL flag.
                    p.print("11");
                }
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]), 6));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[7])), 16));
                p.println("000000");
            }
            p.close();
        } catch (Exception e){
            throw new RuntimeException(e);
        }
        
    }    
    
    /**
     * Writes the decrees of this body dated in mes of the exercise: exercise, then decree number
     * and law number, each in an eight-place strZero field. A missing law or decree number is
     * logged, and the line is still written.
     */
    public void decretos(){
        String sql = "SELECT ID_LEI, ID_DECRETO\n" +
                     "FROM CONTABIL_DECRETO\n" +
                     "WHERE EXTRACT(MONTH FROM DATA) = " + mes + " AND EXTRACT(YEAR FROM DATA) = " + Global.exercicio + "\n" +
                     "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "ORDER BY 2";
        Vector qry = acesso.getVector(sql);
        addLogRow(">> Decretos - " + qry.size());
        try{
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "Decretos.txt");
            PrintWriter p = new PrintWriter(file);
            Object[] lin = null;
            for (int i = 0; i < qry.size(); i++){
                lin = (Object[])qry.get(i);
                if (Util.extrairStr(lin[0]).length() == 0)
                    addLogRow("   * Erro >> É necessario informar número do lei");
                if (Util.extrairStr(lin[1]).length() == 0)
                    addLogRow("   * Erro >> É necessario informar número da decreto") ;
                p.print("000000");
                p.print(Global.exercicio);
                // The decree number is written before the law number, the reverse of the SELECT
                // order, so lin[1] comes first.
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 8));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 8));
                p.println("000000");
            }
            p.close();
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Writes each ordinary commitment (TIPO_DESPESA EMO) of this body dated in mes. Each line
     * holds its budget classification, bidding data, number, type, date, value, description,
     * supplier document, goal and work number. Six checks are run per row and logged, and the line
     * is written even when some of them fail.
     */
    public void empenhos(){
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, FU.ID_FUNCAO||SU.ID_FUNCAO, FH.ID_PROGRAMA, FH.ID_PROJETO, SE.ID_DESPESA,\n" +
                     "E.ID_MODALIDADE, E.ID_LICITACAO, E.ID_EMPENHO, E.TIPO_EMPENHO, E.DATA, E.VALOR, E.HISTORICO, F.CPF_CNPJ, E.ID_META, E.ID_OBRA\n" +
                     "FROM CONTABIL_EMPENHO E\n" +
                     "JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                     "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                     "JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                     "JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n" +
                     "JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                     "JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                     "JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n" +
                     "WHERE TIPO_DESPESA = 'EMO' AND EXTRACT(MONTH FROM E.DATA) = " + mes + " AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "ORDER BY E.ID_EMPENHO";
        
        // The query text goes to standard error, while the other methods that print their SQL send
        // it to standard output.
        System.err.println(sql);
        
        Vector qry = acesso.getVector(sql);
        addLogRow(">> Empenhos - " + qry.size());
        try{
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "Empenhos.txt");
            PrintWriter p = new PrintWriter(file);
            Object[] lin = null;
            for (int i = 0; i < qry.size(); i++){
                lin = (Object[])qry.get(i);
                if (Util.extrairStr(lin[1]).length() == 0)
                    addLogRow("   * Erro >> O codigo do sub-funcao deve ter 3 digitos - Ficha " + Util.extrairStr(lin[0]));
                if (Util.extrairStr(lin[2]).length() == 0)
                    addLogRow("   * Erro >> O codigo do programa deve ter 5 digitos - Ficha " + Util.extrairStr(lin[0]));
                // A missing bidding number is accepted only for modality 9. Any other modality
                // with an empty ID_LICITACAO is logged.
                if (Util.extrairStr(lin[7]).length() == 0 && Util.extrairInteiro(lin[6]) != 9)
                    addLogRow("   * Erro >> O codigo da licitacao deve ter 8 digitos - Empenho " + Util.extrairStr(lin[8]));
                if (Util.extrairStr(lin[14]).length() == 0)
                    addLogRow("   * Erro >> É obrigatorio selecionar meta para o empenho - " + Util.extrairStr(lin[8]));
                // A work number is required only when the goal ID_META is 4. For other goals an
                // empty ID_OBRA is not reported.
                if (Util.extrairStr(lin[15]).length() == 0 && Util.extrairInteiro(lin[14]) == 4)
                    addLogRow("   * Erro >> E obrigatorio ter um numero de obra para este empenho - " + Util.extrairStr(lin[8]));
                // Descriptions under 100 characters are logged. Every description is later written
                // in a 510-place field whatever its length.
                if (Util.extrairStr(lin[12]).length() < 100)
                    addLogRow("   * Erro >> Historico do empenho precisar ter no minimo 100 caracteres - " + Util.extrairStr(lin[8]));

                p.print("000000");
                p.print(Global.exercicio);
                // Only the first five characters of ID_UNIDADE are used. A shorter code makes
                // substring throw, and the export stops.
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]).substring(0,5), 5));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 5));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[3]), 4));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[4]), 4));
                p.print("000000");
                // The sub-element code is split by position into parts of 1, 1, 2, 2 and 2
                // characters. For example, 33903001 gives 3, 3, 90, 30 and 01. A code shorter than
                // eight characters makes substring throw.
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).substring(0, 1), 1));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).substring(1, 2), 1));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).substring(2, 4), 2));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).substring(4, 6), 2));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).substring(6, 8), 2));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]), 1));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[7]), 9));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[8]), 7));
                // TIPO_EMPENHO O, E and G become 1, 2 and 3. Any other value, including an empty
                // one, keeps the default 1.
                String tipo_empenho = "1";
                if (Util.extrairStr(lin[9]).equals("O"))
                    tipo_empenho = "1";
                else if (Util.extrairStr(lin[9]).equals("E"))
                    tipo_empenho = "2";
                else if (Util.extrairStr(lin[9]).equals("G"))
                    tipo_empenho = "3";
                
                p.print(Util.Texto.alinharEsquerda(tipo_empenho, 1));
                
                // The date is read with extrairDate using acesso.getSgbd(), formatted by
                // parseSqlToBrDate and written with its slashes removed.
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[10], acesso.getSgbd())).replaceAll("/", ""));
                
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[11])), 16));
                // Line breaks are replaced by spaces so each record stays on one line of the file.
                // The pattern replaces each CR and each LF on its own, so a CRLF pair becomes two
                // spaces.
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[12]).replaceAll("\n|\r", " "), 510));
                
                // Dots, slashes and dashes are removed from the CPF or CNPJ. The result is passed
                // to alinharEsquerda at width 14 and trimmed, then written through strZero in 14
                // places.
                String cpf_cnpj = Util.Texto.alinharEsquerda(Util.desmascarar("/.-", Util.extrairStr(lin[13])), 14).trim();
                p.print(Util.Texto.strZero(cpf_cnpj, 14));
                System.out.println(Util.Texto.strZero(cpf_cnpj, 14));
                
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[14]), 1));
                // A work id that extrairInteiro reads as 0 is written as the literal eight zeros.
                // Any other value goes through strZero in eight places.
                if (Util.extrairInteiro(lin[15]) != 0)
                    p.print(Util.Texto.strZero(Util.extrairStr(lin[15]), 8));
                else
                    p.print("00000000");
                p.println("000000");
            }
            p.close();
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Writes each commitment annulment (TIPO_DESPESA EOA) of this body dated in mes, with the
     * stored value multiplied by -1 in the SQL. The last one-letter field compares that value with
     * the liquidated balance of the commitment.
     */
    public void estorno(){
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, \n" +
                     "E.ID_EMPENHO, E.ID_REGEMPENHO, E.DATA, E.VALOR * -1, E.HISTORICO\n" +
                     "FROM CONTABIL_EMPENHO E\n" +
                     "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                     "WHERE TIPO_DESPESA = 'EOA' AND EXTRACT(MONTH FROM E.DATA) = " + mes + "\n" +
                     "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "ORDER BY E.ID_EMPENHO";
        
        // Rows come from getMatrizPura ordered by commitment number, so annulments of the same
        // commitment are adjacent in the file.
        Vector qry = acesso.getMatrizPura(sql);
        addLogRow(">> Estornos - " + qry.size());
        try{
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "Estorno.txt");
            PrintWriter p = new PrintWriter(file);
            Object[] lin = null;
            for (int i = 0; i < qry.size(); i++){
                lin = (Object[])qry.get(i);
                p.print("000000");
                p.print(Global.exercicio);
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[3]), 7));
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[4], acesso.getSgbd())).replaceAll("/", ""));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[5])), 16));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]).replaceAll("\n|\r", " "), 120));
                
                // One call per row fetches the liquidated balance of the commitment number in
                // lin[2], passed as an EMO entry of this body and exercise. An annulled value
                // below it gives N, otherwise S. For example, 200.00 annulled against 500.00
                // liquidated gives N, and 500.00 against 500.00 gives S.
                double vl_liquidado = Funcao.getSaldoLiquidadoBruto(acesso, Util.extrairInteiro(lin[2]), 0, "EMO", Global.Orgao.id, Global.exercicio);
                if (Util.extrairDouble(lin[5]) < vl_liquidado)
                    p.print("N");
                else
                    p.print("S");
                
                p.println("000000");
            }
            p.close();
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Writes one line per ordinary commitment of this body dated in mes, with unit, commitment
     * number, date and value. The filter on TIPO_DESPESA, month, exercise and body is the same as
     * in empenhos, but with fewer joins.
     */
    public void liquidacao(){
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, E.ID_EMPENHO, E.DATA, E.VALOR\n" +
                     "FROM CONTABIL_EMPENHO E\n" +
                     "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                     "WHERE TIPO_DESPESA IN ('EMO') \n" +
                     "AND EXTRACT(MONTH FROM E.DATA) = " + mes + "\n" +
                     "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "ORDER BY E.ID_EMPENHO";
        Vector qry = acesso.getVector(sql);
        addLogRow(">> Liquidação - " + qry.size());
        try{
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "Liquidacao.txt");
            PrintWriter p = new PrintWriter(file);
            Object[] lin = null;
            for (int i = 0; i < qry.size(); i++){
                lin = (Object[])qry.get(i);
                p.print("000000");
                p.print(Global.exercicio);
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[3], acesso.getSgbd())).replace("/",""));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[4])), 16));
                p.println("000000");
            }
            p.close();
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Writes each non-annulled payment in mes on budget commitments of types EMO, SEO, EOA and
     * SOA, ordered by payment date. Each line holds the unit, commitment and payment numbers, the
     * date, the value, the paying account number, the document and a two-place origin code.
     */
    public void pagamentos (){
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO, P.DATA, C.NUMERO, P.DOCUMENTO, P.ID_ORIGEM, P.VALOR\n" +
                     "FROM CONTABIL_PAGAMENTO P\n" +
                     "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                     "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +     
                     "JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                     "WHERE P.ANULACAO = 'N' AND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') \n" +
                     "AND EXTRACT(MONTH FROM P.DATA) = " + mes + " AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "ORDER BY P.DATA";
        
        System.out.println(sql);
        
        Vector qry = acesso.getVector(sql);
        addLogRow(">> Pagamentos - " + qry.size());
        try{
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "Pagamentos.txt");
            PrintWriter p = new PrintWriter(file);
            Object[] lin = null;
            for (int i = 0; i < qry.size(); i++){
                lin = (Object[])qry.get(i);
                p.print("000000");
                p.print(Global.exercicio);
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));
                // A payment number read as 0 is written as 1, so the seven-place number field is
                // never all zeros.
                int numero = Util.extrairInteiro(lin[3]) != 0 ? Util.extrairInteiro(lin[3]) : 1;
                p.print(Util.Texto.strZero(numero, 7));
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[4], acesso.getSgbd())).replace("/",""));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[8])), 16));
                // Uses the same trim, fit, unmask and trim sequence as cadastroContas, so the
                // account number matches the one in the account file.
                String num_conta = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]).trim(), 12)).trim();
                p.print(Util.Texto.strZero(num_conta, 12));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]), 6));
                // A single space passed at width 32 fills the space between the document and the
                // origin code. pagamentosRestos reaches the same width with four empty fields.
                p.print(Util.Texto.alinharEsquerda(" ", 32));
                // ID_ORIGEM is read as an integer and written in a two-place strZero field.
                p.print(Util.Texto.strZero(Util.extrairInteiro(lin[7]), 2));
                p.println("000000");
            }
            p.close();
        } catch (Exception e){
            throw new RuntimeException(e);
        }    
    }
    
    /**
     * Writes the retentions on payments made in mes, summed per mapped ID_DTCE code, unit,
     * commitment and payment number. The CASE folds several codes into 20000017 or 20000014 before
     * grouping, so their amounts add up under one code. Each retention joins only the lowest
     * ID_PAGTO of its commitment with the same annulment flag, month, exercise and body, so a
     * commitment paid twice in a month counts its retentions once.
     */
    public void retencao(){
        String sql = "SELECT case FE.ID_DTCE when '20000019' then '20000017' when '20000012' then '20000017'\n" +
                     "when '20000011' then '20000017' when '20000018' then '20000017'\n" +
                     "when '20000020' then '20000014' when '20000021' then '20000014' when '20000022' then '20000014' else FE.ID_DTCE end,\n\n" +
                     "FD.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO, SUM(R.VALOR)\n" +
                     "FROM CONTABIL_RETENCAO R\n" +
                     "JOIN CONTABIL_PAGAMENTO PG ON PG.ID_PAGTO = (SELECT MIN(P2.ID_PAGTO) FROM CONTABIL_PAGAMENTO P2\n" +
                     "WHERE P2.ID_REGEMPENHO = R.ID_REGEMPENHO AND P2.ANULACAO = PG.ANULACAO AND EXTRACT(MONTH FROM P2.DATA) = EXTRACT(MONTH FROM PG.DATA)\n" +
                     "AND P2.ID_EXERCICIO = PG.ID_EXERCICIO AND P2.ID_ORGAO = PG.ID_ORGAO)\n" +
                     "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
                     "JOIN CONTABIL_FICHA_DESPESA FD ON FD.id_ficha = E.ID_FICHA AND FD.ID_EXERCICIO = E.ID_EXERCICIO AND FD.ID_ORGAO = E.ID_ORGAO\n" +
                     "JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.ID_ORGAO = R.ID_ORGAO AND FE.TIPO_FICHA = R.TIPO_FICHA\n" +
                     "JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = FE.ID_REGPLANO\n" +
                     "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO', 'EME', 'SEE') \n" +
                     "AND PG.ANULACAO = 'N' AND EXTRACT(MONTH FROM PG.DATA) = " + mes + "\n" +
                     "AND PG.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "AND PG.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "GROUP BY 1, FD.ID_UNIDADE, E.ID_EMPENHO, E.NUMERO\n" +
                     "ORDER BY E.ID_EMPENHO";

        System.out.println(sql);
        
        Vector qry = acesso.getVector(sql);
        addLogRow(">> Retenção - " + qry.size());
        try{
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "Retencao.txt");
            PrintWriter p = new PrintWriter(file);
            Object[] lin = null;
            for (int i = 0; i < qry.size(); i++){
                lin = (Object[])qry.get(i);
                p.print("000000");
                p.print(Global.exercicio);
                // Only the first five characters of the unit are written. A shorter ID_UNIDADE
                // makes substring throw.
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]).substring(0, 5), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));
                // A payment number read as 0 is replaced by the character 1 in the seven-place
                // field; any other number is written as read.
                p.print(Util.extrairInteiro(lin[3]) == 0 ? Util.Texto.strZero('1', 7) : Util.Texto.strZero(Util.extrairStr(lin[3]), 7));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[4])), 16));
                
                // The mapped code selects the retention type digit, and the same println writes
                // the closing 000000 after it. 20000015 gives 1, 20000016 gives 2, 20000013 gives
                // 3, and 20000014, including the codes folded into it, gives 4. Any other code,
                // such as 20000017, gives 5.
                String id_plano = Util.extrairStr(lin[0]);
                if (id_plano.equals("20000015"))
                    p.println("1000000");
                else if (id_plano.equals("20000016"))
                    p.println("2000000");
                else if (id_plano.equals("20000013"))
                    p.println("3000000");
                else if (id_plano.equals("20000014"))
                    p.println("4000000");
                else
                    p.println("5000000");
            }
            p.close();
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Writes the month's budget revenue per nine-character parent code with a movement type: 1 for
     * positive REO entries, 2 for ROA entries with the sign flipped, and 3 for negative REO
     * entries with the sign flipped. UNION drops only rows equal in all three columns, and the
     * type column keeps the branches apart. The left join to the ficha drops unmatched entries
     * anyway, because the inner joins after it need FR columns.
     */
    public void receitaOrcamentaria(){
        String sql = "select substring(S.ID_RECEITA from 1 for 9), 1, sum(LR.VALOR)\n" +
                     "from CONTABIL_LANCTO_RECEITA LR\n" +
                     "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n" +
                     "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n" +
                     "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
                     "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n" +
                     "where LR.TIPO = 'REO' and LR.ID_EXERCICIO = " + Global.exercicio + " and LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "and LR.VALOR > 0 and extract(month from LR.DATA) = " + mes + "\n" +
                     "group by 1\n" +
                     "union\n" +
                     "select substring(S.ID_RECEITA from 1 for 9), 2, sum(LR.VALOR * -1)\n" +
                     "from CONTABIL_LANCTO_RECEITA LR\n" +
                     "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n" +
                     "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n" +
                     "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
                     "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n" +
                     "where LR.TIPO = 'ROA' and LR.ID_EXERCICIO = " + Global.exercicio + " and LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and extract(month from LR.DATA) = " + mes + "\n" +
                     "group by 1\n" +
                     "union\n" +
                     "select substring(S.ID_RECEITA from 1 for 9), 3, sum(LR.VALOR * -1)\n" +
                     "from CONTABIL_LANCTO_RECEITA LR\n" +
                     "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and\n" +
                     "FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n" +
                     "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
                     "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = R.ID_PARENTE\n" +
                     "where LR.TIPO = 'REO' and LR.ID_EXERCICIO = " + Global.exercicio + " and LR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "and LR.VALOR < 0 and extract(month from LR.DATA) = " + mes + "\n" +
                     "group by 1\n" +
                     "order by 1, 2";
        // Both results are generic Vectors of Object arrays, so the loop below can use an enhanced
        // for over lin without casts.
        Vector<Object[]> v = acesso.getVector(sql);
        System.out.println(sql);
        // Export methods from here on, except conciliacaoBancaria and diarioFinanceiro, print
        // exceptions instead of rethrowing them, so a failure leaves a partial file and the run
        // continues.
        addLogRow(">> Receita orcamentaria - " + v.size());
        try{
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "ReceitaOrcamentaria.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : v){
                p.print("000000");
                String id_receita;
                // Applies the same eight- or nine-character rule as receitaPrevista. The SQL
                // already cut the code to nine characters, so the nine-character branch keeps it
                // whole.
                if (Util.extrairStr(lin[0]).substring(0, 1).equals("9")){
                    if (Util.extrairStr(lin[0]).length() >= 9){
                        id_receita = Util.extrairStr(lin[0]).substring(0, 9);
                    } else {
                        id_receita = Util.extrairStr(lin[0]).substring(0, 8);
                        if (!ClassificacaoReceita.isReceitaValida(Util.extrairStr(lin[0]).substring(0, 8), Global.exercicio, null))
                            addLogRow("   * Erro >> É obrigatório ter 9 digitos para o redutor - " + Util.extrairStr(lin[0]).substring(0, 8));

                    }
                } else {
                    id_receita = Util.extrairStr(lin[0]).substring(0, 8);
                    if (!ClassificacaoReceita.isReceitaValida(Util.extrairStr(lin[0]).substring(0, 8), Global.exercicio, null))
                        addLogRow("   * Erro >> Codigo da receita nao e valido no SAGRES - " + Util.extrairStr(lin[0]).substring(0, 8));
                }
                p.print(Util.Texto.strZero(id_receita, 9));
                // The movement type 1, 2 or 3 takes one place, between the code and the 16-place
                // value.
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 1));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[2]), 16));
                p.println("000000");
            }
            p.close();
        } catch (Exception e){
            System.out.println(e);
        }
    }

    /**
     * Writes extra-budget revenue in mes per plan account, using the first 14 characters of the
     * code and leaving out accounts starting with 21216. Positive REE entries are type 1. REA
     * entries with the sign flipped are type 2, and so are negative REE entries with the sign
     * flipped. An account can therefore have two type-2 lines.
     */
    public void receitaExtra(){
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
                     "and extract(month from LR.DATA) = " + mes + "group by 1\n" +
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
        try{
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "ReceitaExtra.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : v){
                p.print("000000");
                // The plan code is read with parseInt before the 15-place field. A code over
                // 2147483647 or with non-digits throws, which is caught and printed, and the file
                // stays partial.
                int id_conta = Integer.parseInt(Util.extrairStr(lin[0]));
                p.print(Util.Texto.strZero(id_conta, 15));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 1));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[2]), 16));
                p.println("000000");
            }
            p.close();
        } catch (Exception e){
            System.out.println(e);
        }
    }
    
    /**
     * Writes extra-budget payments in mes per plan account. EME and SEE payments that are not
     * annulled are type 1, annulled ones with the sign flipped are type 2, and EMR and SER
     * payments of the current exercise are also type 1. The last branch filters on the payment's
     * exercise and joins extra fichas of the current exercise, not the commitment's.
     */
    public void despesaExtra(){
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
        try{
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "DespesaExtra.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : v){
                p.print("000000");
                int id_conta = Integer.parseInt(Util.extrairStr(lin[0]));
                p.print(Util.Texto.strZero(id_conta, 15));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 1));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[2]), 16));
                p.println("000000");
            }
            p.close();
        } catch (Exception e){
            System.out.println(e);
        }
    }
    
    /**
     * Sums the payments in the given month on commitments of types EMR, SER, ERA and SRA for this
     * body and exercise. The parameter shadows the mes field, so the caller chooses the month.
     */
    public double getPagtoResto(int mes){
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO WHERE P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND P.ID_EXERCICIO = " + Global.exercicio + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') AND EXTRACT(MONTH FROM P.DATA) = " + mes;
        Vector qry = acesso.getVector(sql);
        // The aggregate query always returns one row, and its single column is read through
        // extrairDouble.
        Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Writes transfers received by this body in mes, summed per origin body's ID_TRIBUNAL and
     * transfer type. Only types 2, 3, 4, 7 and 8 are read, and type 2 is reported as 1. For
     * example, 500.00 of type 2 and 300.00 of type 3 from one origin give two lines, typed 1 and
     * 3.
     */
    public void transfRecebida(){
        String sql = "select O.ID_TRIBUNAL, case TB.ID_TIPO when 2 then 1 when 1 then 1 else TB.ID_TIPO end, sum(TB.VALOR)\n" +
                     "from CONTABIL_TRANSF_BANCARIA TB\n" +
                     "\n" +
                     "inner join CONTABIL_ORGAO O on O.ID_ORGAO = TB.ID_ORIGEM\n" +
                     "where TB.ID_DESTINO = " + Util.quotarStr(Global.Orgao.id) + " and TB.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "and extract(month from TB.DATA) = " + mes + " and TB.ID_TIPO in (2, 3, 4, 7, 8)\n" +
                     "group by 1, 2\n" +
                     "order by 1, 2";

        System.out.println(sql);
        Vector<Object[]> v = acesso.getVector(sql);
        addLogRow(">> Transferencia recebida - " + v.size());
        try{
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "TransfRecebida.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : v){
                p.print("000000");
                // The other body's ID_TRIBUNAL goes in six places, the type in one and the value
                // in sixteen.
                p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 6));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 1));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[2]), 16));
                p.println("000000");
            }
            p.close();
        } catch (Exception e){
            System.out.println(e);
        }
    }
    
    /**
     * Mirror of transfRecebida for transfers this body sent, keyed by the destination body. Rows
     * are ordered only by that body's code, so the order of the type lines within one destination
     * is left to the database.
     */
    public void transfConcedida(){
        String sql = "select O.ID_TRIBUNAL, case TB.ID_TIPO when 2 then 1 when 1 then 1 else TB.ID_TIPO end, sum(TB.VALOR)\n" +
                     "from CONTABIL_TRANSF_BANCARIA TB\n" +
                     "\n" +
                     "inner join CONTABIL_ORGAO O on O.ID_ORGAO = TB.ID_DESTINO\n" +
                     "where TB.ID_ORIGEM = " + Util.quotarStr(Global.Orgao.id) + " and TB.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "and extract(month from TB.DATA) = " + mes + " and TB.ID_TIPO in (2, 3, 4, 7, 8)\n" +
                     "group by 1, 2\n" +
                     "order by 1";

        System.out.println(sql);
        Vector<Object[]> v = acesso.getVector(sql);
        addLogRow(">> Transferencia concedida - " + v.size());
        try{
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "TransfConcedida.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : v){
                p.print("000000");
                p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 6));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 1));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[2]), 16));
                p.println("000000");
            }
            p.close();
        } catch (Exception e){
            System.out.println(e);
        }        
    }    
    
    /**
     * Writes cancellations of carried-over commitments (EMR) recorded in CONTABIL_VARIACAO in mes
     * for ID_FICHA 8 or 50, with the value multiplied by -1. The last field is S when the
     * commitment's liquidations sum to non-zero. It is N otherwise, including when there are none,
     * since a NULL sum fails the <> 0 test.
     */
    public void cancelamentoRestos(){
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
        try{
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "CancelamentoRestos.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : v){
                p.print("000000");
                p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 4));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[3]), 7));
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[4], acesso.getSgbd())).replace("/", ""));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[5]), 16));
                // The history goes into a 120-place field as read, and the liquidation flag from
                // the CASE column follows in one place.
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]), 120));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[7]), 1));
                p.println("000000");
            }
            p.close();
        } catch (Exception e){
            System.out.println(e);
        }
    }
    
    /**
     * Writes the non-annulled payments in mes of this exercise on carried-over commitments (EMR,
     * SER). The first field is the commitment's own exercise. The layout follows pagamentos up to
     * the document, then four empty fields of 11, 3, 6 and 12 places precede the origin code, 32
     * places in all, as in pagamentos.
     */
    public void pagamentosRestos(){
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
        try{
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "PagamentosRestos.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : v){
                p.print("000000");
                p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 4));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));
                System.out.println(Util.extrairStr(lin[3]));
                // A payment number read as 0 is written as 1, the same rule as in pagamentos.
                int numero = Util.extrairInteiro(lin[3]) != 0 ? Util.extrairInteiro(lin[3]) : 1;
                p.print(Util.Texto.strZero(numero, 7));
                p.print(Util.parseSqlToBrDate(Util.extrairDate(lin[4], acesso.getSgbd())).replace("/", ""));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[5]), 16));
                String num_conta = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]).trim(), 12)).trim();
                p.print(Util.Texto.strZero(num_conta, 12));
                p.print(Util.Texto.alinharEsquerda(lin[7], 6));
                // The four empty fields together fill the same 32 places as the single blank field
                // in pagamentos, so the origin code lands in the same column.
                p.print(Util.Texto.alinharEsquerda("", 11));
                p.print(Util.Texto.alinharEsquerda("", 3));
                p.print(Util.Texto.alinharEsquerda("", 6));
                p.print(Util.Texto.alinharEsquerda("", 12));
                // ID_ORIGEM is passed to strZero as the raw column value, in two places.
                p.print(Util.Texto.strZero(lin[8], 2));
                p.println("000000");
            }
            p.close();
        } catch (Exception e){
            System.out.println(e);
        } 
    }    
    
    /**
     * Writes the retentions on carried-over commitments from earlier exercises whose non-annulled
     * payment, chosen with select first 1, falls in mes of the current year. Codes are folded and
     * mapped to types as in retencao. Here the amount is column 5 and the mapped code column 6,
     * which GROUP BY references by position.
     */
    public void retencaoRestos(){
        String sql = "select E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5) as UO, E.ID_EMPENHO,\n" +
                     "E.NUMERO, SUM(R.VALOR), case FE.ID_DTCE when '20000019' then '20000017' when '20000012' then '20000017'\n" +
                     "when '20000011' then '20000017' when '20000018' then '20000017'\n" +
                     "when '20000020' then '20000014' when '20000021' then '20000014' when '20000022' then '20000014' else FE.ID_DTCE end\n" +
                     "from CONTABIL_RETENCAO R\n" +
                     "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
                     "inner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = R.ID_EXTRA and\n" +
                     "FE.ID_ORGAO = R.ID_ORGAO and FE.ID_EXERCICIO = R.ID_EXERCICIO\n" +
                     "and FE.TIPO_FICHA = R.TIPO_FICHA\n" +
                     "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and\n" +
                     "FD.ID_EXERCICIO = E.ID_EXERCICIO and FD.ID_ORGAO = E.ID_ORGAO\n" +
                     "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n" +
                     "inner join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and\n" +
                     "UE.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                     "inner join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and\n" +
                     "UE.ID_EXERCICIO = UO.ID_EXERCICIO\n" +
                     "inner join CONTABIL_PAGAMENTO PG on PG.ID_PAGTO =\n" +
                     "(select first 1 P2.ID_PAGTO from CONTABIL_PAGAMENTO P2\n" +
                     "where P2.ANULACAO = 'N' and P2.ID_REGEMPENHO = E.ID_REGEMPENHO)\n" +
                     "where E.TIPO_DESPESA in ('EMR', 'SER') and extract(year from PG.DATA) = " + Global.exercicio + "\n" +
                     "and extract(month from PG.DATA) = " + mes + " and E.ID_EXERCICIO < " + Global.exercicio + " and\n" +
                     "R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "GROUP BY E.ID_EXERCICIO, substring(UO.ID_UNIDADE from 1 for 5), E.ID_EMPENHO, E.NUMERO, 6";
        System.out.println(sql);
        Vector<Object[]> v = acesso.getVector(sql);
        addLogRow(">> Retenção de Restos - " + v.size());
        try{
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "RetencaoRestos.txt");
            PrintWriter p = new PrintWriter(file);
            
            for (Object[] lin : v){
                p.print("000000");
                p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 4));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 5));
                p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 7));
                // Same payment-number rule as retencao: a number read as 0 is written through the
                // character 1 in seven places.
                p.print(Util.extrairInteiro(lin[3]) == 0 ? Util.Texto.strZero('1', 7) : Util.Texto.strZero(Util.extrairStr(lin[3]), 7));
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(lin[4]), 16));
                
                // Same code-to-type mapping as retencao: 20000015 gives 1, 20000016 gives 2,
                // 20000013 gives 3, 20000014 gives 4 and any other code gives 5. The trailing
                // 000000 is written in the same println.
                String id_plano = Util.extrairStr(lin[5]);
                if (id_plano.equals("20000015"))
                    p.println("1000000");
                else if (id_plano.equals("20000016"))
                    p.println("2000000");
                else if (id_plano.equals("20000013"))
                    p.println("3000000");
                else if (id_plano.equals("20000014"))
                    p.println("4000000");
                else
                    p.println("5000000");
            }
            p.close();
        } catch (Exception e){
            System.out.println(e);
        } 
    }

    
    
    /**
     * Gregorian rule: divisible by 4 and not by 100, or divisible by 400. So 2008 and 2000 are
     * leap years, while 1900 is not.
     */
    private boolean isAnoBisexto(int ano){
        return (ano % 4 == 0 &&  ano % 100 != 0) || ano % 400 == 0;
    }
    
    /**
     * Starts from 31 and lowers it for February, to 29 or 28 depending on isAnoBisexto, and for
     * April, June, September and November, to 30. Any other value, including one outside 1 to 12,
     * returns 31.
     */
    private int numDiasMes(int mes, int ano){
        int dias = 31;
        switch (mes){
            case 2: {
                if (isAnoBisexto(ano)){
                    dias = 29;
                } else {
                    dias = 28;
                }
                break;
            }
            case 11:
            case 6:
            case 9:
            case 4: {
                dias = 30;
                break;
            }
        }
        return dias;
    }    
    
    
    
    /**
     * Computes one account's balance at the end of mes: deposits (ESPECIE D) minus withdrawals
     * (ESPECIE R) for this body and exercise, dated up to the last day of the month. The
     * difference is formatted by parseSqlToBrFloat and read back by parseBrStrToDouble before it
     * is returned, so callers add up the values as that text form gives them.
     */
    private double getContaDisponivel(int id_conta){
        // The date literal has no zero padding. For example, exercise 2008 and month 2 give
        // '2008-2-29', and month 11 gives '2008-11-30'.
        String data = "'" + Global.exercicio + "-" + mes + "-" + numDiasMes(mes, Global.exercicio) + "'";
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " AND ESPECIE = 'D' AND ID_CONTA = " + id_conta + " AND DATA <= " + data;
        // Each aggregate query returns one row, so get(0)[0] reads the sum directly, once for
        // deposits and once for withdrawals.
        double vl_deposito = Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);
        sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " AND ESPECIE = 'R' AND ID_CONTA = " + id_conta + " AND DATA <= " + data;
        double vl_retirada = Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);
        
        return Util.parseBrStrToDouble(Util.parseSqlToBrFloat(vl_deposito-vl_retirada));
    }
    
    /**
     * Writes a reconciliation file with one header line per distinct account number, holding the
     * available balance at month end. For accounts whose CAIXA flag is N, one line follows per
     * pending reconciliation item. Lines are numbered from CONTABIL_PARAMETRO.SEQ_BANCO, and the
     * next value is stored after the file is closed. Failures are rethrown, and the update is then
     * not reached.
     */
    public void conciliacaoBancaria(){
        // Distinct numbers are taken first because one number can belong to several ID_CONTA rows.
        // Their balances are then added into one line.
        String sql = "select distinct NUMERO from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector<Object[]> vcontas = acesso.getVector(sql);
        addLogRow(">> Conciliacao bancaria - " + vcontas.size());
        
        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "ConciliacaoBancaria.txt");
            PrintWriter p = new PrintWriter(file);
        
            sql = "select SEQ_BANCO from CONTABIL_PARAMETRO \n" +
                  "where ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            Vector<Object[]> seq = acesso.getVector(sql);
            Object[] qry_seq = seq.get(0);
            // A stored sequence of 0 or less starts numbering at 1.
            int sequencial = Util.extrairInteiro(qry_seq[0]) > 0 ? Util.extrairInteiro(qry_seq[0]) : 1;

            // dt is the month's last day, the month and the year in pattern DDMMYYYY. For example,
            // February 2008 gives 29022008, and every header line of the run carries it.
            String dt = Util.formatarDecimal("00", numDiasMes(mes, Global.exercicio))
                    + Util.formatarDecimal("00", mes)
                    + Util.formatarDecimal("0000", Global.exercicio);
            
            for (Object[] conta : vcontas){
                
                // Reads all ID_CONTA rows for this number. The name and CAIXA flag below come from
                // the first row, while the balance adds up every row.
                sql = "select ID_CONTA, NOME, CAIXA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and NUMERO = " + Util.quotarStr(Util.extrairStr(conta[0]));
                Vector<Object[]> vcontasdetalhadas = acesso.getVector(sql);               
               
                Object[] qry_conta = vcontasdetalhadas.get(0);

                p.print("000000");
                String num_conta = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(conta[0]).trim(), 12)).trim();
                p.print(Util.Texto.strZero(num_conta, 12));
                // Each written line takes the current sequence value and then increments it, so
                // the header and item lines share one numbering.
                p.print(Util.Texto.strZero(String.valueOf(sequencial++), 8));
                // Header lines are always type 1, and the 16-place field at their end holds the
                // summed available balance.
                p.print("1");
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(qry_conta[1]), 150));
                p.print(Util.Texto.alinharEsquerda(dt, 8));
                p.print(Util.Texto.strZero("",6));
                p.print(Util.Texto.alinharEsquerda("",11));
                
                double vlDisponivel = 0;
                for (Object[] contaDetalhada : vcontasdetalhadas){
                    // The cast needs the driver to return ID_CONTA as an Integer; another numeric
                    // type throws ClassCastException. The later loop reads the same column through
                    // extrairInteiro instead.
                    int id_conta = (Integer)contaDetalhada[0];
                    vlDisponivel += getContaDisponivel(id_conta);
                }                

                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(vlDisponivel), 16));
                p.println("000000");
                // Pending items are listed only when the first row's CAIXA flag is N. A
                // RptConciliacaoBancoCompensado report is then built for each ID_CONTA with this
                // number.
                if (Util.extrairStr(qry_conta[2]).equals("N")){
                    for (Object[] contaDetalhada : vcontasdetalhadas){
                        int id_conta = Util.extrairInteiro(contaDetalhada[0]);
                        RptConciliacaoBancoCompensado rpt = new RptConciliacaoBancoCompensado(null, acesso, false, null, null, null, true, null, null, mes, id_conta, Global.Orgao.id, Global.exercicio, Global.entidade, Global.getRodape(), Global.Usuario.nome);
                        List<RptConciliacaoBancoCompensado.Tabela> conciliacao = rpt.getRelatorio();
                        for (RptConciliacaoBancoCompensado.Tabela t : conciliacao){
                            // Items of type Normal, SemMovimentacao or
                            // SaldoConformeExtratoBancario are skipped. Every other type becomes a
                            // line whose type code is its enum ordinal plus one, so reordering the
                            // TipoConciliacao constants changes the codes written.
                            if (t.getTipo() != RptConciliacaoBancoCompensado.TipoConciliacao.Normal && t.getTipo() != RptConciliacaoBancoCompensado.TipoConciliacao.SemMovimentacao && t.getTipo() != RptConciliacaoBancoCompensado.TipoConciliacao.SaldoConformeExtratoBancario){
                                p.print("000000");
                                num_conta = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(conta[0]).trim(), 12)).trim();
                                p.print(Util.Texto.strZero(num_conta, 12));
                                p.print(Util.Texto.strZero(String.valueOf(sequencial++), 8));
                                p.print(String.valueOf(t.getTipo().ordinal()+1));
                                // These four types are also logged with the account and the
                                // amount, so the operator sees the items that change the
                                // reconciled balance.
                                if (t.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.EntradaNaoConsideradaPelaContabilidade ||
                                        t.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.EntradaNaoConsideradaPeloBanco ||
                                        t.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.SaidaNaoConsideradaPelaContabilidade ||
                                        t.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.SaidaNaoConsideradaPeloBanco){
                                    addLogRow("   * Atenção >>  Conta " + Util.Texto.strZero(num_conta, 12) + " " + t.getTipo().toString() + " " + Util.parseSqlToBrFloat(t.getRetirada()!=0 ? t.getRetirada() : t.getDeposito()));
                                }
                                p.print(Util.Texto.alinharEsquerda("CHEQUE EM TRANSITO", 150));
                                p.print(Util.Texto.alinharEsquerda(Util.desmascarar("/", t.getData()), 8));
                                p.print(Util.Texto.strZero(t.getDocumento(), 6));
                                p.print(Util.Texto.alinharEsquerda("",11));
                                // The value written is the withdrawal when it is non-zero and the
                                // deposit otherwise. The log line above picks its amount the same
                                // way.
                                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(t.getRetirada()!=0 ? t.getRetirada() : t.getDeposito()), 16));
                                p.println("000000");
                            }
                        }
                    }
                }
            }
            
            // The file is closed before the sequence update, so the stored counter moves only
            // after every line has been written.
            p.close();
            
            // Stores sequencial plus one. For example, starting from 10 with three lines numbered
            // 10, 11 and 12, sequencial ends at 13 and 14 is stored for the next run.
            int conte = sequencial + 1;
            String sql_update = "update CONTABIL_PARAMETRO set SEQ_BANCO = " + conte + "\n" +
                                "where ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            acesso.executarSQLDireto(sql_update);
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    
    /**
     * In January, writes for each distinct account number the sum of its opening movements,
     * TRANSF_ANTERIOR S, over all ID_CONTA rows with that number. Failures are printed as a stack
     * trace and not rethrown.
     */
    public void saldoInicial() {
        if (mes == 1) {
            String sql = "select DISTINCT NUMERO from CONTABIL_CONTA  where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            Vector<Object[]> vcontas = acesso.getVector(sql);
            addLogRow(">> Saldo inicial - " + vcontas.size());
            try {
                File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "SaldoInicial.txt");
                PrintWriter p = new PrintWriter(file);
                for (Object[] conta : vcontas){
                    sql = "select ID_CONTA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and NUMERO = " + Util.quotarStr(Util.extrairStr(conta[0]));
                    Vector<Object[]> vcontasdetalhadas = acesso.getVector(sql);
                    double saldo = 0;
                    for (Object[] contaDetalhada : vcontasdetalhadas){
                        // Same Integer cast as in conciliacaoBancaria; a different numeric type
                        // from the driver throws ClassCastException, which is caught and printed.
                        int id_conta = (Integer)contaDetalhada[0];
                        saldo += getSaldoInicial(id_conta);
                    }
                    p.print("000000");
                    
                    // Here the mask is removed first and the value then fitted to 12 places and
                    // trimmed, the opposite of the order used in cadastroContas.
                    String num_conta = Util.Texto.alinharEsquerda(Util.desmascarar(".-/", Util.extrairStr(conta[0])),12).trim();
                    p.print(Util.Texto.strZero(num_conta, 12));
                    p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(saldo), 16));
                    
                      
                    p.println("000000");    
                }
                p.close();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }    
    
    /**
     * Sums the movements flagged TRANSF_ANTERIOR S for one account in this exercise and body. No
     * date filter applies, so all such movements of the year count.
     */
    public double getSaldoInicial(int id){
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE TRANSF_ANTERIOR = 'S' AND ID_CONTA = " + id + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector<Object[]> qry = acesso.getVector(sql);
        Object[] lin = qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    
    /**
     * Writes each account number's balance at the end of mes, added up over every ID_CONTA with
     * that number. For each one, the previous balance comes from
     * RptConciliacaoBancoCompensado.getSaldoAnterior. The deposits of the report items of type
     * Normal or SaldoConformeExtratoBancario are then added, and their withdrawals subtracted.
     */
    public void saldoMensal(){
        String sql = "select distinct C1.NUMERO, (select first 1 C2.NOME from CONTABIL_CONTA C2 where C2.NUMERO = C1.NUMERO) as NOME from CONTABIL_CONTA C1 where  ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector<Object[]> vcontas = acesso.getVector(sql);
        addLogRow(">> Saldo mensal - " + vcontas.size());
        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "SaldoMensal.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] conta : vcontas){
                sql = "select ID_CONTA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and NUMERO = " + Util.quotarStr(Util.extrairStr(conta[0]));
                Vector<Object[]> vcontasdetalhadas = acesso.getVector(sql);
                double saldo = 0;
                for (Object[] contaDetalhada : vcontasdetalhadas){
                    int id_conta = (Integer)contaDetalhada[0];
                    // Both the previous balance and the month's report are computed per ID_CONTA,
                    // so an account number with three ids runs three balance lookups and builds
                    // three reports.
                    saldo += RptConciliacaoBancoCompensado.getSaldoAnterior(acesso, id_conta, mes, null, null, true);
                    
                    RptConciliacaoBancoCompensado rpt = new RptConciliacaoBancoCompensado(null, acesso, false, null, null, null, true, null, null, mes, id_conta, Global.Orgao.id, Global.exercicio, Global.entidade, Global.getRodape(), Global.Usuario.nome);
                    
                    List<RptConciliacaoBancoCompensado.Tabela> conciliacao = rpt.getRelatorio();
                    for (RptConciliacaoBancoCompensado.Tabela t : conciliacao){
                        // Only these two item types move the balance. Pending items, which
                        // conciliacaoBancaria lists, do not change the monthly balance written
                        // here.
                        if (t.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.SaldoConformeExtratoBancario || t.getTipo() == RptConciliacaoBancoCompensado.TipoConciliacao.Normal){
                            saldo -= t.getRetirada();
                            saldo += t.getDeposito();
                        }

                    }                    
                }    
                p.print("000000");
                
                String num_conta = Util.Texto.alinharEsquerda(Util.desmascarar(".-/", Util.extrairStr(conta[0])),12).trim();
                p.print(Util.Texto.strZero(num_conta, 12));
                // A negative residue no lower than -0.009 is turned positive before formatting;
                // for example, -0.004 becomes 0.004. Lower balances keep their sign.
                if (saldo < 0.0 && saldo >= -0.009)
                    saldo *= -1;
                p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(saldo), 16));
                p.println("000000");
            }    
            p.close();
        } catch (Exception e){
            e.printStackTrace();
        }        
    }
    
    /**
     * Writes two files in step: one diary line per financial event, and two ledger lines marked 1
     * and 2 that share the diary's number and value. Six sections run in order: bank transfers,
     * budget revenue, extra revenue, budget payments, carried-over payments and extra payments.
     * Numbering starts from SEQ_DIARIO, and the next value is stored after both files are closed.
     * Any failure is rethrown before that update.
     */
    public void diarioFinanceiro(){
        addLogRow(">> Diario Financeiro e Lancamento Contabil ");
        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "DiarioFinanceiro.txt");
            File file1 = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "LancamentoContabil.txt");
            PrintWriter pd = new PrintWriter(file);
            PrintWriter pl = new PrintWriter(file1);
            
            String sql = "select T.DATA, T.HISTORICO, PO.ID_PLANO, PD.ID_PLANO, T.VALOR\n" +
                         "from CONTABIL_TRANSF_BANCARIA T\n" +
                         "join CONTABIL_CONTA CO on CO.ID_CONTA = T.ID_CONTA_ORIGEM and CO.ID_ORGAO = T.ID_ORIGEM\n" +
                         "join CONTABIL_PLANO_CONTA PO on PO.ID_REGPLANO = CO.ID_REGPLANO\n" +
                         "join CONTABIL_CONTA CD ON CD.ID_CONTA = T.ID_CONTA_DESTINO AND CD.ID_ORGAO = T.ID_DESTINO\n" +
                         "JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = CD.ID_REGPLANO\n" +
                         "where T.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                         "and T.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM T.DATA) = " + mes;
            
            // Reads the bank transfers of this body in mes, with the plan codes of the origin and
            // destination accounts.
            Vector<Object[]> vcontas = acesso.getVector(sql);
            
            sql = "select SEQ_DIARIO from CONTABIL_PARAMETRO \n" +
                  "where ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            Vector<Object[]> seq = acesso.getVector(sql);
            Object[] qry_seq = seq.get(0);
            // A stored SEQ_DIARIO of 0 or less starts numbering at 1, as in conciliacaoBancaria.
            int sequencial = Util.extrairInteiro(qry_seq[0]) > 0 ? Util.extrairInteiro(qry_seq[0]) : 1;
            
            for (Object[] conta : vcontas){
                
                
                // Diary record: 000000, sequence (8), date without slashes (8), a two-digit event
                // code and the history in 150 places, followed by the closing 000000.
                pd.print("000000");
                pd.print(Util.Texto.strZero(sequencial, 8));            
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8));
                // Transfers always use event code 12, and their value is written as stored, with
                // no sign change.
                pd.print("12");
                pd.print(Util.Texto.alinharEsquerda(Util.extrairStr(conta[1]).replaceAll("\n|\r", " "), 150));            
                pd.println("000000");               
                
                 
                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));    
                
                // The destination's plan code goes on the ledger line marked 1 and the origin's on
                // the line marked 2. Both go through parseInt, which throws on a non-numeric or
                // oversized code.
                int id_conta = Integer.parseInt(Util.extrairStr(conta[3]));
                pl.print(Util.Texto.strZero(id_conta, 15));
                pl.print("1");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(conta[4])), 16));
                pl.println("000000");                
                
                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                
                id_conta = Integer.parseInt(Util.extrairStr(conta[2]));
                pl.print(Util.Texto.strZero(id_conta, 15));
                pl.print("2");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(conta[4])), 16));
                pl.println("000000");
                
           
                // Incremented once per event, after all three lines, so the diary line and both
                // ledger lines carry the same number.
                sequencial++;            
            }
            
            
            // Budget revenue section: REO and ROA entries of this body in mes, with the bank
            // account's plan code and the ficha's revenue code.
            sql = "select R.DATA, R.HISTORICO, PC.ID_PLANO, R.VALOR, R.TIPO, RE.ID_RECEITA, RE.ID_RECEITA AS CONTA, R.ID_FICHA\n" +
                  "from CONTABIL_LANCTO_RECEITA R\n" +
                  "join CONTABIL_CONTA C on C.ID_CONTA = R.ID_CONTA and C.ID_ORGAO = R.ID_ORGAO\n" +
                  "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n" +
                  "join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = R.ID_FICHA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO\n" +
                  "join CONTABIL_RECEITA RE ON RE.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                  "where R.TIPO IN ('REO', 'ROA') AND R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + 
                  "and R.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM R.DATA) = " + mes;    
            
            vcontas = acesso.getVector(sql);
            
            double valor = 0;
            for (Object[] conta : vcontas){
                pd.print("000000");
                pd.print(Util.Texto.strZero(sequencial, 8));            
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8));
                valor = Util.extrairDouble(conta[3]);
                
                // REO entries use event code 12 and are written as their absolute value. ROA
                // entries use 22 and always have the sign flipped, so an ROA of -150.00 is written
                // as 150.00 and one of 150.00 as -150.00.
                if (Util.extrairStr(conta[4]).equals("REO")){
                    pd.print("12");
                    if (valor < 0)
                        valor *= -1;
                } else {
                    pd.print("22");
                    valor *= -1;
                }
                pd.print(Util.Texto.alinharEsquerda(Util.extrairStr(conta[1]).replaceAll("\n|\r", " "), 150));            
                pd.println("000000");               
                
                 
                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));    
                
                // A missing revenue code is logged and 0 is written. Otherwise the plan account
                // comes from getIdConta with the eight- or nine-character prefix, where a code
                // starting with 9 needs nine characters or substring throws.
                String id_conta = "0";
                
                if (Util.extrairStr(conta[5]).length() == 0) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada " + Util.extrairStr(conta[6]) + " para Ficha de receita - " + Util.extrairStr(conta[7]));
                    id_conta = "0";
                } else {
                    if (Util.extrairStr(conta[5]).substring(0, 1).equals("9"))
                        id_conta = getIdConta(Util.extrairStr(conta[5]).substring(0, 9));
                    else
                        id_conta = getIdConta(Util.extrairStr(conta[5]).substring(0, 8));
                }

                
                // getIdConta returns the stored ID_PLANO as text, or 00000000, and it is written
                // through strZero in 15 places without any check.
                pl.print(Util.Texto.strZero(id_conta, 15));
                pl.print("1");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                pl.println("000000");                
                
                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                
                // The bank account's plan code goes on the line marked 2 as text, without
                // parseInt, unlike the other sections.
                id_conta = Util.extrairStr(conta[2]);
                pl.print(Util.Texto.strZero(id_conta, 15));
                pl.print("2");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                pl.println("000000");
                
           
                sequencial++;            
            }            
            
            
            
            // Extra revenue section: REE and REA entries in mes. The left join leaves the extra
            // ficha's plan code empty when it has none.
            sql = "select R.DATA, R.HISTORICO, PC.ID_PLANO, R.VALOR, R.TIPO, PH.ID_PLANO AS CONTA, R.ID_EXTRA\n" +
                  "from CONTABIL_LANCTO_RECEITA R\n" +
                  "join CONTABIL_CONTA C on C.ID_CONTA = R.ID_CONTA and C.ID_ORGAO = R.ID_ORGAO\n" +
                  "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n" +
                  "join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO AND FH.TIPO_FICHA = R.TIPO_FICHA\n" +
                  "left join CONTABIL_PLANO_CONTA PH on PH.ID_REGPLANO = FH.ID_REGPLANO\n" +
                  "where R.TIPO IN ('REE', 'REA') AND R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + 
                  "and R.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM R.DATA) = " + mes;    
            
            vcontas = acesso.getVector(sql);
            
            valor = 0;
            for (Object[] conta : vcontas){
                pd.print("000000");
                pd.print(Util.Texto.strZero(sequencial, 8));            
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8));
                valor = Util.extrairDouble(conta[3]);
                
                // Same sign rule as budget revenue: REE is code 12 with its absolute value, and
                // REA is code 22 with the sign flipped.
                if (Util.extrairStr(conta[4]).equals("REE")){
                    pd.print("12");
                    if (valor < 0)
                        valor *= -1;
                } else {
                    pd.print("22");
                    valor *= -1;
                }
                pd.print(Util.Texto.alinharEsquerda(Util.extrairStr(conta[1]).replaceAll("\n|\r", " "), 150));            
                pd.println("000000");               
                
                 
                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));    
                
                int id_conta = 0;
                // An empty plan code from the left join is logged and 0 is written. Otherwise the
                // code goes through parseInt, which throws on non-digits.
                if (Util.extrairStr(conta[5]).length() == 0) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada para Ficha extra - " + Util.extrairStr(conta[6]));
                    id_conta = 0;
                } else {
                    id_conta = Integer.parseInt(Util.extrairStr(conta[5]));
                }
                pl.print(Util.Texto.strZero(id_conta, 15));
                pl.print("1");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                pl.println("000000");                
                
                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                
                id_conta = Integer.parseInt(Util.extrairStr(conta[2]));
                pl.print(Util.Texto.strZero(id_conta, 15));
                pl.print("2");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                pl.println("000000");
                
           
                sequencial++;            
            }            
            
            
            // Budget payment section: payments in mes on EMO, SEO, EOA and SOA commitments. The
            // line marked 1 holds the bank account's plan code. The line marked 2 holds the plan
            // account 3 followed by the first eight characters of the sub-element code, found
            // through a left join.
            sql = "select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8), E.ID_FICHA\n" +
                  "from CONTABIL_PAGAMENTO P\n" +
                  "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n" +
                  "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n" +
                  "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                  "join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                  "join CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                  "left join CONTABIL_PLANO_CONTA PH on PH.ID_PLANO = '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n" +
                  "where E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + 
                  "and P.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM P.DATA) = " + mes;  
            
            vcontas = acesso.getVector(sql);
            
            valor = 0;
            for (Object[] conta : vcontas){
                pd.print("000000");
                pd.print(Util.Texto.strZero(sequencial, 8));            
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8));
                valor = Util.extrairDouble(conta[3]);
                
                // ANULACAO N selects code 12 with the absolute value. Any other flag selects 22
                // with the sign flipped.
                if (Util.extrairStr(conta[4]).equals("N")){
                    pd.print("12");
                    if (valor < 0)
                        valor *= -1;
                } else {
                    pd.print("22");
                    valor *= -1;
                }
                pd.print(Util.Texto.alinharEsquerda(Util.extrairStr(conta[1]).replaceAll("\n|\r", " "), 150));            
                pd.println("000000");               
                
                 
                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));    
                
                int id_conta = 0;
                
                // The bank account's plan code is parsed as an integer for the line marked 1 and
                // throws on a non-numeric code.
                id_conta = Integer.parseInt(Util.extrairStr(conta[2]));
                
                pl.print(Util.Texto.strZero(id_conta, 15));
                pl.print("1");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                pl.println("000000");                
                
                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                
                // A derived code of 300000000 is logged as a missing account for the ficha, with
                // the bank plan code in parentheses.
                if (Util.extrairStr(conta[6]).equals("300000000")) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada para Ficha de despesa - " + Util.extrairStr(conta[7]) + " (" + Util.extrairStr(conta[2]) + ")");
                    id_conta = 0;
                }
                
                
                // An empty result from the left join is logged and 0 is written. Otherwise the
                // expense plan code is parsed as an integer.
                if (Util.extrairStr(conta[5]).length() == 0) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada " + Util.extrairStr(conta[6]) + " para Ficha de despesa - " + Util.extrairStr(conta[7]));
                    id_conta = 0;
                } else {
                    id_conta = Integer.parseInt(Util.extrairStr(conta[5]));
                }

                pl.print(Util.Texto.strZero(id_conta, 15));
                pl.print("2");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                pl.println("000000");
                
           
                sequencial++;            
            }            
            
            
            // Carried-over payment section: payments of this exercise in mes on EMR, SER, ERA and
            // SRA commitments. It follows the budget payment section, and its log names the
            // commitment number and exercise.
            sql = "select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8), E.ID_EMPENHO, E.ID_EXERCICIO\n" +
                  "from CONTABIL_PAGAMENTO P\n" +
                  "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n" +
                  "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n" +
                  "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                  "join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                  "join CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                  "left join CONTABIL_PLANO_CONTA PH on PH.ID_PLANO = '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n" +
                  "where E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + 
                  "and P.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM P.DATA) = " + mes;  
            
            vcontas = acesso.getVector(sql);
            
            valor = 0;
            for (Object[] conta : vcontas){
                pd.print("000000");
                pd.print(Util.Texto.strZero(sequencial, 8));            
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8));
                valor = Util.extrairDouble(conta[3]);
                
                if (Util.extrairStr(conta[4]).equals("N")){
                    pd.print("12");
                    if (valor < 0)
                        valor *= -1;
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
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                pl.println("000000");                
                
                
                
                
                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                
                // Same derived-code check as the budget payment section, using the commitment
                // number from lin[7] in the message.
                if (Util.extrairStr(conta[6]).equals("300000000")) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada para Ficha de despesa - " + Util.extrairStr(conta[7]) + " (" + Util.extrairStr(conta[2]) + ")");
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
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                pl.println("000000");
                
           
                sequencial++;            
            }    
            
            
            // Extra payment section: payments in mes on EME, SEE, EEA and SEA commitments. The
            // line marked 2 holds the extra ficha's plan code, read through a left join.
            sql = "select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, E.ID_EXTRA, E.ID_EMPENHO, E.ID_EXERCICIO\n" +
                  "from CONTABIL_PAGAMENTO P\n" +
                  "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n" +
                  "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n" +
                  "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                  "join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA\n" +
                  "left join CONTABIL_PLANO_CONTA PH on PH.ID_REGPLANO = FH.ID_REGPLANO\n" +
                  "where E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA') AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + 
                  "and P.ID_EXERCICIO = " + Global.exercicio + " and EXTRACT(MONTH FROM P.DATA) = " + mes;  
            
            vcontas = acesso.getVector(sql);
            
            valor = 0;
            for (Object[] conta : vcontas){
                pd.print("000000");
                pd.print(Util.Texto.strZero(sequencial, 8));            
                pd.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(conta[0]).replaceAll("/", ""), 8));
                valor = Util.extrairDouble(conta[3]);
                
                if (Util.extrairStr(conta[4]).equals("N")){
                    pd.print("12");
                    if (valor < 0)
                        valor *= -1;
                } else {
                    pd.print("22");
                    valor *= -1;
                }
                pd.print(Util.Texto.alinharEsquerda(Util.extrairStr(conta[1]).replaceAll("\n|\r", " "), 150));            
                pd.println("000000");               
                
                 
                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));    
                
                int id_conta = 0;
                
                // The bank account's plan code on the line marked 1 is parsed as an integer, as in
                // the other payment sections.
                id_conta = Integer.parseInt(Util.extrairStr(conta[2]));
      
                pl.print(Util.Texto.strZero(id_conta, 15));
                pl.print("1");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                pl.println("000000"); 
                
                pl.print("000000");
                pl.print(Util.Texto.strZero(sequencial, 8));
                
                // A missing extra ficha plan code is logged and 0 is written. Otherwise it is
                // parsed as an integer.
                if (Util.extrairStr(conta[5]).length() == 0) {
                    addLogRow("   * Erro >> Conta contabil nao esta cadastrada para o Ficha Extra - " + Util.extrairStr(conta[6]));
                    id_conta = 0;
                } else {
                    id_conta = Integer.parseInt(Util.extrairStr(conta[5]));
                }
                                
                pl.print(Util.Texto.strZero(id_conta, 15));
                pl.print("2");
                pl.print(Util.Texto.strZero(Util.parseSqlToBrFloat(valor), 16));
                pl.println("000000");
                
           
                sequencial++;            
            }               
                 
                 
              
            // Both writers are closed before the sequence update, so SEQ_DIARIO moves only after
            // every section is written.
            pd.close();
            pl.close();
            
            // Stores sequencial plus one, by the same rule as SEQ_BANCO in conciliacaoBancaria.
            int conte = sequencial + 1;
            String sql_update = "update CONTABIL_PARAMETRO set SEQ_DIARIO = " + conte + "\n" +
                                "where ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            acesso.executarSQLDireto(sql_update);
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Writes the suppliers of this body registered in mes, skipping ID_TIPO 3, with document, name
     * and type. ID_TIPO 1 is validated as a CPF and 2 as a CNPJ. Other types pass, and invalid
     * documents are logged but still written.
     */
    public void fornecedor(){
        // COMP_CADASTRO is compared to the exercise followed by the two-digit month. For example,
        // 2008 and month 3 give 200803.
        String sql = "select CPF_CNPJ, NOME, ID_TIPO from FORNECEDOR where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_TIPO <> 3 and COMP_CADASTRO = " + Global.exercicio + Util.formatar("00", mes);
        Vector<Object[]> vcontas = acesso.getVector(sql);
        addLogRow(">> Fornecedores - " + vcontas.size());
        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "Fornecedores.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : vcontas){
                System.out.println(Util.desmascarar("/-.", Util.extrairStr(lin[0])));
                String cpf_cnpj = Util.desmascarar("/-.", Util.extrairStr(lin[0]));
                // Here only slash, dash and dot are removed, not the backslash that
                // verificarCPFCNPJ also strips. The same cleaned value is validated and written.
                boolean out = true;
                if (Util.extrairInteiro(lin[2]) == 1)
                    out = Util.cpfValido(cpf_cnpj);
                else if (Util.extrairInteiro(lin[2]) == 2)
                    out = Util.cgcValido(cpf_cnpj);

                if (!out)
                    addLogRow("   * Erro >> CPF/CNPJ invalido fornecedor - " + Util.extrairStr(lin[1]));

                p.print("000000");
                p.print(Util.Texto.strZero(cpf_cnpj, 14));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 80));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 1));
                p.println("000000");
            }
            p.close();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Writes the works with TIPO_INVESTE 1 of this body and exercise whose start date falls in
     * mes. Each line holds the id in eight places, the start date without slashes, the patrimony
     * type, the location in 150 places, the short description in 255, the work type in two, then
     * TIPO and the source type in one place each.
     */
    public void obraCadastro(){
        String sql = "select ID_OBRA, DT_INICIO, TIPO_PATRIMONIO, DESC_LOCALIZACAO, DESC_SUCINTA, TIPO_OBRA, TIPO, TIPO_FONTE \n" +
                     "from CONTABIL_OBRA where TIPO_INVESTE = 1 AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "and ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "and EXTRACT(MONTH FROM DT_INICIO) = " + mes + "\n" +
                     "order by 1";
        Vector<Object[]> vcontas = acesso.getVector(sql);
        addLogRow(">> Cadastro de Obras - " + vcontas.size());
        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "ObraCadastro.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : vcontas){
                p.print("000000");
                // The id goes through extrairInteiro before the eight-place field, so a
                // non-numeric id is written as whatever number that conversion returns.
                p.print(Util.Texto.strZero(Util.extrairInteiro(lin[0]),8));
                p.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(lin[1]).replaceAll("/", ""), 8));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 1));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[3]), 150));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[4]), 255));
                p.print(Util.Texto.strZero(Util.extrairInteiro(lin[5]),2));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]), 1));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[7]), 1));
                p.println("000000");
            }
            p.close();
        } catch (Exception e){
            e.printStackTrace();
        }        
    }
    
    /**
     * Writes the situation code of works started in mes that have no conclusion date, with the
     * same body, exercise and TIPO_INVESTE filter as obraCadastro.
     */
    public void obraSituacao(){
        String sql = "select ID_OBRA, SITUACAO \n" +
                     "from CONTABIL_OBRA where TIPO_INVESTE = 1 AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "and DT_CONCLUSAO IS NULL AND ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "and EXTRACT(MONTH FROM DT_INICIO) = " + mes + "\n" +
                     "order by 1";
        Vector<Object[]> vcontas = acesso.getVector(sql);
        addLogRow(">> Situação de Obras - " + vcontas.size());
        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "ObraSituacao.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : vcontas){
                p.print("000000");
                p.print(Util.Texto.strZero(Util.extrairInteiro(lin[0]),8));
                p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 1));
                p.println("000000");
            }
            p.close();
        } catch (Exception e){
            e.printStackTrace();
        }        
    }
    
    /**
     * For the unfinished works started in mes, writes the planned date as a two-digit month and a
     * four-digit year, then the actual start date without slashes. For example, a planned date in
     * July 2009 gives 072009.
     */
    public void obraInicio(){
        String sql = "select ID_OBRA, DT_PREVISTO, DT_INICIO \n" +
                     "from CONTABIL_OBRA where TIPO_INVESTE = 1 AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "and DT_CONCLUSAO IS NULL AND ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "and EXTRACT(MONTH FROM DT_INICIO) = " + mes + "\n" +
                     "order by 1";
        Vector<Object[]> vcontas = acesso.getVector(sql);
        addLogRow(">> Inicio das Obras - " + vcontas.size());
        try {
            File file = new File(caminho + "/" + id_tribunal + Util.formatar("00",mes) + ano + "ObraInicio.txt");
            PrintWriter p = new PrintWriter(file);
            for (Object[] lin : vcontas){
                // The planned month comes from the same DT_PREVISTO value read again for the year
                // below, formatted with pattern 00.
                int mes_obra = Util.getMes(Util.extrairDate(lin[1], acesso.getSgbd()));
                // The planned year is written in the four-digit year position.
                int ano_obra = Util.getAno(Util.extrairDate(lin[1], acesso.getSgbd()));
                p.print("000000");
                p.print(Util.Texto.strZero(Util.extrairInteiro(lin[0]),8));
                p.print(Util.formatar("00", mes_obra) + Util.formatar("0000", ano_obra));
                p.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(lin[2]).replaceAll("/", ""), 8));
                p.println("000000");
            }
            p.close();
        } catch (Exception e){
            e.printStackTrace();
        }  
    }    
}
