/*
 * Loads one stored SIOPE document from the contabil_siope_arquivo table, or takes bytes the caller
 * passes in, and turns its semicolon-separated lines into movement objects. After decompression,
 * "T" header lines set a running subfunction label and "V" value lines become MovimentoNR or
 * MovimentoND records, chosen by the first character of the classification and by the requested
 * tipo. Each record is appended to one of two instance lists. Nothing clears those lists, so every
 * call on the same instance adds to what earlier calls collected. The getters hand out the same
 * list objects.
 */
package relatorio.siope;

import syriria.FrmBalancetesExportados;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.ArrayList;

public class MovimentoSIOPE {
    
    private Acesso acesso;
    /**
     * Filled only when tipo is "NR"; lstMovimentoSIOPEND is filled only when tipo is "ND". Both
     * lists live as long as the instance and are never emptied.
     */
    private ArrayList lstMovimentoSIOPENR = new ArrayList();
    private ArrayList lstMovimentoSIOPEND = new ArrayList();
    /**
     * Compared against MES_REFERENCIA in the query, so it holds the bimester number, not a month.
     */
    private int bim;
    private int ano;
    /**
     * Pasted verbatim inside "IN ( )", so it must already be a comma-separated list of ids, such
     * as "1,2".
     */
    private String orgao;
    /**
     * Both default to "", and the two-argument getArquivoSIOPE treats blank values as "not given"
     * and falls back to the year/bimester query.
     */
    private String horario = "";
    private String descricao = "";
    
    /**
     * Sets up a lookup by exercise year, bimester and organ list; horario and descricao stay
     * empty.
     */
    public MovimentoSIOPE(Acesso a, int bim, int ano, String orgao){
        this.acesso = a;
        this.bim = bim;
        this.ano = ano;
        this.orgao = orgao;
    }
    
    /**
     * Sets up a lookup by horario and descricao; bim stays 0, so if either text is blank the
     * fallback query asks for MES_REFERENCIA = 0.
     */
    public MovimentoSIOPE(Acesso a, String horario, String descricao, int ano, String orgao){
        this.acesso = a;
        this.horario = horario;
        this.descricao = descricao;
        this.ano = ano;
        this.orgao = orgao;
    }
    
