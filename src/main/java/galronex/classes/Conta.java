package galronex.classes;

import componente.Util;

import java.util.Objects;

/**
 * One line of the accounting balance matrix (MSC): the account of an órgão, the kinds of its
 * complementary information (TIPO1 to TIPO7 of the layout), their values and the accumulated
 * balances. Each information value comes from the field of its kind: PO, FP (superávit), DC, FR,
 * ND/NR, FS, AI and CO.
 * <p>
 * equals matches the account and the órgão, then each detail (FR, ND/NR, FS, AI, CO) that this
 * instance has set; an unset detail on this side matches any value. A bare account (conta and órgão
 * only) thus finds its layout line, and a detailed copy finds only the line with the same details.
 */
public class Conta implements Cloneable {

    private String conta;
    private String orgao;
    /**
     * tipos[0..6] hold TIPO1 to TIPO7. A null, empty or unknown kind gives no information value.
     */
    private String[] tipos = new String[7];
    private String po;
    private String superavit;
    private String dividaConsolidada;
    private String fonteRecurso;
    private String naturezaDespesaOuReceita;
    private String funcaoSubFuncao;
    private String anoRestos;
    private String complementoFuncao;
    private double saldoInicial;
    private double debito;
    private double credito;
    private double saldoFinal;
    private String naturezaInicial;
    private String naturezaFinal;

    /** Value of the information of the given kind, or null when this line has none. */
    private String getIc(int i) {
        String tipo = tipos[i];
        if (tipo == null) {
            return null;
        }
        switch (tipo) {
            case "PO": return po;
            case "FP": return superavit;
            case "DC": return dividaConsolidada;
            case "FR": return fonteRecurso;
            case "ND":
            case "NR": return naturezaDespesaOuReceita;
            case "FS": return funcaoSubFuncao;
            case "AI": return anoRestos;
            case "CO": return complementoFuncao;
            default: return null;
        }
    }

    private boolean temTipo(String tipo) {
        // The argument is compared first, because entries of tipos may be null.
        for (String t : tipos) {
            if (tipo.equals(t)) {
                return true;
            }
        }
        return false;
    }

    /** The accounts whose layout asks for a source of funds (FR). */
    public boolean exigeFonteRecurso() {
        return temTipo("FR");
    }

    /** The ES information is not sent (the layout loaders drop it): an ES kind left is blanked. */
    public void setES() {
        for (int i = 0; i < tipos.length; i++) {
            if ("ES".equals(tipos[i])) {
                tipos[i] = "";
            }
        }
    }

    public String getConta() { return conta; }
    public void setConta(String conta) { this.conta = conta; }
    public String getOrgao() { return orgao; }
    public void setOrgao(String orgao) { this.orgao = orgao; }
    public String getPO() { return po; }
    public void setPO(String po) { this.po = po; }
    public String getSuperavit() { return superavit; }
    public void setSuperavit(String superavit) { this.superavit = superavit; }
    public void setDividaConsolidada(String dividaConsolidada) { this.dividaConsolidada = dividaConsolidada; }

    /** The source of funds, "" when none was set. */
    public String getFonteRecurso() { return fonteRecurso == null ? "" : fonteRecurso; }
    public void setFonteRecurso(String fonteRecurso) { this.fonteRecurso = fonteRecurso; }
    public void setNaturezaDespesaOuReceita(String natureza) { this.naturezaDespesaOuReceita = natureza; }

    /** Function (2 digits) and subfunction (3 digits), e.g. 04 and 122 give 04122. */
    public void setFuncaoSubFuncao(String funcao, String subFuncao) {
        this.funcaoSubFuncao = Util.Texto.strZero(funcao, 2) + Util.Texto.strZero(subFuncao, 3);
    }

    /**
     * Stored as text so that equals compares it like the other details.
     */
    public void setAnoRestos(int ano) { this.anoRestos = String.valueOf(ano); }
    public void setComplementoFuncao(String complementoFuncao) { this.complementoFuncao = complementoFuncao; }

    public String getTipo1() { return tipos[0]; }
    public String getTipo2() { return tipos[1]; }
    public String getTipo3() { return tipos[2]; }
    public String getTipo4() { return tipos[3]; }
    public String getTipo5() { return tipos[4]; }
    public String getTipo6() { return tipos[5]; }
    public String getTipo7() { return tipos[6]; }
    public void setTipo1(String tipo) { tipos[0] = tipo; }
    public void setTipo2(String tipo) { tipos[1] = tipo; }
    public void setTipo3(String tipo) { tipos[2] = tipo; }
    public void setTipo4(String tipo) { tipos[3] = tipo; }
    public void setTipo5(String tipo) { tipos[4] = tipo; }
    public void setTipo6(String tipo) { tipos[5] = tipo; }
    public void setTipo7(String tipo) { tipos[6] = tipo; }
    public String getIc1() { return getIc(0); }
    public String getIc2() { return getIc(1); }
    public String getIc3() { return getIc(2); }
    public String getIc4() { return getIc(3); }
    public String getIc5() { return getIc(4); }
    public String getIc6() { return getIc(5); }
    public String getIc7() { return getIc(6); }

    public double getSaldoInicial() { return saldoInicial; }
    public void setSaldoInicial(double saldoInicial) { this.saldoInicial = saldoInicial; }
    public double getDebito() { return debito; }
    public void setDebito(double debito) { this.debito = debito; }
    public double getCredito() { return credito; }
    public void setCredito(double credito) { this.credito = credito; }
    public double getSaldoFinal() { return saldoFinal; }
    public void setSaldoFinal(double saldoFinal) { this.saldoFinal = saldoFinal; }

    /** Until set, the nature of the account's class: odd first digit D, even C. */
    public String getNaturezaInicial() { return naturezaInicial != null ? naturezaInicial : naturezaDaClasse(); }
    public void setNaturezaInicial(String naturezaInicial) { this.naturezaInicial = naturezaInicial; }
    public String getNaturezaFinal() { return naturezaFinal != null ? naturezaFinal : naturezaDaClasse(); }
    public void setNaturezaFinal(String naturezaFinal) { this.naturezaFinal = naturezaFinal; }

    private String naturezaDaClasse() {
        // An empty or null account counts as C. For example, "1..." gives D and "2..." gives C.
        return conta != null && !conta.isEmpty() && (conta.charAt(0) - '0') % 2 != 0 ? "D" : "C";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // tipos is copied so that setES or setTipo on a clone leaves the original alone. The other
        // fields are strings and numbers.
        Conta c = (Conta) super.clone();
        c.tipos = tipos.clone();
        return c;
    }

    @Override
    public int hashCode() {
        // Only conta and orgao, the fields equals always compares, so any two instances that
        // equals can match share a hash.
        return Objects.hash(conta, orgao);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Conta)) {
            return false;
        }
        Conta o = (Conta) obj;
        // Only this side's details decide, so a.equals(b) and b.equals(a) can differ when just one
        // side has a detail set. PO, FP and DC are never compared.
        return Objects.equals(conta, o.conta) && Objects.equals(orgao, o.orgao)
                && (fonteRecurso == null || fonteRecurso.equals(o.fonteRecurso))
                && (naturezaDespesaOuReceita == null || naturezaDespesaOuReceita.equals(o.naturezaDespesaOuReceita))
                && (funcaoSubFuncao == null || funcaoSubFuncao.equals(o.funcaoSubFuncao))
                && (anoRestos == null || anoRestos.equals(o.anoRestos))
                && (complementoFuncao == null || complementoFuncao.equals(o.complementoFuncao));
    }
}
