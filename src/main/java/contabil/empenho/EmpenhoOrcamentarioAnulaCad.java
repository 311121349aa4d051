/*
 * Records the annulment of an empenho or sub-empenho as a new CONTABIL_EMPENHO row of type 'EOA'
 * or 'SOA', then reverses the liquidation, retention, purchase and pre-liquidation data that
 * depends on it. When the user types the number and, if sub-empenhos exist, the sub number, the
 * focus-lost handlers call selecionarEmpenho. It loads the source 'EMO'/'SEO' row into the shared
 * fields id_regempenho, id_ficha, id_fornecedor, subempenho and vl, and on insert it proposes the
 * whole remaining balance as a negative value. The salvar override runs the date, value, balance,
 * ficha, retention and pre-liquidation checks, and camposExtrasInserir and camposExtrasSalvar
 * supply the columns not bound to named fields. The aposInserir override then writes a negative
 * liquidation, redoes the retentions, cancels COMPRA/RCMS items or opens DlgAnulaOF, and annuls
 * pre-liquidations; if the cancellation returns false, removerProcessosAnteriores deletes the rows
 * that pass created.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.EddyStatement;
import componente.Util;

import comum.Funcao;
import comum.cadastro.Despesa;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Form over table CONTABIL_EMPENHO keyed by ID_REGEMPENHO. In edit mode it shows a stored
 * annulment read-only except for its history; in insert mode it builds a new annulment against the
 * empenho number the user types.
 */
public class EmpenhoOrcamentarioAnulaCad extends ModeloCadastro {

    private Acesso acesso;
    /**
     * Key values given by the caller; chave_valor[0] is read as the ID_REGEMPENHO of the annulment
     * row being edited (exibirHistorico, fichaComSaldo, salvar, camposExtras lookups).
     */
    private String[] chave_valor;
    private Callback callback;
    private Callback callbackRetencao;
    /**
     * True while the constructor is still loading; selecionarDespesa returns at once while it is
     * set, so the labels are not filled from half-loaded fields.
     */
    private boolean iniciando = true;
    /**
     * Ficha of the source empenho, set by selecionarEmpenho and used both in the budget checks and
     * as the ID_FICHA column of the new row.
     */
    private int id_ficha;
    /**
     * Set by selecionarEmpenho to whether the typed number has any 'SEO' rows; it controls whether
     * the sub-number field is shown and whether liquidation dates are filtered by NUMERO.
     */
    private boolean subempenho;
    /**
     * ID of the source 'EMO'/'SEO' row, not of the annulment; selecionarEmpenho overwrites the
     * constructor value, and -1 marks "no valid empenho selected", which makes selecionarDespesa
     * clear its labels.
     */
    private int id_regempenho;
    private int id_fornecedor;
    /**
     * Remaining balance computed by selecionarEmpenho as value + annulments - sub-empenhado -
     * paid; txtNumeroFocusLost reads it to block a fully paid empenho.
     */
    double vl = 0;
    /**
     * Result flag of the purchase-cancellation methods; both set it to true on entry and return it
     * at the end, and the public setter and getter expose it to other code, such as the dialog
     * that receives this form.
     */
    private boolean retornoCancelarOFeRCMS_Analitico;
    private EddyConnection transacaoEmp;
    private EddyConnection transacaoLiq;
    /**
     * IDs of CONTABIL_RETENCAO rows created during aposInserir; removerProcessosAnteriores deletes
     * each of them when the purchase cancellation fails. setChaves_retencao replaces the list
     * reference.
     */
    public List chaves_retencao = new ArrayList();
    /**
     * Value of the annulment before editing; inserirValoresCampos loads it from the field, the two
     * ficha-balance checks overwrite it in edit mode with getSaldoEmpenhado, and aposAlterar
     * searches for a liquidation whose VALOR equals it.
     */
    double vl_anterior;

