/*
 * Part of the court server's stand-in (see CourtServer): the requests of a case's own services (issue 7).
 */
package court;

public class CaseServiceCalls {
    static void register(CourtServer s) {
    }
}
