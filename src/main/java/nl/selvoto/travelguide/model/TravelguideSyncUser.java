/*
 * Pairs a user uid with that user's subscriptions, with a table name and parameter keys for uid,
 * password and provider.
 */
package nl.selvoto.travelguide.model;

import java.util.List;

public class TravelguideSyncUser {

	public static final String TABLE = "travelguide_sync_user";

	public static final String P_UID = "uid";
	public static final String P_PASSWORD = "password";
	public static final String P_PROVIDER = "provider";

	public String uid;

	/**
	 * Null until setSubscriptions or a direct assignment fills it.
	 */
	public List<Subscription> subscriptions;

	public List<Subscription> getSubscriptions() {
		return subscriptions;
	}

	public String getUid() {
		return uid;
	}

	public void setSubscriptions(List<Subscription> subscriptions) {
		this.subscriptions = subscriptions;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
