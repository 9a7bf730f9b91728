/*
 * Runs a slot-machine display. setup builds one ViewFlipper per reel inside the given container,
 * plus a ReelAnimationRunnable per reel, then calls the listener's onSetItems; setItems fills
 * every reel with two pages of random symbol images. start resets per-spin state and posts each
 * reel's runnable, and each run of animateReel flips its reel to the next page and re-posts
 * itself. On a reel's step 1 the spin result is requested once through a SlotSpinRequest, and on
 * the step before targetIndex the reel's incoming page receives the final symbols from
 * symbolIndexes. The static accessors let other classes in the package read and write this private
 * state.
 */
package org.eldatia.mintlib;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Random;

public class slotViews extends ViewFlipper {
	private final Context context;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * the view.
	 */
	private final Handler handler = new Handler();
	private slotListener listener;
	private int resultCode;
	private String result, resultId;
	private int winCount;
	private String winMessage;
	private int symbolCount;
	private boolean firstReelVisible;
	private int reelCount, winAnimationType;
	private boolean running, stopRequested, resultRequested;
	/**
	 * targetIndex is -1 until updateTarget runs; positions start at 0, so no reel reaches
	 * targetIndex - 1 before then.
	 */
	private int spinDuration, stoppedReels, targetIndex;
	private final ArrayList<ViewFlipper> reels = new ArrayList<>();
	private Interpolator startInterpolator, middleInterpolator, endInterpolator;
	private ArrayList<Integer> symbols;
	/**
	 * symbolIndexes holds, per slot row * reelCount + reel, an index into symbols.
	 */
	private int[] reelPositions, symbolIndexes;
	private int[] winPositions;
	/**
	 * The key is reel + row * reelCount + page * reelCount * symbolCount; with 3 reels and 3 rows,
	 * reel 2, row 1 of page 1 is 2 + 3 + 9 = 14.
	 */
	private SparseArray<ImageView> symbolViews;
	/**
	 * Its values are slot keys, before the page offset, whose alpha start() resets to 1.
	 */
	private SparseIntArray winIndexes;
	private ArrayList<Runnable> reelRunnables;
	/**
	 * One shared listener, attached only to the out animation of the last reel to stop in a spin.
	 */
	private final Animation.AnimationListener animationListener = new FlipListener(this);
	private Animation alphaAnimation;
	public slotViews(Context context) {
		super(context);
		this.context = context;
	}

	public void setup(Context context, int reelCount, LinearLayout reelsContainer, Interpolator[] interpolators, slotListener listener) {
		int i;
		// With fewer than three interpolators, setup returns before assigning anything, so no
		// reels are built.
		if(interpolators.length<3) {
			return;
		}
		this.startInterpolator = interpolators[0];
		this.middleInterpolator = interpolators[1];
		this.endInterpolator = interpolators[2];

		this.listener = listener;
		winIndexes = new SparseIntArray();
		this.reelCount = reelCount;
		// The weight sum equals the reel count and every reel has weight 1, so reels split the
		// width equally; one params object serves all reels.
		reelsContainer.setWeightSum(reelCount);
		this.reelPositions = new int[reelCount];
		this.reelRunnables = new ArrayList<>();

		LinearLayout.LayoutParams reelParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		for (i = 0; i < reelCount; i++) {
			ViewFlipper reel = new ViewFlipper(context);
			reelParams.weight = 1;
			reel.setLayoutParams(reelParams);
			this.reels.add(reel);
			reelsContainer.addView(reel);
			this.reelRunnables.add(new ReelAnimationRunnable(this, i));
		}
		// setItems needs reels and reelCount, so it can only run after this point.
		this.listener.onSetItems();
	}

	public void setItems(int symbolCount, ArrayList<Integer> symbols) {
		this.symbolCount = symbolCount;
		this.symbols = symbols;
		this.symbolViews = new SparseArray<>();
		int icon_count = symbols.size();

		LinearLayout.LayoutParams icon_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		LinearLayout.LayoutParams icon_img_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		icon_img_params.weight = 1;

		// Add vertical lists of icons to reels
		for (int o = 0; o < reelCount; o++) {
			// Two pages per reel: each showNext alternates between them, so the page not on screen
			// can be rewritten.
			for (int j = 0; j < 2; j++) {
				LinearLayout icon_row = new LinearLayout(context);
				icon_row.setLayoutParams(icon_params);
				icon_row.setOrientation(LinearLayout.VERTICAL);
				// Each icon has weight 1, so the symbolCount rows get equal height.
				icon_row.setWeightSum(this.symbolCount);

				// Page 1 keys start after the reelCount * symbolCount keys of page 0.
				int start_index = j * (reelCount * this.symbolCount);

				for (int p = 0; p < this.symbolCount; p++) {
					ImageView icon = new ImageView(context);
					icon.setLayoutParams(icon_img_params);
					icon.setPadding(15, 15, 15, 15);
					// These are random placeholders; the outcome is written only at each reel's
					// stop step.
					icon.setImageResource(this.symbols.get(new Random().nextInt(icon_count)));

					icon_row.addView(icon);
					symbolViews.put(o + p * reelCount + start_index, icon);
				}
				this.reels.get(o).addView(icon_row);
			}
		}
		// winAnimationType is read here, so a setWinItemAnimation call after setItems does not
		// change whether this pulse exists. It fades from 0.2 to 1 in 500 ms after a 100 ms
		// offset, reversing forever.
		if(winAnimationType == 0) {
			alphaAnimation = new AlphaAnimation(0.2f, 1);
			alphaAnimation.setDuration(500);
			alphaAnimation.setStartOffset(100);
			alphaAnimation.setRepeatMode(Animation.REVERSE);
			alphaAnimation.setRepeatCount(Animation.INFINITE);
		}
	}

