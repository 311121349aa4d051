package dallelix.xml;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * Builds one DallelixCor fact and one Context per explanatory note of the current organ and fiscal
 * year, numbering contexts from the value given to the constructor.
 */
public class Nota extends EstruturaContext {

    private Acesso acesso;
    private int contContext;
    private List<DallelixCor> dallelixCors;
    private List<Context> contexts;

    public Nota(Acesso acesso, int contContext) {
        this.acesso = acesso;
        this.contContext = contContext;
        this.dallelixCors = new ArrayList<>();
        this.contexts = new ArrayList<>();
    }

    public List<DallelixCor> getNotasExplicativas() {

        Map<String, String> descricaoNotas = getDescricaoNotas();
        String sql = "SELECT RELATORIO, NOTA_EXPLICATIVA\n"
                + "FROM CONTABIL_NOTA_EXPLICATIVA\n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND ID_EXERCICIO = " + Global.exercicio;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next()) {
            // A RELATORIO with no entry in the map (such as the notes of other reports, which the
            // note screen saves with no RELATORIO) is no DCA note and is left out.
            String relatorio = descricaoNotas.get(qry.getString("RELATORIO"));
            if (relatorio == null) {
                continue;
            }
            DallelixCor dallelixCor = new DallelixCor();
            // Context ids are "C" plus the counter padded to four digits, so a start of 7 gives
            // "C0007", then "C0008" for the next note.
            dallelixCor.setContextRef("C" + Util.Texto.strZero(contContext, 4));
            dallelixCor.setDomain(relatorio);
            String nota = qry.getString("NOTA_EXPLICATIVA").replaceAll("\r", "");
            nota = nota.replaceAll("\n", "");

            try {
                // The UTF-8 bytes are decoded as UTF-8, so the text comes back unchanged whatever
                // the platform default charset is.
                String value = new String(nota.getBytes("UTF-8"), "UTF-8");
                dallelixCor.setValue(value);
            } catch (UnsupportedEncodingException ex) {
            }

            dallelixCors.add(dallelixCor);

            Entity entity = this.getEntity();
            // Only the balance sheet note gets a context built with true; every other report uses
            // false.
            if (relatorio.equals("NotasExplicativasPatrimoniais")) {
                contexts.add(this.getContext(entity, true, contContext));
            } else {
                contexts.add(this.getContext(entity, false, contContext));
            }

            // Advances once per note, keeping each fact's contextRef equal to the id of the
            // context added with it.
            contContext += 1;

        }

        return dallelixCors;
    }

    public List<Context> getContexts() {
        return this.contexts;
    }

    /**
     * Obs: A ordem da inserção da Chave do Map influencia na montagem do XML.
     * Ele segue a ordem em que foi colocado no Map.
     */
    public Map<String, String> getDescricaoNotas() {
        Map<String, String> list = new LinkedMap();
        // "Despesa por Subfunção" and "Restos a Pagar por Subfunção" map to the same domain name,
        // so two notes can share one domain.
        list.put("Balanço Patrimonial", "NotasExplicativasPatrimoniais");
        list.put("Variações Patrimoniais", "NotasExplicativasVariacoesPatrimoniais");
        list.put("Receita por Classificação", "NotasExplicativasReceitasOrcamentarias");
        list.put("Despesa por Classificação", "NotasExplicativasDespesasOrcamentarias");
        list.put("Despesa por Subfunção", "NotasExplicativasDespesasPorFuncao");
        list.put("Restos a Pagar por Classificação", "NotasExplicativasSubQuadroDespesas");
        list.put("Restos a Pagar por Subfunção", "NotasExplicativasDespesasPorFuncao");
        return list;
    }

}
