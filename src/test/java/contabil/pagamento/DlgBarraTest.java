package contabil.pagamento;

import static org.junit.jupiter.api.Assertions.assertEquals;

import componente.Acesso;

import contabil.Global;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Telas;

/** Faturas of a payment order: the bar-code dialog that Inserir opens again after each code. */
class DlgBarraTest {

    private final Acesso acesso = BaseDadosTeste.acesso();

    /** F5 (Cancelar) and closing the window end the invoice loop, as the Cancelar button does. */
    @Test
    void f5OuFecharAJanelaEncerraAInclusaoDeFaturas() throws Exception {
        Global.exercicio = 2088;
        Global.Orgao.id = "BR28";
        Global.gAcesso = acesso;
        FrmPagamentoFaturas frm = new FrmPagamentoFaturas(acesso, "BR28", true, 28);
        try {
            frm.setVisible(true);
            Telas.campo(frm.getContentPane(), "VENCIMENTO").setText("10/03/2088");
            assertEquals(1, vezesAberto(frm, dlg -> {
                JRootPane root = dlg.getRootPane();
                Object nome = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
                root.getActionMap().get(nome).actionPerformed(null);
            }));
            assertEquals(1, vezesAberto(frm, dlg -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING))));
        } finally {
            frm.dispose();
        }
    }

    /**
     * Clicks Inserir and leaves the bar-code dialog by the given way; should it open again, the
     * Cancelar button ends the loop. Answers how many times the dialog opened.
     */
    private static int vezesAberto(FrmPagamentoFaturas frm, Consumer<DlgBarra> sair) {
        Set<DlgBarra> vistos = Collections.newSetFromMap(new IdentityHashMap<>());
        Timer timer = new Timer(50, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof DlgBarra && w.isShowing() && vistos.add((DlgBarra) w)) {
                    if (vistos.size() == 1) {
                        sair.accept((DlgBarra) w);
                    } else {
                        Telas.botao(w, "F5 - Cancelar").doClick();
                    }
                }
            }
        });
        timer.start();
        try {
            Telas.clicar(frm.lblInserirFatura);
        } finally {
            timer.stop();
        }
        return vistos.size();
    }
}
