package relatorio.balanco;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import java.util.List;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptDemonsRestosPagarAnexoXII_1 {

    private Acesso acesso;
    private String orgao;
    private int id_exercicio = Global.exercicio;

    public class OrcamentarioDataSource implements JRDataSource {

        private List itens;
        /**
         * Starts before the first item so the first next() moves to index 0; an empty list yields
         * no rows.
         */
        private int i = -1;

        public OrcamentarioDataSource(List arrayitens) {
            itens = arrayitens;
        }

        public boolean next() throws JRException {
            i++;
            return i < itens.size();
        }

        public Object getFieldValue(JRField campo) throws JRException {
            if ("listar".equals(campo.getName())) {
                // Each row gets a fresh data source over the whole list, not the current item, so
                // a subreport bound to "listar" sees every item.
                return new JRBeanCollectionDataSource(itens);
            } else {
                return null;
            }
        }
    }

    public double getMovimento(String where_sql) {
        String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= 12";
        // where_sql is appended right after the IN list, so it must start with " AND" and may use
        // the aliases CR, FH and D.
        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + id_exercicio
                + "\nAND CR.ID_ORGAO IN (" + orgao + ")" + where_sql + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        // An aggregate without GROUP BY returns one row even when nothing matches, so get(0)
        // exists and its sum is null.
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same sum as getMovimento, but it joins CONTABIL_FUNCAO, so where_sql filters through alias
     * sf instead of D.
     */
    public double getMovimento1(String where_sql) {
        String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= 12";

        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO sf ON sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "WHERE fh.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + id_exercicio
                + "\nAND CR.ID_ORGAO IN (" + orgao + ")" + where_sql + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
}
