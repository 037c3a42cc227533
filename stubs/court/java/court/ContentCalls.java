/*
 * Part of the court server's stand-in (see CourtServer): the requests of the published content (issue 4).
 */
package court;

public class ContentCalls {
    static void register(CourtServer s) {
    }
}
