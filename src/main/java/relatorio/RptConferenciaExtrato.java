/*
 * Builds and shows or prints a bank statement reconciliation report ("Conferência de Fechamento")
 * for one month of a fiscal year. A constructor stores the caller's account query and period and
 * opens a progress dialog at once. exibirRelatorio then calls getRelatorio, which runs that query
 * and, for each account, compares a reconciled balance against the statement balance stored in
 * that month's column. The reconciled balance comes from getSaldoConciliado, which adds ledger
 * movements, open reconciliation adjustments and outstanding cheques from getTotalCheque. The
 * resulting Tabela beans feed a compiled Jasper template, and the dialog and connection are
 * released afterwards, so each instance serves one report.
 */
package relatorio;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptConferenciaExtrato {
    private DlgProgresso progress;
    /**
     * When true the filled report opens in a viewer window; when false it goes straight to the
     * printer.
     */
    private Boolean visualizar = true;
    /**
     * Opened by the constructor and used only to read the organ's name, state and coat of arms;
     * exibirRelatorio closes it in its finally block.
     */
    private EddyConnection transacao;
    /**
     * Caller-supplied account query. Each row must expose ID_CONTA, NOME, CONTROLA_SALDO and a
     * statement-balance column for every month, named by Util.getNomeMes with MARÇO spelled MARCO.
     */
    private String sql;
    /**
     * Reference month. Every balance query includes movements up to and including this month.
     */
    private int mes;
    private Acesso acesso;
    /**
     * When true getRelatorio keeps only accounts whose two balances differ.
     */
    private boolean apenasDiferenca;
    private int exercicio;
    /**
     * Set from the current row inside getRelatorio's loop and read a few lines later in the same
     * iteration, so its value is only meaningful within one row.
     */
    private String controla_saldo;

    /**
     * Leaves exercicio at 0, and every query and the "setor" label then use that 0 as the fiscal
     * year.
     */
    @Deprecated
    public RptConferenciaExtrato(Dialog dlg, Acesso acesso, String sql, boolean visualizar, int mes, boolean apenasDiferenca) {
        this.visualizar = visualizar;
        this.transacao = acesso.novaTransacao();
        this.sql = sql;
        this.mes = mes;
        this.acesso = acesso;
        this.apenasDiferenca = apenasDiferenca;

        // The dialog is shown from the constructor, so the instance should be created right before
        // exibirRelatorio. The update call forces a paint before the report work blocks the
        // thread.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Same as the older constructor, but also takes the fiscal year used by every query and by the
     * report header.
     */
    public RptConferenciaExtrato(Dialog dlg, Acesso acesso, String sql, boolean visualizar, int mes, boolean apenasDiferenca, int exercicio) {
        this.visualizar = visualizar;
        this.transacao = acesso.novaTransacao();
        this.sql = sql;
        this.mes = mes;
        this.acesso = acesso;
        this.apenasDiferenca = apenasDiferenca;
        this.exercicio = exercicio;
        
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Runs the whole report once and ends by disposing the progress dialog and closing transacao,
     * even on failure, so the same instance cannot be reused.
     */
    public void exibirRelatorio() throws Exception {
        try {
            String estado = null;
            String orgao = null;
            
            // The bean list is built first because getRelatorio drives the progress dialog, which
            // the finally block disposes.
            List lista = getRelatorio();
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            byte[] brasao_bytes = null;
            try {
                ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
                // The result of next() is not checked, so the organ lookup expects exactly one
                // matching row.
                qry.next();
                orgao = qry.getString(1);
                estado = qry.getString(4);
                // Column 2 is BRASAO, the stored image bytes; when it is null the ImageIcon stays
                // empty and the "logo" parameter gets a null image.
                brasao_bytes = qry.getBytes(2);
                qry.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            ImageIcon brasao = new ImageIcon();
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            String usuario_data = Global.Usuario.nome + " - ";
            usuario_data += Util.parseSqlToBrDate(new Date());

            Map parametros = new HashMap();
            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", Global.getRodape());
            parametros.put("usuario_data", usuario_data);
            parametros.put("titulo", "Conferência de Fechamento");
            // With mes 3 and exercicio 2020 this gives "REFERÊNCIA - 03/2020".
            parametros.put("setor", "REFERÊNCIA - " + Util.formatar("00", mes) + "/" + exercicio);
            parametros.put("estado", estado);
            parametros.put("exercicio", String.valueOf(exercicio));
            parametros.put("data", "DATA: " + Util.hoje());

            // The template is the compiled .jasper file on the classpath, so no compilation step
            // happens at run time.
            InputStream input = this.getClass().getResourceAsStream("/rpt/conferenciaExtrato.jasper");
            if (input == null) {
                throw new RuntimeException("Relatório não encontrado internamente.");
            }
            JasperPrint impressao = null;
            try {
                if (visualizar) {
                    impressao = JasperFillManager.fillReport(input, parametros, ds);
                    // The false argument keeps the application running when the viewer window is
                    // closed.
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    impressao = JasperFillManager.fillReport(input, parametros, ds);
                    // The false argument prints without showing a print dialog.
                    JasperPrintManager.printReport(impressao, false);
                }
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (progress != null) {
                progress.dispose();
            }
            if (transacao != null) {
                transacao.close();
            }
        }
    }

    /**
     * Produces one Tabela per row of the caller's query. Each row's reconciled balance is computed
     * live from the database, and its statement balance is read from the row's month column.
     */
    public List getRelatorio() {
        List<Tabela> lista = new ArrayList<Tabela>();

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Progress runs from 0 to rowCount - 1, matching the reg index that starts at 0 and is
        // advanced once per row.
        progress.setMaxProgress(qry.getRowCount() - 1);
        
        int reg = 0;
        
        while (qry.next()) {
            if(qry.getInt("ID_CONTA") == 21) {
                System.out.println("Pause");
            }
            progress.setProgress(reg++);
            Tabela tab = new Tabela();
            tab.setNumero(qry.getInt("ID_CONTA"));
            tab.setDescricao(qry.getString("NOME"));
            controla_saldo = qry.getString("CONTROLA_SALDO");
            
            
            BigDecimal saldo;
            // getSaldoConciliado returns a double, which is rounded half-even to cents here; a
            // balance of 1234.565 as a double may land on either side because of binary
            // representation.
            saldo = new BigDecimal(getSaldoConciliado(qry.getInt("ID_CONTA"))).setScale(2, RoundingMode.HALF_EVEN);

            tab.setSaldoConcil(saldo.doubleValue());
            // The month name is looked up by mes and selects the statement-balance column of the
            // current row; MARÇO is mapped to MARCO to match the column name.
            String nome_mes = Util.getNomeMes((byte) mes);
            if (nome_mes.equals("MARÇO")) {
                nome_mes = "MARCO";
            }
                    
            // 0.005 is added before Util.truncarValor limits the value to two decimals, shifting
            // positive values half a cent before the cut.
            tab.setSaldoExtrato(Util.truncarValor(qry.getDouble(nome_mes)+0.005,2));
            
            if (apenasDiferenca) {
                double saldo_bloqueio = 0;
                // Only when the reconciled balance is below the statement balance and the account
                // does not control its balance ("N") is the net blocked amount from
                // getSaldoBloqueio added. For example, with 900.00 reconciled, 1000.00 on the
                // statement and 100.00 blocked, both become 1000.00 and the row is dropped.
                if(tab.getSaldoConcil()<tab.getSaldoExtrato() && controla_saldo.equals("N")){
                    saldo_bloqueio =    Util.truncarValor(getSaldoBloqueio(tab.getNumero()) + 0.005, 2);
                    tab.setSaldoConcil(Util.truncarValor(tab.getSaldoConcil()+ Util.truncarValor(getSaldoBloqueio(tab.getNumero()) + 0.005, 2) + 0.005, 2));
                }
                System.out.println("Saldo conciliado = "+tab.getSaldoConcil());
                System.out.println("Saldo extrato = "+tab.getSaldoExtrato());
                System.out.println("Saldo Bloqueio = "+saldo_bloqueio);
                // An exact double comparison: any remaining difference, even a single cent, keeps
                // the row.
                if (tab.getSaldoConcil() - tab.getSaldoExtrato() != 0) {
                    System.out.println(getSaldoConciliado(qry.getInt("ID_CONTA")) - qry.getDouble(nome_mes));
                    lista.add(tab);
                }
            } else {
                lista.add(tab);

            }
        }
        return lista;
    }
    
    private double getSaldoBloqueiosPendentes(int idConta) {
        double saldo = 0;
        String sql = "SELECT SUM(VALOR) AS TOTAL FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_REGBANCO IN (\nSELECT ID_BLOQUEIO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_CONTA = " + idConta + "\nAND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nAND ID_EXERCICIO = " + Global.exercicio + "AND EXTRACT(MONTH FROM DATA) > "+mes+" AND TIPO = 'BLQ' \nAND ESPECIE = 'D')";
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql,true);
            if(rs.next()){
                saldo = rs.getDouble("TOTAL");
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return saldo;
    }

    /**
     * Net blocked amount for an account: the sum of receipts documented as BLOQUEIO minus the sum
     * of payments documented as DESBLOQUEIO, both of TIPO BLQ. Each sum covers every earlier
     * fiscal year plus the current year up to mes.
     */
    private double getSaldoBloqueio(int idConta) {
        double saldo = 0;
        if(idConta == 12) {
            System.out.println("Pause");
        }
        String sql_bloqueios ="select sum(m.valor) from CONTABIL_MOVIMENTO_BANCO m \n" +
                        "where m.ID_CONTA = " + idConta + " and m.id_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and m.ESPECIE = 'R'  and m.DOCUMENTO = 'BLOQUEIO' \n" +
                        "AND TIPO = 'BLQ'\n" +
                        "and ((m.ID_EXERCICIO = " + exercicio + " and extract(month from m.DATA) <= " + mes + ") OR M.id_exercicio < " + exercicio + ")";
        String sql_desbloqueios = "select sum(m.valor) from CONTABIL_MOVIMENTO_BANCO m \n" +
                        "where m.ID_CONTA = " + idConta + " and m.id_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and m.ESPECIE = 'D'  and m.DOCUMENTO = 'DESBLOQUEIO' \n" +
                        "AND TIPO = 'BLQ'\n" +
                        "and ((m.ID_EXERCICIO = " + exercicio + " and extract(month from m.DATA) <= " + mes + ") OR M.id_exercicio < " + exercicio + ")";
       // Each sum goes through acesso.getPrimeiroValorDbl on the shared connection, so with blocks
       // of 300 and unblocks of 120 the result is 180.
       saldo = acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql_bloqueios) - acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql_desbloqueios);
       
        return saldo;
    }

    /**
     * Reconciled balance of one account at the end of mes. It starts from ledger movements,
     * applies the reconciliation adjustments still open at that date, and adds outstanding
     * cheques. For example, a ledger balance of 1000 with a type-0 adjustment of 50, a type-2
     * adjustment of 20 and 30 in outstanding cheques gives 1000 - 50 + 20 + 30 = 1000.
     */
    private double getSaldoConciliado(int idConta) {
        // Kept as a blank suffix for the two movement queries; it is reassigned below to filter
        // the adjustment query.
        String where = " ";
        String sql_cred = "select sum(m.valor) from CONTABIL_MOVIMENTO_BANCO m where m.ID_CONTA = " + idConta + " and m.id_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and m.ESPECIE = 'D' and m.ID_EXERCICIO = " + exercicio + " and extract(month from m.DATA) <= " + mes + where;
        String sql_deb = "select sum(m.valor) from CONTABIL_MOVIMENTO_BANCO m where m.ID_CONTA = " + idConta + " and m.id_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and m.ESPECIE = 'R' and m.ID_EXERCICIO = " + exercicio + " and extract(month from m.DATA) <= " + mes + where;

        // Ledger balance for the year so far: ESPECIE D entries minus ESPECIE R entries, with both
        // sums limited to this exercicio and months up to mes.
        double saldo_contabil = acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql_cred) - acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql_deb);
        double saldo_banco = saldo_contabil;

        where = "\nAND TIPO <> 1 ";

        // Ajustes do mês, ajustes anteriores ainda não regularizados e pendências de exercícios anteriores
        String sql_con = " SELECT *  \n" +
                "from CONTABIL_SYRIRIA_CONCIL_AJUSTE C where ID_EXERCICIO = " + exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                "\nand ID_CONTA = " + idConta + " and \n" +
                "extract(month from DATA) = " + mes + where +
                "\n" +
                "union\n" +
                "SELECT *  \n" +
                "from CONTABIL_SYRIRIA_CONCIL_AJUSTE C where ID_EXERCICIO = " + exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                "\nand ID_CONTA = " + idConta + " and \n extract(month from DATA) < " + mes + " and (DT_REGULARIZACAO is NULL or (extract(month from DT_REGULARIZACAO) > " + mes + " and extract(year from DT_REGULARIZACAO) = " + exercicio + ")" +
                "\nor extract(year from DT_REGULARIZACAO) > " + exercicio + ")" + where +
                "\n" +
                "union\n" +
                "SELECT *  from CONTABIL_SYRIRIA_CONCIL_AJUSTE  where ID_EXERCICIO <= " + (exercicio - 1) + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                "\nand ID_CONTA = " + idConta + " and extract(month from DATA) <= 12 and (DT_REGULARIZACAO is NULL or (extract(month from DT_REGULARIZACAO) > " + mes + " and extract(year from DT_REGULARIZACAO) = " + exercicio + ")" +
                "\nor extract(year from DT_REGULARIZACAO) > " + exercicio + ")" + where;
        

        try {
            EddyConnection c = acesso.getEddyConexao();
            ResultSet rs = c.createEddyStatement().executeQuery(sql_con);
            while (rs.next()) {
                // These two checks only log and do not change the balance; the switch below
                // decides how each adjustment counts.
                if(rs.getInt("TIPO_AJUSTE") > 3) {
                System.out.println("Tipo Ajuste: 3!");
                }
                if(rs.getInt("TIPO_AJUSTE") > 4) {
                System.out.println("Tipo Ajuste: Bloqueio Judicial");
                }
               
                // Types 0, 3 and 4 lower the bank-side balance and types 1 and 2 raise it; any
                // other type is ignored. Types 3 and 4 are restored again when their
                // regularization falls on or before exercicio and mes.
                switch (rs.getInt("TIPO_AJUSTE")) {
                    case 0:
                        saldo_banco -= rs.getDouble("VALOR");
                        break;
                    case 1:
                        saldo_banco += rs.getDouble("VALOR");
                        break;
                    case 2:
                        saldo_banco += rs.getDouble("VALOR");
                        break;
                    case 3:
                        saldo_banco -= rs.getDouble("VALOR");
                        if (rs.getDate("DT_REGULARIZACAO") != null) {
                            // The year and month are compared separately, so a regularization
                            // dated in month 2 of an earlier year does not count against a mes of
                            // 1.
                            if (Util.getAno(rs.getDate("DT_REGULARIZACAO")) <= exercicio && Util.getMes(rs.getDate("DT_REGULARIZACAO")) <= mes) {
                                saldo_banco += rs.getDouble("VALOR");
                            }
                        }
                        break;
                    case 4:
                        saldo_banco -= rs.getDouble("VALOR");
                        if (rs.getDate("DT_REGULARIZACAO") != null) {
                            if (Util.getAno(rs.getDate("DT_REGULARIZACAO")) <= exercicio && Util.getMes(rs.getDate("DT_REGULARIZACAO")) <= mes) {
                                saldo_banco += rs.getDouble("VALOR");
                            }
                        }
                        break;
                }
            }
            // The connection is closed here only after the loop completes. getTotalCheque opens
            // its own transaction, so it does not depend on this one.
            c.close();
            double totalCheque = getTotalCheque(idConta);
            saldo_banco += totalCheque;
            return saldo_banco;
        } catch (Exception ex) {
            // On any failure an error is shown and the account's reconciled balance becomes 0,
            // which then normally shows up as a difference in the report.
            Util.erro("Falha ao gerar relatório", ex);
            return 0;
        }
    }
    
     /**
      * Sum of cheques still outstanding at the end of mes. It covers cheques and cheque-paid
      * restitution items, from both this exercicio and earlier years, that were neither
      * regularized nor cancelled by then.
      */
     private double getTotalCheque(int idConta) throws SQLException {
        double totalCheque = 0;
        // Uses its own transaction, which the finally block closes even when the query fails.
        EddyConnection c = acesso.novaTransacao();
        try {

            // A cheque issued up to mes stays open if it has no regularization date, or if that
            // date is in a later month or a later year.
            String where1 = "\nand  extract(month from C.DATA) <= " + mes + " and  (C.DT_REGULARIZACAO is null OR extract(month from C.DT_REGULARIZACAO) > " + mes + " or extract(YEAR from C.DT_REGULARIZACAO) > " + exercicio + ") ";
            String where2 = "\nand  extract(month from R.DATA) <= " + mes + " and  (I.DT_REGULARIZACAO is null OR extract(month from I.DT_REGULARIZACAO) > " + mes + " or extract(YEAR from I.DT_REGULARIZACAO) > " + exercicio + ") ";
            // For earlier years, any issue month counts, and a regularization dated in this
            // exercicio only clears the cheque when its month is at or before mes.
            String where3 = "\nand extract(month from C.DATA) <= 12 and (C.DT_REGULARIZACAO is null or ((extract(month from C.DT_REGULARIZACAO))> " + mes + "AND (extract(YEAR from C.DT_REGULARIZACAO))= "+ exercicio +") or (extract(YEAR from C.DT_REGULARIZACAO))> " + exercicio + ")";
            String where4 = "\nand  extract(month from R.DATA) <= 12 and (I.DT_REGULARIZACAO is null or ((extract(month from I.DT_REGULARIZACAO))> " + mes + "AND (extract(YEAR from I.DT_REGULARIZACAO))= "+ exercicio +") or (extract(YEAR from I.DT_REGULARIZACAO))> " + exercicio + ")";
            // Cancelled items follow the same rule as regularized ones: they stay counted only
            // when the cancellation falls after mes in this exercicio or in a later year.
            String where5 = " and  (C.DATA_CANCELAMENTO is null  OR ( extract(month from C.DATA_CANCELAMENTO ) > " + mes + " and (extract(YEAR from C.DATA_CANCELAMENTO))= "+ exercicio +") OR (extract(YEAR from C.DATA_CANCELAMENTO)> " + exercicio + "))" ;
            String where6 = " and  (I.DATA_CANCELAMENTO is null  OR ( extract(month from I.DATA_CANCELAMENTO ) > " + mes + " and (extract(YEAR from I.DATA_CANCELAMENTO))= "+ exercicio +") OR (extract(YEAR from I.DATA_CANCELAMENTO)> " + exercicio + "))" ;
            String where7 = " and (C.DATA_CANCELAMENTO is null or ((extract(month from C.DATA_CANCELAMENTO))> " + mes + " and (extract(YEAR from C.DATA_CANCELAMENTO)) = "+ exercicio +")or (extract(YEAR from C.DATA_CANCELAMENTO))> " + exercicio  + ")" ;

            // Each branch returns one SUM, which is null when no rows match and is read by
            // getDouble as 0. UNION ALL keeps every branch's row, so two branches with the same
            // total are both added.
            String sql_ = "select sum(C.VALOR - C.VL_RETENCAO)\n" +
                            "from CONTABIL_CHEQUE C\n" +
                            "where C.ID_CONTA = " + idConta + "\n" +
                            "and C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                            "and extract(YEAR from C.DATA) = " + exercicio +
                            "\nAND c.NUMERO <> ' '" +
                            where1 +
                            where5 +
                            "\nUNION ALL\n" +
                            "SELECT sum(I.VALOR)\n" +
                            "FROM CONTABIL_RESTITUICAO_ITEM I\n" +
                            "INNER JOIN CONTABIL_RESTITUICAO R ON R.ID_RESTITUICAO = I.ID_RESTITUICAO\n" +
                            "WHERE I.IS_CHEQUE = 'S'\n" +
                            "and r.ID_CONTA = " + idConta + "\n" +
                            "and r.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                            "and R.ID_EXERCICIO = " + exercicio +
                            where2 +
                            where6 +
                            "\nUNION ALL \n" +
                            "SELECT sum(I.VALOR)\n" +
                            "FROM CONTABIL_RESTITUICAO_ITEM I\n" +
                            "INNER JOIN CONTABIL_RESTITUICAO R ON R.ID_RESTITUICAO = I.ID_RESTITUICAO\n" +
                            "where R.ID_CONTA = " + idConta + "\n" +
                            "AND I.IS_CHEQUE = 'S'\n" +
                            "and R.ID_ORGAO =  " + Util.quotarStr(Global.Orgao.id) + "\n" +
                            "and R.ID_EXERCICIO <= " + (exercicio - 1) +
                            where4 +
                            where6 +
                            "\nunion all\n" +
                            "select sum(C.VALOR - C.VL_RETENCAO)\n" +
                            "from CONTABIL_CHEQUE C\n" +
                            "where C.ID_CONTA = " + idConta + "\n" +
                            "and C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                            "and extract(YEAR from C.DATA) <= " + (exercicio - 1) +
                            "\nAND c.NUMERO <> ' '" +
                            where3 + where7;
            // The query returns four rows, one per branch, and each row's sum is added to the
            // total.
            ResultSet rs = c.createEddyStatement().executeQuery(sql_);
            while (rs.next()) {
                totalCheque += rs.getDouble(1);
            }
            return totalCheque;
        } finally {
            c.close();
        }
    }
    /**
     * Report bean. JRBeanCollectionDataSource reads its fields through the getters as the
     * properties numero, descricao, saldoConcil and saldoExtrato, so renaming a getter breaks the
     * template binding.
     */
    public class Tabela {

        private int numero;
        private String descricao;
        /**
         * The saldoConcil and saldoExtrato fields are boxed Doubles. getRelatorio always sets both
         * before the bean reaches the list, so its comparisons do not see null.
         */
        private Double saldoConcil;
        private Double saldoExtrato;

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public int getNumero() {
            return numero;
        }

        public void setNumero(int numero) {
            this.numero = numero;
        }

        public Double getSaldoConcil() {
            return saldoConcil;
        }

        public void setSaldoConcil(Double saldoConcil) {
            this.saldoConcil = saldoConcil;
        }

        public Double getSaldoExtrato() {
            return saldoExtrato;
        }

        public void setSaldoExtrato(Double saldoExtrato) {
            this.saldoExtrato = saldoExtrato;
        }
    }
}
