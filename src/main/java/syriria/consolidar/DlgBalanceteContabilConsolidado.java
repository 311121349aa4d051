/*
 * Lets the user pick several per-entity accounting balance XML files, check them, and print one
 * consolidated balance report from them. Each chosen path is parsed on a worker thread into an
 * Arquivo. It is validated against the current município, the exercício, the document type, the
 * entities already listed and the month of the first row, then added as a table row. Pressing OK
 * or F6 needs at least two rows: it collects their balancetes in table order, has
 * ExportarContasContabeis merge them into monthly movements, and feeds the consolidated ones,
 * sorted by account, to a Jasper report. The month fixed during validation is reused as the report
 * month.
 */
package syriria.consolidar;

import syriria.acerto.CorrigirContasEncerramento2010;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyConnection;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.table.DefaultTableModel;

/**
 * Modal dialog whose table rows hold an Arquivo in column 0 and its órgão label in column 1;
 * validar and the OK handler both cast column 0 to Arquivo, so every row must keep that shape.
 */
public class DlgBalanceteContabilConsolidado extends HotkeyDialog
{

    private Acesso acesso;
    private DefaultTableModel mdlConsolidar;
    /**
     * id_siafi is what each file's Municipio must equal; mes holds the month read from the first
     * listed file and later becomes the report month.
     */
    private int id_siafi, id_tribunal, mes;

    Map<CodigoContabil_, MovimentoMensal_> mapaContasContabeisAnterior = null;
    /**
     * Rebuilt on every OK click from the table rows and handed to the consolidation.
     */
    BalanceteContabilGeral_[] balancetesAconsolidar = null;

    /**
     * One loaded file: its path and its parsed balancete. Two Arquivo are equal when their
     * balancetes name the same Entidade, which is how validar spots an entity added twice.
     */
    private class Arquivo
    {

        private String caminho;
        private BalanceteContabilGeral_ balancete;

        /**
         * Throws a RuntimeException whose message the include thread shows to the user as is.
         * Checks run in order: município against id_siafi, exercício against Global.exercicio,
         * document type, then each row already in the table.
         */
        private void validar()
        {
            if (balancete.getDescritor().Municipio != id_siafi)
                throw new RuntimeException("Município do arquivo não confere com o município do sistema!");
            if (balancete.getDescritor().AnoExercicio != Global.exercicio)
                throw new RuntimeException("Exercício do arquivo não confere com o exercício do sistema!");
            // The type must contain both markers; for example "CONTA-CONTABIL-ISOLADO" passes,
            // while a type holding only "CONTA-CONTABIL" fails.
            if (balancete.getDescritor().TipoDocumento.indexOf("ISOLADO") == -1
                    || balancete.getDescritor().TipoDocumento.indexOf("CONTA-CONTABIL") == -1)
            {
                throw new RuntimeException("O tipo de documento do arquivo não é conta contábil isolado!");
            }

            // With an empty table the loop does not run, so the first file gets no duplicate or
            // month check and mes is not touched. When a second file arrives, row 0 sets mes, and
            // a file of month 3 then fails against a first row of month 4.
            for (int i = 0; i < mdlConsolidar.getRowCount(); i++)
            {
                if (i == 0)
                    mes = ((Arquivo) mdlConsolidar.getValueAt(0, 0)).getBalancete().getDescritor().getMesExercicio();
                if (mdlConsolidar.getValueAt(i, 0).equals(this))
                    throw new RuntimeException("Essa entidade já foi adicionada!");
                if (mes != this.balancete.getDescritor().getMesExercicio())
                    throw new RuntimeException("O mês do balancete é diferente do adicionado anteriormente!");
            }

        }

        @Override
        public boolean equals(Object obj)
        {
            if (obj instanceof Arquivo)
            {
                Arquivo aq2 = (Arquivo) obj;
                // Only the entity number counts, so two different files of the same entity compare
                // equal.
                return balancete.getDescritor().Entidade == aq2.balancete.getDescritor().Entidade;
            }
            return false;
        }

