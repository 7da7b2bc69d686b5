package nl.selvoto.travelguide.model;

/**
 * Object indicating the response for the password reset
 */
public class ResetPasswordResponse {
    /**
     * Has no fields; only the table name is defined here.
     */
    public static final String TABLE = "reset_password_responses";
}
