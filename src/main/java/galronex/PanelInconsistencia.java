/*
 * Shows one detected inconsistency in a bordered Swing panel and turns the value the user picks
 * into the SQL that corrects it. The constructor builds the widgets and writes the table and field
 * captions. It then fills a combo whose source depends on the inconsistency's tipo: either a fixed
 * code list built in code, or rows queried for the year in the spinner. A free-text field replaces
 * the combo only for the plan-of-accounts De/Para tipo, and changing the year reloads the despesa
 * and receita lists. retornaSql reads the current selection and builds either an UPDATE keyed by
 * the inconsistency's key pairs or an INSERT into one of three De/Para tables, with helper lookups
 * supplying register ids, names and superavit flags. It returns an empty string whenever a needed
 * choice or value is missing.
 */
package galronex;

import componente.Acesso;
import componente.CampoValor;
import componente.Util;

import contabil.Global;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import galronex.classes.ChavePrimaria;
import galronex.classes.Inconsistencia;

/**
 * PanelInconsistencia: Classe para tratar a exibição das inconsistências
 *
 */
public class PanelInconsistencia extends JPanel {

  /**
   * Source of everything shown and generated: tabela and identificador feed the caption, tipo
   * picks the combo source and is also written as the column name in the UPDATE, and the key list
   * (chaves) builds the WHERE clause or supplies the ids for the inserts. The panel only reads it.
   */
  private Inconsistencia inconsistencia;
  /**
   * Database access used by every lookup: getQuery for the despesa and receita combo lists, and
   * createEddyStatement for the register, name and superavit lookups that feed the inserts.
   */
  private Acesso acesso;

  /**
   * Creates new form PanelInconsistencia
   *
   * @param inconsistencia: Inconsistência
   * @param acesso: Acesso ao banco de dados
   */
  public PanelInconsistencia(Inconsistencia inconsistencia, Acesso acesso) {
    // Must run first, because every widget field is null until initComponents creates it, and the
    // calls below write to the labels, the combo and the spinner.
    initComponents();
    this.inconsistencia = inconsistencia;
    this.acesso = acesso;
    // Writes the table caption and the field caption from tabela and tipo, so it needs the labels
    // created above.
    processarCampos();
    // Fills the combo for the tipo. For the two queried De/Para lists this uses Global.exercicio
    // and not the spinner value, because the spinner only receives that year at the end of the
    // constructor.
    preencherCombos();
    // Clears any selection. A JComboBox with the default model selects the first item added, so
    // without this the fixed lists (fonte, órgão, superavit, dívida) would start with their first
    // entry chosen. retornaSql would then build an UPDATE the user never asked for. Index -1 is
    // the "nothing chosen" state that retornaSql checks.
    this.txtItem.setSelectedIndex(-1);
    // The year only matters for the three De/Para tipos. They insert rows tagged with
    // id_exercicio, and for despesa and receita the combo is reloaded per year. Every other tipo
    // gets a disabled spinner.
    if (!inconsistencia.getTipo().equals("DESPESA_SYRIRIA_DALLELIX") && !inconsistencia.getTipo().equals("RECEITA_SYRIRIA_DALLELIX") 
            && !inconsistencia.getTipo().equals("PLANO_CONTA_DALLELIX_SYRIRIA") ) {
      // Disabling does not stop the setValue call below from firing change events; the listener
      // just does nothing for these tipos.
      spiAno.setEnabled(false);
    }
    // The plan-of-accounts De/Para takes its value from the free-text field, filled from the
    // id_plano_dallelix key. The combo and its label are hidden for this tipo, and the second label
    // is reused as the caption of the text field.
    if (inconsistencia.getTipo().equals("PLANO_CONTA_DALLELIX_SYRIRIA")) {
      txtItem.setEnabled(false);
      txtItem.setVisible(false);
      lblValor.setVisible(false);
      txtValor.setVisible(true);
      lblValor1.setVisible(true);
      lblValor1.setText("Plano Dallelix:");
    } else {
      // Every other tipo takes its value from the combo, so the free-text field and its caption
      // stay hidden.
      txtItem.setEnabled(true);
      txtValor.setVisible(false);
      lblValor1.setVisible(false);
    }
    // Done last so the change listener sees a fully built panel. When this value differs from the
    // spinner's current one, the listener runs. For despesa and receita it reloads the combo for
    // the spinner's year, which empties the combo, queries again and leaves the selection at -1.
    spiAno.setValue(Global.exercicio);
  }

  // Processamento dos campos
  private void processarCampos() {
    // lblTabela gets the mapped prefix plus the identifier. For example, table
    // CONTABIL_FICHA_DESPESA with identifier 15 gives "Ficha de Despesa: 15".
    lblTabela.setText(nomeTabela());
    // The "Campo: " prefix is added here because nomeCampo returns the bare caption; an unknown
    // tipo leaves the label reading just "Campo: ".
    lblCampo.setText("Campo: " + nomeCampo());
  }

  // Nome identificado na tabela
  private String nomeTabela() {
    // Builds the caption by prefixing a readable name chosen by exact, case-sensitive match on the
    // table name, then appending the identifier. A table outside the chain gets no prefix, and the
    // caption is the identifier alone.
    String nome = "";
    // Writes the raw table name to standard output on every call, before it is mapped.
    System.out.println(inconsistencia.getTabela());
    if (inconsistencia.getTabela().equals("CONTABIL_ORGAO")) {
      nome += "\u00d3rg\u00e3o: ";
    } else if (inconsistencia.getTabela().equals("CONTABIL_FICHA_RECEITA")) {
      nome += "Ficha de Receita: ";
    } else if (inconsistencia.getTabela().equals("CONTABIL_FICHA_DESPESA")) {
      nome += "Ficha de Despesa: ";
    } else if (inconsistencia.getTabela().equals("CONTABIL_PLANO_CONTA")) {
      nome += "Conta: ";
    } else if (inconsistencia.getTabela().equals("CONTABIL_CONTA")) {
      nome += "Conta Banc\u00e1ria: ";
    } else if (inconsistencia.getTabela().equals("CONTABIL_DESPESA_SYRIRIA_DALLELIX")) {
      nome += "Natureza Despesa: ";
    } else if (inconsistencia.getTabela().equals("CONTABIL_RECEITA_SYRIRIA_DALLELIX")) {
      nome += "Natureza Receita: ";
    } else if (inconsistencia.getTabela().equals("CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA")) {
      nome += "Plano de Conta: ";
    }

    // Appended in every case, including when no prefix matched; string concatenation turns a null
    // identifier into the text "null".
    nome += inconsistencia.getIdentificador();

    return nome;

  }

  // Nome do campo identificado
  private String nomeCampo() {
    // Maps the tipo (the same string preencherCombos and retornaSql dispatch on) to a readable
    // field caption. The chain uses exact equals, so any other tipo returns the empty string.
    String nome = "";

    if (inconsistencia.getTipo().equals("FONTE_RECURSO_DALLELIX")) {
      nome = "Fonte de Recurso do DALLELIX";
    } else if (inconsistencia.getTipo().equals("CODIGO_PO_DALLELIX")) {
      nome = "Tipo de \u00f3rg\u00e3o do DALLELIX";
    } else if (inconsistencia.getTipo().equals("SUPERAVIT")) {
      nome = "Indicador de Superavit";
    } else if (inconsistencia.getTipo().equals("DIVIDA_CONSOLIDADA")) {
      nome = "Comp\u00f5e a D\u00edvida Consolidada";
    } else if (inconsistencia.getTipo().equals("DESPESA_SYRIRIA_DALLELIX")) {
      nome = "De/Para Despesa Syriria x Dallelix";
    } else if (inconsistencia.getTipo().equals("RECEITA_SYRIRIA_DALLELIX")) {
      nome = "De/Para Receita Syriria x Dallelix";
    } else if (inconsistencia.getTipo().equals("PLANO_CONTA_DALLELIX_SYRIRIA")) {
      nome = "De/Para Plano de Conta Syriria x Dallelix";
    }

    return nome;
  }

  // Preenchimento das combo com os itens
  private void preencherCombos() {
    // Dispatches on the tipo to one filler. The fixed lists append without clearing, so a second
    // call would duplicate their items. An unknown tipo leaves the combo empty, which keeps the
    // selection at -1 and makes retornaSql return an empty string.
    if (inconsistencia.getTipo().equals("FONTE_RECURSO_DALLELIX")) {
      preencherFonteRecursoDallelix();
    } else if (inconsistencia.getTipo().equals("CODIGO_PO_DALLELIX")) {
      preencherPOSICONFI();
    } else if (inconsistencia.getTipo().equals("SUPERAVIT")) {
      preencherSuperavit();
    } else if (inconsistencia.getTipo().equals("DIVIDA_CONSOLIDADA")) {
      preencherDividaConsolidada();
    } else if (inconsistencia.getTipo().equals("DESPESA_SYRIRIA_DALLELIX")) {
      // Uses Global.exercicio here; later year changes go through the spinner listener, which
      // passes the spinner's own value.
      preencherDespesaSyririaDallelix(Global.exercicio);
    } else if (inconsistencia.getTipo().equals("RECEITA_SYRIRIA_DALLELIX")) {
      preencherReceitaSyririaDallelix(Global.exercicio);
    } else if (inconsistencia.getTipo().equals("PLANO_CONTA_DALLELIX_SYRIRIA")) {
      // The plan-of-accounts tipo fills the text field, not the combo.
      preencherPlanoContaSyririaDallelix();
    }
  }

