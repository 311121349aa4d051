/*
 * Lists the extra-budgetary records (TIPO_FICHA 'E') of CONTABIL_FICHA_EXTRA for the current organ
 * and exercise in a searchable grid. The ModeloAbstratoBusca base builds that grid from the SQL,
 * column, filter and key hooks overridden here. Insert and edit hide the grid and embed a
 * FichaExtraCad panel; its callback removes the panel, restores the grid and menu, and reloads.
 * Deletion goes ahead only when no 'REE' revenue entry and no 'EME' commitment refers to the
 * record. The callback given to the constructor runs when the screen closes.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.sql.Types;
import java.util.List;

import javax.swing.JOptionPane;

public class FichaExtra extends ModeloAbstratoBusca {

	/**
	 * Run by aoFechar when the screen closes; it may be null.
	 */
	private Callback callback;
	/**
	 * Data access handed to the FichaExtraCad panels and used for the dependency queries in
	 * remover.
	 */
	private Acesso acesso;

	public FichaExtra(Acesso acesso, Callback callback) {
		super(acesso, "Ficha Extra Orçamentária");

		this.acesso = acesso;
		this.callback = callback;

		super.pnlMenuPrincipal.setVisible(false);
		
		super.addExternalFilter(new EddyTableModel.ExternalFilter() {
			
			@Override
			public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {
				
				// Column 0 holds ID_EXTRA, which is parsed as an integer and reformatted with the
				// pattern "000", so a null or non-numeric value there throws instead of passing
				// through.
				if (col == 0)
					return Util.formatarDecimal("000", Integer.parseInt(val.toString()));
				
				return val;
			}
		});
		
		super.setCalcularGrid(new CalcularGrid() {
			@Override
			public void calcular(EddyTableModel eddyModel, List chaves) {

				//Muda a cor da fonte da linha que representa
				//os planos de contas, que segundo a regra da
				//'funcao.planoFichaExtraRequerContaCorrente',
				//devem possuir conta corrente na ficha extra
				for (int i=0; i<eddyModel.getRowCount(); i++) {

					// Column 3 is P.ID_PLANO, and extrairStr turns the cell data into the string
					// that the rule is checked against.
					String id_plano = Util.extrairStr(eddyModel.getCellAt(i, 3).getData());
					
					if (Funcao.planoFichaExtraRequerContaCorrente(id_plano)) {
						
						eddyModel.getRow(i).setRowForeground(Color.RED);
						// Fired for each changed row so the table repaints that row with its new
						// foreground.
						eddyModel.fireTableRowsUpdated(i,i);
					}
				}
			}
		});
		
		// The filter and grid hooks are registered above this line so that they already apply to
		// this first load.
		preencherGrid();
	}

	@Override
	protected String condicoesSqlGrid() {
		
		// Restricts every grid load to the current organ, quoted as text, and the current
		// exercise, inserted as is, and to extra-budgetary records.
		return " F.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id) +" AND F.ID_EXERCICIO = " + Global.exercicio+ " AND F.TIPO_FICHA = 'E' ";
	}

	@Override
	protected String getOrderGroupBy() {

		return null;
	}

	protected void inserir() {

		// The callback below needs the outer panel to remove the embedded form and bring the grid
		// back.
		final FichaExtra self = this;
		// A null key opens the form empty, for a new record.
		final FichaExtraCad cad = new FichaExtraCad(acesso, null);

		cad.setCallback(new Callback() {
			public void acao() {
				self.remove(cad);
				self.exibirGrid(true);
				self.exibirMenuPadrao(true);
				self.preencherGrid();
			}
		});

		// The grid is hidden before the form is added so only the form shows; the callback
		// reverses these steps and reloads so that the saved record appears.
		self.exibirGrid(false);
		self.add(cad);
		cad.setVisible(true);
		cad.requestFocus();
	}

	protected void alterar() {

		// Null when no row is selected; otherwise the key values in getChavePrimaria order.
		String[] chave = getChaveSelecao();

		if (chave == null) {

			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);

		} else {

			final FichaExtra self = this;
			final FichaExtraCad cad = new FichaExtraCad(acesso, chave);

			cad.setCallback(new Callback() {
				public void acao() {
					self.remove(cad);
					self.exibirGrid(true);
					self.exibirMenuPadrao(true);
					self.preencherGrid();
				}
			});

			self.exibirGrid(false);
			self.add(cad);
			cad.setVisible(true);
			cad.requestFocus();
		}
	}

	@Override
	protected String getTabela() {
		return "CONTABIL_FICHA_EXTRA";
	}

	@Override
	protected String[] getGridColunas() {
		return new String[] { "Ficha N." , "Descricao" , "Titulo" , "Plano Conta" , "Recurso"};
	}
	
	@Override
	protected String getGridSql() {
		// The five visible columns come first, in getGridColunas order, and the trailing
		// ID_EXERCICIO, ID_ORGAO and TIPO_FICHA match the key columns of getChavePrimaria. The
		// LEFT JOINs keep records that have no title or plan account, which then show null in
		// those columns.
		return "SELECT F.ID_EXTRA, F.NOME, T.NOME, P.ID_PLANO, F.ID_RECURSO, F.ID_EXERCICIO, F.ID_ORGAO, F.TIPO_FICHA \n"+
			   "FROM CONTABIL_FICHA_EXTRA F\n"+
			   "LEFT JOIN CONTABIL_TITULO_EXTRA T ON T.ID_TITULO = F.ID_TITULO\n"+
			   "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO";
	}
	@Override
	protected String[] getGridColunasExtras() {
		return null;
	}

	@Override
	protected int[] getGridColunasTamanho() {
		return new int[] {95 , 350 , 250,100,100};
	}

	@Override
	protected String[] getFiltrarNomes() {
		return getGridColunas();
	}

	@Override
	protected String[] getFiltrarCampos() {
		// Positions match getGridColunas and getFiltrarTipo, so entry n of each list describes the
		// same column.
		return new String[] { "F.ID_EXTRA", "F.NOME","T.NOME","P.ID_PLANO","F.ID_RECURSO" };
	}

	@Override
	protected int[] getFiltrarTipo() {
		return new int[] { Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR };
	}

	@Override
	protected String[] getOrdenarNomes() {
		return getFiltrarNomes();
	}

	@Override
	protected String[] getOrdenarCampos() {
		return getFiltrarCampos();
	}

	@Override
	protected String[] getChavePrimaria() {
		// This order fixes the key array: chave[0] is the exercise, chave[1] the organ and
		// chave[2] the record number, which is how remover reads them.
		return new String[] { "ID_EXERCICIO", "ID_ORGAO" , "ID_EXTRA","TIPO_FICHA"};
	}

	@Override
	protected boolean remover(String[] chave) {
		
		// Counts 'REE' revenue entries joined to this record by number, exercise and organ; the
		// exercise and number keys are trimmed and parsed, so non-numeric keys throw
		// NumberFormatException.
		String sql_receita = "select COUNT(*) from contabil_lancto_receita r \n"+
							 "inner join contabil_ficha_extra f on f.id_extra = r.id_extra and f.id_exercicio = r.id_exercicio and f.id_orgao = r.id_orgao\n"+
							 "where f.id_orgao = "+Util.quotarStr(chave[1])+"\n"+
							 "and r.id_exercicio = "+Integer.parseInt(chave[0].trim())+"\n"+
							 "and r.tipo = 'REE'\n"+
							 "and f.id_extra = "+Integer.parseInt(chave[2].trim());
		
		EddyDataSource.Query qry1 = acesso.newQuery(sql_receita);
		
		qry1.next();
		
				
		// Same count for 'EME' commitments linked to the record.
		String sql = "select COUNT(*)from contabil_empenho e\n"+			
					 "inner join contabil_ficha_extra f on f.id_extra = e.id_extra and f.id_exercicio = e.id_exercicio and f.id_orgao = e.id_orgao\n"+
					 "where f.id_orgao = "+Util.quotarStr(chave[1])+"\n"+
					 "and e.id_exercicio =  "+Integer.parseInt(chave[0].trim())+"\n"+
					 "and e.tipo_despesa = 'EME'\n"+
					 "and f.id_extra = "+Integer.parseInt(chave[2].trim());
		System.out.println(sql);
		EddyDataSource.Query qry2 = acesso.newQuery(sql);				
		
		qry2.next();	
		
		// Both queries run before either count is read; for example, 0 revenue entries and 2
		// commitments return false with the warning.
		if (qry2.getInt(1) == 0 && qry1.getInt(1) == 0)		
			return true;
		else	{
			Util.mensagemAlerta("Exclusão não permitida, pois há  vinculos de empenho extra ou lançamentos de receitas extras na ficha. ");
			return false;
		}		
	}

	@Override
	protected void antesRemover(String[] chave) {
	}

	@Override
	protected void aposRemover(String[] chave) {
	}

	@Override
	protected void aoFechar() {
		
		// Null-checked because the callback passed to the constructor may be null.
		if (callback != null) {
			callback.acao();
		}
		
	}
}
