/*
 * The shop server stand-in's answers, registered area by area.
 */
package shopstub;

final class Acts {
	static void register(ShopServer server) {
		UserActs.register(server);
		AdActs.register(server);
		CourierActs.register(server);
	}
}
