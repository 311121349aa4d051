package contabil.liquidacao;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.EddydataRuntimeException;
import componente.Util;

import comum.Funcao;
import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

public class LiquidacaoCad extends ModeloCadastro {

    private Acesso acesso;
    private String tipo_despesa;

    private boolean conferencia = true;
    private boolean atualiza = false;

    private JPanel pnlCorpo;
    private EddyNumericField txtAno;
    private EddyFormattedTextField txtData;
    private JTextField txtDocumento;
    private JTextArea txtHistorico;
    private EddyNumericField txtNumero;
    private EddyNumericField txtRfEmpenhoAlmoxarifado;
    private EddyNumericField txtSaldo;
    private EddyNumericField txtSubempenho;

    private EddyFormattedTextField txtVencimento;

    private void lblRemoverMouseClicked(MouseEvent evt) {
        removerRetencao();
    }

    private void lblCancelarMouseClicked(MouseEvent evt) {
        cancelarRetencao();
    }

    private void lblSalvarMouseClicked(MouseEvent evt) {
        salvarRetencao();
    }

    private void lblAlterarMouseClicked(MouseEvent evt) {
        alterarRetencao();
    }

    private void lblInserirMouseClicked(MouseEvent evt) {
        inserirRetencao();
    }

    private void txtPatrimonioKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtDocumentoFocusGained(FocusEvent evt) {
        txtDocumento.selectAll();
    }

    private void txtVencimentoFocusGained(FocusEvent evt) {
        txtVencimento.selectAll();

        // With no commitment number, focus is sent back to the number field before the due date
        // can be filled.
        if (txtNumero.getText().equals("")) {
            txtNumero.grabFocus();
        }
    }

    private void txtDataFocusGained(FocusEvent evt) {
        txtData.selectAll();
    }

    private void txtSaldoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtHistoricoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtDocumentoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtVencimentoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtDataKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtAnoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtNumeroKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtDocumentoKeyReleased(KeyEvent evt) {
    }

    private void txtAnoFocusLost(FocusEvent evt) {

        // Only for "EMR" is the commitment looked up when the year field loses focus, because the
        // year completes the key together with number and subcommitment.
        if (tipo_despesa.equals("EMR")) {

            try {
                selecionarEmpenho(Integer.parseInt(txtNumero.getText()), Integer.parseInt(txtAno.getText()),
                        Integer.parseInt(txtSubempenho.getText()));
            } catch (Exception e) {
                if (txtNumero.getText().length() != 0 && txtAno.getText().length() != 0) {
                    limparEmpenho();
                }
                e.printStackTrace();
            }

        }

        // Always delegated afterwards, so an "EMO" lookup also runs on leaving the year field.
        txtNumeroFocusLost(null);
    }

    private void formFocusGained(FocusEvent evt) {
        txtNumero.requestFocus();
    }

    private void txtNumeroFocusLost(FocusEvent evt) {

        if (tipo_despesa.equals("EMO")) {

            try {
                selecionarEmpenho(Integer.parseInt(txtNumero.getText()), Integer.parseInt(txtAno.getText()),
                        Integer.parseInt(txtSubempenho.getText()));
            } catch (Exception e) {
                if (txtNumero.getText().length() != 0 && txtAno.getText().length() != 0) {
                    limparEmpenho();
                }

                // Parse errors from incomplete fields are expected while typing and are not
                // printed.
                if (!(e instanceof NumberFormatException)) {
                    e.printStackTrace();
                }
            }

        }
    }

    private void txtHistoricoFocusGained(FocusEvent evt) {
        pnlCorpo.scrollRectToVisible(txtHistorico.getBounds());
    }

    private void txtDataKeyReleased(KeyEvent evt) {

        // Once the day is typed, completes the date with the current month and year
        if (Util.desmascarar("  /  /    ", txtData.getText()).length() == 2) {
            // A day-only entry such as "05" becomes "05" + two-digit month + exercise year, e.g.
            // month 3 and year 2024 give "05032024", which the mask shows as 05/03/2024.
            txtData.setText(txtData.getText().substring(0, 2)
                    + Util.formatar("00", Global.Competencia.mes)
                    + Global.exercicio);
        }
    }

    private void txtEmissaoFocusGained(FocusEvent evt) {
    }

    private void txtEmissaoKeyPressed(KeyEvent evt) {
    }

    private void txtSerieKeyPressed(KeyEvent evt) {
    }

