/*
 * Shows a small Swing dialog where the user picks a return file and then opens
 * RptImprimirComprovanteObn on it for viewing. The Procurar button writes the chosen absolute path
 * into a read-only text field, and selecionarArquivo then builds the File field from that text.
 * The F6 hook, also run by the Visualizar button, hands acesso, the dialog, that File and the path
 * text to the report and calls exibirRelatorio. The Cancelar button and the F5 hook close the
 * dialog, and the help label passes a fixed help address to Util.abrirURL.
 */
package contabil.pagamento.obn601.bb;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import relatorio.RptImprimirComprovanteObn;

public class DlgImprimirComprovanteObnBb extends HotkeyDialog {

	/**
	 * Received in the constructor and used only to pass on to the report in eventoF6.
	 */
	private Acesso acesso;
	/**
	 * The selected return file. It is null until a file is chosen, is set only by
	 * selecionarArquivo and is read by eventoF6.
	 */
	private File arquivo;
	private JButton btnCancelar3;
	private JButton btnProcurar;
	private JButton btnVisualizar1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel6;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel4;
	private JSeparator jSeparator1;
	private JSeparator jSeparator3;
	/**
	 * Help link; its click handler opens the help page through labAjuda3MouseClicked.
	 */
	public EddyLinkLabel labAjuda3;
	private JLabel labTitulo;
	/**
	 * Holds the absolute path of the chosen file. Because initComponents makes it read-only, its
	 * text changes only through the Procurar chooser.
	 */
	private JTextField txtCaminho;
	
	/**
	 * Construtor da classe.
	 * 
	 * @param acesso
	 */
	public DlgImprimirComprovanteObnBb(Acesso acesso) {
		
		// Passes no owner and false to the HotkeyDialog constructor before any component exists.
		super(null, false);
		this.acesso = acesso;
		// Must run before anything touches the component fields, since it creates every one of
		// them and fixes the dialog size at 441 by 208; setResizable(false) then keeps that size.
		initComponents();
		setResizable(false);
	}

	/**
	 * Seleciona o arquivo de retorno informado no campo de caminho.
	 */
	private void selecionarArquivo() {

		// Rebuilds the File from whatever the text field holds, so the field must be filled first.
		// If construction throws, the error goes to Util.erro and arquivo keeps its previous
		// value.
		try {
			arquivo = new File(txtCaminho.getText());
		}
		catch(Exception ee) {
			Util.erro("Falha ao abrir arquivo.", ee);
		}
	}
	
	/**
	 * F5 hook, doing the same as the Cancelar button: the dialog is disposed.
	 */
	@Override
	protected void eventoF5() {
		
		dispose();
	}

	/**
	 * F6 hook, also reached from the Visualizar button. A new report is created on every call with
	 * the current arquivo and path text; if no file was chosen yet, arquivo is still null when
	 * passed.
	 */
	@Override
	protected void eventoF6() {
		
		RptImprimirComprovanteObn rpt = new RptImprimirComprovanteObn(acesso, this, arquivo, txtCaminho.getText());
		rpt.exibirRelatorio();
	}
	
