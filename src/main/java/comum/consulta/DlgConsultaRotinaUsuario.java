/*
 * Shows in a modal dialog the USUARIO_ROTINA entries of one system and exercise, newest first, in
 * a read-only search panel that builds no form.
 */
package comum.consulta;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Util;

import java.awt.Frame;

import javax.swing.JDialog;

/** Consultation of the routines the users ran in the system in the exercise (USUARIO_ROTINA). */
public class DlgConsultaRotinaUsuario extends JDialog {

    public DlgConsultaRotinaUsuario(Frame owner, Acesso acesso, final String sistema, final int id_exercicio) {
        super(owner, "Rotinas dos usuários", true);
        // Uses dispose as the panel's callback, so the panel's close action closes the dialog.
        BuscaPadrao pnl = new BuscaPadrao(acesso, this::dispose, "Rotinas dos usuários", "USUARIO_ROTINA", new String[]{"ID_ROTINA"},
                "SELECT DATA, HORARIO, USUARIO, ESPECIE, OPERACAO, DESCRICAO, CHAVE, ID_ROTINA FROM USUARIO_ROTINA",
                new String[]{"Data", "Horário", "Usuário", "Espécie", "Operação", "Descrição", "Chave"},
                new String[]{"DATA", "HORARIO", "USUARIO", "ESPECIE", "OPERACAO", "DESCRICAO", "CHAVE"}, new int[]{80, 130, 100, 100, 70, 400, 120}) {
            @Override
            protected String condicoesSqlGrid() {
                // Both filter values are fixed when the dialog is built; the system name goes
                // through quotarStr, and the exercise is appended as a number.
                return "SISTEMA = " + Util.quotarStr(sistema) + " AND ID_EXERCICIO = " + id_exercicio;
            }

            @Override
            protected String getOrderGroupBy() {
                // Newest entries come first. The leading line break keeps the clause apart from
                // the conditions before it.
                return "\nORDER BY HORARIO DESC";
            }

            @Override
            protected CadastroPadrao getCadastro(String[] chave) {
                // A null form and an empty alterar leave the grid view-only.
                return null;
            }

            @Override
            protected void alterar() {
            }
        };
        pnl.setSomenteLeitura(true);
        pnl.lblAlterar.setVisible(false);
        pnl.setExibirItensParcialmente(true);
        // Filled only after the read-only and partial display settings are applied.
        pnl.preencherGrid();
        setContentPane(pnl);
        setSize(1000, 600);
        setLocationRelativeTo(owner);
    }
}
