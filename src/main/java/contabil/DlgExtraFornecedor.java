/*
 * Swing dialog that collects filters for a report of extra-budgetary expense entries grouped by
 * supplier, turns them into SQL text and hands that text to RptExtraFornecedor. The four-argument
 * constructor builds the widgets through initComponents. The buttons and the F5, F6 and F7 keys
 * then call either fechar or ok(visualizar). ok appends a WHERE clause, optional AND filters and
 * an ORDER BY to a fixed SELECT, opens the report and disposes the dialog. The supplier code and
 * name fields share the fornecedor_encontrado flag: lookups set it, and losing focus on the code
 * field reads it to decide whether to clear both fields.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptExtraFornecedor;

/**
 * Overrides the eventoF5, eventoF6 and eventoF7 hooks of HotkeyDialog so the function keys do the
 * same as the Cancel, Print and Preview buttons.
 */
public class DlgExtraFornecedor extends HotkeyDialog {

    private ButtonGroup buttonGroup;
    private ButtonGroup GroupOrdem;
    private ButtonGroup GroupFornecedor;
    private JButton btnCancelar; 
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JCheckBox ckFicha;
    private JCheckBox ckPeriodo;
    private JLabel jLabel1;
    private JSeparator jSeparator5;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdFornecedor;
    private JRadioButton rdFornecedorGeral;
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;
    private JTextField txtFornecedor;
    /**
     * Read nowhere in this dialog; it is passed through unchanged to RptExtraFornecedor.
     */
    private String tipo;
    private String anula;
    /**
     * Set by the constructor and shown in labTitulo, but ok() overwrites it with a fixed report
     * title before building the report, so the constructor value only reaches the header label.
     */
    private String titulo;
    /**
     * Result of the most recent supplier lookup, by code or by name. txtCodFornecedorFocusLost
     * reads it to decide whether to clear both supplier fields.
     */
    private boolean fornecedor_encontrado = false;
    private Acesso acesso;
    private int n_tent = 0;
        
   
    /**
     * Creates no components, so a dialog built only through this constructor has null widget
     * fields. The four-argument constructor chains here and then calls initComponents.
     */
    public DlgExtraFornecedor(Frame parent, boolean modal) {
        super(parent, modal);
    }
    
    /**
     * Chains with a null parent and modal true. initComponents must run before labTitulo.setText,
     * because labTitulo is only created inside it.
     */
    public DlgExtraFornecedor( Acesso acesso, String titulo, String tipo, String anula) {
        this( null, true);
        initComponents();        
        this.acesso = acesso;
        this.tipo = tipo;
        this.anula = anula;
        this.titulo = titulo;
        labTitulo.setText(titulo);
    }       
    
    private void fechar(){
        dispose();
    }
    
