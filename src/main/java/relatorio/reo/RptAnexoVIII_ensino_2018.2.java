package relatorio.reo;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Builds the FUNDEB/education annex report: fills the caller's parameter map with keys such as
 * "1.1.1", "10.2b" or "46.1j" and returns a one-element list holding that same map.
 */
public class RptAnexoVIII_ensino_2018 {
    private Acesso acesso;
    private DlgProgresso progress;
    private String orgao = "";
    private int exercicio;
    private String data1;
    private String data2;
    private int bimestre2;
    
    /**
     * The map passed in is written in place and also returned inside the list. On any non-SQL
     * exception in the second stage the list comes back empty, but the keys already written stay
     * in the caller's map.
     */
    public List getReport(final Map param) throws SQLException {
        int i = 0;
        List<Map> lista = new ArrayList<Map>();
        List list = new ArrayList();
        // The maximum is fixed at 100, but the counter is reset and reused by several loops, so
        // the bar can move backwards and does not track the real share of work done.
        progress.setMaxProgress(100);
        
        // The union tags each branch with TIPO_FUNDEB and SUB_TIPO. The loop below uses only
        // TIPO_FUNDEB and never reads SUB_TIPO. The rows are ordered by tag, then source, then
        // heading code.
        String sql = "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, a.NOME as RUBRICA" +
                ", '1' as TIPO_FUNDEB, '1' as SUB_TIPO\n" +
                "from CONTABIL_FICHA_RECEITA fh\n" +
                "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = " + orgao + "\n" +
                " and substring(t.ID_RECEITA from 1 for 7) in ('1118011', '1118023', '1113031')\n" +
                "union\n" +
                "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA" +
                ", t.NOME as RUBRICA, '1' as TIPO_FUNDEB, '2' as SUB_TIPO\n" +
                "from CONTABIL_FICHA_RECEITA fh\n" +
                "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = " + orgao + "\n" +
                "and substring(s.ID_RECEITA from 1 for 7) in ('1112530')\n" +
                "union\n" +
                "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA" +
                ", t.NOME as RUBRICA, '2' as TIPO_FUNDEB, '1' as SUB_TIPO\n" +
                "from CONTABIL_FICHA_RECEITA fh\n" +
                "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = " + orgao + "\n" +
                " and substring(s.ID_RECEITA from 1 for 4) = '1711'\n" +
                "union\n" +
                "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA" +
                ", t.NOME as RUBRICA, '3' as TIPO_FUNDEB, '1' as SUB_TIPO\n" +
                "from CONTABIL_FICHA_RECEITA fh\n" +
                "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = " + orgao + "\n" +
                " and substring(s.ID_RECEITA from 1 for 6) = '172150'\n" +
                " --and substring(s.ID_RECEITA from 7 for 2) not in ('13', '99') \n" +
                "union\n" +
                "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA" +
                ", s.NOME as RUBRICA, '4' as TIPO_FUNDEB, '1' as SUB_TIPO\n" +
                "from CONTABIL_FICHA_RECEITA fh\n" +
                "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = " + orgao + "\n" +
                " and substring(s.ID_RECEITA from 1 for 4) = '1711'\n" +
                "union\n" +
                "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA" +
                ", s.NOME as RUBRICA, '5' as TIPO_FUNDEB, '1' as SUB_TIPO\n" +
                "from CONTABIL_FICHA_RECEITA fh\n" +
                "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
                "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = " + orgao + "\n" +
                " and substring(t.ID_RECEITA from 1 for 4) = '1721'\n" +
                "union\n" +
                "select distinct d.ID_RECEITA as ID_FONTE, d.NOME as FONTE, d.ID_RECEITA as ID_RUBRICA" +
                ", d.NOME as RUBRICA, '1' as TIPO_FUNDEB, '3' as SUB_TIPO\n" +
                "from CONTABIL_FICHA_RECEITA fh\n" +
                "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = " + orgao + "\n" +
                "and (d.ID_RECEITA like ('111201%'))\n" +
                "order by 5, 6, 1, 3";
        // The first query runs on a new transaction connection. The finally block closes that
        // connection whether the method succeeds or fails.
        ResultSet rs = null;
        Connection c = null;
        try {
            c = acesso.novaTransacao();
            rs = c.createStatement().executeQuery(sql);
            String where = "";
            double valor1 = 0;
            double valor2 = 0;
            double valor3 = 0;
            double valor4 = 0;
            double soma_10_1 = 0;
            double soma_10_2 = 0;
            double soma_10_3 = 0;
            double soma_10_4 = 0;
            double soma_10_5 = 0;
            // item and subitem are assigned in the loop but never read afterwards.
            int item = 1;
            int subitem = 1;
            
            String classificacao_economica = "";
            double previsaoInicialJurosItbi = 0;
            double previsaoInicialJurosIptu = 0;
            double previsaoInicialJurosIss = 0;
            double previsaoAtualizadaJurosItbi = 0;
            double previsaoAtualizadaJurosIptu = 0;
            double previsaoAtualizadaJurosIss = 0;
            double atualizacaoIptuPrevisao = 0;
            double atualizacaoIptuAtualizada = 0;
            double atualizacaoIptuArrecadado = 0;
            double atualizacaoIssPrevisao = 0;
            double atualizacaoIssAtualizada = 0;
            double atualizacaoIssArrecadado = 0;
            double arrecadadoJurosItbi = 0;
            double arrecadadoJurosIptu = 0;
            double arrecadadoJurosIss = 0;
            double percentualJurosItbi = 0;
            double percentualJurosIptu = 0;
            double percentualJurosIss = 0;
            String receita = null;
            
            // Quadro 1 do Anexo VIII
            while (rs.next()) {
                // Every heading code must be at least 8 characters long, or substring throws
                // StringIndexOutOfBoundsException. That exception is not a SQLException, so it is
                // not wrapped and escapes the method.
                classificacao_economica = rs.getString("ID_RUBRICA").substring(0, 8);
                receita = rs.getString("ID_RUBRICA");
                // Both tag branches compute values from the same 8-digit prefix. A code seen in
                // more than one union branch is written again, and the last value read wins.
                if (rs.getString("TIPO_FUNDEB").equals("1")) {
                    // This first block writes items 1.1.1 to 1.4.1, matched by the exact 8-digit
                    // code. A code with one of these prefixes but no matching key is computed and
                    // then discarded.
                    if (rs.getString("ID_RUBRICA").substring(0, 4).equals("1113") || rs.getString("ID_RUBRICA").substring(0, 4).equals("1112")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1114") || rs.getString("ID_RUBRICA").substring(0, 4).equals("1711")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1712") || rs.getString("ID_RUBRICA").substring(0, 4).equals("1713")) {
                        valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getArrecadado(rs.getString("ID_RUBRICA").substring(0, 8));
                        valor4 = calculo_percentual(valor2, valor3);
                        item = 1;
                        if (classificacao_economica.equals("11125001")) {
                            subitem = 1;
                            param.put("1.1.1", valor1);
                            param.put("1.1.1a", valor2);
                            param.put("1.1.1b", valor3);
                            param.put("1.1.1c", valor4);
                        }                            
                        if (classificacao_economica.equals("11130311")) {
                            subitem = 4;
                            param.put("1.4.1", valor1);
                            param.put("1.4.1a", valor2);
                            param.put("1.4.1b", valor3);
                            param.put("1.4.1c", valor4);
                        }
                        if (classificacao_economica.equals("11125301")) {
                            subitem = 2;
                            param.put("1.2.1", valor1);
                            param.put("1.2.1a", valor2);
                            param.put("1.2.1b", valor3);
                            param.put("1.2.1c", valor4);
                        }     
                        if (classificacao_economica.equals("11145111")) {
                            subitem = 3;
                            param.put("1.3.1", valor1);
                            param.put("1.3.1a", valor2);
                            param.put("1.3.1b", valor3);
                            param.put("1.3.1c", valor4);
                        }                        
                    }
                    // The codes tested below ("11125003", etc.) also pass the 4-digit test above,
                    // so their totals are fetched a second time with the same arguments.
                    if (rs.getString("ID_RUBRICA").substring(0, 6).equals("111250") 
                            || rs.getString("ID_RUBRICA").substring(0, 6).equals("111451")) {
                        valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getArrecadado(rs.getString("ID_RUBRICA").substring(0, 8));
                        valor4 = calculo_percentual(valor2, valor3);
                        
                        if (classificacao_economica.equals("11125003")) {
                            subitem = 3;
                            param.put("1.1.3", valor1);
                            param.put("1.1.3a", valor2);
                            param.put("1.1.3b", valor3);
                            param.put("1.1.3c", valor4);
                        }                            
                        if (classificacao_economica.equals("11125303")) {
                            subitem = 3;
                            param.put("1.2.3", valor1);
                            param.put("1.2.3a", valor2);
                            param.put("1.2.3b", valor3);
                            param.put("1.2.3c", valor4);
                        }                        
                        if (classificacao_economica.equals("11145113")) {
                            subitem = 3;
                            param.put("1.3.3", valor1);
                            param.put("1.3.3a", valor2);
                            param.put("1.3.3b", valor3);
                            param.put("1.3.3c", valor4);
                        } 
                    }
                    // Only listed codes feed the accumulators. Codes that appear only in the inner
                    // tests (e.g. "11125005", "11145118", "11124304") fail the outer list, and the
                    // "x"-suffixed or dotted values cannot equal an 8-character substring, so
                    // those accumulators receive nothing from them.
                    if (rs.getString("ID_RUBRICA").substring(0, 5).equals("11125") || rs.getString("ID_RUBRICA").substring(0, 5).equals("11145")) {
                        if (classificacao_economica.equals("11125008")
                                || classificacao_economica.equals("11180238")
                                || classificacao_economica.equals("1.1.1.2.53.0.8")
                                || classificacao_economica.equals("11180119x")
                                || classificacao_economica.equals("11180239x")
                                || classificacao_economica.equals("11180149x")
                                || classificacao_economica.endsWith("11125004")
                                || classificacao_economica.equals("11145114")) {
                            valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true); 
                            valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false); 
                            // Uses getArrecadadoReceita here rather than getArrecadado, so the
                            // collected amount for these codes comes from a different source than
                            // in the other blocks.
                            valor3 = getArrecadadoReceita(rs.getString("ID_RUBRICA").substring(0, 8)); 
                            valor4 = calculo_percentual(valor2, valor3);
                            // Accumulates instead of assigning, because several codes add up to
                            // the single line 1.1.4 written after the loop.
                            if (classificacao_economica.equals("11125004")
                                    || classificacao_economica.equals("11125005")
                                    || classificacao_economica.equals("11125003")) {
                                atualizacaoIptuPrevisao += valor1;
                                atualizacaoIptuAtualizada += valor2;
                                atualizacaoIptuArrecadado += valor3;
                            }
                            if (classificacao_economica.equals("11145114")
                                    || classificacao_economica.equals("11145118")
                                    || classificacao_economica.equals("11180239x")) {
                                atualizacaoIssPrevisao += valor1;
                                atualizacaoIssAtualizada += valor2;
                                atualizacaoIssArrecadado += valor3;
                            }                            
                            if (classificacao_economica.equals("11124304")
                                    || classificacao_economica.equals("11180149x")
                                    || classificacao_economica.equals("11124308")) {
                                previsaoInicialJurosItbi += valor1;
                                previsaoAtualizadaJurosItbi += valor2;
                                arrecadadoJurosItbi += valor3;
                            } 
                        }
                    }
                    // A broad prefix list. Any matching code recomputes all four values, but only
                    // the exact codes below store a result.
                    if (rs.getString("ID_RUBRICA").substring(0, 4).equals("1113")
                            || rs.getString("ID_RUBRICA").substring(0, 5).equals("11125")
                            || rs.getString("ID_RUBRICA").substring(0, 5).equals("11145")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1711")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1712")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1713")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1714")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1715")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1716")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1735")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1745")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1749")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1795")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1717")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1799")
                            || rs.getString("ID_RUBRICA").substring(0, 4).equals("1719")) {
                        valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getArrecadado(rs.getString("ID_RUBRICA").substring(0, 8));
                        valor4 = calculo_percentual(valor2, valor3);
                        
                        if (classificacao_economica.equals("11125002")) {
                            subitem = 1;
                            param.put("1.1.2", valor1);
                            param.put("1.1.2a", valor2);
                            param.put("1.1.2b", valor3);
                            param.put("1.1.2c", valor4);
                        }
                        if (classificacao_economica.equals("11145112")) {
                            subitem = 3;
                            param.put("1.3.2", valor1);
                            param.put("1.3.2a", valor2);
                            param.put("1.3.2b", valor3);
                            param.put("1.3.2c", valor4);
                        }
                        if (classificacao_economica.equals("11125304")) {
                            subitem = 3;
                            param.put("1.2.2", valor1);
                            param.put("1.2.2a", valor2);
                            param.put("1.2.2b", valor3);
                            param.put("1.2.2c", valor4);
                        }
                        if (classificacao_economica.equals("11130312")) {
                            subitem = 3;
                            param.put("1.4.2", valor1);
                            param.put("1.4.2a", valor2);
                            param.put("1.4.2b", valor3);
                            param.put("1.4.2c", valor4);
                        }
                        // These sums are kept but never written to the map, so they do not reach
                        // the report.
                        if (classificacao_economica.equals("11125004") || classificacao_economica.equals("11180119x")) {
                            subitem = 1;
                            previsaoInicialJurosIptu += valor1;
                            previsaoAtualizadaJurosIptu += valor2;
                            arrecadadoJurosIptu += valor3;
                        }
                        if (classificacao_economica.equals("11145114")) {
                            subitem = 3;
                            previsaoInicialJurosIss += valor1;
                            previsaoAtualizadaJurosIss += valor2;
                            arrecadadoJurosIss += valor3;
                        }                        
                    }
                    // linhas do tipo 1 nao avancam o progresso
                    continue;
                } else {
                    // Tags 2 and up (the 1711/1721/1719 branches) always fetch the four values
                    // before matching the code, even when no key matches.
                    valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                    valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
                    valor3 = getArrecadado(rs.getString("ID_RUBRICA").substring(0, 8));
                    valor4 = calculo_percentual(valor2, valor3);

                    // Each of these lines also fills line 10.x with the reducer values. The sign
                    // is flipped so the reduction is shown as a positive amount: a reducer of
                    // -1500.0 is stored as 1500.0.
                    if (classificacao_economica.equals("17115111")) {
                        if (classificacao_economica.equals("17115111")) {
                            param.put("2.1.1", valor1);
                            param.put("2.1.1a", valor2);
                            param.put("2.1.1b", valor3);
                            param.put("2.1.1c", valor4);
                            valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                            valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                            valor3 = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
                            param.put("10.1", valor1 < 0 ? (valor1 * -1) : valor1);
                            param.put("10.1a", valor2 < 0 ? (valor2 * -1) : valor2);
                            param.put("10.1b", valor3 < 0 ? (valor3 * -1) : valor3);
                        }
                    }
                    else if (classificacao_economica.equals("17115121")) {
                        if (classificacao_economica.equals("17115121")) {
                            param.put("2.1.2", valor1);
                            param.put("2.1.2a", valor2);
                            param.put("2.1.2b", valor3);
                            param.put("2.1.2c", valor4);
                        }                            
                    } else if (classificacao_economica.equals("17215001")) {
                        param.put("2.2", valor1);
                        param.put("2.2a", valor2);
                        param.put("2.2b", valor3);
                        param.put("2.2c", valor4);

                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
                        param.put("10.2", valor1 < 0 ? (valor1 * -1) : valor1);
                        param.put("10.2a", valor2 < 0 ? (valor2 * -1) : valor2);
                        param.put("10.2b", valor3 < 0 ? (valor3 * -1) : valor3);                            
                    } else if (classificacao_economica.equals("17195101")) {
                        param.put("2.3", valor1);
                        param.put("2.3a", valor2);
                        param.put("2.3b", valor3);
                        param.put("2.3c", valor4);

                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
                        param.put("10.3", valor1 < 0 ? (valor1 * -1) : valor1);
                        param.put("10.3a", valor2 < 0 ? (valor2 * -1) : valor2);
                        param.put("10.3b", valor3 < 0 ? (valor3 * -1) : valor3);                          
                    } else if (classificacao_economica.equals("17215201")) {
                        param.put("2.4", valor1);
                        param.put("2.4a", valor2);
                        param.put("2.4b", valor3);
                        param.put("2.4c", valor4);

                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
                        param.put("10.4", valor1 < 0 ? (valor1 * -1) : valor1);
                        param.put("10.4a", valor2 < 0 ? (valor2 * -1) : valor2);
                        param.put("10.4b", valor3 < 0 ? (valor3 * -1) : valor3);                          
                    } else if (classificacao_economica.equals("17115201")) {
                        param.put("2.5", valor1);
                        param.put("2.5a", valor2);
                        param.put("2.5b", valor3);
                        param.put("2.5c", valor4);

                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
                        param.put("10.5", valor1 < 0 ? (valor1 * -1) : valor1);
                        param.put("10.5a", valor2 < 0 ? (valor2 * -1) : valor2);
                        param.put("10.5b", valor3 < 0 ? (valor3 * -1) : valor3);                          
                    } else if (classificacao_economica.substring(0, 8).equals("17215101")) {
                        param.put("2.6", valor1);
                        param.put("2.6a", valor2);
                        param.put("2.6b", valor3);
                        param.put("2.6c", valor4);

                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
                        param.put("10.6", valor1 < 0 ? (valor1 * -1) : valor1);
                        param.put("10.6a", valor2 < 0 ? (valor2 * -1) : valor2);
                        param.put("10.6b", valor3 < 0 ? (valor3 * -1) : valor3);                          
                    }
                }
                progress.setProgress(i++);
            }
            
            // Written after the loop because 1.1.4 to 1.3.4 are sums over several rows. The
            // percentage is computed from the totals, not averaged: for updated 200 and collected
            // 150 the ratio comes from calculo_percentual(200, 150).
            param.put("1.1.4", atualizacaoIptuPrevisao);
            param.put("1.1.4a", atualizacaoIptuAtualizada);
            param.put("1.1.4b", atualizacaoIptuArrecadado);
            percentualJurosIptu = calculo_percentual(atualizacaoIptuAtualizada, atualizacaoIptuArrecadado);
            param.put("1.1.4c", percentualJurosIptu);
            
            
            // Line 1.2.4 reads the ITBI interest totals. In the first loop those totals are fed
            // only through the filter described above.
            param.put("1.2.4", previsaoInicialJurosItbi);
            param.put("1.2.4a", previsaoAtualizadaJurosItbi);
            param.put("1.2.4b", arrecadadoJurosItbi);
            percentualJurosItbi = calculo_percentual(previsaoAtualizadaJurosItbi, arrecadadoJurosItbi);
            param.put("1.2.4c", percentualJurosItbi);
            
            param.put("1.3.4", atualizacaoIssPrevisao);
            param.put("1.3.4a", atualizacaoIssAtualizada);
            param.put("1.3.4b", atualizacaoIssArrecadado);
            percentualJurosIss = calculo_percentual(atualizacaoIssAtualizada, atualizacaoIssArrecadado);
            param.put("1.3.4c", percentualJurosIss);
            
            // Quadro 2
            where = "";
            sql = "";
            double total1 = 0;
            double total2 = 0;
            double total3 = 0;
            valor1 = 0;
            valor2 = 0;
            valor3 = 0;
            valor4 = 0;
            
            // An exercise-year and name-based special case: for 2013 it adds one more code to the
            // IN list of the first union branch. Because the text starts with a comma, it must
            // follow at least one literal item.
            if (exercicio == 2013 && Global.Orgao.nome.contains("FRANCA")) {
                where = ",'17629900'";
            }
            
            // The second query tags rows with TIPO and TIPO_FUNDEB. Its ORDER BY uses positions: 8
            // is TIPO_FUNDEB, 7 is TIPO. The first branch aliases r.NOME as NOME_APLICACAO, and
            // the union takes its column names from that branch.
            sql = "\n"
                    + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as NOME_APLICACAO, d.ID_RECEITA, t.NOME as RECEITA, '1' as TIPO, '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR \n"
                    + "from CONTABIL_FICHA_RECEITA fh\n"
                    + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                    + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                    + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = " + orgao + "\n"
                    + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                    + "and substring(fh.ID_APLICACAO from 3 for 3) in ('200', '210', '220', '230', '240') \n"
                    + "and cast(substring(fh.ID_APLICACAO from 6 for 4) as integer) > 0\n"
                    + "and (substring(s.ID_RECEITA from 1 for 6) in ('171805') or \n"
                    + "substring(t.ID_RECEITA from 1 for 8) in ('17181021', '17281021', '21180111', '21280111'"
                    + ", '24180511', '24280511', '24181021', '24281021' " + where + ") ) \n"
                    + "union\n"
                    + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO, d.ID_RECEITA, t.NOME as RECEITA, '2' as TIPO" +
                        ",  '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR\n"
                    + "from CONTABIL_FICHA_RECEITA fh\n"
                    + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                    + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                    + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = " + orgao + "\n"
                    + "and substring(fh.ID_APLICACAO from 2 for 1) in ('1', '2', '5')\n"
                    + "and substring(fh.ID_APLICACAO from 3 for 1) = '2' \n"
                    + "and substring(fh.ID_APLICACAO from 3 for 2) <> '26'\n"
                    + "and s.ID_RECEITA in ('13210011000', '13210051000')\n"
                    + "union\n"
                    + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO" +
                        ", d.ID_RECEITA, a.NOME as RECEITA, '3' as TIPO,  '2' as TIPO_FUNDEB" +
                        ", a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR \n"
                    + "from CONTABIL_FICHA_RECEITA fh\n"
                    + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                    + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                    + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = " + orgao + "\n"
                    + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                    + "and substring(t.ID_RECEITA from 1 for 8) in ('17580111', '17580121') \n"
                    + "union\n"
                    + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO" +
                        ", d.ID_RECEITA, t.NOME as RECEITA, '4' as TIPO,  '2' as TIPO_FUNDEB" +
                        ", a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR \n"
                    + "from CONTABIL_FICHA_RECEITA fh\n"
                    + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                    + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                    + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = " + orgao + "\n"
                    + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                    + "and substring(fh.ID_APLICACAO from 3 for 3) = '263'\n"
                    + "and substring(t.ID_RECEITA from 1 for 8) in ('13210011', '13210051') \n"
                    + "union\n"
                    + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO" +
                        ", d.ID_RECEITA, t.NOME as RECEITA, '1' as TIPO,  '1' as TIPO_FUNDEB" +
                        ", a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR  \n"
                    + "from CONTABIL_FICHA_RECEITA fh\n"
                    + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                    + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                    + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = '020000'\n"
                    + "and substring(fh.ID_APLICACAO from 2 for 1) in ('2', '5')\n"
                    + "and (substring(t.ID_RECEITA from 1 for 6) in ('171805')\n"
                    + "or substring(t.ID_RECEITA from 1 for 8) in ('17181021', '17281021', '21180111'"
                    + ", '21280111', '24180511', '24280511', '24181021', '24281021' )\n"
                    + ")\n"
                    + "union\n"
                    + "select distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO" +
                        ", d.ID_RECEITA, t.NOME as RECEITA, '1' as TIPO,  '2' as TIPO_FUNDEB" +
                        ", a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR \n"
                    + "from CONTABIL_FICHA_RECEITA fh\n"
                    + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                    + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                    + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "where fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = '020000'\n"
                    + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                    + "and substring(fh.ID_APLICACAO from 3 for 1) = '26' \n"
                    + "and substring(fh.ID_APLICACAO from 3 for 5) <> '26300'\n"
                    + "and  (t.ID_RECEITA like  ('175801%')  or (t.ID_RECEITA like  '17580121%'))\n"
                    + "order by 8, 7, 1, 3, 5";

            classificacao_economica = "";
            receita = "";
            String fonte = "";
            String tipo_fundeb = "";
            String tipo = "";
            String nome_aplicacao = "";
            String id_ficha = "";
            
            double total5_1 = 0.0;
            double total5_1a = 0.0;
            double total5_1b = 0.0;
            double total6_2 = 0.0;
            double total6_2a = 0.0;
            double total6_2b = 0.0;
            double total5_6 = 0.0;
            double total5_6a = 0.0;
            double total5_6b = 0.0;
            double soma11_3 = 0.0;
            double soma11_3a = 0.0;
            double soma11_3b = 0.0;
            double soma11_1 = 0.0;
            double soma11_1a = 0.0;
            double soma11_1b = 0.0;
            
            try {
                rs = c.createStatement().executeQuery(sql);
                while (rs.next()) {
                    // ID_RECEITA, ID_RECURSO and ALINEA must have at least 8, 2 and 2 characters.
                    // A shorter value throws out of the inner try, which prints the error and
                    // leaves the remaining keys unset.
                    classificacao_economica = rs.getString("ID_RECEITA").substring(0, 8);
                    receita = rs.getString("ID_RECEITA");
                    fonte = rs.getString("ID_RECURSO").substring(0, 2);
                    tipo = rs.getString("TIPO");
                    nome_aplicacao = rs.getString("NOME_APLICACAO");
                    tipo_fundeb = rs.getString("TIPO_FUNDEB");
                    id_ficha = rs.getString("ID_FICHA");
                    if (rs.getString("TIPO_FUNDEB").equals("1")) {
                        if (rs.getString("TIPO").equals("1")) {
                            // A zero in the part of the application code after its first two
                            // characters marks a top-level row. Those rows query by source
                            // (ID_RECURSO, mode 1). The others query by application (ID_APLICACAO,
                            // mode 2).
                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                                // sub-quadro principal (não possui sub-info)
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0,2));
                                total2 += valor2;
                                // A null REDUTOR counts as "not a reducer". Only a value starting
                                // with "S" switches to the refund query.
                                valor3 = (rs.getString("REDUTOR") != null ? rs.getString("REDUTOR").substring(0, 1).equals("S") : false) ? 
                                            getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO")) : 
                                            getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                total3 += valor3;
                                
                                
                            } else {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0,2));
                                // The value from getPrevisaoQuadro2 on the line above is
                                // overwritten here. valor2 below also comes from getPrevisao with
                                // true, so both forecasts use the same flag.
                                valor1 = getPrevisao(rs.getString("ID_RECEITA").substring(0, 8), true);
                                total1 += valor1;
                                
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO") ,false, 2, rs.getString("ALINEA").substring(0,2));
                                valor2 = getPrevisao(rs.getString("ID_RECEITA").substring(0, 8), true);
                                total2 += valor2;
                                
                                valor4 = (rs.getString("REDUTOR") != null ? rs.getString("REDUTOR").substring(0, 1).equals("S") : false) ? 
                                            getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO")) : 
                                            getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"));
                                total3 += valor4;

                                // Written on every matching row using the running total3 etc., so
                                // the value kept is the cumulative total at the last matching row.
                                if (classificacao_economica.substring(0, 8).equals("17602200") || fonte.equals("02")) {
                                    param.put("6.1", total1);
                                    param.put("6.1a", total2);
                                    param.put("6.1b", total3);
                                }
                                
                                if (classificacao_economica.substring(0, 8).equals("17213501") && fonte.equals("05")) {
                                    total5_1 += valor1;
                                    total5_1a += valor2;
                                    total5_1b += valor4;
                                }
                                
                            }
                        } else if (rs.getString("TIPO").equals("2")) {
                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                                // sub-quadro principal (não possui sub-info)
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0,2));
                                total1 += valor1;
                                
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                               
                                valor3 = (rs.getString("REDUTOR") != null ? rs.getString("REDUTOR").substring(0, 1).equals("S") : false) ? 
                                            getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO")) : 
                                            getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                total3 += valor3;
                            } else {   
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0,2));
                                total2 += valor2;
                                
                                valor4 = (rs.getString("REDUTOR") != null ? rs.getString("REDUTOR").substring(0, 1).equals("S") : false) ? 
                                            getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO")) : 
                                            getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"));
                                
                                total3 += valor4;
                                
                                if (classificacao_economica.substring(0, 8).equals("13210101") || classificacao_economica.substring(0, 8).equals("13210101")) {
                                    total6_2 += valor1;
                                    total6_2a += valor2;
                                }
                                
                                // Java && binds tighter than ||, so this reads as (code 13210101
                                // and source 05) or source 02. Every source-02 row is added,
                                // whatever its code.
                                if (classificacao_economica.substring(0, 8).equals("13210101") && fonte.equals("05") || fonte.equals("02")) {
                                   total5_6 += valor1;
                                   total5_6a += valor2;
                                   total5_6b += valor4; 
                                }
                            }                           
                        }
                    } else if (rs.getString("TIPO_FUNDEB").equals("2")) {
                        if (rs.getString("TIPO").equals("3")) {
                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                                // sub-quadro principal (não possui sub-info)
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0,2));
                                total1 += valor1;
                                
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                
                                valor3 = (rs.getString("REDUTOR") != null ? rs.getString("REDUTOR").substring(0, 1).equals("S") : false) ? 
                                            getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO")) : 
                                            getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                total3 += valor3;
                            } else {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0,2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                valor4 = (rs.getString("REDUTOR") != null ? rs.getString("REDUTOR").substring(0, 1).equals("S") : false) ? 
                                            getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO")) : 
                                            getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"));
                                total3 += valor4;

                                if (classificacao_economica.substring(0, 8).equals("17240100")) {
                                    soma11_1 += valor1;
                                    soma11_1a += valor2;
                                    soma11_1b += valor4;
                                }
                            }
                        } else if (rs.getString("TIPO").equals("4")) {
                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                                // sub-quadro principal (não possui sub-info)
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0,2));
                                total1 += valor1;
                                
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                
                                valor3 = (rs.getString("REDUTOR") != null ? rs.getString("REDUTOR").substring(0, 1).equals("S") : false) ? 
                                            getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO")) : 
                                            getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                total3 += valor3;
                            } else {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0,2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                valor4 = (rs.getString("REDUTOR") != null ? rs.getString("REDUTOR").substring(0, 1).equals("S") : false) ? 
                                            getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO")) : 
                                            getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"));
                                total3 += valor4;

                                if (classificacao_economica.substring(0, 8).equals("13210101")) {
                                    // Assigns rather than adds, so only the last matching row is
                                    // kept. total6_2 is not written to the map anywhere.
                                    total6_2 = valor1;
                                    total6_2a = valor2;
                                }                                
                            }
                        }
                    }
                    
                    // Lines 5.1 to 5.5 are written from whichever row carries the code, so the
                    // last such row wins. 5.2 to 5.5 reuse valor1/valor2 from the branch above,
                    // which may come from an earlier row when the current row's branch did not set
                    // them.
                    if (classificacao_economica.equals("17145001") && fonte.equals("05") && tipo_fundeb.equals("1") && tipo.equals("1")) {
                        param.put("5.1", getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2)));
                        param.put("5.1a", getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2)));
                        param.put("5.1b", getReceitaFNDE("17145001", 8, id_ficha));
                    }
                    
                    if (classificacao_economica.substring(0, 8).equals("17145201")) {
                        param.put("5.3", valor1);  
                        param.put("5.3a", valor2);
                        param.put("5.3b", getReceitaFNDE("17145201", 8, id_ficha));
                    }
                    
                    if (classificacao_economica.substring(0, 8).equals("17145101")) {
                        param.put("5.2", valor1);  
                        param.put("5.2a", valor2);
                        param.put("5.2b", getReceitaFNDE("17145101", 8, id_ficha));
                    }
                    
                    if (classificacao_economica.substring(0, 8).equals("17149901")) {
                        param.put("5.5", valor1);  
                        param.put("5.5a", valor2);
                        param.put("5.5b", getReceitaFNDE("17149901", 8, id_ficha));
                    }
                    
                    if (classificacao_economica.substring(0, 8).equals("17145301")) {
                        param.put("5.4", valor1);  
                        param.put("5.4a", valor2);
                        param.put("5.4b", getReceitaFNDE("17145301", 8, id_ficha));
                    }
                    
                    // The values written here to 11.3/11.3a/11.3b are overwritten later: 11.3b in
                    // the block below and 11.3/11.3a after the loop.
                    if (classificacao_economica.substring(0, 8).equals("13210101") && fonte.equals("02")) {
                        soma11_3 = getPrevisaoFundeb("" +
                                "\nand substring(d.ID_RECEITA from 1 for 8) = '13210101' " +
                                "and substring(FH.ID_APLICACAO from 3 for 3) in ('263') ", true);
                        soma11_3a = getPrevisaoFundeb("" +
                                "\nand substring(d.ID_RECEITA from 1 for 8) = '13210101' " +
                                "and substring(FH.ID_APLICACAO from 3 for 3) in ('263') ", false);
                        soma11_3b = getArrecadadoFundeb("" +
                                "\nand substring(d.ID_RECEITA from 1 for 8) = '13210101' " +
                                "and substring(FH.ID_APLICACAO from 3 for 3) in ('263') ");
                        
                        param.put("11.3", soma11_3);  
                        param.put("11.3a", soma11_3a);
                        param.put("11.3b", soma11_3b);
                    }
                    
                    // Assigns the whole-year totals for the code, overwriting the sums gathered in
                    // soma11_1 by the tag-2 branch above.
                    if (classificacao_economica.substring(0, 8).equals("17515001") && fonte.equals("02")) {
                        soma11_1 = getPrevisao("17515001", true);
                        soma11_1a = getPrevisao("17515001", false);
                        soma11_1b = getArrecadado("17515001");
                        
                        param.put("11.1", soma11_1);  
                        param.put("11.1a", soma11_1a);
                        param.put("11.1b", soma11_1b);
                    }
                    
                    // Runs for every row with this code and uses fixed source and heading
                    // arguments, so repeated rows write the same values again.
                    if (classificacao_economica.substring(0, 8).equals("13210101")) {
                        double prev_inicial = getPrevisaoQuadro2("13210101", "022630000", true, 2, "13");
                        param.put("11.3p", prev_inicial);
                        double valor_teste =  getPrevisaoQuadro2("13210101", "022630000", false, 2, "13");
                        
                        param.put("11.3bb", valor_teste); 
                        total6_2b = getReceitaFNDE("13210101", 8, id_ficha, "263", 3, 3); 
                        param.put("11.3b", total6_2b); 
                    }

                    System.out.println(receita);                    
                    progress.setProgress(i++);
                    
                }

                // Runs after the loop, so id_ficha is taken from the last row read. If no rows
                // came back, it is still the empty string.
                param.put("6.2", getPrevisao("13210101", true, 1169));
                param.put("6.2a", getPrevisao("13210101", false, 1169));
                // The quotes embedded in this text turn one argument into several IN items once
                // getReceitaFNDE puts it in its own quotes. The argument must therefore not be
                // quoted again on the other side.
                param.put("6.2b", getReceitaFNDE("13210101", 8, id_ficha, "02211\' , \'02221\', \'02231\', \'02241\', \'02253\', \'02263", 5, 1));
                param.put("11.3", getPrevisaoFicha("13210101"));
                param.put("11.3a", getPrevisaoQuadro2("13210101", "01", false, 2));
                
                // "13.x" lines hold the initial forecast plus credits. The final boolean of the
                // credit call picks which figure is built: false feeds the "a" (updated) key, true
                // the base key.
                double vl_orcada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");

                param.put("13.1a", vl_orcada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'"
                        + "", false));  

                vl_orcada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");

                param.put("13.2a", vl_orcada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false));  

                double vl_orcada_inicial = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'");

                param.put("13.1", vl_orcada_inicial + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'"
                        + "", true));

                vl_orcada_inicial = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");

                param.put("13.2", vl_orcada_inicial + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", true));

                progress.setProgress(i++);

                // "14.x" repeats the 13.x pattern for a different set of application prefixes and
                // without the expense-code filters.
                double vl_orcada2 = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') ");

                param.put("14.1a", vl_orcada2 + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') ", false));  

                vl_orcada2 = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ");

                param.put("14.2a", vl_orcada2 + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ", false));  


                double vl_orcada2_inicial = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') ");

                param.put("14.1", vl_orcada2_inicial + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') ", true));  

                vl_orcada2_inicial = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ");

                param.put("14.2", vl_orcada2_inicial + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ", true));
                
                
                progress.setProgress(i++);
                
                // Despesas empenhadas
                param.put("13.1e", getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02271', '05271', '02272', '05272') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false)); 

                param.put("13.2e", getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02271', '05271', '02272', '05272') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367', '368') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false)); 

                param.put("14.1e", getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') ", false)); 

                param.put("14.2e", getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367', '368') ", false)); 

                // Despesas liquidadas
                param.put("13.1g", getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false)); 

                param.put("13.2g", getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false)); 

                param.put("14.1g", getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') ", false)); 

                param.put("14.2g", getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361') ", false)); 

                // vl_pago is the sum of both application groups. It is reset further down before
                // it is used again.
                double vl_pago = getPagaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361','365', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false, true, false);

                vl_pago += getPagaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ", false, true, false);

                // Saldo bancario no inicio do exercicio
                sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, \n"
                        + "C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                        + "FROM CONTABIL_MOVIMENTO_BANCO MV INNER JOIN CONTABIL_CONTA C \n"
                        + "ON C.ID_CONTA = MV.ID_CONTA \n"
                        + "AND C.ID_ORGAO = MV.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                        + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO";
                where = "\nWHERE substring(C.ID_RECURSO from 1 for 4) in ('0526', '0226') AND C.ATIVO = 'S'"
                        + "\nAND MV.DATA = " + Util.quotarStr(exercicio + "-01-01");
                // valor_20 is the opening balance: previous balance plus deposits minus
                // withdrawals per account. For example 1000 + 300 - 200 = 1100.
                double valor_20 = 0;
                Object itm[] = null;
                
                // qry is loaded but not used here; the loop reads the separate result set below.
                Vector qry = acesso.getVector(sql + where, true);
                rs = acesso.createEddyStatement().executeQuery(sql + where, true);
                while (rs.next()) {
                    int conta = rs.getInt("ID_CONTA");
                    progress.setProgress(i);
                    double vl_anterior = getAnterior(Util.extrairInteiro(conta));
                    double vl_deposito = getDeposito(Util.extrairInteiro(conta));
                    double vl_retirada = getRetirada(Util.extrairInteiro(conta));
                    valor_20 += vl_anterior + vl_deposito - vl_retirada;
                }
                param.put("20", valor_20);
                double vl_pago_trimestre_anterior = 0;
                // The last flag selects the previous-quarter amount. Line 21_trimestre is the sum
                // of both application groups.
                vl_pago_trimestre_anterior += getPagaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361','365', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false, true, true);
                vl_pago_trimestre_anterior += getPagaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ", false, true, true);                   
                param.put("21_trimestre", vl_pago_trimestre_anterior);

                // getPrevisaoDespesasEspecificaFundeb takes filters that use substring(x, pos,
                // len) syntax; the two forms are mixed across calls.
                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO, 1, 4) in ('0226') "
                        + "\nand (substring(fh.ID_APLICACAO, 9, 1) IN ('0') AND "
                        + "(select ru.cod_siope FROM contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUN')))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = '12'\n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ");

                // valor1 is computed and printed here but then overwritten, so it does not reach
                // the map.
                valor1 = vl_orcada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1, 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO, 9, 1) IN ('1') AND "
                        + "(select ru.cod_siope FROM contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUN'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ", false);
                System.out.println("\n" + valor1);
                
                param.put("23.1.1d", vl_orcada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1, 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO,9, 1) IN ('0') AND "
                        + "(select ru.cod_siope FROM contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUN'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ", false));
                
                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1, 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO, 9, 1) IN ('0') AND "
                        + "(select ru.cod_siope FROM contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUN'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = '12' \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' "); 

                valor1 = vl_orcada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO , 1, 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO, 9, 1) IN ('0') AND "
                        + "(select ru.cod_siope FROM contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUN'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = '12' \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ", true);

                System.out.println(valor1);
                
                // Line 23.1.1 uses vl_orcada from the query just above (digit 9 = '0').
                param.put("23.1.1", vl_orcada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO, 1, 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO, 9, 1) IN ('0') AND "
                        + "(select ru.cod_siope FROM contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUN'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = '12' \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ", true));   
                
                param.put("23.1.1e", getEmpenhadaDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO, 1, 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO, 9, 1) IN ('0') AND "
                        + "(select ru.cod_siope FROM contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUN'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ", false, false));   // empenhados
                
                param.put("23.1.1g", getLiquidadaDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO, 1, 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO, 9, 1) IN ('0') AND "
                        + "(select ru.cod_siope FROM contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUN'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ", false, false));   // liquidadas                
              
                // Recursos Proprios
                vl_orcada = getPrevisaoProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('212')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365')))"
                        + "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false);
                param.put("23.1.2d", vl_orcada);

                vl_orcada = getPrevisaoProprios(
                        "\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('212')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365')))"
                        + "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", 
                        true);
                
                param.put("23.1.2", vl_orcada);
                
                double valor = getEmpenhadaProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('212')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365')))\n"
                        + "and substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");
                param.put("23.1.2e", valor);
                
                valor = getLiquidadaProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('212')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365')))"
                        + "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");
                param.put("23.1.2g", valor);
                
                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO, 1, 4) in ('0226') "
                        + "\nand (substring(fh.ID_APLICACAO, 9, 1) IN ('0') AND (select ru.cod_siope from contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUNP'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 ");

                param.put("23.2.1d", vl_orcada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO, 1, 4) in ('0226') "
                        + "\nand substring(fh.ID_APLICACAO, 9, 1) IN ('2')"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 ", false, true));
                
                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO, 1, 4) in ('0226') "
                        + "\nand (substring(fh.ID_APLICACAO, 9, 1) IN ('0') AND (select ru.cod_siope from contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUNP'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ", false);

                param.put("23.2.1", vl_orcada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO, 1, 4) in ('0226') "
                        + "\nand (substring(fh.ID_APLICACAO, 9, 1) IN ('0') AND (select ru.cod_siope from contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUNP'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ", true, false));

                
                param.put("23.2.1e", getEmpenhadaDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO, 1, 4) in ('0226') "
                        + "\nand (substring(fh.ID_APLICACAO, 9, 1) IN ('0') AND (select ru.cod_siope from contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUNP'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ", false, false));

                param.put("23.2.1g", getLiquidadaDespesasEspecificaFundeb("\n"
                        + "and substring(fh.ID_APLICACAO, 1, 4) in ('0226') "
                        + "\nand (substring(fh.ID_APLICACAO, 9, 1) IN ('0') AND (select ru.cod_siope from contabil_recurso ru where ru.id_recurso = fh.id_aplicacao) in ('365FUNP'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ", false, false));

                vl_orcada = getPrevisaoProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '213')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))"
                        + "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false);
                
                param.put("23.2.2d", vl_orcada);

                // This uses getPrevisaoDespesa, not getPrevisaoProprios, while the "d" counterpart
                // above uses getPrevisaoProprios.
                vl_orcada = getPrevisaoDespesa("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '213')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))"
                        + "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", true);
                param.put("23.2.2", vl_orcada);

                param.put("23.2.2e", getEmpenhadaProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '213')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))"
                        + "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"));

                param.put("23.2.2g", getLiquidadaProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))\n"
                        + "or (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '213')\n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('21100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 3) in ('240') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 5) in ('24100') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('367')))"
                        + "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"));

                double soma = 0.0;
                vl_orcada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                
                soma = vl_orcada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false);
                
                vl_orcada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ");
                
                soma += vl_orcada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ", false);
                
                param.put("24.1d", soma);

                soma = 0.0;
                // The forecast here filters on 0226 with three subfunctions, while the credit
                // added below filters on 02261/05261 with four, so 24.1 mixes two filters.
                vl_orcada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 4) in ('0226') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                
                soma = vl_orcada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", true);
                
                vl_orcada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ");
                
                soma += vl_orcada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ", true);

                param.put("24.1", soma);
                
                soma = 0.0;
                
                
                soma = getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false);
                
                soma += getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ", false);

                param.put("24.1e", soma);
                soma = 0.0;
                
                soma = getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false);
                
                soma += getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ", false);

                param.put("24.1g", soma);

                vl_orcada = getPrevisaoProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false);

                param.put("24.2d", vl_orcada);

                vl_orcada = getPrevisaoProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", true);

                param.put("24.2", vl_orcada);
                
                valor1 = getEmpenhadaProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");
                param.put("24.2e", valor1);

                valor1 = getLiquidadaProprios("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");
                param.put("24.2g", valor1);

                vl_orcada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");

                param.put("25d", vl_orcada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false));

                vl_orcada_inicial = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");
                // The 25, 26 and 28 base lines add credits to vl_orcada, not to the just-computed
                // vl_orcada_inicial.
                param.put("25", vl_orcada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", true));

                param.put("25e", getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false));

                param.put("25g", getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false));

                vl_orcada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");

                param.put("26d", vl_orcada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false));

                vl_orcada_inicial = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')");

                param.put("26", vl_orcada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", true));

                param.put("26e", getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false));

                param.put("26g", getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364'))"
                        + "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') \n"
                        + "or substring(fh.ID_APLICACAO from 3 for 3) in ('220') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364')))"
                        + "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false));

                vl_orcada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                
                param.put("28d", vl_orcada
                        + getCreditoDespesasFundeb("\n"
                                + "and substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                                + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                                + "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                                + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                                + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false));
                
                vl_orcada_inicial = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 1) in ('2')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'");
                
                param.put("28", vl_orcada + 
                        getCreditoDespesasFundeb("\n"
                                + "and substring(fh.ID_APLICACAO from 3 for 1) in ('2') \n"
                                + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                                + "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                                + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                                + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", true));
                
                param.put("28e", getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 1) in ('2') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));
                
                param.put("28g", getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 1) in ('2') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));

                vl_orcada_inicial = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05')\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'");
                
                // "40" is written twice. The second put, made after a recomputed forecast and with
                // the credit flag false, is the value that remains.
                param.put("40", vl_orcada + 
                        getCreditoDespesasFundeb("\n"
                                + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') \n"
                                + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                                + "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')\n"
                                + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                                + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", true));
                
                vl_orcada_inicial = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01', '02', '05')\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'");
                
                param.put("40", vl_orcada + getCreditoDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false));
                
                param.put("40e", getEmpenhadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));
                
                param.put("40g", getLiquidadaDespesasFundeb("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false));

                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", true);
                
                param.put("41d", vl_orcada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nand substring(fu.ID_FUNCAO FROM 1 FOR 2) = 12 \n"
                        + "and substring(de.ID_DESPESA FROM 2 FOR 1) = '1' \n"
                        + "and substring(de.ID_DESPESA FROM 5 FOR 2) <> '91' ", false, true));
                
                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", true);
                
                param.put("41", vl_orcada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", true, true));
                
                param.put("41e", getEmpenhadaDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO, 9, 1) IN ('2') AND CR.COD_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91' ", false, false)); 
                
                param.put("41g", getLiquidadaDespesasEspecificaFundeb("\n"
                        + "and substring(fu.ID_FUNCAO, 1, 2) = 12\n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1'\n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91'\n"
                        + "and (substring(fh.ID_APLICACAO, 9, 1) IN ('2') AND CR.COD_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nand substring(fu.ID_FUNCAO, 1, 2) = 12 "
                        + "", false, false)); 

                vl_orcada = getPrevisaoDespesasFundeb("\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'\n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7')");
                
                param.put("42d", vl_orcada + getCreditoDespesasFundeb("\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'\n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7')", false));
                
                vl_orcada = getPrevisaoDespesasFundeb("\n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ");
                
                param.put("42", vl_orcada + getCreditoDespesasFundeb("\n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", true));
                
                param.put("42e", getEmpenhadaDespesasFundeb("\n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));
                
                param.put("42g", getLiquidadaDespesasFundeb("\n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ", false));
                
                // The 43.x filters exclude the 41 and 42 sets. Application positions 3 to 4 are
                // compared with 3-digit codes, which two characters can never equal, so that
                // condition always holds.
                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') \n"
                        + "AND CR.COD_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", true);
                
                param.put("43d", vl_orcada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') \n"
                        + "AND CR.COD_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", false, true));
                
                vl_orcada = getPrevisaoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') \n"
                        + "AND CR.COD_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", true);
                
               param.put("43", vl_orcada + getCreditoDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') \n"
                        + "AND CR.COD_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'", true, true));
                
                param.put("43e", getEmpenhadaDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO, 9, 1) NOT IN ('2') \n"
                        + "AND CR.COD_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        
                        + "\nAND SUBSTRING(DE.ID_DESPESA, 1, 5) not IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA, 5, 1) not IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fh.ID_APLICACAO, 1, 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO, 3, 2) not in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO, 1, 2) = 12 \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91'", false, false)); 
                
                param.put("43g", getLiquidadaDespesasEspecificaFundeb("\n"
                        + "and (substring(fh.ID_APLICACAO, 9, 1) NOT IN ('2') \n"
                        + "AND CR.COD_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        
                        + "\nAND SUBSTRING(DE.ID_DESPESA, 1, 5) not IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA, 5, 1) not IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fh.ID_APLICACAO, 1, 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO, 3, 2) not in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO, 1, 2) = 12 \n"
                        + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
                        + "and substring(de.ID_DESPESA, 5, 2) <> '91'", false, false));
                
                // Restos a pagar de exercicios anteriores
                String recurso = "";
                double total = 0;
                String sql2 = "";
                String order = "\nORDER BY 2, 1, 4";

                double vl_processado1 = 0;
                double vl_processado2 = 0;
                double vl_pagamento1 = 0;
                double vl_pagamento2 = 0;
                double vl_anterior1 = 0;
                double vl_anterior2 = 0;
                double vl_liquidado = 0;
                double vl_cancelado1 = 0;
                double vl_cancelado2 = 0;
                double vl_nao_processado1 = 0;
                double vl_nao_processado2 = 0;
                double total_nao_processado = 0;
                double total_pagamento = 0;
                double total_anterior = 0;
                double total_cancelado = 0;
                double total_processado = 0;
                double total_liquidado = 0;
                double tot = 0;
                
                String substring = "";
                String substring2 = "";
                where = "\nsubstring(fh.ID_APLICACAO from 1 for 3) in ('012')";
                substring2 = "\nsubstring(d.ID_APLICACAO from 1 for 3) in ('012')";
                
                // cmd is built but not run. The next statement re-runs the earlier bank query held
                // in sql and reads a single row it does not use.
                String cmd = "SELECT count(1)\nFROM CONTABIL_FICHA_DESPESA FH\n"
                        + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                        + "where o.ID_ORGAO = " + orgao + " and " + where;               

                rs = acesso.createEddyStatement().executeQuery(sql, true);
                
                rs.next();
                
                cmd = "SELECT DISTINCT O.ID_ORGAO as ID_ORGAO, O.TIPO_ORGAO, O.NOME" +
                        ", substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO\n"
                        + "FROM CONTABIL_FICHA_DESPESA FH\n"
                        + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                        + "where o.ID_ORGAO = " + orgao + " and" + where + order;
                
                rs = acesso.createEddyStatement().executeQuery(cmd, true);
                // Restos (unpaid commitments) from earlier years, per 5-digit application prefix.
                // vl_processado1/2 are refreshed only in bimonth 12; in other periods they keep
                // their previous values (zero on the first pass).
                while (rs.next()) {
                    recurso = rs.getString("ID_RECURSO").substring(0, 5) + "0000";
                    vl_anterior1 = somaInscricaoLiquidacao("'891210100'", recurso, rs.getString("ID_ORGAO"));
                    vl_anterior2 = somaInscricaoLiquidacao("'891220100', '891220200', '891220500'", recurso, rs.getString("ID_ORGAO"));
                    vl_liquidado = somaLiquidacao("'891220200'", recurso, rs.getString("ID_ORGAO"));
                    vl_pagamento1 = somaPlanoConta("'891210200'", recurso, rs.getString("ID_ORGAO"));
                    vl_pagamento2 = somaPlanoConta("'891220300'", recurso, rs.getString("ID_ORGAO"));
                    vl_cancelado1 = somaPlanoConta("'632910100'", recurso, rs.getString("ID_ORGAO"));
                    vl_cancelado2 = somaPlanoConta("'631990000'", recurso, rs.getString("ID_ORGAO"));
                    if (bimestre2 == 12) {
                        vl_processado1 = somaPlanoContaMes13("'532700000'", recurso, rs.getString("ID_ORGAO"));
                        vl_processado2 = somaPlanoContaMes13("'531700000'", recurso, rs.getString("ID_ORGAO"));
                    }
                    total_cancelado += (vl_cancelado1 + vl_cancelado2);
                    // Line 46.1 adds the unprocessed and processed balances, as computed by the
                    // two helpers, over every prefix row.
                    total += (calculaRestosNaoProcessados(vl_anterior2, vl_pagamento2, vl_cancelado2, vl_processado2) + calculaRestosProcessados(vl_anterior1, vl_pagamento1, vl_cancelado1, vl_processado1));
                }
                param.put("46.1j", total_cancelado);
                param.put("46.1", total);          
                progress.setProgress(i++);

                total_cancelado = 0;
                total = 0;
                String whereSql = Global.condVariacao;

                // Filters by Global.Orgao.id, while other queries use the orgao field, so the two
                // must point to the same entity.
                String where_sql = "\nWHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "AND E.ID_EXERCICIO < " + exercicio + '\n';

                sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, \n"
                        + "FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, E.ID_REGEMPENHO, (COALESCE( E.VALOR, 0.00) - \n"
                        + "(COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"
                        + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + "WHERE E.ID_EMPENHO = EE.ID_EMPENHO AND E.ID_ORGAO = EE.ID_ORGAO AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                        + "AND EE.TIPO_DESPESA IN('EMR', 'SER') AND P.ID_EXERCICIO < " + exercicio + "), 0.00) -\n"
                        + "COALESCE( (SELECT SUM(V.VALOR) * -1 \n"
                        + "     FROM CONTABIL_VARIACAO V \n"
                        + "     left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                        + "     left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n"
                        + "     WHERE  " + whereSql + "\n"
                        + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "AND V.ID_EXERCICIO < " + exercicio + "\n"
                        + "AND V.ID_EMPENHO = E.ID_EMPENHO\n"
                        + "AND V.ANO = E.ID_EXERCICIO), 0.00))) AS VALOR, E.ID_EXERCICIO, E.TIPO_DESPESA\n"
                        + "FROM CONTABIL_EMPENHO E\n"
                        + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                        + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                        + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
                cmd = "and E.TIPO_DESPESA IN ('EMR')\n"
                        + "AND extract(year from E.DATA) < " + exercicio + "\n"
                        + "AND (SUBSTRING(fh.ID_APLICACAO FROM 1 FOR 5) IN ('02662')\n"
                        + "or fD.ID_APLICACAO IN ('052100002', '052100004', '052200002', '052200003', '052200007'))\n";
                
                order = "\nORDER BY R.ID_RECURSO, E.DATA";
                vl_liquidado = 0;
                double vl_anulacao = 0;
                vl_pago = 0;
                double vl_empenhado = 0;
                double vl_divida = 0;
                double divida2 = 0;
                double total_empenhado = 0;
                double total_pago = 0;
                double total_pago2 = 0;
                i = 0;
                total_liquidado = 0;
                double total_anulacao = 0;
                sql += where_sql + cmd + order;
                qry = acesso.getVector(sql, true);
                // The loop index i is also the progress counter. After the loop it equals the row
                // count, which then drives setProgress.
                for (i = 0; i < qry.size(); i++) {
                    itm = (Object[]) qry.get(i);
                    vl_empenhado = getEmpenhado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]));
                    vl_liquidado = getLiquidado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]), false);
                    vl_anulacao = getLiquidado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]), true);
                    vl_pago = getPago(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]));
                    total_liquidado += vl_liquidado;
                    total_empenhado += vl_empenhado;
                    total_anulacao += vl_anulacao;
                    total_pago += vl_pago;
                }
                // Line 46.2 is total committed minus total paid. For example 5000 - 3200 gives
                // 1800.
                vl_divida = total_empenhado - total_pago;
                param.put("46.2j", total_anulacao);
                param.put("46.2", vl_divida);
                progress.setProgress(i++);

                total_cancelado = 0;
                total = 0;

                // The return value is discarded, so this call matters only for whatever it does
                // internally.
                getEmpenhadaPropriosTrimestre("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 3) in ('926') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = '12'", true);
                double valor_pago = getPagoRestoTrimestre("0226", true);
                System.out.println("Total Pago = " + valor_pago);
                param.put("21", valor_pago);
                valor_pago = 0;
                boolean combo_siope = false;

                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365')";

                combo_siope = false;
                // Each call receives the same accumulator values by value. They are primitives, so
                // the call cannot change these locals, and every line starts from the same inputs.
                // The result is stored in param under the given key.
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "13.1i", substring2, combo_siope);

                
                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                where = substring + "\n" 
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ";
                
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "13.2i", substring2, combo_siope);
                
                progress.setProgress(i++);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                where += substring + "\n" 
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('365') ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "14.1i", substring2, combo_siope);
                progress.setProgress(i++);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                where = substring + "\n" 
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361') ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "14.2i", substring2, combo_siope);
                progress.setProgress(i++);
                
                
                substring = "\nand (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') ";
                substring2 = "\nand (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') ";
                where = substring + "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('1') AND CR.COD_SIOPE in ('365FUN')))"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                
                combo_siope = true;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "23.1.1i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01212') ";
                substring2 = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01212') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) in ('212') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368') ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "23.1.2i", substring2, combo_siope);
                progress.setProgress(i++);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 4) in ('0226') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 4) in ('0226') ";
                where = "\nand (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') \n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('365FUNP')))"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                
                combo_siope = true;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "23.2.1i", substring2, combo_siope);
                progress.setProgress(i++);
                
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01213', '01210') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('01213', '01210') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'\n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) in ('213', '210') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368') ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "23.2.2i", substring2, combo_siope);
                progress.setProgress(i++);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                substring2 = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "24.1i", substring2, combo_siope);
                
                progress.setProgress(i++);
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01220')";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('01220')";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01220') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361') ";
                
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "24.2i", substring2, combo_siope);

                progress.setProgress(i++);
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('362') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "25i", substring2, combo_siope);

                progress.setProgress(i++);
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('364') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "26i", substring2, combo_siope);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('363') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                 
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "27i", substring2, combo_siope);

                progress.setProgress(i++);
                substring = "\nand substring(fh.ID_APLICACAO from 3 for 1) in ('2') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 3 for 1) in ('2') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('2') "
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "28i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') \nand substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 2) in ('01','02', '05') \nand substring(d.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') \nand substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'";

                
                // combo_siope is not reset here, so this call uses the false left by the 28i step.
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "40i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2')";
                substring2 = "\nand substring(d.ID_APLICACAO FROM 9 FOR 1) IN ('2')";
                where = "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND CR.COD_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = true;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "41i", substring2, combo_siope);
                progress.setProgress(i++);
                
                substring = "";
                substring2 = "";
                where = "\n"                        
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 6 FOR 1) IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "42i", substring2, combo_siope);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) not in ('221', '211', '231', '241')\n"
                        + "and substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2')";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n"
                        + "and substring(d.ID_APLICACAO from 3 for 3) not in ('221', '211', '231', '241')\n"
                        + "and substring(d.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2')";
                where = "\n"
                        + "and (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') \n"
                        + "AND CR.COD_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))"
                        + "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n"
                        + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') \n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') \n"
                        + "and substring(fh.ID_APLICACAO from 3 for 3) not in ('221', '211', '231', '241')\n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91'";
                
                combo_siope = true;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1, vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "43i", substring2, combo_siope);
                progress.setProgress(i++);

                // Saldo das contas bancarias do Fundeb
                sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                        + "FROM CONTABIL_CONTA C\n"
                        + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                        + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n";

                where = "\nAND substring(C.ID_RECURSO from 1 for 4) in ('0226') AND C.ATIVO = 'S'";

                // The SQL has no WHERE keyword, so the filter text that starts with AND follows
                // the last join directly.
                sql += where;

                double vl_saldo = 0;

                qry = acesso.getVector(sql);
                itm = null;
                for (i = 0; i < qry.size(); i++) {
                    progress.setProgress(i);
                    itm = (Object[]) qry.get(i);
                    double vl_anterior = getAnterior(Util.extrairInteiro(itm[0]));
                    double vl_deposito = getDeposito(Util.extrairInteiro(itm[0]));
                    double vl_retirada = getRetirada(Util.extrairInteiro(itm[0]));
                    vl_saldo += vl_anterior + vl_deposito - vl_retirada;
                }

                param.put("47", vl_saldo);

                double param_51_soma = 0;
                double param_51_sub = 0;

                param_51_soma += vl_saldo;
                
                double vl_recebido = 0;
               
                // The year selects the heading prefix for line 48: 172401/172402 up to 2017, 175
                // from 2018 on.
                if (exercicio <= 2017) {    
                    vl_recebido = getReceita("\n"
                            + "and substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') \n"
                            + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(r.ID_RECEITA from 1 for 6) in ('172401', '172402') ");
                }
                else {
                    vl_recebido = getReceita("\n"
                        + "and substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') \n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(r.ID_RECEITA from 1 for 3) in ('175') ");
                }

                param.put("48", vl_recebido);
                 
                // param_51_soma and param_51_sub are built up but never written to the map; line
                // 51 comes from the bank balance below.
                param_51_soma += vl_recebido;

                progress.setProgress(i++);

                valor = 0;
                recurso = "";

                // Valor pago da despesa
                valor = getPaga("\n"
                        + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')"
                        + "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and (substring(fh.ID_APLICACAO from 3 for 5) in ('26000', '26200', '26300', '27300', '27400') \n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368')) ");

                valor += getPaga("and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') \n"
                        + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                        + "and (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')\n"
                        + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') \n"
                        + "and substring(de.ID_DESPESA from 2 for 1) = '1' \n"
                        + "and substring(de.ID_DESPESA from 5 for 2) <> '91') ");

                param.put("49.1", valor);

                param_51_sub += valor;
                progress.setProgress(i++);

                valor = 0;

                where = "\nAND P.DATA BETWEEN " + data1 + " AND " + data2 + "\n";

                sql = "SELECT SUM(P.VALOR) as TOTAL\n"
                        + "FROM CONTABIL_PAGAMENTO P\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + "INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                        + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                        + "LEFT JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                        + "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') \n"
                        + "AND P.ID_ORGAO = " + orgao + " \n"
                        + "AND P.ID_EXERCICIO = " + exercicio + "\n"
                        + where
                        + "AND SUBSTRING(F.ID_APLICACAO FROM 1 FOR 4) IN ('0226')";

                rs = acesso.createEddyStatement().executeQuery(sql, true);
                if (rs.next()) {
                    // SUM over no rows gives SQL NULL, which getDouble returns as 0. If no row
                    // comes back at all, valor_pago keeps 0 from its reset above.
                    valor_pago = rs.getDouble("TOTAL");
                }

                System.out.println("Total Pago = " + valor_pago);
                param.put("49.2", valor_pago);

                progress.setProgress(i++);

                // Valor acumulado do exercicio
                double vl_acumulado = 0;

                // The year picks the receipt filter for line 50 the same way as for line 48.
                if (exercicio <= 2017) {
                    sql = "SELECT FH.ID_FICHA, C.ID_RECEITA, C.NOME, D.ID_RECEITA, D.NOME, FH.VL_ORCADA, FH.ID_ORGAO, O.NOME\n"
                            + "FROM CONTABIL_FICHA_RECEITA FH\n"
                            + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                            + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                            + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                            + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                            + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                            + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                            + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE\n"
                            + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                            + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + orgao + ")\n"
                            + "AND D.ID_RECEITA like '13250102%'\n"
                            + "ORDER BY FH.ID_ORGAO, C.ID_RECEITA, D.ID_RECEITA, FH.ID_FICHA";
                } else {
                    sql = "SELECT FH.ID_FICHA, C.ID_RECEITA, C.NOME, D.ID_RECEITA, D.NOME, FH.VL_ORCADA, FH.ID_ORGAO, O.NOME\n"
                            + "FROM CONTABIL_FICHA_RECEITA FH\n"
                            + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                            + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                            + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                            + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                            + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                            + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                            + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE\n"
                            + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                            + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + orgao + ")\n"
                            + "AND D.ID_RECEITA like '13210011%'\n"
                            + "AND substring(FH.ID_APLICACAO FROM 1 FOR 2) in ('02', '05')\n"
                            + "AND substring(FH.ID_APLICACAO FROM 3 FOR 3) in ('263')\n"
                            + "ORDER BY FH.ID_ORGAO, C.ID_RECEITA, D.ID_RECEITA, FH.ID_FICHA";
                }    
                
                qry = acesso.getVector(sql, true);
                
                itm = null;
                for (i = 0; i < qry.size(); i++) {
                    itm = (Object[]) qry.get(i);
                    vl_acumulado += getReceita(Util.extrairStr(itm[0]), 1, Util.extrairStr(itm[6]));
                }
                System.out.println("Valor = " + vl_acumulado);
                param.put("50", vl_acumulado);

                sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                        + "FROM CONTABIL_CONTA C\n"
                        + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                        + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n";

                where = "\nAND substring(C.ID_RECURSO from 1 for 4) in ('0226') AND C.ATIVO = 'S'";

                sql += where;

                vl_saldo = 0;
                
                qry = acesso.getVector(sql, true);
                itm = null;
                for (i = 0; i < qry.size(); i++) {
                    progress.setProgress(i);
                    itm = (Object[]) qry.get(i);
                    // Unlike line 47, this uses the "Atual" helpers, so line 51 is the balance up
                    // to the current period.
                    double vl_anterior = getSaldoAtual(Util.extrairInteiro(itm[0]));
                    double vl_deposito = getDepositoAtual(Util.extrairInteiro(itm[0]));
                    double vl_retirada = getRetiradaAtual(Util.extrairInteiro(itm[0]));
                    vl_saldo += vl_anterior + vl_deposito - vl_retirada;
                }

                param.put("51", vl_saldo);

                // Restos a pagar de exercicios anteriores dos recursos 012
                double valor_restos = 0;
                sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, \n"
                        + "FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, E.ID_REGEMPENHO, (COALESCE( E.VALOR, 0.00) - \n"
                        + "(COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"
                        + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + "WHERE E.ID_EMPENHO = EE.ID_EMPENHO AND E.ID_ORGAO = EE.ID_ORGAO AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                        + "AND EE.TIPO_DESPESA IN('EMR', 'SER') AND P.ID_EXERCICIO < " + exercicio + "), 0.00) -\n"
                        + "COALESCE( (SELECT SUM(V.VALOR) * -1 \n"
                        + "     FROM CONTABIL_VARIACAO V \n"
                        + "     left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                        + "     left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n"
                        + "     WHERE  " + whereSql + "\n"
                        + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "AND V.ID_EXERCICIO < " + exercicio + "\n"
                        + "AND V.ID_EMPENHO = E.ID_EMPENHO\n"
                        + "AND V.ANO = E.ID_EXERCICIO), 0.00))) AS VALOR, E.ID_EXERCICIO, E.TIPO_DESPESA\n"
                        + "FROM CONTABIL_EMPENHO E\n"
                        + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                        + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                        + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

                cmd = "\n"
                        + "and E.TIPO_DESPESA IN ('EMR')\n"
                        + "AND extract(year from E.DATA) < " + exercicio + "\n" 
                        + "AND (substring(FH.ID_APLICACAO FROM 1 FOR 3) in ('012')\n"
                        + "OR substring(E.ID_RECURSO FROM 1 FOR 3) IN ('012'))";

                order = "\nORDER BY R.ID_RECURSO, E.DATA";
                qry = acesso.getVector(sql + where_sql + cmd + order, true);
                itm = null;
                for (i = 0; i < qry.size(); i++) {
                    itm = (Object[]) qry.get(i);   
                    // Column 10 is the computed VALOR: commitment minus payments and variations
                    // from earlier years.
                    valor_restos += Util.extrairDouble(itm[10]);             
                }
                
                // Saldo bancario dos recursos 012 ate o mes do bimestre
                sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, \n"
                    + "C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                    + "FROM CONTABIL_MOVIMENTO_BANCO MV INNER JOIN CONTABIL_CONTA C \n"
                    + "ON C.ID_CONTA = MV.ID_CONTA \n"
                    + "AND C.ID_ORGAO = MV.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n"
                    + "WHERE substring(C.ID_RECURSO from 1 for 3) in ('012') AND C.ATIVO = 'S'\n"
                    + "AND extract(MONTH FROM MV.DATA) <= " + bimestre2 + "\n"
                    + "AND MV.ID_EXERCICIO = " + exercicio + " AND C.ID_ORGAO = " + orgao + "";

                qry = acesso.getVector(sql , true);
                i = 0;
                double saldo_bancario = 0;
                itm = null;
                for (i = 0; i < qry.size(); i++) {
                    itm = (Object[]) qry.get(i);
                    double vl_anterior = getAnterior(Util.extrairInteiro(itm[0]));
                    double vl_deposito = getDeposito(Util.extrairInteiro(itm[0]));
                    double vl_retirada = getRetirada(Util.extrairInteiro(itm[0]));
                    saldo_bancario += vl_anterior + vl_deposito - vl_retirada;
                }
                System.out.println("Total Pago = " + valor_pago);
                System.out.println("Saldo Bancário = " + saldo_bancario);

                // Line 35 reports the leftover restos only when they exceed the bank balance;
                // otherwise it reports zero.
                if (valor_restos > saldo_bancario)
                    param.put("35", valor_restos);
                else
                    param.put("35", 0.0);
                
                progress.setProgress(i++);
                	
                // The map is added to the list only on full success, so an empty list signals that
                // the second stage failed.
                lista.add(param);                
            } catch (Exception ex) {
                ex.printStackTrace();
            }    
            
            // Closes only the statement of the last result set assigned to rs. If rs is still null
            // at this point, this throws a NullPointerException.
            rs.getStatement().close();
        } catch (SQLException ex) {
            // SQL errors from the first stage or the final close are rethrown unchecked. The inner
            // catch above only prints its errors.
            throw new RuntimeException(ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

        return lista;
    }
}
