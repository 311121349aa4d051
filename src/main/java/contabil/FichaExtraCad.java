/*
 * Swing form that creates and edits one row of CONTABIL_FICHA_EXTRA, keyed by exercise, organ,
 * extra id and record type. The constructor builds the widgets and fills every combo, some from
 * database queries and some from fixed lists. On insert it then clears the fields and proposes the
 * next number; on edit it loads the stored row, then the checkboxes and the bank account. Choosing
 * an account plan decides whether the creditor fields are shown and, on insert, preselects the
 * revenue and expense relationship codes. The shared flag fornecedor_encontrado records whether
 * the last creditor lookup matched, and salvar refuses to save without a match when the chosen
 * account requires a creditor. Values not held by named widgets reach the base class through
 * camposExtrasInserir and camposExtrasSalvar.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Most widgets are named after table columns (ID_EXTRA, NOME, ID_REGPLANO, ID_RTCE, ID_DTCE,
 * ID_FORNECEDOR, ID_RECURSO, ID_CONTRATO, ID_TITULO). The checkboxes, the bank account combo and
 * the creditor name field carry no column name, so this class reads and writes them itself.
 */
public class FichaExtraCad extends ModeloCadastro
{

    /**
     * Database access, used for every query and lookup and for generating the next record number.
     */
    private Acesso acesso;
    /**
     * Key values in the same order as the key columns passed to the base class: exercise, organ,
     * extra id, record type. preencherCheckbox and setCampoConta read indexes 0 to 3 to find the
     * row being edited.
     */
    private String[] chave_valor;
    /**
     * Optional hook that fechar runs after the base class has closed the form.
     */
    private Callback callback;
    /**
     * Becomes true only when a lookup by code or by name returns a creditor. Any failed lookup, a
     * non-integer code, or hiding the creditor fields sets it back to false. salvar and the code
     * field's focus-lost handler both read it.
     */
    private boolean fornecedor_encontrado = false;

    /**
     * Creates new form FichaExtraCad
     */
    public FichaExtraCad(Acesso acesso, String[] chave_valor)
    {
        // The key column order given here must match the order of chave_valor, because the load
        // queries index that array by position.
        super(acesso, "CONTABIL_FICHA_EXTRA",
                new String[]{"ID_EXERCICIO", "ID_ORGAO", "ID_EXTRA", "TIPO_FICHA"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;

        // Must run first: every widget used below is created inside initComponents.
        initComponents();
        requestFocus();
        configurarAtalhos();
        // Root panel for the base class; Util.limparCampos and the field loading below work on
        // this same panel.
        setRoot(pnlCorpo);
        // The creditor row starts hidden. It only appears when txtPlanoContasActionPerformed finds
        // an account that requires a creditor.
        setFornecedorVisivel(false);

        // Combos are filled before any stored value is selected, because a value can only be
        // selected once its item exists in the combo.
        preencherCombos();

        if (isInsercao())
        {
            Util.limparCampos(pnlCorpo);
            // Proposes the next free number for this organ and exercise. antesInserir asks for it
            // again just before the insert.
            txtNumero.setText(nFicha() + "");
        } else
        {
            inserirValoresCampos();
            // On edit the number is part of the key, so it is locked against typing and focus;
            // novoRegistro unlocks it again.
            txtNumero.setEditable(false);
            txtNumero.setFocusable(false);
            // Repeats the creditor lookup for the loaded code, which fills the name field and sets
            // fornecedor_encontrado. The event argument is unused by the handler, so null is
            // accepted.
            txtCodFornecedorKeyReleased(null);
            // The checkboxes and the bank account have no column-named widget, so they are loaded
            // by separate queries on the same key.
            preencherCheckbox();
            setCampoConta();

        }
    }

    /**
     * Reads the four S/N flags of the row being edited. A box is checked only when its column is
     * exactly "S". If no row matches, the boxes keep their current state.
     */
    private void preencherCheckbox()
    {
        String sql = "select INATIVO, CREDOR_IMPRIMIR, RETENCAO_EXTRA, TRANSFERE from CONTABIL_FICHA_EXTRA"
                + " where ID_EXERCICIO = " + chave_valor[0] + " and ID_ORGAO = " + chave_valor[1]
                + " and ID_EXTRA = " + chave_valor[2] + " and TIPO_FICHA = " + chave_valor[3];
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next())
        {
            chkInativo.setSelected(qry.getString(1).equals("S"));
            chkCredor.setSelected(qry.getString(2).equals("S"));
            chkRetencao.setSelected(qry.getString(3).equals("S"));
            chkTransfere.setSelected(qry.getString(4).equals("S"));
        }
    }

    /**
     * Selects the bank account by the pair [ID_CONTA, ID_ORGAO_CONTA]. This matches the
     * two-element ids that preencherConta stores in each item. With no matching row the combo is
     * left as it was.
     */
    private void setCampoConta()
    {
        String sql = "select ID_CONTA, ID_ORGAO_CONTA from CONTABIL_FICHA_EXTRA"
                + " where ID_EXERCICIO = " + chave_valor[0] + " and ID_ORGAO = " + chave_valor[1]
                + " and ID_EXTRA = " + chave_valor[2] + " and TIPO_FICHA = " + chave_valor[3];
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next())
        {
            String val[] = new String[2];
            val[0] = qry.getString(1);
            val[1] = qry.getString(2);
            Util.selecionarItemCombo(val, txtConta);
        }
    }

