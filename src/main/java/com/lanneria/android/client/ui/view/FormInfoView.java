package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.util.Strings;

import java.util.Locale;

/**
 * View used to display a common pair Key: Value in form
 * There are two visibility modes:
 * - Edit mode, in which pairs of key-value pairs can be edited, for example if several records are displayed as a
 * table. in this case appears EditBox to edit value. If view is displayed in edit mode, it is always visible
 * - Read mode, in which key-value pairs can be viewed only, no way to alter their value
 */

public class FormInfoView extends RelativeLayout {

    /**
     * Use this constant to ensure that view is visible always, no matter what view mode it is
     */
    public static final int VISIBILITY_VISIBLE = View.VISIBLE;

    /**
     * This is default mode. Use this constant with care, because if view on edit mode, but has no text entered,
     * view does NOT become invisible (great for edit mode), in it's read mode while it has no content, it goes
     * invisible (good for read mode). There is approach to assign 'empty' state to view, not to let
     * amount content  determine it's visibility, set it to {@link FormInfoView#VISIBILITY_GONE}, and
     * response to view, when user wants, to became visible
     */
    public static final int VISIBILITY_AUTO = 16;

    /**
     * Use this constant explicitly to ensure that view is GONE always, no matter what view mode it is
     */
    public static final int VISIBILITY_GONE = View.GONE;

    /**
     * Set from attribute index 6; when true the edit hint is wrapped with the requiredHintMask
     * string instead of shown as is.
     */
    private boolean isRequired;
    /**
     * VISIBILITY_AUTO (16) lies outside View's visibility constants, so adjustWholeViewVisibility
     * can tell it from a forced VISIBLE or GONE.
     */
    private int forcedVisibilityMode = VISIBILITY_AUTO;
    /**
     * Starts true so the constructor's transitToReadMode call is not skipped and the view always
     * begins in read mode.
     */
    private boolean isEditMode = true;
    // UI references.
    @Nullable
    private TextView textTitle;
    @Nullable
    private TextView textValue;
    @Nullable
    private EditText textEditValue;
    /**
     * Chosen once from R.bool.isPhone; decides how edit and read modes are switched.
     */
    private final Agent agent;

    public FormInfoView(Context context) {
        this(context, null, 0);
    }