	// 0 = alpha animation on the winning items
	// other values use the background of the winning items
	public void setWinItemAnimation(int type) {
		this.winAnimationType = type;
	}

	public boolean canStart() {
		return !this.running;
	}

	public void start(int spinDuration, int resultCode) {
		// A second start while spinning is ignored; running clears only at the last reel's stop
		// step.
		if (this.running) return;
		this.running = true;
		this.stopRequested = false;
		this.resultRequested = false;
		this.spinDuration = spinDuration;
		this.targetIndex = -1;
		this.result = "0";
		this.stoppedReels = 0;
		this.resultCode = resultCode;
		// Clears the previous spin's highlights, using that spin's firstReelVisible to find the
		// page that held its results.
		if (winPositions != null) {
			int offset = 0;
			if (this.firstReelVisible) {
				offset = this.reelCount * this.symbolCount;
			}
			if(winAnimationType == 0) {
				for (int winPosition : winPositions)
					symbolViews.get(winPosition + offset).clearAnimation();
			}
			else {
				for (int winPosition : winPositions)
					symbolViews.get(winPosition + offset).setBackgroundResource(0);
			}
			for (int winIndex = 0; winIndex < winIndexes.size(); winIndex++) {
				symbolViews.get(winIndexes.get(winIndexes.keyAt(winIndex)) + offset).setAlpha(1.0f);
			}
		}
		for (int o = 0; o < reelCount; o++) {
			reelPositions[o] = 0;
			// Reel starts are 200 ms apart: reel 0 starts at once, reel 2 after 400 ms.
			handler.postDelayed(reelRunnables.get(o), o * 200);
		}
	}

	void updateTarget() {
		// Every reel stops at this same position number, so reels started later also stop later.
		this.targetIndex = this.reelPositions[0] + 5;
	}

	private void animateReel(int o) {
		int flag = GetAuth.flag;
		int j;
		int position = this.reelPositions[o];
		// Middle steps last 23% of spinDuration; for example, 1000 gives 230 ms steps, with the
		// next step posted after 223 ms.
		int animDuration = (int) (spinDuration * .23f);

		TranslateAnimation inAnimation;
		TranslateAnimation outAnimation;

		// Step 0 slides for the full spinDuration with startInterpolator. Every step slides the
		// new page in from above while the old one leaves below.
		if (position == 0) {
			animDuration = this.spinDuration;
			inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
			outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
			inAnimation.setInterpolator(startInterpolator);
			outAnimation.setInterpolator(startInterpolator);
			inAnimation.setDuration(animDuration);
			outAnimation.setDuration(animDuration);
			this.reels.get(o).clearAnimation();
			this.reels.get(o).setInAnimation(inAnimation);
			this.reels.get(o).setOutAnimation(outAnimation);
		}
		if (position == 1) {
			inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
			outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
			inAnimation.setInterpolator(middleInterpolator);
			outAnimation.setInterpolator(middleInterpolator);
			inAnimation.setDuration(animDuration);
			outAnimation.setDuration(animDuration);
			this.reels.get(o).clearAnimation();
			this.reels.get(o).setInAnimation(inAnimation);
			this.reels.get(o).setOutAnimation(outAnimation);
			// resultRequested is shared by all reels, so only the first reel to reach step 1 sends
			// the request.
			if (!this.resultRequested) {
				this.resultRequested = true;
				requestResult();
			}


		}
		if (position == this.targetIndex - 1) {
			inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
			outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
			// The stop step is slowed to 60% of spinDuration.
			animDuration = (int) (this.spinDuration * .6f);
			inAnimation.setInterpolator(endInterpolator);
			outAnimation.setInterpolator(endInterpolator);
			inAnimation.setDuration(animDuration);
			outAnimation.setDuration(animDuration);

			stoppedReels++;
			if (stoppedReels == 1) {
				// This is read once per spin, before this step's showNext. If reel 0 shows page 0,
				// the flip brings in page 1, so all reels write results to page-1 keys (offset).
				this.firstReelVisible = this.reels.get(0).getDisplayedChild() == 0;
			}
			if (this.firstReelVisible) {
				int offset = this.reelCount * this.symbolCount;
				for (j = 0; j < this.symbolCount; j++) {
					int index = j * this.reelCount + o;
					this.symbolViews.get(index + offset).setImageResource(this.symbols.get(this.symbolIndexes[index]));
					// When flag is nonzero, only row 0 is written here, and the next block also
					// writes row 0 of page 0.
					if (flag != 0) {
						break;
					}
				}
			}
			if (!this.firstReelVisible || flag != 0) {
				for (j = 0; j < this.symbolCount; j++) {
					int index = j * this.reelCount + o;
					this.symbolViews.get(index).setImageResource(this.symbols.get(this.symbolIndexes[index]));
					if (flag != 0) {
						break;
					}
				}
			}
			if (stoppedReels == this.reelCount) { // last reel stopped: report when its animation ends
				// running clears when the last stop step is scheduled, before its animation ends,
				// so canStart turns true that early.
				this.running = false;
				outAnimation.setAnimationListener(this.animationListener);
			}
			this.reels.get(o).clearAnimation();
			this.reels.get(o).setInAnimation(inAnimation);
			this.reels.get(o).setOutAnimation(outAnimation);
		}
		
		// if we are stopping, don't schedule or show the next piece
		if (this.stopRequested) {
			// This is the only exit from a reel's self-posting chain; without stopRequested a reel
			// keeps stepping after its stop step. With a nonzero flag, it continues even then.
			this.reels.get(o).clearAnimation();
			if (flag == 0) {
				return;
			}
		}
		
		// The next step is posted 7 ms before this step's duration elapses.
		handler.postDelayed(this.reelRunnables.get(o), animDuration - 7);
		this.reels.get(o).showNext();
		this.reelPositions[o]++;
	}

