/*
 * Edits one revenue restitution: a header row in CONTABIL_RESTITUICAO and its item rows in
 * CONTABIL_RESTITUICAO_ITEM, shown in a ten-column table. A table-model listener reacts to cell
 * edits by looking up creditors, opening a reference-date dialog when a ficha is chosen, and
 * recomputing each row's remaining balance for its ficha and day. Those balances come from two
 * maps keyed "ficha - date": the available balance of the day, minus the sum of on-screen values
 * for that day. The constructor must fill the ficha combo before it loads items, because loaded
 * rows look up their ficha among the combo's entries. Saving validates the form, writes the header
 * and then the items on one connection, and commits once.
 */
package contabil.receita;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.EddyStatement;
import componente.Parceiro;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.ModeloTeclasPadrao;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

import java.awt.Color;
import java.awt.Component;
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * Form built on ModeloCadastro. The header row goes through the base class's generated insert and
 * update SQL for CONTABIL_RESTITUICAO. The item table is written by hand in salvarRestituicoes, on
 * the same connection.
 */
public class RestituicaoReceitaCad extends ModeloCadastro {

    /**
     * Code the record had when it was opened or last saved; null for a new record.
     * isCodRestituicaoValido compares it with the code field to decide whether a duplicate check
     * is needed.
     */
    private Integer id_restituicao_anterior;
    /**
     * Mode of the form. It is insercao for a new record, alteracao after loading or after the
     * items of a save were written, and consulta after somenteConsulta; salvarRegistro branches on
     * it.
     */
    private ModeloCadastro.TipoOperacao operacao;
    /**
     * Header columns not bound to visible components. Orgão and exercise are set from Global at
     * setup, while the two flags are copied from the checkboxes as "S" or "N" just before each
     * save.
     */
    private CampoValor campoId_orgao, campoId_exercicio, campoBaixa, campoExpFebraban;
    private Acesso acesso;
    private Callback callback;
    /**
     * Row helper wrapped around jTable1. Its overrides below validate the last row before adding
     * one, queue removed item ids and number the documents of new rows.
     */
    private ModeloTeclasPadrao mdlTeclas;
    /**
     * Table columns: 0 document, 1 creditor code, 2 creditor name, 3 ficha (a
     * componente.CampoValor whose campo is the ficha id), 4 reference date, 5 value, 6 item id in
     * the database (null until inserted), 7 cheque flag, 8 convênio, 9 remaining balance of the
     * day.
     */
    private DefaultTableModel mdl;
    /**
     * Database ids of items removed from the table. salvarRestituicoes deletes them after writing
     * the remaining rows, and only novoRegistro empties the list.
     */
    private ArrayList<Integer> restituicoesRemovidas = new ArrayList();
    /**
     * Row indexes whose column 6 got a new database id during the current save attempt. On failure
     * those cells are set back to null, because the rollback discarded the inserts.
     */
    private ArrayList<Integer> linhasInseridas = new ArrayList();
    /**
     * Set once cheques have been printed. From then on, an alteracao save skips the header update
     * and counts it as one affected row, while the items are still written.
     */
    private boolean imprimirNaoInserir = false;
    /**
     * Ficha chooser shared as the cell editor of column 3. preencherReceitas fills it with an
     * empty entry first, then one entry per ficha labelled "id - name" with the id as its campo.
     */
    final JComboBox edtFicha = new JComboBox();
    /**
     * Available balance per "ficha - date" key. Values from the reference-date dialog are stored
     * only when the key is absent, so the first balance seen for a day stays.
     * calculaSaldoRestanteInicial overwrites the entry with revenue minus other restitutions'
     * items.
     */
    Map<String, Double> valorRestituicaoDia = new HashMap<>();
    /**
     * Sum of column 5 over all rows that share a "ficha - date" key; calculaReceitaAnuladaDia
     * rebuilds it from the table each time.
     */
    Map<String, Double> receitaAnuladaDia = new HashMap<>();
    /**
     * Last value entered per row, keyed by the row's document text.
     */
    Map<String, Double> valorRestituidoLinha = new HashMap<>();
    Map<String, Double> valorRestituidoChave = new HashMap<>();
    /**
     * Scratch key shared by the listener and the balance methods. Each of them overwrites it, so
     * its value only holds right after it is set.
     */
    String key;

    /**
     * Pass null for a new record, or an array whose first element is the restitution code to load.
     * The order of steps matters: the listener is registered before loading, fichas and accounts
     * are filled before iniciarCadastro, and the balance pass runs last over the loaded rows.
     */
    public RestituicaoReceitaCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        // The contract field and its label are hidden here. salvar still reads the field, and
        // while it is empty the contract check is skipped.
        txtContrato.setVisible(false);
        jLabel32.setVisible(false);
        mdl = (DefaultTableModel) jTable1.getModel();

