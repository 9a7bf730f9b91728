/*
 * Drives the library's game views under Robolectric against GameServerStub: the prize wheel, the
 * slot machine, the sliding image puzzle and the jigsaw. Each test first sets up the server's
 * replies, builds the view in a plain activity, and records listener calls as strings in heard. It
 * then pumps the main looper until the expected calls have arrived and checks both what the host
 * heard and what the server received. Helpers build a small PNG, a wheel with its listener, a
 * sliding puzzle on the clock, and a touch drag of a jigsaw piece.
 */
package org.eldatia.mintlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class ViewsTest extends ServerTestBase {
    /**
     * Listeners may be called from outside the test thread, so heard is a thread-safe list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void open() {
        // A token is stored before each test, so the spin, start and result requests are
        // authenticated.
        logIn("tok");
        activity = Robolectric.setupActivity(Activity.class);
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes an all-black RGB image of the given size as PNG bytes for GameServerStub to
        // serve.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private circleViews wheel() {
        circleViews wheel = new circleViews(activity);
        // A fixed 400 by 400 size gives the wheel real dimensions to draw and rotate in.
        activity.setContentView(wheel, new ViewGroup.LayoutParams(400, 400));
        wheel.setListener(new circleListener() {
            public void onError(int code, String message) {
                heard.add("error " + message);
            }

            public void onAnimate(ViewPropertyAnimator animator, int duration, float rotation) {
                heard.add("animate");
                // The host runs the final turn itself; a 10 ms duration keeps the test short.
                animator.setDuration(10).rotation(rotation).start();
            }

            public void onResult(HashMap<String, String> result) {
                heard.add("result " + result);
            }
        });
        ArrayList<HashMap<String, String>> segments = new ArrayList<>();
        // Four coloured segments, so the server's index must lie between 0 and 3.
        for (String colour : new String[] {"#000000", "#ff0000", "#00ff00", "#0000ff"}) segments.add(new HashMap<>(java.util.Map.of("", colour)));
        wheel.setData(segments);
        return wheel;
    }

    @Test
    public void theWheelStopsOnTheServersIndex() {
        // The server picks segment 2 for a spin with multiplier 1.
        server.reply("/wheel/spin/1", "{\"index\":\"2\"}");
        circleViews wheel = wheel();
        wheel.callNet();
        // callNet is asynchronous, so the test waits until the wheel reports that it is running.
        await(wheel::isRunning);
        // Six seconds of looper time covers the spin and the short final turn started in
        // onAnimate.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // The host hears exactly one animate call, then the server's map as the result.
        assertEquals(Arrays.asList("animate", "result {index=2}"), heard);
        // The wheel's selected index matches the index the server sent.
        assertEquals(2, circleViews.getSelectedIndex(wheel));
        assertFalse(wheel.isRunning());

        heard.clear();
        // A reply without an index must end in an error, with no animate call, and leave the wheel
        // stopped.
        server.reply("/wheel/spin/1", "{}");
        wheel.callNet();
        await(wheel::isRunning);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("error no result for the wheel"), heard);
        assertFalse(wheel.isRunning());
    }

    @Test
    public void theSlotStopsOnTheServersSymbolsAndShowsTheWin() {
        // The nine symbols are face indices, three for each reel; positions 3, 4 and 5 mark the
        // winning cells; win, result and message become onResult's arguments.
        server.reply("/slot/spin/7", "{\"symbols\":[0,1,2,1,1,1,2,1,0],\"positions\":[3,4,5],\"win\":1,\"result\":\"10\",\"message\":\"won\"}");
        LinearLayout reels = new LinearLayout(activity);
        activity.setContentView(reels, new ViewGroup.LayoutParams(300, 300));
        slotViews slot = new slotViews(activity);
        Interpolator linear = new LinearInterpolator();
        // Three reels, each with its own interpolator, are laid out in the reels container.
        slot.setup(activity, 3, reels, new Interpolator[] {linear, linear, linear}, new slotListener() {
            public void onSetItems() {
                heard.add("set items");
            }

            public void onError(int code, String message) {
                heard.add("error " + message);
            }

            public void onResult(String result, int winCount, String winMessage) {
                heard.add(result + " " + winCount + " " + winMessage);
            }
        });
        ArrayList<Integer> faces = new ArrayList<>(Arrays.asList(android.R.drawable.star_on, android.R.drawable.star_off, android.R.drawable.btn_plus));
        slot.setItems(3, faces);
        // The second argument, 7, ends up in the spin path "/slot/spin/7".
        slot.start(100, 7);
        // The looper is advanced in 20 ms steps until the slot can start again, meaning every reel
        // has stopped.
        await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return slot.canStart();
        });
        int[] symbols = {0, 1, 2, 1, 1, 1, 2, 1, 0};
        // The symbol views come in two sets of nine, and the first reel's visibility flag tells
        // which set is on screen; offset picks that set.
        int offset = slotViews.isFirstReelVisible(slot) ? 9 : 0;
        for (int i = 0; i < 9; i++) {
            ImageView symbol = (ImageView) slotViews.getSymbolViews(slot).get(i + offset);
            // Each visible cell must show the drawable for the server's face index. For example,
            // symbols[2] = 2 gives btn_plus.
            assertEquals(faces.get(symbols[i]).intValue(), shadowOf(symbol.getDrawable()).getCreatedFromResId());
        }
        // Robolectric doesn't run the reels' flip animations, so the last reel's end is signalled here.
        new FlipListener(slot).onAnimationEnd(null);
        // The host hears setItems once, then the result "10" with one win and the server's
        // message.
        assertEquals(Arrays.asList("set items", "10 1 won"), heard);
        // Cell 4 is in the winning positions 3 to 5, so it stays fully opaque, while cell 0 is
        // dimmed to 0.3.
        assertEquals(1f, ((View) slotViews.getSymbolViews(slot).get(4 + offset)).getAlpha(), 0f);
        assertEquals(0.3f, ((View) slotViews.getSymbolViews(slot).get(0 + offset)).getAlpha(), 0f);
    }

    /** A sliding puzzle of the server's picture, dealt and on the clock. */
    private imagePuzzle slidingPuzzle(int rows, int columns) throws Exception {
        // The start reply gives the key, the salt, 60 seconds of time and an image URL on
        // GameServerStub itself; the result reply gives the reward.
        server.reply("/ip/start/pic1", "{\"key\":\"k\",\"salt\":\"s\",\"time\":60,\"image\":\"" + server.url() + "pic.png\"}")
                .reply("/pic.png", 200, png(300, 300)).reply("/ip/result", "{\"coins\":\"5\"}");
        // A context whose inflater returns a bare RelativeLayout with id 42 for any layout, so
        // tiles need no real layout resources.
        Context tiles = new ContextWrapper(activity) {
            @Override
            public Object getSystemService(String name) {
                if (!LAYOUT_INFLATER_SERVICE.equals(name)) return super.getSystemService(name);
                return new LayoutInflater(this) {
                    @Override
                    public LayoutInflater cloneInContext(Context context) {
                        // Cloning returns the same inflater, so the stubbed inflate is kept
                        // wherever the view clones it.
                        return this;
                    }

                    @Override
                    public View inflate(int resource, ViewGroup root) {
                        RelativeLayout tile = new RelativeLayout(getContext());
                        // The id 42 matches the tile view id passed to init.
                        tile.setId(42);
                        return tile;
                    }
                };
            }
        };
        imagePuzzle puzzle = new imagePuzzle(tiles);
        ProgressBar clock = new ProgressBar(activity);
        puzzle.setBgcolor(Color.GRAY);
        puzzle.init("pic1", rows, columns, new TextView(activity), new ImageView(activity), new TextView(activity), clock, new View(activity),
                new TextView(activity), 1, 42, new ipListener() {
                    public void onLocked(boolean locked) {
                        heard.add("locked " + locked);
                    }

                    public void onFoundImage(String image) {
                        heard.add("image");
                    }

                    public void onResult(int moves) {
                        heard.add("moves " + moves);
                    }

                    public void layoutHeight(int height) {
                        heard.add("height " + height);
                    }

                    public void onFinish(boolean solved) {
                        heard.add("solved " + solved);
                    }

                    public void onReward(HashMap<String, String> reward) {
                        heard.add("reward " + reward);
                    }

                    public void onError(int code, String message) {
                        heard.add("error " + message);
                    }
                });
        activity.setContentView(puzzle, new ViewGroup.LayoutParams(300, 300));
        // A clock maximum of 60000 ms shows that the start reply's 60 seconds has been applied.
        await(() -> clock.getMax() == 60000);
        return puzzle;
    }

    @Test
    public void theImagePuzzleCountsMovesAndSendsTheSolution() throws Exception {
        imagePuzzle puzzle = slidingPuzzle(2, 2);
        // The returned list is live, so editing it here sets the deal directly.
        List<Integer> order = imagePuzzle.getShuffledIndices(puzzle);
        order.clear();
        // Piece 0 is the blank. With the order 1, 0, 2, 3, the blank sits at position 1, one slide
        // away from the solved 0, 1, 2, 3.
        order.addAll(Arrays.asList(1, 0, 2, 3));
        imagePuzzle.setBlankIndex(puzzle, 1);
        // On a 2 by 2 grid, position 2 is diagonal to the blank at 1, so the click must change
        // nothing and leave no move running.
        imagePuzzle.getTiles(puzzle).get(2).performClick();
        assertFalse(imagePuzzle.isMoving(puzzle));
        assertEquals(Arrays.asList(1, 0, 2, 3), order);
        // This click slides into the blank and gives the solved order, so the round ends and the
        // result is sent.
        imagePuzzle.getTiles(puzzle).get(1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await(() -> heard.size() == 6);
        // In order: locked during start, image found, one move counted, unlocked, solved, then the
        // server's reward.
        assertEquals(Arrays.asList("locked true", "image", "moves 1", "locked false", "solved true", "reward {coins=5}"), heard);
        // The expected proof is the token encrypted with the key and salt joined ("ks"), then
        // encoded as UTF-8 and Base64 with default flags. It is the only field of the posted body.
        String proof = Base64.encodeToString(Cipher.encrypt("tok", "ks", false).getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        assertEquals(new org.json.JSONObject().put("", proof).toString(), server.last("/ip/result").body);
    }

    @Test
    public void everyDealOfTheSlidingPuzzleCanBeSolved() throws Exception {
        // A breadth-first search from the solved board collects every layout that legal slides can
        // reach.
        Set<List<Integer>> reachable = new HashSet<>();
        ArrayDeque<List<Integer>> queue = new ArrayDeque<>(List.of(List.of(0, 1, 2, 3)));
        while (!queue.isEmpty()) {
            List<Integer> layout = queue.poll();
            if (!reachable.add(layout)) continue;
            int blank = layout.indexOf(0);
            // On a 2 by 2 grid, index ^ 1 is the horizontal neighbour and index ^ 2 the vertical
            // one. A blank at 1 (row 0, column 1) can swap with 0 or 3.
            for (int next : new int[] {blank ^ 1, blank ^ 2}) {
                List<Integer> moved = new ArrayList<>(layout);
                Collections.swap(moved, blank, next);
                queue.add(moved);
            }
        }
        imagePuzzle puzzle = slidingPuzzle(2, 2);
        // Forty new deals: each one must be reachable, and the recorded blank index must be where
        // 0 sits.
        for (int deal = 0; deal < 40; deal++) {
            imagePuzzle.showPieces(puzzle);
            List<Integer> order = imagePuzzle.getShuffledIndices(puzzle);
            assertTrue(order.toString(), reachable.contains(order));
            assertEquals(order.indexOf(0), imagePuzzle.getBlankIndex(puzzle));
        }
    }

    @Test
    public void jigsawPiecesSnapHomeAndTheSolvedPuzzleIsSent() throws Exception {
        // The start reply sets a 2 by 2 jigsaw with its image on GameServerStub; the reply at "/"
        // is the reward for a solved puzzle.
        server.reply("/jpz/start/jp1", "{\"key\":\"k\",\"salt\":\"s\",\"rows\":2,\"columns\":2,\"image\":\"" + server.url() + "pic.png\"}")
                .reply("/pic.png", 200, png(300, 300)).reply("/", "{\"coins\":\"3\"}");
        RelativeLayout root = new RelativeLayout(activity);
        ImageView board = new ImageView(activity);
        root.addView(board, new RelativeLayout.LayoutParams(300, 300));
        // A second ImageView, which init takes as its fifth argument.
        root.addView(new ImageView(activity));
        jigsawPuzzle puzzle = new jigsawPuzzle(activity);
        root.addView(puzzle, new RelativeLayout.LayoutParams(-1, -1));
        activity.setContentView(root, new ViewGroup.LayoutParams(400, 1000));
        puzzle.init("jp1", 2, 2, board, (ImageView) root.getChildAt(1), new jpListener() {
            public void isLocked(boolean locked) {
                heard.add("locked " + locked);
            }

            public void onDiag(int state) {
                heard.add("diag " + state);
            }

            public void onBtnChange(int state) {
                heard.add("button " + state);
            }

            public void onResult(HashMap<String, String> result) {
                heard.add("result " + result);
            }

            public void onError(int code, String message) {
                heard.add("error " + message);
            }
        });
        // The test waits until the pieces exist and all four have been added to the puzzle view.
        await(() -> jigsawPuzzle.getPieces(puzzle) != null && puzzle.getChildCount() == 4);

        List<PuzzlePiece> pieces = jigsawPuzzle.getPieces(puzzle);
        // A drop half a piece width away from home must not snap.
        assertFalse(drag(pieces.get(0), pieces.get(0).left + pieces.get(0).width / 2, pieces.get(0).top));
        // A drop one pixel away from home snaps each piece; the last snap completes the puzzle.
        for (PuzzlePiece piece : pieces) assertTrue(drag(piece, piece.left + 1, piece.top - 1));
        await(() -> heard.size() == 4);
        // No diag calls are heard because no help was asked for. The button is disabled before the
        // result is sent.
        assertEquals(Arrays.asList("locked true", "locked false", "button 0", "result {coins=3}"), heard);
        // The result request carries the stored token as a Bearer header.
        assertEquals("Bearer tok", server.last("/").authorization);
    }

    /** Drags a piece by touch and drops it at (left, top); true where it snapped home. */
    private static boolean drag(PuzzlePiece piece, int left, int top) {
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) piece.getLayoutParams();
        // The drag presses at the piece's current margins, moves to the target, and lifts there,
        // with event times 0, 1 and 2.
        piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.leftMargin, at.topMargin, 0));
        piece.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, left, top, 0));
        piece.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, left, top, 0));
        // A piece has snapped when its current slot equals its home slot.
        return piece.currentIndex == piece.tileIndex;
    }
}
