/*
 * Stand-in for com.bestcode.mathparser.MathParserFactory (bestcode's JbcParser, not served by any
 * Maven registry). The parser it creates evaluates through Apache Commons JEXL
 * (org.apache.commons:commons-jexl3), with every division done in floating point as in the
 * original parser.
 */
package com.bestcode.mathparser;

import org.apache.commons.jexl3.JexlArithmetic;
import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.MapContext;

public class MathParserFactory {

    private static final JexlEngine JEXL = new JexlBuilder().arithmetic(new JexlArithmetic(true) {
        @Override
        public Object divide(Object a, Object b) {
            return toDouble(a) / toDouble(b);
        }
    }).strict(true).silent(false).create();

    public static IMathParser create() {
        return new IMathParser() {
            private MapContext variaveis = new MapContext();
            private String expressao;

            public void deleteAllVars() {
                variaveis = new MapContext();
            }

            public void createVar(String nome, double valor) {
                variaveis.set(nome, valor);
            }

            public void setExpression(String expressao) {
                this.expressao = expressao;
            }

            public double evaluate() throws Exception {
                return ((Number) JEXL.createExpression(expressao).evaluate(variaveis)).doubleValue();
            }
        };
    }
}
