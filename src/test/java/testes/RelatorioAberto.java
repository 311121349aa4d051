package testes;

import java.awt.Frame;
import java.lang.reflect.Field;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

/** For report tests: the report that the code under test opened in its viewer. */
public final class RelatorioAberto {

    private RelatorioAberto() {
    }

    /** The report shown in the open JasperViewer (the viewer is closed), or null when none opened. */
    public static JasperPrint tomar() throws Exception {
        for (Frame f : Frame.getFrames()) {
            // A disposed viewer is not displayable, so a report already taken is not returned
            // again.
            if (f instanceof JasperViewer && f.isDisplayable()) {
                // Private fields of the JasperReports viewer, reached by name. Renaming them in
                // the library breaks this.
                Field v = JasperViewer.class.getDeclaredField("viewer");
                v.setAccessible(true);
                Field c = JRViewer.class.getDeclaredField("viewerContext");
                c.setAccessible(true);
                JasperPrint impressao = ((JRViewerController) c.get(v.get(f))).getJasperPrint();
                // Closed so that a later call, or a later test, does not find this report again.
                f.dispose();
                return impressao;
            }
        }
        return null;
    }

    /** The texts of the report, subreports included, as |a|b|...| */
    public static String textos(JasperPrint impressao) {
        // Opens with a bar and every text ends with one. For example, texts a and b give |a|b|. A
        // report with no text gives |.
        StringBuilder sb = new StringBuilder("|");
        for (JRPrintPage pagina : impressao.getPages()) {
            for (JRPrintElement e : pagina.getElements()) {
                textos(e, sb);
            }
        }
        return sb.toString();
    }

    /** The texts of one element (a frame's included) appended to sb. */
    public static void textos(JRPrintElement e, StringBuilder sb) {
        if (e instanceof JRPrintText) {
            sb.append(((JRPrintText) e).getFullText()).append('|');
        } else if (e instanceof JRPrintFrame) {
            for (JRPrintElement x : ((JRPrintFrame) e).getElements()) {
                textos(x, sb);
            }
        }
    }
}