    /**
     * Builds and runs the report query; visualizar is true from the Preview button and F7 and
     * false from Print and F6, and is passed to the report as given. The final text is the SELECT,
     * then this WHERE line, then the AND filters in cmd, then ORDER BY. Each piece ends in a
     * newline so the parts join into valid SQL.
     */
    private void ok(Boolean visualizar) {
        String where = "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + '\n';
        String cmd = "";
        String ord = "";
        String subtitulo = "";
        String sql_periodo = "";
        String sql = "";


        //SELECT DADOS CONTABIL_EMPENHO
       sql =  "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_EXTRA, F.ID_FORNECEDOR||' '||F.NOME, FH.NOME, E.VALOR, E.ID_REGEMPENHO, E.HISTORICO, T.NOME\n" +
             "FROM CONTABIL_EMPENHO E\n" +
             "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA\n" +
             "LEFT JOIN CONTABIL_TITULO_EXTRA T ON  T.ID_TITULO = FH.ID_TITULO\n" +
             "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
        

        // This filter is always present, so every later condition can start with AND without
        // checking whether it is the first one.
        cmd = "AND E.TIPO_DESPESA IN ('EME', 'SEE')\n";
        titulo = "LISTAGEM DE DESPESA EXTRA-ORÇAMENTARIAS - POR FORNECEDOR ";
       
        // With "only the selected supplier" chosen and no code typed, the method returns without a
        // report and without closing the dialog. The code field is integer-only, so its text is
        // appended to the SQL as a bare number.
        if (GroupFornecedor.isSelected(rdFornecedor.getModel())) {
            if(txtCodFornecedor.getText().length()==0){
                return;
            }            
            cmd += "AND E.ID_FORNECEDOR = " + txtCodFornecedor.getText() + '\n';
            titulo = "LISTAGEM DE DESPESA EXTRA-ORÇAMENTARIAS - POR FORNECEDOR";
        }

        // The masked dd/mm/yyyy texts go through Util.brToJavaDate and are quoted for the SQL,
        // while the subtitle keeps the typed form. sql_periodo uses alias P, which this query does
        // not define, so it is passed to the report separately rather than added to cmd.
        if (ckPeriodo.isSelected()) {
            cmd += "AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
            subtitulo = "PERIODO " + txtData1.getText() + " A " + txtData2.getText();
            sql_periodo = "AND P.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
        }

        // Checks the ficha range before filtering on it. For example, 10 and 5 return with no
        // report. 5 and 10 add "AND E.ID_EXTRA BETWEEN 5 AND 10" and append " FICHA 5 A 10" to the
        // subtitle. If the period box is unchecked, the subtitle then starts with that space.
        if (ckFicha.isSelected()) {
            try {
                if (txtFicha1.getDoubleValue() > txtFicha2.getDoubleValue()) {
                    return;
                }
                cmd += "AND E.ID_EXTRA BETWEEN " + txtFicha1.getText() + " AND " + txtFicha2.getText() + '\n';
                subtitulo += " FICHA " + txtFicha1.getText() + " A " + txtFicha2.getText();

            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }
        }

        // Sorting by supplier name first keeps each supplier's entries together, and sorting by
        // date second orders them within that supplier.
        ord = "ORDER BY F.NOME, E.DATA";

        // Writes the exact query text to standard output on every run.
        System.out.println(sql + where + cmd + ord);

        // The report receives the assembled SQL, the fixed title, the filter subtitle, tipo, the
        // period clause for alias P and this dialog. The dialog is disposed only after
        // exibirRelatorio returns.
        RptExtraFornecedor rpt = new RptExtraFornecedor(acesso, visualizar,  sql + where + cmd + ord, titulo, subtitulo, tipo, sql_periodo, this);
        rpt.exibirRelatorio();                
        fechar();        
    }
    
     /**
      * Looks up a supplier name by numeric code for the current organ. A null result counts as not
      * found, so the flag is cleared and an empty string is returned for the name field.
      */
     private String buscarFornecedor(int id_fornecedor){
       String saida = Funcao.buscarNomeFornecedor( acesso,  Global.Orgao.id, id_fornecedor);
       
       if(saida != null){
           fornecedor_encontrado = true;
           return saida;
       }
       
       fornecedor_encontrado = false;
       return "";
    }
    
    /**
     * Searches suppliers by typed name under the caption "Fornecedores similares". A non-null
     * result is used as [code, name] to fill both fields. Null clears both fields, so the code and
     * name fields never disagree after this call.
     */
    private void buscarFornecedor( String nome ){
        String[] fornecedor = Funcao.buscarFornecedor(acesso,  Global.Orgao.id, nome, "Fornecedores similares");
        
        if(fornecedor != null){
            fornecedor_encontrado = true;
            txtCodFornecedor.setText( fornecedor[0] );
            txtFornecedor.setText( fornecedor[1] );
        }else {
            fornecedor_encontrado = false;
            txtCodFornecedor.setText( "" );
            txtFornecedor.setText( "" );
        }
    }
    