  // Preenche o campo de plano de contas do Dallelix na tabela de De-Para do Syriria com Dallelix
  private void preencherPlanoContaSyririaDallelix() {
    // Scans every key and copies the value of each one named id_plano_dallelix into the text
    // field, so if several share that name the last one wins. If none matches, the field keeps its
    // empty initial text, which later blocks the insert in retornaSql.
    for (ChavePrimaria cp : inconsistencia.getChaves()) {
      if (cp.getCampo().equals("id_plano_dallelix")) {
        this.txtValor.setText(cp.getValor());
      }
    }
  }

  // Preenche o campo de natureza de despesa do Dallelix na tabela De-Para do Syriria com o Dallelix
  private void preencherDespesaSyririaDallelix(int ano) {
    // Empties the combo first because the spinner listener calls this again on each year change;
    // without it, items from the previous year would pile up.
    txtItem.removeAllItems();
    // Loads the Dallelix expense natures for one year, down to level 7, ordered by id_despesa. The
    // year is an int concatenated straight into the text.
    ResultSet qryDespesaDallelix = acesso.getQuery("SELECT d.id_despesa, d.nome, d.id_regdespesa \n"
            + "FROM CONTABIL_NAT_DESPESA_DALLELIX d \n"
            + "WHERE d.id_exercicio = " + ano + "\n"
            + "AND d.nivel <= 7 \n"
            + "ORDER BY id_despesa");
    try {
      // Each row becomes one item. An id X and a name Y show as "X - Y", while the stored value is
      // the third column, id_regdespesa, which retornaSql later writes unquoted into the INSERT.
      while (qryDespesaDallelix.next()) {
        txtItem.addItem(new CampoValor(qryDespesaDallelix.getString(1) + " - " + qryDespesaDallelix.getString(2), qryDespesaDallelix.getString(3)));
      }
    } catch (SQLException ex) {
      // A failure while reading rows is logged and swallowed, so whatever rows were already added
      // stay in the combo.
      Logger.getLogger(PanelInconsistencia.class.getName()).log(Level.SEVERE, null, ex);
    }
    // Leaves no item chosen, so the user must pick one before retornaSql will build the insert.
    txtItem.setSelectedIndex(-1);
  }

  // Preenche o campo de natureza de receita do Dallelix na tabela De-Para do Syriria com o Dallelix
  private void preencherReceitaSyririaDallelix(int ano) {
    // Receita counterpart of the despesa loader, cleared first for the same reason: each year
    // change reloads it.
    txtItem.removeAllItems();
    // Receita natures for the year, levels up to 7, ordered by id_receita; the third column,
    // id_regreceita, is the value that gets stored.
    ResultSet qryReceitaDallelix = acesso.getQuery("SELECT r.id_receita, r.nome, r.id_regreceita \n"
            + "FROM CONTABIL_NAT_REC_DALLELIX r \n"
            + "WHERE r.id_exercicio = " + ano + "\n"
            + "AND r.nivel <= 7 \n"
            + "ORDER BY id_receita");
    try {
      while (qryReceitaDallelix.next()) {
        // One item per row, labelled "id - nome" and carrying id_regreceita as its value.
        txtItem.addItem(new CampoValor(qryReceitaDallelix.getString(1) + " - " + qryReceitaDallelix.getString(2), qryReceitaDallelix.getString(3)));
      }
    } catch (SQLException ex) {
      // Logged and swallowed; a partly read list stays in the combo.
      Logger.getLogger(PanelInconsistencia.class.getName()).log(Level.SEVERE, null, ex);
    }
    // No preselection, so retornaSql needs an explicit pick.
    txtItem.setSelectedIndex(-1);
  }

