/*
 * Full-screen editor for one text field described by a TextAreaMetaData. newInstance packs the
 * metadata into an argument Bundle, and onViewCreated reads it back to set the activity title,
 * background colour and starting text. Both the menu's Done item and the button inside its action
 * view lead to saveAndFinish, which writes the edited text into the same metadata object, returns
 * it as a RESULT_OK intent and finishes the host activity. Focus on the editor asks the window to
 * keep the soft keyboard visible.
 */
package com.britezo.ovia.ui.fragment.logpage;

import app.resources.LayoutRes;
import app.resources.MenuRes;
import app.resources.ViewIds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.britezo.ovia.services.logpage.utils.TextAreaMetaData;
import com.britezo.ovia.ui.fragment.OviaBaseFragment;
import com.britezo.ovia.ui.view.EditText;

public class FullScreenTextInputFragment extends OviaBaseFragment implements View.OnFocusChangeListener {

  private static final String ARG_META_DATA = "arg_meta_data";

  private EditText editText;

  private TextAreaMetaData metaData;

  /**
   * Returns only the argument Bundle, not a fragment; the caller sets it as the arguments, under
   * the key onViewCreated reads.
   */
  public static Bundle newInstance(TextAreaMetaData metaData) {
    Bundle args = new Bundle();
    args.putParcelable(ARG_META_DATA, metaData);

    return args;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(MenuRes.fullScreenInput, menu);

    final MenuItem menuItemDone = menu.findItem(ViewIds.done);
    // If the inflated menu has no Done item, no click listener is attached to its button.
    if (menuItemDone != null) {
      ImageButton buttonDone = ((ImageButton) menuItemDone.getActionView().findViewById(
          ViewIds.doneButton));
      buttonDone.setOnClickListener(this::onDoneClick);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return LayoutInflater.from(getActivity()).inflate(
        LayoutRes.fullScreenTextInputLayout, container, false);
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      // Only gaining focus changes the soft input mode; losing focus leaves it as it was.
      Window window = getActivity().getWindow();

      if (window != null) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == ViewIds.done) {
      saveAndFinish();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Requires arguments built by newInstance; metaData is used below without a null check.
    metaData = getArguments().getParcelable(ARG_META_DATA);

    getActivity().setTitle(metaData.getTitle());

    view.setBackgroundColor(metaData.getBackgroundColor());

    editText = (EditText) view.findViewById(ViewIds.textInput);

    if (!TextUtils.isEmpty(metaData.getText())) {
      editText.setText(metaData.getText());
      // Puts the cursor after the last character, e.g. for "abc" the selection index is 3; empty
      // or null text skips this and leaves the field blank.
      editText.setSelection(metaData.getText().length());
    }

    editText.setOnFocusChangeListener(this);
    editText.setFocusable(true);
  }

  private void onDoneClick(View v) {
    saveAndFinish();
  }

  private void saveAndFinish() {
    // Updates the metadata in place, so the result carries the original title and colour along
    // with the new text under the key text_data.
    metaData.setText(editText.getText().toString());
    Intent data = new Intent();
    data.putExtra("text_data", metaData);

    // The result is set before finish so the host activity returns it.
    getActivity().setResult(Activity.RESULT_OK, data);
    getActivity().finish();
  }

  @Override
  public String getScreenTitle() {
    return "FullScreenTextInputFragment";
  }
}
