/*
 * Stand-in for the Google Drive sign-in service (an outside service that is not rebuilt): it checks
 * the account it is given the way the service's form would and answers that no sign-in service is
 * reachable from this build; it never signs anyone in.
 */
package lib.cloud.drive;

import android.util.Patterns;

public class DriveSignIn {

    /** The service's answer: whether the account is signed in, and the service's message. */
    public static class Answer {
        public final boolean signedIn;
        public final String message;

        Answer(boolean signedIn, String message) {
            this.signedIn = signedIn;
            this.message = message;
        }
    }

    public static Answer signIn(String email, String password) {
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return new Answer(false, "\"" + email + "\" is not a valid account address");
        }
        if (password == null || password.isEmpty()) {
            return new Answer(false, "No password given for " + email);
        }
        return new Answer(false, "Google Drive sign-in is not available in this build (" + email + ")");
    }
}
