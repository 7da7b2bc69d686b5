/*
 * Holds a user's identifier and push token; setLanguage and setVersion accept values but store
 * nothing, and identifier has no setter, only its public field.
 */
package nl.selvoto.travelguide.model;

/**
 * A user
 */
public class TravelguideUser {

	public static final String TABLE = "travelguide_users";

	// Fields
	public String identifier;

	public String pushToken;

	// Getters and setters

	public void setLanguage(String language) {
		// Ignored
	}

	public void setVersion(String version) {
		// Ignored
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getPushToken() {
		return pushToken;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

}
