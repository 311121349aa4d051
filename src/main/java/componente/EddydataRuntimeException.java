package componente;

/** A failure of the program's library that the caller need not declare (database, conversion). */
public class EddydataRuntimeException extends RuntimeException {

    public EddydataRuntimeException(String mensagem, Throwable causa) {
        // The cause is kept so the stack trace shows the original database or conversion failure.
        super(mensagem, causa);
    }
}