    /**
     * Creates every widget before any layout refers to it, wires the event handlers and finishes
     * with pack(). pack() sizes the dialog from the preferred sizes given here, such as the
     * 65-pixel header and 50-pixel footer.
     */
    private void initComponents() {
        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        GroupFornecedor = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        ckPeriodo = new JCheckBox();
        ckFicha = new JCheckBox();
        txtFicha1 = new EddyNumericField();
        txtFicha2 = new EddyNumericField();
        jLabel1 = new JLabel();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        rdFornecedorGeral = new JRadioButton();
        rdFornecedor = new JRadioButton();
        jSeparator5 = new JSeparator();
        txtCodFornecedor = new EddyNumericField();
        txtFornecedor = new JTextField();

        // Closing the window disposes the dialog, the same end state as fechar().
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // The icon is read from the classpath relative to this class, so the image must be
        // packaged under /img.
        jLabel6.setIcon(new ImageIcon(this.getClass().getResource("/img/imprimir_48.png")));

        // Header: the title and the hint stacked on the left, and the print icon pushed to the
        // right by a gap of up to 175 pixels that can stretch.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(jLabel2)).addPreferredGap(LayoutStyle.RELATED,175,Short.MAX_VALUE).add(jLabel6).addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(LayoutStyle.RELATED).add(jLabel2)).add(GroupLayout.TRAILING, jLabel6,GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)).addContainerGap())
        );
        getContentPane().add(jPanel1,BorderLayout.NORTH);

