package testes;

import componente.Acesso;

import java.awt.Frame;
import java.lang.reflect.Field;
import java.sql.PreparedStatement;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

/** For report tests: rows with parameters, and the report that the code under test opened in its viewer. */
public final class RelatorioAberto {

    private RelatorioAberto() {
    }

    public static void executar(Acesso acesso, String sql, Object... valores) throws Exception {
        try (PreparedStatement ps = acesso.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            ps.executeUpdate();
        }
    }

    /** The report shown in the open JasperViewer (the viewer is closed), or null when none opened. */
    public static JasperPrint tomar() throws Exception {
        for (Frame f : Frame.getFrames()) {
            if (f instanceof JasperViewer && f.isDisplayable()) {
                Field v = JasperViewer.class.getDeclaredField("viewer");
                v.setAccessible(true);
                Field c = JRViewer.class.getDeclaredField("viewerContext");
                c.setAccessible(true);
                JasperPrint impressao = ((JRViewerController) c.get(v.get(f))).getJasperPrint();
                f.dispose();
                return impressao;
            }
        }
        return null;
    }

    /** The texts of the report, subreports included, as |a|b|...| */
    public static String textos(JasperPrint impressao) {
        StringBuilder sb = new StringBuilder("|");
        for (JRPrintPage pagina : impressao.getPages()) {
            for (JRPrintElement e : pagina.getElements()) {
                textos(e, sb);
            }
        }
        return sb.toString();
    }

    private static void textos(JRPrintElement e, StringBuilder sb) {
        if (e instanceof JRPrintText) {
            sb.append(((JRPrintText) e).getFullText()).append('|');
        } else if (e instanceof JRPrintFrame) {
            for (JRPrintElement x : ((JRPrintFrame) e).getElements()) {
                textos(x, sb);
            }
        }
    }
}
