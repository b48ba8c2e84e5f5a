/*
 * Draws the fixed backdrop behind the radar: three dashed concentric arcs and five radial lines
 * spread across the angle from fromDegree to toDegree. onSizeChanged fits a circle whose diameter
 * is twice the view height, centred horizontally, with its centre on the bottom edge, so the
 * default angles of -90 to 90 show only the upper half. onDraw shrinks that shared rectangle for
 * each arc and then restores it, so the next draw starts from the same bounds.
 */
package us.tallerio.ihere.ui.find;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import us.tallerio.ihere.R;

/**
 * Static radar background: dashed concentric arcs and radial lines.
 */
public class SwipeRadarBackground extends View {

    private int fromDegree;
    private int toDegree;
    private RectF rectF;
    private Paint dashLinePaint;
    private Paint solidLinePaint;
    private static final int COLOR_BACKGROUND_ARC = Color.argb(0xb2, 0xff, 0xff, 0xff);
    private static final int COLOR_BACKGROUND_LINE = Color.argb(0x19, 0x97, 0x97, 0x97);

    private static final int ARC_STROKE_WIDTH = 1;

    public SwipeRadarBackground(Context context) {
        super(context);
        init(null, 0);
    }

    public SwipeRadarBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SwipeRadarBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray attributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.SwipeRadarView, defStyle, 0);

        // Reads fromDegree and toDegree of the SwipeRadarView styleable. The defaults of -90 and 90
        // give a half circle.
        fromDegree = attributes.getInt(R.styleable.SwipeRadarView_fromDegree, -90);
        toDegree = attributes.getInt(R.styleable.SwipeRadarView_toDegree, 90);

        attributes.recycle();
        rectF = new RectF();

        // One dp in pixels, for example 2 at density 2. It is used as the stroke width of both
        // paints and as the inset in onSizeChanged.
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ARC_STROKE_WIDTH, getResources().getDisplayMetrics());
        dashLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashLinePaint.setStyle(Paint.Style.STROKE);
        dashLinePaint.setColor(COLOR_BACKGROUND_ARC);
        dashLinePaint.setStrokeWidth(width);
        // Pixel intervals of a 1 px dash followed by a 9 px gap, which gives the arcs their dotted
        // look.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{1, 9}, 0);
        dashLinePaint.setPathEffect(dashPathEffect);

        solidLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        solidLinePaint.setStyle(Paint.Style.STROKE);
        solidLinePaint.setColor(COLOR_BACKGROUND_LINE);
        solidLinePaint.setStrokeWidth(width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each step insets a sixth of the height on every side; a 600 px tall rectangle gives arcs
        // of radius 300, 200 and 100.
        float inset = rectF.height() / 6;
        for (int i = 0; i < 3; i++) {
            // The degrees count from twelve o'clock, as the lines below do, and drawArc counts
            // from three o'clock, hence the 90. Starts one degree in and sweeps one degree less.
            // With the defaults, the arc runs from -179 (nine o'clock) for 179 degrees.
            canvas.drawArc(rectF, fromDegree - 90 + 1, toDegree - fromDegree - 1, false, dashLinePaint);
            rectF.inset(inset, inset);
        }

        //recover
        rectF.inset(-inset * 3, -inset * 3);
        // Integer division. With the defaults, 180 / 4 = 45, so the lines fall at -90, -45, 0, 45
        // and 90 degrees from vertical.
        float interval = (toDegree - fromDegree) / 4;
        for (int i = -2; i <= 2; i++) {
            canvas.save();
            canvas.rotate(i * interval, rectF.centerX(), rectF.centerY());
            // Before rotation, each line runs from the centre straight up to y = 0, so its length
            // equals the centre's y, which is the view height.
            canvas.drawLine(rectF.centerX(), rectF.centerY(), rectF.centerX(), 0, solidLinePaint);
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // For a 1080 x 400 view, the diameter is 800 and the rectangle spans x 140 to 940. When
        // the diameter exceeds the width, the left edge becomes negative and the sides of the
        // circle fall outside the view.
        final int diameter = height * 2;
        rectF.set((width - diameter) / 2, 0, width - (width - diameter) / 2, diameter);
        // The rectangle is inset by the stroke width so the top of the outer arc stays inside the
        // view.
        float inset = dashLinePaint.getStrokeWidth();
        rectF.inset(inset, inset);
    }
}
