/*
 * Part of the court server's stand-in (see CourtServer): the requests of case query and follow-up (issue 6).
 */
package court;

public class CaseQueryCalls {
    static void register(CourtServer s) {
    }
}