        @Override
        public int hashCode()
        {
            int hash = 5;
            // Uses the same entity number as equals, so equal objects hash alike; a null balancete
            // hashes to 89 * 5 = 445.
            hash = 89 * hash + (this.balancete != null ? this.balancete.getDescritor().Entidade : 0);
            return hash;
        }

        /**
         * Parses with an XStream configured by ExportarContasContabeis.prepararXStream and then
         * validates. Any parse failure becomes "Arquivo inválido!" and a failed check propagates
         * from validar, so no Arquivo is returned in either case.
         */
        public Arquivo(String caminho) throws FileNotFoundException, IOException
        {
            FileInputStream fis = new FileInputStream(caminho);
            try
            {
                XStream x = new XStream();
                ExportarContasContabeis.prepararXStream(x, null, 0);
                try
                {
                    this.balancete = (BalanceteContabilGeral_) x.fromXML(fis);
                }
                catch (Exception ex)
                {
                    throw new RuntimeException("Arquivo inválido!");
                }
                validar();
                // The path is stored only after validation succeeds; toString returns it, which is
                // what the Caminho column displays.
                this.caminho = caminho;
            }
            finally
            {
                // Runs whether parsing and validation succeeded or threw, so the file handle is
                // always released.
                fis.close();
                System.gc();
            }
        }

        @Override
        public String toString()
        {
            return getCaminho();
        }

        public String getCaminho()
        {
            return caminho;
        }

        public BalanceteContabilGeral_ getBalancete()
        {
            return balancete;
        }

        public String getOrgao()
        {
            // Looks up the órgão whose ID_TRIBUNAL equals the file's entity; the query joins id
            // and name into a single column.
            String sql = "select ID_ORGAO || ' - ' || NOME from CONTABIL_ORGAO where ID_TRIBUNAL = " + this.balancete.getDescritor().Entidade;
            Vector<Object[]> v = acesso.getVector(sql);
            // With no match the label falls back to the entity number, e.g. "Desconhecido: 12".
            return !v.isEmpty() ? (String) v.get(0)[0] : "Desconhecido: " + this.balancete.getDescritor().Entidade;
        }
    }

    /**
     * Reads the current órgão's ID_SIAFI and ID_TRIBUNAL. The órgão must exist, since an empty
     * result makes v.get(0) throw and the dialog is never built.
     */
    public DlgBalanceteContabilConsolidado(Frame parent, Acesso ac)
    {
        super(parent, true);
        acesso = ac;

        initComponents();
        // Kept as a field because validar, the include thread and the OK handler all read or
        // change this model.
        mdlConsolidar = (DefaultTableModel) tblConsolidar.getModel();

        centralizar();

        //Obter dados do orgao
        String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector<Object[]> v = acesso.getVector(sql);

        id_siafi = (Integer) v.get(0)[0];
        id_tribunal = (Integer) v.get(0)[1];
    }

    @Override
    public void setVisible(boolean b)
    {
        super.setVisible(b);
    }