    /**
     * Shows or hides the creditor code, name and the "consider this creditor" box together. Hiding
     * also empties code and name and clears fornecedor_encontrado, so a creditor chosen for a
     * previous account cannot satisfy salvar. The box's checked state is not reset and is still
     * saved by camposExtrasSalvar.
     */
    private void setFornecedorVisivel(boolean param)
    {
        labFornecedor.setVisible(param);
        txtFornecedor.setVisible(param);
        txtCodFornecedor.setVisible(param);
        chkCredor.setVisible(param);

        if (param == false)
        {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
            fornecedor_encontrado = false;
        }
    }

    /**
     * Only changes visibility; the selected bank account is kept and is still saved by
     * camposExtrasSalvar while hidden.
     */
    private void setContaVisivel(boolean param)
    {
        labConta.setVisible(param);
        txtConta.setVisible(param);
    }

    /**
     * Looks up the creditor name for the current organ. A null result means not found, so the flag
     * is cleared and an empty string is returned for the name field.
     */
    private String buscarFornecedor(int id_fornecedor)
    {
        String saida = comum.Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);
        if (saida != null)
        {
            fornecedor_encontrado = true;
            return saida;
        } else
        {
            fornecedor_encontrado = false;
            return "";
        }
    }

    /**
     * Searches creditors by name for the current organ, passing the dialog caption "Fornecedores
     * similares". A non-null result is read as [code, name] and fills both fields. Null clears
     * both fields and the flag.
     */
    private void buscarFornecedor(String nome)
    {
        String[] fornecedor = comum.Funcao.buscarFornecedor(acesso, Global.Orgao.id, nome, "Fornecedores similares");
        if (fornecedor != null)
        {
            fornecedor_encontrado = true;
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
        } else
        {
            fornecedor_encontrado = false;
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    /**
     * Stores the hook run by fechar; passing null disables it.
     */
    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    /**
     * Prepares the form for another insert after a successful save. It drops the key held by the
     * base class, clears the panel and proposes a fresh number. It also unlocks the number field,
     * which the edit path in the constructor had locked. The chave_valor field of this class is
     * left unchanged.
     */
    private void novoRegistro()
    {
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        txtNumero.setText(nFicha() + "");

        txtNumero.setEditable(true);
        txtNumero.setFocusable(true);
        txtNumero.requestFocus();
    }

    /**
     * Checks run in this order, and the first failure shows its own dialog and returns false. The
     * order is: empty description, no resource selected (index -1), then a required creditor not
     * found. Example: an account on the creditor list, a filled description and a resource but no
     * matching creditor code fail only the third check.
     */
    @Override
    public boolean salvar()
    {
        if (txtNome.getText().length() == 0)
        {
            JOptionPane.showMessageDialog(this, "Informe a descção da ficha extra!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (txtAplicacao.getSelectedIndex() == -1)
        {
            JOptionPane.showMessageDialog(this, "É necessário selecionar um recurso!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (isFornecedorObrigatorio() && !fornecedor_encontrado)
        {
            Util.mensagemAlerta("É necessário selecionar um credor para a receita extra!");
            return false;
        }
        return true;
    }

    /**
     * Asks for the next ID_EXTRA among records of type 'E' for the current exercise and organ. The
     * organ id is quoted as a string, while the exercise goes in as a bare number.
     */
    private int nFicha()
    {
        return acesso.gerarChave("CONTABIL_FICHA_EXTRA", "ID_EXTRA",
                "TIPO_FICHA = 'E' AND ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id));
    }

    /**
     * Called only from the constructor. Each filler appends items without clearing the combo, so a
     * second call would duplicate every entry.
     */
    private void preencherCombos()
    {
        preencherTitulo();
        preencherPlanoConta();
        preencherRTCE();
        preencherDTCE();
        preencherRecurso();
        preencherConta();
    }

    /**
     * Lists active bank accounts whose organ differs from the current one, ordered by organ and
     * account. Each label joins organ, account id, bank name, account name and number. Each item
     * carries the two-element id [ID_CONTA, ID_ORGAO]; camposExtrasSalvar reads it back through
     * getMultId, and setCampoConta matches it.
     */
    private void preencherConta()
    {
        String sql = "SELECT C.ID_CONTA, C.ID_ORGAO, C.ID_ORGAO||' '||C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO"
                + " FROM CONTABIL_CONTA C"
                + " INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO"
                + " WHERE C.ATIVO = 'S' AND C.ID_ORGAO <> " + Util.quotarStr(Global.Orgao.id)
                + " ORDER BY C.ID_ORGAO, C.ID_CONTA";

        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++)
        {
            Object item[] = (Object[]) qry.get(i);
            String val[] = new String[2];
            val[0] = Util.extrairStr(item[0]);
            val[1] = Util.extrairStr(item[1]);
            txtConta.addItem(new CampoValor(Util.extrairStr(item[2]), val));
        }

    }

    /**
     * Only resources at levels 1 and 2 are offered. The item id is the ID_RECURSO string, written
     * through the combo named ID_RECURSO.
     */
    private void preencherRecurso()
    {
        String sql = "SELECT ID_RECURSO, NOME \n"
                + "FROM CONTABIL_RECURSO WHERE NIVEL IN (1, 2) ORDER BY ID_RECURSO";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next())
        {
            txtAplicacao.addItem(new CampoValor(qry.getString(1) + " - " + qry.getString(2), qry.getString(1)));
        }
    }

    /**
     * For exercises below 2013 the query is fixed to exercise 2012 with one set of code prefixes.
     * Later exercises use the current exercise and a different set. Both branches keep only level
     * 6 accounts, plus the row whose ID_PLANO is '0'.
     */
    private void preencherPlanoConta()
    {
        String mascara;
        String sql;
        if (Global.exercicio < 2013)
        {
            mascara = PlanoConta.mascara;
            sql = "SELECT ID_PLANO, NOME, ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = 2012 and NIVEL = 6 "
                    + "AND ((ID_PLANO LIKE '211%') OR (ID_PLANO LIKE '11219%') \n"
                    + "OR (ID_PLANO LIKE '1125%') OR (ID_PLANO LIKE '1126%') OR (ID_PLANO LIKE '1129%')\n"
                    + "OR (ID_PLANO = '0') OR (ID_PLANO LIKE '21216%') OR (ID_PLANO LIKE '2141101%') \n"
                    + "OR (ID_PLANO LIKE '51212%') OR (ID_PLANO LIKE '61212%')) "
                    + "ORDER BY ID_PLANO";
        } else
        {
            mascara = PlanoConta.mascara;
            sql = "SELECT ID_PLANO, NOME, ID_REGPLANO \n"
                    + "from CONTABIL_PLANO_CONTA \n"
                    + "where ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and NIVEL = 6 and (\n"
                    + "substring(ID_PLANO from 1 for 5) in ('21881', '21882', '21883') \n"
                    + "OR (ID_PLANO LIKE '11%') \n"
                    + "or (ID_PLANO = '0') \n"
                    + "or (ID_PLANO LIKE '3511201%') \n"
                    + "or (ID_PLANO LIKE '21141%')\n"
                    + "or (ID_PLANO = '218919904')\n"
                    + ") \n"
                    + "order by 1 ";

        }
        // Each row is [ID_PLANO, NOME, ID_REGPLANO]. The label starts with the masked ID_PLANO,
        // which txtPlanoContasActionPerformed cuts to 12 characters for preencherSagres. The item
        // id is ID_REGPLANO, which isFornecedorObrigatorio parses as an integer.
        Vector v = acesso.getVector(sql);

        for (int i = 0; i < v.size(); i++)
        {
            Object[] tb = (Object[]) v.get(i);
            CampoValor cv = new CampoValor(Util.mascarar(mascara, tb[0].toString()) + " - " + tb[1], tb[2].toString());
            txtPlanoContas.addItem(cv);
        }
    }

    /**
     * Fixed list of revenue relationship codes, whose ids are what preencherSagres selects.
     * Exercises after 2008 get 20 entries (10000010 to 10000029); earlier ones get the first 11
     * (10000010 to 10000020).
     */
    private void preencherRTCE()
    {
        if (Global.exercicio > 2008)
        {
            CampoValor cv = new CampoValor("10000010 Consignações - INSS", "10000010");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000011 Consignações - Previdência Própria", "10000011");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000012 Consignações - ISS", "10000012");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000013 Consignações - IR", "10000013");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000014 Consignações - Outras", "10000014");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000015 Débitos de Tesouraria", "10000015");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000016 Depósitos", "10000016");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000017 Outras Operações", "10000017");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000018 Consignações Previdências - Fundef Magistério", "10000018");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000019 Consignações Previdências - Fundef Outras Despesas", "10000019");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000020 Consignações Previdências - Saúde", "10000020");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000021 Consignações Previdenciárias - MDE", "10000021");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000022 Consignações Pensões Alimentícias", "10000022");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000023 Consignações Empréstimos", "10000023");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000024 Consignações Plano de Saúde", "10000024");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000025 Salário-Família", "10000025");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000026 Salário-Maternidade", "10000026");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000027 Cauções", "10000027");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000028 Fianças", "10000028");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000029 Estorno de Pagamento do exercício corrente", "10000029");
            txtRTCE.addItem(cv);

        } else
        {
            CampoValor cv = new CampoValor("10000010 Consignações - INSS", "10000010");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000011 Consignações - Previdência Própria", "10000011");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000012 Consignações - ISS", "10000012");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000013 Consignações - IR", "10000013");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000014 Consignações - Outras", "10000014");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000015 Débitos de Tesouraria", "10000015");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000016 Depósitos", "10000016");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000017 Outras Operações", "10000017");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000018 Consignações Previdências - Fundef Magistério", "10000018");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000019 Consignações Previdências - Fundef Outras Despesas", "10000019");
            txtRTCE.addItem(cv);
            cv = new CampoValor("10000020 Consignações Previdências - Saúde", "10000020");
            txtRTCE.addItem(cv);
        }
    }

    /**
     * Fixed list of expense relationship codes. Exercises after 2008 get 21 entries (20000010 to
     * 20000030) with the Fundeb wording; earlier ones get 13 (20000010 to 20000022) with the
     * Fundef wording. Code 20000027, which preencherSagres selects for one account, exists only in
     * the longer list.
     */
    private void preencherDTCE()
    {
        if (Global.exercicio > 2008)
        {
            CampoValor cv = new CampoValor("20000010 Restos a Pagar", "20000010");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000011 Serviços da Dívida", "20000011");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000012 Débitos de Tesouraria", "20000012");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000013 Consignações - INSS", "20000013");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000014 Consignações - Previdência Própria", "20000014");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000015 Consignações - ISS", "20000015");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000016 Consignações - IR", "20000016");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000017 Consignações - Outras", "20000017");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000018 Depósitos", "20000018");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000019 Outras Operações", "20000019");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000020 Consignações Previdênciarias - Fundeb Magistério", "20000020");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000021 Consignações Previdênciarias - Fundeb Outras Despesas", "20000021");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000022 Consignações Previdênciarias - Saúde", "20000022");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000023 Consignações Previdenciárias - MDE", "20000023");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000024 Consignações Pensões Alimentícias", "20000024");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000025 Consignações Empréstimos", "20000025");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000026 Consignações Plano de Saúde", "20000026");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000027 Salário-Família", "20000027");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000028 Salário-Maternidade", "20000028");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000029 Cauções", "20000029");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000030 Fianças", "20000030");
            txtDTCE.addItem(cv);
        } else
        {
            CampoValor cv = new CampoValor("20000010 Restos a Pagar", "20000010");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000011 Serviços da Dívida", "20000011");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000012 Débitos de Tesouraria", "20000012");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000013 Consignações - INSS", "20000013");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000014 Consignações - Previdência Própria", "20000014");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000015 Consignações - ISS", "20000015");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000016 Consignações - IR", "20000016");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000017 Consignações - Outras", "20000017");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000018 Depósitos", "20000018");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000019 Outras Operações", "20000019");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000020 Consignações Previdênciarias - Fundef Magistério", "20000020");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000021 Consignações Previdênciarias - Fundef Outras Despesas", "20000021");
            txtDTCE.addItem(cv);
            cv = new CampoValor("20000022 Consignações Previdênciarias - Saúde", "20000022");
            txtDTCE.addItem(cv);
        }
    }

    private boolean isFornecedorObrigatorio()
    {
        String id_plano = "";

        // The selected item's id is ID_REGPLANO, not the account code, so the code is looked up
        // for the current exercise before the list below is checked. With nothing selected no
        // creditor is required. This throws if the id is not an integer.
        if (txtPlanoContas.getSelectedItem() == null)
        {
            // With no account selected no creditor is required, so the form never blocks saving on
            // this rule.
            return false;
        }
        int id_regplano = Integer.parseInt(((CampoValor) txtPlanoContas.getSelectedItem()).getId());
        String sql = "SELECT P.ID_PLANO FROM CONTABIL_PLANO_CONTA P WHERE p.ID_EXERCICIO = " + Global.exercicio
                + " and P.ID_REGPLANO = " + id_regplano;
        try
        {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next())
            {
                // This is the unmasked account code, compared below by exact string equality.
                // Example: an item whose ID_REGPLANO maps to "211110300" returns true, so the
                // creditor row is shown and salvar demands a match.
                id_plano = qry.getString(1);
            } else
            {
                return false;
            }
        } catch (Exception ex)
        {
            // A failed query surfaces as an unchecked exception to the caller, which is either the
            // combo's action handler or salvar.
            throw new RuntimeException(ex);
        }

        //Se for conta de retencao
        return id_plano.equals("211110300")
                || id_plano.equals("211180000")
                || id_plano.equals("211199900")
                || id_plano.equals("211170000")
                || id_plano.equals("211150000")
                || id_plano.equals("211160000")
                || id_plano.equals("211141000")
                || id_plano.equals("211130200")
                || id_plano.equals("211142000")
                || id_plano.equals("211143000")
                || id_plano.equals("211144000")
                || id_plano.equals("211490100")
                || id_plano.equals("211499900")
                || id_plano.equals("211610000")
                || id_plano.equals("211410000")
                || id_plano.equals("211420000")
                || id_plano.equals("211430000")
                || id_plano.equals("211440000")
                || id_plano.equals("112191100")
                || id_plano.equals("112191200")
                || id_plano.equals("112191300")
                || id_plano.equals("112191000")
                || id_plano.equals("211110100")
                || id_plano.equals("112199900")
                || id_plano.equals("112191000")
                || id_plano.equals("112191100")
                || id_plano.equals("112191200")
                || id_plano.equals("112191300")
                || id_plano.equals("112197101")
                || id_plano.equals("112197102")
                || id_plano.equals("112210100")
                || id_plano.equals("112210200")
                || id_plano.equals("112210300")
                || id_plano.equals("112219900")
                || id_plano.equals("112299900")
                || id_plano.equals("112290100")

                //Ou conta cfem
                || id_plano.equals("218810103")
                || id_plano.equals("218810105")
                || id_plano.equals("218810111")
                || id_plano.equals("218810113")
                || id_plano.equals("218810114")
                || id_plano.equals("218810115")
                || id_plano.equals("218810199")
                || id_plano.equals("218810200")
                || id_plano.equals("218810301")
                || id_plano.equals("218810302")
                || id_plano.equals("218810302")
                || id_plano.equals("218810401")
                || id_plano.equals("218810402")
                || id_plano.equals("218810406")
                || id_plano.equals("218810499")
                || id_plano.equals("218819900")
                || id_plano.equals("113810800")
                || id_plano.equals("113810900")
                || id_plano.equals("218810405")
                || id_plano.equals("218830102")
                || id_plano.equals("218820108")
                ;
    }

    /**
     * Runs before the insert and overwrites the number field with a freshly generated one,
     * replacing whatever the field showed.
     */
    public void antesInserir()
    {
        txtNumero.setText(nFicha() + "");
    }

    @Override
    protected void aposInserir()
    {
    }

    /**
     * Values written only on insert. They are the key parts not shown on screen (exercise, organ,
     * record type 'E') and the competence month taken from the global settings. Each entry pairs a
     * value with its column name.
     */
    public CampoValor[] camposExtrasInserir()
    {
        CampoValor[] campos = new CampoValor[4];
        campos[0] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");
        campos[1] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
        campos[2] = new CampoValor("E", "TIPO_FICHA");
        //insere competencia do cadastro informada em configuração inicial
        campos[3] = new CampoValor(Global.Competencia.mes + "", "COMP_CADASTRO");
        return campos;
    }

    /**
     * Values written on every save. The slots are fixed: 0 INATIVO, 1 CREDOR_IMPRIMIR, 4
     * RETENCAO_EXTRA, 5 TRANSFERE, each as "S" or "N". Slots 2 and 3 stay null unless a bank
     * account is selected whose id is above zero.
     */
    public CampoValor[] camposExtrasSalvar()
    {
        CampoValor[] campos = new CampoValor[6];
        String inativo = chkInativo.isSelected() ? "S" : "N";
        String retencao = chkRetencao.isSelected() ? "S" : "N";
        String transfere = chkTransfere.isSelected() ? "S" : "N";
        String credor = chkCredor.isSelected() ? "S" : "N";
        campos[0] = new CampoValor(inativo, "INATIVO");
        campos[1] = new CampoValor(credor, "CREDOR_IMPRIMIR");
        campos[4] = new CampoValor(retencao, "RETENCAO_EXTRA");
        campos[5] = new CampoValor(transfere, "TRANSFERE");

        if (txtConta.getSelectedIndex() >= 0)
        {
            // Example: an item built from the row (15, "02") yields ID_CONTA 15 and ID_ORGAO_CONTA
            // "02". The account id must parse as an integer.
            int id = Integer.parseInt(((CampoValor) txtConta.getSelectedItem()).getMultId()[0]);
            String idOrgao = ((CampoValor) txtConta.getSelectedItem()).getMultId()[1];
            if (id > 0)
            {
                campos[2] = new CampoValor(id + "", "ID_CONTA");
                campos[3] = new CampoValor(idOrgao, "ID_ORGAO_CONTA");
            }
        }
        return campos;
    }

    /**
     * Closes through the base class first and only then runs the callback, so the callback acts
     * after the form is closed.
     */
    @Override
    public void fechar()
    {
        super.fechar();
        if (callback != null)
            callback.acao();
    }

    /**
     * Clears only the number and description, unlike Util.limparCampos, which works on the whole
     * panel.
     */
    private void limparFichaExtra()
    {
        txtNumero.setText("");
        txtNome.setText("");
    }

    /**
     * Items carry ID_TITULO as their id. txtFichaActionPerformed parses that id as an integer to
     * decide whether the bank account row is shown.
     */
    private void preencherTitulo()
    {
        String sql = "SELECT ID_TITULO, NOME FROM CONTABIL_TITULO_EXTRA \n"
                + " ORDER BY ID_TITULO";
        Vector matriz = acesso.getMatrizPura(sql);
        for (int i = 0; i < matriz.size(); i++)
        {
            Object[] lin = (Object[]) matriz.get(i);
            txtFicha.addItem(new CampoValor(lin[0].toString() + " - " + lin[1].toString(), lin[0].toString()));
        }
    }

    private void preencherSagres(String id_plano)
    {
        System.out.println(id_plano);
        //Consignações

        //- INSS NãO PATRONAL
        if (id_plano.equals("211.11.02.00"))
        {
            Util.selecionarItemCombo("20000013", txtDTCE);
            Util.selecionarItemCombo("10000010", txtRTCE);
        } //- ISS A RECOLHER
        else if (id_plano.equals("211.14.02.00"))
        {
            Util.selecionarItemCombo("20000015", txtDTCE);
            Util.selecionarItemCombo("10000012", txtRTCE);
        } //-Demais Consignanções  
        else if (id_plano.equals("211.19.00.00"))
        {
            Util.selecionarItemCombo("20000017", txtDTCE);
            Util.selecionarItemCombo("10000014", txtRTCE);
        } //Depositos e Cauções 
        else if (id_plano.substring(0, 5).equals("211.4"))
        {
            Util.selecionarItemCombo("20000018", txtDTCE);
            Util.selecionarItemCombo("10000016", txtRTCE);
        } //RETENÇÕES IR-RF
        else if (id_plano.equals("211.13.01.00"))
        {
            Util.selecionarItemCombo("20000016", txtDTCE);
            Util.selecionarItemCombo("10000013", txtRTCE);
        } //- Restos a pagar não processados
        else if (id_plano.equals("212.16.02.01")
                || id_plano.equals("212.16.02.02")
                || id_plano.equals("212.16.02.03"))
        {
            Util.selecionarItemCombo("20000010", txtDTCE);
            Util.selecionarItemCombo("10000015", txtRTCE);
        } // AdiantamentO
        else if (id_plano.equals("112.19.01.00"))
        {
            Util.selecionarItemCombo("20000027", txtDTCE);
            Util.selecionarItemCombo("10000025", txtRTCE);
        } //Demais retenções
        else
        {
            Util.selecionarItemCombo("20000017", txtDTCE);
            Util.selecionarItemCombo("10000014", txtRTCE);
        }
    }

    private void preencherFonteRecursoMSC()
    {

    }
    /**
     * Field initializers run before the constructor body, so both actions already exist when
     * configurarAtalhos binds them.
     */
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();

    /**
     * F6 saves and closes; F12 closes without saving. Each key is mapped in all three input-map
     * conditions of pnlCorpo, so it works whether the panel, one of its children, or anything else
     * in the window has focus.
     */
    private void configurarAtalhos()
    {

        pnlCorpo.getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6",
                evF6);

        //F12
        pnlCorpo.getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12",
                evF12);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates every widget field used elsewhere in the class. The constructor must call this
        // before anything that touches a widget.
        jPanel1 = new JPanel();
        jPanel3 = new JPanel();
        pnlBaixo = new JPanel();
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        txtNumero = new EddyNumericField();
        jLabel25 = new JLabel();
        jLabel27 = new JLabel();
        txtFicha = new JComboBox<>();
        txtNome = new JTextField();
        jLabel26 = new JLabel();
        txtPlanoContas = new JComboBox<>();
        jLabel28 = new JLabel();
        jLabel29 = new JLabel();
        txtRTCE = new JComboBox<>();
        txtDTCE = new JComboBox<>();
        txtCodFornecedor = new EddyNumericField();
        labFornecedor = new JLabel();
        txtFornecedor = new JTextField();
        jLabel7 = new JLabel();
        txtAplicacao = new JComboBox<>();
        txtConta = new JComboBox<>();
        labConta = new JLabel();
        chkCredor = new JCheckBox();
        txtContrato = new EddyFormattedTextField();
        jLabel16 = new JLabel();
        chkInativo = new JCheckBox();
        chkRetencao = new JCheckBox();
        chkTransfere = new JCheckBox();
        btnIncluir = new JButton();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        labAjuda1 = new EddyLinkLabel();

        setBackground(new Color(255, 255, 255));
        setPreferredSize(new Dimension(800, 469));
        // Any focus reaching the form itself is passed to the number field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        jPanel1.setLayout(new BorderLayout());

        jPanel3.setBackground(new Color(252, 249, 249));

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );

        pnlBaixo.setBackground(new Color(255, 255, 255));

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 854, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 23, Short.MAX_VALUE)
        );

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setFont(new Font("Dialog", 1, 11));
        pnlCorpo.setPreferredSize(new Dimension(1024, 500));

        jLabel15.setFont(new Font("Dialog", 0, 11));
        jLabel15.setText("Ficha N°:");

        // With an empty decimal format and integer-only input, the number field accepts only whole
        // numbers for ID_EXTRA.
        txtNumero.setDecimalFormat("");
        txtNumero.setFont(new Font("SansSerif", 1, 14));
        txtNumero.setIntegerOnly(true);
        txtNumero.setName("ID_EXTRA");

        jLabel25.setFont(new Font("Dialog", 1, 11));
        jLabel25.setText("Descrição:");

        jLabel27.setFont(new Font("Dialog", 0, 11));
        jLabel27.setText("Título Extra:");

        txtFicha.setBackground(new Color(254, 254, 254));
        txtFicha.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtFicha.setForeground(new Color(204, 0, 51));
        txtFicha.setName("ID_TITULO");
        // Selecting a title re-evaluates whether the bank account row is shown.
        txtFicha.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtFichaActionPerformed(evt);
            }
        });

        txtNome.setFont(new Font("SansSerif", 1, 12));
        txtNome.setName("NOME");
        // Enforces the 60-character limit on the description after each keystroke.
        txtNome.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtNomeKeyReleased(evt);
            }
        });

        jLabel26.setFont(new Font("Dialog", 1, 11));
        jLabel26.setForeground(new Color(0, 0, 255));
        jLabel26.setText("Conta Contábil:");

        txtPlanoContas.setBackground(new Color(254, 254, 254));
        txtPlanoContas.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtPlanoContas.setForeground(new Color(0, 0, 255));
        txtPlanoContas.setName("ID_REGPLANO");
        // Selecting an account re-evaluates the creditor requirement and, on insert, preselects
        // the relationship codes.
        txtPlanoContas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtPlanoContasActionPerformed(evt);
            }
        });

        jLabel28.setFont(new Font("Dialog", 0, 11));
        jLabel28.setText("Código de relacionamento da receita:");

        jLabel29.setFont(new Font("Dialog", 0, 11));
        jLabel29.setText("Código de relacionamento da despesa:");

        txtRTCE.setBackground(new Color(254, 254, 251));
        txtRTCE.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtRTCE.setName("ID_RTCE");

        txtDTCE.setBackground(new Color(254, 254, 251));
        txtDTCE.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtDTCE.setName("ID_DTCE");

        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new Font("SansSerif", 1, 12));
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR");
        // Leaving the code field empties code and name unless the last lookup matched.
        txtCodFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        // Every keystroke in the code field repeats the lookup by code, so the name follows the
        // typed value.
        txtCodFornecedor.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        labFornecedor.setFont(new Font("Dialog", 0, 11));
        labFornecedor.setForeground(new Color(153, 0, 0));
        labFornecedor.setText("Credor:");

        txtFornecedor.setFont(new Font("SansSerif", 1, 12));
        // The name field has no column name; leaving it starts a search by name that can fill both
        // code and name.
        txtFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("Recurso:");

        txtAplicacao.setBackground(new Color(254, 254, 251));
        txtAplicacao.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtAplicacao.setName("ID_RECURSO");

        txtConta.setBackground(new Color(254, 254, 251));
        txtConta.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        // The bank account combo has no column name; its value reaches the table only through
        // camposExtrasSalvar.
        txtConta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtContaActionPerformed(evt);
            }
        });

        labConta.setFont(new Font("Dialog", 0, 11));
        labConta.setText("Conta Banco:");

        // None of the four checkboxes has a column name; preencherCheckbox loads them and
        // camposExtrasSalvar saves them as S/N.
        chkCredor.setBackground(new Color(255, 255, 255));
        chkCredor.setFont(new Font("Dialog", 0, 11));
        chkCredor.setText("Clique aqui para considerar este credor nos empenhos");

        txtContrato.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        // Contract number is entered through the mask ####/#### and written to ID_CONTRATO.
        txtContrato.setMask("####/####");
        txtContrato.setName("ID_CONTRATO");

        jLabel16.setFont(new Font("Dialog", 1, 11));
        jLabel16.setText("Contrato N°:");

        chkInativo.setBackground(new Color(255, 255, 255));
        chkInativo.setFont(new Font("Dialog", 1, 11));
        chkInativo.setText("Marque aqui para não utilizar esta ficha nas retenções");

        chkRetencao.setBackground(new Color(255, 255, 255));
        chkRetencao.setFont(new Font("Dialog", 1, 11));
        chkRetencao.setText("Marque aqui para não utilizar esta ficha no relatório de Retenções IRRF - INSS");
        chkRetencao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkRetencaoActionPerformed(evt);
            }
        });

        chkTransfere.setBackground(new Color(255, 255, 255));
        chkTransfere.setFont(new Font("Dialog", 1, 11));
        chkTransfere.setText("Marque fazer transferencia de disponibilidade extra para orçamentária (Evento 'TDE')");
        chkTransfere.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkTransfereActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(0, 102, 51));
        btnIncluir.setFont(new Font("Dialog", 0, 11));
        btnIncluir.setForeground(new Color(255, 255, 255));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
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

        labAjuda1.setBackground(new Color(255, 255, 255));
        // The help icon is loaded from the classpath resource /img/ajuda_16.png.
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

        // Field rows stack vertically in a single label column and a single input column. The
        // relationship combos sit side by side, and the buttons share the last row with the help
        // link pushed to the right.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel27)
                            .add(jLabel25)
                            .add(jLabel15)
                            .add(jLabel26)
                            .add(labFornecedor)
                            .add(jLabel7)
                            .add(labConta))
                        .add(5, 5, 5)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtFornecedor))
                            .add(txtAplicacao, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(txtFicha, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(txtPlanoContas, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(txtNome)
                            .add(txtConta, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(chkCredor)
                                    .add(txtNumero, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE))
                                .add(0, 0, Short.MAX_VALUE))))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel28)
                            .add(txtRTCE, GroupLayout.PREFERRED_SIZE, 378, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel29)
                                .add(163, 163, 163))
                            .add(txtDTCE, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(chkTransfere)
                            .add(chkInativo)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel16)
                                .add(23, 23, 23)
                                .add(txtContrato, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE))
                            .add(chkRetencao))
                        .add(0, 0, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(btnIncluir)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnSalvarFechar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(txtNumero, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel25)
                    .add(txtNome, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel27)
                    .add(txtFicha, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel26)
                    .add(txtPlanoContas, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtAplicacao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(labFornecedor, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                    .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(chkCredor, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtConta, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(labConta))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel16)
                            .add(txtContrato, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .add(18, 18, 18)
                        .add(jLabel28)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtRTCE, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel29)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtDTCE, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                .add(18, 18, 18)
                .add(chkInativo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(chkRetencao, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(chkTransfere)
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnSalvarFechar)
                        .add(btnCancelar)
                        .add(btnIncluir))
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(41, 41, 41))
        );

        // The outer layout places pnlCorpo at a fixed height of 546, with pnlBaixo below it and
        // jPanel3 to its right.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(layout.createSequentialGroup()
                        .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(0, 870, Short.MAX_VALUE))
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(layout.createSequentialGroup()
                                .add(pnlCorpo, GroupLayout.DEFAULT_SIZE, 744, Short.MAX_VALUE)
                                .add(110, 110, 110)))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap()))
            )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(5, 5, 5)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(pnlCorpo, GroupLayout.PREFERRED_SIZE, 546, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
            )
        );
    }// </editor-fold>//GEN-END:initComponents

    private void formFocusGained(FocusEvent evt)//GEN-FIRST:event_formFocusGained
    {//GEN-HEADEREND:event_formFocusGained
        txtNumero.requestFocus();
    }//GEN-LAST:event_formFocusGained

    /**
     * "Salvar & Novo": after a successful save the form resets for another insert. On failure an
     * error dialog appears only when getUltimaMsgErro holds a message; otherwise nothing more is
     * shown.
     */
    private void btnIncluirActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnIncluirActionPerformed
    {//GEN-HEADEREND:event_btnIncluirActionPerformed
        if (aplicar())
        {
            novoRegistro();
        } else if (getUltimaMsgErro() != null)
        {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnCancelarActionPerformed
    {//GEN-HEADEREND:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * "Salvar & Fechar" resets the form before closing, so novoRegistro generates a new number
     * even though the form is about to close; F6 does the same.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnSalvarFecharActionPerformed
    {//GEN-HEADEREND:event_btnSalvarFecharActionPerformed
        if (aplicar())
        {
            novoRegistro();
            fechar();
        } else if (getUltimaMsgErro() != null)
        {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    private void txtFornecedorFocusLost(FocusEvent evt)//GEN-FIRST:event_txtFornecedorFocusLost
    {//GEN-HEADEREND:event_txtFornecedorFocusLost
        // Runs the name search on whatever text the field holds when it loses focus.
        buscarFornecedor(txtFornecedor.getText());
    }//GEN-LAST:event_txtFornecedorFocusLost

    private void txtCodFornecedorKeyReleased(KeyEvent evt)//GEN-FIRST:event_txtCodFornecedorKeyReleased
    {//GEN-HEADEREND:event_txtCodFornecedorKeyReleased
        // Any text that is not an integer, including an empty field, clears the name and the flag
        // instead of querying. This is also called with a null event from the constructor.
        if (Util.isInteger(txtCodFornecedor.getText()))
        {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else
        {
            txtFornecedor.setText("");
            fornecedor_encontrado = false;
        }
    }//GEN-LAST:event_txtCodFornecedorKeyReleased

    private void txtCodFornecedorFocusLost(FocusEvent evt)//GEN-FIRST:event_txtCodFornecedorFocusLost
    {//GEN-HEADEREND:event_txtCodFornecedorFocusLost
        // Prevents leaving a code that matched no creditor in the field.
        if (!fornecedor_encontrado)
        {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorFocusLost

    private void txtPlanoContasActionPerformed(ActionEvent evt)//GEN-FIRST:event_txtPlanoContasActionPerformed
    {//GEN-HEADEREND:event_txtPlanoContasActionPerformed
        if (txtPlanoContas.getSelectedItem() != null)
        {
            // The creditor row is shown or hidden on every selection. Hiding it through
            // setFornecedorVisivel also erases any creditor already entered.
            boolean exibirFornecedor = isFornecedorObrigatorio();
            setFornecedorVisivel(exibirFornecedor);

            // The relationship codes are preselected only on insert, so editing an existing record
            // never overwrites its stored codes.
            if (isInsercao())
            {
                preencherSagres(txtPlanoContas.getSelectedItem().toString().substring(0, 12));
            }
        }
    }//GEN-LAST:event_txtPlanoContasActionPerformed

    private void txtNomeKeyReleased(KeyEvent evt)//GEN-FIRST:event_txtNomeKeyReleased
    {//GEN-HEADEREND:event_txtNomeKeyReleased
        // Example: pasted text of 75 characters is cut to its first 60 on the next key release.
        if (txtNome.getText().length() > 60)
        {
            txtNome.setText(txtNome.getText().substring(0, 60));
        }
    }//GEN-LAST:event_txtNomeKeyReleased

    private void txtContaActionPerformed(ActionEvent evt)//GEN-FIRST:event_txtContaActionPerformed
    {//GEN-HEADEREND:event_txtContaActionPerformed

    }//GEN-LAST:event_txtContaActionPerformed

    private void txtFichaActionPerformed(ActionEvent evt)//GEN-FIRST:event_txtFichaActionPerformed
    {//GEN-HEADEREND:event_txtFichaActionPerformed
        // With no title selected the bank account row is hidden. A title id that is not an integer
        // makes parseInt throw.
        if (txtFicha.getSelectedIndex() >= 0)
        {
            int id = Integer.parseInt(((CampoValor) txtFicha.getSelectedItem()).getId());
            if (id == 6) //devolução transf Recebida
            {
                setContaVisivel(true);
            } else
            {
                setContaVisivel(false);
            }
        } else
        {
            setContaVisivel(false);
        }
    }//GEN-LAST:event_txtFichaActionPerformed

    /**
     * Same sequence as "Salvar & Fechar", bound to F6: save, reset, close, or report the base
     * class's error message.
     */
    private class EventoF6 extends AbstractAction
    {

        @Override
        public void actionPerformed(ActionEvent e)
        {
            if (aplicar())
            {
                novoRegistro();
                fechar();
            } else if (getUltimaMsgErro() != null)
            {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }

    /**
     * Bound to F12; closes without saving, and fechar still runs the callback.
     */
    private class EventoF12 extends AbstractAction
    {

        @Override
        public void actionPerformed(ActionEvent e)
        {
            fechar();
        }
    }

    private void labAjuda1MouseClicked(MouseEvent evt)//GEN-FIRST:event_labAjuda1MouseClicked
    {//GEN-HEADEREND:event_labAjuda1MouseClicked
        // Hands the help page address to Util.abrirURL when the help link is clicked.
        Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Cadastro de Fichas Extra Orçamentárias");
    }//GEN-LAST:event_labAjuda1MouseClicked

    /**
     * The checkbox state is read only at save time by camposExtrasSalvar, so this handler does
     * nothing.
     */
    private void chkRetencaoActionPerformed(ActionEvent evt)//GEN-FIRST:event_chkRetencaoActionPerformed
    {//GEN-HEADEREND:event_chkRetencaoActionPerformed
    }//GEN-LAST:event_chkRetencaoActionPerformed

    private void chkTransfereActionPerformed(ActionEvent evt)//GEN-FIRST:event_chkTransfereActionPerformed
    {//GEN-HEADEREND:event_chkTransfereActionPerformed
    }//GEN-LAST:event_chkTransfereActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvarFechar;
    /**
     * Visible only together with the creditor fields; saved as CREDOR_IMPRIMIR.
     */
    private JCheckBox chkCredor;
    /**
     * Saved as INATIVO.
     */
    private JCheckBox chkInativo;
    /**
     * Saved as RETENCAO_EXTRA.
     */
    private JCheckBox chkRetencao;
    /**
     * Saved as TRANSFERE.
     */
    private JCheckBox chkTransfere;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel3;
    public EddyLinkLabel labAjuda1;
    private JLabel labConta;
    private JLabel labFornecedor;
    private JPanel pnlBaixo;
    private JPanel pnlCorpo;
    /**
     * Resource combo; salvar requires a selection here.
     */
    private JComboBox txtAplicacao;
    private EddyNumericField txtCodFornecedor;
    /**
     * Bank account combo; each item id is the pair [ID_CONTA, ID_ORGAO], and it is shown only for
     * title id 6.
     */
    private JComboBox txtConta;
    private EddyFormattedTextField txtContrato;
    private JComboBox txtDTCE;
    /**
     * Title combo, whose item ids are ID_TITULO values parsed as integers.
     */
    private JComboBox txtFicha;
    private JTextField txtFornecedor;
    private JTextField txtNome;
    /**
     * Record number bound to ID_EXTRA; locked on edit and unlocked by novoRegistro.
     */
    private EddyNumericField txtNumero;
    /**
     * Account plan combo. Labels start with the masked code and ids are ID_REGPLANO, read by
     * isFornecedorObrigatorio and by the change handler.
     */
    private JComboBox txtPlanoContas;
    private JComboBox txtRTCE;
    // End of variables declaration//GEN-END:variables
}
