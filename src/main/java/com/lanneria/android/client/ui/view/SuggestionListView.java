/*
 * Combines a text field with a button that opens a list of suggested values. Picking a suggestion
 * writes it into the field and reports it through Listener.onTextChanged, which also fires
 * whenever the field loses focus. If the layout contains an inline ListView, that container grows
 * to fill the parent and the field is locked while the list is open. Otherwise a dropdown dialog
 * opens anchored to the button. isExpanded records whether the list is open, and the show and
 * dismiss methods check it so repeated calls do nothing. The suggestions, the expanded flag and
 * the current text are kept across recreation through SavedState.
 */
package com.lanneria.android.client.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.fragment.video.controls.ControlsDropdown;
import com.lanneria.android.client.util.BaseListAdapter;
import com.lanneria.android.client.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class SuggestionListView extends FrameLayout implements View.OnClickListener, DialogInterface.OnDismissListener,
		View.OnFocusChangeListener {
	public static interface Listener {
		void onParentFill(boolean parentFill);

		void onTextChanged(String newHost);
	}

	private EditText editText;
	/**
	 * The field's own key listener is stored so dismissSuggestionsList can restore typing after
	 * showSuggestionsList sets it to null.
	 */
	private KeyListener editTextKeyListener;
	private ImageButton buttonShowSuggestions;

	@Nullable
	private Listener listener;

	@Nullable
	private Dialog dialog;

	@Nullable
	private View containerInputText;

	@Nullable
	private ListView internalList;
	@Nullable
	private View internalContainer;

	private boolean isExpanded;
	private List<String> suggestionsList = new ArrayList<String>();

	private int fieldMarginLeft;
	private int fieldMarginRight;

	public SuggestionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_suggestion_list, this);
		editText = (EditText) findViewById(R.id.editText);
		editText.setOnFocusChangeListener(this);
		editTextKeyListener = editText.getKeyListener();
		buttonShowSuggestions = (ImageButton) findViewById(R.id.buttonShowSuggestions);
		// The button stays disabled until setSuggestions receives a non-empty list.
		buttonShowSuggestions.setEnabled(false);
		buttonShowSuggestions.setOnClickListener(this);
		internalList = (ListView) findViewById(R.id.listInternal);
		internalContainer = findViewById(R.id.containerInternal);

		// Attributes are read by index: 0 is the hint, 1 the button icon, 2 a right margin for the
		// list arrow, and 3 and 4 the field's left and right margins. A default of 0 keeps the
		// layout's own margin.
		final TypedArray params = context.obtainStyledAttributes(attrs, R.styleable.SuggestionListView);

		setIcon(params.getDrawable(1));
		setHint(params.getString(0));

		final int paramRightMargin = params.getDimensionPixelSize(2, 0);
		int paramFieldMarginLeft = params.getDimensionPixelSize(3, 0);
		int paramFieldMarginRight = params.getDimensionPixelSize(4, 0);

		params.recycle();

		if (paramRightMargin != 0) {
			final View arrow = findViewById(R.id.internalListArrow);
			if (arrow != null && arrow.getLayoutParams() instanceof MarginLayoutParams) {
				((MarginLayoutParams) arrow.getLayoutParams()).rightMargin = paramRightMargin;
			}
		}

		// containerInputText is assigned here even when no margin attributes are given, so later
		// setFieldMargins calls from code still find it.
		if ((containerInputText = findViewById(R.id.containerInputText)) != null) {
			if (paramFieldMarginLeft != 0 || paramFieldMarginRight != 0) {
				setFieldMargins(paramFieldMarginLeft, paramFieldMarginRight);
			}
		}
	}

	public void setFieldMargins(final int left, final int right) {
		// If the container is missing or does not use margin params, the call does nothing and
		// both getters keep returning their earlier values.
		if (containerInputText != null && containerInputText.getLayoutParams() instanceof MarginLayoutParams) {
			((MarginLayoutParams) containerInputText.getLayoutParams()).leftMargin = left;
			((MarginLayoutParams) containerInputText.getLayoutParams()).rightMargin = right;

			this.fieldMarginLeft = left;
			this.fieldMarginRight = right;
		}
	}

	public int getFieldMarginLeft() {
		return fieldMarginLeft;
	}

	public int getFieldMarginRight() {
		return fieldMarginRight;
	}

	public void setListener(@Nullable Listener listener) {
		this.listener = listener;
	}

	public void setIcon(Drawable icon) {
		if (icon != null) {
			buttonShowSuggestions.setImageDrawable(icon);
		}
	}

	public void setHint(String hint) {
		editText.setHint(Strings.indemnify(hint));
	}

	public void setSuggestions(List<String> list) {
		// The list is copied, so later changes to the caller's list do not affect the suggestions.
		// An empty list leaves the text and the button's enabled state exactly as they were.
		suggestionsList = new ArrayList<String>(list);
		if (suggestionsList.size() > 0) {
			// The first suggestion becomes the field's default value.
			editText.setText(suggestionsList.get(0));
			buttonShowSuggestions.setEnabled(true);
		}
	}

	public String getValue() {
		return Strings.indemnify(editText.getText());
	}

	@Override
	public void onClick(View view) {
		// Only the suggestions button is handled here, and each tap toggles between opening and
		// closing the list.
		if (view == buttonShowSuggestions) {
			if (!isExpanded) {
				showSuggestionsList(view);
			} else {
				dismissSuggestionsList();
			}
		}
	}

	private void showSuggestionsList(View parent) {
		if (isExpanded) {
			return;
		}
		isExpanded = true;
		updateButtonState();

		HostsAdapter adapter = new HostsAdapter(suggestionsList);
		if (internalList == null) {
			// The adapter serves as both the data source and the item click handler of the
			// dropdown dialog.
			dialog = new ControlsDropdown.HomogeneousDialogBuilder(parent.getContext()).setAdapter(adapter)
					.setOnItemClickListener(adapter).create(parent, Gravity.TOP, 1);
			// Every dismissal of the dialog goes through onDismiss, which resets isExpanded and
			// the button state.
			dialog.setOnDismissListener(this);
			WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
			// Moves the window sideways by half the gap between the button's left and right
			// padding, so it is centred on the button's content. For example, padding of 20 on the
			// left and 8 on the right shifts it 6 px to the right.
			windowParams.x += (parent.getPaddingLeft() - parent.getPaddingRight()) / 2;
			dialog.show();
		} else {
			assert internalContainer != null;
			// Inline mode: the container grows to the parent's height, and the parent is asked to
			// lay out again so the new height takes effect.
			internalContainer.getLayoutParams().height = LayoutParams.MATCH_PARENT;
			internalContainer.getParent().requestLayout();
			// While the list covers the parent, the field cannot gain focus or take keys, and a
			// tap on it closes the list instead.
			editText.setFocusable(false);
			editText.setFocusableInTouchMode(false);
			editText.setKeyListener(null);
			editText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissSuggestionsList();
				}
			});
			internalList.setAdapter(adapter);
			internalList.setOnItemClickListener(adapter);
			if (listener != null) {
				listener.onParentFill(true);
			}
		}
	}

	public void dismissSuggestionsList() {
		if (!isExpanded) {
			return;
		}
		isExpanded = false;
		updateButtonState();

		if (internalList == null) {
			if (dialog != null) {
				dialog.dismiss();
				// When this is reached from onDismiss, dialog has already been set to null, so
				// dismiss is not called on the closing dialog a second time.
				dialog = null;
			}
		} else {
			assert internalContainer != null;
			// A height of 0 hides the inline list. Its item clicks are detached while its adapter
			// stays set.
			internalContainer.getLayoutParams().height = 0;
			internalContainer.getParent().requestLayout();
			internalList.setOnItemClickListener(null);
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.setOnClickListener(null);
			// Restores the original key listener saved in the constructor, so typing works again.
			editText.setKeyListener(editTextKeyListener);

			if (listener != null) {
				listener.onParentFill(false);
			}
		}
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	private void updateButtonState() {
		if (buttonShowSuggestions != null) {
			buttonShowSuggestions.setActivated(isExpanded);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Clearing the reference first makes the following dismissSuggestionsList skip calling
		// dismiss on the dialog that is already closing.
		this.dialog = null;
		dismissSuggestionsList();
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		return new SavedState(super.onSaveInstanceState(), suggestionsList, isExpanded, getValue());
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		final SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		// setSuggestions writes the first suggestion into the field, so the saved text is applied
		// after it to overwrite that default.
		setSuggestions(savedState.suggestionsList);
		editText.setText(savedState.value);
		if (savedState.isExpanded) {
			// reopen the list once the button has been laid out
			buttonShowSuggestions.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
						int oldRight, int oldBottom) {
					showSuggestionsList(view);
					// The listener removes itself after the first layout, so later layouts do not
					// reopen the list.
					view.removeOnLayoutChangeListener(this);
				}
			});
		}
	}

	@Override
	protected void dispatchSaveInstanceState(@NonNull SparseArray<Parcelable> container) {
		// Only this view's own state is saved and restored. Its children, including the EditText,
		// do not restore themselves, so the field's text comes only from SavedState.
		super.dispatchFreezeSelfOnly(container);
	}

	@Override
	protected void dispatchRestoreInstanceState(@NonNull SparseArray<Parcelable> container) {
		super.dispatchThawSelfOnly(container);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus counts as the end of editing and reports the current text.
		if (!hasFocus && listener != null) {
			listener.onTextChanged(getValue());
		}
	}

	private class HostsAdapter extends BaseListAdapter<String> implements AdapterView.OnItemClickListener {
		private HostsAdapter(List<String> list) {
			setItems(list);
		}

		@Override
		protected View createView(View parent, int type) {
			return LayoutInflater.from(SuggestionListView.this.getContext()).inflate(R.layout.view_list_suggestion, (ViewGroup) parent, false);
		}

		@Override
		protected void updateView(String string, View view) {
			TextView textView = (TextView) view;
			textView.setText(string);
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			String host = getItem(position);
			// The chosen text is written before the list closes, and the listener is told only
			// once the list has closed.
			editText.setText(host);
			dismissSuggestionsList();
			if (listener != null) {
				listener.onTextChanged(host);
			}
		}
	}

	public EditText getTextField() {
		return editText;
	}

	public static class SavedState extends BaseSavedState {
		private final List<String> suggestionsList;
		private final boolean isExpanded;
		private final String value;

		public SavedState(Parcelable superState, List<String> suggestionsList, boolean isExpanded, String value) {
			super(superState);
			this.suggestionsList = suggestionsList;
			this.isExpanded = isExpanded;
			this.value = value;
		}

		private SavedState(Parcel parcel) {
			super(parcel);
			suggestionsList = new ArrayList<String>();
			parcel.readStringList(suggestionsList);
			// The flag is written as 1 or 0 and read back as greater than 0. Fields must be read
			// in the order writeToParcel writes them: list, flag, text.
			isExpanded = parcel.readInt() > 0;
			value = parcel.readString();
		}

		@Override
		public void writeToParcel(@NonNull Parcel destination, int flags) {
			super.writeToParcel(destination, flags);
			destination.writeStringList(suggestionsList);
			destination.writeInt(isExpanded ? 1 : 0);
			destination.writeString(value);
		}

		public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
