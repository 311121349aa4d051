/*
 * Builds a JasperReports data source over the current accounts of one monthly detail file. Header
 * parameters come from the organ table, and account names come from the chart of accounts. The
 * constructor takes the accounts from the given file and shows a dialog. When that dialog's static
 * flag asks for the initial balance to be rebuilt, the stored files of earlier months are loaded
 * and accumulated with the current one. The list is then sorted and walked by an anonymous data
 * source that skips idle accounts; the "plano_conta" field stores the account nature that
 * "natureza_conta" returns for the same row.
 */
package relatorio.syriria;

import syriria.FrmBalancetesExportados;
import syriria.acerto.ArquivoAnteriorAcumulado;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.DisponibilidadeFinanceira_;
import syriria.contascorrentes.xml.DomicilioBancario_;
import syriria.contascorrentes.xml.DotacaoUtilizada_;
import syriria.ppl.xml.MovimentoContabil_;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Report of the SYRIRIA current-account list for one monthly file: one row per account with
 * movement, ordered by accounting account and then by a key that depends on the account type.
 */
public class RptContaCorrenteSyriria extends ModeloAbstratoRelatorio
{
    private EddyConnection transacao;
    /**
     * Sorted in place by obterFonteDados, and replaced there by the accumulated list when the
     * rebuild succeeds.
     */
    private List<ContaCorrente> contasCorrentes;
    private String titulo;
    private String subtitulo;
    /**
     * Month taken from the file's descriptor; it is the array size and the 1-based upper bound
     * when earlier months are accumulated.
     */
    private int mes;
    /**
     * Searched case-insensitively for CONSOLIDADO, ISOLADO or CONJUNTO to choose which stored file
     * description to load.
     */
    private String tipo_balancete;
    private Acesso acesso;
    private DetalheMovimentoMensal_ detalheMovimentoMensal;

    @SuppressWarnings("unchecked")
    public RptContaCorrenteSyriria(Acesso acesso, EddyConnection transacao, String titulo, String subtitulo, DetalheMovimentoMensal_ detalheMovimentoMensal)
    {
        // The account count of the file is the initial record count; obterFonteDados resets it
        // after sorting, since accumulation can change the list.
        super(detalheMovimentoMensal.getContasCorrentes().size(), "/rpt/contacorrente_syriria.jasper");
        
        this.transacao = transacao;
        this.contasCorrentes = detalheMovimentoMensal.getContasCorrentes();
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.mes = detalheMovimentoMensal.getDescritor().getMesExercicio();
        this.tipo_balancete = detalheMovimentoMensal.getDescritor().TipoDocumento;
        this.acesso = acesso;
        this.detalheMovimentoMensal = detalheMovimentoMensal;

        // The dialog's choice is not read from this instance; obterFonteDados asks
        // DlgCorrente.isReconstruirSaldoInicial() statically.
        DlgCorrente dlg = new DlgCorrente(null, true);
        if (mes == 14)
        {
            dlg.desabilitaSaldo();
        }
        dlg.setVisible(true);
    }