    /**
     * Hotkey handler that runs the same code as the "F6 - Ok" button; that handler never reads its
     * event, so null is passed.
     */
    protected void eventoF6()
    {
        jButton1ActionPerformed(null);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        pnlConsolidar = new javax.swing.JPanel();
        txtCaminhoConsolidar = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        btnProcurar = new javax.swing.JButton();
        jScrollPane5 = new javax.swing.JScrollPane();
        tblConsolidar = new javax.swing.JTable();
        btnRemover = new javax.swing.JButton();
        btnIncluir = new javax.swing.JButton();
        labAjuda1 = new componente.EddyLinkLabel();
        jButton3 = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Contas Contábeis");
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosed(java.awt.event.WindowEvent evt)
            {
                formWindowClosed(evt);
            }
        });

        txtCaminhoConsolidar.setFont(new java.awt.Font("Dialog", 0, 11));

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("Caminho do arquivo do órgão:");

        btnProcurar.setBackground(new java.awt.Color(255, 255, 255));
        btnProcurar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/localizar_16.png")));
        btnProcurar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnProcurarActionPerformed(evt);
            }
        });

        tblConsolidar.setFont(new java.awt.Font("Dialog", 0, 11));
        // Column 0 is typed Object so it can hold the Arquivo itself, rendered through its
        // toString as the path; column 1 holds the órgão label.
        tblConsolidar.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]
                {
                },
                new String[]
                {
                    "Caminho", "Órgão"
                }
                )
        {
            Class[] types = new Class[]
            {
                java.lang.Object.class, java.lang.String.class
            };

            public Class getColumnClass(int columnIndex)
            {
                return types[columnIndex];
            }
        });
        jScrollPane5.setViewportView(tblConsolidar);

        btnRemover.setBackground(new java.awt.Color(255, 255, 255));
        btnRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        btnRemover.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnRemoverActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new java.awt.Color(255, 255, 255));
        btnIncluir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png")));
        btnIncluir.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                labAjuda1MouseClicked(evt);
            }
        });

        javax.swing.GroupLayout pnlConsolidarLayout = new javax.swing.GroupLayout(pnlConsolidar);
        pnlConsolidar.setLayout(pnlConsolidarLayout);
        pnlConsolidarLayout.setHorizontalGroup(
            pnlConsolidarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlConsolidarLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlConsolidarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane5, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 527, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlConsolidarLayout.createSequentialGroup()
                        .addComponent(txtCaminhoConsolidar, javax.swing.GroupLayout.DEFAULT_SIZE, 443, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnProcurar, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnRemover, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnIncluir, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLabel4)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlConsolidarLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(labAjuda1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlConsolidarLayout.setVerticalGroup(
            pnlConsolidarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlConsolidarLayout.createSequentialGroup()
                .addComponent(labAjuda1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(jScrollPane5, javax.swing.GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlConsolidarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(pnlConsolidarLayout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtCaminhoConsolidar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(btnIncluir)
                    .addComponent(btnRemover)
                    .addComponent(btnProcurar))
                .addContainerGap())
        );

        jButton3.setFont(new java.awt.Font("Dialog", 0, 12));
        jButton3.setText("Cancelar");
        jButton3.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButton3ActionPerformed(evt);
            }
        });

        jButton1.setFont(new java.awt.Font("Dialog", 0, 12));
        jButton1.setText("F6 - Ok");
        jButton1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButton1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlConsolidar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButton3)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1)
                .addGap(14, 14, 14))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(pnlConsolidar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton3))
                .addContainerGap())
        );

        pack();
    }//GEN-END:initComponents

private void formWindowClosed(java.awt.event.WindowEvent evt)//GEN-FIRST:event_formWindowClosed
{//GEN-HEADEREND:event_formWindowClosed
}//GEN-LAST:event_formWindowClosed

private void jButton3ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton3ActionPerformed
{//GEN-HEADEREND:event_jButton3ActionPerformed
    // Cancel only closes the dialog, and the loaded files go with it.
    dispose();
}//GEN-LAST:event_jButton3ActionPerformed

private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_labAjuda1MouseClicked
{//GEN-HEADEREND:event_labAjuda1MouseClicked
    Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Gerar Balancete Contábil Consolidado");
}//GEN-LAST:event_labAjuda1MouseClicked