  // Preenchimento do combo com os itens da fonte de recurso do dallelix
  private void preencherFonteRecursoDallelix() {
    // Recursos não vinculados
    txtItem.addItem(new CampoValor("1.001.0000 - Recursos Ordin\u00e1rios", "10010000"));
    // Fixed list of resource sources, shown in the order added. Each item's stored value is its
    // label's code with the dots removed: for example, "1.116.0060" becomes "11160060". retornaSql
    // quotes that value and writes it into the FONTE_RECURSO_DALLELIX column. Nothing clears the
    // combo first, so the list is built once, from the constructor.
    txtItem.addItem(new CampoValor("1.090.0000 - Outros Recursos N\u00e3o Vinculados", "10900000"));
    // Recursos Vinculados à Educação
    txtItem.addItem(new CampoValor("1.111.0000 - Receitas de Impostos e de Transfer\u00eancia de Impostos - Educa\u00e7\u00e3o", "11110000"));
    txtItem.addItem(new CampoValor("1.112.0000 - Transfer\u00eancias do FUNDEB 60%", "11120000"));
    txtItem.addItem(new CampoValor("1.113.0000 - Transfer\u00eancias do FUNDEB 40%", "11130000"));
    txtItem.addItem(new CampoValor("1.114.0000 - Transfer\u00eancias do FUNDEB 60% ? Complementa\u00e7\u00e3o da Uni\u00e3o", "11140000"));
    txtItem.addItem(new CampoValor("1.115.0000 - Transfer\u00eancias do FUNDEB 40% ? Complementa\u00e7\u00e3o da Uni\u00e3o", "11150000"));
    txtItem.addItem(new CampoValor("1.116.0000 - Transfer\u00eancias do FUNDEB - Entrada de Recursos", "11160000"));
    txtItem.addItem(new CampoValor("1.116.0060 - Transfer\u00eancias do FUNDEB - Destina\u00e7\u00e3o 60%", "11160060"));
    txtItem.addItem(new CampoValor("1.116.0040 - Transfer\u00eancias do FUNDEB - Destina\u00e7\u00e3o 40%", "11160040"));
    txtItem.addItem(new CampoValor("1.117.0000 - Transfer\u00eancias do FUNDEB - Complementa\u00e7\u00e3o da Uni\u00e3o - Entrada de Recursos", "11170000"));
    txtItem.addItem(new CampoValor("1.117.0060 - Transfer\u00eancias do FUNDEB ? Complementa\u00e7\u00e3o da Uni\u00e3o - Destina\u00e7\u00e3o 60%", "11170060"));
    txtItem.addItem(new CampoValor("1.117.0040 - Transfer\u00eancias do FUNDEB ? Complementa\u00e7\u00e3o da Uni\u00e3o - Destina\u00e7\u00e3o 40%", "11170040"));
    txtItem.addItem(new CampoValor("1.120.0000 - Transfer\u00eancia do Sal\u00e1rio-Educa\u00e7\u00e3o", "11200000"));
    txtItem.addItem(new CampoValor("1.121.0000 - Transfer\u00eancias de Recursos do FNDE Referentes ao Programa Dinheiro Direto na Escola (PDDE)", "11210000"));
    txtItem.addItem(new CampoValor("1.122.0000 - Transfer\u00eancias de Recursos do FNDE Referentes ao Programa Nacional de Alimenta\u00e7\u00e3o Escolar (PNAE)", "11220000"));
    txtItem.addItem(new CampoValor("1.123.0000 - Transfer\u00eancias de Recursos do FNDE Referentes ao Programa Nacional de Apoio ao Transporte Escolar (PNATE) ", "11230000"));
    txtItem.addItem(new CampoValor("1.124.0000 - Outras Transfer\u00eancias de Recursos do FNDE", "11240000"));
    txtItem.addItem(new CampoValor("1.125.0000 - Transfer\u00eancias de Conv\u00eanios ou de Contratos de Repasse vinculados \u00e0 Educa\u00e7\u00e3o", "11250000"));
    txtItem.addItem(new CampoValor("1.130.0000 - Opera\u00e7\u00f5es de Cr\u00e9dito Vinculadas \u00e0 Educa\u00e7\u00e3o", "11300000"));
    txtItem.addItem(new CampoValor("1.140.0000 - Royalties do Petr\u00f3leo Vinculados \u00e0 Educa\u00e7\u00e3o", "11400000"));
    txtItem.addItem(new CampoValor("1.150.0000 - Receitas de Impostos e de Transfer\u00eancia de Impostos - Educa\u00e7\u00e3o - Remunera\u00e7\u00e3o de Dep\u00f3sitos Banc\u00e1rios", "11500000"));
    txtItem.addItem(new CampoValor("1.151.0000 - Transfer\u00eancias do FUNDEB - Remunera\u00e7\u00e3o de Dep\u00f3sitos Banc\u00e1rios", "11510000"));
    txtItem.addItem(new CampoValor("1.152.0000 - Transfer\u00eancias do FUNDEB - Complementa\u00e7\u00e3o da Uni\u00e3o - Remunera\u00e7\u00e3o de Dep\u00f3sitos Banc\u00e1rios", "11520000"));
    txtItem.addItem(new CampoValor("1.190.0000 - Outros Recursos Vinculados \u00e0 Educa\u00e7\u00e3o", "11900000"));
    // Recursos Vinculados à Saúde
    txtItem.addItem(new CampoValor("1.211.0000 - Receitas de Impostos e de Transfer\u00eancia de Impostos - Sa\u00fade", "12110000"));
    txtItem.addItem(new CampoValor("1.212.0000 - Transfer\u00eancias Fundo a Fundo de Recursos do SUS provenientes dos Governos Municipais", "12120000"));
    txtItem.addItem(new CampoValor("1.213.0000 - Transfer\u00eancias Fundo a Fundo de Recursos do SUS provenientes do Governo Estadual ", "12130000"));
    txtItem.addItem(new CampoValor("1.214.0000 - Transfer\u00eancias Fundo a Fundo de Recursos do SUS provenientes do Governo Federal - Bloco de Custeio das A\u00e7\u00f5es e Servi\u00e7os P\u00fablicos de Sa\u00fade", "12140000"));
    txtItem.addItem(new CampoValor("1.215.0000 - Transfer\u00eancias Fundo a Fundo de Recursos do SUS provenientes do Governo Federal - Bloco de Investimento na Rede de Servi\u00e7os P\u00fablicos de Sa\u00fade", "12150000"));
    txtItem.addItem(new CampoValor("1.220.0000 - Transfer\u00eancias de Conv\u00eanios ou de Contratos de Repasse vinculados \u00e0 Sa\u00fade", "12200000"));
    txtItem.addItem(new CampoValor("1.230.0000 - Opera\u00e7\u00f5es de Cr\u00e9dito vinculadas \u00e0 Sa\u00fade", "12300000"));
    txtItem.addItem(new CampoValor("1.240.0000 - Royalties do Petr\u00f3leo vinculados \u00e0 Sa\u00fade", "12400000"));
    txtItem.addItem(new CampoValor("1.250.0000 - Receita de Impostos e de Transfer\u00eancia de Impostos - Sa\u00fade - Remunera\u00e7\u00e3o de Dep\u00f3sitos Banc\u00e1rios", "12500000"));
    txtItem.addItem(new CampoValor("1.290.0000 - Outros Recursos Vinculados \u00e0 Sa\u00fade ", "12900000"));
    // Recursos Vinculados à Assistência Social
    txtItem.addItem(new CampoValor("1.311.0000 - Transfer\u00eancia de Recursos do Fundo Nacional de Assist\u00eancia Social - FNAS", "13110000"));
    txtItem.addItem(new CampoValor("1.312.0000 - Transfer\u00eancias de Conv\u00eanios - Assist\u00eancia Social", "13120000"));
    txtItem.addItem(new CampoValor("1.390.0000 - Outros Recursos Vinculados \u00e0 Assist\u00eancia Social", "13900000"));
    // Recursos Vinculados à Previdência Social
    txtItem.addItem(new CampoValor("1.410.0000 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Entrada de Recursos", "14100000"));
    // In these groups the first four digits of the value stay fixed per group and the last four
    // follow the label, so "1.410.0131" stores "14100131".
    txtItem.addItem(new CampoValor("1.410.0111 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Executivo Estadual", "14100111"));
    txtItem.addItem(new CampoValor("1.410.0121 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Executivo do Distrito Federal", "14100121"));
    txtItem.addItem(new CampoValor("1.410.0131 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Executivo Municipal", "14100131"));
    txtItem.addItem(new CampoValor("1.410.0211 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Legislativo - Assembl\u00e9ia legislativa", "14100211"));
    txtItem.addItem(new CampoValor("1.410.0212 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Legislativo - Tribunal de Contas do Estado", "14100212"));
    txtItem.addItem(new CampoValor("1.410.0213 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Legislativo - Tribunal de Contas dos Munic\u00edpios", "14100213"));
    txtItem.addItem(new CampoValor("1.410.0214 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Legislativo - Minist\u00e9rio P\u00fablico de Contas do Estado", "14100214"));
    txtItem.addItem(new CampoValor("1.410.0215 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Legislativo - Minist\u00e9rio P\u00fablico de Contas dos Munic\u00edpios", "14100215"));
    txtItem.addItem(new CampoValor("1.410.0221 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Legislativo - C\u00e2mara legislativa do Distrito Federal", "14100221"));
    txtItem.addItem(new CampoValor("1.410.0222 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Legislativo - Tribunal de Contas dos Distrito Federal", "14100222"));
    txtItem.addItem(new CampoValor("1.410.0231 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Legislativo - C\u00e2mara Municipal", "14100231"));
    txtItem.addItem(new CampoValor("1.410.0232 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Legislativo - Tribunal de Contas do Munic\u00edpio", "14100232"));
    txtItem.addItem(new CampoValor("1.410.0390 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Judici\u00e1rio - Tribunal de Justi\u00e7a", "14100390"));
    txtItem.addItem(new CampoValor("1.410.0391 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Judici\u00e1rio - Tribunal de Justi\u00e7a Militar", "14100391"));
    txtItem.addItem(new CampoValor("1.410.0511 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Minist\u00e9rio P\u00fablico do Estado", "14100511"));
    txtItem.addItem(new CampoValor("1.410.0611 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Defensoria P\u00fablica do Estado", "14100611"));
    txtItem.addItem(new CampoValor("1.410.0621 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Defensoria P\u00fablica do Distrito Federal", "14100621"));
    txtItem.addItem(new CampoValor("1.420.0000 - Recursos vinculados ao RPPS - Plano Financeiro - Entrada de Recursos", "14200000"));
    txtItem.addItem(new CampoValor("1.420.0111 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Executivo Estadual", "14200111"));
    txtItem.addItem(new CampoValor("1.420.0121 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Executivo do Distrito Federal", "14200121"));
    txtItem.addItem(new CampoValor("1.420.0131 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Executivo Municipal", "14200131"));
    txtItem.addItem(new CampoValor("1.420.0211 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Assembl\u00e9ia legislativa", "14200211"));
    txtItem.addItem(new CampoValor("1.420.0212 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Tribunal de Contas do Estado", "14200212"));
    txtItem.addItem(new CampoValor("1.420.0213 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Tribunal de Contas dos Munic\u00edpios", "14200213"));
    txtItem.addItem(new CampoValor("1.420.0214 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Minist\u00e9rio P\u00fablico de Contas do Estado", "14200214"));
    txtItem.addItem(new CampoValor("1.420.0215 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Minist\u00e9rio P\u00fablico de Contas dos Munic\u00edpios", "14200215"));
    txtItem.addItem(new CampoValor("1.420.0221 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - C\u00e2mara legislativa do Distrito Federal", "14200221"));
    txtItem.addItem(new CampoValor("1.420.0223 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Tribunal de Contas dos Distrito Federal", "14200223"));
    txtItem.addItem(new CampoValor("1.420.0231 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - C\u00e2mara Municipal", "14200231"));
    txtItem.addItem(new CampoValor("1.420.0232 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Tribunal de Contas do Munic\u00edpio", "14200232"));
    txtItem.addItem(new CampoValor("1.420.0390 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Judici\u00e1rio - Tribunal de Justi\u00e7a", "14200390"));
    txtItem.addItem(new CampoValor("1.420.0391 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Judici\u00e1rio - Tribunal de Justi\u00e7a Militar", "14200391"));
    txtItem.addItem(new CampoValor("1.420.0511 - Recursos vinculados ao RPPS - Plano Financeiro - Minist\u00e9rio P\u00fablico do Estado", "14200511"));
    txtItem.addItem(new CampoValor("1.420.0611 - Recursos vinculados ao RPPS - Plano Financeiro - Defensoria P\u00fablica do Estado", "14200611"));
    txtItem.addItem(new CampoValor("1.420.0621 - Recursos vinculados ao RPPS - Plano Financeiro - Defensoria P\u00fablica do Distrito Federal", "14200621"));
    txtItem.addItem(new CampoValor("1.430.0000 - Recursos vinculados ao RPPS - Taxa de Administra\u00e7\u00e3o", "14300000"));
    txtItem.addItem(new CampoValor("1.450.0000 - Recursos vinculados ao RGPS ", "14500000"));
    // Outros recursos vinculados
    txtItem.addItem(new CampoValor("1.510.0000 - Outras Transfer\u00eancias de Conv\u00eanios ou Contratos de Repasse da Uni\u00e3o", "15100000"));
    txtItem.addItem(new CampoValor("1.520.0000 - Outras Transfer\u00eancias de Conv\u00eanios ou Contratos de Repasse dos Estados", "15200000"));
    txtItem.addItem(new CampoValor("1.530.0000 - Transfer\u00eancia da Uni\u00e3o Referente a Royalties do Petr\u00f3leo", "15300000"));
    txtItem.addItem(new CampoValor("1.540.0000 - Transfer\u00eancia dos Estados Referente a Royalties do Petr\u00f3leo", "15400000"));
    txtItem.addItem(new CampoValor("1.610.0000 - Contribui\u00e7\u00e3o de Interven\u00e7\u00e3o no Dom\u00ednio Econ\u00f4mico - CIDE", "16100000"));
    txtItem.addItem(new CampoValor("1.620.0000 - Contribui\u00e7\u00e3o para o Custeio do Servi\u00e7o de Ilumina\u00e7\u00e3o P\u00fablica - COSIP", "16200000"));
    txtItem.addItem(new CampoValor("1.630.0000 - Recursos Vinculados ao Tr\u00e2nsito", "16300000"));
    txtItem.addItem(new CampoValor("1.910.0000 - Recursos pr\u00f3prios dos cons\u00f3rcios ", "19100000"));
    txtItem.addItem(new CampoValor("1.920.0000 - Recursos de Opera\u00e7\u00f5es de Cr\u00e9dito ", "19200000"));
    txtItem.addItem(new CampoValor("1.930.0000 - Recursos de Aliena\u00e7\u00e3o de Bens/Ativos", "19300000"));
    txtItem.addItem(new CampoValor("1.940.0000 - Outras vincula\u00e7\u00f5es de transfer\u00eancias", "19400000"));
    txtItem.addItem(new CampoValor("1.950.0000 - Outras vincula\u00e7\u00f5es de taxas e contribui\u00e7\u00f5es", "19500000"));
    txtItem.addItem(new CampoValor("1.971.0000 - Recursos extraor\u00e7ament\u00e1rios vinculados a precat\u00f3rios", "19710000"));
    txtItem.addItem(new CampoValor("1.972.0000 - Recursos extraor\u00e7ament\u00e1rios vinculados a dep\u00f3sitos judiciais", "19720000"));
    txtItem.addItem(new CampoValor("1.979.0000 - Outros recursos extraor\u00e7ament\u00e1rios", "19790000"));
    txtItem.addItem(new CampoValor("1.980.0000 - Recursos n\u00e3o classificados ? a classificar", "19800000"));
    txtItem.addItem(new CampoValor("1.990.0000 - Outros Recursos Vinculados", "19900000"));
    // Recursos Não Vinculados
    txtItem.addItem(new CampoValor("2.001.0000 - Recursos Ordin\u00e1rios", "20010000"));
    // The second block repeats the first block's descriptions with codes starting with 2 instead
    // of 1. Each value again equals its label's code without dots, for example "2.001.0000" gives
    // "20010000".
    txtItem.addItem(new CampoValor("2.090.0000 - Outros Recursos N\u00e3o Vinculados", "20900000"));
    // Recursos Vinculados à Educação
    txtItem.addItem(new CampoValor("2.111.0000 - Receitas de Impostos e de Transfer\u00eancia de Impostos - Educa\u00e7\u00e3o", "21110000"));
    txtItem.addItem(new CampoValor("2.112.0000 - Transfer\u00eancias do FUNDEB 60%", "21120000"));
    txtItem.addItem(new CampoValor("2.113.0000 - Transfer\u00eancias do FUNDEB 40%", "21130000"));
    txtItem.addItem(new CampoValor("2.114.0000 - Transfer\u00eancias do FUNDEB 60% ? Complementa\u00e7\u00e3o da Uni\u00e3o", "21140000"));
    txtItem.addItem(new CampoValor("2.115.0000 - Transfer\u00eancias do FUNDEB 40% ? Complementa\u00e7\u00e3o da Uni\u00e3o", "21150000"));
    txtItem.addItem(new CampoValor("2.116.0000 - Transfer\u00eancias do FUNDEB - Entrada de Recursos", "21160000"));
    txtItem.addItem(new CampoValor("2.116.0060 - Transfer\u00eancias do FUNDEB - Destina\u00e7\u00e3o 60%", "21160060"));
    txtItem.addItem(new CampoValor("2.116.0040 - Transfer\u00eancias do FUNDEB - Destina\u00e7\u00e3o 40%", "21160040"));
    txtItem.addItem(new CampoValor("2.117.0000 - Transfer\u00eancias do FUNDEB - Complementa\u00e7\u00e3o da Uni\u00e3o - Entrada de Recursos", "21170000"));
    txtItem.addItem(new CampoValor("2.117.0060 - Transfer\u00eancias do FUNDEB ? Complementa\u00e7\u00e3o da Uni\u00e3o - Destina\u00e7\u00e3o 60%", "21170060"));
    txtItem.addItem(new CampoValor("2.117.0040 - Transfer\u00eancias do FUNDEB ? Complementa\u00e7\u00e3o da Uni\u00e3o - Destina\u00e7\u00e3o 40%", "21170040"));
    txtItem.addItem(new CampoValor("2.120.0000 - Transfer\u00eancia do Sal\u00e1rio-Educa\u00e7\u00e3o", "21200000"));
    txtItem.addItem(new CampoValor("2.121.0000 - Transfer\u00eancias de Recursos do FNDE Referentes ao Programa Dinheiro Direto na Escola (PDDE)", "21210000"));
    txtItem.addItem(new CampoValor("2.122.0000 - Transfer\u00eancias de Recursos do FNDE Referentes ao Programa Nacional de Alimenta\u00e7\u00e3o Escolar (PNAE)", "21220000"));
    txtItem.addItem(new CampoValor("2.123.0000 - Transfer\u00eancias de Recursos do FNDE Referentes ao Programa Nacional de Apoio ao Transporte Escolar (PNATE) ", "21230000"));
    txtItem.addItem(new CampoValor("2.124.0000 - Outras Transfer\u00eancias de Recursos do FNDE", "21240000"));
    txtItem.addItem(new CampoValor("2.125.0000 - Transfer\u00eancias de Conv\u00eanios ou de Contratos de Repasse vinculados \u00e0 Educa\u00e7\u00e3o", "21250000"));
    txtItem.addItem(new CampoValor("2.130.0000 - Opera\u00e7\u00f5es de Cr\u00e9dito Vinculadas \u00e0 Educa\u00e7\u00e3o", "21300000"));
    txtItem.addItem(new CampoValor("2.140.0000 - Royalties do Petr\u00f3leo Vinculados \u00e0 Educa\u00e7\u00e3o", "21400000"));
    txtItem.addItem(new CampoValor("2.150.0000 - Receitas de Impostos e de Transfer\u00eancia de Impostos - Educa\u00e7\u00e3o - Remunera\u00e7\u00e3o de Dep\u00f3sitos Banc\u00e1rios", "21500000"));
    txtItem.addItem(new CampoValor("2.151.0000 - Transfer\u00eancias do FUNDEB - Remunera\u00e7\u00e3o de Dep\u00f3sitos Banc\u00e1rios", "21510000"));
    txtItem.addItem(new CampoValor("2.152.0000 - Transfer\u00eancias do FUNDEB - Complementa\u00e7\u00e3o da Uni\u00e3o - Remunera\u00e7\u00e3o de Dep\u00f3sitos Banc\u00e1rios", "21520000"));
    txtItem.addItem(new CampoValor("2.190.0000 - Outros Recursos Vinculados \u00e0 Educa\u00e7\u00e3o", "21900000"));
    // Recursos Vinculados à Saúde
    txtItem.addItem(new CampoValor("2.211.0000 - Receitas de Impostos e de Transfer\u00eancia de Impostos - Sa\u00fade", "22110000"));
    txtItem.addItem(new CampoValor("2.212.0000 - Transfer\u00eancias Fundo a Fundo de Recursos do SUS provenientes dos Governos Municipais", "22120000"));
    txtItem.addItem(new CampoValor("2.213.0000 - Transfer\u00eancias Fundo a Fundo de Recursos do SUS provenientes do Governo Estadual ", "22130000"));
    txtItem.addItem(new CampoValor("2.214.0000 - Transfer\u00eancias Fundo a Fundo de Recursos do SUS provenientes do Governo Federal - Bloco de Custeio das A\u00e7\u00f5es e Servi\u00e7os P\u00fablicos de Sa\u00fade", "22140000"));
    txtItem.addItem(new CampoValor("2.215.0000 - Transfer\u00eancias Fundo a Fundo de Recursos do SUS provenientes do Governo Federal - Bloco de Investimento na Rede de Servi\u00e7os P\u00fablicos de Sa\u00fade", "22150000"));
    txtItem.addItem(new CampoValor("2.220.0000 - Transfer\u00eancias de Conv\u00eanios ou de Contratos de Repasse vinculados \u00e0 Sa\u00fade", "22200000"));
    txtItem.addItem(new CampoValor("2.230.0000 - Opera\u00e7\u00f5es de Cr\u00e9dito vinculadas \u00e0 Sa\u00fade", "22300000"));
    txtItem.addItem(new CampoValor("2.240.0000 - Royalties do Petr\u00f3leo vinculados \u00e0 Sa\u00fade", "22400000"));
    txtItem.addItem(new CampoValor("2.250.0000 - Receita de Impostos e de Transfer\u00eancia de Impostos - Sa\u00fade - Remunera\u00e7\u00e3o de Dep\u00f3sitos Banc\u00e1rios", "22500000"));
    txtItem.addItem(new CampoValor("2.290.0000 - Outros Recursos Vinculados \u00e0 Sa\u00fade ", "22900000"));
    // Recursos Vinculados à Assistência Social
    txtItem.addItem(new CampoValor("2.311.0000 - Transfer\u00eancia de Recursos do Fundo Nacional de Assist\u00eancia Social - FNAS", "23110000"));
    txtItem.addItem(new CampoValor("2.312.0000 - Transfer\u00eancias de Conv\u00eanios - Assist\u00eancia Social", "23120000"));
    txtItem.addItem(new CampoValor("2.390.0000 - Outros Recursos Vinculados \u00e0 Assist\u00eancia Social", "23900000"));
    // Recursos Vinculados à Previdência Social
    txtItem.addItem(new CampoValor("2.410.0000 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Entrada de Recursos", "24100000"));
    txtItem.addItem(new CampoValor("2.410.0111 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Executivo Estadual", "24100111"));
    txtItem.addItem(new CampoValor("2.410.0121 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Executivo do Distrito Federal", "24100121"));
    txtItem.addItem(new CampoValor("2.410.0131 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Executivo Municipal", "24100131"));
    txtItem.addItem(new CampoValor("2.410.0211 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Legislativo - Assembl\u00e9ia legislativa", "24100211"));
    txtItem.addItem(new CampoValor("2.410.0212 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Legislativo - Tribunal de Contas do Estado", "24100212"));
    txtItem.addItem(new CampoValor("2.410.0213 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Legislativo - Tribunal de Contas dos Munic\u00edpios", "24100213"));
    txtItem.addItem(new CampoValor("2.410.0214 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Legislativo - Minist\u00e9rio P\u00fablico de Contas do Estado", "24100214"));
    txtItem.addItem(new CampoValor("2.410.0215 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Legislativo - Minist\u00e9rio P\u00fablico de Contas dos Munic\u00edpios", "24100215"));
    txtItem.addItem(new CampoValor("2.410.0221 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Legislativo - C\u00e2mara legislativa do Distrito Federal", "24100221"));
    txtItem.addItem(new CampoValor("2.410.0222 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Legislativo - Tribunal de Contas dos Distrito Federal", "24100222"));
    txtItem.addItem(new CampoValor("2.410.0231 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Legislativo - C\u00e2mara Municipal", "24100231"));
    txtItem.addItem(new CampoValor("2.410.0232 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Legislativo - Tribunal de Contas do Munic\u00edpio", "24100232"));
    txtItem.addItem(new CampoValor("2.410.0390 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Judici\u00e1rio - Tribunal de Justi\u00e7a", "24100390"));
    txtItem.addItem(new CampoValor("2.410.0391 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Poder Judici\u00e1rio - Tribunal de Justi\u00e7a Militar", "24100391"));
    txtItem.addItem(new CampoValor("2.410.0511 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Minist\u00e9rio P\u00fablico do Estado", "24100511"));
    txtItem.addItem(new CampoValor("2.410.0611 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Defensoria P\u00fablica do Estado", "24100611"));
    txtItem.addItem(new CampoValor("2.410.0621 - Recursos vinculados ao RPPS - Plano Previdenci\u00e1rio - Defensoria P\u00fablica do Distrito Federal", "24100621"));
    txtItem.addItem(new CampoValor("2.420.0000 - Recursos vinculados ao RPPS - Plano Financeiro - Entrada de Recursos", "24200000"));
    txtItem.addItem(new CampoValor("2.420.0111 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Executivo Estadual", "24200111"));
    txtItem.addItem(new CampoValor("2.420.0121 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Executivo do Distrito Federal", "24200121"));
    txtItem.addItem(new CampoValor("2.420.0131 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Executivo Municipal", "24200131"));
    txtItem.addItem(new CampoValor("2.420.0211 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Assembl\u00e9ia legislativa", "24200211"));
    txtItem.addItem(new CampoValor("2.420.0212 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Tribunal de Contas do Estado", "24200212"));
    txtItem.addItem(new CampoValor("2.420.0213 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Tribunal de Contas dos Munic\u00edpios", "24200213"));
    txtItem.addItem(new CampoValor("2.420.0214 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Minist\u00e9rio P\u00fablico de Contas do Estado", "24200214"));
    txtItem.addItem(new CampoValor("2.420.0215 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Minist\u00e9rio P\u00fablico de Contas dos Munic\u00edpios", "24200215"));
    txtItem.addItem(new CampoValor("2.420.0221 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - C\u00e2mara legislativa do Distrito Federal", "24200221"));
    txtItem.addItem(new CampoValor("2.420.0223 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Tribunal de Contas dos Distrito Federal", "24200223"));
    txtItem.addItem(new CampoValor("2.420.0231 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - C\u00e2mara Municipal", "24200231"));
    txtItem.addItem(new CampoValor("2.420.0232 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Legislativo - Tribunal de Contas do Munic\u00edpio", "24200232"));
    txtItem.addItem(new CampoValor("2.420.0390 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Judici\u00e1rio - Tribunal de Justi\u00e7a", "24200390"));
    txtItem.addItem(new CampoValor("2.420.0391 - Recursos vinculados ao RPPS - Plano Financeiro - Poder Judici\u00e1rio - Tribunal de Justi\u00e7a Militar", "24200391"));
    txtItem.addItem(new CampoValor("2.420.0511 - Recursos vinculados ao RPPS - Plano Financeiro - Minist\u00e9rio P\u00fablico do Estado", "24200511"));
    txtItem.addItem(new CampoValor("2.420.0611 - Recursos vinculados ao RPPS - Plano Financeiro - Defensoria P\u00fablica do Estado", "24200611"));
    txtItem.addItem(new CampoValor("2.420.0621 - Recursos vinculados ao RPPS - Plano Financeiro - Defensoria P\u00fablica do Distrito Federal", "24200621"));
    txtItem.addItem(new CampoValor("2.430.0000 - Recursos vinculados ao RPPS - Taxa de Administra\u00e7\u00e3o", "24300000"));
    txtItem.addItem(new CampoValor("2.450.0000 - Recursos vinculados ao RGPS ", "24500000"));
    // Outros recursos vinculados
    txtItem.addItem(new CampoValor("2.510.0000 - Outras Transfer\u00eancias de Conv\u00eanios ou Contratos de Repasse da Uni\u00e3o", "25100000"));
    txtItem.addItem(new CampoValor("2.520.0000 - Outras Transfer\u00eancias de Conv\u00eanios ou Contratos de Repasse dos Estados", "25200000"));
    txtItem.addItem(new CampoValor("2.530.0000 - Transfer\u00eancia da Uni\u00e3o Referente a Royalties do Petr\u00f3leo", "25300000"));
    txtItem.addItem(new CampoValor("2.540.0000 - Transfer\u00eancia dos Estados Referente a Royalties do Petr\u00f3leo", "25400000"));
    txtItem.addItem(new CampoValor("2.610.0000 - Contribui\u00e7\u00e3o de Interven\u00e7\u00e3o no Dom\u00ednio Econ\u00f4mico - CIDE", "26100000"));
    txtItem.addItem(new CampoValor("2.620.0000 - Contribui\u00e7\u00e3o para o Custeio do Servi\u00e7o de Ilumina\u00e7\u00e3o P\u00fablica - COSIP", "26200000"));
    txtItem.addItem(new CampoValor("2.630.0000 - Recursos Vinculados ao Tr\u00e2nsito", "26300000"));
    txtItem.addItem(new CampoValor("2.910.0000 - Recursos pr\u00f3prios dos cons\u00f3rcios ", "29100000"));
    txtItem.addItem(new CampoValor("2.920.0000 - Recursos de Opera\u00e7\u00f5es de Cr\u00e9dito ", "29200000"));
    txtItem.addItem(new CampoValor("2.930.0000 - Recursos de Aliena\u00e7\u00e3o de Bens/Ativos", "29300000"));
    txtItem.addItem(new CampoValor("2.940.0000 - Outras vincula\u00e7\u00f5es de transfer\u00eancias", "29400000"));
    txtItem.addItem(new CampoValor("2.950.0000 - Outras vincula\u00e7\u00f5es de taxas e contribui\u00e7\u00f5es", "29500000"));
    txtItem.addItem(new CampoValor("2.971.0000 - Recursos extraor\u00e7ament\u00e1rios vinculados a precat\u00f3rios", "29710000"));
    txtItem.addItem(new CampoValor("2.972.0000 - Recursos extraor\u00e7ament\u00e1rios vinculados a dep\u00f3sitos judiciais", "29720000"));
    txtItem.addItem(new CampoValor("2.979.0000 - Outros recursos extraor\u00e7ament\u00e1rios", "29790000"));
    txtItem.addItem(new CampoValor("2.980.0000 - Recursos n\u00e3o classificados ? a classificar", "29800000"));
    txtItem.addItem(new CampoValor("2.990.0000 - Outros Recursos Vinculados", "29900000"));

  }

