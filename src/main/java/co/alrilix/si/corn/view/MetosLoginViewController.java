/*
 * Shows a web sign-in page in a WebView, loaded from the default weather URL in AppDelegate plus
 * "/sources/metos/auth", and inspects the URL each time a page finishes loading. A result is
 * either a "code" query parameter or, when the URL contains "sources/auth/", its last path
 * segment; either one goes to metosLoginSuccess, which starts GetMetosAccessToken.
 * metosAccessTokenLoaded enables user access through EditUserAccess, stores the metosLogged
 * preference and closes the screen, while the failure callbacks reload the start page. pageError
 * is set by a main-frame error and cleared at each page start, and it keeps the WebView hidden
 * after a failed load.
 */
package co.alrilix.si.corn.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.edit.EditUserAccess;
import co.alrilix.si.corn.get.GetMetosAccessToken;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.MessageMethods;
import co.alrilix.si.corn.util.SavePreferencesMethods;

import java.util.regex.Pattern;

public class MetosLoginViewController extends AppCompatActivity {
    /**
     * Splits on a period followed by whitespace; a URL normally contains neither, so getSentence
     * usually returns the whole URL when it holds the word.
     */
    private static final Pattern END_OF_SENTENCE = Pattern.compile("\\.\\s+");
    private static MetosLoginViewController activityInstance;
    AppDelegate appDelegate;
    Context mContext;
    WebView webView;
    ProgressBar progressBar;
    MessageMethods messageMethods;
    /**
     * Set only by a main-frame error and cleared when the next page starts, so a failed page stays
     * hidden until a reload.
     */
    Boolean pageError = false;
    SavePreferencesMethods savePreferences = new SavePreferencesMethods();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_metos_login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Load context
        appDelegate = AppDelegate.getInstance();
        mContext = this;
        activityInstance = this;

        // View
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }

        // Methods
        messageMethods = new MessageMethods(mContext);

        // Web URL
        String defaultWeatherServiceUrl = appDelegate.getDefaultWeatherUrl();
        // refreshWebView builds the same URL, so the two must stay in step.
        String url = defaultWeatherServiceUrl + "/sources/metos/auth";

        // View
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Set flag
                pageError = false;
                // Prepare view
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                // Prepare views
                progressBar.setVisibility(View.GONE);

                // Get URL
                String currentUrl = webView.getUrl();

                // Show view
                if (!pageError) {
                    webView.setVisibility(View.VISIBLE);
                }

                // Token
                String sentence = getSentence(currentUrl, "code");

                // Check for query parameter
                if (sentence != null && !sentence.trim().isEmpty()) {
                    // Get query parameter
                    Uri uri = Uri.parse(sentence);
                    String codeParameter = uri.getQueryParameter("code");

                    // Check code
                    if (codeParameter != null && !codeParameter.trim().isEmpty()) {
                        // Hide view
                        webView.setVisibility(View.GONE);

                        // Success
                        metosLoginSuccess(codeParameter);
                    }
                }

                // Check for auth in url
                else if (currentUrl.contains("sources/auth/")) {
                    // Get last element
                    String[] split = currentUrl.split("/");
                    if (split.length > 0) {
                        String token = split[split.length - 1];

                        // Hide view
                        webView.setVisibility(View.GONE);

                        // Success
                        metosLoginSuccess(token);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only the page itself failing is an error; a failed image or favicon is not
                if (request.isForMainFrame()) {
                    // Set flag
                    pageError = true;
                    // Prepare views
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                    // Show message
                    MessageMethods.showMessageMetosLoginFailed(mContext, mContext.getString(R.string.connection_error_message));
                }
                // The base handler still runs for every error, including sub-resources.
                super.onReceivedError(view, request, error);
            }
        });
        webView.loadUrl(url);
        webView.requestFocus();
    }

    /**
     * Returns the first piece of s that contains searchedWord, ignoring case, or null when no
     * piece does.
     */
    public static String getSentence(final String s, final String searchedWord) {
        final String searchedWordLower = searchedWord.toLowerCase();
        for (final String sentence : END_OF_SENTENCE.split(s)) {
            if (sentence.toLowerCase().contains(searchedWordLower)) {
                return sentence;
            }
        }
        return null;
    }

    /**
     * A failed token request reloads the start page so the user can sign in again.
     */
    public void metosAccessTokenLoadFailed() {
        // Try again
        refreshWebView();
    }


    public void metosAccessTokenLoaded() {
        // Enable metos
        EditUserAccess edit = new EditUserAccess();
        // The current user and the values 5 and true are passed to EditUserAccess before the
        // preference is stored and the screen closes.
        edit.edit(mContext, appDelegate.getCurrentUser(), 5, true);

        // Save preferences
        savePreferences.SavePreferencesBoolean("metosLogged", true, mContext);

        // Close view
        finish();
        setActivityInstance(null);
    }

    public void metosLoginLoadFailed() {
        // Try again
        refreshWebView();
    }

    public void dismissView() {
        // Close view
        finish();
        setActivityInstance(null);
    }

    /**
     * Shows the progress bar at once, before the reload's onPageStarted does the same.
     */
    public void tryAgain() {
        // Hide view
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Refresh web view
        refreshWebView();
    }

    public void metosLoginIsRequired() {
        Toast.makeText(mContext, mContext.getString(R.string.metos_login_is_required), Toast.LENGTH_LONG).show();
    }

    /**
     * Blank or null tokens are ignored; metosLoginLoaded forwards its token without this check.
     */
    public void metosLoginSuccess(String token) {
        if (token != null && !token.trim().isEmpty()) {
            new GetMetosAccessToken().get(mContext, token);
        }
    }

    public void metosLoginLoaded(String token) {
        // Get access token
        new GetMetosAccessToken().get(mContext, token);
    }

    public void refreshWebView() {
        // Web URL
        String defaultWeatherServiceUrl = appDelegate.getDefaultWeatherUrl();
        String url = defaultWeatherServiceUrl + "/sources/metos/auth";

        // Load web view
        webView.loadUrl(url);
        webView.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is only cleared while it still points to this instance, so destroying an older
        // screen does not remove a newer one.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    public static MetosLoginViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(MetosLoginViewController activityInstance) {
        MetosLoginViewController.activityInstance = activityInstance;
    }
}
