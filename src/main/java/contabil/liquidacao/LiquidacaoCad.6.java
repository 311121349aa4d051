package contabil.liquidacao;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;
import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import javax.swing.JComboBox;

public class LiquidacaoCad extends ModeloCadastro
{

    private Acesso acesso = null;
    
    private int id_regempenho = 0;
    private int id_liquidacao = 0;
    
    private String tipo_despesa;
    private int id_fornecedor = 0;
    
    private boolean pode_testar = false;
    
    private HashMap<Integer,CEIGPSContainer> mapCEIGPS = new HashMap<Integer,CEIGPSContainer>();

    /**
     * Remembers, per retention row, the GPS code and CEI chosen automatically in fillGps.
     */
    private static class CEIGPSContainer
    {
        String gps;
        String cei;
    }
    
    private boolean insercaoResto = false;

    private String[] chaveRetencao = {"ID_RETENCAO"};
    private EddyTableModel mdlRetencao = null;
    
    private Vector chaveValorRetencao = new Vector();
    
    private final EddyFormattedTextField editorContrato = new EddyFormattedTextField();
    
    private int posicaoEdicao = -1;
    
    enum StatusGrid { INSERCAO, ALTERACAO, NAVEGACAO };
    private StatusGrid statusGrid;
    
    private EddyFormattedTextField txtData;
    private EddyNumericField txtValor;
    private EddyFormattedTextField txtVencimento;
    