    private void txtVencimentoFocusLost(FocusEvent evt) {
        try {

            // An empty mask trims to "/  /"; today's date then stands in for the due date, so the
            // day count between entry date and due date can still be computed.
            String datVenc = txtVencimento.getText().trim().equals("/  /") ? Util.hoje() : txtVencimento.getText();
            Funcao.days(Util.extrairDate(txtData.getText(), acesso.getSgbd()), Util.extrairDate(datVenc, acesso.getSgbd()));
        } catch (EddydataRuntimeException ex) {
            System.out.println("contabil.liquidacao.LiquidacaoCad.txtVencimentoFocusLost() - ERRO ---> " + ex);
        }
        // INSS and IRRF retentions are calculated only while inserting a new record and only when
        // the balance is above zero.
        if (isInsercao() && Util.parseBrStrToDouble(txtSaldo.getText()) > 0) {
            inserirCalculoINSS();
            inserirCalculoIRRF();
        }
    }

    private void txtDataFocusLost(FocusEvent evt) {
        if (isInsercao()) {
            verificaPreLiquidacao();
        }
    }

    private void labAjuda1MouseClicked(MouseEvent evt) {
        Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Cadastro de Liquidações");
    }

    private void btnIncluirActionPerformed(ActionEvent evt) {

        // A filled warehouse reference that fails validation blocks saving; an empty one is
        // skipped.
        if (!Util.extrairStr(txtRfEmpenhoAlmoxarifado).equals("") && !validaRfEmpenhoAlmoxarifado()) {
            return;
        }

        // The reference is stored and the form reset only after a successful apply while
        // conferencia is still true.
        if (aplicar() && conferencia) {
            salvarRfEmpenhoAlmoxarifado();
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {

        // Pending liquidation data are brought up to date before the due-date check and the save.
        if (atualiza) {
            atualizarDadosLiquidacao();
        }

        // Due dates are accepted up to the end of the next exercise year, e.g. exercise 2024
        // allows 2025 but not 2026.
        if (Util.getAno(Util.parseBrStrToDate(txtVencimento.getText())) > Global.exercicio + 1) {
            Util.mensagemErro("A data não pode ser superior ao exercício seguinte!");
            txtVencimento.requestFocus();
            return;
        }

        // The save and the apply both run only while conferencia is true; conferencia is updated
        // below from the review screen only after this save attempt.
        if (salvar() && conferencia) {

            if (aplicar()) {
                salvarRfEmpenhoAlmoxarifado();
                novoRegistro();
            } else if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }

        if (Global.conferenciaDadosCadastro) {
            // When the review setting is on, the screen closes whether or not the save above
            // succeeded.
            conferencia = exibirTelaConferencia();
            fechar();
        }

        // This check runs after the save and the close, so it cannot stop either.
        if (!Util.extrairStr(txtRfEmpenhoAlmoxarifado).equals("") && !validaRfEmpenhoAlmoxarifado()) {
            return;
        }
    }

    private void txtModeloNFFocusGained(FocusEvent evt) {
    }

    private void txtModeloNFKeyReleased(KeyEvent evt) {
    }

    private void txtModeloNFKeyPressed(KeyEvent evt) {
    }

    private void txtEmissaoActionPerformed(ActionEvent evt) {
    }

    private void jTabbedPane1StateChanged(ChangeEvent evt) {

    }

    private void txtDataDocumentoFiscalKeyPressed(KeyEvent evt) {
    }

    private void txtDocumentoFiscalFocusGained(FocusEvent evt) {
    }

    private void txtDocumentoFiscalKeyPressed(KeyEvent evt) {
    }

    private void txtDocumentoFiscalKeyReleased(KeyEvent evt) {
    }

    private void cbUFDocumentoFiscalFocusGained(FocusEvent evt) {
    }

    private void cbUFDocumentoFiscalActionPerformed(ActionEvent evt) {
    }

    private void cbUFDocumentoFiscalKeyPressed(KeyEvent evt) {
    }

    private void cbNumMedicaoFocusGained(FocusEvent evt) {

    }

    private void cbNumMedicaoKeyPressed(KeyEvent evt) {
    }

    private void btnSalvarDocFiscalActionPerformed(ActionEvent evt) {
        salvarDocFiscal();

    }

    private void txtDocumentoFiscalKeyTyped(KeyEvent evt) {

        // Only digits are accepted
        String numeros = "0987654321";
        // Any character outside 0-9, including control keys delivered as typed characters, is
        // discarded.
        if (!numeros.contains(evt.getKeyChar() + "")) {
            evt.consume();
        }

    }

    private void txtPreLiquidacaoActionPerformed(ActionEvent evt) {
    }

}
