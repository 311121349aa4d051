/*
 * Builds a bank-transfer report and either shows it in a viewer or sends it to the printer. The
 * constructor stores the caller's SQL filter, title and display choice and opens a progress
 * dialog. exibirRelatorio first calls getRelatorio, which runs the transfer query, advances that
 * dialog for each row and turns each row into a Tabela bean. It then loads the organ's header data
 * and signatures into report parameters and fills the compiled Jasper template. exibirRelatorio
 * disposes the progress dialog at its end, so construction and one call of exibirRelatorio belong
 * together.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptEmissaoTransfere
{
    
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * SQL text appended verbatim after the last join of the transfer query, so it must supply its
     * own clause keyword, for example a WHERE on T columns; an empty string selects every transfer
     * the joins keep.
     */
    private String where;
    private String titulo;
    /**
     * True shows the filled report in a viewer window; false sends it straight to the printer
     * without a print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Filled by exibirRelatorio from the signature table and copied into each Tabela by
     * getRelatorio, so a row carries whatever value this field holds at the moment getRelatorio
     * runs.
     */
    private String assinatura;
    private String cargo;
    
    public RptEmissaoTransfere(Acesso a,Boolean visualizar,String where,String titulo)
    {
        acesso = a;
        ver_tela = visualizar;
        this.where = where;
        this.titulo = titulo;
        // The dialog opens here, before any query runs, and stays open until exibirRelatorio
        // disposes it; the explicit update paints it immediately instead of waiting for the event
        // queue.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());        
    }
    
    public void exibirRelatorio() 
    {    
        InputStream  gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        // The bean list is built first, which also drives the progress bar; Jasper reads each
        // template field through the matching Tabela getter.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                     +"WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte brasao_bytes[] = null;
        // Only the first row is read; if the query fails or returns nothing, the error is printed,
        // name, city, state and crest stay null, and the report still fills.
        try{qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }catch(Exception e){System.out.println("Falha ao obter orgao. "+e);}
        ImageIcon brasao = new ImageIcon();
        // Crest bytes become an AWT image only when present; otherwise the logo parameter is left
        // out of the map entirely.
        if(brasao_bytes != null){brasao.setImage(Toolkit.getDefaultToolkit().
                createImage(brasao_bytes));}
        // Yields text such as the user's name, a dash, then today's date converted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome+" - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("titulo",titulo);        
        parametros.put("municipio",nome_orgao);
        if(brasao_bytes != null){parametros.put("logo", brasao.getImage());}
        parametros.put("orgao",nome_orgao);
        parametros.put("empresa",Global.getRodape());
        parametros.put("usuario_data",usuario_data);
        parametros.put("estado",estado);
        parametros.put("setor",setor);
        parametros.put("exercicio",String.valueOf(Global.exercicio));
        if(brasao_bytes!=null){parametros.put("img",gif_data);}
        // Signatures are looked up for the current exercise and organ; the expense authorizer, the
        // treasurer and their positions become parameters.
        sql = "SELECT AUT_DESPESA, CARGO_DESPESA, CONTADOR, "
                + "CARGO_CONTADOR, TESOUREIRO, CARGO_TESOUREIRO, AUT_PAGTO, "
                + "CARGO_PAGTO "
                + "FROM CONTABIL_ASSINATURAS WHERE "
                + "ID_EXERCICIO = "+Global.exercicio+" AND ID_ORGAO = "+
                Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_orgao = acesso.newQuery(sql);
        qry_orgao.next();
        assinatura = qry_orgao.getString("AUT_DESPESA");
        cargo = qry_orgao.getString("CARGO_DESPESA");
        parametros.put("assinatura",assinatura);
        parametros.put("cargo", cargo);
        parametros.put("tesoureiro",qry_orgao.getString("TESOUREIRO"));
        parametros.put("cargo4",qry_orgao.getString("CARGO_TESOUREIRO"));
        JasperPrint impressao = null;
        // Loading, filling and display or printing share one try, so any failure among them shows
        // an error dialog and a console message instead of propagating.
        try{InputStream input = getClass().getResourceAsStream("/rpt/transferencia.jasper");
            impressao = JasperFillManager.fillReport(input,parametros,ds);
            if (ver_tela){JasperViewer viewer = new JasperViewer(impressao,false);
                viewer.setVisible(true);
            } else {progress.setVisible(false);
            JasperPrintManager.printReport(impressao,false);}
            }catch(Exception e){JOptionPane.showMessageDialog(null,
                    "Falha ao gerar relatório!","Erro",
                    JOptionPane.ERROR_MESSAGE);
        System.out.println("Falha ao gerar relatorio. "+e);}
        // Runs after both branches and after a failure, closing the dialog the constructor opened.
        progress.dispose();
    }
    
    public List getRelatorio()
    {
        List lista = new ArrayList();
        // Alias O is the origin account and D the destination; the LEFT JOINs leave credor and
        // CNPJ null when an account has no CNPJ link, while the inner joins drop any transfer
        // missing an account, organ or bank.
        String sql = "SELECT T.DATA, B1.NOME AS BANCO, CCO.NOME AS CREDOR, O.NUMERO "
                +"AS CONTA, CCO.CNPJ, O.DIGITO_CONTA AS DIGITO_CONTA, O.AGENCIA, "
                +"T.VALOR, T.ID_TRANSFERE,\n"
                +"B2.NOME AS BANCO1, D.NUMERO AS CONTA1, CCD.NOME AS CREDOR1, "
                +"CCD.CNPJ AS CNPJ1, D.DIGITO_CONTA AS DIGITO_CONTA1, "
                +"D.AGENCIA AS AGENCIA1, T.HISTORICO\n"
                +"FROM CONTABIL_TRANSF_BANCARIA T\n"
                +"INNER JOIN CONTABIL_CONTA O ON O.ID_CONTA = T.ID_CONTA_ORIGEM AND "
                +"O.ID_ORGAO = T.ID_ORIGEM\n"
                +"INNER JOIN CONTABIL_ORGAO OG ON OG.ID_ORGAO = T.ID_ORIGEM\n"
                +"LEFT JOIN CONTABIL_CONTA_CNPJ CCO ON CCO.ID_CONTA_CNPJ = O.ID_CONTA_CNPJ "
                +"AND CCO.ID_ORGAO = O.ID_ORGAO\n"
                +"INNER JOIN CONTABIL_BANCO B1 ON B1.ID_BANCO = O.ID_BANCO\n"
                +"INNER JOIN CONTABIL_CONTA D ON D.ID_CONTA = T.ID_CONTA_DESTINO AND "
                +"D.ID_ORGAO = T.ID_DESTINO\n"
                +"LEFT JOIN CONTABIL_CONTA_CNPJ CCD ON CCD.ID_CONTA_CNPJ = D.ID_CONTA_CNPJ AND "
                +"CCD.ID_ORGAO = D.ID_ORGAO\n"
                +"INNER JOIN CONTABIL_ORGAO OD ON OD.ID_ORGAO = T.ID_DESTINO\n"
                +"INNER JOIN CONTABIL_BANCO B2 ON B2.ID_BANCO = D.ID_BANCO\n"
                +where;
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The maximum is the row count, but the index starts at 0 and is set before each row, so
        // three rows set 0, 1 and 2 against a maximum of 3.
        progress.setMaxProgress(qry.getRowCount());
        int i = 0;
        while(qry.next())
        {progress.setProgress(i++);
        Tabela tab = new Tabela();
        // The transfer id passes through Util.formatar with the pattern 0000 to become the
        // displayed number.
        tab.setNumero(Util.formatar("0000", qry.getInt("ID_TRANSFERE")));
        tab.setData(Util.parseSqlToBrDate(qry.getString("DATA")));
        tab.setValor(qry.getDouble("VALOR"));
        tab.setBanco(qry.getString("BANCO"));
        tab.setAgencia(qry.getString("AGENCIA"));
        // Account number and check digit are joined with a space, e.g. 12345 and 6 give "12345 6";
        // Java string concatenation turns a null part into the text null.
        tab.setConta(qry.getString("CONTA")+" "+qry.getString("DIGITO_CONTA"));
        tab.setCredor(qry.getString("CREDOR"));
        tab.setCnpj(qry.getString("CNPJ"));
        // Fields ending in 1 come from the destination account, the matching fields without it
        // from the origin account.
        tab.setBanco1(qry.getString("BANCO1"));
        tab.setAgencia1(qry.getString("AGENCIA1"));
        tab.setConta1(qry.getString("CONTA1")+" "+qry.getString("DIGITO_CONTA1"));
        tab.setCredor1(qry.getString("CREDOR1"));
        tab.setCnpj1(qry.getString("CNPJ1"));
        tab.setHistorico(qry.getString("HISTORICO"));
        // Every row gets the same signature and position, taken from the enclosing report's
        // fields.
        tab.setAssinatura(assinatura);
        tab.setCargo(cargo);
        lista.add(tab);}
        return lista;
    }
    
    /**
     * Non-static inner bean holding one transfer row; JRBeanCollectionDataSource reads its
     * properties through these getters, so renaming a getter breaks the template field of the same
     * name.
     */
    public class Tabela
    {
        private String numero;
        private String data;
        private String banco;
        private String agencia;
        private String conta;
        private String credor;
        private String cnpj;
        private String banco1;
        private String agencia1;
        private String conta1;
        private String credor1;
        private String cnpj1;
        private String historico;
        private double valor;
        private String assinatura;
        private String cargo;
        
        public String getNumero()
        {return numero;}
        
        public void setNumero(String numero)
        {this.numero = numero;}
        
        public String getData()
        {return data;}
        
        public void setData(String data)
        {this.data = data;}
        
        public String getBanco()
        {return banco;}
        
        public void setBanco(String banco)
        {this.banco = banco;}
        
        public String getAgencia()
        {return agencia;}
        
        public void setAgencia(String agencia)
        {this.agencia = agencia;}
        
        public String getConta()
        {return conta;}
        
        public void setConta(String conta)
        {this.conta = conta;}
        
        public String getCredor()
        {return credor;}
        
        public void setCredor(String credor)
        {this.credor = credor;}
        
        public String getCnpj()
        {return cnpj;}
        
        public void setCnpj(String cnpj)
        {this.cnpj = cnpj;}
        
        public String getBanco1()
        {return banco1;}
        
        public void setBanco1(String banco1)
        {this.banco1 = banco1;}
        
        public String getAgencia1()
        {return agencia1;}
        
        public void setAgencia1(String agencia1)
        {this.agencia1 = agencia1;}
        
        public String getConta1()
        {return conta1;}
        
        public void setConta1(String conta1)
        {this.conta1 = conta1;}
        
        public String getCredor1()
        {return credor1;}
        
        public void setCredor1(String credor1)
        {this.credor1 = credor1;}
        
        public String getCnpj1()
        {return cnpj1;}
        
        public void setCnpj1(String cnpj1)
        {this.cnpj1 = cnpj1;}
        
        public double getValor()
        {return valor;}
        
        public void setValor(double valor)
        {this.valor = valor;}
        
        public String getHistorico()
        {return historico;}
        
        public void setHistorico(String historico)
        {this.historico = historico;}
        
        public String getAssinatura()
        {return assinatura;}
        
        public void setAssinatura(String assinatura)
        {this.assinatura = assinatura;}
        
        public String getCargo()
        {return cargo;}
        
        public void setCargo(String cargo)
        {this.cargo = cargo;}
    }
}
