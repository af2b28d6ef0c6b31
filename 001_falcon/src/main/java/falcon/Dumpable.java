package falcon;

/**
 * Interfase to specify classes that can be dumped into a String
 */
public interface Dumpable {
    /**
     * Return the dump of an object
     * @param tab used for the pretty print
     */
    public String dump( String tab );
}