    @Override
    protected void parametrosRelatorio(Map parametros)
    {
        try
        {
            String orgao = null;
            String cidade = null;
            String secretaria = null;
            String setor = null;
            String estado = null;

            // Reads the single row for the current organ; columns are read by position: 1 name, 2
            // coat of arms bytes, 3 city, 4 state.
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            byte[] brasao_bytes = qry.getBytes(2);

            // An empty ImageIcon stands in when no coat of arms is stored, so "logo" gets whatever
            // image the icon holds.
            ImageIcon brasao = new ImageIcon();

            if (brasao_bytes != null)
            {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            // Footer text is the user's name, a dash, and today's date formatted by
            // parseSqlToBrDate.
            String usuario_data = Global.Usuario.nome + " - ";
            usuario_data += Util.parseSqlToBrDate(new Date());

            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", Global.getRodape());
            parametros.put("usuario_data", usuario_data);
            parametros.put("secretaria", secretaria);
            parametros.put("setor", setor);
            parametros.put("estado", estado);
            parametros.put("titulo", titulo);
            parametros.put("subtitulo", subtitulo);

            // Closing the statement also releases the result set it produced.
            qry.getStatement().close();
        }
        catch (Exception e)
        {
            // Any failure, checked or not, is rethrown unchecked because the overridden method
            // declares no exceptions.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected JRDataSource obterFonteDados()
    {
        // Without the rebuild flag, the accounts from the constructor are sorted and shown
        // unchanged.
        if (DlgCorrente.isReconstruirSaldoInicial())
        {
            // Holds a quoted SQL literal; CONSOLIDADO is tested first, so a type containing
            // several of the words takes the first match. If none matches, the text "null" is
            // concatenated, DESCRICAO = null matches no row, and accumulation is abandoned.
            String especifico = null;
            if (tipo_balancete.toUpperCase().indexOf("CONSOLIDADO") != -1)
            {
                especifico = "'SYRIRIA - CONTA CORRENTE CONS'";
            }
            else if (tipo_balancete.toUpperCase().indexOf("ISOLADO") != -1)
            {
                especifico = "'SYRIRIA - CONTA CORRENTE ISOL'";
            }
            else if (tipo_balancete.toUpperCase().indexOf("CONJUNTO") != -1)
            {
                especifico = "'SYRIRIA - CONTA CORRENTE CONJ'";
            }

            // Month 1 has no earlier month, so the current file is used as is.
            if (mes != 1)
            {
                // Accumulates the stored files of the previous months with the current one
                DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[mes];
                // Slot m-1 holds month m; for mes 4, slots 0 to 2 are filled from stored months 1
                // to 3 and slot 3 is the current file.
                meses[mes - 1] = detalheMovimentoMensal;

                for (int m = 1; m < mes; m++)
                {
                    String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO "
                            + "where DESCRICAO = " + especifico + " and ARMAZENADO = 'S' "
                            + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                            + " and ID_EXERCICIO = " + Global.exercicio
                            + " and MES_REFERENCIA = " + m;

                    Vector<Object[]> v = acesso.getVector(sql);
                    // A missing month stops loading; later slots stay null, so the check below
                    // cancels the accumulation.
                    if (v.isEmpty())
                    {
                        break;
                    }
                    else
                    {
                        // Column 1 is the stored document and column 0 its compression flag; only
                        // "S" sends the bytes through descompactar before they become text.
                        byte[] data = (byte[]) v.get(0)[1];
                        String xml;

                        if (Util.extrairStr(v.get(0)[0]).equals("S"))
                        {
                            try
                            {
                                xml = new String(FrmBalancetesExportados.descompactar(data));
                            }
                            catch (IOException ex)
                            {
                                throw new RuntimeException(ex);
                            }
                        }
                        else
                        {
                            xml = new String(data);
                        }

                        // Each month gets a fresh XStream configured for the current exercise, and
                        // the root element is cast to a monthly detail.
                        XStream xstream = new XStream();
                        ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
                        DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(xml);

                        meses[m - 1] = balancete;
                    }
                }

                // Accumulation runs only when every month from 1 to mes has a file; one null slot
                // leaves the original list in place.
                boolean ok = true;
                for (DetalheMovimentoMensal_ balancete : meses)
                {
                    if (balancete == null)
                    {
                        ok = false;
                        break;
                    }
                }

                if (ok)
                {
                    // Merges months 1 through mes into one detail whose accounts replace the
                    // report list.
                    DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, mes);

                    contasCorrentes = balancete.getContasCorrentes();
                }
            }

        }

        // Two accounts of the same known type compare by accounting account, then by a
        // type-specific key. Mixed or other types compare only by accounting account.
        Collections.sort(contasCorrentes, new Comparator()
        {

            @Override
            public int compare(Object o1, Object o2)
            {
                ContaCorrente l = (ContaCorrente) o1;
                ContaCorrente r = (ContaCorrente) o2;

                if (l instanceof DisponibilidadeFinanceira_ && r instanceof DisponibilidadeFinanceira_)
                {
                    int diff = l.getContaContabil().compareTo(r.getContaContabil());
                    if (diff == 0)
                    {
                        DisponibilidadeFinanceira_ dispL = (DisponibilidadeFinanceira_) l;
                        DisponibilidadeFinanceira_ dispR = (DisponibilidadeFinanceira_) r;
                        return dispL.getCodigoAplicacao().compareTo(dispR.getCodigoAplicacao());
                    }
                    else
                    {
                        return diff;
                    }
                }
                else if (l instanceof DotacaoUtilizada_ && r instanceof DotacaoUtilizada_)
                {
                    int diff = l.getContaContabil().compareTo(r.getContaContabil());
                    if (diff == 0)
                    {
                        DotacaoUtilizada_ dotL = (DotacaoUtilizada_) l;
                        DotacaoUtilizada_ dotR = (DotacaoUtilizada_) r;

                        // Entities are compared through their string form. On a tie, application
                        // code and resource source are joined into one string, so "110"+"01" sorts
                        // before "110"+"02".
                        diff = dotL.getEntidadeOrcamentaria().toString().compareTo(dotR.getEntidadeOrcamentaria().toString());
                        if (diff == 0)
                        {
                            return (dotL.getCodigoAplicacao() + dotL.getFonteRecursos()).compareTo(dotR.getCodigoAplicacao() + dotR.getFonteRecursos());
                        }
                        else
                        {
                            return diff;
                        }
                    }
                    else
                    {
                        return diff;
                    }
                }
                else if (l instanceof DomicilioBancario_ && r instanceof DomicilioBancario_)
                {
                    int diff = l.getContaContabil().compareTo(r.getContaContabil());
                    if (diff == 0)
                    {
                        DomicilioBancario_ domL = (DomicilioBancario_) l;
                        DomicilioBancario_ domR = (DomicilioBancario_) r;

                        // Bank domiciles with the same accounting account are ordered by account
                        // number joined with its check digit.
                        return (domL.getContaCorrente() + domL.getDVContaCorrente()).compareTo(domR.getContaCorrente() + domR.getDVContaCorrente());
                    }
                    else
                    {
                        return diff;
                    }
                }

                return l.getContaContabil().compareTo(r.getContaContabil());
            }
        });
        // Recounted here because the list may now be the accumulated one.
        setQuantidadeRegistro(contasCorrentes.size());

        JRDataSource ds = new JRDataSource()
        {
            // pos starts before the first element so the first next() lands on index 0.
            // naturezaConta carries the nature found by the "plano_conta" lookup to later fields
            // of the same row.
            int pos = -1;
            String naturezaConta;

            // An account is shown if any of credit, debit or opening balance is nonzero; the
            // closing balance is not tested.
            private boolean isContaComMovimento(ContaCorrente cc)
            {
                MovimentoContabil_ mm = cc.getMovimentoContabil();
                if (mm.getMovimentoCreditoDbl() == 0.0
                        && mm.getMovimentoDebitoDbl() == 0.0
                        && mm.getSaldoInicialDbl() == 0.0)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }

            public boolean next() throws JRException
            {
                ContaCorrente cc = null;

                // Progress is reported for every visited account, including skipped ones. Once pos
                // reaches the list size, next() returns false and pos stays at the size.
                while (pos < contasCorrentes.size())
                {
                    pos++;
                    if (pos >= contasCorrentes.size())
                    {
                        return false;
                    }
                    incrementarProgresso();
                    cc = contasCorrentes.get(pos);
                    if (isContaComMovimento(cc))
                    {
                        return true;
                    }
                }
                return false;
            }

            public Object getFieldValue(JRField jrf) throws JRException
            {
                try
                {                    
                    // Relies on pos from the last next() that returned true.
                    ContaCorrente c = contasCorrentes.get(pos);

                    if (jrf.getName().equals("plano_conta"))
                    {
                        // Queries the chart of accounts each time this field is read, using the
                        // account and the current exercise.
                        String sql = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA where ID_PLANO = " + Util.quotarStr(c.getContaContabil()) + " and ID_EXERCICIO = " + Global.exercicio;
                        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
                        String id_plano;
                        if (rs.next())
                        {
                            id_plano = rs.getString(1);
                            naturezaConta = rs.getString(2);
                        }
                        else
                        {
                            // Accounts missing from the chart get this label and nature "D", so
                            // the row still prints.
                            id_plano = "Não cadastrado";
                            naturezaConta = "D";
                        }
                        rs.getStatement().close();
                        
                        // For account "111110100" named "CAIXA", the field reads "111110100
                        // CAIXA".
                        return c.getContaContabil() + " " + id_plano;                        
                    }
                    if (jrf.getName().equals("natureza_inicial"))
                    {
                        return c.getMovimentoContabil().getNatInicial();
                    }
                    if (jrf.getName().equals("saldo_inicial"))
                    {
                        return c.getMovimentoContabil().getSaldoInicialDbl();
                    }
                    if (jrf.getName().equals("saldo_final"))
                    {
                        return c.getMovimentoContabil().getSaldoFinalDbl();
                    }
                    if (jrf.getName().equals("credito"))
                    {
                        return c.getMovimentoContabil().getMovimentoCreditoDbl();
                    }
                    if (jrf.getName().equals("debito"))
                    {
                        return c.getMovimentoContabil().getMovimentoDebitoDbl();
                    }
                    if (jrf.getName().equals("natureza_final"))
                    {
                        return c.getMovimentoContabil().getNatFinal();
                    }
                    if (jrf.getName().equals("conta_corrente"))
                    {
                        return c.getContaCorrente();
                    }
                    if (jrf.getName().equals("natureza_conta"))
                    {
                        // Returns the value left by the latest "plano_conta" read. It is null
                        // before the first lookup, and it belongs to the previous row if this
                        // field is read first.
                        return naturezaConta;
                    }
                    // Any field name not listed above yields null.
                    return null;
                }
                catch (SQLException ex)
                {
                    throw new RuntimeException(ex);
                }
            }
        };

        return ds;
    }
}
