/*
 * Builds and shows a sub-empenho emission report on top of ModeloEmissaoEmpenho, whose getters
 * supply the user's filter and ordering choices. visualizar joins the shared base SQL from
 * DlgEmissaoSubOrcamentario with a WHERE clause fixed to TIPO_DESPESA 'SEO' for the Global organ
 * and exercise. It then appends the filters, passes the text to RptEmissaoSubEmpenho with true and
 * closes the dialog.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import contabil.ModeloEmissaoEmpenho;

import relatorio.RptEmissaoSubEmpenho;

public class DlgSubEmpenho extends ModeloEmissaoEmpenho
{

    private Acesso acesso;

    private int id_exercicio;
    private int relatorio;

    private String id_orgao;
    private String usuario;
    private String rodape;
    private boolean admin;
    private String id_unidade;

    /**
     * Construtor
     */
    public DlgSubEmpenho(Acesso acesso, String id_orgao, int id_exercicio, String usuario, String ropdape, boolean admin, String id_unidade)
    {
        // The string passed to super is the title used by the base emission dialog.
        super("SUB-EMPENHO ORÇAMENTARIO");

        // Hands acesso to the base class as well as keeping a local copy for the report.
        super.setAcesso(acesso);

        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.relatorio = relatorio;
        this.usuario = usuario;
        this.rodape = rodape;
        this.admin = admin;
        this.id_unidade = id_unidade;
    }

    @Override
    protected void visualizar()
    {
        // Must come right after the base SQL, since every clause in cmd starts with AND and relies
        // on this WHERE being present; it ends with a newline so the next clause starts on a fresh
        // line.
        String where = "WHERE E.TIPO_DESPESA = 'SEO' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + '\n';

        String cmd = "";

        String ord = "";

        String subtitulo = "";

        String sql = "";
        sql = DlgEmissaoSubOrcamentario.sql_emissaosubempenho;

        // Only the first true option among date range, number range and not-printed is applied.
        // The operator and supplier filters that follow are independent and can be added together
        // with it.
        if (getEmissaoData())
        {
            // Both dates go through Util.brToJavaDate before quoting, and BETWEEN includes both
            // ends, so a range from one day to the same day selects that single day.
            cmd = cmd + "AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(getData1())) + " AND " + Util.quotarStr(Util.brToJavaDate(getData2())) + '\n';
        }
        else if (getEmissaoNumero())
        {
            // Each bound goes through valorNumerico, so an empty or null bound becomes the keyword
            // NULL or a quoted string rather than a number.
            cmd = cmd + "AND E.ID_EMPENHO BETWEEN " + valorNumerico(getEmpenho1()) + " AND " + valorNumerico(getEmpenho2()) + '\n';
        }
        else if (getNaoImpresso())
        {
            cmd = cmd + "AND E.IMPRESSO = 'N' \n";
        }
        // filtro - operador

        if (getUsuario())
        {
            cmd = cmd + "AND E.OPERADOR = " + Util.quotarStr(Global.Usuario.login) + '\n';
        }
        // filtro - fornecedor

        if (getFornecedorChk())
        {
            cmd = cmd + "AND F.ID_FORNECEDOR = " + valorNumerico(getFornecedor()) + '\n';
        }
        // ordenacao

        if (getOrdemEmpenho())
        {
            ord = "ORDER BY E.ID_EMPENHO, E.NUMERO\n";
        }
        else if (getOrdemFicha())
        {
            ord = "ORDER BY E.ID_FICHA\n";
        }
        else if (getOrdemData())
        {
            ord = "ORDER BY E.DATA\n";
        }

        System.out.println(sql + where + cmd + ord);

        // The query is assembled in the order base SQL, WHERE, filters, ordering, and true is
        // passed for the flag that RptRegistroEmpenho receives as visualizar.
        RptEmissaoSubEmpenho rpt = new RptEmissaoSubEmpenho(this, acesso, true, sql + where + cmd + ord);

        rpt.exibirRelatorio();

        fechar();
    }

    @Override
    protected void imprimir()
    {
    }

    /**
     * Same conversion as in DlgRegistroEmpenho: null gives NULL, integer text is normalised (for
     * example "0015" becomes 15), and other text is quoted.
     */
    private static String valorNumerico(Object valor)
    {
        if (valor == null)
        {
            return "NULL";
        }
        String texto = String.valueOf(valor);
        if (Util.isInteger(texto))
        {
            return String.valueOf(Integer.parseInt(texto));
        }
        return Util.quotarStr(texto);
    }
}
