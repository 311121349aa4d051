/*
 * Boots the accounting desktop client and carries the user from start-up to the main window. main
 * checks the installation registration, may fetch a missing layout jar and restart, copies
 * standard error into an error log, loads acesso.ini and shows a splash whose callback opens the
 * login dialog. Once connected, the login dialog subclass registers application and library jars
 * with an Atualizador, runs it, and then fills the login combos. After login it writes the user,
 * organ, competence and parameter values into the static Global fields that the rest of the
 * program reads. inicializarGlobal loads the parameter tables and needs Global.exercicio and
 * Global.Orgao.id to be set first.
 */
package contabil;

import br.inSystem.InfoPlugin;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.Parceiro;
import componente.Propriedades;
import componente.Util;

import comum.Funcao;
import comum.basedados.Atualizacoes2;

import contabil.menuprincipal.FrmPrincipal;
import contabil.menuprincipal.menu.FrmPrincipal2;

import eddydata.atualizador.AtualizacaoBd;
import eddydata.atualizador.Atualizador;
import eddydata.errorlog.ErrorLog;
import eddydata.modelo.Login3;
import eddydata.modelo.Splash;
import eddydata.modelo.abstrato.ModeloAtualizarEstruturaBdAbstrato;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.registro.Registro;
import eddydata.registro.RegistroException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import jaybird_lib.Jaybird_Info;

import jcifs_lib.Jcifs_Info;

import parser_lib.Parser_Info;

public class Main {

