package contabil.pagamento;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public class OrdemPagtoCad extends ModeloCadastro {

    private Acesso acesso;
    private boolean mudando_valor = false;
    private StatusGrid statusGrid;
    private JCheckBox chkRetencao;
    private EddyNumericField txtCod;
    private JComboBox txtConta;
    private JComboBox txtRecurso;
    public EddyNumericField txtSaldo;
    
    enum StatusGrid{
        INSERCAO(),
        ALTERACAO(),
        NAVEGACAO()
    }

    /**
     * Leaving the code field runs the account handler again, so the balance and resource are
     * refreshed after typing.
     */
    private void txtCodFocusLost(java.awt.event.FocusEvent evt) {
        txtContaActionPerformed(null);
    }

    private void txtContaKeyPressed(java.awt.event.KeyEvent evt) {
    }

    private void txtContaFocusGained(java.awt.event.FocusEvent evt) {
    }

    private void labImprimir5MouseClicked(java.awt.event.MouseEvent evt) {
        
        if (aplicar()) {
            emitirOrdemPagto();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }

    private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {

        if (aplicar()) {
            novoRegistro();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        cancelar();
    }

    private void btnSalvarActionPerformed(java.awt.event.ActionEvent evt) {
        
        // IDENTITY_INSERT is switched on only around this save so that explicit order ids can be
        // written on SQL Server. It is turned off again on every path that returns normally.
        if (acesso.isSqlServer()) {
            acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_ORDEM_PAGTO ON", false);
        }
        
        boolean validaRetencao = true;
        
        // temRetencao is never set in this class, so ticking retention alone blocks the save here.
        if (chkRetencao.isSelected() && !temRetencao) {
            Util.mensagemAlerta("O empenho informado não possui retenção!");
            validaRetencao = false;
        }
        
        if (validaRetencao) {
            if (aplicar()) {
                // incluirBarras is cleared before novoRegistro so that the new blank record
                // created just before closing does not insert barcode items.
                incluirBarras = false;
                novoRegistro();
                fechar();
            } else {
                if (getUltimaMsgErro() != null) {
                    Util.erro("Falha ao salvar.", getUltimaMsgErro());
                }
            }
        }
        
        if (acesso.isSqlServer()) {
            acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_ORDEM_PAGTO OFF", false);
        }
    }
        
    private boolean incluirBarras = true;

    private void txtContaActionPerformed(java.awt.event.ActionEvent evt) {
        
        // mudando_valor is true while txtCodKeyReleased selects the combo. This stops the handler
        // from writing txtCod back mid-keystroke, and it blanks the balance in the meantime.
        if (mudando_valor == false) {
            if (txtConta.getSelectedItem() != null) {
                String val = ((CampoValor) txtConta.getSelectedItem()).getId();
                txtCod.setText(val);
                // Integer.parseInt assumes the combo item ids are numeric. A non-numeric id throws
                // NumberFormatException.
                Util.selecionarItemCombo(Funcao.getIdRecurso(acesso, Global.Orgao.id, Integer.parseInt(val)), txtRecurso);
                txtSaldo.setText(Util.parseSqlToBrFloat(getSaldoConta(Integer.parseInt(val))));
            } else {
                txtSaldo.setText("");
            }
        } else {
            txtSaldo.setText("");
        }
    }

    private void txtCodKeyReleased(java.awt.event.KeyEvent evt) {
        
        mudando_valor = true;
        if (txtCod.getText().length() != 0) {
            // Pads the typed code to three digits to match the combo ids, so 7 becomes "007".
            // Non-numeric text throws here.
            String val = Util.formatar("000", Integer.parseInt(txtCod.getText()));
            Util.buscarItemCombo(val, txtConta);
        } else {
            txtConta.setSelectedIndex(-1);
            txtRecurso.setSelectedIndex(-1);
        }
        
        mudando_valor = false;
    }

    private void formFocusGained(java.awt.event.FocusEvent evt) {
    }

    private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Ordens de Pagamento");
    }

    private void chkBarraActionPerformed(java.awt.event.ActionEvent evt) {
        cancelarItem();
        // The current item is cancelled first. A new barcode item is inserted only when the grid
        // is in navigation, not while an insert or edit is in progress.
        if (statusGrid == StatusGrid.NAVEGACAO) {
            inserirItem(true, false);
        }
        barra();
    }

    private void chkUnicoForneActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void chkFaturasActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void chkRetencaoActionPerformed(java.awt.event.ActionEvent evt) {
        if(chkRetencao.isSelected() && !verificarRetencao(true)) {            
            Util.mensagemAlerta("Ordem de pagamento com empenhos sem retenção. Não é possível marcar como retenção!");
            chkRetencao.setSelected(false);
        }
    }

    private void btnImportRelacaoActionPerformed(java.awt.event.ActionEvent evt) {
        importarRelacao();
    }
    
    private boolean temRetencao = false;

    /**
     * Finds an order (ID_ORDEM, ID_EXERCICIO) that already holds this empenho with the same
     * PAGAMENTO_RETENCAO flag as the checkbox. Returns {0, 0} when the query has no rows. When
     * every matching order is settled and none has a live payment, index 0 is 0 but index 1 keeps
     * the last row's exercise, so callers should test index 0 only.
     */
    private int[] verTemOP(Acesso acesso, int id_regempenho) {
        int numOp[] = new int[2];
        Integer numOp2 = 0;
        Integer numExercicio = 0;
        String tipo = "";
        
        // The retention filter is appended to every query below, so the lookup and the payment
        // checks always agree on the 'S'/'N' flag.
        String whereRet = "\nAND PAGAMENTO_RETENCAO = " + (chkRetencao.isSelected() ? "'S'" : "'N'");
        
        String sqlOP = "SELECT I.ID_ORDEM, O.BAIXADO, I.ID_EXERCICIO, E.TIPO_DESPESA\n"
                + "FROM CONTABIL_ORDEM_ITEM I\n"
                + "INNER JOIN CONTABIL_ORDEM_PAGTO O ON O.ID_ORDEM = I.ID_ORDEM AND o.id_exercicio = i.id_exercicio AND o.id_orgao = i.id_orgao\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO\n"
                + "WHERE I.ID_REGEMPENHO = " + id_regempenho + whereRet;

        EddyDataSource.Query qry = acesso.newQuery(sqlOP);

        while (qry.next()) {
            Boolean isBaixado = "S".equals(qry.getString("BAIXADO"));
            numOp2 = qry.getInt("ID_ORDEM");
            numExercicio = qry.getInt("ID_EXERCICIO");
            tipo = qry.getString("TIPO_DESPESA");
            // An order that is not settled still holds the empenho, so the first such row is
            // returned at once without checking payments.
            if (isBaixado == false) {
                numOp[0] = numOp2;
                numOp[1] = numExercicio;
                return numOp;
            } else {
                // Subquery for annulments whose DOCUMENTO contains the order number anywhere. A
                // substring match means order 12 also matches documents of orders 112 or 120.
                String sqlAnu = "SELECT ID_ANULACAO FROM CONTABIL_PAGAMENTO\n"
                        + "WHERE ID_REGEMPENHO = " + id_regempenho + "\n"
                        + "AND DOCUMENTO LIKE '%" + numOp2 + "%' " + whereRet + "\n"
                        + "AND ANULACAO = 'S' ";

                // The branch depends on TIPO_DESPESA, which is read with a plain equals. A null
                // TIPO_DESPESA on a settled row throws here.
                if (!tipo.equals("EME")) {
                    // A settled order still counts if some payment starting with "OP <n>" is not
                    // an annulment and was not annulled later. MAX with COALESCE makes the query
                    // always return one row, giving 0 when there is none.
                    String sqlPagto = "SELECT COALESCE(MAX(ID_PAGTO),0) as ID_PAGTO FROM CONTABIL_PAGAMENTO\n"
                            + "WHERE ID_REGEMPENHO = " + id_regempenho + "\n"
                            + "AND DOCUMENTO LIKE 'OP " + numOp2 + "%' " + whereRet + "\n"
                            + "AND ANULACAO = 'N' \n"
                            + "AND ID_PAGTO NOT IN (" + sqlAnu + ")";

                    EddyDataSource.Query qryPag = acesso.newQuery(sqlPagto);

                    // Reading 0 here means no live payment, so numOp2 is cleared and the loop
                    // moves to the next row. If this is the last row, the final return then
                    // reports 0.
                    if (qryPag.next() && qryPag.getInt("ID_PAGTO") > 0) {
                        if (qryPag.getInt("ID_PAGTO") > 0) {
                            numOp[0] = numOp2;
                            numOp[1] = numExercicio;
                            return numOp;
                        } else {
                            numOp2 = 0;
                        }
                    } else {
                        numOp2 = 0;
                    }
                } else {
                    
                    // Before 2020, EME orders are judged by the summed payment value and not by
                    // annulment pairing. A positive sum counts as still paid, and annulment rows
                    // with ANULACAO = 'S' are included in the sum.
                    if (numExercicio < 2020){
                        
                        //EME
                        String sqlPagto = "SELECT coalesce(sum(PG.VALOR),0) as SOMA FROM CONTABIL_PAGAMENTO PG \n"
                                    + "WHERE PG.id_regempenho = " + id_regempenho + "\n"
                                    + "AND DOCUMENTO LIKE 'OP " + numOp2 + "%' " + whereRet + "\n"
                                    + "AND PG.ID_EXERCICIO = " + numExercicio;

                        EddyDataSource.Query qrySoma = acesso.newQuery(sqlPagto);

                        // An aggregate with COALESCE always yields one row, so next() is not
                        // checked.
                        qrySoma.next();
                        Double soma = qrySoma.getDouble("SOMA");

                        if (soma > 0) {
                            numOp[0] = numOp2;
                            numOp[1] = numExercicio;
                            return numOp;
                        } else {
                            numOp2 = 0;
                        }
                    }
                    else
                    {
                        //EME
                        String sqlPagto = "SELECT COALESCE(MAX(ID_PAGTO),0) as ID_PAGTO FROM CONTABIL_PAGAMENTO\n"
                                + "WHERE ID_REGEMPENHO = " + id_regempenho + "\n"
                                + "AND DOCUMENTO LIKE 'OP " + numOp2 + "%' " + whereRet + "\n"
                                + "AND ANULACAO = 'N' \n"
                                + "AND ID_PAGTO NOT IN (" + sqlAnu + ")";

                        EddyDataSource.Query qryPag = acesso.newQuery(sqlPagto);

                        if (qryPag.next() && qryPag.getInt("ID_PAGTO") > 0) {
                            if (qryPag.getInt("ID_PAGTO") > 0) {
                                numOp[0] = numOp2;
                                numOp[1] = numExercicio;
                                return numOp;
                            } else {
                                numOp2 = 0;
                            }
                        } else {
                            numOp2 = 0;
                        }
                    }
                }
            }
        }

        // Reached only when no row was returned early. numOp2 is 0 here unless the last row took a
        // path that never clears it, such as a settled EME row before 2020 whose sum was positive,
        // which returns earlier anyway.
        numOp[0] = numOp2;
        numOp[1] = numExercicio;
        return numOp;
    }

}
