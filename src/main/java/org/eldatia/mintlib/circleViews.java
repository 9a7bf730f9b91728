package org.eldatia.mintlib;

import android.animation.Animator.AnimatorListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnticipateInterpolator;

import java.util.ArrayList;
import java.util.HashMap;

public class circleViews extends View {

    private Paint paint;
    private TextPaint textPaint;
    private circleListener listener;

    private int count;
    private float radius;
    private float padding;
    private float innerSize;
    private RectF bounds = new RectF();
    private ViewPropertyAnimator animator;
    private int multiplier = 1;
    private int selectedIndex = -1;
    private Drawable backgroundImage = null;

    private boolean running, animating, settled;

    private AnimatorListener animatorListener;

    private float textSize = 40f;
    private float selectedTextSize = 70f;

    private static final String[] strings;

    static {
        String[] decoded = java.util.Collections.nCopies(6, "").toArray(new String[0]);
        int next = unpack("", '\u0019', decoded, 0);
        unpack("", '\u0002', decoded, next);
        strings = decoded;
    }

    private ArrayList<HashMap<String, String>> data = new ArrayList<>();
    private ArrayList<String> labels;
    private int targetIndex;
    private HashMap<String, String> tags;

    private int borderColor = 0;
    private int outlineColor = Color.BLACK;
    private int textColor = Color.WHITE;
    private int outlineWidth = 2;
    private int strokeWidth = 10;