  public static void exibirLogin(final Propriedades propriedades) {

    // Passed to Login3 as the structure updater: it runs Atualizacoes2 on the given connection and
    // only shows an exception's message instead of propagating it.
    ModeloAtualizarEstruturaBdAbstrato atualizarEstruturaBd = new ModeloAtualizarEstruturaBdAbstrato() {
      @Override
      public void atualizar(Acesso acesso) {
        try {
          new Atualizacoes2(acesso);
        } catch (Exception ex) {
          Util.mensagemErro(ex.getMessage());
        }
      }
    };
    // corpoLogin is assigned only in aposInstanciar, while aposConectar, permitirLogar and
    // aposLogar all dereference it, so they depend on that hook having run first.
    new Login3("Sistema de Contabilidade",
            propriedades, "CONTABIL", Global.versao, Global.versaoMinima, atualizarEstruturaBd) {
              private CorpoLogin corpoLogin;
              private Atualizador atualizador;

              // Registra os arquivos do sistema e das bibliotecas que devem ser atualizados
              private void atualizar(Acesso acesso) {
                // A new Atualizador is created on each connection, and every AtualizacaoBd below
                // is built on its transaction; the atualizar() call at the end handles whatever
                // was added before it.
                atualizador = new Atualizador(acesso);
                try {
                  // The note file is chosen by the integer version, so a version int of N reads
                  // /contabil/notasversao/N.txt from the class path; if it is missing or
                  // unreadable, the exception is swallowed and the updater just has no note.
                  atualizador.setNotaVersao(Util.lerTxt("/contabil/notasversao/" + String.valueOf(Global.versao.getIntValue()) + ".txt", getClass()));
                } catch (Exception ex) {
                  System.out.println("Versão não possui nota de versão.");
                }

                AtualizacaoBd upt;

                // The path is upper-cased first, so any connection path containing franca in any
                // letter case takes this branch. It registers the jars under CONTABIL_DEV_FRANCA
                // with the running version, plus the scheduler jar with the scheduler's own
                // version.
                if (acesso.getCaminho().toUpperCase().contains("FRANCA")) {
                  AtualizacaoBd upt1 = new AtualizacaoBd(atualizador.getTransacao(), "CONTABIL_DEV_FRANCA", "./contabil.jar", Global.versao.getIntValue());
                  atualizador.addAtualizacao(upt1);

                  upt1 = new AtualizacaoBd(atualizador.getTransacao(), "CONTABIL_DEV_FRANCA", "./lib/comum_administracao.jar", Global.versao.getIntValue());
                  atualizador.addAtualizacao(upt1);

                  upt1 = new AtualizacaoBd(atualizador.getTransacao(), "AGENDADOR_ADM", "./lib/agendador.jar", eddydata.agendador.Global.versao.getIntValue());
                  atualizador.addAtualizacao(upt1);
                } else {
                  // Otherwise the database copy of the main jar is first replaced from the update
                  // server, and only after that is the CONTABIL entry for contabil.jar registered
                  // with the fixed number 140101.
                  Main.atualizarContabilidadeDefault(acesso);

                  upt = new AtualizacaoBd(atualizador.getTransacao(), "CONTABIL", "./contabil.jar", 140101);
                  atualizador.addAtualizacao(upt);
                  upt = new AtualizacaoBd(atualizador.getTransacao(), "CONTABIL", "./lib/comum_administracao.jar", 140101);
                }

                // Instalador inSystem.jar
                if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
                  // The plugin jar is registered only for this partnership value, keyed and
                  // versioned by the plugin's own InfoPlugin data.
                  upt = new AtualizacaoBd(atualizador.getTransacao(), InfoPlugin.getId_aplicativo(), "./lib/InSystem.jar", InfoPlugin.getVersaoComponente().getIntValue());
                  atualizador.addAtualizacao(upt);
                }

                //<editor-fold defaultstate="collapsed" desc="JBCPARSER">
                Integer versao_parser = null;
                String idParser = "JBCPARSER";
                try {
                  // Probing through the system class loader turns a missing library jar into a
                  // ClassNotFoundException caught below. The version then falls back to -1, and
                  // the three entries are still registered.
                  ClassLoader.getSystemClassLoader().loadClass("parser_lib.Parser_Info");
                  versao_parser = Parser_Info.getVersaoJbcParser().getIntValue();
                } catch (ClassNotFoundException ex) {
                  versao_parser = -1;
                }
                upt = new AtualizacaoBd(atualizador.getTransacao(), idParser, "./lib/JbcParser.jar", versao_parser);
                atualizador.addAtualizacao(upt);

                // ireport_lib.jar is registered here and again under the JAYBIRD and JCIFS ids,
                // each time with that library's version.
                upt = new AtualizacaoBd(atualizador.getTransacao(), idParser, "./lib/ireport_lib.jar", versao_parser);
                atualizador.addAtualizacao(upt);

                upt = new AtualizacaoBd(atualizador.getTransacao(), idParser, "./lib/DynamicJasper-3.1.1.jar", versao_parser);
                atualizador.addAtualizacao(upt);
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="JBIRDS">
                String idJaybird = "JAYBIRD";
                Integer versao_jaybird;
                try {
                  // Same probe as for the parser: if jaybird_lib.Jaybird_Info is absent, the
                  // version is -1.
                  ClassLoader.getSystemClassLoader().loadClass("jaybird_lib.Jaybird_Info");
                  versao_jaybird = Jaybird_Info.getVersaoJayBird().getIntValue();
                } catch (ClassNotFoundException ex) {
                  versao_jaybird = -1;
                }
                upt = new AtualizacaoBd(atualizador.getTransacao(), idJaybird, "./lib/jaybird-full-2.1.2.jar", versao_jaybird);
                atualizador.addAtualizacao(upt);

                upt = new AtualizacaoBd(atualizador.getTransacao(), idJaybird, "./lib/jaybird.jar", versao_jaybird);
                atualizador.addAtualizacao(upt);

                upt = new AtualizacaoBd(atualizador.getTransacao(), idJaybird, "./lib/ireport_lib.jar", versao_jaybird);
                atualizador.addAtualizacao(upt);
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="JCIFS">
                String idJcifs = "JCIFS";
                Integer versao_jcifs;
                try {
                  // Same probe for jcifs_lib.Jcifs_Info, giving -1 when it is not on the class
                  // path.
                  ClassLoader.getSystemClassLoader().loadClass("jcifs_lib.Jcifs_Info");
                  versao_jcifs = Jcifs_Info.getVersaoJcifs().getIntValue();
                } catch (ClassNotFoundException ex) {
                  versao_jcifs = -1;
                }
                upt = new AtualizacaoBd(atualizador.getTransacao(), idJcifs, "./lib/jcifs-1.3.14.jar", versao_jcifs);
                atualizador.addAtualizacao(upt);

                upt = new AtualizacaoBd(atualizador.getTransacao(), idJcifs, "./lib/ireport_lib.jar", versao_jcifs);
                atualizador.addAtualizacao(upt);
                //</editor-fold>

                // Baixa o java-json.jar para a pasta lib
                try {
                  // The jar is downloaded on every connection and overwrites any existing copy.
                  // The output file is opened only after the URL stream opens, so a failed
                  // connection leaves the old file untouched; any IOException is printed and
                  // ignored.
                  File arquivoJson = new File("./lib/java-json.jar");

                  URL url = new URL("http://updates.example/atualizacao_javase/contabil_dev_franca/sqlserver/java-json.jar");
                  InputStream is = url.openStream();
                  FileOutputStream fos = new FileOutputStream(arquivoJson);

                  try {
                    // Copies in 4096-byte chunks until read returns -1; the finally block closes
                    // both streams even if a write fails.
                    byte[] buffer = new byte[4096];
                    int readCount;
                    while ((readCount = is.read(buffer)) != -1) {
                      fos.write(buffer, 0, readCount);
                    }
                  } finally {
                    is.close();
                    fos.close();
                  }
                } catch (IOException io) {
                  System.out.println("Erro -> " + io);
                }

                try {
                  // Runs only after every entry above has been added; SQL and IO failures here are
                  // dropped so the login flow continues.
                  atualizador.atualizar();
                } catch (SQLException | IOException e) {
                }
              }

              @Override
              public void aposConectar(Acesso acesso, EddyConnection transacao) {
                // The update step runs before the combos are filled, so the lists appear only
                // after the jar check finishes; the animation starts last.
                atualizar(acesso);
                corpoLogin.preencherCombos(transacao);
                super.iniciarAnimacao();
              }

              @Override
              public boolean permitirLogar() {
                // The checks stop at the first missing choice, so only one alert is shown per
                // attempt; a month of 0 counts as not chosen.
                if (corpoLogin.getOrgao() == null) {
                  Util.mensagemAlerta("Selecione um órgão!");
                  return false;
                }
                if (corpoLogin.getExercicio() == null) {
                  Util.mensagemAlerta("Selecione um exercício!");
                  return false;
                }
                if (corpoLogin.getMes() == 0) {
                  Util.mensagemAlerta("Selecione um mês de trabalho!");
                  return false;
                }
                return true;
              }

              @Override
              protected void aposInstanciar() {
                // The panel is built with a reference to this dialog and attached as the extra
                // area. The height grows by the panel's height before pack() recomputes the size,
                // and the superclass hook runs last.
                corpoLogin = new CorpoLogin(this);
                setExtra(corpoLogin);
                corpoLogin.setVisible(true);
                setSize(getWidth(), getHeight() + corpoLogin.getHeight());
                pack();
                super.aposInstanciar();
              }

              @Override
              public void aposLogar(Acesso acesso, EddyConnection c, int id_usuario, int id_perfil) {
      new Thread() {
        @Override
        public void run() {
        }
      }.start();

      // salvando as propriedades do login
      corpoLogin.salvarPropriedades();

      Global.administrador = id_perfil <= 0; // perfis iguais a 0 ou menores são de administradores
      Global.Usuario.perfil = id_perfil;

      // Stored before the queries below because the user query and inicializarGlobal both filter
      // by Global.exercicio.
      Global.exercicio = (Integer) corpoLogin.getExercicio();
                try {
                  // Carrega o estoque e a unidade do usuario; sem estoque, usa -1
                  String sql = "select ID_ESTOQUE, ID_UNIDADE from ADMINISTRACAO_USUARIO where ID_USUARIO = "
                          + id_usuario
                          + " and ID_EXERCICIO = "
                          + Global.exercicio;
                  ResultSet rs = c.createEddyStatement().executeQuery(sql);
                  // A null ID_ESTOQUE and a missing row both give -1. Global.id_unidade is written
                  // only when a row exists, so otherwise it keeps its earlier value.
                  if (rs.next()) {
                    Global.id_estoque = rs.getObject("ID_ESTOQUE") == null ? -1 : rs.getInt("ID_ESTOQUE");
                    Global.id_unidade = rs.getString("ID_UNIDADE");
                  } else {
                    Global.id_estoque = -1;
                  }
                  rs.getStatement().close();

                  // verificando dados do órgão

                  Global.Orgao.id = corpoLogin.getOrgao().toString(); // setando o id do orgao na global de orgao

                  // Orgao.id must be set before this query and before inicializarGlobal, which
                  // filters both parameter tables by it; if no organ row is found, nome, uf and
                  // tipo keep their earlier values.
                  sql = "select NOME, UF, TIPO_ORGAO from CONTABIL_ORGAO "
                          + "where ID_ORGAO = "
                          + Util.quotarStr(Global.Orgao.id);

                  rs = c.createEddyStatement().executeQuery(sql);
                  if (rs.next()) {
                    Global.Orgao.nome = rs.getString(1);
                    Global.Orgao.uf = rs.getString(2);
                    // A TIPO_ORGAO of "P" maps to tipo 1, and any other value maps to 2.
                    if (rs.getString(3).equals("P")) {
                      Global.Orgao.tipo = 1;
                    } else {
                      Global.Orgao.tipo = 2;
                    }
                  }
                  rs.getStatement().close();

                } catch (SQLException ex) {
                  // SQL failures are rethrown unchecked, so aposLogar stops before the main window
                  // opens.
                  throw new RuntimeException(ex);
                }

                // Atribui os valores digitados para as variaveis globais
                Global.Competencia.mes = (byte) corpoLogin.getMes();
                // The competence year is always the login exercise, paired with the month chosen
                // in the panel.
                Global.Competencia.ano = Global.exercicio;

                String sql = "select NOME, LOGIN from USUARIO where ID_USUARIO = " + id_usuario;
                try {
                  ResultSet rs = c.createEddyStatement().executeQuery(sql);
                  rs.next();
                  Global.Usuario.nome = rs.getString(1);
                  Global.Usuario.login = rs.getString(2);
                  rs.getStatement().close();

                  // inicializarGlobal runs after the organ id and Global.Orgao.uf are set, because
                  // it reads both; gAcesso is assigned only after it returns normally.
                  inicializarGlobal(c);
                  Global.gAcesso = acesso;
                } catch (SQLException ex) {
                  throw new RuntimeException(ex);
                }

                System.out.println(Global.entidade);

                // menuSetor and novoMenu come from CONTABIL_PARAMETRO through the
                // inicializarGlobal call above. In both branches the frame type depends on
                // novoMenu alone: FrmPrincipal when true, FrmPrincipal2 otherwise. The shown frame
                // is kept in Global.principal.
                if (Global.menuSetor) {
                  if (Global.novoMenu) {
                    FrmPrincipal principal = new FrmPrincipal(acesso);
                    principal.setVisible(true);
                    Global.principal = principal;
                  } else {
                    FrmPrincipal2 principal = new FrmPrincipal2(acesso);
                    principal.setVisible(true);
                    Global.principal = principal;
                  }
                } else if (Global.novoMenu) {
                  FrmPrincipal principal = new FrmPrincipal(acesso);
                  principal.setVisible(true);
                  Global.principal = principal;
                } else {
                  FrmPrincipal2 principal = new FrmPrincipal2(acesso);
                  principal.setVisible(true);
                  Global.principal = principal;
                }
              }
            };
  }

  // Inicializa os parametros globais do órgão e exercício
  public static void inicializarGlobal(EddyConnection transacao) throws SQLException {
    // Reads every setting for the organ and exercise in a single row, filtered by Global.exercicio
    // and Global.Orgao.id, so both must already hold the session values.
    String sql = "SELECT "
            + "IMPRIMIR_OF, "
            + "LIQUIDAR_PAGAR_EMPENHO, "
            + "PAGAR_SEM_SALDO, "
            + "MENU_EMPENHO, "
            + "USAR_LIMITE_SUPLEMENTACAO, "
            + "LIMITE_SUPLEMENTACAO_VALOR, "
            + "DADOS_ULTIMO_EMPENHO, "
            + "VALIDAR_LICITACAO, "
            + "LANCAR_REO, "
            + "USAR_FONTE_ORIGEM, "
            + "USAR_META, "
            + "IMPRIMIR_RETENCAO, "
            + "PARCELAR_PAGTO, "
            + "SOMAR_BAR, "
            + "IMPRIMIR_EMPENHO_SALVAR, "
            + "CAMPOS_COMP_FORNECEDOR, "
            + "VL_ALIQUOTA_ICMS, "
            + "PREEMPENHO, "
            + "ADIANTAMENTO, "
            + "LANCTO_RECEITA, "
            + "EMPEXTRA_AUTO, "
            + "IMP_ANUL_FICHASSALDO_COMP, "
            + "COTA_MENSAL, "
            + "MENU, "
            + "LICITACAO, "
            + "RECURSO_EMPENHO,\n"
            + "ALTERAR_EMPENHO, "
            + "PRAZO_PGTO, "
            + "NUM_SUBRESTO, "
            + "FORNECEDOR_C, "
            + "ANULAR_OF, "
            + "ALERTA_RESTO, "
            + "EMISSAO_NOTA, "
            + "CHECAR_ESTOQUE ,"
            + "NOVO_MENU, "
            + "ABERTURA_RESTO, "
            + "VALIDAR_DT_HOMOLOGA, "
            + "REALIZADO_ABERTURA, "
            + "SIOPS, "
            + "NAO_ABRIR_TRANSF, "
            + "DATA_LIQ_OP_RET, \n"
            + "MOSTRAR_TELA_CORRECAO, "
            + "BLOQUEAR_DATA_LIQUIDACAO, "
            + "GERAR_MSC_APLICACAO, "
            + "ARQUIVO_RETORNO, "
            + "ARQUIVO_RETORNO_TESOURARIA, "
            + "CONFERIR_DADOS_CADASTRO, "
            + "VALIDA_COD_APLICACAO "
            + "FROM CONTABIL_PARAMETRO \n"
            + "WHERE ID_EXERCICIO = " + Global.exercicio
            + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

    ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

    // If no row matches, none of the fields below is assigned and each keeps its previous value.
    // Most columns are S/N flags where exactly "S", after Util.extrairStr, means true; the two
    // ARQUIVO_RETORNO columns are kept as raw strings.
    if (rs.next()) {

      Global.imprimirOf = Util.extrairStr(rs.getString("IMPRIMIR_OF")).equals("S");
      Global.liquidarPagto = Util.extrairStr(rs.getString("LIQUIDAR_PAGAR_EMPENHO")).equals("S");
      Global.pagarSemSaldo = Util.extrairStr(rs.getString("PAGAR_SEM_SALDO")).equals("S");
      Global.menuEmpenho = Util.extrairStr(rs.getString("MENU_EMPENHO")).equals("S");
      Global.usarLimiteSuplementacao = Util.extrairStr(rs.getString("USAR_LIMITE_SUPLEMENTACAO")).equals("S");
      Global.limiteSuplementacao = rs.getDouble("LIMITE_SUPLEMENTACAO_VALOR");
      Global.repetirDadosUltimoEmpenho = Util.extrairStr(rs.getString("DADOS_ULTIMO_EMPENHO")).equals("S");
      Global.validarLicitacao = Util.extrairStr(rs.getString("VALIDAR_LICITACAO")).equals("S");
      Global.lancto_reo = Util.extrairStr(rs.getString("LANCAR_REO")).equals("S");
      Global.usarOrigem = Util.extrairStr(rs.getString("USAR_FONTE_ORIGEM")).equals("S");
      Global.imprimirRetencao = Util.extrairStr(rs.getString("IMPRIMIR_RETENCAO")).equals("S");
      Global.parcelarPagto = Util.extrairStr(rs.getString("PARCELAR_PAGTO")).equals("S");
      Global.usarMeta = Util.extrairStr(rs.getString("USAR_META")).equals("S");
      Global.somarBAR = Util.extrairStr(rs.getString("SOMAR_BAR")).equals("S");
      Global.imprimirEmpenhoAoSalvar = Util.extrairStr(rs.getString("IMPRIMIR_EMPENHO_SALVAR")).equals("S");
      Global.camposComplementaresFornecedor = Util.extrairStr(rs.getString("CAMPOS_COMP_FORNECEDOR")).equals("S");
      // The stored rate is a percentage turned into a fraction, so a column value of 18 gives
      // 0.18.
      Global.vl_aliquota_icms = rs.getDouble("VL_ALIQUOTA_ICMS") / 100;
      Global.preempenho = Util.extrairStr(rs.getString("PREEMPENHO")).equals("S");
      Global.adiantamento = Util.extrairStr(rs.getString("ADIANTAMENTO")).equals("S");
      Global.lancto_receita = Util.extrairStr(rs.getString("LANCTO_RECEITA")).equals("S");
      Global.emp_extra = Util.extrairStr(rs.getString("EMPEXTRA_AUTO")).equals("S");
      Global.impedirAnularFichaSemSaldoCompras = Util.extrairStr(rs.getString("IMP_ANUL_FICHASSALDO_COMP")).equals("S");
      Global.cotaMensal = Util.extrairStr(rs.getString("COTA_MENSAL")).equals("S");
      Global.menuSetor = Util.extrairStr(rs.getString("MENU")).equals("S");
      Global.licitacao = Util.extrairStr(rs.getString("LICITACAO")).equals("S");
      Global.recursoEmpenho = Util.extrairStr(rs.getString("RECURSO_EMPENHO")).equals("S");
      Global.alterarEmpenho = Util.extrairStr(rs.getString("ALTERAR_EMPENHO")).equals("S");
      Global.prazoPgto = Util.extrairStr(rs.getString("PRAZO_PGTO")).equals("S");
      Global.numSubResto = Util.extrairStr(rs.getString("NUM_SUBRESTO")).equals("S");
      Global.fornecedorC = Util.extrairStr(rs.getString("FORNECEDOR_C")).equals("S");
      Global.anularOF = Util.extrairStr(rs.getString("ANULAR_OF")).equals("S");
      Global.alertarRestoPagar = Util.extrairStr(rs.getString("ALERTA_RESTO")).equals("S");
      Global.emissaoNota = Util.extrairStr(rs.getString("EMISSAO_NOTA")).equals("S");
      Global.checarEstoque = Util.extrairStr(rs.getString("CHECAR_ESTOQUE")).equals("S");
      Global.novoMenu = Util.extrairStr(rs.getString("NOVO_MENU")).equals("S");
      Global.aberturaResto = Util.extrairStr(rs.getString("ABERTURA_RESTO")).equals("S");
      Global.validarDtHomologa = Util.extrairStr(rs.getString("VALIDAR_DT_HOMOLOGA")).equals("S");
      Global.realizadoAbertura = Util.extrairStr(rs.getString("REALIZADO_ABERTURA")).equals("S");
      Global.modeloSiops = Util.extrairStr(rs.getString("SIOPS")).equals("S");
      Global.naoAbrirTransf = Util.extrairStr(rs.getString("NAO_ABRIR_TRANSF")).equals("S");
      Global.dataLiqOpRet = Util.extrairStr(rs.getString("DATA_LIQ_OP_RET")).equals("S");
      Global.mostraTelaCorrecao = Util.extrairStr(rs.getString("MOSTRAR_TELA_CORRECAO")).equals("S");
      Global.bloquearDataLiquidacao = Util.extrairStr(rs.getString("BLOQUEAR_DATA_LIQUIDACAO")).equals("S");
      Global.gerarMSCAplicacao = Util.extrairStr(rs.getString("GERAR_MSC_APLICACAO")).equals("S");
      Global.arquivoRetorno = rs.getString("ARQUIVO_RETORNO");
      Global.arquivoRetornoTesouraria = rs.getString("ARQUIVO_RETORNO_TESOURARIA");
      Global.conferenciaDadosCadastro = Util.extrairStr(rs.getString("CONFERIR_DADOS_CADASTRO")).equals("S");
      Global.validarCodigoAplicacao = Util.extrairStr(rs.getString("VALIDA_COD_APLICACAO")).equals("S");
    }
    rs.getStatement().close();

    // Purchase parameters for the same organ and exercise, read after the accounting ones.
    sql = "SELECT COTA_ANUAL, UTILIZAR_COND_PGTO,MODELO2_OF, VALIDAR_PASEP FROM COMPRA_PARAMETRO WHERE "
            + "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
            + " AND ID_EXERCICIO = " + Global.exercicio;
    rs = transacao.createEddyStatement().executeQuery(sql);
    if (rs.next()) {
      Global.cotaAnual = Util.extrairStr(rs.getString("COTA_ANUAL")).equals("S");
      Global.utilizarCondPgto = Util.extrairStr(rs.getString("UTILIZAR_COND_PGTO")).equals("S");
      Global.modelo2OF = Util.extrairStr(rs.getString("MODELO2_OF")).equals("S");
      Global.validarPasep = Util.extrairStr(rs.getString("VALIDAR_PASEP")).equals("S");
    } else {
      // Without a row, only these two flags are reset to false; cotaAnual and validarPasep keep
      // their earlier values.
      Global.utilizarCondPgto = false;
      Global.modelo2OF = false;
    }
    rs.getStatement().close();
    // The annual depreciation setting is delegated to DlgParametroPatrimonio using the same
    // transaction.
    Global.depreAnual = patrimonio.DlgParametroPatrimonio.isDepreciacaoAnual(transacao);

    // A blank or missing UF only raises an alert; initialisation continues.
    if (Global.Orgao.uf == null || Global.Orgao.uf.trim().isEmpty()) {
      Util.mensagemAlerta("Atenção, UF não preenchido no cadastro de órgãos.");
    }
    String conta = "";
    // From 2017 on, the account list comes from Funcao.getListaContaCorrente with code "17";
    // earlier exercises use two fixed accounts.
    if (Global.exercicio >= 2017) {
      conta = Funcao.getListaContaCorrente(transacao, "17", Global.exercicio);
    } else {
      conta = "'631990000', '632910100'";
    }

    // Before 2013 the condition filters by fichas only. From 2013 on it also accepts plan accounts
    // in the list, so exercise 2015 gives "(p.ID_PLANO IN ('631990000', '632910100') or V.ID_FICHA
    // IN (8, 50, 53, 54))". The fragment refers to aliases p and V, so any query that embeds it
    // must define them.
    if (Global.exercicio < 2013) {
      Global.condVariacao = "V.ID_FICHA IN (8, 50, 53, 54)";
    } else {
      Global.condVariacao = "(p.ID_PLANO IN (" + conta + ") or V.ID_FICHA IN (8, 50, 53, 54))";
    }
    
  }

  public static void main(String args[]) {
    try {
      // The registration supplies the entity name and the partner; a RegistroException shows its
      // cause and ends the process with status 0 before anything else runs.
      Registro reg = new Registro(342635, "contabil", 84);
      Global.registro = reg;
      Global.entidade = reg.getNomeEntidade();
      // getIdParceiro is used as an index into Parceiria.values(), so the enum's declaration order
      // must match the registered ids.
      Global.setParceiro(new Parceiro(Parceiro.Parceiria.values()[reg.getIdParceiro()]));
    } catch (RegistroException ex) {
      Util.mensagemErro("Falha no registro do sistema.\n\nCausa: '" + ex.getMessage() + "'");
      System.exit(0);
    }

    // This call may end the process to force a restart when the layout jar had to be fetched.
    atualizarAbsoluteLayout();

    try {
      // If the log cannot be set up, the trace is printed and System.err stays as it was.
      FileOutputStream fos = ErrorLog.iniciarErrorlog("CONTABIL", Global.versao, Global.entidade, null);
      // Tudo que vai para System.err é gravado no log e repetido em System.out
      System.setErr(new PrintStream(fos) {
        @Override
        public void write(byte buf[], int off, int len) {
          super.write(buf, off, len);
          System.out.write(buf, off, len);
        }
      });
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // A load failure is only printed; the properties object is still stored globally and passed on
    // to the login.
    final Propriedades propriedades = new Propriedades("acesso.ini");
    try {
      propriedades.carregar();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    Global.propriedades = propriedades;

    // The splash calls this callback, which is what opens the login dialog.
    Callback aposExibirSplash = new Callback() {
      @Override
      public void acao() {
        exibirLogin(propriedades);
      }
    };

    String caminhoSplash;
    // The splash image is chosen by partner; any partner without its own case gets the default
    // image.
    switch (Global.getParceiro().getParceiria()) {
      case inSystem:
        caminhoSplash = "/img/splash_insystem.jpg";
        break;
      case aton:
        caminhoSplash = "/img/splash_aton.png";
        break;
      default:
        caminhoSplash = "/img/splash2013.png";
        break;
    }
    Splash splash = new Splash(caminhoSplash, 3000, aposExibirSplash);
    splash.setVisible(true);
  }
  
  /**
   * Baixa o AbsoluteLayout caso ainda não exista na pasta lib
   */
  private static void atualizarAbsoluteLayout() {
    File f = new File("lib/AbsoluteLayout.jar");
    // If the jar already exists, nothing happens. After a successful download the user is asked to
    // run again and the process exits with status 1; a failed download is printed and start-up
    // carries on.
    if (!f.exists()) {
      try {
        URL url = new URL("http://updates.example/atualizacao_javase/AbsoluteLayout/AbsoluteLayout.jar");
        InputStream is = url.openStream();
        FileOutputStream fos = new FileOutputStream(f);

        try {
          byte[] buffer = new byte[4096];
          int readCount;
          while ((readCount = is.read(buffer)) != -1) {
            fos.write(buffer, 0, readCount);
          }
        } finally {
          is.close();
          fos.close();
        }

        Util.mensagemInformacao("Sistema atualizado. Por favor, execute o sistema novamente!");
        System.exit(1);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Replaces the database copy of contabil.jar using its own transaction from acesso rather than
   * the atualizador's. The CONTABIL and CONTABIL_DEV_FRANCA rows of ATUALIZACAO are deleted and
   * committed first. The jar is then downloaded to contabil_temp.jar and written back as a
   * CONTABIL row with 140101 through AtualizacaoBd.
   */
  private static void atualizarContabilidadeDefault(Acesso acesso) {
    // The indeterminate progress dialog has no owner and is hidden in the finally block whatever
    // the outcome.
    final DlgProgresso progresso = new DlgProgresso(null);
    progresso.setTitle("O sistema está sendo atualizado!");
    progresso.setIndeterminado(true);
    progresso.setVisible(true);

    EddyConnection c = acesso.novaTransacao();
    File arquivoTemp = new File("contabil_temp.jar");
    try {
      String sql = "delete from ATUALIZACAO where SISTEMA = 'CONTABIL' or SISTEMA = 'CONTABIL_DEV_FRANCA'";
      Statement stmt = c.createEddyStatement();
      stmt.executeUpdate(sql);
      // The delete is committed before the download starts, so a later failure does not restore
      // the removed rows.
      stmt.getConnection().commit();

      URL url = new URL("http://updates.example/atualizacao_javase/contabil_temp/contabil.jar");
      InputStream is = url.openStream();
      FileOutputStream fos = new FileOutputStream(arquivoTemp);

      try {
        byte[] buffer = new byte[4096];
        int readCount;
        while ((readCount = is.read(buffer)) != -1) {
          fos.write(buffer, 0, readCount);
        }
      } finally {
        is.close();
        fos.close();
      }

      if (arquivoTemp.exists()) {
        FileInputStream entrada = new FileInputStream(arquivoTemp.getPath());
        long tamanho = arquivoTemp.length();
        AtualizacaoBd atualizacao = new AtualizacaoBd(c, "CONTABIL", "./contabil.jar", 140101);
        atualizacao.escreverAtualizacaoBd(entrada, tamanho);
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      progresso.setVisible(false);
      try {
        // The transaction is closed in the finally block whether the update succeeded or not.
        c.close();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Mirrors the CONTABIL_DEV_FRANCA entries into CONTABIL. First, CONTABIL rows whose VERSAO
   * differs from the development contabil.jar version are deleted. If any were deleted, or no
   * CONTABIL row remains, every development row is copied under the CONTABIL id. For example,
   * CONTABIL at 5 and development at 6 deletes one row and copies; both at 6 deletes nothing and,
   * with a row present, copies nothing.
   */
  private static void enviarAtualizacaoBd(Acesso acesso) {
    EddyConnection c = acesso.novaTransacao();
    try {
      // If the subquery finds no development row, VERSAO <> NULL is never true in SQL, so nothing
      // is deleted.
      String sql = "delete from ATUALIZACAO where SISTEMA = 'CONTABIL' \n"
              + "and VERSAO <> (SELECT VERSAO FROM ATUALIZACAO where SISTEMA = 'CONTABIL_DEV_FRANCA'\n"
              + "and caminho = './contabil.jar')";

      Statement stmt = c.createEddyStatement();
      int count = stmt.executeUpdate(sql);
      stmt.close();

      sql = "select SISTEMA\n"
              + "from ATUALIZACAO\n"
              + "where SISTEMA = 'CONTABIL'";

      ResultSet rs = c.createEddyStatement().executeQuery(sql);
      // count comes from the delete, and the commit sits inside this branch, so the deletes and
      // inserts commit together; any exception rolls both back.
      if (count > 0 || !rs.next()) {
        sql = "select CAMINHO, VERSAO, BINARIO, NOTA_VERSAO\n"
                + "from ATUALIZACAO\n"
                + "where SISTEMA = 'CONTABIL_DEV_FRANCA'";

        rs = c.createEddyStatement().executeQuery(sql);

        while (rs.next()) {
          // Each copied row keeps its path, version, binary and note unchanged; only SISTEMA is
          // replaced with CONTABIL.
          sql = "insert into ATUALIZACAO (SISTEMA, CAMINHO, VERSAO, BINARIO,NOTA_VERSAO) values (?, ?, ?, ?, ?)";
          PreparedStatement ps = c.prepareStatement(sql);
          ps.setString(1, "CONTABIL");
          ps.setString(2, rs.getString("CAMINHO"));
          ps.setInt(3, rs.getInt("VERSAO"));
          ps.setBytes(4, rs.getBytes("BINARIO"));
          ps.setString(5, rs.getString("NOTA_VERSAO"));
          ps.executeUpdate();
        }
        c.commit();
      }
    } catch (Exception ex) {
      try {
        c.rollback();
      } catch (Exception ex2) {
        ex2.printStackTrace();
      }
      ex.printStackTrace();
    } finally {
      try {
        c.close();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
}
