/*
 * Edits one row of CONTABIL_DECRETO through the ModeloCadastro base. The constructor builds the
 * form and hands pnlCorpo to the base with setRoot. A null key means insertion, so the fields are
 * cleared; otherwise the row is loaded and the number mask is widened to fit it. Both save buttons
 * call the base aplicar. salvar rejects a blank date or a number already in the table,
 * camposExtrasInserir adds the current exercise and órgão to new rows, and aposInserir reports the
 * new number. Salvar & Fechar and Cancelar both close through fechar, which fires the callback the
 * opener set so the opener can remove the panel.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;

public class DecretoCad extends ModeloCadastro {

    private Acesso acesso;
    /**
     * Key passed to the constructor, null when inserting; unico compares its first element with
     * the typed number.
     */
    private String chave_valor[];
    private boolean _novoRegistro;
    /**
     * Fired after the base fechar; Decreto uses it to put its grid back.
     */
    private componente.Callback callback;
    /**
     * Optional listener that receives the unmasked number after each insert.
     */
    private Callback callbackNovoRegistro;
    private boolean mudando_valor = false;
    private boolean fornecedor_encontrado = false;
    private boolean iniciando = true;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnIncluir;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel29;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JTextArea jTextArea1;
    public componente.EddyLinkLabel labAjuda1;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JPanel pnlTopo;
    private componente.EddyFormattedTextField txtData;
    private componente.EddyFormattedTextField txtDecreto;

    /**
     * Lets a caller receive the number of a newly inserted decree as a string.
     */
    public static abstract class Callback {

        public abstract void acao(String valor);
    }

    public void setCallbackNovoRegistro(Callback c) {
        callbackNovoRegistro = c;
    }

    public DecretoCad(Acesso acesso, String chave_valor[]) {
        // The base gets ID_DECRETO as its key column together with the given values; isInsercao
        // below then picks the insert or the edit path.
        super(acesso, "CONTABIL_DECRETO", new String[]{"ID_DECRETO"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;

        // The components must exist before setRoot and limparCampos, which both work on pnlCorpo.
        initComponents();
        setRoot(pnlCorpo);
        preencherCombos();

        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
            iniciando = false;
        } else {
            // Fills the fields from the stored row; the number is then read back under the default
            // mask.
            inserirValoresCampos();

            // The number is unmasked with the current "#####/####" mask and trimmed. If it is not
            // empty and the field text is longer than 8 characters, the mask is rebuilt with one
            // '#' for each digit beyond the last four, and the raw digits are set again under the
            // new mask. For example, 1234567890 (ten digits) gives "######/####".
            String decreto = Util.desmascarar(txtDecreto.getMask(), txtDecreto.getText()).trim();
            if(txtDecreto.getText() != null && !decreto.isEmpty() && txtDecreto.getText().length() > 8) {
                String maskTemp = "";

                for(int i=0;i < decreto.length() - 4;i++) {
                    maskTemp += "#";
                }
                txtDecreto.setMask(maskTemp + "/####");
                txtDecreto.setText(decreto);
            }

            iniciando = false;
        }
    }

    public void setCallback(componente.Callback callback) {
        this.callback = callback;
    }

    /**
     * Puts the base back into insertion mode with a null key and clears the fields, so the next
     * aplicar creates another row. The number field is made editable and focused again.
     */
    private void novoRegistro() {
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);

        txtDecreto.setEditable(true);
        txtDecreto.setFocusable(true);
        txtDecreto.requestFocus();
    }

    /**
     * Returns true when the typed number may be saved. On insertion it always queries. On edit it
     * queries only when the unmasked number differs from chave_valor[0], so keeping the same
     * number never clashes with the row's own entry. The count covers every row of
     * CONTABIL_DECRETO with that ID_DECRETO, with no órgão or exercise condition, and any count
     * above zero means the number is taken.
     */
    public boolean unico() {
        boolean out = false;

        String maskDecreto = "";
        String decreto = txtDecreto.getText();
        for(int i=0;i < decreto.length() - 4;i++) {
            maskDecreto += "#";
        }
        // The mask length follows the length of the field's text, the same rule Decreto uses for
        // its grid column.
        String val = Util.desmascarar(maskDecreto + "/####", txtDecreto.getText());
        
        //verificar se o usuário está alterando o número do decreto
        boolean verificar;
        if (isInsercao()) {
            verificar = true;
        } else {
            if (!chave_valor[0].equals(val)) {
                verificar = true;
            } else {
                verificar = false;
            }
        }

        if (verificar) {
            int c = acesso.nItens("CONTABIL_DECRETO", "ID_DECRETO = " + Util.quotarStr(val));
            out = (c == 0) ? true : false;
        } else {
            out = true;
        }

        return out;
    }

    @Override
    public boolean salvar() {
        // The date check runs first, so the count query only runs once a date is present. Each
        // failure shows one warning and returns false.
        boolean out = true;

        // Compares the text with the "##/##/####" date field left with every digit slot blank.
        if(txtData.getText().equals("  /  /    ")) {
            JOptionPane.showMessageDialog(DecretoCad.this, "Informe a data do decreto!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if(!unico()) {
            JOptionPane.showMessageDialog(DecretoCad.this, "Decreto já esta cadastrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        }

        return out;
    }

    private void preencherCombos() {

    }

    public void antesInserir() {
    }

    /**
     * Adds ID_EXERCICIO from Global.exercicio and ID_ORGAO from Global.Orgao.id to inserted rows.
     * These values are what place a new decree under the órgão condition of Decreto's grid.
     */
    public CampoValor[] camposExtrasInserir() {
        CampoValor campos[] = new CampoValor[2];
        campos[0] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");
        campos[1] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
        return campos;
    }

    @Override
    public void aposInserir() {
        if(callbackNovoRegistro != null) {
            // Unmasks with whatever mask the field has at that moment, so a widened mask still
            // yields all the digits.
            callbackNovoRegistro.acao(Util.desmascarar(txtDecreto.getMask(), txtDecreto.getText()));
        }
    }

    public CampoValor[] camposExtrasSalvar() {
        return null;
    }

    protected void antesAlterar() {
    }

    @Override
    protected void aposAlterar() {
    }

    @Override
    public void fechar() {
        // The base close runs first; the opener's callback, if one was set, then removes this
        // panel and reloads the grid.
        super.fechar();
        if(callback != null) {
            callback.acao();
        }
    }

    private void limparFichaExtra() {
        txtDecreto.setText("");
        txtData.setText("");
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        jLabel25 = new JLabel();
        txtData = new EddyFormattedTextField();
        jLabel29 = new JLabel();
        txtDecreto = new EddyFormattedTextField();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();

        // Focus given to the form itself is passed on to the decree number field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo .setPreferredSize(new Dimension(100, 23));

        jLabel8.setFont(new Font("Dialog", 1, 11));
        jLabel8.setForeground(new Color(0, 102, 51));
        jLabel8.setText("Dados do Decreto");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 447, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap(347, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        jPanel1.add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(250, 250, 250));
        pnlCorpo.setFont(new Font("Dialog", 1, 11));

        jLabel15.setFont(new Font("Dialog", 1, 11));
        jLabel15.setText("Decreto N°:");

        jLabel25.setFont(new Font("Dialog", 0, 11));
        jLabel25.setText("Data Decreto:");

        txtData.setForeground(new Color(0, 51, 255));
        txtData.setFont(new Font("Dialog", 1, 11));
        // The blank-date test in salvar compares the field text against this mask with its digit
        // slots empty.
        txtData.setMask("##/##/####");
        txtData.setName("DATA");

        jLabel29.setFont(new Font("Dialog", 0, 11));
        jLabel29.setText("Observação");

        txtDecreto.setFont(new Font("Dialog", 0, 11));
        // Default number mask of five digits, a slash and four digits; the constructor may widen
        // it for longer stored numbers.
        txtDecreto.setMask("#####/####");
        txtDecreto.setName("NUM_DECRETO");

        jTextArea1.setColumns(20);
        jTextArea1.setFont(new Font("Courier", 0, 11));
        jTextArea1.setRows(5);
        jTextArea1.setName("OBSERVACAO");
        jScrollPane1.setViewportView(jTextArea1);

        // The labels sit in one column and the number and date fields in a second, with the
        // observation area spanning the full width below.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
                    .add(jLabel29)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel15)
                            .add(jLabel25))
                        .add(8, 8, 8)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(txtDecreto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 69, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );

        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(txtDecreto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(14, 14, 14)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel25)
                    .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(12, 12, 12)
                .add(jLabel29)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 53, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(13, Short.MAX_VALUE))
        );
        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 11));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        // The help icon is loaded from the classpath under /img.
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 447, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 41, Short.MAX_VALUE)
                .add(labAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnIncluir)
                    .add(labAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1.add(pnlBaixo, BorderLayout.SOUTH);

        add(jPanel1, BorderLayout.CENTER);
    }

    private void formFocusGained(FocusEvent evt) {
        txtDecreto.requestFocus();
    }

    /**
     * On a successful save the form is reset for another insert and stays open. On failure the
     * base's last error message, if there is one, is shown.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {
        _novoRegistro = true;
        if (aplicar()) {
            novoRegistro();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }

    /**
     * Discards edits but still goes through fechar, so the opener's callback returns to the grid.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * On success novoRegistro resets the key and fields before fechar runs, so the panel closes in
     * insertion state. Failures are reported the same way as in btnIncluirActionPerformed.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        _novoRegistro = false;
        if (aplicar()) {
            novoRegistro();
            fechar();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }

    private void labAjuda1MouseClicked(MouseEvent evt) {
        // Opens the online help for decree registration through Util.abrirURL.
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Decretos");
    }
}