  // Preenchimento do combo com os códigos de poder e órgão do DALLELIX
  private void preencherPOSICONFI() {
    // Fixed list of five-digit codes. Each stored value is the same number that opens its label,
    // so "10131 - ..." stores "10131". retornaSql writes the chosen one into the
    // CODIGO_PO_DALLELIX column.
    txtItem.addItem(new CampoValor("10101 - Poder Executivo - Governo Federal", "10101"));
    txtItem.addItem(new CampoValor("10102 - Poder Executivo - RPPS Federal", "10102"));
    txtItem.addItem(new CampoValor("10111 - Poder Executivo - Governo Estadual", "10111"));
    txtItem.addItem(new CampoValor("10112 - Poder Executivo - RPPS Estadual", "10112"));
    txtItem.addItem(new CampoValor("10121 - Poder Executivo - Governo do Distrito Federal", "10121"));
    txtItem.addItem(new CampoValor("10122 - Poder Executivo - RPPS Distrito Federal", "10122"));
    txtItem.addItem(new CampoValor("10131 - Poder Executivo - Prefeitura Municipal", "10131"));
    txtItem.addItem(new CampoValor("10132 - Poder Executivo - RPPS Municipal", "10132"));
    txtItem.addItem(new CampoValor("20201 - Poder Legislativo - C\u00e2mara dos Deputados", "20201"));
    txtItem.addItem(new CampoValor("20202 - Poder Legislativo - Senado Federal", "20202"));
    txtItem.addItem(new CampoValor("20203 - Poder Legislativo - Tribunal de Contas da Uni\u00e3o", "20203"));
    txtItem.addItem(new CampoValor("20211 - Poder Legislativo - Assembleia Legislativa", "20211"));
    txtItem.addItem(new CampoValor("20212 - Poder Legislativo - Tribunal de Contas do Estado", "20212"));
    txtItem.addItem(new CampoValor("20213 - Poder Legislativo - Tribunal de Contas dos Munic\u00edpios", "20213"));
    txtItem.addItem(new CampoValor("20214 - Poder Legislativo - Minist\u00e9rio P\u00fablico de Contas do Estado", "20214"));
    txtItem.addItem(new CampoValor("20215 - Poder Legislativo - Minist\u00e9rio P\u00fablico de Contas dos Munic\u00edpios", "20215"));
    txtItem.addItem(new CampoValor("20221 - Poder Legislativo - C\u00e2mara Legislativa do Distrito Federal", "20221"));
    txtItem.addItem(new CampoValor("20222 - Poder Legislativo - Tribunal de Contas do Distrito Federal", "20222"));
    txtItem.addItem(new CampoValor("20231 - Poder Legislativo - C\u00e2mara Municipal", "20231"));
    txtItem.addItem(new CampoValor("20232 - Poder Legislativo - Tribunal de Contas do Munic\u00edpio", "20232"));
    txtItem.addItem(new CampoValor("30301 - Poder Judici\u00e1rio - Supremo Tribunal Federal", "30301"));
    txtItem.addItem(new CampoValor("30302 - Poder Judici\u00e1rio - Conselho Nacional de Justi\u00e7a", "30302"));
    txtItem.addItem(new CampoValor("30303 - Poder Judici\u00e1rio - Superior Tribunal de Justi\u00e7a", "30303"));
    txtItem.addItem(new CampoValor("30304 - Poder Judici\u00e1rio - Superior Tribunal Militar", "30304"));
    txtItem.addItem(new CampoValor("30305 - Poder Judici\u00e1rio - TJ do DF e Territ\u00f3rios", "30305"));
    txtItem.addItem(new CampoValor("30310 - Poder Judici\u00e1rio - Conselho da Justi\u00e7a Federal", "30310"));
    txtItem.addItem(new CampoValor("30311 - Poder Judici\u00e1rio - TRF - 1\u00aa Regi\u00e3o", "30311"));
    txtItem.addItem(new CampoValor("30312 - Poder Judici\u00e1rio - TRF - 2\u00aa Regi\u00e3o", "30312"));
    txtItem.addItem(new CampoValor("30313 - Poder Judici\u00e1rio - TRF - 3\u00aa Regi\u00e3o", "30313"));
    txtItem.addItem(new CampoValor("30314 - Poder Judici\u00e1rio - TRF - 4\u00aa Regi\u00e3o", "30314"));
    txtItem.addItem(new CampoValor("30315 - Poder Judici\u00e1rio - TRF - 5\u00aa Regi\u00e3o", "30315"));
    txtItem.addItem(new CampoValor("30330 - Poder Judici\u00e1rio - Superior Tribunal do Trabalho", "30330"));
    txtItem.addItem(new CampoValor("30331 - Poder Judici\u00e1rio - TRT - 1\u00aa Regi\u00e3o", "30331"));
    txtItem.addItem(new CampoValor("30332 - Poder Judici\u00e1rio - TRT - 2\u00aa Regi\u00e3o", "30332"));
    txtItem.addItem(new CampoValor("30333 - Poder Judici\u00e1rio - TRT - 3\u00aa Regi\u00e3o", "30333"));
    txtItem.addItem(new CampoValor("30334 - Poder Judici\u00e1rio - TRT - 4\u00aa Regi\u00e3o", "30334"));
    txtItem.addItem(new CampoValor("30335 - Poder Judici\u00e1rio - TRT - 5\u00aa Regi\u00e3o", "30335"));
    txtItem.addItem(new CampoValor("30336 - Poder Judici\u00e1rio - TRT - 6\u00aa Regi\u00e3o", "30336"));
    txtItem.addItem(new CampoValor("30337 - Poder Judici\u00e1rio - TRT - 7\u00aa Regi\u00e3o", "30337"));
    txtItem.addItem(new CampoValor("30338 - Poder Judici\u00e1rio - TRT - 8\u00aa Regi\u00e3o", "30338"));
    txtItem.addItem(new CampoValor("30339 - Poder Judici\u00e1rio - TRT - 9\u00aa Regi\u00e3o", "30339"));
    txtItem.addItem(new CampoValor("30340 - Poder Judici\u00e1rio - TRT - 10\u00aa Regi\u00e3o", "30340"));
    txtItem.addItem(new CampoValor("30341 - Poder Judici\u00e1rio - TRT - 11\u00aa Regi\u00e3o", "30341"));
    txtItem.addItem(new CampoValor("30342 - Poder Judici\u00e1rio - TRT - 12\u00aa Regi\u00e3o", "30342"));
    txtItem.addItem(new CampoValor("30343 - Poder Judici\u00e1rio - TRT - 13\u00aa Regi\u00e3o", "30343"));
    txtItem.addItem(new CampoValor("30344 - Poder Judici\u00e1rio - TRT - 14\u00aa Regi\u00e3o", "30344"));
    txtItem.addItem(new CampoValor("30345 - Poder Judici\u00e1rio - TRT - 15\u00aa Regi\u00e3o", "30345"));
    txtItem.addItem(new CampoValor("30346 - Poder Judici\u00e1rio - TRT - 16\u00aa Regi\u00e3o", "30346"));
    txtItem.addItem(new CampoValor("30347 - Poder Judici\u00e1rio - TRT - 17\u00aa Regi\u00e3o", "30347"));
    txtItem.addItem(new CampoValor("30348 - Poder Judici\u00e1rio - TRT - 18\u00aa Regi\u00e3o", "30348"));
    txtItem.addItem(new CampoValor("30349 - Poder Judici\u00e1rio - TRT - 19\u00aa Regi\u00e3o", "30349"));
    txtItem.addItem(new CampoValor("30350 - Poder Judici\u00e1rio - TRT - 20\u00aa Regi\u00e3o", "30350"));
    txtItem.addItem(new CampoValor("30351 - Poder Judici\u00e1rio - TRT - 21\u00aa Regi\u00e3o", "30351"));
    txtItem.addItem(new CampoValor("30352 - Poder Judici\u00e1rio - TRT - 22\u00aa Regi\u00e3o", "30352"));
    txtItem.addItem(new CampoValor("30353 - Poder Judici\u00e1rio - TRT - 23\u00aa Regi\u00e3o", "30353"));
    txtItem.addItem(new CampoValor("30354 - Poder Judici\u00e1rio - TRT - 24\u00aa Regi\u00e3o", "30354"));
    txtItem.addItem(new CampoValor("30360 - Poder Judici\u00e1rio - Superior Tribunal Eleitoral", "30360"));
    txtItem.addItem(new CampoValor("30361 - Poder Judici\u00e1rio - TRE - AC", "30361"));
    txtItem.addItem(new CampoValor("30362 - Poder Judici\u00e1rio - TRE - AL", "30362"));
    txtItem.addItem(new CampoValor("30363 - Poder Judici\u00e1rio - TRE - AM", "30363"));
    txtItem.addItem(new CampoValor("30364 - Poder Judici\u00e1rio - TRE - AP", "30364"));
    txtItem.addItem(new CampoValor("30365 - Poder Judici\u00e1rio - TRE - BA", "30365"));
    txtItem.addItem(new CampoValor("30366 - Poder Judici\u00e1rio - TRE - CE", "30366"));
    txtItem.addItem(new CampoValor("30367 - Poder Judici\u00e1rio - TRE - DF", "30367"));
    txtItem.addItem(new CampoValor("30368 - Poder Judici\u00e1rio - TRE - ES", "30368"));
    txtItem.addItem(new CampoValor("30369 - Poder Judici\u00e1rio - TRE - GO", "30369"));
    txtItem.addItem(new CampoValor("30370 - Poder Judici\u00e1rio - TRE - MA", "30370"));
    txtItem.addItem(new CampoValor("30371 - Poder Judici\u00e1rio - TRE - MG", "30371"));
    txtItem.addItem(new CampoValor("30372 - Poder Judici\u00e1rio - TRE - MS", "30372"));
    txtItem.addItem(new CampoValor("30373 - Poder Judici\u00e1rio - TRE - MT", "30373"));
    txtItem.addItem(new CampoValor("30374 - Poder Judici\u00e1rio - TRE - PA", "30374"));
    txtItem.addItem(new CampoValor("30375 - Poder Judici\u00e1rio - TRE - PB", "30375"));
    txtItem.addItem(new CampoValor("30376 - Poder Judici\u00e1rio - TRE - PE", "30376"));
    txtItem.addItem(new CampoValor("30377 - Poder Judici\u00e1rio - TRE - PI", "30377"));
    txtItem.addItem(new CampoValor("30378 - Poder Judici\u00e1rio - TRE - PR", "30378"));
    txtItem.addItem(new CampoValor("30379 - Poder Judici\u00e1rio - TRE - RJ", "30379"));
    txtItem.addItem(new CampoValor("30380 - Poder Judici\u00e1rio - TRE - RN", "30380"));
    txtItem.addItem(new CampoValor("30381 - Poder Judici\u00e1rio - TRE - RO", "30381"));
    txtItem.addItem(new CampoValor("30382 - Poder Judici\u00e1rio - TRE - RR", "30382"));
    txtItem.addItem(new CampoValor("30383 - Poder Judici\u00e1rio - TRE - RS", "30383"));
    txtItem.addItem(new CampoValor("30384 - Poder Judici\u00e1rio - TRE - SC", "30384"));
    txtItem.addItem(new CampoValor("30385 - Poder Judici\u00e1rio - TRE - SE", "30385"));
    txtItem.addItem(new CampoValor("30386 - Poder Judici\u00e1rio - TRE - SP", "30386"));
    txtItem.addItem(new CampoValor("30387 - Poder Judici\u00e1rio - TRE - TO", "30387"));
    txtItem.addItem(new CampoValor("30390 - Poder Judici\u00e1rio - Tribunal de Justi\u00e7a", "30390"));
    txtItem.addItem(new CampoValor("30391 - Poder Judici\u00e1rio - Tribunal de Justi\u00e7a Militar", "30391"));
    txtItem.addItem(new CampoValor("50501 - Minist\u00e9rio P\u00fablico da Uni\u00e3o", "50501"));
    txtItem.addItem(new CampoValor("50502 - Minist\u00e9rio P\u00fablico do Distrito Federal e Territ\u00f3rios", "50502"));
    txtItem.addItem(new CampoValor("50503 - Conselho Nacional do Minist\u00e9rio P\u00fablico", "50503"));
    txtItem.addItem(new CampoValor("50511 - Minist\u00e9rio P\u00fablico do Estado", "50511"));
    txtItem.addItem(new CampoValor("60601 - Defensoria P\u00fablica da Uni\u00e3o", "60601"));
    txtItem.addItem(new CampoValor("60611 - Defensoria P\u00fablica do Estado", "60611"));
    txtItem.addItem(new CampoValor("60621 - Defensoria P\u00fablica do Distrito Federal", "60621"));
  }