private void jButton1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton1ActionPerformed
{//GEN-HEADEREND:event_jButton1ActionPerformed
    // Consolidating needs at least two files; with fewer, only a warning is shown.
    if (mdlConsolidar.getRowCount() < 2)
    {
        Util.mensagemAlerta("É necessário incluir no mínimo dois arquivos para gerar o relatório!");
        return;
    }
    // One transaction serves the header query and every account-name lookup, and the inner finally
    // closes it even when the report fails.
    EddyConnection c = acesso.novaTransacao();
    try
    {
        try
        {
            ArrayList<MovimentoMensal_> entradas = new ArrayList<MovimentoMensal_>();
            // Rebuilt from the table in row order on each click, so rows removed earlier are left
            // out.
            this.balancetesAconsolidar = new BalanceteContabilGeral_[mdlConsolidar.getRowCount()];
            for (int i = 0; i < mdlConsolidar.getRowCount(); i++)
            {
                balancetesAconsolidar[i] = ((Arquivo) mdlConsolidar.getValueAt(i, 0)).balancete;
            }
            // entradas starts empty and is only read afterwards, so this call is what fills it
            // with the merged monthly movements, given the stored mes and "A".
            ExportarContasContabeis.consolidarBalancete(null, null, entradas, this.balancetesAconsolidar, acesso, this.mes, null, "A");
            
            String secretaria = null;
            String setor = null;
            String estado = null;
            String orgao = null;
            
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            java.sql.ResultSet qry = c.createEddyStatement().executeQuery(sql);
            // Assumes the current órgão row exists; its NOME becomes the report's órgão and ESTADO
            // its state, while secretaria and setor stay null.
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            byte[] brasao_bytes = qry.getBytes(2);
            javax.swing.ImageIcon brasao = new javax.swing.ImageIcon();
            // Without stored BRASAO bytes the icon stays empty, and the logo parameter ends up
            // null.
            if (brasao_bytes != null)
                brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            String usuario_data = Global.Usuario.nome + " - ";
            usuario_data += Util.parseSqlToBrDate(new java.util.Date());
            java.util.HashMap p = new java.util.HashMap();
            p.put("orgao", orgao);
            p.put("logo", brasao.getImage());
            p.put("empresa", Global.getRodape());
            p.put("usuario_data", usuario_data);
            p.put("secretaria", secretaria);
            p.put("setor", setor);
            p.put("estado", estado);
            p.put("titulo", "Balancete consolidado");
            p.put("subtitulo", "Mês " + this.mes);
            qry.getStatement().close();
            // Index of every merged movement by account code, which isContaDesdobramento consults;
            // when two movements share a code, the later one wins.
            HashMap<CodigoContabil_, MovimentoMensal_> map = new HashMap<CodigoContabil_, MovimentoMensal_>();
            for (MovimentoMensal_ mm : entradas)
            {
                map.put(mm.getCodigoContabil(), mm);
            }
            ArrayList data = new ArrayList();
            for (MovimentoMensal_ mm : entradas)
            {
                // Only movements whose entity is 0 become report rows, all labelled as
                // consolidated information; per-entity movements are skipped.
                if (mm.getCodigoContabil().getEntidadeCtb() == 0)
                {
                    HashMap fields = new HashMap();
                    fields.put("orgao", "Informações consolidadas");
                    // Picks one plan account for the code in the current exercício, ordered by
                    // NIVEL descending, so the deepest level wins when several rows share the
                    // ID_PLANO.
                    sql = "select first 1 P.NOME, P.SISTEMA, P.NIVEL, P.ID_REGPLANO from CONTABIL_PLANO_CONTA P\n"
                            + "left join CONTABIL_RAZAO R on R.ID_REGPLANO = P.ID_REGPLANO and R.ID_EXERCICIO = \n" + Global.exercicio
                            + "where p.ID_EXERCICIO = " + Global.exercicio + " and P.ID_PLANO = "
                            + Util.quotarStr(mm.getCodigoContabil().getContaContabil()) + "\n"
                            + "order by 3 desc";
                    ResultSet rs = c.createEddyStatement().executeQuery(sql);
                    String nomeConta;
                    if (rs.next())
                    {
                        nomeConta = rs.getString(1);
                    }
                    else
                    {
                        // A code missing from the plan still appears in the report, with this
                        // placeholder as its name.
                        nomeConta = "Não cadastrado no sistema";
                    }
                    // Each lookup opens its own statement, and closing it right after reading
                    // keeps statements from piling up across the loop.
                    rs.getStatement().close();
                    
                    // Per-row flag passed to the report, decided from the code and the full set of
                    // merged codes.
                    boolean desdobramento =
                            CorrigirContasEncerramento2010.isContaDesdobramento(mm.getCodigoContabil().
                            getContaContabil(), map);
                    
                    fields.put("plano_conta", mm.getCodigoContabil().getContaContabil() + " - " + nomeConta);
                    fields.put("saldo_inicial", mm.getMovimentoContabil().getSaldoInicialDbl());
                    fields.put("debito", mm.getMovimentoContabil().getMovimentoDebitoDbl());
                    fields.put("credito", mm.getMovimentoContabil().getMovimentoCreditoDbl());
                    fields.put("saldo_final", mm.getMovimentoContabil().getSaldoFinalDbl());
                    fields.put("natureza_inicial", mm.getMovimentoContabil().getNatInicial());
                    fields.put("natureza_final", mm.getMovimentoContabil().getNatFinal());
                    fields.put("desdobramento", desdobramento);
                    data.add(fields);
                }
            }
            // Sorts rows by the "code - name" text as plain strings, so "11 - X" comes before "2 -
            // Y"; rows with equal codes then order by name.
            java.util.Collections.sort(data, new java.util.Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    java.util.HashMap f1 = (java.util.HashMap) o1;
                    java.util.HashMap f2 = (java.util.HashMap) o2;
                    return f1.get("plano_conta").toString().compareTo(
                            f2.get("plano_conta").toString());
                }
            });
            
            net.sf.jasperreports.engine.data.JRMapCollectionDataSource ds = new net.sf.jasperreports.engine.data.JRMapCollectionDataSource(data);
            net.sf.jasperreports.engine.JasperPrint impressao = null;
            
            java.io.InputStream input;
            // The compiled report is loaded from the classpath; p supplies the header fields and
            // ds the sorted rows.
            input = this.getClass().getResourceAsStream("/rpt/contacontabil_syriria.jasper");
            impressao =
                    net.sf.jasperreports.engine.JasperFillManager.fillReport(input, p, ds);
            // false keeps the application running when the viewer is closed. The dialog is
            // disposed only after the report was filled, so a failure leaves it open.
            net.sf.jasperreports.view.JasperViewer viewer = new net.sf.jasperreports.view.JasperViewer(impressao, false);
            viewer.setVisible(true);
            dispose();
        }
        finally
        {
            c.close();
        }
    }
    catch (Exception ex)
    {
        // Any failure, including SQL and report errors, lands here and leaves the dialog open with
        // its rows intact.
        Util.erro("Falha ao gerar relatório.", ex);
    }
}//GEN-LAST:event_jButton1ActionPerformed

