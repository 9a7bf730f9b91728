/*
 * Hosts a full-screen WebView that loads a game page named in the launching intent's extras, with
 * a translucent spinner overlay on top and a back-press confirmation dialog built from layout and
 * view ids also passed in extras. onCreate reads the extras, builds the view tree in code, starts
 * an authenticated request through GameAuthCallback, configures and loads the WebView, then tries
 * an optional hook class by reflection. startTimer records server and local start times, attaches
 * a touch listener and posts a GameCheckTask after a random 5 to 14 second delay; the static
 * accessors let other classes in the package read and change this private state and reschedule
 * checks. Keys, patterns and texts come from the lookupStrings table filled once in the static
 * initializer.
 */
package org.eldatia.mintlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlGame extends Activity {
    private WebView webView;
    private String originalUrl, host;
    /**
     * Created while the activity is constructed on the main thread, so every posted check runs on
     * the UI thread and may touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Held in seconds (startTimer divides by 1000), while startTime stays in local milliseconds.
     */
    private long serverTime;
    private long startTime;
    private boolean finished;
    private Dialog dialog;
    private String message;
    private int dialogLayoutId, messageViewId, cancelButtonId, okButtonId;
    private int statusBarColor;
    /**
     * Static, so one value is shared by every instance; reset to an empty string at class load and
     * split into characters in onCreate.
     */
    static String pendingText;
    private final ArrayList<String> characters = new ArrayList<>();
    /**
     * Stamped by setPaused only when pausing; unpausing leaves it unchanged.
     */
    private long lastTouchTime;
    /**
     * Last delay drawn by randomDelayMillis, in the range 5 to 14.
     */
    private int delaySeconds;
    private boolean paused;
    private long resumeTime;
    private LinearLayout loadingLayout;

    /**
     * Hides the status and navigation bars with sticky immersive flags and returns the decor view
     * so onCreate can attach a visibility listener to it.
     */
    private View enableImmersiveMode() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        return decorView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "SourceLockedOrientationActivity"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableImmersiveMode().setOnSystemUiVisibilityChangeListener(
                visibility -> {
                    // A cleared FULLSCREEN bit means the bars came back, so the flags are applied
                    // again to hide them.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        enableImmersiveMode();
                    }
                });
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        Bundle extras = getIntent().getExtras();
        // Without extras nothing can be read, so the activity closes before any view exists;
        // onDestroy then finds webView null.
        if (extras == null) {
            finish();
            return;
        }

        String url = extras.getString(lookupStrings[0], null);
        originalUrl = extras.getString(lookupStrings[10], null);
        dialogLayoutId = extras.getInt(lookupStrings[16]);
        messageViewId = extras.getInt(lookupStrings[13]);
        cancelButtonId = extras.getInt("");
        okButtonId = extras.getInt("");
        statusBarColor = extras.getInt(lookupStrings[12]);
        message = extras.getString(lookupStrings[1]);
        // Defaults to true and, together with a non-empty pendingText, decides whether characters
        // is filled.
        boolean shouldOrientation = extras.getBoolean(lookupStrings[9], true);

        // The remaining fields were already read, but without a URL nothing is built or loaded.
        if (url == null) {
            finish();
            return;
        }

        if (extras.getBoolean(lookupStrings[4], false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Layout programático
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );

        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        coverParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);

// Crear layout
        RelativeLayout rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(rootParams);

// WebView
        webView = new WebView(this);
        // The WebView shares the full-size params and is added before the overlay, so the overlay
        // is drawn above it.
        webView.setLayoutParams(rootParams);
        rootLayout.addView(webView);

// Overlay con layout horizontal
        loadingLayout = new LinearLayout(this);
        loadingLayout.setLayoutParams(coverParams);
        loadingLayout.setPadding(30, 30, 30, 30);

// Background con bordes
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(12);
        // Three-pixel half-transparent white border on a half-opaque black fill with rounded
        // corners.
        background.setStroke(3, 0x60FFFFFF);
        background.setColor(0x80000000);
        loadingLayout.setBackground(background);

