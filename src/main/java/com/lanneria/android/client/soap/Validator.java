/*
 * Checks user-entered strings against per-field Type rules (length bounds and an optional regex)
 * and reports the first failure as a ValidationException carrying a localized message. validate
 * passes the input through Strings.indemnify and then tests, in order, emptiness for mandatory
 * types, the pattern, the minimum length and the maximum length. isValid wraps validate and
 * returns a boolean. Messages are assembled from Application resources that are located lazily and
 * cached, and may use an "_acc" variant of the field name for format and length errors. PhoneType
 * reads its bounds and pattern result from the located Api's domain and session info.
 */
package com.lanneria.android.client.soap;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.Patterns;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.soap.login.dto.DomainDTO;
import com.lanneria.android.client.soap.login.dto.UserSessionInfoDTO;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.VVoIPAddressValidationUtils;

import java.util.regex.Pattern;

public class Validator {

    // ------------------------------------------------------------------------------------------
    // FIELDS STATIC
    // ------------------------------------------------------------------------------------------

    private static final Pattern GID_PASSWORD_PATTERN = Pattern.compile("[0-9]{1,8}");

    // ------------------------------------------------------------------------------------------
    // FIELDS
    // ------------------------------------------------------------------------------------------

    public static final Type TYPE_GID_PASSWORD = new Type(4, 8, GID_PASSWORD_PATTERN, R.string.password);

    /**
     * A minimum of 1 makes the field mandatory, so an empty value fails with the mandatory-field
     * message.
     */
    public static final Type TYPE_PROFILE_NAME = new Type(1, 128);

    public static final Type TYPE_PROFILE_EMAIL = new Type(3, 255, Patterns.EMAIL_ADDRESS, R.string.email);

    public static final Type TYPE_PROFILE_PHONE = new PhoneType();

    /**
     * A minimum of 0 makes the type optional: an empty value skips every check.
     */
    public static final Type TYPE_PROFILE_EXTRA = new Type(0, 255);

    public static final Type TYPE_PROFILE_ABOUT = new Type(0, 2000);

    public static final Type TYPE_PROFILE_PASSWORD = new Type(6, 32);

    /**
     * Shares the profile email instance, so both fields follow the same rules.
     */
    public static final Type TYPE_CONTACT_EMAIL = TYPE_PROFILE_EMAIL;

    public static final Type TYPE_CONTACT_PHONE = TYPE_PROFILE_PHONE;

    public static final Type TYPE_CONTACT_NOTE_NAME = new Type(1, 150);

    public static final Type TYPE_CONTACT_TAGS = new Type(0, 200);

    public static final Type TYPE_CONTACT_NOTE = new Type(0, 500);

    public static final Type TYPE_CONFERENCE_NAME = new Type(1, 500);

    public static final Type TYPE_CONFERENCE_DESCRIPTION = new Type(0, 2048);

    public static final Type TYPE_SUPPORT_SUBJECT = new Type(1, 256);

    public static final Type TYPE_SUPPORT_MESSAGE = new Type(1, 2000);

    public static final Type TYPE_CHAT_MESSAGE = new Type(1, 2000);

    public static final Type TYPE_FREE_TEXT_ANSWER_ROW = new Type(1, 150);

    public static final Type TYPE_FREE_TEXT_ANSWER_PARAGRAPH = new Type(1, 500);

    /**
     * Integer.MAX_VALUE leaves no practical upper bound; only the WEB_URL pattern and
     * non-emptiness apply.
     */
    public static final Type TYPE_SERVER = new Type(1, Integer.MAX_VALUE, Patterns.WEB_URL, R.string.server);

    // ------------------------------------------------------------------------------------------
    // METHODS STATIC
    // ------------------------------------------------------------------------------------------

    public static boolean isValid(String string, Type type) {
        boolean valid = true;
        try {
            // R.string.dummy only fills the field-name slot, since the message is discarded; the
            // message is still built, so the Application must be reachable through Locator.
            validate(string, R.string.dummy, type);
        } catch (ValidationException e) {
            valid = false;
        }
        return valid;
    }

