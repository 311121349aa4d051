package eddydata.registro;

/** The registration of the system was refused; the message tells the cause. */
public class RegistroException extends Exception {

    /**
     * causa becomes the exception's message.
     */
    public RegistroException(String causa) {
        super(causa);
    }
}
