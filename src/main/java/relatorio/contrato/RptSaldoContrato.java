/*
 * Builds a contract balance report. parametrosRelatorio reads the organ's name, state and crest
 * from CONTABIL_ORGAO and adds user/date and title text as header parameters. obterFonteDados runs
 * the caller's SQL and turns each row into a map with running balances for the template. The rows
 * must come grouped by ID_CONTRATO, because the balances restart whenever the contract id changes.
 */
package relatorio.contrato;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

public class RptSaldoContrato extends eddydata.modelo.abstrato.ModeloAbstratoRelatorio {

    private Acesso acesso;
    /**
     * Query supplied by the caller; it must return the ID_CONTRATO, VL_CONTRATO, VL_ADITAMENTO,
     * DATA, NUM_EMPENHO, VL_EMPENHO and VL_PAGO columns read in obterFonteDados.
     */
    private String sql;
    private String titulo;

    public RptSaldoContrato(componente.Acesso acesso, String sql, String titulo) {
        super(0, "/relatorio/contrato/SaldoContrato.jasper");
        this.acesso = acesso;
        this.sql = sql;
        this.titulo = titulo;
    }

    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {

            String setor = null;
            String estado = null;
            String orgao = null;

            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = acesso.getEddyConexao().createEddyStatement().executeQuery(sql);
            qry.next();

            orgao = qry.getString(1);
            estado = qry.getString(4);

            // With no crest bytes the ImageIcon keeps no image, so "logo" is passed as null.
            byte[] brasao_bytes = qry.getBytes(2);
            ImageIcon brasao = new ImageIcon();
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            String usuarioData = Global.Usuario.nome + " - ";
            usuarioData += Util.parseSqlToBrDate(new Date());

            parametros.put("usuarioData", usuarioData);
            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            // setor is never assigned, so this parameter is always null.
            parametros.put("setor", setor);
            parametros.put("estado", estado);
            parametros.put("titulo", "Saldo de contrato - " + titulo);
            // Closes the header query's statement only after every column has been read.
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected JRDataSource obterFonteDados() {
        ArrayList<HashMap> lst = new ArrayList<HashMap>();

        try {
            // Uses a separate connection that the finally block closes even when the query or a
            // column read fails.
            EddyConnection c = acesso.novaTransacao();
            try {
                ResultSet rs = c.createEddyStatement().executeQuery(sql);

                Double saldoEmpenhado = null;
                Double saldoPagamento = null;

                String idContrato = null;
                while (rs.next()) {
                    // reinicia os saldos a cada novo contrato
                    if (idContrato == null || !idContrato.equals(rs.getString("ID_CONTRATO"))) {
                        idContrato = rs.getString("ID_CONTRATO");
                        saldoEmpenhado = null;
                        saldoPagamento = null;
                    }

                    HashMap fields = new HashMap();
                    fields.put("numContrato", idContrato);

                    // getDouble gives 0 for SQL NULL, so a missing amount counts as zero in the
                    // balances.
                    double valorContrato = rs.getDouble("VL_CONTRATO");
                    fields.put("valorContrato", valorContrato);

                    double valorAditamento = rs.getDouble("VL_ADITAMENTO");
                    fields.put("valorAditamento", valorAditamento);

                    fields.put("dtEmpenhado", rs.getDate("DATA"));
                    fields.put("numEmpenho", rs.getString("NUM_EMPENHO"));

                    double valorEmpenho = rs.getDouble("VL_EMPENHO");
                    fields.put("valorEmpenho", valorEmpenho);

                    double valorPago = rs.getDouble("VL_PAGO");
                    fields.put("valorPago", valorPago);

                    // The first row of a contract starts from contract plus amendment minus that
                    // row's amounts, while later rows only subtract. For example, with contract
                    // 1000, amendment 200 and a first commitment of 300, the balance is 900. A
                    // second row committing 100 brings it to 800, and the contract and amendment
                    // values on that second row are not used.
                    if (saldoEmpenhado == null) {
                        saldoEmpenhado = valorContrato + valorAditamento - valorEmpenho;
                        saldoPagamento = valorContrato + valorAditamento - valorPago;
                    } else {
                        saldoEmpenhado = saldoEmpenhado - valorEmpenho;
                        saldoPagamento = saldoPagamento - valorPago;
                    }
                    fields.put("saldoEmpenhado", saldoEmpenhado);
                    fields.put("saldoPagamento", saldoPagamento);

                    lst.add(fields);
                }

            } finally {
                c.close();
            }

        } catch (Exception ex) {
            // Checked failures are wrapped so that the overridden signature can stay unchanged.
            throw new RuntimeException(ex);
        }

        JRDataSource ds = new JRMapCollectionDataSource((ArrayList) lst);
        return ds;
    }
}