        if (valorChavePrimaria == null) {
            txtCod.setName("ID_RESTITUICAO");
        }
        mdlTeclas = new ModeloTeclasPadrao(jTable1) {
            // Runs before a new row is added. The last row needs a document, a creditor code, a
            // ficha and a value that is not negative. A zero value passes here, but salvar later
            // rejects it, because it requires values above zero.
            public boolean podeInserirNovaLinha(Vector ultimaLinha) {
                if (ultimaLinha.get(0) == null || ((String) ultimaLinha.get(0)).trim().isEmpty()) {
                    Util.mensagemAlerta("Digite um documento!");
                    return false;
                }

                if (ultimaLinha.get(1) == null) {
                    Util.mensagemAlerta("Selecione um credor!");
                    return false;
                }

                if (ultimaLinha.get(3) == null) {
                    Util.mensagemAlerta("Selecione uma ficha!");
                    return false;
                }
                if (ultimaLinha.get(5) == null || Util.extrairDouble(ultimaLinha.get(5)) < 0d) {
                    Util.mensagemAlerta("Digite um valor!");
                    return false;
                }
                valorRestituidoLinha.put("", 0.0);
                return true;
            }

            @Override
            public boolean podeRemoverLinha(Vector selecao) {
                if (Util.confirmado("Tem certeza que deseja remover a linha selecionada?")) {
                    if (selecao.get(6) != null) {
                        restituicoesRemovidas.add((Integer) selecao.get(6));
                    }
                    componente.CampoValor valor = (componente.CampoValor) selecao.get(3);
                    if (valor == null) {
                        key = "";
                    } else {
                        key = Util.extrairStr(valor.getValor());
                    }
                    valorRestituidoLinha.remove(Util.extrairStr(selecao.get(0)));
                    return true;
                }
                return false;
            }

            @Override
            public void aposInserirNovaLinha(Vector novaLinha, int i) {
                if (novaLinha.size() > 1) {
                    String lastdoc = (String) mdl.getDataVector().get(i - 1).get(0);
                    if (Util.isNumeric(lastdoc)) {
                        long doc = Long.parseLong(lastdoc);
                        novaLinha.set(0, String.valueOf(doc + 1));
                    }
                }
            }
        };
        // Reacts only to single-cell updates, which DefaultTableModel.setValueAt reports together
        // with their column. Row inserts and removals carry no single column and match no case.
        // The lock makes this handler's own updates no-ops, so filling the creditor name in the
        // column 1 case does not re-run the name search of the column 2 case.
        mdl.addTableModelListener(new TableModelListener() {

            private boolean lock;

            @Override
            public void tableChanged(TableModelEvent e) {
                if (!lock) {
                    try {
                        lock = true;
                        switch (e.getColumn()) {
                            case 1:
                                // Column 1 edited: the creditor name is read from FORNECEDOR for
                                // the current orgão, and an unknown code clears both creditor
                                // columns.
                                String sql = "select NOME from FORNECEDOR where ID_FORNECEDOR = " + mdl.getValueAt(e.getFirstRow(), 1) + " and id_orgao = " + Global.Orgao.id;
                                String nome = acesso.getPrimeiroValorStr(getTransacao(), sql);
                                if (nome == null) {
                                    mdl.setValueAt(null, e.getFirstRow(), 1);
                                    mdl.setValueAt(null, e.getFirstRow(), 2);
                                } else {
                                    mdl.setValueAt(nome, e.getFirstRow(), 2);
                                }
                                break;
                            case 2:
                                // Column 2 edited: the typed name goes to a similar-supplier
                                // search, which returns the code in element 0 and the name in
                                // element 1. When nothing is chosen, both columns are cleared.
                                nome = Util.extrairStr(mdl.getValueAt(e.getFirstRow(), 2));
                                String[] fornecedor = Funcao.buscarFornecedor(getTransacao(), Global.Orgao.id, nome, "Fornecedores similares");
                                if (fornecedor == null) {
                                    mdl.setValueAt(null, e.getFirstRow(), 1);
                                    mdl.setValueAt(null, e.getFirstRow(), 2);
                                } else {
                                    mdl.setValueAt(Integer.parseInt(fornecedor[0]), e.getFirstRow(), 1);
                                    mdl.setValueAt(fornecedor[1], e.getFirstRow(), 2);
                                }
                                break;
                            case 3:
                                // Column 3 edited; a cleared ficha does nothing. A prior-year
                                // ficha gets a fixed label in the date column and an empty
                                // balance, and the switch ends before any recalculation. Any other
                                // ficha opens the reference-date dialog.
                                if(mdl.getValueAt(e.getFirstRow(), 3) != null){
                                    
                               
                                String nome_ficha = "";
                                componente.CampoValor ficha = (componente.CampoValor) mdl.getValueAt(e.getFirstRow(), 3);
                                String id_ficha = Util.extrairStr(ficha.getCampo());
                                nome_ficha = Util.extrairStr(ficha.getValor());

                                if (isFichaRestituicaoAnoAnterior(id_ficha)) {
                                    mdl.setValueAt("Exerc Ant/VPD", e.getFirstRow(), 4);
                                    mdl.setValueAt(null, e.getFirstRow(), 9);
                                    break;
                                }
                                  
                                // The dialog receives the row's document, creditor code and
                                // creditor name. Its first returned entry overwrites the edited
                                // row, including the value, which becomes the amount from the
                                // dialog.
                                String nome_credor = (String) mdl.getValueAt(e.getFirstRow(), 2);
                                String documento = (String) mdl.getValueAt(e.getFirstRow(), 0);
                                Integer cod_credor = (Integer) mdl.getValueAt(e.getFirstRow(), 1);
                                ArrayList<String[]> dt_referencia = buscarDtReferencia(getTransacao(), acesso, id_ficha, nome_ficha, "Data de Referência", documento, cod_credor, nome_credor);
                                if (dt_referencia != null) {
                                    mdl.setValueAt(dt_referencia.get(0)[0], e.getFirstRow(), 4);//Dt. Refer.
                                    mdl.setValueAt(Util.extrairDouble(dt_referencia.get(0)[1]), e.getFirstRow(), 9);//Saldo dia
                                    mdl.setValueAt(Util.extrairDouble(dt_referencia.get(0)[5]), e.getFirstRow(), 5);//Vl a restituir
                                    mdl.setValueAt(dt_referencia.get(0)[2], e.getFirstRow(), 0);//Documento
                                    mdl.setValueAt(dt_referencia.get(0)[4], e.getFirstRow(), 2);//Credor

                                    // Example: ficha 15 on day D gives the key "15 - D". Picking
                                    // the same ficha and day again keeps the balance already
                                    // stored.
                                    key = id_ficha + " - " + dt_referencia.get(0)[0];
                                    //Guarda somente o saldo do primeiro item de cada ficha/dia
                                    if (valorRestituicaoDia.get(key) == null) {
                                        valorRestituicaoDia.put(key, Util.extrairDouble(dt_referencia.get(0)[1]));
                                    }

                                    mdl.setValueAt(buscaConvenio(id_ficha), e.getFirstRow(), 8);//Convenio

                                    // Each extra entry from the dialog becomes a new row. It
                                    // copies the edited row's creditor code, cheque flag and
                                    // convênio. Column 9 is left empty here and filled by
                                    // calculaSaldoRestanteDia below. Adding a row fires an insert
                                    // event, which the lock turns into a no-op.
                                    if (dt_referencia.size() > 1) {
                                        for (int i = 1; i < dt_referencia.size(); i++) {
                                            Vector row = new Vector();
                                            row.add(dt_referencia.get(i)[2]);//Documento
                                            row.add(cod_credor);//Cod credor
                                            row.add(dt_referencia.get(i)[4]);//Credor
                                            row.add(ficha);//Ficha
                                            row.add(dt_referencia.get(i)[0]);//Dt referencia
                                            row.add(Util.extrairDouble(dt_referencia.get(i)[5]));//Valor
                                            // The Id. in column 6 starts empty, so
                                            // salvarRestituicoes inserts each of these rows as a
                                            // new item.
                                            row.add(null);//ID BD

                                            row.add((Boolean) mdl.getValueAt(e.getFirstRow(), 7));//is cheque
                                            row.add(Util.extrairStr(mdl.getValueAt(e.getFirstRow(), 8)));//Convenio
                                            row.add(null);//Saldo Restante dia
                                            key = id_ficha + " - " + dt_referencia.get(i)[0];
                                            if (valorRestituicaoDia.get(key) == null) {
                                                valorRestituicaoDia.put(key, Util.extrairDouble(dt_referencia.get(i)[1]));
                                            }
                                            mdl.addRow(row);
                                        }
                                    }
                                }
                                // Runs even when the dialog returned nothing, so column 9 of every
                                // row is refreshed from the maps.
                                calculaSaldoRestanteDia();
                                }
                                break;
                            case 5:

                                // Column 5 edited: rows without a ficha are ignored, and
                                // prior-year fichas need no balance.
                                componente.CampoValor ficha = (componente.CampoValor) mdl.getValueAt(e.getFirstRow(), 3);
                                if (ficha == null) {
                                    break;
                                }
                                String id_ficha = Util.extrairStr(ficha.getCampo());

                                if (!isFichaRestituicaoAnoAnterior(id_ficha)) {
                                    if (mdl.getValueAt(e.getFirstRow(), 4) != null) {
                                        if (!mdl.getValueAt(e.getFirstRow(), 4).toString().equals("")) {
                                            
                                            // Column 9 is adjusted here, but
                                            // calculaSaldoRestanteDia below recomputes column 9
                                            // for every non-prior-year row from the two maps, so
                                            // this row ends up with that recomputed value.
                                            key = id_ficha + " - " + mdl.getValueAt(e.getFirstRow(), 4).toString();
                                              
                                            mdl.setValueAt((Util.extrairDouble(mdl.getValueAt(e.getFirstRow(), 9)) - Util.extrairDouble(valorRestituidoLinha.get(key)))
                                                + Util.extrairDouble(mdl.getValueAt(e.getFirstRow(), 5)), e.getFirstRow(), 9);
                                            
                                        valorRestituidoLinha.put(Util.extrairStr(mdl.getValueAt(e.getFirstRow(), 0)), Util.extrairDouble(mdl.getValueAt(e.getFirstRow(), 5)));
                                        calculaSaldoRestanteDia();

                                        } else {
                                            // Without a reference date no balance can be worked
                                            // out, and both branches show the same alert. A row
                                            // not yet saved (no id in column 6) also has its value
                                            // reset to 0.0, while a saved row keeps its value.
                                            if (mdl.getValueAt(e.getFirstRow(), 6) == null) {
                                                Util.mensagemAlerta("Selecione uma data de referência.");
                                                mdl.setValueAt(0.0, e.getFirstRow(), 5);
                                            } else {
                                                Util.mensagemAlerta("Selecione uma data de referência.");
                                            }

                                        }
                                    } else {
                                        if (mdl.getValueAt(e.getFirstRow(), 6) == null) {
                                            Util.mensagemAlerta("Selecione uma data de referência.");
                                            mdl.setValueAt(0.0, e.getFirstRow(), 5);
                                        } else {
                                            Util.mensagemAlerta("Selecione uma data de referência.");
                                        }

                                    }
                                }   break;
                        }
                    } finally {
                        // Released in finally, so a failed lookup or dialog does not leave the
                        // listener switched off for good.
                        lock = false;
                    }
                }
            }
        });

