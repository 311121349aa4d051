/*
 * Panel that shows a vertical bar chart of budgeted expense, summed per parent function for
 * Global.exercicio, under a year combo box filled from the EXERCICIO table. The constructor builds
 * the layout, fills the combo and selects its first entry. It then queries the totals through
 * Acesso.getMatrizPura and adds the chart panel in the centre. Pressing F12 detaches the panel
 * from its container.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Paint;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.TextAnchor;

public class GraficoArrecada extends HotkeyPanel {

    private Acesso acesso;
    private ResultSet qry;
    private JTextArea recordDisplay;
    private JLabel lblAno;
    private JPanel pnlTopo;
    private JComboBox txtAno;

    public GraficoArrecada(Acesso a) {

        acesso = a;
        initComponents();
        preencherExercicio();
        // With an empty EXERCICIO table the combo has no items, and setSelectedIndex(0) then
        // throws IllegalArgumentException, so construction fails.
        txtAno.setSelectedIndex(0);
        // Added without a constraint, which BorderLayout places in CENTER, below the top bar.
        add(createDemoPanel(acesso));

    }

    private void fechar() {
        // Detaches this panel from the container that holds it; used by the F12 handler.
        this.getParent().remove(this);
    }

    /**
     * A renderer that takes each bar's color from a fixed list, by column.
     */
    class CustomRenderer extends BarRenderer {

        /**
         * The colors.
         */
        private Paint[] colors;

        /**
         * Creates a new renderer.
         *
         * @param colors the colors.
         */
        public CustomRenderer(final Paint[] colors) {
            this.colors = colors;
        }

        /**
         * Returns the paint for an item.
         *
         * @param row the series.
         * @param column the category.
         *
         * @return The item color.
         */
        @Override
        public Paint getItemPaint(final int row, final int column) {
            // The color depends on the category index, not the series, so each function's bar gets
            // its own color. With the eight colors passed in, the ninth bar (column 8) reuses the
            // first, since 8 % 8 = 0.
            return this.colors[column % this.colors.length];
        }
    }

    /**
     * Returns the budgeted value per function for the current year.
     *
     * @return The dataset.
     */
    private static CategoryDataset createDataset(Acesso ac) {

        // Each row's function id becomes a category and its summed VL_ORCADA becomes that bar's
        // value, all in the single series "x". The join climbs from each expense entry's function
        // (S) to its parent (F), so entries are totalled under the parent function.
        final DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        
        String sql = "SELECT F.ID_FUNCAO, F.NOME, SUM(FH.VL_ORCADA) AS VALOR\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "GROUP BY F.ID_FUNCAO, F.NOME";
        
        // Each element of the result is an Object[] in select order: index 0 ID_FUNCAO, 1 NOME
        // (not shown in the chart), 2 VALOR.
        Vector tb = ac.getMatrizPura(sql);
        Object[] itm = null;
        for (int i = 0; i < tb.size(); i++) {
            itm = (Object[]) tb.get(i);            
            // The sum is parsed from its string form into a Double. Because the group by includes
            // the id, each category appears once, so no value overwrites another.
            dataset.setValue(new Double(itm[2].toString()), "x", itm[0].toString());
        }

        return dataset;

    }

    /**
     * Creates the bar chart.
     *
     * @param dataset a dataset.
     *
     * @return The chart.
     */
    private JFreeChart createChart(final CategoryDataset dataset) {

        // create the chart...
        final JFreeChart chart = ChartFactory.createBarChart(
                "FUNCIONAL PROGRAMATICA",         // chart title
                "Funcional", // domain axis label
                "Total", // range axis label
                dataset, // data
                PlotOrientation.VERTICAL, // orientation
                false, // include legend
                false, // tooltips?
                false // URLs?
        );

        // set the background color for the chart...
        chart.setBackgroundPaint(Color.white);

        // get a reference to the plot for further customisation...
        final CategoryPlot plot = chart.getCategoryPlot();

        // Shown instead of bars when the dataset is empty, for example when the exercise has no
        // expense entries.
        plot.setNoDataMessage("SEM DADOS!");

        final CategoryItemRenderer renderer = new CustomRenderer(new Paint[]{Color.red, Color.blue, Color.green,Color.yellow, Color.orange, Color.cyan, Color.magenta, Color.blue});

        //mostrando valores nas barras
        renderer.setItemLabelsVisible(true);
        // Value labels are anchored at the centre of each bar and drawn at an angle of 45.0.
        ItemLabelPosition p = new ItemLabelPosition(ItemLabelAnchor.CENTER, TextAnchor.CENTER, TextAnchor.CENTER, 45.0);

        // Only the positive-value position is set, so bars for negative totals keep the renderer's
        // default label position.
        renderer.setPositiveItemLabelPosition(p);
        plot.setRenderer(renderer);

        // set the range axis to display integers only...
        final ValueAxis rangeAxis = plot.getRangeAxis();
        // Integer tick units keep fractional steps off the value axis. Margins of 0.15 leave 15%
        // of the axis range empty below and above the data.
        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        rangeAxis.setLowerMargin(0.15);
        rangeAxis.setUpperMargin(0.15);

        return chart;
    }

    /**
     * Builds the same chart as createChart but renders it to a 500x330 image instead of a Swing
     * component.
     */
    private Image createChartImage(final CategoryDataset dataset) {

        // create the chart...
        final JFreeChart chart = ChartFactory.createBarChart(
                "FUNCIONAL PROGRAMATICA",         // chart title
                "Funcional", // domain axis label
                "Total", // range axis label
                dataset, // data
                PlotOrientation.VERTICAL, // orientation
                false, // include legend
                false, // tooltips?
                false // URLs?
        );

        // set the background color for the chart...
        chart.setBackgroundPaint(Color.white);

        // get a reference to the plot for further customisation...
        final CategoryPlot plot = chart.getCategoryPlot();

        plot.setNoDataMessage("SEM DADOS!");

        final CategoryItemRenderer renderer = new CustomRenderer(new Paint[]{Color.red, Color.blue, Color.green,Color.yellow, Color.orange, Color.cyan, Color.magenta, Color.blue});

        //mostrando valores nas barras
        renderer.setItemLabelsVisible(true);
        ItemLabelPosition p = new ItemLabelPosition(ItemLabelAnchor.CENTER, TextAnchor.CENTER, TextAnchor.CENTER, 45.0);

        renderer.setPositiveItemLabelPosition(p);
        plot.setRenderer(renderer);

        // set the range axis to display integers only...
        final ValueAxis rangeAxis = plot.getRangeAxis();
        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        rangeAxis.setLowerMargin(0.15);
        rangeAxis.setUpperMargin(0.15);

        return chart.createBufferedImage(500, 330);
    }

    public JPanel createDemoPanel(Acesso ac) {
        JFreeChart chart = createChart(createDataset(ac));
        // The false argument turns off ChartPanel's off-screen buffer, so the chart is redrawn
        // directly on each repaint.
        final ChartPanel chartPanel = new ChartPanel(chart, false);
        chartPanel.setPreferredSize(new java.awt.Dimension(400, 270));
        chartPanel.setVisible(true);

        return chartPanel;
    }

    /**
     * Each combo entry uses the exercise id as text for both of CampoValor's arguments. A failure
     * while filling is only printed to the console, and the combo keeps the entries already added.
     */
    private void preencherExercicio() {

        String sql = "SELECT ID_EXERCICIO FROM EXERCICIO";

        Vector matriz = acesso.getMatrizPura(sql);
        try {
            for (int i = 0; i < matriz.size(); i++) {
                Object[] item = (Object[]) matriz.get(i);
                txtAno.addItem(new CampoValor(item[0].toString(), item[0].toString()));
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter exercicio. " + e);
        }
    }

    public void eventoF12(java.awt.event.ActionEvent e) {
        // Handler for the F12 key event; closing here means removing the panel from its parent.
        fechar();
    }

    private void dispose() {
        // Hides the panel before detaching it. The parent check lets this run on a panel that was
        // never added or was already removed.
        this.setVisible(false);
        if (this.getParent() != null) {
            this.getParent().remove(this);
        }
    }

    private void initComponents() {

        pnlTopo = new JPanel();
        txtAno = new JComboBox<>();
        lblAno = new JLabel();

        setLayout(new BorderLayout());

        // A 5-pixel white line border frames the whole panel, chart included.
        setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255), 5));

        pnlTopo.setBackground(new Color(255, 255, 255));
        // The top bar is fixed at 25 pixels high and placed NORTH, above the chart.
        pnlTopo.setPreferredSize(new Dimension(100, 25));

        txtAno.setFont(new Font("Dialog", 1, 11));
        txtAno.setForeground(new Color(255, 0, 0));
        txtAno.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtAnoActionPerformed(evt);
            }
        });

        lblAno.setFont(new Font("Dialog", 0, 11));
        lblAno.setText("Selecione um ano:");

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
                pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlTopoLayout.createSequentialGroup()
                        .add(lblAno)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtAno, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                        .add(299, 299, 299))
        );
        pnlTopoLayout.setVerticalGroup(
                pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlTopoLayout.createSequentialGroup()
                        .add(pnlTopoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(lblAno)
                                .add(txtAno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlTopo, BorderLayout.NORTH);

    }

    private void txtAnoActionPerformed(java.awt.event.ActionEvent evt) {
    }

}
