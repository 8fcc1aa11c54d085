// Stand-in for the ProgressWheel view (no registry serves it): a rim circle with a contour, an arc
// of progress (0 to 360 degrees) and a text in the middle; spinning turns the arc round and round.
package com.todddavies.components.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class ProgressWheel extends View {

    private static final long FRAME_TIME = 16;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint contourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int progress;
    private int spinSpeed = 2;
    private boolean spinning;

    private final Runnable spin = new Runnable() {
        @Override
        public void run() {
            progress = (progress + spinSpeed) % 360;
            invalidate();
            postDelayed(this, FRAME_TIME);
        }
    };

    /**
     * This stub has only this constructor. The library class also has a Context and AttributeSet
     * constructor, which reads its colours and widths from XML attributes, so layout inflation
     * cannot create this stub.
     */
    public ProgressWheel(Context context) {
        super(context);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(Color.argb(255, 220, 220, 220));
        contourPaint.setStyle(Paint.Style.STROKE);
        contourPaint.setStrokeWidth(1);
        barPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBarWidth(int barWidth) {
        barPaint.setStrokeWidth(barWidth);
    }

    public void setBarColor(int barColor) {
        barPaint.setColor(barColor);
    }

    public void setContourColor(int contourColor) {
        contourPaint.setColor(contourColor);
    }

    public int getRimColor() {
        return rimPaint.getColor();
    }

    public void setRimWidth(int rimWidth) {
        rimPaint.setStrokeWidth(rimWidth);
    }

    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
    }

    public void setTextSize(int textSize) {
        textPaint.setTextSize(textSize);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setSpinSpeed(int spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    public boolean isSpinning() {
        return spinning;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void startSpinning() {
        if (!spinning) {
            spinning = true;
            post(spin);
        }
    }

    public void stopSpinning() {
        spinning = false;
        removeCallbacks(spin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = Math.max(rimPaint.getStrokeWidth(), barPaint.getStrokeWidth());
        RectF bounds = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        canvas.drawArc(bounds, 0, 360, false, contourPaint);
        // Spinning shows a short arc turning round; otherwise the arc is the progress.
        canvas.drawArc(bounds, spinning ? progress : -90, spinning ? 90 : progress, false, barPaint);
        float textY = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2f, textY, textPaint);
    }
}