    public EmpenhoOrcamentarioAnulaCad(Acesso acesso, String[] chave_valor, Integer id_regempenho) {
        // Table CONTABIL_EMPENHO with key column ID_REGEMPENHO; chave_valor selects the row to
        // edit.
        super(acesso, "CONTABIL_EMPENHO", new String[]{"ID_REGEMPENHO"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        this.id_regempenho = id_regempenho;

        initComponents();

        // pnlCorpo is handed to the base class as root; the fields inside it that carry a column
        // name through setName (ID_EMPENHO, DATA, NUMERO) are the ones bound to columns.
        setRoot(pnlCorpo);

        // New annulment: the fields start empty, the sub number is "0" (main empenho) and the
        // sub-number field stays hidden until selecionarEmpenho finds sub-empenhos.
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
            txtSub.setText("0"); // volta valor padrao.

            iniciando = false;

            txtSub.setVisible(false);
            labSub.setVisible(false);
        } else {
            // txtValor is given the column name "VALOR" only for the duration of
            // inserirValoresCampos so it is filled from the stored row; the name is then cleared,
            // and VALOR is written back through camposExtrasSalvar instead.
            txtValor.setName("VALOR");
            inserirValoresCampos();
            txtValor.setName(null);
            txtValor.setEditable(false);

            txtValor.setEditable(false);

            // Cleared before selecionarEmpenho so that its call to selecionarDespesa fills the
            // unit, resource and despesa labels.
            iniciando = false;
            // Number, sub and date of a stored annulment cannot be changed; only the history stays
            // editable.
            txtNumero.setEditable(false);
            txtNumero.setFocusable(false);
            txtSub.setEditable(false);
            txtSub.setFocusable(false);
            txtData.setEditable(false);
            txtData.setFocusable(false);
            selecionarEmpenho(); // para obter subempenho e valor do empenho
            exibirSubempenho(subempenho);
            // selecionarEmpenho sets the history only on insert and txtHistorico has no column
            // name, so the stored text and flag are read here.
            exibirHistorico();
        }
    }

    /**
     * Shows or hides the button bar (Salvar & Novo, Salvar & Fechar, Cancelar, Ajuda).
     */
    public void exibirPnlInferior(boolean exibir) {
        pnlBaixo.setVisible(exibir);
    }

    /**
     * Reads HISTORICO and DISPONIBILIDADE_ANTERIOR of the annulment row chave_valor[0]; the row is
     * expected to exist because the result of next() is not checked. The checkbox is ticked only
     * when the stored flag is exactly "S".
     */
    private void exibirHistorico() {
        String sql = "select HISTORICO, DISPONIBILIDADE_ANTERIOR from CONTABIL_EMPENHO where ID_REGEMPENHO = " + chave_valor[0];
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();

        txtHistorico.setText(qry.getString(1));

        chkDisponibilidadeRecursoAnterior.setSelected(Util.extrairStr(qry.getString(2)).equals("S"));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Prepares the form for the next annulment after a save: it drops the current key, clears
     * every field and re-enables number, sub and value. The last typed date is kept so that a run
     * of annulments shares it.
     */
    private void novoRegistro() {
        String ultData = txtData.getText();
        setChaveValor(null);

        Util.limparCampos(pnlCorpo);
        txtNumero.requestFocus();
        txtNumero.setEditable(true);
        txtSub.setEditable(true);
        txtNumero.setFocusable(true);
        txtSub.setFocusable(true);
        txtSub.setText("0");
        txtData.setText(ultData);
        txtValor.setEditable(true);
    }

    /**
     * Returns true, after an alert, when the empenho has payments and the typed annulment date
     * falls before the latest payment date; with no payments it returns false without querying.
     */
    private boolean isDataAnulacaoMenorPagamento() {

        if (getQtdPagamento() != 0) {

            String sql;
            
            // max(DATA) covers every CONTABIL_PAGAMENTO row of the empenho, so a later payment
            // annulment moves the limit forward as well.
            sql = "select max(DATA) from CONTABIL_PAGAMENTO where ID_REGEMPENHO = " + id_regempenho;
            EddyDataSource.Query qry = acesso.newQuery(sql);
            
            qry.next();
            
            // Compares in milliseconds: if the latest payment is on day 15 of the month and the
            // annulment date is day 10, 10 < 15 and the annulment is rejected; the same day
            // passes.
            if(Util.parseBrStrToDate(txtData.getText()).getTime() < Util.extrairDate(qry.getString(1), acesso.getSgbd()).getTime()) {
                
                Util.mensagemAlerta("A data da anulação do empenho é menor que a data do pagamento ou"
									+ " anulação do pagamento ("+Util.parseSqlToBrDate(qry.getDate(1))+")!");

                return true;
            
            } else {
                
                return false;
            
            }

        } else {
        
            return false;
        
        }

    }

    /**
     * Validates the typed annulment date in a fixed order and stops at the first failure: month
     * equal to the competence month, year equal to the competence year, not before the empenho
     * date, not before the latest payment, then the pre-liquidation check. Any exception, such as
     * an unparsable date or an empty result, shows "Data inválida!" and returns false.
     */
    private boolean isDataValida() {

        try {

            String sql = "SELECT DATA FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + id_regempenho;

            Vector v = acesso.getMatrizPura(sql);

            // Reads the DATA of the source row; v.get(0) throws when the row is missing, which
            // ends in the catch below.
            Date data_emp = Util.extrairDate(((Object[]) v.get(0))[0], acesso.getSgbd());
            Date data = Util.parseBrStrToDate(txtData.getText());


            // The month and year tests use Global.Competencia, so with competence month 3 a date
            // in month 4 is refused even if it is inside the exercise year.
            if (Util.getMes(data) != Global.Competencia.mes) {
                JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente "+Util.getNomeMes(Global.Competencia.mes)+"!",
                        "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            } else if (Util.getAno(data) != Global.Competencia.ano) {
                JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente "+Global.Competencia.ano+"!",
                        "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            } else if (data.getTime() < data_emp.getTime()) {
                JOptionPane.showMessageDialog(this, "Data inferior ao do empenho\\sub-empenho!",
							"Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            } else if (isDataAnulacaoMenorPagamento()) {
            	return false;
            }
            else if (Funcao.verificaDataPreLiquidacao(acesso,id_regempenho,"'PP_'",txtData.getText())){
				JOptionPane.showMessageDialog(this, "Data da anulação deve ser maior que a data da última pré-liquidação vinculada!",
        "Atenção", JOptionPane.WARNING_MESSAGE);
		txtData.grabFocus();
				return false;
			}
            else {
                return true;
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Data inválida!",
							"Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
    }
 
 	/** Verifica se a ficha despesa possui saldo */
	private boolean fichaComSaldo(){

		// Budget figures for the ficha up to the empenho number and annulment date; the available
		// amount is taken as element 0 minus element 1 of the returned array.
		double[] orcada = Funcao.getOrcadaDespesaContabilReservaAnual(acesso,Global.Orgao.id,Global.exercicio,id_ficha,Integer.parseInt(txtNumero.getText()),Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd()));

		double vl_disponivel = orcada[0] - orcada[1];

		// After salvar has run, the field holds a negative number, so subtracting it adds the
		// annulled amount back to the available amount.
		double vlEmp = Util.parseBrStrToDouble(txtValor.getText());

		// Insert: with available -100 and annulment -30 the test is -100 + 30 = -70 < 0, so it
		// fails; with available -20 it gives 10 and passes.
		if (isInsercao()) {
			return (vl_disponivel - vlEmp) >= 0;
		}

		// Edit: only the change from the stored amount counts, so vl_anterior is reloaded from
		// getSaldoEmpenhado of the annulment row and the test uses vlEmp - vl_anterior.
		vl_anterior = Funcao.getSaldoEmpenhado(acesso.getEddyConexao(),Integer.parseInt(chave_valor[0]));

		return (vl_disponivel - (vlEmp - vl_anterior)) >= 0;
	}

         private boolean fichaComSaldoFuturo(){

		// Same test as fichaComSaldo but over the whole year: Integer.MAX_VALUE takes in every
		// empenho number, and the cut-off date is the last day of the exercise year.
		double[] orcada = Funcao.getOrcadaDespesaContabilReservaAnual(acesso,Global.Orgao.id,Global.exercicio,id_ficha,Integer.MAX_VALUE,Util.parseSqlDate("31/12/"+Global.exercicio, Global.gAcesso.getSgbd()));

		double vl_disponivel = orcada[0] - orcada[1];

		double vlEmp = Util.parseBrStrToDouble(txtValor.getText());

		if (isInsercao()) {
			return (vl_disponivel - vlEmp) >= 0;
		}

		vl_anterior = Funcao.getSaldoEmpenhado(acesso.getEddyConexao(),Integer.parseInt(chave_valor[0]));

		return (vl_disponivel - (vlEmp - vl_anterior)) >= 0;
		}

    @Override
    public boolean salvar() {

        boolean out = true;

        try {

            // Annulments are stored as negative amounts, so a value typed as 50 is turned into -50
            // before any check.
            if( txtValor.getDoubleValue() > 0 ) {
                txtValor.setValue( txtValor.getDoubleValue() * -1 );
            }

            // Number and sub-number must be present; the sub field holds "0" for a main empenho.
            if (txtNumero.getText().length() == 0) {

				JOptionPane.showMessageDialog(this, "É necessário informar o número do empenho!",
										"Atenção", JOptionPane.WARNING_MESSAGE);

                out = false;
            } else if (txtSub.getText().length() == 0) {

				JOptionPane.showMessageDialog(this, "É necessário informar o número do sub-empenho!",
										"Atenção", JOptionPane.WARNING_MESSAGE);

                out = false;
            } else if (!isDataValida()) {

                out = false;
				

            } else {

                // Positive size of the annulment: -50 in the field gives 50 here.
                double vlEmp = Util.parseBrStrToDouble(txtValor.getText() ) * -1;

                // Because the field was forced negative, only a zero value reaches this branch.
                if(vlEmp <= 0) {

					JOptionPane.showMessageDialog(this, "O valor da anulação deve ser menor que zero!",
										"Atenção", JOptionPane.WARNING_MESSAGE);

                    out = false;

                }
                else {

                    double saldo;
                	boolean msg = true;

                    // txtSaldo holds the remaining balance vl from selecionarEmpenho; the
                    // assignment inside the test keeps it for the edit-mode adjustment below.
                    if ( vlEmp > (saldo = Util.parseBrStrToDouble(txtSaldo.getText())) ) {

						// In edit mode the stored annulment already reduced the balance, so its
						// own VALOR (negative) is subtracted back: balance 20, stored -50, new 60
						// gives 20 + 50 = 70 ≥ 60, which is allowed.
						if (!isInsercao()) {

							String sql = "SELECT VALOR FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + chave_valor[0];
							EddyDataSource.Query qry = acesso.newQuery(sql);
							qry.next();
							saldo -= qry.getDouble(1);
							if (saldo < vlEmp) {
								    msg = true;
									}
								else {
  										msg = false;
									}

						}

						if (msg) {
                    		JOptionPane.showMessageDialog(this, "O valor da anulação não pode ser "
																+ "maior que o saldo do empenho!",
										"Atenção", JOptionPane.WARNING_MESSAGE);
                    		out = false;
                		}
						else {
                    		// In this branch the ficha, retention and pre-liquidation checks of
                    		// the else-if chain below are not reached.
                    		out = true;
						}

                    }
                    else if( !fichaComSaldo() || !fichaComSaldoFuturo()) {

						JOptionPane.showMessageDialog(this, "Saldo da ficha insuficiente!",
											"Atenção", JOptionPane.WARNING_MESSAGE);
                        out = false;
                    }
                    else {

      					// verificaValorRetencao shows its own alert when it returns false.
      					if ( !verificaValorRetencao() ) {
      					    	out = false;
      				    }
                        else if (temPreLiquidacao() && vlEmp != (saldo = Util.parseBrStrToDouble(txtSaldo.getText())) ) {

                            JOptionPane.showMessageDialog(this,
                                "Este empenho possui pré-liquidação vinculada e não pode ser anulado parcialmente! "
                                        + "\nAnule primeiro a pré-liquidação ou entre em contato com a contabilidade.",
                                "Atenção", JOptionPane.WARNING_MESSAGE);
                            out = false;

                        } else if (!isAnulacaoDeSubempenho() && (txtValor.getDoubleValue() * -1) > verificaSaldoPreNaoLiquidada() && out) {

                            System.out.println("SALDO "+verificaSaldoPreNaoLiquidada());

                            JOptionPane.showMessageDialog(this,
                                "O saldo para este Empenho, considerando sua pré-liquidação não liquidada, "
                                        + "é de R$"+verificaSaldoPreNaoLiquidada()
                                        + "\nO valor da anulação deve ser até este valor!",
                                "Atenção", JOptionPane.WARNING_MESSAGE);
                            out = false;

                        }

                    }

                }

            }

        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return out;

    }

	/** Verifica se o valor das retencoes supera o valor da liquidacao apos a anulacao */
    private boolean verificaValorRetencao(){

        // Latest liquidation of the empenho that is not itself an annulment (ANULACAO = 'N').
        String sql = "select first 1 ID_LIQUIDACAO from CONTABIL_LIQUIDACAO where"
        		+ " ID_REGEMPENHO = "+id_regempenho+" and ANULACAO = 'N' order by 1 desc";

        Integer id_liquidacao = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql);

        // busca o valor da retencao quando ela ainda não foi anulada
        sql = "SELECT SUM(VALOR) AS RETENCOES FROM CONTABIL_RETENCAO"
        		+ " WHERE"
                + " (ID_REGEMPENHO = "+id_regempenho+" and ID_LIQUIDACAO is null or"
                + " ID_LIQUIDACAO = "+id_liquidacao+")"
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND ID_EXERCICIO = " + Global.exercicio;


        double vl_retencao = acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql);
		
	    // Total liquidated, with existing annulment liquidations (negative rows) included.
	    sql = "select sum(VALOR) from CONTABIL_LIQUIDACAO"
					+ " where"
					+ " ID_REGEMPENHO = "+id_regempenho;

        double vl_liquidacao = acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql);
        
        // Negative annulment value from the field.
        double vl_anular = Util.parseBrStrToDouble(txtValor.getText());
        
        // The retention check applies only when the annulment cancels the whole liquidated total
        // to two truncated decimals: liquidated 100 with annulment -40 returns true at once, while
        // -100 goes on to the next test.
        if(Util.truncarValor(vl_liquidacao, 2) != Util.truncarValor(vl_anular, 2) * -1){
            return true;
        }

        // Alerts and returns false when something is liquidated, the liquidated total plus the
        // annulment is not exactly zero, and the retentions are larger than the annulled amount.
        if(vl_liquidacao != 0 && vl_liquidacao + vl_anular != 0 && vl_retencao > vl_anular*-1){
        	Util.mensagemAlerta("Valor da retenção supera o valor liquidado após a anulação, Verifique as retenções!");
        	return false;
        } else {
        	return true;
        }

    }

    /**
     * Number of CONTABIL_PAGAMENTO rows of the source empenho; isDataAnulacaoMenorPagamento
     * queries the payment date only when this is not zero.
     */
    private int getQtdPagamento(){
        String sql = "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = " + id_regempenho;
		Vector matriz = acesso.getMatrizPura(sql);
        return Util.extrairInteiro(((Object[]) matriz.get(0))[0]);
    }

    /**
     * Fills the unit, resource, despesa and licitação labels for id_regempenho, or clears them
     * when there is no selection or no row.
     */
    private void selecionarDespesa(){

        if( iniciando ) return;

        boolean limpar = false;

        // sem empenho selecionado -> apagar campos 
        limpar = id_regempenho == -1;
        
        if( !limpar ) {
			// The ficha is joined to its unit, resource and despesa, and to the empenho for its
			// licitação and processo; only the first row is used.
			String sql =
             		"SELECT U.ID_UNIDADE || ' - ' || U.NOME AS UNIDADE, \n" +
                    "R.ID_RECURSO || ' - ' || R.NOME AS RECURSO, \n" +
             		"D.ID_DESPESA || ' - ' || D.NOME AS DESPESA,\n"+
					"E.ID_LICITACAO, E.ID_PROCESSO\n" +
             		"FROM CONTABIL_FICHA_DESPESA F\n"+
             		"LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n" +
             		"LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = F.ID_RECURSO\n" +
             		"LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"+
					"LEFT JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = F.ID_FICHA AND E.ID_ORGAO = F.ID_ORGAO AND E.ID_EXERCICIO = F.ID_EXERCICIO\n" +
             		"WHERE E.ID_REGEMPENHO = " + id_regempenho;

			// getVector is used here, while the other lookups in this form use getMatrizPura.
			Vector matriz = acesso.getVector(sql);

			if( !matriz.isEmpty() ) {
				Object[] lin = (Object[]) matriz.get(0);
				labUnidade.setText( Util.mascarar("##.##.##*", lin[0].toString()) );
				labRecurso.setText(lin[1].toString());
				labFicha.setText( Util.mascarar(Despesa.mascara+'*', Util.extrairStr(lin[2])) );
				// The licitação line is shown only when ID_LICITACAO is neither empty nor the
				// literal text "null".
				if ( ! Util.extrairStr(lin[3]).equals("") && !Util.extrairStr(lin[3]).equals("null")) {
					labLicitacao.setText("Licitação: " + Util.mascarar("####/####",  Util.extrairStr(lin[3])) + " Processo: " + Util.extrairStr(lin[4]));
				}
				else {
					labLicitacao.setText("");
				}
			}
			else {
				limpar = true;
			}

        }

        if( limpar ) {
            labUnidade.setText("");
		  	labRecurso.setText("");
		 	labFicha.setText("");
			labLicitacao.setText("");
        }

    }

    /**
     * Finds the purchase (COMPRA) behind the main 'EMO' row with the typed number, plus the stock
     * id of its RCMS, and opens DlgAnulaOF for it. It returns false when no purchase is found or
     * when the value cannot be parsed, and otherwise returns the flag as it stands once setVisible
     * returns.
     */
    private boolean cancelarOFeRCMS_Analitico(){
        setRetornoCancelarOFeRCMS_Analitico(true);

        try{
           
            String sql ="select c.ID_COMPRA, a.ID_EMPENHO, r.ID_ESTOQUE \n" +
                        "from CONTABIL_EMPENHO A\n" +
                        "inner join COMPRA C ON C.ID_COMPRA = A.ID_COMPRA AND C.ID_EXERCICIO = A.ID_EXERCICIO AND C.ID_ORGAO = A.ID_ORGAO\n" +
                        "left join RCMS r ON r.ID_RCMS = c.ID_RCMS AND r.ID_EXERCICIO = c.ID_EXERCICIO AND r.ID_ORGAO = c.ID_ORGAO\n" +
                        "where a.TIPO_DESPESA = 'EMO' and a.ID_EMPENHO = " + txtNumero.getText() + "\n" +
                        "and a.ID_EXERCICIO = " + Global.exercicio + " and a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            EddyDataSource.Query qry = acesso.newQuery(sql);
            
            // No purchase linked to this empenho: aposInserir then calls
            // removerProcessosAnteriores on the rows it created.
            if(!qry.next()) {
                Util.mensagemErro("Falha ao cancelar OFe RCMS analítico.");
                return false;                
            }
            
            int id_compra = qry.getInt("ID_COMPRA");
            Integer id_estoque = qry.getInt("ID_ESTOQUE");
            double valor = txtValor.getDoubleValue();
            // Looks for an 'EOA' row whose id_empenho equals the purchase id and whose value
            // equals the annulment value; id_regAnula stays 0 when none matches.
            String regAnula = "select id_regempenho from contabil_empenho where tipo_despesa = 'EOA' and id_exercicio = " + Global.exercicio + " and id_empenho = " + id_compra + " and valor = " + valor;
            EddyDataSource.Query qryAnula = acesso.newQuery(regAnula);
            int id_regAnula = 0;
            
            if(qryAnula.next()){
                id_regAnula = qryAnula.getInt("ID_REGEMPENHO");
            }
            
            System.out.println(retornoCancelarOFeRCMS_Analitico);
            // The dialog receives this form and the flag is read only after setVisible returns.
            DlgAnulaOF dlg = new DlgAnulaOF(acesso, id_compra, id_estoque, valor, this, id_regAnula,chave_valor);
            dlg.setVisible(true);
            
            
        } catch (ParseException  ex){
            Util.mensagemErro("Falha ao cancelar OFe RCMS analítico.");
            setRetornoCancelarOFeRCMS_Analitico(false);
            ex.printStackTrace();
        }
        
        return retornoCancelarOFeRCMS_Analitico;
    }

    public void setRetornoCancelarOFeRCMS_Analitico(boolean retorno){
        retornoCancelarOFeRCMS_Analitico = retorno;
    }

    public boolean isRetornoCancelarOFeRCMS_Analitico(){
        return retornoCancelarOFeRCMS_Analitico;
    }

    /**
     * Hands a partial annulment's retentions to DlgAnulaRetencao; chave is the new liquidation id
     * and id_liquidacao the one being annulled. The id list is taken from the dialog before it is
     * shown, and any exception is reported through Util.erro.
     */
    private void cancelarRetencao(int chave, int id_liquidacao, double totalRetencao,Double valRetAnu, Double valRecAnu){
        
       try{
            double valor = txtValor.getDoubleValue();
            DlgAnulaRetencao dlg = new DlgAnulaRetencao(acesso, chave, id_liquidacao, valor, totalRetencao,valRetAnu,valRecAnu);
            setChaves_retencao(dlg.getChaves_retencao());            
            dlg.setVisible(true);            
        } catch(Exception ex){
            Util.erro("Falha ao preencher retenções",ex);
        }        
    }
    
    /**
     * Writes cancelling items straight into COMPRA_ITEM, RCMS_ITEM and RCMS_FORNECE_ITEM for the
     * purchase linked to the empenho. It returns false when no 'EMO'/'SEO' row with a purchase or
     * no RCMS is found; an insert that fails is only reported, and the method then moves on.
     */
    private boolean cancelarOFeRCMS() {

        setRetornoCancelarOFeRCMS_Analitico(true);

        // Self-join from the source row to the 'EMO'/'SEO' rows with the same ID_EMPENHO and
        // NUMERO, to reach ID_COMPRA.
        String sql = "SELECT E.ID_COMPRA, E.ID_EMPENHO FROM CONTABIL_EMPENHO A\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO AND E.NUMERO = A.NUMERO " +
                    "      AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO " +
                    "      AND E.TIPO_DESPESA in ('EMO', 'SEO')\n" +
                    "WHERE A.ID_REGEMPENHO = " + id_regempenho;
 
		EddyDataSource.Query qry = acesso.newQuery( sql );

		if (!qry.next()) { return false; }
		// An empenho with no purchase returns false, which makes aposInserir delete the annulment
		// it just created.
		if (qry.getObject("ID_COMPRA") == null) { return false; }

    	int id_compra = qry.getInt("ID_COMPRA");
		int id_empenho = qry.getInt("ID_EMPENHO");
		int id_item = 0;

		if (!acesso.getSgbd().equals("sqlserver")) {
        	id_item = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_ID_ITEMCOMPRA");
        }

		// The cancelling item carries the description "ANULADO CONFORME EMPENHO No." plus the
		// number, and the negative annulment value as both unit price and total.
		sql = "INSERT INTO COMPRA_ITEM (ID_COMPRA, ID_EXERCICIO, ID_ORGAO, " +
              		  "DESCRICAO, VL_UNITARIO, VALOR) VALUES (" + id_compra + ", " + Global.exercicio +
                      ", " + Util.quotarStr(Global.Orgao.id) + ", 'ANULADO CONFORME EMPENHO No. " + id_empenho + "', " +
                       Util.parseBrStrToDouble(txtValor.getText()) + ", " + Util.parseBrStrToDouble(txtValor.getText()) + ")";
        
		System.out.println(sql);
        if (!acesso.executarSQLDireto(sql)) {
			Util.erro("Nao foi possivel anular of No." + id_compra,acesso.getUltimaMensagem());
        }

        // First RCMS of the purchase together with one of its suppliers; that supplier receives
        // the negative item below.
        sql = "SELECT FIRST 1 C.ID_RCMS, F.ID_FORNECEDOR FROM COMPRA C \n" +
              			"INNER JOIN RCMS_FORNECEDOR F ON F.ID_EXERCICIO = C.ID_EXERCICIO AND F.ID_ORGAO = C.ID_ORGAO "+
                        "            AND F.ID_RCMS = C.ID_RCMS \n"+
						"WHERE C.ID_COMPRA = " + qry.getInt("ID_COMPRA")+ " \n"+
                        "AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " \n"+
                        "AND C.ID_EXERCICIO = " + Global.exercicio ;

		qry = acesso.newQuery(sql);
		if (!qry.next()) { return false; }	    
		if (qry.getObject("ID_RCMS") == null) { return false; }
        
        int id_rcms = qry.getInt("ID_RCMS");
        int id_forne = qry.getInt("ID_FORNECEDOR");
        int id_regrcms = 0;

        if (!acesso.getSgbd().equals("sqlserver")) {
        	id_regrcms = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_RCMS_ITEM");
        }

        sql = "INSERT INTO RCMS_ITEM (ID_RCMS, ID_EXERCICIO, ID_ORGAO, DESCRICAO, "+
        	"UNIDADE) VALUES (" + id_rcms + ", " + Global.exercicio +
            ", " + Util.quotarStr(Global.Orgao.id) + ", 'ANULADO CONFORME EMPENHO No. " + id_empenho + "', '')";

        if (!acesso.executarSQLDireto(sql)) {
            Util.mensagemAlerta("Nao foi possivel anular a RCMS No." + id_rcms+ ", verifique se realmente o empenho não tem RCMS.");
        }

        // Supplier line marked VENCEDOR 'S' with the negative value, linked back to the purchase.
        sql = "INSERT INTO RCMS_FORNECE_ITEM (ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, "+
		  "VALOR, VENCEDOR, " +
          "ID_COMPRA) VALUES (" + id_rcms + ", " + Global.exercicio +
          ", " + Util.quotarStr(Global.Orgao.id) + ", " + id_forne + ", " + Util.parseBrStrToDouble(txtValor.getText()) +                       
          ", 'S', " + id_compra + ")";

        if (!acesso.executarSQLDireto(sql)) {

            Util.mensagemAlerta("Nao foi possivel anular a RCMS No." + id_rcms+ ", verifique se realmente o empenho não tem RCMS.");

        }

        return retornoCancelarOFeRCMS_Analitico;

    }

    @Override
    public void aposInserir() {
        
        // -1 means "not created in this pass"; removerProcessosAnteriores skips any id still at
        // -1.
        int id_empenho_anulado = -1, id_liquidacao_anulado = -1;       
        
        try {
            EddyStatement qry1 = new EddyStatement(acesso.getEddyConexao(), acesso.getSgbd());
            
            // The new annulment is taken as the highest ID_REGEMPENHO among 'EOA'/'SOA' rows with
            // the typed ID_EMPENHO.
            ResultSet rs = qry1.executeQuery("select max(ID_REGEMPENHO) from CONTABIL_EMPENHO WHERE (tipo_despesa = 'EOA' OR tipo_despesa = 'SOA') AND ID_EMPENHO = "+txtNumero.getText());
		    rs.next();
            id_empenho_anulado = rs.getInt(1);
        } catch (SQLException ex) {
            Logger.getLogger(EmpenhoOrcamentarioAnulaCad.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        String sql = "SELECT E.ID_REGEMPENHO, E.ID_FORNECEDOR, FH.ID_APLICACAO \n" +
				"FROM CONTABIL_EMPENHO A \n" +
				"INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO AND E.NUMERO = 0 "+
            	"AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO "+
                "AND E.TIPO_DESPESA = 'EMO'\n" +
                "LEFT JOIN CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and " +
    		  	"FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"+
				"WHERE A.ID_REGEMPENHO = " + id_regempenho;


		EddyDataSource.Query qry = acesso.newQuery( sql);
        qry.next();
        
        // Liquidation columns differ by exercise: before 2013 the row's own ID_APLICACAO is read,
        // from 2013 on the despesa's counterpart and pre-liquidation data are read.
        if (Global.exercicio < 2013) {
            sql = "SELECT ID_APLICACAO, ID_DETALHE, VENCIMENTO, HISTORICO FROM CONTABIL_LIQUIDACAO WHERE "
				+"ID_REGEMPENHO = " + id_regempenho;
        }
        else {
            sql = "SELECT d.ID_CONTRAPARTIDA, l.ID_DETALHE, l.VENCIMENTO, l.HISTORICO , l.ID_PRELIQUIDACAO, l.DT_INCLUSAO \n" +
                "from CONTABIL_LIQUIDACAO l \n" +
                "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO \n" +
                "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO \n" +
                "where e.ID_REGEMPENHO = " + id_regempenho;
        }
        
		qry = acesso.newQuery(sql);

        if (qry.next()) {
            int id_pre;
            String dtIncPre;
            
            // 0 stands for "no pre-liquidation" and becomes SQL null in the insert below.
            id_pre = qry.getInt("ID_PRELIQUIDACAO") > 0 ? qry.getInt("ID_PRELIQUIDACAO") : 0;
            // DT_INCLUSAO is turned into an SQL date literal, or null when absent or empty.
            dtIncPre = (qry.getString("DT_INCLUSAO") != null    && !qry.getString("DT_INCLUSAO").equals(""))
                ? Util.parseSqlDate(Util.parseSqlToBrDate(qry.getString("DT_INCLUSAO")), Global.gAcesso.getSgbd())
                : null;
        
            String nome_aplicacao;
            // The application column of the liquidation table is ID_APLICACAO before 2013 and
            // ID_APLICACAO13 afterwards.
            if (Global.exercicio < 2013) {
                nome_aplicacao = "ID_APLICACAO";
            } else {
                nome_aplicacao = "ID_APLICACAO13";
            }

            // a liquidacao so e recriada quando o empenho tem valor liquidado
            sql = "SELECT SUM(VALOR) FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = " + id_regempenho;
    		qry = acesso.newQuery(sql);
            qry.next();
            // Sum of all liquidation rows, so a liquidation already annulled in full gives 0 and
            // no new annulment liquidation is written.
            double vl_liq = qry.getDouble(1);

            if (vl_liq > 0) {
                // The latest non-annulled liquidation is the template whose document, history, due
                // date and other columns are copied into the annulment liquidation.
                sql = "select ID_LIQUIDACAO, DOCUMENTO, HISTORICO, VALOR, VENCIMENTO, OPERADOR, IMPRESSO, ID_PATRIMONIO, "+
                  "INCORPORAR, "+nome_aplicacao+" AS ID_APLICACAO, ID_DETALHE, VENCTO_RETENCAO, SERIE, CEI, ID_REGEMPENHO \n"+
                  "from CONTABIL_LIQUIDACAO\n"+
                  "\nwhere ID_LIQUIDACAO = (select max(ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO where ANULACAO = 'N' and ID_REGEMPENHO = " + id_regempenho  + ")";
                  
                  
                EddyDataSource.Query qry_liq = acesso.newQuery(sql);
                qry_liq.next();

                int chave = 0;
                int idLiquidacao = qry_liq.getInt("ID_LIQUIDACAO");
                // On databases other than SQL Server the new liquidation key comes from generator
                // GEN_LIQUIDACAO; on SQL Server it is read back with max() after the insert.
                if (!acesso.getSgbd().equals("sqlserver"))  {
                    chave = Acesso.generator(acesso.novaTransacao(),"GEN_LIQUIDACAO");
                }
                
                // The annulment liquidation carries the same negative value as the annulment.
                double vl_new_liq = Util.parseBrStrToDouble(txtValor.getText());

                // Latest date of a positive liquidation of the main 'EMO' row (NUMERO 0) or of an
                // 'SEO' row, narrowed to the typed sub number only when the empenho has
                // sub-empenhos; it becomes DATA_REFERENCIA.
                sql = "SELECT DISTINCT L.DATA FROM CONTABIL_EMPENHO E \n" +
                          "LEFT JOIN CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                          "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n" +
                          "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+" AND E.ID_EXERCICIO = " + Global.exercicio +
                          "\nAND E.ID_EMPENHO = " + txtNumero.getText();

                if( subempenho ) {
                    sql += " AND E.NUMERO = " + txtSub.getText();    		
                }

                sql += "\nAND ((E.TIPO_DESPESA = 'EMO' AND E.NUMERO = 0) OR (E.TIPO_DESPESA = 'SEO' and E.NUMERO <> 0))" +
                "\nAND l.valor > 0"+
                "\nORDER BY 1 DESC";
                
                String dtReferencia = null; // data da ultima liquidacao do empenho
                qry = acesso.newQuery(sql);
                if(qry.next()){
                    dtReferencia = qry.getString("DATA");
                }
                
                // New liquidation with ANULACAO 'S', the annulment date, the operator's login,
                // DT_EMISSAO null, and ID_ANULACAO pointing to the copied liquidation.
                sql = "INSERT INTO CONTABIL_LIQUIDACAO (ID_REGEMPENHO, ANULACAO, DATA, DOCUMENTO, HISTORICO, "+
                "VALOR, VENCIMENTO, OPERADOR, IMPRESSO, ID_PATRIMONIO, INCORPORAR, "+nome_aplicacao+", "+
                "ID_DETALHE, VENCTO_RETENCAO, DT_EMISSAO, SERIE, CEI, DATA_REFERENCIA, ID_PRELIQUIDACAO, DT_INCLUSAO, "+
                "ID_ANULACAO) " +
                " VALUES ("+ id_regempenho + ", 'S', " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd()) + ", " + Util.quotarStr(qry_liq.getObject("DOCUMENTO")) +
                ", " + Util.quotarStr(qry_liq.getObject("HISTORICO")) + ", "+ vl_new_liq + ", " + Util.parseSqlDate(qry_liq.getString("VENCIMENTO"), Global.gAcesso.getSgbd()) +
                ", " + Util.quotarStr(Global.Usuario.login)+ ", 'N', "+ Util.quotarStr(qry_liq.getObject("ID_PATRIMONIO")) + 
                    ", " + Util.quotarStr(qry_liq.getObject("INCORPORAR")) + ", " + qry_liq.getInt("ID_APLICACAO") + ", " + qry_liq.getInt("ID_DETALHE")+ 
                    ", " + Util.parseSqlDate(qry_liq.getDate("VENCTO_RETENCAO"), Global.gAcesso.getSgbd()) + 
                    ", null" + 
                    ", " + Util.quotarStr(qry_liq.getObject("SERIE")) + ", " + Util.quotarStr(qry_liq.getObject("CEI")) + 
                    ", " + (dtReferencia == null ? null : Util.parseSqlDate(dtReferencia, Global.gAcesso.getSgbd())) + 
                    ", " + (id_pre == 0 ? null : id_pre) + 
                    ", " + (dtIncPre == null ? null : dtIncPre) + 
                    ", " + idLiquidacao + ")";
                
                if (acesso.executarSQL(sql)) {
                    
                    // Only on SQL Server are chave and id_liquidacao_anulado filled from
                    // max(ID_LIQUIDACAO); elsewhere id_liquidacao_anulado stays -1.
                    if (acesso.getSgbd().equals("sqlserver")) {
                        
                        try {
                            EddyStatement qry2 = new EddyStatement(acesso.getEddyConexao(), acesso.getSgbd());
            
                            ResultSet rs = qry2.executeQuery("select max(ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO ");
                            rs.next();
                            chave = rs.getInt(1);
                            id_liquidacao_anulado = rs.getInt(1);
                        } catch (SQLException ex) {
                            Logger.getLogger(EmpenhoOrcamentarioAnulaCad.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                } else {
                    // When this insert fails the method returns, so the purchase cancellation,
                    // pre-liquidation annulment and almoxarifado updates are not run.
                    Util.erro("Falha ao recriar liquidação. Termine o processo manualmente.",
                    acesso.getUltimaMensagem());
                    return;
                }
                double vl_anula = Util.parseBrStrToDouble(txtValor.getText());
                double vl_saldo = Util.parseBrStrToDouble(txtSaldo.getText());
                boolean valorTotal = false;

                // A full annulment is one that equals the displayed balance: balance 300 with
                // annulment -300 sets valorTotal.
                if(vl_saldo == (vl_anula*-1)){
                    valorTotal = true;
                    System.out.println("");
                }



			// refaz a retenção do valor da liquidação anulada

            Double retencao = Funcao.getRetencaoPorDespesa(acesso, id_regempenho);
            // With retentions on the despesa, a full annulment re-creates them as negative rows in
            // anularRetencoes, and a partial one opens the retention dialog through
            // cancelarRetencao.
            if(retencao > 0){
                if(valorTotal){
                anularRetencoes(chave, vl_anula,retencao,vl_liq,idLiquidacao);
                }else{
                    cancelarRetencao(chave, idLiquidacao,0,vl_anula,vl_anula);
                }

            }

            }
        }

        // Purchase cancellation runs only for a main-empenho annulment (sub 0); Global.anularOF
        // picks the dialog-based version or the direct inserts, and a false result deletes this
        // pass's annulment, liquidation and retention rows.
        if( Integer.parseInt(txtSub.getText()) == 0 ) {
            if(Global.anularOF) {
                if(!cancelarOFeRCMS_Analitico()){
                    removerProcessosAnteriores(id_empenho_anulado, id_liquidacao_anulado, chaves_retencao);
                }
            }
            else {
                if(!cancelarOFeRCMS()){
                    removerProcessosAnteriores(id_empenho_anulado, id_liquidacao_anulado, chaves_retencao);
                }
            }
        }

        String origem = subempenho ? "subempenho" : "empenho";


        // Pre-liquidations linked to the source row are annulled with the annulment date and
        // origin "subempenho" or "empenho".
        if(temPreLiquidacao()) {
            Funcao.anularPreLiquidacao(acesso, id_regempenho, Util.parseSqlDate(txtData.getText()), origem, Global.exercicio, Global.Orgao.id);
        }
        
    // For a sub-empenho annulment, RF_EMPENHO_ALMOXARIFADO is set to null on every empenho row
    // with that number and sub, and on their liquidations.
    if( !(txtSub.getText().equals("0")) && !(txtSub.getText().equals("")) ) {
            
            String sql_regempenho_anulado = "SELECT ID_REGEMPENHO FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = "+txtNumero.getText()+" and numero = "+txtSub.getText()+" and id_exercicio = "+Global.exercicio+" and id_orgao = "+Util.quotarStr(Global.Orgao.id);

            sql = "UPDATE CONTABIL_EMPENHO SET RF_EMPENHO_ALMOXARIFADO = null where ID_EMPENHO = "+txtNumero.getText()+" and numero = "+txtSub.getText()+" and id_exercicio = "+Global.exercicio+" and id_orgao = "+Util.quotarStr(Global.Orgao.id);
            if(!acesso.executarSQL(sql)) {
                Util.erro("Falha ao atualizar Ref. Almoxarifado.", acesso.getUltimaMensagem());
            }

            sql = "UPDATE CONTABIL_LIQUIDACAO SET RF_EMPENHO_ALMOXARIFADO = null where ID_REGEMPENHO IN ("+sql_regempenho_anulado+") ";
            if(!acesso.executarSQL(sql)) {
                Util.erro("Falha ao atualizar Ref. Almoxarifado.", acesso.getUltimaMensagem());
            }
            
        }
        
    }
    /**
     * Deletes the rows one aposInserir pass created: the annulment (only while it is still 'EOA'
     * or 'SOA', so the source row is not touched), the annulment liquidation and each listed
     * retention. An id of -1 is skipped, and each delete that fails is reported before the next
     * one runs.
     */
    public void removerProcessosAnteriores(int id_regempenho,int id_liquidacao_anulado, List chaves){
         String sql;
         if(id_regempenho!=-1){
            sql = "DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + id_regempenho +
            "\nAND (TIPO_DESPESA = 'EOA' OR TIPO_DESPESA = 'SOA')";
            System.out.println(sql);

            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao remover registro! EMPENHO NAO EXCLUIDO", acesso.getUltimaMensagem());
            }
          }
         if(id_liquidacao_anulado!=-1){
            sql = "DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = " + id_liquidacao_anulado;
            System.out.println(sql);

            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao remover registro! EMPENHO NAO EXCLUIDO", acesso.getUltimaMensagem());
            }
        }

         if(!chaves.isEmpty()){
             int quant = chaves.size();
             
             for (int i = 0; i < quant; i++) {
                sql = "DELETE FROM CONTABIL_RETENCAO WHERE ID_RETENCAO = " + chaves.get(i);
                System.out.println(sql);
                if (!acesso.executarSQL(sql)) {
                    Util.erro("Falha ao remover registro! retencao NAO EXCLUIDO", acesso.getUltimaMensagem());
                }
             }          
         }       
    }
    @Override
    public void inserirValoresCampos(){
        super.inserirValoresCampos();
        vl_anterior = Util.parseBrStrToDouble(txtValor.getText());
    }
    @Override
    public void aposAlterar(){
            
         String sql = "SELECT FIRST 1 ID_LIQUIDACAO FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = " +
                        id_regempenho + " AND ANULACAO = 'S' AND VALOR = " + vl_anterior;
            EddyDataSource.Query qry = acesso.newQuery(sql);
            
            if(qry.next()) {
                
                int id_liquidacao = qry.getInt(1); 
                
            	// Reads the same id again; the update runs only when that read returns a row.
            	sql = "SELECT ID_LIQUIDACAO FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = " +
				id_liquidacao;
                qry = acesso.newQuery(sql);
                if(qry.next()){
                
                sql = "UPDATE CONTABIL_LIQUIDACAO SET VALOR = " + Util.parseSqlFloat(txtValor.getText()) 
            			+ " WHERE ID_LIQUIDACAO = " +qry.getInt(1);
                if(!acesso.executarSQL(sql)){
                    Util.erro("Falha ao atualizar anulação da liquidação.", acesso.getUltimaMensagem());
                }
              } 

            }
            
            if( Integer.parseInt(txtSub.getText()) == 0 ) {
           		if(Global.anularOF) {
                     cancelarOFeRCMS_Analitico();
            	}
            }
    }   
    /**
     * Values for the columns not bound to fields, seventeen slots: some stay null, such as slot 4
     * on SQL Server (where the key is not generated here), and slots 15 and 16 when the source row
     * has no contract or convênio.
     */
    public CampoValor[] camposExtrasInserir() {

        CampoValor[] campos = new CampoValor[17];

        if (!acesso.getSgbd().equals("sqlserver")) {
            int id_chave = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_ID_REGEMPENHO");
            campos[4] = new CampoValor(id_chave + "", "ID_REGEMPENHO");
        }

		campos[0] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");
		campos[1] = new CampoValor(Global.Orgao.id, "ID_ORGAO");

		// A non-zero sub number makes the annulment 'SOA'; sub 0 makes it 'EOA'.
		String tipo_anula = "EOA";
	
		if( Integer.parseInt(txtSub.getText()) != 0 ) {
			tipo_anula = "SOA";
		}

		campos[2] = new CampoValor(tipo_anula, "TIPO_DESPESA");
		campos[3] = new CampoValor(txtValor.getText(), "VL_ORIGINAL");
		campos[5] = new CampoValor(id_ficha + "", "ID_FICHA");
		campos[6] = new CampoValor(id_fornecedor + "", "ID_FORNECEDOR");
		// Competence in force when the row is created.
		campos[7] = new CampoValor(Global.Competencia.getValue() + "", "COMP_CADASTRO");

		// Cópia das informacoes do empenho para o cadastro da anulacao, sendo necessario preencher do banco
		String sql = "SELECT ID_SUBELEMENTO, TIPO_EMPENHO, ID_LICITACAO, ID_PROCESSO, ID_COMPRA, ID_CONTRATO, ID_CONVENIO " +
			" FROM CONTABIL_EMPENHO E "+
			" WHERE E.ID_EMPENHO = "+txtNumero.getText() +
			" AND E.ID_EXERCICIO = "+Global.exercicio +
			" AND E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id) +
			" AND E.NUMERO = "+txtSub.getText()+
			" AND E.TIPO_DESPESA IN ('EMO', 'SEO')";
		
		EddyDataSource.Query qry = acesso.newQuery(sql);
		qry.next();

		campos[8] = new CampoValor(qry.getString("ID_SUBELEMENTO"), "ID_SUBELEMENTO");
		campos[9] = new CampoValor(qry.getString("TIPO_EMPENHO"), "TIPO_EMPENHO");
		campos[10] = new CampoValor(qry.getString("ID_LICITACAO"), "ID_LICITACAO");
		campos[11] = new CampoValor(qry.getString("ID_PROCESSO"), "ID_PROCESSO");
		campos[12] = new CampoValor(qry.getString("ID_COMPRA"), "ID_COMPRA");
		campos[13] = new CampoValor(Global.Usuario.login, "OPERADOR");
		campos[14] = new CampoValor("N", "IMPRESSO");
		campos[15] = qry.getString("ID_CONTRATO").length() > 0 ?
			new CampoValor(qry.getString("ID_CONTRATO"),"ID_CONTRATO") : null;

		campos[16] = qry.getString("ID_CONVENIO").length() > 0 ?
			new CampoValor(qry.getString("ID_CONVENIO"),"ID_CONVENIO") : null;

        return campos;

	}

	public CampoValor[] camposExtrasSalvar() {

		// Columns written on every save: the value, today's competence, the history and the
		// prior-resource flag as "S" or "N".
		CampoValor[] campos = new CampoValor[4];

		campos[0] = new CampoValor(txtValor.getText(), "VALOR");
        campos[1] = new CampoValor(Funcao.getCompetenciaHoje(acesso) + "", "COMP_ALTERACAO");
        campos[2] = new CampoValor(txtHistorico.getText(),"HISTORICO");
        campos[3] = new CampoValor((chkDisponibilidadeRecursoAnterior.isSelected() ? "S" : "N"),"DISPONIBILIDADE_ANTERIOR");

        return campos;
	}

	@Override
	public void fechar(){
		super.fechar();
		if( callback != null ) callback.acao();
	}

	/**
	 * True when the empenho number has at least one 'SEO' row in the current exercise and órgão.
	 */
	private boolean isEmpenhoSubempenhado(){
		String cond = "ID_EMPENHO = "+txtNumero.getText()+" AND ID_EXERCICIO = "+Global.exercicio+
					" AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND TIPO_DESPESA = 'SEO'";
		return acesso.nItens("CONTABIL_EMPENHO", cond) != 0;
	}

	/**
	 * Shows or hides the sub-number field and its "-" label together.
	 */
	private void exibirSubempenho(boolean exibir){
		if( exibir ) {
			txtSub.setVisible(true);
			labSub.setVisible(true);
		}
		else {
			txtSub.setVisible(false);
			labSub.setVisible(false);
		}

	}


	/**
	 * Sum of all 'EOA'/'SOA' annulments already stored for this number and sub; amounts are
	 * negative, so with annulments of -100 and -50 it returns -150.
	 */
	private double getVlAnula(){
		String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E "+
				" WHERE E.ID_EMPENHO = "+txtNumero.getText() +
				" AND E.ID_EXERCICIO = "+Global.exercicio +
				" AND E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id) +
				" AND E.NUMERO = "+txtSub.getText()+
				" AND E.TIPO_DESPESA IN ('EOA', 'SOA')";

		return Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);
	}

	/**
	 * Sub number other than 0 means a sub-empenho is being annulled; the text must be an integer
	 * or parseInt throws.
	 */
	private boolean isAnulacaoDeSubempenho(){
		return Integer.parseInt(txtSub.getText()) != 0;
	}

	/**
	 * For a main empenho, the sum of its 'SEO' sub-empenhos and their 'SOA' annulments, which are
	 * not free to annul; for a sub-empenho it is 0.
	 */
	private double getVlSubempenhado(){

		if( !isAnulacaoDeSubempenho() ) {

			String sql = "select sum(E.VALOR) from CONTABIL_EMPENHO E "+
				" where E.ID_EMPENHO = "+txtNumero.getText()+" and E.ID_EXERCICIO = "+Global.exercicio+
				" and E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and (E.TIPO_DESPESA = 'SEO' OR E.TIPO_DESPESA = 'SOA')";

			EddyDataSource.Query qry = acesso.newQuery(sql);

			qry.next();

			return qry.getDouble(1);

		} else {

			return 0;

		}
	}

	/** Verifica se o numero do empenho não é inválido */
	private boolean selecionarEmpenho(){

		// The source row is the 'EMO' or 'SEO' row matching number and sub in the current exercise
		// and órgão; the supplier comes through a left join, so the name may be missing.
		String sql = "SELECT F.NOME, E.ID_FICHA, E.VALOR, E.HISTORICO, E.ID_REGEMPENHO, E.ID_FORNECEDOR, "
                + "E.DISPONIBILIDADE_ANTERIOR \n" +
				"FROM CONTABIL_EMPENHO E \n"+
				"LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n" +
				"WHERE E.ID_EXERCICIO = " + Global.exercicio
				+ " AND E.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id)+
                "\nAND E.ID_EMPENHO = " + txtNumero.getText() +
				" AND E.NUMERO = " + txtSub.getText() +
				"\nAND (E.TIPO_DESPESA = 'SEO' OR E.TIPO_DESPESA = 'EMO')";

		System.out.println(sql);

		Vector matriz = acesso.getMatrizPura(sql);

		try {

			if (!matriz.isEmpty()) {

				Object[] lin = (Object[]) matriz.get(0);

				// From here on id_regempenho points at the found row instead of the constructor
				// value.
				id_regempenho 	= Util.extrairInteiro(lin[4]);
				id_fornecedor 	= Util.extrairInteiro(lin[5]);
				labFornecedor.setText(lin[0].toString());
				id_ficha = Util.extrairInteiro(lin[1]);

				double vlAnula 		= getVlAnula();
				double vlSubempenhado 	= getVlSubempenhado();

                chkDisponibilidadeRecursoAnterior.setSelected(Util.extrairStr(lin[6]).equals("S"));

                Double vl_pago = Funcao.getSaldoEmpenhoPago(acesso.getEddyConexao(), id_regempenho);
                
                // Remaining balance: value 1000, stored annulments -200, sub-empenhado 300 and
                // paid 100 give 1000 - 200 - 300 - 100 = 400.
                vl =  Util.extrairDouble(lin[2]) + vlAnula - vlSubempenhado - vl_pago;

                if( isInsercao() ) {
					// On insert the proposal is to annul the whole balance, so a balance of 400
					// puts -400 in the field.
					txtValor.setValue(vl * -1);
				}
					
				txtSaldo.setValue(vl);

				if (isInsercao()) {
					txtHistorico.setText(Util.extrairStr(lin[3]));
				}


				// Sets the subempenho field and shows or hides the sub-number field in one step.
				exibirSubempenho( subempenho = isEmpenhoSubempenhado() );

				// Without sub-empenhos, the sub number is forced to "0"; the value stays editable
				// for a main empenho and read-only when a sub-empenho is chosen.
				if( !subempenho ) {
					txtSub.setText("0");

					if (isInsercao()) {
						txtValor.setEditable(true);
						txtValor.setFocusable(true);
					}

				}
				else if( "0".equals(txtSub.getText()) ) {
					txtValor.setEditable(true);
					txtValor.setFocusable(true);
				}
				else {
					txtValor.setEditable(false);
					txtValor.setFocusable(false);
				}

				selecionarDespesa();

				return true;
			}
			else {
				// Not found: -1 makes selecionarDespesa clear the labels, and the caller shows the
				// alert.
				id_regempenho = -1;
				selecionarDespesa();
				return false;
			}

		} catch (Exception e) {
			// Any failure while reading the row is rethrown unchecked, with the cause text
			// appended.
			throw new RuntimeException("Falha ao buscar empenho. " + e);
		}

	}

	/**
	 * Enter moves the focus to the next component after the current owner in the top-level window.
	 */
	private void proximoFoco(char tecla){
        if( tecla == KeyEvent.VK_ENTER ){
             Component c = ((Window) getTopLevelAncestor()).getFocusOwner();
             c.transferFocus();
        }
    }

    /**
     * True when the pre-liquidations of the source row sum to a non-zero value; an SQLException is
     * logged and gives false.
     */
    private boolean temPreLiquidacao() {
        
        String sql = "SELECT COALESCE(SUM(cp.valor), 0) \n"
                + "FROM contabil_preliquidacao AS cp \n"
                + "WHERE id_regempenho = " + id_regempenho;
        try {
            
            ResultSet rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sql);
            
            if (!rs.next()) {
                return false;
            }
            
            if (rs.getInt(1) == 0) {
                return false;
            }
            
            return true;
            
        } catch (SQLException ex) {
            Logger.getLogger(EmpenhoOrcamentarioAnulaCad.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return false;
        
    }
    
     /**
      * Displayed balance minus the pre-liquidations that have no liquidation yet: balance 500 with
      * 200 pending gives 300. An SQLException is logged and the method returns 0.
      */
     private double verificaSaldoPreNaoLiquidada() {
        
        double saldoPreNaoLiquidada = 0;
        double saldoEmpenho = 0;
        
        String sql = "SELECT COALESCE(SUM(cp.valor), 0) \n"
                + "FROM contabil_preliquidacao AS cp \n"
                + "WHERE cp.id_regempenho = " + id_regempenho
                + "\nAND cp.id_liquidacao IS NULL";
        
        try {
            
            ResultSet rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sql);
            
            if (rs.next()) {
               saldoPreNaoLiquidada = rs.getDouble(1);
            }
            
            saldoEmpenho = Util.parseBrStrToDouble(txtSaldo.getText()) - saldoPreNaoLiquidada;
            
        } catch (SQLException ex) {
            Logger.getLogger(EmpenhoOrcamentarioAnulaCad.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return saldoEmpenho;
        
    }
    
    private boolean temAnulacaoPreLiquidacao() {
        
        String sql = "SELECT COUNT(cp.id_preliquidacao) \n"
                + "FROM CONTABIL_PRELIQUIDACAO AS cp \n"
                + "INNER JOIN CONTABIL_PRELIQUIDACAO AS cp2 ON cp.id_anulacao = cp2.id_preliquidacao \n"
                + "WHERE cp.ID_REGEMPENHO = " + id_regempenho
                + "\nAND cp.anulacao LIKE 'S' \n"
                + "AND cp.id_anulacao IS NOT NULL;";
        
        try {
            
            ResultSet rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sql);
            
            if (!rs.next()) {
                return false;
            }
            
            if (rs.getInt(1) == 1) {
                return true;
            }
            
        } catch (SQLException ex) {
            Logger.getLogger(EmpenhoOrcamentarioAnulaCad.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return false;
        
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {    pnlCorpo = new JPanel();
    jLabel15 = new JLabel();
    txtNumero = new EddyNumericField();
    txtData = new EddyFormattedTextField();
    jLabel16 = new JLabel();
    jLabel27 = new JLabel();
    txtValor = new EddyNumericField();
    jLabel29 = new JLabel();
    labSub = new JLabel();
    txtSub = new EddyNumericField();
    txtSaldo = new EddyNumericField();
    jLabel26 = new JLabel();
    jPanel1 = new JPanel();
    labFornecedor = new JLabel();
    labRecurso = new JLabel();
    labUnidade = new JLabel();
    labFicha = new JLabel();
    labLicitacao = new JLabel();
    pnlBaixo = new JPanel();
    btnSalvar = new JButton();
    btnCancelar = new JButton();
    btnIncluir = new JButton();
    labAjuda1 = new EddyLinkLabel();
    chkDisponibilidadeRecursoAnterior = new JCheckBox();
    jScrollPane1 = new JScrollPane();
    txtHistorico = new JTextArea();

    setBackground(new Color(255, 255, 255));
    // Whenever the form gains focus, the focus is passed to the empenho number.
    addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent evt) {
        formFocusGained(evt);
      }
    });
    setLayout(new BorderLayout());

    pnlCorpo.setBackground(new Color(255, 255, 255));
    pnlCorpo.setFont(new Font("Dialog", 0, 11));
    pnlCorpo.setPreferredSize(new Dimension(800, 425));

    jLabel15.setFont(new Font("Dialog", 1, 11));
    jLabel15.setText("Empenho N°:");

    txtNumero.setDecimalFormat("");
    txtNumero.setFont(new Font("SansSerif", 1, 12));
    // Integers only; the name ID_EMPENHO binds the field to that column.
    txtNumero.setIntegerOnly(true);
    txtNumero.setName("ID_EMPENHO");
    txtNumero.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent evt) {
        txtNumeroFocusLost(evt);
      }
    });
    txtNumero.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        txtNumeroKeyPressed(evt);
      }
      public void keyReleased(KeyEvent evt) {
        txtNumeroKeyReleased(evt);
      }
    });

    txtData.setForeground(new Color(0, 51, 255));
    txtData.setFont(new Font("SansSerif", 0, 12));
    // Date typed as day/month/year; txtDataKeyReleased completes month and year.
    txtData.setMask("##/##/####");
    txtData.setName("DATA");
    txtData.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        txtDataKeyPressed(evt);
      }
      public void keyReleased(KeyEvent evt) {
        txtDataKeyReleased(evt);
      }
    });

    jLabel16.setFont(new Font("Dialog", 1, 11));
    jLabel16.setForeground(new Color(0, 51, 255));
    jLabel16.setText("Data anulação:");

    jLabel27.setFont(new Font("Dialog", 0, 11));
    jLabel27.setText("Histórico:");

    // The value field starts read-only and becomes editable once a main empenho is selected.
    txtValor.setEditable(false);
    txtValor.setForeground(new Color(255, 0, 0));
    txtValor.setFocusable(false);
    txtValor.setFont(new Font("SansSerif", 0, 12));
    txtValor.setName("");
    txtValor.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent evt) {
        txtValorFocusLost(evt);
      }
    });
    txtValor.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        txtValorKeyPressed(evt);
      }
    });

    jLabel29.setFont(new Font("Dialog", 1, 11));
    jLabel29.setText("Valor anulado:");

    labSub.setFont(new Font("Dialog", 1, 11));
    labSub.setText("-");

    txtSub.setDecimalFormat("");
    txtSub.setFont(new Font("SansSerif", 0, 12));
    txtSub.setIntegerOnly(true);
    // Integers only, bound to column NUMERO; "0" means the main empenho.
    txtSub.setName("NUMERO");
    txtSub.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent evt) {
        txtSubFocusLost(evt);
      }
    });
    txtSub.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        txtSubKeyPressed(evt);
      }
    });

    txtSaldo.setEditable(false);
    txtSaldo.setFocusable(false);
    txtSaldo.setFont(new Font("SansSerif", 0, 12));
    txtSaldo.setName("");

    jLabel26.setFont(new Font("Dialog", 0, 11));
    jLabel26.setText("Saldo empenho:");

    jPanel1.setBackground(new Color(250, 250, 250));
    // Null layout: the four info labels are placed by fixed bounds inside this panel.
    jPanel1.setLayout(null);

    labFornecedor.setFont(new Font("Dialog", 1, 14));
    labFornecedor.setText("Benefíciario");
    jPanel1.add(labFornecedor);
    labFornecedor.setBounds(3, 3, 420, 19);

    labRecurso.setFont(new Font("Dialog", 0, 11));
    labRecurso.setForeground(new Color(0, 102, 0));
    labRecurso.setText("Recurso");
    jPanel1.add(labRecurso);
    labRecurso.setBounds(3, 65, 420, 15);

    labUnidade.setFont(new Font("Dialog", 0, 11));
    labUnidade.setForeground(new Color(0, 0, 153));
    labUnidade.setText("Unidade");
    jPanel1.add(labUnidade);
    labUnidade.setBounds(3, 45, 420, 15);

    labFicha.setFont(new Font("Dialog", 1, 11));
    labFicha.setForeground(new Color(204, 0, 0));
    labFicha.setText("Despesa");
    jPanel1.add(labFicha);
    labFicha.setBounds(3, 25, 420, 15);

    labLicitacao.setFont(new Font("Dialog", 1, 11));
    labLicitacao.setText(".");

    pnlBaixo.setBackground(new Color(255, 255, 255));

    btnSalvar.setBackground(new Color(204, 204, 204));
    btnSalvar.setFont(new Font("Dialog", 0, 11));
    btnSalvar.setMnemonic('F');
    btnSalvar.setText("Salvar & Fechar");
    btnSalvar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnSalvarActionPerformed(evt);
      }
    });

    btnCancelar.setBackground(new Color(204, 204, 204));
    btnCancelar.setFont(new Font("Dialog", 0, 11));
    btnCancelar.setMnemonic('C');
    btnCancelar.setLabel("Cancelar");
    btnCancelar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnCancelarActionPerformed(evt);
      }
    });

    btnIncluir.setBackground(new Color(0, 153, 51));
    btnIncluir.setFont(new Font("Dialog", 1, 11));
    btnIncluir.setForeground(new Color(255, 255, 255));
    btnIncluir.setMnemonic('O');
    btnIncluir.setText("Salvar & Novo");
    btnIncluir.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnIncluirActionPerformed(evt);
      }
    });

    labAjuda1.setBackground(new Color(255, 255, 255));
    labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
    labAjuda1.setText("Ajuda");
    labAjuda1.setFont(new Font("Dialog", 0, 11));
    labAjuda1.setName("");
    labAjuda1.setOpaque(false);
    labAjuda1.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        labAjuda1MouseClicked(evt);
      }
    });

    GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
    pnlBaixo.setLayout(pnlBaixoLayout);
    pnlBaixoLayout.setHorizontalGroup(
      pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlBaixoLayout.createSequentialGroup()
        .add(btnIncluir)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(btnSalvar)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addContainerGap())
    );

    pnlBaixoLayout.setVerticalGroup(
      pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlBaixoLayout.createSequentialGroup()
        .add(8, 8, 8)
        .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(btnSalvar)
          .add(btnCancelar)
          .add(btnIncluir)
          .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    chkDisponibilidadeRecursoAnterior.setBackground(new Color(255, 255, 255));
    chkDisponibilidadeRecursoAnterior.setFont(new Font("Dialog", 0, 11));
    chkDisponibilidadeRecursoAnterior.setText("Disponibilidade Recurso Anterior");
    // Display only; the flag is loaded from the source or stored row and saved as "S"/"N".
    chkDisponibilidadeRecursoAnterior.setEnabled(false);

    txtHistorico.setColumns(20);
    txtHistorico.setFont(new Font("Courier", 0, 12));
    txtHistorico.setLineWrap(true);
    txtHistorico.setRows(5);
    txtHistorico.setFocusAccelerator('\t');
    txtHistorico.setName("");
    txtHistorico.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent evt) {
        txtHistoricoFocusGained(evt);
      }
    });
    txtHistorico.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        txtHistoricoKeyPressed(evt);
      }
    });
    jScrollPane1.setViewportView(txtHistorico);

    GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
    pnlCorpo.setLayout(pnlCorpoLayout);
    pnlCorpoLayout.setHorizontalGroup(
      pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCorpoLayout.createSequentialGroup()
        .add(27, 27, 27)
        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
          .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(pnlCorpoLayout.createSequentialGroup()
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
              .add(jLabel27)
              .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                  .add(pnlCorpoLayout.createSequentialGroup()
                    .add(1, 1, 1)
                    .add(jLabel26))
                  .add(jLabel16)
                  .add(jLabel29)
                  .add(jLabel15))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                  .add(pnlCorpoLayout.createSequentialGroup()
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                      .add(GroupLayout.LEADING, txtSaldo, GroupLayout.DEFAULT_SIZE, 161, Short.MAX_VALUE)
                      .add(GroupLayout.LEADING, txtValor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                      .add(GroupLayout.LEADING, txtData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(chkDisponibilidadeRecursoAnterior, GroupLayout.PREFERRED_SIZE, 196, GroupLayout.PREFERRED_SIZE))
                  .add(pnlCorpoLayout.createSequentialGroup()
                    .add(txtNumero, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(labSub)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(txtSub, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                    .add(18, 18, 18)
                    .add(labLicitacao, GroupLayout.PREFERRED_SIZE, 276, GroupLayout.PREFERRED_SIZE)))))
              .add(0, 0, Short.MAX_VALUE)))
        .addContainerGap())
      .add(pnlCorpoLayout.createSequentialGroup()
        .add(18, 18, 18)
        .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 497, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    pnlCorpoLayout.setVerticalGroup(
      pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCorpoLayout.createSequentialGroup()
        .addContainerGap()
        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(txtNumero, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
          .add(labSub, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
          .add(txtSub, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
          .add(jLabel15)
          .add(labLicitacao, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
        .add(8, 8, 8)
        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(jLabel16)
          .add(txtData, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
          .add(chkDisponibilidadeRecursoAnterior))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(txtSaldo, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
          .add(jLabel26))
        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
          .add(pnlCorpoLayout.createSequentialGroup()
            .add(44, 44, 44)
            .add(jLabel27))
          .add(pnlCorpoLayout.createSequentialGroup()
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
              .add(jLabel29)
              .add(txtValor, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jPanel1, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
        .add(18, 18, 18)
        .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(42, Short.MAX_VALUE))
    );

    add(pnlCorpo, BorderLayout.CENTER);
  }// </editor-fold>//GEN-END:initComponents

    private void txtHistoricoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtHistoricoKeyPressed
         // Every text field uses proximoFoco so that Enter acts like Tab.
         proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtHistoricoKeyPressed

    private void txtValorKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtValorKeyPressed
         proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtValorKeyPressed

    private void txtDataKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDataKeyPressed
         proximoFoco( evt.getKeyChar() );
    }//GEN-LAST:event_txtDataKeyPressed

    private void txtSubKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtSubKeyPressed

        proximoFoco( evt.getKeyChar() );

    }//GEN-LAST:event_txtSubKeyPressed

    private void txtNumeroKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtNumeroKeyPressed
         proximoFoco( evt.getKeyChar() );
    }//GEN-LAST:event_txtNumeroKeyPressed

    private void txtNumeroKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtNumeroKeyReleased
        // If the user edits the number after a sub-empenho was shown and the sub field is empty,
        // the sub-number field is hidden again and reset to "0".
        if( subempenho && txtSub.getText().length() == 0 ){
            exibirSubempenho(false);
            txtSub.setText("0");
        }

    }//GEN-LAST:event_txtNumeroKeyReleased

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
         txtNumero.requestFocus();
    }//GEN-LAST:event_formFocusGained

    /** Selecionar empenho quando chave informada */
    private void txtNumeroFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtNumeroFocusLost

		// Runs only when the number text is an integer. A missing empenho, or on insert a paid
		// empenho with no balance left, clears the form; an empenho with sub-empenhos moves the
		// focus to the empty sub field. Because the checks form an else-if chain, a paid empenho
		// whose balance is not zero skips the sub-empenho prompt.
		boolean limpar = false;

		if( Util.isInteger(txtNumero.getText()) ) {

			if( ! selecionarEmpenho() ) {
				Util.mensagemAlerta("Empenho não existe!");
				limpar = true;
			}
            else if(isInsercao() && Funcao.empenhoPago(acesso.getEddyConexao(),id_regempenho)) {
            	// na inserção, empenho pago sem saldo restante não pode ser anulado
                if(vl == 0){
                    Util.mensagemAlerta("Empenho está pago.\nÉ necessário primeiro anular o pagamento!");
                    limpar = true;
                }
            }
			else if( subempenho ) {
				exibirSubempenho( true );
				txtSub.setText("");
				txtSub.requestFocus();
				txtValor.setText("");
			}

			// Full reset: no selection (-1), cleared labels and fields, sub "0", read-only value
			// and hidden sub field.
			if( limpar ) {
				txtNumero.setText("");
				id_regempenho = -1;
				selecionarDespesa();
				txtSub.setText("0");
				txtNumero.requestFocus();
				txtValor.setText("");
				txtValor.setEditable(false);
				txtValor.setFocusable(false);
				txtSaldo.setText("");
				labFornecedor.setText("");
				txtHistorico.setText("");
				exibirSubempenho(false);
			}

		}

    }//GEN-LAST:event_txtNumeroFocusLost

    private void txtSubFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtSubFocusLost

		boolean limpar = false;

		// Re-selects with the typed sub number. On insert, any payment on the sub-empenho blocks
		// it, whatever balance is left, unlike the main-empenho check that requires a zero
		// balance.
		if( Util.isInteger(txtSub.getText()) ) {

			if( ! selecionarEmpenho() ) {
				JOptionPane.showMessageDialog(this, "Sub-Empenho não existe!",
							"Atenção", JOptionPane.WARNING_MESSAGE);
				limpar = true;
			} else if(isInsercao()){
            // na inserção, sub-empenho pago não pode ser anulado

            if(Funcao.empenhoPago(acesso.getEddyConexao(),id_regempenho)){
                 Util.mensagemAlerta("Sub-Empenho pago!");
				limpar = true;
            }

        }

		}

		if( limpar ) {
			id_regempenho = -1;
			selecionarDespesa();
			txtSub.setText("");
			txtSub.requestFocus();
			txtValor.setText("");
			txtSaldo.setText("");
			labFornecedor.setText("");
			txtHistorico.setText("");
		}
		else {
			// The value can be changed only for a main empenho (sub 0); a sub-empenho is annulled
			// by the proposed amount.
			txtValor.setEditable( !isAnulacaoDeSubempenho() ); // caso não seja subempenho da para alterar o valor do empenho
		}
    }//GEN-LAST:event_txtSubFocusLost

    private void txtHistoricoFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtHistoricoFocusGained
         // Scrolls the body so the history area is visible when it gets focus.
         pnlCorpo.scrollRectToVisible(txtHistorico.getBounds());
    }//GEN-LAST:event_txtHistoricoFocusGained

    private void txtDataKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtDataKeyReleased
         // Once two day digits are typed, month and year are filled from the competence month and
         // the exercise: typing "05" with competence month 3 yields day 05, month 03 and the
         // exercise year.
         if( Util.desmascarar("  /  /    ", txtData.getText()).length() == 2 ) {
			 txtData.setText(txtData.getText().substring(0,2) + Util.formatar("00", Global.Competencia.mes) + Global.exercicio);
		 }
    }//GEN-LAST:event_txtDataKeyReleased

    private void txtValorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtValorFocusLost

        // An empty field is left alone; otherwise the value is made negative, as in salvar.
        if( txtValor.getText().length() == 0 ) return;

        try {

            if( txtValor.getDoubleValue() > 0 ) {
                txtValor.setValue( txtValor.getDoubleValue() * -1 );
            }
            // Only a warning when leaving the field; salvar runs the same test and refuses the
            // save.
            if (!isAnulacaoDeSubempenho() && (txtValor.getDoubleValue() * -1) > verificaSaldoPreNaoLiquidada()) {

                System.out.println("SALDO "+verificaSaldoPreNaoLiquidada());

                JOptionPane.showMessageDialog(this,
                    "O saldo para este Empenho, considerando sua pré-liquidação não liquidada, "
                            + "é de R$"+verificaSaldoPreNaoLiquidada()
                            + "\nO valor da anulação deve ser até este valor!",
                    "Atenção", JOptionPane.WARNING_MESSAGE);                
            }

        } catch (ParseException ex) {
            ex.printStackTrace();
        }

    }//GEN-LAST:event_txtValorFocusLost

    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Anulações de Empenhos Orçamentários");
    }//GEN-LAST:event_labAjuda1MouseClicked

    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        // aplicar saves through the base class; on success the form is cleared for a new
        // annulment, otherwise the base class's last error, if any, is shown.
        if (aplicar()) {
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }

    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed

        // Same as Salvar & Novo, but the form is closed afterwards, which also fires the callback.
        if (aplicar()) {
            novoRegistro();
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }

    }//GEN-LAST:event_btnSalvarActionPerformed
    
    /**
     * Compares the retention payments of the empenho (PAGAMENTO_RETENCAO = 'S') with the retention
     * total: none paid gives "SEMPAGAMENTO", equal gives "PAGO", any other amount gives
     * "RETENCAOANULADA". With retention 120, payments of 120 give "PAGO" and 80 give
     * "RETENCAOANULADA".
     */
    private String verificaPagRetAnuladoOuNaoPago(int idRegempenho, Double valorRet){
            Double valorPago = 0.0;
            String sql = "SELECT COALESCE(SUM(VALOR),0.0) AS VALOR \n" +
                    "FROM CONTABIL_PAGAMENTO\n" +
                    "WHERE ID_REGEMPENHO = " + idRegempenho +
                    "\nAND PAGAMENTO_RETENCAO = 'S' ";
		EddyDataSource.Query qry_retencao = acesso.newQuery(sql);	
                if(qry_retencao.next()){
                    valorPago = qry_retencao.getDouble("VALOR");
                }
               
            // verifica se tem pago, se o valor nao for zero é que foi pago porém não verifica se foi anulado. 
            return valorPago <= 0.0 ? "SEMPAGAMENTO" : (valorPago.doubleValue() == valorRet.doubleValue() ? "PAGO" : "RETENCAOANULADA");
            
        }
    
    /**
     * Re-creates the retentions of liquidation idLiquidacao as negative rows tied to the new
     * annulment liquidation chave, inside its own transaction. The ids it creates go to
     * chaves_retencao, so a later purchase-cancellation failure can delete them.
     */
    private void anularRetencoes(int chave, double vl_anula,Double retencao,double vl_liq, int idLiquidacao){

		// Separate transaction: the inserts below are committed or rolled back together, and the
		// connection is closed in finally.
		EddyConnection c = acesso.novaTransacao();
                String pagRetAnuladoOuNaoPago = verificaPagRetAnuladoOuNaoPago(id_regempenho, retencao);
                String temPagRetAnu = "";                
                String sql = "";
                List chaves = new ArrayList();
                // retencao com pagamento diferente do valor retido: considera apenas fichas com receita anulada
                if("RETENCAOANULADA".equals(pagRetAnuladoOuNaoPago)){                    
                    temPagRetAnu = "\n" + 
                    "AND (R.ID_EXTRA IN (SELECT LR.id_extra FROM contabil_lancto_receita lr\n" +
                    "                                WHERE lr.id_regempenho = R.id_regempenho\n" + 
                    "                                AND lr.valor < 0)\n" +
                    "OR R.ID_EXTRA IN (SELECT lr.id_ficha FROM contabil_lancto_receita lr\n" +
                    "                                WHERE lr.id_regempenho = R.id_regempenho\n" + 
                    "                                AND lr.valor < 0))";                                        
                } 

		sql ="SELECT R.ID_REGEMPENHO, R.ID_EXERCICIO, R.ID_ORGAO, R.ID_EXTRA, R.VALOR, \n" +
             "R.TIPO_FICHA, R.VENCIMENTO, R.USUARIO, R.COD_GPS, R.ID_CONTRATO, R.ID_CEI\n" +
			 "FROM CONTABIL_RETENCAO R \n" +
             "WHERE R.ID_LIQUIDACAO = "+idLiquidacao+temPagRetAnu;

	    EddyDataSource.Query qry_retencao = acesso.newQuery(sql);

		int id_retencao = 0;
		double totalRetencao = 0.0;
		Double valRecAnu = 0.0;
		Double valRetAnu = 0.0;
		String textRetAnu = "";
                int id_retencao_anulado = 0;
                int cont = 0;
                

		try {
			while ( qry_retencao.next() ) {
                            int idFicha = qry_retencao.getInt("ID_EXTRA");
                            Double vlRet = qry_retencao.getDouble("valor");
                            
                            // Negative receipt entries for the empenho on this ficha, matched as
                            // either ID_EXTRA or ID_FICHA.
                            String sql_pescRecAnu = "SELECT SUM(VALOR) AS VALOR \n" +
                            "FROM CONTABIL_LANCTO_RECEITA\n" +
                            "WHERE ID_REGEMPENHO = "+id_regempenho+"\n" +
                            "AND VALOR < 0 \n" +
                            "AND (ID_EXTRA = "+idFicha+"\n OR "+
                            " ID_FICHA = "+idFicha+" )";
                            
                            EddyDataSource.Query qry_pesqRecAnu = acesso.newQuery(sql_pescRecAnu,false);
                            valRecAnu  = 0.0;
                            if(qry_pesqRecAnu.next()){
                                valRecAnu = qry_pesqRecAnu.getDouble("VALOR");
                            }
                                
                            // Negative retentions already stored for the same empenho and ficha.
                            sql = "SELECT SUM(VALOR) AS VALOR FROM CONTABIL_RETENCAO\n" +
                            "WHERE ID_REGEMPENHO = "+qry_retencao.getInt("ID_REGEMPENHO")+"\n" +
                            "AND VALOR < 0 \n" +
                            "AND ID_EXTRA = "+qry_retencao.getInt("ID_EXTRA");

                            EddyDataSource.Query qry_pesqRetAnu = acesso.newQuery(sql);
                            valRetAnu  = 0.0;
                            if(qry_pesqRetAnu.next()){
                                valRetAnu = qry_pesqRetAnu.getDouble("VALOR");                           
                            }
                            
                            Boolean retAnuIgualRecAnu = (valRecAnu.doubleValue() == valRetAnu.doubleValue()) ? true : false;
                            
                            // When receipt annulments and retention annulments already match and
                            // some retention payment exists, the ficha needs nothing more and is
                            // skipped.
                            if(retAnuIgualRecAnu && !("SEMPAGAMENTO".equals(pagRetAnuladoOuNaoPago))){
                                continue;
                            }
							
							Double valor_retencao = 0.0;							
							
							// If either annulment sum is negative, the new row covers the gap
							// between them: receipt -30 and retention -10 give -20. Otherwise the
							// whole retention is reversed, so 50 gives -50.
							if(valRecAnu < 0.0 || valRetAnu < 0.0)
								valor_retencao = valRecAnu - valRetAnu;
							else
								valor_retencao = vlRet * (-1);
							
                            textRetAnu += "\nAnulação no valor de "+valor_retencao+" da retenção da ficha "+qry_retencao.getInt("ID_EXTRA");

                            // The insert copies the source retention's columns, sets VALOR to the
                            // computed amount and ID_LIQUIDACAO to the new annulment liquidation;
                            // ID_RETENCAO is listed only for databases other than SQL Server.
                            sql = "insert into CONTABIL_RETENCAO (ID_REGEMPENHO, ID_EXERCICIO, "+
                            "\nID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA, VENCIMENTO, "+
                            "\nUSUARIO, COD_GPS, ID_CONTRATO, ID_CEI, ID_LIQUIDACAO "+
                            (acesso.getSgbd().equals("sqlserver") ? "" : "\n, ID_RETENCAO ")+" )"+
                            "\nvalues ("+qry_retencao.getInt("ID_REGEMPENHO")+"\n"+
                            ", "+qry_retencao.getInt("ID_EXERCICIO")+"\n"+
                            ", "+Util.quotarStr(qry_retencao.getObject("ID_ORGAO"))+"\n"+
                            ", "+qry_retencao.getInt("ID_EXTRA")+"\n"+
                            ", "+valor_retencao+"\n"+
                            ", "+Util.parseSqlStr(qry_retencao.getString("TIPO_FICHA"))+"\n"+
                            ", "+
                            (qry_retencao.getString("VENCIMENTO")!=null && 
                            !qry_retencao.getString("VENCIMENTO").equals("") ? 
                            Util.parseSqlDate(qry_retencao.getString("VENCIMENTO"), Global.gAcesso.getSgbd()) : 
                            null)+"\n"+
                            ", "+Util.parseSqlStr(qry_retencao.getString("USUARIO"))+"\n"+
                            ", "+(qry_retencao.getObject("COD_GPS")!=null ?
                                qry_retencao.getInt("COD_GPS") : "null")+"\n"+
                            ", "+(qry_retencao.getObject("ID_CONTRATO") !=null ?
                                Util.quotarStr(qry_retencao.getObject("ID_CONTRATO")) :
                                "null")+"\n"+
                            ", "+qry_retencao.getInt("ID_CEI")+"\n"+
                            ", "+chave + 
                            (acesso.getSgbd().equals("sqlserver") ? "" : ", "+id_retencao) +")";
                            
                            c.createEddyStatement().executeUpdate(sql);
                            
                            try {
                                EddyStatement qry2 = new EddyStatement(c, acesso.getSgbd());
                                
                                // The newest id_retencao, read on the same connection right after
                                // the insert, is taken as the row just created and recorded unless
                                // it is 0.
                                ResultSet rs = qry2.executeQuery("select max(id_retencao) from CONTABIL_RETENCAO  ");
                                rs.next();
                                id_retencao_anulado = rs.getInt(1);

                                if (id_retencao_anulado != 0) {
                                    chaves.add(id_retencao_anulado);
                                    cont++;
                                }
                                
                            } catch (SQLException ex) {
                                Logger.getLogger(EmpenhoOrcamentarioAnulaCad.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            

				totalRetencao += qry_retencao.getDouble("VALOR");
                                
			}
                        String mensagem = "As seguintes retenções possuem saldo para anulação: \n" 
							+ textRetAnu
							+ "\n\nConfirme para continuar";
                        // When the annulment does not cancel the whole liquidation and the
                        // liquidation has retentions, the rows are kept (with a listing alert)
                        // only in the "RETENCAOANULADA" case and are rolled back otherwise; in
                        // every other case they are committed.
                        if(Util.truncarValor(vl_liq, 2) != Util.truncarValor(vl_anula, 2) * -1 && Funcao.getRetencaoPorLiquidacao(acesso, idLiquidacao)>0){

                            if("RETENCAOANULADA".equals(pagRetAnuladoOuNaoPago)){                        
                                Util.mensagemAlerta(mensagem);
                                c.commit();
                                setChaves_retencao(chaves);
                            }else{
                                c.rollback();
                            }                        
                        }else{
                            c.commit();
                            setChaves_retencao(chaves);
                        }
                        
                } catch (SQLException ex) {
                    try {
                        c.rollback();
                    } catch (SQLException ex1) {
                        Logger.getLogger(EmpenhoOrcamentarioAnulaCad.class.getName()).log(Level.SEVERE, null, ex1);
                    }
                    
                    Util.erro("Falha ao recriar retenção. Termine o processo manualmente.",
                            acesso.getUltimaMensagem());
			return;						
		} finally {
                    
                    try {
                        c.close();
                    } catch (SQLException ex) {
                        Logger.getLogger(EmpenhoOrcamentarioAnulaCad.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    
                }

    }
    public List getChaves_retencao() {
        return chaves_retencao;
    }

    /**
     * Replaces the list reference rather than copying its contents.
     */
    public void setChaves_retencao(List chaves_retencao) {
        this.chaves_retencao = chaves_retencao;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JCheckBox chkDisponibilidadeRecursoAnterior;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel29;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    public EddyLinkLabel labAjuda1;
    private JLabel labFicha;
    private JLabel labFornecedor;
    private JLabel labLicitacao;
    private JLabel labRecurso;
    private JLabel labSub;
    private JLabel labUnidade;
    private JPanel pnlBaixo;
    private JPanel pnlCorpo;
    private EddyFormattedTextField txtData;
    private JTextArea txtHistorico;
    private EddyNumericField txtNumero;
    /**
     * Read-only display of the balance vl from selecionarEmpenho, which salvar compares with the
     * annulment.
     */
    private EddyNumericField txtSaldo;
    private EddyNumericField txtSub;
    /**
     * Holds the annulment as a negative amount; salvar, txtValorFocusLost and the liquidation and
     * purchase inserts all read it in that sign.
     */
    private EddyNumericField txtValor;
    // End of variables declaration//GEN-END:variables

}