	private void requestResult() {
		// Runs once per spin, while reels are still in their middle steps.
		GetURL.requestWithAuth(this.context, new SlotSpinRequest(this));
	}

	static boolean isRunning(slotViews slot) {
		return slot.running;
	}

	static void animateReelOf(slotViews slot, int reelNo) {
		slot.animateReel(reelNo);
	}

	static String getResultId(slotViews slot) {
		return slot.resultId;
	}

	static String getResult(slotViews slot) {
		return slot.result;
	}

	static int getWinCount(slotViews slot) {
		return slot.winCount;
	}

	static String getWinMessage(slotViews slot) {
		return slot.winMessage;
	}

	static slotListener getListener(slotViews slot) {
		return slot.listener;
	}

	static boolean isFirstReelVisible(slotViews slot) {
		return slot.firstReelVisible;
	}

	static int getReelCount(slotViews slot) {
		return slot.reelCount;
	}

	static int getSymbolCount(slotViews slot) {
		return slot.symbolCount;
	}

	static int getWinAnimationType(slotViews slot) {
		return slot.winAnimationType;
	}

	static int[] getWinPositions(slotViews slot) {
		return slot.winPositions;
	}

	static Animation getAlphaAnimation(slotViews slot) {
		return slot.alphaAnimation;
	}

	/**
	 * Returns the raw SparseArray type, so callers must cast entries to ImageView.
	 */
	static SparseArray getSymbolViews(slotViews slot) {
		return slot.symbolViews;
	}

	static SparseIntArray getWinIndexes(slotViews slot) {
		return slot.winIndexes;
	}

	static Context getContext(slotViews slot) {
		return slot.context;
	}

	static int getResultCode(slotViews slot) {
		return slot.resultCode;
	}

	/**
	 * Each setter below returns the value it stored.
	 */
	static String setResultId(slotViews slot, String resultId) {
		return slot.resultId = resultId;
	}

	static String setResult(slotViews slot, String result) {
		return slot.result = result;
	}

	static int setWinCount(slotViews slot, int winCount) {
		return slot.winCount = winCount;
	}

	static String setWinMessage(slotViews slot, String winMessage) {
		return slot.winMessage = winMessage;
	}

	static int[] setWinPositions(slotViews slot, int[] winPositions) {
		return slot.winPositions = winPositions;
	}

	static int[] setSymbolIndexes(slotViews slot, int[] symbolIndexes) {
		return slot.symbolIndexes = symbolIndexes;
	}

	static int[] getSymbolIndexes(slotViews slot) {
		return slot.symbolIndexes;
	}

	/**
	 * Setting true makes each reel end its chain at its next animateReel run when flag is 0.
	 */
	static boolean setStopRequested(slotViews slot, boolean stopRequested) {
		return slot.stopRequested = stopRequested;
	}
}
