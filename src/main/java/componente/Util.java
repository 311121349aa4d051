package componente;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

/**
 * The program's shared helpers: conversions between the Brazilian text the screens show
 * (dd/MM/yyyy, 1.234,56) and the SQL literals of the database, masks, messages, files.
 */
public class Util {

    static final Locale BR = new Locale("pt", "BR");
    private static final DecimalFormatSymbols SIMBOLOS_BR = new DecimalFormatSymbols(BR);
    private static final String[] MESES = {"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO",
        "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"};

    /**
     * A new format is made on each call because SimpleDateFormat instances are not safe to share
     * between threads.
     */
    private static SimpleDateFormat formato(String padrao) {
        SimpleDateFormat f = new SimpleDateFormat(padrao);
        // Non-lenient parsing rejects 31/02/2024 instead of rolling it into March.
        f.setLenient(false);
        return f;
    }

    /**
     * Null, empty and all-blank text count as empty.
     */
    private static boolean vazio(Object o) {
        return o == null || o.toString().trim().isEmpty();
    }

    // ---------------------------------------------------------------- messages

    public static void mensagemAlerta(String msg) {
        JOptionPane.showMessageDialog(null, msg, "Atenção", JOptionPane.WARNING_MESSAGE);
    }

    public static void mensagemErro(String msg) {
        JOptionPane.showMessageDialog(null, msg, "Erro", JOptionPane.ERROR_MESSAGE);
    }

    public static void mensagemInformacao(String msg) {
        JOptionPane.showMessageDialog(null, msg, "Informação", JOptionPane.INFORMATION_MESSAGE);
    }

