/*
 * Shows or prints a Jasper report listing the sub-elements collected in the given
 * DlgAberturaContabilidade's subElementosNaoEncontrados, each listed once in first-seen order,
 * under a header with the current organ's name, crest and state. The constructor shows a progress
 * dialog at once; exibirRelatorio reads the organ row, builds the parameters, fills
 * subElementosNaoEncontrados.jasper from getRelatorio's list and disposes the dialog.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import contabil.abertura.DlgAberturaContabilidade;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptSubElementosNaoEncontrados {
	private final Acesso acesso;
	private final DlgProgresso progress;
	/**
	 * Holds the visualizar argument: true opens the viewer, false prints directly.
	 */
	private final Boolean imprimir;
	private final DlgAberturaContabilidade dlgAberturaContabilidade;
	private final Integer exercicio = Global.exercicio;

	public RptSubElementosNaoEncontrados(Acesso acesso, Boolean visualizar, Dialog dlg,
			DlgAberturaContabilidade dlgAberturaContabilidade) {
		this.acesso = acesso;
		this.imprimir = visualizar;
		this.dlgAberturaContabilidade = dlgAberturaContabilidade;

		// Prepara monitor de progresso
		progress = new DlgProgresso(dlg, 0, 0);
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.update(progress.getGraphics());
	}

	public void exibirRelatorio() {
		String cidade = null, estado = null, secretaria = null, setor = null, orgao = null;

		// Obtem dados do orgao
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO" + " WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

		ResultSet qry = this.acesso.getQuery(sql);

		byte[] brasao_bytes = null;
		// A failure here is only logged, leaving the organ fields null in the header.
		try {
			qry.next();
			orgao = qry.getString(1);
			cidade = qry.getString(3);
			estado = qry.getString(4);
			brasao_bytes = qry.getBytes(2);
		} catch (Exception e) {
			System.out.println("Falha ao obter orgao. " + e);
		}

		// Obtem brasao
		ImageIcon brasao = new ImageIcon();
		// With no crest bytes the icon has no image and the logo parameter is null.
		if (brasao_bytes != null)
			brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

		String usuario_data = Global.Usuario.nome + " - ";
		usuario_data += Util.parseSqlToBrDate(new java.util.Date());

		// Seta parametros
		Map parametros = new HashMap();
		parametros.put("orgao", orgao);
		parametros.put("logo", brasao.getImage());
		parametros.put("empresa", Global.getRodape());
		parametros.put("usuario_data", usuario_data);
		parametros.put("secretaria", secretaria);
		parametros.put("setor", setor);
		parametros.put("estado", estado);
		parametros.put("exercicio", String.valueOf(Global.exercicio));

		List lista = getRelatorio();

		// Each list element becomes one report row, its fields read from the element's bean
		// properties.
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
		JasperPrint impressao = null;
		try {
			InputStream input = getClass().getResourceAsStream("/rpt/subElementosNaoEncontrados.jasper");
			impressao = JasperFillManager.fillReport(input, parametros, ds);
			if (imprimir) {
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			} else {
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
			}
		} catch (Exception e) {
			// The exception message is shown to the user and logged; the dialog is then disposed
			// below.
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e.getMessage());
		}
		progress.dispose();
	}

	public List getRelatorio() {
		// A LinkedHashSet drops repeated elements by equals while keeping first-seen order, so [A,
		// B, A] becomes [A, B]; the source collection must not be null.
		Collection listaSemRepeticao = new LinkedHashSet(dlgAberturaContabilidade.subElementosNaoEncontrados);
		List lista = new ArrayList(listaSemRepeticao);
		return lista;
	}
}
