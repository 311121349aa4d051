package eddydata.sql;

import java.util.ArrayList;
import java.util.List;

/** A list of SQL values that prints as an IN list: (a, b, c). */
public class Conjunto {

    private final List<String> elementos = new ArrayList<>();

    public void addElemento(String elemento) {
        elementos.add(elemento);
    }

    public String getElementoAt(int i) {
        return elementos.get(i);
    }

    public int size() {
        return elementos.size();
    }

    @Override
    public String toString() {
        // Elements are joined as given, with no quoting, so each must already be an SQL literal.
        // An empty set prints as "()".
        return "(" + String.join(", ", elementos) + ")";
    }
}