        jPanel2.setLayout(new BorderLayout());
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button only delegates to its handler method, so the logic lives in one place shared
        // with the function-key hooks.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });
        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));
        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });
        // Footer: a top separator with the three buttons right-aligned below it, held right by a
        // stretchable leading gap of at least 147 pixels.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(147, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3,GroupLayout.DEFAULT_SIZE,460,Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3,GroupLayout.PREFERRED_SIZE,10,GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar,GroupLayout.PREFERRED_SIZE,25,GroupLayout.PREFERRED_SIZE).add(btnCancelar,GroupLayout.PREFERRED_SIZE,25,GroupLayout.PREFERRED_SIZE).add(btnImprimir,GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)).addContainerGap())
        );
        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));
        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));
        ckPeriodo.setBackground(new Color(255, 255, 255));
        ckPeriodo.setFont(new Font("Dialog", 0, 11));
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckPeriodo.setMargin(new Insets(0, 0, 0, 0));
        ckPeriodo.setOpaque(false);
        ckFicha.setBackground(new Color(255, 255, 255));
        ckFicha.setFont(new Font("Dialog", 0, 11));
        ckFicha.setText("Ficha Nº:");
        ckFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckFicha.setMargin(new Insets(0, 0, 0, 0));
        ckFicha.setOpaque(false);
        txtFicha1.setForeground(new Color(0, 0, 255));
        // An empty decimal format together with integer-only input makes the ficha fields accept
        // whole numbers. That lets their text go straight into the BETWEEN clause.
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new Font("Dialog", 1, 11));
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName("");
        txtFicha2.setForeground(new Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new Font("Dialog", 1, 11));
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName("");
        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("à");
        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 1, 11));
        // The mask fixes the dd/mm/yyyy shape that ok() later converts with Util.brToJavaDate.
        txtData1.setMask("##/##/####");
        txtData1.setName("");
        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");
        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");
        // Both radio buttons share GroupFornecedor, so exactly one is selected. "All suppliers"
        // starts selected, so by default no supplier filter is applied.
        GroupFornecedor.add(rdFornecedorGeral);
        rdFornecedorGeral.setFont(new Font("Dialog", 0, 11));
        rdFornecedorGeral.setSelected(true);
        rdFornecedorGeral.setText("Todos os fornecedores");
        rdFornecedorGeral.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdFornecedorGeral.setMargin(new Insets(0, 0, 0, 0));
        rdFornecedorGeral.setOpaque(false);
        GroupFornecedor.add(rdFornecedor);
        rdFornecedor.setFont(new Font("Dialog", 0, 11));
        rdFornecedor.setText("Somente o fornecedor selecionado");
        rdFornecedor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdFornecedor.setMargin(new Insets(0, 0, 0, 0));
        rdFornecedor.setOpaque(false);
        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new Font("Dialog", 1, 11));
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR");
        // Checked on focus loss so that a code with no matching supplier is not left in the field.
        txtCodFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        // Fires on every key release, so typing "12" looks up code 1 and then code 12. The name
        // field follows each keystroke.
        txtCodFornecedor.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });
        txtFornecedor.setFont(new Font("Dialog", 1, 11));
        // Leaving the name field runs the name search. Its result replaces both the code and the
        // name.
        txtFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Body layout: the two supplier radios, then the code and name fields indented by 17
        // pixels. Below them, the period and ficha rows share columns so each "from" and "to"
        // field lines up across the two rows.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator1,GroupLayout.DEFAULT_SIZE,460,Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(rdFornecedorGeral)).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(rdFornecedor).add(pnlCorpoLayout.createSequentialGroup().add(17, 17, 17).add(txtCodFornecedor,GroupLayout.PREFERRED_SIZE,44,GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(txtFornecedor,GroupLayout.DEFAULT_SIZE,373,Short.MAX_VALUE)))).add(pnlCorpoLayout.createSequentialGroup().add(10, 10, 10).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(ckFicha).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING,false).add(GroupLayout.TRAILING, txtFicha1,0,0,Short.MAX_VALUE).add(GroupLayout.TRAILING, txtData1,GroupLayout.PREFERRED_SIZE,67,GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel3,GroupLayout.PREFERRED_SIZE,6,GroupLayout.PREFERRED_SIZE).add(jLabel1)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING,false).add(txtFicha2,0,0,Short.MAX_VALUE).add(txtData2,GroupLayout.PREFERRED_SIZE,67,GroupLayout.PREFERRED_SIZE))).add(ckPeriodo)))).addContainerGap()).add(jSeparator5,GroupLayout.DEFAULT_SIZE,460,Short.MAX_VALUE)
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(rdFornecedorGeral).addPreferredGap(LayoutStyle.RELATED).add(rdFornecedor).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtCodFornecedor,GroupLayout.PREFERRED_SIZE,21,GroupLayout.PREFERRED_SIZE).add(txtFornecedor,GroupLayout.PREFERRED_SIZE,21,GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(jSeparator5,GroupLayout.PREFERRED_SIZE,2,GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(ckPeriodo).add(txtData1,GroupLayout.PREFERRED_SIZE,21,GroupLayout.PREFERRED_SIZE).add(txtData2,GroupLayout.PREFERRED_SIZE,21,GroupLayout.PREFERRED_SIZE).add(jLabel3)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtFicha1,GroupLayout.PREFERRED_SIZE,21,GroupLayout.PREFERRED_SIZE).add(ckFicha)).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtFicha2,GroupLayout.PREFERRED_SIZE,21,GroupLayout.PREFERRED_SIZE).add(jLabel1))).addContainerGap(18, Short.MAX_VALUE))
        );
        getContentPane().add(pnlCorpo,BorderLayout.CENTER);

        pack();
    }


    /**
     * Delegates to the name search with whatever text is in the field.
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {
        buscarFornecedor(txtFornecedor.getText());
    }                                       

    /**
     * Only integer text triggers a code lookup. Empty or non-numeric text clears the name but
     * leaves fornecedor_encontrado as the last lookup set it.
     */
    private void txtCodFornecedorKeyReleased(KeyEvent evt) {                                             
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }                                            

    /**
     * Clears both supplier fields when the last lookup found nothing, so a typed code is kept only
     * when it matched a supplier.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt) {                                           
        if(fornecedor_encontrado == false){
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }
 
    /**
     * Preview: runs the report with visualizar set to true.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Print: runs the report with visualizar set to false.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * F5 closes the dialog without running a report, like the Cancel button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 prints, like the Print button.
     */
    protected void eventoF6() {
        ok(false);    
    }
    
     @Override
    protected void eventoF7() {
        ok(true);
    }

}
