/*
 * Collects report options in a Swing dialog and turns them into SQL over contabil_empenho,
 * contabil_liquidacao, contabil_ficha_despesa, fornecedor and CONTABIL_PAGAMENTO, which it passes
 * to RptEmpenhoSemOP for printing or preview. A button or hotkey calls ok, which copies every
 * control into a fresh ParamDlgEmpenhoSemOP, checks the required dates and then calls
 * executarRelatorio. executarRelatorio builds one base query per expense type with getSqlConsulta.
 * It then appends a type-and-date clause from preencherWhereComplementar, reached through
 * preencherParamRel. preencherParamRel writes the shared fields titulo, subtitulo and
 * whereComplementar, which are read right after each call, so the order of calls matters. The
 * action handlers at the end keep the four date fields and their labels enabled or disabled to
 * match the interval, retention and what-to-print choices.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;
import contabil.menuprincipal.FrmPrincipal;

import relatorio.tesouraria.RptEmpenhoSemOP;

/**
 * A dialog whose SQL-building state lives in instance fields, so each report run first resets
 * those fields and then rebuilds them in sequence.
 */
public class DlgEmpenhoSemOP extends HotkeyDialog{

    String sql = "";
    String sql_SemRet = "";
    /**
     * Full SQL for the with-retention report in single-type mode; it is empty unless com retenção
     * or com e sem retenção was chosen.
     */
    String sql_ComRet = "";
    /**
     * The last clause built by preencherWhereComplementar; each preencherParamRel call overwrites
     * it, so callers concatenate it right away.
     */
    String whereComplementar = "";
    /**
     * Report heading text, rebuilt by preencherTitulo on each preencherParamRel call and set once
     * more after the retention flags are restored.
     */
    String titulo = "";
    /**
     * Second heading line describing the date ranges; preencherSubTitulo rebuilds it from the text
     * fields.
     */
    String subtitulo = "";
    
    /**
     * Passed unchanged to RptEmpenhoSemOP; it is set after initComponents and iniciarTela, which
     * do not read it.
     */
    Acesso acesso; 
    /**
     * Snapshot of the form options; ok replaces it before each run, and executarRelatorio
     * temporarily flips its retention flags while it builds the with and without queries.
     */
    ParamDlgEmpenhoSemOP parametros;
    
    /**
     * Creates new form DlgEmpenhoSemOP
     */
    public DlgEmpenhoSemOP(java.awt.Frame parent, boolean modal) {
        // The modal argument is not used: the dialog is always created non-modal, so the main
        // window stays usable while it is open.
        super(parent, false);
    }
    
    /**
     * Main constructor; this(frmPrincipal, false) resolves to the Frame constructor above, so
     * FrmPrincipal is used only as the dialog's owner.
     */
    public DlgEmpenhoSemOP(FrmPrincipal frmPrincipal, Acesso acesso) {
        this(frmPrincipal, false);
        // Components must exist before iniciarTela, which sets labels, the year spinner and the
        // date fields on them.
        initComponents();     
        iniciarTela();
        // A null argument centres the dialog on the screen rather than on the owner window.
        setLocationRelativeTo(null); 
        this.acesso = acesso;
        // Initial snapshot of the default control states; ok builds a new one from the live
        // controls before any report runs.
        parametros = new ParamDlgEmpenhoSemOP(
                ckIntervalo.isSelected(), 
                rdComSemRet.isSelected(), 
                rdComRet.isSelected(), 
                rdSemRet.isSelected(),
                rdTudo.isSelected(),
                rdRetencoes.isSelected(), 
                rdLiquido.isSelected(), 
                ckTipoDespTodos.isSelected(),
                ckTipoDespEMO.isSelected(), 
                ckTipoDespEMR.isSelected(), 
                ckTipoDespEME.isSelected(),
                ckCOPNaoPago.isSelected(),
                Util.extrairInteiro(spiAno.getValue()),
                txtData1.getText(), 
                txtData2.getText(), 
                txtData3.getText(), 
                txtData4.getText());
        // Reverses the disabling done in iniciarTela: with the default Com Retenções choice, both
        // what-to-print options must be selectable, as rdComRetActionPerformed would also leave
        // them.
        rdTudo.setSelected(true);
        rdRetencoes.setEnabled(true);
        rdLiquido.setEnabled(true);
    }
    
    //<editor-fold desc="ZONA DE EVENTOS E INICIALIZAÇÃO DE CAMPOS" defaultstate="collapsed">
    protected void eventoF5(){
        // F5 mirrors the Cancelar button: it only disposes the dialog and builds no report.
        fechar();
    }
    
    /**
     * F6 mirrors Imprimir: the dialog is disposed first, yet ok can still read the controls,
     * because dispose releases the window but leaves the Swing objects and their state in place.
     */
    protected void eventoF6(){
        fechar();
        ok(false);
    }
    
    @Override
    protected void eventoF7(){
        // F7 mirrors Visualizar: ok(true) requests preview mode and keeps the dialog open for
        // another run.
        ok(true);
    }
    
    /**
     * Sets the screen to the interval layout with Tudo in effect: both what-to-print options are
     * disabled here, then the constructor enables them again once parametros is built.
     */
    private void iniciarTela(){
        
        rdRetencoes.setEnabled(false);
        rdLiquido.setEnabled(false);
        labelDataLiqVenc.setText("Da Data de Liquidação: ");
        labelDataVenc.setText("Da Data de Vencimento: ");
        
        // The year must be in the spinner before calculaMes runs, because calculaMes reads the
        // year from spiAno rather than from Global.exercicio.
        spiAno.setValue(Global.exercicio);
        
        // Both ranges cover the whole chosen year: with the spinner at year N, the start fields 1
        // and 3 get 01/01/N and the end fields 2 and 4 get 31/12/N.
        String inicioMes = calculaMes("inicio");
        String fimAno = calculaMes("fimAno");
        
        txtData1.setText(inicioMes);
        txtData2.setText(fimAno);
        txtData3.setText(inicioMes);
        txtData4.setText(fimAno);
        
    }
    
    /**
     * Returns a date string for the spinner year chosen by a key: "inicio" gives the first day of
     * the year, "fimAno" gives the last day of the year, and any other key gives the last day of
     * the current month.
     */
    private String calculaMes(String iniFim){
        String dtMes = "";
        String hoje = Util.hoje();
        // Characters 3 and 4 of the Util.hoje() string are parsed as the month number; only the
        // last branch uses it, though the parse runs for every key and throws
        // NumberFormatException if those characters are not digits.
        int mes = Integer.parseInt(hoje.substring(3, 5));
        int ano = Util.extrairInteiro(spiAno.getValue());
        if("inicio".equals(iniFim)){
            dtMes = "01/01/" + ano;
        }else if("fimAno".equals(iniFim)){
            dtMes = "31/12/" + ano;
        }else{
            // Asks Util.getUltimoDiaMes for the month's last day in its SQLSERVER form, strips the
            // single quotes and converts the result with Util.parseSqlToBrDate so it matches the
            // other returned strings.
            dtMes = Util.parseSqlToBrDate(Util.getUltimoDiaMes(mes, ano, "SQLSERVER").replace("'", ""));
        }
        return dtMes;
    }
    //</editor-fold>
   
    //<editor-fold desc="ZONA DE OPÇÕES DE EXECUÇÃO DO RELATÓRIO" defaultstate="collapsed">

    private void fechar() {
        // Only disposes the window; no state is reset, because ok always rebuilds parametros from
        // the controls.
        dispose();
    }
    
