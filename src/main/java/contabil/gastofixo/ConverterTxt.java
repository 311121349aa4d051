/*
 * Turns fixed-width text lines into gastofixo Despesa entries and fills each one from database
 * lookups. converter walks the lines in order. A line starting with '1' sets the date that the
 * following '2' lines use as their due date. Each '2' line is cut into fields; its supplier is
 * found by CPF/CNPJ, its subelement and existing commitments are read, and its supplier name is
 * attached. The supplier, subelement and commitment lookups filter by Global.Orgao.id,
 * Global.exercicio or both, so those must be set first.
 */
package contabil.gastofixo;

import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConverterTxt {
    /**
     * Finds commitments numbered 0 for the given ficha, supplier and level-6 subelement, then runs
     * one more query per hit to read its ids, modality and purchase. SQL NULL licitação and
     * contrato become empty strings. Each statement is closed after its rows are read.
     */
    private static ArrayList<DespesaEmpenho> getEmpenhos(EddyConnection c, int id_ficha, int id_fornecedor, String SubElemento) throws SQLException {
        String sql = "select e.id_regempenho \n"
                + "from CONTABIL_EMPENHO e \n"
                + "INNER JOIN CONTABIL_DESPESA D ON  D.ID_REGDESPESA = E.ID_SUBELEMENTO  \n"
                + "where e.numero = 0 and e.ID_FICHA = " + id_ficha + "\n"
                + "and e.ID_FORNECEDOR = " + id_fornecedor + "\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and D.ID_DESPESA = " + Util.quotarStr(SubElemento) + " and D.NIVEL = 6\n"
                + "ORDER BY E.NUMERO desc";
        ResultSet rs1 = c.createEddyStatement().executeQuery(sql);
        ArrayList<DespesaEmpenho> listEmpenho = new ArrayList<DespesaEmpenho>();
        while (rs1.next()) {
            DespesaEmpenho emp = new DespesaEmpenho();
            emp.setId_regempenho(rs1.getInt(1));
            sql = "select e.ID_EMPENHO, e.ID_PROCESSO, e.ID_LICITACAO, e.ID_CONTRATO, e.ID_MODALIDADE, e.ID_COMPRA\n"
                    + "from CONTABIL_EMPENHO e \n"
                    + "where e.ID_REGEMPENHO = " + emp.getId_regempenho();
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            rs.next();
            emp.setId_empenho(rs.getInt("ID_EMPENHO"));
            emp.setLicitacao(rs.getString("ID_LICITACAO") == null ? "" : rs.getString("ID_LICITACAO"));
            emp.setContrato(rs.getString("ID_CONTRATO") == null ? "" : rs.getString("ID_CONTRATO"));
            emp.setModalidade(rs.getInt("ID_MODALIDADE"));
            emp.setId_compra(rs.getInt("ID_COMPRA"));
            listEmpenho.add(emp);
            rs.getStatement().close();
        }
        rs1.getStatement().close();
        return listEmpenho;
    }

    static List<Despesa> converter(EddyConnection c, List<String> linhas) throws SQLException {
        String data_empenho = null;
        Integer id_ficha_despesa = null;
        int id_empenho = -1;
        List<Despesa> saida = new ArrayList<Despesa>();
        int linha = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
        for (String s : linhas) {
            linha++;
            if (s.trim().isEmpty()) {
                continue;
            }
            try {
                char op = s.charAt(0);

                // data_empenho keeps its value across lines, so a '1' line must come before the
                // '2' lines it dates. Characters 1 to 8 are read as ddMMyyyy.
                if (op == '1') {
                    data_empenho = s.substring(1, 9);
                } else if (op == '2') {
                    Despesa d = new Despesa();
                    d.setLinha(linha);
                    // The ficha is in characters 1-4, the CPF/CNPJ in 5-18 and the subelement code
                    // in 19-29. A line too short here, or with a non-numeric ficha, throws into
                    // the outer catch.
                    id_ficha_despesa = new Integer(s.substring(1, 5));
                    String cnpj_cpf = s.substring(5, 19);
                    String desp = s.substring(19, 30).trim();
                    String valor;
                    String vencimento;
                    try {
                        // The value is characters 34-40, a comma, then characters 41-42; for
                        // example, "0012345" and "67" give "0012345,67". A line shorter than 43
                        // characters is kept as a problem entry with no other fields.
                        valor = s.substring(34, 41) + "," + s.substring(41, 43);
                        vencimento = data_empenho;
                    } catch (StringIndexOutOfBoundsException ex) {
                        d.setProblema(true);
                        saida.add(d);
                        continue;
                    }
                    Date dt_venc;
                    try {
                        dt_venc = sdf.parse(vencimento);
                    } catch (ParseException ex) {
                        dt_venc = null;
                    }

                    int id_subelemento;
                    Integer id_fornecedor = buscarFornecedor(c, cnpj_cpf);
                    if (id_fornecedor != null) {
                        // The historico is characters 43-81, the documento 82-97 and the processo
                        // 98-108.
                        String historico = s.substring(43, 82);
                        String documento = s.substring(82, 98);
                        String processo = s.substring(98, 109);
                        d.setEmpenho(true);
                        d.setDespesa_documento(documento);
                        d.setProcesso(processo);
                        d.setHistorico(historico);
                        d.setId_ficha(id_ficha_despesa);
                        d.setFicha(Util.Texto.strZero(id_ficha_despesa, 4));
                        d.setSubelemento(desp);
                        String sql = "select ID_REGDESPESA, NOME, ID_DESPESA from CONTABIL_DESPESA where ID_EXERCICIO = " + Global.exercicio + " and ID_DESPESA = " + Util.quotarStr(desp) + " and NIVEL = 6";
                        ResultSet rs_ = c.createEddyStatement().executeQuery(sql);
                        // Only level-6 rows of the current exercise match. When none does,
                        // id_subelemento is -1 and the entry is flagged.
                        if (rs_.next()) {
                            id_subelemento = rs_.getInt(1);
                            d.setDespesa_subelemento(rs_.getString(3));
                        } else {
                            id_subelemento = -1;
                            d.setProblema(true);
                        }
                        // The conditional reads NOME only when a row was found, so the result set
                        // is never read after next() returned false.
                        d.setSubelemento((id_subelemento == -1 ? "Sub-elemento não encontrado: " + desp : desp + " - " + rs_.getString(2)));
                        if (id_subelemento == -1) {
                            System.out.println();
                        }
                        rs_.getStatement().close();

                        d.setId_subelemento(id_subelemento);
                        d.setVl(Util.parseBrStrToDouble(valor.trim()));
                        d.setId_fornecedor(id_fornecedor);
                        d.setVencimento(dt_venc);
                        try {
                            // id_empenho becomes 1 once the commitment lookup returns, even with
                            // an empty list. An SQLException from it reaches the outer catch.
                            d.setDespesaEmpenho(getEmpenhos(c, id_ficha_despesa, id_fornecedor, desp));
                            id_empenho = 1;
                        } catch (StringIndexOutOfBoundsException ex) {
                            ex.printStackTrace();
                            id_empenho = -1;

                        }
                        d.setFornecedor(buscarFornecedor(c, d.getId_fornecedor()));
                        // Zero-value lines are dropped after all lookups, so they appear neither
                        // as entries nor as problems.
                        if (d.getVl() == 0) {
                            continue;
                        }
                        if (id_empenho == -1) {
                            d.setFornecedor("Empenho não encontrado! Favor verificar. " + id_ficha_despesa + " - " + cnpj_cpf);
                            d.setProblema(true);
                        }
                        saida.add(d);
                    } else {
                        // An unknown supplier shows an error and returns null for the whole input,
                        // discarding the entries already built.
                        d.setProblema(true);
                        Util.mensagemErro("Fornecedor não encontrado! (linha " + (linha) + " )");
                        return null;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Despesa d = new Despesa();
                d.setLinha(linha);
                d.setProblema(true);
                saida.add(d);
            }
        }
        return saida;
    }

    /**
     * A null id gives a not-found message. An id with no row in the órgão gives null, which
     * Despesa.setFornecedor turns into a message and a problem flag. A match gives "id - NOME".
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

    private static Integer buscarFornecedor(EddyConnection c, String cpf_cnpj) throws SQLException {
        // new Long drops leading zeros, and the column is cast to double precision, so the match
        // is numeric: "00012345678901" looks for 12345678901. Non-digit text throws
        // NumberFormatException.
        String sql = "select ID_FORNECEDOR from FORNECEDOR where cast(CPF_CNPJ as double precision) = " + new Long(cpf_cnpj) + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        try {
            if (rs.next()) {
                return rs.getInt(1);
            }
            return null;
        } finally {
            rs.getStatement().close();
        }
    }
}
