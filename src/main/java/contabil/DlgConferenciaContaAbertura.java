/*
 * Runs a dialog that checks opening balances. The user picks an account type and an
 * opening-balance source (DIARIO or XML). gerar() drives the work: validar() checks the choices, a
 * filter on trarq.descricao is built, and a check query confirms that the previous year's month-14
 * file exists in CONTABIL_TRIBUNAL_ARQUIVO. For XML it also checks the current year's month-1
 * file. Each stored XML is then loaded and parsed with XStream by arquivoXmlCorrente or
 * arquivoXmlContabil, and the results go to RptConferenciaContaAbertura. The opening-balance
 * combo's listener locks the account type to CONTA CORRENTE whenever DIARIO is chosen.
 */
package contabil;

import syriria.FrmBalancetesExportados;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.Util;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdesktop.layout.GroupLayout;

import relatorio.RptConferenciaContaAbertura;

public class DlgConferenciaContaAbertura extends componente.HotkeyDialog {

    /**
     * Source of every connection used here, through novaTransacao(); only the Acesso constructor
     * sets it.
     */
    private Acesso acesso;

    /**
     * Creates new form DlgConferenciaContaAbertura
     */
    public DlgConferenciaContaAbertura(java.awt.Frame parent, boolean modal) {
        // Passes false for modality whatever modal holds, and leaves acesso and every component
        // unset because initComponents is not called here.
        super(parent, false);
    }

    /**
     * acesso is stored before initComponents so that it is in place before any event handler can
     * reach gerar().
     */
    public DlgConferenciaContaAbertura(Acesso acesso) {
        this.acesso = acesso;
        initComponents();
    }

    private void preencherTipoConta() {
        txtTipoConta.removeAllItems();

        txtTipoConta.addItem("CONTA CORRENTE");
        txtTipoConta.addItem("CONTA CONTÁBIL");
        txtTipoConta.addItem("TODOS");
    }

    /**
     * Rebuilds the same two options, in the same order, that initComponents sets as the combo's
     * initial model.
     */
    private void preencherTipoSaldoAbertura() {
        txtSaldoAbertura.removeAllItems();

        txtSaldoAbertura.addItem("DIARIO");
	txtSaldoAbertura.addItem("XML");
    }

    /**
     * Shared by the cancel button and by the end of a successful gerar() run.
     */
    private void fechar() {
        dispose();
    }

    /**
     * The else-if reports only the first missing choice. An index of -1 only happens if a combo's
     * items have been removed, because a DefaultComboBoxModel built from an array starts with its
     * first item selected.
     */
    private boolean validar() {
        boolean out = true;

        if (txtTipoConta.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Informe um tipo de conta!");
            out = false;
        }
		else if (txtSaldoAbertura.getSelectedIndex() == -1) {
			Util.mensagemAlerta("Informe uma opção para calcular o saldo de abertura.");
			out = false;
		}

        return out;
    }

