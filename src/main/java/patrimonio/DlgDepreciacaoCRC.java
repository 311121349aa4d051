/*
 * Builds a Swing dialog that computes monthly depreciation for patrimony assets in
 * PATRIMONIO_TOMBAMENTO and records each step as a history row in PATRIMONIO_DEPRECIACAO. The
 * Execute button checks the chosen year and month against Global.Competencia and then calls ok(),
 * which runs depreciacaoAnual when Global.depreAnual is set and depreciacaoMensal otherwise.
 * depreciacaoMensal has four modes picked by radio buttons: one plate, one material, every asset,
 * or a plate range. For each asset that passes its checks, it works out a monthly amount from base
 * value, residual and useful life, updates VALOR_ATUAL and VALOR_DEPRECIADO, and calls
 * inserirDepreciacao to write the history row. estornoDepreciacao is a separate public correction
 * pass that writes negative history rows. The shared progress field must hold a DlgProgresso
 * before inserirDepreciacao or mudarProgresso runs.
 */
package patrimonio;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import comum.DlgBuscaMaterial;
import comum.DlgBuscaPatrimonio;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class DlgDepreciacaoCRC extends HotkeyDialog {

    private String ult_setorS_str = "";
    private int ult_setorS = -1;
    private int ult_grupo = -1;
    private String ult_subgrupo_str = "";
    private int ult_subgrupo = -1;
    /**
     * Progress dialog shared by depreciacaoMensal, estornoDepreciacao, inserirDepreciacao and
     * mudarProgresso. It stays null until one of the first two creates it. inserirDepreciacao
     * calls progress.getProgress() without a null check, so a new caller must assign this field
     * first.
     */
    private DlgProgresso progress;
    /**
     * Set by buscarCodPatrimonio to the PLACA value of the asset it finds, and back to -1 when the
     * lookup returns no row.
     */
    private int id_placa = -1;
    /**
     * Filled, together with cod_placa, by the callback of the plate search dialog opened in
     * btPlacaActionPerformed. Both are reset to empty strings when that dialog returns no asset.
     */
    private String nome_placa = "";
    private String cod_placa = "";
    private Acesso acesso;
    /**
     * Last ID_DEPRECIACAO handed out by inserirDepreciacao in this dialog instance. Zero means no
     * id has been taken yet, so the next insert starts from the stored maximum.
     */
    int gen_depreciacao = 0;
    public static final String maskara_mes = "00";

    /**
     * Creates new form DlgDepreciacaoCRC
     */
    public DlgDepreciacaoCRC(java.awt.Frame parent, boolean modal) {
        // Sets up only the dialog frame and does not call initComponents, so every Swing field
        // stays null when this constructor is used alone. The Acesso constructor below chains here
        // and then builds the form.
        super(parent, modal);
    }

    /**
     * Creates new form DlgDepreciacaoCRC
     */
    public DlgDepreciacaoCRC(Acesso acesso) {
        this(null, true);
        // Must run before localizaUltDepreciacao and the setVisible and setValue calls below,
        // because they all use components this call creates.
        this.initComponents();
        // Assigned before localizaUltDepreciacao, which opens its transaction through acesso.
        this.acesso = acesso;
        this.tipo = tipo;
        this.localizaUltDepreciacao();
        // In annual mode, ok() goes to depreciacaoAnual, which never reads the month, so the month
        // combo and its label are hidden.
        if (Global.depreAnual) {
            this.cbMes.setVisible(false);
            this.lbMes.setVisible(false);
        }
        // Replaces the spinner's initial model value with the current exercise. The
        // SpinnerNumberModel set in initComponents still limits what the user can choose.
        this.spiExercicio.setValue(Global.exercicio);
    }
    private void fechar() {
        this.dispose();
    }

    /**
     * Shows in txtData the latest DATA among history rows with a positive QTDE_DEPRECIADA, which
     * leaves out the ESTORNO rows that estornoDepreciacao writes with a count of 0. MAX over no
     * rows still returns one row holding NULL, so next() is true and that null date reaches
     * Util.parseSqlToBrDate.
     */
    private void localizaUltDepreciacao() {
        try {
            EddyConnection c = acesso.novaTransacao();
            String sql = ""
                    + "SELECT MAX(DATA) FROM PATRIMONIO_DEPRECIACAO WHERE QTDE_DEPRECIADA > 0";
            ResultSet qry = c.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                this.txtData.setText(Util.parseSqlToBrDate(qry.getDate(1)));
            }
            // Reached only when the query succeeds; an SQLException jumps straight to the log
            // call.
            c.close();
        } catch (SQLException ex) {
            Logger.getLogger(DlgDepreciacaoCRC.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Runs the mode whose radio button is selected for the reference month in cbMes and the year
     * in spiExercicio. All modes share the transaction c and the locals computed at the top. Each
     * mode checks its input, loads candidate assets, skips or rejects invalid ones, then updates
     * each asset and calls inserirDepreciacao. The plate and material modes leave committing to
     * the end of the method. The general and lot modes also commit after each asset.
     */
    private void depreciacaoMensal() {
        double vl_residual = 0;
        double porc_residual = 0;
        double vl_atual;
        int diasRestantes = 0;
        // The year is read twice: as text for the referencia label and as an int for calendar and
        // SQL comparisons.
        String ano = Util.extrairStr(this.spiExercicio.getValue());
        final int ano_ = Util.extrairInteiro(this.spiExercicio.getValue());
        final String mes = this.cbMes.getSelectedItem().toString();
        // Combo indexes run from 0 for JANEIRO, so mes_ is the month number 1 to 12 that is stored
        // in the MES column and compared with it.
        final int mes_ = this.cbMes.getSelectedIndex()+1;
        
        // GregorianCalendar counts months from 0, hence mes_-1. data_depreciacao is the last day
        // of the reference month; month 2 of a leap year gives day 29. Incorporation dates are
        // compared against it below.
        Calendar cal = new GregorianCalendar(ano_, mes_-1, 1);
        Date data_depreciacao = Util.parseBrStrToDate(cal.getActualMaximum(Calendar.DAY_OF_MONTH)+"/"+mes_+"/"+ano_);
        
        // Builds the label stored in REFERENCIA and used for the duplicate check. It is the first
        // three letters of the month name, a slash and the year, so MARÇO gives MAR followed by
        // the year.
        final String referencia = mes.substring(0, 3) + "/" + ano;
        final String data_ref_baixa;
        // Disposal cutoff used by the baixa checks. For December it is 01/01 of the next year. For
        // any other month it is day 01 of the reference month itself, padded to two digits: month
        // 3 gives 01/03 and month 11 gives 01/11, each followed by the year.
        if (mes_ == 12) {
            data_ref_baixa = "01/01/" + (ano_+1);
        } else if (mes_ == 11 || mes_ == 10){
            data_ref_baixa = "01/"+mes_+"/" + ano_;
        } else {
            data_ref_baixa = "01/0"+((mes_))+"/" + ano_;
        }
        
        // Passed to inserirDepreciacao as the INDICE value, so every row this method writes stores
        // an index of 0.
        final int taxa = 0;
        // This one transaction is shared by every mode. The commit at the end of the method only
        // runs if the method gets that far. Early returns leave before it, and the connection is
        // closed on every path.
        final EddyConnection c = this.acesso.novaTransacao();
        try {
        // Declining returns at once; the outer finally still closes c, and nothing has been
        // written yet.
        if (!Util.confirmado("Confirma a referência "+referencia+" para depreciação?")) {
            return;
        }                    
        
        //Caso a depreciação selecionada seja por placa.    
        if (this.rbPlaca.isSelected()) {
            //Verifica se a placa foi informada.
            if (this.txtCodPlaca.getText().length() != 0) {
                // Each early return in this branch leaves without the final commit, and the outer
                // finally closes c.
                try {
                    progress = new DlgProgresso(this);
                    progress.getLabel().setText("Gerando depreciação...");
                    progress.setVisible(true);
                    progress.setProgress(0);
                    // A single asset is expected, so the bar's maximum is 1.
                    progress.setMaxProgress(1);

                    // The joins let MAX(R.DATA) give each asset's latest reavaluation date, or
                    // null when it has none. Grouping by the first twelve columns keeps one row
                    // per asset. Columns are read below by position, so the numbered comments mark
                    // positions 5 and 10.
                    String sql = ""
                            + "SELECT T.VALOR, T.VALOR_DEPRECIADO, T.VALOR_RESIDUAL, T.VIDA_UTIL, T.VALOR_ATUAL, " //5
                            + " T.ID_TOMBAMENTO, T.PORC_RESIDUAL, T.DT_CADASTRO, T.CONSERVACAO, T.VL_BASE_DEPRECIACAO, " //10
                            + " T.DT_BAIXA, T.SITUACAO, MAX(R.DATA) AS DT_REAVALIACAO "
                            + " FROM PATRIMONIO_TOMBAMENTO T "
                            + " LEFT JOIN PATRIMONIO_REAVALIACAO_ITEM RI ON RI.ID_TOMBAMENTO = T.ID_TOMBAMENTO "
                            + " LEFT JOIN PATRIMONIO_REAVALIACAO R ON R.ID_REAVALIACAO = RI.ID_REAVALIACAO "
                            + " WHERE T.SITUACAO IN ('A', 'B') " //Somente bens ativos ou baixados
                            + " AND T.PLACA = " + Util.extrairInteiro(this.txtCodPlaca.getText())
                            + " AND T.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                            + " GROUP BY 1,2,3,4,5,6,7,8,9,10,11,12 ";

                    System.out.println(sql);
                    ResultSet qry = c.createEddyStatement().executeQuery(sql);
                    try {
                        // Only the first row is used: plate plus organ is expected to identify one
                        // asset. With no row, the alert in the else branch is shown.
                        if (qry.next()) {
                            // Column 8 is DT_CADASTRO and is used as the incorporation date in the
                            // comparison with data_depreciacao. Column 10, VL_BASE_DEPRECIACAO, is
                            // the base for the monthly amount, not VALOR.
                            Date data_incorpora = qry.getDate(8);
                            double vl_patrimonio = qry.getDouble(10);

                            vl_residual = qry.getDouble(3);
                            porc_residual = qry.getDouble(7);
                            vl_atual = qry.getDouble(5);

                            String dt_incorpora;
                            // Picks the text date used for the month proration below. When
                            // Util.isDate accepts column 12, the text of column 13, the latest
                            // reavaluation date, is used; otherwise DT_CADASTRO is used.
                            if (Util.isDate(qry.getString(12), acesso.getSgbd())) {
                                dt_incorpora = Util.parseSqlToBrDate(qry.getString(13));
                            } else {
                                dt_incorpora = Util.parseSqlToBrDate(qry.getString(8));
                            }

                            /*
                             * Verifica se possui conservação e vida util nulo
                             */
                            if (qry.getString("CONSERVACAO") == null) {
                                Util.mensagemAlerta("O bem " + this.txtCodPlaca.getText() + " não pode ser depreciado pois sua conservação não foi preenchida!");
                                return;
                            } else if (qry.getString("VL_BASE_DEPRECIACAO") == null) {
                                Util.mensagemAlerta("Atenção, é necessário 'Atualizar Valor Base do cálculo para Depreciação', nos parâmetros do sistema!");
                                return;
                            } else if (vl_residual > 0 && porc_residual > 0) {
                                Util.mensagemAlerta("O bem " + this.txtCodPlaca.getText() + " não pode ser depreciado pois possui valor e porcentagem residual preenchidos.\nSelecione somente o valor ou porcentagem residual para continuar!");
                                return;
                            } else if (vl_atual < vl_residual) {
                                Util.mensagemAlerta("O bem " + this.txtCodPlaca.getText() + " não pode ser depreciado pois seu \n valor atual é menor do que o valor residual!");
                                return;
                            } else if (vl_atual == vl_residual) {
                                Util.mensagemAlerta("O bem " + this.txtCodPlaca.getText() + " não pode ser depreciado pois seu \n valor atual é igual ao valor residual!");
                                return;
                            } else if (vl_atual <= (vl_patrimonio * porc_residual / 100)) {
                                Util.mensagemAlerta("O bem " + this.txtCodPlaca.getText() + " não pode ser depreciado pois seu valor atual é menor ou igual ao valor residual!");
                                return;
                            }

                            /*
                             * Verifica se a quantidade de meses depreciados é
                             * maior ou igual ao total de meses da vida util do
                             * bem
                             */
                            String sql_qtde = "select MAX(QTDE_DEPRECIADA) from PATRIMONIO_DEPRECIACAO "
                                    + "WHERE ID_TOMBAMENTO = "+qry.getInt(6)+" AND QTDE_DEPRECIADA > 0";  //Pega a quantidade de meses depreciada para o bem em questão. 
                            // Runs through acesso.newQuery instead of c. qtde_depreciada is one
                            // more than the highest month count recorded for this asset, so it is
                            // the count this run will store.
                            EddyDataSource.Query qry_qtde = acesso.newQuery(sql_qtde);
                            qry_qtde.next();
                            int qtde_depreciada = qry_qtde.getInt(1) + 1;

                            String vid_util = qry.getString(4);

                            if (vid_util == null) {
                                Util.mensagemAlerta("O bem " + this.txtCodPlaca.getText() + " não pode ser depreciado pois sua vida util é nula!");
                                return;
                            } else {

                                // VIDA_UTIL is in years; the checks and the formula below multiply
                                // it by 12 to get months.
                                double vida_util = qry.getDouble(4);

                                if (vida_util == 0) {
                                    Util.mensagemAlerta("O bem " + this.txtCodPlaca.getText() + " não pode ser depreciado pois sua vida util é igual a zero!");
                                    return;
                                } else if (qtde_depreciada > (vida_util * 12)) {
                                    Util.mensagemAlerta("O bem " + this.txtCodPlaca.getText() + " já teve toda a sua vida útil depreciada!");
                                    return;
                                } /*
                                 * Verifica se o bem tem data de incorporação
                                 */ else if (!Util.isDate(dt_incorpora, acesso.getSgbd())) {
                                    Util.mensagemAlerta("O bem " + this.txtCodPlaca.getText() + " não pode ser depreciado pois não possui data de incorporação!");
                                    return;
                                }
                                else if (data_incorpora.getTime() >= (data_depreciacao.getTime())) {
                                    Util.mensagemAlerta("O bem " + this.txtCodPlaca.getText() + " não pode ser depreciado pois sua data de incorporação("+Util.parseSqlToBrDate(data_incorpora)+"), é superior à referência selecionada!");
                                    return;
                                }

                                /*
                                 * Verifica se não houve um depreciação retroativa.
                                 */
                                String sql_pri_depre = ""
                                        + "SELECT ANO, MES, MAX(MES)||'/'||MAX(ANO)  AS REF "
                                        + "FROM PATRIMONIO_DEPRECIACAO  "
                                        + "WHERE ID_TOMBAMENTO = " + qry.getInt(6)
                                        + " AND ANO >= " + ano_
                                        + " AND QTDE_DEPRECIADA > 0 "
                                        + " GROUP BY 1,2 "
                                        + "order by MES desc ";
                                System.out.println(sql_pri_depre);
                                ResultSet qry_pri_depre = c.createEddyStatement().executeQuery(sql_pri_depre);
                                if (qry_pri_depre.next()) {
                                    if (qry_pri_depre.getString(3) != null) {
                                        if (qry_pri_depre.getInt(1) > ano_) {
                                            Util.mensagemAlerta("Não é possível depreciar o bem patrimonial com referência anterior à " + qry_pri_depre.getString(3) + "!");
                                            return;
                                        } else if (qry_pri_depre.getInt(2) > mes_) {
                                            Util.mensagemAlerta("Não é possível depreciar o bem patrimonial com referência anterior à " + qry_pri_depre.getString(3) + "!");
                                            return;
                                        }
                                    }
                                }
                                qry_pri_depre.getStatement().close();

                                //Verifica se a referência selecionada já foi depreciada anteriormente.
                                String sql_ult_ref = "SELECT REFERENCIA FROM PATRIMONIO_DEPRECIACAO  "
                                        + "WHERE ID_TOMBAMENTO = " + qry.getInt(6)
                                        + " AND REFERENCIA = " + Util.quotarStr(referencia)
                                        + " AND QTDE_DEPRECIADA > 0 ";
                                System.out.println(sql_ult_ref);
                                ResultSet qry_ult_ref = c.createEddyStatement().executeQuery(sql_ult_ref);
                                if (qry_ult_ref.next()) {
                                    if (qry_ult_ref.getString(1).equals(referencia)) {
                                        Util.mensagemErro("Depreciação já efetuada para a referência selecionada (" + referencia + ")!");
                                        return;
                                    }
                                }
                                qry_ult_ref.getStatement().close();

                                //Verifica quando foi realizada a última depreciação do bem.
                                String sql_ult_depre = ""
                                        + "SELECT EXTRACT(YEAR FROM DATA), MAX(DATA), EXTRACT(MONTH FROM DATA), REFERENCIA "
                                        + "FROM PATRIMONIO_DEPRECIACAO  "
                                        + "WHERE ID_TOMBAMENTO = " + qry.getInt(6)
                                        + " AND QTDE_DEPRECIADA > 0 "
                                        + " GROUP BY 1,3,4";
                                System.out.println(sql_ult_depre);
                                ResultSet qry_ult_depre = c.createEddyStatement().executeQuery(sql_ult_depre);
                                if (qry_ult_depre.next()) {
                                    /*
                                     * Verifica se a última depreciação foi
                                     * realizada no mesmo ano e no mesmo mês
                                     * da data atual
                                     */
                                    if (Util.getAno(Util.extrairDate(Util.hoje(), acesso.getSgbd())) == qry_ult_depre.getInt(1)
                                            && Util.getMes(Util.extrairDate(Util.hoje(), acesso.getSgbd())) == (qry_ult_depre.getInt(3))) {

                                        if (!Util.confirmado("Atenção! Ultima depreciação realizada para o bem patrimonial '"
                                                + this.txtCodPlaca.getText() + "' foi em '"
                                                + Util.parseSqlToBrDate(qry_ult_depre.getDate(2)) + "'. \nContinuar assim mesmo?")) {
                                            return;
                                        }
                                    }
                                }
                                qry_ult_depre.getStatement().close();

                                //Verifica se a aquisição do item ocorreu neste mesmo mes de calculo e em seguida subtrai os dias restantes.
                                if (ano_ == Util.getAno(Util.extrairDate(dt_incorpora, acesso.getSgbd()))
                                        && mes_ == Util.getMes(Util.extrairDate(dt_incorpora, acesso.getSgbd()))) {
                                    
                                    //Pega a quantidade de dias que restam para o fim do mês.
                                    diasRestantes = getDiasDoMes(mes_, ano_) - Util.getDia(Util.extrairDate(dt_incorpora, acesso.getSgbd()));
                                }

                                /*
                                 * Verifica se o bem foi baixado e esta baixa
                                 * ocorreu antes do periodo de calculo, se ocorrer
                                 * ele nao é depreciado
                                 */
                                if (qry.getString("SITUACAO").equals("B") && qry.getString("DT_BAIXA") != null && !qry.getString("DT_BAIXA").equals("")) {
                                    int ano_baixa = Util.extrairInteiro(Util.getAno(qry.getDate("DT_BAIXA")));
                                    int mes_baixa = Util.extrairInteiro(Util.getMes(qry.getDate("DT_BAIXA")));
                                    int dia_baixa = Util.extrairInteiro(Util.getDia(qry.getDate("DT_BAIXA")));

                                    int ano_ref = Util.extrairInteiro(Util.getAno(Util.extrairDate(data_ref_baixa, acesso.getSgbd())));
                                    int mes_ref = Util.extrairInteiro(Util.getMes(Util.extrairDate(data_ref_baixa, acesso.getSgbd())));
                                    //Se a data de referencia é maior que a data de baixa.
                                    if (qry.getDate("DT_BAIXA").getTime() <= (Util.extrairDate(data_ref_baixa, acesso.getSgbd()).getTime())) {
                                        Util.mensagemAlerta("O Bem Patrimonial baixado, não pode mais ser depreciado!");
                                        return;
                                    } else if (ano_baixa == ano_ref && mes_baixa == mes_ref && dia_baixa <= 15) {
                                        Util.mensagemAlerta("O Bem Patrimonial baixado, não pode mais ser depreciado!");
                                        return;
                                    }

                                }

                                double vl_depreciado = 0;

                                /*
                                 * Caso seja selecionado a % residual, entao o
                                 * valor residual é interpretado pelo sistema.
                                 */
                                if (porc_residual > 0) {
                                    vl_depreciado = (vl_patrimonio - ((vl_patrimonio * porc_residual) / 100)) / (vida_util * 12);
                                } else {
                                    vl_depreciado = (vl_patrimonio - vl_residual) / (vida_util * 12);
                                }
                                
                                //Se houver dias restantes para o término do mês é feito o calculo da depreciação acima especificando uma proporção
                                //da quantidade de dias de que o bem está sendo depreciado no primeiro mês 
                                if (diasRestantes != 0) {
                                    vl_depreciado = (vl_depreciado / getDiasDoMes(mes_, ano_)) * (diasRestantes);
                                }
                                
                                /**
                                 * Zera a variavel para compor o proximo calculo
                                 */
                                diasRestantes = 0;               
                                
                                //Round na terceira casa decimal e arredonda pra cima ou para baixo.
                                vl_depreciado = Math.round(vl_depreciado * 100D) / 100D;
                                
                                double novo_valor;
                                // In this mode the new value is not raised to a 0.01 floor, unlike
                                // in the general and lot modes.
                                novo_valor = vl_atual - vl_depreciado;

                                // Column 2 is the accumulated VALOR_DEPRECIADO before this run.
                                // The sum is both written to the asset and stored as the new
                                // accumulated value in the history row.
                                double novo_vl_depreciado = vl_depreciado + qry.getDouble(2);

                                double vl_anterior = vl_atual;

                                // Filters by PLACA and organ rather than by ID_TOMBAMENTO, so
                                // every asset row with that plate in the organ receives these
                                // values.
                                String update = "UPDATE PATRIMONIO_TOMBAMENTO SET  VALOR_ATUAL = " + novo_valor + ", VALOR_DEPRECIADO = " + novo_vl_depreciado
                                        + " WHERE PLACA = " + Util.extrairInteiro(this.txtCodPlaca.getText())
                                        + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                                
                                System.out.println(update);
                                c.createEddyStatement().executeUpdate(update);

                                // Passes the plate number; inserirDepreciacao looks the asset id
                                // up again through c, so it sees the update just made in this
                                // transaction.
                                inserirDepreciacao(c, Util.extrairInteiro(this.txtCodPlaca.getText()), vl_depreciado, vl_anterior, novo_valor, qry.getDouble(2), novo_vl_depreciado, taxa, vida_util, vl_residual, porc_residual, "MENSAL", referencia, ano_, mes_, qtde_depreciada);
                               
                            }

                        } else {
                            Util.mensagemAlerta("Bem Patrimonial não localizado. Verifique!");
                        }

                    } finally {
                        // Runs after every return inside the if above, so the main query's
                        // statement is closed on all of those paths.
                        qry.getStatement().close();
                    }
                } catch (Exception e) {
                    try {
                        c.rollback();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    Util.erro("Falha ao executar depreciação !", e);
                }
            } else {
                Util.mensagemAlerta("Selecione o bem patrimonial para efetuar o cálculo!");
            }
            
        }
       
        //Caso a depreciação selecionada seja por material.
        if (this.rbMaterial.isSelected()) {
            //Verifica se o material foi informado
            if (this.txtCodMaterial.getText().length() != 0) {
                // Same flow as the plate mode, looped over every asset of the material. Assets
                // that fail a check are reported or skipped, and the loop goes on. Only a missing
                // base value ends the whole run.
                try {
                    progress = new DlgProgresso(this);
                    progress.getLabel().setText("Gerando depreciação...");
                    progress.setVisible(true);
                    progress.setProgress(0);

                    // Sets the bar's maximum from a count of active assets of the material. The
                    // main query below also takes 'B' assets and leaves out those already
                    // depreciated this month, so its row count can differ from this count.
                    String sql_count = ""
                            + "SELECT COUNT(*) FROM PATRIMONIO_TOMBAMENTO T "
                            + " WHERE T.SITUACAO = 'A' " //Somente bens ativos
                            + "AND T.ID_MATERIAL = " + Util.quotarStr(Util.desmascarar("###.####", this.txtCodMaterial.getText()));
                    System.out.println(sql_count);
                    ResultSet qry_count = c.createEddyStatement().executeQuery(sql_count);
                    qry_count.next();
                    progress.setMaxProgress(qry_count.getInt(1));
                    qry_count.getStatement().close();

                    // Column positions shift by one compared with the plate query, because PLACA
                    // is now column 1. The NOT IN subquery leaves out assets that already have a
                    // positive history row for this MES and ANO.
                    String sql = ""
                            + "SELECT T.PLACA, T.VALOR, T.VALOR_DEPRECIADO, T.VALOR_RESIDUAL, T.VIDA_UTIL, " //5
                            + " T.VALOR_ATUAL, T.ID_TOMBAMENTO, T.PORC_RESIDUAL, T.DT_CADASTRO, T.CONSERVACAO, " //10
                            + " T.VL_BASE_DEPRECIACAO, T.DT_BAIXA, T.SITUACAO, MAX(R.DATA) AS DT_REAVALIACAO "
                            + " FROM PATRIMONIO_TOMBAMENTO T "
                            + " LEFT JOIN PATRIMONIO_REAVALIACAO_ITEM RI ON RI.ID_TOMBAMENTO = T.ID_TOMBAMENTO "
                            + " LEFT JOIN PATRIMONIO_REAVALIACAO R ON R.ID_REAVALIACAO = RI.ID_REAVALIACAO "
                            + " WHERE T.SITUACAO IN ('A', 'B') " //Somente bens ativos ou baixados
                            + " AND T.ID_TOMBAMENTO NOT IN (SELECT ID_TOMBAMENTO FROM PATRIMONIO_DEPRECIACAO WHERE MES = " + mes_ + " AND ANO = " + ano_ + " AND QTDE_DEPRECIADA > 0) "
                            + " AND T.ID_MATERIAL = " + Util.quotarStr(Util.desmascarar("###.####", this.txtCodMaterial.getText()))
                            + "\n AND T.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                            + " GROUP BY 1,2,3,4,5,6,7,8,9,10,11,12,13 "
                            + " ORDER BY T.PLACA ";

                    System.out.println(sql);
                    ResultSet qry = c.createEddyStatement().executeQuery(sql);
                    if (!qry.next()) {
                        Util.mensagemAlerta("Não foi localizado bens patrimoniais para este material. Verifique!");
                        return;
                    }
                    // A do-while is used because the first row was already fetched by the
                    // emptiness check above. A continue inside it moves on to qry.next().
                    do {

                        /*
                         * Verifica se o VL_BASE_DEPRECIACAO está nulo!
                         */

                        if (qry.getString("VL_BASE_DEPRECIACAO") == null) {
                            Util.mensagemAlerta("Atenção, é necessário 'Atualizar Valor Base do cálculo para Depreciação', nos parâmetros do sistema!");
                            return;
                        }

                        // Advanced once per row before the checks, and inserirDepreciacao advances
                        // it again for each asset written, so the bar can move two steps for one
                        // asset.
                        mudarProgresso(progress.getProgress() + 1);

                        Date data_incorpora = qry.getDate(9);
                        double vl_patrimonio = qry.getDouble(11);

                        vl_residual = qry.getDouble(4);
                        porc_residual = qry.getDouble(8);
                        vl_atual = qry.getDouble(6);

                        String dt_incorpora;
                        // Column 14 is DT_REAVALIACAO. When it holds a date, it replaces
                        // DT_CADASTRO as the date used for the month proration.
                        if (Util.isDate(qry.getString(14), acesso.getSgbd())) {
                            dt_incorpora = Util.parseSqlToBrDate(qry.getString(14));
                        } else {
                            dt_incorpora = Util.parseSqlToBrDate(qry.getString(9));
                        }

                        /*
                         * Verifica se possui conservação; bens com valores
                         * residuais inconsistentes são ignorados
                         */
                        if (qry.getString("CONSERVACAO") == null) {
                            Util.mensagemAlerta("O bem " + this.txtCodPlaca.getText() + " não pode ser depreciado pois sua conservação não foi preenchida!");
                        } else if (!(vl_atual < vl_residual) && !(vl_residual > 0 && porc_residual > 0) && vl_atual != vl_residual) {

                            /*
                             * Verifica se a quantidade de meses depreciados é
                             * maior ou igual ao total de meses da vida util do
                             * bem
                             */
                            String sql_qtde = "select MAX(QTDE_DEPRECIADA) from PATRIMONIO_DEPRECIACAO "
                                    + "WHERE ID_TOMBAMENTO = " + qry.getInt(7) + " AND QTDE_DEPRECIADA > 0";  //Pega a quantidade de meses depreciada para o bem em questão. 
                            EddyDataSource.Query qry_qtde = acesso.newQuery(sql_qtde);
                            qry_qtde.next();
                            int qtde_depreciada = qry_qtde.getInt(1) + 1;

                            String vid_util = qry.getString(5);

                            if (vid_util == null) {
                                Util.mensagemAlerta("O bem " + qry.getString(1) + " não pode ser depreciado pois sua vida util é nula!");
                            } else {

                                double vida_util = qry.getDouble(5);

                                if (vida_util == 0) {
                                    Util.mensagemAlerta("O bem " + qry.getString(1) + " não pode ser depreciado pois sua vida util é igual a zero!");
                                } else if (qtde_depreciada > (vida_util * 12)) {
                                    Util.mensagemAlerta("O bem " + this.txtCodPlaca.getText() + " já teve toda a sua vida útil depreciada!");
                                } /*
                                 * Verifica se o bem tem data de incorporação
                                 */ else if (dt_incorpora.equals("")) {
                                    Util.mensagemAlerta("O bem " + qry.getString(1) + " não pode ser depreciado pois não possui data de incorporação!");
                                }
                                else if (data_incorpora.getTime() < (data_depreciacao.getTime())) {

                                    /*
                                     * Verifica se não houve um depreciação
                                     * retroativa.
                                     */
                                    String sql_pri_depre = ""
                                            + "SELECT ANO, MES, MAX(MES)||'/'||MAX(ANO)  AS REF "
                                            + "FROM PATRIMONIO_DEPRECIACAO  "
                                            + "WHERE ID_TOMBAMENTO = " + qry.getInt(7)
                                            + " AND ANO >= " + ano_
                                            + " AND QTDE_DEPRECIADA > 0 "
                                            + " GROUP BY 1,2 "
                                            + "order by MES desc ";
                                    System.out.println(sql_pri_depre);
                                    ResultSet qry_pri_depre = c.createEddyStatement().executeQuery(sql_pri_depre);
                                    // Since && binds tighter than ||, the asset goes on when there
                                    // is no history row, when REF is null, or when the first row's
                                    // year and month are both at or before the reference. Any
                                    // later row skips the asset without a message.
                                    if (!qry_pri_depre.next() || qry_pri_depre.getString(3) == null
                                            || qry_pri_depre.getInt(1) <= ano_ && qry_pri_depre.getInt(2) <= mes_) {
                                        qry_pri_depre.getStatement().close();

                                        //Verifica se a referência selecionada já foi depreciada anteriormente.
                                        String sql_ult_ref = "SELECT REFERENCIA FROM PATRIMONIO_DEPRECIACAO  "
                                                + "WHERE ID_TOMBAMENTO = " + qry.getInt(7)
                                                + " AND REFERENCIA = " + Util.quotarStr(referencia);
                                        System.out.println(sql_ult_ref);
                                        ResultSet qry_ult_ref = c.createEddyStatement().executeQuery(sql_ult_ref);
                                        if (qry_ult_ref.next() && qry_ult_ref.getString(1).equals(referencia)) {
                                            Util.mensagemErro("Depreciação já efetuada para a referência selecionada (" + referencia + ")!");
                                        } else {
                                            qry_ult_ref.getStatement().close();

                                            //Verifica quando foi realizada a última depreciação do bem.
                                            String sql_ult_depre = ""
                                                    + "SELECT EXTRACT(YEAR FROM DATA), MAX(DATA), EXTRACT(MONTH FROM DATA), REFERENCIA "
                                                    + "FROM PATRIMONIO_DEPRECIACAO  "
                                                    + "WHERE ID_TOMBAMENTO = " + qry.getInt(7)
                                                    + " AND QTDE_DEPRECIADA > 0 "
                                                    + " GROUP BY 1,3,4";
                                            System.out.println(sql_ult_depre);
                                            ResultSet qry_ult_depre = c.createEddyStatement().executeQuery(sql_ult_depre);
                                            /*
                                             * Se a última depreciação foi realizada no
                                             * mesmo ano e no mesmo mês da data atual,
                                             * pede confirmação para continuar
                                             */
                                            if (!qry_ult_depre.next()
                                                    || Util.getAno(Util.extrairDate(Util.hoje(), acesso.getSgbd())) != qry_ult_depre.getInt(1)
                                                    || Util.getMes(Util.extrairDate(Util.hoje(), acesso.getSgbd())) != qry_ult_depre.getInt(3)
                                                    || Util.confirmado("Atenção! Última depreciação realizada para o bem patrimonial '"
                                                            + qry.getString(1) + "' foi em '"
                                                            + Util.parseSqlToBrDate(qry_ult_depre.getDate(2)) + "'. \nContinuar assim mesmo?")) {
                                                qry_ult_depre.getStatement().close();

                                                // Reset for every asset so a prorated count from the
                                                // previous row is not carried over.
                                                diasRestantes = 0;
                                                if (ano_ == Util.getAno(Util.extrairDate(dt_incorpora))
                                                        && mes_ == Util.getMes(Util.extrairDate(dt_incorpora))) {
                                                    diasRestantes = getDiasDoMes(mes_, ano_) - Util.getDia(Util.extrairDate(dt_incorpora, acesso.getSgbd()));
                                                }

                                                /*
                                                 * Verifica se o bem foi baixado e esta baixa
                                                 * ocorreu antes do periodo de calculo, se
                                                 * ocorrer ele nao é depreciado
                                                 */
                                                if (qry.getString("SITUACAO").equals("B") && qry.getString("DT_BAIXA") != null && !qry.getString("DT_BAIXA").equals("")) {
                                                    int ano_baixa = Util.extrairInteiro(Util.getAno(qry.getDate("DT_BAIXA")));
                                                    int mes_baixa = Util.extrairInteiro(Util.getMes(qry.getDate("DT_BAIXA")));
                                                    int dia_baixa = Util.extrairInteiro(Util.getDia(qry.getDate("DT_BAIXA")));

                                                    int ano_ref = Util.extrairInteiro(Util.getAno(Util.extrairDate(data_ref_baixa, acesso.getSgbd())));
                                                    int mes_ref = Util.extrairInteiro(Util.getMes(Util.extrairDate(data_ref_baixa, acesso.getSgbd())));
                                                    //Se a data de referencia é maior que a data de baixa.
                                                    if (qry.getDate("DT_BAIXA").getTime() <= (Util.extrairDate(data_ref_baixa, acesso.getSgbd()).getTime())
                                                            || ano_baixa == ano_ref && mes_baixa == mes_ref && dia_baixa <= 15) {
                                                        // Inside the do-while, continue jumps to the while
                                                        // (qry.next()) test, so a disposed asset is skipped
                                                        // and the next one is read.
                                                        continue;
                                                    }
                                                }

                                                double vl_depreciado = 0;

                                                if (porc_residual > 0) {
                                                    vl_depreciado = (vl_patrimonio - ((vl_patrimonio * porc_residual) / 100)) / (vida_util * 12);
                                                } else {
                                                    vl_depreciado = (vl_patrimonio - vl_residual) / (vida_util * 12);
                                                }

                                                //Se houver dias restantes para o término do mês é feito o calculo da depreciação acima especificando uma proporção
                                                //da quantidade de dias de que o bem está sendo depreciado no primeiro mês 
                                                if (diasRestantes != 0) {
                                                    vl_depreciado = (vl_depreciado / getDiasDoMes(mes_, ano_)) * (diasRestantes);
                                                }

                                                //Round na terceira casa decimal e arredonda pra cima ou para baixo.
                                                vl_depreciado = Math.round(vl_depreciado * 100D) / 100D;

                                                double novo_valor = vl_atual - vl_depreciado;

                                                double novo_vl_depreciado = vl_depreciado + qry.getDouble(3);

                                                double vl_anterior = vl_atual;

                                                // Filters by ID_TOMBAMENTO, column 7, so only this
                                                // asset row changes.
                                                String update = ""
                                                        + "UPDATE PATRIMONIO_TOMBAMENTO SET VALOR_ATUAL = " + novo_valor + ", VALOR_DEPRECIADO = " + novo_vl_depreciado
                                                        + " WHERE ID_TOMBAMENTO = " + Util.extrairInteiro(qry.getInt(7))
                                                        + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

                                                System.out.println(update);
                                                c.createEddyStatement().executeUpdate(update);

                                                // Column 1 is PLACA, which inserirDepreciacao uses
                                                // to find the asset again.
                                                inserirDepreciacao(c, qry.getInt(1), vl_depreciado, vl_anterior, novo_valor, qry.getDouble(3), novo_vl_depreciado, taxa, vida_util, vl_residual, porc_residual, "MENSAL", referencia, ano_, mes_, qtde_depreciada);
                                            }
                                        }
                                    }
                                }
                            }

                        }

                    } while (qry.next());
                    // Shown before the method's final commit, which shows its own success notice
                    // after committing.
                    Util.mensagemInformacao("Depreciação finalizada com sucesso!");

                    qry.getStatement().close();

                } catch (Exception e) {
                    try {
                        c.rollback();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    Util.erro("Falha ao executar depreciação !", e);
                }
            } else {
                Util.mensagemAlerta("Selecione o material para efetuar o cálculo!");
            }
            
        }
        
        //Caso a depreciação selecionada seja referente a todos os bens patrimoniais
        if (this.rbGeral.isSelected()) {
            // Same checks as the material mode, over every active or disposed asset of the organ.
            // The rows are loaded into memory first, and each asset is committed as soon as it is
            // written.
            progress = new DlgProgresso(this);
            progress.getLabel().setText("Gerando depreciação...");
            progress.setVisible(true);

            /*
             * Verifica a data do proximo mes
             */
            final String data_ref;
            // data_ref is the first day of the month after the reference, unpadded: month 3 gives
            // 1/4 and December gives 1/1 of the next year. The query compares it with DT_CADASTRO
            // and the reavaluation date as a quoted string.
            if (mes_ == 12) {
                data_ref = "1" + "/" + "1" + "/" + (ano_+1);
            } else {
                data_ref = "1" + "/" + ((mes_+1)) + "/" + ano_;
            }

            try {
                progress.setProgress(0);

                // Column 13, MAX(T.DT_CADASTRO), serves as the incorporation date. An asset
                // qualifies when it was registered, or has a reavaluation, before data_ref and has
                // no positive history row for this month and year.
                String sql = ""
                        + "SELECT T.PLACA, T.VALOR, T.VALOR_DEPRECIADO, T.VALOR_RESIDUAL, T.VIDA_UTIL, " //5
                        + " T.VALOR_ATUAL, T.ID_TOMBAMENTO, T.PORC_RESIDUAL, T.CONSERVACAO, T.VL_BASE_DEPRECIACAO, " //10
                        + " T.DT_BAIXA, T.SITUACAO, MAX(T.DT_CADASTRO) "
                        + "FROM PATRIMONIO_TOMBAMENTO T "
                        + " LEFT JOIN PATRIMONIO_REAVALIACAO_ITEM RI ON RI.ID_TOMBAMENTO = T.ID_TOMBAMENTO "
                        + " LEFT JOIN PATRIMONIO_REAVALIACAO R ON R.ID_REAVALIACAO = RI.ID_REAVALIACAO "
                        + " WHERE T.SITUACAO IN ('A', 'B') " //Somente bens ativos e baixados
                        + "AND (T.DT_CADASTRO < " + Util.quotarStr(data_ref) + " OR R.DATA < " + Util.quotarStr(data_ref) + ")"
                        + " AND T.ID_TOMBAMENTO NOT IN (SELECT ID_TOMBAMENTO FROM PATRIMONIO_DEPRECIACAO WHERE MES = " + mes_ + " AND ANO = " + ano_ + " AND QTDE_DEPRECIADA > 0) "
                        + "\n AND T.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + " GROUP BY 1,2,3,4,5,6,7,8,9,10,11,12 "
                        + " ORDER BY T.PLACA ";

                System.out.println(sql);
                // Each element is an Object[] row indexed from 0, so itm[9] is column 10,
                // VL_BASE_DEPRECIACAO, and itm[12] is column 13.
                Vector qry = acesso.getMatrizPura(sql);
                int qtdeRegistros = qry.size();
                progress.setMaxProgress(qtdeRegistros + 1000);

                // Pre-pass: a single asset without a base value stops the run before any asset is
                // updated.
                for (int z = 0; z < qtdeRegistros; z++) {
                    Object[] aux = (Object[]) qry.get(z);

                    if (aux[9] == null) {
                        Util.mensagemAlerta("Atenção, é necessário 'Atualizar Valor Base do cálculo para Depreciação', nos parâmetros do sistema!");
                        progress.setVisible(false);
                        return;
                    }
                }

                // Main pass. Assets that fail a check are skipped, mostly without a message.
                // continue moves to the next index.
                for (int z = 0; z < qtdeRegistros; z++) {
                    mudarProgresso(progress.getProgress() + 1);
                    Object[] itm = (Object[]) qry.get(z);

                    if (Util.extrairInteiro(itm[0]) == 73178) {
                        System.out.print("teste");
                    }
                    Integer placa = Util.extrairInteiro(itm[0]);
                    System.out.println(placa);
                    Date data_incorpora = Util.extrairDate(itm[12], acesso.getSgbd());
                    double vl_patrimonio = Util.extrairDouble(itm[9]);

                    vl_residual = Util.extrairDouble(itm[3]);
                    porc_residual = Util.extrairDouble(itm[7]);
                    vl_atual = Util.extrairDouble(itm[5]);

                    // Built from itm[12] as text; an empty result is treated below as a missing
                    // incorporation date.
                    String dt_incorpora = Util.parseSqlToBrDate(Util.extrairStr(itm[12]));
                    String conservacao = Util.extrairStr(itm[8]);

                    /*
                     * Verifica se possui conservação; bens com valores
                     * residuais inconsistentes são ignorados
                     */
                    if (conservacao == null) {
                        Util.mensagemAlerta("O bem " + this.txtCodPlaca.getText() + " não pode ser depreciado pois sua conservação não foi preenchida!");
                    } else if (!(vl_residual > 0 && porc_residual > 0) && !(vl_atual < vl_residual) && vl_atual != vl_residual) {

                        // The percent residual is rounded to cents before the comparison. A base
                        // of 1000 with 7.5 percent gives 75.00, so an asset whose current value is
                        // 75.00 is skipped.
                        double valor_residual = ((vl_patrimonio * porc_residual) / 100);
                        valor_residual = Math.round(valor_residual * 100D) / 100D;
                        if (vl_atual > valor_residual) {

                            /*
                             * Verifica se a quantidade de meses depreciados é
                             * maior ou igual ao total de meses da vida util do
                             * bem
                             */
                            String sql_qtde = "select MAX(QTDE_DEPRECIADA) from PATRIMONIO_DEPRECIACAO "
                                    + "WHERE ID_TOMBAMENTO = " + Util.extrairInteiro(itm[6]) + " AND QTDE_DEPRECIADA > 0 ";  //Pega a quantidade de meses depreciada para o bem em questão. 
                            EddyDataSource.Query qry_qtde = acesso.newQuery(sql_qtde);
                            qry_qtde.next();
                            int qtde_depreciada = qry_qtde.getInt(1) + 1;

                            String vid_util = Util.extrairStr(itm[4]);

                            if (vid_util != null) {

                                double vida_util = Util.extrairDouble(itm[4]);

                                // A life of zero, or one whose months are all recorded, skips the
                                // asset without a message.
                                if (vida_util != 0 && !(qtde_depreciada > (vida_util * 12))) {
                                    /*
                                     * Verifica se o bem tem data de incorporação
                                     */
                                    if (dt_incorpora.equals("")) {
                                        Util.mensagemAlerta("O bem " + Util.extrairStr(itm[0]) + " não pode ser depreciado pois não possui data de incorporação!");
                                    } else if (data_incorpora.getTime() < data_depreciacao.getTime()) {

                                        int tombamento = Util.extrairInteiro(itm[6]);

                                        /*
                                         * Verifica se não houve um depreciação
                                         * retroativa.
                                         */
                                        String sql_pri_depre = ""
                                                + "SELECT ANO, MES, MAX(MES)||'/'||MAX(ANO)  AS REF "
                                                + "FROM PATRIMONIO_DEPRECIACAO  "
                                                + "WHERE ID_TOMBAMENTO = " + tombamento
                                                + " AND ANO >= " + ano_
                                                + " AND QTDE_DEPRECIADA > 0 "
                                                + " GROUP BY 1,2 "
                                                + "order by MES desc ";
                                        System.out.println(sql_pri_depre);
                                        ResultSet qry_pri_depre = c.createEddyStatement().executeQuery(sql_pri_depre);
                                        // Same retroactivity rule as in the material mode: no row,
                                        // a null REF, or a first row at or before the reference
                                        // year and month lets the asset go on.
                                        if (!qry_pri_depre.next() || qry_pri_depre.getString(3) == null
                                                || qry_pri_depre.getInt(1) <= ano_ && qry_pri_depre.getInt(2) <= mes_) {
                                            qry_pri_depre.getStatement().close();

                                            diasRestantes = 0;
                                            if (ano_ == Util.getAno(Util.extrairDate(dt_incorpora, acesso.getSgbd()))
                                                    && mes_ == Util.getMes(Util.extrairDate(dt_incorpora, acesso.getSgbd()))) {
                                                diasRestantes = getDiasDoMes(mes_, ano_) - Util.getDia(Util.extrairDate(dt_incorpora, acesso.getSgbd()));
                                            }

                                            /*
                                             * Verifica se o bem foi baixado e esta baixa
                                             * ocorreu antes do periodo de calculo, se
                                             * ocorrer ele nao é depreciado
                                             */
                                            if (itm[11].equals("B") && itm[10] != null && !itm[10].equals("")) {
                                                int ano_baixa = Util.extrairInteiro(Util.getAno(Util.extrairDate(itm[10], acesso.getSgbd())));
                                                int mes_baixa = Util.extrairInteiro(Util.getMes(Util.extrairDate(itm[10], acesso.getSgbd())));
                                                int dia_baixa = Util.extrairInteiro(Util.getDia(Util.extrairDate(itm[10], acesso.getSgbd())));

                                                int ano_ref = Util.extrairInteiro(Util.getAno(Util.extrairDate(data_ref_baixa, acesso.getSgbd())));
                                                int mes_ref = Util.extrairInteiro(Util.getMes(Util.extrairDate(data_ref_baixa, acesso.getSgbd())));
                                                //Se a data de referencia é maior que a data de baixa.
                                                if (Util.extrairDate(itm[10], acesso.getSgbd()).getTime() <= (Util.extrairDate(data_ref_baixa, acesso.getSgbd()).getTime())) {
                                                    continue;
                                                } else if (ano_baixa == ano_ref && mes_baixa == mes_ref && dia_baixa <= 15) {
                                                    continue;
                                                }

                                            }

                                            double vl_depreciado = 0;

                                            /*
                                             * Caso seja selecionado a % residual,
                                             * entao o valor residual é interpretado
                                             * pelo sistema.
                                             */
                                            if (porc_residual > 0) {
                                                vl_depreciado = (vl_patrimonio - ((vl_patrimonio * porc_residual) / 100)) / (vida_util * 12);
                                            } else {
                                                vl_depreciado = (vl_patrimonio - vl_residual) / (vida_util * 12);
                                            }

                                            //Se houver dias restantes para o término do mês é feito o calculo da depreciação acima especificando uma proporção
                                            //da quantidade de dias de que o bem está sendo depreciado no primeiro mês 
                                            if (diasRestantes != 0) {
                                                vl_depreciado = (vl_depreciado / getDiasDoMes(mes_, ano_)) * (diasRestantes);
                                            }

                                            //Round na terceira casa decimal e arredonda pra cima ou para baixo.
                                            vl_depreciado = Math.round(vl_depreciado * 100D) / 100D;

                                            double novo_valor;

                                            /*
                                             * Verifica se o valor depreciado é
                                             * maior ou igual ao valor atual para que nao
                                             * entre em negativo.
                                             */
                                            if (vl_depreciado > vl_atual) {
                                                novo_valor = 0.01;
                                                vl_depreciado = vl_atual - 0.01;
                                            } else if (vl_depreciado == vl_atual) {
                                                novo_valor = 0.01;
                                                vl_depreciado = vl_atual - 0.01;
                                            } else {
                                                novo_valor = vl_atual - vl_depreciado;
                                            }

                                            double vl_anterior = vl_atual;
                                            double novo_vl_depreciado = vl_depreciado + Util.extrairDouble(itm[2]);

                                            String update = ""
                                                    + "UPDATE PATRIMONIO_TOMBAMENTO SET VALOR_ATUAL = " + novo_valor + ", VALOR_DEPRECIADO = " + novo_vl_depreciado
                                                    + " WHERE ID_TOMBAMENTO = " + Util.extrairInteiro(itm[6])
                                                    + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

                                            System.out.println(update);
                                            System.err.println(Util.extrairInteiro(itm[6]));
                                            // Runs on c, so the update and the history insert are
                                            // in the same transaction.
                                            acesso.executarUpdate(c, update);

                                            inserirDepreciacao(c, Util.extrairInteiro(itm[0]), vl_depreciado, vl_anterior, novo_valor, Util.extrairDouble(itm[2]), novo_vl_depreciado, taxa, vida_util, vl_residual, porc_residual, "MENSAL", referencia, ano_, mes_, qtde_depreciada);
                                            
                                            // Committed per asset, so assets finished before a
                                            // later failure stay saved. The rollback in the catch
                                            // below undoes only the asset being processed when the
                                            // failure happened.
                                            c.commit();

                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                try {
                    c.rollback();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Util.erro("Falha ao executar depreciação !", e);
            }
        }
        
        //Caso a depreciação selecionada seja por Lote.    
        if (this.rbLotePlacas.isSelected()) {
            //Verifica se as placas foram informadas.
            if ( (this.txtPlacaInicial.getText().equals("")) || this.txtPlacaInicial.getText().length() <= 0) {
                Util.mensagemErro("Por favor preencha a placa inicial.");
                return;
            }
            if ((this.txtPlacaFinal.getText().equals("")) || this.txtPlacaFinal.getText().length() <= 0) {
                Util.mensagemErro("Por favor preencha a placa final.");
                return;
            }
            // The two tests are joined with &&, so this error appears only when both fields fail
            // Util.isNumeric.
            if (!Util.isNumeric(this.txtPlacaInicial.getText()) && !Util.isNumeric(this.txtPlacaFinal.getText())) {
                Util.mensagemErro("Por favor preencha somente valores numéricos");
                return;
            }
            progress = new DlgProgresso(this);
            progress.getLabel().setText("Gerando depreciação...");
            progress.setVisible(true);

            /*
             * Verifica a data do proximo mes
             */
            final String data_ref;
            if (mes_ == 12) {
                data_ref = "1" + "/" + "1" + "/" + (ano_+1);
            } else {
                data_ref = "1" + "/" + ((mes_+1)) + "/" + ano_;
            }

            try {
                progress.setProgress(0);

                // Same query as the general mode, plus the inclusive PLACA range read from the two
                // fields.
                String sql = ""
                        + "SELECT T.PLACA, T.VALOR, T.VALOR_DEPRECIADO, T.VALOR_RESIDUAL, T.VIDA_UTIL, " //5
                        + " T.VALOR_ATUAL, T.ID_TOMBAMENTO, T.PORC_RESIDUAL, T.CONSERVACAO, T.VL_BASE_DEPRECIACAO, " //10
                        + " T.DT_BAIXA, T.SITUACAO, MAX(T.DT_CADASTRO) "
                        + "FROM PATRIMONIO_TOMBAMENTO T "
                        + " LEFT JOIN PATRIMONIO_REAVALIACAO_ITEM RI ON RI.ID_TOMBAMENTO = T.ID_TOMBAMENTO "
                        + " LEFT JOIN PATRIMONIO_REAVALIACAO R ON R.ID_REAVALIACAO = RI.ID_REAVALIACAO "
                        + " WHERE T.SITUACAO IN ('A', 'B') " //Somente bens ativos e baixados
                        + "AND (T.DT_CADASTRO < " + Util.quotarStr(data_ref) + " OR R.DATA < " + Util.quotarStr(data_ref) + ")"
                        + " AND T.ID_TOMBAMENTO NOT IN (SELECT ID_TOMBAMENTO FROM PATRIMONIO_DEPRECIACAO WHERE MES = " + mes_ + " AND ANO = " + ano_ + " AND QTDE_DEPRECIADA > 0) "
                        + "\n AND T.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + "\n and T.placa >= " + Util.extrairInteiro(this.txtPlacaInicial.getText())
                        + "\n and T.placa <= " + Util.extrairInteiro(this.txtPlacaFinal.getText())
                        + " GROUP BY 1,2,3,4,5,6,7,8,9,10,11,12 "
                        + " ORDER BY T.PLACA ";

                System.out.println(sql);
                Vector qry = acesso.getMatrizPura(sql);
                int qtdeRegistros = qry.size();
                progress.setMaxProgress(qtdeRegistros + 10);

                //Laço para verificar se todos os bens possuem valor base de depreciação.
                for (int z = 0; z < qtdeRegistros; z++) {
                    Object[] aux = (Object[]) qry.get(z);

                    if (aux[9] == null) {
                        Util.mensagemAlerta("Atenção, é necessário 'Atualizar Valor Base do cálculo para Depreciação', nos parâmetros do sistema!");
                        progress.setVisible(false);
                        return;
                    }
                }

                //Laço para fazer o calculo de depreciação.
                for (int z = 0; z < qtdeRegistros; z++) {
                    mudarProgresso(progress.getProgress() + 1);
                    Object[] itm = (Object[]) qry.get(z);

                    if (Util.extrairInteiro(itm[0]) == 1000095270) {
                        System.out.print("teste");
                    }
                    Integer placa = Util.extrairInteiro(itm[0]);
                    System.out.println(placa);
                    Date data_incorpora = Util.extrairDate(itm[12], acesso.getSgbd());
                    double vl_patrimonio = Util.extrairDouble(itm[9]);

                    vl_residual = Util.extrairDouble(itm[3]);
                    porc_residual = Util.extrairDouble(itm[7]);
                    vl_atual = Util.extrairDouble(itm[5]);

                    String dt_incorpora = Util.parseSqlToBrDate(Util.extrairStr(itm[12]));
                    String conservacao = Util.extrairStr(itm[8]);

                    /*
                     * Verifica se possui conservação; bens com valores
                     * residuais inconsistentes são ignorados
                     */
                    if (conservacao == null) {
                        Util.mensagemAlerta("O bem " + this.txtCodPlaca.getText() + " não pode ser depreciado pois sua conservação não foi preenchida!");
                    } else if (!(vl_residual > 0 && porc_residual > 0) && !(vl_atual < vl_residual) && vl_atual != vl_residual) {

                        // The percent residual is rounded to cents; only assets whose current
                        // value is above it go on.
                        double valor_residual = ((vl_patrimonio * porc_residual) / 100);
                        valor_residual = Math.round(valor_residual * 100D) / 100D;
                        if (vl_atual > valor_residual) {

                            /*
                             * Verifica se a quantidade de meses depreciados é
                             * maior ou igual ao total de meses da vida util do
                             * bem
                             */
                            String sql_qtde = "select MAX(QTDE_DEPRECIADA) from PATRIMONIO_DEPRECIACAO "
                                    + "WHERE ID_TOMBAMENTO = " + Util.extrairInteiro(itm[6]) + " AND QTDE_DEPRECIADA > 0 ";  //Pega a quantidade de meses depreciada para o bem em questão. 
                            EddyDataSource.Query qry_qtde = acesso.newQuery(sql_qtde);
                            qry_qtde.next();
                            int qtde_depreciada = qry_qtde.getInt(1) + 1;

                            String vid_util = Util.extrairStr(itm[4]);

                            if (vid_util != null) {

                                double vida_util = Util.extrairDouble(itm[4]);

                                if (vida_util != 0 && !(qtde_depreciada > (vida_util * 12))) {
                                    /*
                                     * Verifica se o bem tem data de incorporação
                                     */
                                    if (dt_incorpora.equals("")) {
                                        Util.mensagemAlerta("O bem " + Util.extrairStr(itm[0]) + " não pode ser depreciado pois não possui data de incorporação!");
                                    } else if (data_incorpora.getTime() < data_depreciacao.getTime()) {

                                        int tombamento = Util.extrairInteiro(itm[6]);

                                        /*
                                         * Verifica se não houve um depreciação
                                         * retroativa.
                                         */
                                        String sql_pri_depre = ""
                                                + "SELECT ANO, MES, MAX(MES)||'/'||MAX(ANO)  AS REF "
                                                + "FROM PATRIMONIO_DEPRECIACAO  "
                                                + "WHERE ID_TOMBAMENTO = " + tombamento
                                                + " AND ANO >= " + ano_
                                                + " AND QTDE_DEPRECIADA > 0 "
                                                + " GROUP BY 1,2 "
                                                + "order by MES desc ";
                                        System.out.println(sql_pri_depre);
                                        ResultSet qry_pri_depre = c.createEddyStatement().executeQuery(sql_pri_depre);
                                        // Same retroactivity rule as in the other modes; assets
                                        // with a later history row are skipped silently.
                                        if (!qry_pri_depre.next() || qry_pri_depre.getString(3) == null
                                                || qry_pri_depre.getInt(1) <= ano_ && qry_pri_depre.getInt(2) <= mes_) {
                                            qry_pri_depre.getStatement().close();

                                            diasRestantes = 0;
                                            if (ano_ == Util.getAno(Util.extrairDate(dt_incorpora, acesso.getSgbd()))
                                                    && mes_ == Util.getMes(Util.extrairDate(dt_incorpora, acesso.getSgbd()))) {
                                                diasRestantes = getDiasDoMes(mes_, ano_) - Util.getDia(Util.extrairDate(dt_incorpora, acesso.getSgbd()));
                                            }

                                            /*
                                             * Verifica se o bem foi baixado e esta baixa
                                             * ocorreu antes do periodo de calculo, se
                                             * ocorrer ele nao é depreciado
                                             */
                                            if (itm[11].equals("B") && itm[10] != null && !itm[10].equals("")) {
                                                int ano_baixa = Util.extrairInteiro(Util.getAno(Util.extrairDate(itm[10], acesso.getSgbd())));
                                                int mes_baixa = Util.extrairInteiro(Util.getMes(Util.extrairDate(itm[10], acesso.getSgbd())));
                                                int dia_baixa = Util.extrairInteiro(Util.getDia(Util.extrairDate(itm[10], acesso.getSgbd())));

                                                int ano_ref = Util.extrairInteiro(Util.getAno(Util.extrairDate(data_ref_baixa, acesso.getSgbd())));
                                                int mes_ref = Util.extrairInteiro(Util.getMes(Util.extrairDate(data_ref_baixa, acesso.getSgbd())));
                                                //Se a data de referencia é maior que a data de baixa.
                                                if (Util.extrairDate(itm[10], acesso.getSgbd()).getTime() <= (Util.extrairDate(data_ref_baixa, acesso.getSgbd()).getTime())) {
                                                    continue;
                                                } else if (ano_baixa == ano_ref && mes_baixa == mes_ref && dia_baixa <= 15) {
                                                    continue;
                                                }

                                            }

                                            double vl_depreciado = 0;

                                            /*
                                             * Caso seja selecionado a % residual,
                                             * entao o valor residual é interpretado
                                             * pelo sistema.
                                             */
                                            if (porc_residual > 0) {
                                                vl_depreciado = (vl_patrimonio - ((vl_patrimonio * porc_residual) / 100)) / (vida_util * 12);
                                            } else {
                                                vl_depreciado = (vl_patrimonio - vl_residual) / (vida_util * 12);
                                            }

                                            //Se houver dias restantes para o término do mês é feito o calculo da depreciação acima especificando uma proporção
                                            //da quantidade de dias de que o bem está sendo depreciado no primeiro mês 
                                            if (diasRestantes != 0) {
                                                vl_depreciado = (vl_depreciado / getDiasDoMes(mes_, ano_)) * (diasRestantes);
                                            }

                                            //Round na terceira casa decimal e arredonda pra cima ou para baixo.
                                            vl_depreciado = Math.round(vl_depreciado * 100D) / 100D;

                                            double novo_valor;

                                            /*
                                             * Verifica se o valor depreciado é
                                             * maior ou igual ao valor atual para que nao
                                             * entre em negativo.
                                             */
                                            if (vl_depreciado > vl_atual) {
                                                novo_valor = 0.01;
                                                vl_depreciado = vl_atual - 0.01;
                                            } else if (vl_depreciado == vl_atual) {
                                                novo_valor = 0.01;
                                                vl_depreciado = vl_atual - 0.01;
                                            } else {
                                                novo_valor = vl_atual - vl_depreciado;
                                            }

                                            double vl_anterior = vl_atual;
                                            double novo_vl_depreciado = vl_depreciado + Util.extrairDouble(itm[2]);

                                            String update = ""
                                                    + "UPDATE PATRIMONIO_TOMBAMENTO SET VALOR_ATUAL = " + novo_valor + ", VALOR_DEPRECIADO = " + novo_vl_depreciado
                                                    + " WHERE ID_TOMBAMENTO = " + Util.extrairInteiro(itm[6])
                                                    + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

                                            System.out.println(update);
                                            System.err.println(Util.extrairInteiro(itm[6]));
                                            acesso.executarUpdate(c, update);

                                            inserirDepreciacao(c, Util.extrairInteiro(itm[0]), vl_depreciado, vl_anterior, novo_valor, Util.extrairDouble(itm[2]), novo_vl_depreciado, taxa, vida_util, vl_residual, porc_residual, "MENSAL", referencia, ano_, mes_, qtde_depreciada);
                                            // Committed per asset, as in the general mode, so
                                            // earlier assets survive a later failure.
                                            c.commit();

                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                try {
                    c.rollback();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Util.erro("Falha ao executar depreciação !", e);
            }
            
        }
        
        // Reached only by paths that did not return early, including after a mode's catch block
        // has run.
        if (progress != null) {
            progress.dispose();
        }
        
        try {
            // For the plate and material modes, this commit is what saves their work. For the
            // general and lot modes, most of the work has already been committed asset by asset.
            c.commit();
            Util.mensagemInformacao("Depreciação finalizada com sucesso!");
        } catch (SQLException ex) {
            Logger.getLogger(DlgDepreciacaoCRC.class.getName()).log(Level.SEVERE, null, ex);
        }
        } finally {
            try {
                // Runs on every path through the try, including the early returns inside the
                // modes.
                c.close();
            } catch (SQLException ex) {
                Logger.getLogger(DlgDepreciacaoCRC.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /**
     * Annual mode writes nothing; it only shows the notice.
     */
    private void depreciacaoAnual() {
        Util.mensagemAlerta("Em manutenção!");
    }

    /**
     * Entry point for the F6 hooks and, after the reference check, for the Execute button. The
     * branch depends only on Global.depreAnual.
     */
    private void ok() {
        if (Global.depreAnual) {
            this.depreciacaoAnual();
        } else {
            this.depreciacaoMensal();
        }
    }

    /**
     * Writes one PATRIMONIO_DEPRECIACAO row for the asset whose PLACA is given and whose SITUACAO
     * is 'A' or 'B', in the current organ unless tipo is "ESTORNO". If no such asset exists,
     * nothing is inserted, but the id counter has still advanced. Negative vl_depreciado values
     * come from estornoDepreciacao, and there tipo and referencia are both "ESTORNO". A
     * SQLException is reported through Util.erro and rethrown unchecked, so the caller does not
     * go on as if the row was written.
     */
    private void inserirDepreciacao(EddyConnection cc, int placa, double vl_depreciado, double vl_anterior, double novo_valor, double vl_anterior_depreciado, double vl_novo_depreciado, double indice, double vida_util, double vl_residual, double porc_residual, String tipo, String referencia, int ano, int mes, int qtde_depreciada) {
        try {
            // Looks the asset up again by plate. For ESTORNO rows the organ filter is left out,
            // because estornoDepreciacao selects assets of every organ.
            String sql = ""
                    + "SELECT ID_TOMBAMENTO FROM PATRIMONIO_TOMBAMENTO WHERE SITUACAO IN ('A', 'B') AND PLACA = " + placa
                    + ("ESTORNO".equals(tipo) ? "" : " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id));
            ResultSet qry = cc.createEddyStatement().executeQuery(sql);

            // Taken once per call, so the stored time is the moment of the insert. The parts are
            // not zero-padded: 9 hours, 5 minutes and 3 seconds give 9:5:3.
            Date d = new Date();
            String hora = d.getHours() + ":" + d.getMinutes() + ":" + d.getSeconds();

            // Record ids are handed out in memory. The first insert made by this dialog instance
            // reads MAX(ID_DEPRECIACAO) and adds one. Every later insert by the same instance reads
            // the maximum again through cc and takes the larger of it plus one and the last id plus
            // one. For example, a stored maximum of 500 gives 501, then 502, 503 and so on, and
            // rows committed by other sessions in the meantime are skipped over.
            if (this.gen_depreciacao == 0) {
                String sql_gen = " select MAX(ID_DEPRECIACAO) from PATRIMONIO_DEPRECIACAO ";
                EddyDataSource.Query qry_gen = acesso.newQuery(sql_gen);
                qry_gen.next();
                this.gen_depreciacao = qry_gen.getInt(1) + 1;
            } else {
                ResultSet qry_gen = cc.createEddyStatement().executeQuery(" select MAX(ID_DEPRECIACAO) from PATRIMONIO_DEPRECIACAO ");
                qry_gen.next();
                this.gen_depreciacao = Math.max(this.gen_depreciacao + 1, qry_gen.getInt(1) + 1);
                qry_gen.getStatement().close();
            }

            if (qry.next()) {
                // Advances the shared progress bar once for each row actually inserted.
                mudarProgresso(progress.getProgress() + 1);

                // On SQL Server, IDENTITY_INSERT must be ON for an explicit ID_DEPRECIACAO to be
                // accepted. commit() is called on the connection that created the statement, so
                // work pending on that connection is committed here, before the insert.
                if (acesso.isSqlServer()) {
                    Statement statementON = cc.createEddyStatement();
                    statementON.executeUpdate("SET IDENTITY_INSERT PATRIMONIO_DEPRECIACAO ON");
                    java.sql.Connection connectionON = statementON.getConnection();
                    connectionON.commit();
                    statementON.close();
                }

                // DATA is today's date, not the reference month. ATUALIZADO is always 'S', and the
                // user login and name come from Global.Usuario.
                String insert = " INSERT INTO PATRIMONIO_DEPRECIACAO (ID_DEPRECIACAO, ID_TOMBAMENTO, DATA, "
                        + " HORA, VALOR_DEPRECIADO, VALOR_ANTERIOR, VALOR_NOVO, VALOR_ANTERIOR_DEPRECIADO, " //8
                        + " VALOR_NOVO_DEPRECIADO, QTDE_DEPRECIADA, VIDA_UTIL, VALOR_RESIDUAL, PORC_RESIDUAL, INDICE, " //14
                        + " USUARIO_LOGIN, USUARIO_NOME, TIPO, REFERENCIA, ANO, MES, ATUALIZADO) " //21
                        + " VALUES ("
                        + this.gen_depreciacao
                        + ", " + qry.getInt(1)
                        + ", " + Util.parseSqlDate(Util.hoje(), acesso.getSgbd())
                        + ", " + Util.quotarStr(hora)
                        + ", " + vl_depreciado
                        + ", " + vl_anterior
                        + ", " + novo_valor //Novo valor atual
                        + ", " + vl_anterior_depreciado
                        + ", " + vl_novo_depreciado
                        + ", " + qtde_depreciada
                        + ", " + vida_util
                        + ", " + vl_residual
                        + ", " + porc_residual
                        + ", " + indice
                        + ", " + Util.quotarStr(Global.Usuario.login)
                        + ", " + Util.quotarStr(Global.Usuario.nome)
                        + ", " + Util.quotarStr(tipo)
                        + "," + Util.quotarStr(referencia)
                        + ", " + ano
                        + ", " + mes
                        + ", 'S'"
                        + ")";

                java.sql.Statement statement = cc.createEddyStatement();
                statement.executeUpdate(insert);
                statement.close();

                // Turns explicit identity values off again and commits on the statement's
                // connection, as above.
                if (acesso.isSqlServer()) {
                    Statement statementOff = cc.createEddyStatement();
                    statementOff.executeUpdate("SET IDENTITY_INSERT PATRIMONIO_DEPRECIACAO OFF");
                    java.sql.Connection connectionOff = statementOff.getConnection();
                    connectionOff.commit();
                    statementOff.close();
                }
            }
            qry.getStatement().close();
        } catch (SQLException ex) {
            // Wrapping the exception lets the callers' catch (Exception) blocks roll back and
            // report the failure.
            Util.erro("Erro ao inserir depreciação: ", ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * The depreciation loops run inside the button handler, so on the Swing event thread; calling
     * update with the dialog's graphics paints the new value at once instead of waiting until the
     * handler returns.
     */
    private void mudarProgresso(int progresso) {
        progress.setProgress(progresso);
        progress.update(progress.getGraphics());
    }
    
    /**
     * ***************************************************************************
     * material, pesquisa e procura
     * ***************************************************************************
     */
    private void buscarMaterial() {
        // With an empty field nothing is looked up, and txtMaterial keeps its text.
        if (this.txtCodMaterial.getText().length() == 0) {
            return;
        }
        // A material is accepted only if it has a balance row in Global.id_estoque and its group
        // has GRUPO_SYRIRIA_PATRIMONIO filled. The id is unmasked with the same pattern that
        // pesquisarMaterial uses to mask it.
        String sql = ""
                + " SELECT M.NOME, M.ID_MATERIAL, M.UNIDADE FROM ESTOQUE_MATERIAL M "
                + " INNER JOIN ESTOQUE_SALDO S ON S.ID_MATERIAL = M.ID_MATERIAL "
                + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "
                + " WHERE M.ID_MATERIAL = " + Util.quotarStr(Util.desmascarar("###.####", this.txtCodMaterial.getText()))
                + " AND S.ID_ESTOQUE = " + Global.id_estoque
                + " AND G.GRUPO_SYRIRIA_PATRIMONIO IS NOT NULL";
        Vector v = acesso.getMatrizPura(sql);
        // A material that is not found clears both fields, so the material mode reports that none
        // was chosen.
        if (v.isEmpty()) {
            this.txtCodMaterial.setText("");
            this.txtMaterial.setText("");
        } else {
            this.txtMaterial.setText(Util.extrairStr(((Object[]) v.get(0))[0]).trim());
        }
    }
    String nome_material = "";
    String cod_material = "";
    String unidade = "";

    /**
     * Opens the material search dialog on a new transaction. Its callback writes the id, masked as
     * ###.####, and the name into the fields. c is closed after setVisible returns.
     */
    private void pesquisarMaterial() throws SQLException {
        EddyConnection c = this.acesso.novaTransacao();
        DlgBuscaMaterial.Callback callback = new DlgBuscaMaterial.Callback() {

            public void acao(DlgBuscaMaterial.Material material) {
                if (material != null) {
                    txtCodMaterial.setText(Util.mascarar("###.####", material.getId_material()));
                    txtMaterial.setText(material.getNome());
                }
            }
        };
        DlgBuscaMaterial dlg = new DlgBuscaMaterial(c, Global.id_estoque, -1, false, callback, Global.exercicio, Global.Orgao.id, false, true,"", false, false);
        dlg.requestFocus();
        dlg.setVisible(true);
        this.txtCodMaterial.requestFocus();
        c.close();
    }
    
    /**
     * ***********************************************************************
     * TOMBAMENTO DE ITENS
     * ***********************************************************************
     */
    private void buscarCodPatrimonio() {
        // With an empty plate field nothing is looked up.
        if (txtCodPlaca.getText().length() == 0) {
            return;
        }

        // Matches by plate within Global.id_estoque and requires a stock balance row for the
        // asset's material.
        String sql = ""
                + " SELECT T.PLACA, M.NOME FROM PATRIMONIO_TOMBAMENTO T "
                + " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = T.ID_MATERIAL "
                + " INNER JOIN ESTOQUE_SALDO S ON S.ID_MATERIAL = M.ID_MATERIAL "
                + " WHERE T.ID_ESTOQUE = " + Global.id_estoque
                + " AND T.PLACA = " + Util.extrairInteiro(this.txtCodPlaca.getText());
        Vector v = acesso.getMatrizPura(sql);
        // A miss clears the plate and name fields and resets id_placa, so the plate mode reports
        // that no asset was chosen.
        if (v.isEmpty()) {
            this.txtCodPlaca.setText("");
            this.txtPlaca.setText("");
            this.id_placa = -1;

        } else {
            this.txtPlaca.setText(Util.extrairStr(((Object[]) v.get(0))[1]).trim());
            this.id_placa = Util.extrairInteiro(((Object[]) v.get(0))[0]);
        }
    }

    /**
     * Método para correção do banco de dados, localizando os bens que possuem
     * depreciação, possuem valor atual menor que o valor residual, estão ativos
     * ou baixados e inserindo um estorno no ultimo registro de depreciação dos
     * bens, para que no processamento de depreciação nao apresente erros de
     * depreciação.
     */
    public void estornoDepreciacao() {
        EddyConnection c = this.acesso.novaTransacao();
        
        Date data = new Date();
        
        java.util.Calendar dataAtual = java.util.Calendar.getInstance();
        dataAtual.setTime(data);

        // Calendar.MONTH counts from 0, hence the +1. The estorno rows are labelled with the
        // current year and month, not a chosen reference.
        int ano = dataAtual.get(Calendar.YEAR);
        int mes = dataAtual.get(Calendar.MONTH) + 1;

        // Picks assets whose current value is below the percent residual of their base and that
        // have at least one history row. ROUND with a third argument of 1, as in SQL Server,
        // truncates to two decimals instead of rounding.
        String sql = "SELECT ID_TOMBAMENTO, PLACA, VALOR_ATUAL, VALOR_DEPRECIADO, VL_BASE_DEPRECIACAO, \n"
                + "ROUND((VL_BASE_DEPRECIACAO * PORC_RESIDUAL)/100,2,1) AS VALOR_RESIDUAL, VIDA_UTIL, PORC_RESIDUAL, SITUACAO \n"
                + "FROM PATRIMONIO_TOMBAMENTO T\n"
                + "WHERE VALOR_ATUAL < ROUND(((VL_BASE_DEPRECIACAO * PORC_RESIDUAL)/100),2,1) \n"
                + "AND (SITUACAO = 'A' OR SITUACAO = 'B') AND VALOR_DEPRECIADO > 0 AND YEAR(DT_CADASTRO) < 2016 \n"
                + "AND ID_TOMBAMENTO IN (SELECT ID_TOMBAMENTO FROM PATRIMONIO_DEPRECIACAO D WHERE D.ID_TOMBAMENTO = T.ID_TOMBAMENTO)\n"
                + "ORDER BY ID_TOMBAMENTO";
        
        System.out.println("SQL: " + sql);

        // Created before the loop because inserirDepreciacao advances this bar for every row it
        // inserts.
        progress = new DlgProgresso(this);
        progress.getLabel().setText("Gerando depreciação...");
        progress.setVisible(true);
        progress.setProgress(0);
        progress.setMaxProgress(1);
        
        try {
            // An empty result shows a notice and returns; the progress dialog and c are closed
            // below on every path.
            ResultSet qry = c.createStatement().executeQuery(sql);
            
            if (!qry.next()) {
                Util.mensagemAlerta("Não foram localizados registros para correção!");
                return; 
            }
            
            do{
                //Dados do banco.
                int id_tombamento = qry.getInt("ID_TOMBAMENTO");
                int placa = qry.getInt("PLACA");
                double valor_atual = qry.getDouble("VALOR_ATUAL");
                double valor_total_depreciado = qry.getDouble("VALOR_DEPRECIADO");
                double valor_base_depreciacao = qry.getDouble("VL_BASE_DEPRECIACAO");
                double valor_residual = qry.getDouble("VALOR_RESIDUAL");
                double vida_util = qry.getDouble("VIDA_UTIL");
                double porcentagem_residual = qry.getDouble("PORC_RESIDUAL");
                String situacao = qry.getString("SITUACAO");
                
                double valor_estorno;
                
                //Se o bem tiver situação ativa.
                if (situacao.equals("A")) {
                    valor_estorno = (valor_total_depreciado - valor_base_depreciacao) + valor_residual;
                    
                } else if(valor_atual > 0) { //Se o valor final é maior que zero 
                    // A disposed asset that still has a positive value is left alone; in the
                    // do-while, continue moves on to qry.next().
                    continue;
                } else { //Se nao estiver ativo então nao deve conter o valor residual do bem, pois o final deve ser zero.
                    // A disposed asset is brought to exactly zero. With a base of 1000, 1010
                    // depreciated and a current value of -10, the estorno is 10, giving a value of
                    // 0 and a depreciated total of 1000.
                    valor_estorno = valor_total_depreciado - valor_base_depreciacao;
                }
                
                double valor_atual_corrigido = valor_atual + valor_estorno;
                double valor_depreciado_corrigido = valor_total_depreciado - valor_estorno;

                //Atualiza o valor atual e o valor depreciado dos bens no banco de dados.
                double valor_anterior = valor_atual;
                double valor_anterior_depreciado = valor_total_depreciado;
                String update = "UPDATE PATRIMONIO_TOMBAMENTO SET "
                                + " VALOR_ATUAL = " + valor_atual_corrigido
                                + ", VALOR_DEPRECIADO = " + valor_depreciado_corrigido                        
                                + " WHERE ID_TOMBAMENTO = " + id_tombamento;

                System.out.println(update);
                // The update runs on the transaction c, as the history insert does, so both are
                // committed together at the end.
                this.acesso.executarUpdate(c, update);
                
                // The amount is stored as a negative number with INDICE, VALOR_RESIDUAL and
                // QTDE_DEPRECIADA set to 0. Because the count is 0, the QTDE_DEPRECIADA > 0
                // filters in depreciacaoMensal and localizaUltDepreciacao leave these rows out.
                this.inserirDepreciacao(c, placa, (valor_estorno*-1D), valor_anterior, valor_atual_corrigido, valor_anterior_depreciado, valor_depreciado_corrigido, 0D, vida_util, 0D, porcentagem_residual, "ESTORNO", "ESTORNO", ano, mes, 0);
                
            } while(qry.next());
            
            qry.getStatement().close();
            // A single commit covers every update and insert made in the loop.
            c.commit();
            Util.mensagemInformacao("Correção do banco efetuada com sucesso!");
            
        } catch (Exception e) {
            Util.erro("Falha ao executar atualização de valores !", e);
        } finally {
            // Closing c undoes what a failure left uncommitted.
            progress.dispose();
            try {
                c.close();
            } catch (SQLException ex) {
                Logger.getLogger(DlgDepreciacaoCRC.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        
    }

    /**
     * Expects a month from 1 to 12; any other value throws AssertionError. February depends on
     * isAnoBisexto.
     */
    private int getDiasDoMes(int mes, int ano) {
        switch (mes) {
            case 1:
                return 31;
            case 2:
                if (isAnoBisexto(ano)) {
                    return 29;
                } else {
                    return 28;
                }
            case 3:
                return 31;
            case 4:
                return 30;
            case 5:
                return 31;
            case 6:
                return 30;
            case 7:
                return 31;
            case 8:
                return 31;
            case 9:
                return 30;
            case 10:
                return 31;
            case 11:
                return 30;
            case 12:
                return 31;
        }
        throw new AssertionError();
    }

    private boolean isAnoBisexto(int ano) { //Verifica se o ano será bisexto
        // Because && binds tighter than ||, this is the Gregorian rule: divisible by 4 and not by
        // 100, or divisible by 400. So 1996 and 2000 are leap years, and 1900 is not.
        return (ano % 4 == 0) && (ano % 100 != 0) || (ano % 400 == 0);
    }
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        GroupOrdem = new javax.swing.ButtonGroup();
        // GroupTipo holds the four mode radio buttons, so only one is selected at a time.
        // depreciacaoMensal tests each button with its own if.
        GroupTipo = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        labAjuda2 = new componente.EddyLinkLabel();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jSeparator5 = new javax.swing.JSeparator();
        jSeparator8 = new javax.swing.JSeparator();
        txtPlaca = new javax.swing.JTextField();
        txtCodPlaca = new componente.EddyNumericField();
        rbPlaca = new javax.swing.JRadioButton();
        rbMaterial = new javax.swing.JRadioButton();
        txtCodMaterial = new componente.EddyNumericField();
        txtMaterial = new javax.swing.JTextField();
        btPlaca = new javax.swing.JButton();
        btMaterial = new javax.swing.JButton();
        jSeparator11 = new javax.swing.JSeparator();
        rbGeral = new javax.swing.JRadioButton();
        jSeparator12 = new javax.swing.JSeparator();
        pbProgresso = new javax.swing.JProgressBar();
        jLabel5 = new javax.swing.JLabel();
        txtData = new componente.EddyFormattedTextField();
        jSeparator6 = new javax.swing.JSeparator();
        jLabel4 = new javax.swing.JLabel();
        cbMes = new javax.swing.JComboBox<>();
        spiExercicio = new javax.swing.JSpinner();
        jLabel7 = new javax.swing.JLabel();
        lbMes = new javax.swing.JLabel();
        jSeparator13 = new javax.swing.JSeparator();
        rbLotePlacas = new javax.swing.JRadioButton();
        txtPlacaInicial = new componente.EddyNumericField();
        txtPlacaFinal = new componente.EddyNumericField();
        jLabel3 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();

        // Closing the window disposes the dialog, as fechar does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(247, 247, 220));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("CÁLCULO DE DEPRECIAÇÃO DE BENS");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Informe as opções para o cálculo");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/calculadora_48.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .add(62, 62, 62)
                .add(jLabel6)
                .addContainerGap(49, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2)))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Sair");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Executar");
        // Labelled Execute; its handler checks the reference against the competence before calling
        // ok().
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        labAjuda2.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda2.setText("Ajuda");
        labAjuda2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labAjuda2.setName(""); // NOI18N
        labAjuda2.setOpaque(false);
        labAjuda2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labAjuda2MouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(labAjuda2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 113, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 84, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6))
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 21, Short.MAX_VALUE)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labAjuda2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(2, 2, 2))
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(247, 247, 220));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        txtPlaca.setEditable(false);
        txtPlaca.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtPlaca.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtPlacaFocusLost(evt);
            }
        });

        txtCodPlaca.setDecimalFormat("");
        txtCodPlaca.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtCodPlaca.setIntegerOnly(true);
        txtCodPlaca.setName("ID_FORNECEDOR"); // NOI18N
        txtCodPlaca.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtCodPlacaActionPerformed(evt);
            }
        });
        // Leaving the plate field triggers buscarCodPatrimonio, which fills the asset name or
        // clears the field.
        txtCodPlaca.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodPlacaFocusLost(evt);
            }
        });
        txtCodPlaca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodPlacaKeyReleased(evt);
            }
        });

        rbPlaca.setBackground(new java.awt.Color(247, 247, 220));
        GroupTipo.add(rbPlaca);
        rbPlaca.setText("Por Bem Patrimonial");
        rbPlaca.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbPlaca.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rbPlaca.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbPlacaActionPerformed(evt);
            }
        });

        rbMaterial.setBackground(new java.awt.Color(247, 247, 220));
        GroupTipo.add(rbMaterial);
        rbMaterial.setText("Por Material");
        rbMaterial.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbMaterial.setMargin(new java.awt.Insets(0, 0, 0, 0));

        txtCodMaterial.setDecimalFormat("");
        txtCodMaterial.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtCodMaterial.setIntegerOnly(true);
        txtCodMaterial.setName("ID_FORNECEDOR"); // NOI18N
        txtCodMaterial.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtCodMaterialActionPerformed(evt);
            }
        });
        // Leaving the material field triggers buscarMaterial, which fills the name or clears both
        // fields.
        txtCodMaterial.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodMaterialFocusLost(evt);
            }
        });
        txtCodMaterial.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodMaterialKeyReleased(evt);
            }
        });

        txtMaterial.setEditable(false);
        txtMaterial.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtMaterial.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtMaterialFocusLost(evt);
            }
        });

        btPlaca.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/localizar_16.png"))); // NOI18N
        btPlaca.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btPlacaActionPerformed(evt);
            }
        });

        btMaterial.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/localizar_16.png"))); // NOI18N
        btMaterial.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btMaterialActionPerformed(evt);
            }
        });

        rbGeral.setBackground(new java.awt.Color(247, 247, 220));
        GroupTipo.add(rbGeral);
        rbGeral.setText("Todos os Bens Patrimoniais");
        rbGeral.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbGeral.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rbGeral.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbGeralActionPerformed(evt);
            }
        });

        jLabel5.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        jLabel5.setForeground(new java.awt.Color(204, 0, 0));
        jLabel5.setText("Último cálculo realizado em:");
        jLabel5.setFocusable(false);

        // Display only; localizaUltDepreciacao fills it with the date of the last positive
        // depreciation.
        txtData.setEditable(false);
        txtData.setForeground(new java.awt.Color(204, 0, 0));
        txtData.setFocusable(false);
        txtData.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        txtData.setMask("##/##/####");
        txtData.setName("DT_CADASTRO"); // NOI18N
        txtData.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtDataFocusLost(evt);
            }
        });
        txtData.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDataKeyPressed(evt);
            }
        });

        jSeparator6.setOrientation(javax.swing.SwingConstants.VERTICAL);

        jLabel4.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        jLabel4.setText("Selecione a Referência:                             ");

        // Index order must stay January to December, because depreciacaoMensal turns index + 1
        // into the month number and takes the first three letters of each name for REFERENCIA.
        cbMes.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));

        // The constructor replaces this initial value with Global.exercicio.
        spiExercicio.setModel(new javax.swing.SpinnerNumberModel(2013, 1850, 2030, 1));

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel7.setText("Ano:");

        lbMes.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        lbMes.setText("Mês:");

        rbLotePlacas.setBackground(new java.awt.Color(247, 247, 220));
        GroupTipo.add(rbLotePlacas);
        // The lot mode is the one selected when the dialog opens.
        rbLotePlacas.setSelected(true);
        rbLotePlacas.setText("Por Lote");
        rbLotePlacas.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbLotePlacas.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rbLotePlacas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbLotePlacasActionPerformed(evt);
            }
        });

        txtPlacaInicial.setDecimalFormat("");
        txtPlacaInicial.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtPlacaInicial.setIntegerOnly(true);
        txtPlacaInicial.setName("ID_FORNECEDOR"); // NOI18N
        txtPlacaInicial.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtPlacaInicialFocusLost(evt);
            }
        });
        txtPlacaInicial.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtPlacaInicialActionPerformed(evt);
            }
        });
        txtPlacaInicial.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtPlacaInicialKeyReleased(evt);
            }
        });

        txtPlacaFinal.setDecimalFormat("");
        txtPlacaFinal.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtPlacaFinal.setIntegerOnly(true);
        txtPlacaFinal.setName("ID_FORNECEDOR"); // NOI18N
        txtPlacaFinal.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtPlacaFinalFocusLost(evt);
            }
        });
        txtPlacaFinal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtPlacaFinalActionPerformed(evt);
            }
        });
        txtPlacaFinal.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtPlacaFinalKeyReleased(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel3.setText("Placa Inicio:");

        jLabel8.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel8.setText("Placa Fim:");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator8, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
            .add(jSeparator12, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
            .add(jSeparator11, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel4))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(14, 14, 14)
                        .add(jLabel7)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(spiExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 56, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(lbMes)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(cbMes, 0, 94, Short.MAX_VALUE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(18, 18, 18)
                        .add(jLabel5)
                        .addContainerGap())
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 73, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(50, 50, 50))))
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(rbMaterial))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(rbPlaca))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(rbGeral)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(jSeparator13, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtCodPlaca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 73, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtPlaca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(btPlaca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtCodMaterial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 75, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtMaterial, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(btMaterial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .add(8, 8, 8))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pbProgresso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 407, Short.MAX_VALUE)
                        .addContainerGap())
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rbLotePlacas)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel3)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtPlacaInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 116, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel8)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtPlacaFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 116, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel4)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(spiExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel7)
                            .add(lbMes)
                            .add(cbMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel5)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 51, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rbGeral)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator12, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(rbPlaca)
                .add(1, 1, 1)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(txtCodPlaca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(txtPlaca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(btPlaca))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(rbMaterial)
                .add(1, 1, 1)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(txtCodMaterial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(txtMaterial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(btMaterial))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(rbLotePlacas)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(jLabel8)
                    .add(txtPlacaInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtPlacaFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator13, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pbProgresso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes of the layouts above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Allows a reference in the competence year up to the competence month, or in any earlier
     * year. With a competence of month 6 in year Y, month 7 of Y is refused and month 12 of Y - 1
     * is accepted.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        Boolean fazerDepreciacao = false;
        
        if(Util.extrairInteiro(spiExercicio.getValue()) == Global.Competencia.ano && (cbMes.getSelectedIndex()+1) <= Global.Competencia.mes){
            fazerDepreciacao = true;
        }
        
        if(Util.extrairInteiro(spiExercicio.getValue()) < Global.Competencia.ano){            
            fazerDepreciacao = true;
        }
        
        if(fazerDepreciacao){
            ok();
        }else{
            Util.mensagemErro("Por favor informe ano e mes de depreci\u00e7\u00e3o anterior ou igual ao mes atual!");
        }
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void txtCodPlacaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtCodPlacaActionPerformed
    }//GEN-LAST:event_txtCodPlacaActionPerformed

    private void txtCodPlacaFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtCodPlacaFocusLost
        // Runs the plate lookup when focus leaves the plate code field.
        this.buscarCodPatrimonio();
    }//GEN-LAST:event_txtCodPlacaFocusLost

    private void txtCodPlacaKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodPlacaKeyReleased
    }//GEN-LAST:event_txtCodPlacaKeyReleased

    private void txtPlacaFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtPlacaFocusLost
    }//GEN-LAST:event_txtPlacaFocusLost

    private void rbPlacaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rbPlacaActionPerformed
    }//GEN-LAST:event_rbPlacaActionPerformed

    private void txtCodMaterialActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtCodMaterialActionPerformed
    }//GEN-LAST:event_txtCodMaterialActionPerformed

    private void txtCodMaterialFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtCodMaterialFocusLost
        // Runs the material lookup when focus leaves the material code field.
        this.buscarMaterial();
    }//GEN-LAST:event_txtCodMaterialFocusLost

    private void txtCodMaterialKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodMaterialKeyReleased
    }//GEN-LAST:event_txtCodMaterialKeyReleased

    private void txtMaterialFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtMaterialFocusLost
    }//GEN-LAST:event_txtMaterialFocusLost

    /**
     * Opens the patrimony search on its own transaction, limited to the current organ and stock.
     * The callback fills the plate fields and the nome_placa and cod_placa fields, or clears them
     * all when no asset is returned. c is closed after setVisible returns.
     */
    private void btPlacaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btPlacaActionPerformed
        EddyConnection c = this.acesso.novaTransacao();

        DlgBuscaPatrimonio.Callback callback = new DlgBuscaPatrimonio.Callback() {

            public void acao(DlgBuscaPatrimonio.Patrimonio patrimonio) {
                if (patrimonio != null) {
                    txtCodPlaca.setText(patrimonio.getPlaca());
                    txtPlaca.setText(patrimonio.getNome().trim());

                    DlgDepreciacaoCRC.this.nome_placa = patrimonio.getNome();
                    DlgDepreciacaoCRC.this.cod_placa = patrimonio.getPlaca();
                } else {
                    txtCodPlaca.setText("");
                    txtPlaca.setText("");

                    DlgDepreciacaoCRC.this.nome_placa = "";
                    DlgDepreciacaoCRC.this.cod_placa = "";
                }
            }
        };
        DlgBuscaPatrimonio dlg = new DlgBuscaPatrimonio(c, callback, Global.Orgao.id, Global.id_estoque, 0);
        dlg.requestFocus();
        dlg.setVisible(true);
        this.txtCodPlaca.requestFocus();
        try {
            c.close();
        } catch (SQLException ex) {
            Logger.getLogger(DlgDepreciacaoCRC.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_btPlacaActionPerformed

    private void btMaterialActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btMaterialActionPerformed
        try {
            // SQL errors from pesquisarMaterial are only logged; the fields keep their values.
            this.pesquisarMaterial();
        } catch (SQLException ex) {
            Logger.getLogger(DlgDepreciacaoCRC.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_btMaterialActionPerformed

    private void rbGeralActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rbGeralActionPerformed
    }//GEN-LAST:event_rbGeralActionPerformed

    private void txtDataFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtDataFocusLost
    }//GEN-LAST:event_txtDataFocusLost

    private void txtDataKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDataKeyPressed
    }//GEN-LAST:event_txtDataKeyPressed

    private void labAjuda2MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labAjuda2MouseClicked
        // Opens the depreciation help page through Util.abrirURL.
        Util.abrirURL("http://www2.ajuda.example/helpwiki/index.php/Contabilidade/Depreciação");
    }//GEN-LAST:event_labAjuda2MouseClicked

    private void rbLotePlacasActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rbLotePlacasActionPerformed
    }//GEN-LAST:event_rbLotePlacasActionPerformed

    private void txtPlacaInicialActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtPlacaInicialActionPerformed
    }//GEN-LAST:event_txtPlacaInicialActionPerformed

    private void txtPlacaInicialFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtPlacaInicialFocusLost
    }//GEN-LAST:event_txtPlacaInicialFocusLost

    private void txtPlacaInicialKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtPlacaInicialKeyReleased
    }//GEN-LAST:event_txtPlacaInicialKeyReleased

    private void txtPlacaFinalFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtPlacaFinalFocusLost
    }//GEN-LAST:event_txtPlacaFinalFocusLost

    private void txtPlacaFinalActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtPlacaFinalActionPerformed
    }//GEN-LAST:event_txtPlacaFinalActionPerformed

    private void txtPlacaFinalKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtPlacaFinalKeyReleased
    }//GEN-LAST:event_txtPlacaFinalKeyReleased
    /**
     * Closes the dialog, like the Exit button.
     */
    protected void eventoF5() {
        this.fechar();
    }

    /**
     * Calls ok() directly, without the competence check that btnImprimirActionPerformed makes.
     */
    protected void eventoF6() {
        this.ok();
    }
    
    /**
     * Empty action; F3 is bound to it but does nothing.
     */
    private class EventoF3 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF4 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Closes the dialog through fechar.
     */
    private class EventoF5 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    /**
     * Calls ok() directly, without the competence check that btnImprimirActionPerformed makes.
     */
    private class EventoF6 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            ok();
        }
    }

    private class EventoF12 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Moves focus to the next component unless the focus owner is exactly a JButton. The class is
     * compared with !=, so subclasses of JButton are not matched.
     */
    private class EventoENTER extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            Component c = getFocusOwner();
            if (c.getClass() != javax.swing.JButton.class) {
                c.transferFocus();
            }
        }
    }
    // pré configurado
    // botões de atalhos
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();
    private String tipo;
    private String titulo;

    /**
     * Binds the keys with WHEN_IN_FOCUSED_WINDOW on pnlCorpo, so they fire while any component in
     * the window has focus. Each key name in the input map must match the one used in the action
     * map.
     */
    private void configurarAtalhos() {
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup GroupOrdem;
    /**
     * The group that keeps the four depreciation mode buttons mutually exclusive.
     */
    private javax.swing.ButtonGroup GroupTipo;
    private javax.swing.JButton btMaterial;
    private javax.swing.JButton btPlaca;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    /**
     * Raw JComboBox type; its items are the twelve month names set in initComponents, and
     * depreciacaoMensal reads both the index and the text.
     */
    private javax.swing.JComboBox cbMes;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator11;
    private javax.swing.JSeparator jSeparator12;
    private javax.swing.JSeparator jSeparator13;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JSeparator jSeparator8;
    public componente.EddyLinkLabel labAjuda2;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JLabel lbMes;
    private javax.swing.JProgressBar pbProgresso;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rbGeral;
    private javax.swing.JRadioButton rbLotePlacas;
    private javax.swing.JRadioButton rbMaterial;
    private javax.swing.JRadioButton rbPlaca;
    /**
     * Its value gives the reference year; depreciacaoMensal and btnImprimirActionPerformed read it
     * through Util.extrairInteiro.
     */
    private javax.swing.JSpinner spiExercicio;
    private componente.EddyNumericField txtCodMaterial;
    private componente.EddyNumericField txtCodPlaca;
    private componente.EddyFormattedTextField txtData;
    private javax.swing.JTextField txtMaterial;
    private javax.swing.JTextField txtPlaca;
    private componente.EddyNumericField txtPlacaFinal;
    private componente.EddyNumericField txtPlacaInicial;
    // End of variables declaration//GEN-END:variables
}
