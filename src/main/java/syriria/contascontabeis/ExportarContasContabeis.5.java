package syriria.contascontabeis;

import syriria.ExportarSyririaAbstrato;
import syriria.LogInterface;
import syriria.TipoBalancete;
import syriria.acerto.AcertoContabil;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.IdentificadorReceitas_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.validar.ClassificacaoReceita;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;
import contabil.TipoItemLog;

import eddydata.sql.Conjunto;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ExportarContasContabeis extends ExportarSyririaAbstrato {

    private XStream xstream;
    private TipoBalancete tipoBalancete;
    private Acesso acesso;

    private BalanceteContabilGeral_[] balancetesAconsolidar;
    /**
     * Static, so shared by every exporter in the process. exportar() resets both totals to zero at
     * the start of each run.
     */
    private static double diff_total_debito = 0;
    private static double diff_total_credito = 0;
    private ExportarContasCorrentes corrente;
    /**
     * Static and read by the static helpers, not only by this instance.
     */
    private static Integer id_exercicio;
    /**
     * Esse balancete fica na memória
     */
    private Map mapaAnterior;

    private String subver;

    /**
     * Returns level-6 accounts of the exercise whose code starts with inicioConta and whose
     * SUPERAVIT equals atributo, mapped to their NATUREZA. On any error the stack trace is printed
     * and whatever was read so far is returned, possibly an empty map.
     */
    private static HashMap<String, String> getContasCorrentesAtributo(String inicioConta, String atributo, Acesso acesso, int exercicio) {
        HashMap<String, String> contas = new HashMap<String, String>();
        String sql = "SELECT ID_PLANO, NATUREZA FROM CONTABIL_PLANO_CONTA WHERE NIVEL = 6 AND ID_PLANO LIKE " + Util.quotarStr(inicioConta + "%") + " AND SUPERAVIT = " + Util.quotarStr(atributo) + " AND ID_EXERCICIO = " + exercicio;
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                contas.put(rs.getString("ID_PLANO"), rs.getString("NATUREZA"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return contas;
    }

    @Override
    public void exportar() {

        Map<CodigoContabil_, MovimentoMensal_> mapaContasContabeisAnterior = null;
        diff_total_credito = 0;
        diff_total_debito = 0;
        boolean acerto = false;
        // With validar set, no previous map is loaded and acerto stays false. The balance sheet is
        // generated but neither saved nor reported.
        if (!validar) {
            if (isExibirDlg()) {
                DlgContaContabil dlg = new DlgContaContabil(null, mes, acesso, tipoBalancete);
                dlg.setVisible(true);
                mapaContasContabeisAnterior = dlg.mapaContasContabeisAnterior;
                balancetesAconsolidar = dlg.balancetesAconsolidar;
                acerto = dlg.ckAcerto.isSelected();
                // Cancelling returns before anything is generated. The alert falls back to the
                // console if it cannot be shown.
                if (dlg.cancelar) {
                    String msg = "Cancelado pelo usu\u00e1rio!";
                    try {
                        Util.mensagemAlerta(msg);
                    } catch (Exception ex) {
                        System.out.println(msg);
                    }
                    return;
                }
            } else {//sem dialogo: gera como acerto, usando o mapa anterior guardado
                // Without a dialog the run always counts as an adjustment, so the result below is
                // neither saved nor reported.
                acerto = true;
                balancetesAconsolidar = null;
                mapaContasContabeisAnterior = mapaAnterior;
            }
        }

        // Saving and the report happen only on a normal export, never when validating or
        // adjusting.
        BalanceteContabilGeral_ b = exportar(acesso, transacao, validar, mapaContasContabeisAnterior, mes, tipoBalancete, log, balancetesAconsolidar, corrente, acerto, subver);
        prepararXStream(xstream, mes, id_exercicio);
        System.gc();
        if (!validar && !acerto) {
            try {
                salvar(b, caminho, log);
            } catch (FileNotFoundException ex) {
                // A missing output path ends the export with an unchecked exception, and no report
                // is emitted.
                throw new RuntimeException(ex);
            }
            System.gc();
        }
        if (relatorio && !validar && !acerto) {
            emitir(acesso, transacao, b);
        }
    }

    //retorna o balancete gerado
    public static BalanceteContabilGeral_ exportar(Acesso acesso, EddyConnection transacao, boolean validar,
            Map<CodigoContabil_, MovimentoMensal_> mapaAnterior,
            int mes,
            TipoBalancete tipoBalancete,
            LogInterface log,
            BalanceteContabilGeral_[] balanceteAconsolidar,
            ExportarContasCorrentes corrente, String subver) {
        // This overload always exports without adjustment.
        return exportar(acesso, transacao, validar,
                mapaAnterior,
                mes,
                tipoBalancete,
                log,
                balanceteAconsolidar,
                corrente,
                false,
                subver);
    }

    private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2013(Acesso acesso, EddyConnection transacao, Map<CodigoContabil_, MovimentoMensal_> mapaAnterior) {
        Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2013(acesso);
        // Sized to the old map, since remapping can only merge entries or drop them.
        Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<CodigoContabil_, MovimentoMensal_>(mapaAnterior.size());
        for (MovimentoMensal_ mm : mapaAnterior.values()) {
            String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
            // Accounts with a 2013 equivalent are renamed in place. Old accounts that land on the
            // same new code are merged into one movement with the 2013 rules.
            if (novaConta != null) {
                mm.getCodigoContabil().setContaContabil(novaConta);
                MovimentoMensal_ mm_ = novoMapa.get(mm.getCodigoContabil());
                if (mm_ != null) {
                    MovimentoMensal_.acumular(mm_, mm, 2013, "A");
                } else {
                    novoMapa.put(mm.getCodigoContabil(), mm);
                }
            } else { //conta nao existe mais.
                // An account with no 2013 equivalent is kept only if it had ledger entries in
                // December 2012. A null or zero count drops it.
                String sql = "select count(*) from CONTABIL_RAZAO R\n"
                        + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
                        + " where P.ID_PLANO = " + Util.quotarStr(mm.getCodigoContabil().getContaContabil())
                        + " and P.ID_EXERCICIO = 2012 and R.MES = 12";
                Integer count = acesso.getPrimeiroValorInt(transacao, sql);
                if (count != null && count != 0) {
                    novoMapa.put(mm.getCodigoContabil(), mm);
                }
            }
        }
        return novoMapa;
    }

    private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2014(Acesso acesso, EddyConnection transacao, Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, Conjunto orgaos, String subver, LogInterface log, TipoBalancete tipoBalancete) throws SQLException {
        Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2014(acesso);
        // Sized to the old map before the opening entries below add to it.
        Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<CodigoContabil_, MovimentoMensal_>(mapaAnterior.size());
        for (MovimentoMensal_ mm : mapaAnterior.values()) {
            String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
            if (novaConta != null) {
                mm.getCodigoContabil().setContaContabil(novaConta);
                MovimentoMensal_ mm_ = novoMapa.get(mm.getCodigoContabil());
                if (mm_ != null) {
                    MovimentoMensal_.acumular(mm_, mm, 2014, "A");
                } else {
                    novoMapa.put(mm.getCodigoContabil(), mm);
                }
            } else { //conta nao existe mais.  
                // Unlike 2013, accounts without a 2014 equivalent are always kept under their old
                // code.
                novoMapa.put(mm.getCodigoContabil(), mm);
            }
        }

        Conjunto contasContabeis = new Conjunto();
        contasContabeis.addElemento("'832310000'");
        contasContabeis.addElemento("'832320000'");
        Set<String> contasset = new HashSet<String>();
        for (int i = 0; i < contasContabeis.size(); i++) {
            String s = contasContabeis.getElementoAt(i);
            contasset.add(s);
        }

        // Opening entries ('ABE') for the two revenue-control accounts are read from month 1 or
        // earlier and added to the remapped balances.
        int mes = 1;
        String sql = "select\n"
                + "NATUREZA_DEBITO,\n"
                + "NATUREZA_CREDITO,\n"
                + "ID_REGPLANO_DEBITO,\n"
                + "ID_REGPLANO_CREDITO,\n"
                + "ID_PLANO_DEBITO,\n"
                + "ID_PLANO_CREDITO,\n"
                + "ID_TRIBUNAL,\n"
                + "ID_RECEITA,\n"
                + "VALOR,\n"
                + "MES,\n"
                + "ID_LANCTO,\n"
                + "TIPO\n"
                + "from SYRIRIA_IDENTIFICADOR_RECEITA\n"
                + "where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ?"
                + " and (ID_PLANO_DEBITO in " + contasContabeis + " or ID_PLANO_CREDITO in "
                + contasContabeis + ") and MES <= 1 and TIPO = 'ABE'";
        System.out.println(sql);
        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setInt(1, Global.exercicio);
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {//for each one.
            int mes_lancto = rs.getInt("MES");
            String subver_ = subver;
            // id_exercicio is static and auto-unboxed here, so it must be set before this method
            // runs. For 2012, entries before May are validated against subversion "A" instead of
            // the one passed in.
            if (id_exercicio == 2012 && mes_lancto < 5) {
                subver_ = "A";
            }
            String id = "Tipo de lan\u00e7amento: " + rs.getString("TIPO") + " Id.: " + rs.getString("ID_LANCTO");

            String id_debito = rs.getString("ID_PLANO_DEBITO");//desconsidera o ID_REGPLANO_DEBITO
            String id_credito = rs.getString("ID_PLANO_CREDITO");//desconsidera o ID_REGPLANO_CREDITO

            // A debit-side entry with no revenue or an invalid revenue hits continue, which also
            // skips the credit check for the same row. A credit-side failure is only logged.
            if (contasset.contains(id_debito)) {
                String id_receita = rs.getString("ID_RECEITA");
                if (id_receita == null) {
                    log.addLogItem("Identificador de receita - Conta: " + id_debito, "Sem c\u00f3digo de receita no lan\u00e7amento.", id, TipoItemLog.Critico);
                    continue;
                } else if (id_receita.length() < 8 || !ClassificacaoReceita.isReceitaValida(id_receita, id_exercicio, subver_)) {
                    log.addLogItem("Identificador de receita - Conta: " + id_debito, "Receita inv\u00e1lida.", id, TipoItemLog.Critico);
                    continue;
                } else {
                    //debito, ... inverte o valor..
                    IdentificadorReceitas_ c = new IdentificadorReceitas_();
                    c.setClassificacaoEconomicaReceita(rs.getString("ID_RECEITA"));
                    c.setContaContabil(id_debito);
                    int id_tribunal = rs.getInt("ID_TRIBUNAL");
                    c.setEntidade(id_tribunal);
                    //inicial e final
                    double vl = rs.getDouble("VALOR");
                    double vl_inicial;
                    // With mes = 1 and the query limited to MES <= 1, only MES 0 counts as before
                    // the month. MES 0 with VALOR 100 gives inicial 100 and final 0. MES 1 with
                    // VALOR 100 gives inicial 0 and final 100.
                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl; //desconsidero o vl_final
                        vl = 0;
                    } else {
                        vl_inicial = 0; //nao pode haver se o mes < mes
                    }
                    // The debit side fills the second and fourth value slots, and the credit side
                    // below fills the first and third. The nature flag is true when the account's
                    // nature is "C". Nothing is stored when fixarMovimentoContabil returns false.
                    if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(),
                            0,
                            vl_inicial, //inicial
                            0,
                            vl, //final
                            rs.getString("NATUREZA_DEBITO").equals("C"))) {
                        //verificar se ja existe.
                        MovimentoMensal_ mm = novoMapa.get(c.getMovimentoMensal().getCodigoContabil());
                        if (mm == null) {
                            mm = c.getMovimentoMensal();
                            novoMapa.put(mm.getCodigoContabil(), mm);
                        } else {
                            // An entry already in novoMapa under the same code gets this movement
                            // added to it instead of being replaced.
                            MovimentoContabil_.acumular(mm.getMovimentoContabil(), c.getMovimentoContabil());
                        }
                    }
                }
            }
            if (contasset.contains(id_credito)) {
                String id_receita = rs.getString("ID_RECEITA");
                if (id_receita == null) {
                    log.addLogItem("Identificador de receita - Conta: " + id_credito, "Sem c\u00f3digo de receita no lan\u00e7amento.", TipoItemLog.Critico);
                } else if (id_receita.length() < 8 || !ClassificacaoReceita.isReceitaValida(id_receita, id_exercicio, subver_)) {
                    log.addLogItem("Identificador de receita - Conta: " + id_credito, "Receita inv\u00e1lida.", "Receita: " + id_receita, TipoItemLog.Critico);
                } else {//credito
                    IdentificadorReceitas_ c = new IdentificadorReceitas_();
                    c.setClassificacaoEconomicaReceita(rs.getString("ID_RECEITA"));
                    c.setContaContabil(id_credito);
                    int id_tribunal = rs.getInt("ID_TRIBUNAL");
                    c.setEntidade(id_tribunal);
                    //inicial e final
                    double vl = rs.getDouble("VALOR");
                    double vl_inicial;
                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl; //desconsidero o vl_final
                        vl = 0;
                    } else {
                        vl_inicial = 0; //nao pode haver se o mes < mes
                    }
                    if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(),
                            vl_inicial,
                            0,
                            vl,
                            0,
                            rs.getString("NATUREZA_CREDITO").equals("C"))) {
                        MovimentoMensal_ mm = novoMapa.get(c.getMovimentoMensal().getCodigoContabil());
                        if (mm == null) {
                            mm = c.getMovimentoMensal();
                            novoMapa.put(mm.getCodigoContabil(), mm);
                        } else {
                            MovimentoContabil_.acumular(mm.getMovimentoContabil(), c.getMovimentoContabil());
                        }
                    }

                    // Only the credit side gets a second copy under entity 0 for non-isolated
                    // balance sheets. The clone keeps the same values, so each credit row is
                    // counted once per entity and once in the consolidated total.
                    if (tipoBalancete != TipoBalancete.isolado) {
                        // The clone carries the revenue and account of the credit entry. Only the
                        // entity changes to 0.
                        c = (IdentificadorReceitas_) c.clonar();
                        c.setEntidade(0); //marca como balancete consolidado.
                        if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(),
                                vl_inicial,
                                0,
                                vl,
                                0,
                                rs.getString("NATUREZA_CREDITO").equals("C"))) {
                            MovimentoMensal_ mm = novoMapa.get(c.getMovimentoMensal().getCodigoContabil());
                            if (mm == null) {
                                mm = c.getMovimentoMensal();
                                novoMapa.put(mm.getCodigoContabil(), mm);
                            } else {
                                MovimentoContabil_.acumular(mm.getMovimentoContabil(), c.getMovimentoContabil());
                            }
                        }
                    }
                }
            }
        }
        return novoMapa;
    }


    private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2016Etapa0(Acesso acesso, 
	EddyConnection transacao, 
	Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, 
	Conjunto orgaos, 
	String subver, 
	LogInterface log, 
	TipoBalancete tipoBalancete) throws SQLException {
        // Same steps as 2014's remap, plus the recursive totals. Merges use the 2016 rules.
        Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2016Etapa0(acesso);
        Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<CodigoContabil_, MovimentoMensal_>(mapaAnterior.size());		
		ArrayList<MovimentoMensal_> movimentoMensaisRever = new ArrayList<MovimentoMensal_>();
		
        for (MovimentoMensal_ mm : mapaAnterior.values()) {			
            String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
			if (novaConta != null) {
			    // setContaContabil changes the code object shared with mapaAnterior, so the
			    // caller's map is altered as well.
			    mm.getCodigoContabil().setContaContabil(novaConta);                
				// Only remapped entries go through the recursive sum below. Entries whose account
				// still exists are merged but not revisited.
				movimentoMensaisRever.add(mm);
                MovimentoMensal_ mm_ = novoMapa.get(mm.getCodigoContabil());
                if (mm_ != null) {
                    MovimentoMensal_.acumular(mm_, mm, 2016, "A");                    
                } else {
                    novoMapa.put(mm.getCodigoContabil(), mm);
                }
			} else {
				// Unmapped accounts are kept under their old code. Two entries with an equal code
				// are merged with the 2016 rules.
				MovimentoMensal_ mm_ = novoMapa.get(mm.getCodigoContabil());
				if(mm_ != null){
					MovimentoMensal_.acumular(mm_, mm, 2016, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			}
        }
		
		//criando cópia
		ArrayList<MovimentoMensal_> entradas = new ArrayList<MovimentoMensal_>(novoMapa.values());
		ArrayList<CodigoContabil_> codigosContabeisRever = new ArrayList<CodigoContabil_>();
				
		//fazendo as somas dos recursivos		
		for(MovimentoMensal_ mm : movimentoMensaisRever){
			// acumularSaldosRecursivo receives both the map and the entradas list and fills
			// codigosContabeisRever. The map is rebuilt from the list afterwards.
			acumularSaldosRecursivo(acesso, 
				novoMapa, 
				mm.getCodigoContabil(),
				mm.getMovimentoContabil(),
				entradas,
				codigosContabeisRever);   
		}
		
		//regenerando o novoMapa
		novoMapa.clear();
		// Rebuilding from entradas makes the map hold exactly the list's entries. When codes are
		// equal, the later list entry replaces the earlier one.
		for(MovimentoMensal_ mm : entradas){
			novoMapa.put(mm.getCodigoContabil(), mm);
		}
		
		//tornando negativos os movimentos mensais dos recursivos
		for(CodigoContabil_ cc : codigosContabeisRever){
			// This runs only after the map is rebuilt, so it works over the summed entries for
			// every code collected above.
			AcertoContabil.reverSomadorRecursivo(acesso, 2016, cc, entradas);
		}
		
		//regenerando o novoMapa
		novoMapa.clear();
		for(MovimentoMensal_ mm : entradas){
			novoMapa.put(mm.getCodigoContabil(), mm);
		}
		
        return novoMapa;
    }
	
	
	
	private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2017Etapa0(Acesso acesso, 
	EddyConnection transacao, 
	Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, 
	Conjunto orgaos, 
	String subver, 
	LogInterface log, 
	TipoBalancete tipoBalancete) throws SQLException {
        // Same steps as the 2016 version, with 2017 mappings and merge rules.
        Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2017Etapa0(acesso);
        Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<CodigoContabil_, MovimentoMensal_>(mapaAnterior.size());		
		ArrayList<MovimentoMensal_> movimentoMensaisRever = new ArrayList<MovimentoMensal_>();
		
        for (MovimentoMensal_ mm : mapaAnterior.values()) {			
            String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
			if (novaConta != null) {
			    mm.getCodigoContabil().setContaContabil(novaConta);
				movimentoMensaisRever.add(mm);
                MovimentoMensal_ mm_ = novoMapa.get(mm.getCodigoContabil());
                if (mm_ != null) {
                    MovimentoMensal_.acumular(mm_, mm, 2017, "A");                    
                } else {
                    novoMapa.put(mm.getCodigoContabil(), mm);
                }
			} else {
				MovimentoMensal_ mm_ = novoMapa.get(mm.getCodigoContabil());
				if(mm_ != null){
					MovimentoMensal_.acumular(mm_, mm, 2017, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			}
        }
		
		//criando cópia
		ArrayList<MovimentoMensal_> entradas = new ArrayList<MovimentoMensal_>(novoMapa.values());
		ArrayList<CodigoContabil_> codigosContabeisRever = new ArrayList<CodigoContabil_>();
				
		//fazendo as somas dos recursivos
		for(MovimentoMensal_ mm : movimentoMensaisRever){
			acumularSaldosRecursivo(acesso, 
				novoMapa,
				mm.getCodigoContabil(),
				mm.getMovimentoContabil(),
				entradas,
				codigosContabeisRever);   
		}
		
		//regenerando o novoMapa
		novoMapa.clear();
		for(MovimentoMensal_ mm : entradas){
			novoMapa.put(mm.getCodigoContabil(), mm);
		}
		
		//tornando negativos os movimentos mensais dos recursivos
		for(CodigoContabil_ cc : codigosContabeisRever){
			AcertoContabil.reverSomadorRecursivo(acesso, 2017, cc, entradas);
		}
		
		//regenerando o novoMapa
		novoMapa.clear();
		for(MovimentoMensal_ mm : entradas){
			novoMapa.put(mm.getCodigoContabil(), mm);
		}
		
        return novoMapa;
    }
	
	/**
	 * Takes a plain Connection, not an EddyConnection. Otherwise it follows the 2017 steps with
	 * 2018 mappings, except for dead accounts.
	 */
	private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2018Etapa0(Acesso acesso, 
	Connection transacao, 
	Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, 
	Conjunto orgaos, 
	String subver, 
	LogInterface log, 
	TipoBalancete tipoBalancete) throws SQLException {
        Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2018Etapa0(acesso);
        Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<CodigoContabil_, MovimentoMensal_>(mapaAnterior.size());		
		ArrayList<MovimentoMensal_> movimentoMensaisRever = new ArrayList<MovimentoMensal_>();
		
        for (MovimentoMensal_ mm : mapaAnterior.values()) {			
            String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
			// Accounts in the 2018 dead list are dropped from the result entirely. This test runs
			// before the remap, so a dead account is never renamed or merged.
			if (getContasCorrentesMortas2018().contains(mm.getCodigoContabil().getContaContabil())) {
				//conta morta
			} else if (novaConta != null) {
			    mm.getCodigoContabil().setContaContabil(novaConta);
				movimentoMensaisRever.add(mm);
                MovimentoMensal_ mm_ = novoMapa.get(mm.getCodigoContabil());
                if (mm_ != null) {
                    MovimentoMensal_.acumular(mm_, mm, 2018, "A");                    
                } else {
                    novoMapa.put(mm.getCodigoContabil(), mm);
                }
			} else {
				MovimentoMensal_ mm_ = novoMapa.get(mm.getCodigoContabil());
				if(mm_ != null){
					MovimentoMensal_.acumular(mm_, mm, 2018, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			}			
        }
		
		//criando cópia
		ArrayList<MovimentoMensal_> entradas = new ArrayList<MovimentoMensal_>(novoMapa.values());
		ArrayList<CodigoContabil_> codigosContabeisRever = new ArrayList<CodigoContabil_>();
				
		//fazendo as somas dos recursivos
		for(MovimentoMensal_ mm : movimentoMensaisRever){
			acumularSaldosRecursivo(acesso, 
				novoMapa, 
				mm.getCodigoContabil(),
				mm.getMovimentoContabil(),
				entradas,
				codigosContabeisRever);   
		}
		
		//regenerando o novoMapa
		novoMapa.clear();
		for(MovimentoMensal_ mm : entradas){
			novoMapa.put(mm.getCodigoContabil(), mm);
		}
		
		//tornando negativos os movimentos mensais dos recursivos
		for(CodigoContabil_ cc : codigosContabeisRever){
			AcertoContabil.reverSomadorRecursivo(acesso, 2018, cc, entradas);
		}
		
		//regenerando o novoMapa
		novoMapa.clear();
		for(MovimentoMensal_ mm : entradas){
			novoMapa.put(mm.getCodigoContabil(), mm);
		}
        return novoMapa;
    }

}
