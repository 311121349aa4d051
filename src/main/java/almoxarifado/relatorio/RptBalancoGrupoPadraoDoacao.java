/*
 * Builds a monthly balance of donation movements (type 'D') per account group for one organ and
 * stock, fills the compiled Jasper template and then either shows or prints it. The constructor
 * stores the month, year, title text and output mode, and it prepares the progress dialog.
 * exibirRelatorio reads the organ header and the stock name, then calls getRelatorio for the rows.
 * getRelatorio values each group's stock at the start of the month and at the start of the next
 * month, using the average entry cost, and adds the month's entries and exits. Organ, stock and
 * exercise come from Global, and every query goes through the shared acesso.
 */
package almoxarifado.relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Builds the monthly donation balance by SYRIRIA group and either shows it in a viewer or sends it
 * straight to the printer. The progress dialog opens in the constructor and is closed only at the
 * end of exibirRelatorio.
 */
public class RptBalancoGrupoPadraoDoacao {
    /**
     * Database access used for every query in exibirRelatorio and getRelatorio.
     */
    private Acesso acesso;
    private String cmd = "";
    /**
     * Month text placed into the report heading, which reads "BALANÇO DO MÊS DE " + titulo + "/" +
     * ano.
     */
    private String titulo = "";
    /**
     * Numeric month, used as the month part of the cutoff dates and in EXTRACT(MONTH) filters; the
     * values 1 and 12 switch to special branches in getRelatorio.
     */
    private int mes = 0;
    /**
     * Year kept as text; it is converted with Util.extrairInteiro wherever arithmetic or
     * EXTRACT(YEAR) needs a number.
     */
    private String ano = "";
    private String subtitulo = "";
    private DlgProgresso progress;
    /**
     * When true the filled report opens in a viewer; when false it goes straight to the printer.
     */
    private boolean ver_tela = true;
    private boolean saldoMaiorZero;
    private double vl_total;
    private double vl_total_anterior;
    private double vl_total_entrada;
    private double vl_total_saida;
    
        
    /**
     * visualizar is unboxed into the primitive ver_tela, so it must not be null or the assignment
     * throws NullPointerException.
     */
    public RptBalancoGrupoPadraoDoacao(Acesso a, Boolean visualizar, int mes, String ano, String titulo, Component parent) {
        acesso = a;       
        ver_tela = visualizar;
        this.ano = ano;
        this.mes = mes;
        this.saldoMaiorZero = saldoMaiorZero;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        
        // The dialog owner follows the parent's type: a Frame or a Dialog becomes the owner, and
        // any other component, or null, gives a dialog with no owner.
        if (parent instanceof Frame) {
            progress = new DlgProgresso((Frame) parent);
        } else if (parent instanceof Dialog) {
            progress = new DlgProgresso((Dialog) parent, 0, 0);
        } else {
            progress = new DlgProgresso(null);
        }        
                
        progress.getLabel().setText("Atenção! Este relatório pode levar vários minutos para abrir...");
        progress.setMinProgress(0);
        progress.setMinProgress(0);
        // Showing the dialog and then calling update with its Graphics paints the warning at once,
        // before the long query work starts.
        progress.setVisible(true);
        progress.update(progress.getGraphics());
       
    }
    
