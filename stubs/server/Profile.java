/* Server replacement (see Server.java). */
package server;

class Profile {
    static void register(Server s) {
    }
}