private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnIncluirActionPerformed
{//GEN-HEADEREND:event_btnIncluirActionPerformed
    // The progress dialog is built before the text is checked, but it is only shown when there is
    // something to load.
    final DlgProgresso dlg = new DlgProgresso(this, 0, 0);
    dlg.getLabel().setText("Carregando XML...");
    dlg.setIndeterminado(true);
    if (this.txtCaminhoConsolidar.getText().length() != 0)
    {
        dlg.setVisible(true);
        new Thread()
        {
            @Override
            public void run()
            {
                // Paths are separated by semicolons, as btnProcurar writes them, then trimmed, so
                // "a.xml; b.xml" yields "a.xml" and "b.xml".
                String[] files = txtCaminhoConsolidar.getText().split(";");
                try
                {
                    // Each file has its own catch, so one bad file reports its error and the
                    // remaining files still load.
                    for (String file : files)
                    {
                        try
                        {
                            Arquivo a = new Arquivo(file.trim());
                            // The table and the field are changed on the event thread, which paints
                            // and reads them; waiting for it puts the row in before the next file is
                            // checked against the table.
                            EventQueue.invokeAndWait(() ->
                            {
                                mdlConsolidar.addRow(new Object[]
                                        {
                                            a, a.getOrgao()
                                        });
                                // The field is cleared once a file is added; the remaining paths
                                // were already split into files and still load.
                                txtCaminhoConsolidar.setText("");
                                mdlConsolidar.fireTableRowsInserted(mdlConsolidar.getRowCount(), mdlConsolidar.getRowCount());
                            });
                        }
                        catch (FileNotFoundException ex)
                        {
                            Util.erro("Arquivo não encontrado!", ex);
                        }
                        catch (IOException ex)
                        {
                            Util.erro("Erro ao acessar arquivo!", ex);
                        }
                        catch (InterruptedException | InvocationTargetException ex)
                        {
                            Util.erro("Erro ao incluir arquivo!", ex);
                        }
                        catch (RuntimeException ex)
                        {
                            // Validation and parse failures arrive as RuntimeException, and their
                            // message is shown unchanged.
                            Util.mensagemErro(ex.getMessage());
                        }
                    }
                }
                finally
                {
                    // Closes the progress dialog after the last file, whether the files loaded or
                    // failed.
                    dlg.dispose();
                }
            }
        }.start();
    }
    else
    {
        Util.mensagemAlerta("Digite um caminho para importar!");
    }

}//GEN-LAST:event_btnIncluirActionPerformed

