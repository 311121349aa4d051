/*
 * A Swing calculator whose twenty keys all go through tecla. Numbers live as text in the display
 * in Brazilian format (dot grouping, comma decimal), and valorVisor parses them back into
 * BigDecimal. acumulado holds the running result, operacao the pending operator and novoNumero
 * whether the next digit starts a new number. calcular folds the display into acumulado with the
 * pending operator, and any arithmetic or parse error shows "Erro" and resets that state.
 */
package eddydata.calculadora;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Calculadora de quatro operações, com vírgula decimal, porcentagem e troca de sinal.
 */
public class Interface extends JFrame {

    private final JTextField visor = new JTextField("0");
    /**
     * At most ten decimal places are shown, so 1/3 appears as 0,3333333333.
     */
    private final DecimalFormat formato = new DecimalFormat("#,##0.##########", new DecimalFormatSymbols(new Locale("pt", "BR")));
    private BigDecimal acumulado;
    private String operacao;
    private boolean novoNumero = true;

    public Interface() {
        super("Calculadora");
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        visor.setEditable(false);
        visor.setHorizontalAlignment(SwingConstants.RIGHT);
        visor.setFont(new Font("Dialog", Font.BOLD, 20));
        JPanel teclas = new JPanel(new GridLayout(5, 4, 3, 3));
        for (String t : new String[]{"C", "±", "%", "/", "7", "8", "9", "*", "4", "5", "6", "-", "1", "2", "3", "+", "0", "00", ",", "="}) {
            JButton b = new JButton(t);
            b.setFont(new Font("Dialog", Font.BOLD, 14));
            b.addActionListener(e -> tecla(t));
            teclas.add(b);
        }
        getContentPane().add(visor, BorderLayout.NORTH);
        getContentPane().add(teclas, BorderLayout.CENTER);
        setSize(260, 300);
    }

    private BigDecimal valorVisor() {
        // Undoes the display format: "1.234,5" becomes "1234.5".
        return new BigDecimal(visor.getText().replace(".", "").replace(',', '.'));
    }

    private void exibir(BigDecimal v) {
        visor.setText(formato.format(v));
    }

    private void tecla(String t) {
        try {
            aplicar(t);
        } catch (ArithmeticException | NumberFormatException e) {
            visor.setText("Erro");
            acumulado = null;
            operacao = null;
            novoNumero = true;
        }
    }

    private void aplicar(String t) {
        if (Character.isDigit(t.charAt(0))) {
            String atual = novoNumero ? "0" : visor.getText();
            String novo = atual.equals("0") ? t.replace("00", "0") : atual + t;
            // Without a comma the text is regrouped: "1.234" plus "5" gives "1.2345", then
            // "12345", shown as "12.345". After a comma the raw text is kept, so trailing zeros
            // typed after it stay visible.
            visor.setText(novo.contains(",") ? novo : formato.format(new BigDecimal(novo.replace(".", ""))));
            novoNumero = false;
        } else if (t.equals(",")) {
            if (novoNumero) {
                visor.setText("0");
            }
            if (!visor.getText().contains(",")) {
                visor.setText(visor.getText() + ",");
            }
            novoNumero = false;
        } else if (t.equals("C")) {
            acumulado = null;
            operacao = null;
            visor.setText("0");
            novoNumero = true;
        } else if (t.equals("±")) {
            exibir(valorVisor().negate());
        } else if (t.equals("%")) {
            // With nothing accumulated the percentage is of 1, so 50 % shows 0,5. After "200 +" it
            // shows 200 × 50 / 100 = 100.
            BigDecimal base = acumulado == null ? BigDecimal.ONE : acumulado;
            exibir(base.multiply(valorVisor()).divide(BigDecimal.valueOf(100)));
            novoNumero = false;
        } else {
            // An operator pressed right after another only replaces the pending one. calcular runs
            // when a number was entered since the last operator, or when none is pending.
            if (!novoNumero || operacao == null) {
                calcular();
            }
            operacao = t.equals("=") ? null : t;
            novoNumero = true;
        }
    }

    private void calcular() {
        BigDecimal v = valorVisor();
        if (operacao == null) {
            acumulado = v;
        } else {
            switch (operacao) {
                case "+": acumulado = acumulado.add(v); break;
                case "-": acumulado = acumulado.subtract(v); break;
                case "*": acumulado = acumulado.multiply(v); break;
                // Division is the default branch. DECIMAL64 bounds endless quotients such as 1/3,
                // and a zero divisor throws ArithmeticException, which tecla shows as "Erro".
                default: acumulado = acumulado.divide(v, MathContext.DECIMAL64); break;
            }
        }
        exibir(acumulado);
    }
}
