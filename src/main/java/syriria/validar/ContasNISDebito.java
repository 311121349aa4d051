package syriria.validar;

import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;

/**
 * Accounts of debit nature whose balance may not change nature (VAR_NAT_SALDO 'NIS'), read from
 * the chart of the current exercise; the debit counterpart of ContasNISCredito.
 */
public class ContasNISDebito extends HashSet<Integer> {

    public ContasNISDebito() {
        super();
        EddyConnection c = Global.gAcesso.novaTransacao();
        try {
            PreparedStatement ps = c.prepareStatement("select p.id_plano from contabil_plano_conta p "
                    + "where p.id_exercicio = ? and p.var_nat_saldo = 'NIS' and p.natureza = 'D'");
            // The set is built once, for the exercise current at construction; a later change of
            // Global.exercicio does not refresh it.
            ps.setInt(1, Global.exercicio);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                add(Util.extrairInteiro(rs.getString(1)));
            }
            ps.close();
        } catch (Exception ex) {
            // On any failure the error is shown and the set keeps the rows added so far, possibly
            // none.
            Util.erro("Falha ao obter plano de contas!", ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
            }
        }
    }
}