    /**
     * Call order matters: a small query checks that each file exists, and the arquivoXml methods
     * then re-run the same SQL on their own connections to read the data. The report is shown
     * before the check connection is closed and the dialog disposed.
     */
    private void gerar() throws SQLException, IOException {
        if (!validar()) {
            return;
        }

        // where is appended verbatim after the month condition, so it must start with "and".
        String where = "";
		String tipo = "";
		
		// pega o tipo do saldo da conta.
		String tipoSaldoAbertura = "";
		// With no selection the value stays "", which never equals "XML". The run then follows the
		// DIARIO branches and loads the accounting file as the closing balance.
		if (txtSaldoAbertura.getSelectedItem() != null) {
			tipoSaldoAbertura = txtSaldoAbertura.getSelectedItem().toString();
		}

		// verifica qual o arquivo será selecionado para montar o relatorio
		if (txtTipoConta.getSelectedItem().equals("CONTA CONTÁBIL")) {
			where = "and trarq.descricao = 'SYRIRIA - CONTA CONTABIL ISOL'";
			// The accounting type always filters on the accounting file, whichever balance source
			// is chosen.
			tipo = "CONTABIL";
		}
		else if (txtTipoConta.getSelectedItem().equals("CONTA CORRENTE")) {
			// Current accounts read the current-account file only under XML. Under DIARIO the
			// month-14 accounting file is used instead, which matches the accounting parser chosen
			// below.
			if (tipoSaldoAbertura.equals("XML")) {
				where = "and trarq.descricao = 'SYRIRIA - CONTA CORRENTE ISOL'";
			}
			else {
				where = "and trarq.descricao = 'SYRIRIA - CONTA CONTABIL ISOL'";
			}
			// tipo is used both in the alert text and as the type argument of the report.
			tipo = "CORRENTE";
		}
		else {
			Util.mensagemAlerta("Opção para cálculo com todos ainda não disponível.");
			return;
		}

        Connection c = null;
        // This connection serves only the existence checks below; every exit path closes it.
        c = acesso.novaTransacao();

        // Arquivo final do exercicio anterior (mês 14)
        String sql_final = "select COMPACTADO, DOCUMENTO\n"
                + "from CONTABIL_TRIBUNAL_ARQUIVO trarq\n"
                + "where trarq.id_orgao = '" + Global.Orgao.id + "'\n"
                + "and trarq.id_exercicio = " + (Global.exercicio - 1) + "\n"
                + "and trarq.mes_referencia = 14 \n"+ where;

        // Only next() is read from this result set. For example, with exercicio N the query looks
        // for id_exercicio N-1, mes_referencia 14 and the chosen descricao.
        ResultSet rs_final = c.createStatement().executeQuery(sql_final);
        if (!rs_final.next()) {
            // This early return closes connection c, as does the one for month 1 below.
            Util.mensagemAlerta("Nenhum arquivo xml encontrado para o mês 14 - " + (Global.exercicio - 1) + " do tipo conta " + tipo);
            c.close();
            return;
        }

		// variaveis para verificar o saldo das contas (corrente e contabil).
        DetalheMovimentoMensal_ b_finalCorrente = new DetalheMovimentoMensal_();
		// Both holders start as empty objects, so the report always gets non-null values for the
		// type that is not loaded.
		BalanceteContabilGeral_ b_finalContabil = new BalanceteContabilGeral_();
        // Popular variavel com os dados do arquivo.
		// Verifica qual o tipo escolhido para abertura do saldo do exercicio.
		if (tipoSaldoAbertura.equals("XML") && !txtTipoConta.getSelectedItem().equals("CONTA CONTÁBIL")) {
			if (txtTipoConta.getSelectedItem().equals("CONTA CORRENTE")) {
				b_finalCorrente = arquivoXmlCorrente(sql_final);
			}
		}
		else {
			b_finalContabil = arquivoXmlContabil(sql_final);
		}

        // declara as variaveis antes do if.
		DetalheMovimentoMensal_ b_inicioCorrente = new DetalheMovimentoMensal_();
		// Under DIARIO these stay empty; the report receives tipoSaldoAbertura to tell it how to
		// treat them.
		BalanceteContabilGeral_ b_inicioContabil = new BalanceteContabilGeral_();

		// só entra no if se for calcular o saldo com xml.
		if (tipoSaldoAbertura.equals("XML")) {
			// Arquivo do mês 1 do exercicio atual
			String sql_inicio = "select COMPACTADO, DOCUMENTO\n"
					+ "from CONTABIL_TRIBUNAL_ARQUIVO trarq\n"
					+ "where trarq.id_orgao = '" + Global.Orgao.id + "'\n"
					+ "and trarq.id_exercicio = " + Global.exercicio + "\n"
					+ "and trarq.mes_referencia = 1 \n"+ where;

			// Same filter as above, but for month 1 of the current exercicio, so both files must
			// share the same descricao.
			ResultSet rs_inicial = c.createStatement().executeQuery(sql_inicio);
			if (!rs_inicial.next()) {
				Util.mensagemAlerta("Nenhum arquivo xml encontrado para o mês 01 - " + Global.exercicio + " do tipo conta " + tipo);
				// Closing here, as on the month-14 path, keeps the check connection from staying
				// open when the run stops early.
				c.close();
				return;
			}

			// carrega o arquivo do inicio do exercicio conforme o tipo de conta.
			if (txtTipoConta.getSelectedItem().equals("CONTA CONTÁBIL")) {
				// Under XML, each account type reads its opening file with the parser that matches
				// the filter it chose.
				b_inicioContabil = arquivoXmlContabil(sql_inicio);
			}
			else if (txtTipoConta.getSelectedItem().equals("CONTA CORRENTE")) {
				b_inicioCorrente = arquivoXmlCorrente(sql_inicio);
			}
		}

        // The report gets both account families, the inconsistency-only flag and the balance
        // source; the holders that were not loaded stay empty.
        RptConferenciaContaAbertura rpt = new RptConferenciaContaAbertura(acesso,
                true, this, b_inicioCorrente, b_finalCorrente, tipo, chkInconsist.isSelected(), tipoSaldoAbertura, b_inicioContabil, b_finalContabil);

        rpt.exibirRelatorio();

        // The check connection stays open until exibirRelatorio returns.
        c.close();

        // Disposing only on success leaves the dialog open after a failed run, so the user can try
        // again.
        fechar();
    }

