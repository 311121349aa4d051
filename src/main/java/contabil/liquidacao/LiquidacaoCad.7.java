package contabil.liquidacao;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;
import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableModel;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class LiquidacaoCad extends ModeloCadastro {
    private Acesso acesso;
    private int id_regempenho;
    private int id_liquidacao;
    private String subelemento;
    private HashMap<Integer, CEIGPSContainer> mapCEIGPS = new HashMap<>();
    //==================GRIDRETENCAO==================================

    private String[] chaveRetencao = {"ID_RETENCAO"};
    private EddyTableModel mdlRetencao;
    private JTable tblRetencao;
    private Vector chaveValorRetencao = new Vector();
    private final EddyNumericField editorCodFicha = new EddyNumericField();
    private final JComboBox editorFicha = new JComboBox();
    private final EddyNumericField editorValor = new EddyNumericField();
    private final EddyFormattedTextField editorContrato = new EddyFormattedTextField();
    private final JComboBox editorGPS = new JComboBox();
    private final JComboBox editorCEI = new JComboBox();
    private int tipo_pessoa;
    private String isINSS;
    private String isServidor;
    private String isSimplesNacional;
    private int posicaoEdicao = -1;
    private StatusGrid statusGrid;
    private EddyTableModel.Row linhaAntiga;
    //==================BOTOES===================================
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblSalvar;
    //==================CAMPOS===================================
    private EddyFormattedTextField txtData;
    private EddyFormattedTextField txtEmissao;
    private EddyNumericField txtNumero;
    private EddyNumericField txtSaldo;
    private EddyNumericField txtValor;
    

    enum StatusGrid {

        INSERCAO,
        ALTERACAO,
        NAVEGACAO;
    }
    
    
    
    //============================ RETENÇÕES =================================

    private void calcularSaldo() {
        // Counts retentions of the empenho that belong to this liquidação or to none yet, within
        // the current órgão and exercício; the saldo shown is txtValor minus that sum.
        String sql = "SELECT SUM(VALOR) AS RETENCOES FROM CONTABIL_RETENCAO WHERE ID_REGEMPENHO = " + id_regempenho + "\n" +
                    "and (ID_LIQUIDACAO is null or ID_LIQUIDACAO = "+id_liquidacao+") AND "+
                    "ID_ORGAO = " + Util.quotarStr( Global.Orgao.id ) + " AND ID_EXERCICIO = " + Global.exercicio;
        Vector v = (Vector) acesso.getMatrizPura(sql);
        // The single SUM row is read at index 0; with no retentions the sum is SQL NULL and what
        // extrairDouble returns for it decides the saldo.
        double vl_ret = Util.extrairDouble(((Object[]) v.get(0))[0]);
        double vl = Util.parseBrStrToDouble(txtValor.getText());
        double saldo = vl - vl_ret;
        txtSaldo.setText(Util.parseSqlToBrFloat(saldo));
    }

    private void removerRetencao() {
        if (tblRetencao.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {

            // While a row is being inserted or edited, Remover acts as a discard: no confirmation
            // and no DELETE, only the grid row is dropped or restored.
            if (statusGrid != StatusGrid.INSERCAO && statusGrid != StatusGrid.ALTERACAO) {
                String[] opcoes = {"Sim", "Não"};

                if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) != 0) {
                    return;
                }

                // posicaoEdicao is set here so the row removal further down targets the row just
                // deleted from the database.
                String[] chave = (String[]) chaveValorRetencao.get(posicaoEdicao = tblRetencao.getSelectedRow());
                String sql = "DELETE FROM CONTABIL_RETENCAO WHERE ID_RETENCAO = " + chave[0];

                if (acesso.executarSQL(sql)) {
                    // The key vector and mapCEIGPS are both indexed by grid row, so the same index
                    // is dropped from each before the model row is removed below.
                    chaveValorRetencao.remove(posicaoEdicao);
                    mapCEIGPS.remove(posicaoEdicao);
                    calcularSaldo();
                } else {
                    Util.erro("Falha ao remover retenção.", acesso.getUltimaMensagem());
                }
            }

            tblRetencao.editCellAt(-1, -1);
            // A new row is simply removed; an edited row gets its cells copied back from
            // linhaAntiga, the snapshot taken when editing began.
            if (statusGrid != StatusGrid.ALTERACAO) {
                mdlRetencao.removeRow(posicaoEdicao);
            } else {
                EddyTableModel.Row row = mdlRetencao.getRow(posicaoEdicao);

                for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                    row.setCellData(i, linhaAntiga.getCell(i).getData());
                }
                mdlRetencao.fireTableDataChanged();
                row.setRowEditable(false);
                row.setRowForeground(null);
                mdlRetencao.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
            }
            alterarStatusGrid(StatusGrid.NAVEGACAO);
        }
    }

    private void alterarRetencao() {
        if (tblRetencao.getSelectedRow() != -1) {
            // The row's cells are copied into linhaAntiga before editing so cancel or remove can
            // restore them.
            EddyTableModel.Row row = mdlRetencao.getRow(posicaoEdicao = tblRetencao.getSelectedRow());
            linhaAntiga = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                linhaAntiga.setCellData(i, row.getCell(i).getData());
            }

            String[] chave = (String[]) chaveValorRetencao.get(posicaoEdicao);
            // The grid does not show ID_EXTRA and TIPO_FICHA, so they are read from the stored
            // retention to select the matching ficha in the combo.
            String sql = "select ID_EXTRA, TIPO_FICHA from CONTABIL_RETENCAO where ID_RETENCAO = " + chave[0];
            Vector<Object[]> v = acesso.getVector(sql);

            Util.selecionarItemCombo(new String[]{String.valueOf(v.get(0)[0]), String.valueOf(v.get(0)[1])}, editorFicha);
            editorCodFicha.setText(String.valueOf(v.get(0)[0]));

            editorValor.setText(Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 3)));
            editorGPS.setSelectedItem(Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 5)));

            row.setRowEditable(true);
            row.setRowForeground(CorTabela.CorAlteracao);

            tblRetencao.setEditingRow(posicaoEdicao);

            mdlRetencao.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
            alterarStatusGrid(StatusGrid.ALTERACAO);

            //ficha de INSS: a coluna GPS passa por fillGps; demais fichas liberam a coluna GPS para edição.
            CampoValor cv = ((CampoValor) editorFicha.getSelectedItem());
            // For an INSS ficha the GPS column is filled by fillGps; for other fichas the cell is
            // only made editable.
            if (isFichaInss(Util.extrairInteiro(cv.getMultId()[0]))) {
                try {
                    fillGps(mdlRetencao.getRow(posicaoEdicao), true);
                    mdlRetencao.fireTableCellUpdated(posicaoEdicao, 5);
                } catch (SQLException ex) {
                    Util.erro("Falha ao preencher GPS.", ex);
                }

            }else{
                mdlRetencao.getRow(posicaoEdicao).getCell(5).setEditable(true);
                mdlRetencao.fireTableCellUpdated(posicaoEdicao, 5);
            }
            
            tblRetencao.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Inserir, Alterar and Remover are enabled only in NAVEGACAO, Salvar and Cancelar only while a
     * row is being inserted or edited.
     */
    private void alterarStatusGrid(StatusGrid statusGrid) {
        this.statusGrid = statusGrid;
        switch (statusGrid) {
            case ALTERACAO:
            case INSERCAO:
                lblAlterar.setEnabled(false);
                lblInserir.setEnabled(false);
                lblCancelar.setEnabled(true);
                lblRemover.setEnabled(false);
                lblSalvar.setEnabled(true);
                break;
            case NAVEGACAO:
                lblAlterar.setEnabled(true);
                lblInserir.setEnabled(true);
                lblCancelar.setEnabled(false);
                lblRemover.setEnabled(true);
                lblSalvar.setEnabled(false);
                break;
        }
    }

    private void cancelarRetencao() {

        // Stops any open cell editor so a pending edit does not write into the row being discarded
        // or restored.
        tblRetencao.editCellAt(-1, -1);
        if (statusGrid != StatusGrid.ALTERACAO) {
            mdlRetencao.removeRow(posicaoEdicao);
        } else {
            EddyTableModel.Row row = mdlRetencao.getRow(posicaoEdicao);
            for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }
            mdlRetencao.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowForeground(null);
            mdlRetencao.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
        alterarStatusGrid(StatusGrid.NAVEGACAO);        
        // The grid is never left empty: cancelling the last row opens a new blank insert row.
        if(mdlRetencao.getRowCount() == 0){
            inserirRetencao();
        }
    }

    /**
     * On a new liquidação the header is saved and inserted first, so id_liquidacao exists before
     * any retention refers to it; returns false only when salvar() fails.
     */
    private boolean permitirCadastroRetencoes() {
        if (isInsercao()) {
            if (salvar()) {
                String sql = getSqlInsercao();
                try {
                    // On SQLException only a console message is printed, and aposInserir still
                    // runs with id_liquidacao unchanged.
                    id_liquidacao = (Integer) acesso.createEddyStatement().executeInsertGetValueAutoIncrement(sql);
                    setChaveValor(new String[]{Util.extrairStr(id_liquidacao)});
                } catch (SQLException e) {
                    System.out.println("Erro -> " + e);
                }
                aposInserir();
                txtNumero.setEditable( false );
                txtNumero.setFocusable( false );
                
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    private void inserirCalculoINSS() {

        // Characters 4 to 5 of subelemento hold the element code; the string must have at least 6
        // characters or substring throws.
        String elemento = subelemento.substring(4, 6);

        //INSS

        if ((tipo_pessoa == 2) && isINSS.equals("S") && Global.emissaoNota &&
                (elemento.equals("30") || elemento.equals("32") || elemento.equals("36") || elemento.equals("39"))) {

            try {

                // Servants get no INSS calculation; Simples Nacional suppliers get it only when
                // the user confirms.
                if ((isServidor == null || !isServidor.equals("S"))) {
                    if (isSimplesNacional.equals("S")) {
                        if (Util.confirmado("Empresa optante pelo simples nacional, dipensada da retenção de IRRF e INSS \n" +
                                "desde que apresente declaração. Se a mesma estiver  enquadrada no ANEXO IV da LEI 123/06, \n" +
                                "porém, haverá retenção de INSS?")) {
                            calculoINSS(mdlRetencao.getRow(posicaoEdicao));
                        }
                    } else {
                        calculoINSS(mdlRetencao.getRow(posicaoEdicao));
                    }
                }

            } catch (SQLException ex) {
                Util.erro("Falha ao calcular INSS.", ex);
            }
        }
    }

    private void inserirCalculoIRRF() {

        String elemento = subelemento.substring(4, 6);

        //IRRF
        if ((tipo_pessoa == 2) && isINSS.equals("S") && Global.emissaoNota
                && (elemento.equals("30") || elemento.equals("32") || elemento.equals("36") || elemento.equals("39"))) {

            try {
                calculoIRRF(mdlRetencao.getRow(posicaoEdicao));
            } catch (SQLException ex) {
                Util.erro("Falha ao calcular IRRF.", ex);
            }
        }
    }

    private void inserirRetencao() {

        // Any row still being inserted or edited is cancelled first, so only one row is ever in
        // edit at a time.
        if (statusGrid != StatusGrid.NAVEGACAO) {
            cancelarRetencao();
        }

        EddyTableModel.Row row = mdlRetencao.addRow();

        // The new row is always the last one, and posicaoEdicao points to it for the save.
        posicaoEdicao = mdlRetencao.getRowCount() - 1;

        mdlRetencao.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);
        tblRetencao.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        tblRetencao.setEditingRow(posicaoEdicao);

        alterarStatusGrid(StatusGrid.INSERCAO);
        editorCodFicha.requestFocus();
        
        // Due date is day 20 of the month after txtData; December goes to January of exercício +
        // 1, e.g. a date in 12 gives 20/01 of the next year, a date in 03 gives 20/04.
        if(Util.desmascarar("/", txtData.getText() ).trim().length() > 0){
            
            /*Vencimento no dia 20 do mes seguinte; em dezembro passa para
             *janeiro do exercicio seguinte.
             */
            int mes = Util.getMes( txtData.getText(), Global.gAcesso.getSgbd() );
            int ano = Global.exercicio;
            
            if(mes == 12){
               ano = ano + 1;
               mes = 1;
            }else{
               mes = mes + 1;
            }        
            String vencto = "20/" + Util.Texto.strZero( mes, 2 ) + "/" + ano;
            mdlRetencao.getRow(posicaoEdicao).getCell(4).setData( vencto );
            mdlRetencao.fireTableCellUpdated( posicaoEdicao, 4 );
        }        
        
        tblRetencao.requestFocus();
    }

    private void salvarRetencao() {

        if (!permitirCadastroRetencoes()) {
            return;
        }
        
        // Commits the value still inside the cell editor so getValueAt below sees it; if no editor
        // is active the exception is ignored.
        try {
            tblRetencao.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }

        String sql;
        double valor;
        double valorAntigo = 0.0d;

        if (statusGrid == StatusGrid.ALTERACAO) {
            valorAntigo = Util.parseBrStrToDouble((String)linhaAntiga.getCell(3).getData());
        }
        
        try{
            valor = Util.parseBrStrToDouble(mdlRetencao.getValueAt(posicaoEdicao, 3).toString());
        }catch( Exception ex){
            Util.mensagemAlerta( "Digite um valor válido para a retenção!" );
            return;
        }
        
        // The saldo is recomputed from the database just before the limit check, so retentions
        // saved elsewhere for this empenho are counted.
        calcularSaldo();

        if (editorFicha.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione uma ficha de receita.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        if (Util.parseBrStrToDouble(Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 3))) <= 0.0d) {
            JOptionPane.showMessageDialog(this, "O valor da retenção deve ser maior que zero.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The row's old value is added back when editing, because the saldo from calcularSaldo
        // still counts it: with valor 1000, retentions 300 of which this row is 100, saldo is 700
        // and the row may grow to 800.
        if (valor > Util.parseBrStrToDouble(txtSaldo.getText()) + valorAntigo) {
            JOptionPane.showMessageDialog(this, "O valor da retenção deve ser menor que o valor disponivel.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        // GPS 2682 exige o campo CEI
        
        if ( Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 5)).trim().equals( "2682" ) 
                && Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 6)).trim().isEmpty() ) {
            Util.mensagemAlerta( "É necessário preencher o campo CEI!" );
            return;
        }

        String id_extra = ((CampoValor) editorFicha.getSelectedItem()).getMultId()[0];
        String tipo_ficha = Util.quotarStr(((CampoValor) editorFicha.getSelectedItem()).getMultId()[1]);
      
        // PEGA O ID_PLANO DA FICHA SELECIONADA
        sql = "select P.ID_PLANO from CONTABIL_FICHA_EXTRA FE\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n"
                + "where FE.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FE.ID_EXERCICIO = " + Global.exercicio
                + " and FE.ID_EXTRA = " + id_extra + " and TIPO_FICHA = " + tipo_ficha;

        String id_plano = Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql));

        //FICHAS DOS PLANOS ABAIXO EXIGEM O CAMPO GPS, SALVO ELEMENTO 36 OU TIPO_PESSOA 2.
        String elemento = subelemento.substring(4, 6);
        // Plans 211110200, 211110100 and 218810102 need a GPS code; any other plan, a GPS already
        // typed in column 5, sub-element 36 or tipo_pessoa 2 lets the save go ahead, and otherwise
        // the row stays in edit with only the GPS warning.
        if (!(id_plano.equals("211110200") || id_plano.equals("211110100") || id_plano.equals("218810102"))
                || !Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 5)).isEmpty() || elemento.equals("36") || tipo_pessoa == 2
                ) {

            if (id_plano.equals("211110200")) {
            }
            if (id_plano.equals("411120434")) {
            }

            // Tipo_pessoa 1 com ficha do plano 211110200 exige a data de emissao da nota.
            if (tipo_pessoa == 1 && Util.desmascarar("/", txtEmissao.getText()).trim().length() == 0 && Global.emissaoNota && id_plano.equals("211110200")) {
                Util.mensagemAlerta("Informe a data de emissão da nota!");
                removerRetencao();
                return;
            }

            String id_cei;
            // An empty or unselected CEI is written as SQL NULL.
            if (editorCEI.getSelectedIndex() != -1 && !((CampoValor) editorCEI.getSelectedItem()).getId().equals("")) {
                id_cei = ((CampoValor) editorCEI.getSelectedItem()).getId();
            } else {
                id_cei = "NULL";
            }

            int cod_gps = Util.extrairInteiro(Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 5)).trim());
            String idContrato = Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 7));
            // An empty contract is written as SQL NULL unless the ficha requires one; a filled one
            // is unmasked and quoted.
            if (idContrato.isEmpty()) {
                if (fichaRequerContrato(id_extra)) {
                    Util.mensagemAlerta("Ficha requer contrato!");
                    return;
                }
                idContrato = null;
            } else {
                idContrato = Util.quotarStr(Util.desmascarar(editorContrato.getMask(), idContrato));
            }
            
            //INSERÇÃO
            if (statusGrid == StatusGrid.INSERCAO) {

                Integer id_retencao = 0;
                // On SQL Server ID_RETENCAO is left to the database and left out of the column
                // list; on other databases it comes from the GEN_CONTABIL_RETENCAO generator.
                if (!acesso.getSgbd().equals("sqlserver")) {
                    id_retencao = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_RETENCAO");
                }

                sql = "INSERT INTO CONTABIL_RETENCAO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA, VENCIMENTO, COD_GPS, ID_CEI, ID_LIQUIDACAO, " + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_RETENCAO, ") + "ID_CONTRATO) VALUES ("
                        + id_regempenho + ", "
                        + Global.exercicio + ", "
                        + Util.quotarStr(Global.Orgao.id) + ", "
                        + id_extra + ", "
                        + valor + ", "
                        + tipo_ficha + ", "
                        + Util.parseSqlDate(Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 4)), Global.gAcesso.getSgbd()) + ", "
                        + cod_gps + ", "
                        + id_cei + ", "
                        + id_liquidacao + ", "
                        + (acesso.getSgbd().equals("sqlserver") ? "" : (id_retencao + ", ")) + idContrato + ")";
                System.out.println("SQL para inserir retencao: " + sql);
                String[] chave = new String[chaveRetencao.length];

                if (!acesso.executarSQL(sql)) {
                    Util.erro("Falha ao salvar retenção.", acesso.getUltimaMensagem());
                }

                // The key is read back as the highest ID_RETENCAO of this liquidação, which is the
                // row just inserted when no other insert for it has happened since.
                String sqlmax = "select max(id_retencao) from CONTABIL_RETENCAO where id_liquidacao = " + id_liquidacao;

                EddyDataSource.Query qry = acesso.newQuery(sqlmax);
                qry.next();
                id_retencao = qry.getInt(1);

                chave[0] = id_retencao + "";

                // The key is inserted at the grid row's index so chaveValorRetencao stays aligned
                // with the model rows.
                chaveValorRetencao.add(posicaoEdicao, chave);
            } else if (statusGrid == StatusGrid.ALTERACAO) { // ALTERACAO
                String[] chave = (String[]) chaveValorRetencao.get(posicaoEdicao);

                sql = "update CONTABIL_RETENCAO \n"
                        + "SET ID_EXTRA = " + id_extra + "\n"
                        + ", VALOR = " + valor + "\n"
                        + ", VENCIMENTO = " + Util.parseSqlDate(mdlRetencao.getValueAt(posicaoEdicao, 4).toString(), Global.gAcesso.getSgbd()) + "\n"
                        + ", COD_GPS = " + cod_gps + "\n"
                        + ", ID_CEI = " + id_cei
                        + "\n, TIPO_FICHA = " + tipo_ficha
                        + "\n, ID_CONTRATO = " + idContrato
                        + "\nWHERE ID_RETENCAO = " + chave[0];

                chaveValorRetencao.set(posicaoEdicao, chave);
                System.out.println("SQL para alterar retencao: " + sql);


                if (!acesso.executarSQL(sql)) {
                    Util.erro("Falha ao salvar retenção.", acesso.getUltimaMensagem());
                }
            }

            calcularSaldo();
            EddyTableModel.Row row = mdlRetencao.getRow(posicaoEdicao);

            row.setRowEditable(false);
            row.setRowBackground(null);
            row.setRowForeground(null);
            mdlRetencao.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
            alterarStatusGrid(StatusGrid.NAVEGACAO);
        } else {
            Util.mensagemAlerta("É necessário preencher o campo GPS!");
        }

    }
}
