/*
 * Stand-in for com.bestcode.mathparser.IMathParser (bestcode's JbcParser math expression parser,
 * not served by any Maven registry): only the members that PasepCad, RptPasep and RptLFR_AnexoII
 * call. MathParserFactory hands the evaluation to Apache Commons JEXL.
 */
package com.bestcode.mathparser;

public interface IMathParser {

    void deleteAllVars();

    void createVar(String nome, double valor);

    void setExpression(String expressao);

    double evaluate() throws Exception;
}