    public static void validate(String string, int fieldNameStringResId, Type type) throws ValidationException {
        string = Strings.indemnify(string);
        // Optional types with empty input return with no checks, so TYPE_PROFILE_ABOUT accepts "".
        // Mandatory types always go through the chain, so TYPE_PROFILE_NAME with "" throws the
        // mandatory error.
        if (!type.isOptional() || !Strings.isNullOrEmpty(string)) {
            if (Strings.isNullOrEmpty(string)) {
                throw new ValidationException(getErrorTextWithName(R.string.errMandatory, fieldNameStringResId, 0));
            } else if (type.isContainsPattern() && !type.isMatchesWithPattern(string)) {
                throw new ValidationException(getErrorTextWithNameAcc(R.string.errWrongFormat, fieldNameStringResId, 0));
            } else if (string.length() < type.getMinLength(string)) {
                throw new ValidationException(
                        getErrorTextWithNameAcc(R.string.errMinLenghtExceeded, fieldNameStringResId, type.getMinLength(string))
                );
            } else if (string.length() > type.getMaxLength(string)) {
                throw new ValidationException(
                        getErrorTextWithNameAcc(R.string.errMaxLenghtExceeded, fieldNameStringResId, type.getMaxLength(string))
                );
            }
        }
    }

    /**
     * When R.bool.isRus is set, looks up a string resource whose name is the field's resource name
     * plus "_acc" and uses it if getIdentifier finds one (non-zero id). firstUpper is false here,
     * so the field name is neither quoted nor recased.
     */
    private static String getErrorTextWithNameAcc(final int errorStringResId, int fieldNameStringResId, final int length) {
        Resources resources = getResources();
        if (resources.getBoolean(R.bool.isRus)) {
            final String fieldResName = resources.getResourceName(fieldNameStringResId) + "_acc";
            final int newFieldNameStringResId = resources.getIdentifier(fieldResName, "string", Locator.locate(Application.class).getPackageName());
            if (newFieldNameStringResId != 0) {
                fieldNameStringResId = newFieldNameStringResId;
            }
        }
        return getErrorTextWithName(errorStringResId, fieldNameStringResId, length, false);
    }

    private static String getErrorTextWithName(final int errorStringResId, final int fieldNameStringResId, final int length) {
        return getErrorTextWithName(errorStringResId, fieldNameStringResId, length, true);
    }

    private static String getErrorTextWithName(final int errorStringResId, final int fieldNameStringResId, final int length,
            final boolean firstUpper) {
        String nameField = getString(fieldNameStringResId);
        if (firstUpper) {
            if (nameField.length() > 0) {
                // The field name is quoted, with only its first letter upper case, so "eMAIL"
                // becomes "\"Email\"".
                nameField = "\"" + nameField.substring(0, 1).toUpperCase() + nameField.substring(1).toLowerCase() + "\"";
            } else {
                nameField = "\"\"";
            }
        }
        // The mandatory-error path passes 0, so a plural form for zero is still produced even if
        // the message does not use it.
        final String quantityName = getSymbolsPluralForm(length);
        // The error resource is formatted with the field name as its first argument and the plural
        // phrase as its second.
        final String message = getResources().getString(errorStringResId, nameField, quantityName);
        return sAndCapitalize(message);
    }

    private static String getSymbolsPluralForm(final int length) {
        return getResources().getQuantityString(R.plurals.symbols, length, length);
    }

    private static String sAndCapitalize(final String arg) {
        // An empty message makes substring(0, 1) throw StringIndexOutOfBoundsException.
        return arg.substring(0, 1).toUpperCase() + arg.substring(1);
    }

    private static String getString(final int fieldStringResId) {
        return getResources().getString(fieldStringResId);
    }

    private static Resources resources;

