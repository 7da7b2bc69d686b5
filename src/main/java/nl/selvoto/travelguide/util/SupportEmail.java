/*
 * A builder collects contact details and a message through chained setters. build turns these into
 * a mailto SENDTO intent whose body is the default_email_text resource, filled with those fields
 * plus the Android release and the device maker and model. send starts that intent from the
 * context given to build, so build must run first or send throws.
 */
package nl.selvoto.travelguide.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.TravelguideApplication;

@SuppressWarnings("WeakerAccess")
public class SupportEmail {

    public static class Builder {
        public String recipient;
        public String subject;
        public boolean sex;
        public String firstName;
        public String nameInserts;
        public String surname;
        public String email;
        public String message;
        public String configVersionName;
        public String userToken;

        public Intent intent;
        public Context context;

        public Builder() {
            TravelguideApplication.daggerComponent.sharedPreferences();
        }

        public Builder to(String recipient) {
            this.recipient = recipient;
            return this;
        }

        public Builder subject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder sex(boolean sex) {
            this.sex = sex;
            return this;
        }

        public Builder firstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder nameInserts(String nameInserts) {
            this.nameInserts = nameInserts;
            return this;
        }

        public Builder surname(String surname) {
            this.surname = surname;
            return this;
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder userToken(String userToken) {
            this.userToken = userToken;
            return this;
        }

        public Builder buildConfigVersionName(String configVersionName) {
            this.configVersionName = configVersionName;
            return this;
        }

        /**
         * Fields are read at this moment, so setters called after build do not change the intent
         * unless build runs again. The subject extra is added only when a subject was set.
         */
        public Builder build(Context context) {
            this.context = context;

            intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", recipient, null));
            if (subject != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }

            String androidVersion = android.os.Build.VERSION.RELEASE;
            String deviceName = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
            // The ten format arguments are positional and must match the placeholders of
            // default_email_text. sex true picks the radio_man label and false picks radio_woman,
            // in lower case; unset fields are passed as null.
            intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.default_email_text,
                    context.getResources().getString(sex ? R.string.radio_man : R.string.radio_woman).toLowerCase(),
                    firstName,
                    nameInserts,
                    surname,
                    email,
                    message,
                    androidVersion, deviceName, configVersionName, userToken));

            return this;
        }

        public void send() {
            // intent is assigned only in build, so a null value here means build was never called.
            if (intent == null) {
                throw new RuntimeException("Call build() before sending the SupportEmail.");
            }

            context.startActivity(intent);
        }
    }
}
