/*
 * Pins the conversions in the Util helpers between Brazilian screen text and SQL literals: dates,
 * money, quoted strings, masks and document check digits. It also pins fixed-width text fields and
 * the spelled-out amounts of Extenso. Each assertion gives an input and the exact text or number
 * expected.
 */
package componente;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UtilTest {

    @Test
    void datasVaoEVoltamEntreTelaESql() {
        assertEquals("'2024-02-29'", Util.parseSqlDate("29/02/2024", "firebird"));
        // The one-argument parseSqlDate returns a quoted literal, so the quotes are stripped
        // before converting back.
        assertEquals("29/02/2024", Util.parseSqlToBrDate(Util.parseSqlDate("29/02/2024").replace("'", "")));
        assertEquals("29/02/2024", Util.parseSqlToBrDate(Util.parseBrStrToDate("29/02/2024")));
        // An empty date mask gives NULL.
        assertEquals("NULL", Util.parseSqlDate("  /  /    ", "firebird"));
        // 30 February gives NULL instead of rolling over into March.
        assertEquals("NULL", Util.parseSqlDate("30/02/2024", "firebird"));
        // 2023 is not a leap year, so February ends on the 28th.
        assertEquals("BETWEEN '2023-02-01' AND '2023-02-28'", Util.betweenMensalSql(2, 2023, "firebird"));
        assertEquals(2, Util.getMes("10/02/2024", "firebird"));
        assertThrows(EddydataRuntimeException.class, () -> Util.extrairDate("31/13/2024", "firebird"));
    }

    @Test
    void valoresEmReaisEEmSql() {
        // 1234567.891 is rounded to two decimals, giving ,89.
        assertEquals("1.234.567,89", Util.parseSqlToBrFloat(1234567.891));
        assertEquals("-0,50", Util.parseSqlToBrFloat("-0.5"));
        assertEquals("0,00", Util.parseSqlToBrFloat(null));
        assertEquals(1234.56, Util.parseBrStrToDouble("1.234,56"), 0);
        assertEquals(1234567.89, Util.parseBrStrToDouble(Util.parseSqlToBrFloat(1234567.89)), 0);
        assertEquals("1234.56", Util.parseSqlFloat("1.234,56"));
        assertEquals("NULL", Util.parseSqlInt(""));
        // truncarValor cuts rather than rounds: 2.999 becomes 2.99.
        assertEquals(2.99, Util.truncarValor(2.999, 2), 0);
        assertEquals(0.0, Util.extrairDouble(null), 0);
        assertEquals("007", Util.formatar("000", 7));
        assertEquals("12.5", Util.parseDoubleToXML(12.5));
    }

    @Test
    void campoNumericoDevolveOValorDigitado() throws Exception {
        EddyNumericField f = new EddyNumericField();
        f.setText("1.234,5");
        assertEquals(1234.5, f.getDoubleValue(), 0);
        // 0.1 + 0.2 is 0.30000000000000004 in double, and the field shows it as 0,30.
        f.setValue(0.1 + 0.2);
        assertEquals("0,30", f.getText());
        // Two decimal commas cannot be parsed, so getDoubleValue throws.
        f.setText("1,2,3");
        assertThrows(java.text.ParseException.class, f::getDoubleValue);
    }

    @Test
    void campoOcultoRegravaOValorLidoDoBanco() {
        // a hidden field holds the column's value as extrairStr gives it (Java text)
        assertEquals("1234.56", Util.formatarValor(java.sql.Types.NUMERIC, Util.extrairStr(new java.math.BigDecimal("1234.56")), "firebird"));
        // parseSqlFloat reads the dot as a thousands separator, so "1.234" becomes 1234.0.
        assertEquals("1234.0", Util.parseSqlFloat("1.234"));
        assertEquals("'2024-01-15 10:20:30.0'", Util.formatarValor(java.sql.Types.TIMESTAMP, "2024-01-15 10:20:30.0", "firebird"));
        // One-digit day and month are padded to give 2024-02-01.
        assertEquals("'2024-02-01'", Util.parseSqlDate("1/2/2024", "firebird"));
    }

    @Test
    void textosEmSql() {
        // A single quote inside the text is doubled for SQL.
        assertEquals("'D''Ávila'", Util.quotarStr("D'Ávila"));
        assertEquals("NULL", Util.quotarStr(null));
        assertEquals("NULL", Util.parseSqlStr(""));
    }

    @Test
    void mascaras() {
        assertEquals("12.345.678/0001-95", Util.mascarar("##.###.###/####-##", "12345678000195"));
        assertEquals("12345678000195", Util.desmascarar("##.###.###/####-##", "12.345.678/0001-95"));
        // A mask of zeros pads the value on the left.
        assertEquals("00037", Util.mascarar("00000", "37"));
        // "311101" fills the first six mask digits, and the rest keep the mask's zeros.
        assertEquals("3.1.1.1.01.0.0.000", Util.mascarar("0.0.0.0.00.0.0.000", "311101"));
        // "*" takes all remaining digits, here 01123.
        assertEquals("02.01.01123", Util.mascarar("##.##.##*", "020101123"));
        assertTrue(Util.cgcValido("11.222.333/0001-81"));
        assertFalse(Util.cnpjValido("11.222.333/0001-82"));
        assertTrue(Util.cpfValido("529.982.247-25"));
        // Repeated digits are rejected even though their check digits work out.
        assertFalse(Util.cpfValido("111.111.111-11"));
    }

    @Test
    void camposDeLarguraFixa() {
        assertEquals("00042", Util.Texto.strZero(42, 5));
        // The decimal point is dropped: 123.45 becomes 12345, padded to 12 digits.
        assertEquals("000000012345", Util.Texto.strZero(123.45, 12));
        assertEquals("AB   ", Util.Texto.alinharEsquerda("AB", 5));
        assertEquals("  ABC", Util.Texto.alinharDireita("ABC", 5));
        // Text longer than the width is cut to it.
        assertEquals("ABCDE", Util.Texto.alinharEsquerda("ABCDEFG", 5));
    }

    @Test
    void valorPorExtenso() {
        assertEquals("cento e vinte e três reais e quarenta e cinco centavos", new Extenso(123.45).toString());
        assertEquals("um real", new Extenso(1).toString());
        assertEquals("mil e cem reais e um centavo", new Extenso(1100.01).toString());
        assertEquals("mil, duzentos e trinta e quatro reais", new Extenso(1234).toString());
        assertEquals("dois milhões de reais", new Extenso(2000000).toString());
        assertEquals("cinquenta centavos", new Extenso(0.5).toString());
    }
}
