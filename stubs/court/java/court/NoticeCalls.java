/*
 * Part of the court server's stand-in (see CourtServer): the requests of the notices (issue 3).
 */
package court;

public class NoticeCalls {
    static void register(CourtServer s) {
    }
}
