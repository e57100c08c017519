/*
 * Row view for one whiteboard book that switches between a view mode, showing the name and page
 * count, and an edit mode with a text field for renaming. setBook fills both modes from the book.
 * The rename button calls goToEditMode and the save button calls goToViewMode, which notifies the
 * Listener and, when the edited text differs from the shown name, reports the rename through
 * notifyBookRenamed. mIsInEditMode records which container is visible.
 */
package com.lanneria.android.client.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.model.whiteboard.WhiteboardBook;
import com.lanneria.android.client.util.Strings;

public class WhiteboardBookItemView extends FrameLayout implements View.OnClickListener {

   private Listener mListener;
   private TextView mBookNameView;
   private EditText mBookNameEditView;
   private TextView mBookPagesNumber;

   private View mViewModeContainer;
   private View mEditModeContainer;

   private boolean mIsInEditMode;

   private WhiteboardBook mBook;

   public WhiteboardBookItemView(Context context) {
      super(context);
      init();
   }

   public WhiteboardBookItemView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
   }

   public WhiteboardBookItemView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init();
   }

   @TargetApi(21)
   public WhiteboardBookItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      init();
   }

   private void init() {
      // Inflates the row layout into this FrameLayout and caches its child views; both buttons
      // route to onClick.
      View v = inflate(getContext(), R.layout.view_whiteboard_book_list_item, this);
      mBookNameView = (TextView) v.findViewById(R.id.book_name);
      mBookNameEditView = (EditText) v.findViewById(R.id.book_name_edit);
      mBookPagesNumber = (TextView) v.findViewById(R.id.book_pages_number);

      mViewModeContainer = v.findViewById(R.id.view_mode_container);
      mEditModeContainer = v.findViewById(R.id.edit_mode_container);

      v.findViewById(R.id.save_name_btn).setOnClickListener(this);
      v.findViewById(R.id.rename_book).setOnClickListener(this);
   }

   public void setBook(@NonNull WhiteboardBook book, boolean isCurrent) {
      mBook = book;

      String bookName;
      // A null or empty name falls back to a string resource formatted with the book index, and
      // that fallback text fills both the view and the edit field.
      if (Strings.isNullOrEmpty(book.getName())) {
         bookName = getResources().getString(R.string.whiteboard_UntitledPage, book.getIndex());
      } else {
         bookName = book.getName();
      }

      // One page or none hides the page label entirely; more than one shows the count postfix
      // followed by the plural word.
      if (book.getPageCount() > 1) {
         mBookPagesNumber.setVisibility(View.VISIBLE);
         String pagesPostfix = getResources().getString(R.string.whiteboard_bookName_pagesPostfix, book.getPageCount());

         String pagesText = getResources().getQuantityString(R.plurals.pages, book.getPageCount());
         SpannableString text = new SpannableString(pagesPostfix + pagesText);
         // Only the plural word, from the end of the postfix to the end of the text, is drawn at
         // 75% size.
         text.setSpan(new RelativeSizeSpan(0.75f), pagesPostfix.length(), pagesPostfix.length() + pagesText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         mBookPagesNumber.setText(text);

      } else {
         mBookPagesNumber.setText("");
         mBookPagesNumber.setVisibility(View.GONE);
      }

      mBookNameView.setText(bookName);
      mBookNameEditView.setText(bookName);

      // Both the icon and the name are marked selected for the current book, so selector drawables
      // can style them.
      findViewById(R.id.whiteboard_icon).setSelected(isCurrent);
      mBookNameView.setSelected(isCurrent);
   }

   /**
    * isByUser decides only whether onSwitchToViewMode fires. The rename check runs whenever a
    * listener is set, and without a listener the edited text is never applied.
    */
   public void goToViewMode(boolean isByUser) {
      if (mListener != null) {
         if (isByUser) mListener.onSwitchToViewMode(mBook);

         if (!mBookNameEditView.getText().toString().equals(mBookNameView.getText()))
            notifyBookRenamed();
      }

      mViewModeContainer.setVisibility(View.VISIBLE);
      mEditModeContainer.setVisibility(View.GONE);
      mIsInEditMode = false;
   }

   public void goToEditMode(boolean isByUser) {
      if (mListener != null && isByUser) {
         mListener.onSwitchToEditMode(mBookNameEditView, mBook);
      }

      // The editor always starts from the displayed name, discarding any earlier unsaved text.
      mBookNameEditView.setText(mBookNameView.getText());

      mViewModeContainer.setVisibility(View.GONE);
      mEditModeContainer.setVisibility(View.VISIBLE);

      mBookNameEditView.requestFocusFromTouch();
      // Puts the cursor after the last character so typing appends to the name.
      mBookNameEditView.setSelection(mBookNameEditView.getText().length());
      mIsInEditMode = true;
   }

   /**
    * Reports the mode set by goToEditMode and goToViewMode.
    */
   @Override
   public boolean isInEditMode() {
      return mIsInEditMode;
   }

   public void setListener(Listener listener) {
      mListener = listener;
   }

   private void notifyBookRenamed() {
      String newName = mBookNameEditView.getText().toString();
      // Also fires when the stored name is empty, even if the field still holds the fallback text.
      // The shown name changes only when a listener received the rename.
      if (Strings.isNullOrEmpty(mBook.getName()) || !mBook.getName().equals(newName)) {
         if (mListener != null) {
            mListener.onBookRenamed(mBook, newName);
            mBookNameView.setText(newName);
         }
      }
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.save_name_btn:
            goToViewMode(true);
            break;

         case R.id.rename_book:
            goToEditMode(true);
            break;
      }
   }

   public interface Listener {
      void onBookRenamed(@NonNull WhiteboardBook book, @NonNull String newName);

      void onSwitchToEditMode(@NonNull EditText editText, @NonNull WhiteboardBook book);

      void onSwitchToViewMode(@NonNull WhiteboardBook book);
   }
}
