package syriria.contascontabeis;

import syriria.ExportarSyririaAbstrato;
import syriria.LogInterface;
import syriria.TipoBalancete;
import syriria.acerto.AcertoContabil;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.AcertoConsignacoes2020;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;
import contabil.TipoItemLog;

import eddydata.sql.Conjunto;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExportarContasContabeis extends ExportarSyririaAbstrato{
    private BalanceteContabilGeral_[] balancetesAconsolidar;
    private static Map<Character,Double> mapaSistemas = new HashMap();
    private static Integer id_exercicio;
    private Map mapaAnterior;
    public static BalanceteContabilGeral_ exportar(Acesso acesso,EddyConnection transacao,boolean validar,Map<CodigoContabil_,MovimentoMensal_> mapaAnterior,int mes,TipoBalancete tipoBalancete,LogInterface log,
        BalanceteContabilGeral_[] balancetesAconsolidar,ExportarContasCorrentes corrente,boolean acerto,String subver){
        try {
            
            // id_exercicio is static and must be set before this call. It is unboxed in the year
            // comparisons below.
            BalanceteContabilGeral_ balancete = new BalanceteContabilGeral_(id_exercicio,subver);
            balancete.getDescritor().AnoExercicio = getId_exercicio();
            balancete.getDescritor().DataCriacaoXML = Util.parseDateToXML(new Date());
            ArrayList<MovimentoMensal_> entradas = new ArrayList();
            balancete.setMovimentoContabil(entradas);
            Conjunto orgaos = new Conjunto();
            String descritor = null;
            // The conjunto case has no break and runs into consolidado, which collects the órgãos.
            // The descritor it already set is kept by the null check further down.
            switch(tipoBalancete){
                case conjunto:
                    if(mes >= 13){
                        String subverDescritor = subver;
                        // For 2012 the schema file always uses subversion "A", whatever subver was
                        // passed.
                        if(id_exercicio==2012){
                           subverDescritor = "A";
                        }
                        descritor = "BALANCETE-CONJUNTO-ENCERRAMENTO-"+(mes)+"-CONTA-CONTABIL";
                        balancete.xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCONTABEIS_"+mes+"_"+getId_exercicio()+"_"+subverDescritor+".XSD");
                    
                    } else {
                       descritor = "BALANCETE-CONJUNTO-CONTA-CONTABIL";
                    }
                //segue para consolidado para buscar os órgãos
                case consolidado:
                   // A null balancetesAconsolidar consolidates every órgão in CONTABIL_ORGAO.
                   // Otherwise only the current órgão is read here, and the other entities come
                   // from the supplied balancetes.
                   if(balancetesAconsolidar == null){//modo bruto, consolida todos os órgãos do banco
                           String sql = "select ID_ORGAO from CONTABIL_ORGAO";
                           ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
                           while(rs.next()){
                                   orgaos.addElemento(Util.quotarStr(rs.getString(1)));
                           }
                           rs.getStatement().close();
                   } else{
                           orgaos.addElemento(Util.quotarStr(getId_orgao()));
                   }
                   if(descritor == null){
                       if(mes >= 13){
                           String subverDescritor = subver;
                           if(id_exercicio==2012){
                              subverDescritor = "A";
                           }
                           descritor = "BALANCETE-CONSOLIDADO-ENCERRAMENTO-"+(mes)+"-CONTA-CONTABIL";
                           balancete.xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCONTABEIS_"+mes+"_"+getId_exercicio()+"_"+subverDescritor+".XSD");

                       } else {
                           descritor = "BALANCETE-CONSOLIDADO-CONTA-CONTABIL";
                       }
                   }
                break;
                case isolado:
                  if(mes >= 13){
                       String subverDescritor = subver;
                       if(id_exercicio==2012){
                          subverDescritor = "A";
                       }
                       descritor = "BALANCETE-ISOLADO-ENCERRAMENTO-"+(mes)+"-CONTA-CONTABIL";
                       balancete.xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCONTABEIS_"+mes+"_"+getId_exercicio()+"_"+subverDescritor+".XSD");

                   } else {
                       descritor = "BALANCETE-ISOLADO-CONTA-CONTABIL";
                   }
                   orgaos.addElemento(Util.quotarStr(getId_orgao()));
                break;
            }
            
            // The previous balance is remapped only for January of an export, never during
            // validation, and only for the years listed. The 2015 stages must run in this order,
            // each taking the map returned by the one before. For other years the map is used
            // unchanged.
            if(!validar && mapaAnterior != null && mes==1 && getId_exercicio()==2010){
                mapaAnterior = prepararMapaAnterior2010(mapaAnterior);
            }else if(!validar && mapaAnterior != null && mes==1 && getId_exercicio()==2013){
                mapaAnterior = prepararMapaAnterior2013(acesso, transacao, mapaAnterior);
            }else if(!validar && mapaAnterior != null && mes==1 && getId_exercicio()==2014){
                mapaAnterior = prepararMapaAnterior2014(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
            }else if(!validar && mapaAnterior != null && mes==1 && getId_exercicio()==2015){
                mapaAnterior = prepararMapaAnterior2015Etapa0(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
                mapaAnterior = prepararMapaAnterior2015Etapa1(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
                mapaAnterior = prepararMapaAnterior2015Etapa2(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
                mapaAnterior = prepararMapaAnterior2015Etapa3(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
            }else if(!validar && mapaAnterior != null && mes==1 && getId_exercicio()==2016){
                mapaAnterior = prepararMapaAnterior2016Etapa0(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
            }else if(!validar && mapaAnterior != null && mes==1 && getId_exercicio()==2017){
                mapaAnterior = prepararMapaAnterior2017Etapa0(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
            }else if(!validar && mapaAnterior != null && mes==1 && getId_exercicio()==2018){
                mapaAnterior = prepararMapaAnterior2018Etapa0(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
            }else if(!validar && mapaAnterior != null && mes==1 && getId_exercicio()==2019){
                mapaAnterior = prepararMapaAnterior2019Etapa0(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
            }else if(!validar && mapaAnterior != null && mes==1 && getId_exercicio()==2020){
                mapaAnterior = prepararMapaAnterior2020Etapa0(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
            }else if(!validar && mapaAnterior != null && mes==1 && getId_exercicio()==2021){
                mapaAnterior = prepararMapaAnterior2021Etapa0(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
            }else if(!validar && mapaAnterior != null && mes==1 && getId_exercicio()==2022){
                mapaAnterior = prepararMapaAnterior2022Etapa0(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
            }
            String str_progresso = validar ? "Validando conta: " : "Exportando conta: ";
            // mapaSistemas is static and shared by every call, and it is emptied on each export.
            mapaSistemas.clear();
           
            String sql = "SELECT ID_TRIBUNAL, ID_SIAFI FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(getId_orgao());
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            rs.next();
            rs.getInt(1);
            balancete.getDescritor().Entidade = rs.getInt(1);
            balancete.getDescritor().Municipio = rs.getInt(2);
            balancete.getDescritor().setMesExercicio(mes);
            balancete.getDescritor().TipoDocumento = descritor;
            rs.getStatement().close();
            
            // In acerto mode the previous balance is withheld here. It is applied further down to
            // the "errado" copy only.
            exportarNiveis(transacao,entradas,log, tipoBalancete, balancetesAconsolidar, orgaos, mes, acerto ? null : mapaAnterior,  corrente,str_progresso, subver);
            if(!acerto){//na exportação de acerto o saldo anterior não é importado aqui
               if(balancetesAconsolidar != null){
                   consolidarBalancete(transacao, mapaAnterior, entradas, balancetesAconsolidar,acesso, mes,corrente,subver);
               }else if(mapaAnterior != null && !validar){
                   if(mes==1){
                       preencherSaldoAnteriorJaneiro2018(transacao, mapaAnterior, entradas, null, corrente);
                   } else{
                       preencherSaldoAnterior(transacao, mapaAnterior, entradas, null, corrente);
                   }
               }
            }
            
            // The same MovimentoMensal_ objects are held in entradas and in this map, so changes
            // made through either show in both. If a code appears twice, the later entry wins.
            Map<CodigoContabil_,MovimentoMensal_> mapaContabil = new HashMap(entradas.size());
            for(MovimentoMensal_ mm : entradas){
                mapaContabil.put(mm.getCodigoContabil(), mm);
            }
            // The closing adjustments run only for months 13 and up, and only when exporting.
            if(mes >= 13 && !validar){
                if(corrente.getContasCorrentes() != null){
                    //acerta as contas contábeis pelos movimentos das contas correntes
                    Map<CodigoContabil_,MovimentoMensal_>mapaCorrente = new HashMap();
                    for(ContaCorrente cc : corrente.getContasCorrentes()){
                        if(cc == null){
                            continue;
                        }
                        MovimentoMensal_ mm = mapaCorrente.get(cc.getCodigoContabil());
                        // The first conta corrente's movement object is kept, and later ones for
                        // the same conta contábil are accumulated into it. Each conta contábil is
                        // then corrected only once.
                        if(mm == null){//acumula por conta contábil para acertá-la uma única vez
                            mapaCorrente.put(cc.getCodigoContabil(), cc.getMovimentoMensal());
                        }else{
                            MovimentoMensal_.acumular(mm, cc.getMovimentoMensal(), id_exercicio, subver);
                        }
                    }
                    for(MovimentoMensal_ movCorrente : mapaCorrente.values()){
                        CodigoContabil_ cod = movCorrente.getCodigoContabil();
                        MovimentoMensal_ mm = mapaContabil.get(cod);
                        if(mm == null){
                            continue;
                        }
                       
                        
                        // Passes the difference, conta corrente minus conta contábil. For example,
                        // credits of 150 against 100 give a credit adjustment of +50, and equal
                        // debits give 0.
                        acertarContaContabilRecursivo(acesso, movCorrente.getMovimentoContabil().getMovimentoCreditoDbl() - mm.getMovimentoContabil().getMovimentoCreditoDbl(), movCorrente.getMovimentoContabil().getMovimentoDebitoDbl() - mm.getMovimentoContabil().getMovimentoDebitoDbl(), cod, entradas, null, mapaContabil, mm.getMovimentoContabil().getNatFinal());
                    }
                }
                
                for(MovimentoMensal_ mm :  entradas){
                    // When consolidating, only this balancete's own entity is closed. Entries of
                    // the other entities are left as they came.
                    if(balancetesAconsolidar != null && mm.getCodigoContabil().getEntidadeCtb() != balancete.getDescritor().Entidade){
                       continue;
                    }
                    if(ExportarContasCorrentes.isContaDeveEncerrarMes13(mm.getCodigoContabil().getContaContabil())){//zera o saldo das contas que devem ser encerradas no mês 13
                        if(mm.getMovimentoContabil().getSaldoFinalDbl() != 0d){
                            // Balances are signed with credit as positive and debit as negative.
                            // For example, initial 100 D, credit 30 and debit 50 give -100 + 30 -
                            // 50 = -120, so 120 is added as credit and the final balance becomes
                            // 0.
                            double ini = mm.getMovimentoContabil().getSaldoInicialDbl() * (mm.getMovimentoContabil().getNatInicial().equals("C") ? 1 : -1);
                            double cred = mm.getMovimentoContabil().getMovimentoCreditoDbl();
                            double deb = mm.getMovimentoContabil().getMovimentoDebitoDbl() * -1d;
                            double saldo = ini + (cred) + (deb);
                            if(saldo < 0){
                                saldo = saldo * -1d;
                                mm.getMovimentoContabil().setMovimentoCredito(saldo + mm.getMovimentoContabil().getMovimentoCreditoDbl());
                                acertarContaContabilRecursivo(acesso, saldo, 0d, mm.clonar().getCodigoContabil(), entradas, null, mapaContabil,mm.getMovimentoContabil().getNatFinal());
                            }
                            else {
                                mm.getMovimentoContabil().setMovimentoDebito(saldo + mm.getMovimentoContabil().getMovimentoDebitoDbl());
                                acertarContaContabilRecursivo(acesso, 0d, saldo, mm.clonar().getCodigoContabil(), entradas, null, mapaContabil,mm.getMovimentoContabil().getNatFinal());
                            }
                            // The final balance is zeroed only after natFinal has been read for
                            // the recursive adjustment above.
                            mm.getMovimentoContabil().setSaldoFinal(0d);
                        }
                    }
                }
                
            }
            // When validating, the closing step above is skipped, so every account that should
            // close and still has a balance is reported here.
            if(mes==13){//balancete de encerramento: avisa as contas que ainda têm saldo
               for(MovimentoMensal_ mm : entradas){
                   if(ExportarContasCorrentes.isContaDeveEncerrarMes13(mm.getCodigoContabil().getContaContabil()) && mm.getMovimentoContabil().getSaldoFinalDbl() != 0){
                       log.addLogItem("Conta não encerrada", "A conta deve ser encerrada antes do mês 14.", "Conta: "+mm.getCodigoContabil().getContaContabil(),TipoItemLog.Atencao);
                   }
               }
            }
            else if(mes==14){//contas ignoradas no mês 14 mantêm o saldo inicial, sem movimento
                for(int i = 0;i < entradas.size();i++){
                    MovimentoMensal_ mm = entradas.get(i);
                    if((balancetesAconsolidar == null || mm.getCodigoContabil().getEntidadeCtb() == balancete.getDescritor().Entidade) && AcertoContabil.ignorarContaMes14(mm.getCodigoContabil().getContaContabil())){
                        mm.getMovimentoContabil().setSaldoFinal(mm.getMovimentoContabil().getSaldoInicial());
                        mm.getMovimentoContabil().setNatFinal(mm.getMovimentoContabil().getNatInicial());
                        mm.getMovimentoContabil().setMovimentoCredito(0d);
                        mm.getMovimentoContabil().setMovimentoDebito(0d);
                    }
                }
                balancete.setMovimentoContabil(entradas);
            }else{
               // Runs only for months 1 to 12, and only for these two órgãos. It warns when
               // neither account has a nonzero final balance for entity 1 or 2.
               if(getId_orgao().equals("020000") || getId_orgao().equals("010000")){//verifica se há lançamentos de previsão inicial
                   boolean encontrado = false;
                   for(MovimentoMensal_ mm : entradas){
                       if(mm.getCodigoContabil().getEntidadeCtb()>=1 && mm.getCodigoContabil().getEntidadeCtb()<=2 && (mm.getCodigoContabil().getContaContabil().equals("722110301") || mm.getCodigoContabil().getContaContabil().equals("822110201")) && (mm.getMovimentoContabil().getSaldoFinalDbl() != 0)){
                           encontrado = true;
                           break;
                       }
                   }
                   if(!encontrado){
                       log.addLogItem("Previsão inicial", "Verifique os lançamentos de previsão nas conta: 722110301 e 822110201.", TipoItemLog.Atencao);
                   }
               }
            }
            // The órgãos were quoted with quotarStr when added, so the set renders directly as an
            // IN list.
            sql = "select distinct ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO in "+orgaos;//busca o ID_TRIBUNAL dos órgãos
             List<Object[]> entidadesobj = acesso.getVector(sql);
            List<Integer> entidades = new ArrayList();
            for(int i = 0;i < entidadesobj.size();i++){
                entidades.add(Util.extrairInteiro(entidadesobj.get(i)[0]));
            }
            
            validarContasDeSaldosFinaisEquivalentes(log, mapaContabil,entidades,id_exercicio);
            
            // These lookups use Global.exercicio, not id_exercicio.
            HashMap<String,String> contasUm = getContasCorrentesAtributo("1", "F", acesso, Global.exercicio);
            HashMap<String,String> contasDois = getContasCorrentesAtributo("2", "F", acesso, Global.exercicio);
            validarContasExtras(log, mapaContabil, entidades, contasUm, contasDois,mes);
            // The balancete itself becomes the "certo" version. Its clone, taken before any
            // consolidation, gets the previous balance and becomes the "errado" one.
            if(acerto){
                setCerto(balancete);
                BalanceteContabilGeral_ err = balancete.clonar();
                if(balancetesAconsolidar != null){
                   consolidarBalancete(transacao, mapaAnterior, err.getMovimentoContabil(), balancetesAconsolidar,acesso, mes,corrente,subver);
                   // The "certo" copy is consolidated with no previous balance.
                   consolidarBalancete(transacao, null, balancete.getMovimentoContabil(), balancetesAconsolidar,acesso, mes,corrente,subver);
                   List<Integer> entIgnorar = new ArrayList();
                   for(BalanceteContabilGeral_ bal : balancetesAconsolidar){
                       entIgnorar.add(bal.getDescritor().Entidade);
                   }
                   setEntidadesIgnorar(entIgnorar);
                   balancetesAconsolidar=null;
                }else {
                   if(mes==1){
                       preencherSaldoAnteriorJaneiro2018(transacao, mapaAnterior, err.getMovimentoContabil(), null, corrente);
                   } else{
                       preencherSaldoAnterior(transacao, mapaAnterior, err.getMovimentoContabil(), null, corrente);
                   }
                   setEntidadesIgnorar(null);
                }
                setErrado(err);
            }
            mapaAnterior=null;
            mapaContabil=null;
            System.gc();
            return balancete;
        } catch (Exception e) {
            // Every failure ends in a null return, so callers must handle null. The error is shown
            // only if the log allows it. If showing it fails, the stack trace is printed.
            if(log.podeExibirErro()){
                try {
                    Util.erro("Falha ao exportar contas contábeis!", e);
                } catch (Exception e2) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
       /**
        * Compares signed balances with exact double equality and no tolerance. For example, 10 C
        * and 10 D differ, while a zero balance matches whatever its nature. The natures must not
        * be null.
        */
       public static boolean valoresEquivalem(MovimentoMensal_ cc1, MovimentoMensal_ cc2){
        MovimentoContabil_ m2 = cc2.getMovimentoContabil();
        MovimentoContabil_ m1 = cc1.getMovimentoContabil();
        double ini1 = m1.getSaldoInicialDbl() * (m1.getNatInicial().equals("C") ? 1 : -1);
        double ini2 = m2.getSaldoInicialDbl() * (m2.getNatInicial().equals("C") ? 1 : -1);
        double fim1 = m1.getSaldoFinalDbl() * (m1.getNatFinal().equals("C") ? 1 : -1);
        double fim2 = m2.getSaldoFinalDbl() * (m2.getNatFinal().equals("C") ? 1 : -1);
        return (ini1 == ini2) && (m1.getMovimentoCreditoDbl() == m2.getMovimentoCreditoDbl()) 
               && (m1.getMovimentoDebitoDbl() == m2.getMovimentoDebitoDbl()) && fim1 == fim2;
    }
   
       /**
        * Remaps the 2020 account codes and merges entries that end up under the same code. Account
        * 895510000 is replaced by the values from AcertoConsignacoes2020. The input entries are
        * changed in place, so afterwards only the returned map should be used.
        */
       private static Map<CodigoContabil_,MovimentoMensal_> prepararMapaAnterior2020Etapa0(Acesso acesso,EddyConnection transacao,Map<CodigoContabil_,MovimentoMensal_> mapaAnterior,Conjunto orgaos,String subver
            ,LogInterface log,TipoBalancete tipoBalancete) throws SQLException{
        Map<String,String> mapContas = ExportarContasCorrentes.getMapaContas2020Etapa0(acesso);
        Map<CodigoContabil_,MovimentoMensal_> novoMapa = new HashMap(mapaAnterior.size());
        ArrayList<MovimentoMensal_> movimentoMensaisRever = new ArrayList();
        for(MovimentoMensal_ mm : mapaAnterior.values()){
            String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
            if(mm.getCodigoContabil().getContaContabil().equals("895510000")){
                continue;//o saldo anterior desta conta não é importado; vem de AcertoConsignacoes2020
            }else if(novaConta != null){
                // The code object is renamed in place. It is also the entry's key in mapaAnterior.
                mm.getCodigoContabil().setContaContabil(novaConta);
                movimentoMensaisRever.add(mm);
                // Several old accounts can map to one new code. Later ones are accumulated into
                // the first.
                MovimentoMensal_ existente = novoMapa.get(mm.getCodigoContabil());
                if(existente != null){
                    MovimentoMensal_.acumular(existente, mm,Global.exercicio,"A");
                    continue;
                }
                novoMapa.put(mm.getCodigoContabil(), mm);
            }else{
                MovimentoMensal_ existente = novoMapa.get(mm.getCodigoContabil());
                if(existente != null){
                    MovimentoMensal_.acumular(existente, mm,Global.exercicio,"A");
                    continue;
                }    
                novoMapa.put(mm.getCodigoContabil(), mm);
            }
        }
        
        
        AcertoConsignacoes2020 acerto = new AcertoConsignacoes2020(transacao);
        acerto.setIdExercicio(ExportarContasContabeis.getId_exercicio());
        acerto.setOrgaos(Global.Orgao.id);
        
        Map<CodigoContabil_,MovimentoMensal_> mp895510000 = acerto.getMapaContabil();
        // Entries under the same codes are overwritten by the AcertoConsignacoes2020 values.
        novoMapa.putAll(mp895510000);
        ArrayList<MovimentoMensal_> entradas = new ArrayList(novoMapa.values());
        ArrayList<CodigoContabil_> codigosContabeisRever = new ArrayList();
        for(MovimentoMensal_ mm : movimentoMensaisRever){
            // The recursion may add entries to entradas and codes to codigosContabeisRever.
            acumularSaldosRecursivo(acesso, novoMapa, mm.getCodigoContabil(), mm.getMovimentoContabil(), entradas, codigosContabeisRever);
        }
        // Rebuilt from entradas so that entries added by the recursion can be found by code.
        novoMapa.clear();//refaz o mapa com as entradas atualizadas
        for(MovimentoMensal_ mm : entradas){
            novoMapa.put(mm.getCodigoContabil(), mm);
        }
        
        
        
        // Runs after all the balances have been accumulated, so each somador is revised against
        // the final values.
        for(CodigoContabil_ cc : codigosContabeisRever){//revê os somadores das contas alteradas
            AcertoContabil.reverSomadorRecursivo(acesso, Global.exercicio, cc, entradas);
        }
        
        //refaz novamente o mapa
        novoMapa.clear();
        for(MovimentoMensal_ mm : entradas){
            novoMapa.put(mm.getCodigoContabil(), mm);
        }
        
        return novoMapa;
    }
}