    /**
     * Common entry for print and preview; visualizar is passed unchanged to the report.
     */
    private void ok(Boolean visualizar) {
        // Rebuilt on every call so the report reflects the controls as they are now, including
        // changes made after the constructor's snapshot.
        parametros = new ParamDlgEmpenhoSemOP(
                ckIntervalo.isSelected(), 
                rdComSemRet.isSelected(), 
                rdComRet.isSelected(), 
                rdSemRet.isSelected(),
                rdTudo.isSelected(),
                rdRetencoes.isSelected(), 
                rdLiquido.isSelected(), 
                ckTipoDespTodos.isSelected(),
                ckTipoDespEMO.isSelected(), 
                ckTipoDespEMR.isSelected(), 
                ckTipoDespEME.isSelected(),
                ckCOPNaoPago.isSelected(),
                Util.extrairInteiro(spiAno.getValue()),
                txtData1.getText(), 
                txtData2.getText(), 
                txtData3.getText(), 
                txtData4.getText());

        // When validation fails, the alert has already been shown and focus moved, so nothing else
        // happens and the user can correct the fields and retry.
        if(camposObrigatoriosPreenchidos()){
            executarRelatorio(visualizar);
        }

        
    }
    
    private void executarRelatorio(Boolean visualizar){
        
        // Clears what the previous run left in the shared fields; without this, a switch from com
        // to sem retenção would also pass the old with-retention SQL to the report.
        titulo = "";
        subtitulo = "";
        whereComplementar = "";
        sql_ComRet = "";
        sql_SemRet = "";
        
        String sqlEMO = "", sqlEMR = "", sqlEME = "";
        String sqlEMO_semRet = "", sqlEMO_comRet = "";
        String sqlEMR_semRet = "", sqlEMR_comRet = "";
        String sqlEME_semRet = "", sqlEME_comRet = "";
        
        String dataEmpenhoEMR = "AND e.id_exercicio <= "+ Util.extrairInteiro(spiAno.getValue()) +" \n";
        String dataEmpenho = "AND e.id_exercicio = "+ Util.extrairInteiro(spiAno.getValue()) +" \n";

        // EMR chosen alone widens the shared filter to <=; EMO and EME cannot be selected in the
        // same run, so they are not affected.
        if(parametros.getTipDespEMR()){
            dataEmpenho = "AND e.id_exercicio <= "+ Util.extrairInteiro(spiAno.getValue()) +" \n";
        }
        
        // EMO and EMR share the liquidation-based query; only the payment prefix and the year
        // filter differ between them.
        if(parametros.getTipDespEMO() || parametros.getTipDespEMR() || parametros.getTipDespTodos()){
            String selectPgto = "";
            if(parametros.getTipDespEMR() || parametros.getTipDespTodos()){
                selectPgto = " (l.id_regempenho not in (SELECT PG.id_regempenho FROM CONTABIL_PAGAMENTO PG \n" +
                            "                          WHERE PG.ID_ORGAO = E.ID_ORGAO \n" +
                            "                          AND PG.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                            "                          AND PG.id_regempenho = e.id_regempenho \n" +
                            "                          AND PG.valor + (SELECT coalesce(sum(PG.VALOR),0) \n" +
                            "                                          FROM CONTABIL_PAGAMENTO PG \n" +
                            "                                          WHERE PG.ID_ORGAO = E.ID_ORGAO\n" +
                            "                                          AND PG.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                            "                                          AND PG.id_regempenho = e.id_regempenho) > 0 )\n" +
                            "\t) \n" +
                            "AND";
                
            }
            
