/*
 * Part of the court server's stand-in (see CourtServer): the requests of the accounts (issue 5).
 */
package court;

public class AccountCalls {
    static void register(CourtServer s) {
    }
}
