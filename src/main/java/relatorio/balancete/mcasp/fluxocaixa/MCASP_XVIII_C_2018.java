/*
 * getCalc queries the current and previous exercise through porFuncao. Each query yields a map
 * from function number to the credit-minus-debit total up to month mes. getCalc then writes every
 * function's cc and dd cell into the caller's map.
 */
package relatorio.balancete.mcasp.fluxocaixa;

import componente.Acesso;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Anexo XVIII (DFC), quadro de desembolsos de pessoal e demais despesas por função: credit minus
 * debit of the journal on the expense accounts, per function 01 to 28, this year (cc) and last
 * year (dd). Functions 01-05 go to 115-119 and 06-28 to 220-242, as in RptAnexoXVIII.
 */
public class MCASP_XVIII_C_2018 {

    private Acesso acesso;
    private int id_exercicio;
    private int mes;
    /**
     * A comma-separated id list inlined into the IN clause as given.
     */
    private String orgao;

    public MCASP_XVIII_C_2018(Acesso acesso, int id_exercicio, int mes, String orgao) {
        this.acesso = acesso;
        this.id_exercicio = id_exercicio;
        this.mes = mes;
        this.orgao = orgao;
    }

    /**
     * Both years are queried before any put, so a failing query leaves param unchanged; functions
     * outside 1 to 28 in the results are not written.
     */
    public void getCalc(Map param) {
        Map<Integer, Double> atual = porFuncao(id_exercicio);
        Map<Integer, Double> anterior = porFuncao(id_exercicio - 1);
        for (int funcao = 1; funcao <= 28; funcao++) {
            // E.g. function 3 gives cell 117 and function 28 gives 242.
            int celula = funcao <= 5 ? 114 + funcao : 214 + funcao;
            // A function with no entries in that year gets 0.0.
            param.put("cc" + celula, atual.containsKey(funcao) ? atual.get(funcao) : 0.0);
            param.put("dd" + celula, anterior.containsKey(funcao) ? anterior.get(funcao) : 0.0);
        }
    }

    private Map<Integer, Double> porFuncao(int exercicio) {
        // Credits count positive and debits negative. F is the parent of the ficha's subfunction,
        // so totals group by function. D.MES <= ? makes the sum cumulative through mes.
        String sql = "SELECT F.ID_FUNCAO, SUM(CASE WHEN P.ID_REGPLANO = D.ID_CREDORA THEN D.VALOR ELSE -D.VALOR END) AS TOTAL\n"
                + "FROM CONTABIL_DIARIO D\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = D.ID_FICHA AND FD.ID_ORGAO = D.ID_ORGAO AND FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n"
                + "INNER JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CREDORA OR P.ID_REGPLANO = D.ID_DEVEDORA\n"
                + "WHERE D.ID_EXERCICIO = ? AND D.ID_ORGAO IN (" + orgao + ") AND D.MES <= ?\n"
                + "AND P.ID_PLANO IN ('622130400', '891210200', '891220300')\n"
                + "AND SUBSTRING(SE.ID_DESPESA FROM 1 FOR 2) IN ('31', '33')\n"
                + "GROUP BY F.ID_FUNCAO";
        Map<Integer, Double> valores = new HashMap<Integer, Double>();
        try (PreparedStatement ps = acesso.prepareStatement(sql)) {
            ps.setInt(1, exercicio);
            ps.setInt(2, mes);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // A code such as '04' is trimmed and parsed to 4; a non-numeric code throws
                // NumberFormatException.
                valores.put(Integer.valueOf(rs.getString(1).trim()), rs.getDouble(2));
            }
        } catch (SQLException e) {
            // SQL failures propagate unchecked to getCalc's caller.
            throw new RuntimeException(e);
        }
        return valores;
    }
}
