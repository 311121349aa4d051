/*
 * Builds a dashboard panel with three JFreeChart charts for the current exercise, counting only
 * months up to the competence month. A bar chart compares empenhos with payments per month, a pie
 * chart splits empenhos by function, and a line chart compares empenhos with revenue. The
 * constructor lays out the panels and then starts a background thread. That thread runs all
 * queries on one new transaction, fills the datasets, and adds a ChartPanel to each of the three
 * holder panels. Global.exercicio and Global.Competencia.mes are read when the thread runs, not
 * when the panel is built.
 */
package contabil.menuprincipal;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.UsuarioPermissao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.sql.ResultSet;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;

/**
 * Subclasses must supply getFrmPrincipal; the code shown here never calls it.
 */
public abstract class FrmGrafico extends JPanel {

    private Acesso acesso;
    @Deprecated
    private Callback callback;
    private UsuarioPermissao permissao;
    private JLabel jLabel9;
    private JPanel pnlGrafico1;
    private JPanel pnlGrafico2;
    private JPanel pnlGrafico3;
    private JPanel pnlTopo1;

    public abstract FrmPrincipal getFrmPrincipal();

    /**
     * initComponents must run first, because the chart thread started by montarGrafico adds charts
     * to the pnlGrafico panels it creates.
     */
    public FrmGrafico(Acesso acesso, Callback callback) {
        initComponents();
        this.acesso = acesso;
        this.callback = callback;
        montarGrafico();               
    }
    
    public void setPermissao (UsuarioPermissao permissao) {
        this.permissao = permissao;
    }
    
    /**
     * Returns at once; the charts show up whenever the thread finishes its queries. Any failure is
     * reported through Util.erro, and charts already added stay in place.
     */
    private void montarGrafico(){
        
        new Thread(){
            @Override public void run(){
                
                try{
                    
                    // Both the "empenho" and "pagto" series go into this one dataset, so each
                    // month shows as a pair of bars.
                    DefaultCategoryDataset dataset = new DefaultCategoryDataset(); // Para gráfico de barras
                    
                    // One connection serves all five queries and is closed in the finally block,
                    // even if a query fails.
                    EddyConnection c = acesso.novaTransacao();
                    
                    try{
                        String sql = "";
                        ResultSet rs;                     
                        
                        // Sums VALOR per month number, keeping only months up to the competence
                        // month. For example, with mes = 3 there are at most three rows (1, 2, 3),
                        // and a month with no empenho gives no row at all.
                        sql =   "select extract(month from DATA), sum(VALOR) \n" +
                                "from CONTABIL_EMPENHO \n" +
                                "where extract(month from DATA) <= " +Global.Competencia.mes + "\n" +
                                "and ID_EXERCICIO = " +Global.exercicio + " group by 1 order by 1";
                        rs = c.createEddyStatement().executeQuery(sql);
                        
                        // EMPENHOS X PAGAMENTOS
                        while (rs.next()){
                            // The month number as text is the category. Categories keep the order
                            // in which they are first added, so a month that only has payments is
                            // placed after all the empenho months.
                            dataset.setValue(rs.getDouble(2), "empenho", rs.getString(1)); // valor, série, mes
                        }
                        // Closes the statement before rs is reused for the next query.
                        rs.getStatement().close();
                        
                        sql =   "select extract(month from DATA), sum(VALOR) \n" +
                                "from CONTABIL_PAGAMENTO \n" +
                                "where extract(month from DATA) <= " +Global.Competencia.mes + "\n" +
                                "and ID_EXERCICIO = " +Global.exercicio + " group by 1 order by 1";
                        rs = c.createEddyStatement().executeQuery(sql);
                        while (rs.next()){
                            dataset.setValue(rs.getDouble(2), "pagto", rs.getString(1)); // valor, série, mes
                        }
                        
                        rs.getStatement().close();
                        
                        // The legend is off, so series names are not drawn; tooltips are on and
                        // URLs are off.
                        JFreeChart chart = ChartFactory.createBarChart(
                                "Empenhos x Pagamentos",
                                "Meses", "Valores",
                                dataset,
                                PlotOrientation.VERTICAL,
                                false,                       // apresenta nome da serie
                                true,
                                false);
                        
                        chart.setBackgroundPaint(Color.white);
                        chart.getTitle().setPaint(Color.blue);
                       
                        CategoryPlot p = chart.getCategoryPlot();
                        p.setRangeGridlinePaint(Color.red);
                                             
                        // CRIA Frame
                        final org.jfree.chart.ChartPanel frame1 = new org.jfree.chart.ChartPanel(chart);
                        frame1.setVisible(true);
                        frame1.setSize(610, 203);
                        pnlGrafico1.add(frame1);
                                             
                        // GRAFICO DE PIZZA
                        DefaultPieDataset pieDataset = new DefaultPieDataset();
                        
                        // Links each empenho to its expense ficha by ficha, organ and exercise. It
                        // then takes the ficha's CONTABIL_FUNCAO row (sf) and follows its
                        // ID_PARENTE to a second row (fu), summing by that row's ID_FUNCAO.
                        // Because the joins are inner joins, an empenho with no matching ficha or
                        // parent row is left out.
                        sql =   "select fu.ID_FUNCAO, sum(e.VALOR) \n" +
                                "from CONTABIL_EMPENHO e\n" +
                                "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                                "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                                "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n" +
                                "where extract(month from e.DATA) <= " +Global.Competencia.mes + "\n" +  
                                "and e.ID_EXERCICIO = " +Global.exercicio + " group by 1 order by 1";
                        
                        rs = c.createEddyStatement().executeQuery(sql);
                        while (rs.next()){      
                            // Each slice key is the function ID as text; GROUP BY gives one row
                            // per ID, so no slice is overwritten.
                            pieDataset.setValue(rs.getString(1), rs.getDouble(2));
                        }
                        
                        rs.getStatement().close();
                        
                        // The legend is off, while tooltips and URLs are on.
                        JFreeChart chart_pie = ChartFactory.createPieChart("Empenhos por Função", pieDataset, false, true, true);

                        chart_pie.setBackgroundPaint(Color.white);
                        chart_pie.setBorderVisible(false);
                        chart_pie.setBorderPaint(Color.white);
                        
                        // CRIA Frame                       
                        final org.jfree.chart.ChartPanel frame2 = new org.jfree.chart.ChartPanel(chart_pie);
                        frame2.setVisible(true);
                        frame2.setSize(610, 203);
                        pnlGrafico2.add(frame2);

                        // GRAFICO DE LINHA
                        DefaultCategoryDataset dataLine = new DefaultCategoryDataset();
                        
                        // Repeats the monthly empenho sum from the bar chart, this time to fill
                        // the line dataset.
                        sql =   "select extract(month from e.DATA), sum(e.VALOR) \n" +
                                "from CONTABIL_EMPENHO e\n" +
                                "where extract(month from e.DATA) <= " +Global.Competencia.mes + "\n" +
                                "and e.ID_EXERCICIO = " +Global.exercicio + " group by 1 order by 1";                     
                        rs = c.createEddyStatement().executeQuery(sql);
                        
                        while (rs.next()){
                            // The same category rule applies: a revenue month with no empenho row
                            // is added after the empenho months.
                            dataLine.addValue(rs.getDouble(2), "empenhos", rs.getString(1)); // valor, série, mes
                        }
                        
                        rs.getStatement().close();
                        
                        // Revenue uses the same month and exercise filters, so both lines cover
                        // the same range of months.
                        sql =   "select extract(month from r.DATA), sum(r.VALOR) \n" +
                                "from CONTABIL_LANCTO_RECEITA r\n" +
                                "where extract(month from r.DATA) <= " +Global.Competencia.mes + "\n" +
                                "and r.ID_EXERCICIO = " +Global.exercicio + " group by 1 order by 1";
                        rs = c.createEddyStatement().executeQuery(sql);
                        
                        while (rs.next()){
                            dataLine.addValue(rs.getDouble(2), "receitas", rs.getString(1)); // valor, série, mes
                        }
                        rs.getStatement().close();
                        
                        JFreeChart chart_line = ChartFactory.createLineChart("Empenhos x Receitas", "Meses", "Valores", dataLine,
                                PlotOrientation.VERTICAL, false, true, false);
                        
                        final org.jfree.chart.ChartPanel frame3 = new org.jfree.chart.ChartPanel(chart_line);
                        frame3.setVisible(true);
                        frame3.setSize(610, 183);    
                        pnlGrafico3.add(frame3);
                    }
                    
                    finally{
                        // Runs whether or not the queries succeed, so any charts already added get
                        // painted before the connection closes.
                        pnlGrafico1.repaint();
                        pnlGrafico2.repaint();
                        pnlGrafico3.repaint();
                        c.close();
                    }
                    
                }
                catch(Exception ex){
                    // Catches any failure, including SQL errors and the connection failing to
                    // open; in that case nothing is repainted.
                    Util.erro("Falha ao gerar graficos.", ex);
                }
                
            }
            
        }.start();
        
    }//montarGrafico