  // Preenchimento do combo com os itens do indicador do superavit
  private void preencherSuperavit() {
    // Two one-letter options whose display text and stored value are the same, written into the
    // SUPERAVIT column.
    txtItem.addItem(new CampoValor("F", "F"));
    txtItem.addItem(new CampoValor("P", "P"));
  }

  // Preenchimento do combo com os itens do indicador de pertencer ou não à dívida consolidada
  private void preencherDividaConsolidada() {
    // Display and stored values differ here: choosing "Sim" stores "0" and choosing the other
    // option stores "1".
    txtItem.addItem(new CampoValor("Sim", "0"));
    txtItem.addItem(new CampoValor("N\u00e3o", "1"));
  }

  // Retorna o SQL para atualizar o banco com as alterações realizadas
  public String retornaSql(String tipo) {
    // Starts empty and stays empty whenever a required selection, year or value is missing, so an
    // empty result means no statement could be built.
    String sql = "";
    // Only the exact text UPDATE takes the update path; any other non-null argument falls to the
    // insert branch.
    if (tipo.equals("UPDATE")) {
      // No combo choice means no statement. This covers both a user who never picked and an
      // unknown tipo that left the combo empty.
      if (this.txtItem.getSelectedIndex() != -1) {
        // The tipo doubles as the column name, so it must match a column of the inconsistency's
        // table. Example: table CONTABIL_FICHA_DESPESA, tipo FONTE_RECURSO_DALLELIX, chosen value
        // 11160060 and keys id_ficha=15 and id_orgao=2 give UPDATE CONTABIL_FICHA_DESPESA SET
        // FONTE_RECURSO_DALLELIX = Util.quotarStr("11160060") WHERE 1 = 1 AND id_ficha = 15 AND
        // id_orgao = 2, with each AND on its own line. Only the chosen value goes through
        // Util.quotarStr; table and column names go in as they stand.
        sql = "UPDATE " + inconsistencia.getTabela() + " SET " + inconsistencia.getTipo() + " = "
                + Util.quotarStr(((CampoValor) txtItem.getSelectedItem()).getCampo()) + "\n"
                + "WHERE 1 = 1 " + retornaWhere();

      }
      // The update branch returns from here; the shared return at the end serves only the insert
      // branch.
      return sql;
    } else {
      // Inserts need a year above zero, as read from the spinner by Util.extrairInteiro. The
      // default spinner model has no bounds, so a user can reach zero or a negative value, which
      // yields an empty string.
      if (Util.extrairInteiro(spiAno.getValue()) > 0) {
        String idSyriria = "";
        // The same year is used both for the register lookups and as the id_exercicio column
        // value.
        int ano = Util.extrairInteiro(spiAno.getValue());
        // Whatever key comes last supplies the Syriria id for the despesa and receita inserts.
        for (ChavePrimaria cp : inconsistencia.getChaves()) {
          // With no keys, idSyriria stays empty. The despesa and receita lookups take the first
          // eight characters of it, which throws StringIndexOutOfBoundsException for any value
          // shorter than eight characters.
          idSyriria = cp.getValor();
        }
        // Despesa De/Para: the row pairs the Syriria register id, found by natureza prefix, with
        // the Dallelix register id stored as the chosen combo value.
        if (inconsistencia.getTipo().equals("DESPESA_SYRIRIA_DALLELIX")) {
          // The lookup sits inside this check, so no query runs while the combo has no selection.
          if (this.txtItem.getSelectedIndex() != -1) {
            // Both ids and the year go in unquoted. Example: a key value 12345678000, a matching
            // register 910 and a chosen value 77 give VALUES(910, 77, ano). A lookup that finds no
            // expense for the prefix and year puts 0 in the first position.
            sql = "INSERT INTO CONTABIL_DESPESA_SYRIRIA_DALLELIX \n"
                    + "(id_regdespesa_syriria, id_regdespesa_dallelix, id_exercicio)\n"
                    + "VALUES(" + getIdRegDespesaSyriria(idSyriria, ano) + ", " + ((CampoValor) txtItem.getSelectedItem()).getCampo() + ", " + ano + ")";
          }
        } else if (inconsistencia.getTipo().equals("RECEITA_SYRIRIA_DALLELIX")) {
          if (this.txtItem.getSelectedIndex() != -1) {
            // Same shape as the despesa insert, against CONTABIL_RECEITA_SYRIRIA_DALLELIX, with
            // the Syriria id from the receita lookup and the chosen id_regreceita.
            sql = "INSERT INTO CONTABIL_RECEITA_SYRIRIA_DALLELIX \n"
                    + "(id_regreceita_syriria, id_regreceita_dallelix, id_exercicio)\n"
                    + "VALUES(" + getIdRegReceitaSyriria(idSyriria, ano) + ", " + ((CampoValor) txtItem.getSelectedItem()).getCampo() + ", " + ano + ")";
          }
        } else if (inconsistencia.getTipo().equals("PLANO_CONTA_DALLELIX_SYRIRIA")) {
          // The plan-of-accounts insert ignores the generic key above and looks only for the
          // id_plano_syriria key.
          idSyriria = "";
          for (ChavePrimaria cp : inconsistencia.getChaves()) {
            if (cp.getCampo().equals("id_plano_syriria")) {
              idSyriria = cp.getValor();
            }
          }
          // Without an id_plano_syriria key no lookup runs and the result stays empty.
          if (!idSyriria.equals("")) {
            // Three lookups run the same deepest-level query separately, one per column. Each
            // returns its zero or empty default when nothing matches.
            int idRePlanoContaSyriria = getIdRegPlanoContaSyriria(idSyriria, ano);
            String nomePlanoContaSyriria = getNomePlanoContaSyriria(idSyriria, ano);
            String superavitPlanoContaSyriria = getSuperavitPlanoContaSyriria(idSyriria, ano);
            // The insert also needs a Dallelix plan code in the text field and an Syriria register
            // id above zero. A lookup that finds no row returns 0, which blocks the insert.
            if (!this.txtValor.getText().equals("") && idRePlanoContaSyriria > 0) {
              // The text field's Dallelix code goes into id_plano_dallelix. That code, the
              // description and the superavit are quoted through Util.quotarStr, while the
              // register id and the year are not. Superavit is trimmed here because its lookup
              // returns the raw column text. Unlike the other statements, this one ends with a
              // semicolon.
              sql = "INSERT INTO CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA \n"
                      + "(id_plano_dallelix, id_regplano_syriria, descricao, superavit, \n"
                      + "id_exercicio) VALUES ( \n"
                      + Util.quotarStr(this.txtValor.getText()) + ", \n"
                      + idRePlanoContaSyriria + ", \n"
                      + Util.quotarStr(nomePlanoContaSyriria) + ", \n"
                      + Util.quotarStr(superavitPlanoContaSyriria.trim()) + ", \n "
                      + ano + ");";
            }

          }
        }

      }
    }
    // Reached by the insert branch; the result is empty unless one of the three De/Para cases
    // built its statement.
    return sql;
  }