            if(!parametros.getTipDespTodos()){
                sql = getSqlConsulta(selectPgto, dataEmpenho, (parametros.getTipDespEMO() ? "EMO"  : "EMR"));
            }
            else{
                sqlEMO = getSqlConsulta("", dataEmpenho, "EMO");
                sqlEMR = getSqlConsulta(selectPgto, dataEmpenhoEMR, "EMR");
            }
        }
            
        if(parametros.getTipDespEME() || parametros.getTipDespTodos()){
            if(!parametros.getTipDespTodos()){
                // EME never takes the payment prefix, since that prefix refers to the liquidation
                // alias l, which the EME query does not have.
                sql = getSqlConsulta("", dataEmpenho, "EME");
            }
            else{
                sqlEME = getSqlConsulta("", dataEmpenho, "EME");
            }
        }
        
        //ANALISA PARA EXECUTAR OS RELATÓRIOS COM OS PARÂMETROS 
        if(!parametros.getTipDespTodos()){
            // Type key for preencherWhereComplementar; it follows the same precedence as the query
            // choice above, so the clause and the base query in sql describe the same type.
            String tipo = "";
            if(parametros.getTipDespEMO()) tipo = "EMO";
            else if (parametros.getTipDespEME()) tipo = "EME";
            else if(parametros.getTipDespEMR()) tipo = "EMR";

            // Both retention kinds are wanted, so the flags are switched to com retenção alone to
            // build that clause, then to sem retenção alone for the second one, giving two
            // complete queries from the same base sql.
            if(parametros.getComSemRet()){
                parametros.setComSemRet(false); parametros.setComRet(true); parametros.setSemRet(false);
                preencherParamRel(tipo);
                // Concatenation must follow preencherParamRel at once, because the next call
                // replaces whereComplementar.
                sql_ComRet = sql + whereComplementar;

                parametros.setComRet(false); parametros.setSemRet(true);
                preencherParamRel(tipo);
                sql_SemRet = sql + whereComplementar;

                // Restoring com e sem before the headings are rebuilt makes the title read "COM E
                // SEM RETENÇÃO". It also returns parametros, which the report receives, to the
                // user's choice.
                parametros.setComSemRet(true); parametros.setComRet(false); parametros.setSemRet(false); 
                titulo = preencherTitulo(parametros);
                subtitulo = preencherSubTitulo(parametros);

            }else{
                // Only one retention kind applies, so the SQL goes to either sql_ComRet or
                // sql_SemRet, and the other keeps the empty value from the reset.
                preencherParamRel(tipo);
                if (parametros.getComRet()) {
                    sql_ComRet = sql + whereComplementar;
                } else {
                    sql_SemRet = sql + whereComplementar;
                }
            }
        }else{
            if(parametros.getComSemRet()){
                parametros.setComSemRet(false); parametros.setComRet(true); parametros.setSemRet(false);  
                preencherParamRel("EMO");
                sqlEMO_comRet = sqlEMO + whereComplementar;
                
                preencherParamRel("EME");
                sqlEME_comRet = sqlEME + whereComplementar;
                
                preencherParamRel("EMR");
                sqlEMR_comRet = sqlEMR + whereComplementar;
                
                parametros.setComRet(false); parametros.setSemRet(true);
                preencherParamRel("EMO");
                sqlEMO_semRet = sqlEMO + whereComplementar;
                
                preencherParamRel("EME");
                sqlEME_semRet = sqlEME + whereComplementar;
                
                preencherParamRel("EMR");
                sqlEMR_semRet = sqlEMR + whereComplementar;
                
                parametros.setComSemRet(true); parametros.setComRet(false); parametros.setSemRet(false);
                titulo = preencherTitulo(parametros);
                subtitulo = preencherSubTitulo(parametros);
            }else{
                preencherParamRel("EMO");
                if(parametros.getComRet()){
                    sqlEMO_comRet = sqlEMO + whereComplementar;
                }else{
                    sqlEMO_semRet = sqlEMO + whereComplementar;
                }
                
                preencherParamRel("EME");
                if(parametros.getComRet()){
                    sqlEME_comRet = sqlEME + whereComplementar;
                }else{
                    sqlEME_semRet = sqlEME + whereComplementar;
                }
                
                preencherParamRel("EMR");
                if(parametros.getComRet()){
                    sqlEMR_comRet = sqlEMR + whereComplementar;
                }else{
                    sqlEMR_semRet = sqlEMR + whereComplementar;
                }
            }
        }
        
        RptEmpenhoSemOP rpt = new RptEmpenhoSemOP(acesso, visualizar, sql_SemRet, sql_ComRet, 
                titulo, subtitulo, parametros, 
                sqlEMO_semRet, sqlEME_semRet, sqlEMR_semRet, 
                sqlEMO_comRet, sqlEME_comRet, sqlEMR_comRet, 
                ckCOPNaoPago.isSelected());
        rpt.exibirRelatorio();
        
        
    }
    
    /**
     * Returns the base SELECT for one type key: EMO and EMR share a query over liquidations, EME
     * queries contabil_empenho directly, and any other key returns an empty string. The text ends
     * without a dangling AND, so the clause from preencherWhereComplementar, which opens with AND,
     * can be appended as is.
     */
    private String getSqlConsulta(String selectPgto, String dataEmpenho, String tipo){
        String out = "";
        if(tipo.equals("EMR") || tipo.equals("EMO")){
             // SELECT ... INTO writes the rows into a table named tmpLiq rather than returning
             // them. A liquidation is kept when no annulment row (anulacao 'S') names it in
             // id_anulacao, or when its value plus the sum of the annulment rows naming it is
             // still above zero. Example: a liquidation of 100 with annulment rows totalling -100
             // gives 0 and is dropped.
             out = "SELECT e.id_regempenho, l.data, e.dt_retencao, \n" +
                    "l.vencimento AS vencLiq, \n" +
                    "e.vencimento AS vencEmp, \n" +
                    "e.id_empenho, e.numero, \n" +
                    "e.id_ficha, e.id_extra, e.tipo_despesa, \n" +
                    "l.documento AS docLiq, \n" +
                    "e.documento AS docEmp, \n" +
                    "e.id_fornecedor, f.nome, \n" +
                    "e.valor AS vlEmp, \n" +
                    "l.valor AS vlLiq, \n" +
                    "d.id_aplicacao \n" +
                    "INTO tmpLiq FROM contabil_empenho e \n" +
                    "INNER JOIN contabil_liquidacao l ON l.id_regempenho = e.id_regempenho AND l.anulacao = 'N' \n" +
                    "INNER JOIN contabil_ficha_despesa d ON d.id_exercicio = e.id_exercicio AND "
                    + "d.id_orgao = e.id_orgao AND d.id_ficha = e.id_ficha \n" +
                    "INNER JOIN fornecedor f ON f.id_fornecedor = e.id_fornecedor AND f.id_orgao = e.id_orgao \n" +
                    "WHERE "+selectPgto+" (l.id_liquidacao NOT IN (SELECT l2.id_anulacao \n" +
                    "\t\t                    FROM contabil_liquidacao l2 \n" +
                    "                                                   WHERE l2.anulacao = 'S' \n" +
                    "                                                   AND l2.id_regempenho = l.id_regempenho) \n" +
                    "               OR l.id_liquidacao in (SELECT l3.id_anulacao \n" +
                    "                                                 FROM contabil_liquidacao l3 \n" +
                    "                                                 WHERE l3.anulacao = 'S' \n" +
                    "                                                 AND l3.id_regempenho = l.id_regempenho \n" +
                    "                                                 AND l.valor + (SELECT COALESCE(SUM(l4.valor),0.0) \n" +
                    "                                                                       FROM contabil_liquidacao l4 \n" +
                    "                                                                       WHERE l4.anulacao = 'S' \n" +
                    "                                                                       AND l4.id_regempenho = l.id_regempenho \n" +
                    "                                                                       AND l4.ID_ANULACAO = l.id_liquidacao) > 0) \n" +
                    "     ) \n" +
                    dataEmpenho + "AND e.id_orgao = "+Util.quotarStr(Global.Orgao.id);
        }
        else if(tipo.equals("EME")){
          // EME rows carry no liquidation, so dates and values come from the empenho itself, the
          // budget record is joined on id_extra instead of id_ficha, and empenhos of the same
          // organ and exercise whose id_empenho appears with tipo_despesa 'EEA' or 'SEA' are
          // excluded.
          out = "SELECT e.id_regempenho, e.data, e.dt_retencao, \n" +
                "e.vencimento AS vencEmp, \n" +
                "e.id_empenho, e.numero, \n" +
                "e.id_ficha, e.id_extra, e.tipo_despesa, \n" +
                "e.documento AS docEmp, \n" +
                "e.id_fornecedor, f.nome, \n" +
                "e.valor AS vlEmp, \n" +
                "d.id_aplicacao \n" +
                "INTO tmpLiq FROM contabil_empenho e \n" +
                "INNER JOIN contabil_ficha_despesa d ON d.id_exercicio = e.id_exercicio AND d.id_orgao = e.id_orgao AND d.id_ficha = e.id_extra \n" +
                "INNER JOIN fornecedor f ON f.id_fornecedor = e.id_fornecedor AND f.id_orgao = e.id_orgao \n" +
                "WHERE e.id_orgao = "+Util.quotarStr(Global.Orgao.id) + " \n" 
                + dataEmpenho
                + "AND e.id_empenho NOT IN (SELECT e1.id_empenho \n" +
                "                                            FROM contabil_empenho e1 \n" +
                "                                            WHERE e1.id_orgao = e.id_orgao \n" +
                "                                            AND e1.id_exercicio = e.id_exercicio \n" +
                "                                            AND e1.tipo_despesa IN ('EEA','SEA')) \n" ;            
        }
        // An unknown key returns the empty string set at the start.
        return out;
    }
    
    /**
     * Refreshes the three shared fields from the current parametros and type key. Callers set the
     * retention flags before the call and read whereComplementar right after it, since the next
     * call replaces that field.
     */
    private void preencherParamRel(String tipo){
        titulo = preencherTitulo(parametros);
        subtitulo = preencherSubTitulo(parametros);
        whereComplementar = preencherWhereComplementar(parametros, tipo);
    }
    
    private String preencherTituloPorTipoDespesa(ParamDlgEmpenhoSemOP p){
        String tipoDesp = "EMPENHOS ";
        if(p.getTipDespEMO()){
            if(p.getTipDespEMR()){
               tipoDesp +=" ORÇAMENTÁRIOS E DE RESTOS ";
            }else if (p.getTipDespEME()){
               tipoDesp +=" ORÇAMENTÁRIOS E EXTRAS ";
            }else{
                tipoDesp +=" ORÇAMENTÁRIOS ";
            }
        }else if(p.getTipDespEMR()){
            if(p.getTipDespEME()){
                tipoDesp +=" DE RESTOS E EXTRAS ";
            }else{
                tipoDesp +=" DE RESTOS ";
            }
        }else if(p.getTipDespEME()){
            tipoDesp +=" EXTRAS ";
        } else if(p.getTipDespTodos()){
            tipoDesp +=" DE TODOS OS TIPOS ";
        }
        
        return tipoDesp;
    }
    
    /**
     * Returns the retention phrase. The what-to-print choice adds " SOMENTE VALOR RETIDO" or "
     * SOMENTE VALOR LÍQUIDO" only under com retenção, and the method returns an empty string when
     * none of the three retention flags is set.
     */
    private String preencherOQImp(ParamDlgEmpenhoSemOP p){
        String temRet = "";
        String impValOP = "";
        if(p.getComSemRet()){
            temRet = "COM E SEM RETENÇÃO";
        }else if(p.getComRet()){
            temRet = "COM RETENÇÃO";
            //ANALISAR OQ IMPRIMIR SE TIVER COMO RETENÇÃO 
            if(p.getImpSomenteRet()){
                impValOP = " SOMENTE VALOR RETIDO";
            }else if (p.getImpSomenteValLiq()){
                impValOP = " SOMENTE VALOR LÍQUIDO";
            }
        }else if(p.getSemRet()){
            temRet = "SEM RETENÇÃO";
        }
        return temRet + impValOP;
    }
    
    /**
     * Combines the type phrase, retention phrase and OP phrase. Example: EMO, com retenção, Tudo
     * and the COP box unchecked give "EMPENHOS  ORÇAMENTÁRIOS COM RETENÇÃO NÃO INCLUÍDOS EM OP".
     * The result is also stored in the field titulo.
     */
    private String preencherTitulo(ParamDlgEmpenhoSemOP p){
        
        String tipoDesp = preencherTituloPorTipoDespesa(p);
        String impOQ = preencherOQImp(p);
        String temOP = " NÃO INCLUÍDOS EM OP" ;
        // The COP box only swaps this last phrase; the SQL built in this class does not read
        // getComOPNaoPago.
        temOP = (p.getComOPNaoPago()) ? " INCLUÍDOS EM OP MAS NÃO BAIXADOS" : temOP ;

        titulo = tipoDesp + impOQ + temOP;
        
        return titulo;
    }
    
    /**
     * Describes the date filter in words, reading the text fields directly rather than parametros,
     * and stores the result in the field subtitulo. Example with interval on and getImpTudo set:
     * "Data Liquidação de d1 a d2" then a newline and "Data Vencimento de d3 a d4". Without the
     * interval, only the start fields 1 and 3 appear, as "até" limits.
     */
    private String preencherSubTitulo(ParamDlgEmpenhoSemOP p){

        if(p.getIntervaloData()){
            if(p.getImpTudo()){
                subtitulo = "Data Liquidação de "+ txtData1.getText() +" a "+txtData2.getText() + "\nData Vencimento de "+ txtData3.getText() +" a "+txtData4.getText();
            }else if(p.getImpSomenteRet()){
                subtitulo = "Período de "+txtData1.getText() +" a "+txtData2.getText()+" para a data de liquidação";
            }else{
                subtitulo = "Período de "+txtData3.getText() +" a "+txtData4.getText() + " para a data de vencimento";
            }
        }else{
            if(p.getImpTudo()){
                subtitulo = "Período até "+txtData1.getText()+" para a data de liquidação e \naté "+txtData3.getText()+" para a data de vencimento";
            }else if(p.getImpSomenteRet()){
                subtitulo = "Período até "+txtData1.getText()+" para a data de liquidação";
            }else{
                subtitulo = "Período até "+txtData3.getText()+" para a data de vencimento";
            }
        }
        return subtitulo;
    }
    
    //PREENCHER O WHERE COM OS PARAMETROS DE DATA DE ACORDO COM AS OPÇÕES SELECIONADAS E COM OS PARAMETROS DE TIPO DE DESPESA
    private String preencherWhereComplementar(ParamDlgEmpenhoSemOP p, String tipo){
        // The type clause always starts on a new line with AND so it can follow the base query's
        // last condition; whereData stays empty when no branch below matches.
        String whereTipoDesp = "\nAND e.tipo_despesa IN ", whereData = "";
        
        // Each field is converted from its dd/MM/yyyy text by Util.brToJavaDate and quoted by
        // Util.quotarStr before it goes into the SQL. With ckIntervalo off, the start values
        // dtLiqDe and dtVencDe serve as upper bounds.
        String dtLiqDe = Util.quotarStr(Util.brToJavaDate(txtData1.getText()));
        String dtVencDe = Util.quotarStr(Util.brToJavaDate(txtData3.getText()));
        String dtLiqAte = Util.quotarStr(Util.brToJavaDate(txtData2.getText()));
        String dtVencAte = Util.quotarStr(Util.brToJavaDate(txtData4.getText()));
        
        // Each type key also admits a second code in the same group, for example EMO with SEO; the
        // default lists all six codes.
        switch(tipo){
            case "EMO":
                whereTipoDesp += "('EMO','SEO') \n";
                break;
            case "EMR":
                whereTipoDesp += "('EMR','SER') \n";
                break;
            case "EME":
                whereTipoDesp += "('EME','SEE') \n";
                break;
            default :
                whereTipoDesp += "('EMO','SEO','EMR','SER','EME','SEE') \n";
                break;
        }

        
        // EMO filters on liquidation columns: sem retenção uses the due date only; com retenção
        // uses the liquidation date (getImpSomenteRet), the due date (getImpSomenteValLiq) or
        // both. Example with the interval on and sem retenção: "AND (l.vencimento BETWEEN 'd3' AND
        // 'd4')".
        if(tipo.equals("EMO")){
            if(p.getSemRet()){
                if(p.getIntervaloData()) whereData = "AND (l.vencimento BETWEEN "+ dtVencDe +" AND "+ dtVencAte +") \n ";
                else whereData = "AND (l.vencimento <= "+ dtVencDe +") \n ";
            }else if(p.getComRet()){
                // Only-retained output is limited by liquidation date, because l.data is the date
                // used for retentions on liquidation rows.
                if(p.getImpSomenteRet()){
                    if(p.getIntervaloData()) whereData = "AND (l.data BETWEEN "+ dtLiqDe +" AND "+dtLiqAte+") \n ";
                    else whereData = "AND (l.data <= "+dtLiqDe+") \n ";
                }else if (p.getImpSomenteValLiq()){
                    if(p.getIntervaloData()) whereData = "AND (l.vencimento BETWEEN "+ dtVencDe +" AND "+ dtVencAte +") \n ";
                    else whereData = "AND (l.vencimento <= "+ dtVencDe +") \n ";
                }else{
                    if(p.getIntervaloData()) whereData = "AND ((l.data BETWEEN "+ dtLiqDe +" AND "+dtLiqAte+")"
                            + " \n      AND (l.vencimento BETWEEN "+ dtVencDe +" AND "+ dtVencAte+")) \n ";
                    else whereData = "AND ((l.data <= "+dtLiqDe+") \n AND (l.vencimento <= "+ dtVencDe +")) \n ";
                }
            }else{
                // The final else applies both the liquidation-date and the due-date filters, the
                // same as Tudo under com retenção.
                if(p.getIntervaloData()) whereData = "AND ((l.data BETWEEN "+ dtLiqDe +" AND "+dtLiqAte+")"
                        + " \n      AND (l.vencimento BETWEEN "+ dtVencDe +" AND "+ dtVencAte+")) \n ";
                else whereData = "AND ((l.data <= "+dtLiqDe+") \n AND (l.vencimento <= "+ dtVencDe +")) \n ";
            }
        }else if(tipo.equals("EMR")){
            // EMR repeats EMO's rules on the same columns, because both types run on the same
            // liquidation query.
            if(p.getSemRet()){
                if(p.getIntervaloData()) whereData = "AND (l.vencimento BETWEEN "+ dtVencDe +" AND "+ dtVencAte +") \n ";
                else whereData = "AND (l.vencimento <= "+ dtVencDe +") \n ";
            }else if(p.getComRet()){
                if(p.getImpSomenteRet()){
                    if(p.getIntervaloData()) whereData = "AND (l.data BETWEEN "+ dtLiqDe +" AND "+dtLiqAte+") \n ";
                    else whereData = "AND (l.data <= "+dtLiqDe+") \n ";
                }else if (p.getImpSomenteValLiq()){
                    if(p.getIntervaloData()) whereData = "AND (l.vencimento BETWEEN "+ dtVencDe +" AND "+ dtVencAte +") \n ";
                    else whereData = "AND (l.vencimento <= "+ dtVencDe +") \n ";
                }else{
                    if(p.getIntervaloData()) whereData = "AND ((l.data BETWEEN "+ dtLiqDe +" AND "+dtLiqAte+")"
                            + " \n      AND (l.vencimento BETWEEN "+ dtVencDe +" AND "+ dtVencAte+")) \n ";
                    else whereData = "AND ((l.data <= "+dtLiqDe+") \n AND (l.vencimento <= "+ dtVencDe +")) \n ";
                }
            }else{
                if(p.getIntervaloData()) whereData = "AND ((l.data BETWEEN "+ dtLiqDe +" AND "+dtLiqAte+")"
                        + " \n      AND (l.vencimento BETWEEN "+ dtVencDe +" AND "+ dtVencAte+")) \n ";
                else whereData = "AND ((l.data <= "+dtLiqDe+") \n AND (l.vencimento <= "+ dtVencDe +")) \n ";
            }            
        }else if(tipo.equals("EME")){
            // EME has no liquidation rows, so the empenho's own dt_retencao stands in for l.data
            // and E.vencimento for l.vencimento. With neither getSemRet nor getComRet set, no date
            // clause is added, only the type clause.
            if(p.getSemRet()){
                if(p.getIntervaloData()) whereData = "AND (E.vencimento BETWEEN "+ dtVencDe +" AND "+ dtVencAte +") \n ";
                else whereData = "AND (E.vencimento <= "+ dtVencDe +") \n ";
            }else if(p.getComRet()){
                if(p.getImpSomenteRet()){
                    if(p.getIntervaloData()) whereData = "AND (E.dt_retencao BETWEEN "+ dtLiqDe +" AND "+dtLiqAte+") \n ";
                    else whereData = "AND (E.dt_retencao <= "+dtLiqDe+") \n ";
                }else if (p.getImpSomenteValLiq()){
                    if(p.getIntervaloData()) whereData = "AND (E.vencimento BETWEEN "+ dtVencDe +" AND "+ dtVencAte +") \n ";
                    else whereData = "AND (E.vencimento <= "+ dtVencDe +") \n ";
                }else{
                    if(p.getIntervaloData()) whereData = "AND ((E.dt_retencao BETWEEN "+ dtLiqDe +" AND "+dtLiqAte+")"
                            + " \n      AND (E.vencimento BETWEEN "+ dtVencDe +" AND "+ dtVencAte+")) \n ";
                    else whereData = "AND ((E.dt_retencao <= "+dtLiqDe+") \n AND (E.vencimento <= "+ dtVencDe +")) \n ";
                }
            }            
        }
        
        // Also stored in the field whereComplementar, which executarRelatorio reads after each
        // preencherParamRel call.
        whereComplementar = whereTipoDesp + whereData;
        return whereComplementar;
    }
    
    /**
     * Returns false and shows an alert when no type is chosen or a date needed by the current
     * options is incomplete; the fields checked match those the handlers keep enabled.
     */
    private boolean camposObrigatoriosPreenchidos(){
        boolean resposta = true;
        // The same message is used for every date field; focus tells the user which field is
        // incomplete.
        String msgData = "Por favor, digite a data até onde o relatório deve imprimir!";
        
        // Length is compared with 8, the number of digit positions in the ##/##/#### mask, so a
        // partly typed date is treated as missing.
        String dataLiqDe = Util.desmascarar("##/##/####", txtData1.getText()).trim();
        String dataLiqAte = Util.desmascarar("##/##/####", txtData2.getText()).trim();
        String dataVencDe = Util.desmascarar("##/##/####", txtData3.getText()).trim();
        String dataVencAte = Util.desmascarar("##/##/####", txtData4.getText()).trim();
                       
        // This check does not return early, so a missing type and a missing date can raise two
        // alerts in one call.
        if(!ckTipoDespTodos.isSelected() && !ckTipoDespEMO.isSelected() && !ckTipoDespEMR.isSelected() && !ckTipoDespEME.isSelected()){
            Util.mensagemAlerta("Por favor, escolha um tipo de despesa!");
            resposta = false;
        }
        
        // Under Tudo, sem retenção needs only the due-date fields, while either com option also
        // needs the liquidation-date fields. With ckIntervalo off, only the start fields 1 and 3
        // are required.
        if(rdTudo.isSelected()){
            if(rdSemRet.isSelected()){
                if(ckIntervalo.isSelected()){
                    // Each else-if chain stops at the first incomplete field, so the date checks
                    // raise at most one alert and one focus change per call.
                    if(dataVencDe.isEmpty() || dataVencDe.length() < 8){
                        Util.mensagemAlerta(msgData); resposta = false; txtData3.requestFocus();
                    }else if(dataVencAte.isEmpty() || dataVencAte.length() < 8){
                        Util.mensagemAlerta(msgData); resposta = false; txtData4.requestFocus();
                    }
                }else{
                    if(dataVencDe.isEmpty() || dataVencDe.length() < 8){
                        Util.mensagemAlerta(msgData); resposta = false; txtData3.requestFocus();
                    }
                }
            }else{
                if(ckIntervalo.isSelected()){
                    if(dataLiqDe.isEmpty() || dataLiqDe.length() < 8){
                        Util.mensagemAlerta(msgData); resposta = false; txtData1.requestFocus();
                    }else if(dataLiqAte.isEmpty() || dataLiqAte.length() < 8){
                        Util.mensagemAlerta(msgData); resposta = false; txtData2.requestFocus();
                    }else if(dataVencDe.isEmpty() || dataVencDe.length() < 8){
                        Util.mensagemAlerta(msgData); resposta = false; txtData3.requestFocus();
                    }else if(dataVencAte.isEmpty() || dataVencAte.length() < 8){
                        Util.mensagemAlerta(msgData); resposta = false; txtData4.requestFocus();
                    }
                }else{
                    if(dataLiqDe.isEmpty() || dataLiqDe.length() < 8){
                        Util.mensagemAlerta(msgData); resposta = false; txtData1.requestFocus();
                    }else if(dataVencDe.isEmpty() || dataVencDe.length() < 8){
                        Util.mensagemAlerta(msgData); resposta = false; txtData3.requestFocus();
                    }
                }
            }
        }else if(rdRetencoes.isSelected()){
            // Only-retained output filters by liquidation date only, so only fields 1 and 2 are
            // required.
            if(ckIntervalo.isSelected()){
                if(dataLiqDe.isEmpty() || dataLiqDe.length() < 8){
                    Util.mensagemAlerta(msgData); resposta = false; txtData1.requestFocus();
                }else if(dataLiqAte.isEmpty() || dataLiqAte.length() < 8){
                    Util.mensagemAlerta(msgData); resposta = false; txtData2.requestFocus();
                }
            }else{
                if(dataLiqDe.isEmpty() || dataLiqDe.length() < 8){
                    Util.mensagemAlerta(msgData); resposta = false; txtData1.requestFocus();
                }
            }
        }else if(rdLiquido.isSelected()){
            // Only-net output filters by due date only, so only fields 3 and 4 are required.
            if(ckIntervalo.isSelected()){
                if(dataVencDe.isEmpty() || dataVencDe.length() < 8){
                    Util.mensagemAlerta(msgData); resposta = false; txtData3.requestFocus();
                }else if(dataVencAte.isEmpty() || dataVencAte.length() < 8){
                    Util.mensagemAlerta(msgData); resposta = false; txtData4.requestFocus();
                }
            }else{
                if(dataVencDe.isEmpty() || dataVencDe.length() < 8){
                    Util.mensagemAlerta(msgData); resposta = false; txtData3.requestFocus();
                }
            }
        }
        
        // Stays true only when every check above passes.
        return resposta;
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Code generated by the form editor. The ButtonGroups are created first, because the
        // controls are added to them as they are configured below.
        buttonGroup = new javax.swing.ButtonGroup();
        grupoOQImp = new javax.swing.ButtonGroup();
        grupoComSemRet = new javax.swing.ButtonGroup();
        grupoPag = new javax.swing.ButtonGroup();
        grupoTipoDesp = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        txtData1 = new componente.EddyFormattedTextField();
        labelADtLiq = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        labelDataLiqVenc = new javax.swing.JLabel();
        labelDataVenc = new javax.swing.JLabel();
        txtData3 = new componente.EddyFormattedTextField();
        labelADtVenc = new javax.swing.JLabel();
        txtData4 = new componente.EddyFormattedTextField();
        ckTipoDespEMO = new javax.swing.JCheckBox();
        ckTipoDespEMR = new javax.swing.JCheckBox();
        ckTipoDespEME = new javax.swing.JCheckBox();
        ckTipoDespTodos = new javax.swing.JCheckBox();
        ckIntervalo = new javax.swing.JCheckBox();
        jSeparator2 = new javax.swing.JSeparator();
        rdTudo = new javax.swing.JRadioButton();
        rdRetencoes = new javax.swing.JRadioButton();
        rdLiquido = new javax.swing.JRadioButton();
        labMes1 = new javax.swing.JLabel();
        spiAno = new javax.swing.JSpinner();
        jLabel1 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        rdComSemRet = new javax.swing.JRadioButton();
        rdComRet = new javax.swing.JRadioButton();
        rdSemRet = new javax.swing.JRadioButton();
        ckCOPNaoPago = new javax.swing.JCheckBox();

        // Closing the window disposes the dialog, which has the same effect as Cancelar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        setResizable(false);

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("Empenhos não incluídos em Ordem de Pagamento ou Incluídos e não Baixados");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        // Header layout: labTitulo and the subtitle stack on the left with a 642 px minimum width,
        // and the print icon is placed at the right edge.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel2)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(labTitulo, javax.swing.GroupLayout.DEFAULT_SIZE, 642, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The content pane is a BorderLayout: header at the top, button bar at the bottom and the
        // option panel in the centre.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button delegates to a handler method; the F5, F6 and F7 hotkey methods call the
        // same actions.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(390, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, javax.swing.GroupLayout.DEFAULT_SIZE, 708, Short.MAX_VALUE)
        );

        // Gives the three buttons one shared width, and the matching call below one shared height,
        // so their differing labels do not change their sizes.
        jPanel4Layout.linkSize(new java.awt.Component[] {btnCancelar, btnImprimir, btnVisualizar}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir))
                .addContainerGap())
        );

        jPanel4Layout.linkSize(new java.awt.Component[] {btnCancelar, btnImprimir, btnVisualizar}, org.jdesktop.layout.GroupLayout.VERTICAL);

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        // Each date field gets the ##/##/#### mask; camposObrigatoriosPreenchidos counts its eight
        // digit positions.
        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 0, 11));
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        labelADtLiq.setText("a");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 0, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        labelDataLiqVenc.setText("Até a Data de Liquidação:");

        labelDataVenc.setText("Até a Data de Vencimento: ");

        txtData3.setForeground(new java.awt.Color(0, 0, 255));
        txtData3.setFont(new java.awt.Font("Dialog", 0, 11));
        txtData3.setMask("##/##/####");
        txtData3.setName(""); // NOI18N

        labelADtVenc.setText("a");

        txtData4.setForeground(new java.awt.Color(0, 0, 255));
        txtData4.setFont(new java.awt.Font("Dialog", 0, 11));
        txtData4.setMask("##/##/####");
        txtData4.setName(""); // NOI18N

        ckTipoDespEMO.setBackground(new java.awt.Color(255, 255, 255));
        // Adding check boxes to a ButtonGroup makes them mutually exclusive like radio buttons,
        // which executarRelatorio relies on when it treats the type flags as a single choice.
        grupoTipoDesp.add(ckTipoDespEMO);
        // EMO is the default type, consistent with the year that iniciarTela sets from
        // Global.exercicio.
        ckTipoDespEMO.setSelected(true);
        ckTipoDespEMO.setText("Empenhos e Sub-empenhos Orçamentários");
        ckTipoDespEMO.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckTipoDespEMOActionPerformed(evt);
            }
        });

        ckTipoDespEMR.setBackground(new java.awt.Color(255, 255, 255));
        grupoTipoDesp.add(ckTipoDespEMR);
        ckTipoDespEMR.setText("Empenhos e Sub-empenhos de Resto");
        ckTipoDespEMR.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckTipoDespEMRActionPerformed(evt);
            }
        });

        ckTipoDespEME.setBackground(new java.awt.Color(255, 255, 255));
        grupoTipoDesp.add(ckTipoDespEME);
        ckTipoDespEME.setText("Empenhos e Sub-empenhos Extras");
        ckTipoDespEME.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckTipoDespEMEActionPerformed(evt);
            }
        });

        ckTipoDespTodos.setBackground(new java.awt.Color(255, 255, 255));
        grupoTipoDesp.add(ckTipoDespTodos);
        ckTipoDespTodos.setText("Todos");
        ckTipoDespTodos.setFocusable(false);
        ckTipoDespTodos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckTipoDespTodosActionPerformed(evt);
            }
        });

        ckIntervalo.setBackground(new java.awt.Color(255, 255, 255));
        // Interval mode is on by default, which is why iniciarTela uses the "Da Data" labels and
        // fills both ends of each range.
        ckIntervalo.setSelected(true);
        ckIntervalo.setText("Imprimir Intervalo");
        ckIntervalo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckIntervaloActionPerformed(evt);
            }
        });

        rdTudo.setBackground(new java.awt.Color(255, 255, 255));
        // Tudo is the default what-to-print choice; rdRetencoes and rdLiquido share its group.
        grupoOQImp.add(rdTudo);
        rdTudo.setSelected(true);
        rdTudo.setText("Tudo");
        rdTudo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdTudoActionPerformed(evt);
            }
        });

        rdRetencoes.setBackground(new java.awt.Color(255, 255, 255));
        grupoOQImp.add(rdRetencoes);
        rdRetencoes.setText("Somente Retenções");
        rdRetencoes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdRetencoesActionPerformed(evt);
            }
        });

        rdLiquido.setBackground(new java.awt.Color(255, 255, 255));
        grupoOQImp.add(rdLiquido);
        rdLiquido.setText("Somente Valor Líquido");
        rdLiquido.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdLiquidoActionPerformed(evt);
            }
        });

        labMes1.setText("Exercício:");

        spiAno.setFont(new java.awt.Font("Dialog", 1, 11));

        jLabel1.setText("Tipo Despesa :");

        jLabel3.setText("Retenções :");

        jLabel4.setText("O Que Imprimir :");

        rdComSemRet.setBackground(new java.awt.Color(255, 255, 255));
        // The three retention options share a group, so exactly one of com e sem, com and sem is
        // in effect once any of them is selected.
        grupoComSemRet.add(rdComSemRet);
        rdComSemRet.setText("Com e sem Retenções");
        rdComSemRet.setFocusable(false);
        rdComSemRet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdComSemRetActionPerformed(evt);
            }
        });

        rdComRet.setBackground(new java.awt.Color(255, 255, 255));
        grupoComSemRet.add(rdComRet);
        // Com Retenções is the default, so with Tudo and the interval on, all four date fields
        // start enabled and all four are required.
        rdComRet.setSelected(true);
        rdComRet.setText("Com Retenções");
        rdComRet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdComRetActionPerformed(evt);
            }
        });

        rdSemRet.setBackground(new java.awt.Color(255, 255, 255));
        grupoComSemRet.add(rdSemRet);
        rdSemRet.setText("Sem Retenções");
        rdSemRet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdSemRetActionPerformed(evt);
            }
        });

        // No listener: its state is read only when a report runs, and it changes only the last
        // phrase of the title.
        ckCOPNaoPago.setBackground(new java.awt.Color(255, 255, 255));
        ckCOPNaoPago.setText("Em OP, não baixada");
        ckCOPNaoPago.setFocusable(false);

        // Option panel layout: type, retention and what-to-print columns on top, then the COP box,
        // a separator and the year and date rows.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel1)
                            .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                .add(org.jdesktop.layout.GroupLayout.LEADING, ckTipoDespEME, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(org.jdesktop.layout.GroupLayout.LEADING, ckTipoDespEMR, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(org.jdesktop.layout.GroupLayout.LEADING, ckTipoDespEMO, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(ckTipoDespTodos))
                        .add(18, 18, 18)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(rdComRet)
                            .add(rdSemRet)
                            .add(jLabel3)
                            .add(rdComSemRet))
                        .add(18, 18, 18)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                .add(rdLiquido, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(rdRetencoes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(rdTudo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 186, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(jLabel4)
                            .add(ckCOPNaoPago))
                        .add(0, 38, Short.MAX_VALUE))
                    .add(jSeparator2)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(ckIntervalo)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(labMes1)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(spiAno, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 116, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(29, 29, 29)))
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(labelDataVenc, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 157, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtData3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 81, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(labelADtVenc, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtData4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 89, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(labelDataLiqVenc, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 157, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 81, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(labelADtLiq, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 89, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .add(23, 23, 23)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(17, 17, 17)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(ckTipoDespTodos)
                            .add(rdComSemRet)
                            .add(rdTudo))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(ckTipoDespEMO)
                            .add(rdComRet)
                            .add(rdRetencoes))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(ckTipoDespEMR)
                            .add(rdSemRet)
                            .add(rdLiquido))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(ckTipoDespEME))
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(jLabel3)
                        .add(jLabel4)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ckCOPNaoPago)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 16, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(4, 4, 4)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(spiAno, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(labMes1))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(ckIntervalo))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(labelDataLiqVenc)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(8, 8, 8)
                                    .add(labelADtLiq)))
                            .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                .add(txtData3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(labelDataVenc))
                            .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                .add(txtData4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(labelADtVenc)))))
                .addContainerGap(21, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // The accessible parent is set to null here, after the panels are added and before the
        // dialog is sized.
        getAccessibleContext().setAccessibleParent(null);

        // Sizes the dialog to its contents; setResizable(false) above keeps that size fixed.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Preview keeps the dialog open so options can be changed and run again.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
       fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Print closes the dialog before building the report; the controls still hold their values, so
     * ok reads them as usual.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
       fechar();
       ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Swaps the date labels between "Da" and "Até" wording and enables fields to match the current
     * what-to-print and retention choices, the same fields that camposObrigatoriosPreenchidos will
     * require.
     */
    private void ckIntervaloActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckIntervaloActionPerformed
        if (ckIntervalo.isSelected()) {
            boolean habilitar = true;
            labelDataLiqVenc.setText("Da Data de Liquidação: ");
            labelDataVenc.setText("Da Data de Vencimento: ");

            // With the interval on, only-retained uses the liquidation range (fields 1 and 2),
            // only-net uses the due range (3 and 4), and Tudo uses the due range under sem
            // retenção and all four fields otherwise.
            if (rdRetencoes.isSelected()) {
                txtData1.setEnabled(habilitar);
                txtData1.setEditable(habilitar);
                txtData2.setEnabled(habilitar);
                txtData2.setEditable(habilitar);
                txtData3.setEnabled(!habilitar);
                txtData3.setEditable(!habilitar);
                txtData4.setEnabled(!habilitar);
                txtData4.setEditable(!habilitar);
            } else if (rdLiquido.isSelected()) {
                txtData1.setEnabled(!habilitar);
                txtData1.setEditable(!habilitar);
                txtData2.setEnabled(!habilitar);
                txtData2.setEditable(!habilitar);
                txtData3.setEnabled(habilitar);
                txtData3.setEditable(habilitar);
                txtData4.setEnabled(habilitar);
                txtData4.setEditable(habilitar);
            } else if (rdTudo.isSelected()) {
                if (rdSemRet.isSelected()) {
                    txtData1.setEnabled(!habilitar);
                    txtData1.setEditable(!habilitar);
                    txtData2.setEnabled(!habilitar);
                    txtData2.setEditable(!habilitar);
                    txtData3.setEnabled(habilitar);
                    txtData3.setEditable(habilitar);
                    txtData4.setEnabled(habilitar);
                    txtData4.setEditable(habilitar);
                } else {
                    txtData1.setEnabled(habilitar);
                    txtData1.setEditable(habilitar);
                    txtData2.setEnabled(habilitar);
                    txtData2.setEditable(habilitar);
                    txtData3.setEnabled(habilitar);
                    txtData3.setEditable(habilitar);
                    txtData4.setEnabled(habilitar);
                    txtData4.setEditable(habilitar);
                }
            }
        } else {
            // Without the interval, each end field (2 and 4) is disabled and only the start fields
            // 1 and 3 can be edited, as they become "até" limits.
            labelDataLiqVenc.setText("Até a Data de Liquidação: ");
            labelDataVenc.setText("Até a Data de Vencimento: ");

            boolean habilitar = false;
            // Example: with only-retained chosen, field 1 is enabled and the other three are
            // disabled, since habilitar is false here and the code enables field 1 through
            // !habilitar.
            if (rdRetencoes.isSelected()) {
                txtData1.setEnabled(!habilitar);
                txtData1.setEditable(!habilitar);
                txtData2.setEnabled(habilitar);
                txtData2.setEditable(habilitar);
                txtData3.setEnabled(habilitar);
                txtData3.setEditable(habilitar);
                txtData4.setEnabled(habilitar);
                txtData4.setEditable(habilitar);
            } else if (rdLiquido.isSelected()) {
                txtData1.setEnabled(habilitar);
                txtData1.setEditable(habilitar);
                txtData2.setEnabled(habilitar);
                txtData2.setEditable(habilitar);
                txtData3.setEnabled(!habilitar);
                txtData3.setEditable(!habilitar);
                txtData4.setEnabled(habilitar);
                txtData4.setEditable(habilitar);
            } else if (rdTudo.isSelected()) {
                if (rdSemRet.isSelected()) {
                    txtData1.setEnabled(habilitar);
                    txtData1.setEditable(habilitar);
                    txtData2.setEnabled(habilitar);
                    txtData2.setEditable(habilitar);
                    txtData3.setEnabled(!habilitar);
                    txtData3.setEditable(!habilitar);
                    txtData4.setEnabled(habilitar);
                    txtData4.setEditable(habilitar);
                } else {
                    txtData1.setEnabled(!habilitar);
                    txtData1.setEditable(!habilitar);
                    txtData2.setEnabled(habilitar);
                    txtData2.setEditable(habilitar);
                    txtData3.setEnabled(!habilitar);
                    txtData3.setEditable(!habilitar);
                    txtData4.setEnabled(habilitar);
                    txtData4.setEditable(habilitar);
                }
            }
        }
    }//GEN-LAST:event_ckIntervaloActionPerformed

    /**
     * Clears the three single types; the ButtonGroup already keeps a single selection, so these
     * calls make the cleared state explicit.
     */
    private void ckTipoDespTodosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckTipoDespTodosActionPerformed
        ckTipoDespEMO.setSelected(false);
        ckTipoDespEMR.setSelected(false);
        ckTipoDespEME.setSelected(false);
    }//GEN-LAST:event_ckTipoDespTodosActionPerformed

    private void ckTipoDespEMOActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckTipoDespEMOActionPerformed
        ckTipoDespEMO.setSelected(true);
        ckTipoDespEME.setSelected(false);
        ckTipoDespEMR.setSelected(false);
        // EMO and EME queries keep the chosen year only, so the spinner goes back to the current
        // exercise.
        spiAno.setValue(Global.exercicio);
        if(ckTipoDespEMR.isSelected() && ckTipoDespEME.isSelected()){
            ckTipoDespTodos.setSelected(true); ckTipoDespEMO.setSelected(false);
            ckTipoDespEMR.setSelected(false); ckTipoDespEME.setSelected(false);
        }else ckTipoDespTodos.setSelected(false);
        
    }//GEN-LAST:event_ckTipoDespEMOActionPerformed

    private void ckTipoDespEMRActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckTipoDespEMRActionPerformed
        ckTipoDespEMR.setSelected(true);
        ckTipoDespEMO.setSelected(false);
        ckTipoDespEME.setSelected(false);
        // EMR defaults to the year before Global.exercicio; since a single EMR run keeps every
        // exercise up to the spinner year, the default covers only earlier exercises.
        spiAno.setValue((Global.exercicio) - 1);
        if(ckTipoDespEMO.isSelected() && ckTipoDespEME.isSelected()){
            ckTipoDespTodos.setSelected(true); ckTipoDespEMO.setSelected(false);
            ckTipoDespEMR.setSelected(false); ckTipoDespEME.setSelected(false);
        }else ckTipoDespTodos.setSelected(false);
    }//GEN-LAST:event_ckTipoDespEMRActionPerformed

    /**
     * Makes EME the only type and returns the year to Global.exercicio, since EME queries use the
     * exact year.
     */
    private void ckTipoDespEMEActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckTipoDespEMEActionPerformed
        ckTipoDespEMO.setSelected(false);
        ckTipoDespEME.setSelected(true);
        ckTipoDespEMR.setSelected(false);
        spiAno.setValue(Global.exercicio);
        if(ckTipoDespEMO.isSelected() && ckTipoDespEMR.isSelected()){
            ckTipoDespTodos.setSelected(true); ckTipoDespEMO.setSelected(false);
            ckTipoDespEMR.setSelected(false); ckTipoDespEME.setSelected(false);
        }else ckTipoDespTodos.setSelected(false);
    }//GEN-LAST:event_ckTipoDespEMEActionPerformed

    /**
     * Only-retained is filtered by liquidation date, so fields 3 and 4 are always disabled and
     * field 2 is enabled only when ckIntervalo asks for a range.
     */
    private void rdRetencoesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdRetencoesActionPerformed
        txtData1.setEnabled(true);
        txtData1.setEditable(true);
        txtData4.setEnabled(false);
        txtData4.setEditable(false);
        txtData3.setEnabled(false);
        txtData3.setEditable(false);
        if(ckIntervalo.isSelected()){
            labelDataLiqVenc.setText("Da Data de Liquidação: ");
            txtData2.setEnabled(true);
            txtData2.setEditable(true);
        }else{
            labelDataLiqVenc.setText("Até a Data de Liquidação: ");
            txtData2.setEnabled(false);
            txtData2.setEditable(false);
        }
    }//GEN-LAST:event_rdRetencoesActionPerformed

    /**
     * Re-applies Tudo's field state for the current interval and retention choices; the retention
     * handlers call it as well, so they all share one set of rules.
     */
    private void rdTudoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdTudoActionPerformed
        if(ckIntervalo.isSelected()){
            Boolean habilitar = true;
            labelDataLiqVenc.setText("Da Data de Liquidação: ");
            labelDataVenc.setText("Da Data de Vencimento: ");
            if(rdSemRet.isSelected()){
                // Sem retenção under Tudo filters by due date only, so the liquidation fields 1
                // and 2 are disabled.
                txtData1.setEditable(!habilitar);txtData1.setEnabled(!habilitar);
                txtData2.setEditable(!habilitar);txtData2.setEnabled(!habilitar);
                txtData3.setEditable(habilitar);txtData3.setEnabled(habilitar);
                txtData4.setEditable(habilitar);txtData4.setEnabled(habilitar);
            }else{
                txtData1.setEditable(habilitar);txtData1.setEnabled(habilitar);
                txtData2.setEditable(habilitar);txtData2.setEnabled(habilitar);
                txtData3.setEditable(habilitar);txtData3.setEnabled(habilitar);
                txtData4.setEditable(habilitar);txtData4.setEnabled(habilitar);
            }
        }else{
            Boolean habilitar = false;
            labelDataLiqVenc.setText("Até a Data de Liquidação: ");
            labelDataVenc.setText("Até a Data de Vencimento: ");
            if(rdSemRet.isSelected()){
                txtData1.setEditable(habilitar);txtData1.setEnabled(habilitar);
                txtData2.setEditable(habilitar);txtData2.setEnabled(habilitar);
                txtData3.setEditable(!habilitar);txtData3.setEnabled(!habilitar);
                txtData4.setEditable(habilitar);txtData4.setEnabled(habilitar);
            }else{
                txtData1.setEditable(!habilitar);txtData1.setEnabled(!habilitar);
                txtData2.setEditable(habilitar);txtData2.setEnabled(habilitar);
                txtData3.setEditable(!habilitar);txtData3.setEnabled(!habilitar);
                txtData4.setEditable(habilitar);txtData4.setEnabled(habilitar);
            }
        }
    }//GEN-LAST:event_rdTudoActionPerformed

    /**
     * Only-net is filtered by due date, so fields 1 and 2 are disabled and field 4 is enabled only
     * when a range is wanted.
     */
    private void rdLiquidoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdLiquidoActionPerformed
        txtData1.setEnabled(false);
        txtData1.setEditable(false);
        txtData2.setEnabled(false);
        txtData2.setEditable(false);
        txtData3.setEnabled(true);
        txtData3.setEditable(true);
        if(ckIntervalo.isSelected()){
            labelDataVenc.setText("Da Data de Vencimento: ");
            txtData4.setEditable(true);
            txtData4.setEnabled(true);
        }else{
            labelDataVenc.setText("Até a Data de Vencimento: ");
            txtData4.setEditable(false);
            txtData4.setEnabled(false);
        }
    }//GEN-LAST:event_rdLiquidoActionPerformed

    /**
     * Com e sem falls back to Tudo and re-enables both what-to-print options, then reuses
     * rdTudoActionPerformed to set the date fields.
     */
    private void rdComSemRetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdComSemRetActionPerformed
        rdTudo.setSelected(true);
        rdRetencoes.setEnabled(true);
        rdLiquido.setEnabled(true);
        rdTudoActionPerformed(evt);
    }//GEN-LAST:event_rdComSemRetActionPerformed

    /**
     * Com retenção handles the form the same way as com e sem, because the what-to-print options
     * matter only under com retenção.
     */
    private void rdComRetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdComRetActionPerformed
        rdTudo.setSelected(true);
        rdRetencoes.setEnabled(true);
        rdLiquido.setEnabled(true);
        rdTudoActionPerformed(evt);
    }//GEN-LAST:event_rdComRetActionPerformed

    /**
     * Sem retenção forces Tudo and disables the what-to-print options, since preencherOQImp and
     * preencherWhereComplementar read getImpSomenteRet and getImpSomenteValLiq only under com
     * retenção.
     */
    private void rdSemRetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdSemRetActionPerformed
        rdTudo.setSelected(true);
        rdRetencoes.setEnabled(false);
        rdLiquido.setEnabled(false);
        rdTudoActionPerformed(evt);
    }//GEN-LAST:event_rdSemRetActionPerformed
   
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup;
    /**
     * Read directly in executarRelatorio as well as through parametros.
     */
    private javax.swing.JCheckBox ckCOPNaoPago;
    /**
     * Chooses between a from-to range and an "até" upper bound for each date; the handlers and the
     * where clauses both branch on it.
     */
    private javax.swing.JCheckBox ckIntervalo;
    private javax.swing.JCheckBox ckTipoDespEME;
    private javax.swing.JCheckBox ckTipoDespEMO;
    private javax.swing.JCheckBox ckTipoDespEMR;
    private javax.swing.JCheckBox ckTipoDespTodos;
    private javax.swing.ButtonGroup grupoComSemRet;
    private javax.swing.ButtonGroup grupoOQImp;
    private javax.swing.ButtonGroup grupoPag;
    private javax.swing.ButtonGroup grupoTipoDesp;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labMes1;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JLabel labelADtLiq;
    private javax.swing.JLabel labelADtVenc;
    private javax.swing.JLabel labelDataLiqVenc;
    private javax.swing.JLabel labelDataVenc;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdComRet;
    private javax.swing.JRadioButton rdComSemRet;
    private javax.swing.JRadioButton rdLiquido;
    private javax.swing.JRadioButton rdRetencoes;
    private javax.swing.JRadioButton rdSemRet;
    private javax.swing.JRadioButton rdTudo;
    /**
     * Exercise year; executarRelatorio reads it on every run for the id_exercicio filters, while
     * calculaMes reads it only when iniciarTela fills the dates.
     */
    private javax.swing.JSpinner spiAno;
    /**
     * Liquidation-date start, or the upper bound when ckIntervalo is off; for EME the same value
     * filters dt_retencao.
     */
    private componente.EddyFormattedTextField txtData1;
    /**
     * Liquidation-date end, used only when ckIntervalo is on.
     */
    private componente.EddyFormattedTextField txtData2;
    /**
     * Due-date start, or the upper bound when ckIntervalo is off.
     */
    private componente.EddyFormattedTextField txtData3;
    /**
     * Due-date end, used only when ckIntervalo is on.
     */
    private componente.EddyFormattedTextField txtData4;
    // End of variables declaration//GEN-END:variables
//</editor-fold>
}
