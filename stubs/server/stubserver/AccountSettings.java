// Stand-in for the app's REST backend (which can't be had), for runs and tests: not the real server.
package stubserver;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Store.Account;
import stubserver.StandInServer.Answer;

/**
 * The stand-in backend's account settings (part of {@link StandInServer}): changing the password
 * (change_password) and verifying the email address with a 6-digit code
 * (email_verification/request, email_verification/verify). The code "sent" to an address is what
 * {@link #verificationCode} gives a test; three wrong codes in a row answer 429. A delete asking
 * for the account (delete_account) removes it ({@link Store#deleteAccount}).
 */
final class AccountSettings {

    private static final int MAX_ATTEMPTS = 3;
    private final SecureRandom random = new SecureRandom();
    /** Account -> the code last sent, and the wrong tries since. */
    private final Map<Account, String> codes = new LinkedHashMap<>();
    private final Map<Account, Integer> wrongTries = new LinkedHashMap<>();
    private final Map<Account, String> verified = new LinkedHashMap<>();

    Answer changePassword(Account user, String current, String newPassword) {
        if (current == null || !current.equals(user.password)) {
            return Answer.error(400, "Your current password is wrong");
        }
        if (newPassword == null || newPassword.length() < 8) {
            return Answer.error(400, "The new password is too short");
        }
        user.password = newPassword;
        return Answer.ok(message("Your password was changed"));
    }

    Answer requestCode(Account user, String email) {
        if (email == null || email.trim().isEmpty()) {
            return Answer.error(400, "An email address is required");
        }
        codes.put(user, String.format("%06d", random.nextInt(1_000_000)));
        wrongTries.put(user, 0);
        return Answer.ok(message("We sent a code to " + email.trim()));
    }

    Answer verify(Account user, String email, String code) {
        String sent = codes.get(user);
        if (sent == null) {
            return Answer.error(400, "No code was sent");
        }
        if (!sent.equals(code)) {
            int tries = wrongTries.merge(user, 1, Integer::sum);
            return tries >= MAX_ATTEMPTS ? Answer.error(429, "Too many attempts")
                    : Answer.error(400, "Wrong code");
        }
        codes.remove(user);
        verified.put(user, email);
        return Answer.ok(message("Your email address is verified"));
    }

    /** Whether a delete body asks for the account itself to go: {"data":{"delete_account":1}} (DeleteAccountUpdate). */
    static boolean deletesAccount(Object body) {
        Object data = body instanceof Map ? ((Map<?, ?>) body).get("data") : null;
        return data instanceof Map && ((Map<?, ?>) data).containsKey("delete_account");
    }

    /** The code last sent to the account of this email, or null. */
    String verificationCode(Account user) {
        return codes.get(user);
    }

    /** The address the account verified, or null. */
    String verifiedEmail(Account user) {
        return verified.get(user);
    }

    private static Map<String, Object> message(String text) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("message", text);
        return body;
    }
}