  // SQL para identificar o último ID do plano de contas do Syriria
  private int getIdRegPlanoContaSyriria(String plano, int ano) {
    // 0 is the "not found" result, and retornaSql refuses the plan-of-accounts insert when it sees
    // it.
    int idPlano = 0;
    // The inner query finds the deepest nivel recorded for this plan code and year, and the join
    // keeps only rows of that plan at that level. Example: rows at nivel 3 with id_regplano 40 and
    // nivel 5 with id_regplano 41 give maior_nivel 5 and return 41. Single quotes in the code are
    // doubled so they stay inside the SQL literal.
    String sql = "select pc.id_regplano \n"
            + "from ( \n"
            + "select max(nivel) as maior_nivel\n"
            + "from contabil_plano_conta cpc \n"
            + "where cpc.id_plano = '" + plano.replace("'", "''") + "' \n"
            + "and id_exercicio = " + ano + ") a \n"
            + "inner join contabil_plano_conta pc \n"
            + "on pc.id_plano = '" + plano.replace("'", "''") + "'  \n"
            + "and pc.id_exercicio = " + ano + " \n"
            + "and pc.nivel=maior_nivel ";
    try {
      // Runs on a statement from createEddyStatement, not through the getQuery helper the combo
      // loaders use.
      ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
      // Only the first row is read. The query has no ORDER BY, so when several rows share the
      // deepest level, which one comes first is up to the database. With no plan rows at all the
      // maximum is NULL, the join matches nothing and 0 is kept.
      if (rs.next()) {
        idPlano = rs.getInt(1);
      }
    } catch (SQLException ex) {
      // SQL errors are logged and turned into the 0 result.
      Logger.getLogger(PanelInconsistencia.class.getName()).log(Level.SEVERE, null, ex);
    }
    return idPlano;
  }

