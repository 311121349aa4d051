/*
 * Produces a semicolon-separated CSV of revenue and education-area expense totals for the organs
 * and date range passed to the constructor. exibirRelatorio calls getDadosReceita, which runs one
 * query over the revenue tree and keeps running totals per level. gerarCsv then opens the shared
 * writer, writes a revenue line whenever a level label changes, and writes one section per code of
 * a fixed list from the rows of getDadosDespesa. That method walks the expense tree with nested
 * queries, takes level-4 amounts from getValDespesas and sums them into every ancestor.
 * setCaminhoCsv must run before exibirRelatorio, since caminhoCsv has no default.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

public class RptSiopeCSV {
    
    /**
     * Database gateway for every query in the class: getVector and getMatrizPura return whole
     * result sets, and newQuery returns the cursors walked in getDadosDespesa and getAplicacao.
     */
    private Acesso acesso;
    /**
     * Created and shown by the constructor, given its maximum and current step in getDadosReceita,
     * and disposed at the end of exibirRelatorio.
     */
    private DlgProgresso progress;
    /**
     * Pasted verbatim between the parentheses of SQL IN clauses, so it must already be a valid
     * list of organ ids, such as "1, 3"; an empty string would produce "IN ()".
     */
    private String orgao = "";
    /**
     * Directory for the output file, without a trailing separator, because gerarCsv appends "/" or
     * "\" itself; it is set only through setCaminhoCsv.
     */
    private String caminhoCsv;
    /**
     * Both dates are concatenated unquoted after BETWEEN in every dated query, so each must
     * already be a complete SQL date literal, including its quotes.
     */
    private String dataInicio;
    private String dataFim;
    
    /**
     * Stays 0 with the first constructor; any other value is added to the file name, giving
     * SIOPE_<bimestre>_<timestamp>.csv instead of SIOPE_<timestamp>.csv.
     */
    private int bimestre;
    /**
     * Opened by gerarCsv and appended to both there and in preencherTabelaReceita, so
     * preencherTabelaReceita may only run while gerarCsv has it open.
     */
    FileWriter writer;
    
    /**
     * Stores the query parameters and shows the progress dialog before any query runs; bimestre
     * keeps its default of 0, so the file name carries only the timestamp.
     */
    public RptSiopeCSV(Acesso a, String orgao, String dataInicio, String dataFim, Dialog dlg) {
        acesso = a;
        this.orgao = orgao;
        this.dataInicio = dataInicio;
        this.dataFim = dataFim;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        // Only the minimum is set here; the maximum waits until getDadosReceita knows how many
        // revenue rows there are.
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting at once through update(getGraphics()) lets the label appear even though the
        // queries that follow block the calling thread.
        progress.update(progress.getGraphics());        
    }    
    
    /**
     * Same setup as the other constructor, plus the bimestre number that gerarCsv puts into the
     * file name.
     */
    public RptSiopeCSV(Acesso a, String orgao, String dataInicio, String dataFim, Dialog dlg, int bimestre) {
        acesso = a;
        this.orgao = orgao;
        this.dataInicio = dataInicio;
        this.dataFim = dataFim;
        this.bimestre = bimestre;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());        
    }    
    
    public void exibirRelatorio() {
        // Revenue rows are gathered, with the dialog advancing per row, before the file is opened,
        // because gerarCsv needs the complete, reordered list to detect level changes.
        List dadosRec = getDadosReceita();
        //gerar arquivo CSV
        try {
            gerarCsv(dadosRec);
        } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);            
                System.out.println("Falha ao gerar relatorio. " + e);
        }
        
        // Reached after success and after a caught failure alike, so the dialog closes once
        // gerarCsv returns or throws.
        progress.dispose();
    }
    
   
    /**
     * Writes the whole file in one pass: the title rows, one revenue line per changed level label,
     * then for each subfunction code a header block and its expense rows. An IOException at any
     * point shows an error and skips the success message, leaving whatever was already appended.
     */
    private void gerarCsv(List<relatorio.RptSiopeCSV.Receita> dadosRec) {
        try{  
            
            // A timestamp to the second keeps the file names of repeated runs apart; the pattern
            // yields 14 digits, year first, with no separators.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String data = sdf.format(new Date());
            
            //recuperar o nome do sistema operacional
            System.out.println(System.getProperty("os.name"));
            String caminho = "";
            // The separator follows os.name: only the exact value "Linux" gets "/", and every
            // other system, macOS included, gets "\". With caminhoCsv "/tmp" and bimestre 3 on
            // Linux, the path is /tmp/SIOPE_3_ followed by the timestamp and .csv.
            if(bimestre == 0){
                if(System.getProperty("os.name").equals("Linux")){
                    caminho = caminhoCsv + "/SIOPE_" + data + ".csv";
                }else{
                    caminho = caminhoCsv + "\\SIOPE_" + data + ".csv";
                }
            } else{
                if(System.getProperty("os.name").equals("Linux")){
                    caminho = caminhoCsv + "/SIOPE_" + bimestre + "_" + data + ".csv";
                }else{
                    caminho = caminhoCsv + "\\SIOPE_" + bimestre + "_" + data + ".csv";
                }                
            }
            // FileWriter replaces any existing file of that name and encodes with the platform
            // default charset, which decides how the accented header text is stored.
            writer = new FileWriter(caminho);
            // Three title rows and the revenue column header, each starting with the record type
            // "T". The last header column refers to the year after Global.exercicio, matching the
            // budgeted figures written in that position.
            writer.append("T");
            writer.append(";");
            writer.append("Dados Gerais");
            writer.append('\n');
            writer.append("T");
            writer.append(";");
            writer.append("Dados Gerais \\ Administração Consolidada");
            writer.append('\n');
            writer.append("T");
            writer.append(";");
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
            writer.append("Previsão Atualizada " + Global.exercicio);
            writer.append(';');
            writer.append("Receitas Realizadas " + Global.exercicio);
            writer.append(';');
            writer.append("Receitas Orçadas " + (Global.exercicio + 1));
            writer.append('\n');
            
            //preencher o cabeçalho de receita total conforme modelo
            String categoria = "";
            String subCatergoria = "";
            String fonte = "";
            String rubrica = "";
            String alinea = "";
            String subAlinea = "";
            // One row object is reused for every revenue line: institution and sheet code stay
            // fixed, while preencherTabelaReceita overwrites code, description and amounts before
            // each write.
            TabelaReceita tab = new TabelaReceita();
            tab.setCod_instituicao("1"); //1-Prefeitura ; 2-Câmara
            tab.setCod_planilha("1");
            
            //preencher registros a partir das categorias
            for (int i = 0; i < dadosRec.size(); i++) {
                
                if(!dadosRec.get(i).getCategoria().equals(categoria)){
                    
                    categoria = dadosRec.get(i).getCategoria();
                    subCatergoria = dadosRec.get(i).getSubcategoria();
                    fonte = dadosRec.get(i).getFonte();
                    rubrica = dadosRec.get(i).getRubrica();
                    alinea = dadosRec.get(i).getAlinea();
                    subAlinea = dadosRec.get(i).getSubalinea();
                    
                    // For the first row of a group, the per-level figures come from the last query
                    // row of that group, because getDadosReceita reversed the list, so they hold
                    // the group's complete running totals.
                    preencherTabelaReceita(categoria, tab, dadosRec.get(i).getAtu1(), dadosRec.get(i).getVal1(), dadosRec.get(i).getOrc1());
                    preencherTabelaReceita(subCatergoria, tab, dadosRec.get(i).getAtu2(), dadosRec.get(i).getVal2(), dadosRec.get(i).getOrc2());                   
                    preencherTabelaReceita(fonte, tab, dadosRec.get(i).getAtu3(), dadosRec.get(i).getVal3(), dadosRec.get(i).getOrc3());                   
                    preencherTabelaReceita(rubrica, tab, dadosRec.get(i).getAtu4(), dadosRec.get(i).getVal4(), dadosRec.get(i).getOrc4());                    
                    preencherTabelaReceita(alinea, tab, dadosRec.get(i).getAtu5(), dadosRec.get(i).getVal5(), dadosRec.get(i).getOrc5());                   
                    preencherTabelaReceita(subAlinea, tab, dadosRec.get(i).getAtu6(), dadosRec.get(i).getVal6(), dadosRec.get(i).getOrc6());                    
                    
                }else if(!dadosRec.get(i).getSubcategoria().equals(subCatergoria)){
                         subCatergoria = dadosRec.get(i).getSubcategoria();
                         fonte = dadosRec.get(i).getFonte();
                         rubrica = dadosRec.get(i).getRubrica();
                         alinea = dadosRec.get(i).getAlinea();
                         subAlinea = dadosRec.get(i).getSubalinea();
                         
                         preencherTabelaReceita(subCatergoria, tab, dadosRec.get(i).getAtu2(), dadosRec.get(i).getVal2(), dadosRec.get(i).getOrc2());                   
                         preencherTabelaReceita(fonte, tab, dadosRec.get(i).getAtu3(), dadosRec.get(i).getVal3(), dadosRec.get(i).getOrc3());                   
                         preencherTabelaReceita(rubrica, tab, dadosRec.get(i).getAtu4(), dadosRec.get(i).getVal4(), dadosRec.get(i).getOrc4());                    
                         preencherTabelaReceita(alinea, tab, dadosRec.get(i).getAtu5(), dadosRec.get(i).getVal5(), dadosRec.get(i).getOrc5());                   
                         preencherTabelaReceita(subAlinea, tab, dadosRec.get(i).getAtu6(), dadosRec.get(i).getVal6(), dadosRec.get(i).getOrc6());   
                         
                }else if(!dadosRec.get(i).getFonte().equals(fonte)){
                         fonte = dadosRec.get(i).getFonte();
                         rubrica = dadosRec.get(i).getRubrica();
                         alinea = dadosRec.get(i).getAlinea();
                         subAlinea = dadosRec.get(i).getSubalinea();
                         
                         preencherTabelaReceita(fonte, tab, dadosRec.get(i).getAtu3(), dadosRec.get(i).getVal3(), dadosRec.get(i).getOrc3());                   
                         preencherTabelaReceita(rubrica, tab, dadosRec.get(i).getAtu4(), dadosRec.get(i).getVal4(), dadosRec.get(i).getOrc4());                    
                         preencherTabelaReceita(alinea, tab, dadosRec.get(i).getAtu5(), dadosRec.get(i).getVal5(), dadosRec.get(i).getOrc5());                   
                         preencherTabelaReceita(subAlinea, tab, dadosRec.get(i).getAtu6(), dadosRec.get(i).getVal6(), dadosRec.get(i).getOrc6());   
                         
                }else if(!dadosRec.get(i).getRubrica().equals(rubrica)){
                         rubrica = dadosRec.get(i).getRubrica();
                         alinea = dadosRec.get(i).getAlinea();
                         subAlinea = dadosRec.get(i).getSubalinea();
                         
                         preencherTabelaReceita(rubrica, tab, dadosRec.get(i).getAtu4(), dadosRec.get(i).getVal4(), dadosRec.get(i).getOrc4());                    
                         preencherTabelaReceita(alinea, tab, dadosRec.get(i).getAtu5(), dadosRec.get(i).getVal5(), dadosRec.get(i).getOrc5());                   
                         preencherTabelaReceita(subAlinea, tab, dadosRec.get(i).getAtu6(), dadosRec.get(i).getVal6(), dadosRec.get(i).getOrc6());   
                         
                }else if(!dadosRec.get(i).getAlinea().equals(alinea)){
                         alinea = dadosRec.get(i).getAlinea();
                         subAlinea = dadosRec.get(i).getSubalinea();
                     
                         preencherTabelaReceita(alinea, tab, dadosRec.get(i).getAtu5(), dadosRec.get(i).getVal5(), dadosRec.get(i).getOrc5());                   
                         preencherTabelaReceita(subAlinea, tab, dadosRec.get(i).getAtu6(), dadosRec.get(i).getVal6(), dadosRec.get(i).getOrc6());   
                         
                }else if(!dadosRec.get(i).getSubalinea().equals(subAlinea)){
                         subAlinea = dadosRec.get(i).getSubalinea();
                         preencherTabelaReceita(subAlinea, tab, dadosRec.get(i).getAtu6(), dadosRec.get(i).getVal6(), dadosRec.get(i).getOrc6());   
                }
                  
                // All six previous labels are refreshed from the current row whichever branch ran,
                // so the next comparison always starts from this row's full path.
                categoria = dadosRec.get(i).getCategoria();
                subCatergoria = dadosRec.get(i).getSubcategoria();
                fonte = dadosRec.get(i).getFonte();
                rubrica = dadosRec.get(i).getRubrica();
                alinea = dadosRec.get(i).getAlinea();
                subAlinea = dadosRec.get(i).getSubalinea();
                
            }
            
            //preencher registro para Despesas Próprias Custeadas com Impostos e Transferências
            String subfuncoes[] = new String[]{"242", "243", "271", "272", "273", "274", "361", "362", "363", "364", "365", "365P", "392", "695", "722", "812", "813",/*Despesas custeadas c/ Recursos Vinculados*/
                                              "361FUN", "365FUN", "365FUNP",/*FUNDEB*/
                                              "361PNAE", "362PNAE", "363PNAE", "365PNAE", "365PNAEP",/*PNAE*/
                                              "361PNAT", "362PNAT", "363PNAT", "365PNAT", "365PNATP",/*PNATE*/
                                              "361PDD", "362PDD", "363PDD", "365PDD", "365PDDP",/*PDDE*/
                                              "361TCE", "362TCE", "363TCE", "365TCE", "365TCEP",/*TRANFERENCIA DE CONVENIOS - EDUCAÇÃO*/
                                              "361OTR", "362OTR", "363OTR", "365OTR", "365OTRP",/*OUTRAS TRANSF. DE RECURSOS DO FNDE*/
                                              "361VCS", "362VCS", "363VCS", "365VCS", "365VCSP"};/*VINCULADAS A CONTRIBUIÇÃO SOCIAL DO SALÁRIO-EDUCAÇÃO*/
            
            //percorre as subfunções
            for (String subfuncao : subfuncoes) {  
                
                // Each call runs several queries per expense node, so this loop takes most of the
                // run time. Nodes of levels 0 to 3 are returned even when no level-4 element
                // matches, with zero totals, so a section is written whenever the exercise has any
                // level-0 expense element.
                List<TabelaDespesas> dadosDesp = getDadosDespesa(subfuncao);
               
                //preencher o cabeçalho das despesas conforme modelo
                String cod_planilha_Old = "";
                
                for (int d = 0; d < dadosDesp.size(); d++) {
                         
                    // Every row from one getDadosDespesa call carries the same idFuncao and hence
                    // the same sheet code, so this header is written once, before the section's
                    // first row.
                    if(!dadosDesp.get(d).getCod_planilha().equals(cod_planilha_Old)) {   
                    
                        // selec 1 asks for the hierarchical title of the section rather than its
                        // sheet code.
                        String texto = getCabCodPlanilha(dadosDesp.get(d).getIdFuncao(), 1);                       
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
                        writer.append("Dotação Atualizada " + Global.exercicio);
                        writer.append(';');
                        writer.append("Desp. Empenhadas " + Global.exercicio);
                        writer.append(';');
                        writer.append("Desp. Liquidadas " + Global.exercicio);
                        writer.append(';');
                        writer.append("Desp. Pagas " + Global.exercicio);
                        writer.append(';');
                        writer.append("Desp. Orçadas " + (Global.exercicio + 1));
                        writer.append('\n');
                        
                    }
                    
                    //inserir itens 
                    writer.append("V");
                    writer.append(';');
                    writer.append(dadosDesp.get(d).getCod_instituicao());
                    writer.append(';');
                    writer.append(dadosDesp.get(d).getCod_planilha());
                    writer.append(';');
                    writer.append("3." + Util.mascarar("##.##.##.##", dadosDesp.get(d).getCodigo()) + ".00");
                    writer.append(';');
                    // Semicolons inside the name are replaced by spaces so that a description
                    // cannot split into extra columns.
                    writer.append(dadosDesp.get(d).getDescricao().replace(";", " "));
                    writer.append(';');
                    // 0.005 is added before the two-decimal cut by Util.truncarValor, so a
                    // positive amount whose third decimal is 5 or more carries up: 2.346 becomes
                    // 2.35, while 2.344 stays 2.34. The getters return Double, so each amount is
                    // unboxed here and must not be null.
                    writer.append(Util.parseSqlToBrFloat(Util.truncarValor(dadosDesp.get(d).getDotacao_atualizada()+0.005, 2)));
                    writer.append(';');
                    writer.append(Util.parseSqlToBrFloat(Util.truncarValor(dadosDesp.get(d).getDesp_empenhadas()+0.005, 2)));
                    writer.append(';');
                    writer.append(Util.parseSqlToBrFloat(Util.truncarValor(dadosDesp.get(d).getDesp_liquidadas()+0.005, 2)));                            
                    writer.append(';');
                    writer.append(Util.parseSqlToBrFloat(Util.truncarValor(dadosDesp.get(d).getDesp_pagas()+0.005, 2)));
                    writer.append(';');
                    writer.append(Util.parseSqlToBrFloat(Util.truncarValor(dadosDesp.get(d).getDesp_orcadas()+0.005, 2)));                            
                    writer.append('\n');
                    
                    // Remembered so the header check above fires only when the sheet code changes.
                    cod_planilha_Old = dadosDesp.get(d).getCod_planilha();

               }
            
            }

            // Flush and close happen only on the success path, so the message below is shown only
            // after every line was appended without error.
            writer.flush();
            writer.close();
            
            Util.mensagemInformacao("Arquivo gerado com sucesso!");

        } catch(IOException e) {
             // IOExceptions are reported here, so exibirRelatorio's generic failure message is not
             // shown for them.
             Util.mensagemErro("Falha ao gerar CSV - " + e);
        }  
        
    }
    
    /**
     * Maps a subfunction code to its hierarchical section title when selec is 1, or to its sheet
     * code for any other selec. The key is the same code, suffix included, that getDadosDespesa
     * uses to pick rows: "365" gives sheet 712, and "365P" gives sheet 11. Unknown codes give an
     * empty string for both.
     */
    public String getCabCodPlanilha(String idFuncao, int selec){
        
        String texto = "";
        String cod_planilha = "";
        
        // A String switch matches with equals, so keys are exact and case-sensitive, and a null
        // idFuncao throws NullPointerException.
        switch(idFuncao){
            case "242":
                // In these titles each "\\" of the literal becomes a single backslash, which
                // separates the levels of the section path written after "T;".
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Próprias Custeadas com Impostos e Transferências \\ 242 - Assistência ao Portador de Deficiência";
                cod_planilha = "664";
                break;
            case "243":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Próprias Custeadas com Impostos e Transferências \\ 243 - Assistência à Criança e ao Adolescente";
                cod_planilha = "665";
                break;
            case "271":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Próprias Custeadas com Impostos e Transferências \\ 271 - Previdência Básica";
                cod_planilha = "238";
                break;
            case "272":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Próprias Custeadas com Impostos e Transferências \\ 272 - Previdência do Regime Estatutário";
                cod_planilha = "239";
                break;
            case "273":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Próprias Custeadas com Impostos e Transferências \\ 273 - Previdência Complementar";
                cod_planilha = "240";
                break;
            case "274":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Próprias Custeadas com Impostos e Transferências \\ 274 - Previdência Especial";
                cod_planilha = "173";
                break;
            // From here on, the title adds a final segment naming the area. 365 and 365P share the
            // subfunction number but get separate titles and sheets for creche and pré-escola.
            case "361":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Próprias Custeadas com Impostos e Transferências \\ 361 - Ensino Fundamental - Exceto FUNDEB \\ Ensino Fundamental - Exceto FUNDEB"; 
                cod_planilha = "7";
                break;
            case "362":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Próprias Custeadas com Impostos e Transferências \\ 362 - Ensino Médio \\ Ensino Médio";
                cod_planilha = "189";
                break;
            case "363":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Próprias Custeadas com Impostos e Transferências \\ 363 - Ensino Profissional (Qualificação para o Trabalho) \\ Ensino Profissional";
                cod_planilha = "298";
                break;
            case "364":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Próprias Custeadas com Impostos e Transferências \\ 364 - Ensino Superior \\ Ensino Superior";
                cod_planilha = "307";
                break;
            case "365":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Próprias Custeadas com Impostos e Transferências \\ 365 - Educação Infantil (Creche) - Exceto FUNDEB \\ Educação Infantil";
                cod_planilha = "712";
                break;
            case "365P":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Próprias Custeadas com Impostos e Transferências \\ 365 - Educação Infantil (Pré-Escola) - Exceto FUNDEB \\ Educação Infantil";
                cod_planilha = "11";
                break;
            case "392":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Próprias Custeadas com Impostos e Transferências \\ 392 - Difusão Cultural";
                cod_planilha = "337";
                break;
            case "695":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Próprias Custeadas com Impostos e Transferências \\ 695 - Turismo";
                cod_planilha = "608";
                break;
            case "722":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Próprias Custeadas com Impostos e Transferências \\ 722 - Telecomunicações (Educação a Distância)";
                cod_planilha = "338";
                break;
            case "812":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Próprias Custeadas com Impostos e Transferências \\ 812 - Desporto Comunitário";
                cod_planilha = "602";
                break;
            case "813":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Próprias Custeadas com Impostos e Transferências \\ 813 - Lazer";
                cod_planilha = "609";
                break;
            // FUN-suffixed sections; getDadosDespesa and getValDespesas select their fichas by
            // R.COD_SIOPE equal to the whole code, not by the aplicação prefix.
            case "361FUN":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas com o FUNDEB \\ 361 - Ensino Fundamental \\ Ensino Fundamental";
                cod_planilha = "32";
                break;
            case "365FUN":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas com o FUNDEB \\ 365 - Educação Infantil (Creche) \\ Educação Infantil";
                cod_planilha = "730";
                break;
            case "365FUNP":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas com o FUNDEB \\ 365 - Educação Infantil (Pré-Escola) \\ Educação Infantil";
                cod_planilha = "359";
                break;
            // Linked-resource sections are keyed as subfunction plus program suffix, with a
            // trailing P for the pré-escola variant of 365, e.g. "365PNAEP".
            case "361PNAE":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ PNAE \\ 361 - Ensino Fundamental \\ Alimentação e Nutrição - Merenda Escolar";
                cod_planilha = "867";
                break;
            case "362PNAE":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ PNAE \\ 362 - Ensino Médio \\ Alimentação e Nutrição - Merenda Escolar";
                cod_planilha = "880";
                break;
            case "363PNAE":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ PNAE \\ 363 - Ensino Profissional \\ Alimentação e Nutrição - Merenda Escolar";
                cod_planilha = "893";
                break;
            case "365PNAE":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ PNAE \\ 365 - Educação Infantil (Creche) \\ Alimentação e Nutrição - Merenda Escolar";
                cod_planilha = "904";
                break;
            case "365PNAEP":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ PNAE \\ 365 - Educação Infantil (Pré-Escola) \\ Alimentação e Nutrição - Merenda Escolar";
                cod_planilha = "916";
                break;
            case "361PNAT":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ PNATE \\ 361 - Ensino Fundamental \\ Transporte Escolar";
                cod_planilha = "933";
                break;
            case "362PNAT":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ PNATE \\ 362 - Ensino Médio \\ Transporte Escolar";
                cod_planilha = "946";
                break;
            case "363PNAT":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ PNATE \\ 363 - Ensino Profissional \\ Transporte Escolar";
                cod_planilha = "957";
                break;
            case "365PNAT":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ PNATE \\ 365 - Educação Infantil (Creche) \\ Transporte Escolar";
                cod_planilha = "969";
                break;
            case "365PNATP":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ PNATE \\ 365 - Educação Infantil (Pré-Escola) \\ Transporte Escolar";
                cod_planilha = "981";
                break;
            case "361PDD":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ PDDE \\ 361 - Ensino Fundamental \\ Ensino Fundamental";
                cod_planilha = "1147";
                break;
            case "362PDD":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ PDDE \\ 362 - Ensino Médio \\ Ensino Médio";
                cod_planilha = "1149";
                break;
            case "363PDD":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ PDDE \\ 363 - Ensino Profissional \\ Ensino Profissional";
                cod_planilha = "1151";
                break;
            case "365PDD":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ PDDE \\ 365 - Educação Infantil (Creche) \\ Educação Infantil";
                cod_planilha = "1152";
                break;
            case "365PDDP":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ PDDE \\ 365 - Educação Infantil (Pré-Escola) \\ Educação Infantil";
                cod_planilha = "1153";
                break;
            case "361TCE":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ Transferências de Convênios - Educação \\ 361 - Ensino Fundamental \\ Ensino Fundamental";
                cod_planilha = "1154";
                break;
            case "362TCE":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ Transferências de Convênios - Educação \\ 362 - Ensino Médio \\ Ensino Médio";
                cod_planilha = "1156";
                break;
            case "363TCE":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ Transferências de Convênios - Educação \\ 363 - Ensino Profissional \\ Ensino Profissional";
                cod_planilha = "1158";
                break;
            case "365TCE":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ Transferências de Convênios - Educação \\ 365 - Educação Infantil (Creche) \\ Educação Infantil";
                cod_planilha = "1159";
                break;
            case "365TCEP":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ Transferências de Convênios - Educação \\ 365 - Educação Infantil (Pré-Escola) \\ Educação Infantil";
                cod_planilha = "1160";
                break;
            case "361OTR":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ Outras Transferências de Recursos do FNDE \\ 361 - Ensino Fundamental \\ Ensino Fundamental";
                cod_planilha = "1161";
                break;
            case "362OTR":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ Outras Transferências de Recursos do FNDE \\ 362 - Ensino Médio \\ Ensino Médio";
                cod_planilha = "1163";
                break;
            case "363OTR":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ Outras Transferências de Recursos do FNDE \\ 363 - Ensino Profissional \\ Ensino Profissional";
                cod_planilha = "1125";
                break;
            case "365OTR":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ Outras Transferências de Recursos do FNDE \\ 365 - Educação Infantil (Creche) \\ Educação Infantil";
                cod_planilha = "1165";
                break;
            case "365OTRP":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ Outras Transferências de Recursos do FNDE \\ 365 - Educação Infantil (Pré-Escola) \\ Educação Infantil";
                cod_planilha = "1166";
                break;
            case "361VCS":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ Vinculadas a Contribuição Social do Salário-Educação \\ 361 - Ensino Fundamental \\ Ensino Fundamental";
                cod_planilha = "771";
                break;
            case "362VCS":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ Vinculadas a Contribuição Social do Salário-Educação \\ 362 - Ensino Médio \\ Ensino Médio";               
                cod_planilha = "784";
                break;
            case "363VCS":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ Vinculadas a Contribuição Social do Salário-Educação \\ 363 - Ensino Profissional \\ Ensino Profissional";
                cod_planilha = "797";
                break;
            case "365VCS":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ Vinculadas a Contribuição Social do Salário-Educação \\ 365 - Educação Infantil (Creche) \\ Educação Infantil";
                cod_planilha = "808";
                break;
            case "365VCSP":
                texto = "Dados Gerais \\ Administração Consolidada \\ Despesas com Manutenção e Desenvolvimento do Ensino \\ Despesas Custeadas c/ Recursos Vinculados \\ Vinculadas a Contribuição Social do Salário-Educação \\ 365 - Educação Infantil (Pré-Escola) \\ Educação Infantil";
                cod_planilha = "820";
                break; 
            // Any code without a case lands here, leaving both the title and the sheet code empty.
            default:
                texto = "";
                cod_planilha = "";
        }
        
        // preencherTabelaDespesas asks with 2 to get the sheet code, and gerarCsv asks with 1 to
        // get the title.
        return selec == 1 ? texto : cod_planilha;
    }
    
    /**
     * One output line of the revenue block. As an inner class it needs an instance of the
     * enclosing class, which gerarCsv supplies; its Double amounts are unboxed when written, so
     * all three must be set first.
     */
    public class TabelaReceita{
        
        private String cod_instituicao;
        private String cod_planilha;
        private String codigo;
        private String descricao;
        private Double prev_atualizada;
        private Double receita_realizadas;
        private Double receita_orcadas;

        public String getCod_instituicao() {
            return cod_instituicao;
        }

        public void setCod_instituicao(String cod_instituicao) {
            this.cod_instituicao = cod_instituicao;
        }

        public String getCod_planilha() {
            return cod_planilha;
        }

        public void setCod_planilha(String cod_planilha) {
            this.cod_planilha = cod_planilha;
        }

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

        public Double getPrev_atualizada() {
            return prev_atualizada;
        }

        public void setPrev_atualizada(Double prev_atualizada) {
            this.prev_atualizada = prev_atualizada;
        }

        public Double getReceita_realizadas() {
            return receita_realizadas;
        }

        public void setReceita_realizadas(Double receita_realizadas) {
            this.receita_realizadas = receita_realizadas;
        }

        public Double getReceita_orcadas() {
            return receita_orcadas;
        }

        public void setReceita_orcadas(Double receita_orcadas) {
            this.receita_orcadas = receita_orcadas;
        }
        
    }
    
    /**
     * Splits a level label into code and description, stores them and the three amounts in the
     * shared row object, then appends one "V" line to the open writer. The label is expected as a
     * ten-character ID, " - " at positions 10 to 12, and the name from position 13: "0123456789 -
     * Name" gives code "0123456789" and description "Name". A label shorter than 13 characters
     * makes substring throw StringIndexOutOfBoundsException.
     */
    private void preencherTabelaReceita(String tipo, TabelaReceita tab, Double prevAtu, Double recReal, Double recOrc) throws IOException{
                
        tab.setCodigo(tipo.substring(0, 10));
        tab.setDescricao(tipo.substring(13));
        tab.setPrev_atualizada(prevAtu);
        tab.setReceita_realizadas(recReal);
        tab.setReceita_orcadas(recOrc);

        writer.append("V");
        writer.append(';');
        writer.append(tab.getCod_instituicao());
        writer.append(';');
        writer.append(tab.getCod_planilha());
        writer.append(';');
        // Revenue codes get a leading "4." and a five-group mask, while expense codes get "3." and
        // four groups.
        writer.append("4." + Util.mascarar("##.##.##.##.##", tab.getCodigo()));
        writer.append(';');
        writer.append(tab.getDescricao());
        writer.append(';');
        // Same rounding as the expense rows: 0.005 is added before the two-decimal cut, in the
        // column order updated forecast, realized, budgeted.
        writer.append(Util.parseSqlToBrFloat(Util.truncarValor(tab.getPrev_atualizada()+0.005, 2)));
        writer.append(';');
        writer.append(Util.parseSqlToBrFloat(Util.truncarValor(tab.getReceita_realizadas()+0.005, 2)));
        writer.append(';');
        writer.append(Util.parseSqlToBrFloat(Util.truncarValor(tab.getReceita_orcadas()+0.005, 2)));
        writer.append('\n');
        
    }
    
    /**
     * One expense line for a node of any level. codigo is both printed and used as the sort key in
     * getDadosDespesa; chave is stored, but the sort does not read it. idFuncao keeps the
     * requested code with its suffix so gerarCsv can fetch the section title.
     */
    public class TabelaDespesas{
        
        private Integer chave;
        private String cod_instituicao;
        private String cod_planilha;
        private String codigo;
        private String descricao;
        private Double dotacao_atualizada;
        private Double desp_empenhadas;
        private Double desp_liquidadas;
        private Double desp_pagas;
        private Double desp_orcadas;
        private String idFuncao;

        public Integer getChave() {
            return chave;
        }

        public void setChave(Integer chave) {
            this.chave = chave;
        }

        public String getCod_instituicao() {
            return cod_instituicao;
        }

        public void setCod_instituicao(String cod_instituicao) {
            this.cod_instituicao = cod_instituicao;
        }

        public String getCod_planilha() {
            return cod_planilha;
        }

        public void setCod_planilha(String cod_planilha) {
            this.cod_planilha = cod_planilha;
        }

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

        public Double getDesp_orcadas() {
            return desp_orcadas;
        }

        public void setDesp_orcadas(Double desp_orcadas) {
            this.desp_orcadas = desp_orcadas;
        }

        public String getIdFuncao() {
            return idFuncao;
        }

        public void setIdFuncao(String idFuncao) {
            this.idFuncao = idFuncao;
        }
       
    }
    
    /**
     * Wraps one node's figures in a new row. The sheet code comes from getCabCodPlanilha with
     * selec 2, so a code with no case there gets an empty sheet code. dotaAtual and orcada arrive
     * separately because the printed dotação is the budgeted amount plus credits, while orcada
     * fills the last column.
     */
    public TabelaDespesas preencherTabelaDespesas(String codigo, Double dotaAtual,
                                       Double despEmp, Double despLiq, Double despPag,
                                       String descricao, Double orcada, String idFuncao, Integer chave) throws IOException{
      
        TabelaDespesas tabDesp = new TabelaDespesas();
        tabDesp.setCod_instituicao("1"); //1-Prefeitura; 2-Câmara
        tabDesp.setCod_planilha(getCabCodPlanilha(idFuncao, 2));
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
    
    // A classe para atender a ordenação como requerido
    private static class ClassificaNivelDesp {

        /**
         * Keys carry a level prefix plus parent id and sibling counter, such as "N4-57-3", or just
         * the counter for level 0, so nodes of different levels or parents get distinct keys.
         * HashMap iteration order is arbitrary, which is why getDadosDespesa sorts the values
         * afterwards.
         */
        private HashMap<String, TabelaDespesas> hm = new HashMap();

        public HashMap<String, TabelaDespesas> getHm() {
            return hm;
        }

        public void setHm(HashMap<String, TabelaDespesas> hm) {
            this.hm = hm;
        }
    }
    
    /**
     * Must be called before exibirRelatorio; the value is the directory only, since gerarCsv
     * builds the file name.
     */
    public void setCaminhoCsv(String caminhoCsv) {
        this.caminhoCsv = caminhoCsv;
    }

    
    /**
     * Reads realized revenue per subalínea for the organs and dates and returns one Receita per
     * query row, carrying the six labels and, per level, the running realized total with budgeted
     * and excess figures. The query orders descending and each row is inserted at the head, so the
     * list is ascending, and the fully accumulated row of every group comes first, which is the
     * row gerarCsv writes for that group.
     */
    public List getDadosReceita() {
        List dados = new ArrayList();
        String where = "AND LR.ID_ORGAO IN (" + orgao + ")";
        // Self-joins CONTABIL_RECEITA from level 0 down to level 6, each level linked by
        // ID_PARENTE to its parent's ID_REGRECEITA. Only level-6 items with fichas and with
        // entries dated in the range contribute, summed per subalínea. Columns 0 to 5 are the
        // labels, column 6 is the sum, and columns 7 to 12 are the bare IDs used for the lookups
        // below.
        String sql = "SELECT C.ID_RECEITA || ' - ' || C.NOME AS CATEGORIA,\n"
                   + "SC.ID_RECEITA || ' - ' || SC.NOME AS SUBCATEGORIA,\n"
                   + "F.ID_RECEITA || ' - ' || F.NOME AS FONTE,\n"
                   + "R.ID_RECEITA || ' - ' || R.NOME AS RUBRICA,\n"
                   + "A.ID_RECEITA || ' - ' || A.NOME AS ALINEA,\n"
                   + "SA.ID_RECEITA || ' - ' || SA.NOME AS SUBALINEA,\n"
                   + "sum(LR.VALOR) AS VALOR, C.ID_RECEITA, SC.ID_RECEITA, F.ID_RECEITA, R.ID_RECEITA, A.ID_RECEITA, SA.ID_RECEITA\n"
                   + "FROM CONTABIL_RECEITA C\n"
                   + "INNER JOIN CONTABIL_RECEITA SC ON SC.ID_PARENTE = C.ID_REGRECEITA AND SC.NIVEL = 1\n"
                   + "INNER JOIN CONTABIL_RECEITA F ON F.ID_PARENTE = SC.ID_REGRECEITA AND F.NIVEL = 2\n"
                   + "INNER JOIN CONTABIL_RECEITA R ON R.ID_PARENTE = F.ID_REGRECEITA AND R.NIVEL = 3\n"
                   + "INNER JOIN CONTABIL_RECEITA A ON A.ID_PARENTE = R.ID_REGRECEITA AND A.NIVEL = 4\n"
                   + "INNER JOIN CONTABIL_RECEITA SA ON SA.ID_PARENTE = A.ID_REGRECEITA AND SA.NIVEL = 5\n"
                   + "INNER JOIN CONTABIL_RECEITA D ON D.ID_PARENTE = SA.ID_REGRECEITA AND D.NIVEL = 6\n"
                   + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_REGRECEITA = D.ID_REGRECEITA\n"
                   + "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                   + "WHERE C.NIVEL = 0 " + where + "\nAND LR.DATA BETWEEN " + dataInicio + " AND " + dataFim + "\n"
                   + "GROUP BY C.ID_RECEITA, C.NOME,\n"
                   + "SC.ID_RECEITA, SC.NOME, \n"
                   + "F.ID_RECEITA, F.NOME,\n"
                   + "R.ID_RECEITA, R.NOME,\n"
                   + "A.ID_RECEITA, A.NOME,\n"
                   + "SA.ID_RECEITA, SA.NOME\n"
                   + "ORDER BY 1 DESC, 2 DESC, 3 DESC, 4 DESC, 5 DESC";

        Vector matriz = acesso.getVector(sql);
        // Progress steps are the 0-based row indexes, so the maximum is size - 1; an empty result
        // sets it to -1, and the loop does not run.
        progress.setMaxProgress(matriz.size() - 1);
        // Per-level state carried across rows, indexed 0 (category) to 5 (subalínea): val is the
        // running realized sum, orc the budgeted sum, atu the excess sum, and u the label last
        // seen at that level.
        double[] val = new double[6];
        double[] orc = new double[6];
        double[] atu = new double[6];
        String[] u = new String[6];

        // For each level the same rule applies: when the label differs from the one in u, the
        // running total restarts at this row's value; otherwise the row's value is added. Rows of
        // one group are consecutive, so the group's last row holds the group total. Example: two
        // rows under category X with sums 30 and 20 give val[0] 30, then 50.
        for (int i = 0; i < matriz.size(); i++) {
            progress.setProgress(i);
            Receita row = new Receita();

            Object[] itm = (Object[]) matriz.get(i);          
            //COLUMM 1
            if(!itm[0].toString().equals(u[0])){
                val[0] = Util.extrairDouble(itm[6]);
                // Budgeted and excess sums are looked up by this level's bare ID, quoted through
                // Util.quotarStr. The alias in the filter (C, SC, F, R, A, SA) must match the
                // level aliases inside getOrcadaReceita and getExcessoReceita.
                orc[0] = Util.extrairDouble(getOrcadaReceita("and C.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[7]))));
                atu[0] = Util.extrairDouble(getExcessoReceita("and C.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[7]))));    
                u[0] = itm[0].toString();                            
            }else{
                val[0] += Util.extrairDouble(itm[6]);
                // The same ID is looked up again, so orc and atu hold that node's own totals
                // instead of accumulating across rows.
                orc[0] = Util.extrairDouble(getOrcadaReceita("and C.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[7]))));
                atu[0] = Util.extrairDouble(getExcessoReceita("and C.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[7]))));
            }
            
            //COLUMM 2
            if(!itm[1].toString().equals(u[1])){
                val[1] = Util.extrairDouble(itm[6]);
                // Level 1 uses the subcategoria label in column 1 and its ID in column 8; the
                // blocks below shift the same way, up to label column 5 and ID column 12.
                orc[1] = Util.extrairDouble(getOrcadaReceita("and SC.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[8]))));
                atu[1] = Util.extrairDouble(getExcessoReceita("and SC.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[8]))));
                u[1] = itm[1].toString();                            
            }else{
                val[1] += Util.extrairDouble(itm[6]);
                orc[1] = Util.extrairDouble(getOrcadaReceita("and SC.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[8]))));
                atu[1] = Util.extrairDouble(getExcessoReceita("and SC.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[8]))));
            }
            //COLUMM 3
            if(!itm[2].toString().equals(u[2])){
                val[2] = Util.extrairDouble(itm[6]);
                orc[2] = Util.extrairDouble(getOrcadaReceita("and F.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[9]))));
                atu[2] = Util.extrairDouble(getExcessoReceita("and F.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[9]))));
                u[2] = itm[2].toString();                            
            }else{
                val[2] += Util.extrairDouble(itm[6]);
                orc[2] = Util.extrairDouble(getOrcadaReceita("and F.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[9]))));
                atu[2] = Util.extrairDouble(getExcessoReceita("and F.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[9]))));
            }
            //COLUMM 4
            if(!itm[3].toString().equals(u[3])){
                val[3] = Util.extrairDouble(itm[6]);
                orc[3] = Util.extrairDouble(getOrcadaReceita("and R.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[10]))));
                atu[3] = Util.extrairDouble(getExcessoReceita("and R.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[10]))));
                val[3] = Util.extrairDouble(itm[6]);
                u[3] = itm[3].toString();                            
            }else{
                val[3] += Util.extrairDouble(itm[6]);
                orc[3] = Util.extrairDouble(getOrcadaReceita("and R.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[10]))));
                atu[3] = Util.extrairDouble(getExcessoReceita("and R.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[10]))));
            }
            //COLUMM 5
            if(!itm[4].toString().equals(u[4])){
                val[4] = Util.extrairDouble(itm[6]);
                orc[4] = Util.extrairDouble(getOrcadaReceita("and A.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[11]))));
                atu[4] = Util.extrairDouble(getExcessoReceita("and A.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[11]))));
                u[4] = itm[4].toString();                            
            } else {
                val[4] += Util.extrairDouble(itm[6]);
                orc[4] = Util.extrairDouble(getOrcadaReceita("and A.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[11]))));
                atu[4] = Util.extrairDouble(getExcessoReceita("and A.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[11]))));
            }
            //COLUMM 6
            if(!itm[5].toString().equals(u[5])){
                val[5] = Util.extrairDouble(itm[6]);
                orc[5] = Util.extrairDouble(getOrcadaReceita("and SA.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[12]))));
                atu[5] = Util.extrairDouble(getExcessoReceita("and SA.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[12]))));
                u[5] = itm[5].toString();                            
            } else {
                val[5] += Util.extrairDouble(itm[6]);
                orc[5] += Util.extrairDouble(getOrcadaReceita("and SA.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[12]))));
                atu[5] += Util.extrairDouble(getExcessoReceita("and SA.ID_RECEITA = " + Util.quotarStr(Util.extrairStr(itm[12]))));
            }
            
            // Labels come from the current row and figures from the running arrays at this point,
            // so only the last row of each group carries that group's full totals.
            row.setCategoria(itm[0].toString());
            row.setSubcategoria(itm[1].toString());
            row.setFonte(itm[2].toString());
            row.setRubrica(itm[3].toString());
            row.setAlinea(itm[4].toString());
            row.setSubalinea(itm[5].toString());
            
            row.setVal1(val[0]);
            row.setVal2(val[1]);
            row.setVal3(val[2]);
            row.setVal4(val[3]);
            row.setVal5(val[4]);
            row.setVal6(val[5]);
            
            row.setOrc1(orc[0]);
            row.setOrc2(orc[1]);
            row.setOrc3(orc[2]);
            row.setOrc4(orc[3]);
            row.setOrc5(orc[4]);
            row.setOrc6(orc[5]);
            
            row.setAtu1(atu[0]);
            row.setAtu2(atu[1]);
            row.setAtu3(atu[2]);
            row.setAtu4(atu[3]);
            row.setAtu5(atu[4]);
            row.setAtu6(atu[5]);
            
            // Inserting at the head reverses the descending query order: the list ends up
            // ascending, and each group's complete row comes first.
            dados.add(0, row);

        }
        
        return dados;
    }
    
    /**
     * Sums VL_ORCADA of the level-6 fichas below the node chosen by sql_where, for
     * Global.exercicio and the chosen organs, with no date limit. sql_where must begin with "and"
     * and use one of the level aliases. An aggregate without GROUP BY returns exactly one row, so
     * v.get(0) is always present; with no match its value is NULL and goes to Util.extrairDouble.
     */
    public double getOrcadaReceita(String sql_where) {
        String where = "\n AND FH.ID_ORGAO IN (" + orgao + ")";
        String sql = "select sum(FH.VL_ORCADA) \n"
                   + "from CONTABIL_RECEITA C\n"
                   + "INNER JOIN CONTABIL_RECEITA SC ON SC.ID_PARENTE = C.ID_REGRECEITA AND SC.NIVEL = 1\n"
                   + "INNER JOIN CONTABIL_RECEITA F ON F.ID_PARENTE = SC.ID_REGRECEITA AND F.NIVEL = 2\n"
                   + "INNER JOIN CONTABIL_RECEITA R ON R.ID_PARENTE = F.ID_REGRECEITA AND R.NIVEL = 3\n"
                   + "INNER JOIN CONTABIL_RECEITA A ON A.ID_PARENTE = R.ID_REGRECEITA AND A.NIVEL = 4\n"
                   + "INNER JOIN CONTABIL_RECEITA SA ON SA.ID_PARENTE = A.ID_REGRECEITA AND SA.NIVEL = 5\n"
                   + "INNER JOIN CONTABIL_RECEITA D ON D.ID_PARENTE = SA.ID_REGRECEITA AND D.NIVEL = 6\n"
                   + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_REGRECEITA = D.ID_REGRECEITA\n"
                   + "where C.NIVEL = 0 " +sql_where+ "\n"
                   + "and FH.ID_EXERCICIO = " + Global.exercicio + where;

        Vector v = acesso.getVector(sql);
        Object[] itm = (Object[]) v.get(0);

        return Util.extrairDouble(itm[0]);
    }  
    
    /**
     * Sums CONTABIL_EXCESSO values dated within the range on fichas below the node chosen by
     * sql_where. The result becomes the atu figure that gerarCsv prints in the Previsão Atualizada
     * column, and the ficha join ties each entry to the ficha's organ and exercise.
     */
    public double getExcessoReceita(String sql_where){
             
         String sql = "select sum(LR.VALOR) \n" 
             +"from CONTABIL_RECEITA C\n" 
             +"INNER JOIN CONTABIL_RECEITA SC ON SC.ID_PARENTE = C.ID_REGRECEITA AND SC.NIVEL = 1\n"
             +"INNER JOIN CONTABIL_RECEITA F ON F.ID_PARENTE = SC.ID_REGRECEITA AND F.NIVEL = 2\n" 
             +"INNER JOIN CONTABIL_RECEITA R ON R.ID_PARENTE = F.ID_REGRECEITA AND R.NIVEL = 3\n" 
             +"INNER JOIN CONTABIL_RECEITA A ON A.ID_PARENTE = R.ID_REGRECEITA AND A.NIVEL = 4\n" 
             +"INNER JOIN CONTABIL_RECEITA SA ON SA.ID_PARENTE = A.ID_REGRECEITA AND SA.NIVEL = 5\n"
             +"INNER JOIN CONTABIL_RECEITA D ON D.ID_PARENTE = SA.ID_REGRECEITA AND D.NIVEL = 6\n" 
             +"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_REGRECEITA = D.ID_REGRECEITA\n" 
             +"INNER JOIN CONTABIL_EXCESSO LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
             +"where C.NIVEL = 0 \n"
             +"and LR.DATA BETWEEN " + dataInicio + " AND " + dataFim + sql_where; //where formatado
             
        // A single aggregate row, read the same way as in getOrcadaReceita.
        Vector v = acesso.getVector(sql);
        Object[] itm = (Object []) v.get(0);
 
        return Util.extrairDouble(itm[0]);
    }
    
    /**
     * Holds one query row of getDadosReceita: the six level labels and, per level, the realized,
     * budgeted and excess figures. The numbered accessors map to array indexes one lower, so
     * getVal4 reads val[3], the rubrica level. The arrays start at 0.0, so an unset figure reads
     * as zero.
     */
    public class Receita{
        
        private String categoria;
        private String subcategoria;
        private String fonte;
        private String rubrica;
        private String alinea;
        private String subalinea;
        private double val[] = new double[6];
        private double orc[] = new double[6]; 
        private double atu[] = new double[6]; 

        public void setVal1(double val){
            this.val[0] = val;
        }
        
        public double getVal1(){
            return this.val[0];
        }
        
        public void setVal2(double val){
            this.val[1] = val;
        }
        
        public double getVal2(){
            return this.val[1];
        }
        
        public void setVal3(double val){
            this.val[2] = val;
        }
        
        public double getVal3(){
            return this.val[2];
        }
        
        public void setVal4(double val){
            this.val[3] = val;
        }
        
        public double getVal4(){
            return this.val[3]; 
        }
        
        public void setVal5(double val){
            this.val[4] = val;
        }
        
        public double getVal5(){
            return this.val[4];
        }
        
         public void setVal6(double val){
            this.val[5] = val;
        }
        
        public double getVal6(){
            return this.val[5];
        }
      
        public String getCategoria(){
            return categoria;
        }

        public void setCategoria(String categoria){
            this.categoria = categoria;
        }


        public String getSubcategoria(){
            return subcategoria;
        }

        public void setSubcategoria(String subcategoria){
            this.subcategoria = subcategoria;
        }

        public String getFonte(){
            return fonte;
        }

        public void setFonte(String fonte){
            this.fonte = fonte;
        }


        public String getRubrica(){
            return rubrica;
        }

        public void setRubrica(String rubrica){
            this.rubrica = rubrica;
        }

        public String getAlinea(){
            return alinea;
        }

        public void setAlinea(String alinea){
            this.alinea = alinea;
        }


        public String getSubalinea(){
            return subalinea;
        } 

        public void setSubalinea(String subalinea){
            this.subalinea = subalinea;
        }
        
        //orcada
        public void setOrc1(double orc){
            this.orc[0] = orc;
        }
        
        public double getOrc1(){
            return this.orc[0];
        }
        
        public void setOrc2(double orc){
            this.orc[1] = orc;
        }
        
        public double getOrc2(){
            return this.orc[1];
        }
        
        public void setOrc3(double orc){
            this.orc[2] = orc;
        }
        
        public double getOrc3(){
            return this.orc[2];
        }
        
        public void setOrc4(double orc){
            this.orc[3] = orc;
        }
        
        public double getOrc4(){
            return this.orc[3];
        }
        
        public void setOrc5(double orc){
            this.orc[4] = orc;
        }
        
        public double getOrc5(){
            return this.orc[4];
        }
                
        public void setOrc6(double orc){
            this.orc[5] = orc;
        }
        
        public double getOrc6(){
            return this.orc[5];
        }
        
        //prev_atualizada
        public void setAtu1(double atu){
            this.atu[0] = atu;
        }
        
        public double getAtu1(){
            return this.atu[0];
        }
        
        public void setAtu2(double atu){
            this.atu[1] = atu;
        }
        
        public double getAtu2(){
            return this.atu[1];
        }
        
        public void setAtu3(double atu){
            this.atu[2] = atu;
        }
        
        public double getAtu3(){
            return this.atu[2];
        }
        
        public void setAtu4(double atu){
            this.atu[3] = atu;
        }
        
        public double getAtu4(){
            return this.atu[3];
        }
        
        public void setAtu5(double atu){
            this.atu[4] = atu;
        }
        
        public double getAtu5(){
            return this.atu[4];
        }
                
        public void setAtu6(double atu){
            this.atu[5] = atu;
        }
        
        public double getAtu6(){
            return this.atu[5];
        }
        
    }

    
    /**
     * Builds the rows of one expense section. It walks CONTABIL_DESPESA from level 0 to level 3,
     * filtered only by exercise, then at level 4 keeps only fichas of the chosen organs, function
     * 12, the subfunction given by the first three characters of idSubfuncao, and the aplicação
     * condition below. Level-4 amounts come from getValDespesas, and each higher node gets the sum
     * of its children. The rows are returned sorted by numeric code.
     */
    public List getDadosDespesa(String idSubfuncao) throws IOException {
        
        String where = "AND FH.ID_ORGAO IN (" + orgao + ") \n";
        Integer contZ = 0, contN1 = 0, contN2 = 0, contN3 = 0, contN4 = 0; // se não iniciar zerado, vai multiplicar o tamanho do anterior.
        
        // Chooses how fichas are picked: codes with a program suffix by R.COD_SIOPE equal to the
        // whole code, e.g. '361PNAE'; plain codes by the leading characters of FH.ID_APLICACAO.
        // getValDespesas builds the same condition on its FD alias, so budget and execution
        // figures come from matching fichas.
        String and_aplicacao = "";
        
        if(!idSubfuncao.contains("FUN") && !idSubfuncao.contains("PNAE") && !idSubfuncao.contains("PNAT") && !idSubfuncao.contains("PDD") && !idSubfuncao.contains("OTR") && !idSubfuncao.contains("VCS") && !idSubfuncao.contains("TCE")){
            if(idSubfuncao.equals("365")){
                and_aplicacao = "AND SUBSTRING(FH.ID_APLICACAO from 1 for 5) = '01212' \n"; // gasto em creche
            } else if(idSubfuncao.equals("365P")){
                and_aplicacao = "AND SUBSTRING(FH.ID_APLICACAO from 1 for 5) = '01213' \n"; // gasto em pré-escola
            }else{
                // Plain codes other than 365 and 365P accept any aplicação starting with 012,
                // which covers both five-character prefixes above.
                and_aplicacao = "AND SUBSTRING(FH.ID_APLICACAO from 1 for 3) = '012' \n";
            }
        }else{
            and_aplicacao = "AND R.COD_SIOPE = " + Util.quotarStr(idSubfuncao) + "\n";
        }
        
        // Collects every node of every level for this section; the caller only sees its sorted
        // values.
        ClassificaNivelDesp cnd = new ClassificaNivelDesp();
         
        // Level-0 nodes of the current exercise, each with its code, register id and name; this
        // list is not filtered by organ or subfunction.
        String sqlNivel0 = "SELECT DISTINCT D.ID_DESPESA, D.ID_REGDESPESA as IDREGDESP, D.NOME FROM CONTABIL_DESPESA D\n"
                         + "WHERE D.NIVEL = 0\n"
                         + "AND D.ID_EXERCICIO = " + Global.exercicio;
        
        EddyDataSource.Query qryNivel0 = acesso.newQuery(sqlNivel0);
        
        while (qryNivel0.next()) {
            // Level-0 totals start at zero for each node and receive the totals of its level-1
            // children as each child finishes.
            Double vlOrcN0 = 0.0,
                    vlDotAtuN0 = 0.0,
                    vlDespEmpN0 = 0.0,
                    vlDespLiqN0 = 0.0,
                    vlDespPagN0 = 0.0;
            // Children are found through ID_PARENTE equal to the parent's IDREGDESP; the same
            // pattern repeats at levels 2 and 3.
            String sqlNivel1 = "SELECT D.ID_DESPESA, D.NOME, D.ID_REGDESPESA as IDREGDESP, D.ID_PARENTE FROM CONTABIL_DESPESA D\n"
                             + "WHERE D.ID_PARENTE = " + qryNivel0.getString("IDREGDESP") + "\n"
                             + "AND D.ID_EXERCICIO =  " + Global.exercicio + "\n"
                             + "AND NIVEL = 1";
            EddyDataSource.Query qryNivel1 = acesso.newQuery(sqlNivel1);
            
            while (qryNivel1.next()) {
                Double vlOrcN1 = 0.0,
                        vlDotAtuN1 = 0.0,
                        vlDespEmpN1 = 0.0,
                        vlDespLiqN1 = 0.0,
                        vlDespPagN1 = 0.0;
                String sqlNivel2 = "SELECT D.ID_DESPESA, D.NOME, D.ID_REGDESPESA as IDREGDESP, D.ID_PARENTE FROM CONTABIL_DESPESA D\n"
                                 + "WHERE D.ID_PARENTE = " + qryNivel1.getString("IDREGDESP") + "\n"
                                 + "AND D.ID_EXERCICIO = " + Global.exercicio + "\n"
                                 + "AND NIVEL = 2";
                EddyDataSource.Query qryNivel2 = acesso.newQuery(sqlNivel2);
                
                while (qryNivel2.next()) {
                    Double vlOrcN2 = 0.0,
                            vlDotAtuN2 = 0.0,
                            vlDespEmpN2 = 0.0,
                            vlDespLiqN2 = 0.0,
                            vlDespPagN2 = 0.0;
                    String sqlNivel3 = "SELECT D.ID_DESPESA, D.NOME, D.ID_REGDESPESA as IDREGDESP, D.ID_PARENTE FROM CONTABIL_DESPESA D\n"
                                     + "WHERE D.ID_PARENTE = " + qryNivel2.getString("IDREGDESP") + "\n"
                                     + "AND D.ID_EXERCICIO = " + Global.exercicio + "\n"
                                     + "AND NIVEL = 3";
                    EddyDataSource.Query qryNivel3 = acesso.newQuery(sqlNivel3);
                    
                    while (qryNivel3.next()) {
                        Double vlOrcN3 = 0.0,
                                vlDotAtuN3 = 0.0,
                                vlDespEmpN3 = 0.0,
                                vlDespLiqN3 = 0.0,
                                vlDespPagN3 = 0.0;
                       // Level 4 is the only query that touches fichas: VL_ORCADA is summed per
                       // expense element and subfunction, and the organ, aplicação, function 12
                       // and subfunction filters limit which elements appear. "365P".substring(0,
                       // 3) is "365", so the creche and pré-escola sections share the subfunction
                       // and differ only by the aplicação prefix.
                       String sqlNivel4 = "SELECT DISTINCT(D.ID_DESPESA), D.NOME, D.ID_REGDESPESA as IDREGDESP, D.ID_PARENTE, SUM(FH.VL_ORCADA) as VL_ORCADA, SF.ID_FUNCAO as IDFUNCAO, SF.NOME "
                                        + " FROM CONTABIL_DESPESA D \n"
                                        + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_REGDESPESA = D.ID_REGDESPESA AND FH.ID_EXERCICIO = D.ID_EXERCICIO \n"
                                        + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO \n"
                                        + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO \n"
                                        + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE \n"
                                        + "WHERE D.ID_PARENTE = " + qryNivel3.getString("IDREGDESP") + "\n"
                                        + "AND D.ID_EXERCICIO = " + Global.exercicio + "\n" + where + and_aplicacao
                                        + "AND F.ID_FUNCAO = 12 \n"
                                        + "AND SF.ID_FUNCAO = " + idSubfuncao.substring(0, 3) + "\n"
                                        + "GROUP BY D.ID_DESPESA, D.NOME, D.ID_REGDESPESA, D.ID_PARENTE, SF.ID_FUNCAO, SF.NOME ";
                        
                        EddyDataSource.Query qryNivel4 = acesso.newQuery(sqlNivel4);
                        
                        
                         while (qryNivel4.next()) {
                             
                              String codigo = qryNivel4.getString("ID_DESPESA");
                              String descricao = qryNivel4.getString("NOME");
                              Integer parente = qryNivel4.getInt("ID_PARENTE");
                              Integer regDespesa = qryNivel4.getInt("IDREGDESP");
                              Double orcada = qryNivel4.getDouble("VL_ORCADA");                              
                              // Updated dotação is the budgeted amount plus credits dated in the
                              // range (type 4). Types 1, 2 and 3 give the empenhado, liquidado and
                              // pago amounts, each costing one more query per element.
                              Double vlDotacaoAtualizada = orcada + getValDespesas(regDespesa, 4, idSubfuncao);
                              Double vlDespesaEmpenhada = getValDespesas(regDespesa, 1, idSubfuncao);
                              Double vlDespesaLiquidada = getValDespesas(regDespesa, 2, idSubfuncao);
                              Double vlDespesaPaga = getValDespesas(regDespesa, 3, idSubfuncao);
                              
                              // Level-4 figures are added into the current level-3 accumulators,
                              // which start at zero for each level-3 node.
                              vlOrcN3 = vlOrcN3 + orcada;
                              vlDotAtuN3 = vlDotAtuN3 + vlDotacaoAtualizada;
                              vlDespEmpN3 = vlDespEmpN3 + vlDespesaEmpenhada;
                              vlDespLiqN3 = vlDespLiqN3 + vlDespesaLiquidada;
                              vlDespPagN3 = vlDespPagN3 + vlDespesaPaga;
                              
                              // The sibling counter numbers this element under its parent. chave
                              // concatenates the parent id and the counter as digits, so parent 57
                              // and counter 3 give "573", which Util.extrairInteiro turns into
                              // 573. The map key "N4-57-3" keeps the two parts apart.
                              contN4 = contN4 + 1;
                              String chave = parente.toString() + contN4.toString();
                              TabelaDespesas tabDespN4 = preencherTabelaDespesas(codigo, vlDotacaoAtualizada, vlDespesaEmpenhada, vlDespesaLiquidada, vlDespesaPaga, descricao, orcada, idSubfuncao, Util.extrairInteiro(chave));        
                              cnd.hm.put("N4-" + parente.toString() + "-" + contN4.toString(), tabDespN4);                                 
                         }                        
                        // After its children, the level-3 node is stored with their totals; a node
                        // with no matching children is stored with zeros.
                        String codigo = qryNivel3.getString("ID_DESPESA");
                        String descricao = qryNivel3.getString("NOME");
                        Integer parente = qryNivel3.getInt("ID_PARENTE");
                        Integer regDespesa = qryNivel3.getInt("IDREGDESP");
                        
                        Double orcada = vlOrcN3;
                        Double vlDotacaoAtualizada = vlDotAtuN3;
                        Double vlDespesaEmpenhada = vlDespEmpN3;
                        Double vlDespesaLiquidada = vlDespLiqN3;
                        Double vlDespesaPaga = vlDespPagN3;
                        
                        // The finished level-3 totals are passed up to the level-2 accumulators.
                        vlOrcN2 = vlOrcN2 + vlOrcN3;
                        vlDotAtuN2 = vlDotAtuN2 + vlDotAtuN3;
                        vlDespEmpN2 = vlDespEmpN2 + vlDespEmpN3;
                        vlDespLiqN2 = vlDespLiqN2 + vlDespLiqN3;
                        vlDespPagN2 = vlDespPagN2 + vlDespPagN3;
                        
                        contN3 = contN3 + 1;
                        String chave = parente.toString() + contN3.toString();
                        TabelaDespesas tabDespN3 = preencherTabelaDespesas(codigo, vlDotacaoAtualizada, vlDespesaEmpenhada, vlDespesaLiquidada, vlDespesaPaga, descricao, orcada, idSubfuncao, Util.extrairInteiro(chave));
                        cnd.hm.put("N3-" + parente.toString() + "-" + contN3.toString(), tabDespN3);  
 
                        // Clearing the child counter lets each level-3 node number its own
                        // children from 1.
                        contN4 = 0;
                    }
                    
                    // Level-2 node, stored with the sum of its level-3 children, which equals the
                    // sum of all level-4 figures below it.
                    String codigo = qryNivel2.getString("ID_DESPESA");
                    String descricao = qryNivel2.getString("NOME");
                    Integer parente = qryNivel2.getInt("ID_PARENTE");
                    Integer regDespesa = qryNivel2.getInt("IDREGDESP");
                    
                    Double orcada = vlOrcN2;
                    Double vlDotacaoAtualizada = vlDotAtuN2;
                    Double vlDespesaEmpenhada = vlDespEmpN2;
                    Double vlDespesaLiquidada = vlDespLiqN2;
                    Double vlDespesaPaga = vlDespPagN2;
                    
                    vlOrcN1 = vlOrcN1 + vlOrcN2;
                    vlDotAtuN1 = vlDotAtuN1 + vlDotAtuN2;
                    vlDespEmpN1 = vlDespEmpN1 + vlDespEmpN2;
                    vlDespLiqN1 = vlDespLiqN1 + vlDespLiqN2;
                    vlDespPagN1 = vlDespPagN1 + vlDespPagN2;
                    
                    contN2 = contN2 + 1;
                    String chave = parente.toString() + contN2.toString();
                    TabelaDespesas tabDespN2 = preencherTabelaDespesas(codigo, vlDotacaoAtualizada, vlDespesaEmpenhada, vlDespesaLiquidada, vlDespesaPaga, descricao, orcada, idSubfuncao, Util.extrairInteiro(chave));
                    cnd.hm.put("N2-" + parente.toString() + "-" + contN2.toString(), tabDespN2);                  
                    
                    contN3 = 0;
                }
                
                // The same roll-up one level higher: the level-1 totals go into the map and into
                // the level-0 accumulators.
                String codigo = qryNivel1.getString("ID_DESPESA");
                String descricao = qryNivel1.getString("NOME");
                Integer parente = qryNivel1.getInt("ID_PARENTE");
                Integer regDespesa = qryNivel1.getInt("IDREGDESP");
                
                Double orcada = vlOrcN1;
                Double vlDotacaoAtualizada = vlDotAtuN1;
                Double vlDespesaEmpenhada = vlDespEmpN1;
                Double vlDespesaLiquidada = vlDespLiqN1;
                Double vlDespesaPaga = vlDespPagN1;
                
                vlOrcN0 = vlOrcN0 + vlOrcN1;
                vlDotAtuN0 = vlDotAtuN0 + vlDotAtuN1;
                vlDespEmpN0 = vlDespEmpN0 + vlDespEmpN1;
                vlDespLiqN0 = vlDespLiqN0 + vlDespLiqN1;
                vlDespPagN0 = vlDespPagN0 + vlDespPagN1;

                contN1 = contN1 + 1;
                String chave = parente.toString() + contN1.toString();
                TabelaDespesas tabDespN1 = preencherTabelaDespesas(codigo, vlDotacaoAtualizada, vlDespesaEmpenhada, vlDespesaLiquidada, vlDespesaPaga, descricao, orcada, idSubfuncao, Util.extrairInteiro(chave));
                cnd.hm.put("N1-" + parente.toString() + "-" + contN1.toString(), tabDespN1);        
                
                contN2 = 0;
            }
            
            // Level-0 node: its map key is the bare counter, with no prefix, and its chave is that
            // counter, because level 0 has no parent.
            String codigo = qryNivel0.getString("ID_DESPESA");
            String descricao = qryNivel0.getString("NOME");
            Integer regDespesa = qryNivel0.getInt("IDREGDESP");
            
            Double orcada = vlOrcN0;
            Double vlDotacaoAtualizada = vlDotAtuN0;
            Double vlDespesaEmpenhada = vlDespEmpN0;
            Double vlDespesaLiquidada = vlDespLiqN0;
            Double vlDespesaPaga = vlDespPagN0;
            
            contZ = contZ + 1;
            String indiceZero = contZ.toString();
            TabelaDespesas tabDespNZ = preencherTabelaDespesas(codigo, vlDotacaoAtualizada, vlDespesaEmpenhada, vlDespesaLiquidada, vlDespesaPaga, descricao, orcada, idSubfuncao, contZ);
            cnd.hm.put(indiceZero, tabDespNZ);   
            
            // All lower counters are cleared before the next level-0 node, so numbering restarts
            // under each root.
            contN1 = 0;
            contN2 = 0;
            contN3 = 0;
            contN4 = 0;
        }

        contZ = 0; // só para garantir zerado novamente

        // Map values come out in arbitrary order; sorting by the integer value of codigo puts them
        // in code order. With equal-width codes, where lower levels fill digits after the
        // parent's, a parent sorts before its children, e.g. 12000000 before 12340000.
        // Collections.sort is stable, so rows with equal codes keep the map's order.
        List<TabelaDespesas> list = new ArrayList(cnd.hm.values());
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                TabelaDespesas td1 = (TabelaDespesas) o1;
                TabelaDespesas td2 = (TabelaDespesas) o2;
                // The codes are trimmed before conversion, so stray spaces around a code do not
                // change its numeric comparison.
                if (Util.extrairInteiro(td1.getCodigo().trim()) < Util.extrairInteiro(td2.getCodigo().trim())) {
                    return -1;
                } else if (Util.extrairInteiro(td1.getCodigo().trim()) > Util.extrairInteiro(td2.getCodigo().trim())) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        return list;
                
        }
    
    /**
     * Collects the distinct aplicação IDs of revenue fichas in Global.exercicio whose ID_RECEITA
     * begins with a prefix chosen by the program suffix, as a comma-separated list of quoted
     * values. A code with none of the five suffixes leaves the prefix empty, so LIKE '%' matches
     * every revenue. On a query failure it shows a message and returns the text built up to that
     * point.
     */
    private String getAplicacao(String idSubfuncao){
        String result = "";
        String id_receita = "";
        if(idSubfuncao.contains("PNAE")){
            id_receita = "17213503";
        }else if(idSubfuncao.contains("PNAT")){
            id_receita = "17213504";
        }else if(idSubfuncao.contains("PDD")){
            id_receita = "17213502";
        }else if(idSubfuncao.contains("OTR")){
            id_receita = "17213599";
        }else if(idSubfuncao.contains("VCS")){
            id_receita = "17213501";
        }
        String sql =  "SELECT DISTINCT FR.ID_APLICACAO \n" 
                     +"FROM CONTABIL_FICHA_RECEITA FR\n"
                     +"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                     +"WHERE FR.ID_EXERCICIO = " + Global.exercicio + "\n"
                     +"AND R.ID_RECEITA LIKE " + Util.quotarStr(id_receita + "%");
        try{
            EddyDataSource.Query qry = acesso.newQuery(sql);
            while(qry.next()){
                result = result + Util.quotarStr(qry.getString("ID_APLICACAO")) + ", ";
            }
            // Drops the final ", " left by the loop; an empty result stays empty.
            if(!result.equals("")) result = result.substring(0, result.length() - 2);
            
        }catch(Exception ex){
            Util.mensagemErro("Erro ao pesquisar aplicação");
        }
        return result;
    }
    
    
    /**
     * Returns one amount for a ficha register id, filtered like the level-4 query in
     * getDadosDespesa: chosen organs, function 12, the subfunction from the first three characters
     * of idSubfuncao, and the same aplicação or COD_SIOPE condition. tipoDespesa selects empenhos
     * (1), liquidações (2), pagamentos (3) or créditos (4), summed over movements dated in the
     * range. Only these four values build a query, and getDadosDespesa passes only these.
     */
    public double getValDespesas(Integer id_regdespesa, int tipoDespesa, String idSubfuncao) {

        String sql = "";   
        // This condition uses the alias FD, which every query below gives CONTABIL_FICHA_DESPESA,
        // where the level-4 query in getDadosDespesa uses FH.
        String where = "WHERE FD.ID_ORGAO IN (" + orgao + ") \n"
                     + "AND F.ID_FUNCAO = 12 \n"
                     + "AND SF.ID_FUNCAO = " + idSubfuncao.substring(0, 3) + "\n";
        
        if(!idSubfuncao.contains("FUN") && !idSubfuncao.contains("PNAE") && !idSubfuncao.contains("PNAT") && !idSubfuncao.contains("PDD") && !idSubfuncao.contains("OTR") && !idSubfuncao.contains("VCS") && !idSubfuncao.contains("TCE")){
            if(idSubfuncao.equals("365")){
                where = where + "AND SUBSTRING(FD.ID_APLICACAO from 1 for 5) = '01212' \n"; // gasto em creche
            } else if(idSubfuncao.equals("365P")){
                where = where + "AND SUBSTRING(FD.ID_APLICACAO from 1 for 5) = '01213' \n"; // gasto em pré-escola
            }else{
                where = where + "AND SUBSTRING(FD.ID_APLICACAO from 1 for 3) = '012' \n";
            }
        }else{
            where = where + "AND R.COD_SIOPE = " + Util.quotarStr(idSubfuncao) + "\n";
        }
              
        
        switch (tipoDespesa) {

            case 1: //Valor empenhado
                sql =  "SELECT SUM(E.VALOR) \n"
                      +"FROM CONTABIL_EMPENHO E \n"
                      +"INNER JOIN CONTABIL_FICHA_DESPESA FD ON E.ID_FICHA = FD.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO \n"
                      +"INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FD.ID_APLICACAO \n"
                      +"INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FD.ID_REGFUNCAO \n"
                      +"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE \n"
                      + where + "AND E.DATA BETWEEN " + dataInicio + " AND " + dataFim + "\n"
                      + "AND E.TIPO_DESPESA IN ('EMO', 'EOA') \n" // Apenas ordinário e extra-ordinario.
                      + "AND FD.ID_REGDESPESA = " + id_regdespesa;                          
                break;
                
            case 2: //Valor liquidado
                // Liquidations reach the ficha through their empenho via ID_REGEMPENHO and are
                // dated by their own DATA, not by the empenho's date; payments below follow the
                // same path.
                sql =  "SELECT SUM(L.VALOR)\n"
                      +"FROM CONTABIL_LIQUIDACAO L\n"
                      +"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                      +"INNER JOIN CONTABIL_FICHA_DESPESA FD ON E.ID_FICHA = FD.ID_FICHA AND E.ID_ORGAO = FD.ID_ORGAO AND E.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                      +"INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FD.ID_APLICACAO \n"
                      +"INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FD.ID_REGFUNCAO \n"
                      +"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE \n"
                      + where + "AND L.DATA BETWEEN " + dataInicio + " AND " + dataFim + "\n"
                      + "AND FD.ID_REGDESPESA = " + id_regdespesa;
                break;
                
            case 3: //Valor pago - VL_PAGO
                sql =  "SELECT SUM(P.VALOR)\n"
                      +"FROM CONTABIL_PAGAMENTO P\n"
                      +"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                      +"INNER JOIN CONTABIL_FICHA_DESPESA FD ON E.ID_FICHA = FD.ID_FICHA AND E.ID_ORGAO = FD.ID_ORGAO AND E.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                      +"INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FD.ID_APLICACAO \n"
                      +"INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FD.ID_REGFUNCAO \n"
                      +"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE \n"
                      + where + "AND P.DATA BETWEEN " + dataInicio + " AND " + dataFim + "\n"
                      + "AND FD.ID_REGDESPESA = " + id_regdespesa;
                break;
                
            case 4: //Créditos
                // Credits are summed from CONTABIL_CREDITO by their date; getDadosDespesa adds
                // this sum to the budgeted amount to get the updated dotação.
                sql =  "SELECT SUM(e.VALOR) \n"
                      +"FROM CONTABIL_CREDITO e\n"
                      +"INNER JOIN CONTABIL_FICHA_DESPESA FD ON E.ID_FICHA = FD.ID_FICHA AND E.ID_ORGAO = FD.ID_ORGAO AND E.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                      +"INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FD.ID_APLICACAO \n"
                      +"INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FD.ID_REGFUNCAO \n"
                      +"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE \n"
                      + where + "AND E.DATA BETWEEN " + dataInicio + " AND " + dataFim + "\n"
                      + "AND FD.ID_REGDESPESA = " + id_regdespesa;
                break;
        }


        // The aggregate returns one row; its first column, NULL when nothing matches, goes through
        // Util.extrairDouble.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    
}