        // The combo is emptied before it becomes the column 3 editor; preencherReceitas refills it
        // below.
        edtFicha.setFont(jTable1.getFont());
        edtFicha.removeAllItems();
        jTable1.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtFicha));

        // Prefills the date with the latest revenue entry date of the competence month.
        txtData.setText(getData());
        preencherReceitas();
        preencherContas();
        iniciarCadastro(valorChavePrimaria);

        // Balance pass for a loaded record. preencherRestituicoes always leaves at least one row,
        // so row 0 exists; a blank row has a null value and skips the pass. An item whose ficha
        // was not among the combo entries takes the header's ficha. Prior-year rows get the fixed
        // label, and the others get their starting balance.
        if (valorChavePrimaria != null && mdl.getValueAt(0, 5) != null) {
            for (int i = 0; i < mdl.getRowCount(); i++) {

                valorRestituidoLinha.put(Util.extrairStr(mdl.getValueAt(i, 0)), Util.extrairDouble(mdl.getValueAt(i, 5)));

                componente.CampoValor ficha = (componente.CampoValor) mdl.getValueAt(i, 3);
                String id_ficha = "";
                if (ficha == null) {
                    ficha = getFichaAnterior(txtCod.getText());
                    mdl.setValueAt(ficha, i, 3);
                    id_ficha = Util.extrairStr(ficha.getCampo());
                } else {
                    id_ficha = Util.extrairStr(ficha.getCampo());
                }
                if (isFichaRestituicaoAnoAnterior(id_ficha)) {
                    mdl.setValueAt("Exerc Ant/VPD", i, 4);
                } else {
                    // This call also caches the day's revenue minus other restitutions in
                    // valorRestituicaoDia, which the final pass below reads.
                    double saldo_restante = calculaSaldoRestanteInicial(id_ficha, Util.extrairStr(mdl.getValueAt(i, 4)));
                    mdl.setValueAt(saldo_restante, i, 9);//Saldo restante dia
                }
                mdl.setValueAt(buscaConvenio(id_ficha), i, 8);//Convenio
            }
            // The final pass replaces column 9 of each row with the cached day balance minus the
            // sum of on-screen values for its key.
            calculaSaldoRestanteDia();
        }
        // The export checkbox is shown only to two fixed login names, compared case-insensitively,
        // or to a user whose profile is named TESOUREIRO.
        chkExportadoFebraban.setVisible(Global.Usuario.login.equalsIgnoreCase("supervisor") || Global.Usuario.login.equalsIgnoreCase("EDDYDATA") || getPerfil(Global.Usuario.perfil));

    }

    /**
     * Reads the ficha stored on the header row for this code and exercise, and returns the combo
     * entry with that id, or null when no entry matches.
     */
    private componente.CampoValor getFichaAnterior(String id_restituicao) {
        String id_ficha = "";

        String sql = "SELECT ID_FICHA FROM contabil_restituicao cr WHERE id_restituicao = " + id_restituicao + " AND id_exercicio = " + Global.exercicio;
        ResultSet qry = null;
        try {
            qry = getTransacao().createEddyStatement().executeQuery(sql);
            qry.next();
            id_ficha = qry.getString(1);
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        } finally {
            try {
                qry.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        componente.CampoValor cv_ficha = null;
        for (int i = 0; i < edtFicha.getItemCount(); i++) {
            componente.CampoValor campo = (componente.CampoValor) edtFicha.getItemAt(i);
            if (Util.extrairStr(campo.getCampo()).equals(id_ficha)) {
                cv_ficha = (componente.CampoValor) edtFicha.getItemAt(i);
                break;
            }
        }
        return cv_ficha;
    }

    /**
     * Recomputes column 9 for every row that has a ficha which is not a prior-year one: the
     * available balance of its key minus the sum of values under that key. Example: with 1000
     * available on "15 - D", rows of 300 and 500 both show 200. Raising the 500 to 800 gives -100,
     * and salvar then refuses to save. Each row costs one isFichaRestituicaoAnoAnterior query.
     */
    private void calculaSaldoRestanteDia() {
        calculaReceitaAnuladaDia();
        for (int i = 0; i < mdl.getRowCount(); i++) {
            componente.CampoValor ficha = (componente.CampoValor) mdl.getValueAt(i, 3);
            if (ficha == null) {
                continue;
            }
            String id_ficha = Util.extrairStr(ficha.getCampo());
            key = id_ficha + " - " + Util.extrairStr(mdl.getValueAt(i, 4));
            if (!isFichaRestituicaoAnoAnterior(id_ficha)) {
                mdl.setValueAt(Util.extrairDouble(valorRestituicaoDia.get(key)) - Util.extrairDouble(receitaAnuladaDia.get(key)), i, 9);
            }
        }
    }

    /**
     * The map is cleared first, so removed rows and changed values leave no old totals behind.
     * Rows without a date are skipped. Rows carrying the prior-year label are summed under a key
     * that calculaSaldoRestanteDia never reads.
     */
    private void calculaReceitaAnuladaDia() {
        receitaAnuladaDia.clear();
        for (int i = 0; i < mdl.getRowCount(); i++) {
            if (mdl.getValueAt(i, 4) != null) {
                componente.CampoValor ficha = (componente.CampoValor) mdl.getValueAt(i, 3);
                String id_ficha = Util.extrairStr(ficha.getCampo());

                key = id_ficha + " - " + mdl.getValueAt(i, 4).toString();

                receitaAnuladaDia.put(key, Util.extrairDouble(mdl.getValueAt(i, 5))
                        + Util.extrairDouble(receitaAnuladaDia.get(key)));
            }
        }
    }

    /**
     * Starting balance for one ficha and day = sum of non-reducing revenue entries of the same
     * 8-character revenue prefix on that date − everything other restitutions stored in
     * CONTABIL_RESTITUICAO_ITEM for this ficha and date − the amounts in receitaAnuladaDia for the
     * key. The revenue sum less those stored items is also cached in valorRestituicaoDia for the
     * daily recalculation.
     */
    private double calculaSaldoRestanteInicial(String id_ficha, String dt_referencia) {
        // Example: revenue of 1000 on the day, 200 in other restitutions' items and 300 on screen
        // for the key give 0 − 200 + 1000 − 300 = 500 as the result, with 800 stored in
        // valorRestituicaoDia. A null ficha or date returns 0.0 without any query.
        double saldo = 0.00;
        if (id_ficha != null && dt_referencia != null) {
            key = id_ficha + " - " + dt_referencia;
            // Funcao.getIdReceitaPelaFicha must return at least 8 characters here, or substring
            // throws.
            String idReceita = Funcao.getIdReceitaPelaFicha(getTransacao(), Util.extrairInteiro(id_ficha), Global.exercicio, Global.Orgao.id).substring(0, 8);
            String sql = "select sum(l.valor) as valor from contabil_ficha_receita fh\n"
                    + "inner join contabil_receita re on re.id_regreceita = fh.id_regreceita\n"
                    + "inner join contabil_lancto_receita l on l.id_ficha = fh.id_ficha and l.id_exercicio = fh.id_exercicio and l.id_orgao = fh.id_orgao\n"
                    + "where (fh.redutor is null or fh.redutor = 'N')\n"
                    + "and fh.id_exercicio = " + Global.exercicio + "\n"
                    + "and fh.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and substring (re.id_receita, 1, 8) = " + Util.quotarStr(idReceita) + "\n"
                    + "and L.DATA = " + Util.quotarStr(dt_referencia);

            // Items stored by other restitutions for this ficha and date are subtracted. This
            // restitution's own items are counted from the screen amounts, so the balance does not
            // count the same amount twice.
            String sql2 = "select sum(valor) as valor from CONTABIL_RESTITUICAO_ITEM\n"
                    + "where id_ficha = " + Util.extrairInteiro(id_ficha) + "\n"
                    + "and DT_REFERENCIA_RECEITA = " + Util.quotarStr(dt_referencia) + "\n"
                    + "and ID_RESTITUICAO <> " + Util.extrairInteiro(txtCod.getText());

            try {
                // Both queries use new statements on the base connection. On an SQL error the
                // error is reported and the balance computed so far is returned.
                EddyStatement stm = new EddyStatement(acesso.getEddyConexao(), acesso.getSgbd());
                ResultSet rs = stm.executeQuery(sql2);

                if (rs.next()) {
                    saldo = saldo - Util.extrairDouble(rs.getString("VALOR"));
                }

                stm = new EddyStatement(acesso.getEddyConexao(), acesso.getSgbd());
                rs = stm.executeQuery(sql);

                if (rs.next()) {
                
                    saldo = saldo + Util.extrairDouble(rs.getString("VALOR")) - Util.extrairDouble(receitaAnuladaDia.get(key));
                
                    valorRestituicaoDia.put(key, saldo + Util.extrairDouble(receitaAnuladaDia.get(key)));
                }

                rs.getStatement().close();
            } catch (SQLException exception) {
                Util.erro("Erro no preebchimento da tabela de saldo restante! ", exception);
            }
            return saldo;
        } else {
            return saldo;
        }
    }

    /**
     * Writes each complete row as an insert (no id in column 6) or as an update by id, then
     * deletes the queued removals. Everything goes through connection c, so it shares the caller's
     * uncommitted transaction.
     */
    private void salvarRestituicoes(EddyConnection c, int id_restituicao) throws SQLException {
        Integer id_item;
        String doc;
        int id_fornecedor;
        Double valor;
        Boolean isCheque;

        for (int i = 0; i < mdl.getRowCount(); i++) {
            Vector row = mdl.getDataVector().get(i);
            // Rows without a document, creditor or value are skipped; salvar normally rejects such
            // rows before this point.
            if (row.get(0) == null || row.get(0).toString().trim().isEmpty() || row.get(1) == null || row.get(5) == null) {
                continue;
            }

            id_item = (Integer) row.get(6);
            doc = (String) row.get(0);
            id_fornecedor = (Integer) row.get(1);
            valor = Util.extrairDouble(row.get(5));
            isCheque = (Boolean) row.get(7);
            componente.CampoValor ficha = (componente.CampoValor) row.get(3);
            String id_ficha = Util.extrairStr(ficha.getCampo());
            String referenciaReceita = null;
            // Prior-year fichas store a null reference date. Other rows keep the first 10
            // characters of column 4, and substring throws if the text is shorter.
            if (!isFichaRestituicaoAnoAnterior(id_ficha)) {
                referenciaReceita = Util.extrairStr(row.get(4)).substring(0, 10);
            }

            if (acesso.isSqlServer()) {
                // SQL Server path: the database generates the item id. It is written back to
                // column 6, and the row index is recorded so that a failed save can undo it.
                if (id_item == null) {
                    String sql = "insert into CONTABIL_RESTITUICAO_ITEM (ID_RESTITUICAO, DOCUMENTO, VALOR, ID_FORNECEDOR, ID_ORGAO, IS_CHEQUE, ID_FICHA, DT_REFERENCIA_RECEITA) values ( " + id_restituicao + ", " + Util.quotarStr(doc) + ", " + valor + ", " + id_fornecedor + ", " + Util.quotarStr(Global.Orgao.id) + ", " + Util.quotarStr((isCheque != null && isCheque) ? "S" : "N") + ", "
                            + Util.extrairInteiro(id_ficha) + ", " + Util.parseSqlDate(referenciaReceita, Global.gAcesso.getSgbd()) + " )";
                    Integer valuePK = (Integer) c.createEddyStatement().executeInsertGetValueAutoIncrement(sql);
                    mdl.setValueAt(valuePK, i, 6);
                    linhasInseridas.add(i);
                } else {
                    String sql = "update CONTABIL_RESTITUICAO_ITEM set ID_RESTITUICAO = ?, DOCUMENTO = ?, VALOR = ?, ID_FORNECEDOR = ?, ID_ORGAO = ?, IS_CHEQUE = ?, ID_FICHA = ?, DT_REFERENCIA_RECEITA = ? where ID_ITEM = ?";
                    PreparedStatement ps = c.prepareStatement(sql);
                    ps.setInt(1, id_restituicao);
                    ps.setString(2, doc);
                    ps.setDouble(3, valor);
                    ps.setInt(4, id_fornecedor);
                    ps.setString(5, Global.Orgao.id);
                    ps.setString(6, (isCheque != null && isCheque) ? "S" : "N");
                    ps.setInt(7, Util.extrairInteiro(id_ficha));
                    ps.setString(8, referenciaReceita);
                    ps.setInt(9, id_item);
                    ps.executeUpdate();
                    ps.close();
                }
            } else {
                // Other databases: the next id is the largest ID_ITEM in the table plus one, or 1
                // for an empty table, read on the same connection just before the insert.
                if (id_item == null) {
                    String sql_ = "select coalesce(max(ID_ITEM), 0) + 1 from CONTABIL_RESTITUICAO_ITEM";
                    id_item = acesso.getPrimeiroValorInt(c, sql_);
                    String sql = "insert into CONTABIL_RESTITUICAO_ITEM (ID_RESTITUICAO, DOCUMENTO, VALOR, ID_FORNECEDOR, ID_ORGAO, IS_CHEQUE, ID_FICHA, DT_REFERENCIA_RECEITA, ID_ITEM) values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
                    PreparedStatement ps = c.prepareStatement(sql);
                    ps.setInt(1, id_restituicao);
                    ps.setString(2, doc);
                    ps.setDouble(3, valor);
                    ps.setInt(4, id_fornecedor);
                    ps.setString(5, Global.Orgao.id);
                    ps.setString(6, (isCheque != null && isCheque) ? "S" : "N");
                    ps.setInt(7, Util.extrairInteiro(id_ficha));
                    ps.setString(8, referenciaReceita);
                    ps.setInt(9, id_item);
                    ps.executeUpdate();
                    ps.close();
                } else {
                    String sql = "update CONTABIL_RESTITUICAO_ITEM set ID_RESTITUICAO = ?, DOCUMENTO = ?, VALOR = ?, ID_FORNECEDOR = ?, ID_ORGAO = ?, IS_CHEQUE = ?, ID_FICHA = ?, DT_REFERENCIA_RECEITA = ? where ID_ITEM = ?";
                    PreparedStatement ps = c.prepareStatement(sql);
                    ps.setInt(1, id_restituicao);
                    ps.setString(2, doc);
                    ps.setDouble(3, valor);
                    ps.setInt(4, id_fornecedor);
                    ps.setString(5, Global.Orgao.id);
                    ps.setString(6, (isCheque != null && isCheque) ? "S" : "N");
                    ps.setInt(7, Util.extrairInteiro(id_ficha));
                    ps.setString(8, referenciaReceita);
                    ps.setInt(9, id_item);
                    ps.executeUpdate();
                    ps.close();
                }
            }
        }

        // Deletes run after all inserts and updates, one statement per queued id.
        for (Integer id : restituicoesRemovidas) {
            String sql = "delete from CONTABIL_RESTITUICAO_ITEM where ID_ITEM = " + id;
            Statement s = c.createEddyStatement();
            s.executeUpdate(sql);
            s.close();
        }
    }

    /**
     * Initial focus goes to the date field.
     */
    void obterFocoPadrao() {
        txtData.requestFocus();
    }

    /**
     * Returns the date of the latest 'REO' revenue entry in the competence month for the current
     * orgão and exercise, formatted as a Brazilian date for the date field.
     */
    private String getData() {
        String sql = "SELECT MAX(DATA) FROM CONTABIL_LANCTO_RECEITA\n"
                + "WHERE TIPO = 'REO' AND EXTRACT(MONTH FROM DATA) = " + Global.Competencia.mes + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio;
        ResultSet qry = null;
        try {
            qry = getTransacao().createEddyStatement().executeQuery(sql);
            qry.next();
            return Util.parseSqlToBrDate(qry.getDate(1));
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        } finally {
            try {
                qry.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Makes the form read-only by hiding the button panel and the row links. salvarRegistro
     * answers a consulta save with an error.
     */
    public void somenteConsulta() {
        operacao = ModeloCadastro.TipoOperacao.consulta;
        pnlBaixo.setVisible(false);
        lblInserir.setVisible(false);
        lblRemover.setVisible(false);
        lblImprimir.setVisible(false);
    }

    /**
     * Registers the key, table and internal columns with ModeloCadastro before anything is loaded.
     * For an existing code it fills the form from the header, records the code in
     * id_restituicao_anterior, sets the flags and loads the items. A load failure is reported, but
     * the form stays open.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {

        super.getChavePrimaria().addCampo("ID_RESTITUICAO", Types.INTEGER, null);
        super.setTabela("CONTABIL_RESTITUICAO");
        super.setValor(valorChavePrimaria);

        campoId_orgao = super.addCampoInterno("ID_ORGAO", Types.VARCHAR, null);
        campoId_exercicio = super.addCampoInterno("ID_EXERCICIO", Types.INTEGER, null);
        campoBaixa = super.addCampoInterno("BAIXA", Types.CHAR, null);
        campoExpFebraban = super.addCampoInterno("EXPORTADO_FEBRABAN", Types.CHAR, null);
        campoId_orgao.setValor(Global.Orgao.id);
        campoId_exercicio.setValor(Global.exercicio);

        super.addContainer(this);

        if (valorChavePrimaria == null) {
            operacao = ModeloCadastro.TipoOperacao.insercao;
        } else {
            txtCod.setText(valorChavePrimaria[0]);
            operacao = ModeloCadastro.TipoOperacao.alteracao;
            super.preencherCampos(true);
            id_restituicao_anterior = Integer.parseInt(txtCod.getText());
            // A stored BAIXA other than "S" leaves the checkbox clear. The export flag is read
            // only when it is not null.
            chkBaixa.setSelected(campoBaixa.getValor().equals("S"));
            if (campoExpFebraban.getValor() != null) {
                chkExportadoFebraban.setSelected(campoExpFebraban.getValor().equals("S"));
            }
            try {
                preencherRestituicoes(getTransacao(), Integer.parseInt(txtCod.getText()));
            } catch (SQLException ex) {
                Util.erro("Falha ao preencher restituições.", ex);
            }
        }
    }

    /**
     * Adds one row per item of this restitution, in the table's column order. The inner join with
     * FORNECEDOR on id and orgão means an item appears only when its creditor exists for that
     * orgão. The ficha is matched to a combo entry by id text and left null when none matches. A
     * NULL cheque flag reads as false.
     */
    private void preencherRestituicoes(EddyConnection c, int id_restituicao) throws SQLException {
        // The data vector is cleared directly, which fires no table event; the rows added
        // afterwards fire insert events, which the listener ignores.
        mdl.getDataVector().clear();
        String sql = "select R.ID_ITEM, R.DOCUMENTO, R.VALOR, R.ID_FORNECEDOR, F.NOME, IS_CHEQUE, R.DT_REFERENCIA_RECEITA, R.ID_FICHA from CONTABIL_RESTITUICAO_ITEM R\n"
                + "inner join FORNECEDOR F on F.ID_FORNECEDOR = R.ID_FORNECEDOR and F.ID_ORGAO = R.ID_ORGAO\n"
                + "where ID_RESTITUICAO = " + id_restituicao;
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        while (rs.next()) {
            double saldo_restante_inicial = 0.0;
            Vector row = new Vector();
            row.add(rs.getString("DOCUMENTO"));
            row.add(rs.getInt("ID_FORNECEDOR"));
            row.add(rs.getString("NOME"));
            String ficha = Util.extrairStr(rs.getString("ID_FICHA"));
            componente.CampoValor cv_ficha = null;
            for (int i = 0; i < edtFicha.getItemCount(); i++) {
                componente.CampoValor campo = (componente.CampoValor) edtFicha.getItemAt(i);
                if (Util.extrairStr(campo.getCampo()).equals(ficha)) {
                    cv_ficha = (componente.CampoValor) edtFicha.getItemAt(i);
                    break;
                }
            }
            row.add(cv_ficha);
            row.add(rs.getString("DT_REFERENCIA_RECEITA"));
            row.add(rs.getDouble("VALOR"));
            row.add(rs.getInt("ID_ITEM"));
            if (rs.getString("IS_CHEQUE") != null) {
                row.add(rs.getString("IS_CHEQUE").equals("S"));
            } else {
                row.add(false);
            }
            row.add(Util.extrairStr(buscaConvenio(ficha)));
            mdl.addRow(row);
        }
        rs.getStatement().close();
        // With no items a single blank row is added, which the model pads to ten null cells, so
        // later code can read row 0.
        if (mdl.getRowCount() == 0) {
            mdl.addRow(new Vector());
        }
    }

    /**
     * For later exercises the query lists reducing fichas (REDUTOR = 'S'). Otherwise it lists
     * fichas attached to level 6 of the revenue tree, under a root whose level-1 child has a code
     * starting with '92'. Entries are sorted by ficha id.
     */
    private void preencherReceitas() {
        //A partir de 2018 as fichas de restituicao sao as fichas redutoras
        String sql = "";
        if (Global.exercicio > 2017) {
            sql = "SELECT FR.ID_FICHA, C.NOME, C.ID_RECEITA\n"
                    + "FROM CONTABIL_RECEITA C\n"
                    + "INNER JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_REGRECEITA = c.ID_REGRECEITA\n"
                    + "WHERE C.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND FR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND FR.REDUTOR = 'S'\n"
                    + "ORDER BY FR.ID_FICHA";
        } else {
            sql = "SELECT FR.ID_FICHA, D.NOME, D.ID_RECEITA\n"
                    + "FROM CONTABIL_RECEITA C\n"
                    + "INNER JOIN CONTABIL_RECEITA SC ON SC.ID_PARENTE = C.ID_REGRECEITA AND SC.NIVEL = 1\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_PARENTE = SC.ID_REGRECEITA AND F.NIVEL = 2\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_PARENTE = F.ID_REGRECEITA AND R.NIVEL = 3\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_PARENTE = R.ID_REGRECEITA AND A.NIVEL = 4\n"
                    + "INNER JOIN CONTABIL_RECEITA SA ON SA.ID_PARENTE = A.ID_REGRECEITA AND SA.NIVEL = 5\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_PARENTE = SA.ID_REGRECEITA AND D.NIVEL = 6\n"
                    + "INNER JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_REGRECEITA = D.ID_REGRECEITA\n"
                    + "WHERE C.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND FR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND SUBSTRING(SC.ID_RECEITA, 1, 2) = '92'\n"
                    + "ORDER BY FR.ID_FICHA";
        }
        // An empty entry is added before the fichas so the editor offers a blank choice.
        edtFicha.addItem(new componente.CampoValor());
        try {
            ResultSet qry = getTransacao().createEddyStatement().executeQuery(sql);
            while (qry.next()) {
                String label = Util.extrairStr(qry.getInt(1)) + " - " + Util.extrairStr(qry.getString(2));
                edtFicha.addItem(new componente.CampoValor(label, Util.extrairStr(qry.getInt(1))));

            }

            qry.getStatement().close();
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        } finally {
            // The selection is cleared in finally, so no ficha is preselected even when the query
            // fails.
            edtFicha.setSelectedIndex(-1);
        }
    }

    /**
     * Fills the bank/cash combo with the orgão's active accounts. Each entry's value is the
     * account id, and its label starts with the id padded to four digits (7 becomes "0007"),
     * followed by the bank, account and resource names.
     */
    private void preencherContas() {
        String sql = "SELECT C.ID_CONTA, C.NOME, R.NOME, B.NOME FROM CONTABIL_CONTA C\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + " INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n"
                + "WHERE C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ATIVO = 'S'\n"
                + "ORDER BY ID_CONTA";
        try {
            ResultSet qry = getTransacao().createEddyStatement().executeQuery(sql);
            while (qry.next()) {
                Valor valor = new Valor();
                valor.setAlias(Util.formatarDecimal("0000", qry.getInt(1)) + " - " + qry.getString(4) + " " + qry.getString(2) + " " + qry.getString(3));
                valor.setValor(qry.getInt(1));
                txtConta.addItem(valor);

            }

            qry.getStatement().close();
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        } finally {
            txtConta.setSelectedIndex(-1);
        }
    }

    /**
     * Returns false for a null ficha, for the partner value tested first, or when the ficha has no
     * revenue row. Otherwise it compares the first 8 characters of the ficha's revenue code with
     * two fixed codes and one fixed 6-character prefix.
     */
    private boolean isFichaContrato(Integer id_ficha) {
        String id_conta = "";
        if (id_ficha == null || Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
            return false;
        }
        String sql = "SELECT substring(R.ID_RECEITA from 1 for 8), A.ID_RECEITA, S.ID_RECEITA\n"
                + "FROM CONTABIL_FICHA_RECEITA FH JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE WHERE FH.ID_EXERCICIO = "
                + Global.exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND FH.ID_FICHA = " + id_ficha;
        try {
            ResultSet qry = getTransacao().createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                id_conta = qry.getString(1);
            } else {
                return false;
            }
            qry.getStatement().close();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        return id_conta.equals("23009900") || id_conta.equals("19972050") || id_conta.substring(0, 6).equals("230070");


    }

    /**
     * Reads ID_CONVENIO directly from the ficha row. Returns "" when the id is null or the row is
     * missing; otherwise returns the column's own value, which may be null.
     */
    private String obterConvenio(String id_ficha) {
        String convenio = "";
        if (id_ficha == null) {
            return convenio;
        }
        String sql = "select ID_CONVENIO from CONTABIL_FICHA_RECEITA where ID_FICHA = " + id_ficha + " and ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try {
            ResultSet qry = getTransacao().createEddyStatement().executeQuery(sql);

            if (qry.next()) {
                convenio = qry.getString(1);
            }
            qry.getStatement().close();
            return convenio;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * The date must parse and fall in the competence month and year. Each failure shows its own
     * warning and returns false.
     */
    private boolean isDataValida() {
        Date data;
        try {
            data = Util.parseBrStrToDate(txtData.getText());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (Util.getMes(data) != Global.Competencia.mes) {
            JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente " + Util.getNomeMes(Global.Competencia.mes) + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (Util.getAno(data) != Global.Competencia.ano) {
            JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente " + Global.Competencia.ano + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * A cash register must exist for the date. When none exists, the user may create one, and the
     * method then calls itself to confirm it now exists; declining returns false.
     */
    private boolean isCaixaAberto() {
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND DATA = " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());
        int qtde;
        try {
            ResultSet qry = getTransacao().createEddyStatement().executeQuery(sql);
            qry.next();
            qtde = qry.getInt(1);
            qry.getStatement().close();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        if (qtde == 0) {
            String[] opcoes = {"Sim", "Não"};
            if (JOptionPane.showOptionDialog(this, "Data referente a um caixa não existente. Deseja abrir um novo caixa?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
                Global.cadastrarCaixa(acesso, txtData.getText());
                return isCaixaAberto();//Verifica novamente apos cadastrar o caixa
            }
            return false;
        }
        return true;
    }

    /**
     * Only an existing record whose code field differs from the loaded code is checked: the new
     * code must not belong to another header row. New records always pass.
     */
    private boolean isCodRestituicaoValido() {
        if (id_restituicao_anterior != null) {
            if (id_restituicao_anterior != Integer.parseInt(txtCod.getText())) {
                String sql = "select count(1) from CONTABIL_RESTITUICAO where ID_RESTITUICAO = " + txtCod.getText();
                if (acesso.getPrimeiroValorInt(getTransacao(), sql) != 0) {
                    Util.mensagemAlerta("O código digitado já existe! Digite um cód. diferente.");
                    return false;
                }
                return true;
            }
            return true;
        }
        return true;
    }

    @Override
    protected boolean salvar() {
        boolean out = true;
        boolean contratoDigitado = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().length() != 0;
        if (!isDataValida()) {
            out = false;
        } else if (!isCodRestituicaoValido()) {
            out = false;
        } else if (!isCaixaAberto()) {
            out = false;
        } else if (txtConta.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar um banco ou caixa!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (contratoDigitado && !contratoExiste()) {
            Util.mensagemAlerta("O contrato digitado não está cadastrado!");
            out = false;
        }

        for (int i = 0; i < mdl.getRowCount(); i++) {
            if (mdl.getValueAt(i, 0) == null || Util.extrairStr(mdl.getValueAt(i, 0)).trim().isEmpty()) {
                Util.mensagemAlerta("Digite um documento!");
                return false;
            }
            if (mdl.getValueAt(i, 1) == null) {
                Util.mensagemAlerta("Selecione um credor!");
                return false;
            }
            if (mdl.getValueAt(i, 3) == null) {
                Util.mensagemAlerta("Selecione uma ficha!");
                return false;
            }
            if (mdl.getValueAt(i, 5) == null || Util.extrairDouble(mdl.getValueAt(i, 5)) <= 0d) {
                Util.mensagemAlerta("Digite um valor! \nO dia " + mdl.getValueAt(i, 4) + " está com valor inválido.");
                return false;
            }

            if (Util.extrairDouble(mdl.getValueAt(i, 9)) < 0d) {
                Util.mensagemAlerta("O valor a restituir não pode ser maior do que o saldo disponível no dia!"
                        + "\nO dia " + mdl.getValueAt(i, 4) + " está com valor acima do permitido.");
                return false;
            }
        }

        return out;

    }

    /**
     * Saves the header and then the items on the base connection, in one transaction. The commit
     * happens only when exactly one header row was affected; zero or several roll back. Any
     * exception rolls back too, clears the item ids written during the attempt, then shows the
     * error and keeps the form open.
     */
    public void salvarRegistro(boolean fechar) {
        // The validation shows its own messages, so a failed check just returns.
        if (!salvar()) {
            return;
        }
        int registrosAfetados = 0;
        try {
            linhasInseridas.clear();

            campoBaixa.setValor(chkBaixa.isSelected() ? "S" : "N");

            campoExpFebraban.setValor(chkExportadoFebraban.isSelected() ? "S" : "N");

            switch (operacao) {
                case consulta:
                    throw new RuntimeException("Somente consulta.");

                case insercao:
                    // New record: the key comes from the GEN_REST_RECEITA sequencer and is placed
                    // in both the code field and the base class's key before the insert SQL is
                    // generated. The early registrosAfetados = 1 is overwritten by the insert's
                    // own count.
                    Integer valorPk = Acesso.sequenciadorSqlServer(acesso.getEddyConexao(), "GEN_REST_RECEITA");
                    txtCod.setText(valorPk.toString());
                    if (valorPk != 0) {
                        registrosAfetados = 1;
                    }
                    String[] chaveValor = new String[1];
                    chaveValor[0] = valorPk.toString();
                    super.setValor(chaveValor);

                    String sql = super.gerarSqlInsercao();
                    // On SQL Server the explicit key requires IDENTITY_INSERT to be switched on
                    // for this insert and off again afterwards.
                    if (acesso.isSqlServer()) {
                        acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_RESTITUICAO ON", false);
                    }
                    registrosAfetados = acesso.executarUpdate(acesso.getEddyConexao(), sql);
                    if (acesso.isSqlServer()) {
                        acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_RESTITUICAO OFF", false);
                    }
                    break;
                case alteracao:
                    if (!imprimirNaoInserir) {
                        sql = super.gerarSqlAlteracao();
                        registrosAfetados = acesso.executarUpdate(acesso.getEddyConexao(), sql);
                    } else {
                        registrosAfetados = 1;
                    }
                    break;
            }
            // Items are saved under the code now in the field, inside the same uncommitted
            // transaction as the header.
            salvarRestituicoes(acesso.getEddyConexao(), Integer.parseInt(txtCod.getText()));
            // From here on the form is in alteracao mode, so a later save updates the header
            // instead of inserting it again.
            operacao = ModeloCadastro.TipoOperacao.alteracao;

            id_restituicao_anterior = Integer.parseInt(txtCod.getText());

            if (registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.");
            } else if (registrosAfetados == 1) {
                acesso.getEddyConexao().commit();
            } else if (registrosAfetados > 1) {
                acesso.getEddyConexao().rollback();
                throw new Exception("Mútiplos registros afetados.");
            }

        } catch (Exception e) {
            // A rollback failure is only printed, so the original error still reaches the user.
            // Column 6 ids from this attempt are cleared because their inserts no longer exist.
            try {
                acesso.getEddyConexao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            for (Integer linha : linhasInseridas) {
                mdl.setValueAt(null, linha, 6);
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }

        if (fechar) {
            fechar();
        }
    }

    /**
     * Resets the form for another record but keeps the typed date. The key is cleared, fields are
     * emptied, a new transaction is started, and pending deletions and the loaded code are
     * forgotten.
     */
    private void novoRegistro() {
        operacao = ModeloCadastro.TipoOperacao.insercao;
        super.setValor(null);
        String dt_movimento = txtData.getText();
        Util.limparCampos(this);
        novaTransacao();
        txtData.setText(dt_movimento);
        txtData.requestFocus();
        restituicoesRemovidas.clear();
        id_restituicao_anterior = null;
    }

    /**
     * Reads the ficha's convênio, treating a blank value as none, and the first 8 characters of
     * its revenue code. An unknown ficha gives "". For the partner value tested below, the stored
     * convênio is returned unchanged.
     */
    private String buscaConvenio(String id_ficha) {
        String convenio = "";
        String id_conta = "";
        if (id_ficha == null) {
            return convenio;
        }
        String sql = "SELECT substring(R.ID_RECEITA from 1 for 8), A.ID_RECEITA, S.ID_RECEITA, FH.ID_CONVENIO\n"
                + "FROM CONTABIL_FICHA_RECEITA FH JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE WHERE FH.ID_EXERCICIO = "
                + Global.exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND FH.ID_FICHA = " + id_ficha;
        try {
            ResultSet qry = getTransacao().createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                if (qry.getString(4) != null && qry.getString(4).trim().length() != 0) {
                    convenio = qry.getString(4);
                }
                id_conta = qry.getString(1);
            } else {
                return convenio;
            }
            if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
                return convenio;
            }
            qry.getStatement().close();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        // As written, && binds before ||. A code starting with "176" re-reads the convênio only
        // while inserting, and one starting with "247" re-reads it in every mode, taking
        // obterConvenio's raw value.
        if (isInsercao() && (id_conta.substring(0, 3).equals("176")) || id_conta.substring(0, 3).equals("247")) {
            convenio = obterConvenio(id_ficha);
        }
        return convenio;
    }

    /**
     * Enter moves focus from whichever component of the window holds it to the next one.
     */
    private void proximoFoco(char tecla) {
        if (tecla == KeyEvent.VK_ENTER) {
            Component c = ((Window) this.getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
        }
    }

    /**
     * Strips the mask from the contract field. An empty value counts as not existing; otherwise a
     * CONTABIL_CONTRATO row for that id and the orgão must exist.
     */
    private boolean contratoExiste() {
        String id = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
        if (id.length() == 0) {
            return false;
        }
        return acesso.nItens("CONTABIL_CONTRATO", "ID_CONTRATO = " + Util.quotarStr(id) + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)) != 0;
    }

    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Validates and saves without closing, then opens the cheque dialog for the saved code.
     * Setting imprimirNaoInserir afterwards makes later saves skip the header update.
     */
    private void imprimirCheques() {
        if (salvar()) {
            salvarRegistro(false);
            DlgImprimirChequeRestituicao dlg = new DlgImprimirChequeRestituicao((Window) getTopLevelAncestor(), getTransacao(), Integer.parseInt(txtCod.getText()));
            dlg.setVisible(true);
            imprimirNaoInserir = true;
        }
    }

    /**
     * Runs on its own thread with its own transaction. For each e-mail address registered for the
     * convênio, it builds an HTML notice from the convênio data, the sum of this restitution's
     * items and its date, and queues it through salvarEmail. Errors are reported, not rethrown.
     */
    private void enviarEmail(final String convenio) {
        Thread t1 = new Thread() {

            @Override
            public void run() {
                try {
                    EddyConnection c = acesso.novaTransacao();
                    try {
                        String sql = "select C.FINALIDADE, C.CONVENENTE,\n"
                                + "C.OBJETO, (SELECT COALESCE(SUM(CRI.VALOR),0) FROM CONTABIL_RESTITUICAO_ITEM CRI WHERE CRI.ID_RESTITUICAO = CT.ID_RESTITUICAO AND CRI.ID_ORGAO = C.ID_ORGAO), \n"
                                + "CT.DATA, CE.EMAIL, C.ID_CONVENIO, C.ID_CODIGO FROM CONTABIL_CONVENIO C\n"
                                + "\n"
                                + "INNER JOIN CONTABIL_CONVENIO_EMAIL CE on C.ID_CONVENIO = CE.ID_CONVENIO AND C.ID_ORGAO = CE.ID_ORGAO\n"
                                + "INNER JOIN CONTABIL_RESTITUICAO CT on C.ID_CONVENIO = CT.ID_CONVENIO AND C.ID_ORGAO = CT.ID_ORGAO\n"
                                + "WHERE C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND C.ID_CONVENIO = " + Util.quotarStr(convenio)
                                + "\nAND CT.ID_RESTITUICAO = " + txtCod.getText();
                        ResultSet rs = c.createEddyStatement().executeQuery(sql);
                        while (rs.next()) {
                            String message = "<p><i>Esse e-mail foi gerado automaticamente. Por favor, não responda.</i></p><br>\n"
                                    + "<p><b>Convênio: </b>" + rs.getString(1)
                                    + "\n<br><b>Celebrado com: </b>" + rs.getString(2)
                                    + "\n<br><b>Objeto: </b>" + rs.getString(3)
                                    + "\n<br><b>NÂº do Convênio: </b>" + rs.getString(8)
                                    + "\n<br><b>NÂº Contabix: </b>" + Util.mascarar("####/####", rs.getString(7))
                                    + "\n</p><br><p><b>At. Gestores, responsÃ¡veis e demais relacionados</b></p>\n"
                                    + "<br><p>Comunicamos o lançamento de <b>Restituição</b> de Receita, no valor de R$ " + Util.parseSqlToBrFloat(rs.getDouble(4)) + ". "
                                    + "A Restituição de Receita foi registrada na Contabilidade na data de " + Util.parseSqlToBrDate(rs.getString(5)) + ".</p>\n"
                                    + "<br><p><b>Cadastro de Convênios<br>Secretaria de Finanças</b></p>";
                            salvarEmail(message, "Devolução Recursos de Convênio", rs.getString(6));
                        }
                    } finally {
                        c.close();
                    }
                } catch (Exception ex) {
                    Util.erro("Falha ao efetuar consulta.", ex);
                }
            }
        };
        t1.start();
    }

    /**
     * Inserts one row into CONTABIL_EMAIL on a new transaction. Outside SQL Server the REGEMAIL
     * key comes from the GEN_CONTABIL_EMAIL generator; on SQL Server that column is left out of
     * the insert.
     */
    private void salvarEmail(String mensagem, String assunto, String dest) {
        try {
            EddyConnection c = acesso.novaTransacao();
            try {
                int id_email = 0;
                if (!acesso.getSgbd().equals("sqlserver")) {
                    id_email = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_EMAIL");
                }

                String sql = "INSERT INTO CONTABIL_EMAIL ("
                        + (acesso.getSgbd().equals("sqlserver") ? "" : "REGEMAIL, ") + "DESTINATARIO, ASSUNTO, MENSAGEM) VALUES ("
                        + (acesso.getSgbd().equals("sqlserver") ? "" : id_email + ", ") + "\n"
                        + Util.quotarStr(dest) + ", " + Util.quotarStr(assunto) + ",\n"
                        + Util.quotarStr(mensagem) + ")";
                c.createEddyStatement().executeUpdate(sql);
            } finally {
                c.commit();
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao inserir e-mail.", ex);
        }
    }

    /**
     * True when the ficha appears in the same list preencherReceitas builds. The same split by
     * exercise applies: reducing fichas for later exercises, the revenue tree query otherwise.
     */
    private boolean isFichaRestituicao(int idFicha) {
        //A partir de 2018 as fichas de restituicao sao as fichas redutoras
        String sql;
        if (Global.exercicio > 2017) {
            sql = "SELECT FR.ID_FICHA, C.NOME, C.ID_RECEITA\n"
                    + "FROM CONTABIL_RECEITA C\n"
                    + "INNER JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_REGRECEITA = c.ID_REGRECEITA\n"
                    + "WHERE C.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND FR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND FR.REDUTOR = 'S'\n"
                    + "AND FR.ID_FICHA = " + idFicha + "\n"
                    + "ORDER BY FR.ID_FICHA";
        } else {

            sql = "SELECT FR.ID_FICHA, D.NOME, D.ID_RECEITA\n"
                    + "FROM CONTABIL_RECEITA C\n"
                    + "INNER JOIN CONTABIL_RECEITA SC ON SC.ID_PARENTE = C.ID_REGRECEITA AND SC.NIVEL = 1\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_PARENTE = SC.ID_REGRECEITA AND F.NIVEL = 2\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_PARENTE = F.ID_REGRECEITA AND R.NIVEL = 3\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_PARENTE = R.ID_REGRECEITA AND A.NIVEL = 4\n"
                    + "INNER JOIN CONTABIL_RECEITA SA ON SA.ID_PARENTE = A.ID_REGRECEITA AND SA.NIVEL = 5\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_PARENTE = SA.ID_REGRECEITA AND D.NIVEL = 6\n"
                    + "INNER JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_REGRECEITA = D.ID_REGRECEITA\n"
                    + "WHERE C.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND FR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND SUBSTRING(SC.ID_RECEITA, 1, 2) = '92'\n"
                    + "AND FR.ID_FICHA = " + idFicha + "\n"
                    + "ORDER BY FR.ID_FICHA";

        }
        try {
            ResultSet qry = getTransacao().createEddyStatement().executeQuery(sql);

            if (qry.next()) {
                return true;
            } else {
                return false;
            }

        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * True only for a reducing ficha of the current exercise and orgão whose plan account id
     * starts with 1, 2 or 3. A null id, an unknown ficha or any other account gives false. Every
     * call runs one query.
     */
    private boolean isFichaRestituicaoAnoAnterior(String idFicha) {
        if (idFicha == null) {
            return false;
        }
        String sql;
        sql = "SELECT pc.id_plano\n"
                + "FROM CONTABIL_RECEITA C\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_REGRECEITA = c.ID_REGRECEITA\n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.id_regplano = c.id_regplano\n"
                + "WHERE C.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND FR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND FR.REDUTOR = 'S'\n"
                + "AND FR.ID_FICHA = " + idFicha;

        try {
            ResultSet qry = getTransacao().createEddyStatement().executeQuery(sql);

            if (qry.next()) {
                if (qry.getString(1).startsWith("1") || qry.getString(1).startsWith("2") || qry.getString(1).startsWith("3")) {
                    return true;
                } else {
                    return false;
                }

            } else {
                return false;
            }

        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Shows the reference-date dialog and collects each chosen entry as six strings: [0] reference
     * date, [1] day balance, [2] document, [3] creditor code, [4] creditor name, [5] amount to
     * restitute. The list is read as soon as setVisible returns. An empty list is returned as
     * null, so callers must check for null.
     */
    public static ArrayList<String[]> buscarDtReferencia(EddyConnection transacao, Acesso acesso, String id_ficha, String nome_ficha, String descricaoJanela, String documento, Integer cod_credor, String nome) {
        ArrayList<String[]> saida = new ArrayList();
        DlgRestituicaoDtReferencia.Callback callback = new DlgRestituicaoDtReferencia.Callback() {

            @Override
            public void acao(ArrayList<DlgRestituicaoDtReferencia.Restituicao> restituicao) {
                if (restituicao != null) {
                    for (DlgRestituicaoDtReferencia.Restituicao rest : restituicao) {
                        String[] saida_2 = new String[6];
                        saida_2[0] = rest.dt_referencia + "";
                        saida_2[1] = Util.extrairStr(rest.vl_saldo);
                        saida_2[2] = rest.documento + "";
                        saida_2[3] = rest.cod_credor + "";
                        saida_2[4] = rest.credor + "";
                        saida_2[5] = Util.extrairStr(rest.vl_restituido);
                        saida.add(saida_2);
                    }
                }
            }
        };

        DlgRestituicaoDtReferencia dlg = new DlgRestituicaoDtReferencia(transacao, acesso, callback, id_ficha, nome_ficha, descricaoJanela, documento, cod_credor, nome);
        dlg.setVisible(true);
        if (saida.isEmpty()) {
            return null;
        } else {
            return saida;
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        txtCodConta = new JTextField();
        txtConta = new JComboBox<>();
        jLabel18 = new JLabel();
        txtCod = new EddyNumericField();
        jLabel15 = new JLabel();
        jLabel16 = new JLabel();
        txtData = new EddyFormattedTextField();
        chkBaixa = new JCheckBox();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        labAjuda1 = new EddyLinkLabel();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        lblInserir = new EddyLinkLabel();
        lblRemover = new EddyLinkLabel();
        lblImprimir = new EddyLinkLabel();
        chkExportadoFebraban = new JCheckBox();
        jLabel32 = new JLabel();
        txtContrato = new EddyFormattedTextField();

        setBackground(new Color(255, 255, 255));

        txtCodConta.setFont(new Font("Dialog", 0, 11));
        txtCodConta.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodContaFocusLost(evt);
            }
        });
        txtCodConta.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodContaKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtCodContaKeyReleased(evt);
            }
        });

        txtConta.setBackground(new Color(254, 254, 254));
        txtConta.setFont(new Font("Dialog", 0, 11));
        txtConta.setName("ID_CONTA");
        txtConta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtContaActionPerformed(evt);
            }
        });
        txtConta.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtContaKeyPressed(evt);
            }
        });

        jLabel18.setFont(new Font("Dialog", 0, 11));
        jLabel18.setText("Banco/Caixa:");

        txtCod.setEditable(false);
        txtCod.setDecimalFormat("");
        txtCod.setEnabled(false);
        txtCod.setFont(new Font("Dialog", 1, 11));
        txtCod.setIntegerOnly(true);
        txtCod.setName("");
        txtCod.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodKeyPressed(evt);
            }
        });

        jLabel15.setFont(new Font("Dialog", 0, 11));
        jLabel15.setForeground(new Color(255, 0, 0));
        jLabel15.setText("Data:");

        jLabel16.setFont(new Font("Dialog", 1, 11));
        jLabel16.setText("Cód. restituição:");

        txtData.setForeground(new Color(255, 0, 0));
        txtData.setFont(new Font("Dialog", 1, 11));
        txtData.setMask("##/##/####");
        txtData.setName("DATA");
        txtData.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtDataFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtDataFocusLost(evt);
            }
        });
        txtData.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtDataKeyReleased(evt);
            }
        });

        chkBaixa.setBackground(new Color(255, 255, 255));
        chkBaixa.setFont(new Font("Dialog", 0, 11));
        chkBaixa.setText("Baixa");

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setForeground(new Color(0, 102, 204));

        btnSalvarFechar.setBackground(new Color(250, 250, 250));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.setToolTipText("Salvar & Fechar - F6");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.setToolTipText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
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
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator5, GroupLayout.DEFAULT_SIZE, 648, Short.MAX_VALUE)
            .addGroup(pnlBaixoLayout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addComponent(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 356, Short.MAX_VALUE)
                .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlBaixoLayout.createSequentialGroup()
                .addComponent(jSeparator5, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnSalvarFechar)
                    .addComponent(btnCancelar)
                    .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jTable1.setFont(new Font("Dialog", 0, 11));
        // Column types: 1 and 6 Integer, 5 and 9 Double, 7 Boolean. Only document, creditor code,
        // creditor name, ficha, value and cheque are editable; reference date, id, convênio and
        // balance change only through code.
        jTable1.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null, null, null, null, null, null}
            },
            new String [] {
                "Documento", "Cód. credor", "Credor", "Ficha", "Dt. Referência", "Valor", "Id.", "Cheque", "Convênio", "Saldo Restante Dia"
            }
        ) {
            Class[] types = new Class [] {
                String.class, Integer.class, String.class, String.class, String.class, Double.class, Integer.class, Boolean.class, Integer.class, Double.class
            };
            boolean[] canEdit = new boolean [] {
                true, true, true, true, false, true, false, true, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(jTable1);
        if (jTable1.getColumnModel().getColumnCount() > 0) {
            jTable1.getColumnModel().getColumn(0).setPreferredWidth(50);
            jTable1.getColumnModel().getColumn(1).setPreferredWidth(50);
            jTable1.getColumnModel().getColumn(2).setPreferredWidth(220);
            jTable1.getColumnModel().getColumn(3).setPreferredWidth(120);
            jTable1.getColumnModel().getColumn(4).setPreferredWidth(50);
            jTable1.getColumnModel().getColumn(5).setPreferredWidth(50);
            jTable1.getColumnModel().getColumn(6).setPreferredWidth(50);
            jTable1.getColumnModel().getColumn(7).setPreferredWidth(50);
            jTable1.getColumnModel().getColumn(8).setPreferredWidth(50);
            jTable1.getColumnModel().getColumn(9).setPreferredWidth(50);
        }

        // Column 5 gets the decimal editor, so values are typed as numbers.
        Util.addOnColumnEddyDoubleEditor(jTable1.getFont(), jTable1.getColumnModel().getColumn(5));

        lblInserir.setBackground(new Color(255, 255, 255));
        lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png")));
        lblInserir.setText("Inserir");
        lblInserir.setFont(new Font("Dialog", 0, 11));
        lblInserir.setName("");
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblRemover.setBackground(new Color(255, 255, 255));
        lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png")));
        lblRemover.setText("Remover");
        lblRemover.setFont(new Font("Dialog", 0, 11));
        lblRemover.setName("");
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        lblImprimir.setBackground(new Color(255, 255, 255));
        lblImprimir.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        lblImprimir.setText("Imprimir cheques");
        lblImprimir.setFont(new Font("Dialog", 0, 11));
        lblImprimir.setName("");
        lblImprimir.setOpaque(false);
        lblImprimir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblImprimirMouseClicked(evt);
            }
        });

        chkExportadoFebraban.setBackground(new Color(255, 255, 255));
        chkExportadoFebraban.setFont(new Font("Dialog", 0, 11));
        chkExportadoFebraban.setText("Exp. (FEBRABAN)");

        jLabel32.setFont(new Font("Dialog", 0, 11));
        jLabel32.setText("Contrato:");

        txtContrato.setFont(new Font("Dialog", 0, 11));
        txtContrato.setMask("####/####-########");
        txtContrato.setName("ID_CONTRATO");
        txtContrato.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtContratoFocusLost(evt);
            }
        });
        txtContrato.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtContratoKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtContratoKeyReleased(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel15)
                                .addGap(43, 43, 43)
                                .addComponent(txtData, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel16)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtCod, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel32)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtContrato, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(chkExportadoFebraban)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(chkBaixa))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(lblInserir, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(lblRemover, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 418, Short.MAX_VALUE)
                                .addComponent(lblImprimir, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel18)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtCodConta, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtConta, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtData, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel15)
                    .addComponent(jLabel16)
                    .addComponent(txtCod, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(chkBaixa)
                    .addComponent(chkExportadoFebraban)
                    .addComponent(jLabel32, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtContrato, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addGap(7, 7, 7)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtCodConta, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel18)
                    .addComponent(txtConta, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblInserir, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblRemover, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblImprimir, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlBaixo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Selects the account whose value matches the typed code. txtContaActionPerformed writes the
     * selection back, which keeps the two fields in step.
     */
    private void txtCodContaFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtCodContaFocusLost
        ModeloCadastro.selecionarItemCombo(txtConta, Util.parseSqlInt(txtCodConta.getText()));
    }//GEN-LAST:event_txtCodContaFocusLost

    private void txtCodContaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCodContaKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtCodContaKeyPressed

    private void txtCodContaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodContaKeyReleased
    }//GEN-LAST:event_txtCodContaKeyReleased

    /**
     * Copies the chosen account id into the code field, or clears the field when nothing is
     * selected.
     */
    private void txtContaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtContaActionPerformed
        if (txtConta.getSelectedItem() != null) {
            txtCodConta.setText(ModeloCadastro.extrairValorItemSelecionadoCombo(txtConta).getValor().toString());
        } else {
            txtCodConta.setText("");
        }
    }//GEN-LAST:event_txtContaActionPerformed

    private void txtContaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtContaKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtContaKeyPressed

    private void txtCodKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCodKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtCodKeyPressed

    private void txtContratoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtContratoFocusLost

        // Losing focus warns about an unknown contract; an empty field also counts as unknown.
        if (!contratoExiste()) {
            Util.mensagemAlerta("Contrato não esta cadastrado!");
        }
    }//GEN-LAST:event_txtContratoFocusLost

    private void txtContratoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtContratoKeyPressed
    }//GEN-LAST:event_txtContratoKeyPressed

    private void txtContratoKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtContratoKeyReleased
    }//GEN-LAST:event_txtContratoKeyReleased

    private void txtDataFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtDataFocusGained
        txtData.selectAll();
    }//GEN-LAST:event_txtDataFocusGained

    private void txtDataFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtDataFocusLost
    }//GEN-LAST:event_txtDataFocusLost

    private void txtDataKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDataKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtDataKeyPressed

    private void txtDataKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtDataKeyReleased

        // When only the day has been typed (two digits once the mask is stripped), the field is
        // completed with the competence month padded to two digits and then the exercise year.
        // Example: day 05 in month 3 becomes 05/03 followed by the year.
        if (Util.desmascarar("  /  /    ", txtData.getText()).length() == 2) {
            txtData.setText(txtData.getText().substring(0, 2) + Util.formatar("00", Global.Competencia.mes) + Global.exercicio);
        }
    }//GEN-LAST:event_txtDataKeyReleased

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        // Save and close; on any failure salvarRegistro returns before closing.
        salvarRegistro(true);
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        // Closes without calling salvarRegistro; the callback still runs through fechar.
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://help.contabix.example/helpwiki/index.php/Contabilidade/Restituição de Receitas");

    }//GEN-LAST:event_labAjuda1MouseClicked

    private void lblInserirMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblInserirMouseClicked
        // Adds a row through the helper, which runs podeInserirNovaLinha first.
        mdlTeclas.invocarInserir();

    }//GEN-LAST:event_lblInserirMouseClicked

    private void lblRemoverMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemoverMouseClicked
        // Balances are recomputed after a removal, so the remaining rows of the same day get the
        // freed amount back.
        mdlTeclas.invocarRemover();
        calculaSaldoRestanteDia();
    }//GEN-LAST:event_lblRemoverMouseClicked

    private void lblImprimirMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblImprimirMouseClicked
        imprimirCheques();

    }//GEN-LAST:event_lblImprimirMouseClicked

    public Callback getCallback() {
        return callback;
    }

    /**
     * The callback runs from fechar, including when Cancelar closes the form.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * True when the profile with this id is named TESOUREIRO; a missing profile gives false.
     */
    private boolean getPerfil(int id) {
        String sql = "SELECT NOME FROM USUARIO_PERFIL\n"
                + "WHERE ID_PERFIL = " + id;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            if (qry.getString(1).equals("TESOUREIRO")) {
                return true;

            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JCheckBox chkBaixa;
    private JCheckBox chkExportadoFebraban;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel18;
    private JLabel jLabel32;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JTable jTable1;
    public EddyLinkLabel labAjuda1;
    public EddyLinkLabel lblImprimir;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    private JPanel pnlBaixo;
    private EddyNumericField txtCod;
    private JTextField txtCodConta;
    private JComboBox txtConta;
    private EddyFormattedTextField txtContrato;
    private EddyFormattedTextField txtData;
    // End of variables declaration//GEN-END:variables
}