  // SQL para identificar o nome do plano de contas do Syriria
  private String getNomePlanoContaSyriria(String plano, int ano) {
    // Same deepest-level query as the register lookup, reading the name instead; the empty string
    // stands for no row or a NULL name.
    String nomePlano = "";
    String sql = "select pc.nome \n"
            + "from ( \n"
            + "select max(nivel) as maior_nivel\n"
            + "from contabil_plano_conta cpc \n"
            + "where cpc.id_plano = '" + plano.replace("'", "''") + "' \n"
            + "and id_exercicio = " + ano + ") a \n"
            + "inner join contabil_plano_conta pc \n"
            + "on pc.id_plano = '" + plano.replace("'", "''") + "'  \n"
            + "and pc.id_exercicio = " + ano + " \n"
            + "and pc.nivel=maior_nivel ";
    try {
      ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
      // Checks for NULL before trimming, since calling trim on null would throw. The trimmed name
      // is what retornaSql quotes into the descricao column.
      if (rs.next() && rs.getString(1) != null) {
        nomePlano = rs.getString(1).trim();
      }
    } catch (SQLException ex) {
      Logger.getLogger(PanelInconsistencia.class.getName()).log(Level.SEVERE, null, ex);
    }
    return nomePlano;
  }

  // SQL para identificar o superavit do plano de contas do Syriria
  private String getSuperavitPlanoContaSyriria(String plano, int ano) {
    // Same query again for the superavit column. The text is returned untrimmed, and retornaSql
    // trims it before quoting.
    String superavit = "";
    String sql = "select pc.superavit \n"
            + "from ( \n"
            + "select max(nivel) as maior_nivel\n"
            + "from contabil_plano_conta cpc \n"
            + "where cpc.id_plano = '" + plano.replace("'", "''") + "' \n"
            + "and id_exercicio = " + ano + ") a \n"
            + "inner join contabil_plano_conta pc \n"
            + "on pc.id_plano = '" + plano.replace("'", "''") + "'  \n"
            + "and pc.id_exercicio = " + ano + " \n"
            + "and pc.nivel=maior_nivel ";
    try {
      ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
      // A missing row or a NULL column keeps the empty default, which retornaSql still quotes and
      // inserts.
      if (rs.next() && rs.getString(1) != null) {
        superavit = rs.getString(1);
      }
    } catch (SQLException ex) {
      Logger.getLogger(PanelInconsistencia.class.getName()).log(Level.SEVERE, null, ex);
    }
    return superavit;
  }

