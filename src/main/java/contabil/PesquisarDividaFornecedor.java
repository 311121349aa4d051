/*
 * Lists, for one supplier, the commitments of the current exercise and the EMR/SER records of
 * earlier exercises, with their value, liquidated and paid amounts and two totals. A supplier is
 * picked by code, by name or through the search button. Each path sets fornecedor_encontrado and
 * the code field, then calls preencherTabela. preencherTabela runs one UNION query over the
 * read-only connection opened in the constructor, filters and labels the rows in Java, and fills
 * the EddyTableModel and the total fields. Printing hands that same model to RptDividaFornecedor,
 * and F12 or Fechar closes the connection and notifies the callback.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptDividaFornecedor;

public class PesquisarDividaFornecedor extends HotkeyPanel
{
  /**
   * Built by iniciarTabela with twelve columns. preencherTabela writes cells by column index 0 to
   * 11, so the column order here and the setCellData indexes must stay in step.
   */
  private EddyTableModel eddyModel;
  /**
   * Gate for preencherTabela: the table is only queried while this is true, and every lookup path
   * sets it before the table is refilled.
   */
  private boolean fornecedor_encontrado = false;
  /**
   * One connection for the whole life of the panel, set read-only in the constructor and closed by
   * finalizarTransacao. Every query in the class goes through it except the retention lookup,
   * which uses acesso.
   */
  private EddyConnection transacao;
  private Callback callback;
  /**
   * Last code looked up from the code field; -1 means none, so the first valid code always
   * triggers a lookup.
   */
  private int ultCodigo = -1;
  /**
   * Kept because Funcao.getRetencaoPorDespesa is called with the access object rather than with
   * the panel's transaction.
   */
  private Acesso acesso;
  
  /**
   * The transaction is opened and made read-only before initComponents. A failure to set read-only
   * is rethrown unchecked, so the panel is never built without it.
   */
  public PesquisarDividaFornecedor(Callback callback, Acesso acesso)
  {
    this.callback = callback;
    transacao = acesso.novaTransacao();    
    this.acesso = acesso;
    try
    {
      transacao.setReadOnly(true);
    }
    catch (SQLException ex)
    {
      throw new RuntimeException(ex);
    }
    // initComponents must run first, because iniciarTabela replaces the model of the tblPrincipal
    // it creates.
    initComponents();
    iniciarTabela();
  }

  /**
   * Defines the twelve display columns and their SQL types, alignments and renderers, and swaps
   * out the placeholder model created in initComponents.
   */
  private void iniciarTabela()
  {
    eddyModel = new EddyTableModel();
    EddyTableModel.Column c = new EddyTableModel.Column();
    c.setColumn("Data");
    c.setAlign(SwingConstants.LEFT);
    c.setDataType(Types.DATE);
    eddyModel.addColumn(c);
    c = new EddyTableModel.Column();
    c.setColumn("Tipo de despesa");
    c.setAlign(SwingConstants.LEFT);
    c.setDataType(Types.VARCHAR);
    eddyModel.addColumn(c);
    c = new EddyTableModel.Column();
    c.setColumn("Empenho");
    c.setAlign(SwingConstants.RIGHT);
    c.setDataType(Types.INTEGER);
    eddyModel.addColumn(c);
    c = new EddyTableModel.Column();
    c.setColumn("Número");
    c.setAlign(SwingConstants.RIGHT);
    c.setDataType(Types.INTEGER);
    eddyModel.addColumn(c);
    c = new EddyTableModel.Column();
    c.setColumn("Recurso do empenho");
    c.setAlign(SwingConstants.RIGHT);
    c.setDataType(Types.VARCHAR);
    eddyModel.addColumn(c);
    c = new EddyTableModel.Column();
    c.setColumn("Vencimento");
    c.setAlign(SwingConstants.LEFT);
    c.setDataType(Types.DATE);
    eddyModel.addColumn(c);
    c = new EddyTableModel.Column();
    c.setColumn("Documento");
    c.setAlign(SwingConstants.LEFT);
    c.setDataType(Types.VARCHAR);
    eddyModel.addColumn(c);
    c = new EddyTableModel.Column();
    c.setColumn("Doc. pagto");
    c.setAlign(SwingConstants.LEFT);
    c.setDataType(Types.VARCHAR);
    eddyModel.addColumn(c);
    c = new EddyTableModel.Column();
    c.setColumn("Valor");
    c.setAlign(SwingConstants.RIGHT);
    c.setDataType(Types.NUMERIC);
    eddyModel.addColumn(c);
    c = new EddyTableModel.Column();
    c.setColumn("Liquidado");
    c.setAlign(SwingConstants.RIGHT);
    c.setDataType(Types.NUMERIC);
    eddyModel.addColumn(c);
    c = new EddyTableModel.Column();
    c.setColumn("Data pagto");
    c.setAlign(SwingConstants.LEFT);
    c.setDataType(Types.DATE);
    eddyModel.addColumn(c);
    c = new EddyTableModel.Column();
    c.setColumn("Pagamento");
    c.setAlign(SwingConstants.RIGHT);
    c.setDataType(Types.NUMERIC);
    eddyModel.addColumn(c);
    tblPrincipal.setModel(eddyModel);
    // One width per column, in the same order as the columns added above. The loop below indexes
    // this array by the column count, so adding a column needs a width here too.
    int tamanhoColunas[] =
    {
      70, 110, 90, 70, 90, 90, 90, 80, 90, 90, 90, 90
    };
    for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++)
    {
      // Each column gets its own EddyTableCellRenderer instance, so the renderer state is not
      // shared between columns.
      tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
      tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
    }
  }
  
  /**
   * A close failure is only printed. The method is called from both eventoF12 and finalize, so it
   * can run twice on the same connection.
   */
  private void finalizarTransacao()
  {
    try
    {
      transacao.close();
    }
    catch (SQLException ex)
    {
      ex.printStackTrace();
    }
  }
  
  /**
   * Closes the connection before detaching the panel, so no later query can run on it. The
   * callback runs last, after the panel has already been removed from its parent.
   */
  protected void eventoF12()
  {
    finalizarTransacao();
    setVisible(false);
    if (getParent() != null)
      getParent().remove(this);
    if (callback != null)
      callback.acao();
  }
  
  /**
   * Search by name through Funcao.buscarFornecedor, which returns {code, name} or null. The code
   * field is set before preencherTabela because that method parses the supplier id from it. A null
   * result blanks both fields and, with the flag false, leaves the table empty.
   */
  private void buscarFornecedor(String nome)
  {
    String fornecedor[] = Funcao.buscarFornecedor(transacao, Global.Orgao.id, nome, "Fornecedores similares");
    if (fornecedor != null)
    {
      fornecedor_encontrado = true;
      txtCodFornecedor.setText(fornecedor[0]);
      txtFornecedor.setText(fornecedor[1]);
    }
    else 
    {
      fornecedor_encontrado = false;
      txtCodFornecedor.setText("");
      txtFornecedor.setText("");
    }
    preencherTabela();
  }
  
  /**
   * Looks up the name for a typed code. The finally block refills the table once the flag is set,
   * before the caller puts the returned name in the field. An unknown code returns "" and leaves
   * the table cleared.
   */
  private String buscarFornecedor(int id_fornecedor)
  {
    String saida = Funcao.buscarNomeFornecedor(transacao, Global.Orgao.id, id_fornecedor);
    try
    {
      if (saida != null)
      {
        fornecedor_encontrado = true;
        return saida;
      }
      else
      {
        fornecedor_encontrado = false;
        return "";      
      }          
    }
    finally
    {
      preencherTabela();
    }
  }
  
  private void preencherTabela()
  {
    // Rows are cleared on every call, so a failed lookup or an unchecked filter never leaves rows
    // of a previous supplier.
    eddyModel.clearRows(true);
    if (fornecedor_encontrado)
    {
      DlgProgresso dlg = new DlgProgresso((Frame) getTopLevelAncestor());
      dlg.getLabel().setText("Aguarde...");
      // Three steps in all: 0 before the query, 1 once it has returned, 3 after the rows are
      // processed.
      dlg.setMaxProgress(3);
      dlg.setVisible(true);
      dlg.setProgress(0);
      
      String conta = "";
      // From exercise 2017 on, the account list is fetched per exercise. Before that, a fixed
      // two-item list is used. Either way the text is pasted into the SQL "in (...)" clauses, so
      // it must be a comma-separated list of quoted codes.
      if (Global.exercicio >= 2017)
      {
        conta = Funcao.getListaContaCorrente(transacao, "17", Global.exercicio);
      }
      else
      {
        conta = "'631990000', '632910100'";
      }
      // Only reached when fornecedor_encontrado is true, and then the code field already holds the
      // supplier's integer code.
      int idFornecedor = Integer.parseInt(txtCodFornecedor.getText());
      // Keeps a record only if no row of the same commitment, organ and exercise exists whose type
      // is 'S' + first letter + third letter of its own type, or 'S' + third letter + 'A' with the
      // same NUMERO. For EMO that is SEO, or SOA with the same NUMERO.
      String empenho_somente = "(select coalesce(sum(CE.VALOR), 0) from CONTABIL_EMPENHO CE\n" +
        "where (CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 1 for 1) || substring(E.TIPO_DESPESA from 3 for 1))" +
        " or (CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 3 for 1) || 'A')) and CE.NUMERO = E.NUMERO)" +
        " and CE.ID_EMPENHO = E.ID_EMPENHO and CE.ID_ORGAO = E.ID_ORGAO and CE.ID_EXERCICIO = E.ID_EXERCICIO) = 0\n";
      String sql = "";
      // The two branches carry the same columns in two SQL dialects. The sqlserver one uses TOP 1,
      // + concatenation and casts. The other uses FIRST 1, || and empenho_somente, and sorts by
      // record id, type and commitment. Both UNION current-exercise EMO/SEO/EME/SEE rows with
      // EMR/SER rows of earlier exercises.
      if (transacao.getSgbd().equals("sqlserver"))
      {
        // VALOR sums the same commitment and NUMERO across the type group of the row, and adds the
        // variations posted on the listed accounts. VENCIMENTO takes the latest non-annulled
        // liquidation due date when one exists. In this dialect PAGTO, DT_PAGTO and DOC_PAGTO skip
        // payments flagged PAGAMENTO_RETENCAO = 'S'.
        sql = "(\n" +
          "select e.id_regempenho, e.data, e.tipo_despesa, e.id_empenho, e.numero, \n" +
          "	case when e.tipo_despesa in ('eme', 'see') then '' else\n" +
          "	(select id_aplicacao from contabil_ficha_despesa fh where fh.id_ficha = e.id_ficha and fh.id_exercicio = e.id_exercicio \n" +
          "	 and fh.id_orgao = e.id_orgao) end as recurso, " +
          "case when e.tipo_despesa = 'eme' \n" +
          "then  cast( e.vencimento as varchar) \n" +
          "else \n" +
          "	case when (\n" +
          "		select count(*) \n" +
          "		from contabil_liquidacao l                        " +
          "where l.id_regempenho = e.id_regempenho                        and l.anulacao = 'n') = 0 \n" +
          "	then e.vencimento \n" +
          "	else (\n" +
          "		select max(l.vencimento)                        " +
          "from contabil_liquidacao l                        " +
          "where l.id_regempenho = e.id_regempenho                        and l.anulacao = 'n'                       "+
          "AND (L.VALOR + COALESCE((SELECT SUM(L2.valor)  \n" +
          "                                                                       FROM CONTABIL_LIQUIDACAO L2 \n" +
          "				              WHERE L2.ID_REGEMPENHO = L.ID_REGEMPENHO \n" +
          "				              AND l2.data_referencia = L.DATA \n" +
          "				              AND l2.ANULACAO = 'S'), 0)) > 0 " +
          "            ) \n" +
          "	end \n" +
          "END as vencimento, \n" +
          "	\n" +
          "case when e.tipo_despesa in ('eme', 'see') \n" +
          "then (\n" +
          "	select sum(e1.valor) \n" +
          "	from contabil_empenho e1 where e1.id_empenho = e.id_empenho and e1.numero = e.numero and e1.id_orgao = e.id_orgao \n" +
          "	and e1.id_exercicio = e.id_exercicio and (e1.tipo_despesa = e.tipo_despesa or e1.tipo_despesa in ('eea', 'see', 'sea', 'eea'))\n" +
          "	) \n" +
          "when e.tipo_despesa in ('emo', 'seo', 'eoa') \n" +
          "then (\n" +
          "	 select sum(emo.valor) \n" +
          "	 from contabil_empenho emo \n" +
          "	 where emo.id_empenho = e.id_empenho and emo.numero = e.numero and emo.id_exercicio = e.id_exercicio \n" +
          "	 and emo.id_orgao = e.id_orgao and emo.tipo_despesa in ('emo', 'seo', 'eoa')\n" +
          "	 ) \n" +
          "else (\n" +
          "	 select sum(emr.valor) from contabil_empenho emr \n" +
          "	 where emr.id_empenho = e.id_empenho and emr.numero = e.numero and emr.id_exercicio = e.id_exercicio \n" +
          "	 and emr.id_orgao = e.id_orgao and emr.tipo_despesa in ('emr', 'ser')\n" +
          "	 ) \n" +
          "end + coalesce(\n" +
          "		              (\n" +
          "			select sum(v.valor) from contabil_variacao v \n" +
          "			left join contabil_evento ev on ev.id_ficha = v.id_ficha \n" +
          "			left join contabil_evento_item ei on ei.id_evento = ev.id_evento and ei.tipo_evento = ev.tipo_evento \n" +
          "			left join contabil_plano_conta pd on pd.id_regplano = ei.id_debito \n" +
          "			left join contabil_plano_conta pc on pc.id_regplano = ei.id_credito \n" +
          "			where ((pd.id_plano in (" + conta + ") or pc.id_plano in (" + conta + ")) \n" +
          "			or (pd.id_plano in ('195920000', '195910000') or pc.id_plano in ('195920000', '195910000'))) \n" +
          "			and v.id_empenho = e.id_empenho and v.ano = e.id_exercicio and v.id_orgao = e.id_orgao\n" +
          "		              )\n" +
          "		, 0) as valor, \n" +
          "		(\n" +
          "		select max(p.data) from contabil_pagamento p where p.id_regempenho = e.id_regempenho and p.anulacao = 'n' " +
          "		and (p.PAGAMENTO_RETENCAO IS NULL or p.PAGAMENTO_RETENCAO <> 'S')) as dt_pagto, \n" +
          "		(\n" +
          "		select COALESCE(sum(p.valor),0) from contabil_pagamento p where p.id_regempenho = e.id_regempenho\n" +
          "		and (p.PAGAMENTO_RETENCAO IS NULL or p.PAGAMENTO_RETENCAO <> 'S')) as pagto, \n" +
          "case when tipo_despesa in ('eme', 'see') \n" +
          "then  cast( e.documento as varchar) \n" +
          "else (\n" +
          "	 select top 1 l.documento from contabil_liquidacao l\n" +
          "	 where l.id_regempenho = e.id_regempenho\n" +
          "	 )\n" +
          "end  as documento, \n" +
          "	(\n" +
          "	select top 1 COALESCE(p.documento,'') from contabil_pagamento p where p.id_regempenho = e.id_regempenho\n" +
          "	and (p.PAGAMENTO_RETENCAO IS NULL or p.PAGAMENTO_RETENCAO <> 'S')) as doc_pagto\n" +
          "     from contabil_empenho e LEFT OUTER JOIN contabil_liquidacao AS cl ON e.id_regempenho = cl.id_regempenho\n" +
          "     WHERE  ( (select sum(p.valor) from contabil_pagamento p inner join contabil_empenho e\n" +
          "on e.id_regempenho = p.id_regempenho inner join contabil_liquidacao l\n" +
          "on l.id_regempenho = e.id_regempenho)) <> 0\n" +
          "							   and E.ID_EXERCICIO = " + Global.exercicio +
          " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "     and e.id_fornecedor = " +
          idFornecedor + "     and tipo_despesa in ('emo', 'seo', 'eme', 'see') \n" +
          "	and (\n" +
          "		select coalesce(sum(ce.valor), 0) from contabil_empenho ce \n" +
          "		where (ce.tipo_despesa = ('s'  +  substring(cast(e.tipo_despesa as varchar), 1, 1)  \n" +
          "		+  substring(cast(e.tipo_despesa as varchar), 3, 1)) or (ce.tipo_despesa = ('s'  +  substring(cast(e.tipo_despesa as varchar), 3, 1)  \n" +
          "		+  'a')) and ce.numero = e.numero) and ce.id_empenho = e.id_empenho and ce.id_orgao = e.id_orgao and ce.id_exercicio = e.id_exercicio\n" +
          "		) = 0\n" +
          ") UNION (\n" +
          "select e.id_regempenho, e.data, e.tipo_despesa, e.id_empenho, e.numero, \n" +
          "		case when e.tipo_despesa in ('eme', 'see') then '' else\n" +
          "	(select id_aplicacao from contabil_ficha_despesa fh where fh.id_ficha = e.id_ficha and fh.id_exercicio = e.id_exercicio \n" +
          "	 and fh.id_orgao = e.id_orgao) end as recurso, case  when e.tipo_despesa = 'eme' \n" +
          "	then  cast( e.vencimento as varchar) \n" +
          "	else \n" +
          "			case when (\n" +
          "				select count(*) from contabil_liquidacao l \n" +
          "				where l.id_regempenho = e.id_regempenho and l.anulacao = 'n'\n" +
          "				) = 0 \n" +
          "			then e.vencimento \n" +
          "			else (\n" +
          "				select max(l.vencimento) from contabil_liquidacao l where l.id_regempenho = e.id_regempenho and l.anulacao = 'n'\n" +
          "				 ) \n" +
          "			end \n" +
          "	end as vencimento, \n" +
          "case when e.tipo_despesa in ('eme', 'see') \n" +
          "	then  cast( (\n" +
          "			select sum(e1.valor) from contabil_empenho e1 where e1.id_empenho = e.id_empenho and e1.numero = e.numero \n" +
          "			and e1.id_orgao = e.id_orgao and e1.id_exercicio = e.id_exercicio and (e1.tipo_despesa = e.tipo_despesa \n" +
          "			or e1.tipo_despesa in ('eea', 'see', 'sea', 'eea'))) \n" +
          "		  as varchar) \n" +
          "when e.tipo_despesa in ('emo', 'seo') \n" +
          "	then  cast( (	\n" +
          "			select sum(emo.valor) from contabil_empenho emo where emo.id_empenho = e.id_empenho and emo.numero = e.numero \n" +
          "			and emo.id_exercicio = e.id_exercicio and emo.id_orgao = e.id_orgao and emo.tipo_despesa in ('emo', 'seo')) \n" +
          "		as varchar) \n" +
          "else (\n" +
          "	select sum(emr.valor) \n" +
          "				 +     ( \n" +
          "				select coalesce (sum(v.valor),0)\n" +
          "				from contabil_variacao v \n" +
          "				where v.id_empenho = emr.id_empenho and v.ano = emr.id_exercicio and v.id_orgao = emr.id_orgao and emr.numero = 0			\n" +
          "				) 		  					  \n" +
          "	from contabil_empenho emr where emr.id_empenho = e.id_empenho and emr.numero = e.numero and emr.id_exercicio = e.id_exercicio \n" +
          "	and emr.id_orgao = e.id_orgao and emr.tipo_despesa in ('emr', 'ser')	\n" +
          "	group by emr.id_empenho, emr.id_exercicio, emr.id_orgao, emr.numero\n" +
          "	)\n" +
          "end  as valor, \n" +
          "(select max(p.data) from contabil_pagamento p where p.id_regempenho = e.id_regempenho and p.anulacao = 'n' and (p.PAGAMENTO_RETENCAO IS NULL or p.PAGAMENTO_RETENCAO <> 'S')) as dt_pagto, \n" +
          "(select COALESCE(sum(p.valor),0) from contabil_pagamento p where p.id_regempenho = e.id_regempenho and (p.PAGAMENTO_RETENCAO IS NULL or p.PAGAMENTO_RETENCAO <> 'S')) as pagto, \n" +
          "case when tipo_despesa in ('eme', 'see')\n" +
          "	 then  cast( e.documento as varchar) \n" +
          "else (\n" +
          "	 select top 1 l.documento from contabil_liquidacao l \n" +
          "	 where l.id_regempenho = e.id_regempenho\n" +
          "	 )\n" +
          "end  as documento, \n" +
          "(select top 1 COALESCE(p.documento,'') from contabil_pagamento p \n" +
          "	where p.id_regempenho = e.id_regempenho and (p.PAGAMENTO_RETENCAO IS NULL or p.PAGAMENTO_RETENCAO <> 'S')) as doc_pagto\n" +
          "    from contabil_empenho e LEFT OUTER JOIN contabil_liquidacao AS cl ON e.id_regempenho = cl.id_regempenho\n" +
          " WHERE   ( (select sum(p.valor) from contabil_pagamento p inner join contabil_empenho e\n" +
          "on e.id_regempenho = p.id_regempenho inner join contabil_liquidacao l\n" +
          "on l.id_regempenho = e.id_regempenho)\n" +
          ") <> 0\n" +
          "							   and E.ID_EXERCICIO < " + Global.exercicio +
          " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and e.id_fornecedor = " +
          idFornecedor + " and tipo_despesa in ('emr', 'ser') \n and (" + "\n" +
          "	select coalesce(sum(ce.valor), 0) \n" +
          "	from contabil_empenho ce \n" +
          "	where (ce.tipo_despesa = ('s'  +  substring(cast(e.tipo_despesa as varchar), 1, 1)  +  substring(cast(e.tipo_despesa as varchar), 3, 1)) \n" +
          "	or (ce.tipo_despesa = ('s'  +  substring(cast(e.tipo_despesa as varchar), 3, 1)  +  'a')) and ce.numero = e.numero) \n" +
          "	and ce.id_empenho = e.id_empenho and ce.id_orgao = e.id_orgao and ce.id_exercicio = e.id_exercicio\n" +
        "	) = 0\n" +
        ") \n";
      }
      else
      {
        // Column aliases here must match the names read from the ResultSet below: PAGTO, VALOR,
        // DT_PAGTO, ID_REGEMPENHO, TIPO_DESPESA, DATA, ID_EMPENHO, NUMERO, RECURSO, VENCIMENTO,
        // DOCUMENTO and DOC_PAGTO.
        sql = "SELECT E.ID_REGEMPENHO, E.DATA, E.TIPO_DESPESA, E.ID_EMPENHO, E.NUMERO,\n" +
                "CASE WHEN E.TIPO_DESPESA IN ('EME', 'SEE') THEN '' ELSE (SELECT FH.ID_APLICACAO FROM CONTABIL_FICHA_DESPESA FH WHERE FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO) END AS RECURSO,\n" +
                "CASE WHEN E.TIPO_DESPESA = 'EME' THEN E.VENCIMENTO ELSE\n" +
                "CASE WHEN (SELECT COUNT(*) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND L.ANULACAO = 'N') = 0 THEN E.VENCIMENTO ELSE\n" +
                "(SELECT MAX(L.VENCIMENTO) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND L.ANULACAO = 'N') END END AS VENCIMENTO,\n" +
                "CASE WHEN E.TIPO_DESPESA IN ('EME', 'SEE') THEN\n" +
                "(SELECT SUM(E1.VALOR) FROM CONTABIL_EMPENHO E1 WHERE E1.ID_EMPENHO = E.ID_EMPENHO AND\n" +
                "E1.NUMERO = E.NUMERO AND E1.ID_ORGAO = E.ID_ORGAO AND E1.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "AND (E1.TIPO_DESPESA = E.TIPO_DESPESA OR E1.TIPO_DESPESA IN ('EEA', 'SEE', 'SEA', 'EEA')))\n" +
                "WHEN E.TIPO_DESPESA IN ('EMO', 'SEO') THEN\n" +
                "(SELECT SUM(EMO.VALOR) FROM CONTABIL_EMPENHO EMO WHERE EMO.ID_EMPENHO = E.ID_EMPENHO AND\n" +
                "EMO.NUMERO = E.NUMERO AND EMO.ID_EXERCICIO = E.ID_EXERCICIO AND EMO.ID_ORGAO = E.ID_ORGAO AND\n" +
                "EMO.TIPO_DESPESA IN ('EMO', 'SEO')) ELSE\n" +
                "(SELECT SUM(EMR.VALOR) FROM CONTABIL_EMPENHO EMR WHERE EMR.ID_EMPENHO = E.ID_EMPENHO AND\n" +                
                "EMR.NUMERO = E.NUMERO AND EMR.ID_EXERCICIO = E.ID_EXERCICIO AND EMR.ID_ORGAO = E.ID_ORGAO AND\n" +
                "EMR.TIPO_DESPESA IN ('EMR', 'SER'))\n" +
                "END\n" +
                " + coalesce((             select sum(V.VALOR)\n" +
                "             from CONTABIL_VARIACAO V\n" +
                "             LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA\n" +
                "             LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n" +
                "             LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n" +
                "             LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n" +
                "             where ((PD.id_plano in ("+ conta +") or " +
                " PC.id_plano in ("+ conta +") ) "+
                "            or (PD.id_plano in ( '195920000', '195910000') or  PC.id_plano in ( '195920000', '195910000') ))\n" +
                "             AND V.ID_EMPENHO = E.ID_EMPENHO \n" +
                "             and V.ANO = E.ID_EXERCICIO and V.ID_ORGAO = E.ID_ORGAO\n" +
                "), 0)\n" +                
                " AS VALOR," +
                "\n(SELECT MAX(P.DATA) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO AND P.ANULACAO = 'N') AS DT_PAGTO,\n" +
                "(SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO) AS PAGTO,\n" +
                "CASE WHEN TIPO_DESPESA IN ('EME', 'SEE') THEN E.DOCUMENTO ELSE (SELECT FIRST 1 L.DOCUMENTO FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO) END AS DOCUMENTO,\n" +
                "(SELECT FIRST 1 P.DOCUMENTO FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO) AS DOC_PAGTO\n" +
                "FROM CONTABIL_EMPENHO E WHERE E.ID_EXERCICIO = " + Global.exercicio +
                " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_FORNECEDOR = " + idFornecedor +
                " AND TIPO_DESPESA IN ('EMO', 'SEO', 'EME', 'SEE') and " +
                empenho_somente +
                " UNION SELECT E.ID_REGEMPENHO, E.DATA, E.TIPO_DESPESA, E.ID_EMPENHO, E.NUMERO,\n" +
                "CASE WHEN E.TIPO_DESPESA IN ('EME', 'SEE') THEN '' ELSE (SELECT FH.ID_APLICACAO FROM CONTABIL_FICHA_DESPESA FH WHERE FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO) END AS RECURSO,\n" +
                "CASE WHEN E.TIPO_DESPESA = 'EME' THEN E.VENCIMENTO ELSE\n" +
                "CASE WHEN (SELECT COUNT(*) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND L.ANULACAO = 'N') = 0 THEN E.VENCIMENTO ELSE\n" +
                "(SELECT MAX(L.VENCIMENTO) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO AND L.ANULACAO = 'N') END END AS VENCIMENTO,\n" +
                "CASE WHEN E.TIPO_DESPESA IN ('EME', 'SEE') THEN\n" +
                "(SELECT SUM(E1.VALOR) FROM CONTABIL_EMPENHO E1 WHERE E1.ID_EMPENHO = E.ID_EMPENHO AND\n" +
                "E1.NUMERO = E.NUMERO AND E1.ID_ORGAO = E.ID_ORGAO AND E1.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "AND (E1.TIPO_DESPESA = E.TIPO_DESPESA OR E1.TIPO_DESPESA IN ('EEA', 'SEE', 'SEA', 'EEA')))\n" +
                "WHEN E.TIPO_DESPESA IN ('EMO', 'SEO') THEN\n" +
                "(SELECT SUM(EMO.VALOR) FROM CONTABIL_EMPENHO EMO WHERE EMO.ID_EMPENHO = E.ID_EMPENHO AND\n" +
                "EMO.NUMERO = E.NUMERO AND EMO.ID_EXERCICIO = E.ID_EXERCICIO AND EMO.ID_ORGAO = E.ID_ORGAO AND\n" +
                "EMO.TIPO_DESPESA IN ('EMO', 'SEO')) ELSE\n" +
                "(SELECT SUM(EMR.VALOR) \n" +
                " + SUM(coalesce((SELECT SUM(V.VALOR) FROM CONTABIL_VARIACAO V \n" +
                "               WHERE V.ID_EMPENHO = EMR.ID_EMPENHO\t\n" +
                "                AND V.ANO = EMR.ID_EXERCICIO AND V.ID_ORGAO = EMR.ID_ORGAO AND EMR.NUMERO = 0), 0))" +
                "FROM CONTABIL_EMPENHO EMR WHERE EMR.ID_EMPENHO = E.ID_EMPENHO AND\n" +
                "EMR.NUMERO = E.NUMERO AND EMR.ID_EXERCICIO = E.ID_EXERCICIO AND EMR.ID_ORGAO = E.ID_ORGAO AND\n" +
                "EMR.TIPO_DESPESA IN ('EMR', 'SER'))\n" +
                "END\n" +
                "AS VALOR,\n" +
                "(SELECT MAX(P.DATA) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO AND P.ANULACAO = 'N') AS DT_PAGTO,\n" +
                "(SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO) AS PAGTO,\n" +
                "CASE WHEN TIPO_DESPESA IN ('EME', 'SEE') THEN E.DOCUMENTO ELSE (SELECT FIRST 1 L.DOCUMENTO FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO) END AS DOCUMENTO,\n" +
                "(SELECT FIRST 1 P.DOCUMENTO FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO) AS DOC_PAGTO\n" +
                "FROM CONTABIL_EMPENHO E WHERE E.ID_EXERCICIO < " + Global.exercicio +
                " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_FORNECEDOR = " + idFornecedor +
                " AND TIPO_DESPESA IN ('EMR', 'SER') and " +
                empenho_somente +
                " ORDER BY 1, 3, 4";
      }
      System.out.println(sql);
      // Running sums of the displayed rows only. Rows removed by the filters below or skipped by
      // continue add nothing.
      double total_emp = 0;
      double total_pagto = 0;
      try
      {
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql, false);
        dlg.setProgress(1);
        while (qry.next())
        {
          // getDouble yields 0 for SQL NULL, so a record with no payments has pagto 0, and a NULL
          // VALOR becomes 0 and fails the vl > 0 test.
          double pagto = qry.getDouble("PAGTO");
          double vl = qry.getDouble("VALOR");
          Date data_pagto;
          // A record never paid gets 1 January of the current exercise, so it passes the year test
          // below. A record paid only in another year is filtered out.
          if (qry.getDate("DT_PAGTO") != null)
            data_pagto = qry.getDate("DT_PAGTO");
          else
            data_pagto = Util.parseBrStrToDate("01/01/" + Global.exercicio);
          // Adicionar o valor das retenções ao pagamento.
            int id_regempenho = qry.getInt("ID_REGEMPENHO");

            // Retentions are added to the paid amount only when the commitment counts as paid. For
            // example, 950.00 paid plus a 50.00 retention gives 1000.00, truncated to two
            // decimals.
            Double valRet = Funcao.getRetencaoPorDespesa(acesso, id_regempenho);
            if (valRet > 0)
            {              
              Boolean empPago = Funcao.empenhoPago(transacao, id_regempenho);
              if (empPago)
              {
                pagto += valRet;
                pagto = Util.truncarValor(pagto, 2);
              }                
            }
          // With the checkbox off, a fully paid row is hidden. For example, vl 1000 and pagto 1000
          // (after the retention is added) is skipped, while pagto 600 is shown.
          if (vl > 0 && (ckExibirPago.isSelected() || pagto != vl) && Util.getAno(data_pagto) == Global.exercicio)
          {
            String tipoDespesa = qry.getString("TIPO_DESPESA");
            // The codes are compared in upper case. An unmatched code is shown as "?" and is still
            // added to the table and the totals.
            if (tipoDespesa.equals("EMO"))
            {
              tipoDespesa = "Empenho orçamentário";
            }
            else if (tipoDespesa.equals("SEO"))
            {
              tipoDespesa = "Sub-empenho orçamentário";
            }
            else if (tipoDespesa.equals("EME"))
            {
              tipoDespesa = "Empenho extra-orçamentário";
            }
            else if (tipoDespesa.equals("SEE"))
            {
              tipoDespesa = "Sub-empenho extra-orçamentário";
            }
            else if (tipoDespesa.equals("EMR"))
            {
              tipoDespesa = "Resto a pagar";
              // Skipped before addRow, so an EMR record annulled by a later variation affects
              // neither the table nor the totals.
              if (anuladoPorVariacao(id_regempenho))
                continue;
            }
            else if (tipoDespesa.equals("SER"))
            {
              tipoDespesa = "Sub-empenho de resto a pagar";
            }
            else
            {
              tipoDespesa = "?";
            }
            EddyTableModel.Row r = eddyModel.addRow();
            r.setCellData(0, Util.parseSqlToBrDate(qry.getObject("DATA")));
            r.setCellData(1, tipoDespesa);
            r.setCellData(2, qry.getInt("ID_EMPENHO"));
            // NUMERO 0 is shown as a blank cell rather than as 0.
            if (qry.getInt("NUMERO") == 0)
              r.setCellData(3, "");
            else
              r.setCellData(3, qry.getInt("NUMERO"));
            r.setCellData(4, qry.getString("RECURSO"));
            r.setCellData(5, Util.parseSqlToBrDate(qry.getObject("VENCIMENTO")));
            r.setCellData(6, qry.getString("DOCUMENTO"));
            r.setCellData(7, qry.getString("DOC_PAGTO"));
            total_emp += vl;
            r.setCellData(8, Util.parseSqlToBrFloat(vl));
            // Costs one extra query per displayed row, on top of the retention lookups made for
            // every returned row.
            r.setCellData(9, Util.parseSqlToBrFloat(getLiquidada(id_regempenho)));
            r.setCellData(10, Util.parseSqlToBrDate(qry.getObject("DT_PAGTO")));
            r.setCellData(11, Util.parseSqlToBrFloat(pagto));
            total_pagto += pagto;
          }
        }
        // Closes the statement behind the result set once all rows are read. Any exception in this
        // block is rethrown unchecked, so fireTableDataChanged and dispose run only on the normal
        // path.
        qry.getStatement().close();
        dlg.setProgress(3);
        txtTotalEmpenhado.setValue(total_emp);
        txtTotalPagto.setValue(total_pagto);
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
      eddyModel.fireTableDataChanged();
      dlg.dispose();
    }
  }

  /**
   * True when any negative variation exists for the same commitment and organ in the exercise
   * after the record's own, e.g. a record of 2020 is checked against variations of 2021. A SQL
   * error answers false, so the row is kept.
   */
  public boolean anuladoPorVariacao(int idRegempenho)
  {
    String sql = "select v.* from contabil_variacao v\n" +
    "inner join contabil_empenho e on e.id_empenho = v.id_empenho and e.id_orgao = v.id_orgao and v.id_exercicio = (e.id_exercicio+1)\n" +
    " where e.id_regempenho = " + idRegempenho + " and v.valor < 0";
    ResultSet qry;
    try
    {
      qry = transacao.createEddyStatement().executeQuery(sql);
      if (qry.next())
        return true;
      else
        return false;
    }
    catch (SQLException ex)
    {
      return false;
    }
  }

  /**
   * Sums the liquidation rows of one record with no filter on ANULACAO. It returns 0 when there
   * are no rows, when the sum is NULL or when the query fails, since the exception is swallowed.
   */
  public double getLiquidada(int id_regempenho)
  {
    double liquidada = 0;
    String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO WHERE E.ID_REGEMPENHO = " + id_regempenho;
    ResultSet qry;
    try
    {
      qry = transacao.createEddyStatement().executeQuery(sql);
      if (qry.next())
        liquidada = qry.getDouble(1);
    }
    catch (SQLException ex)
    {
    }
    return liquidada;
  }
  
  /**
   * The check is on the name field, not on fornecedor_encontrado. The report is built from
   * eddyModel, so it prints exactly the rows and filter currently shown.
   */
  private void imprimir()
  {
    if (txtFornecedor.getText().length() > 0)
    {
      RptDividaFornecedor rpt = new RptDividaFornecedor(transacao, eddyModel, txtFornecedor.getText(), true);
      try
      {
        rpt.exibirRelatorio();
      }
      catch (Exception e)
      {
        Util.erro("Falha ao imprimir.", e.getMessage());
      }
    }
    else
    {
      Util.mensagemInformacao("Nenhum fornecedor selecionado!");
    }
  }
  
  /**
   * Closes the transaction when the panel is collected, in case eventoF12 was never called.
   */
  @Override
  protected void finalize() throws Throwable
  {
    finalizarTransacao();
    super.finalize();
  }
  
  /**
   * Enter moves focus from the focused component of the top-level window to the next one. The
   * panel is assumed to sit inside a Window.
   */
  private void proximoFoco(char tecla)
  {
    if (tecla == KeyEvent.VK_ENTER)
    {
      Component c = ((Window) getTopLevelAncestor()).getFocusOwner();
      c.transferFocus();
    }
  }

  /**
   * Builds the search bar, the result table inside its scroll pane, the totals and the buttons,
   * and wires every listener to the handler methods below.
   */
  private void initComponents() {
    jScrollPane1 = new JScrollPane();
    tblPrincipal = new JTable();
    jPanel1 = new JPanel();
    jLabel25 = new JLabel();
    txtCodFornecedor = new EddyNumericField();
    txtFornecedor = new JTextField();
    jButton1 = new JButton();
    btnFechar = new JButton();
    txtTotalPagto = new EddyNumericField();
    jLabel26 = new JLabel();
    jLabel27 = new JLabel();
    txtTotalEmpenhado = new EddyNumericField();
    btnImprimir = new JButton();
    ckExibirPago = new JCheckBox();

    setBackground(new Color(255, 255, 255));
    addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent evt) {
        formFocusGained(evt);
      }
    });

    tblPrincipal.setFont(new Font("Dialog", 0, 11));
    // Placeholder model with no columns. iniciarTabela replaces it right after this method
    // returns.
    tblPrincipal.setModel(new DefaultTableModel(
      new Object [][] {
        {},
        {},
        {},
        {}
      },
      new String [] {

      }
    ));
    jScrollPane1.setViewportView(tblPrincipal);

    jPanel1.setBackground(new Color(255, 255, 255));

    jLabel25.setFont(new Font("Dialog", 1, 11));
    jLabel25.setText("Fornecedor:");

    txtCodFornecedor.setDecimalFormat("");
    txtCodFornecedor.setFont(new Font("Dialog", 1, 11));
    txtCodFornecedor.setIntegerOnly(true);
    txtCodFornecedor.setName("ID_FORNECEDOR");
    // Leaving the code field runs the lookup through txtCodFornecedorFocusLost. Enter only moves
    // focus, and that move then fires this same focus-lost path.
    txtCodFornecedor.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent evt) {
        txtCodFornecedorFocusLost(evt);
      }
    });
    txtCodFornecedor.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        txtCodFornecedorKeyPressed(evt);
      }
      public void keyReleased(KeyEvent evt) {
        txtCodFornecedorKeyReleased(evt);
      }
    });

    txtFornecedor.setFont(new Font("Dialog", 1, 11));
    // Leaving the name field always searches by the typed text, even if it is unchanged.
    txtFornecedor.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent evt) {
        txtFornecedorFocusLost(evt);
      }
    });
    txtFornecedor.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        txtFornecedorKeyPressed(evt);
      }
    });

    jButton1.setBackground(new Color(255, 255, 255));
    jButton1.setIcon(new ImageIcon(getClass().getResource("/img/localizar_16.png")));
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButton1ActionPerformed(evt);
      }
    });

    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel1Layout.createSequentialGroup()
        .addContainerGap()
        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
          .add(jPanel1Layout.createSequentialGroup()
            .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(txtFornecedor, GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jButton1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
          .add(jLabel25))
        .addContainerGap())
    );
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
        .addContainerGap()
        .add(jLabel25)
        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
          .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
          .add(jButton1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
          .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .add(26, 26, 26))
    );

    btnFechar.setBackground(new Color(204, 204, 204));
    btnFechar.setFont(new Font("Dialog", 0, 11));
    btnFechar.setMnemonic('F');
    btnFechar.setText("F12 - Fechar");
    btnFechar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnFecharActionPerformed(evt);
      }
    });

    // The total fields are output only, written by preencherTabela and zeroed by the non-integer
    // branch of txtCodFornecedorFocusLost.
    txtTotalPagto.setEditable(false);
    txtTotalPagto.setForeground(new Color(0, 0, 204));
    txtTotalPagto.setFont(new Font("Dialog", 1, 11));
    txtTotalPagto.setName("ID_FORNECEDOR");

    jLabel26.setFont(new Font("Dialog", 1, 11));
    jLabel26.setForeground(new Color(0, 0, 204));
    jLabel26.setText("Total pagamentos:");

    jLabel27.setFont(new Font("Dialog", 1, 11));
    jLabel27.setForeground(new Color(204, 0, 0));
    jLabel27.setText("Total empenhado:");

    txtTotalEmpenhado.setEditable(false);
    txtTotalEmpenhado.setForeground(new Color(204, 0, 0));
    txtTotalEmpenhado.setFont(new Font("Dialog", 1, 11));
    txtTotalEmpenhado.setName("ID_FORNECEDOR");

    btnImprimir.setBackground(new Color(204, 204, 204));
    btnImprimir.setFont(new Font("Dialog", 0, 11));
    btnImprimir.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
    btnImprimir.setMnemonic('F');
    btnImprimir.setText("Imprimir");
    btnImprimir.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnImprimirActionPerformed(evt);
      }
    });

    ckExibirPago.setBackground(new Color(255, 255, 255));
    ckExibirPago.setFont(new Font("Dialog", 0, 11));
    ckExibirPago.setText("Exibir empenhos pagos");
    ckExibirPago.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    // Ticking or unticking reruns the whole query, since the paid filter is applied in Java while
    // the rows are read.
    ckExibirPago.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        ckExibirPagoActionPerformed(evt);
      }
    });

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, layout.createSequentialGroup()
        .addContainerGap()
        .add(layout.createParallelGroup(GroupLayout.LEADING)
          .add(layout.createSequentialGroup()
            .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(btnFechar, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE))
          .add(ckExibirPago))
        .addPreferredGap(LayoutStyle.RELATED, 35, Short.MAX_VALUE)
        .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
          .add(txtTotalEmpenhado, 0, 0, Short.MAX_VALUE)
          .add(jLabel27, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
          .add(GroupLayout.LEADING, txtTotalPagto, 0, 0, Short.MAX_VALUE)
          .add(GroupLayout.LEADING, jLabel26, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap())
      .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(layout.createSequentialGroup()
        .addContainerGap()
        .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(layout.createSequentialGroup()
        .add(jPanel1, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layout.createParallelGroup(GroupLayout.LEADING)
          .add(layout.createSequentialGroup()
            .add(layout.createParallelGroup(GroupLayout.BASELINE)
              .add(jLabel26)
              .add(jLabel27))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout.createParallelGroup(GroupLayout.BASELINE)
              .add(txtTotalPagto, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
              .add(txtTotalEmpenhado, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
          .add(layout.createSequentialGroup()
            .add(layout.createParallelGroup(GroupLayout.BASELINE)
              .add(btnFechar)
              .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(ckExibirPago)))
        .addContainerGap())
    );
  }

  /**
   * With no supplier found, this only clears the table.
   */
  private void ckExibirPagoActionPerformed(ActionEvent evt) {
    preencherTabela();
  }

  private void txtFornecedorKeyPressed(KeyEvent evt) {
    proximoFoco(evt.getKeyChar());
  }

  /**
   * Focus given to the panel is passed on to the code field.
   */
  private void formFocusGained(FocusEvent evt) {
    txtCodFornecedor.requestFocus();
  }

  private void txtCodFornecedorKeyPressed(KeyEvent evt) {
    proximoFoco(evt.getKeyChar());
  }

  private void btnImprimirActionPerformed(ActionEvent evt) {
    imprimir();
  }

  private void btnFecharActionPerformed(ActionEvent evt) {
    eventoF12();
  }

  /**
   * Opens the name search with an empty text.
   */
  private void jButton1ActionPerformed(ActionEvent evt) {
    buscarFornecedor("");
  }

  private void txtFornecedorFocusLost(FocusEvent evt) {
    buscarFornecedor(txtFornecedor.getText());
  }

  private void txtCodFornecedorKeyReleased(KeyEvent evt) {
  }

  /**
   * The lookup runs only when the code changes, so leaving the field again with the same code does
   * not re-run the query. A non-integer entry clears the name, the found flag and ultCodigo and
   * zeroes the totals.
   */
  private void txtCodFornecedorFocusLost(FocusEvent evt) {
    if (Util.isInteger(txtCodFornecedor.getText()))
    {
      int cod = Integer.parseInt(txtCodFornecedor.getText());
      if (cod != ultCodigo)
      {
        // The call refills the table from the code already in the field before the returned name
        // is shown.
        txtFornecedor.setText(buscarFornecedor(cod));
        // Stored even when no supplier matched, so leaving the field again with the same unknown
        // code runs no new query.
        ultCodigo = cod;
      }
    }
    else
    {
      fornecedor_encontrado = false;
      ultCodigo = -1;
      txtFornecedor.setText("");
      txtTotalEmpenhado.setValue(0L);
      txtTotalPagto.setValue(0L);
    }
  }
  
  private JButton btnFechar;
  private JButton btnImprimir;
  private JCheckBox ckExibirPago;
  private JButton jButton1;
  private JLabel jLabel25;
  private JLabel jLabel26;
  private JLabel jLabel27;
  private JPanel jPanel1;
  private JScrollPane jScrollPane1;
  private JTable tblPrincipal;
  /**
   * Also the place preencherTabela reads the supplier id from, so any lookup must leave a valid
   * integer code here.
   */
  private EddyNumericField txtCodFornecedor;
  /**
   * Filled with the found name, or blanked. imprimir refuses to print while it is empty.
   */
  private JTextField txtFornecedor;
  private EddyNumericField txtTotalEmpenhado;
  private EddyNumericField txtTotalPagto;

}