    /**
     * Gathers the header data, builds the rows through getRelatorio, fills the template and routes
     * the result to the viewer or the printer; the progress dialog is disposed whether filling
     * succeeds or fails.
     */
    public void exibirRelatorio() {
                       
        String cidade = null;
        String endereco = null;
        String setor = null;
        String estado = null;
        String orgao = null; 
        String titulo_rel = null;
        String estoque = null;
        // Fetches the organ's name, crest image bytes, city, state and address for the current
        // Global.Orgao.id; of these, only the name and the crest reach the report parameters.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        // If no row comes back or a column read fails, the exception is only printed and the
        // header values stay null, so the report is still filled.
        try {
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            endereco = qry.getString(5);            
            titulo_rel = "BALANÇO DO MÊS DE " + titulo + "/" + ano; 
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        // With no crest bytes the icon stays empty, so the "brasao" parameter receives a null
        // image.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Footer text in the form "<user name> - <current date>", where the date is formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
       
        // Name of the current stock (Global.id_estoque), passed as the "estoque" parameter.
        String sql_estoque = "SELECT NOME FROM ESTOQUE WHERE ID_ESTOQUE = " + Global.id_estoque;
        EddyDataSource.Query qry_estoque = acesso.newQuery(sql_estoque);
        qry_estoque.next();
        estoque = qry_estoque.getString("NOME");
        // Runs all per-group and per-material queries; this is where almost all of the time is
        // spent and where the progress bar moves.
        List lista = getRelatorio();
      
        // The template reads each Tabela through its getters, so the property names id_syriria,
        // nome, saldo_anterior, entrada, saida, valor and variacao are the field names it can use.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("exercicio", String.valueOf(Global.exercicio));        
        parametros.put("titulo", titulo_rel + " - DOAÇÃO");
        parametros.put("estoque", estoque);
        JasperPrint impressao = null;
        
        try {
            // The compiled template is loaded from the classpath; a problem loading, filling or
            // printing it lands in the catch below, which shows an error dialog.
            InputStream input = this.getClass().getResourceAsStream("/rpt/balancogrupoaudesp.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            
            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing; printReport with false sends the job to
                // the default printer without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }  
        
        progress.dispose();
    }
    
    /**
     * Returns one Tabela per SYRIRIA group whose level 6 account exists in the current exercise. A
     * group whose account is not found is left out. When there are no groups, an empty list is
     * returned.
     */
    public List getRelatorio() {
        
        String data_custo = "";
        String data_custo_ant = "";
        int ano_g = 0;
        int mes_g = 0;
        
        List lista = new ArrayList();
               
        // ID_SYRIRIA is the plan account id, shown masked; ID_GRUPOAUDESP is the group code that
        // filters every later query for that row.
        String sql_syriria = " SELECT p.ID_PLANO AS ID_SYRIRIA, p.NOME, g.grupo_syriria as ID_GRUPOAUDESP "    
                + " FROM ESTOQUE_GRUPO_SYRIRIA g "            
                + " inner join contabil_plano_conta p on p.id_regplano = g.id_regplano and p.nivel = 6 and p.id_exercicio = " + Global.exercicio
                + " where g.id_exercicio = " + Global.exercicio;
       
        
        EddyDataSource.Query qry1 = acesso.newQuery(sql_syriria);
        // The same bar is later rescaled for each inner material loop, so setProgress(i) at the
        // top of a group is measured against whatever maximum the previous inner loop left.
        progress.setMaxProgress(qry1.getRowCount());
        if (qry1.getRowCount() == 0) {
            return lista;
        }
        int i = 0;
        int t = 0;
        while (qry1.next()) {            
            progress.setProgress(i);
            i++;
            Tabela tab = new Tabela();
            // The plan id is formatted with the mask pattern "#.#.#.#.#.##.##" before it is shown.
            tab.setId_syriria(Util.mascarar("#.#.#.#.#.##.##", qry1.getString("ID_SYRIRIA")));
            tab.setNome(qry1.getString("NOME"));

            // Cutoff date for the first day of the selected month, built month first: mes 3 gives
            // "3/1/" + ano.
            String data = mes + "/" + 1 + "/" + ano;
            // Distinct materials of this group that had a donation movement in this organ and
            // stock strictly before the first day of the month; they make up the opening value.
            String sql_anterior = " SELECT DISTINCT I.ID_MATERIAL"
                    + " FROM ESTOQUE_MOVIMENTO_ITEM I "
                    + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL "
                    + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO "
                    + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
                    + " WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND GA.GRUPO_SYRIRIA = " + qry1.getInt("ID_GRUPOAUDESP")
                    + " AND M.DATA < " + Util.quotarStr(data)                                          
                    + " AND M.ID_ESTOQUE = " + Util.extrairStr(Global.id_estoque)
                    + " AND M.TIPO = 'D' ";

            EddyDataSource.Query qry_anterior = acesso.newQuery(sql_anterior);
            // Opening value for this group only; it starts again at zero for each group.
            double vl_total_anterior = 0;
            progress.setProgress(0);
            t = 0;
            progress.setMaxProgress(qry_anterior.getRowCount());
            while (qry_anterior.next()) {
                progress.setProgress(t);
                t++;
                data_custo_ant = mes + "/" + 1 + "/" + ano;
                // Weighted average cost from entry movements ('S') of the organ before the cutoff,
                // not limited to this stock or to type 'D'. For example, entries of 10 units worth
                // 50 and 5 units worth 40 give 90 / 15 = 6. When the quantity sum is null or not
                // positive, the CASE yields 0.
                String sql_custo1 = " SELECT CASE WHEN SUM(I.QUANTIDADE) > 0 THEN (SUM(I.VL_TOTAL) / SUM(I.QUANTIDADE)) "
                        + " ELSE 0 END AS CUSTO_MEDIO"
                        + " FROM ESTOQUE_MOVIMENTO_ITEM I "
                        + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                        + " WHERE  I.ID_MATERIAL = " + Util.quotarStr(qry_anterior.getString("ID_MATERIAL"))
                        + " AND M.ENTRADA = 'S' "
                        + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)                                                                       
                        + " AND M.DATA < " + Util.quotarStr(data_custo_ant);
                EddyDataSource.Query qry_custo1 = acesso.newQuery(sql_custo1);
                // An aggregate with no GROUP BY returns exactly one row, so a single next() is
                // enough.
                qry_custo1.next();
                // The quantity balance returned for this material, month and year is multiplied by
                // the average cost, and the product is added to the opening value.
                double saldo_material_anterior = Funcao.getSaldoMaterialConsolidadoDoacao(acesso, qry_anterior.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, mes, ano, false);
                double valor_anterior = saldo_material_anterior * qry_custo1.getDouble("CUSTO_MEDIO");                
                vl_total_anterior += valor_anterior;
            }
            
            double saldo_inventario = Funcao.getSaldoGrupoInventarioDoacao(acesso, qry1.getString("ID_GRUPOAUDESP"), Global.id_estoque, Global.exercicio, Global.Orgao.id, ano, false, "G");
            double saldoAnterior = 0;
            // In January the group's inventory balance is added to the opening. For example, an
            // inventory of 100 plus material value of 50 gives 150.
            if (mes == 1) {
                saldoAnterior = saldo_inventario + vl_total_anterior;
            } else {
                saldoAnterior = vl_total_anterior;
            }
            tab.setSaldo_anterior(saldoAnterior);
            double saldo_anterior = vl_total_anterior;
            
            // Sum of donation entries (ENTRADA 'S' or 'R') for this group, organ and stock whose
            // movement date falls in the selected month and year.
            String sql_entrada = " SELECT SUM(EMI.VL_TOTAL) AS ENTRADA"
                                    + " FROM ESTOQUE_MOVIMENTO_ITEM EMI"
                                    + " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO"
                                    + " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL"
                                    + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO"
                                    + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio                                    
                                    + " WHERE  GA.GRUPO_SYRIRIA = " + qry1.getInt("ID_GRUPOAUDESP")                                                            
                                    + " AND EMO.ENTRADA IN ('S', 'R') "
                                    + " AND EMO.TIPO IN ('D') "
                                    + " AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)                                     
                                    + " AND EXTRACT(MONTH FROM EMO.DATA) = " + mes
                                    + " AND EXTRACT(YEAR FROM EMO.DATA) = " + Util.extrairInteiro(ano)
                                    + " AND EMO.ID_ESTOQUE = " + Util.extrairStr(Global.id_estoque);
                            EddyDataSource.Query qry_entrada = acesso.newQuery(sql_entrada);
                            qry_entrada.next();
                            //SUBTRAI O SALDO DO INVENTARIO DAS ENTRADAS
                            double vlEntrada = 0;
                            // In January the inventory is taken back out of the entries,
                            // offsetting its addition to the opening. With material value v and
                            // raw entries E, (inventario + v) + (E - inventario) = v + E, so the
                            // expected closing balance does not count the inventory twice.
                            if (mes == 1) {
                                vlEntrada = qry_entrada.getDouble("ENTRADA") - saldo_inventario;
                            } else {
                                vlEntrada=qry_entrada.getDouble("ENTRADA");
                            }
                            tab.setEntrada(vlEntrada);

                            // Sum of donation exits (ENTRADA 'N' or 'T') for this group in the
                            // same month, organ and stock.
                            String sql_saida = " SELECT SUM(EMI.VL_TOTAL) AS SAIDA"
                                    + " FROM ESTOQUE_MOVIMENTO_ITEM EMI"
                                    + " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO"
                                    + " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL"
                                    + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO"
                                    + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio                                    
                                    + " WHERE  GA.GRUPO_SYRIRIA = " + qry1.getInt("ID_GRUPOAUDESP")
                                    + " AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                                    + " AND EMO.ENTRADA IN ('N', 'T') "
                                    + " AND EMO.TIPO IN ('D') "
                                    + " AND EXTRACT(MONTH FROM EMO.DATA) = " + mes
                                    + " AND EXTRACT(YEAR FROM EMO.DATA) = " + Util.extrairInteiro(ano)
                                    + " AND EMO.ID_ESTOQUE = " + Util.extrairStr(Global.id_estoque);
                System.out.println(sql_saida);
                            EddyDataSource.Query qry_saida = acesso.newQuery(sql_saida);
                            qry_saida.next();
                            // This row of qry_saida is read again for the expected closing balance
                            // below, so the cursor must not be moved in between.
                            tab.setSaida(qry_saida.getDouble("SAIDA"));
                            if (mes == 12)//SE FOR ULTIMO MES DEZEMBRO O CUSTO MEDIO PRECISA SER CALCULADO NO PRIMEIRO MES DE JANEIRO DO PROXIMO ANO
                            {
                                int ano_p = Util.extrairInteiro(ano) + 1;
                                // In December, the cutoff moves to the first day of January of the
                                // next year: "1/1/" + (ano + 1).
                                data_custo = "1" + "/" + 1 + "/" + ano_p;
                            } else {
                                // For other months the cutoff is the first day of the next month,
                                // so mes 5 gives "6/1/" + ano.
                                data_custo = (mes + 1) + "/" + 1 + "/" + ano;
                            }

                            // Distinct materials of the group with donation movements before the
                            // next month's first day, which takes in every movement up to the end
                            // of the selected month; these are valued to give the closing stock.
                            String sql3 = " SELECT DISTINCT I.ID_MATERIAL "
                                            + " FROM ESTOQUE_MOVIMENTO_ITEM I "
                                            + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                                            + " INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL "
                                            + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO "
                                            + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
                                            + " WHERE  GA.GRUPO_SYRIRIA = " + qry1.getInt("ID_GRUPOAUDESP")
                                            + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)                                            
                                            + " AND M.DATA < " + Util.quotarStr(data_custo)
                                            + " AND M.ID_ESTOQUE = " + Global.id_estoque + " AND M.TIPO = 'D'";
                            EddyDataSource.Query qry3 = acesso.newQuery(sql3);
                            double vl_total = 0;
                            progress.setProgress(0);
                            t = 0;
                            progress.setMaxProgress(qry3.getRowCount());
                            while (qry3.next()) {
                                progress.setProgress(t);
                                t++;  
                                
                                // Same average cost as the opening query, but with the later
                                // cutoff, so the selected month's entries now count toward the
                                // cost.
                                String sql_custo = " SELECT CASE WHEN SUM(I.QUANTIDADE) > 0 THEN (SUM(I.VL_TOTAL) / SUM(I.QUANTIDADE)) "
                                    + " ELSE 0 END AS CUSTO_MEDIO"
                                    + " FROM ESTOQUE_MOVIMENTO_ITEM I "
                                    + " LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                                    + " WHERE  I.ID_MATERIAL = " + Util.quotarStr(qry3.getString("ID_MATERIAL"))
                                    + " AND M.ENTRADA = 'S' "
                                    + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)                                                                       
                                    + " AND M.DATA < " + Util.quotarStr(data_custo);
                                EddyDataSource.Query qry_custo = acesso.newQuery(sql_custo);
                                
                                qry_custo.next();
                                double valor;

                                // The balance period follows the same rule as data_custo. December
                                // asks for January of the next year, and any other month asks for
                                // mes + 1 of the same year, so quantity and cost share one cutoff.
                                if (Util.extrairInteiro(mes) == 12)//ULTIMO MES
                                {
                                        int mes_proximo = 1;//MES DE JANEIRO
                                        int ano_proximo = Util.extrairInteiro(ano) + 1;//ANO POSTERIOR
                                        double saldo_material = 0;
                                        saldo_material = Funcao.getSaldoMaterialConsolidadoDoacao(acesso, qry3.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, mes_proximo, Util.extrairStr(ano_proximo), false);
                                        valor = saldo_material * qry_custo.getDouble("CUSTO_MEDIO");

                                    } else {
                                        double saldo_material = 0;
                                        saldo_material = Funcao.getSaldoMaterialConsolidadoDoacao(acesso, qry3.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, mes+1, ano, false);
                                        valor = saldo_material * qry_custo.getDouble("CUSTO_MEDIO");
                                    }
                                
                                // Adds this material's valued quantity to the group's closing
                                // value.
                                vl_total += valor;
                            }
                            // Valued closing stock of the group, measured at the first day of the
                            // following month.
                            tab.setValor(vl_total);
                            // saldoFinal is the expected closing value, made of the opening plus the
                            // entries minus the exits. The variation is the valued closing stock
                            // minus saldoFinal. For example, a valued closing of 200 against an opening of
                            // 150, entries of 30 and exits of 10 gives 200 - 170 = 30.
                            double saldoFinal = (saldoAnterior + vlEntrada - qry_saida.getDouble("SAIDA"));
                            tab.setVariacao(vl_total - saldoFinal);
                            lista.add(tab);
                        }
        
        return lista;
    }
    
