package contabil.consolidacao;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import contabil.Global;
import contabil.consolidacao.xml.Cabecalho;
import contabil.consolidacao.xml.Conta;
import contabil.consolidacao.xml.DesdobraSubAlinea;
import contabil.consolidacao.xml.Fornecedor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports consolidation data from a parsed Cabecalho into the local accounting tables, doing all
 * reads and writes through the caller's EddyConnection so each row is checked against what the
 * same transaction has already written.
 */
public class ImportarContabilidadeNucleo {

    private Acesso acesso;
    private Interface interf;
    private int id_exercicio;

    /**
     * Inserts each revenue breakdown row that is not yet present for Global.exercicio, NIVEL and
     * ID_RECEITA; an existing single row only gets its ID_RECEITA_SIOPE refreshed, and every other
     * column is left as stored.
     */
    private void importarDesdobraSubAlineas(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
        List subAlineas = cabecalho.getDesdobraSubAlineas();
        interf.setMaxProgress(subAlineas.size());
        interf.setStatus("Importando Desdobramento do Sub_Alínea...");
        // Looked up once before the loop and used as the ID_PORTARIA of every row whose own value
        // is null or blank.
        String id_portaria_ = getIdPortaria();
        for (int i = 0; i < subAlineas.size(); i++) {
            interf.setProgress(i);
            DesdobraSubAlinea sa = (DesdobraSubAlinea) subAlineas.get(i);
            ArrayList dados = new ArrayList(13);
            // This branch has no effect on the data; removing it changes nothing that is written.
            if (Util.parseSqlStr(sa.getID_RECEITA()).equals("13100111002")) {
                System.out.print("");
            }
            String[] val_campo = { "ID_RECEITA", Util.parseSqlStr(sa.getID_RECEITA()) };
            dados.add(val_campo);
            val_campo = new String[] { "ID_PARENTE", Util.parseSqlInt(sa.getID_PARENTE()) };
            dados.add(val_campo);
            // A portaria of only spaces counts as missing, so blank input falls back to the
            // default instead of being stored.
            String id_portaria = "";
            if ((sa.getID_PORTARIA() == null) || (sa.getID_PORTARIA().trim().equals("")))
                id_portaria = id_portaria_;
            else
                id_portaria = sa.getID_PORTARIA();
            val_campo = new String[] { "ID_PORTARIA", Util.parseSqlStr(id_portaria) };
            dados.add(val_campo);
            val_campo = new String[] { "NOME", Util.parseSqlStr(sa.getNOME()) };
            dados.add(val_campo);
            val_campo = new String[] { "NIVEL", Util.parseSqlStr(sa.getNIVEL()) };
            dados.add(val_campo);
            val_campo = new String[] { "DISCRIMINACAO", Util.parseSqlStr(sa.getDISCRIMINACAO()) };
            dados.add(val_campo);
            val_campo = new String[] { "ATIVO", Util.parseSqlStr(sa.getATIVO()) };
            dados.add(val_campo);
            val_campo = new String[] { "ID_REGPLANO", Util.parseSqlInt(sa.getID_REGPLANO()) };
            dados.add(val_campo);
            val_campo = new String[] { "COMPETENCIA", Util.parseSqlStr(sa.getCOMPETENCIA()) };
            dados.add(val_campo);
            val_campo = new String[] { "ID_EXERCICIO", Util.parseSqlInt(sa.getID_EXERCICIO()) };
            dados.add(val_campo);
            val_campo = new String[] { "ID_REGRECEITA14", Util.parseSqlInt(sa.getID_REGRECEITA14()) };
            dados.add(val_campo);
            val_campo = new String[] { "DEDUCAO", Util.parseSqlStr(sa.getDEDUCAO()) };
            dados.add(val_campo);
            val_campo = new String[] { "ID_RECEITA_SIOPE", Util.parseSqlStr(sa.getID_RECEITA_SIOPE()) };
            dados.add(val_campo);

            // Trimmed so a value that differs only by padding is not treated as a change; a null
            // ID_RECEITA_SIOPE raises a NullPointerException here and aborts the import.
            String receitaSIOPE_atualizar = sa.getID_RECEITA_SIOPE().trim();
            // The lookup filters on Global.exercicio, while the inserted row carries the
            // ID_EXERCICIO read from the input, so the two agree only when the file belongs to the
            // current exercicio.
            String sql_consulta = "SELECT count(*)\n"
                    + "FROM CONTABIL_RECEITA cr\n"
                    + "WHERE cr.ID_EXERCICIO = " + Global.exercicio + " \n"
                    + "AND cr.NIVEL = " + Util.quotarStr(sa.getNIVEL()) + "\n"
                    + "AND cr.ID_RECEITA = " + Util.quotarStr(sa.getID_RECEITA());
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql_consulta);
            qry.next();
            int qtde_reg = qry.getInt(1);
            qry.getStatement().close();
            // With no match the full row is inserted; with two or more matches nothing is written,
            // because neither branch is taken.
            if (qtde_reg == 0) {
                String sql = Util.montarInsert(dados, "CONTABIL_RECEITA");
                EddyStatement s = transacao.createEddyStatement();
                s.executeUpdate(sql);
                s.close();
            } else if (qtde_reg == 1 && !receitaSIOPE_atualizar.equals("")) {
                String sql_siope = "SELECT distinct cr.id_receita, cr.ID_RECEITA_SIOPE\n"
                        + "FROM CONTABIL_RECEITA cr\n"
                        + "WHERE cr.ID_EXERCICIO = " + Global.exercicio
                        + "\nAND cr.NIVEL = " + Util.quotarStr(sa.getNIVEL())
                        + "\nAND cr.ID_RECEITA = " + Util.quotarStr(sa.getID_RECEITA());
                ResultSet rs_siope = transacao.createEddyStatement().executeQuery(sql_siope);
                String receitaSiope = "";
                if (rs_siope.next()) {
                    // Trimmed to match the trimmed incoming value, so trailing blanks in the
                    // column do not force an update.
                    receitaSiope = rs_siope.getString(2).trim();
                }
                rs_siope.getStatement().close();
                // The update runs only when the value really changes, which avoids a write for
                // every already imported row.
                if (!receitaSIOPE_atualizar.equals(receitaSiope)) {
                    String update_siope = "update CONTABIL_RECEITA \n"
                            + "set ID_RECEITA_SIOPE = " + Util.quotarStr(receitaSIOPE_atualizar) + " \n"
                            + "WHERE ID_EXERCICIO = " + Global.exercicio
                            + "\nAND NIVEL = " + Util.quotarStr(sa.getNIVEL())
                            + "\nAND ID_RECEITA = " + Util.quotarStr(sa.getID_RECEITA());
                    EddyStatement s = transacao.createEddyStatement();
                    s.executeUpdate(update_siope);
                    s.close();
                }
            }
        }
    }

    /**
     * Upserts each supplier keyed by ID_FORNECEDOR and the header's ID_ORGAO, so the same supplier
     * number can exist once per orgao.
     */
    private void importarFornecedores(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
        List fornecedores = cabecalho.getFornecedores();
        interf.setMaxProgress(fornecedores.size());
        interf.setStatus("Importando fornecedores...");
        for (int i = 0; i < fornecedores.size(); i++) {
            interf.setProgress(i);
            Fornecedor f = (Fornecedor) fornecedores.get(i);
            ArrayList dados = new ArrayList(15);
            // Stays "0" when the bank is null; otherwise every non-digit is stripped, so "001-x"
            // becomes "001".
            String id_banco = "0";
            if (f.getId_banco() != null)
                id_banco = f.getId_banco().replaceAll("[^0-9]", "");

            String[] val_campo = { "ID_BANCO", Util.parseSqlInt(id_banco) };
            dados.add(val_campo);
            val_campo = new String[] { "ID_TIPO", Util.parseSqlInt(f.getId_tipo()) };
            dados.add(val_campo);
            val_campo = new String[] { "CPF_CNPJ", Util.parseSqlStr(f.getCpf_cnpj()) };
            dados.add(val_campo);
            val_campo = new String[] { "NOME", Util.parseSqlStr(f.getNome()) };
            dados.add(val_campo);
            val_campo = new String[] { "ENDERECO", Util.parseSqlStr(f.getEndereco()) };
            dados.add(val_campo);
            // House numbers are reduced to digits to fit an integer column, so "12A" is stored as
            // 12.
            String numero = "0";
            if (f.getNumero() != null) {
                numero = f.getNumero().replaceAll("[^0-9]", "");
            }
            val_campo = new String[] { "NUMERO", Util.parseSqlInt(numero) };
            dados.add(val_campo);
            val_campo = new String[] { "BAIRRO", Util.parseSqlStr(f.getBairro()) };
            dados.add(val_campo);
            val_campo = new String[] { "CEP", Util.parseSqlStr(f.getCep()) };
            dados.add(val_campo);
            val_campo = new String[] { "CIDADE", Util.parseSqlStr(f.getCidade()) };
            dados.add(val_campo);
            val_campo = new String[] { "ESTADO", Util.parseSqlStr(f.getEstado()) };
            dados.add(val_campo);
            val_campo = new String[] { "FONE_DDD", Util.parseSqlStr(f.getFone_ddd()) };
            dados.add(val_campo);
            val_campo = new String[] { "FONE", Util.parseSqlStr(f.getFone()) };
            dados.add(val_campo);
            val_campo = new String[] { "TIPO_CREDOR", Util.parseSqlStr(f.getTipo_credor()) };
            dados.add(val_campo);
            val_campo = new String[] { "TIPO_FORNECE", Util.parseSqlStr(f.getTipo_fornece()) };
            dados.add(val_campo);
            val_campo = new String[] { "BANCO_AGENCIA", Util.parseSqlStr(f.getBanco_agencia()) };
            dados.add(val_campo);
            val_campo = new String[] { "BANCO_CONTA", Util.parseSqlStr(f.getBanco_conta()) };
            dados.add(val_campo);
            val_campo = new String[] { "E_MAIL", Util.parseSqlStr(f.getE_mail()) };
            dados.add(val_campo);
            val_campo = new String[] { "COMP_CADASTRO", Util.parseSqlInt(f.getComp_cadastro()) };
            dados.add(val_campo);
            val_campo = new String[] { "COMP_ALTERACAO", Util.parseSqlInt(f.getComp_alteracao()) };
            dados.add(val_campo);
            val_campo = new String[] { "CREDOR", Util.parseSqlStr(f.getCredor()) };
            dados.add(val_campo);
            // Put in without parseSqlStr or parseSqlInt, so it goes into the SQL as the plain
            // string form of getSalario().
            val_campo = new String[] { "SALARIO", f.getSalario() + "" };
            dados.add(val_campo);
            val_campo = new String[] { "RETENCAO", Util.parseSqlStr(f.getRetencao()) };
            dados.add(val_campo);
            val_campo = new String[] { "FAX", Util.parseSqlStr(f.getFax()) };
            dados.add(val_campo);
            val_campo = new String[] { "INS_MUNICIPAL", Util.parseSqlStr(f.getIns_municipal()) };
            dados.add(val_campo);
            val_campo = new String[] { "INS_ESTADUAL", Util.parseSqlStr(f.getIns_estadual()) };
            dados.add(val_campo);
            val_campo = new String[] { "CONTATO", Util.parseSqlStr(f.getContato()) };
            dados.add(val_campo);
            val_campo = new String[] { "URL", Util.parseSqlStr(f.getUrl()) };
            dados.add(val_campo);
            val_campo = new String[] { "FANTASIA", Util.parseSqlStr(f.getFantasia()) };
            dados.add(val_campo);
            val_campo = new String[] { "PIS", Util.parseSqlStr(f.getPis()) };
            dados.add(val_campo);
            val_campo = new String[] { "FEBRABAN", Util.parseSqlStr(f.getFebraban()) };
            dados.add(val_campo);
            val_campo = new String[] { "INSS", Util.parseSqlStr(f.getInss()) };
            dados.add(val_campo);
            val_campo = new String[] { "IRRF", Util.parseSqlStr(f.getIrrf()) };
            dados.add(val_campo);
            val_campo = new String[] { "ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao()) };
            dados.add(val_campo);
            val_campo = new String[] { "AUTORIZADO", Util.parseSqlStr(f.getAutorizado()) };
            dados.add(val_campo);

            String sql = "select count(*) from FORNECEDOR where ID_FORNECEDOR = " + Util.parseSqlInt(f.getId_fornecedor())
                    + " and ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao());
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            // ID_FORNECEDOR is added only on insert, so the update never rewrites the key column
            // it filters on.
            if (qry.getInt(1) == 0) {
                val_campo = new String[] { "ID_FORNECEDOR", Util.parseSqlInt(f.getId_fornecedor()) };
                dados.add(val_campo);
                sql = Util.montarInsert(dados, "FORNECEDOR");
            } else {
                String cond = "ID_FORNECEDOR = " + Util.parseSqlInt(f.getId_fornecedor()) + " and ID_ORGAO = "
                        + Util.quotarStr(cabecalho.getId_orgao());
                sql = Util.montarUpdate(dados, "FORNECEDOR", cond);
            }
            qry.getStatement().close();
            EddyStatement s = transacao.createEddyStatement();
            // On SQL Server ID_FORNECEDOR is an identity column, so an explicit id needs
            // IDENTITY_INSERT switched on around the statement and then off again, because only
            // one table per session may have it on.
            if (acesso.isSqlServer()) {
                s.execute("SET IDENTITY_INSERT FORNECEDOR ON", false);
            }
            s.executeUpdate(sql);
            if (acesso.isSqlServer()) {
                s.execute("SET IDENTITY_INSERT FORNECEDOR OFF", false);
            }
            s.close();
        }
    }

    /**
     * Runs two passes: first every bank account with a known plan account is upserted and
     * committed, then plan links are added for each account that exists afterwards.
     */
    private void importarContas(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
        List contas = cabecalho.getContas();
        interf.setMaxProgress(contas.size());
        interf.setStatus("Importando contas...");
        for (int i = 0; i < contas.size(); i++) {
            interf.setProgress(i);
            Conta c = (Conta) contas.get(i);
            // Accounts whose plan lookup returns 0 for this description are skipped entirely.
            if (getPlanoConta(transacao, c.getId_plano(), "Contas Bancárias") != 0) {
                ArrayList dados = new ArrayList(15);
                String[] val_campo = { "AGENCIA", Util.parseSqlStr(c.getAgencia()) };
                dados.add(val_campo);
                val_campo = new String[] { "AGENCIA_NOME", Util.parseSqlStr(c.getAgencia_nome()) };
                dados.add(val_campo);
                val_campo = new String[] { "ATIVO", Util.parseSqlStr(c.getAtivo()) };
                dados.add(val_campo);
                val_campo = new String[] { "CAIXA", Util.parseSqlStr(c.getCaixa()) };
                dados.add(val_campo);
                val_campo = new String[] { "COMP_ALTERACAO", Util.parseSqlInt(c.getComp_alteracao()) };
                dados.add(val_campo);
                val_campo = new String[] { "COMP_CADASTRO", Util.parseSqlInt(c.getComp_cadastro()) };
                dados.add(val_campo);
                val_campo = new String[] { "GERENTE", Util.parseSqlStr(c.getGerente()) };
                dados.add(val_campo);

                // FEBRABAN is padded to three digits before matching, so 1 is looked up as "001".
                String sql = "select ID_BANCO from CONTABIL_BANCO where FEBRABAN = "
                        + Util.quotarStr(Util.Texto.strZero(c.getFebraban(), 3));
                ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
                // An unknown bank code is stored as ID_BANCO 0 instead of failing the row.
                int cod_banco = 0;
                if (qry.next()) {
                    cod_banco = qry.getInt(1);
                }

                val_campo = new String[] { "ID_BANCO", Util.parseSqlInt(cod_banco) };
                dados.add(val_campo);
                val_campo = new String[] { "ID_CAIXA", Util.parseSqlInt(c.getId_caixa()) };
                dados.add(val_campo);
                val_campo = new String[] { "ID_CONTA", Util.parseSqlInt(c.getId_conta()) };
                dados.add(val_campo);
                val_campo = new String[] { "ID_RECURSO", Util.parseSqlStr(c.getId_recurso()) };
                dados.add(val_campo);
                // Makes sure the account's resource exists before the account row that refers to
                // it is written.
                importarRecurso(transacao, cabecalho, c.getId_recurso());
                val_campo = new String[] { "NOME", Util.parseSqlStr(c.getNome()) };
                dados.add(val_campo);
                val_campo = new String[] { "NUMERO", Util.parseSqlStr(c.getNumero()) };
                dados.add(val_campo);
                val_campo = new String[] { "TIPO_CONTA", Util.parseSqlStr(c.getTipo_conta()) };
                dados.add(val_campo);
                val_campo = new String[] { "ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao()) };
                dados.add(val_campo);

                sql = "select count(*) from CONTABIL_CONTA where ID_CONTA = " + c.getId_conta()
                        + " and ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao());
                qry = transacao.createEddyStatement().executeQuery(sql);
                qry.next();
                if (qry.getInt(1) == 0) {
                    sql = Util.montarInsert(dados, "CONTABIL_CONTA");
                } else {
                    String cond = "ID_CONTA = " + c.getId_conta() + " and ID_ORGAO = "
                            + Util.quotarStr(cabecalho.getId_orgao());
                    sql = Util.montarUpdate(dados, "CONTABIL_CONTA", cond);
                }

                qry.getStatement().close();

                Statement s = transacao.createEddyStatement();
                s.executeUpdate(sql);
                s.close();
                // Commits after each account, so accounts already written stay in place if a later
                // one fails.
                transacao.commit();
            }
        }

        // The second pass covers every account, including ones skipped above, that already existed
        // for this orgao.
        for (int i = 0; i < contas.size(); i++) {
            interf.setProgress(i);
            Conta c = (Conta) contas.get(i);
            if (getContaExiste(c.getId_conta(), cabecalho.getId_orgao(), transacao)) {
                importarContaRegplano(transacao, cabecalho.getId_orgao(), c.getId_conta(),
                        getPlanoConta(transacao, c.getId_plano(), "Conta Bancária"));
            }
        }
    }

    /**
     * Any SQL error is printed and reported as not found, so the caller goes on as if the account
     * were missing.
     */
    private boolean getContaExiste(int conta, String orgao, EddyConnection transacao) {
        ResultSet rs;
        boolean existe = false;
        String sql = "select * from contabil_conta c where id_conta = " + conta + " and id_orgao = " + Util.quotarStr(orgao);
        try {
            rs = transacao.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                existe = true;
            }
        } catch (SQLException ex) {
            System.out.println("Erro -> " + ex);
            existe = false;
        }
        return existe;
    }
    /**
     * Same pattern as getContaExiste: a query failure yields false rather than an exception.
     */
    private boolean existeFichaExtra(int idExtra, String orgao, EddyConnection transacao, String tipoFicha, int idExercicio) {
        ResultSet rs;
        boolean existe = false;
        String sql = "select * from contabil_ficha_extra f where id_extra = " + idExtra + " and id_orgao = " + Util.quotarStr(orgao) + " and tipo_ficha = " + Util.quotarStr(tipoFicha) + " and id_exercicio = " + idExercicio;
        try {
            rs = transacao.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                existe = true;
            }
        } catch (SQLException ex) {
            System.out.println("Erro -> " + ex);
            existe = false;
        }
        return existe;
    }

    /**
     * Inserts a placeholder resource named after the source orgao when the id is not present;
     * existing resources are never changed.
     */
    private void importarRecurso(EddyConnection transacao, Cabecalho cabecalho, String id_recurso) throws SQLException {
        String sql = "select count(*) from CONTABIL_RECURSO where ID_RECURSO = " + Util.quotarStr(id_recurso);
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        rs.next();
        if (rs.getInt(1) == 0) {
            sql = "insert into CONTABIL_RECURSO (ID_RECURSO, NOME, COMP_CADASTRO) values ("
                    + Util.quotarStr(id_recurso) + ", " + Util.quotarStr("Importado do órgão "
                    + cabecalho.getId_orgao()) + ", " + Global.Competencia.getValue((byte) cabecalho.getMes(), id_exercicio) + ")";
            Statement s = transacao.createEddyStatement();
            s.executeUpdate(sql);
            s.close();
        }
        rs.getStatement().close();
    }

    /**
     * Links an account to a plan row once per exercicio and orgao; an existing link is left
     * untouched.
     */
    private void importarContaRegplano(EddyConnection transacao, String id_orgao, int id_conta, int id_regplano)
            throws SQLException {
        String sql_consulta = "SELECT count(*) \n" +
                "from CONTABIL_CONTA_PLANO \n" +
                "where id_exercicio = " + Global.exercicio + "\n" +
                "and id_orgao = " + Util.quotarStr(id_orgao) + " \n" +
                "and id_conta = " + id_conta + " \n" +
                "and id_regplano = " + id_regplano;
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql_consulta);
        int qtde_reg = 0;
        if (rs.next()) {
            qtde_reg = rs.getInt(1);
        }
        if (qtde_reg == 0) {
            int id_conta_plano = 0;
            // Firebird has no auto increment here, so the key comes from the generator; on SQL
            // Server the column is left out and the database assigns it.
            if (!acesso.getSgbd().equals("sqlserver")) {
                // The generator is read through acesso's own connection, not through the
                // transaction, so the value is used up even if the insert is later rolled back.
                id_conta_plano = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_CONTA_PLANO");
            }
            String sql = "insert into CONTABIL_CONTA_PLANO " +
                    "(" + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_CONTA_PLANO, ") + "ID_CONTA, ID_REGPLANO, ID_EXERCICIO, ID_ORGAO) \n" +
                    "values (" +
                    (acesso.getSgbd().equals("sqlserver") ? "" : id_conta_plano + ", ") +
                    id_conta + ", " + id_regplano + ", " +
                    id_exercicio + ", " +
                    Util.quotarStr(id_orgao) + ")";
            Statement s = transacao.createEddyStatement();
            s.executeUpdate(sql);
            s.close();
        }
    }

}
