package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2014;
import comum.Funcao;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2014 extends contabil.abstrato.ContabilizacaoNucleo {

    public static interface ProgressoInterface {

	public void setMaximum(int maximum);

	public int getValue();

	public void setIndeterminate(boolean indeterminate);

	public void addLogItem(String mensagem, String detalhes, TipoItemLog tipo);

	public void addLogItem(Object item, String descricao, String id, TipoItemLog tipo);

	public void setAndamento(String modulo);

	public void showIfHided();

	public void dispose();

	public void setProgress(int progresso);
    }

    private int id_exercicio;
    private String id_orgao;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean silencioso;
    private boolean erros;
    private ProgressoInterface progressoInterface;
    private String id_recurso;
    private StringBuilder retornoAgendador;

    /**
     * The cancelado flag is fixed at construction; nothing shown changes it afterwards, so a run
     * that starts uncancelled is never stopped by it.
     */
    public ContabilizacaoNucleo2014(int id_exercicio, String id_orgao, boolean exibirErro, boolean cancelado, boolean silencioso, ProgressoInterface progressoInterface) {
	this.id_exercicio = id_exercicio;
	this.id_orgao = id_orgao;
	this.exibirErro = exibirErro;
	this.cancelado = cancelado;
	this.silencioso = silencioso;
	this.progressoInterface = progressoInterface;
    }

    /**
     * Every progress helper is a no-op without a progress interface, so the class can run
     * headless.
     */
    private void addLogItem(String titulo, String message, TipoItemLog tipoItemLog) {
	if (progressoInterface != null) {
	    progressoInterface.addLogItem(titulo, message, tipoItemLog);
	}
    }

    private void setProgress(int progresso) {
	if (progressoInterface != null) {
	    progressoInterface.setProgress(progresso);
	}
    }

    /**
     * The scheduler text is appended only when a progress interface exists; setStatus appends
     * regardless.
     */
    private void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
	if (progressoInterface != null) {
	    if (retornoAgendador != null) {
		retornoAgendador.append("\n<br>");
		retornoAgendador.append(descricao);
		retornoAgendador.append(" - ");
		retornoAgendador.append(id);
	    }
	    progressoInterface.addLogItem(item, descricao, id, tipoItemLog);
	}
    }

    private void setStatus(String status) {
	if (retornoAgendador != null) {
	    retornoAgendador.append("\n<br>");
	    retornoAgendador.append(status);
	}
	if (progressoInterface != null) {
	    progressoInterface.setAndamento(status);
	}
    }

    private void showIfHided() {
	if (progressoInterface != null) {
	    progressoInterface.showIfHided();
	}
    }

    private void dispose() {
	if (progressoInterface != null) {
	    progressoInterface.dispose();
	}
    }

    /**
     * The where parameter is not used; the filter is always built from id_orgao and id_exercicio.
     */
    private void recontabilizarABE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
	try {
	    // Opening entries are rebuilt from scratch: month 0 ledger rows and 'ABE' journal rows for
	    // this exercise and agency are deleted first, so rerunning does not double the opening
	    // balances.
	    String sql = "DELETE FROM CONTABIL_RAZAO WHERE MES = 0 AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
	    EddyStatement stmt = transacao.createEddyStatement();
	    stmt.executeUpdate(sql);
	    sql = "DELETE FROM CONTABIL_DIARIO A WHERE A.TIPO = 'ABE' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
	    stmt.executeUpdate(sql);
	    stmt.close();
	    String where_ = "\nWHERE A.ID_EXERCICIO = " + id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
	    // The count sizes the progress bar. It counts every opening row with no filter by plan, so
	    // the bar can finish short of the maximum when the join drops rows.
	    sql = "select count(*) from CONTABIL_ABERTURA A " + where_;
	    ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
	    qry.next();
	    setProgress(0);
	    if (progressoInterface != null) {
		progressoInterface.setMaximum(qry.getInt(1));
	    }
	    qry.getStatement().close();

	    sql = "SELECT A.ID_REGPLANO, A.ESPECIE, A.VALOR, A.ID_ABERTURA, A.TIPO_ABERTURA, A.ID_FORNECEDOR, \n"
		    + "A.ID_CONTA, A.ID_FICHA, A.ID_APLICACAO, A.ID_RECURSO, C.ID_RECURSO AS RECURSO_CONTA, \n"
		    + "F.ID_APLICACAO AS APLICACAO_FICHA, P.ID_PLANO, F.ID_EXERCICIO as ID_EXERCICIO_FICHA, A.ID_RECEITA, \n"
		    + "A.ID_EMPENHO, A.ANO, A.ID_CONVENIO, A.ID_CONTRATO, A.ID_DESPESA, A.DATA_PAGTO \n"
		    + "FROM CONTABIL_ABERTURA A \n"
		    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO \n"
		    + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n"
		    + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON A.ID_FICHA = F.ID_FICHA AND A.ID_ORGAO = F.ID_ORGAO AND A.ID_EXERCICIO_FICHA = F.ID_EXERCICIO "
		    + where_;
	    qry = transacao.createEddyStatement().executeQuery(sql);
	    setProgress(0);
	    // Cancellation is checked before each row; rows already booked remain in the transaction.
	    while (qry.next() && !cancelado) {
		Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
		lancto.tipo_evento = "ABE";
		lancto.evento = "ABE";
		lancto.data = "01/01/" + id_exercicio;
		lancto.dt_previsao = qry.getDate("DATA_PAGTO");
		lancto.id_regplano = qry.getInt("ID_REGPLANO");
		lancto.id_lancto = qry.getInt("ID_ABERTURA");
		lancto.valor = qry.getDouble("VALOR");
		lancto.id_exercicio = id_exercicio;
		lancto.id_orgao = id_orgao;
		lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
		lancto.id_contrato = qry.getString("ID_CONTRATO");
		lancto.id_despesa = qry.getString("ID_DESPESA");
		lancto.historico = " ";
		
		// Only one source of resource data applies per row, in this priority: bank account, then
		// expense sheet, then revenue, then agreement, else the row's own columns. An agreement
		// row leaves resource and application unset.
		if (qry.getInt("ID_CONTA") > 0) {
		    lancto.id_conta = qry.getInt("ID_CONTA");
		    lancto.id_orgao_conta = id_orgao;
		    // The resource is the first two characters of the account's resource plus "0000", e.g.
		    // "011234" gives "010000"; a null or shorter value throws and aborts the whole run
		    // through the outer catch.
		    lancto.id_recurso = qry.getString("RECURSO_CONTA").substring(0, 2) + "0000";
		    lancto.id_aplicacao = qry.getString("RECURSO_CONTA");
		} else if (qry.getInt("ID_FICHA") > 0) {
		    lancto.id_ficha = qry.getInt("ID_FICHA");
		    lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
		    lancto.id_recurso = qry.getString("APLICACAO_FICHA").substring(0, 2) + "0000";
		    lancto.id_aplicacao = qry.getString("APLICACAO_FICHA");
		} else if (qry.getString("ID_RECEITA") != null) {
		    lancto.id_receita = qry.getString("ID_RECEITA");
		    lancto.id_recurso = qry.getString("ID_RECURSO");
		    lancto.id_aplicacao = qry.getString("ID_APLICACAO");
		} else if (qry.getString("ID_CONVENIO") != null) {
		    lancto.id_convenio = qry.getString("ID_CONVENIO");
		} else {
		    lancto.id_recurso = qry.getString("ID_RECURSO");
		    lancto.id_aplicacao = qry.getString("ID_APLICACAO");
		}

		// A linked commitment overrides the sheet, exercise of the sheet, supplier, resource and
		// application set above.
		if (qry.getInt("ID_EMPENHO") > 0) {
		    String tipo_empenho = "EMO";
		    int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
		    lancto.id_regempenho = out[0];
		    lancto.id_exercicio_ficha = out[1];
		    lancto.id_ficha = out[2];
		    lancto.id_fornecedor = out[3];
		    String[] rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
		    lancto.id_recurso = rec[0];
		    lancto.id_aplicacao = rec[1];
		    // For commitments from 2003 or earlier with no application under "EMO", the lookup is
		    // retried as "EMR"; later years keep the null.
		    if (lancto.id_aplicacao == null && qry.getInt("ANO") <= 2003) {
			tipo_empenho = "EMR"; // "EMR": Empenho a Reinscrever
			rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
			lancto.id_recurso = rec[0];
			lancto.id_aplicacao = rec[1];
		    }
		}

		try {
		    Contabilizacao2014.escrituracaoABE(transacao, lancto, false, Global.gAcesso.getSgbd());
		    
		    // Restos a pagar cuja ficha e do exercicio anterior: processa a transferencia.
		    if (qry.getString("ID_PLANO").equals("532700000") || qry.getString("ID_PLANO").equals("531700000")) {
			int ano_anterior = Global.exercicio - 1;
			if (ano_anterior == lancto.id_exercicio_ficha) {
			    Contabilizacao2014.processarTransferenciaRestos(transacao, lancto, qry.getString("ID_PLANO"), Global.exercicio, Global.Orgao.id, Global.gAcesso.getSgbd());
			}
		    }
		    
		} catch (Exception e) {
		    if (exibirErro) {
			addLogItem("Abertura", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
		    }
		    erros = true;
		    e.printStackTrace();
		}

		if (progressoInterface != null) {
		    setProgress(progressoInterface.getValue() + 1);
		}
	    }
	    qry.getStatement().close();

	} catch (Exception e) {
	    throw new RuntimeException(e);
	}
    }

    /**
     * Books a year-end adjustment, month 13 dated 31/12, against plan 631200000 for each opening
     * row on plan 531700000. Nothing is deleted first, so each run adds these entries again.
     */
    private void recontabilizarAcerto(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
	try {
	    String where_ = "\nWHERE A.ID_EXERCICIO = " + id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
	    // The maximum counts all opening rows, while only rows on 531700000 are processed.
	    String sql = "select count(*) from CONTABIL_ABERTURA A " + where_;
	    ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
	    qry.next();
	    setProgress(0);
	    if (progressoInterface != null) {
		progressoInterface.setMaximum(qry.getInt(1));
	    }
	    qry.getStatement().close();

	    sql = "SELECT A.ID_REGPLANO, A.ESPECIE, A.VALOR, A.ID_ABERTURA, A.TIPO_ABERTURA, A.ID_FORNECEDOR, \n"
		    + "A.ID_CONTA, A.ID_FICHA, A.ID_APLICACAO, A.ID_RECURSO, C.ID_RECURSO AS RECURSO_CONTA, \n"
		    + "F.ID_APLICACAO AS APLICACAO_FICHA, P.ID_PLANO, F.ID_EXERCICIO as ID_EXERCICIO_FICHA, A.ID_RECEITA, \n"
		    + "A.ID_EMPENHO, A.ANO, A.ID_CONVENIO, A.ID_CONTRATO, A.ID_DESPESA \n"
		    + "FROM CONTABIL_ABERTURA A \n"
		    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO \n"
		    + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n"
		    + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON A.ID_FICHA = F.ID_FICHA AND A.ID_ORGAO = F.ID_ORGAO AND A.ID_EXERCICIO_FICHA = F.ID_EXERCICIO "
		    + where_
		    + "\nAND P.ID_PLANO = '531700000'";
	    qry = transacao.createEddyStatement().executeQuery(sql);
	    setProgress(0);
	    while (qry.next() && !cancelado) {
		Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
		lancto.tipo_evento = "VAR";
		lancto.evento = "ABE";
		lancto.data = "31/12/" + id_exercicio;
		lancto.mes = 13;
		// Looked up with the global exercise, not id_exercicio, once per row.
		lancto.id_regplano = Funcao.getIdPlanoConta(transacao, "631200000", Global.exercicio);
		lancto.id_lancto = qry.getInt("ID_ABERTURA");
		lancto.valor = qry.getDouble("VALOR");
		lancto.id_exercicio = id_exercicio;
		lancto.id_orgao = id_orgao;
		lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
		lancto.id_contrato = qry.getString("ID_CONTRATO");
		lancto.id_despesa = qry.getString("ID_DESPESA");
		lancto.historico = " ";

		if (qry.getInt("ID_CONTA") > 0) {
		    lancto.id_conta = qry.getInt("ID_CONTA");
		    lancto.id_orgao_conta = id_orgao;
		    lancto.id_recurso = qry.getString("RECURSO_CONTA").substring(0, 2) + "0000";
		    lancto.id_aplicacao = qry.getString("RECURSO_CONTA");
		} else if (qry.getInt("ID_FICHA") > 0) {
		    lancto.id_ficha = qry.getInt("ID_FICHA");
		    lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
		    lancto.id_recurso = qry.getString("APLICACAO_FICHA").substring(0, 2) + "0000";
		    lancto.id_aplicacao = qry.getString("APLICACAO_FICHA");
		} else if (qry.getString("ID_RECEITA") != null) {
		    lancto.id_receita = qry.getString("ID_RECEITA");
		    lancto.id_recurso = qry.getString("ID_RECURSO");
		    lancto.id_aplicacao = qry.getString("ID_APLICACAO");
		} else if (qry.getString("ID_CONVENIO") != null) {
		    lancto.id_convenio = qry.getString("ID_CONVENIO");
		} else {
		    lancto.id_recurso = qry.getString("ID_RECURSO");
		    lancto.id_aplicacao = qry.getString("ID_APLICACAO");
		}

		if (qry.getInt("ID_EMPENHO") > 0) {
		    String tipo_empenho = "EMO";
		    int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
		    lancto.id_regempenho = out[0];
		    lancto.id_exercicio_ficha = out[1];
		    lancto.id_ficha = out[2];
		    lancto.id_fornecedor = out[3];
		    String[] rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
		    lancto.id_recurso = rec[0];
		    lancto.id_aplicacao = rec[1];
		    if (lancto.id_aplicacao == null && qry.getInt("ANO") <= 2003) {
			tipo_empenho = "EMR"; // "EMR": Empenho a Reinscrever
			rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
			lancto.id_recurso = rec[0];
			lancto.id_aplicacao = rec[1];
		    }
		}

		try {
		    Contabilizacao2014.escrituracaoABE(transacao, lancto, false, Global.gAcesso.getSgbd());
		} catch (Exception e) {
		    if (exibirErro) {
			addLogItem("Abertura", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
		    }
		    erros = true;
		    e.printStackTrace();
		}

		if (progressoInterface != null) {
		    setProgress(progressoInterface.getValue() + 1);
		}
	    }
	    qry.getStatement().close();

	} catch (Exception e) {
	    throw new RuntimeException(e);
	}
    }

}
