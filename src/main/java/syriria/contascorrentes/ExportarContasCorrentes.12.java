package syriria.contascorrentes;

import syriria.ExportarSyririaAbstrato;
import syriria.LogInterface;
import syriria.TipoBalancete;
import syriria.acerto.AcertoContabil;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.DisponibilidadeFinanceira_;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;
import contabil.TipoItemLog;

import eddydata.sql.Conjunto;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Builds the monthly current-account balancete for the SYRIRIA export. Validation, year-specific
 * prior-balance rules, every exporter, and the month 13/14 closing all happen in exportar.
 */
public class ExportarContasCorrentes extends ExportarSyririaAbstrato {

    private static Integer id_exercicio;
    private Map mapaAnterior;

    public static DetalheMovimentoMensal_ exportar(Acesso acesso, EddyConnection transacao, boolean validar, Map<String, ContaCorrente> mapaAnterior, int mes, TipoBalancete tipoBalancete, LogInterface log, DetalheMovimentoMensal_[] balancetesAconsolidar, boolean acerto, Map<CodigoContabil_, Object> mapExportado, String subver) {
        // Only years 2010 to 2023 inclusive are accepted. Any other year fails here, before any
        // query is run.
        if (getId_exercicio() < 2010 || getId_exercicio() > 2023) {
            throw new UnsupportedOperationException("Exercício não suportado: " + getId_exercicio());
        }

        //--------------------------------
        //Validar códigos do tribunal das unidades e do órgão
        try {
            // Units of the órgão with no tribunal code are logged as critical, but the export
            // still goes on. The check only reports and never aborts.
            String sql = "select ID_UNIDADE from CONTABIL_UNIDADE where ID_ORGAO = " + Util.quotarStr(getId_orgao()) + " and ID_EXERCICIO = " + Global.exercicio + " and\n" +
                    "\tID_TRIBUNAL is null\n" +
                    "order by 1";
            ResultSet rs = transacao.createStatement().executeQuery(sql);

            while (rs.next()) {
                log.addLogItem("Cód. unidade inválido",
                        "Cód. do tribunal não preenchido na unidade " + Util.mascarar("##.##.##", rs.getString(1)), TipoItemLog.Critico);
            }

            rs.getStatement().close();

            sql = "select ID_ORGAO from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(getId_orgao()) + " and \n" +
                    "\t(ID_TRIBUNAL is null or ID_TRIBUNAL = 0)\n" +
                    "order by 1";
            rs = transacao.createStatement().executeQuery(sql);

            while (rs.next()) {
                log.addLogItem("Cód. unidade inválido",
                        "Cód. do tribunal não preenchido para o órgão " + Util.mascarar("##.##.##", rs.getString(1)), TipoItemLog.Critico);
            }

            rs.getStatement().close();
        } catch (Exception ex) {
            // A failure in these checks is thrown to the caller. A failure in the main body below
            // is caught and returns null instead.
            throw new RuntimeException(ex);
        }

        //---------
        DetalheMovimentoMensal_ balancete = new DetalheMovimentoMensal_(id_exercicio.intValue(), subver);

        try {
            //--------------------------
            //Obter lista de códigos de órgãos que farão parte do balancete
            Conjunto orgaos = new Conjunto();
            String descritor = null;

            // Isolado exports only the current órgão. Conjunto has no break, so it falls into the
            // consolidado branch to load the órgãos. Its descritor survives because consolidado
            // only fills descritor when it is still null.
            switch (tipoBalancete) {
                case isolado:
                    // Months 13 and above are closing balancetes and get an explicit schema
                    // location. For example, month 13 of 2015 with subver "B" gives
                    // SYRIRIA_CONTASCORRENTES_13_2015_B.XSD. In 2012 the suffix is always "A",
                    // whatever subver is.
                    if (mes >= 13) {
                        String subverArquivo = subver;
                        if (id_exercicio.intValue() == 2012) {
                            subverArquivo = "A";
                        }
                        descritor = "BALANCETE-ISOLADO-ENCERRAMENTO-" + mes + "-CONTA-CORRENTE";
                        balancete.xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCORRENTES_" + mes + "_" + getId_exercicio() + "_" + subverArquivo + ".XSD");
                    } else {
                        descritor = "BALANCETE-ISOLADO-CONTA-CORRENTE";
                    }

                    orgaos.addElemento(Util.quotarStr(getId_orgao()));
                    break;

                case conjunto:
                    if (mes >= 13) {
                        String subverArquivo = subver;
                        if (id_exercicio.intValue() == 2012) {
                            subverArquivo = "A";
                        }
                        descritor = "BALANCETE-CONJUNTO-ENCERRAMENTO-" + mes + "-CONTA-CORRENTE";
                        balancete.xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCORRENTES_" + mes + "_" + getId_exercicio() + "_" + subverArquivo + ".XSD");
                    } else {
                        descritor = "BALANCETE-CONJUNTO-CONTA-CORRENTE";
                    }
                    //segue para a carga dos órgãos, como no consolidado

                case consolidado:
                {
                    // Without balancetes to consolidate, every row of CONTABIL_ORGAO is included,
                    // with no exercise filter. With them, only the current órgão is loaded here,
                    // and the others arrive already exported in balancetesAconsolidar.
                    if (balancetesAconsolidar == null) {
                        String sql = "select ID_ORGAO from CONTABIL_ORGAO";
                        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

                        while (rs.next()) {
                            orgaos.addElemento(Util.quotarStr(rs.getString(1)));
                        }

                        rs.getStatement().close();
                    } else {
                        orgaos.addElemento(Util.quotarStr(getId_orgao()));
                    }
                }

                    if (descritor == null) {
                        if (mes >= 13) {
                            String subverArquivo = subver;
                            if (id_exercicio.intValue() == 2012) {
                                subverArquivo = "A";
                            }
                            descritor = "BALANCETE-CONSOLIDADO-ENCERRAMENTO-" + mes + "-CONTA-CORRENTE";
                            balancete.xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCORRENTES_" + mes + "_" + getId_exercicio() + "_" + subverArquivo + ".XSD");
                        } else {
                            descritor = "BALANCETE-CONSOLIDADO-CONTA-CORRENTE";
                        }
                    }
                    break;

                // Any other type leaves descritor null. TipoDocumento is then null, the indexOf
                // call below throws, and the method returns null.
                default:
                    break;
            }

            //-----------------
            //Regras específicas de saldos anteriores
            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2010) {
                mapaAnterior = prepararMapaAnterior2010(mapaAnterior, mes);
            }

            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2011) {
                mapaAnterior = prepararMapaAnterior2011(mapaAnterior, mes, log);
            }

            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2013) {
                mapaAnterior = prepararMapaAnterior2013(acesso, mapaAnterior, mes, log);
            }

            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2014) {
                mapaAnterior = prepararMapaAnterior2014(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
            }

            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2015) {
                // The 2015 stages must run in this order, because each one takes the map produced
                // by the one before.
                mapaAnterior = prepararMapaAnterior2015Etapa0(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
                mapaAnterior = prepararMapaAnterior2015Etapa1(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
                mapaAnterior = prepararMapaAnterior2015Etapa2(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
                mapaAnterior = prepararMapaAnterior2015Etapa3(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
            }

            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2016) {
                mapaAnterior = prepararMapaAnterior2016Etapa0(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
            }

            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2017) {
                mapaAnterior = prepararMapaAnterior2017Etapa0(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
            }

            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2018) {
                mapaAnterior = prepararMapaAnterior2018Etapa0(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
            }

            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2019) {
                mapaAnterior = prepararMapaAnterior2019Etapa0(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
            }

            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2020) {
                mapaAnterior = prepararMapaAnterior2020Etapa0(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
            }

            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2021) {
                mapaAnterior = prepararMapaAnterior2021Etapa0(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
            }

            if (!validar && mapaAnterior != null && mes == 1 && getId_exercicio() == 2022) {
                mapaAnterior = prepararMapaAnterior2022Etapa0(acesso, mapaAnterior, mes, log, orgaos, subver, transacao);
            }

            //----------------
            //Exportar
            String msgExportar = validar ? "Validando" : "Exportando";
            // This is the balancete's own list, so every exporter below appends straight into the
            // balancete.
            ArrayList<ContaCorrente> entradas = balancete.getContasCorrentes();

            balancete.getDescritor().AnoExercicio = getId_exercicio();
            balancete.getDescritor().DataCriacaoXML = Util.parseDateToXML(new Date());

            String sql = "SELECT ID_TRIBUNAL, ID_SIAFI \n" +
                    "FROM CONTABIL_ORGAO\n" +
                    "WHERE ID_ORGAO = " + Util.quotarStr(getId_orgao());
            // The órgão row must exist. Without it, getInt fails and the whole export returns
            // null.
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            // Entidade holds the tribunal code. Later steps compare it with getCodTribunalOrgao to
            // tell this entity's accounts from consolidated ones.
            balancete.getDescritor().Entidade = qry.getInt(1);
            balancete.getDescritor().Municipio = qry.getInt(2);
            balancete.getDescritor().setMesExercicio(mes);
            balancete.getDescritor().TipoDocumento = descritor;
            qry.getStatement().close();

            /* Esta variável define se é o caso de calcular o 
             * saldo anterior ou não. Esse é o caso quando:
             * não há mapaAnterior e não é validar, ou é acerto
             */
            boolean calcularSaldoAnterior = ((mapaAnterior == null && !validar) || acerto);

            //Exportar balancete
            log.setAndamento(msgExportar + " pré-empenhos...");
            // Every exporter appends to entradas. The final order comes from the sort by
            // getOrdemExportacao at the end. That sort is stable, so accounts with equal order
            // keep the sequence of these calls.
            new PreEmpenho(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior, subver).exportar(entradas);

            log.setAndamento(msgExportar + " dotação utilizada...");
            new DotacaoUtilizada(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior, subver).exportar(entradas);

            log.setAndamento(msgExportar + " disponibilidade financeira...");
            new DisponibilidadeFinanceira(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " domicílio bancário...");
            new DomicilioBancario(transacao, getId_exercicio(), orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " credor/fornecedor...");
            new CredorFornecedor(transacao, getId_exercicio(), orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " identificador receita...");
            new IdentificadorReceita(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior, subver).exportar(entradas);

            log.setAndamento(msgExportar + " receita a arrecadar...");
            new ReceitaArrecadar(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior, subver).exportar(entradas);

            log.setAndamento(msgExportar + " previsão receita orçamentária...");
            new PrevisaoReceitaOrcamentaria(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior, subver).exportar(entradas);

            log.setAndamento(msgExportar + " dotação orçamentária...");
            new DotacaoOrcamentaria(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior, subver).exportar(entradas);

            log.setAndamento(msgExportar + " alteração dotação orçamentária...");
            new AlteracaoDotacaoOrcamentaria(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior, subver).exportar(entradas);

            log.setAndamento(msgExportar + " emissão de empenho...");
            new EmissaoEmpenho(transacao, getId_exercicio(), orgaos, mes, log, validar, acesso, calcularSaldoAnterior, subver).exportar(entradas);

            log.setAndamento(msgExportar + " anulação de empenho...");
            new AnulacaoEmpenho(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " cronograma de desembolso mensal...");
            new CronogramaDesembolsoMensal(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " reforço de empenho...");
            new ReforcoEmpenho(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " liquidação de empenho...");
            new LiquidacaoEmpenho(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " pagamentos de empenhos...");
            new PagtoEmpenho(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " vencimento de empenho...");
            new VencimentoEmpenho(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " restos a pagar não processados...");
            new InscricaoRPNaoProcessado(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " cancelamento de restos a pagar...");
            new CancelamentoRP(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " arrecadação diária...");
            new ArrecadacaoDiaria(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior, subver).exportar(entradas);

            log.setAndamento(msgExportar + " concessão de adiantamentos...");
            new ConcessaoAdiantamentos(transacao, getId_exercicio(), orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " utilização de adiantamentos...");
            new UtilizadoAdiantamentos(transacao, getId_exercicio(), orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " devolução de adiantamentos...");
            new DevolucaoAdiantamentos(transacao, getId_exercicio(), orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " concessão de convênios...");
            new ConcessaoConvenios(transacao, getId_exercicio(), orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " recebimentos de convênios...");
            new RecebimentoConvenios(transacao, getId_exercicio(), orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " quitação de convênios...");
            new QuitacaoConvenios(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " contratos...");
            new Contratos(transacao, getId_exercicio(), orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " empenho emitido...");
            new EmpenhoEmitido(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " órgão recebedor...");
            new OrgaoRecebedor(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            log.setAndamento(msgExportar + " transferência previdenciária...");
            new TransferenciaPrevidenciaria(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            // The órgão concessor exporter runs only when this condition holds.
            if (id_exercicio.intValue() <= 15) {
                log.setAndamento(msgExportar + " órgão concessor...");
                new OrgaoConcessor(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);
            }

            log.setAndamento(msgExportar + " cronograma de tranferências financeiras...");
            new CronogramaTransferenciaFinanceira(transacao, getId_exercicio(), orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

            // Contrapartida of patrimonial variations is exported only from 2020 on.
            if (id_exercicio.intValue() >= 2020) {
                log.setAndamento(msgExportar + " contrapartida das variações patrimonais...");
                new ContrapartidaVariacoesPatrimonais(transacao, getId_exercicio(), orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);
            }

            // In acerto mode, consolidation and prior balances are applied later, separately to
            // the wrong and right copies.
            if (!acerto) {
                if (balancetesAconsolidar != null) {
                    log.setAndamento("Consolidando órgãos...");
                    consolidarBalancetes(transacao, mes, mapaAnterior, entradas, balancetesAconsolidar, mapExportado);
                    System.gc();
                } else if (mapaAnterior != null && !validar) {
                    //Sem consolidação, preenche o saldo anterior a partir do mapa anterior
                    preencherSaldoAnterior(transacao, mes, mapaAnterior, entradas, null, mapExportado, getId_exercicio(), false);
                }
            }

            log.setAndamento("Finalizando...");
            // Month 13 closing. Disponibilidade accounts 892210000 and 892110000 whose fonte
            // starts with "0" get a copy in fonte "9" that carries the balance. The original is
            // then zeroed.
            if (mes == 13) {
                List<ContaCorrente> extra = new Vector<>();

                for (ContaCorrente cc : entradas) {
                    //Antes de considerar as contas de disponibilidade não encerradas, copiar o saldo da fonte de recursos 0 para a fonte 9 
                    if ((balancetesAconsolidar == null || cc.getCodTribunalOrgao() == balancete.getDescritor().Entidade) && cc instanceof DisponibilidadeFinanceira_) {
                        DisponibilidadeFinanceira_ dfOriginal = (DisponibilidadeFinanceira_) cc;

                        // FonteRecursos must be non-empty here, because its first character is
                        // read.
                        if ((cc.getContaContabil().equals("892210000") || cc.getContaContabil().equals("892110000")) && dfOriginal.getFonteRecursos().substring(0, 1).equals("0")) {
                            // The copy gets its own cloned movement before being adjusted, so the
                            // edits below go to that object.
                            DisponibilidadeFinanceira_ df = (DisponibilidadeFinanceira_) dfOriginal.clonar();
                            df.setMovimentoContabil(df.getMovimentoContabil().clonar());
                            df.setFonteRecursos("9" + df.getFonteRecursos().substring(1));

                            // Copies are collected in extra and merged after the loop, because
                            // adding to entradas during the for-each would break the iteration.
                            extra.add(df);

                            //Zera o saldo e contra lança com o saldo invertido
                            double ini = (df.getMovimentoContabil().getSaldoInicialDbl()) * (df.getMovimentoContabil().getNatInicial().equals("C") ? +1 : -1);
                            double cred = df.getMovimentoContabil().getMovimentoCreditoDbl();
                            double deb = df.getMovimentoContabil().getMovimentoDebitoDbl() * -1;
                            double saldo = ini + cred + deb;

                            df.getMovimentoContabil().setSaldoInicial(0.0);

                            if (saldo < 0) {
                                saldo *= -1;

                                df.getMovimentoContabil().setMovimentoDebito(df.getMovimentoContabil().getMovimentoDebitoDbl() + saldo);
                            } else {
                                df.getMovimentoContabil().setMovimentoCredito(df.getMovimentoContabil().getMovimentoCreditoDbl() + saldo);
                            }

                            //Reverte o movimento original
                            df = (DisponibilidadeFinanceira_) cc;
                            ini = (df.getMovimentoContabil().getSaldoInicialDbl()) * (df.getMovimentoContabil().getNatInicial().equals("C") ? +1 : -1);
                            cred = df.getMovimentoContabil().getMovimentoCreditoDbl();
                            deb = df.getMovimentoContabil().getMovimentoDebitoDbl() * -1;
                            saldo = ini + cred + deb;

                            if (saldo < 0) {
                                saldo *= -1;

                                df.getMovimentoContabil().setMovimentoCredito(saldo);
                            } else {
                                df.getMovimentoContabil().setMovimentoDebito(saldo);
                            }

                            df.getMovimentoContabil().setSaldoFinal(0.0);
                        }
                    }
                }

                // Closing entries are applied only when exporting, never when validating.
                if (mes >= 13 && !validar) {
                    for (ContaCorrente cc : entradas) {
                        //Aplicar todos encerramentos
                        if ((balancetesAconsolidar == null || cc.getCodTribunalOrgao() == balancete.getDescritor().Entidade) && isContaDeveEncerrarMes13(cc.getCodigoContabil().getContaContabil()) && cc.getMovimentoContabil().getSaldoFinalDbl() != 0) {
                            //Zera toda a conta contabil fazendo contra lançamento
                            double ini = (cc.getMovimentoContabil().getSaldoInicialDbl()) * (cc.getMovimentoContabil().getNatInicial().equals("C") ? +1 : -1);
                            double cred = cc.getMovimentoContabil().getMovimentoCreditoDbl();
                            double deb = cc.getMovimentoContabil().getMovimentoDebitoDbl() * -1;
                            double saldo = ini + cred + deb;

                            // This is the counter-entry. A debit balance is credited and a credit
                            // balance is debited by the same amount. For example, saldo −40 adds
                            // 40 to the credits, leaving a final balance of 0.
                            if (saldo < 0) {
                                saldo *= -1;

                                cc.getMovimentoContabil().setMovimentoCredito(saldo + cc.getMovimentoContabil().getMovimentoCreditoDbl());
                            } else {
                                cc.getMovimentoContabil().setMovimentoDebito(saldo + cc.getMovimentoContabil().getMovimentoDebitoDbl());
                            }

                            cc.getMovimentoContabil().setSaldoFinal(0.0);
                        }
                    }
                }

                //Somar as contas extras às existentes
                Map<String, ContaCorrente> mapaCorrentes = new HashMap<>(entradas.size());

                for (ContaCorrente cc : entradas) {
                    mapaCorrentes.put(cc.getIdCorrente(), cc);
                }

                for (ContaCorrente cc : extra) {
                    ContaCorrente ccExistente = mapaCorrentes.get(cc.getIdCorrente());

                    if (ccExistente == null) {
                        entradas.add(cc);
                        mapaCorrentes.put(cc.getIdCorrente(), cc);
                    } else {
                        MovimentoContabil_.acumular(ccExistente.getMovimentoContabil(), cc.getMovimentoContabil());
                    }
                }

                mapaCorrentes = null;
                System.gc();
            } else if (mes == 14) {
                Map<String, ContaCorrente> mapaCorrentes = new HashMap<>(entradas.size());

                for (ContaCorrente cc : entradas) {
                    mapaCorrentes.put(cc.getIdCorrente(), cc);
                }

                //Entidades dos balancetes a consolidar são ignoradas
                Set<Integer> entIgnorar = new HashSet<>();

                if (balancetesAconsolidar != null) {
                    for (DetalheMovimentoMensal_ d : balancetesAconsolidar) {
                        entIgnorar.add(d.getDescritor().Entidade);
                    }
                }

                for (int i = 0; i < entradas.size(); i++) {
                    ContaCorrente cc = entradas.get(i);

                    // When consolidating, only accounts of this entity pass. Entities of the
                    // consolidated balancetes are excluded as well.
                    if (!entIgnorar.contains(cc.getCodTribunalOrgao()) && (balancetesAconsolidar == null || cc.getCodTribunalOrgao() == balancete.getDescritor().Entidade)) {
                        //Transferir a fonte de recursos 0 para a fonte 9, somando se já existir
                        if (cc instanceof DisponibilidadeFinanceira_) {
                            DisponibilidadeFinanceira_ df = (DisponibilidadeFinanceira_) cc;

                            if ((cc.getContaContabil().equals("892210000") || cc.getContaContabil().equals("892110000")) && df.getFonteRecursos().substring(0, 1).equals("0")) {
                                String idAnterior = df.getIdCorrente();

                                //Passar para a fonte 9
                                df.setFonteRecursos("9" + df.getFonteRecursos().substring(1));

                                //Verificar se já existe a correspondente na fonte 9
                                DisponibilidadeFinanceira_ dfExistente = (DisponibilidadeFinanceira_) mapaCorrentes.get(df.getIdCorrente());

                                if (dfExistente != null) {
                                    if (dfExistente != df) {
                                        //Eliminar a atual e somar a existente
                                        entradas.set(i, null);
                                    }

                                    MovimentoContabil_.acumular(dfExistente.getMovimentoContabil(), df.getMovimentoContabil());
                                } else {
                                    // The map is re-keyed so that a later fonte "0" account with
                                    // the same target id merges into this one.
                                    mapaCorrentes.put(df.getIdCorrente(), df);
                                    mapaCorrentes.remove(idAnterior);
                                }
                            }
                        }

                        if (isContaDeveEncerrarMes14(cc.getCodigoContabil().getContaContabil()) && cc.getMovimentoContabil().getSaldoFinalDbl() != 0) {
                            //Zera toda a conta contabil fazendo contra lançamento
                            double ini = (cc.getMovimentoContabil().getSaldoInicialDbl()) * (cc.getMovimentoContabil().getNatInicial().equals("C") ? +1 : -1);
                            double cred = cc.getMovimentoContabil().getMovimentoCreditoDbl();
                            double deb = cc.getMovimentoContabil().getMovimentoDebitoDbl() * -1;
                            double saldo = ini + cred + deb;

                            if (saldo < 0) {
                                saldo *= -1;

                                // Unlike month 13, the closing amount replaces the credit or debit
                                // instead of being added to it.
                                cc.getMovimentoContabil().setMovimentoCredito(saldo);
                            } else {
                                cc.getMovimentoContabil().setMovimentoDebito(saldo);
                            }

                            cc.getMovimentoContabil().setSaldoFinal(0.0);
                        }

                        //Contas ignoradas no mês 14 mantêm o saldo inicial, sem movimento
                        if (AcertoContabil.ignorarContaMes14(cc.getContaContabil())) {
                            cc.getMovimentoContabil().setSaldoFinal(cc.getMovimentoContabil().getSaldoInicial());
                            cc.getMovimentoContabil().setNatFinal(cc.getMovimentoContabil().getNatInicial());
                            cc.getMovimentoContabil().setMovimentoCredito(0.0);
                            cc.getMovimentoContabil().setMovimentoDebito(0.0);

                            if (cc.getMovimentoContabil().getSaldoInicialDbl() == 0.0) {
                                // Accounts with a zero initial balance are dropped. They would
                                // carry no balance and no movement.
                                entradas.set(i, null);
                            }
                        }
                    }
                }
            }

            //Remover as contas que não pertencem a este tipo de balancete
            boolean consolidado = balancete.getDescritor().TipoDocumento.indexOf("CONSOLIDADO") != -1;
            Set<String> contasConsolidado = getContasConsolidado(getId_exercicio());
            Set<String> contasMes14Iso = getContasMes14Isolado(getId_exercicio());
            Set<String> contasMes14Con = getContasMes14Consolidado(getId_exercicio());

            // The account filter applies to consolidated balancetes in months up to 13, and to
            // every balancete in month 14. Isolado and conjunto balancetes in months up to 13 keep
            // all their accounts. The same filter runs on this balancete and on each balancete to
            // consolidate.
            if (consolidado || mes == 14) {
                List<DetalheMovimentoMensal_> bals = new ArrayList<>();
                bals.add(balancete);

                if (balancetesAconsolidar != null) {
                    bals.addAll(Arrays.asList(balancetesAconsolidar));
                }

                for (DetalheMovimentoMensal_ bal : bals) {
                    int numRemover = 0;

                    for (int i = 0; i < bal.getContasCorrentes().size(); i++) {
                        ContaCorrente cc = bal.getContasCorrentes().get(i);

                        // Entries already nulled are skipped by the cc != null test, but the
                        // compaction below drops them too.
                        if (cc != null && ((!contasConsolidado.contains(cc.getContaContabil()) && mes <= 13)
                                || (!consolidado && mes == 14 && !contasMes14Iso.contains(cc.getContaContabil()))
                                || (consolidado && mes == 14 && !contasMes14Con.contains(cc.getContaContabil())))) {
                            bal.getContasCorrentes().set(i, null);
                            numRemover++;
                        }
                    }

                    System.gc();

                    // numRemover counts only the entries nulled in this loop. It sizes the list's
                    // capacity; entries nulled earlier are still dropped.
                    ArrayList<ContaCorrente> ccs = new ArrayList<>(bal.getContasCorrentes().size() - numRemover);

                    for (ContaCorrente cc : bal.getContasCorrentes()) {
                        if (cc != null) {
                            ccs.add(cc);
                        }
                    }

                    entradas = ccs;
                    bal.setContasCorrentes(ccs);

                    System.gc();
                }
            }

            // Final balances are validated only for month 13, after the closing entries and the
            // account filter have been applied.
            if (mes == 13) {
                validaSaldoFinal(log, entradas, getId_exercicio());
            }

            if (acerto) {
                // In acerto mode, err is cloned before any prior balance is applied. err gets the
                // previous map and balancete gets none, so the two can later be compared through
                // setErrado and setCerto.
                DetalheMovimentoMensal_ err = (DetalheMovimentoMensal_) balancete.clonar();

                if (balancetesAconsolidar != null) {
                    consolidarBalancetes(transacao, mes, mapaAnterior, err.getContasCorrentes(), balancetesAconsolidar, mapExportado);
                    consolidarBalancetes(transacao, mes, null, balancete.getContasCorrentes(), balancetesAconsolidar, mapExportado);

                    List<Integer> entIgnorar = new ArrayList<>();

                    for (DetalheMovimentoMensal_ bal : balancetesAconsolidar) {
                        entIgnorar.add(bal.getDescritor().Entidade);
                    }

                    // The entities of the consolidated balancetes are recorded through
                    // setEntidadesIgnorar before balancetesAconsolidar is cleared.
                    setEntidadesIgnorar(entIgnorar);
                    balancetesAconsolidar = null;
                } else {
                    setEntidadesIgnorar(null);

                    preencherSaldoAnterior(transacao, mes, mapaAnterior, err.getContasCorrentes(), null, mapExportado, getId_exercicio(), false);
                }

                setErrado(err);
                setCerto(balancete);
            }

            //Ordenar
            Collections.sort(entradas, new Comparator() {

                public int compare(Object o1, Object o2) {
                    ContaCorrente cc1 = (ContaCorrente) o1;
                    ContaCorrente cc2 = (ContaCorrente) o2;

                    return (cc1.getOrdemExportacao() - cc2.getOrdemExportacao());
                }
            });

            return balancete;
        } catch (Exception ex) {
            if (log.podeExibirErro()) {
                try {
                    Util.erro("Falha ao exportar contas correntes.", ex);
                } catch (Exception ex2) {
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }

            return null;
        }
    }

}
