/*
 * Lists the journal entries on the given accounts for the given organs, exercise and month whose
 * supplier identity cannot be turned into a credor record, and shows them in a modal dialog. The
 * constructor stores the query parameters and installs an action. That action shows a progress
 * window and runs the query on a new thread, which sorts the failing rows into sets, closes the
 * progress window and calls exibirProblemas. Rows that have a supplier go to a supplier set, and
 * rows without one are sorted by entry type. exibirProblemas builds one list tab for each set that
 * is not empty.
 */
package syriria.contascorrentes;

import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.contascorrentes.xml.CredorFornecedor_;

import componente.Acesso;

import comum.cadastro.fornecedor.Fornecedor;

import contabil.Global;
import contabil.Variacao;
import contabil.abertura.AberturaExercicio;
import contabil.receita.LanctoReceita;
import contabil.receita.LanctoReceitaExtra;

import eddydata.modelo.janela.ProgressoIndeterminado;
import eddydata.sql.Conjunto;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

public class SolucaoFornecedor extends Solucao {

    private Acesso acesso;
    private int mes;
    private String descricao;
    /**
     * Organ ids are concatenated directly after "in" in the query, so the text form of this set
     * must read as an SQL list.
     */
    private Conjunto orgaos;
    private int id_exercicio;
    /**
     * Account codes are compared with the first nine characters of P.ID_PLANO in the same kind of
     * concatenated in clause.
     */
    private Conjunto contasContabeis;
    
