/*
 * Shows a searchable grid of the current organ's bank accounts: rows of CONTABIL_CONTA with CAIXA
 * = 'N', filled through the template methods of ModeloAbstratoBusca. The constructor attaches the
 * shortcut panel, installs a display filter for the status column, loads the grid and enables the
 * include and delete links by user profile. inserir and alterar hide the grid and put a
 * ContaBancariaCad form in its place. The form's callback removes the form, shows the grid again
 * and reloads it. Closing the screen hands control back through the caller's callback.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import javax.swing.JOptionPane;

public class ContaBancaria extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private ContaBancariaMnu mnu;

    public ContaBancaria (Acesso acesso, Callback callback) {
        super(acesso, "Conta bancária");
        this.acesso = acesso;
        this.callback = callback;
        mnu = new ContaBancariaMnu(acesso);
        super.addSubmenu(mnu);
        mnu.setVisible(true);
        
        // Only column 4 (Situação, zero-based in getGridColunas) is rewritten, and only for
        // display. A first character of 'S' becomes ATIVA, 'N' becomes INATIVA and any other
        // non-empty value becomes ENCERRADA, while null or empty values pass through unchanged.
        super.addExternalFilter(new EddyTableModel.ExternalFilter(){
            public Object filter(EddyTableModel mdl, Object obj, int row, int col){
                Object out = obj;
                switch (col) {
                    case 4:{
                        if (obj != null && obj.toString().length() > 0) {
                            char c = obj.toString().charAt(0);
                            if (c == 'S') {
                                out = "ATIVA";
                            } else if (c == 'N') {
                                out = "INATIVA";
                            } else {
                                out = "ENCERRADA";
                            }
                        }
                        break;
                    }
                }
                return out;
            }
        }); 
        preencherGrid();
        // Including and deleting depend on the profile check; changing existing rows is not gated
        // here.
        boolean perfilUsuario = ContaBancaria.getPerfil(acesso, Global.Usuario.perfil);
        super.lblIncluir.setEnabled(perfilUsuario);
        super.lblExcluir.setEnabled(perfilUsuario);
    }

    /**
     * Returns false whenever no profile row exists for id, so the login and connection checks
     * below run only when that row is found. With a row present, any one of these is enough: the
     * profile name TESOUREIRO or TESOURARIA, one of the listed login substrings, or an SQL Server
     * connection as user "sa".
     */
    public static boolean getPerfil(Acesso acesso, int id){
        String sql = "SELECT NOME FROM USUARIO_PERFIL\n"
                + "WHERE ID_PERFIL = " + id;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()){
            if (qry.getString(1).equals("TESOUREIRO")
              || qry.getString(1).equals("TESOURARIA") 
              || Global.Usuario.login.contains("SUPERVISOR") 
              || Global.Usuario.login.contains("EDDYDATA")
              || (acesso.getSgbd().equals("sqlserver") && acesso.getUsuario().equals("sa"))
              || Global.Usuario.login.contains("ADMIN")){
                return true;
            } else {   
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * This condition narrows the grid query to the organ held in Global.Orgao and to rows whose
     * CAIXA flag is 'N'.
     */
    protected String condicoesSqlGrid(){
        return "C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND C.CAIXA = 'N'";
    }

    protected void inserir(){
        final ContaBancariaCad cad = new ContaBancariaCad(acesso);
        cad.setCallback(new Callback() {
            public void acao() {
                ContaBancaria.this.remove(cad);
                ContaBancaria.this.exibirGrid(true);
                ContaBancaria.this.preencherGrid();
            }
        });
        exibirGrid(false);
        ContaBancaria.this.add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    /**
     * A null key means no row is selected, so the user is warned and no form opens.
     */
    protected void alterar(){
        String[] chave = getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Passing the selected key opens the form on the existing record instead of a blank one.
        final ContaBancariaCad cad = new ContaBancariaCad(acesso, chave);
        cad.setCallback(new Callback() {
            public void acao() {
                ContaBancaria.this.remove(cad);
                ContaBancaria.this.exibirGrid(true);
                ContaBancaria.this.preencherGrid();
            }
        });
        exibirGrid(false);
        ContaBancaria.this.add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    protected String getTabela(){
        return "CONTABIL_CONTA";
    }

    protected String[] getGridColunas(){
        return new String[]{"Cód.", "Discriminação", "Agência", "Núm. da conta", "Situação", "Conta Contábil"};
    }

    /**
     * coalesce drops the hyphen when a check digit is null, because '-' concatenated with NULL
     * yields NULL. For example, AGENCIA 1234 with digit 5 gives "1234-5", and with a null digit
     * gives "1234". The LEFT JOINs keep accounts with no plan link for Global.exercicio, which
     * then show a null accounting column. ID_ORGAO is selected after the six displayed columns.
     */
    protected String getGridSql(){
        return "SELECT DISTINCT C.ID_CONTA, C.NOME, C.AGENCIA || coalesce('-' || C.DIGITO_AGENCIA, '') "
                +                 ", C.NUMERO || coalesce('-' || C.DIGITO_CONTA, '') as NUMERO, C.ATIVO, P.ID_PLANO||' '||P.NOME"
                +                 ", C.ID_ORGAO"
                + " FROM CONTABIL_CONTA C"
                + " LEFT JOIN CONTABIL_CONTA_PLANO CP ON CP.ID_CONTA = C.ID_CONTA AND CP.ID_ORGAO = C.ID_ORGAO AND CP.ID_EXERCICIO = " + Global.exercicio
                + " LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = CP.ID_REGPLANO";
    }

    /**
     * Widths are in the same order as the headers in getGridColunas.
     */
    protected int[] getGridColunasTamanho(){
        return new int[]{80, 400, 80, 100, 80, 250};
    }

    protected String[] getFiltrarNomes(){
        return new String[]{"Cód.", "Discriminaçõo", "Agência", "Número da Conta", "Situação", "Conta Contábil"};
    }

    /**
     * These entries match getFiltrarNomes by position, and ordering reuses both arrays.
     */
    protected String[] getFiltrarCampos(){
        return new String[] {"C.ID_CONTA", "C.NOME", "AGENCIA", "NUMERO", "ATIVO", "P.ID_PLANO"};
    }

    protected int[] getFiltrarTipo(){
        return null;
    }

    protected String[] getOrdenarNomes(){
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos(){
        return getFiltrarCampos();
    }

    /**
     * A record is identified by ID_CONTA together with ID_ORGAO.
     */
    protected String[] getChavePrimaria(){
        return new String[]{"ID_CONTA", "ID_ORGAO"};
    }

    protected boolean remover(String[] chave){
        return true;
    }

    protected void aoFechar(){
        if (callback != null) callback.acao();
    }

}
