package com.lanneria.android.client.util;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Strings {
    public static final char[] DIGITS  = "1234567890".toCharArray();
    public static final char[] DIGITS_AND_HIPHEN = "1234567890-".toCharArray();
    public static boolean isNotNullOrEmpty(String string) {
        return string != null && !"".equals(string);
    }

    public static boolean isNullOrEmpty(String string) {
        return !isNotNullOrEmpty(string);
    }

    /**
     * Is text view null (or, if {@code textView#getText()} will return {@code null} so isNull({@code textView}) will return {@code true}).
     * @param textView text view
     * @return is text view null.
     */
    public static boolean isNull(TextView textView) {
        //noinspection SimplifiableIfStatement
        if (textView == null || textView.getText() == null ) return true;

        return isNullOrEmpty(textView.getText().toString());
    }


    public static String firstNotNull(String... sequences) {
        for (String sequence : sequences) {
            if (isNotNullOrEmpty(sequence)) {
                return sequence;
            }
        }
        // If every value is null or empty, the last argument is returned. With no arguments, null
        // is returned.
        return sequences.length > 0 ? sequences[sequences.length - 1] : null;
    }



    /**
     * Indemnify string.
     * @param textView string to indemnify
     * @return indemnified string.
     */
    public static String indemnify(TextView textView) {
        if (textView == null) return "";
        if (textView.getText() == null) return "";
        return indemnify(textView.getText().toString());
    }

    /**
     * If parameter is null, returns empty string instead, else returns this parameter.
     *
     * @param string source string.
     * @return parameter string or empty string.
     */
    public static String indemnify(String string) {
        return string == null ? "" : string;
    }


    /**
     * Checks if input is phone number.
     */
    public static boolean isPhoneNumber(String query) {
        return query != null && query.length() > 0 && Patterns.PHONE.matcher(query).matches();
    }

    /**
     * Checks if input is email
     */
    public static boolean isEmail(String query) {
        return query != null && query.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(query).matches();
    }

    public static List<String> splitTags(String string) {
        if (isNullOrEmpty(string)) return Collections.emptyList();

        List<String> result = new ArrayList<String>();

        // Splits on commas and line breaks, trims each tag and drops empty ones. Example: "a,
        // b,,\nc" gives [a, b, c].
        for (String str : string.split("[,\n\r]")) {
            if (str != null) {
                str = str.trim();
                if (!"".equals(str)) {
                    result.add(str.trim());
                }
            }
        }

        return result;
    }

    public static String join(String s, Iterable collection) {
        // A null collection gives "".
        return collection == null ? "" : indemnify(TextUtils.join(s, collection));
    }

    public static <T> String join(String s, Iterable<T> iterable, StringRenderer<T> renderer) {
        LinkedList<String> list = new LinkedList<String>();
        // A null iterable throws NullPointerException.
        for (T t : iterable) {
            list.add(renderer.toString(t));
        }
        return join(s, list);
    }

    public static boolean isContainsUrlOrEmail(String description) {
        // Each whitespace-separated word is matched on its own.
        for(String word : Strings.indemnify(description).split("\\s")) {
            if (Patterns.WEB_URL.matcher(word).matches()) {
                return true;
            }
            if (Patterns.EMAIL_ADDRESS.matcher(word).matches()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns a string with first letter changed to lowercase.
     *
     * @param source source string
     * @return same string, first letter made lowercase
     */
    public static String lowercaseFirst(String source) {
        String result = indemnify(source);

        switch (result.length()) {
            case 0:
                break;
            case 1:
                result = result.toLowerCase();
                break;
            default:
                result = result.substring(0, 1).toLowerCase() + result.substring(1);
        }


        return result;
    }

    /**
     * Returns a string with first letter changed to upperacase.
     *
     * @param source source string
     * @return same string, first letter made uppercase
     */
    public static String capitaliseFirst(String source) {
        String result = indemnify(source);

        switch (result.length()) {
            case 0:
                break;
            case 1:
                result = result.toUpperCase();
                break;
            default:
                result = result.substring(0, 1).toUpperCase() + result.substring(1);
        }


        return result;
    }

    /**
     * Converts a sequence to string. If sequence is null then empty string is returned.
     *
     * @param sequence sequence instance
     * @return string
     */
    public static String indemnify(CharSequence sequence) {
        return sequence == null ? "" : sequence.toString();
    }

    /**
     * Splits a name of file to it`s name and extension (both as String objects),
     * using the last dot as separator.
     *
     * @param fileName a name of file
     * @return list of 2 strings: a name of file and it`s extension (may be empty string)
     */
    public static String[] splitForFileNameAndExtension(String fileName) {
        // split drops trailing empty strings, so "name." gives {"name", ""} and "." gives an empty
        // array, which becomes {"", ""}.
        String[] splitted = indemnify(fileName).split("\\.");

        if (splitted.length <= 0) {
            splitted = new String[] {"", ""};
        } else if (splitted.length == 1) {
            splitted = new String[] { splitted[0], "" } ;
        } else if (splitted.length != 2) {
            // Only the last dot separates the extension. Example: "a.b.c" gives {"a.b", "c"}.
            splitted = new String[] {
                    Strings.join(".", (Iterable) Arrays.asList(splitted).subList(0, splitted.length - 1)),
                    splitted[splitted.length - 1]
            };
        }

        return splitted;
    }

    /**
     * Filters source string by list of characters.
     *
     * @param validCharacters valid characters to
     * @param srcString source string
     * @return filtered string
     */
    public static String filter(char[] validCharacters, String srcString) {

        StringBuilder builder = new StringBuilder();

        // A null srcString throws NullPointerException. Characters not in validCharacters are
        // dropped in place, keeping the order.
        for (char character : srcString.toCharArray()) {
            for (char validCharacter : validCharacters) {
                if (character == validCharacter) {
                    builder.append(character);
                    break;
                }
            }
        }

        return builder.toString();
    }

    /**
     * Splits string by chunks of given fixed size.
     *
     * @param size size of each chunk
     * @param src source string
     * @return chunked string
     */
    public static List<String> explode(int size, String src) {
        // size must be positive, since zero would divide by zero.
        List<String> array = new ArrayList<String>(src.length() / size + 1);
        // The loop goes one chunk past the full chunks so the remainder is caught, and an empty
        // tail is skipped. Example: size 3 and "abcdefg" give [abc, def, g].
        for (int i = 0; i < (src.length() / size + 1) * size ; i += size) {
            String substring = src.substring(i, Math.min(i + size, src.length()));
            if (substring.length() > 0) {
                array.add(substring);
            }
        }
        return array;
    }

    public interface StringRenderer<T> {
        String toString(T t);
    }

}
