package contabil.consolidacao;

import componente.EddyConnection;
import componente.Util;

import contabil.Global;
import contabil.consolidacao.xml.Cabecalho;
import contabil.consolidacao.xml.FichaDespesa;
import contabil.consolidacao.xml.FichaExtra;
import contabil.consolidacao.xml.FichaReceita;
import contabil.consolidacao.xml.Programa;
import contabil.consolidacao.xml.Projeto;
import contabil.consolidacao.xml.TituloExtra;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports the parts of a consolidation file (Cabecalho) into the accounting tables. Every row is
 * written as an upsert: a count(*) on the row's key picks between an INSERT and an UPDATE built by
 * Util.montarInsert/montarUpdate from the same column list.
 */
public class ImportarContabilidadeNucleo
{
    private Interface interf;

    private String id_orgao;

    /**
     * Upserts each revenue card keyed by ID_FICHA, ID_ORGAO and ID_EXERCICIO. The exercise and
     * organ come from the header, not from the card. A card whose revenue cannot be resolved is
     * skipped, and the import goes on.
     */
    private void importarFichasReceita(EddyConnection transacao, Cabecalho cabecalho) throws SQLException
    {
        List fichas = cabecalho.getFichas_receita();

        Statement s;

        ResultSet qry;
        String sql;

        interf.setMaxProgress(fichas.size());
        interf.setStatus("Importando fichas de receita...");

        int regreceita = 0;

        for (int i = 0; i < fichas.size(); i++)
        {
            interf.setProgress(i);

            FichaReceita f = (FichaReceita) fichas.get(i);
            ArrayList<String[]> dados = new ArrayList(15);

            String[] val_campo = {"ENSINO", f.getEnsino() + ""};
            dados.add(val_campo);

            // The application resource is imported before the card row is written. It runs even
            // when the card is later skipped for a missing revenue, so that resource stays in the
            // database either way.
            importarRecurso(transacao, cabecalho, f.getId_aplicacao());

            val_campo = new String[]{"ID_APLICACAO", Util.parseSqlStr(f.getId_aplicacao())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_FICHA", Util.parseSqlInt(f.getId_ficha())};
            dados.add(val_campo);

            // getReceita returns -1 when no revenue matches. Because of the continue below, no row
            // is written or updated for that card.
            regreceita = getReceita(transacao, f.getId_receita());

            // receita não encontrada: a ficha é ignorada
            if (regreceita == -1)
            {
                continue;
            }

            val_campo = new String[]{"ID_REGRECEITA", Util.parseSqlInt(regreceita)};
            dados.add(val_campo);

            val_campo = new String[]{"ID_RECURSO", Util.parseSqlStr(f.getId_recurso())};
            dados.add(val_campo);

            importarRecurso(transacao, cabecalho, f.getId_recurso());

            val_campo = new String[]{"SAUDE", f.getSaude() + ""};
            dados.add(val_campo);

            val_campo = new String[]{"TIPO_FICHA", Util.parseSqlStr(f.getTipo_ficha())};
            dados.add(val_campo);

            val_campo = new String[]{"VL_ORCADA", f.getVl_orcada() + ""};
            dados.add(val_campo);

            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(cabecalho.getId_exercicio())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())};
            dados.add(val_campo);

            // This key must match the condition built for the UPDATE below. If the two differ, a
            // row found here may be left untouched, or a duplicate may be inserted.
            sql = "select count(*) from CONTABIL_FICHA_RECEITA where ID_FICHA = " + f.getId_ficha()
                    + " and ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao())
                    + " and ID_EXERCICIO = " + cabecalho.getId_exercicio();
            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();

            if (qry.getInt(1) == 0)
            {
                sql = Util.montarInsert(dados, "CONTABIL_FICHA_RECEITA");
            } else
            {
                String cond = "ID_FICHA = " + f.getId_ficha()
                        + " and ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao())
                        + " and ID_EXERCICIO = " + cabecalho.getId_exercicio();
                sql = Util.montarUpdate(dados, "CONTABIL_FICHA_RECEITA", cond);
            }

            // Closes the statement behind the count query before the write, so one statement per
            // card is not left open.
            qry.getStatement().close();

            s = transacao.createEddyStatement();

            try
            {
                // The failing SQL is printed and the exception rethrown, so one bad card aborts
                // the whole import. Here s.close() is reached only on success.
                s.executeUpdate(sql);
            } catch (SQLException ex)
            {
                System.out.println(sql);
                throw ex;
            }

            s.close();
        }
    }

    /**
     * Creates the EXERCICIO row if it does not exist, using an empty AUT_DESPESA and the organ
     * held in the id_orgao field. An existing exercise is never updated.
     */
    private void abrirExercicio(EddyConnection transacao, int id_exercicio) throws SQLException
    {
        Statement s;

        ResultSet qry;
        String sql;

        sql = "select count(*) from EXERCICIO where ID_EXERCICIO = " + id_exercicio;
        qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();

        if (qry.getInt(1) == 0)
        {
            sql = "insert into EXERCICIO (ID_EXERCICIO, AUT_DESPESA, ID_ORGAO)"
                    + " values (" + id_exercicio + ", '', " + Util.quotarStr(id_orgao) + ")";

            s = transacao.createEddyStatement();
            s.executeUpdate(sql);
            s.close();
        }

        qry.getStatement().close();
    }

    /**
     * Upserts each expense card. It first makes sure the exercise, program, project, resources and
     * unit that the card refers to exist. A card whose expense cannot be resolved is not written,
     * but its program, project and resources have already been imported by then.
     */
    private void importarFichasDespesa(EddyConnection transacao, Cabecalho cabecalho) throws SQLException
    {
        List fichas = cabecalho.getFichas_despesa();

        Statement s;

        ResultSet qry;
        String sql;

        interf.setMaxProgress(fichas.size());
        interf.setStatus("Importando fichas de despesa...");

        int idDespesa = 0;

        for (int i = 0; i < fichas.size(); i++)
        {
            interf.setProgress(i);

            FichaDespesa f = (FichaDespesa) fichas.get(i);

            // A card from another exercise than Global.exercicio is reported through Util.erro.
            // Nothing here stops the loop, so the card is still processed afterwards.
            if (f.getId_exercicio() != Global.exercicio)
            {
                Util.erro("Falha ao importar, verificar o exercicio do arquivo!", new Exception());
            }

            // These run in a fixed order, before the card row is written, because the card row
            // refers to the exercise, program and project by their ids.
            abrirExercicio(transacao, f.getId_exercicio());

            importarPrograma(transacao, f, f.getId_exercicio());

            importarProjeto(transacao, f, f.getId_exercicio(), cabecalho.getId_orgao());

            ArrayList<String[]> dados = new ArrayList(15);

            String[] val_campo = {"CONSORCIO", Util.parseSqlStr(f.getConsorcio())};
            dados.add(val_campo);

            val_campo = new String[]{"CONTROLAR_COTA", Util.parseSqlStr(f.getControlarCota())};
            dados.add(val_campo);

            val_campo = new String[]{"CONVENIO", Util.parseSqlStr(f.getConvenio())};
            dados.add(val_campo);

            val_campo = new String[]{"ENSINO", f.getEnsino() + ""};
            dados.add(val_campo);

            importarRecurso(transacao, cabecalho, f.getId_aplicacao());

            val_campo = new String[]{"ID_APLICACAO", Util.parseSqlStr(f.getId_aplicacao())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(f.getId_exercicio())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_FICHA", Util.parseSqlInt(f.getId_ficha())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_PROGRAMA", Util.parseSqlStr(f.getPrograma().getId_programa())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_PROJETO", Util.parseSqlStr(f.getProjeto().getId_projeto())};
            dados.add(val_campo);

            importarRecurso(transacao, cabecalho, f.getId_recurso());

            val_campo = new String[]{"ID_RECURSO", Util.parseSqlStr(f.getId_recurso())};
            dados.add(val_campo);

            // getDespesa returns -1 when no expense matches. In that case none of the columns
            // below are added and the card is skipped. The upsert is inside this branch as well.
            idDespesa = getDespesa(transacao, f.getId_despesa());
            
            if(idDespesa != -1)
            {
                val_campo = new String[]{"ID_REGDESPESA", Util.parseSqlInt(idDespesa)};
                dados.add(val_campo);
                
                // The function is looked up again here, from the same program code that
                // importarPrograma used.
                val_campo = new String[]{"ID_REGFUNCAO", Util.parseSqlInt(getFuncao(transacao, f.getPrograma().getId_funcao()))};
                dados.add(val_campo);
                
                val_campo = new String[]{"ID_UNIDADE", Util.parseSqlStr(f.getId_unidade())};
                dados.add(val_campo);
                
                // The unit is upserted after its id is added to the column list but before the
                // card row is written, so the card row refers to a unit that exists.
                importarUnidade(transacao, f.getId_unidade(), f.getId_exercicio(), f.getUnidade_nome());
                
                val_campo = new String[]{"SAUDE", f.getSaude() + ""};
                dados.add(val_campo);
                
                val_campo = new String[]{"TIPO_FICHA", Util.parseSqlStr(f.getTipo_ficha())};
                dados.add(val_campo);
                
                val_campo = new String[]{"VL_COTA", f.getVl_cota() + ""};
                dados.add(val_campo);
                
                val_campo = new String[]{"VL_ORCADA", f.getVl_orcada() + ""};
                dados.add(val_campo);
                
                val_campo = new String[]{"ID_SUBCLA_SIOPE", f.getIdSubClaSIOPE() + ""};
                dados.add(val_campo);
                
                val_campo = new String[]{"ID_SUBFUNCAO_SIOPE", Util.parseSqlStr(f.getIdSubFuncaoSIOPE())};
                dados.add(val_campo);
                
                val_campo = new String[]{"IS_SIOPE", Util.parseSqlStr(f.getIsSIOPE())};
                dados.add(val_campo);
                
                // The key uses the card's own exercise, not the header's. This differs from the
                // revenue cards.
                sql = "select count(*) from CONTABIL_FICHA_DESPESA where ID_FICHA = " + f.getId_ficha()
                        + " and ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao())
                        + " and ID_EXERCICIO = " + f.getId_exercicio();
                qry = transacao.createEddyStatement().executeQuery(sql);
                qry.next();
                if (qry.getInt(1) == 0)
                {
                    sql = Util.montarInsert(dados, "CONTABIL_FICHA_DESPESA");
                } else
                {
                    String cond = "ID_FICHA = " + f.getId_ficha()
                            + " and ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao())
                            + " and ID_EXERCICIO = " + f.getId_exercicio();
                    sql = Util.montarUpdate(dados, "CONTABIL_FICHA_DESPESA", cond);
                }
                
                qry.getStatement().close();
                
                s = transacao.createEddyStatement();
                s.executeUpdate(sql);
                s.close();
            }
        }
    }

    /**
     * Upserts a budget unit keyed by ID_UNIDADE and ID_EXERCICIO. ID_TRIBUNAL is always written as
     * 0, so an update resets any other value stored there.
     */
    private void importarUnidade(EddyConnection transacao, String id_unidade, int id_exercicio, String nome) throws SQLException
    {
        Statement s;

        ResultSet qry;
        String sql;

        ArrayList<String[]> dados = new ArrayList(3);

        String[] val_campo = {"ID_UNIDADE", Util.parseSqlStr(id_unidade)};
        dados.add(val_campo);

        val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(id_exercicio)};
        dados.add(val_campo);

        val_campo = new String[]{"NOME", Util.parseSqlStr(nome)};
        dados.add(val_campo);
        
        val_campo = new String[]{"ID_TRIBUNAL", Util.parseSqlInt(0)};
        dados.add(val_campo);

        sql = "select count(*) from CONTABIL_UNIDADE where ID_UNIDADE = " + Util.quotarStr(id_unidade)
                + " and ID_EXERCICIO = " + id_exercicio;
        qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();

        if (qry.getInt(1) == 0)
        {
            sql = Util.montarInsert(dados, "CONTABIL_UNIDADE");
        } else
        {
            String cond = "ID_UNIDADE = " + Util.quotarStr(id_unidade)
                    + " and ID_EXERCICIO = " + id_exercicio;
            sql = Util.montarUpdate(dados, "CONTABIL_UNIDADE", cond);
        }

        qry.getStatement().close();

        s = transacao.createEddyStatement();
        s.executeUpdate(sql);
        s.close();
    }

    /**
     * Upserts the card's program. The key includes the function id resolved through getFuncao, so
     * the same program code under another function gives a separate row.
     */
    private void importarPrograma(EddyConnection transacao, FichaDespesa ficha, int id_exercicio) throws SQLException
    {
        Programa p = ficha.getPrograma();

        Statement s;

        ResultSet qry;
        String sql;

        ArrayList<String[]> dados = new ArrayList(3);

        int id_regfuncao;

        // The resolved id is kept so that the count query and the update condition use exactly the
        // value that is being written.
        String[] val_campo = {"ID_REGFUNCAO", Util.parseSqlInt(id_regfuncao = getFuncao(transacao, p.getId_funcao()))};
        dados.add(val_campo);

        val_campo = new String[]
        {
            "ID_PROGRAMA", Util.parseSqlStr(p.getId_programa())
        };
        dados.add(val_campo);

        val_campo = new String[]
        {
            "ID_EXERCICIO", Util.parseSqlInt(id_exercicio)
        };
        dados.add(val_campo);

        val_campo = new String[]
        {
            "NOME", Util.parseSqlStr(p.getNome())
        };
        dados.add(val_campo);

        sql = "select count(*) from CONTABIL_PROGRAMA where ID_PROGRAMA = " + Util.quotarStr(p.getId_programa())
                + " and ID_REGFUNCAO = " + id_regfuncao + " and ID_EXERCICIO = " + id_exercicio;
        qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();

        if (qry.getInt(1) == 0)
        {
            sql = Util.montarInsert(dados, "CONTABIL_PROGRAMA");
        } else
        {
            String cond = "ID_PROGRAMA = " + Util.quotarStr(p.getId_programa())
                    + " and ID_REGFUNCAO = " + id_regfuncao + " and ID_EXERCICIO = " + id_exercicio;

            sql = Util.montarUpdate(dados, "CONTABIL_PROGRAMA", cond);
        }

        qry.getStatement().close();

        s = transacao.createEddyStatement();
        s.executeUpdate(sql);
        s.close();
    }

    /**
     * Upserts the card's extra title, keyed only by ID_TITULO. It is not scoped by organ or
     * exercise, so the last imported name wins.
     */
    private void importarTituloExtra(EddyConnection transacao, FichaExtra ficha) throws SQLException
    {
        TituloExtra t = ficha.getTitulo();

        Statement s;

        ResultSet qry;
        String sql;

        ArrayList<String[]> dados = new ArrayList(2);

        String[] val_campo = new String[]
        {
            "ID_TITULO", Util.parseSqlStr(t.getId_titulo())
        };
        dados.add(val_campo);

        val_campo = new String[]
        {
            "NOME", Util.parseSqlStr(t.getNome())
        };
        dados.add(val_campo);

        sql = "select count(*) from CONTABIL_TITULO_EXTRA where ID_TITULO = " + Util.quotarStr(t.getId_titulo());
        qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();

        if (qry.getInt(1) == 0)
        {
            sql = Util.montarInsert(dados, "CONTABIL_TITULO_EXTRA");
        } else
        {
            String cond = "ID_TITULO = " + Util.quotarStr(t.getId_titulo());
            sql = Util.montarUpdate(dados, "CONTABIL_TITULO_EXTRA", cond);
        }

        qry.getStatement().close();

        s = transacao.createEddyStatement();

        try
        {
            // close() sits inside the try. When executeUpdate throws, the SQL is printed and the
            // exception rethrown without closing the statement.
            s.executeUpdate(sql);
            s.close();
        } catch (SQLException ex)
        {
            System.out.println(sql);
            throw ex;
        }
    }

    /**
     * Upserts the card's project, keyed by ID_PROJETO, ID_ORGAO and ID_EXERCICIO. The organ is the
     * header's, passed in by the caller.
     */
    private void importarProjeto(EddyConnection transacao, FichaDespesa ficha, int id_exercicio, String id_orgao) throws SQLException
    {
        Projeto p = ficha.getProjeto();

        Statement s;

        ResultSet qry;
        String sql;

        ArrayList<String[]> dados = new ArrayList(3);

        String[] val_campo = new String[]
        {
            "ID_PROJETO", Util.parseSqlStr(p.getId_projeto())
        };
        dados.add(val_campo);

        val_campo = new String[]
        {
            "NOME", Util.parseSqlStr(p.getNome())
        };
        dados.add(val_campo);

        val_campo = new String[]
        {
            "ID_EXERCICIO", Util.parseSqlInt(id_exercicio)
        };
        dados.add(val_campo);

        val_campo = new String[]
        {
            "ID_ORGAO", Util.parseSqlStr(id_orgao)
        };
        dados.add(val_campo);

        sql = "select count(*) from CONTABIL_PROJETO where ID_PROJETO = " + Util.quotarStr(p.getId_projeto())
                + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
        qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();

        if (qry.getInt(1) == 0)
        {
            sql = Util.montarInsert(dados, "CONTABIL_PROJETO");
        } else
        {
            String cond = "ID_PROJETO = " + Util.quotarStr(p.getId_projeto())
                    + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
            sql = Util.montarUpdate(dados, "CONTABIL_PROJETO", cond);
        }

        qry.getStatement().close();

        s = transacao.createEddyStatement();
        s.executeUpdate(sql);
        s.close();
    }

    /**
     * Upserts each extra card, keyed by ID_EXTRA, ID_ORGAO, ID_EXERCICIO and TIPO_FICHA. The same
     * ID_EXTRA can therefore exist once per card type. Its title is imported first.
     */
    private void importarFichasExtra(EddyConnection transacao, Cabecalho cabecalho) throws SQLException
    {
        List fichas = cabecalho.getFichas_extra();

        Statement s;

        ResultSet qry;
        String sql;

        interf.setMaxProgress(fichas.size());
        interf.setStatus("Importando fichas extra...");

        for (int i = 0; i < fichas.size(); i++)
        {
            interf.setProgress(i);

            FichaExtra f = (FichaExtra) fichas.get(i);

            importarTituloExtra(transacao, f);

            ArrayList<String[]> dados = new ArrayList(15);

            String[] val_campo = new String[]
            {
                "ID_EXTRA", Util.parseSqlInt(f.getId_extra())
            };

            dados.add(val_campo);

            String id_regplano;

            // A blank account plan code only raises a warning. Processing continues, and the
            // lookup below then decides the value stored.
            if(f.getId_plano().equals(""))
            {
                Util.mensagemAlerta("Plano de contas em branco Ficha extra Ficha " + f.getId_extra());
            }
            
            // plano de contas inexistente ou com falha fica nulo
            try
            {
                // getPlanoConta is called twice with the same arguments, once to test for 0 and
                // once to get the value. A result of 0, or any exception, leaves ID_REGPLANO null
                // instead of failing the card.
                if(getPlanoConta(transacao, f.getId_plano(), "Ficha Extra") == 0)
                {
                    id_regplano = null;
                }
                else
                {
                    id_regplano = getPlanoConta(transacao, f.getId_plano(), "Ficha Extra") + "";
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                id_regplano = null;
            }

            val_campo = new String[]
            {
                "ID_REGPLANO", Util.parseSqlInt(id_regplano)
            };
            dados.add(val_campo);

            val_campo = new String[]
            {
                "ID_TITULO", Util.parseSqlStr(f.getTitulo().getId_titulo())
            };
            dados.add(val_campo);

            val_campo = new String[]
            {
                "NOME", Util.parseSqlStr(f.getNome())
            };
            dados.add(val_campo);

            val_campo = new String[]
            {
                "TIPO_FICHA", Util.parseSqlStr(f.getTipo_ficha())
            };
            dados.add(val_campo);

            val_campo = new String[]
            {
                "ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())
            };
            dados.add(val_campo);

            val_campo = new String[]
            {
                "ID_EXERCICIO", Util.parseSqlInt(f.getId_exercicio())
            };
            dados.add(val_campo);

            val_campo = new String[]
            {
                "VL_ANTERIOR", f.getVl_anterior() + ""
            };
            dados.add(val_campo);

            val_campo = new String[]
            {
                "ID_FORNECEDOR", Util.parseSqlInt(f.getId_fornecedor())
            };
            dados.add(val_campo);

            // TIPO_FICHA is part of the key both here and in the update condition. Changing one of
            // them without the other would make the upsert miss rows or insert duplicates.
            sql = "select count(*) from CONTABIL_FICHA_EXTRA where ID_EXTRA = " + f.getId_extra()
                    + " and ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao())
                    + " and ID_EXERCICIO = " + f.getId_exercicio()
                    + " and TIPO_FICHA = " + Util.quotarStr(f.getTipo_ficha());
            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();

            if (qry.getInt(1) == 0)
            {

                sql = Util.montarInsert(dados, "CONTABIL_FICHA_EXTRA");
            } else
            {
                String cond = "ID_EXTRA = " + f.getId_extra()
                        + " and ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao())
                        + " and ID_EXERCICIO = " + f.getId_exercicio()
                        + " and TIPO_FICHA = " + Util.quotarStr(f.getTipo_ficha());
                sql = Util.montarUpdate(dados, "CONTABIL_FICHA_EXTRA", cond);
            }

            qry.getStatement().close();

            s = transacao.createEddyStatement();

            try
            {
                s.executeUpdate(sql);
                s.close();
            } catch (SQLException ex)
            {
                System.out.println(sql);
                throw ex;
            }
        }
    }
}