    /**
     * Queries the stored document for ano, bim and orgao, parses it, and returns the NR list when
     * tipo is "NR" and the ND list for any other value. If parsing throws partway, the error is
     * reported and the records added before the failure are still returned.
     */
    public ArrayList getArquivoSIOPE(String tipo){
        
        try {
            
            // Only rows flagged ARMAZENADO = 'S' and described as 'SIOPE' qualify.
            String SQL = "SELECT COMPACTADO, DOCUMENTO\n"
            + "FROM contabil_siope_arquivo\n"
            + "WHERE ARMAZENADO = 'S'\n"
            + "AND ID_EXERCICIO = "+this.ano+"\n"
            + "AND id_orgao IN ("+this.orgao+") \n"
            + "AND MES_REFERENCIA = "+this.bim+"\n"
            + "AND DESCRICAO = 'SIOPE'";

            Connection c = null;
            try {
                c = acesso.novaTransacao();
                EddyDataSource.Query rs = acesso.newQuery(SQL);

                if (rs.getRowCount() < 0) {
                    Util.erro("Faltam arquivos corrente no Órgão "+ this.orgao,
                            " no BIMESTRE: "+this.bim);
                    return null;
                }

                final String VIRGULA = ";";

                // Only the first returned row is parsed; when several organs match, the remaining
                // documents are not read.
                if (rs.next()) {

                    InputStream is = null;
                    // The second column, DOCUMENTO, holds compressed bytes; descompactar turns
                    // them into the plain text that the reader below consumes.
                    byte[] content = FrmBalancetesExportados.descompactar(rs.getBytes(2));

                    is = new ByteArrayInputStream(content);
                    // No charset is given, so the bytes are decoded with the platform default.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                    String linha = null;
                    
                    MovimentoNR objetoNR = null;
                    MovimentoND objetoND = null;
                    
                    String subFuncao = "";
                    
                    while ((linha = reader.readLine()) != null) {
                            
                        // String.split drops trailing empty fields, so a line ending in ";;"
                        // yields fewer elements; an index read past the end throws, and the catch
                        // then stops all parsing.
                        String[] dadosCSV = linha.split(VIRGULA);
                        
                        if(dadosCSV[0].equals("T")){
                            // Backslashes count as separators too. For example "Dados
                            // Gerais\a\b\X\12.3\Y" becomes the six parts [Dados Gerais, a, b, X,
                            // 12.3, Y].
                            String[] dadosCSVHeader = dadosCSV[1].replace("\\",";").split(";");
                            
                            if(dadosCSVHeader.length >= 6
                                    && dadosCSVHeader[0].trim().equals("Dados Gerais")){

                                // Takes the first three characters of part 4 and keeps only the
                                // digits. Part 4 must have at least three characters after
                                // trimming, or substring throws and the catch ends the parse.
                                String validaPos = dadosCSVHeader[4].trim().substring(0,3).replaceAll("[^0-9]+", "");
                                
                                // With the parts above, "12.3" gives "12." and then "12", so the
                                // else branch builds "12.3Y - X". If part 4 were "Abc", validaPos
                                // would be "", and the label would be part 5, then part 6 if
                                // present, then " - Abc".
                                if(validaPos.trim().equals("")){
                                    subFuncao = dadosCSVHeader[5]+(dadosCSVHeader.length > 6 ? dadosCSVHeader[6] : "")+" - "+dadosCSVHeader[4];
                                }else{
                                    subFuncao = dadosCSVHeader[4]+dadosCSVHeader[5]+" - "+dadosCSVHeader[3];
                                }
                            }
                            
                        }else if(dadosCSV[0].equals("V")){
                            
                            // A classification such as "4.1.1" starts with "4" and is read as an
                            // NR row. The requested tipo decides whether it is kept.
                            if(dadosCSV[3].substring(0,1).equals("4") &&
                                    tipo.equals("NR")){
                                
                                objetoNR = new MovimentoNR();
                                objetoNR.setCodInstituicao(dadosCSV[1]);
                                objetoNR.setCodPlanilha(dadosCSV[2]);
                                // substring(2) drops the first two characters, so "4.1.1" is
                                // stored as "1.1".
                                objetoNR.setClassificacaoNR(dadosCSV[3].substring(2, dadosCSV[3].length()));
                                objetoNR.setDescricao(dadosCSV[4]);
                                objetoNR.setPrevAtualizada(dadosCSV[5]);
                                objetoNR.setRecRealizada(dadosCSV[6]);
                                objetoNR.setRecOrcada(dadosCSV[7]);
                                
                                lstMovimentoSIOPENR.add(objetoNR);
                                
                            }
                            
                            // Rows whose classification starts with "3" are read as ND rows and
                            // carry five amount fields, columns 5 to 9, all kept as text.
                            if(dadosCSV[3].substring(0,1).equals("3") &&
                                    tipo.equals("ND")){
                                
                                objetoND = new MovimentoND();
                                objetoND.setCodInstituicao(dadosCSV[1]);
                                objetoND.setCodPlanilha(dadosCSV[2]);
                                objetoND.setClassificacaoND(dadosCSV[3].substring(2, dadosCSV[3].length()));
                                objetoND.setDescricao(dadosCSV[4]);
                                objetoND.setDotAtualizada(dadosCSV[5]);
                                objetoND.setDespEmpenhada(dadosCSV[6]);
                                objetoND.setDespLiquidada(dadosCSV[7]);
                                objetoND.setDespPaga(dadosCSV[8]);
                                objetoND.setDespOrcada(dadosCSV[9]);
                                // Tags the row with the label from the most recent qualifying
                                // header line; rows that come before any such header get "".
                                objetoND.setSubFuncao(subFuncao.trim());
                                
                                lstMovimentoSIOPEND.add(objetoND);
                                
                            }
                        }   

                    }
                    reader.close();
                }
            } finally {
                c.close();
                System.gc();
            }
            
        } catch (Exception ex) {
            Util.erro("Falha ao retornar dados do arquivo csv SIOPE",ex);
        }
        
        // Returns the accumulated instance list itself, including records from any earlier call.
        if(tipo.equals("NR")){
            return lstMovimentoSIOPENR;
        }else{
            return lstMovimentoSIOPEND;
        }
        
          
    }
    