private void btnRemoverActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnRemoverActionPerformed
{//GEN-HEADEREND:event_btnRemoverActionPerformed
    // getSelectedRow returns -1 when nothing is selected.
    if (tblConsolidar.getSelectedRow() != -1)
    {
        mdlConsolidar.removeRow(tblConsolidar.getSelectedRow());
        mdlConsolidar.fireTableRowsDeleted(
                tblConsolidar.getSelectedRow(), tblConsolidar.getSelectedRow());
        // The removed row's Arquivo held a whole parsed balancete, so a collection is requested
        // once the row is dropped.
        System.gc();
    }
    else
    {
        Util.mensagemAlerta("Selecione um arquivo!");
    }
}//GEN-LAST:event_btnRemoverActionPerformed

private void btnProcurarActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnProcurarActionPerformed
{//GEN-HEADEREND:event_btnProcurarActionPerformed
    // Opens in the folder used last; before any choice ultimaPasta is null and the chooser starts
    // in its default folder.
    JFileChooser arquivo = new JFileChooser(ultimaPasta);
    arquivo.setMultiSelectionEnabled(true);
    if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION)
    {
        StringBuilder sb = new StringBuilder();
        for (File f : arquivo.getSelectedFiles())
        {
            // Each path gets a leading "; " and delete(0, 2) strips the first one, so files A and
            // B give "A; B".
            sb.append("; ");
            sb.append(f.getAbsoluteFile().toString());
        }
        sb.delete(0, 2);
        txtCaminhoConsolidar.setText(sb.toString());
        // Remembered for the next chooser, in this or any later instance of the dialog, because
        // the field is static.
        ultimaPasta = arquivo.getSelectedFile().getAbsoluteFile().getParent();
    }
}//GEN-LAST:event_btnProcurarActionPerformed

    /**
     * Static, so one folder is shared by all instances of this dialog for the life of the program.
     */
    private static String ultimaPasta;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnIncluir;
    private javax.swing.JButton btnProcurar;
    private javax.swing.JButton btnRemover;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JScrollPane jScrollPane5;
    public componente.EddyLinkLabel labAjuda1;
    private javax.swing.JPanel pnlConsolidar;
    private javax.swing.JTable tblConsolidar;
    private javax.swing.JTextField txtCaminhoConsolidar;
    // End of variables declaration//GEN-END:variables
}
