package relatorio.balancete.mcasp;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import java.util.List;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptDemonsRestosPagarAnexoXII_1_MCASP_Diario {
    
    private Acesso acesso;
    private String orgao;
    /**
     * Read once when the report object is built, so a later change to Global.exercicio does not
     * affect this instance.
     */
    private int id_exercicio = Global.exercicio;
    
    /**
     * Yields one row per item, but every row gets the whole list as its "listar" field; an empty
     * list yields no rows.
     */
    public class OrcamentarioDataSource implements JRDataSource{
        
        private List itens;
        private int i=-1;

        public OrcamentarioDataSource(List arrayitens) {
            this.itens = arrayitens;
        }
        
        @Override
        public boolean next() throws JRException {
            i++;
            return i<itens.size();
        }

        @Override
        public Object getFieldValue(JRField campo) throws JRException {
            
           if( "listar".equals(campo.getName())){
              return  new JRBeanCollectionDataSource((List) itens); 
           }
           
           return null;
        }

    }
    
    
    // Sum of credits for the exercise (whole year) joined through the expense record
     public double getMovimento( String where_sql) {
        // Every non-null month is at most 12, so this only drops credits whose DATA is null.
        String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= 12";
        
        // orgao must be a non-empty comma-separated id list, and where_sql must be empty or start
        // with " AND".
        String sql = "SELECT SUM(CR.VALOR) \nFROM CONTABIL_CREDITO CR \nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND " +
         "FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
         "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n" + "AND CR.ID_EXERCICIO = " + id_exercicio +
                "\nAND CR.ID_ORGAO IN (" + orgao + ")" + where_sql + condicao;
        
        Vector qry = acesso.getMatrizPura(sql);
        // SUM always returns one row, even when nothing matches.
        Object[] lin = (Object[]) qry.get(0);
        double value = Util.extrairDouble(lin[0]);
        return value;
        
    }
   
   // Sum of credits for the exercise (whole year) joined through the function record
   public double getMovimento1(String where_sql) {
        
       String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= 12";

       String sql = "SELECT SUM(CR.VALOR) \nFROM CONTABIL_CREDITO CR \nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND " +
        "FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
        "INNER JOIN CONTABIL_FUNCAO sf ON sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
               + "WHERE fh.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n" + "AND CR.ID_EXERCICIO = " + id_exercicio +
               "\nAND CR.ID_ORGAO IN (" + orgao + ")" + where_sql + condicao;

       Vector qry = acesso.getMatrizPura(sql);
       Object[] lin = (Object[]) qry.get(0);
       double value = Util.extrairDouble(lin[0]);
       return value;
        
    }
   
}
