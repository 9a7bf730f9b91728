package org.eldatia.mintlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class jigsawPuzzle extends RelativeLayout {
    private static final String[] lookupKeys;

    private int rows,columns,pieceWidth,pieceHeight,buttonType;
    private String puzzleId,userKey,userSalt;
    private jpListener listener;
    private ImageView puzzleImage,previewImage;
    private ArrayList<Bitmap> bitmaps;
    private ArrayList<PuzzlePiece> pieces;
    private boolean started,layoutDone,stretchImage,helpRequested;
    private Bitmap sourceBitmap;
    private PuzzlePiece activePiece;

    // Decodes the packed key strings: each chunk is prefixed by its length and XOR-masked.
    static {
        String[] decoded = java.util.Collections.nCopies(2, "").toArray(new String[0]);
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0004';
        int index = -1;
        while (!packed.isEmpty()) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 54;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 19;
                        break;
                    case 3:
                        key = 13;
                        break;
                    case 4:
                        key = 29;
                        break;
                    case 5:
                        key = 119;
                        break;
                    default:
                        key = 78;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            break;
        }
        lookupKeys = decoded;
    }

    public jigsawPuzzle(Context context) { super(context); }

    public void init(String puzzleId, int rows, int columns, ImageView puzzleImage, ImageView previewImage, jpListener listener) {
        this.listener = listener;
        this.puzzleId = puzzleId;
        this.rows = rows;
        this.columns = columns;
        this.puzzleImage = puzzleImage;
        this.previewImage = previewImage;
        getViewTreeObserver().addOnGlobalLayoutListener(new JigsawLayoutListener(this));
    }

    public void setBtnType(int buttonType) {
        this.buttonType = buttonType;
    }

    public void onDestroy() {
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                bitmap.recycle();
            }
        }
    }

    public void methodCall(int methodId) {
        if (methodId == 1) {
            fetchHint();
        } else if (methodId == 2) {
            getHelp();
        } else if (methodId == 3) {
            submitResult();
        }
    }

    private void fetchHint() {
        GetURL.requestWithAuth(getContext(), new HintCallback(this));
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initGame(Bitmap bitmap) {
        started = true;
        listener.isLocked(true);
        sourceBitmap = bitmap;
        if (!layoutDone) {
            int previewSize;
            layoutDone = true;
            int tileSize = puzzleImage.getWidth() / columns;
            int remainingSpace = getBottom() - (tileSize * rows + puzzleImage.getTop() + 350);

            LayoutParams puzzleParams,previewParams;
            if (tileSize > remainingSpace) {
                previewSize = tileSize * rows - (tileSize - remainingSpace);
                puzzleParams = new LayoutParams(LayoutParams.MATCH_PARENT, previewSize);
                previewParams = new LayoutParams(LayoutParams.MATCH_PARENT,previewSize + 20);
                stretchImage = false;
            } else {
                puzzleParams = new LayoutParams(LayoutParams.MATCH_PARENT, tileSize * rows);
                previewParams = new LayoutParams(LayoutParams.MATCH_PARENT,(tileSize * rows) + 20);
                stretchImage = true;
            }
            puzzleParams.topMargin = 250;
            puzzleParams.leftMargin = 50;
            puzzleParams.rightMargin = 50;
            puzzleImage.setLayoutParams(puzzleParams);

            previewParams.topMargin = 240;
            previewParams.leftMargin = 40;
            previewParams.rightMargin = 40;
            previewImage.setLayoutParams(previewParams);
        }
        if (layoutDone) {
            removeAllViews();
        }
        int newWidth = getWidth();
        puzzleImage.post(new BoardSetupRunnable(this, newWidth));
    }

    private Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        Bitmap scaledBitmap;
        if (stretchImage) {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        } else {
            int originalWidth = bitmap.getWidth();
            int originalHeight = bitmap.getHeight();
            float scaleFactor = Math.max((float) targetWidth / (float) originalWidth, (float) targetHeight / (float) originalHeight);
            float scaledWidth = scaleFactor * (float) originalWidth;
            float scaledHeight = scaleFactor * (float) originalHeight;
            float offsetX = (targetWidth - scaledWidth) / 2;
            float offsetY = (targetHeight - scaledHeight) / 2;
            RectF targetRect = new RectF(offsetX, offsetY, offsetX + scaledWidth, offsetY + scaledHeight);
            scaledBitmap = Bitmap.createBitmap(targetWidth, targetHeight, bitmap.getConfig());
            new Canvas(scaledBitmap).drawBitmap(bitmap, null, targetRect, null);
        }
        return scaledBitmap;
    }

    private int[] getImageBounds(ImageView imageView) {
        int[] bounds = new int[4];
        if (imageView == null || imageView.getDrawable() == null) {
            return bounds;
        }
        float[] values = new float[9];
        Matrix imageMatrix = imageView.getImageMatrix();
        imageMatrix.getValues(values);
        float scaleX = values[Matrix.MSCALE_X];
        float scaleY = values[Matrix.MSCALE_Y];
        Drawable drawable = imageView.getDrawable();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        int scaledWidth = Math.round(drawableWidth * scaleX);
        int scaledHeight = Math.round(drawableHeight * scaleY);
        int leftOffset = (imageView.getWidth() - scaledWidth) / 2;
        int topOffset = (imageView.getHeight() - scaledHeight) / 2;
        bounds[0] = leftOffset;
        bounds[1] = topOffset;
        bounds[2] = scaledWidth;
        bounds[3] = scaledHeight;
        return bounds;
    }

    private void splitIntoPieces(int rows, int columns) {
        int flag = GetAuth.flag;
        pieces = new ArrayList<>();
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                bitmap.recycle();
                if (flag != 0) break;
            }
        }
        bitmaps = new ArrayList<>();
        puzzleImage.setVisibility(View.INVISIBLE);
        Bitmap scaledBitmap = scaleBitmap(sourceBitmap, puzzleImage.getWidth(), puzzleImage.getHeight());
        puzzleImage.setImageBitmap(scaledBitmap);

        int[] bounds = getImageBounds(puzzleImage);
        int leftMargin = bounds[0];
        int topMargin = bounds[1];
        int imageWidth = bounds[2];
        int imageHeight = bounds[3];

        int croppedWidth = imageWidth - (2 * Math.abs(leftMargin));
        int croppedHeight = imageHeight - (2 * Math.abs(topMargin));

        Bitmap fullBitmap = Bitmap.createScaledBitmap(sourceBitmap, imageWidth, imageHeight, true);
        Bitmap croppedBitmap = Bitmap.createBitmap(fullBitmap, Math.abs(leftMargin), Math.abs(topMargin), croppedWidth, croppedHeight);
        Bitmap blankBitmap = Bitmap.createBitmap(croppedWidth, croppedHeight, Bitmap.Config.ARGB_8888);
        blankBitmap.eraseColor(Color.TRANSPARENT);
        bitmaps.add(blankBitmap);

        int chunkWidth = croppedWidth / columns;
        int chunkHeight = croppedHeight / rows;
        pieceWidth = chunkWidth;
        pieceHeight = chunkHeight;
        int shadowOffset = (int) (chunkHeight / 2.5);

        Paint chunkBorderPaint = new Paint();
        chunkBorderPaint.setColor(0x30FFFFFF);
        chunkBorderPaint.setStyle(Paint.Style.STROKE);
        chunkBorderPaint.setStrokeWidth(3);

        Paint shadowPaint = new Paint();
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setMaskFilter(new BlurMaskFilter(2f ,BlurMaskFilter.Blur.NORMAL));

        int yOffset = 0;
        for (int row=0;row<rows;row++) {
            int xOffset = 0;
            for (int col=0;col<columns;col++) {
                int xPadding = 0;
                int yPadding = 0;
                if (col > 0) xPadding = chunkWidth / 3;
                if (row > 0) yPadding = chunkHeight / 3;
                Bitmap finalPiece = Bitmap.createBitmap(croppedBitmap,xOffset - xPadding,yOffset - yPadding,
                        chunkWidth+xPadding,chunkHeight+yPadding);
                PuzzlePiece piece = new PuzzlePiece(getContext());
                piece.left = xOffset - xPadding + puzzleImage.getLeft();
                piece.top = yOffset - yPadding + puzzleImage.getTop();
                piece.width = chunkWidth + xPadding;
                piece.height = chunkHeight + yPadding;
                Bitmap originalFinalPiece = Bitmap.createBitmap(chunkWidth + xPadding, chunkHeight + yPadding, Bitmap.Config.ARGB_8888);
                bitmaps.add(originalFinalPiece);
                Canvas canvas = new Canvas(originalFinalPiece);

                Path path = new Path();
                path.moveTo(xPadding, yPadding);
                StringBuilder edges = new StringBuilder();
                if (row == 0) {
                    edges.append("");
                }
                if (row != 0 || flag != 0) {
                    path.lineTo(xPadding + (finalPiece.getWidth() - xPadding) / 3f * 1.1f, yPadding);
                    path.cubicTo(xPadding + (finalPiece.getWidth() - xPadding) / 6f, yPadding - shadowOffset ,
                            xPadding + (finalPiece.getWidth() - xPadding) / 6f * 5f, yPadding - shadowOffset ,
                            xPadding + (finalPiece.getWidth() - xPadding) / 3f * 2 / 1.1f, yPadding);

                }
                path.lineTo(finalPiece.getWidth(), yPadding);
                if (col == columns - 1) {
                    edges.append("");
                }
                if (col != columns - 1 || flag != 0) {
                    path.lineTo(finalPiece.getWidth(),
                            yPadding + (finalPiece.getHeight() - yPadding) / 3f * 1.1f);
                    path.cubicTo(finalPiece.getWidth() - shadowOffset, yPadding + (finalPiece.getHeight() - yPadding) / 6f,
                            finalPiece.getWidth() - shadowOffset, yPadding + (finalPiece.getHeight() - yPadding) / 6f * 5f,
                            finalPiece.getWidth(),yPadding + (finalPiece.getHeight() - yPadding) / 3f * 2 / 1.1f);
                }
                path.lineTo(finalPiece.getWidth(),finalPiece.getHeight());
                if (row == rows - 1) {
                    edges.append("");
                }
                if (row != rows - 1 || flag != 0) {
                    path.lineTo(xPadding + (finalPiece.getWidth() - xPadding) / 3f * 2 / 1.1f, finalPiece.getHeight());
                    path.cubicTo(xPadding + (finalPiece.getWidth() - xPadding) / 6f * 5f, finalPiece.getHeight() - shadowOffset,
                            xPadding + (finalPiece.getWidth() - xPadding) / 6f, finalPiece.getHeight() - shadowOffset,
                            xPadding + (finalPiece.getWidth() - xPadding) / 3f * 1.1f, finalPiece.getHeight());
                }
                path.lineTo(xPadding, finalPiece.getHeight());
                if (col == 0) {
                    edges.append("");
                }
                if (col != 0 || flag != 0) {
                    path.lineTo(xPadding, yPadding + (finalPiece.getHeight() - yPadding) / 3f * 2 / 1.1f);
                    path.cubicTo(xPadding - shadowOffset, yPadding + (finalPiece.getHeight() - yPadding) / 6f * 5f,
                            xPadding - shadowOffset, yPadding + (finalPiece.getHeight() - yPadding) / 6f,
                            xPadding, yPadding + (finalPiece.getHeight() - yPadding) / 3f * 1.1f);
                }

                path.close();
                piece.tileIndex = (row * columns) + col;
                PuzzlePiece.setEdges(piece, edges.toString());
                canvas.drawPath(path, chunkBorderPaint);
                new Canvas(blankBitmap).drawBitmap(originalFinalPiece, xOffset - xPadding, yOffset - yPadding, null);
                shadowPaint.setXfermode(null);
                canvas.drawPath(path, shadowPaint);
                shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(finalPiece, 0, 0, shadowPaint);
                piece.setImageBitmap(originalFinalPiece);
                pieces.add(piece);
                finalPiece.recycle();
                xOffset += chunkWidth;
                if (flag != 0) break;
            }
            yOffset += chunkHeight;
            if (flag != 0) break;
        }
        fullBitmap.recycle();
        croppedBitmap.recycle();
        puzzleImage.setVisibility(View.VISIBLE);
        puzzleImage.setImageBitmap(blankBitmap);
    }

    public void getHelp() {
        if (buttonType == 1) {
            if (!started) return;
            if (helpRequested) return;
            helpRequested = true;
            listener.onDiag(1);
            GetURL.requestWithAuth(getContext(), new HelpCallback(this));
        } else if (buttonType == 2) {
            fetchHint();
        }
    }

    private void placeNextPiece() {
        if (activePiece == null || activePiece.currentIndex == activePiece.tileIndex) {
            List<PuzzlePiece> list = new ArrayList<>();
            for (PuzzlePiece p : pieces) {
                if (p.tileIndex != p.currentIndex) {
                    list.add(p);
                }
            }
            if (list.size() == 0) return;
            activePiece = list.get(0);
        }
        animatePiece(activePiece);
        for (int i = 0; i < pieces.size(); i++) {
            PuzzlePiece nextPiece = pieces.get(i);
            if (pieces.get(i).currentIndex == activePiece.tileIndex) {
                LayoutParams nextPieceParams = (LayoutParams) nextPiece.getLayoutParams();
                nextPieceParams.leftMargin = new Random().nextInt(getWidth() - nextPiece.width);
                nextPieceParams.topMargin = getHeight() - nextPiece.height - 270;
                nextPiece.setLayoutParams(nextPieceParams);
                for (PuzzlePiece p : pieces) {
                    if (p.tileIndex == nextPiece.tileIndex) {
                        p.currentIndex = -1;
                    }
                }
                break;
            }
        }
        activePiece = null;
    }

    private void animatePiece(PuzzlePiece piece) {
        Animation animation = new PieceAnimation(this, piece);
        animation.setAnimationListener(new PieceAnimationListener(this, piece));
        animation.setDuration(1000);
        piece.startAnimation(animation);
    }

    private void submitResult() {
        listener.onBtnChange(0);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        String encryptedToken = Base64.encodeToString(Cipher.encrypt(preferences.getString(
                jigsawPuzzle.lookupKeys[0], null),userKey+""+userSalt, false).getBytes(StandardCharsets.UTF_8),Base64.DEFAULT)
                .replace("","");
        HashMap<String, String> params = new HashMap<>();
        params.put(jigsawPuzzle.lookupKeys[1], encryptedToken);
        GetURL.requestWithAuth(getContext(), new JigsawResultRequest(this, params));
    }

    // Accessors used by the helper classes of this package.

    static void runFetchHint(jigsawPuzzle puzzle) {
        puzzle.fetchHint();
    }

    static boolean isLayoutDone(jigsawPuzzle puzzle) {
        return puzzle.layoutDone;
    }

    static jpListener getListener(jigsawPuzzle puzzle) {
        return puzzle.listener;
    }

    static String getPuzzleId(jigsawPuzzle puzzle) {
        return puzzle.puzzleId;
    }

    static String setUserKey(jigsawPuzzle puzzle, String userKey) {
        puzzle.userKey = userKey;
        return userKey;
    }

    static String setUserSalt(jigsawPuzzle puzzle, String userSalt) {
        puzzle.userSalt = userSalt;
        return userSalt;
    }

    static int setRows(jigsawPuzzle puzzle, int rows) {
        puzzle.rows = rows;
        return rows;
    }

    static int setColumns(jigsawPuzzle puzzle, int columns) {
        puzzle.columns = columns;
        return columns;
    }

    static int getRows(jigsawPuzzle puzzle) {
        return puzzle.rows;
    }

    static int getColumns(jigsawPuzzle puzzle) {
        return puzzle.columns;
    }

    static void runSplitIntoPieces(jigsawPuzzle puzzle, int rows, int columns) {
        puzzle.splitIntoPieces(rows, columns);
    }

    static ArrayList<PuzzlePiece> getPieces(jigsawPuzzle puzzle) {
        return puzzle.pieces;
    }

    static ImageView getPuzzleImage(jigsawPuzzle puzzle) {
        return puzzle.puzzleImage;
    }

    static boolean isStarted(jigsawPuzzle puzzle) {
        return puzzle.started;
    }

    static PuzzlePiece setActivePiece(jigsawPuzzle puzzle, PuzzlePiece piece) {
        puzzle.activePiece = piece;
        return piece;
    }

    static int getPieceWidth(jigsawPuzzle puzzle) {
        return puzzle.pieceWidth;
    }

    static int getPieceHeight(jigsawPuzzle puzzle) {
        return puzzle.pieceHeight;
    }

    static void runSubmitResult(jigsawPuzzle puzzle) {
        puzzle.submitResult();
    }

    static boolean setHelpRequested(jigsawPuzzle puzzle, boolean helpRequested) {
        puzzle.helpRequested = helpRequested;
        return helpRequested;
    }

    static void runPlaceNextPiece(jigsawPuzzle puzzle) {
        puzzle.placeNextPiece();
    }

    /** When every piece lies home the game ends and the result goes to the server. */
    static void checkSolved(jigsawPuzzle puzzle) {
        for (PuzzlePiece p : puzzle.pieces) {
            if (p.currentIndex != p.tileIndex) return;
        }
        puzzle.started = false;
        puzzle.listener.isLocked(false);
        puzzle.submitResult();
    }

}