    // Splits a length-prefixed table into its entries and unmasks each one
    private static int unpack(String packed, int chunkLength, String[] out, int index) {
        if (packed.isEmpty()) return index;
        int pos = 0;
        while (true) {
            out[index++] = unmask(packed.substring(pos, pos + chunkLength));
            pos += chunkLength;
            if (pos >= packed.length()) {
                return index;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
    }

    private static String unmask(String value) {
        char[] chars = value.toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 7) {
                case 0: key = 1; break;
                case 1: key = 69; break;
                case 2: key = 73; break;
                case 3: key = 55; break;
                case 4: key = 122; break;
                case 5: key = 52; break;
                default: key = 95; break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public circleViews(Context context) {
        super(context);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setListener(circleListener listener) {
        this.listener = listener;
    }

    private void initPaints() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textSize = 16*getResources().getDisplayMetrics().scaledDensity;
        selectedTextSize = 18*getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextSize(textSize);
        textPaint.setTextScaleX((textSize*4/5)/textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(outlineColor);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textPaint.setLetterSpacing(.16f);
        }
        bounds = new RectF(
                padding,
                padding,
                padding + innerSize,
                padding + innerSize
        );
    }

    public void setData(ArrayList<HashMap<String, String>> data) {
        if(data.size()==0) return;
        this.data = data;

        String color = this.data.get(0).get(strings[1]);
        if(color!=null) {
            borderColor = Color.parseColor(color);
            this.data.remove(0);
        }
        if(this.data.size()==0) return;

        labels = new ArrayList<>();
        for(int i = 0; i< this.data.size(); i++) {
            labels.add(this.data.get(i).get(strings[5]));
        }
        this.count = this.data.size();
        setRotation(270f-(180f/count));
        invalidate();
    }

    public void setStyle(int outlineColor, int outlineWidth, int textColor, int strokeWidth) {
        if(outlineColor!=0) this.outlineColor = outlineColor;
        this.outlineWidth = outlineWidth;
        if(textColor!=0) this.textColor = textColor;
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setBackgroundImage(Drawable drawable) {
        this.backgroundImage = drawable;
        invalidate();
    }

    public boolean multiply(int m) {
        if(running) return false;
        if(m==0) return false;

        for(int i =0;i<labels.size(); i++) {
            String l = labels.get(i);
            try {
                data.get(i).put(strings[3], String.valueOf(Integer.parseInt(l)*m));
            } catch (Exception ignored) {
                data.get(i).put(strings[5], m==1?l:m+strings[2]+l);
            }
        }
        selectedIndex = -1;
        multiplier = m;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(count==0) return;
        initPaints();

        float rotation = 0;
        float arc = 360f / count;
        float textOffset = (float)getWidth()/(float)5.8;

        for (int i = 0; i < count; i++) {
            paint.setColor(Color.parseColor(data.get(i).get(strings[4])));
            paint.setStyle(Paint.Style.FILL_AND_STROKE);

            if (i == selectedIndex) {
                paint.setColor(Color.GREEN);
            }

            canvas.drawArc(bounds, rotation, arc, true, paint);

            if(borderColor!=0) {
                paint.setColor(borderColor);
                paint.setStrokeWidth(5);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(bounds, rotation, arc, true, paint);
            }

            canvas.save();

            final float mid = rotation + arc / 2f;
            final PointF textPoint = pointOnCircle(mid, textOffset/1.4f);

            canvas.rotate(mid, textPoint.x, textPoint.y);

            textPaint.setStrokeWidth(strokeWidth);
            if(i==selectedIndex) {
                textPaint.setTextSize(selectedTextSize);
                textPaint.setColor(Color.BLACK);
                canvas.translate(textOffset, 25);
            } else {
                textPaint.setTextSize(textSize);
                textPaint.setColor(textColor);
                canvas.translate(textOffset, 18);
            }

            final String text = data.get(i).get(strings[5]);
            canvas.drawText(text, textPoint.x, textPoint.y, textPaint);

            textPaint.setStrokeWidth(outlineWidth);
            textPaint.setColor(outlineColor);
            canvas.drawText(text, textPoint.x, textPoint.y, textPaint);

            canvas.restore();

            rotation += arc;
        }

        if(backgroundImage!=null)
            drawBackgroundImage(canvas, backgroundImage);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int min = Math.min(getMeasuredWidth(), getMeasuredHeight());
        radius = min / 2f;
        padding = radius / 4f;
        innerSize = min - padding * 2f;

        setMeasuredDimension(min, min);
    }

    private float getAngleOfIndexTarget() {
        return targetIndex!=0?(360f / count) * (targetIndex):0;
    }

    public boolean isRunning() {
        return running;
    }

    public void startRotation() {
        if(count==0) { listener.onError(0, strings[0]); return; }
        if (running) {
            return;
        }
        running = true;
        if(animator==null) {
            animatorListener = new RotationListener(this);
            animator = animate().setListener(animatorListener);
        }

        float rot = getRotation() % 360;
        setRotation(rot);
        float rep = 2000f;
        animator.setInterpolator(new AnticipateInterpolator(0.5f))
                .setDuration(4000-(int)((360f * rot) / rep))
                .rotation(360f*2)
                .start();
        handler.postDelayed(stopRunnable, 5000);
    }

    private void spinTo(int index) {
        if(animating) return;
        animating = true;
        this.targetIndex = index+1;
        final int duration = 17500+(int)((360f*getAngleOfIndexTarget())/3500f);
        float currentAngle = getRotation();
        float calculatedRotation = (360f*5)+currentAngle-(currentAngle%360)+270f-(getAngleOfIndexTarget())+(180f/count);

        animator.cancel();
        listener.onAnimate(animator, duration, calculatedRotation);
    }

    public void clearData() {
        listener = null;
        animatorListener = null;
        if(animator!=null) {
            animator.setListener(null);
            animator.cancel();
        }
        clearAnimation();
    }

    public void callNet() {
        GetURL.requestWithAuth(getContext(), new WheelSpinRequest(this));
    }

    private final Handler handler = new Handler();
    private final Runnable stopRunnable = new StopRunnable(this);

    private PointF pointOnCircle(float angle, float diff) {
        float x = radius + (float) (diff * Math.cos((angle * Math.PI / 180)));
        float y = radius + (float) (diff * Math.sin((angle * Math.PI / 180)));

        return new PointF(x, y);
    }

    private void drawBackgroundImage(Canvas canvas, Drawable image) {
        if(borderColor!=0) {
            paint.setStrokeWidth(5);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAlpha(255);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawOval(bounds, paint);
            paint.setXfermode(null);
        }
        canvas.drawBitmap(Bitmap.createScaledBitmap(drawableToBitmap(image), canvas.getWidth(), canvas.getHeight(), false), 0, 0, paint);
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        if(drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if(bitmapDrawable.getBitmap()!=null) return bitmapDrawable.getBitmap();
        }
        Bitmap bitmap;
        if(drawable.getIntrinsicWidth()<=0||drawable.getIntrinsicHeight()<=0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    static int getSelectedIndex(circleViews wheel) {
        return wheel.selectedIndex;
    }

    static int setSelectedIndex(circleViews wheel, int index) {
        return wheel.selectedIndex = index;
    }

    static boolean isAnimating(circleViews wheel) {
        return wheel.animating;
    }

    static boolean setSettled(circleViews wheel, boolean settled) {
        return wheel.settled = settled;
    }

    static boolean isRunningFlag(circleViews wheel) {
        return wheel.running;
    }

    static ViewPropertyAnimator getAnimator(circleViews wheel) {
        return wheel.animator;
    }

    static boolean isSettled(circleViews wheel) {
        return wheel.settled;
    }

    static boolean setRunning(circleViews wheel, boolean running) {
        return wheel.running = running;
    }

    static boolean setAnimating(circleViews wheel, boolean animating) {
        return wheel.animating = animating;
    }

    static circleListener getListener(circleViews wheel) {
        return wheel.listener;
    }

    static HashMap getTags(circleViews wheel) {
        return wheel.tags;
    }

    static int getTargetIndex(circleViews wheel) {
        return wheel.targetIndex;
    }

    static int getMultiplier(circleViews wheel) {
        return wheel.multiplier;
    }

    static void spinToIndex(circleViews wheel, int index) {
        wheel.spinTo(index);
    }

    static HashMap setTags(circleViews wheel, HashMap tags) {
        wheel.tags = tags;
        return tags;
    }

}
