package org.eldatia.mintlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;

/** A jigsaw piece: where it belongs (left, top, tileIndex) and where it lies (currentIndex, -1 while loose). */
@SuppressLint("AppCompatCustomView")
class PuzzlePiece extends ImageView {
    int left, top, width, height;
    int tileIndex, currentIndex = -1;
    boolean canMove = true;
    String edges;
    private float touchX, touchY;

    PuzzlePiece(Context context) {
        super(context);
    }

    static void setEdges(PuzzlePiece piece, String edges) {
        piece.edges = edges;
    }

    /** Drops the piece: it snaps into its place when within a tenth of its size of it. */
    boolean drop(int leftMargin, int topMargin) {
        LayoutParams params = (LayoutParams) getLayoutParams();
        boolean home = Math.abs(leftMargin - left) <= width / 10 && Math.abs(topMargin - top) <= height / 10;
        params.leftMargin = home ? left : leftMargin;
        params.topMargin = home ? top : topMargin;
        setLayoutParams(params);
        if (home) {
            currentIndex = tileIndex;
            canMove = false;
        }
        return home;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canMove) return false;
        LayoutParams params = (LayoutParams) getLayoutParams();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getRawX() - params.leftMargin;
            touchY = event.getRawY() - params.topMargin;
            bringToFront();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            params.leftMargin = (int) (event.getRawX() - touchX);
            params.topMargin = (int) (event.getRawY() - touchY);
            setLayoutParams(params);
        } else if (event.getAction() == MotionEvent.ACTION_UP && drop((int) (event.getRawX() - touchX), (int) (event.getRawY() - touchY))) {
            jigsawPuzzle.checkSolved((jigsawPuzzle) getParent());
        }
        return true;
    }
}