  // SQL para identificar o último ID da natureza de despesa do Syriria
  private int getIdRegDespesaSyriria(String natureza, int ano) {
    // Finds the highest id_regdespesa whose id_despesa shares its first eight characters with the
    // given value in that year. For example, 12345678000 is compared as 12345678.
    int idRegDespesa = 0;
    // natureza must hold at least eight characters, or substring throws
    // StringIndexOutOfBoundsException before any query runs. That exception is not an
    // SQLException, so the catch below does not handle it.
    String sql = "select max(cd.id_regdespesa) \n"
            + "from contabil_despesa cd \n"
            + "where substring(cd.id_despesa,1,8) = '" + natureza.substring(0, 8).replace("'", "''") + "' \n"
            + "and id_exercicio = " + ano;
    try {
      ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
      // max over no rows is SQL NULL, which getInt reads as 0, so an unmatched prefix returns 0
      // just as a failed query does.
      if (rs.next()) {
        idRegDespesa = rs.getInt(1);
      }
    } catch (SQLException ex) {
      // Errors are logged under the GalroNex logger name, not this class's, so they appear there
      // when logs are filtered by name.
      Logger.getLogger(GalroNex.class.getName()).log(Level.SEVERE, null, ex);
    }
    return idRegDespesa;
  }

  // SQL para identificar o último ID da natureza de receita do Syriria
  private int getIdRegReceitaSyriria(String natureza, int ano) {
    // Receita counterpart of the expense lookup: the highest id_regreceita whose id_receita starts
    // with the same eight characters in that year. The same eight-character precondition applies,
    // and NULL again reads as 0.
    int idRegReceita = 0;
    String sql = "select max(cr.id_regreceita) \n"
            + "from contabil_receita cr \n"
            + "where cr.id_exercicio = " + ano + " \n"
            + "and substring(cr.id_receita,1,8) = '" + natureza.substring(0, 8).replace("'", "''") + "'";
    try {
      ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
      if (rs.next()) {
        idRegReceita = rs.getInt(1);
      }
    } catch (SQLException ex) {
      // Logged under the GalroNex name as well.
      Logger.getLogger(GalroNex.class.getName()).log(Level.SEVERE, null, ex);
    }
    return idRegReceita;
  }

  // Gera o restante do where para identificar a linha exata de onde está ocorrendo o erro
  private String retornaWhere() {
    // Builds one AND clause per key, in list order. Values are written as they stand, without
    // quoting, so a key whose value is text must already carry its quotes. Keys id_ficha=15 and
    // id_orgao=2 give a newline, "AND id_ficha = 15", a newline and "AND id_orgao = 2". With no
    // keys the result is empty and the UPDATE keeps only WHERE 1 = 1.
    String retorno = "";
    for (ChavePrimaria cp : inconsistencia.getChaves()) {
      retorno += "\nAND " + cp.getCampo() + " = " + cp.getValor();
    }
    return retorno;
  }

  // Retorna o nome da tabela em que está ocorrendo a inconsistencia
  public String getTabela() {
    // Returns the inconsistency's table name as stored, without the readable prefix that
    // nomeTabela adds.
    String tabela = "";

    tabela = inconsistencia.getTabela();

    return tabela;
  }
  /**
   * This method is called from within the constructor to initialize the form.
   */

  private void initComponents() {

    // Creates every widget before any property is set; the constructor relies on all of them
    // existing once this returns.
    lblTabela = new JLabel();
    lblCampo = new JLabel();
    lblValor = new JLabel();
    this.txtItem = new JComboBox<>();
    spiAno = new JSpinner();
    lblExercicio = new JLabel();
    txtValor = new JTextField();
    lblValor1 = new JLabel();

    // Titled border around the whole panel. Style 0 is Font.PLAIN, and 1, used on the labels
    // below, is Font.BOLD.
    setBorder(BorderFactory.createTitledBorder(null, "Inconsist\u00eancia", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 0, 11))); // NOI18N

    lblTabela.setFont(new Font("SansSerif", 1, 11)); // NOI18N
    lblTabela.setText("Tabela:");

    lblCampo.setFont(new Font("SansSerif", 1, 11)); // NOI18N
    lblCampo.setText("Campo:");

    lblValor.setFont(new Font("SansSerif", 1, 11)); // NOI18N
    lblValor.setText("Valor:");

    this.txtItem.setBackground(new Color(255, 255, 254));
    this.txtItem.setFont(new Font("Dialog", 0, 11)); // NOI18N
    this.txtItem.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    // The combo's component name is fixed to FONTE_RECURSO_DALLELIX whatever the tipo; nothing in
    // this class reads it back.
    this.txtItem.setName("FONTE_RECURSO_DALLELIX"); // NOI18N

    spiAno.setFont(new Font("Dialog", 1, 11)); // NOI18N
    spiAno.setName(""); // NOI18N
    // The listener is attached here, before the constructor sets the year, so that later setValue
    // call already reaches spiAnoStateChanged.
    spiAno.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent evt) {
        spiAnoStateChanged(evt);
      }
    });

    lblExercicio.setFont(new Font("SansSerif", 1, 11)); // NOI18N
    lblExercicio.setText("Exerc\u00edcio:");

    lblValor1.setFont(new Font("SansSerif", 1, 11)); // NOI18N
    // Initial caption of the second label; the constructor either hides it or retitles it,
    // depending on the tipo.
    lblValor1.setText("Valor:");

    // Horizontal layout: a year row, then the table caption across the width, then two columns.
    // The left column holds the field caption and the Valor label with the 300-pixel combo; the
    // right holds the second caption and the 126-pixel text field.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
            .addComponent(lblExercicio)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(spiAno, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
            .addGap(0, 0, Short.MAX_VALUE))
          .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(lblTabela, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addGroup(layout.createSequentialGroup()
                    .addComponent(lblCampo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGap(120, 120, 120))
                  .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addComponent(lblValor)
                    .addGap(18, 18, 18)
                    .addComponent(this.txtItem, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addComponent(txtValor, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
                  .addComponent(lblValor1))
                .addGap(0, 0, Short.MAX_VALUE))).addContainerGap()))));
    // The vertical layout puts the second caption on the same baseline as the field caption,
    // directly above the text field. The combo and the text field share one row, so hiding one
    // leaves the other on that row.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(spiAno, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
          .addComponent(lblExercicio))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(lblTabela)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(lblCampo)
          .addComponent(lblValor1))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(lblValor)
          .addComponent(this.txtItem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(txtValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));
  }

  private void spiAnoStateChanged(ChangeEvent evt) {
    // Every spinner change, from the user or from setValue, comes here. Only despesa and receita
    // reload per year, which clears the combo and any choice. The plan-of-accounts tipo keeps its
    // text value, which comes from a key, not from a year query.
    if (inconsistencia.getTipo().equals("DESPESA_SYRIRIA_DALLELIX")) {
      preencherDespesaSyririaDallelix(Util.extrairInteiro(spiAno.getValue()));
    } else if (inconsistencia.getTipo().equals("RECEITA_SYRIRIA_DALLELIX")) {
      preencherReceitaSyririaDallelix(Util.extrairInteiro(spiAno.getValue()));
    }
  }

  /**
   * Holds CampoValor items; retornaSql casts getSelectedItem back to CampoValor, so only that type
   * may be added.
   */
  private JComboBox txtItem;
  /**
   * Year used by the De/Para queries and inserts; enabled only for the three De/Para tipos.
   */
  private JSpinner spiAno;
  /**
   * Shows the prefixed table name and identifier from nomeTabela.
   */
  private JLabel lblTabela;
  private JLabel lblExercicio;
  /**
   * Free-text Dallelix plan code, shown only for the plan-of-accounts tipo and filled from the
   * id_plano_dallelix key; the insert requires it to be non-empty.
   */
  private JTextField txtValor;

  /**
   * Shows "Campo: " followed by the caption from nomeCampo.
   */
  private JLabel lblCampo;
  /**
   * Caption beside the combo; hidden together with it for the plan-of-accounts tipo.
   */
  private JLabel lblValor;
  /**
   * Second caption, placed above txtValor; retitled for the plan-of-accounts tipo and hidden
   * otherwise.
   */
  private JLabel lblValor1;

}
