/*
 * Holds three strings, an account, its counterpart and a nature, with a constructor that sets all
 * three and a no-argument one that leaves them null until the setters run. Equality and hashing
 * use only contraPartida, so two instances that differ in conta or natureza but share
 * contraPartida are equal. In a HashSet, or as HashMap keys, such instances collapse into one
 * entry.
 */
package galronex.classes;

import java.util.Objects;

public class ContaDeParaFonteRecurso {


    private String conta;
    private String contraPartida;
    private String natureza;
    
    public ContaDeParaFonteRecurso(String conta, String contraPartida, String natureza) {
        this.conta=conta;
        this.contraPartida=contraPartida;
        this.natureza = natureza;
    }

    public ContaDeParaFonteRecurso() {
    }

    @Override
    public int hashCode() {
        // Starting from 7, the hash is 71 * 7 + Objects.hashCode(contraPartida), so a null
        // contraPartida gives 497.
        int hash = 7;
        hash = 71 * hash + Objects.hashCode(this.contraPartida);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ContaDeParaFonteRecurso other = (ContaDeParaFonteRecurso) obj;
        // Two null contraPartida values count as equal here, since Objects.equals treats null as
        // equal to null.
        if (!Objects.equals(this.contraPartida, other.contraPartida)) {
            return false;
        }
        return true;
    }

    public String getConta() {
        return conta;
    }

    public String getContraPartida() {
        return contraPartida;
    }

    public String getNatureza() {
        return natureza;
    }

    public void setConta(String conta) {
        this.conta = conta;
    }

    public void setContraPartida(String contraPartida) {
        this.contraPartida = contraPartida;
    }

    public void setNatureza(String natureza) {
        this.natureza = natureza;
    }
    
    
    
}
