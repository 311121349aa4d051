/*
 * Lists internal transfers, which are decree rows of credit type 99 for the current organ and
 * exercise, and controls whether they can be removed. The grid SQL leaves the origin and
 * destination ficha columns empty. The calculator installed in the constructor fills them for each
 * row by looking up the negative and positive CONTABIL_CREDITO entries that share the row's
 * six-part key. Insert and edit replace the grid with a TransferenciaInternaCad form, whose
 * callback restores the grid and refills it. Removal is allowed only when the transfer's month is
 * open and its destination balance stays non-negative, and antesRemover deletes the decree's
 * credit rows.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import javax.swing.JOptionPane;

public class TransferenciaInterna extends ModeloAbstratoBusca{
    private Acesso acesso;
    /**
     * Run by aoFechar when it is not null.
     */
    private Callback callback;

    public TransferenciaInterna(Acesso acesso, Callback callback) {
        super(acesso, "Transferência Interna");
        super.setExibirItensParcialmente(true);
        this.acesso = acesso;
        this.callback = callback;
        // The row calculator is registered before the first preencherGrid call, so it is already
        // in place when the grid is first filled.
        instalarFiltro();
        preencherGrid();
    }
    
    private void instalarFiltro() {
        setCalcularGrid(new CalcularGrid() {
            @Override
            public void calcular(EddyTableModel eddyModel, List chaves) {
                for (int i = 0; i < eddyModel.getRowCount(); i++) {
                    // Each row's key array sits in chaves at the same index as the row, with six
                    // entries in the order of getChavePrimaria: decree, exercise, organ, credit
                    // type, additional credit, law.
                    String[] c = (String[]) chaves.get(i);
                    
                    String id_decreto = String.valueOf(c[0]);
                    String id_ano = String.valueOf(c[1]);
                    String orgao = String.valueOf(c[2]);
                    String tipo_cred = String.valueOf(c[3]);
                    String credito_adicional = String.valueOf(c[4]);
                    String id_lei = String.valueOf(c[5]);
                    
                    // The credit with a negative value gives the origin ficha, which goes into
                    // column 2 (Ficha Origem). Only the first matching row is used, and when none
                    // matches the cell keeps the NULL from the grid SQL.
                    String sql = 
                        "SELECT ID_FICHA\n" +
                        "FROM CONTABIL_CREDITO\n" +
                        "WHERE VALOR < 0 AND ID_DECRETO = " + id_decreto + "\n" +
                        "AND ID_EXERCICIO = " + id_ano + "\n" +
                        "AND ID_ORGAO = " + orgao + "\n" +
                        "AND ID_TIPOCRED = " + tipo_cred + "\n" +
                        "AND CREDITO_ADICIONAL = " + credito_adicional + "\n" +
                        "AND ID_LEI = " + id_lei;
                    EddyDataSource.Query qry = acesso.newQuery(sql);
                    if (qry.next()){
                        String ficha = qry.getString(1);
                        eddyModel.setValueAt(ficha, i, 2);
                    }
                    
                    // The same key with a positive value gives the destination ficha, which goes
                    // into column 3 (Ficha Destino).
                    sql = 
                        "SELECT ID_FICHA\n" +
                        "FROM CONTABIL_CREDITO\n" +
                        "WHERE VALOR > 0 AND ID_DECRETO = " + id_decreto + "\n" +
                        "AND ID_EXERCICIO = " + id_ano + "\n" +
                        "AND ID_ORGAO = " + orgao + "\n" +
                        "AND ID_TIPOCRED = " + tipo_cred + "\n" +
                        "AND CREDITO_ADICIONAL = " + credito_adicional + "\n" +
                        "AND ID_LEI = " + id_lei;
                    qry = acesso.newQuery(sql);
                    if (qry.next()){
                        String ficha = qry.getString(1);
                        eddyModel.setValueAt(ficha, i, 3);
                    }
                    
                    
                    // Tells the table that this row changed, so the two filled cells are shown.
                    eddyModel.fireTableRowsUpdated(i, i);
                    
                }                
            }
        });
    }
    
    @Override
    protected String condicoesSqlGrid() {
        // Keeps the list to the current organ, quoted as text, the current exercise and decrees
        // whose credit type is 99, so other decrees in CONTABIL_DECRETO are not listed.
        return 
            "D.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND D.ID_EXERCICIO = "+Global.exercicio+"\n"+
            "AND D.ID_TIPOCRED = 99";
    }
    
    /**
     * Returns true when the given month of the current organ and exercise is closed in accounting.
     * The instance method mesEncerrado(String[]) calls it with the month of the transfer date.
     */
    static boolean mesEncerrado(EddyConnection c, int mes) {
        if (Funcao.mesEncerradoContabil(c, Global.Orgao.id, Global.exercicio, mes)){
            return true;
        }
        return false;
    }
    
    @Override
    protected void inserir() {
        // The main menu is hidden while the form is shown and comes back only through the form's
        // callback. That callback also removes the form, restores the grid and default menu, and
        // refills the grid. A null key opens the form for a new transfer.
        super.pnlMenuPrincipal.setVisible(false);
        final TransferenciaInternaCad cad = new TransferenciaInternaCad(acesso, null);
        cad.setCallback(new Callback() {
            public void acao() {
                remove(cad);
                exibirGrid(true);
                exibirMenuPadrao(true);
                pnlMenuPrincipal.setVisible(true);
                preencherGrid();
            }
        });
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected void alterar() {
        // Follows the same flow as inserir but passes the selected row's key so the form loads
        // that transfer. When no row is selected it only shows a warning.
        String[] chave = getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        super.pnlMenuPrincipal.setVisible(false);
        final TransferenciaInternaCad cad = new TransferenciaInternaCad(acesso, chave);
        cad.setCallback(new Callback() {
            public void acao() {
                remove(cad);
                exibirGrid(true);
                exibirMenuPadrao(true);
                pnlMenuPrincipal.setVisible(true);
                preencherGrid();
            }
        });
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_DECRETO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Id",            "Data",         "Ficha Origem",             "Ficha Destino",           "Valor",                    "Decreto"};
    }

    @Override
    protected String getGridSql() {
        // The two NULL columns hold the places of the origin and destination fichas that the
        // calculator sets. MAX(C.VALOR) shows the largest credit value of the decree, which is the
        // positive side of the transfer. The columns after Decreto have no heading in
        // getGridColunas.
        return
            "SELECT D.ID_DECRETO, D.DATA, NULL, NULL, MAX(C.VALOR), PD.ID_DECRETO AS DECRETO, D.ID_EXERCICIO,\n" +
            "D.ID_ORGAO, D.ID_TIPOCRED, D.CREDITO_ADICIONAL, D.ID_LEI\n" +
            "FROM CONTABIL_DECRETO D\n" +
            "LEFT JOIN CONTABIL_TIPO_CREDITO T ON T.ID_TIPOCRED = D.ID_TIPOCRED\n" +
            "LEFT JOIN CONTABIL_CREDITO C ON C.ID_DECRETO = D.ID_DECRETO AND C.ID_ORGAO = D.ID_ORGAO AND C.ID_EXERCICIO = D.ID_EXERCICIO AND C.ID_TIPOCRED = D.ID_TIPOCRED AND C.CREDITO_ADICIONAL = D.CREDITO_ADICIONAL AND C.ID_LEI = D.ID_LEI\n"+
            "LEFT JOIN CONTABIL_PUBLICA_DECRETO PD ON D.ID_PLUBLICA_DESCRETO = PD.ID_PLUBLICA_DESCRETO";
    }

    @Override
    protected String getOrderGroupBy() {
        // Groups by every non-aggregated column of getGridSql so each decree gives one row. A
        // column added to the select must also be added here.
        return "\nGROUP BY D.DATA, D.ID_DECRETO, D.ID_LEI, T.NOME, D.ID_EXERCICIO, PD.ID_DECRETO, D.ID_ORGAO, D.ID_TIPOCRED, D.CREDITO_ADICIONAL";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{90, 100, 90, 90, 300};
    }

    @Override
    protected String[] getFiltrarNomes() {
        // Names, fields and types are parallel arrays, so entry i of each describes the same
        // filter. Sorting reuses the names and fields.
        return new String[]{"Id", "Data", "Decreto"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"D.ID_DECRETO", "D.DATA", "PD.ID_DECRETO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{Types.VARCHAR, Types.DATE, Types.VARCHAR};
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
        // calcular, antesRemover, mesEncerrado(String[]) and verificarSaldo read these six fields
        // by index. Changing their order requires changing those methods too.
        return new String[]{"ID_DECRETO", "ID_EXERCICIO", "ID_ORGAO", "ID_TIPOCRED", "CREDITO_ADICIONAL", "ID_LEI"};
    }
    
    protected boolean remover(String[] chave) {
        // mesEncerrado(String[]) returns true when the month is open, so false here means removal
        // is refused. It refuses silently when the transfer has no positive credit row.
        if (!mesEncerrado(chave)) {
            return false;
        }        
        // A true result means the destination ficha would go negative, so removal is refused with
        // a message.
        if(verificarSaldo(chave)){
            Util.mensagemInformacao("A exclusão da Transferência fará com a ficha fique com saldo negativo!");
            return false;
        }
        return true;
    }
    
    @Override
    protected void aoFechar() {
        if (callback != null){
            callback.acao();
        }
    }

    @Override
    protected void antesRemover(String[] chave) {
        // Deletes every CONTABIL_CREDITO row of the transfer, both the negative and positive
        // sides, by the full six-field key.
        String sql = 
            "DELETE from CONTABIL_CREDITO \n"+
            "where ID_DECRETO = "+chave[0]+"\n"+
            "and ID_EXERCICIO = "+chave[1]+" and ID_ORGAO = "+chave[2]+"\n"+
            "and ID_TIPOCRED = "+chave[3]+" and CREDITO_ADICIONAL = "+chave[4]+"\n"+
            "and ID_LEI = "+chave[5];
        System.out.println(sql);
        // A failed delete is only reported; the method still returns normally.
        if (!acesso.executarSQL(sql)){
            Util.erro("Falha ao remover registro!", acesso.getUltimaMensagem());
        }
    }
    
    // Retorna true quando a remoção é permitida (mês da transferência aberto)
    private boolean mesEncerrado(String[] chave){
    
        // Reads the decree date through its positive credit row. The WHERE matches the first five
        // key fields, and the join adds ID_LEI.
        String sql = 
            "select D.DATA, C.VALOR, C.ID_FICHA \n" +
            "from CONTABIL_DECRETO D\n" +
            "INNER JOIN CONTABIL_CREDITO C ON C.ID_DECRETO = D.ID_DECRETO AND C.ID_EXERCICIO = D.ID_EXERCICIO\n" +
            "AND C.ID_ORGAO = D.ID_ORGAO AND C.ID_TIPOCRED = D.ID_TIPOCRED AND C.CREDITO_ADICIONAL = D.CREDITO_ADICIONAL \n" +
            "AND C.ID_LEI = D.ID_LEI AND C.VALOR > 0\n" +
            "where D.ID_DECRETO = "+chave[0]+"\n"+
            "and D.ID_EXERCICIO = "+chave[1]+"\n"+
            "and D.ID_ORGAO = "+chave[2]+"\n"+
            "and D.ID_TIPOCRED = "+chave[3]+"\n"+
            "and D.CREDITO_ADICIONAL = "+chave[4];
        
        try {
            EddyConnection c = acesso.novaTransacao();
            try {
                ResultSet rs = c.createEddyStatement().executeQuery(sql);
                // Without a positive credit row there is no date to check, so the result is false
                // with no message.
                if(!rs.next()) {
                    return false;
                }
                // The month of the decree date decides the result. An open month returns true, and
                // a closed one shows a message and returns false.
                if (!mesEncerrado(c, Util.getMes(rs.getDate(1)))){
                    return true;
                }
                Util.mensagemInformacao("O mês da tranferência está encerrado!");
                return false;
            } finally {
                // The connection is closed on every path, including the early returns.
                c.close();
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao validar remoção.", ex);
        }
        return false;
    }
    
    /**
     * Returns true when removing the transfer would leave its destination ficha negative. One
     * transaction serves the balance functions, and a second short-lived connection reads the
     * ficha and value of the positive credit.
     */
    private boolean verificarSaldo(String[] chave){
    
        EddyConnection trans = acesso.novaTransacao();
        
        double saldoFicha = 0;
        double valorTranf = 0;
        
        int idFicha = 0;

        try {
            try {
                String sql = 
                    "select C.VALOR, C.ID_FICHA \n" +
                    "from CONTABIL_DECRETO D\n" +
                    "INNER JOIN CONTABIL_CREDITO C ON C.ID_DECRETO = D.ID_DECRETO AND C.ID_EXERCICIO = D.ID_EXERCICIO\n" +
                    "AND C.ID_ORGAO = D.ID_ORGAO AND C.ID_TIPOCRED = D.ID_TIPOCRED AND C.CREDITO_ADICIONAL = D.CREDITO_ADICIONAL \n" +
                    "AND C.ID_LEI = D.ID_LEI AND C.VALOR > 0\n" +
                    "where D.ID_DECRETO = "+chave[0]+"\n"+
                    "and D.ID_EXERCICIO = "+chave[1]+"\n"+
                    "and D.ID_ORGAO = "+chave[2]+"\n"+
                    "and D.ID_TIPOCRED = "+chave[3]+"\n"+
                    "and D.CREDITO_ADICIONAL = "+chave[4];

                try {
                    EddyConnection c = acesso.novaTransacao();
                    try {
                        ResultSet rs = c.createEddyStatement().executeQuery(sql);
                        if(!rs.next()) {
                            // With no positive credit row nothing would be withdrawn, so false
                            // lets removal go on. Both connections are still closed by the finally
                            // blocks.
                            return false;
                        }
                        idFicha         = rs.getInt("ID_FICHA");
                        valorTranf      = rs.getDouble("VALOR");
                    } finally {
                        c.close();
                    }
                } catch (SQLException ex) {
                    Util.erro("Falha ao validar remoção.", ex);
                }

                double vlOrcado1 = Funcao.getOrcada(trans, idFicha, Global.exercicio, Global.Orgao.id			);
                double vlCredito1 = Funcao.getCredito(trans, Global.Orgao.id, Global.exercicio, idFicha			);
                double vlCreditoTransf1 = Funcao.getCreditoTransf(trans, Global.Orgao.id, Global.exercicio, idFicha		);
                double vlAnulacao1 = Funcao.getAnulacao(trans, Global.Orgao.id, Global.exercicio, idFicha		);
                double vlAnulacaoTransf1 = Funcao.getAnulacaoTransf(trans, Global.Orgao.id, Global.exercicio, idFicha	);
                // The reservation cutoff is the first day of the year after the exercise, built as
                // a quoted SQL literal.
                String data1	= "'"+(Global.exercicio+1)+"-01-01'";
                double vlReserva1 = Funcao.getReserva(acesso, Global.Orgao.id, Global.exercicio, idFicha, data1, false	);
                double vlEspecial1 = Funcao.getSaldoCreditoEspecial(trans, Global.Orgao.id, Global.exercicio, idFicha);
                
                // Available dotação is the budgeted value plus credits and transfers in, plus the
                // annulment amounts as returned, minus reservations, plus the special credit
                // balance. Committed empenhos and open RCMS are then subtracted to give
                // saldoFicha.
                double vlSaldoDotacao = vlOrcado1 + vlCredito1 + vlCreditoTransf1 + vlAnulacao1 + vlAnulacaoTransf1 - vlReserva1 + vlEspecial1;
                double vlEmpenhado = Funcao.getVlEmpenhado(acesso, Global.Orgao.id, Global.exercicio, idFicha);
                double vlRcmsAberto = Funcao.getVlRcmsAberto(acesso, Global.Orgao.id, Global.exercicio, idFicha);
                saldoFicha = vlSaldoDotacao - vlEmpenhado - vlRcmsAberto;
                
            } catch (NumberFormatException ex) {
                Util.erro("Falha ao consultar saldo!", ex);
            }
        } finally {
            try {
                trans.close();
            } catch (SQLException ex) {
                Util.erro("Falha ao consultar saldo!", ex);
            }
        }
                
        // Deleting the transfer takes valorTranf back from this ficha. For example, a balance of
        // 1000 and a transfer of 1500 give -500, so the result is true and remover blocks. A
        // transfer of 400 gives 600, and removal is allowed.
        return (saldoFicha - valorTranf) < 0;
    }            

}
