/*
 * Draws the 27 labels in equal-height rows and maps each touch's vertical position back to a row.
 * The field choose links the two paths. dispatchTouchEvent sets it, calls the listener and
 * invalidates, and onDraw then paints that row red and bold while every other row stays blue.
 * Lifting or cancelling the touch resets it, so no row is highlighted.
 */
package com.valbedor.callscreenos10.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Letter bar beside the contact list: A to Z and # from top to bottom. Touching or sliding over a
 * letter reports it to the listener and draws that letter highlighted until the finger lifts.
 */
public class SideBar extends View {
    private static final String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Index of the highlighted row in letters; -1 means none, since no row index equals it.
     */
    private int choose = -1;
    private final Paint paint = new Paint();
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division: with a height of 540 each row is 20 px, and any remainder below 27 px
        // stays empty at the bottom of the bar.
        int singleHeight = getHeight() / letters.length;
        paint.setAntiAlias(true);
        paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 11);
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF3B30") : Color.parseColor("#0079FF"));
            paint.setFakeBoldText(i == choose);
            float xPos = getWidth() / 2 - paint.measureText(letters[i]) / 2;
            // The text baseline sits at the bottom of row i: with 20 px rows, A is drawn at y 20
            // and # at y 540.
            canvas.drawText(letters[i], xPos, singleHeight * i + singleHeight, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touched row is the share of the bar's height above the finger, e.g. the top 1/27 is A.
        int c = (int) (event.getY() / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
        } else if (c != choose && c >= 0 && c < letters.length) {
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
            }
            choose = c;
            invalidate();
        }
        // Returning true claims every event of the gesture, so MOVE and UP events keep arriving
        // here after DOWN.
        return true;
    }
}
