/*
 * Carries one message string given at construction.
 */
package nl.selvoto.travelguide.model;

public class SimpleTextStation {

	public String message;

	public SimpleTextStation(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
