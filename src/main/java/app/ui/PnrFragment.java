/*
 * Collects a PNR number, typed or spoken, and opens OfficialRailActivity with it when it has
 * exactly ten characters; otherwise it shows an error snackbar. Typing shows or hides a clear
 * button, and the submit button and the focus listener both hide the keyboard. The microphone
 * button starts speech recognition, whose first result is handled in onActivityResult under
 * request code 0. onCreate must run before the view exists, because it caches the
 * InputMethodManager that the focus listener uses without a check.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;


import app.util.AdHelper;

import com.google.android.material.snackbar.Snackbar;
import com.ralnodex.railapps.view.OfficialRailActivity;
import com.ralnodex.railapps.view.mAutocompleteTV;
import com.rail.hyderabad.R;

import java.util.ArrayList;
import java.util.Objects;

public class PnrFragment extends Fragment {


  public mAutocompleteTV pnrInput;
  public LinearLayout adContainer;

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_pnr, container, false);
    return view;

  }


  /**
   * Cached in onCreate; PnrFocusListener dereferences it directly, so it must be set before focus
   * can change.
   */
  public InputMethodManager inputMethodManager = null;
  /**
   * Reset to null whenever the field is empty or an edit inserts no characters.
   */
  public String lastPnr;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // getContext already works here because the fragment is attached before onCreate is called.
    AdHelper.initializeAds(getContext());
    super.onCreate(savedInstanceState);

    this.inputMethodManager =
        (InputMethodManager) Objects.requireNonNull(getContext()).getSystemService(
            Context.INPUT_METHOD_SERVICE);

  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    pnrInput = view.findViewById(R.id.pnr_catv);
    final Button submitButton = view.findViewById(R.id.pnrSubmit);
    Button clearBtn = view.findViewById(R.id.clear_text__button);

    ImageView speakButton = view.findViewById(R.id.speakButton);


    pnrInput.getText().toString();
    pnrInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count is the number of characters just inserted, so a deletion (count 0) hides the clear
        // button even when text remains; for example, deleting one digit from 1234 hides it until
        // the next character is typed.
        if (s.length() == 0 || count == 0) {
          lastPnr = null;
          clearBtn.setVisibility(View.GONE);
        } else
          clearBtn.setVisibility(View.VISIBLE);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    clearBtn.setOnClickListener(
        clearIcon -> pnrInput.getText().clear()
    );

    /***
     * Form submit on clicking the submit button
     *
     */
    submitButton.setOnClickListener(
        submitbtn -> {
          InputMethodManager imm = null;
          if (getContext() != null)
            imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          if (imm != null)
            imm.hideSoftInputFromWindow(submitbtn.getWindowToken(), 0);

          // Only the length is checked: any ten characters pass, so 1234567890 opens the activity
          // while 123456789 shows the snackbar.
          if (pnrInput.getText().toString().length() == 10) {

            Intent intent = new Intent(getActivity(), OfficialRailActivity.class);
            Bundle bundle = new Bundle();
            // Passed as a Serializable String under pnrNum; the receiving activity must read the
            // same key.
            bundle.putSerializable("pnrNum", pnrInput.getText().toString());
            intent.putExtras(bundle);
            startActivity(intent);
          } else
            showPnrError();
        });

    // Voice input; the recognised text comes back in onActivityResult with request code 0
    speakButton.setOnClickListener(
        btnvoice -> {
          Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
          intent.putExtra(
              RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
          Object host = getHost();
          // Throws while detached, before startActivityForResult is reached.
          if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
          }
          startActivityForResult(intent, 0);
        });

    PnrFocusListener pnrFocusListener = new PnrFocusListener();
    pnrInput.setOnFocusChangeListener(pnrFocusListener);

    adContainer = view.findViewById(R.id.ad);
    AdHelper.loadBannerAd(getContext(), adContainer, "YOUR_PNR_AD_UNIT_ID");
  }

  /**
   * getView and getContext are required to be non-null, so this throws NullPointerException if it
   * runs after the view is destroyed or the fragment is detached.
   */
  public final void showPnrError() {
    Snackbar snackbar =
        Snackbar.make(
            Objects.requireNonNull(getView()),
            Objects.requireNonNull(getContext())
                .getString(R.string.pnr_snackbar_error),
            Snackbar.LENGTH_SHORT);

    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.ownaccent));

    snackbar.show();
  }

  public class PnrFocusListener implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      // The id check keeps this listener from acting if it is attached to any view other than the
      // PNR field.
      if (v.getId() == R.id.pnr_catv && !hasFocus) {
        InputMethodManager imm = null;
        imm = inputMethodManager;
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
      ArrayList<String> matches = data.getStringArrayListExtra(
          RecognizerIntent.EXTRA_RESULTS);
      // Recogniser results come best first, so index 0 is used; the field is filled even if the
      // text then fails the length check.
      String pnrvoice = matches.get(0);
      pnrInput.setText(pnrvoice);

      // The spoken text must come out as exactly ten characters; a transcription such as 12345
      // 67890, which is 11 characters with its space, shows the error.
      if (pnrvoice.length() == 10) {

        Intent intent = new Intent(getActivity(), OfficialRailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pnrNum", pnrvoice);
        intent.putExtras(bundle);
        startActivity(intent);
      } else
        showPnrError();

    }

    super.onActivityResult(requestCode, resultCode, data);

  }

  @Override
  public void onStart() {
    super.onStart();
  }
}
