/*
 * Fills itself with the id_plano values of contabil_plano_conta for the year passed in, the same
 * load the fixed-year classes do but for any year; CodigoContabilDetalhado uses it for 2020 to
 * 2023. The constructor does all the work and closes its connection in the finally block.
 */
package syriria.validar;

import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;

public class CodigoContabilDetalhadoPorAno extends HashSet<Integer> {

    public CodigoContabilDetalhadoPorAno(int idExercicio) {
        super();
        String sql = "select p.id_plano\n"
                + "from contabil_plano_conta p\n"
                + "where p.id_exercicio = " + idExercicio + "\n"
                + "order by p.id_plano";
        EddyConnection c = Global.gAcesso.novaTransacao();
        try {
            Statement s = c.createEddyStatement();
            ResultSet rs = s.executeQuery(sql);
            while (rs.next()) {
                // Read as a string and converted by Util.extrairInteiro, unlike the getInt read in
                // the fixed-year classes.
                add(Util.extrairInteiro(rs.getString("id_plano")));
            }
        } catch (Exception ex) {
            // Not rethrown here: unless Util.erro throws, the set keeps just the rows read before
            // the failure.
            Util.erro("Falha ao obter plano de contas!", ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
            }
        }
    }
}
