/*
 * Shows a rail enquiry site in a WebView and prefills its forms from the launching intent. A
 * "pnrNum" extra loads the PNR page and builds a script that fills the PNR box. Two Station extras
 * load the trains-between-stations page and build scripts for the source and destination boxes.
 * The scripts are kept in fields and run from onPageFinished, after the page's elements exist.
 */
package com.ralnodex.railapps.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.entity.Station;
import app.ui.LogValueCallback;

import com.rail.hyderabad.R;

import org.json.JSONObject;

public class OfficialRailActivity extends AppCompatActivity {

  /**
   * The scripts start empty, so the PNR script evaluated on every page finish is an empty script
   * when no PNR was given.
   */
  public String pnrScript = "";
  public String sourceScript = "";
  public String destScript = "";
  /**
   * Form text "NAME - CODE"; a station named "Secunderabad" with code "SC" becomes "SECUNDERABAD -
   * SC".
   */
  public String sourceStation;
  public String destStation;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web);
    WebView webview = findViewById (R.id.webView);
    String url = "";
    final WebSettings webSettings = webview.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setAllowFileAccessFromFileURLs(true);
    webSettings.getAllowContentAccess();
    webSettings.supportMultipleWindows();
    webSettings.setAllowContentAccess(true);
    Intent intent = getIntent();
    String pnr_number = intent.getStringExtra("pnrNum");
    final Station sourceStation =
            intent.getParcelableExtra("Stationsrcobj");
    final Station destinationStation =
            intent.getParcelableExtra("Stationdestobj");
    if (pnr_number!=null) {
      // values are inserted as quoted JavaScript string literals
      pnrScript =("javascript:document.getElementById('inputPnrNo').value="+JSONObject.quote(pnr_number.trim()));
      url = "https://www.indianrail.gov.in/enquiry/PNR/PnrEnquiry.html?locale=en";
      webview.loadUrl(url);
    }
    // When both a PNR and two stations are given, this second loadUrl replaces the PNR page.
    if (sourceStation!=null&& destinationStation!=null) {
      {
        this.sourceStation = sourceStation.getName().toUpperCase() + " - " + sourceStation.code;
        this.destStation = destinationStation.getName().toUpperCase() + " - " + destinationStation.code;
        // JSONObject.quote escapes quotes and backslashes, so a name containing an apostrophe
        // stays one JavaScript string.
        sourceScript += ("javascript:document.getElementById('" + "sourceStation"
                + "').value=" + JSONObject.quote(this.sourceStation) + ";\n");
        destScript += ("javascript:document.getElementById('" + "destinationStation"
                + "').value=" + JSONObject.quote(this.destStation) + ";\n");
        Log.e ("RailLog", pnrScript);
        url = "https://www.indianrail.gov.in/enquiry/TBIS/TrainBetweenImportantStations.html?locale=en";
        webview.loadUrl(url);
      }
    }
    webview.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Uses the captured Station extras, so the station scripts run only when both were
        // supplied.
        if (sourceStation!=null&& destinationStation!=null) {
          view.evaluateJavascript(sourceScript, LogValueCallback.INSTANCE);
          view.evaluateJavascript(destScript, LogValueCallback.INSTANCE);
          Log.e ("RailLog", "Scrpt executed");
        }
        view.evaluateJavascript(pnrScript, LogValueCallback.INSTANCE);

      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        view.loadUrl(request.getUrl().toString());
        return false;
      }
    });
  }
}