    /**
     * Parses the given bytes when content is not null, with no database access. When content is
     * null, the document is fetched and decompressed first. Parsing and the choice of return value
     * match the one-argument version.
     */
    public ArrayList getArquivoSIOPE(String tipo, byte[] content){
        
        Connection c = null;
        
        try {
            
            String SQL = "";
            
            // Picks a query only when no bytes were supplied. The horario/descricao lookup wins
            // when both are non-blank; otherwise the year/bimester/organ lookup is used.
            if(content == null){
                
                // Both values are inserted without quotes, so they must already be valid SQL
                // literals, for example quoted text.
                if(!this.horario.trim().equals("") && !this.descricao.trim().equals("")){
                    SQL = "SELECT COMPACTADO, DOCUMENTO\n"
                    + "FROM contabil_siope_arquivo\n"
                    + "WHERE HORARIO = "+this.horario+"\n"
                    + "AND DESCRICAO = "+this.descricao+"\n";
                }else{
                    SQL = "SELECT COMPACTADO, DOCUMENTO\n"
                    + "FROM contabil_siope_arquivo\n"
                    + "WHERE ARMAZENADO = 'S'\n"
                    + "AND ID_EXERCICIO = "+this.ano+"\n"
                    + "AND id_orgao IN ("+this.orgao+") \n"
                    + "AND MES_REFERENCIA = "+this.bim+"\n"
                    + "AND DESCRICAO = 'SIOPE'";
                }
            }

            try {
                
                // An empty SQL string means the caller supplied content, so the connection and
                // query steps are skipped.
                if(!SQL.equals("")){
                
                    c = acesso.novaTransacao();
                    EddyDataSource.Query rs = acesso.newQuery(SQL);

                    if (rs.getRowCount() < 0) {
                        Util.erro("Faltam arquivos corrente no Órgão "+ this.orgao,
                                " no BIMESTRE: "+this.bim);
                        return null;
                    }



                    if (rs.next()) {

                        // Replaces the null content with the decompressed document. If no row
                        // matches, content stays null, the ByteArrayInputStream constructor
                        // throws, and the catch reports it while the lists are returned unchanged.
                        content = FrmBalancetesExportados.descompactar(rs.getBytes(2));

                    }
                }
                
                final String VIRGULA = ";";
                
                InputStream is = null;
                
                is = new ByteArrayInputStream(content);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                String linha = null;
                
                MovimentoNR objetoNR = null;
                MovimentoND objetoND = null;
                
                String subFuncao = "";
                
                // Same header and value-line rules as in the one-argument method; keep the two
                // loops in step when changing column positions.
                while ((linha = reader.readLine()) != null) {
                        
                    String[] dadosCSV = linha.split(VIRGULA);
                    
                    if(dadosCSV[0].equals("T")){
                        String[] dadosCSVHeader = dadosCSV[1].replace("\\",";").split(";");
                            
                        if(dadosCSVHeader.length >= 6
                                && dadosCSVHeader[0].trim().equals("Dados Gerais")){

                            String validaPos = dadosCSVHeader[4].trim().substring(0,3).replaceAll("[^0-9]+", "");
                                
                            if(validaPos.trim().equals("")){
                                subFuncao = dadosCSVHeader[5]+(dadosCSVHeader.length > 6 ? dadosCSVHeader[6] : "")+" - "+dadosCSVHeader[4];
                            }else{
                                subFuncao = dadosCSVHeader[4]+dadosCSVHeader[5]+" - "+dadosCSVHeader[3];
                            }
                        }
                    }else if(dadosCSV[0].equals("V")){

                        if(dadosCSV[3].substring(0,1).equals("4") &&
                                tipo.equals("NR")){

                            objetoNR = new MovimentoNR();
                            objetoNR.setCodInstituicao(dadosCSV[1]);
                            objetoNR.setCodPlanilha(dadosCSV[2]);
                            objetoNR.setClassificacaoNR(dadosCSV[3].substring(2, dadosCSV[3].length()));
                            objetoNR.setDescricao(dadosCSV[4]);
                            objetoNR.setPrevAtualizada(dadosCSV[5]);
                            objetoNR.setRecRealizada(dadosCSV[6]);
                            objetoNR.setRecOrcada(dadosCSV[7]);

                            lstMovimentoSIOPENR.add(objetoNR);

                        }

                        if(dadosCSV[3].substring(0,1).equals("3") &&
                                tipo.equals("ND")){

                            objetoND = new MovimentoND();
                            objetoND.setCodInstituicao(dadosCSV[1]);
                            objetoND.setCodPlanilha(dadosCSV[2]);
                            objetoND.setClassificacaoND(dadosCSV[3].substring(2, dadosCSV[3].length()));
                            objetoND.setDescricao(dadosCSV[4]);
                            objetoND.setDotAtualizada(dadosCSV[5]);
                            objetoND.setDespEmpenhada(dadosCSV[6]);
                            objetoND.setDespLiquidada(dadosCSV[7]);
                            objetoND.setDespPaga(dadosCSV[8]);
                            objetoND.setDespOrcada(dadosCSV[9]);
                            objetoND.setSubFuncao(subFuncao.trim());

                            lstMovimentoSIOPEND.add(objetoND);

                        }
                    }   

                }
                reader.close();
                
            } finally {
                // no connection is opened when the content was passed in
                if (c != null) {
                    c.close();
                }
                System.gc();
            }
            
        } catch (Exception ex) {
            Util.erro("Falha ao retornar dados do arquivo csv SIOPE",ex);
        }
        
        // Any tipo other than "NR", including misspellings, returns the ND list.
        if(tipo.equals("NR")){
            return lstMovimentoSIOPENR;
        }else{
            return lstMovimentoSIOPEND;
        }          
    }
    
