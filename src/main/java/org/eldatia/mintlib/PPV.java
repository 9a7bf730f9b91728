/*
 * Shows a web page in a full-screen activity under a toolbar with a title, a back control and a
 * countdown in seconds, all set from intent extras. onCreate builds the views, starts the
 * auth-gated URL request, attaches the page clients and loads the URL. The static accessors let
 * other classes in the package read and set the private state. The countdown runs through
 * startTimer, which is also exposed as startTimerFor; onPause cancels it and onResume builds a new
 * one from remainingMillis. sendStatusRequest shows the loading overlay and posts an encrypted
 * payload built from the offer id, user agent, server time and user.
 */
package org.eldatia.mintlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PPV extends Activity {
    private TextView titleView, countdownView;
    private WebView webView;
    private LinearLayout loadingView;
    private String offerId, title;
    /**
     * Milliseconds left on the countdown; zero makes startTimer begin again from the full
     * timeoutSeconds.
     */
    private long remainingMillis;
    /**
     * serverTimeOffset stays zero until the first startTimer call computes it from server time.
     */
    private int timeoutSeconds, serverTimeOffset;
    private CountDownTimer countDownTimer;
    /**
     * paused is set only when onPause cancels an existing timer, so onResume rebuilds a timer only
     * in that case.
     */
    private boolean loaded, paused;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Without extras there is no offer to show, so the activity closes before any view is
        // built.
        if (extras == null) {
            this.finish();
            return;
        }

        offerId = extras.getString(lookupKeys[2], null);
        String url = extras.getString(lookupKeys[12], null);

        // Both the offer id and the page URL are required; a missing one closes the activity.
        if (offerId == null || url == null) {
            this.finish();
            return;
        }

        // The timeout extra, or its default, must parse as a decimal integer, otherwise parseInt
        // throws NumberFormatException here.
        timeoutSeconds = Integer.parseInt(extras.getString(lookupKeys[4], lookupKeys[5]));

        // Both colors are optional and go through Color.parseColor, which throws
        // IllegalArgumentException on a string it cannot parse.
        String color = extras.getString(lookupKeys[7], null);
        String textColor = extras.getString(lookupKeys[11], null);

        title = extras.getString(lookupKeys[8], lookupKeys[9]);

        LinearLayout layoutMain = new LinearLayout(this);
        layoutMain.setOrientation(LinearLayout.VERTICAL);
        layoutMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout toolbarLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        toolbarParams.height = dpToPx(this, 56);
        toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        if(color == null){
            toolbarLayout.setBackgroundColor(Color.parseColor(lookupKeys[10]));
        }else{
            toolbarLayout.setBackgroundColor(Color.parseColor(color));
        }

        toolbarLayout.setLayoutParams(toolbarParams);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The fixed 250dp width and the single line make long titles end in an ellipsis instead of
        // pushing into the back control or the countdown.
        titleParams.width = dpToPx(this, 250);

        titleView = new TextView(this);
        // Sizes are converted from dp to pixels and set in PX units, so they scale with screen
        // density but not with the user's font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(this, 20));
        titleView.setLayoutParams(titleParams);
        titleView.setGravity(Gravity.CENTER);
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        if(textColor == null){
            titleView.setTextColor(Color.WHITE);
        }else{
            titleView.setTextColor(Color.parseColor(textColor));
        }

        titleView.setText(title);
        toolbarLayout.addView(titleView);

        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        backParams.leftMargin = dpToPx(this, 15);

        TextView backText = new TextView(this);
        backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(this, 22));
        backText.setLayoutParams(backParams);

        if(textColor == null){
            backText.setTextColor(Color.WHITE);
        }else{
            backText.setTextColor(Color.parseColor(textColor));
        }
        backText.setText("");
        backText.setPadding(5, 5, 5, 5);
        backText.setRotation(180f);

        toolbarLayout.addView(backText);

        backText.setOnClickListener(new BackClickListener(this));

        RelativeLayout.LayoutParams clockParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        clockParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        clockParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        clockParams.rightMargin = dpToPx(this, 14);

        countdownView = new TextView(this);
        countdownView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(this, 15));
        countdownView.setLayoutParams(clockParams);

        if(textColor == null){
            countdownView.setTextColor(Color.WHITE);
        }else{
            countdownView.setTextColor(Color.parseColor(textColor));
        }
        // Until the first tick, the countdown shows the full timeout in seconds.
        countdownView.setText(String.valueOf(timeoutSeconds));
        toolbarLayout.addView(countdownView);

        layoutMain.addView(toolbarLayout);

        // One params object fills the parent for both the container and the WebView.
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout webViewLayout = new RelativeLayout(this);
        webViewLayout.setLayoutParams(webParams);

        webView = new WebView(this);
        webView.setLayoutParams(webParams);

        webViewLayout.addView(webView);

        RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialogParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        loadingView = new LinearLayout(this);
        loadingView.setLayoutParams(dialogParams);
        loadingView.setPadding(30, 30, 30, 30);

        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(12f);
        // The colors are ARGB values, giving the overlay a translucent border and a
        // half-transparent fill.
        background.setStroke(3, 0x60FFFFFF);
        background.setColor(0x80000000);
        loadingView.setBackground(background);

        ProgressBar spinner = new ProgressBar(this, null, android.R.attr.progressBarStyle);
        spinner.getIndeterminateDrawable().setColorFilter(0x80FFFFFF, PorterDuff.Mode.MULTIPLY);

        // The spinner is 60 by 60 raw pixels, not dp.
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(60, 60);
        spinner.setLayoutParams(indicatorParams);
        loadingView.addView(spinner);

        // The overlay is added after the WebView, so the RelativeLayout draws it on top of the
        // page.
        webViewLayout.addView(loadingView);
        layoutMain.addView(webViewLayout);

        setContentView(layoutMain);

        // The auth-gated request starts before the clients are attached and the URL is loaded; its
        // result goes to UrlReadyCallback with this activity.
        GetURL.requestWithAuth(this, new UrlReadyCallback(this));
        webView.setWebChromeClient(new PageChromeClient(this));
        webView.setWebViewClient(new PageWebViewClient(this));

        WebSettings webSettings = webView.getSettings();
        // JavaScript, DOM storage and autoplay are enabled before loadUrl, so the first page
        // already runs with them.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webView.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A timer is cancelled only if one exists and is not already paused. remainingMillis is
        // left as it is and becomes the resume point.
        if(!paused) {
            if (countDownTimer != null) {
                paused = true;
                countDownTimer.cancel();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // startTimer creates a new TimerTick from remainingMillis rather than restarting the
        // cancelled one.
        if(paused){
            if(countDownTimer != null) {
                paused = false;
                startTimer();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and leaves the activity only when there
        // is none.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The WebView is cleared and destroyed before super.onDestroy, and the field is nulled so
        // it is not used again.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }

        // Cancelling stops any further ticks from reaching a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    private int dpToPx(Context c, int dp) {
        float density = c.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 15dp at density 1.5 gives 22.5
        // + 0.5 = 23.
        return (int) (dp * density + 0.5f);
    }

    private void startTimer() {
        // Zero means not computed yet: server time in milliseconds is turned into seconds, minus
        // one. A result of exactly zero would be computed again on the next call.
        if (serverTimeOffset == 0) {
            serverTimeOffset = (int) (GetNet.serverTime(this) / 1000) - 1;
        }

        // With timeoutSeconds 30 and nothing left over, the timer starts at 30 * 1000 = 30000 ms.
        if (remainingMillis == 0) {
            remainingMillis = timeoutSeconds * 1000L;
        }

        // Each call replaces the timer field and ticks once per second over the remaining time.
        countDownTimer = new TimerTick(this, remainingMillis, 1000L);
        countDownTimer.start();
    }

    private void sendStatusRequest() {
        // No request is sent while the activity is finishing or destroyed, since the overlay and
        // context are no longer in use.
        if (!this.isFinishing() && !this.isDestroyed()) {
            loadingView.setVisibility(View.VISIBLE);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            final String userAgent = prefs.getString(lookupKeys[0], lookupKeys[6]);

            final Map<String, String> params = new HashMap<>();
            // The fields are joined in a fixed order with no separator: offset, offer id, user
            // agent, current server seconds, user.
            String dataString = serverTimeOffset + "" + offerId + "" + userAgent + "" + GetNet.serverTime(this) / 1000 + "" + GetAuth.user(this);

            // The payload is encrypted with a key read from default preferences.
            params.put("", Cipher.encrypt(prefs.getString(lookupKeys[3], null), dataString, false));
            String offerPath = GetURL.baseUrl + lookupKeys[1];
            JsonPostRequest statusRequest = new JsonPostRequest(this, Request.Method.POST, offerPath, new JSONObject(params), new OfferResponseListener(this), new OfferErrorListener(this));

            // The POST is queued through CredentialStore; its outcome goes to
            // OfferResponseListener or OfferErrorListener.
            CredentialStore.add(this, statusRequest);
        }
    }

    static String getTitle(PPV ppv) {
        return ppv.title;
    }

    static TextView getTitleView(PPV ppv) {
        return ppv.titleView;
    }

    static LinearLayout getLoadingView(PPV ppv) {
        return ppv.loadingView;
    }

    static boolean isLoaded(PPV ppv) {
        return ppv.loaded;
    }

    /**
     * Like the other setters below, this returns the value it just stored.
     */
    static boolean setLoaded(PPV ppv, boolean loaded) {
        ppv.loaded = loaded;
        return loaded;
    }

    static void startTimerFor(PPV ppv) {
        ppv.startTimer();
    }

    static TextView getCountdownView(PPV ppv) {
        return ppv.countdownView;
    }

    static long setRemainingMillis(PPV ppv, long remainingMillis) {
        ppv.remainingMillis = remainingMillis;
        return remainingMillis;
    }

    static boolean isPaused(PPV ppv) {
        return ppv.paused;
    }

    static void triggerStatusRequest(PPV ppv) {
        ppv.sendStatusRequest();
    }

    static CountDownTimer setCountDownTimer(PPV ppv, CountDownTimer countDownTimer) {
        ppv.countDownTimer = countDownTimer;
        return countDownTimer;
    }

    static String getOfferId(PPV ppv) {
        return ppv.offerId;
    }

    /**
     * Thirteen strings filled once at class load; the indexes used above serve as extras keys,
     * defaults, preference keys and the request path.
     */
    private static final String[] lookupKeys;

    // Unpacks the length-prefixed, XOR-masked chunks of two data blocks into lookupKeys
    static {
        String data = "";
        int dataLen = data.length(), start = 2;
        // One slot for each chunk; data yielding more than 13 chunks would overflow the array at
        // keysIndex.
        String[] keys = java.util.Collections.nCopies(13, "").toArray(new String[0]);
        int keysIndex = 0;
        boolean lastBlock = false;
        int i = 0;

        while (!data.isEmpty()) {
            String chunk = data.substring(i, i + start);
            char[] charArray = chunk.toCharArray();
            int len = charArray.length;

            // Each character is XORed with a seven-entry key chosen by its position mod 7.
            for (int j = 0; j <= len - 1; j++) {
                charArray[j] ^= switch (j % 7) {
                    case 0 -> 'l';
                    case 1 -> 'r';
                    case 2 -> '-';
                    case 3 -> 'S';
                    case 4 -> '^';
                    case 5 -> 'x';
                    default -> '/';
                };
            }

            keys[keysIndex++] = new String(charArray).intern();

            // After each chunk, the next chunk's length is read from the single character that
            // follows it.
            i += start;
            if (i < dataLen) {
                start = data.charAt(i);
                i++;
            } else if (!lastBlock) {
                lastBlock = true;
                data = "";
                dataLen = data.length();
                start = 6;
                i = 0;
            } else {
                break;
            }
        }

        lookupKeys = keys;
    }
}
