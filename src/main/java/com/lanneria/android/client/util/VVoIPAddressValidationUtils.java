package com.lanneria.android.client.util;

import java.util.regex.Pattern;

/**
 * Provides facility to validate vvoip address of the contact using corresponding regular expression.
 */
@SuppressWarnings({"HardCodedStringLiteral"})
public class VVoIPAddressValidationUtils {

    /**
     * Host part like 'host.example'
     */
    public static final String DNS_PART = "[a-z0-9][-a-z0-9]{0,61}[a-z0-9](\\.[a-z0-9][-a-z0-9]{0,61}[a-z0-9])+(\\:[0-9]{1,5})?";

    /**
     * Host part like '123.12.15.54'
     */
    public static final String IP_PART = "((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?)(\\:[0-9]{1,5})?";

    /**
     * Name of the user. The first and last symbols of this part must be ASCII. It contains ASCII symbols like 'a', 'b'
     * or symbols which have ASCII code of < 127 and allowed symbols are defined by {@link #ALLOWED_SYMBOLS constant}.
     */
    public static final String NAME_PART = "[a-z0-9]([-a-z0-9!#$%&'*+/=?^_`{|}~]*(\\.[-a-z0-9!#$%&'*+/=?^_`{|}~]+)*\\.?[a-z0-9])?";

    /**
     * 'Vettnet URI' like 'johndoe@host.example#9.1234
     */
    public static final String REGEXP_VVOIP_ADDRESS_DNS_STRING = "(" + NAME_PART + "@)?(" + DNS_PART + "){1}(#[0-9*#]+)?";

    /**
     * 'Vettnet URI' like 'johndoe@123.12.15.54' or just '123.12.15.54'
     */
    public static final String REGEXP_VVOIP_ADDRESS_IP_STRING = "(" + NAME_PART + "@)?(" + IP_PART + "){1}(#[0-9*#]+)?";

    private static final Pattern VVOIP_DNS_PATTERN = Pattern.compile(REGEXP_VVOIP_ADDRESS_DNS_STRING);
    private static final Pattern VVOIP_IP_PATTERN = Pattern.compile(REGEXP_VVOIP_ADDRESS_IP_STRING);

    public static final String H323_PREFIX = "h323:";
    public static final String SIP_PREFIX = "sip:";
    public static final String SIPS_PREFIX = "sips:";

    public static final int MIN_ADDRESS_LENGTH = 6;
    public static final int MAX_ADDRESS_LENGTH = 255;

    @SuppressWarnings({"ScalarTypeChecksInspection"})
    public static final String ALLOWED_SYMBOLS = "[-a-z0-9!#$%&'*+/=?^_`{|}~]";
    @SuppressWarnings({"ScalarTypeChecksInspection"})
    public static final String DOMAIN_ALLOWED_SYMBOLS = "[-a-z0-9]";

    public static final String DIALED_DIGITS = "#[0-9*#]+";

    private static boolean isNotNullOrEmpty(String string) {
        return string != null && !"".equals(string);
    }

    public static boolean isValidVVoIPAddress(String address) {
        boolean result = false;
        if (startsWithVVoIPPrefix(address)) {
            // The h323 prefix passes startsWithVVoIPPrefix, but then the sips length is cut, so
            // "h323:" loses five characters.
            address = address.substring(address.startsWith(SIP_PREFIX) ? SIP_PREFIX.length() : SIPS_PREFIX.length());
            // The length limits apply after the prefix is removed. For example, "sip:a.bc" leaves
            // 4 characters and is rejected.
            if (address.length() >= MIN_ADDRESS_LENGTH && address.length() <= MAX_ADDRESS_LENGTH) {
                // Both patterns use only lower case, so upper-case names or hosts never match.
                result = VVOIP_DNS_PATTERN.matcher(address).matches() || VVOIP_IP_PATTERN.matcher(address).matches();
            }
        }
        return result;
    }

    /**
     * Checks that passed string starts with protocol prefix
     *
     * @param address string to be validated
     * @return true if passed string starts with protocol prefix and false otherwise
     */
    public static boolean startsWithVVoIPPrefix(String address) {
        return startsWithSipPrefix(address) || startsWithH323Prefix(address);
    }

    public static boolean startsWithSipPrefix(String address) {
        // Null and empty input give false here, so isValidVVoIPAddress never dereferences null.
        return isNotNullOrEmpty(address) && (address.startsWith(SIP_PREFIX) || address.startsWith(SIPS_PREFIX));
    }

    public static boolean startsWithH323Prefix(String address) {
        return isNotNullOrEmpty(address) && address.startsWith(H323_PREFIX);
    }
}
