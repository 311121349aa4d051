/*
 * Turns the lines of a fixed-width text file into Empenho objects for import. It resolves
 * supplier, contract and sub-element against the current órgão and exercício held in Global.
 * converter walks the lines in order: a line starting with 1 sets the due date for the lines that
 * follow, a line starting with 2 becomes one Empenho, and any other line is ignored. Lookups that
 * find nothing flag the entry as a problem instead of dropping it, and a line that throws is still
 * reported, with its line number, as a bare problem entry.
 */
package contabil.empenho.importar;

import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ConverterTxt {

    /**
     * One candidate row from the ficha query: its id, and whether GASTO_FIXO is exactly "S".
     */
    private static class Ficha {

        int id_ficha;
        boolean gasto_fixo;
    }

    /**
     * Returns -1 when no ficha matches and the id when exactly one does. With several it returns
     * the first gasto-fixo one, else -3. For example, (10,N),(12,S) gives 12, while (10,N),(12,N)
     * gives -3.
     */
    private static int getId_ficha(EddyConnection c, String id_projeto, String id_funcao, String id_lotacao, String id_subfuncao, String id_despesa) throws SQLException {
        String sql = "select ID_FICHA, GASTO_FIXO from CONTABIL_FICHA_DESPESA FD\n"
                + "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "where FD.ID_PROJETO = " + Util.quotarStr(id_projeto)
                + " and F.ID_FUNCAO = " + Util.quotarStr(id_funcao)
                + " and FD.ID_UNIDADE = " + Util.quotarStr( Global.Orgao.id.substring(0, 2) + id_lotacao)
                + " and SF.ID_FUNCAO = " + Util.quotarStr(id_subfuncao)
                + " and substring(D.ID_DESPESA from 1 for 6) = " + Util.quotarStr(id_despesa)
                + " and FD.ID_EXERCICIO = " + Global.exercicio;
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        List<Ficha> fichas = new LinkedList<>();
        while (rs.next()) {
            Ficha f = new Ficha();
            f.id_ficha = rs.getInt(1);
            f.gasto_fixo = Util.extrairStr(rs.getString(2)).equals("S");
            fichas.add(f);
        }
        rs.getStatement().close();

        if (fichas.isEmpty()) {
            return -1; // não encontrado
        }

        if (fichas.size() ==1) {
            return fichas.get(0).id_ficha; //só tem uma, retorna ela
        }
        
        for (Ficha f: fichas){
            if (f.gasto_fixo) {
                return f.id_ficha; // retorna a ficha do gasto fixo
            }
        }
        return -3; // tem varias, e nenhuma e de gasto fixo
    }

    /**
     * Output keeps file order, and each entry records the line it came from.
     */
    static List<Empenho> converter(EddyConnection c, List<String> linhas) throws SQLException {
        // Type-2 lines that come before any type-1 line get the current moment as vencimento.
        Date vencimento = new Date();
        int id_ficha = -1;
        List<Empenho> saida = new ArrayList<Empenho>();
        
        int linha = 0;

        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
        for (String s : linhas) {
            // Counted before the blank check, so linha is the 1-based position in the file, blank
            // lines included.
            linha++;
            if (s.trim().isEmpty()) {
                continue;
            }
            try {
                char op = s.charAt(0);

                if (op == '1') {
                    try {
                        // Characters 1 to 8 hold the date. An unparsable date sets vencimento to
                        // null for every following line until the next type-1 line.
                        vencimento = sdf.parse(s.substring(1, 9));
                    } catch (ParseException ex) {
                        vencimento = null;
                    }
                } else if (op == '2') {
                    Empenho e = new Empenho();
                    e.setLinha(linha);
                    // Zero-based layout: 1–4 ficha, 5–18 CNPJ, 19–26 sub-element, 27–28
                    // modalidade, 29 tipo, 30–39 valor, 40–78 histórico, 79–95 documento, 96–106
                    // processo, and contrato from 107 on. A line shorter than 107 characters
                    // throws and ends up in the catch below.
                    id_ficha = Integer.parseInt(s.substring(1, 5));

                    String cnpj = s.substring(5, 19);
                    String subElemento = s.substring(19, 27);
                    int modalidade_empenho = Integer.parseInt(s.substring(27, 29));
                    String tipo_empenho = s.substring(29, 30);
                    double valor = Util.parseBrStrToDouble(s.substring(30, 40));
                    String historico = s.substring(40, 79);
                    String documento = s.substring(79, 96);
                    String processo = s.substring(96, 107);
                    
                    String contrato; 
                    if (s.length() > 108) {
                        contrato = s.substring(107).trim();
                    } else {
                        contrato = null;
                    }
                   
                    // The contract is checked only when present. An unknown one flags the entry
                    // and replaces the field with a not-found message holding the masked id.
                    if (contrato != null && !contrato.trim().isEmpty()) {
                        String sql = "select count(1) from CONTABIL_CONTRATO where ID_CONTRATO = " + Util.quotarStr(contrato) + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                        ResultSet rs = c.createEddyStatement().executeQuery(sql);
                        rs.next();
                        if (rs.getInt(1) == 0) {
                            e.setProblema(true);
                            contrato = "Contrato não encontrado: " + Util.mascarar("####/####-########", contrato);
                        }
                        rs.getStatement().close();
                    }
                    // A supplier not found by its CNPJ flags the entry.
                    Integer id_fornecedor = buscarFornecedor(c, cnpj);
                    if (id_fornecedor == null) {
                        e.setProblema(true);
                    }

                    e.setValor(valor);
                    e.setVencimento(vencimento);
                    e.setHistorico(historico);
                    e.setModalidade_empenho(modalidade_empenho);
                    e.setProcesso(processo);
                    e.setContrato(contrato);
                    e.setTipo_empenho(tipo_empenho);
                    e.setDocumento(documento);
                    e.setSubElemento(subElemento);
                    e.setFornecedor(id_fornecedor);

                    //pula os empenhos zerados
                    if (e.getValor() == 0) {
                        continue;
                    }

                    int id_subelemento;
                    // The sub-element must exist at NIVEL 5 in the current exercício. Otherwise
                    // the entry gets -1 and is flagged.
                    String sql = "select ID_REGDESPESA, NOME, ID_DESPESA from CONTABIL_DESPESA where ID_EXERCICIO = " + Global.exercicio + " and ID_DESPESA = " + Util.quotarStr(subElemento) + " and NIVEL = 5";
                    ResultSet rs_ = c.createEddyStatement().executeQuery(sql);

                    if (rs_.next()) {
                        id_subelemento = rs_.getInt(1);

                    } else {
                        id_subelemento = -1;
                        e.setProblema(true);
                    }
                    if (id_subelemento == -1) {
                        System.out.println();
                    }
                    rs_.getStatement().close();
                    e.setId_subelemento(id_subelemento);
                    e.setId_ficha(id_ficha);

                    saida.add(e);
                }
                
            } catch (Exception ex) {
                ex.printStackTrace();
                // linha com erro entra na saída marcada como problema
                Empenho e = new Empenho();
                e.setLinha(linha);
                e.setProblema(true);
                saida.add(e);
            }

        }
        return saida;
    }

    /**
     * Returns "id - NOME", null when the id is not in this órgão, or a fixed message when the id
     * is null.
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
     * Compares numerically, so "00001234567890" is parsed to 1234567890 and matches the stored
     * value with or without leading zeros. Non-digit input throws NumberFormatException. The
     * finally block closes the statement on both return paths.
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