    // Arquivo Corrente
    private DetalheMovimentoMensal_ arquivoXmlCorrente(String sql) throws SQLException, IOException {

        // Opens its own transaction connection. It calls next() without checking the result, so it
        // assumes the caller has already confirmed the row exists; without a row the getString
        // call fails with SQLException.
        DetalheMovimentoMensal_ b_final = null;

        Connection c = null;
        try {
            c = acesso.novaTransacao();
            ResultSet rs = c.createStatement().executeQuery(sql);
            rs.next();

            String xml;
            // COMPACTADO "S" marks a compressed DOCUMENTO, which is expanded with
            // FrmBalancetesExportados.descompactar. Any other value is decoded as is, and new
            // String(byte[]) uses the platform default charset.
            if (Util.extrairStr(rs.getString(1)).equals("S")) {
                xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
            } else {
                xml = new String(rs.getBytes(2));
            }
            // The statement is closed as soon as the bytes are in the xml string; parsing needs
            // only that string.
            rs.getStatement().close();

            try {
                // With "_" as the underscore replacement, a single underscore in an XML element
                // name maps to a single underscore in the Java name, instead of XStream's default
                // doubled form.
                XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                // The type mappings are registered by ExportarContasCorrentes.prepararXStream
                // before parsing; both attempts use the same setup.
                ExportarContasCorrentes.prepararXStream(x, null, 0);
                b_final = (DetalheMovimentoMensal_) x.fromXML(xml);
            } catch (Exception ex) {
                // forma alternativa de ler o xml, com o driver padrao do XStream,
                // caso a leitura acima falhe
                XStream x = new XStream();
                // The fallback uses XStream's default driver and naming. If it also fails, its
                // exception leaves the method unchecked, so the catch in
                // btnVisualizarActionPerformed does not catch it.
                ExportarContasCorrentes.prepararXStream(x, null, 0);
                b_final = (DetalheMovimentoMensal_) x.fromXML(xml);
            }

        } finally {
            // Runs on every exit, including exceptions, so the connection from novaTransacao is
            // closed after the garbage collection request.
            System.gc();  //limpa temporarios
            if (c != null) {
                c.close();
            }
        }

        return b_final;
    }

	// Arquivo Contábil
	private BalanceteContabilGeral_ arquivoXmlContabil(String sql) throws SQLException, IOException {

		// Mirrors arquivoXmlCorrente, including its reliance on the caller having checked for a
		// row, but uses the accounting mappings.
		BalanceteContabilGeral_ b_final = null;

		Connection c = null;
		try {
			c = acesso.novaTransacao();
			ResultSet rs = c.createStatement().executeQuery(sql);
			rs.next();

			String xml;
			if (Util.extrairStr(rs.getString(1)).equals("S")) {
				xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
			}
			else {
				xml = new String(rs.getBytes(2));
			}
			rs.getStatement().close();

			try {
				XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
				ExportarContasContabeis.prepararXStream(x, null, 0);

				b_final = (BalanceteContabilGeral_) x.fromXML(xml);

			}
			catch (Exception ex) {
				// Unlike the current-account loader, it has no fallback parse. It shows an error
				// naming the órgão and rethrows as RuntimeException, which the finally block still
				// follows by closing the connection.
				Util.mensagemErro("Estão faltando arquivos contábil do orgão: " + Global.Orgao.id);
				throw new RuntimeException(ex);
			}

		}
		finally {
			System.gc();  //limpa temporarios
			if (c != null) {
				c.close();
			}
		}

		return b_final;
	}

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        Group = new javax.swing.ButtonGroup();
        Group_liquida = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        // Created with the diamond operator but stored in raw JComboBox fields; gerar() compares
        // the selected items with string literals through equals.
        txtTipoConta = new javax.swing.JComboBox<>();
        chkInconsist = new javax.swing.JCheckBox();
        txtSaldoAbertura = new javax.swing.JComboBox<>();
        jLabel2 = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        setResizable(false);

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("Conferência de Contas - Abertura Exercício");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 7, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 379, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Tipo Conta");