    public static boolean confirmado(String msg) {
        return JOptionPane.showConfirmDialog(null, msg, "Confirmação", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    public static void erro(String msg, Throwable ex) {
        // The stack trace goes to stderr before the dialog blocks.
        ex.printStackTrace();
        mensagemErro(msg + "\n" + ex.getMessage());
    }

    public static void erro(String msg, String detalhe) {
        System.err.println(msg + " " + detalhe);
        // No second line is added when the detail is empty.
        mensagemErro(msg + (vazio(detalhe) ? "" : "\n" + detalhe));
    }

    // ---------------------------------------------------------------- plain values

    /** The text of a value: "" for null, the text of a field, or its string form. */
    public static String extrairStr(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof JTextComponent) {
            return ((JTextComponent) o).getText();
        }
        if (o instanceof BigDecimal) {
            // toPlainString avoids exponent notation: 1E+3 gives "1000".
            return ((BigDecimal) o).toPlainString();
        }
        return o.toString();
    }

    /** A number from a value: 0 for null or text that is not a number; text Brazilian (1.234,56) or Java (1234.56). */
    public static double extrairDouble(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        return vazio(o) ? 0 : tentarExtrairDouble(o.toString());
    }

    public static int extrairInteiro(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            // Decimals are cut, not rounded: "12.9" gives 12. A point is a decimal point here, so
            // "1.234" gives 1.
            return vazio(o) ? 0 : new BigDecimal(o.toString().trim()).intValue();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** Like extrairDouble, for text that may be Brazilian (1.234,56) or Java (1234.56). */
    public static double tentarExtrairDouble(String s) {
        if (vazio(s)) {
            return 0;
        }
        try {
            // A comma marks Brazilian text: "1.234,56" gives 1234.56. Without a comma, "1.234" is
            // read as one point two three four.
            return s.contains(",") ? parseBrStrToDouble(s) : Double.parseDouble(s.trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * A date from a Date, from dd/MM/yyyy or from yyyy-MM-dd text. A null value or a blank date
     * (a blank masked field, "  /  /    ") gives the epoch as the program's zone shows it
     * (31/12/1969), which callers read as "no date".
     */
    public static Date extrairDate(Object o) {
        // Replacing '/' with blanks makes an empty masked field count as empty.
        if (o == null || vazio(o.toString().replace('/', ' '))) {
            return new GregorianCalendar(1969, Calendar.DECEMBER, 31).getTime();
        }
        if (o instanceof Date) {
            return (Date) o;
        }
        String s = o.toString().trim();
        try {
            // Only the first ten characters are parsed, so a timestamp text loses its time.
            if (s.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                return formato("yyyy-MM-dd").parse(s.substring(0, 10));
            }
            return formato("dd/MM/yyyy").parse(s);
        } catch (ParseException ex) {
            // The exception is unchecked, so callers need no throws clause.
            throw new EddydataRuntimeException("Data inválida: " + s, ex);
        }
    }

    /**
     * The database name is ignored; every database gets the same parsing.
     */
    public static Date extrairDate(Object o, String sgbd) {
        return extrairDate(o);
    }

    public static Timestamp extrairTimestamp(Object o) {
        if (o == null || o instanceof Timestamp) {
            return (Timestamp) o;
        }
        if (o instanceof Date) {
            return new Timestamp(((Date) o).getTime());
        }
        // Timestamp.valueOf needs yyyy-mm-dd hh:mm:ss text. dd/MM/yyyy text throws
        // IllegalArgumentException.
        return Timestamp.valueOf(o.toString().trim());
    }

    // ---------------------------------------------------------------- SQL literals

    /** A value as an SQL string literal: quotes doubled, wrapped in quotes; null gives NULL. */
    public static String quotarStr(Object o) {
        if (o == null) {
            return "NULL";
        }
        String s;
        // Timestamp is tested before Date because it is a subclass. The other way round would drop
        // its time.
        if (o instanceof Timestamp) {
            s = o.toString();
        } else if (o instanceof Date) {
            s = formato("yyyy-MM-dd").format((Date) o);
        } else {
            s = o.toString();
        }
        // Doubling quotes keeps the literal whole: D'Água becomes 'D''Água'.
        return "'" + s.replace("'", "''") + "'";
    }

    /** A text value for SQL: NULL when empty. */
    public static String parseSqlStr(Object o) {
        // Blank text becomes NULL rather than ''.
        return vazio(o) ? "NULL" : quotarStr(o);
    }

    /** An integer typed as text, for SQL: NULL when empty or not a number. */
    public static String parseSqlInt(Object o) {
        if (o instanceof Number) {
            // Decimals are cut: 12.9 gives 12.
            return String.valueOf(((Number) o).longValue());
        }
        if (vazio(o)) {
            return "NULL";
        }
        try {
            // Points are dropped as grouping, so "1.234" gives 1234. A comma or letters give NULL.
            return String.valueOf(Long.parseLong(desmascarar(".", o.toString().trim())));
        } catch (NumberFormatException ex) {
            return "NULL";
        }
    }

    /**
     * An amount typed in Brazilian form (1.234,56 or 1.234) or in Java form (1234.56) as an SQL
     * number (1234.56); NULL when empty.
     */
    public static String parseSqlFloat(String s) {
        if (vazio(s)) {
            return "NULL";
        }
        try {
            // The pattern catches Brazilian thousands typed without a comma: "1.234" gives 1234,
            // while "12.5" and "1.23" stay decimals. BigDecimal.valueOf writes the shortest form,
            // so 1234.5 gives "1234.5".
            return BigDecimal.valueOf(s.contains(",") || s.trim().matches("-?\\d{1,3}(\\.\\d{3})+") ? parseBrStrToDouble(s) : Double.parseDouble(s.trim())).toPlainString();
        } catch (NumberFormatException ex) {
            return "NULL";
        }
    }

    /**
     * A date as an SQL date literal ('yyyy-MM-dd'): a Date, dd/MM/yyyy text or yyyy-MM-dd text
     * (a time written after it is kept); NULL when empty or not a date.
     */
    public static String parseSqlDate(Object data, String sgbd) {
        if (data instanceof Date) {
            return quotarStr(formato("yyyy-MM-dd").format((Date) data));
        }
        String s = data == null ? "" : data.toString().trim();
        // SQL date or timestamp text goes through as it is, quoted.
        if (s.matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2}(\\.\\d+)?)?")) {
            return quotarStr(s);
        }
        // Any other text, including an impossible date, gives NULL.
        return isBrDate(s) ? quotarStr(brToJavaDate(s)) : "NULL";
    }

    public static String parseSqlDate(Object data) {
        // The database name passed here is ignored by the overload.
        return parseSqlDate(data, "firebird");
    }

    /** dd/MM/yyyy to yyyy-MM-dd; the text is given back as is when it is not such a date. */
    public static String brToJavaDate(String br) {
        if (!isBrDate(br)) {
            return br;
        }
        // isBrDate has already checked the text, so the parse succeeds. Single digits are
        // accepted: 5/3/2024 gives 2024-03-05.
        return formato("yyyy-MM-dd").format(parseBrStrToDate(br));
    }

    /** dd/MM/yyyy to a SQL date. */
    public static java.sql.Date parseBrStrToSqlDate(String br) {
        // Text that is not a date throws EddydataRuntimeException.
        return new java.sql.Date(parseBrStrToDate(br).getTime());
    }

    /** Brazilian amount text (1.234,56) to Java notation (1234.56). */
    public static String brToJavaFloat(String br) {
        // Every point is taken as grouping: "1.5" becomes "15".
        return br == null ? "" : br.trim().replace(".", "").replace(",", ".");
    }

    public static String getPrimeiroDiaMes(int mes, int ano, String sgbd) {
        // The month is not checked; it must be 1 to 12.
        return quotarStr(String.format("%04d-%02d-01", ano, mes));
    }

    public static String getUltimoDiaMes(int mes, int ano, String sgbd) {
        // Calendar months start at 0, hence mes - 1. getActualMaximum follows leap years: February
        // 2024 gives 29.
        int dia = new GregorianCalendar(ano, mes - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        return quotarStr(String.format("%04d-%02d-%02d", ano, mes, dia));
    }

    /** "BETWEEN first AND last day" of a month, for a date column. */
    public static String betweenMensalSql(int mes, int ano, String sgbd) {
        // Both ends are inclusive. The upper literal means midnight, so against a timestamp, times
        // later on the last day fall outside.
        return "BETWEEN " + getPrimeiroDiaMes(mes, ano, sgbd) + " AND " + getUltimoDiaMes(mes, ano, sgbd);
    }

    /** A value typed in a field as the SQL literal of a column of the given JDBC type. */
    public static String formatarValor(int tipo, Object valor, String sgbd) {
        switch (tipo) {
            case Types.DATE:
            case Types.TIMESTAMP:
                // A Date is formatted directly. Other values go through their text, so dd/MM/yyyy
                // fields work. Only a text with a time keeps the time.
                return valor instanceof Date ? parseSqlDate(valor, sgbd) : parseSqlDate(extrairStr(valor), sgbd);
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
                return parseSqlInt(valor);
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                // A Number goes through its double and the shortest decimal text, so 0.1 gives
                // "0.1".
                return valor instanceof Number ? BigDecimal.valueOf(((Number) valor).doubleValue()).toPlainString()
                        : parseSqlFloat(extrairStr(valor));
            default:
                // Every other type is quoted, and null gives NULL.
                return quotarStr(valor);
        }
    }

    /** Takes the value given to a column in an INSERT or UPDATE text, quotes removed. */
    public static String retornaValorSql(String sql, String campo) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)\\b" + campo + "\\s*=\\s*('(?:[^']|'')*'|[^,\\s)]+)").matcher(sql);
        if (!m.find()) {
            return null;
        }
        String v = m.group(1);
        // Quotes are removed and doubled quotes undone. An unquoted NULL comes back as the text
        // "NULL".
        return v.startsWith("'") ? v.substring(1, v.length() - 1).replace("''", "'") : v;
    }

    public static String montarInsert(List campos, String tabela) {
        StringBuilder nomes = new StringBuilder(), valores = new StringBuilder();
        for (Object o : campos) {
            // Each item is a String[] of {column, SQL literal}, as obterCampos_valores builds.
            String[] cv = (String[]) o;
            nomes.append(nomes.length() == 0 ? "" : ", ").append(cv[0]);
            valores.append(valores.length() == 0 ? "" : ", ").append(cv[1]);
        }
        return "INSERT INTO " + tabela + " (" + nomes + ") VALUES (" + valores + ")";
    }

    public static String montarUpdate(List campos, String tabela, String condicao) {
        StringBuilder sets = new StringBuilder();
        for (Object o : campos) {
            String[] cv = (String[]) o;
            sets.append(sets.length() == 0 ? "" : ", ").append(cv[0]).append(" = ").append(cv[1]);
        }
        // A blank condition leaves out WHERE, so every row of the table is updated.
        return "UPDATE " + tabela + " SET " + sets + (vazio(condicao) ? "" : " WHERE " + condicao);
    }

    public static String colocarVirgula(List itens) {
        return juntar(itens, ", ");
    }

    public static String colocarAnd(List itens) {
        return juntar(itens, " AND ");
    }

    /**
     * Items are written through their string form.
     */
    private static String juntar(List itens, String sep) {
        StringBuilder sb = new StringBuilder();
        for (Object o : itens) {
            sb.append(sb.length() == 0 ? "" : sep).append(o);
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- Brazilian text

    private static DecimalFormat formatoBr(String padrao) {
        DecimalFormat f = new DecimalFormat(padrao, SIMBOLOS_BR);
        // HALF_UP rounds 0.125 to 0,13, where the default HALF_EVEN would give 0,12.
        f.setRoundingMode(RoundingMode.HALF_UP);
        return f;
    }

    /** dd/MM/yyyy of a date (or of yyyy-MM-dd text); null for null (the posting engines test it). */
    public static String parseSqlToBrDate(Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof Date) {
            return formato("dd/MM/yyyy").format((Date) o);
        }
        if (o instanceof Number) {
            // A Number is read as milliseconds since the epoch.
            return formato("dd/MM/yyyy").format(new Date(((Number) o).longValue()));
        }
        String s = o.toString().trim();
        if (s.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            // The parts are rearranged by position, with no check that the day is real; a time
            // after the date is dropped.
            return s.substring(8, 10) + "/" + s.substring(5, 7) + "/" + s.substring(0, 4);
        }
        // Any other text, such as dd/MM/yyyy already, comes back unchanged.
        return s;
    }

    public static String parseSqlToBrTime(Date d) {
        return d == null ? "" : formato("HH:mm:ss").format(d);
    }

    public static String parseSqlToBrTimestamp(Date d) {
        return d == null ? "" : formato("dd/MM/yyyy HH:mm:ss").format(d);
    }

    /** An amount with two decimals in Brazilian form (1.234,56); null gives 0,00. */
    public static String parseSqlToBrFloat(Object o) {
        double v;
        if (o instanceof Number) {
            v = ((Number) o).doubleValue();
        } else if (vazio(o)) {
            v = 0;
        } else {
            try {
                v = Double.parseDouble(o.toString().trim());
            } catch (NumberFormatException ex) {
                // Text that is not a number is shown as it is, not as 0,00. Brazilian text like
                // "1,50" ends up here.
                return o.toString();
            }
        }
        // BigDecimal.valueOf uses the shortest decimal text of the double, so 2.345 rounds to
        // 2,35. Formatting the double itself could give 2,34.
        return formatoBr("#,##0.00").format(BigDecimal.valueOf(v));
    }

    /** Brazilian amount text (1.234,56) to a number; 0 for empty text. */
    public static double parseBrStrToDouble(String s) {
        // Text that is not a number throws NumberFormatException.
        return vazio(s) ? 0 : Double.parseDouble(brToJavaFloat(s));
    }

    /** A dd/MM/yyyy date, or a yyyy/MM/dd one (a date of the database with '/' for '-'). */
    public static Date parseBrStrToDate(String br) {
        try {
            // A leading four-digit year selects yyyy/MM/dd. The NullPointerException catch turns a
            // null text into the same exception as a bad date.
            return formato(br.trim().matches("\\d{4}/.*") ? "yyyy/MM/dd" : "dd/MM/yyyy").parse(br.trim());
        } catch (ParseException | NullPointerException ex) {
            throw new EddydataRuntimeException("Data inválida: " + br, ex);
        }
    }

    public static String parseDateToXML(Date d) {
        return d == null ? "" : formato("yyyy-MM-dd").format(d);
    }

    /**
     * A number as XML writes it: a point for decimals, no grouping, no trailing zeros; NaN and
     * Infinity as Double.parseDouble reads them back.
     */
    public static String parseDoubleToXML(Object o) {
        // Locale.US gives a decimal point whatever the default locale is. Beyond ten decimals the
        // value is rounded.
        DecimalFormat f = new DecimalFormat("0.##########", DecimalFormatSymbols.getInstance(Locale.US));
        double v = extrairDouble(o);
        return Double.isNaN(v) || Double.isInfinite(v) ? String.valueOf(v) : f.format(v);
    }

    /** The value of a column of the given JDBC type as the screens show it. */
    public static String exibirValor(int tipo, Object valor) {
        switch (tipo) {
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                return parseSqlToBrFloat(valor);
            case Types.DATE:
            case Types.TIMESTAMP:
                // Null gives null here, not "".
                return parseSqlToBrDate(valor);
            default:
                return extrairStr(valor);
        }
    }

    /** A number through a DecimalFormat pattern, e.g. formatar("000", 7) gives 007. */
    public static String formatar(String padrao, Object valor) {
        // Text that is not a number is formatted as 0.
        Object n = valor instanceof Number ? valor : BigDecimal.valueOf(tentarExtrairDouble(extrairStr(valor)));
        return formatoBr(padrao).format(n);
    }

    public static String formatarDecimal(String padrao, Object valor) {
        return formatar(padrao, valor);
    }

    /**
     * Cuts a value to the given decimals, with no rounding. A value that is not a number (NaN or
     * Infinity, e.g. a percentage of a zero base) has no decimals to cut and comes back as it is.
     */
    public static double truncarValor(double valor, int casas) {
        if (Double.isNaN(valor) || Double.isInfinite(valor)) {
            return valor;
        }
        // valueOf avoids binary noise: 1.005 cut to 2 decimals gives 1.00. DOWN goes toward zero,
        // so -1.239 gives -1.23.
        return BigDecimal.valueOf(valor).setScale(casas, RoundingMode.DOWN).doubleValue();
    }

    /**
     * Puts a text into a mask: each # or 0 takes the next character, other characters are
     * written as they are, and * takes all that is left. A mask of zeros alone pads with zeros
     * on the left.
     */
    public static String mascarar(String mascara, String valor) {
        if (valor == null) {
            return "";
        }
        // A value longer than a zeros-only mask is kept whole.
        if (mascara.matches("0+")) {
            StringBuilder sb = new StringBuilder(valor.trim());
            while (sb.length() < mascara.length()) {
                sb.insert(0, '0');
            }
            return sb.toString();
        }
        StringBuilder out = new StringBuilder();
        int j = 0;
        for (int i = 0; i < mascara.length(); i++) {
            char m = mascara.charAt(i);
            if (m == '*') {
                // The min keeps the index inside the text once the value is used up.
                out.append(valor.substring(Math.min(j, valor.length())));
                j = valor.length();
            } else if (m == '#' || m == '0') {
                if (j < valor.length()) {
                    out.append(valor.charAt(j++));
                } else if (m == '0') {
                    out.append('0');
                } else {
                    // An unfilled # stops the output: "##.##" with "123" gives "12.3".
                    break;
                }
            } else if (j < valor.length() || mascara.indexOf('0', i) >= 0) {
                out.append(m);
            } else {
                break;
            }
        }
        return out.toString();
    }

    /** Removes from a text the characters of the mask that are not placeholders (# and 0). */
    public static String desmascarar(String mascara, String valor) {
        if (valor == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (char c : valor.toCharArray()) {
            // Mask characters are removed anywhere in the text, not only at their positions:
            // "##.###-#" with "12.345-6" gives "123456".
            if (mascara.indexOf(c) < 0 || c == '#' || c == '0') {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** Each word with a capital first letter and the rest in small letters. */
    public static String toUpperFirstCase(String s) {
        if (vazio(s)) {
            return s;
        }
        // The -1 limit keeps empty parts, so double and trailing spaces come back as they were.
        String[] p = s.toLowerCase().split(" ", -1);
        for (int i = 0; i < p.length; i++) {
            p[i] = p[i].isEmpty() ? p[i] : Character.toUpperCase(p[i].charAt(0)) + p[i].substring(1);
        }
        return String.join(" ", p);
    }

    // ---------------------------------------------------------------- checks

    public static boolean isInteger(String s) {
        try {
            // Null, blanks, decimals or values beyond the int range all give false.
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    public static boolean isNumeric(String s) {
        // One decimal separator is allowed, point or comma, with no grouping: "1.234,56" fails.
        return s != null && s.matches("[+-]?\\d+([.,]\\d+)?");
    }

    public static boolean isAlphanumeric(String s) {
        return s != null && s.matches("[A-Za-z0-9]+");
    }

    public static boolean isFloat(String s) {
        try {
            // parseDouble also accepts "Infinity", "1e3" and surrounding blanks; NaN is refused.
            return !Double.isNaN(Double.parseDouble(s));
        } catch (NumberFormatException | NullPointerException ex) {
            return false;
        }
    }

    public static boolean isBrFloat(Object o) {
        // Points are optional, but each must come before three digits, so "1234,5" and "1.234,5"
        // pass.
        return o != null && o.toString().trim().matches("-?\\d{1,3}(\\.?\\d{3})*(,\\d+)?");
    }

    /** A real date written dd/MM/yyyy. */
    public static boolean isBrDate(String s) {
        // The pattern comes first because parse alone would accept trailing text after the year.
        if (s == null || !s.trim().matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
            return false;
        }
        try {
            formato("dd/MM/yyyy").parse(s.trim());
            return true;
        } catch (ParseException ex) {
            return false;
        }
    }

    public static boolean isDate(Object s, String sgbd) {
        return s != null && isBrDate(s.toString());
    }

    public static boolean gramaticaConfere(String regex, String texto) {
        return texto != null && texto.matches(regex);
    }

    private static String digitos(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    public static boolean cpfValido(String cpf) {
        String d = digitos(cpf);
        // Numbers of one repeated digit pass the check-digit math, so they are refused here.
        if (d.length() != 11 || d.matches("(\\d)\\1{10}")) {
            return false;
        }
        // The tenth digit comes from the first nine with weights 10 to 2. The eleventh comes from
        // the first ten with weights 11 to 2.
        return digitoVerificador(d, 9, 10) == d.charAt(9) - '0' && digitoVerificador(d, 10, 11) == d.charAt(10) - '0';
    }

    private static int digitoVerificador(String d, int n, int pesoInicial) {
        int soma = 0;
        for (int i = 0; i < n; i++) {
            soma += (d.charAt(i) - '0') * (pesoInicial - i);
        }
        int r = 11 - soma % 11;
        // Results of 10 and 11 become 0.
        return r >= 10 ? 0 : r;
    }

    /** A CNPJ (formerly CGC) with valid check digits. */
    public static boolean cgcValido(String cnpj) {
        String d = digitos(cnpj);
        if (d.length() != 14 || d.matches("(\\d)\\1{13}")) {
            return false;
        }
        int[] pesos = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};
        for (int n = 12; n <= 13; n++) {
            int soma = 0;
            for (int i = 0; i < n; i++) {
                // The offset 13 - n starts the first digit at weight 5 and the second at weight 6.
                soma += (d.charAt(i) - '0') * pesos[i + 13 - n];
            }
            // A remainder below 2 gives 0.
            int r = soma % 11 < 2 ? 0 : 11 - soma % 11;
            if (r != d.charAt(n) - '0') {
                return false;
            }
        }
        return true;
    }

    public static boolean cnpjValido(String cnpj) {
        return cgcValido(cnpj);
    }

    /** How far two texts are apart: 0 when equal, -1 when nothing matches (edit distance over length). */
    public static double checkStrings(String a, String b) {
        // Only two rows of the edit-distance table are kept, sized by b. A null text throws.
        int[] ant = new int[b.length() + 1], cur = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            ant[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                cur[j] = Math.min(Math.min(cur[j - 1], ant[j]) + 1, ant[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
            }
            int[] t = ant;
            ant = cur;
            cur = t;
        }
        int max = Math.max(a.length(), b.length());
        // The value is negative: "casa" and "cosa" are one edit over 4 characters, giving -0.25.
        return max == 0 ? 0 : -(double) ant[b.length()] / max;
    }

    // ---------------------------------------------------------------- dates

    /** Today as dd/MM/yyyy. */
    public static String hoje() {
        return formato("dd/MM/yyyy").format(new Date());
    }

    /** Now, in milliseconds. */
    public static long agora() {
        return System.currentTimeMillis();
    }

    private static int campo(Date d, int campo) {
        // Fields are read in the default zone.
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(campo);
    }

    public static int getDia(Date d) {
        return campo(d, Calendar.DAY_OF_MONTH);
    }

    public static int getMes(Date d) {
        // Calendar.MONTH starts at 0.
        return campo(d, Calendar.MONTH) + 1;
    }

    /** The month of a date written dd/MM/yyyy or as an SQL literal. */
    public static int getMes(String data, String sgbd) {
        // Quotes are removed so an SQL literal can be passed in.
        return getMes(extrairDate(data.replace("'", "")));
    }

    public static int getAno(Date d) {
        return campo(d, Calendar.YEAR);
    }

    /** The name of a month (1 to 12) in capitals; "" for any other number. */
    public static String getNomeMes(int mes) {
        return mes >= 1 && mes <= 12 ? MESES[mes - 1] : "";
    }

    public static Date calculaPrazoVencimento(Date data, int dias) {
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        // Days roll over months and years; a negative count goes back.
        c.add(Calendar.DAY_OF_MONTH, dias);
        return c.getTime();
    }

    // ---------------------------------------------------------------- files

    /** Writes a text file (ISO-8859-1, as the bodies that receive the files read them). */
    public static void criarArquivoTexto(String caminho, String texto) throws FileNotFoundException {
        // The file is replaced. Characters outside ISO-8859-1 are written as '?'. Only opening
        // errors are thrown; PrintWriter keeps later write errors to itself.
        try (PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(caminho), StandardCharsets.ISO_8859_1))) {
            w.write(texto);
        }
    }

    public static void criarArquivoBranco(String caminho) throws FileNotFoundException {
        criarArquivoTexto(caminho, "");
    }

    /** Reads the lines of a text file into the list. */
    public static void lerTxt(String caminho, List<String> linhas) throws IOException {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(caminho), StandardCharsets.ISO_8859_1))) {
            // Line endings are stripped, and lines are added after what the list already holds.
            for (String l; (l = r.readLine()) != null; ) {
                linhas.add(l);
            }
        }
    }

    /** Reads a text resource of the program, whole. */
    public static String lerTxt(String recurso, Class<?> classe) throws IOException {
        try (InputStream in = classe.getResourceAsStream(recurso)) {
            if (in == null) {
                throw new IOException("Recurso não encontrado: " + recurso);
            }
            // Resources are read as UTF-8, unlike the ISO-8859-1 data files.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The folder part of a path, with its final separator. */
    public static String extrairDiretorio(String caminho) {
        int p = Math.max(caminho.lastIndexOf('/'), caminho.lastIndexOf('\\'));
        // Both separators count: "C:\dados\a.txt" gives "C:\dados\". A bare name gives "".
        return p < 0 ? "" : caminho.substring(0, p + 1);
    }

    public static void abrirURL(String url) {
        try {
            // Only spaces are escaped. Other invalid characters, or a desktop without browsing,
            // end in the error message.
            Desktop.getDesktop().browse(new URI(url.replace(" ", "%20")));
        } catch (Exception ex) {
            mensagemErro("Não foi possível abrir o endereço " + url + "\n" + ex.getMessage());
        }
    }

    // ---------------------------------------------------------------- screens

    public static void flipBorder(JComponent c, boolean realcar) {
        // False removes the border altogether; an earlier border is not restored.
        c.setBorder(realcar ? BorderFactory.createLineBorder(Color.BLUE) : null);
    }

    private static String id(Object item) {
        return item instanceof CampoValor ? ((CampoValor) item).getId() : extrairStr(item);
    }

    /**
     * Selects the first item whose text starts with the value (as typed: "005" finds
     * "005 - NAME") or whose id is the value; its index, or -1 when none.
     */
    public static int buscarItemCombo(String valor, JComboBox combo) {
        return buscarItemCombo(0, valor, combo);
    }

    /** The same, comparing the texts from the given position on ("02.122." skipped with 7). */
    public static int buscarItemCombo(int posicao, String valor, JComboBox combo) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            Object o = combo.getItemAt(i);
            String texto = extrairStr(o);
            // The first match wins and becomes selected. An empty value matches the first item
            // whose text is at least posicao long.
            if ((texto.length() >= posicao && texto.startsWith(valor, posicao)) || valor.equals(id(o))) {
                combo.setSelectedIndex(i);
                return i;
            }
        }
        return -1;
    }

    /** Selects the item with the given id (CampoValor.getId, or its text); none when no item has it. */
    public static void selecionarItemCombo(String id, JComboBox combo) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            // A null id matches nothing.
            if (id != null && id.equals(id(combo.getItemAt(i)))) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        // No match clears the selection rather than keeping the old one.
        combo.setSelectedIndex(-1);
    }

    /** Selects the item with the given ids (CampoValor.getMultId, or the String[] of a Valor). */
    public static void selecionarItemCombo(String[] ids, JComboBox combo) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            Object o = combo.getItemAt(i);
            // Arrays.equals compares element by element, and two null arrays are equal.
            if ((o instanceof CampoValor && java.util.Arrays.equals(((CampoValor) o).getMultId(), ids))
                    || (o instanceof eddydata.sql.Valor && ((eddydata.sql.Valor) o).getValor() instanceof String[]
                    && java.util.Arrays.equals((String[]) ((eddydata.sql.Valor) o).getValor(), ids))) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        combo.setSelectedIndex(-1);
    }

    /** Empties the fields of a form. */
    public static void limparCampos(Container c) {
        for (Component f : c.getComponents()) {
            // Fields are tested before Container because they are Containers too; they are never
            // searched inside.
            if (f instanceof JTextComponent) {
                ((JTextComponent) f).setText("");
            } else if (f instanceof JCheckBox) {
                ((JCheckBox) f).setSelected(false);
            } else if (f instanceof JComboBox) {
                ((JComboBox) f).setSelectedIndex(-1);
            } else if (f instanceof Container) {
                limparCampos((Container) f);
            }
        }
    }

    /** The named fields of a form, each named after its column. */
    private static void campos(Container c, List<Component> out) {
        for (Component f : c.getComponents()) {
            // Unnamed fields are skipped, and their children are not searched either.
            if (f instanceof CampoInvisivel || f instanceof JTextComponent || f instanceof JComboBox || f instanceof JCheckBox) {
                if (!vazio(f.getName())) {
                    out.add(f);
                }
            } else if (f instanceof Container) {
                campos((Container) f, out);
            }
        }
    }

    public static Vector obterCampos_nomes(JPanel painel) {
        Vector<Component> cs = new Vector<>();
        campos(painel, cs);
        Vector<String> out = new Vector<>();
        for (Component c : cs) {
            out.add(c.getName());
        }
        return out;
    }

    /** The value a field holds, as text: CampoValor id in combos, S/N in check boxes. */
    private static String valorCampo(Component c) {
        if (c instanceof CampoInvisivel) {
            return ((CampoInvisivel) c).getInfo();
        }
        if (c instanceof JComboBox) {
            Object o = ((JComboBox) c).getSelectedItem();
            // Items of other types give their text. No selection gives null, which becomes NULL.
            return o instanceof CampoValor ? ((CampoValor) o).getId() : (o == null ? null : o.toString());
        }
        if (c instanceof JCheckBox) {
            // Check boxes are stored as S or N.
            return ((JCheckBox) c).isSelected() ? "S" : "N";
        }
        // campos lets through only the types above, so this cast holds.
        return ((JTextComponent) c).getText();
    }

    /** Each named field of the form as {column, SQL literal}, typed by the columns of the query. */
    public static Vector obterCampos_valores(JPanel painel, ResultSet qry, String sgbd) {
        Vector<Component> cs = new Vector<>();
        campos(painel, cs);
        Vector<String[]> out = new Vector<>();
        try {
            Map<String, Integer> tipos = tipos(qry.getMetaData());
            for (Component c : cs) {
                // Names match columns ignoring case. Fields with no column in the query are left
                // out.
                Integer tipo = tipos.get(c.getName().toUpperCase());
                if (tipo != null) {
                    // a field added again for a column (the extra fields of each "Salvar & Novo") takes the earlier one's place
                    out.removeIf(v -> v[0].equalsIgnoreCase(c.getName()));
                    out.add(new String[]{c.getName(), formatarValor(tipo, valorCampo(c), sgbd)});
                }
            }
        } catch (SQLException ex) {
            // The SQLException is rethrown unchecked.
            throw new EddydataRuntimeException(ex.getMessage(), ex);
        }
        return out;
    }

    private static Map<String, Integer> tipos(ResultSetMetaData md) throws SQLException {
        Map<String, Integer> m = new HashMap<>();
        for (int i = 1; i <= md.getColumnCount(); i++) {
            // Labels are used so an alias names the field. A repeated label keeps the last type.
            m.put(md.getColumnLabel(i).toUpperCase(), md.getColumnType(i));
        }
        return m;
    }

    /** Fills each named field of the form with the column of the same name of the current row. */
    public static void inserirCampos_valores(JPanel painel, ResultSet rs) throws SQLException {
        Vector<Component> cs = new Vector<>();
        campos(painel, cs);
        Map<String, Integer> tipos = tipos(rs.getMetaData());
        for (Component c : cs) {
            Integer tipo = tipos.get(c.getName().toUpperCase());
            if (tipo == null) {
                continue;
            }
            Object v = rs.getObject(c.getName());
            if (c instanceof CampoInvisivel) {
                ((CampoInvisivel) c).setInfo(extrairStr(v));
            } else if (c instanceof JComboBox) {
                // No matching id clears the combo.
                selecionarItemCombo(extrairStr(v), (JComboBox) c);
            } else if (c instanceof JCheckBox) {
                ((JCheckBox) c).setSelected("S".equals(extrairStr(v)));
            } else if (c instanceof EddyNumericField && v instanceof Number) {
                ((EddyNumericField) c).setValue(((Number) v).doubleValue());
            } else {
                ((JTextComponent) c).setText(v == null ? "" : exibirValor(tipo, v));
            }
        }
    }

    public static void limparGrid(JTable tabela) {
        // Any other model must be a DefaultTableModel, or the cast throws.
        if (tabela.getModel() instanceof eddydata.modelo.tabela.EddyTableModel) {
            ((eddydata.modelo.tabela.EddyTableModel) tabela.getModel()).clearRows();
        } else {
            ((DefaultTableModel) tabela.getModel()).setRowCount(0);
        }
    }

    /** Puts the rows in a grid whose columns are the given names and the hidden extras. */
    public static void preencherGrid(JTable tabela, String[] colunas, String[] extras, Vector dados) {
        Vector<String> nomes = new Vector<>(java.util.Arrays.asList(colunas));
        nomes.addAll(java.util.Arrays.asList(extras));
        Vector<Vector<Object>> linhas = new Vector<>();
        for (Object l : dados) {
            linhas.add(new Vector<>(java.util.Arrays.asList((Object[]) l)));
        }
        tabela.setModel(new DefaultTableModel(linhas, nomes) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        // Extra columns stay in the model and are removed only from the view, so the model can
        // still be read at their indexes. Removal runs from the last column so earlier indexes do
        // not shift.
        for (int i = tabela.getColumnCount() - 1; i >= colunas.length; i--) {
            tabela.removeColumn(tabela.getColumnModel().getColumn(i));
        }
    }

    public static void ajustarTamanhoColunas(int[] larguras, JTable tabela) {
        // Widths beyond the grid's columns are ignored.
        for (int i = 0; i < larguras.length && i < tabela.getColumnCount(); i++) {
            tabela.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
        }
    }

    /** Aligns numbers to the right and dates to the center, by the columns of the query. */
    public static void alinharColunas(JTable tabela, int colunas, ResultSet qry) {
        try {
            ResultSetMetaData md = qry.getMetaData();
            // Query column i + 1 drives grid column i, since metadata counts from 1.
            for (int i = 0; i < colunas && i < tabela.getColumnCount() && i < md.getColumnCount(); i++) {
                int t = md.getColumnType(i + 1);
                DefaultTableCellRenderer r = new DefaultTableCellRenderer();
                r.setHorizontalAlignment(t == Types.DATE || t == Types.TIMESTAMP ? SwingConstants.CENTER
                        : t == Types.VARCHAR || t == Types.CHAR ? SwingConstants.LEFT : SwingConstants.RIGHT);
                tabela.getColumnModel().getColumn(i).setCellRenderer(r);
            }
        } catch (SQLException ex) {
            // On an SQL error, columns already set keep their renderer and the rest stay as they
            // were.
            ex.printStackTrace();
        }
    }

    /** Edits a column of amounts with an EddyNumericField. */
    public static void addOnColumnEddyDoubleEditor(Font fonte, TableColumn coluna) {
        EddyNumericField f = new EddyNumericField();
        f.setFont(fonte);
        f.setDecimalFormat("#,##0.00");
        coluna.setCellEditor(new DefaultCellEditor(f));
    }

    /** Edits a column through a masked field. */
    public static void addOnColumnEddyFormattedEditor(String mascara, Font fonte, TableColumn coluna) {
        EddyFormattedTextField f = new EddyFormattedTextField();
        f.setFont(fonte);
        f.setMask(mascara);
        coluna.setCellEditor(new DefaultCellEditor(f));
    }

    /** Fixed-width text for the files sent to banks and audit bodies. */
    public static class Texto {

        private static String texto(Object o) {
            if (o instanceof Double || o instanceof Float) {
                // Double and Float are written in Brazilian form with two decimals. Other numbers
                // are written as plain text.
                return parseSqlToBrFloat(o);
            }
            return extrairStr(o);
        }

        private static String cortar(String s, int n) {
            // Longer text is cut on the right.
            return s.length() > n ? s.substring(0, n) : s;
        }

        private static String repetir(char c, int n) {
            // A zero or negative count gives "", so text already too long does not throw.
            return n <= 0 ? "" : String.valueOf(c).repeat(n);
        }

        public static String alinharEsquerda(Object o, int n) {
            String s = cortar(texto(o), n);
            return s + repetir(' ', n - s.length());
        }

        public static String alinharDireita(Object o, int n) {
            String s = cortar(texto(o), n);
            return repetir(' ', n - s.length()) + s;
        }

        public static String alinharCentro(Object o, int n) {
            String s = cortar(texto(o), n);
            // An odd spare space goes to the right: "ab" in 5 gives " ab  ".
            int esq = (n - s.length()) / 2;
            return repetir(' ', esq) + s + repetir(' ', n - s.length() - esq);
        }

        /**
         * Zeros on the left up to n characters; a longer value keeps its last n. An amount
         * (double) is written in cents, with no separator.
         */
        public static String strZero(Object o, int n) {
            String s;
            if (o instanceof Double || o instanceof Float) {
                // Cents are rounded HALF_UP: 12.345 gives 1235. abs drops the sign, so -5.0 gives
                // 500.
                s = BigDecimal.valueOf(((Number) o).doubleValue()).setScale(2, RoundingMode.HALF_UP).unscaledValue().abs().toString();
            } else {
                s = extrairStr(o).trim();
            }
            // A longer value keeps its right end: "123456" with n 4 gives "3456".
            return s.length() > n ? s.substring(s.length() - n) : repetir('0', n - s.length()) + s;
        }

        public static String strZeroDireita(Object o, int n) {
            String s = cortar(extrairStr(o).trim(), n);
            // Zeros are added on the right, and longer text keeps its first n characters.
            return s + repetir('0', n - s.length());
        }
    }
}
