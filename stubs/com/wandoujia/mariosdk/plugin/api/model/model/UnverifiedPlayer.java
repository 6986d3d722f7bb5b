/* Stand-in for Wandoujia's game SDK: the signed-in player, not yet verified by the game's server. */
package com.wandoujia.mariosdk.plugin.api.model.model;

public class UnverifiedPlayer {
	private final String id;

	public UnverifiedPlayer(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
