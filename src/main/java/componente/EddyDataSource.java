/*
 * Reads every row of a JDBC ResultSet into a list of Object arrays when a Query is built, so the
 * rows outlive the ResultSet. Column labels are kept upper-cased. A row index starts before the
 * first row and moves forward with next(). Each getter takes a 1-based position or a name, and
 * indice resolves the name to a position. The typed getters then convert whatever object the
 * driver returned for that cell.
 */
package componente;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Results of queries read whole into memory. */
public class EddyDataSource {

    /**
     * The rows of one query, walked with next() as a ResultSet is (columns from 1 or by name,
     * SQL NULL read as 0 by getInt/getDouble), with no checked exceptions.
     */
    public static class Query {

        /**
         * Column labels in result order, upper-cased; entry i is column i+1, and indice matches
         * names against these.
         */
        private final String[] colunas;
        /**
         * One array per row, each colunas.length long, with every value already passed through
         * valor.
         */
        private final List<Object[]> linhas = new ArrayList<>();
        /**
         * -1 means before the first row, so getObject throws until next() has returned true once.
         */
        private int atual = -1;

        Query(ResultSet rs) throws SQLException {
            ResultSetMetaData md = rs.getMetaData();
            colunas = new String[md.getColumnCount()];
            for (int i = 0; i < colunas.length; i++) {
                // getColumnLabel gives the query's alias where one is set; upper-casing makes
                // lookup by name case-insensitive.
                colunas[i] = md.getColumnLabel(i + 1).toUpperCase();
            }
            // The whole result is consumed here; the ResultSet ends after its last row and this
            // code does not close it.
            while (rs.next()) {
                Object[] l = new Object[colunas.length];
                for (int i = 0; i < l.length; i++) {
                    l[i] = valor(rs.getObject(i + 1));
                }
                linhas.add(l);
            }
        }

        /** Large objects are read at once, so that they outlive the result set. */
        static Object valor(Object o) throws SQLException {
            if (o instanceof Blob) {
                Blob b = (Blob) o;
                // JDBC positions in a LOB start at 1; the int cast bounds the read length at
                // Integer.MAX_VALUE.
                return b.getBytes(1, (int) b.length());
            }
            if (o instanceof Clob) {
                Clob c = (Clob) o;
                return c.getSubString(1, (int) c.length());
            }
            return o;
        }

        /** Past the last row it answers false and the last row stays current (callers read it again). */
        public boolean next() {
            // With 3 rows atual goes 0, 1, 2; the fourth call finds 3 < 3 false and leaves atual
            // at 2.
            if (atual + 1 < linhas.size()) {
                atual++;
                return true;
            }
            return false;
        }

        public int getRowCount() {
            return linhas.size();
        }

        /** Index of the current row, from 0. */
        public int getCurrentRowIndex() {
            return atual;
        }

        /** The current row, read with the same getters. */
        public Query getCurrentRow() {
            return this;
        }

        private int indice(String coluna) {
            String c = coluna.toUpperCase();
            // "p.nome" becomes "NOME": only the part after the last dot is compared, so a table or
            // alias prefix is ignored.
            int p = c.lastIndexOf('.');
            if (p >= 0) {
                c = c.substring(p + 1);
            }
            for (int i = 0; i < colunas.length; i++) {
                if (colunas[i].equals(c)) {
                    // The first match wins, so with duplicate labels the leftmost column is read.
                    return i + 1;
                }
            }
            throw new IllegalArgumentException("Coluna inexistente: " + coluna);
        }

        public Object getObject(int coluna) {
            // An empty result keeps atual at -1, so any read on it throws here.
            if (atual < 0 || atual >= linhas.size()) {
                throw new IllegalStateException("Nenhuma linha corrente");
            }
            return linhas.get(atual)[coluna - 1];
        }

        public Object getObject(String coluna) {
            return getObject(indice(coluna));
        }

        /** A null column comes back as "" (the callers test the text's length, not null). */
        public String getString(int coluna) {
            Object o = getObject(coluna);
            if (o == null) {
                return "";
            }
            if (o instanceof BigDecimal) {
                // toPlainString avoids exponent form, so a value such as 1E+3 prints as "1000".
                return ((BigDecimal) o).toPlainString();
            }
            if (o instanceof byte[]) {
                // Bytes, including a BLOB read by valor, are decoded with the platform default
                // charset.
                return new String((byte[]) o);
            }
            return o.toString();
        }

        public String getString(String coluna) {
            return getString(indice(coluna));
        }

        public int getInt(int coluna) {
            Object o = getObject(coluna);
            if (o == null) {
                return 0;
            }
            if (o instanceof Number) {
                return ((Number) o).intValue();
            }
            // Text such as " 12.7 " gives 12, because intValue drops the fraction; text that is
            // not a number throws NumberFormatException.
            return new BigDecimal(o.toString().trim()).intValue();
        }

        public int getInt(String coluna) {
            return getInt(indice(coluna));
        }

        public double getDouble(int coluna) {
            Object o = getObject(coluna);
            if (o == null) {
                return 0;
            }
            if (o instanceof Number) {
                return ((Number) o).doubleValue();
            }
            // Double.parseDouble needs a dot as the decimal mark: " 3.5 " gives 3.5.
            return Double.parseDouble(o.toString().trim());
        }

        public double getDouble(String coluna) {
            return getDouble(indice(coluna));
        }

        public java.sql.Date getDate(int coluna) {
            Object o = getObject(coluna);
            // Blank text counts as no date, as SQL NULL does.
            if (o == null || o.toString().trim().isEmpty()) {
                return null;
            }
            if (o instanceof java.util.Date) {
                return new java.sql.Date(((java.util.Date) o).getTime());
            }
            if (o instanceof java.time.LocalDate) {
                return java.sql.Date.valueOf((java.time.LocalDate) o);
            }
            // The text is cut to its first ten characters, which must be in yyyy-mm-dd form, so a
            // timestamp string loses its time part.
            return java.sql.Date.valueOf(o.toString().trim().substring(0, 10));
        }

        public java.sql.Date getDate(String coluna) {
            return getDate(indice(coluna));
        }

        public byte[] getBytes(int coluna) {
            Object o = getObject(coluna);
            // Byte arrays come back as they are and null stays null; any other value becomes the
            // bytes of its text in the default charset.
            return o == null || o instanceof byte[] ? (byte[]) o : o.toString().getBytes();
        }
    }
}