    public FormInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The agent is created before the isInEditMode check because setTitle and the mode
        // switches use it even in the layout editor.
        agent = context.getResources().getBoolean(R.bool.isPhone) ? new PhoneAgent() : new TabletAgent();
        if (!isInEditMode()) {
            TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.FormInfoView);
            try {
                // Attribute index 7 lets a caller supply its own layout; it must contain the ids
                // textTitle, textValue and textEditValue, and any missing one stays null and is
                // skipped.
                final int layoutResId = attributeArray.getResourceId(7, R.layout.view_form_info_item);
                LayoutInflater.from(context).inflate(layoutResId, this);
                textTitle = (TextView) findViewById(R.id.textTitle);
                textValue = (TextView) findViewById(R.id.textValue);
                textEditValue = (EditText) findViewById(R.id.textEditValue);
                // Runs after the children are found, because it configures them and may call
                // setValue.
                loadFromAttributes(attributeArray);
            } finally {
                attributeArray.recycle();
            }
            // Called after recycle, since it no longer needs the attributes; it copies the edit
            // text into the value text and hides the edit box.
            transitToReadMode();
        }
    }

    private void loadFromAttributes(TypedArray array) {
        // it is possible to define constant width, in that case there is fixed width of Key TextView, if not, it would be wrapped by Key
        int fixedWidth = array.getDimensionPixelSize(2, 0);
        int spacingTitle = array.getDimensionPixelSize(4, 0);
        CharSequence hint = array.getText(5);
        // Index 1 encodes multiline: 0 gives single line everywhere, 1 multiline only when
        // reading, 2 or more multiline in both modes.
        int mode = array.getInt(1, 0);
        boolean isValueMultilineInViewMode = mode > 0;
        boolean isValueMultilineInEditMode = mode > 1;

        isRequired = array.getBoolean(6, false);
        if (textTitle != null) {
            if (fixedWidth == 0) {
                fixedWidth = LayoutParams.WRAP_CONTENT;
            }
            LayoutParams titleParams = new LayoutParams(fixedWidth, LayoutParams.WRAP_CONTENT);
            titleParams.setMargins(0, 0, spacingTitle, 0);
            textTitle.setLayoutParams(titleParams);
            // A missing hint is formatted as the text "null", so the title then reads "null:".
            textTitle.setText(String.format(Locale.getDefault(), "%s%s", hint, agent.useSemicolon() ? ":" : ""));
            textTitle.setGravity(array.getInt(3, 0) == 0 ? Gravity.LEFT : Gravity.RIGHT);
        }

        if (textEditValue != null) {
            if (!isRequired) {
                textEditValue.setHint(hint);
            } else {
                // Strings.indemnify is given the hint here, which may be null when attribute 5 is
                // absent.
                textEditValue.setHint(getResources().getString(R.string.requiredHintMask, Strings.indemnify(hint)));
            }
            if (isValueMultilineInEditMode) {
                textEditValue.setSingleLine(false);
                textEditValue.setMinLines(3);
                textEditValue.setMaxLines(8);
            } else {
                textEditValue.setSingleLine(true);
                textEditValue.setMinLines(1);
                textEditValue.setMaxLines(1);
            }
        }
        if (textValue != null) {
            if (isValueMultilineInViewMode) {
                textValue.setSingleLine(false);
                textValue.setMaxLines(100);
                textValue.setEllipsize(null);
            } else {
                textValue.setSingleLine(true);
                textValue.setMaxLines(1);
                textValue.setEllipsize(TextUtils.TruncateAt.END);
            }
            // Reuses the layout params the inflated layout gave the value, adding only the rule
            // that puts it right of the title.
            LayoutParams valueParams = (LayoutParams) textValue.getLayoutParams();
            valueParams.addRule(RelativeLayout.RIGHT_OF, R.id.textTitle);
            textValue.setLayoutParams(valueParams);
        }

        String value = array.getString(0);
        if (value != null) {
            // Goes through setValue so both text views get the initial value and visibility is
            // recalculated.
            setValue(value);
        }
    }

    public void setTitle(@StringRes final int title) {
        if (textTitle != null) {
            String displayText = getContext().getString(title) + (agent.useSemicolon() ? ":" : "");
            textTitle.setText(displayText);
        }
    }

    public void setValueOnNewLine(boolean onNewLine) {
        if (textValue != null) {
            LayoutParams params = (LayoutParams) textValue.getLayoutParams();
            if (onNewLine) {
                // The opposite rule is removed first; keeping both RIGHT_OF and BELOW would place
                // the value diagonally.
                params.removeRule(RelativeLayout.RIGHT_OF);
                params.addRule(RelativeLayout.BELOW, R.id.textTitle);
            } else {
                params.removeRule(RelativeLayout.BELOW);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.textTitle);
            }
            textValue.setLayoutParams(params);
        }
    }

    private void adjustWholeViewVisibility() {
        if (forcedVisibilityMode == VISIBILITY_AUTO) {
            //In edit mode the whole view stays visible
            if (isEditMode || textValue == null || !"".equals(textValue.getText().toString())) {
                setVisibility(View.VISIBLE);
            } else {
                //In read mode, if Value has no text, it automatically goes invisible
                setVisibility(View.GONE);
            }
        } else {
            //Or we use forced mode - VISIBLE or GONE
            setVisibility(forcedVisibilityMode);
        }
    }

    public void setEditMode(boolean active) {
        if (active && !isEditMode) {
            // Only real changes of mode are passed on, so repeated calls do not replay the fades
            // or overwrite saved padding.
            transitToEditMode();
        } else if (!active && isEditMode) {
            transitToReadMode();
        }
    }

    /**
     * This method forces visibility of view to become VISIBLE or GONE constantly , and erases VISIBILITY_AUTO
     * mode from view behaviour. For example, with VISIBLE
     * if view appears in table, it would participate in row layout and noticeable on screen even if empty
     *
     * @param visibilityMode new visibility mode
     */
    public void forceVisibility(int visibilityMode) {
        // Any value other than VISIBILITY_AUTO is handed straight to setVisibility, so only View
        // visibility constants or 16 belong here.
        forcedVisibilityMode = visibilityMode;
        adjustWholeViewVisibility();
    }

    @UiThread
    private void transitToEditMode() {
        agent.transitToEditMode();
    }

    @UiThread
    private void transitToReadMode() {
        agent.transitToReadMode();
    }

    /**
     * Starts from the given alpha so a fade already in progress does not leave the view half
     * transparent.
     */
    private void fade(final View view, final float from, final float to) {
        if (view != null) {
            view.setAlpha(from);
            view.animate()
                    .alpha(to)
                    .setDuration(FADE_DURATION_MS)
                    .start();
        }
    }

    /**
     * Returns trimmed value of View
     *
     * @return Value of view
     */
    public String getValue() {
        // Reads whichever widget the current mode shows; a null widget is turned into an empty
        // string by Strings.indemnify before trimming.
        return isEditMode ? Strings.indemnify(textEditValue).trim() : Strings.indemnify(textValue).trim();
    }

    public void setValue(CharSequence value) {
        if (textValue != null) {
            textValue.setText(value);
        }
        if (textEditValue != null) {
            textEditValue.setText(value);
        }
        adjustWholeViewVisibility();
    }

    public void addOnTextChangedListener(TextWatcher onTextChanged) {
        if (textEditValue != null) {
            textEditValue.addTextChangedListener(onTextChanged);
        }
    }

    public void removeOnTextChangedListener(TextWatcher onTextChanged) {
        if (textEditValue != null) {
            textEditValue.removeTextChangedListener(onTextChanged);
        }
    }

    @NonNull
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        // Stores the trimmed value, so leading and trailing spaces typed by the user are lost
        // across a restore.
        state.putString("value", getValue());
        state.putParcelable("super", super.onSaveInstanceState());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            final String value = bundle.getString("value");
            // A missing key yields null, which clears both text views.
            setValue(value);
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        }
    }

    private interface Agent {
        void transitToEditMode();

        void transitToReadMode();

        boolean useSemicolon();
    }

    private class PhoneAgent implements Agent {
        private Rect paddings = new Rect();
        private Drawable background;

        @UiThread
        @Override
        public void transitToEditMode() {
            if (textEditValue != null) {
                // Background and padding are saved only here; transitToReadMode restores them only
                // when a background was saved, because setBackground(null) may also drop padding.
                background = getBackground();
                paddings.left = getPaddingLeft();
                paddings.right = getPaddingRight();
                paddings.top = getPaddingTop();
                paddings.bottom = getPaddingBottom();
                //Disable border in edit mode
                setBackground(null);
                // Set before adjustWholeViewVisibility so an empty field stays visible while being
                // edited.
                isEditMode = true;
                textEditValue.setVisibility(VISIBLE);
                if (textTitle != null) {
                    textTitle.setVisibility(GONE);
                }
                if (textValue != null) {
                    textValue.setVisibility(GONE);
                }
                // Each view gets its visibility first, so fading one that was just set GONE has no
                // visible effect.
                fade(textValue, 1, 0);
                fade(textTitle, 1, 0);
                fade(textEditValue, 0, 1);
                adjustWholeViewVisibility();
            }
        }

        @UiThread
        @Override
        public void transitToReadMode() {
            if (background != null) {
                setBackground(background);
                setPadding(paddings.left, paddings.top, paddings.right, paddings.bottom);
            }
            isEditMode = false;
            if (textEditValue != null && textValue != null) {
                // Copying the edited text before the visibility check makes an emptied field hide
                // in read mode.
                textValue.setText(textEditValue.getText());
            }
            if (textTitle != null) {
                textTitle.setVisibility(VISIBLE);
            }
            if (textValue != null) {
                textValue.setVisibility(VISIBLE);
            }
            if (textEditValue != null) {
                textEditValue.setVisibility(GONE);
            }
            fade(textValue, 0, 1);
            fade(textTitle, 0, 1);
            fade(textEditValue, 1, 0);
            adjustWholeViewVisibility();
        }

        @Override
        public boolean useSemicolon() {
            return true;
        }
    }

    private class TabletAgent implements Agent {
        @UiThread
        @Override
        public void transitToEditMode() {
            if (textEditValue != null) {
                // Unlike PhoneAgent, this agent keeps the background and padding unchanged.
                isEditMode = true;
                textEditValue.setVisibility(VISIBLE);
                if (textValue != null) {
                    textValue.setVisibility(GONE);
                }
                if (textTitle != null) {
                    textTitle.setVisibility(View.GONE);
                }
                fade(textEditValue, 0, 1);
                fade(textValue, 1, 0);
                adjustWholeViewVisibility();
            }
        }

        @UiThread
        @Override
        public void transitToReadMode() {
            isEditMode = false;
            if (textEditValue != null && textValue != null) {
                textValue.setText(textEditValue.getText());
            }
            if (textValue != null) {
                textValue.setVisibility(VISIBLE);
            }
            if (textEditValue != null) {
                textEditValue.setVisibility(GONE);
            }
            if (textTitle != null) {
                textTitle.setVisibility(VISIBLE);
            }
            fade(textValue, 0, 1);
            fade(textEditValue, 1, 0);
            adjustWholeViewVisibility();
        }

        @Override
        public boolean useSemicolon() {
            return true;
        }
    }

    /**
     * Length of every fade between edit and read views.
     */
    private static final long FADE_DURATION_MS = 250;
}
