/*
 * Runs a timed sliding-tile picture puzzle inside a RelativeLayout. init wires in the caller's
 * views and listener. Package helper classes then drive the puzzle through the static accessors at
 * the bottom of the class. setRound stores the server's round, builds the tile grid and requests
 * the image, and scaleCenterCrop fits that image to the grid. A background thread slices it into
 * pieces, then posts finishTask, and showPieces places the pieces, shuffles them into a reachable
 * order and starts the countdown. afterMove counts each move; when every piece is home, it ends
 * the round and submits an encrypted token.
 */
package org.eldatia.mintlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageRequest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class imagePuzzle extends RelativeLayout {

    private String imageUrl;
    private int rows;
    private int columns;
    /**
     * Set by helpers through setMoving, cleared by buildGrid and afterMove, and read through
     * isMoving.
     */
    private boolean moving;
    private boolean destroyed;
    /**
     * True from buildGrid until endRound; timeUp ignores expiry while it is false, so a won round
     * is not ended twice.
     */
    private boolean started;
    /**
     * Chosen by computeLayout and used to pick which branch of scaleCenterCrop runs.
     */
    private boolean letterboxed;
    /**
     * Milliseconds: setRound multiplies the server's seconds by 1000, so 60 becomes 60000. This
     * value is both the progress bar maximum and the countdown length.
     */
    private int timeLimit;

    private TextView statusView;
    private TextView countView;
    private TextView messageView;
    private ImageView previewView;
    private ProgressBar progressBar;
    private View actionButton;

    private int targetWidth;
    private int targetHeight;
    private int tileWidth;
    private int tileHeight;
    private int tileLayoutId;
    private int tileImageId;

    private String cipherKey;
    private String cipherSalt;
    private String foundImage;
    private String idleText;
    private String loadingText;
    private String resetText;
    private String moveLabel;
    private String hintText;
    private String failLabel;
    private String completeLabel;

    private int bgColor;
    private int moveCount;
    /**
     * Grid slot holding piece 0, the hidden blank tile.
     */
    private int blankIndex;

    private ArrayList<Bitmap> pieces;
    private Bitmap croppedBitmap;
    /**
     * Slot p holds piece shuffledIndices.get(p); the puzzle is solved when every slot holds its
     * own index.
     */
    private List<Integer> shuffledIndices;

    private Thread sliceThread;
    private Runnable sliceTask;
    private Runnable finishTask;

    private List<View> tiles;

    private LayoutInflater inflater;
    private Handler handler;
    private CountDownTimer countdown;
    private Runnable updateTask;

    private ipListener listener;

    public imagePuzzle(Context context){
        super(context);
    }

    /**
     * Must run before the view is used, on a thread with a Looper, because initialize creates a
     * Handler and registers listeners. Every view, the listener and both resource ids must be
     * non-null and valid.
     */
    public void init(String imageUrl, int rows, int columns,TextView messageView,ImageView previewView,TextView statusView,ProgressBar progressBar,View actionButton,TextView countView,int tileLayoutId,int tileImageId,ipListener listener){
        this.imageUrl = imageUrl;
        this.rows = rows;
        this.columns = columns;
        this.messageView = messageView;
        this.previewView = previewView;
        this.statusView = statusView;
        this.progressBar = progressBar;
        this.actionButton = actionButton;
        this.countView = countView;
        this.listener = listener;
        this.tileLayoutId = tileLayoutId;
        this.tileImageId = tileImageId;

        // Shows the label with a count of 0; onResult is skipped because the count is still zero.
        addMoves(0);

        initialize();
    }

    /**
     * A null idle, loading, reset or move text falls back to a built-in default from strings; fail
     * and complete texts are shown as given.
     */
    public void localize(String idle,String load,String reset,String move,String hint,String fail,String complete){
        idleText = idle;
        loadingText = load;
        resetText = reset;
        moveLabel = move;
        hintText = hint;
        failLabel = fail;
        completeLabel = complete;
    }

    @SuppressWarnings("unused")
    public void setBgcolor(int col){
        bgColor = col;
    }

    private void initialize(){
        inflater = LayoutInflater.from(getContext());
        handler = new Handler();
        updateTask = new PuzzleUpdateTask(this);
        sliceTask = new SliceTask(this);
        finishTask = new FinishTask(this);

        getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));

        actionButton.setOnClickListener(new ActionClickListener(this));
    }

    /**
     * Meant for the host's teardown. It recycles the pieces, interrupts a running slice thread so
     * slice will not post finishTask, and cancels the countdown.
     */
    public void onDestroy(){
        if(pieces != null)
            for(Bitmap piece:pieces)
                piece.recycle();
        if(sliceThread != null && sliceThread.isAlive())
            sliceThread.interrupt();
        destroyed = true;
        if(countdown != null)
            countdown.cancel();
    }

    @SuppressWarnings("unused")
    public void callNet(int id){
        if(id == 1) fetchImage();
        else if(id == 2) submitResult();
    }

    private void fetchImage(){
        GetURL.requestWithAuth(getContext(),new FetchImageCallback(this));
    }

    private void submitResult(){
        statusView.setText((idleText == null) ? strings[2] : idleText);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        String token = prefs.getString(strings[5], null);

        // The token stored in default preferences under strings[5] is encrypted with the current
        // round's key plus salt, then Base64-encoded from UTF-8. Base64.DEFAULT wraps long output
        // with newlines.
        String encoded = Base64.encodeToString(Cipher.encrypt(token, cipherKey +""+cipherSalt, false).getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        encoded = encoded.replace("","");
        final HashMap<String, String> postData = new HashMap<>();
        postData.put(strings[3], encoded);

        GetURL.requestWithAuth(getContext(),new SubmitResultCallback(this,postData));
    }

    /**
     * Resets round state and inflates rows*columns tile views, placing each by margins. For a 3x3
     * grid with 100px tiles, tile 5 (row 1, column 2) gets leftMargin 200 and topMargin 100. Slot
     * 0 is hidden as the blank.
     */
    private void buildGrid() {
        started = true;
        listener.onLocked(true);
        moving = false;
        destroyed = true;
        showLoading(true);

        blankIndex = 0;

        tiles = new ArrayList<>();
        shuffledIndices = new ArrayList<>();
        for(int i = 0;i < rows*columns;i ++) shuffledIndices.add(i);

        removeAllViews();
        if(pieces != null) for(Bitmap p:pieces) p.recycle();

        // A template only: each tile receives its own copy, so changing the margins for the next
        // tile leaves earlier tiles unchanged.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tileWidth,tileHeight);
        for(int r = 0;r < rows;r ++){
            params.topMargin = r*tileHeight;
            for(int c = 0;c < columns;c ++){
                int i = r*columns + c;
                View tileView = inflater.inflate(tileLayoutId, null);
                // The tile image id must name a RelativeLayout inside the tile layout, or this
                // assignment fails with a ClassCastException.
                RelativeLayout tile = tileView.findViewById(tileImageId);
                params.leftMargin = c*tileWidth;
                tile.setLayoutParams(new LinearLayout.LayoutParams(params));
                tiles.add(tileView);
                addView(tileView);
                if(i == blankIndex) tileView.setVisibility(View.GONE);
                tileView.setOnClickListener(createClickListener(i));
            }
        }
        listener.onFoundImage(foundImage);
    }

    private View.OnClickListener createClickListener(final int position){
        return new TileClickListener(this,position);
    }

    private void shuffleTiles(){
        Collections.shuffle(shuffledIndices);
        // Sliding reaches only deals whose parity matches the blank's distance from home; else two other tiles swap.
        int inversions = 0, blank = shuffledIndices.indexOf(0);
        for(int i = 0;i < shuffledIndices.size();i ++)
            for(int j = i + 1;j < shuffledIndices.size();j ++) if(shuffledIndices.get(i) > shuffledIndices.get(j)) inversions ++;
        // Example on a 3x3 grid: the blank in slot 4 is at row 1, column 1, and with 3 inversions
        // the sum is 5, which is odd. Slots 0 and 1 are therefore swapped, which changes the
        // inversion count by an odd number. Choosing the pair by blank position keeps the blank
        // out of the swap: blank 0 swaps 1 and 2, blank 1 swaps 0 and 2.
        if((inversions + blank / columns + blank % columns) % 2 != 0) Collections.swap(shuffledIndices, blank == 0 ? 1 : 0, blank <= 1 ? 2 : 1);
        ArrayList<Float> xPos = new ArrayList<>();
        ArrayList<Float> yPos = new ArrayList<>();
        // All positions are read before any tile moves, since moving in place would corrupt later
        // reads. Piece i then takes the spot that slot shuffledIndices.indexOf(i) had after
        // buildGrid.
        for(int i = 0;i < tiles.size();i ++){
            View v = tiles.get(shuffledIndices.indexOf(i));
            xPos.add(v.getX());
            yPos.add(v.getY());
        }
        for(int i = 0;i < tiles.size();i ++){
            View v = tiles.get(i);
            v.setX(xPos.get(i));
            v.setY(yPos.get(i));
        }
        blankIndex = shuffledIndices.indexOf(0);
        setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        destroyed = false;
        startTimer();
    }

    /**
     * The countdown ticks every 1000 ms; tick writes the milliseconds left straight into the bar,
     * whose maximum is timeLimit in milliseconds.
     */
    private void startTimer(){
        progressBar.setMax(timeLimit);
        progressBar.setProgress(timeLimit);
        countdown = new PuzzleCountdown(this, timeLimit, 1000L);
        countdown.start();
    }

    private void showLoading(boolean loading){
        if(loading) {
            progressBar.setVisibility(View.VISIBLE);
            statusView.setText((loadingText == null) ? strings[6] : loadingText);
        }
        else {
            progressBar.setVisibility(View.GONE);
            statusView.setText((resetText == null) ? strings[7] : resetText);
        }
    }

    /**
     * The move label falls back to strings[0]; the listener hears only non-zero totals.
     */
    private void addMoves(int val){
        moveCount += val;
        countView.setText(((moveLabel == null) ? strings[0] : moveLabel)+" "+moveCount);
        if(moveCount != 0)
            listener.onResult(moveCount);
    }

    /**
     * Receives the downloaded bitmap, fits it to the grid, then starts slicing on a new thread.
     */
    public void scaleCenterCrop(Bitmap source) {
        Bitmap scaled;
        // Stretches the image to exactly targetWidth by targetHeight without keeping its aspect
        // ratio.
        if(letterboxed) {
            scaled = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
            Canvas canvas = new Canvas(scaled);
            Bitmap canvasbm = Bitmap.createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_8888);
            canvasbm.eraseColor((bgColor == 0) ? Color.parseColor(strings[1]) : bgColor);
            canvas.drawBitmap(canvasbm, 0, 0, null);
            canvasbm.recycle();
        }else {
            int sourceWidth = source.getWidth();
            int sourceHeight = source.getHeight();
            float xScale = (float) targetWidth / sourceWidth;
            float yScale = (float) targetHeight / sourceHeight;
            // The larger scale makes the image cover the whole target, and the overflow is cropped
            // evenly. For a 1000x1000 source into 900x1200: xScale 0.9, yScale 1.2, so the image
            // becomes 1200x1200 with left at -150, cutting 150px from each side.
            float scale = Math.max(xScale, yScale);
            float scaledWidth = scale * sourceWidth;
            float scaledHeight = scale * sourceHeight;
            float left = (targetWidth - scaledWidth) / 2;
            float top = (targetHeight - scaledHeight) / 2;
            RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
            scaled = Bitmap.createBitmap(targetWidth, targetHeight, source.getConfig());
            Canvas canvas = new Canvas(scaled);
            canvas.drawBitmap(source, null, targetRect, null);
            // A tile-sized fill is painted at the top-left corner, the slot of piece 0, the blank.
            Bitmap canvasbm = Bitmap.createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_8888);
            canvasbm.eraseColor((bgColor == 0) ? Color.parseColor(strings[4]) : bgColor);
            canvas.drawBitmap(canvasbm, 0, 0, null);
            canvasbm.recycle();
        }
        croppedBitmap = scaled;
        sliceThread = new Thread(sliceTask);
        sliceThread.start();
    }

    /**
     * Requires targetWidth to be set (through setViewWidth) and the view to be measured. If square
     * tiles fit, the view is shrunk to them; otherwise tiles stretch to the measured height. With
     * width 900, 3 columns and 4 rows: a height of 1500 gives square 300px tiles and a 1200px
     * view, while a height of 1000 gives 300x250 tiles. Integer division leaves any remainder
     * pixels unused.
     */
    private void computeLayout(){
        int computedLayoutHeight = getMeasuredHeight();

        tileWidth = targetWidth / columns;
        if(tileWidth*rows < computedLayoutHeight){
            targetHeight = tileWidth*rows;
            tileHeight = tileWidth;
            computedLayoutHeight = targetHeight;

            // Shrink this view to the height of the square-tiled grid
            LayoutParams imgParams = new LayoutParams(LayoutParams.MATCH_PARENT,computedLayoutHeight);
            setLayoutParams(imgParams);

            letterboxed = true;

            // Report the new height to the listener
            listener.layoutHeight(computedLayoutHeight);
        }else {
            targetHeight = getMeasuredHeight();
            tileHeight = targetHeight / rows;

            letterboxed = false;
        }
    }

    // Accessors and steps used by the helper classes of this package.

    static boolean isMoving(imagePuzzle p) {
        return p.moving;
    }

    static void setMoving(imagePuzzle p, boolean moving) {
        p.moving = moving;
    }

    static boolean isStarted(imagePuzzle p) {
        return p.started;
    }

    static List<Integer> getShuffledIndices(imagePuzzle p) {
        return p.shuffledIndices;
    }

    static int getColumns(imagePuzzle p) {
        return p.columns;
    }

    static int getBlankIndex(imagePuzzle p) {
        return p.blankIndex;
    }

    static void setBlankIndex(imagePuzzle p, int index) {
        p.blankIndex = index;
    }

    static List<View> getTiles(imagePuzzle p) {
        return p.tiles;
    }

    static Handler getHandler(imagePuzzle p) {
        return p.handler;
    }

    static Runnable getUpdateTask(imagePuzzle p) {
        return p.updateTask;
    }

    static void setViewWidth(imagePuzzle p, int width) {
        p.targetWidth = width;
    }

    static void setupLayout(imagePuzzle p) {
        p.computeLayout();
    }

    static void startPuzzle(imagePuzzle p) {
        p.fetchImage();
    }

    static String getImageUrl(imagePuzzle p) {
        return p.imageUrl;
    }

    static ipListener getListener(imagePuzzle p) {
        return p.listener;
    }

    /** The server's round: cipher key and salt, time limit in seconds, and maybe another image; then the grid and image. */
    static void setRound(imagePuzzle p, JSONObject round) {
        p.cipherKey = round.optString("key");
        p.cipherSalt = round.optString("salt");
        p.timeLimit = round.optInt("time", 60) * 1000;
        // Falls back to the URL given to init when the round names no image.
        p.foundImage = round.optString("image", p.imageUrl);
        // The grid is built and shown loading before the image arrives; scaleCenterCrop continues
        // once it does.
        p.buildGrid();
        // A failed image load reaches the listener as error code 0.
        CredentialStore.add(p.getContext(), new ImageRequest(p.foundImage, p::scaleCenterCrop, 0, 0, ImageView.ScaleType.CENTER_CROP,
                Bitmap.Config.ARGB_8888, error -> p.listener.onError(0, GetURL.message(error))));
    }

    /** Cuts the cropped image into one piece a tile (run off the main thread), then hands over to finishTask. */
    static void slice(imagePuzzle p) {
        // Pieces are cut in row-major order, so piece i belongs to tile i. The crop is at least
        // columns*tileWidth by rows*tileHeight, so every cut stays inside it.
        ArrayList<Bitmap> cut = new ArrayList<>();
        for (int r = 0; r < p.rows; r++)
            for (int c = 0; c < p.columns; c++)
                cut.add(Bitmap.createBitmap(p.croppedBitmap, c * p.tileWidth, r * p.tileHeight, p.tileWidth, p.tileHeight));
        p.pieces = cut;
        // An interrupted thread, as after onDestroy, skips the post, so no pieces are placed on a
        // torn-down view.
        if (!Thread.currentThread().isInterrupted()) p.handler.post(p.finishTask);
    }

    /** Puts each piece on its tile, shuffles the tiles and starts the clock. */
    static void showPieces(imagePuzzle p) {
        for (int i = 0; i < p.tiles.size(); i++)
            p.tiles.get(i).findViewById(p.tileImageId).setBackground(new BitmapDrawable(p.getResources(), p.pieces.get(i)));
        p.previewView.setImageBitmap(p.croppedBitmap);
        p.shuffleTiles();
        p.showLoading(false);
    }

    /** Counts a move; with every tile home the round is won and sent to the server. */
    static void afterMove(imagePuzzle p) {
        // Clearing moving here allows the next tap to move a tile.
        p.addMoves(1);
        p.moving = false;
        for (int i = 0; i < p.shuffledIndices.size(); i++)
            if (p.shuffledIndices.get(i) != i) return;
        // Reveals the blank tile so the finished picture is complete.
        p.tiles.get(0).setVisibility(View.VISIBLE);
        p.endRound(true);
        p.submitResult();
    }

    static void tick(imagePuzzle p, long millisLeft) {
        // The cast is safe because the remaining time never exceeds timeLimit, itself an int.
        p.progressBar.setProgress((int) millisLeft);
    }

    static void timeUp(imagePuzzle p) {
        if (p.started) p.endRound(false);
    }

    /**
     * Stops the clock and unlocks the host; the status shows the complete or fail text, and
     * onFinish reports the outcome.
     */
    private void endRound(boolean solved) {
        if (countdown != null) countdown.cancel();
        started = false;
        destroyed = true;
        statusView.setText(solved ? completeLabel : failLabel);
        listener.onLocked(false);
        listener.onFinish(solved);
    }

    /**
     * Eight entries: 0 the move label, 1 and 4 background colours for parseColor, 2 the idle text,
     * 3 the post key, 5 the preferences key, 6 the loading text and 7 the reset text.
     */
    private static final String[] strings;
    static {
        // Decodes two packed blocks of length-prefixed, XOR-masked strings
        String[] result = java.util.Collections.nCopies(8, "").toArray(new String[0]);
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 19;
        int pos = -1;
        boolean lastBlock = false;
        while (!packed.isEmpty()) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[k] = (char) (chars[k] ^ mask);
                k++;
            } while (k < chars.length);
            result[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            // After the first block runs out, the second block is read starting with a 30-char
            // segment; the end of the second block stops the loop.
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = 30;
            pos = -1;
        }

        strings = result;
    }
}