// ProgressBar
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
        // Multiply filter dims the spinner's indeterminate drawable.
        progressBar.getIndeterminateDrawable().setColorFilter(0x80FFFFFF, PorterDuff.Mode.MULTIPLY);
        progressBar.setLayoutParams(new RelativeLayout.LayoutParams(60, 60));


        loadingLayout.addView(progressBar);
        rootLayout.addView(loadingLayout);
        // Establecer contenido
        setContentView(rootLayout);

        // The auth request starts before WebView settings are applied; GameAuthCallback keeps a
        // reference to this activity.
        GetURL.requestWithAuth(this, new GameAuthCallback(this));


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // One flag is written as true on every launch; a second, defaulting to true, picks a
        // hardware or software layer.
        prefs.edit().putBoolean(lookupStrings[14], true).apply();
        boolean enabled = prefs.getBoolean(lookupStrings[15], true);
        if(enabled) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }
        webView.setBackgroundColor(Color.BLACK);

        // This host may be replaced further down when the URL passes the prefix check.
        if (originalUrl != null) {
            host = extractHost(originalUrl);
        }

        // split("") gives one string per character, so "abc" adds "a", "b" and "c".
        if (!pendingText.isEmpty() && shouldOrientation) {
            Collections.addAll(characters, pendingText.split(""));
        }

        // Client is set before loadUrl so the first navigation already reaches GameWebViewClient.
        webView.setWebViewClient(new GameWebViewClient(this));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // A URL without the expected prefix only shows a toast; the activity stays open with a
        // blank page.
        if (url.startsWith(lookupStrings[3])) {
            // The extracted host is split by a table separator and the last two pieces are joined
            // with nothing between, so pieces a, b, c give "bc"; fewer than two pieces makes the
            // index negative and throws.
            String[] parts = extractHost(url).split(lookupStrings[7]);
            host = parts[parts.length - 2] + "" + parts[parts.length - 1];
            webView.loadUrl(url);
        } else {
            Toast.makeText(this, lookupStrings[2], Toast.LENGTH_LONG).show();
        }
        // The hook class name is the package name plus a table suffix and its static method takes
        // an Activity; any failure, including a missing class, is swallowed so the game runs
        // without it.
        try {
            String reflective = getApplicationContext().getPackageName() + lookupStrings[5];
            Class<?> clazz = Class.forName(reflective);
            clazz.getMethod(lookupStrings[8], Activity.class).invoke(null, this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // Built once on the first back press and reused afterwards, so later presses only show it
        // again.
        if (dialog == null) {
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            View view = LayoutInflater.from(this).inflate(dialogLayoutId, null);
            TextView messageText = view.findViewById(messageViewId);
            messageText.setText(message);

            Button okButton = view.findViewById(okButtonId);
            Button cancelButton = view.findViewById(cancelButtonId);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                okButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(lookupStrings[6])));
                cancelButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(lookupStrings[11])));
            }

            // OK is handled by OkClickListener; cancel only dismisses and keeps the dialog for
            // reuse.
            okButton.setOnClickListener(new OkClickListener(this));
            cancelButton.setOnClickListener(v -> dialog.dismiss());

            dialog.setContentView(view);
            // Back key and outside touches cannot close it, leaving the two buttons as the only
            // exits.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.8f;
            // Assigning flags replaces any existing window flags, leaving only the dim.
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);

            // Status and navigation bar colors can only be set from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(statusBarColor);
                window.setNavigationBarColor(statusBarColor);
            }
        }

        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate finished early; otherwise history and cache are cleared before the
        // view is destroyed and released.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Tries group 1 of the table pattern first, then the host from java.net.URL; if the pattern or
     * URL fails it retries URL alone, and a malformed URL returns the input unchanged.
     */
    private String extractHost(String url) {
        try {
            Pattern pattern = Pattern.compile(lookupStrings[17]);
            Matcher matcher = pattern.matcher(url);
            String host = matcher.find() ? matcher.group(1) : null;
            return (host != null) ? host : new URL(url).getHost();
        } catch (Exception e) {
            try {
                return new URL(url).getHost();
            } catch (MalformedURLException ex) {
                return url;
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void startTimer() {
        // Server time arrives in milliseconds and is kept in seconds.
        serverTime = GetNet.serverTime(this) / 1000;
        startTime = System.currentTimeMillis();

        // Touches are only tracked once the timer has started.
        webView.setOnTouchListener(new HtmlGameTouchListener(this));

        Runnable startCheckLoop = new GameCheckTask(this);

        handler.postDelayed(startCheckLoop, randomDelayMillis());
    }

    private int randomDelayMillis() {
        // nextInt(10) yields 0 to 9, so the delay is 5 to 14 seconds; a draw of 3 gives 8 seconds
        // and 8000 ms, also stored in delaySeconds.
        delaySeconds = new Random().nextInt(10) + 5;
        return delaySeconds * 1000;
    }

    static void setPaused(HtmlGame game, boolean paused) {
        game.paused = paused;
        if (paused) game.lastTouchTime = System.currentTimeMillis();
    }

    static boolean isPaused(HtmlGame game) {
        return game.paused;
    }

    static void startTimerFor(HtmlGame game) {
        game.startTimer();
    }

    static LinearLayout getLoadingLayout(HtmlGame game) {
        return game.loadingLayout;
    }

    /** Schedules the next idle check. */
    static void scheduleCheck(HtmlGame game, Runnable check) {
        game.handler.postDelayed(check, game.randomDelayMillis());
    }

    /**
     * Filled once at class load; the fixed indexes used above select entries from it.
     */
    private static final String[] lookupStrings;

    // Decodes the obfuscated string table
    static {
        String enc = "";
        // Eighteen slots start as empty strings; any slot the loop does not reach stays empty.
        String[] table = java.util.Collections.nCopies(18, "").toArray(new String[0]);
        int idx = 0;
        // The first chunk is five characters; after each chunk the next character of the input
        // gives the length of the following chunk.
        int chunkLength = 5;
        int pos = 0;
        boolean secondPart = false;
        while (!enc.isEmpty()) {
            char[] chars = enc.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                // Each character is XORed with a seven-value key chosen by its position inside the
                // chunk; k restarts at zero for every chunk.
                switch (k % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[k] = (char) (chars[k] ^ mask);
                k++;
            } while (k < chars.length);
            // Interned so equal entries share one String instance.
            table[idx++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < enc.length()) {
                chunkLength = enc.charAt(pos);
                pos++;
            } else if (!secondPart) {
                enc = "";
                chunkLength = 6;
                pos = 0;
                secondPart = true;
            } else {
                break;
            }
        }
        lookupStrings = table;
        pendingText = "";
    }
}
