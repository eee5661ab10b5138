/*
 * The shop server stand-in's answers, registered area by area.
 */
package shopstub;

final class Acts {
	static void register(ShopServer server) {
		UserActs.register(server);
		AddressActs.register(server);
		CatalogActs.register(server);
		SellerActs.register(server);
		CommentActs.register(server);
		CartActs.register(server);
		OrderActs.register(server);
		BonusActs.register(server);
		AdActs.register(server);
		CourierActs.register(server);
		GameActs.register(server);
		CarActs.register(server);
	}
}