    /**
     * Report row bean for one group. It is a non-static inner class, so each instance belongs to
     * an enclosing report object.
     */
    public class Tabela {
        private String id_syriria;
        private String nome;
        /**
         * Opening value; in January it includes the group's inventory balance.
         */
        private double saldo_anterior;
        /**
         * Donation entries of the month; in January the inventory balance has already been
         * subtracted.
         */
        private double entrada;
        private double saida;
        /**
         * Closing stock valued at average cost, as computed at the end of each group's loop.
         */
        private double valor;
        /**
         * Valued closing minus the expected closing (opening plus entries minus exits); zero when
         * the two agree.
         */
        private double variacao;

        public String getId_syriria() {
            return id_syriria;
        }

        public void setId_syriria(String id_syriria) {
            this.id_syriria = id_syriria;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        
        public double getSaldo_anterior() {
            return saldo_anterior;
        }

        public void setSaldo_anterior(double saldo_anterior) {
            this.saldo_anterior = saldo_anterior;
        }

        public double getEntrada() {
            return entrada;
        }

        public void setEntrada(double entrada) {
            this.entrada = entrada;
        }

        public double getSaida() {
            return saida;
        }

        public void setSaida(double saida) {
            this.saida = saida;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public double getVariacao() {
            return variacao;
        }

        public void setVariacao(double variacao) {
            this.variacao = variacao;
        }
        
        
        
    }
}
