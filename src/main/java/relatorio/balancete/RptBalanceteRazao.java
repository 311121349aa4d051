/*
 * Builds a ledger-based trial balance: starting from each level-0 account, it walks the chart of
 * accounts depth-first, adding the month's debits and credits and the balance of earlier months
 * for every account and its subtree. Each account that qualifies becomes a Tabela row, and the
 * resulting list either fills a Jasper report (shown on screen or printed) or is written as a
 * semicolon-separated CSV file. The constructor opens a transaction and shows a progress dialog.
 * setGerarCsv and setCaminhoCsv must be called before exibirRelatorio, which runs the whole export
 * once and then closes the dialog. The walk shares lista, pilha and mapaExportados across all
 * organs selected by where.
 */
package relatorio.balancete;

import syriria.contascontabeis.xml.MovimentoMensal_;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptBalanceteRazao {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private int mes;
    /**
     * where is pasted unquoted into several IN (...) clauses, so it must already be a valid SQL
     * list of organ IDs.
     */
    private String exercicio, titulo, orgao, where;
    private Boolean ver_tela = true;
    private EddyConnection transacao;
    /**
     * Keyed by id_plano, so an account already exported is skipped on later passes. Because
     * exportarNiveis walks the same tree once per organ, each account appears at most once.
     */
    private HashMap mapaExportados = new HashMap();
    private List lista = new ArrayList();
    /**
     * Rows from one level-0 walk land here in post-order with children taken in descending
     * ID_PLANO. Popping them reverses that into a parent-first order with children ascending.
     */
    private Stack pilha = new Stack();
    private String caminhoCsv;
    private boolean gerarCsv = false;
    /**
     * SQL fragment limiting the plan rows to the exercise. For exercises up to 2012 it accepts
     * every plan year up to 2012; it is recomputed before each query batch.
     */
    private String wh_exercicio = "";

    public RptBalanceteRazao(Dialog dlg, Acesso a, Boolean visualizar, int mes, String exercicio, String titulo, String where) {
        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        this.titulo = titulo;
        this.where = where;

        // Every query in the recursive export runs on this one transaction.
        transacao = acesso.novaTransacao();

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the dialog is drawn before the long export blocks the
        // thread.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null, estado = null, setor = null, nome_orgao = null;

        try {
            // Fills lista before anything else; on an SQL failure the dialog is closed and no
            // report is produced.
            exportarNiveis();
        } catch (SQLException ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            progress.dispose();
            return;
        }

        // Wraps lista after the export, so the report sees the rows in final stack-drained order.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // DADOS DO ORGAO
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        byte[] brasao_bytes = null;
        try {
            // If the organ row is missing, the getters throw and the catch leaves name, city,
            // state and coat of arms null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // LOGO
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // USUARIO & DATA
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        // The title uses the exercicio passed to the constructor, while the "exercicio" parameter
        // below comes from Global.exercicio.
        parametros.put("titulo", "REFERÊNCIA: " + titulo + "/" + exercicio);
        parametros.put("municipio", cidade);

        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        // NOME DO ORGAO
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + where + ") order by 1";
        // Joins every selected organ into one multi-line string, each line a masked ID followed by
        // " - " and the name, ordered by ID.
        ResultSet qry2 = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            while (qry2.next()) {
                nome_do_orgao += Util.mascarar("##.##.##", qry2.getString(1)) + " - " + qry2.getString(2) + "\n";
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        parametros.put("nome_orgao", nome_do_orgao);


        // ASSINATURAS
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                + " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Signatures are read for the session's organ and exercise only, not for each organ in
        // where.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        try {
            // In CSV mode the Jasper parameters gathered above are not used; only lista is
            // written.
            if (gerarCsv) {
                gerarCsv(lista);
            } else {
                // The compiled template is loaded from the classpath root.
                InputStream input = this.getClass().getResourceAsStream("/rpt/balanceterazao.jasper");
                JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);
                if (ver_tela) {
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    progress.setVisible(false);
                    // The false argument prints straight away without the print dialog; the
                    // progress dialog is hidden first so it stays out of the way.
                    JasperPrintManager.printReport(impressao, false);
                }
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Also reached after the catch above, so the dialog closes whether or not filling or
        // printing failed.
        progress.dispose();
    }

    private void exportarNiveis() throws SQLException {
        if (Global.exercicio <= 2012) {
            wh_exercicio = "\nand p.ID_EXERCICIO <= 2012 ";
        } else {
            wh_exercicio = "\nand p.ID_EXERCICIO = " + Global.exercicio;
        }
        
        // PREPARA NÍVEL 0
        int i = 0;
        // The progress maximum is the number of level-0 accounts, while the loop below advances
        // once per level-0 account for every organ.
        String sql = "select count(*) from CONTABIL_PLANO_CONTA p where p.NIVEL = 0 " + wh_exercicio;
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();
        progress.setMaxProgress(qry.getInt(1));

        sql = "select ID_ORGAO from CONTABIL_ORGAO WHERE ID_ORGAO IN (" + where + ")";
        qry = transacao.createEddyStatement().executeQuery(sql);
        // One full tree walk per organ. The ledger sums always use the whole where list, so later
        // passes only add accounts not yet present in mapaExportados.
        while (qry.next()) {
            sql = "select p.ID_REGPLANO from CONTABIL_PLANO_CONTA p where p.NIVEL = 0 " + wh_exercicio + "\norder by p.ID_PLANO";
            ResultSet qry2 = transacao.createEddyStatement().executeQuery(sql);
            while (qry2.next()) {
                i++;
                progress.setProgress(i);
                progress.update(progress.getGraphics());
                // The returned totals are not needed here; only the rows pushed onto pilha matter.
                exportarRecursivo(qry2.getInt(1), 0, qry.getString(1));
                // Moves this tree's rows to lista before the next level-0 account, so each tree
                // stays contiguous in the report.
                while (!pilha.isEmpty()) {
                    lista.add(pilha.pop());
                }
            }
            qry2.getStatement().close();
        }
        qry.getStatement().close();
    }

    /**
     * Returns the totals for this account plus its whole subtree, and pushes a row for each
     * qualifying account after all its children. Example: a debit account with its own prior
     * balance of 100 and a credit child with a prior balance of 30 returns a vl_anterior of 70.
     */
    private DadosBalancete exportarRecursivo(int id_regplano, int nivel, String id_orgao) throws SQLException {
        if (Global.exercicio <= 2012) {
            wh_exercicio = "\nand p.ID_EXERCICIO <= 2012 ";
        } else {
            wh_exercicio = "\nand p.ID_EXERCICIO = " + Global.exercicio;
        }
        
        double vl_debito = 0;
        double vl_credito = 0;
        double saldo_inicial = 0;
        boolean credito = false;
        
        // OBTER SALDO DO CDC
        String sql = "select sum(R.VL_DEBITO) AS VL_DEBITO, sum(R.VL_CREDITO) AS VL_CREDITO from CONTABIL_PLANO_CONTA P"
                + "\ninner join CONTABIL_RAZAO R on R.ID_REGPLANO = P.ID_REGPLANO"
                + "\nwhere R.MES = " + mes + " and R.ID_EXERCICIO = " + Global.exercicio + " and R.ID_ORGAO IN (" + where + ") and P.ID_REGPLANO = " + id_regplano
                + wh_exercicio;
        // SUM over no rows yields NULL, which getDouble reads as 0, so accounts without movement
        // start at zero.
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

        if (qry.next()) {
            vl_debito += qry.getDouble("VL_DEBITO");
            vl_credito += qry.getDouble("VL_CREDITO");
        }
        qry.getStatement().close();
        
        // OBTER NATUREZA
        sql = "select p.NATUREZA, p.NIVEL, p.ID_PLANO, p.NOME, p.SUPERAVIT \n"
                + "from CONTABIL_PLANO_CONTA p where p.ID_REGPLANO = " + id_regplano
                + wh_exercicio;
        qry = transacao.createEddyStatement().executeQuery(sql);
        // Assumes the account exists in the plan for this exercise; a missing row makes the
        // getters fail.
        qry.next();
        String nat = Util.extrairStr(qry.getString("NATUREZA")).trim();
        String id_plano = qry.getString("ID_PLANO");
        String nome = qry.getString("NOME");
        String superavit = qry.getString("SUPERAVIT") == null ? "" : qry.getString("SUPERAVIT");
        qry.getStatement().close();
        
        // With no nature stored, the account "0" stops the walk at once with zero totals and no
        // row. Any other code must have at least two characters for the prefix test.
        if (nat.length() == 0) {
            if (id_plano.equals("0")) {
                return new DadosBalancete(0, 0, 0, id_plano, false);
            }
            if (id_plano.substring(0, 2).equals("49")) {
                credito = false;
            } else {
                // Digit characters have the same parity as their values ('0' is 48), so codes
                // starting 2, 4, 6 or 8 count as credit and 1, 3, 5, 7 or 9 as debit. Example:
                // "2110..." gives credit and "3110..." gives debit.
                credito = id_plano.charAt(0) % 2 == 0;
            }
        } else {
            credito = nat.toUpperCase().equals("C");
        }
        
        // SALDO ANTERIOR
        sql = "select SUM(R.VL_DEBITO), SUM(R.VL_CREDITO) from CONTABIL_PLANO_CONTA P"
                + "\ninner join CONTABIL_RAZAO R on R.ID_REGPLANO = P.ID_REGPLANO"
                + "\nwhere R.MES < " + mes + " and R.ID_EXERCICIO = " + Global.exercicio + " and R.ID_ORGAO IN (" + where + ") and P.ID_REGPLANO = " + id_regplano
                + wh_exercicio;
        qry = transacao.createEddyStatement().executeQuery(sql);

        qry.next();
        if (credito) {
            // The prior balance is signed in the account's own nature. Example: prior debits 100
            // and credits 300 give 200 for a credit account and -200 for a debit account.
            saldo_inicial = qry.getDouble(2) - qry.getDouble(1);
        } else {
            saldo_inicial = qry.getDouble(1) - qry.getDouble(2);
        }
        qry.getStatement().close();
        
        String sql_ = sql;
        // Children are read in descending code order so that the stack pops them ascending; the
        // NIVEL filter sits inside an SQL comment and has no effect.
        sql = "select p.ID_REGPLANO from CONTABIL_PLANO_CONTA p where p.ID_PARENTE = " + id_regplano
                + wh_exercicio
                + " order by p.ID_PLANO desc /*and NIVEL = " + (nivel + 1) + "*/";
        qry = transacao.createEddyStatement().executeQuery(sql);
        while (qry.next()) {
            DadosBalancete vls = exportarRecursivo(qry.getInt(1), nivel + 1, id_orgao);
            vl_debito += vls.getVl_debito();
            vl_credito += vls.getVl_credito();
            
            // A child's prior balance is signed in the child's nature, so a child of the opposite
            // nature reduces the parent's balance. Example: debit parent, credit child with 50
            // gives -50 on the parent.
            if (credito != vls.isCredito()) {
                saldo_inicial -= vls.getVl_anterior();
            } else {
                saldo_inicial += vls.getVl_anterior();
            }            
        }
        qry.getStatement().close();

        // Only levels 0 to 6 produce rows, but deeper accounts still roll their values into their
        // ancestors through the return value.
        if (nivel <= 6) {
            // Accounts with no movement and no prior balance produce no row.
            if ((vl_debito != 0) || (vl_credito != 0) || (saldo_inicial != 0)){
                // Requires id_plano to have at least seven characters. Under prefix 3339032 only
                // 333903200 is listed; its sub-accounts are still summed into it.
                boolean c3339032 = id_plano.substring(0, 7).equals("3339032");
                if ((c3339032 && id_plano.equals("333903200")) || (!c3339032)) {
                    exportarPlanoConta(vl_debito, vl_credito, saldo_inicial, credito, id_regplano, id_plano, nome, superavit);
                }
            }
        }
        
        return new DadosBalancete(vl_debito, vl_credito, saldo_inicial, id_plano, credito);
    }

    /**
     * Subtree totals passed from a child to its parent. vl_anterior is signed in the child's own
     * nature, which credito records so the parent can convert it.
     */
    private class DadosBalancete {
        
        private double vl_debito;
        private double vl_credito;
        private double vl_anterior;
        private boolean credito;
        private String id_plano;

        public DadosBalancete(double vl_debito, double vl_credito, double vl_anterior, String id_plano, boolean credito) {
            setVl_debito(vl_debito);
            setVl_credito(vl_credito);
            setVl_anterior(vl_anterior);
            setId_plano(id_plano);
            setCredito(credito);
        }

        public double getVl_debito() {
            return vl_debito;
        }

        public void setVl_debito(double vl_debito) {
            this.vl_debito = vl_debito;
        }

        public double getVl_credito() {
            return vl_credito;
        }

        public void setVl_credito(double vl_credito) {
            this.vl_credito = vl_credito;
        }

        public double getVl_anterior() {
            return vl_anterior;
        }

        public void setVl_anterior(double vl_anterior) {
            this.vl_anterior = vl_anterior;
        }

        public String getId_plano() {
            return id_plano;
        }

        public void setId_plano(String id_plano) {
            this.id_plano = id_plano;
        }

        public boolean isCredito() {
            return credito;
        }

        public void setCredito(boolean credito) {
            this.credito = credito;
        }
    }

    /**
     *
     * @param vl_debito valor total do debito na conta
     * @param vl_credito valor total do credito na conta
     * @param saldo_inicial valor do mês anterior
     * @param naturezaInicial true se a natureza da conta for credora
     * @param id_plano código da conta (em número)
     */
    public void exportarPlanoConta(double vl_debito, double vl_credito, double saldo_inicial,
            boolean naturezaInicial, int id_regplano, String id_plano, String nome, String superavit) {
        double saldo_final;
        boolean exportar = true;

        // A second call for the same code does nothing, even if the amounts differ; the first row
        // wins.
        if (mapaExportados.containsKey(id_plano)) {
            exportar = false;
        }

        if (exportar) {
            mapaExportados.put(id_plano, superavit);
            //CÁLCULO
            boolean naturezaFinal = naturezaInicial;

            MovimentoMensal_ m = new MovimentoMensal_();

            if (naturezaFinal) {
                // The final balance is computed in the starting nature and then flipped if it goes
                // negative. Example: credit account, prior 200, debit 50, credit 20 gives 20 - 50
                // + 200 = 170 C; debit account, prior 10, debit 0, credit 40 gives -30, reported
                // as 30 C.
                saldo_final = vl_credito - vl_debito;
            } else {
                saldo_final = vl_debito - vl_credito;
            }

            saldo_final += saldo_inicial;

            if (saldo_final < 0) {
                naturezaFinal = !naturezaFinal;
                saldo_final *= -1;
            }

            // A negative prior balance is shown as positive with the opposite nature. Example: -15
            // on a debit account becomes 15 C.
            if (saldo_inicial < 0) {
                saldo_inicial *= -1;
                naturezaInicial = !naturezaInicial;
            }

            // naturezaInicial is only used for the movement object; the Tabela row carries the
            // final nature alone.
            String natureza_inicial = naturezaInicial ? "C" : "D";
            String natureza_final = naturezaFinal ? "C" : "D";

            m.getCodigoContabil().setContaContabil(id_plano);
            m.getMovimentoContabil().setMovimentoCredito(vl_credito);
            m.getMovimentoContabil().setMovimentoDebito(vl_debito);
            m.getMovimentoContabil().setSaldoFinal(saldo_final);
            m.getMovimentoContabil().setSaldoInicial(saldo_inicial);
            m.getMovimentoContabil().setNatFinal(natureza_final);
            m.getMovimentoContabil().setNatInicial(natureza_inicial);                        
            
            // The displayed values are read back through the movement object rather than taken
            // from the local variables.
            Tabela tab = new Tabela();
            tab.setCodigo(Util.mascarar("###.##.##.##", id_plano));
            tab.setSuperavit(superavit);
            tab.setNome(nome);
            tab.setSaldoinicial(Util.extrairDouble(m.getMovimentoContabil().getSaldoInicial()));
            tab.setDebito(Util.extrairDouble(m.getMovimentoContabil().getMovimentoDebito()));
            tab.setCredito(Util.extrairDouble(m.getMovimentoContabil().getMovimentoCredito()));
            tab.setSaldofinal(Util.extrairDouble(m.getMovimentoContabil().getSaldoFinal()));
            tab.setNatureza(Util.extrairStr(m.getMovimentoContabil().getNatFinal()));
            
            // Pushed after the children have already pushed theirs, which the stack later reverses
            // into parent-first order.
            pilha.push(tab);
        }
    }
        
    /**
     * The file goes into caminhoCsv under a name with a second-level timestamp and a backslash
     * separator. caminhoCsv must be set before exibirRelatorio when CSV output is on.
     */
    private void gerarCsv(List<Tabela> lista) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String data = sdf.format(new Date());
            String caminho  = caminhoCsv + "\\BalanceteAnaliticoRazao" + "_" + data + ".csv";
            FileWriter writer = new FileWriter(caminho);
            
            writer.append("BALANCETE ANALÍTICO DO RAZÃO");
            writer.append('\n');
            
            writer.append(titulo);
            writer.append('\n');
            
            writer.append("CÓDIGO");
            writer.append(';');
            writer.append("IS");
            writer.append(';');
            writer.append("DESCRIÇÃO");
            writer.append(';');
            writer.append("ANTERIOR");
            writer.append(';');
            writer.append("DÉBITO");
            writer.append(';');
            writer.append("CRÉDITO");
            writer.append(';');
            writer.append("SALDO");
            writer.append(';');
            writer.append("NAT");
            writer.append('\n');
            
            for (Tabela tab : lista) {
                writer.append(tab.getCodigo());
                writer.append(';');
                writer.append(tab.getSuperavit());
                writer.append(';');
                writer.append(limpaCaracter(tab.getNome()));
                writer.append(';');
                // Adding 0.005 before cutting to two decimals rounds half up for non-negative
                // values. Example: 12.345 becomes 12.35 and 12.344 becomes 12.34.
                writer.append(Util.parseSqlToBrFloat(Util.truncarValor(tab.getSaldoinicial() + 0.005, 2)));
                writer.append(';');
                writer.append(Util.parseSqlToBrFloat(Util.truncarValor(tab.getDebito() + 0.005, 2)));
                writer.append(';');
                writer.append(Util.parseSqlToBrFloat(Util.truncarValor(tab.getCredito() + 0.005, 2)));
                writer.append(';');
                writer.append(Util.parseSqlToBrFloat(Util.truncarValor(tab.getSaldofinal() + 0.005, 2)));
                writer.append(';');
                writer.append(tab.getNatureza());
                writer.append('\n');
            }
            
            writer.flush();
            writer.close();
            
            Util.mensagemInformacao("Arquivo gerado com sucesso");
            
        } catch (IOException e) {
            // A write failure only shows a message; the report's progress dialog is closed
            // afterwards by exibirRelatorio.
            Util.mensagemErro("Falha ao gerar CSV");
        }
    }
    
    /**
     * Returns "" for null and strips line feeds so a description cannot split a CSV row.
     */
    private static String limpaCaracter(String field) {
        String newField = "";
        if (field != null) {
            newField = field.replace("\n","");
        }
        return newField;
    }
    
    /**
     * One report row; JRBeanCollectionDataSource reads its values through these getters by
     * property name.
     */
    public class Tabela {
        private String codigo, nome;
        private double saldoinicial, saldofinal, credito, debito;
        private String natureza, superavit;

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getSaldoinicial() {
            return saldoinicial;
        }

        public void setSaldoinicial(double saldoinicial) {
            this.saldoinicial = saldoinicial;
        }

        public double getDebito() {
            return debito;
        }

        public void setDebito(double debito) {
            this.debito = debito;
        }

        public double getCredito() {
            return credito;
        }

        public void setCredito(double credito) {
            this.credito = credito;
        }

        public double getSaldofinal() {
            return saldofinal;
        }

        public void setSaldofinal(double saldofinal) {
            this.saldofinal = saldofinal;
        }

        public String getNatureza() {
            return natureza;
        }

        public void setNatureza(String natureza) {
            this.natureza = natureza;
        }

        public String getSuperavit() {
            return superavit;
        }

        public void setSuperavit(String superavit) {
            this.superavit = superavit;
        }        
    }

    public String getCaminhoCsv() {
        return caminhoCsv;
    }

    public void setCaminhoCsv(String caminhoCsv) {
        this.caminhoCsv = caminhoCsv;
    }

    public boolean isGerarCsv() {
        return gerarCsv;
    }

    /**
     * Selects CSV output instead of the Jasper report; it takes effect only if set before
     * exibirRelatorio runs.
     */
    public void setGerarCsv(boolean gerarCsv) {
        this.gerarCsv = gerarCsv;
    }    
}
