/*
 * Enables or disables buttons, card buttons and menu items together, based on whether every
 * attached text source holds enough text. Attaching sources or targets, and each afterTextChanged
 * call, rerun updateState. updateState ANDs the checks of all sources and pushes one flag to every
 * target; with no sources the flag is true.
 */
package com.lanneria.android.client.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import com.lanneria.android.client.ui.CardActivity;
import com.lanneria.android.client.ui.view.FormInfoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * Locks/unlocks buttons based on validation state of the text views.
 * </p>
 * <p>
 * Buttons are only unlocked when all views registered with the
 * ButtonLocker validate.
 * </p>
 * <p>
 * Validation is performed by checking text length with threshold value. 
 * By default if text length is >= 1 (that is, text field is not empty)
 * the field is considered valid. However, this can be changed by
 * {@link #setMinAllowedLength(int)}
 * </p>
 */
public class ButtonLocker
    implements TextWatcher {

  private List<EditText> textFields = new ArrayList<>();
  private List<FormInfoView> formInfoViews = new ArrayList<>();
  private List<Button> buttons = new ArrayList<>();
  private List<CardActivity.ButtonInterface> cardButtons = new ArrayList<>();
  private List<MenuItem> menuItems = new ArrayList<>();

  /**
   * Trimmed text must have at least this many characters; a change takes effect at the next
   * updateState call, not immediately.
   */
  private int minLength = 1;
  
  public ButtonLocker() {
    
  }
  
  public void setMinAllowedLength(int minLength) {
    this.minLength = minLength;
  }
  
  /**
   * Removing the listener before adding it keeps a field that is attached twice from being
   * registered twice.
   */
  public void attachToTextFields(EditText ...editText) {
    for (EditText text: editText) {
      text.removeTextChangedListener(this);
      text.addTextChangedListener(this);
    }
    
    this.textFields.addAll(Arrays.asList(editText));
    updateState();
  }
  
  public void attachToTextFields(FormInfoView ...formInfoViews){
    for (FormInfoView f: formInfoViews){
      f.removeOnTextChangedListener(this);
      f.addOnTextChangedListener(this);
    }

    this.formInfoViews.addAll(Arrays.asList(formInfoViews));
    updateState();
  }

  /**
   * With no sources left, updateState enables all remaining targets.
   */
  public void detachFromTextFields() {
    for (EditText text: textFields) {
      text.removeTextChangedListener(this);
    }
    for (FormInfoView f: formInfoViews){
      f.removeOnTextChangedListener(this);
    }
    textFields.clear();
    formInfoViews.clear();
    updateState();
  }

  public void attachToButtons(Button ...buttons) {
    this.buttons.addAll(Arrays.asList(buttons));
    updateState();
  }

  public void attachToButtons(CardActivity.ButtonInterface ...buttons) {
    this.cardButtons.addAll(Arrays.asList(buttons));
    updateState();
  }

  public void attachToButtons(MenuItem ...menuItems) {
    this.menuItems.addAll(Arrays.asList(menuItems));
    updateState();
  }
  
  /**
   * Targets keep whatever enabled state they had when cleared.
   */
  public void detachFromButtons() {
    buttons.clear();
    cardButtons.clear();
    menuItems.clear();
    updateState();
  }
  
  private void updateState() {
    boolean isEnabled = true;
    for (EditText text: textFields) {
      // Example: with minLength 3, a field holding "ab " trims to length 2, so the flag becomes
      // false and stays false for the rest of the loop.
      isEnabled &= (Strings.indemnify(text).trim().length() >= minLength);
    }
    for (FormInfoView f: formInfoViews){
      isEnabled &= (f.getValue().trim().length() >= minLength);
    }
    for (Button button: buttons) {
      button.setEnabled(isEnabled);
    }
    for (CardActivity.ButtonInterface button: cardButtons) {
      button.setEnabled(isEnabled);
    }
    for (MenuItem item: menuItems) {
      item.setEnabled(isEnabled);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  /**
   * Only this callback reacts to edits, so the state follows the text after each change is
   * applied.
   */
  @Override
  public void afterTextChanged(Editable editable) {
    updateState();
  }
}
