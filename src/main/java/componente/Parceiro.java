package componente;

/** The partner that distributes the program; its name signs the reports. */
public class Parceiro {

    /** In the order of the partner ids of the registration. */
    public enum Parceiria {
        /**
         * Keep this order: the existing comment ties it to the registration's partner ids, so new
         * partners go at the end.
         */
        eddydata("Eddydata"), inSystem("InSystem"), aton("Aton");

        private final String nome;

        Parceiria(String nome) {
            this.nome = nome;
        }
    }

    private final Parceiria parceiria;

    public Parceiro(Parceiria parceiria) {
        this.parceiria = parceiria;
    }

    public Parceiria getParceiria() {
        return parceiria;
    }

    @Override
    public String toString() {
        // This display name is what signs the reports.
        return parceiria.nome;
    }
}
