/*
 * Swing panel that lets a user pick a variable label from a combo box and hands the insertion to a
 * subclass. The constructor builds the components, fills the label-to-tag-name table, then loads
 * the labels into the combo in sorted order; that order matters because preencherVariaveis needs
 * both txtVariaveis and variaveis to exist. The button calls the abstract inserir, which can read
 * getKeySelecao and getTagSelecao. The tag text uses the same ||*name*|| form that
 * GerarContratoParser recognises.
 */
package contabil.contrato;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

import javax.swing.JPanel;

public abstract class Variaveis extends JPanel
{
	/**
	 * Maps display label to tag name; a Hashtable keeps no insertion order, which is why
	 * preencherVariaveis sorts the keys.
	 */
	private Hashtable variaveis;

	private javax.swing.JButton jButton1;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JComboBox txtVariaveis;


	public class IdVariavel
	{
		public String idTexto;
		public String idBd;


		private IdVariavel( String idTexto, String idBd )
		{
			this.idTexto = idTexto;
			this.idBd = idBd;
		}
	}


	private void iniciarVariaveis()
	{
		variaveis = new Hashtable();
		variaveis.put( "Cliente Nome", "cliente_nome" );
		variaveis.put( "Cliente Endereço", "cliente_endereco" );
		variaveis.put( "Cliente Número", "cliente_numero" );
		variaveis.put( "Cliente Bairro", "cliente_bairro" );
		variaveis.put( "Cliente Cidade", "cliente_cidade" );
		variaveis.put( "Cliente UF", "cliente_uf" );
		variaveis.put( "Cliente CEP", "cliente_cep" );
		variaveis.put( "Cliente Telefone", "cliente_telefone" );
		// Uses the alternate spelling, which SubstituidorTag accepts alongside
		// cliente_telefone_ddd.
		variaveis.put( "Cliente Telefone DDD", "cliente_fone_ddd" );
		variaveis.put( "Cliente CPF/CNPJ", "cliente_cpf_cnpj" );
		variaveis.put( "Número de parcelas", "numero_parcelas" );
		variaveis.put( "Valor da obra", "valor_obra" );
	}


	public Variaveis()
	{
		initComponents();
		iniciarVariaveis();
		preencherVariaveis();
	}


	private void preencherVariaveis()
	{
		Object[] aux_vector = variaveis.keySet().toArray();
		ArrayList list = new ArrayList();
		for( int i = 0; i < aux_vector.length; i++ )
		{
			list.add( aux_vector[i] );
		}
		// Plain String.compareTo orders by UTF-16 code units, so uppercase sorts before lowercase:
		// "Cliente CEP" and "Cliente CPF/CNPJ" come before "Cliente Cidade".
		Collections.sort( list, new Order_Keys() );

		for( Object key : list )
		{
			txtVariaveis.addItem( key );
		}
	}


	protected abstract void inserir();

	
	private class Order_Keys implements Comparator
	{
		public int compare( Object o1, Object o2 )
		{
			String ob1 = (String) o1;
			String ob2 = (String) o2;

			// Same result compareTo would give for equal strings; the check only short-circuits.
			if( ob1.equals( ob2 ) )
			{
				return 0;
			}
			return ob1.compareTo( ob2 );
		}
	}


	protected String getKeySelecao()
	{
		return (String) txtVariaveis.getSelectedItem();
	}
	
	
	/**
	 * Returns null when nothing is selected; otherwise selecting "Cliente UF", for example, yields
	 * "||*cliente_uf*||".
	 */
	protected String getTagSelecao()
	{
		if( txtVariaveis.getSelectedItem() == null )
		{
			return null;
		}
		return "||*" + variaveis.get( txtVariaveis.getSelectedItem() ) + "*||";
	}


	private void initComponents()
	{//GEN-BEGIN:initComponents
		txtVariaveis = new javax.swing.JComboBox();
		jLabel1 = new javax.swing.JLabel();
		jButton1 = new javax.swing.JButton();

		txtVariaveis.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel1.setText("Variável:");

		jButton1.setFont(new java.awt.Font("Dialog", 0, 11));
		jButton1.setText("Inserir variável");
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});

		// Built with org.jdesktop.layout.GroupLayout; the combo has minimum 0, preferred 173 and
		// unbounded maximum width, so it absorbs any extra horizontal space.
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
				.add(jLabel1)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(txtVariaveis, 0, 173, Short.MAX_VALUE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jButton1))
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
				.add(jLabel1)
				.add(jButton1)
				.add(txtVariaveis, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				);
	}//GEN-END:initComponents

	
	/**
	 * The handler only delegates, so all insertion behaviour lives in the subclass's inserir.
	 */
	private void jButton1ActionPerformed( ActionEvent evt )
	{//GEN-FIRST:event_jButton1ActionPerformed
		inserir();
	}//GEN-LAST:event_jButton1ActionPerformed
}
