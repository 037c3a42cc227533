/*
 * Part of the court server's stand-in (see CourtServer): the requests of online filing (issues 8 and 9).
 */
package court;

public class FilingCalls {
    static void register(CourtServer s) {
    }
}
