/*
 * Fills itself with every id_plano of contabil_plano_conta whose id_exercicio is 2019, so contains
 * can test an account code by hash lookup. All loading happens in the constructor, on a connection
 * the finally block closes.
 */
package syriria.validar;

import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;

public class CodigoContabilDetalhado2019 extends HashSet<Integer> {

    public CodigoContabilDetalhado2019() {
        super();
        String sql = "select p.id_plano\n"
                + "from contabil_plano_conta p\n"
                + "where p.id_exercicio = 2019\n"
                + "order by p.id_plano";
        EddyConnection c = Global.gAcesso.novaTransacao();
        try {
            Statement s = c.createEddyStatement();
            ResultSet rs = s.executeQuery(sql);
            while (rs.next()) {
                add(rs.getInt("id_plano"));
            }
        } catch (Exception ex) {
            // Not rethrown here: unless Util.erro throws, the set keeps just the rows read before
            // the failure, possibly none.
            Util.erro("Falha ao obter plano de contas!", ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
            }
        }
    }
}