    private void fillGps(final EddyTableModel.Row row, final boolean naoPreencher) throws SQLException
    {
        final String sql = "select CEI from FORNECEDOR_CEI where ID_FORNECEDOR = " + id_fornecedor + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ATIVO = 'S'";
        ResultSet rs = acesso.getQuery(sql);
        List<String> ceiList = new ArrayList<String>();
        try
        {
            while ( rs.next() )
            {
                ceiList.add( rs.getString(1) );
            }
        }
        finally
        {
            rs.getStatement().close();
        }
        final Integer gps = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), "select COD_GPS from FORNECEDOR where ID_FORNECEDOR = " + id_fornecedor + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) );
        editorGPS.removeAllItems();
        // A GPS code on the supplier with no active CEI fixes the code: it is written to column 5
        // and the cell is locked.
        if ( gps != null && gps != 0 && ceiList.isEmpty() )
        {
            // naoPreencher only fills the combo options; the row cells and mapCEIGPS are left as
            // they are.
            if ( !naoPreencher )
            {
                editorGPS.addItem( gps );
                row.getCell( 5 ).setData( String.valueOf( gps ) );
                row.getCell( 5 ).setEditable( false );            
            }
            editorGPS.setEditable(false);            
        }
        else if ( gps != null && gps != 0 && ! ceiList.isEmpty() )
        {
            if ( ! naoPreencher )
            {
                row.getCell( 5 ).setData( "2682" );
                row.getCell( 6 ).setData( ceiList.get(0) );

                final CEIGPSContainer cg = new CEIGPSContainer();
                cg.cei = ceiList.get(0);
                cg.gps = String.valueOf(gps);
                // The chosen pair is remembered by grid row index, so later row insertions or
                // deletions shift it out of step.
                mapCEIGPS.put( mdlRetencao.getRowIndex( row ), cg );
            }
            // The supplier's code is added only when it differs from the two fixed options, so the
            // combo never lists a code twice.
            if ( gps != 2640 && gps != 2682 ) // Não adiciona, tendo em vista que o default será um desses
            {
                editorGPS.addItem( String.valueOf(gps) );
            }
            editorGPS.addItem( "2640" );
            editorGPS.addItem( "2682" );
            
            row.getCell( 5 ).setEditable( true );
            editorGPS.setEditable(false);            
        }
        else
        {
            editorGPS.setEditable(true);            
        }
    }

    private void calculoINSS(final EddyTableModel.Row row) throws SQLException
    {
        if ( Util.desmascarar("/", txtData.getText()).trim().length() > 0 )
        {
            String sql = "select sum(l.VALOR) AS TOTAL \n" +
                   "from CONTABIL_LIQUIDACAO l\n" +
                   "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                   "where e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and e.ID_FORNECEDOR = " + id_fornecedor + " and e.ID_EXERCICIO = " + Global.exercicio + " and extract(month from l.DATA) = " +  Util.getMes(Util.extrairDate(txtData.getText(), acesso.getSgbd())) +   
                   "\nand l.DATA <= " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());
            Vector matriz = acesso.getMatrizPura( sql );
            double vl_total_liquidado = Util.extrairDouble( ((Object[])matriz.get(0))[0] );
            
            // The current liquidation is not stored yet while inserting, so its typed value is
            // added by hand to the month's total.
            if ( isInsercao() || insercaoResto )
            {
                vl_total_liquidado += Util.parseBrStrToDouble( txtValor.getText() );
            }
            
            String where_sql;
            if ( Global.exercicio < 2013 )
            {
                where_sql = "\nand p.ID_PLANO = '211110200'";
            }
            else
            {
                where_sql = "\nand p.ID_PLANO = '218810102'";
            }
            sql = "select sum(r.VALOR) AS TOTAL \n" +
                   "from CONTABIL_RETENCAO r\n" +
                   "inner join CONTABIL_LIQUIDACAO l on l.ID_REGEMPENHO = r.ID_REGEMPENHO\n" +
                   "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = r.ID_REGEMPENHO\n" +
                   "inner join CONTABIL_FICHA_EXTRA fe on fe.ID_EXTRA = r.ID_EXTRA and fe.ID_ORGAO = r.ID_ORGAO and fe.ID_EXERCICIO = r.ID_EXERCICIO and fe.TIPO_FICHA = r.TIPO_FICHA\n" +
                   "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fe.ID_REGPLANO\n\n" +
                   "where e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and e.ID_FORNECEDOR = " + id_fornecedor + " and e.ID_EXERCICIO = " + Global.exercicio + 
                   where_sql + " and extract(month from l.DATA) = " +  Util.getMes(Util.extrairDate(txtData.getText(), acesso.getSgbd())) +   
                   "\nand l.DATA <= " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());
            matriz = acesso.getMatrizPura( sql );
            double vl_total_inss_retido = Util.extrairDouble( ((Object[])matriz.get(0))[0] );
            
            double vl_inss;
            final double vl_percentual;
            if ( vl_total_liquidado > getTetoInss() )
            {
                // Once the month's total passes getTetoInss(), the retention is capped: only what
                // is still missing up to getTetoMaximoInss() is retained, after subtracting what
                // earlier liquidations already withheld.
                vl_inss = Util.truncarValor(getTetoMaximoInss() - vl_total_inss_retido + 0.005 , 2);
            }
            else
            {
                // Under the ceiling the due amount is 11% of the month's total; e.g. 4000.00
                // liquidated gives 440.00, minus 300.00 already retained leaves 140.00 to retain
                // now.
                vl_percentual = vl_total_liquidado * 11 / 100;
                // Adding 0.005 before truncating to two places rounds half up; e.g. 140.004
                // becomes 140.00 and 140.005 becomes 140.01.
                vl_inss = Util.truncarValor((vl_percentual - vl_total_inss_retido) + 0.005, 2);                
            }            
            // When earlier retentions already exceed the amount due, the difference is negative
            // and is clamped to zero so no retention row is written.
            if ( vl_inss < 0 )
            {
                vl_inss = 0;
            }
            
            if (vl_inss > 0)
            {
                if ( Global.exercicio < 2013 )
                {
                    where_sql = "\nand p.ID_PLANO = '211110200'";
                }
                else
                {
                    where_sql = "\nand p.ID_PLANO = '218810102'";
                }
                sql = "select fe.ID_EXTRA from CONTABIL_FICHA_EXTRA FE\n" +
                       "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n" +
                       "where fe.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and fe.ID_EXERCICIO = " + Global.exercicio + 
                       " and (fe.RETENCAO_EXTRA = 'N' or fe.RETENCAO_EXTRA IS NULL)" + where_sql + " and fe.TIPO_FICHA = 'E' ";                
                
                String id_fichaextra = Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql));
                
                // pode_testar is turned off while the combo selection is changed by code, and back
                // on afterwards, so the listeners guarded by it ignore this programmatic change.
                pode_testar = false;
                
                // Integer.parseInt throws NumberFormatException if no ficha was found and the
                // query returned an empty string.
                String id_extra = Util.formatar("000", Integer.parseInt(id_fichaextra));
                Util.buscarItemCombo( id_extra, editorFicha );
                id_extra = "";
                if ( editorFicha.getSelectedItem() != null )
                {
                    id_extra = editorFicha.getSelectedItem().toString();
                    if (id_extra == null)
                    {
                        id_extra = "";
                    }
                }
                
                pode_testar = true;                                                
                
                row.getCell(0).setData( Util.formatar("000", Integer.parseInt(id_fichaextra)) );
                row.getCell(1).setData( id_extra );
                row.getCell(3).setData( Util.parseSqlToBrFloat( Util.truncarValor(vl_inss,2) ) );
                // Cells are changed directly on the row, so the table must be told which cells of
                // the row being edited changed.
                mdlRetencao.fireTableCellUpdated(posicaoEdicao, 0);
                mdlRetencao.fireTableCellUpdated(posicaoEdicao, 1);
                mdlRetencao.fireTableCellUpdated(posicaoEdicao, 3);
                
                salvarRetencaoAutomatica();
            }
        }
    }
    
    private void calculoIRRF(EddyTableModel.Row row) throws SQLException
    {
        if ( Util.desmascarar("/", txtData.getText()).trim().length() > 0 )
        {
            String sql = "select sum(l.VALOR) AS TOTAL \n" +
                   "from CONTABIL_LIQUIDACAO l\n" +
                   "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                   "where e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and e.ID_FORNECEDOR = " + id_fornecedor + " and e.ID_EXERCICIO = " + Global.exercicio + " and extract(month from l.VENCIMENTO) = " +  Util.getMes(Util.extrairDate(txtVencimento.getText(), acesso.getSgbd())) +   
                   "\nand l.DATA <= " + Util.parseSqlDate(txtVencimento.getText(), Global.gAcesso.getSgbd());
            Vector matriz = acesso.getMatrizPura( sql );
            double vl_total_liquidado = Util.extrairDouble( ((Object[])matriz.get(0))[0] );
            
            if ( isInsercao() || insercaoResto )
            {
                // Same as for INSS: while inserting, the typed value is not yet in the database
                // and must be added to the total.
                vl_total_liquidado += Util.parseBrStrToDouble( txtValor.getText() );
            }
            
            String where_sql;
            if ( Global.exercicio < 2013 )
            {
                where_sql = "\nand p.ID_PLANO = '411120434'";
            }
            else
            {
                // 2013 e 2014
                String idPlano = ((Global.exercicio == 2013 || Global.exercicio == 2014) ? "411210300" : "411210301");
                where_sql = "\nand p.ID_PLANO = " + Util.quotarStr(idPlano) + "\nAND FE.ID_RTCE = '10000013'";
            }
            sql = "select sum(r.VALOR) AS TOTAL \n" +
                   "from CONTABIL_RETENCAO r\n" +
                   "inner join CONTABIL_LIQUIDACAO l on l.ID_REGEMPENHO = r.ID_REGEMPENHO\n" +
                   "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = r.ID_REGEMPENHO\n" +
                   "inner join CONTABIL_FICHA_EXTRA fe on fe.ID_EXTRA = r.ID_EXTRA and fe.ID_ORGAO = r.ID_ORGAO and fe.ID_EXERCICIO = r.ID_EXERCICIO and fe.TIPO_FICHA = r.TIPO_FICHA\n" +
                   "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fe.ID_REGPLANO\n\n" +
                   "where e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and e.ID_FORNECEDOR = " + id_fornecedor + " and e.ID_EXERCICIO = " + Global.exercicio + 
                   where_sql + " and extract(month from l.VENCIMENTO) = " + Util.getMes(Util.extrairDate(txtVencimento.getText(), acesso.getSgbd())) + 
                   "\nand l.VENCIMENTO <= " + Util.parseSqlDate(txtVencimento.getText(), Global.gAcesso.getSgbd());
            matriz = acesso.getMatrizPura( sql );
            double vl_total_irrf_retido = Util.extrairDouble( ((Object[])matriz.get(0))[0] );
            
            double vl_inss;
            double vl_percentual;
            double vl_base_irrf;
            if ( vl_total_liquidado > getTetoInss() )
            {
                // Unlike calculoINSS, earlier INSS retentions are not subtracted here; the full
                // INSS due for the month is taken out of the IRRF base.
                vl_inss = Util.truncarValor(getTetoMaximoInss() + 0.005 , 2);
                vl_base_irrf = vl_total_liquidado - vl_inss;
            }
            else
            {
                vl_percentual = vl_total_liquidado * 11 / 100;
                vl_inss = Util.truncarValor((vl_percentual + 0.005), 2);                
                vl_base_irrf = vl_total_liquidado - vl_inss;
            }   
            
            // IRRF is computed on the whole month's base, then what was already retained in the
            // month is subtracted, so only the difference is charged on this liquidation.
            final double valor_retido = calculoTabelaIRRF(vl_base_irrf);
            final double valor_retido_final = valor_retido - vl_total_irrf_retido;
            
            // Retention only happens above 10.00; smaller differences leave the grid untouched.
            if (valor_retido_final > 10.00)
            {
                // If the current row already holds a ficha, a new row is appended and the IRRF
                // goes into it, so the existing retention is not overwritten.
                if ( row.getCell(0).getData() != null && ! row.getCell(0).getData().toString().isEmpty() )
                {
                    inserirRetencao();
                    // inserirRetencao moves posicaoEdicao, so the row is fetched again to write
                    // into the new line.
                    row = mdlRetencao.getRow(posicaoEdicao);
                }
                
                if ( Global.exercicio < 2013 )
                {
                    where_sql = "\nand p.ID_PLANO = '411120434'";
                }
                else
                {
                    // 2013 e 2014
                    String idPlano = ((Global.exercicio == 2013 || Global.exercicio == 2014) ? "411210300" : "411210301");
                    where_sql = "\nand p.ID_PLANO = " + Util.quotarStr(idPlano) + "\nAND FE.ID_RTCE = '10000013'";
                }
                sql = "select fe.ID_EXTRA from CONTABIL_FICHA_EXTRA FE\n" +
                       "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n" +
                       "where fe.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and fe.ID_EXERCICIO = " + Global.exercicio + 
                       where_sql + " and fe.TIPO_FICHA = 'O' ";                
                
                String id_fichaorcamentaria = Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql));
                // An empty result means no budget (TIPO_FICHA 'O') ficha matches the account, so
                // the user is warned and nothing is written.
                if ( id_fichaorcamentaria.isEmpty() )
                {
                    Util.mensagemAlerta("Ficha de retenção orçamentária não encontrada!");
                }
                else
                {
                    String id_orcamentaria = Util.formatar("000", Integer.parseInt(id_fichaorcamentaria));
                    // The combo items carry the pair {ID_EXTRA, TIPO_FICHA}, so selection by key
                    // must include the type 'O' to pick the budget ficha instead of an extra one
                    // with the same number.
                    final String[] chave_ficha = {id_fichaorcamentaria,"O"};
                    Util.selecionarItemCombo( chave_ficha, editorFicha );
                    id_orcamentaria = "";
                    if ( editorFicha.getSelectedItem() != null )
                    {
                        id_orcamentaria = editorFicha.getSelectedItem().toString();
                        if (id_orcamentaria == null)
                        {
                            id_orcamentaria = "";
                        }
                    }
                    row.getCell(0).setData( Util.formatar("000", Integer.parseInt(id_fichaorcamentaria)) );
                    row.getCell(1).setData( id_orcamentaria );
                    row.getCell(3).setData( Util.parseSqlToBrFloat(Util.truncarValor(valor_retido_final,2)) );
                    mdlRetencao.fireTableCellUpdated(posicaoEdicao, 0);
                    mdlRetencao.fireTableCellUpdated(posicaoEdicao, 1);
                    mdlRetencao.fireTableCellUpdated(posicaoEdicao, 3);                    
                    
                    salvarRetencaoAutomatica();
                }
            }
        }
    }
    
    private double calculoTabelaIRRF(double vl_base_irrf) throws SQLException
    {
        String sql = "select VALOR, DEDUCAO from CONTABIL_RETENCAO_IRRF where " + vl_base_irrf + " >=  DE and " + vl_base_irrf + " <= ATE and ID_EXERCICIO = " + Global.exercicio;
        ResultSet rs = acesso.getQuery(sql);
        if ( rs.next() )
        {
            if ( rs.getDouble(1) > 0 )
            {
                // Bracket formula: base times the bracket rate, minus the bracket deduction; e.g.
                // a base of 3000.00 at 15% with deduction 350.00 gives 100.00.
                return (vl_base_irrf * rs.getDouble(1) / 100) - rs.getDouble( 2 );
            }else    
            {      
                return 0;
            }      
        }        
        // A base that falls in no bracket of the exercício yields no retention.
        return 0;
    }
    
    private void preencherFicha()
    {
        editorFicha.removeAllItems();
        String sql = "SELECT FR.ID_EXTRA, FR.NOME, FR.TIPO_FICHA FROM CONTABIL_FICHA_EXTRA FR\n" +
                        "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + 
                                    " AND ID_TITULO > 1 AND (INATIVO is null or INATIVO = '' or INATIVO = 'N') ORDER BY FR.ID_EXTRA";
        Vector matriz = acesso.getMatrizPura(sql);
        
        for (int i=0;i<matriz.size();i++)
        {
            Object[] linha = (Object[]) matriz.get(i);
            // The visible text is the zero-padded ID_EXTRA and name, and the key is {ID_EXTRA,
            // TIPO_FICHA}, which is what selecionarItemCombo matches against.
            CampoValor cv = new CampoValor(Util.formatar("000",linha[0]) + " - " + linha[1], new String[]{linha[0].toString(), linha[2].toString()});
            editorFicha.addItem(cv);
        }

    }
    
    private void preencherCEI()
    {
        editorCEI.removeAllItems();
        String sql = "SELECT FC.CEI, FC.ID_CEI FROM FORNECEDOR_CEI FC\n" +
                        "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_FORNECEDOR = " + id_fornecedor + 
                                    " AND FC.ATIVO = 'S' ORDER BY FC.CEI";
        Vector matriz = acesso.getVector(sql);
        // The first item is blank so that a retention can be left without a CEI.
        CampoValor cv = new CampoValor("", "");
        editorCEI.addItem(cv);
        for (int i=0;i<matriz.size();i++)
        {
            Object[] linha = (Object[]) matriz.get(i);
            cv = new CampoValor(Util.extrairStr(linha[0]), Util.extrairStr(linha[1]));
            editorCEI.addItem(cv);
        }

    }
    
    private boolean isFichaInss(final int id)
    {
        final String sql = "select p.ID_PLANO\n" +
        "from CONTABIL_FICHA_EXTRA FR\n" +
        "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fr.ID_REGPLANO\n" +
        "where fr.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and fr.ID_EXERCICIO = " + Global.exercicio + " and fr.ID_EXTRA = " + id;
        final Vector matriz = acesso.getVector(sql);
        // Throws if the ficha does not exist, since the first row is read without checking the
        // size.
        Object[] linha = (Object[]) matriz.get(0);
        // Returns true for the INSS accounts used before and after the 2013 exercício change of
        // plan.
        return Util.extrairStr(linha[0]).equals("211110100") || Util.extrairStr(linha[0]).equals("211110200") || Util.extrairStr(linha[0]).equals("218810102");
    }
    
    final private JComboBox editorFicha        = new JComboBox();
    final private JComboBox editorGPS          = new JComboBox();
    final private JComboBox editorCEI          = new JComboBox();
    
    private void preencherCombosRetencao()
    {
        preencherFicha();
    }
    
    private void preencherGridRetencao() 
    {       
        mdlRetencao.clearRows();
        statusGrid = StatusGrid.NAVEGACAO;
        
        posicaoEdicao = -1;
        
        String where_sql = "";
        // Retentions for remaining commitments (EMR) may come from earlier exercícios; other kinds
        // only from the current one.
        if ( tipo_despesa.equals("EMR") )
        {
            where_sql = "\nAND R.ID_EXERCICIO <= " + Global.exercicio;
        }
        else
        {
            where_sql = "\nAND R.ID_EXERCICIO = " + Global.exercicio;
        }
        
        // Rows with no liquidation yet are included, so retentions created before the liquidation
        // is saved show up too.
        String sql = gridRetencao_sql + " AND (R.ID_LIQUIDACAO = " + id_liquidacao + " or R.ID_LIQUIDACAO is null)\n" +
                     "and R.ID_REGEMPENHO = " + id_regempenho + where_sql;
        Vector qry = acesso.getVector(sql);            
        // The grid is refilled only when the query returns rows; otherwise chaveValorRetencao
        // keeps its previous keys.
        if ( qry.size() > 0 )
        {
            chaveValorRetencao = new Vector();
            ModeloAbstratoBusca.preencherGrid(acesso, mdlRetencao, sql, chaveRetencao, chaveValorRetencao);
        }
        
        aposPreencherGrid();
        
        // An empty grid always gets one blank row, so there is always a line available to edit.
        if ( mdlRetencao.getRowCount() == 0 )
        {
            inserirRetencao();
        }
        
    }
    
    private void aposPreencherGrid()
    {
        
        for (int i = 0; i < mdlRetencao.getRowCount(); i++)
        {
            final double val_ret = Util.extrairDouble( mdlRetencao.getCellAt(i, 3).getData() );
            final double val = Util.parseBrStrToDouble(txtValor.getText());
            final double perc;
            // With a zero liquidation value the percentage is shown as 0 instead of dividing by
            // zero.
            if ( val != 0 )
            {
                // Percentage of the retention over the liquidation; e.g. 110.00 over 1000.00 gives
                // 11.
                perc  = ((val_ret * 100) / val);
            }
            else
            {
                perc = 0;
            }
            // Column 2 is derived, not stored: it is recomputed on every load from the value
            // column and txtValor.
            mdlRetencao.setValueAt( Util.parseSqlToBrFloat(perc), i, 2 );
            mdlRetencao.setValueAt(Util.mascarar(editorContrato.getMask(), Util.extrairStr(mdlRetencao.getCellAt(i, 7).getData())), i, 7);            
            
            // Column 3 still holds the database value here; it is converted to Brazilian format
            // only after being used for the percentage above.
            Object oldValue = mdlRetencao.getCellAt(i, 3).getData();
            mdlRetencao.setValueAt( Util.parseSqlToBrFloat(oldValue), i, 3 );
            mdlRetencao.setValueAt( Util.parseSqlToBrDate( mdlRetencao.getRow(i).getCell(4).getData() ), i, 4 );
            mdlRetencao.setValueAt( Util.extrairStr( mdlRetencao.getRow(i).getCell(5).getData() ), i, 5 );
        }
        
        mdlRetencao.fireTableDataChanged();
    }

}