    public SolucaoFornecedor(final Acesso acesso, final String descricao, final int mes, final Conjunto orgaos, final int id_exercicio, final Conjunto contasContabeis)
    {
        super(descricao, null);
        this.acesso = acesso;
        this.mes = mes;
        this.descricao = descricao;
        this.orgaos = orgaos;
        this.id_exercicio = id_exercicio;
        this.contasContabeis = contasContabeis;
        
        setAction(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                
                // The progress window is shown before the thread starts and is closed by that
                // thread after the loop, so it stays up for the whole query and classification.
                final ProgressoIndeterminado p = new ProgressoIndeterminado((Frame) null, "Gerando relação de itens errados. Aguarde...");
                p.exibir();
                // The query and classification run off the calling thread, so the progress window
                // is displayed while the database works.
                Thread t = new Thread()     {

                    @Override
                    public void run() {
                        
                        // The left join keeps entries with no supplier, which then carry null
                        // supplier columns. The inner join on either the credit or the debit side
                        // selects entries touching an account whose first nine plan characters are
                        // in contasContabeis.
                        String sql = "select distinct\n" +
                                "F.CPF_CNPJ,\n" +
                                "F.ID_TIPO,\n" +
                                "F.ID_FORNECEDOR\n" +
                                ",D.TIPO,\n" +
                                "D.ID_LANCTO\n" +
                                "from CONTABIL_DIARIO D\n" +
                                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n" +
                                "left join FORNECEDOR F on F.ID_FORNECEDOR = D.ID_FORNECEDOR and F.ID_ORGAO = D.ID_ORGAO\n" +
                                "where D.ID_ORGAO in " + orgaos + " and D.ID_EXERCICIO = " + id_exercicio + " and substring(P.ID_PLANO, 1, 9) in " + contasContabeis + " and D.MES = " + mes;
                        // Row columns by index: 0 document, 1 supplier type, 2 supplier id, 3
                        // entry type, 4 entry id.
                        Vector<Object[]> v = acesso.getVector(sql);
                        // fornecedores holds supplier ids, and the other four sets hold entry ids
                        // of type REO, REE, ABE and VAR.
                        Conjunto fornecedores = new Conjunto();
                        Conjunto reo = new Conjunto();
                        Conjunto ree = new Conjunto();
                        Conjunto abe = new Conjunto();
                        Conjunto variacoes = new Conjunto();
                        
                        for (Object[] obj : v)
                        {
                            String cpf_cnpj = (String) obj[0];
                            
                            try
                            {
                                // Lançamentos sem fornecedor trazem o tipo nulo e caem no tratamento abaixo
                                int tipo = (int) obj[1];
                                // The credor object is built only to test the row and is then
                                // discarded, so only rows that throw are recorded.
                                CredorFornecedor_ cf = new CredorFornecedor_();
                                
                                // Type 1 is read as a CNPJ, 2 as a CPF, 3 as a special
                                // identification, and any other value as a generic registration
                                // that carries the type itself.
                                switch (tipo)
                                {
                                    case 1:
                                        cf.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
                                        break;
                                    case 2:
                                        cf.getCredor().setCPF(new CPF_(cpf_cnpj));
                                        break;
                                    case 3:
                                        cf.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj));
                                        break;
                                    default:
                                        cf.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(tipo, cpf_cnpj));
                                }
                            }
                            catch (Exception ex)
                            {
                                // Any exception raised while building the credor lands here. A row
                                // with a supplier id flags that supplier whatever the entry type.
                                // Without one, the entry id is filed by entry type, and types
                                // other than the four listed are dropped. For example, a row
                                // (null, null, null, "REE", 57) adds "57" to ree.
                                if (obj[2] != null) fornecedores.addElemento(obj[2].toString());
                                else
                                {
                                    // String.valueOf turns a null entry type into "null", so these
                                    // comparisons fail without throwing.
                                    if (String.valueOf(obj[3]).equals("REO")) reo.addElemento(String.valueOf(obj[4]));
                                    else if (String.valueOf(obj[3]).equals("REE")) ree.addElemento(String.valueOf(obj[4]));
                                    else if (String.valueOf(obj[3]).equals("ABE")) abe.addElemento(String.valueOf(obj[4]));
                                    else if (String.valueOf(obj[3]).equals("VAR")) variacoes.addElemento(String.valueOf(obj[4]));
                                }
                            }
                        }
                        
                        // The progress window is closed before exibirProblemas runs, because its
                        // modal dialog blocks this thread until it is disposed.
                        p.fechar();
                        
                        exibirProblemas(fornecedores, reo, ree, variacoes, abe);
                    }
                };
                
                t.start();
            }
        });
    }
    
    /**
     * Builds a 700 by 650 modal dialog centred on the screen, with one tab for each set that is
     * not empty. If all five sets are empty, the dialog shows an empty tab pane. setVisible at the
     * end blocks until one of the rewired exit labels disposes the dialog.
     */
    private void exibirProblemas(Conjunto fornecedores, Conjunto receitasOrcamentarias, Conjunto receitasExtras, Conjunto variacoes, Conjunto aberturas)
    {
        JDialog dlg = new JDialog();
        dlg.setModal(true);
        dlg.setTitle(descricao);
        dlg.setSize(700, 650);
        Dimension dimension = dlg.getToolkit().getScreenSize();
        // Centring example: on a 1920 by 1080 screen, x = (1920 - 700) / 2 = 610 and y = (1080 -
        // 650) / 2 = 215.
        int x = (int) (dimension.getWidth() - dlg.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - dlg.getSize().getHeight()) / 2;
        dlg.setLocation(x, y);
        JTabbedPane tabs = new JTabbedPane();

        if (fornecedores.size() != 0)
        {
            // A final copy lets the anonymous subclass read the set inside condicoesSqlGrid.
            final Conjunto fornecedores_ = fornecedores;
            // The supplier list uses the global current organ and competence. Its grid is narrowed
            // to the flagged supplier ids by overriding condicoesSqlGrid.
            Fornecedor lstFornecedores = new Fornecedor(null, acesso, Global.Orgao.id, Global.Competencia.getValue())    {

                protected String condicoesSqlGrid() {
                    return "ID_FORNECEDOR in " + fornecedores_;
                }
            };
            lstFornecedores.exibirMenuEsquerdo(false);
            lstFornecedores.lblIncluir.setVisible(false);
            lstFornecedores.lblExcluir.setVisible(false);
            // The exit label's first registered listener is replaced, so leaving the tab closes
            // the dialog instead of running the list's default exit. If the label had no
            // listeners, index 0 would throw.
            lstFornecedores.lblSair.removeMouseListener(lstFornecedores.lblSair.getMouseListeners()[0]);
            lstFornecedores.lblSair.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    dlg.dispose();
                }
            });
            tabs.add(lstFornecedores, "Inconsistências no cadastro");
        }
        if (receitasOrcamentarias.size() != 0)
        {
            final Conjunto receitasOrcamentarias_ = receitasOrcamentarias;
            LanctoReceita lstReceitasOrcamentarias = new LanctoReceita(acesso, null)  {
                @Override
                protected String condicoesSqlGrid() {
                    // The TIPO filter repeats the entry type used when collecting these ids, so
                    // rows of other types with the same id stay out.
                    return "ID_LANCTO in " + receitasOrcamentarias_ + " and TIPO = 'REO'";
                }
            };
            lstReceitasOrcamentarias.exibirMenuEsquerdo(false);
            lstReceitasOrcamentarias.lblIncluir.setVisible(false);
            lstReceitasOrcamentarias.lblExcluir.setVisible(false);
            lstReceitasOrcamentarias.lblSair.removeMouseListener(lstReceitasOrcamentarias.lblSair.getMouseListeners()[0]);
            lstReceitasOrcamentarias.lblSair.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    dlg.dispose();
                }
            });
            tabs.add(lstReceitasOrcamentarias, "Receitas orçamentárias sem fornecedor");
        }
        if (receitasExtras.size() != 0)
        {
            final Conjunto receitasExtras_ = receitasExtras;
            LanctoReceitaExtra lstReceitasExtras = new LanctoReceitaExtra(acesso, null)  {
                @Override
                protected String condicoesSqlGrid() {
                    return "ID_LANCTO in " + receitasExtras_ + " and TIPO = 'REE'";
                }
            };
            lstReceitasExtras.exibirMenuEsquerdo(false);
            lstReceitasExtras.lblIncluir.setVisible(false);
            lstReceitasExtras.lblExcluir.setVisible(false);
            lstReceitasExtras.lblSair.removeMouseListener(lstReceitasExtras.lblSair.getMouseListeners()[0]);
            lstReceitasExtras.lblSair.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    dlg.dispose();
                }
            });
            tabs.add(lstReceitasExtras, "Receitas extras sem fornecedor");
        }
        if (variacoes.size() != 0)
        {
            final Conjunto variacoes_ = variacoes;
            Variacao lstVariacao = new Variacao(acesso, null)     {
                @Override
                protected String condicoesSqlGrid() {
                    // Entry ids collected from the journal are matched against ID_VARIACAO in this
                    // list.
                    return "ID_VARIACAO in " + variacoes_;
                }
            };
            lstVariacao.exibirMenuEsquerdo(false);
            lstVariacao.lblIncluir.setVisible(false);
            lstVariacao.lblExcluir.setVisible(false);
            lstVariacao.lblSair.removeMouseListener(lstVariacao.lblSair.getMouseListeners()[0]);
            lstVariacao.lblSair.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    dlg.dispose();
                }
            });
            tabs.add(lstVariacao, "Variações patrimoniais sem fornecedor");
        }
        if (aberturas.size() != 0)
        {
            final Conjunto aberturas_ = aberturas;
            // The opening list is filtered through getCondicaoSql rather than condicoesSqlGrid.
            // The exercise argument is ignored in favour of the collected ids and TIPO_ABERTURA
            // 'ABE'.
            AberturaExercicio lstAbertura = new AberturaExercicio(null, acesso)  {
                @Override
                protected String getCondicaoSql(int exercicio) {
                    return "ID_ABERTURA in " + aberturas_ + " and TIPO_ABERTURA = 'ABE'";
                }
            };
            // This list gets no exit label rewiring; its bottom panel is hidden instead.
            lstAbertura.pnlBaixo.setVisible(false);
            tabs.add(lstAbertura, "Aberturas de exercício sem fornecedor");
        }
        
        dlg.setContentPane(tabs);
        dlg.setVisible(true);
    }
}