    /**
     * Returns the live list, not a copy; changes made by the caller show up in later calls and in
     * the other getter's data.
     */
    public ArrayList getLstMovimentoSIOPENR(){
        return lstMovimentoSIOPENR;
    }
    
    public ArrayList getLstMovimentoSIOPEND(){
        return lstMovimentoSIOPEND;
    }
    
    /**
     * One parsed "V" row whose classification starts with "4": the classification with its first
     * two characters removed, institution and sheet codes, description and three amount columns.
     * All fields are text taken from the line and default to "". It is an inner class, so
     * instances are tied to a MovimentoSIOPE object.
     */
    public class MovimentoNR{
        private String classificacaoNR = "";
        private String codInstituicao = "";
        private String codPlanilha = "";
        private String descricao = "";
        private String prevAtualizada = "";
        private String recRealizada = "";
        private String recOrcada = "";
        
        public MovimentoNR(){
        }
        
        public String getClassificacaoNR() {
            return classificacaoNR;
        }

        public void setClassificacaoNR(String classificacaoNR) {
            this.classificacaoNR = classificacaoNR;
        }

        public String getCodInstituicao() {
            return codInstituicao;
        }

        public void setCodInstituicao(String codInstituicao) {
            this.codInstituicao = codInstituicao;
        }

        public String getCodPlanilha() {
            return codPlanilha;
        }