        txtTipoConta.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtTipoConta.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "CONTA CORRENTE", "CONTA CONTÁBIL" }));
        // Starts disabled because DIARIO is the first item of the opening-balance combo and starts
        // selected. This matches what its listener would set, since that listener does not fire
        // during setup.
        txtTipoConta.setEnabled(false);
        txtTipoConta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtTipoContaActionPerformed(evt);
            }
        });

        chkInconsist.setBackground(new java.awt.Color(255, 255, 255));
        chkInconsist.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Selected by default; its state is passed to the report as the inconsistencies-only flag.
        chkInconsist.setSelected(true);
        chkInconsist.setText("Apenas registros com inconsistências");
        chkInconsist.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkInconsistActionPerformed(evt);
            }
        });

        txtSaldoAbertura.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // DIARIO comes first, so it is the default source. The listener is added after setModel,
        // so building the form does not run txtSaldoAberturaActionPerformed.
        txtSaldoAbertura.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "DIARIO", "XML" }));
        txtSaldoAbertura.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtSaldoAberturaActionPerformed(evt);
            }
        });

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel2.setText("Calcular Saldo de Abertura por:");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 379, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(txtTipoConta, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE)
                    .add(chkInconsist)
                    .add(jLabel2)
                    .add(txtSaldoAbertura, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtTipoConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtSaldoAbertura, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(26, 26, 26)
                .add(chkInconsist)
                .addContainerGap(17, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        setSize(new java.awt.Dimension(395, 323));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Only SQLException and IOException are caught, and they are only logged. The user sees no
     * message, and the dialog stays open because fechar() is not reached.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        try {
            gerar();
        } catch (SQLException | IOException ex) {
            Logger.getLogger(DlgConferenciaContaAbertura.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_btnVisualizarActionPerformed

    /**
     * Shares fechar() with the end of gerar(), so cancelling disposes the dialog.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void txtTipoContaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtTipoContaActionPerformed

    }//GEN-LAST:event_txtTipoContaActionPerformed

    private void chkInconsistActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkInconsistActionPerformed

    }//GEN-LAST:event_chkInconsistActionPerformed

    /**
     * Selecting DIARIO sets index 0, CONTA CORRENTE, and disables the type combo, so the UI only
     * pairs DIARIO with current accounts. Selecting XML re-enables it, leaving the current type
     * selected.
     */
    private void txtSaldoAberturaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtSaldoAberturaActionPerformed
		// seta no JCOMBOBOX o tipo de conta correspondente conforme o saldo, ex. DIARIO = CONTA CORRENTE.
		if (txtSaldoAbertura.getSelectedItem().equals("DIARIO")) {
			txtTipoConta.setSelectedIndex(0);
			txtTipoConta.setEnabled(false);
		}
		else {
			txtTipoConta.setEnabled(true);
		}
    }//GEN-LAST:event_txtSaldoAberturaActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup Group;
    private javax.swing.ButtonGroup Group_liquida;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.JCheckBox chkInconsist;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    /**
     * Holds the labels DIARIO and XML; gerar() tests for "XML" by exact string match.
     */
    private javax.swing.JComboBox txtSaldoAbertura;
    /**
     * Its labels must match the literals in gerar() exactly, including the accent in "CONTA
     * CONTÁBIL", or the run falls through to the not-available alert.
     */
    private javax.swing.JComboBox txtTipoConta;
    // End of variables declaration//GEN-END:variables
}
