/*
 * Draws one row of a trip leg timeline: a vertical line through the horizontal center and a stop
 * marker in the middle chosen by legPosition, plus an optional marker for the current stop.
 * initPaints builds every paint from dimension and color resources in each constructor. onDraw
 * draws the line first and the markers on top of it. setLegPosition redraws at once, while
 * setCurrentStopLocation is picked up on the next draw. currentStopLocation has no default and
 * must be set before the first draw.
 */
package nl.selvoto.travelguide.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import nl.selvoto.travelguide.R;

public class TripLegStopIconView extends View
{
    public int baseStrokeWidth;
    /**
     * Stroke width in pixels from a dimension resource; it also sets how far the transfer disc and
     * the white ring sit inside the marker edge.
     */
    public int strokeWidth;
    public Paint strokePaint;
    public Paint shadowPaint;
    public Paint currentStopPaint;
    public Paint transferPaint;
    public Paint endDelayedPaint;
    public Paint innerCirclePaint;
    /**
     * A null value draws the full-height line and no stop marker.
     */
    public LegPosition legPosition;
    public CurrentStopLocation currentStopLocation;
    /**
     * Marker diameter in pixels; drawStopIcon halves it to get a radius.
     */
    public int ovalWidth;

    private int getMiddleX()
    {
        // Half the width in local coordinates, truncated: a 25 px wide view gives 12.
        return ((getRight() - getLeft()) / 2);
    }

    private int getMiddleY()
    {
        return ((getBottom() - getTop()) / 2);
    }

    public TripLegStopIconView(Context context)
    {
        super(context);
        initPaints();
    }