        public void setCodPlanilha(String codPlanilha) {
            this.codPlanilha = codPlanilha;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getPrevAtualizada() {
            return prevAtualizada;
        }

        public void setPrevAtualizada(String prevAtualizada) {
            this.prevAtualizada = prevAtualizada;
        }

        public String getRecRealizada() {
            return recRealizada;
        }

        public void setRecRealizada(String recRealizada) {
            this.recRealizada = recRealizada;
        }

        public String getRecOrcada() {
            return recOrcada;
        }

        public void setRecOrcada(String recOrcada) {
            this.recOrcada = recOrcada;
        }
        
        @Override
        public String toString() {
            // The description is not part of this text.
            return "Movimento :ClassificacaoNR: "+this.classificacaoNR+", Cod.Instituicao: "+this.codInstituicao
                    +", Cod.Planilha: "+this.codPlanilha+ "\n PrevisaoAtualizada: "+this.prevAtualizada
                    +", ReceitasRealizadas: "+this.recRealizada+ ", ReceitasOrcadas: "+this.recOrcada;
        }
    }
    
    /**
     * One parsed "V" row whose classification starts with "3": the classification with its first
     * two characters removed, institution and sheet codes, description, five amount columns, and
     * the subfunction label from the last qualifying header line. Values stay as the text read
     * from the line and default to "".
     */
    public class MovimentoND{
        private String classificacaoND = "";
        private String codInstituicao = "";
        private String codPlanilha = "";
        private String descricao = "";
        private String dotAtualizada = "";
        private String despEmpenhada = "";
        private String despLiquidada = "";
        private String despPaga = "";
        private String despOrcada = "";
        private String subFuncao = "";
        
        public MovimentoND(){
        }
        
        public String getClassificacaoND() {
            return classificacaoND;
        }

        public void setClassificacaoND(String classificacaoND) {
            this.classificacaoND = classificacaoND;
        }

        public String getCodInstituicao() {
            return codInstituicao;
        }

        public void setCodInstituicao(String codInstituicao) {
            this.codInstituicao = codInstituicao;
        }

        public String getCodPlanilha() {
            return codPlanilha;
        }

        public void setCodPlanilha(String codPlanilha) {
            this.codPlanilha = codPlanilha;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getDotAtualizada() {
            return dotAtualizada;
        }

        public void setDotAtualizada(String dotAtualizada) {
            this.dotAtualizada = dotAtualizada;
        }

        public String getDespEmpenhada() {
            return despEmpenhada;
        }

        public void setDespEmpenhada(String despEmpenhada) {
            this.despEmpenhada = despEmpenhada;
        }

        public String getDespLiquidada() {
            return despLiquidada;
        }

        public void setDespLiquidada(String despLiquidada) {
            this.despLiquidada = despLiquidada;
        }

        public String getDespPaga() {
            return despPaga;
        }

        public void setDespPaga(String despPaga) {
            this.despPaga = despPaga;
        }

        public String getDespOrcada() {
            return despOrcada;
        }

        public void setDespOrcada(String despOrcada) {
            this.despOrcada = despOrcada;
        }
        
        public String getSubFuncao() {
            return subFuncao;
        }

        public void setSubFuncao(String subFuncao) {
            this.subFuncao = subFuncao;
        }
        
        @Override
        public String toString() {
            // Description and subFuncao are not part of this text.
            return "Movimento :ClassificacaoND: "+this.classificacaoND+", Cod.Instituicao: "+this.codInstituicao
                    +", Cod.Planilha: "+this.codPlanilha+ "\n DotacaoAtualizada: "+this.dotAtualizada
                    +", Desp.Empenhada: "+this.despEmpenhada+ ", Desp.Liquidada: "+this.despLiquidada
                    +", Desp.Pagas: "+this.despPaga+", Desp.Orçadas: "+this.despOrcada;
        }
    }
    
    public int i = 0;
    
    public int j = 0;
}
