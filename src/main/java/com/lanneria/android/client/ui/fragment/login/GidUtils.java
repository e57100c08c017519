/*
 * Formats gid numbers for display and typing: digits are grouped in threes joined by hyphens, and
 * a one-digit last group takes a digit from the group before it. attachGidTextWatcher sets up an
 * EditText with a length cap sized for the hyphens, a filter that keeps only digits and hyphens,
 * and a watcher that reformats after each change and moves the cursor to match. The filter and the
 * watcher share a flag: deleting a hyphen sets it, and the watcher then moves the cursor back one
 * extra place. parseFromLong and createConnectionParametersPack split a stored number into display
 * parts, and createConnectionLink builds a join link.
 */
package com.lanneria.android.client.ui.fragment.login;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lanneria.android.client.util.Strings;

public class GidUtils {
    private static final int CHARS_COUNT_LONG = 18;
    private static final int CHARS_COUNT_SHORT = 5;
    private static final int CHARS_PER_BLOCK = 3;
    private static final int CHARS_PER_PASSWORD = 4;

    public static TextWatcher attachGidTextWatcher(final EditText editForGid, boolean isShowedAsShort) {
        int charsCount = (isShowedAsShort) ? CHARS_COUNT_SHORT : CHARS_COUNT_LONG;

        GidTextWatcher textWatcher = new GidTextWatcher(editForGid);
        InputFilter lengthFilter = new InputFilter.LengthFilter(getLengthWithDivisors(charsCount));

        // The filter holds the same watcher, so a deleted hyphen can be signalled to it.
        editForGid.setFilters(new InputFilter[]{ lengthFilter, new NumbersOnlyFilter(textWatcher) });
        editForGid.addTextChangedListener(textWatcher);
        return textWatcher;
    }

    /**
     * Adds room for hyphens: a count divisible by 3 needs count/3 - 1 of them, and other counts
     * need count/3. So 18 digits allow 23 characters (six groups, five hyphens), 5 digits allow 6,
     * as in 123-45, and counts of 3 or less are unchanged.
     */
    private static int getLengthWithDivisors(int charsCount) {
        if (charsCount > CHARS_PER_BLOCK) {
            if (charsCount % CHARS_PER_BLOCK == 0) {
                charsCount = charsCount + charsCount / CHARS_PER_BLOCK - 1;
            } else {
                charsCount = charsCount + charsCount / CHARS_PER_BLOCK;
            }
        }
        return charsCount;
    }

    public static String[] parseFromLong(long text, boolean isShowedAsShort) {
        // %6d pads to at least six characters with leading spaces, so the split below always has 4
        // characters to take, and reformatGid drops the spaces. For example, 1234567890 in short
        // form gives password 7890 and gid 123-456.
        String gid = String.format("%6d", text);
        String password = null;
        if (isShowedAsShort) {
            password = gid.substring(gid.length() - CHARS_PER_PASSWORD);
            gid = gid.substring(0, gid.length() - CHARS_PER_PASSWORD);
        }

        gid = reformatGid(gid);

        return new String[] { gid, password };
    }

    public static String[] createConnectionParametersPack(Long gid, boolean isPasswordVisible, String linkForGuest,
                                                          String linkForSpeaker) {
        String[] result = new String[4];

        // A null or zero gid yields four nulls in the same array shape. Otherwise, the password
        // slot stays null unless isPasswordVisible, which selects the short split.
        if (gid == null || gid == 0) {
            return result;
        }

        String[] gidLoginPassword = GidUtils.parseFromLong(gid, isPasswordVisible);
        result[0] = gidLoginPassword[0];
        result[1] = gidLoginPassword[1];
        result[2] = linkForGuest;
        result[3] = linkForSpeaker;
        return result;
    }

    public static String createConnectionLink(String server, String sessionId) {
        // The session id follows a literal t after the join fragment of the server's address.
        return String.format("http://%s/#join:t%s", server, sessionId);
    }

    private static class GidTextWatcher implements TextWatcher {
        private final EditText editText;
        private boolean makeAdditionalBackspace;

        private GidTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable editable) {
            // Captures the cursor before the text is replaced, then removes this watcher and all
            // filters, so setText neither re-enters this method nor runs the reformatted text
            // through the filters; both are restored at the end.
            int selectionPosition = editText.getSelectionStart();
            InputFilter[] filters = detach();

            String oldText = Strings.indemnify(editable);

            // Set by NumbersOnlyFilter when a hyphen was deleted. Reformatting brings the hyphen
            // back, so the cursor takes an extra step back. With 123-456 and the cursor after the
            // hyphen, the deletion leaves 123456 with the cursor at 3; the step makes it 2, and
            // the +1 length change puts it at 3, just before the hyphen.
            if (makeAdditionalBackspace) {
                makeAdditionalBackspace = false;
                selectionPosition--;
            }

            String newText = reformatGid(oldText);
            editText.setText(newText);

            // correct cursor position if gid has been changed
            int gidLengthDiff = newText.length() - oldText.length();
            selectionPosition += gidLengthDiff;
            // Clamped so setSelection never gets a position outside the new text.
            selectionPosition = Math.max(0, selectionPosition);
            selectionPosition = Math.min(newText.length(), selectionPosition);

            editText.setSelection(selectionPosition);
            attach(filters);
        }

        private void attach(InputFilter[] filters) {
            editText.addTextChangedListener(this);
            editText.setFilters(filters);
        }

        private InputFilter[] detach() {
            editText.removeTextChangedListener(this);
            InputFilter[] filters = editText.getFilters();
            editText.setFilters(new InputFilter[0]);
            return filters;
        }

        public void postFakeBackspace() {
            makeAdditionalBackspace = true;
        }
    }

    private static class NumbersOnlyFilter implements InputFilter {
        private final GidTextWatcher watcher;

        private NumbersOnlyFilter(GidTextWatcher watcher) {
            this.watcher = watcher;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String result = null;

            // An edit whose replaced text is exactly one hyphen goes through as empty and is
            // flagged to the watcher; an insertion replaces an empty range, so it never matches.
            if ("-".equals(Strings.indemnify(dest).substring(dstart, dend))) {
                watcher.postFakeBackspace();
                result = "";
            } else if (start - end != 0) {
                result = Strings.filter(Strings.DIGITS_AND_HIPHEN, Strings.indemnify(source).substring(start, end));
            }

            return result;
        }
    }

    private static String reformatGid(String oldText) {
        String gid = Strings.filter(Strings.DIGITS, oldText);
        gid = Strings.join("-", Strings.explode(CHARS_PER_BLOCK, gid));

        int len = gid.length();
        // If the last group has one digit, the hyphen moves one place left so that group gets two:
        // 123-4 becomes 12-34, and 123-456-7 becomes 123-45-67. Five characters is the shortest
        // text where this can apply.
        if (len >= 5 && gid.charAt(len - 2) == '-') {
            StringBuilder b = new StringBuilder(gid);
            b.setCharAt(len - 2, gid.charAt(len - 3));
            b.setCharAt(len - 3, '-');
            gid = b.toString();
        }
        return gid;
    }
}
