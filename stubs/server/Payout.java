/* Server replacement (see Server.java). */
package server;

class Payout {
    static void register(Server s) {
    }
}
