/*
 * Read-only view of a program: its code as text and its integer getOrgao value.
 */
package syriria.ppl.xml;

public interface ProgramaCadastro {

    public String getCodigoPrograma();

    public int getOrgao();
}
