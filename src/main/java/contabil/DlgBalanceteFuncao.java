/*
 * A Swing dialog that collects a month, a top-level function and a set of checked organs, then
 * runs the balance report grouped by expense group and function. The constructor taking Acesso
 * builds the widgets, replaces the month list, and loads organs and functions from the database
 * through that Acesso. Organs are shown as check boxes whose checked state lives in CheckableItem
 * objects, separate from the list's own selection. The print and preview buttons both go through
 * ok, which turns the checked organs into a quoted value list, hands it with the other choices to
 * RptBalanceteGrupoFuncao, and then disposes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.balancete.RptBalanceteGrupoFuncao;

public class DlgBalanceteFuncao extends HotkeyDialog
{
   private JButton btnImprimir;
   private JComboBox comboMes;
   private JButton jButton2;
   private JButton jButton3;
   private JLabel jLabel6;
   private JPanel jPanel1;
   private JPanel jPanel2;
   private JPanel jPanel4;
   private JSeparator jSeparator1;
   private JSeparator jSeparator3;
   private JLabel labMes;
   private JLabel labMes1;
   private JLabel labSubTitulo;
   private JLabel labTitulo;
   private JPanel pnlCorpo;
   private JScrollPane srcOrgao;
   private JComboBox txtFuncao;
   /**
    * Set by the Acesso constructor only after initComponents; preencherOrgao, preencherFuncao and
    * ok all query through it, and the Frame constructor never assigns it.
    */
   private Acesso acesso;
   /**
    * Model of the organ check list, assigned at the end of preencherOrgao; ok walks it to find
    * checked organs, so preencherOrgao must have run before any button calls ok.
    */
   ListModel model;

   private void initComponents()
   {
      jPanel1 = new JPanel();
      labTitulo = new JLabel();
      labSubTitulo = new JLabel();
      jLabel6 = new JLabel();
      jSeparator1 = new JSeparator();
      jPanel2 = new JPanel();
      jPanel4 = new JPanel();
      jButton3 = new JButton();
      jButton2 = new JButton();
      jSeparator3 = new JSeparator();
      btnImprimir = new JButton();
      pnlCorpo = new JPanel();
      labMes = new JLabel();
      comboMes = new JComboBox<>();
      srcOrgao =  new JScrollPane();
      labMes1 = new JLabel();
      txtFuncao = new JComboBox<>();

      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      setTitle("Balancetes");

      jPanel1.setBackground(new Color(237, 237, 237));
      jPanel1.setPreferredSize(new Dimension(100, 65));

      labTitulo.setFont(new Font("Dialog", 1, 14));
      labTitulo.setText("BALANCETE POR GRUPO DE DESPESA E FUNÇÃO");

      labSubTitulo.setFont(new Font("Dialog", 0, 11));
      labSubTitulo.setText("Selecione o mês para impressão");

      jLabel6.setIcon( new ImageIcon( getClass().getResource("/img/imprimir_48.png") ) );


      jSeparator1.setBackground(new Color(239, 243, 231));
      jSeparator1.setForeground(new Color(183, 206, 228));

      GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
      jPanel1.setLayout(jPanel1Layout);
      jPanel1Layout.setHorizontalGroup(
         jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
         .add(jPanel1Layout.createSequentialGroup()
            .addContainerGap()
            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
               .add(labTitulo)
               .add(labSubTitulo))
            .addPreferredGap(LayoutStyle.RELATED, 40, Short.MAX_VALUE)
            .add(jLabel6)
            .addContainerGap())
         .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
      );
      jPanel1Layout.setVerticalGroup(
         jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
         .add(jPanel1Layout.createSequentialGroup()
            .addContainerGap()
            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
               .add(jPanel1Layout.createSequentialGroup()
                  .add(labTitulo)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(labSubTitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
               .add(jLabel6, 0, 0, Short.MAX_VALUE))
            .addPreferredGap(LayoutStyle.RELATED, 11, Short.MAX_VALUE)
            .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
      );
      getContentPane().add(jPanel1, BorderLayout.NORTH);

      jPanel2.setPreferredSize(new Dimension(100, 50));
      jPanel2.setLayout(new BorderLayout());

      jPanel4.setBackground(new Color(237, 237, 237));
      jPanel4.setOpaque(false);

      jButton3.setBackground(new Color(250, 250, 250));
      jButton3.setFont(new Font("Dialog", 0, 11));
      jButton3.setMnemonic('C');
      jButton3.setText("F5 - Cancelar");
      jButton3.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent evt)
         {
            jButton3ActionPerformed(evt);
         }
      });

      jButton2.setBackground(new Color(250, 250, 250));
      jButton2.setFont(new Font("Dialog", 0, 11));
      jButton2.setMnemonic('O');
      jButton2.setText("F7 - Visualizar");
      jButton2.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent evt)
         {
            jButton2ActionPerformed(evt);
         }
      });

      jSeparator3.setBackground(new Color(238, 238, 238));
      jSeparator3.setForeground(new Color(183, 206, 228));

      btnImprimir.setBackground(new Color(250, 250, 250));
      btnImprimir.setFont(new Font("Dialog", 0, 11));
      btnImprimir.setMnemonic('O');
      btnImprimir.setText("F6 - Imprimir");
      btnImprimir.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent evt)
         {
            btnImprimirActionPerformed(evt);
         }
      });

      GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
      jPanel4.setLayout(jPanel4Layout);
      jPanel4Layout.setHorizontalGroup(
         jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
         .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
         .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
            .addContainerGap(131, Short.MAX_VALUE)
            .add(btnImprimir)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jButton2)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jButton3)
            .addContainerGap())
      );
      jPanel4Layout.setVerticalGroup(
         jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
         .add(jPanel4Layout.createSequentialGroup()
            .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
            .add(3, 3, 3)
            .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
               .add(jButton3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
               .add(jButton2, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
               .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
            .addContainerGap())
      );

      jPanel2.add(jPanel4, BorderLayout.CENTER);

      getContentPane().add(jPanel2, BorderLayout.SOUTH);

      pnlCorpo.setBackground(new Color(255, 255, 255));

      labMes.setFont(new Font("Dialog", 0, 11));
      labMes.setText("Mês:");

      comboMes.setBackground(new Color(250, 250, 250));
      // This twelve-month model does not last: the Acesso constructor calls preencherMes, which
      // clears it and loads thirteen entries with the opening of the year first, so each month
      // moves one index up.
      comboMes.setModel(new DefaultComboBoxModel<>( new String[]
         {
            "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO",
            "NOVEMBRO", "DEZEMBRO"
         }
      ));

      labMes1.setFont(new Font("Dialog", 0, 11));
      labMes1.setText("Função:");

      // Left empty here; preencherFuncao fills it with one entry per function of level zero.
      txtFuncao.setBackground(new Color(250, 250, 250));
      txtFuncao.setFont(new Font("Dialog", 0, 11));

      GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
      pnlCorpo.setLayout(pnlCorpoLayout);
      pnlCorpoLayout.setHorizontalGroup(
         pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
         .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
            .addContainerGap()
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
               .add(GroupLayout.LEADING, srcOrgao, GroupLayout.DEFAULT_SIZE, 426, Short.MAX_VALUE)
               .add(pnlCorpoLayout.createSequentialGroup()
                  .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                     .add(labMes1)
                     .add(labMes))
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                     .add(comboMes, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE)
                     .add(txtFuncao, 0, 375, Short.MAX_VALUE))))
            .addContainerGap())
      );
      pnlCorpoLayout.setVerticalGroup(
         pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
         .add(pnlCorpoLayout.createSequentialGroup()
            .addContainerGap()
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
               .add(labMes)
               .add(comboMes, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
               .add(labMes1)
               .add(txtFuncao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(srcOrgao, GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
            .addContainerGap())
      );

      getContentPane().add(pnlCorpo, BorderLayout.CENTER);

      pack();
   }

   /**
    * Print path: runs the report with visualizar set to false.
    */
   private void btnImprimirActionPerformed(ActionEvent evt)
   {
      ok(false);
   }

   /**
    * Cancel only disposes the dialog, without running a report.
    */
   private void jButton3ActionPerformed(ActionEvent evt)
   {
      fechar();
   }

   /**
    * Preview path: the same as printing except that visualizar is true.
    */
   private void jButton2ActionPerformed(ActionEvent evt)
   {
      ok(true);
   }

   /**
    * Passes the owner and modality up and builds nothing, so on its own the dialog has no
    * components and no Acesso.
    */
   public DlgBalanceteFuncao(java.awt.Frame parent, boolean modal)
   {
      super(parent, modal);
   }

   /**
    * The order matters: components must exist before they are filled, and acesso must be set
    * before the organ and function queries run.
    */
   public DlgBalanceteFuncao(Acesso acesso, String titulo)
   {
      this( null, true );
      initComponents();
      this.acesso = acesso;
      preencherMes();
      // The index equals the month number because preencherMes puts the opening entry at index 0,
      // so a month of 3 selects MARÇO; this call must come after preencherMes, since the
      // twelve-item model has no index 12.
      comboMes.setSelectedIndex( Global.Competencia.mes );
      labTitulo.setText( titulo );
      preencherOrgao();
      preencherFuncao(); 
   }

   private void fechar()
   {
      dispose();
   }

   
   
   /**
    * Each entry pairs a label with its month number as text, from "0" for the opening of the year
    * to "12" for December, so the combo index and the stored value always match.
    */
   private void preencherMes()
   {
      comboMes.removeAllItems();
      comboMes.addItem( new CampoValor("ABERTURA EXERCICIO","0") );
      comboMes.addItem( new CampoValor("JANEIRO","1") );
      comboMes.addItem( new CampoValor("FEVEREIRO","2") );
      comboMes.addItem( new CampoValor("MARÇO","3") );
      comboMes.addItem( new CampoValor("ABRIL","4") );
      comboMes.addItem( new CampoValor("MAIO","5") );
      comboMes.addItem( new CampoValor("JUNHO","6") );
      comboMes.addItem( new CampoValor("JULHO","7") );
      comboMes.addItem( new CampoValor("AGOSTO","8") );
      comboMes.addItem( new CampoValor("SETEMBRO","9") );
      comboMes.addItem( new CampoValor("OUTUBRO","10") );
      comboMes.addItem( new CampoValor("NOVEMBRO","11") );
      comboMes.addItem( new CampoValor("DEZEMBRO","12") );
   }

   /**
    * Loads every organ ordered by id into a check list, checks the current organ in advance
    * through createData, and puts the list into srcOrgao.
    */
   private void preencherOrgao()
   {
      String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
      EddyDataSource.Query qry = acesso.newQuery( sql );
      // The array is sized from the row count before iterating, so each row read by next fills
      // exactly one slot.
      Object[] orgao = new Object[ qry.getRowCount() ];
      int i=0;
      while( qry.next() )
      {
         // The label starts with the id masked as "##.##.##" followed by a space and the name,
         // while the raw id is kept as the CampoValor value; createData and ok both read that
         // masked prefix back by position.
         orgao[i] = new CampoValor( Util.mascarar( "##.##.##", qry.getString(1) )+" "+qry.getString(2), qry.getString(1) );
         i++;
      }
      final JList lstOrgao = new JList( createData( orgao ) );
      lstOrgao.setFont( new Font("Dialog", Font.PLAIN, 11) );
      lstOrgao.setCellRenderer( new CheckListRenderer() );
      lstOrgao.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
      lstOrgao.setBorder( new EmptyBorder( 0, 4, 0, 0 ) );
      // Clicking anywhere on a row toggles its check box, instead of relying on the list's single
      // selection to mark organs.
      lstOrgao.addMouseListener( new MouseAdapter()
      {
         @Override
         public void mouseClicked( MouseEvent e )
         {
            // locationToIndex gives the cell nearest the click, so a click below the last row
            // toggles the last organ.
            int index = lstOrgao.locationToIndex( e.getPoint() );
            CheckableItem item = (CheckableItem)lstOrgao.getModel().getElementAt( index );
            // Only the CheckableItem flag changes; the JList selection is left as it is, and ok
            // reads just this flag.
            item.setSelected( !item.isSelected() );
            Rectangle rect = lstOrgao.getCellBounds( index, index );
            // The renderer reads the flag at paint time, so repainting the clicked cell is enough
            // to show the new state.
            lstOrgao.repaint( rect );
         }
      });
      model = lstOrgao.getModel();
      srcOrgao.setViewportView( lstOrgao );
   }

   /**
    * Wraps each object's toString text in a CheckableItem, unchecked except for the organ that
    * matches Global.Orgao.id.
    */
   private CheckableItem[] createData( Object[] strs )
   {
      int n = strs.length;
      CheckableItem[] items = new CheckableItem[n];
      for (int i = 0; i < n; i++)
      {
         items[i] = new CheckableItem( strs[i].toString() );
         // The first 8 characters of the label are the id masked as "##.##.##", such as
         // "01.02.03". When they match the current organ's id masked the same way, the item
         // starts out checked.
         if( strs[i].toString().substring(0, 8).equals( Util.mascarar( "##.##.##", Global.Orgao.id ) ) )
            items[i].setSelected( true );
      }
      return items;
   }

   /**
    * List element that holds a row's text and its checked state; the text is what ok later cuts
    * the organ prefix from.
    */
   class CheckableItem
   {
      private String  str;
      private boolean isSelected;

      public CheckableItem(String str)
      {
         this.str = str;
         isSelected = false;
      }

      public void setSelected(boolean b)
      {
         isSelected = b;
      }

      public boolean isSelected()
      {
         return isSelected;
      }

      @Override
      public String toString()
      {
         return str;
      }
   }

   /**
    * Loads the functions of level zero ordered by id; each entry shows "id - name" and keeps the
    * id as its value, which ok quotes and passes to the report.
    */
   private void preencherFuncao()
   {
      String sql = "SELECT ID_FUNCAO, NOME FROM CONTABIL_FUNCAO WHERE NIVEL = 0 ORDER BY ID_FUNCAO";
      Vector qry = acesso.getVector(sql);
      for( int i=0; i<qry.size(); i++ )
      {
         Object[] item = (Object[])qry.get(i);
         txtFuncao.addItem( new CampoValor( Util.extrairStr( item[0] ) +" - "+ Util.extrairStr(item[1]), Util.extrairStr(item[0]) ) );
      }
   }


   /**
    * A single JCheckBox instance paints every cell in turn, being reset with each item's state
    * before it is returned.
    */
   class CheckListRenderer extends JCheckBox implements ListCellRenderer
   {
      public CheckListRenderer()
      {
         setBackground( UIManager.getColor( "List.textBackground" ) );
         setForeground( UIManager.getColor( "List.textForeground" ) );
      }

      @Override
      public Component getListCellRendererComponent( JList list, Object value,
         int index, boolean isSelected, boolean hasFocus )
      {
         setEnabled( list.isEnabled() );
         // The checked state comes from the CheckableItem, not from the isSelected argument, so
         // list selection never shows as a check.
         setSelected( ((CheckableItem)value).isSelected() );
         setFont( list.getFont() );
         setText( value.toString() );
         return this;
      }
   }

   /**
    * Builds the organ condition from the checked items, stops with an alert when none is checked,
    * and otherwise runs the report and closes the dialog.
    */
   private void ok( boolean visualizar )
   {
      String condicao = "";
      int n = model.getSize();
      for( int i=0; i<n; i++ )
      {
         CheckableItem item = (CheckableItem)model.getElementAt(i);
         if( item.isSelected() )
            condicao += "'"+ (item.toString()).substring(0, 2)+ "0000',";         
      }
      // With nothing checked the dialog stays open so the user can pick an organ.
      if( condicao.length() == 0 )
      {
         Util.mensagemAlerta( "Selecione um órgão!" );
         return;
      }
      // Drops the trailing comma, turning "'010000','020000'," into "'010000','020000'".
      condicao = condicao.substring( 0, condicao.length()-1 );
      System.out.println( condicao );
      // Passes the month index from 0 to 12, the function and month labels for display, the organ
      // list, and the function id quoted through Util.quotarStr.
      RptBalanceteGrupoFuncao rpt = new RptBalanceteGrupoFuncao( this, acesso, visualizar, 
         comboMes.getSelectedIndex(), txtFuncao.getSelectedItem().toString(), comboMes.getSelectedItem().toString(), condicao , 
         Util.quotarStr(((CampoValor)txtFuncao.getSelectedItem()).getId()) );
         rpt.exibirRelatorio();
      // The dialog is disposed right after exibirRelatorio returns, for both print and preview.
      fechar();
   }
}
