/*
 * Lists credit types from CONTABIL_TIPO_CREDITO in a searchable grid, and opens a TipoCreditoCad
 * form in place of the grid to add or edit one. An external filter rewrites the third grid column,
 * turning its stored code into a readable label before it is shown. Each form's callback removes
 * the form, brings back the grid and default menu, and reloads the rows so the grid shows the
 * saved state. aoFechar hands control back to the caller's callback when one was given.
 */
package contabil;

import componente.Acesso;
import componente.Callback;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.Types;

import javax.swing.JOptionPane;

public class TipoCredito extends ModeloAbstratoBusca {

	private Callback callback;
	private Acesso acesso;

	public TipoCredito(Acesso acesso, final Callback callback) {
		super(acesso, "Ocorrência");
		this.acesso = acesso;
		this.callback = callback;

		// The filter is installed before preencherGrid, so the first load already shows labels.
		super.addExternalFilter(new EddyTableModel.ExternalFilter() {
			public Object filter(EddyTableModel eddyModel, Object val,
					int row, int col) {

				// Null or empty values become a single space so charAt(0) below cannot fail; such
				// values end up with an empty label.
				if (val == null || val.toString().length() == 0) {
					val = new String(" ");
				}

				Object out = val;

				switch (col) {

				// Column 2 holds ANULACAO and only its first character is read: "1" shows SOMAR,
				// "2" shows DEDUZIR, anything else shows blank. Other columns pass through
				// unchanged.
				case 2: {

					switch (val.toString().charAt(0)) {
					case '1':
						out = "SOMAR";
						break;
					case '2':
						out = "DEDUZIR";
						break;
					default:
						out = "";
					}

				}
					break;

				}

				return out;
			}

		});

		this.preencherGrid();

	}

	@Override
	protected String condicoesSqlGrid() {
		return null;
	}

	@Override
	protected String getOrderGroupBy() {
		return null;
	}

	@Override
	protected void inserir() {

		final TipoCredito self = this;

		// A null key makes the form start a new record.
		final TipoCreditoCad cad = new TipoCreditoCad(acesso,null);
		cad.setCallback(new Callback() {
			public void acao() {
				self.remove(cad);
				self.exibirGrid(true);
				self.exibirMenuPadrao(true);
				self.preencherGrid();
			}
		});

		// The callback is set before the form is added, so finishing the form restores the grid
		// view.
		exibirMenuPadrao(true);
		exibirGrid(false);
		add(cad);
		cad.setVisible(true);
		cad.requestFocus();

	}

	@Override
	protected void alterar() {
		String[] chave = getChaveSelecao();
		// With no row selected only a warning dialog appears and no form opens.
		if (chave == null) {
			JOptionPane.showMessageDialog(this, "Selecione um item!",
					"Atenção", JOptionPane.WARNING_MESSAGE);
		} else {

			final TipoCredito self = this;

			final TipoCreditoCad cad = new TipoCreditoCad(acesso, chave);
			cad.setCallback(new Callback() {
				public void acao() {
					self.remove(cad);
					self.exibirGrid(true);
					self.exibirMenuPadrao(true);
					self.preencherGrid();
				}
			});

			exibirMenuPadrao(true);
			exibirGrid(false);
			add(cad);
			cad.setVisible(true);
			cad.requestFocus();

		}
	}

	@Override
	protected String getTabela() {
		return "CONTABIL_TIPO_CREDITO";
	}

	@Override
	protected String[] getGridColunas() {
		return new String[] { "Codigo", "Descricao", "Tipo Cred." };
	}

	@Override
	protected String getGridSql() {
		return "SELECT ID_TIPOCRED, NOME, ANULACAO\nFROM CONTABIL_TIPO_CREDITO";
	}

	@Override
	protected String[] getGridColunasExtras() {
		return null;
	}

	@Override
	protected int[] getGridColunasTamanho() {
		return new int[] { 100, 450, 250 };
	}

	@Override
	protected String[] getFiltrarNomes() {
		return getGridColunas();
	}

	@Override
	protected String[] getFiltrarCampos() {
		return new String[] { "ID_TIPOCRED", "NOME" };
	}

	@Override
	protected int[] getFiltrarTipo() {
		return new int[] { Types.INTEGER, Types.VARCHAR, Types.VARCHAR };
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
		// The key handed to TipoCreditoCad when editing is built from this single column.
		return new String[] { "ID_TIPOCRED" };
	}

	@Override
	protected boolean remover(String[] chave) {
		return true;
	}

	@Override
	protected void aoFechar() {
		if (callback != null) {
			callback.acao();
		}
	}

	@Override
	protected void antesRemover(String[] chave) {
	}

	@Override
	protected void aposRemover(String[] chave) {
	}

}