    public TripLegStopIconView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaints();
    }

    public TripLegStopIconView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPaints();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TripLegStopIconView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
        initPaints();
    }

    public final void initPaints()
    {
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.trip_leg_stroke_width);
        baseStrokeWidth = strokeWidth;

        strokePaint = new Paint();
        strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.theme_color_main));
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);

        transferPaint = new Paint();
        transferPaint.setColor(ContextCompat.getColor(getContext(), R.color.follow_route_transfer_color));
        transferPaint.setStrokeWidth(strokeWidth);
        transferPaint.setAntiAlias(true);

        endDelayedPaint = new Paint();
        endDelayedPaint.setColor(ContextCompat.getColor(getContext(), R.color.realtime_color));
        endDelayedPaint.setStrokeWidth(strokeWidth);
        endDelayedPaint.setAntiAlias(true);

        innerCirclePaint = new Paint();
        innerCirclePaint.setColor(Color.WHITE);
        innerCirclePaint.setStyle(Paint.Style.STROKE);
        // The white ring is half as thick as the other strokes, for example 2 px against 4.
        innerCirclePaint.setStrokeWidth(strokeWidth / 2);
        innerCirclePaint.setAntiAlias(true);

        ovalWidth = getResources().getDimensionPixelSize(R.dimen.trip_leg_oval_width);
        shadowPaint = new Paint();
        // The shadow blur equals the full marker diameter with no offset, so the current-stop
        // marker gets an even halo on all sides.
        shadowPaint.setShadowLayer(ovalWidth, 0, 0, 0x88000000);
        shadowPaint.setColor(0xFF007AC2);
        shadowPaint.setAntiAlias(true);

        currentStopPaint = new Paint();
        currentStopPaint.setColor(Color.WHITE);
        currentStopPaint.setStyle(Paint.Style.STROKE);
        currentStopPaint.setStrokeWidth(baseStrokeWidth);
        currentStopPaint.setAntiAlias(true);
    }

    public CurrentStopLocation getCurrentStopLocation()
    {
        return currentStopLocation;
    }

    public LegPosition getLegPosition()
    {
        return legPosition;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        drawLegLine(canvas);

        drawStopIcon(canvas);
    }

    public final void drawLegLine(Canvas canvas)
    {
        // START draws the line only from the middle down. END and END_DELAYED draw it only down to
        // the middle. Any other position, including null, spans the full height. The canvas is
        // in the view's own coordinates.
        int startY = 0;
        int endY = getBottom() - getTop();

        if (legPosition == LegPosition.START)
        {
            startY = ((getBottom() - getTop()) / 2);
        }
        else if (legPosition == LegPosition.END || legPosition == LegPosition.END_DELAYED)
        {
            endY = ((getBottom() - getTop()) / 2);
        }

        canvas.drawLine(getMiddleX(), startY, getMiddleX(), endY, strokePaint);
    }

    public final void drawStopIcon(Canvas canvas)
    {
        // With a 20 px field the radius is 10, and the current-stop radius is (int)(10 * 1.7) =
        // 17.
        int ovalWidth = this.ovalWidth / 2;
        int shadowedOvalWidth = (int)(ovalWidth * 1.7f);

        if (legPosition == LegPosition.START)
        {
            // These paints keep the default fill style, so each drawOval here draws a solid disc.
            canvas.drawOval(new RectF(getMiddleX() - ovalWidth, getMiddleY() - ovalWidth, getMiddleX() + ovalWidth, getMiddleY() + ovalWidth), strokePaint);

        } else if (legPosition == LegPosition.MIDDLE)
        {
            canvas.drawOval(new RectF(getMiddleX() - ovalWidth, getMiddleY() - ovalWidth, getMiddleX() + ovalWidth, getMiddleY() + ovalWidth), strokePaint);
            // A white ring at the radius minus strokeWidth turns the solid disc into a ringed dot:
            // radius 10 and stroke 4 put the ring at 6.
            canvas.drawCircle(getMiddleX(), getMiddleY(), ovalWidth - strokeWidth, innerCirclePaint);

        } else if (legPosition == LegPosition.TRANSFER)
        {
            canvas.drawOval(new RectF(getMiddleX() - ovalWidth, getMiddleY() - ovalWidth, getMiddleX() + ovalWidth, getMiddleY() + ovalWidth), strokePaint);
            // A transfer-colored disc shrunk by strokeWidth sits inside the main-color disc and
            // leaves a main-color rim; the white ring is drawn over their edge.
            canvas.drawOval(new RectF(getMiddleX() - (ovalWidth - strokeWidth), getMiddleY() - (ovalWidth - strokeWidth), getMiddleX() + (ovalWidth - strokeWidth), getMiddleY() + (ovalWidth - strokeWidth)), transferPaint);
            canvas.drawCircle(getMiddleX(), getMiddleY(), ovalWidth - strokeWidth, innerCirclePaint);

        } else if (legPosition == LegPosition.END)
        {
            // End markers are solid discs in the transfer color, or in the realtime color when the
            // end is delayed.
            canvas.drawOval(new RectF(getMiddleX() - ovalWidth, getMiddleY() - ovalWidth, getMiddleX() + ovalWidth, getMiddleY() + ovalWidth), transferPaint);

        } else if (legPosition == LegPosition.END_DELAYED)
        {
            canvas.drawOval(new RectF(getMiddleX() - ovalWidth, getMiddleY() - ovalWidth, getMiddleX() + ovalWidth, getMiddleY() + ovalWidth), endDelayedPaint);
        }

        // ON_POINT keeps the marker at the middle of the view, while TOP and BOTTOM move it to the
        // top and bottom edges.
        if (!currentStopLocation.equals(CurrentStopLocation.NONE))
        {
            int stopLocation = getMiddleY();

            if (currentStopLocation.equals(CurrentStopLocation.TOP))
            {
                stopLocation = 0;
            }
            else if (currentStopLocation.equals(CurrentStopLocation.BOTTOM))
            {
                // This is twice the middle rather than the height: a 101 px tall view gives 100.
                stopLocation = getMiddleY() * 2;
            }

            // The shadow disc is drawn first, and the white outline at the same radius goes on top
            // of it.
            canvas.drawOval(new RectF(getMiddleX() - shadowedOvalWidth, stopLocation - shadowedOvalWidth, getMiddleX() + shadowedOvalWidth, stopLocation + shadowedOvalWidth), shadowPaint);
            canvas.drawCircle(getMiddleX(), stopLocation, shadowedOvalWidth, currentStopPaint);

        }
    }

    public void setCurrentStopLocation(CurrentStopLocation currentStopLocation)
    {
        // No invalidate here, so the change shows on the next redraw, such as the one
        // setLegPosition triggers.
        this.currentStopLocation = currentStopLocation;
    }

    public void setLegPosition(LegPosition legPosition)
    {
        this.legPosition = legPosition;

        invalidate();
    }

    public enum CurrentStopLocation
    {
        TOP,
        ON_POINT,
        BOTTOM,
        NONE
    }

    public enum LegPosition
    {
        START,
        MIDDLE,
        TRANSFER,
        END,
        END_DELAYED
    }
}