	/**
	 * Builds three panels on the content pane's BorderLayout: the title header to the north, the
	 * path row in the center, and the help link with the action buttons to the south.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel4 = new JPanel();
        jSeparator3 = new JSeparator();
        labAjuda3 = new EddyLinkLabel();
        btnVisualizar1 = new JButton();
        btnCancelar3 = new JButton();
        jPanel2 = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel3 = new JLabel();
        txtCaminho = new JTextField();
        btnProcurar = new JButton();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        // In java.awt.Font style 1 is bold and 0 is plain, so the title is bold above the plain
        // "OBN - BB" subtitle.
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("IMPRESSÃO DO ARQUIVO DE RETORNO");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("OBN - BB");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The gap between the labels and the icon may grow without limit, so the icon stays
        // against the right edge as the header widens.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(labTitulo)
                        .addComponent(jLabel2))
                    .addPreferredGap(ComponentPlacement.RELATED, 85, Short.MAX_VALUE)
                    .addComponent(jLabel6)
                    .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(labTitulo)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel2))
                        .addComponent(jLabel6, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        labAjuda3.setBackground(new Color(255, 255, 255));
        labAjuda3.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda3.setText("Ajuda");
        labAjuda3.setFont(new Font("Dialog", 0, 11));
        labAjuda3.setName("");
        labAjuda3.setOpaque(false);
        // Any click on the label, not only a double click, opens the help.
        labAjuda3.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda3MouseClicked(evt);
            }
        });

        btnVisualizar1.setBackground(new Color(250, 250, 250));
        btnVisualizar1.setFont(new Font("Dialog", 0, 11));
        btnVisualizar1.setMnemonic('O');
        btnVisualizar1.setText("F6 - Visualizar");
        btnVisualizar1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizar1ActionPerformed(evt);
            }
        });

        btnCancelar3.setBackground(new Color(250, 250, 250));
        btnCancelar3.setFont(new Font("Dialog", 0, 11));
        btnCancelar3.setMnemonic('C');
        btnCancelar3.setText("F5 - Cancelar");
        btnCancelar3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelar3ActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The separator spans the full width, and below it the help link sits on the left while a
        // stretching gap pushes Visualizar and Cancelar to the right.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jSeparator3, GroupLayout.DEFAULT_SIZE, 425, Short.MAX_VALUE)
                        .addGroup(jPanel4Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(labAjuda3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnVisualizar1)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(btnCancelar3)
                    .addContainerGap())
        );
        // The separator is fixed at 10 pixels high and both buttons at 25, with the row aligned on
        // text baselines.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                    .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel4Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(labAjuda3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnVisualizar1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnCancelar3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
        );

        getContentPane().add(jPanel4, BorderLayout.SOUTH);

        jPanel2.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel3.setFont(new Font("Dialog", 1, 11));
        jLabel3.setText("Caminho do arquivo:");

        // With editing off, a path cannot be typed by hand; only btnProcurarActionPerformed fills
        // this field.
        txtCaminho.setEditable(false);
        txtCaminho.setFont(new Font("Dialog", 1, 11));

        btnProcurar.setBackground(new Color(255, 255, 255));
        btnProcurar.setIcon(new ImageIcon(getClass().getResource("/img/localizar_16.png")));
        btnProcurar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The path field starts at 257 pixels and takes any extra width, while the browse button
        // stays fixed at 22 pixels.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jLabel3)
                    .addGap(7, 7, 7)
                    .addComponent(txtCaminho, GroupLayout.DEFAULT_SIZE, 257, Short.MAX_VALUE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(btnProcurar, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 425, Short.MAX_VALUE))
        );
        // The separator group runs in parallel with the path row, so it overlays the top of the
        // panel instead of adding height.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.TRAILING)
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(txtCaminho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel3))
                        .addComponent(btnProcurar))
                    .addContainerGap(17, Short.MAX_VALUE))
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(51, Short.MAX_VALUE)))
        );

        getContentPane().add(jPanel2, BorderLayout.CENTER);

        // Size is fixed, then setLocationRelativeTo(null) centers the dialog on the screen.
        setSize(new Dimension(441, 208));
        setLocationRelativeTo(null);
    }//GEN-END:initComponents

	/**
	 * Sends a fixed help-page address to Util.abrirURL.
	 */
	private void labAjuda3MouseClicked(MouseEvent evt) {
		Util.abrirURL("http://www2.help.example/helpwiki/index.php/Contabilidade/Impressão do Arquivo de Retorno - OBN BB");
	}

	private void btnProcurarActionPerformed(ActionEvent evt) {

		// This local chooser is also named arquivo and shadows the field inside the method; the
		// field itself changes only through selecionarArquivo.
		JFileChooser arquivo = new JFileChooser();

		// If the user cancels or closes the chooser, nothing changes: the path text and arquivo
		// keep their previous values.
		if(arquivo.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			
			// The text must be set before selecionarArquivo runs, because that method builds the
			// File from the text field, not from the chooser.
			txtCaminho.setText(arquivo.getSelectedFile().getAbsolutePath());
			selecionarArquivo();
		}
	}

	/**
	 * Same action as eventoF5: the dialog is disposed.
	 */
	private void btnCancelar3ActionPerformed(ActionEvent evt) {
		
		dispose();
	}

	/**
	 * Delegates to eventoF6 so the button and the F6 hook run the same code.
	 */
	private void btnVisualizar1ActionPerformed(ActionEvent evt) {
		
		eventoF6();
	}
}
