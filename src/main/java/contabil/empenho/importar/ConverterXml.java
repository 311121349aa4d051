/*
 * Reads a Despesa tree from an XML file with XStream and reports failures in a message box instead
 * of throwing. The element names Despesa, EmpenhoXml and Retencao map to the classes of the same
 * name. Implicit collections let repeated EmpenhoXml elements sit directly inside Despesa, and
 * Retencao elements directly inside EmpenhoXml. The two buscarFornecedor lookups behave exactly as
 * those in ConverterTxt.
 */
package contabil.empenho.importar;

import com.thoughtworks.xstream.XStream;

import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ConverterXml {

    /**
     * Returns the empty Despesa created at the start when the file is missing or parsing fails, so
     * callers get an empty list rather than null.
     */
    public Despesa converter(String path) throws FileNotFoundException {

        XStream xstream = new XStream();
        Despesa despesa = new Despesa();

        try {

            System.out.println("Caminho ->" + path);
            System.out.println(despesa);
            System.out.println(Despesa.class);
            System.out.println(EmpenhoXml.class);
            System.out.println(Retencao.class);

            FileInputStream input = new FileInputStream(new File(path));

            xstream.alias("Despesa", Despesa.class);
            // The second argument names the list field in Despesa that receives the repeated
            // elements.
            xstream.addImplicitCollection(Despesa.class, "EmpenhoXml");

            xstream.alias("EmpenhoXml", EmpenhoXml.class);
            xstream.addImplicitCollection(EmpenhoXml.class, "Retencao");

            xstream.alias("Retencao", Retencao.class);

            try {

                // If this throws, despesa keeps its initial empty value.
                despesa = (Despesa) xstream.fromXML(input);

            } catch (Exception ex) {

                Util.mensagemErro("Dados Inconsistentes!\n\n" + ex.getMessage());

                System.out.println("Erro ->" + ex);

            }

        } catch (FileNotFoundException ex) {
            Util.mensagemErro("Arquivo não encontrado.");

        }
        return despesa;
    }

    /**
     * Gives "id - NOME" for a known supplier, null for an unknown one, and a fixed message for a
     * null id.
     */
    private static String buscarFornecedor(EddyConnection c, Integer id_fornecedor) throws SQLException {

        if (id_fornecedor == null) {

            return "Fornecedor não encontrado";

        }
        String sql = "select NOME from FORNECEDOR where ID_FORNECEDOR = " + id_fornecedor + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        String saida;
        if (rs.next()) {

            saida = id_fornecedor + " - " + rs.getString(1);

        } else {

            saida = null;
        }
        rs.getStatement().close();
        return saida;
    }

    /**
     * Matches CPF_CNPJ by numeric value, so leading zeros in either side do not matter.
     */
    private static Integer buscarFornecedor(EddyConnection c, String cpf_cnpj) throws SQLException {
        String sql = "select ID_FORNECEDOR from FORNECEDOR where cast(CPF_CNPJ as double precision) = " + new Long(cpf_cnpj) + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        try {
            if (rs.next()) {
                int id_fornecedor = rs.getInt(1);
                return id_fornecedor;
            }
            return null;
        } finally {
            rs.getStatement().close();
        }
    }

}