    /**
     * Synchronized so that concurrent first calls locate the Application only once; the first call
     * requires it to be registered in Locator.
     */
    private static synchronized Resources getResources() {
        if (resources == null) {
            resources = Locator.locate(Application.class).getResources();
        }
        return resources;
    }

    public static void showAlert(Context context, ValidationException exception) {
        // A null context shows nothing, and no dialog is created.
        if (context != null) {
            new AlertDialog.Builder(context).setMessage(exception.getLocalizedErrorText()).setNeutralButton(R.string.ok, null).show();
        }
    }

    // ------------------------------------------------------------------------------------------
    // TYPES
    // ------------------------------------------------------------------------------------------

    public static class Type {

        private final int minLength;
        private final int maxLength;
        private final Pattern pattern;
        private final int patternNameResId;

        public Type(final int minLength, final int maxLength) {
            this.minLength = minLength;
            this.maxLength = maxLength;
            this.pattern = null;
            patternNameResId = 0;
        }

        public Type(final int minLength, final int maxLength, final Pattern pattern, final int patternNameResId) {
            this.minLength = minLength;
            this.maxLength = maxLength;
            this.pattern = pattern;
            this.patternNameResId = patternNameResId;
        }

        /**
         * Base bounds ignore the input; the argument exists for subclasses that vary the limit per
         * value.
         */
        public int getMinLength(String string) {
            return minLength;
        }

        public int getMaxLength(String string) {
            return maxLength;
        }

        public boolean isOptional() {
            // Any non-positive minimum counts as optional.
            return minLength <= 0;
        }

        public boolean isContainsPattern() {
            return pattern != null;
        }

        public boolean isMatchesWithPattern(String string) {
            // Requires a non-null pattern; validate calls this only after isContainsPattern
            // returns true.
            return pattern.matcher(string).matches();
        }

    }

    /**
     * Always optional despite its minimum of 5, so an empty phone passes while a non-empty one is
     * checked against Patterns.PHONE or the isSip test.
     */
    public static class PhoneType extends Type {
        private Api api;

        public PhoneType() {
            super(5, 11, Patterns.PHONE, R.string.phoneNoVVoIP);
        }

        @Override
        public int getMinLength(final String string) {
            final DomainDTO domainInfo = getApi().getDomainInfo();
            // Precedence: 7 when isSip accepts the value, otherwise the domain's mMinPhoneLength
            // if present, otherwise 5. For "+1234" without domain info the length is 5, so it
            // passes the minimum.
            return (isSip(string)) ? 7 : (domainInfo != null && domainInfo.mMinPhoneLength != null) ? domainInfo.mMinPhoneLength
                    : super.getMinLength(string);
        }

        @Override
        public int getMaxLength(final String string) {
            final DomainDTO domainInfo = getApi().getDomainInfo();
            // Same precedence for the upper bound: 1000 for an isSip value, then the domain's
            // mMaxPhoneLength, then 11.
            return (isSip(string)) ? 1000 : (domainInfo != null && domainInfo.mMaxPhoneLength != null) ? domainInfo.mMaxPhoneLength
                    : super.getMaxLength(string);
        }

        @Override
        public boolean isOptional() {
            return true;
        }

        @Override
        public boolean isMatchesWithPattern(String string) {
            // A value that fails the phone pattern still passes when isSip accepts it.
            return super.isMatchesWithPattern(string) || isSip(string);
        }

        private boolean isSip(String phone) {
            final UserSessionInfoDTO userSessionInfoDTO = getApi().getUserSessionInfo();
            // False whenever session info, its client settings or their mSettings are missing,
            // before the address check runs.
            return (userSessionInfoDTO != null) && (userSessionInfoDTO.mClientSettings != null) && (userSessionInfoDTO.mClientSettings.mSettings != null)
                    && VVoIPAddressValidationUtils.isValidVVoIPAddress(phone);
        }

        private synchronized Api getApi() {
            // The Api is located on first use and cached in this instance; synchronized so that
            // concurrent validations share one lookup.
            if (api == null) {
                api = Locator.locate(Api.class);
            }
            return api;
        }
    }

}