    /**
     * Puts the header at NORTH, the bar chart holder at PAGE_START, the line chart holder in the
     * CENTER and the pie chart holder at PAGE_END.
     */
    private void initComponents() {

        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        pnlGrafico1 = new JPanel();
        pnlGrafico2 = new JPanel();
        pnlGrafico3 = new JPanel();

        setMinimumSize(new java.awt.Dimension(550, 0));
        setPreferredSize(new Dimension(138, 502));
        setLayout(new BorderLayout());

        // Dark blue header bar with white text.
        pnlTopo1.setBackground(new Color(0,0,204));
        pnlTopo1.setForeground(new Color(255,255,255));
        pnlTopo1.setPreferredSize(new Dimension(100, 43));

        // Style 1 is Font.BOLD.
        jLabel9.setFont(new Font("Dialog", 1, 14));
        jLabel9.setForeground(new Color(255, 255, 255));
        jLabel9.setText("Dashboard");

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel9)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        add(pnlTopo1, BorderLayout.NORTH);

        // Each holder uses BorderLayout so the single chart added later fills it.
        pnlGrafico1.setBackground(new Color(255,255,255));
        pnlGrafico1.setPreferredSize(new Dimension(350, 250));
        pnlGrafico1.setLayout(new BorderLayout());
        add(pnlGrafico1, BorderLayout.PAGE_START);

        pnlGrafico2.setBackground(new Color(255,255,255));
        pnlGrafico2.setPreferredSize(new Dimension(900, 208));
        pnlGrafico2.setLayout(new BorderLayout());
        add(pnlGrafico2, BorderLayout.PAGE_END);

        pnlGrafico3.setBackground(new Color(255,255,255));
        pnlGrafico3.setPreferredSize(new Dimension(450, 190));
        pnlGrafico3.setLayout(new BorderLayout());
        add(pnlGrafico3, BorderLayout.CENTER);

    }

}
