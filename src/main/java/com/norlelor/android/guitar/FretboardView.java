/*
 * Draws a horizontally scrollable guitar fretboard (binding, nut, frets, strings, inlays with fret
 * labels and coloured note marks) and turns taps into string and fret positions that it reports to
 * registered listeners. onMeasure fixes the view height and the full board width. The first onDraw
 * then runs computeLayout to derive string, fret and inlay coordinates in board space, and each
 * draw subtracts scrollX to map them onto the view. Touches go through a GestureDetector to this
 * class's gesture callbacks: drags move scrollX directly, while flings and scrollToNote animate it
 * through a Scroller that onDraw advances frame by frame. Left-handed mode mirrors every x
 * position around boardWidth.
 */
package com.norlelor.android.guitar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Scroller;

import com.norlelor.android.util.text.TextSizer;
import com.norlelor.android.guitar.res.AttributeIds;
import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FretboardView extends View implements GestureDetector.OnGestureListener{

    /**
     * Raw screen X of the previous touch, set in onDown and updated by each onScroll so drags move
     * by the per-event difference.
     */
    private float lastTouchX;
    private Display display;
    /**
     * Board-space x of the view's left edge; every draw subtracts it, and drags and scrolls keep
     * it within 0 to boardWidth - getWidth().
     */
    private int scrollX;
    /**
     * Sized to the view, not the whole board, so its width is the visible window used in the
     * visibility tests.
     */
    private Rect boardRect;
    private Rect viewportRect;
    private Scroller scroller;

    private int bindingHeight;
    private int stringSpacing;
    /**
     * Replaced by an array of length stringCount in computeLayout; index i holds the y of string
     * number i + 1, with string 1 at the top.
     */
    private int[] stringPositions = new int[6];
    /**
     * Board-space x of the nut at index 0 and of frets 1 to 24; all 25 are filled even when only
     * 12 frets are shown.
     */
    private int[] fretPositions = new int[25];
    private int[] inlayPositions = new int[11];
    private String[] fretLabels = new String[25];
    /**
     * Inlay indexes (not fret numbers) that get two dots: 5 and 10, which carry the labels 12 and
     * 24.
     */
    private List doubleInlayFrets;

    /**
     * Holds 1-based string numbers, matched against i + 1 in drawStrings.
     */
    private List markedStrings;

    /**
     * Maps each StringFretPosition to an Integer colour; drawNoteMarks unboxes the value, so
     * non-Integer values would fail there.
     */
    Map noteMarks = new HashMap();

    private List listeners = new ArrayList();

    private int stringCount = 6;

    /**
     * Only ever cleared, so computeLayout runs automatically once, on the first draw, when
     * getWidth() and getHeight() are known.
     */
    private boolean needsLayout = true;

    /**
     * Full scrollable board length in pixels; onMeasure overwrites this default before layout.
     */
    private int boardWidth = 1600;
    /**
     * setNumFrets only accepts 12 or 24; 24 also widens the board in landscape and changes the
     * fret scale in computeLayout.
     */
    private short numFrets = 24;
    private boolean scrollingEnabled = true;
    private boolean leftHanded = false;

    private int measuredHeight = 0;

    private GestureDetector gestureDetector;

    private int portraitHeightPercent, landscapeHeightPercent;

    /**
     * onMeasure replaces this with a quarter of the display width.
     */
    private int flingVelocityThreshold = 150;
    /**
     * Minimum horizontal fling distance as a fraction of the display width (1%); shorter flings
     * count as taps.
     */
    private float flingDistanceThreshold = 0.01f;
    private int nutOffset;
    private int nutThickness;
    private int fretWireWidth;

    public FretboardView(Context context, AttributeSet attrs){
        super(context, attrs);

        markedStrings = new ArrayList();

        // Attribute index 0 is the portrait height percentage and index 1 the landscape one, both
        // defaulting to 10.
        TypedArray a = getContext().obtainStyledAttributes(attrs, AttributeIds.fretboardViewAttrs);
        portraitHeightPercent = a.getInt(0, 10);
        landscapeHeightPercent = a.getInt(1, 10);
        a.recycle();

        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(this);

        display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Both preferences are read once here, so a change takes effect only when the view is
        // recreated.
        scrollingEnabled = BaseActivity.readBoolPref(context, "SCROLLING_FRETBOARD", true);
        leftHanded = BaseActivity.readBoolPref(context, "LEFTY", false);

    }

    /**
     * Draws the inlay dots and their fret-number labels at the midpoints computed in
     * computeLayout, shifted by scrollX into view coordinates.
     */
    private void drawFretNumbers(Canvas canvas){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Despite the name, this value is passed as the circle radius, and doubled as the label
        // size target.
        int inlayDiameter = (int)(stringSpacing * 0.35);
        for(int i = 0; i < inlayPositions.length; i++){
            paint.setColor(getResources().getColor(R.color.inlay));
            int inlayPositionX = inlayPositions[i] - scrollX;

            // Dots are only drawn when their centre lies strictly inside the visible window;
            // labels below are drawn regardless and rely on canvas clipping.
            if(inlayPositions[i] > scrollX && inlayPositions[i] < scrollX + boardRect.width()) {
               
                if(doubleInlayFrets.contains(i)){
                    // The two dots sit one string spacing above and below the vertical centre.
                    int inlayPositionY = boardRect.height() / 2;
                    canvas.drawCircle(inlayPositionX, inlayPositionY - stringSpacing, inlayDiameter, paint);
                    canvas.drawCircle(inlayPositionX, inlayPositionY + stringSpacing, inlayDiameter, paint);
                }else{
                    canvas.drawCircle(inlayPositionX, boardRect.height() / 2, inlayDiameter, paint);
                }
            }

            if(fretLabels[i] != null){
                paint.setTextSize(TextSizer.computeTextSize(paint, inlayDiameter * 2));
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                // top is negative and bottom positive, so their sum halved is the offset that
                // centres the glyph box on the middle line; for top -12 and bottom 3, labelY is
                // centre + 4.
                int labelOffset = (int) (fontMetrics.bottom + fontMetrics.top);
                int labelY = (boardRect.height() / 2) - (labelOffset / 2);
                int labelX = (int) (inlayPositionX - (paint.measureText(fretLabels[i]) / 2));
                paint.setColor(getResources().getColor(R.color.fretNumber));
                canvas.drawText(fretLabels[i], labelX, labelY, paint);
            }

        }
    }

    /**
     * Paints the top and bottom binding strips, then each string as a hairline, then overlays
     * dashed 3-, 4- and 5-pixel bands on the last three strings to suggest wound strings.
     */
    private void drawStrings(Canvas canvas, Paint paint) {
        paint.setColor(getResources().getColor(R.color.binding));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Each binding strip is a quarter of bindingHeight tall, which is the same margin the nut
        // and fret wires stop at.
        canvas.drawRect(0, 0, boardRect.width(), bindingHeight / 4, paint);
        canvas.drawRect(0, boardRect.height() - (bindingHeight / 4), boardRect.width(), boardRect.height(), paint);

        for(int i = 0; i < stringPositions.length; i++){

            if(markedStrings.contains(i+1)){
                paint.setColor(getResources().getColor(R.color.markedstring));
            }else{
                paint.setColor(getResources().getColor(R.color.string));
            }

            canvas.drawLine(0, stringPositions[i], boardRect.width(), stringPositions[i], paint);

            // reset clears colour, style and anti-aliasing between strings, so each pass sets
            // everything it needs again.
            paint.reset();

        }

        // With six strings this covers index 3 only (string 4); with four strings the start is 1,
        // so indexes 1, 2 and 3 get bands of 3, 4 and 5 lines.
        for(int i = stringCount > 5 ? 3 : stringCount - 3 ; i < stringPositions.length - 2; i++){
            paint.setPathEffect(new DashPathEffect(new float[]{1,1},0));
            paint.setStyle(Paint.Style.STROKE);

            if(markedStrings.contains(i+1)){
                paint.setColor(getResources().getColor(R.color.markedstring));
            }else{
                paint.setColor(getResources().getColor(R.color.string));
            }

            // Three 1-pixel dashed paths at y-1, y and y+1 make a 3-pixel band.
            for(int j = -1; j < 2; j++) {
                Path path = new Path();
                path.moveTo(0, stringPositions[i] + j);
                path.lineTo(boardRect.width(), stringPositions[i] + j);
                canvas.drawPath(path, paint);
            }

            paint.reset();

        }

        for(int i = stringCount > 5 ? 4: stringCount - 2; i < stringPositions.length - 1; i++){
            paint.setPathEffect(new DashPathEffect(new float[]{2,1},0));
            paint.setStyle(Paint.Style.STROKE);

            if(markedStrings.contains(i+1)){
                paint.setColor(getResources().getColor(R.color.markedstring));
            }else{
                paint.setColor(getResources().getColor(R.color.string));
            }

            // Four offsets, -1 to +2, give a 4-pixel band for the second-to-last string.
            for(int j = -1; j < 3; j++) {
                Path path = new Path();
                path.moveTo(0, stringPositions[i] + j);
                path.lineTo(boardRect.width(), stringPositions[i] + j);
                canvas.drawPath(path, paint);
            }

            paint.reset();

        }

        for(int i = stringCount > 5 ? 5 : stringCount - 1; i < stringPositions.length; i++){
            paint.setPathEffect(new DashPathEffect(new float[]{2,1},0));
            paint.setStyle(Paint.Style.STROKE);

            if(markedStrings.contains(i+1)){
                paint.setColor(getResources().getColor(R.color.markedstring));
            }else{
                paint.setColor(getResources().getColor(R.color.string));
            }

            // Five offsets, -2 to +2, give the heaviest 5-pixel band to the last string.
            for(int j = -2; j < 3; j++) {
                Path path = new Path();
                path.moveTo(0, stringPositions[i] + j);
                path.lineTo(boardRect.width(), stringPositions[i] + j);
                canvas.drawPath(path, paint);
            }

            paint.reset();

        }


    }

    /**
     * Draws each entry of noteMarks as a radial-gradient dot on its string, just behind the fret
     * wire or, for fret 0, between the board edge and the nut.
     */
    private void drawNoteMarks(Canvas canvas){
        Paint paint = new Paint();
        int circleDiameter = (int)(stringSpacing * 0.3);

        Set fretKeys = noteMarks.keySet();
        for (StringFretPosition pos : (Set<StringFretPosition>)fretKeys) {
            int color = (Integer)noteMarks.get(pos);
            int fret = pos.getFret();
            int string = pos.getString();
            // String numbers are 1-based, so string 1 maps to stringPositions[0].
            int noteYCenter = stringPositions[string - 1];
            int fretPositionIncrement = 0;
            if(fret > 0) {
                // abs keeps the fret gap positive after left-handed mirroring reverses the order
                // of positions.
                fretPositionIncrement = Math.abs(fretPositions[fret] - fretPositions[fret - 1]);
            }else{
                fretPositionIncrement = fretPositions[0];
            }
            // A fretted note sits 20% of the fret gap before its wire. For example, fret 12 at
            // 1066 and fret 11 at 1004 give a gap of 62, so with scrollX 0 the centre is at 1053.
            // An open string (fret 0) sits at a third of the nut offset.
            int noteXCenter = (fret > 0) ? (int) (fretPositions[fret] - scrollX - (fretPositionIncrement * 0.2)) : (fretPositions[0] / 3) - scrollX;

            if(leftHanded){
                // Mirrored positions run right to left, so the offset is added. An open string is
                // placed two thirds of the way from the right board edge to the nut.
                noteXCenter = (fret > 0) ? (int) (fretPositions[fret] - scrollX + (fretPositionIncrement * 0.2)) : boardWidth - ((boardWidth - fretPositions[0]) * 2/ 3) - scrollX;
            }

            paint.setColor(color);
            // The gradient radius is twice the dot size, so the dot fades from its colour toward
            // white only partway to its edge.
            RadialGradient r = new RadialGradient(noteXCenter, noteYCenter, circleDiameter * 2, color, Color.WHITE, Shader.TileMode.CLAMP);
            paint.setAntiAlias(true);
            paint.setShader(r);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(noteXCenter,noteYCenter,circleDiameter,paint);
        }
        paint.setShader(null);
        paint.reset();
    }

    /**
     * Draws the nut as a block of vertical lines ending at fretPositions[0], then each fret wire
     * centred on its position, skipping anything outside the visible window.
     */
    private void drawFretsAndNut(Canvas canvas, Paint paint){
        paint.setColor(getResources().getColor(R.color.nut));

        if(fretPositions[0] > scrollX && fretPositions[0] < scrollX + boardRect.width()) {
            // The nut spans nutThickness pixels on the board-edge side of fretPositions[0], so
            // with stringSpacing 10 it is 6 pixels wide.
            for (int i = fretPositions[0] - scrollX - nutThickness; i <= fretPositions[0] - scrollX; i++) {
                canvas.drawLine(i, bindingHeight / 4, i, boardRect.height() - (bindingHeight / 4), paint);
            }
        }

        paint.setColor(getResources().getColor(R.color.fretwire));
        //draw frets
        for(int fret = 1; fret < numFrets + 1; fret++) {

            if(fretPositions[fret] > scrollX && fretPositions[fret] < scrollX + boardRect.width()) {
                // Lines run from -fretWireWidth/2 to +fretWireWidth/2; with stringSpacing 10 the
                // width is 1, and 1/2 is 0, so a single line is drawn.
                for (int i = (fretPositions[fret] - scrollX) - fretWireWidth / 2; i <= (fretPositions[fret] - scrollX) + fretWireWidth / 2; i++) {
                    canvas.drawLine(i, bindingHeight / 4, i, boardRect.height() - (bindingHeight / 4), paint);
                }
            }
        }
    }

    /**
     * Derives every board-space coordinate from the view size and boardWidth, so it has to run
     * after onMeasure has set boardWidth and the view has a size. It leaves scrollX alone for
     * right-handed layouts.
     */
    private void computeLayout(){

        boardRect = new Rect(0, 0, getWidth(), getHeight());

        viewportRect = new Rect(0, 0, getWidth(), getHeight());

        bindingHeight = getHeight() / 12;

        // For example, a height of 60 gives bindingHeight 5 and, with six strings, a spacing of
        // (60 - 10) / 5 = 10, placing strings at 5, 15, 25, 35, 45 and 55; a stringCount of 1
        // would divide by zero.
        stringSpacing = (boardRect.height() - (bindingHeight * 2)) / (stringCount - 1);

        stringPositions = new int[stringCount];

        stringPositions[0] = bindingHeight;

        for(int i = 1; i < stringCount - 1; i++){
            stringPositions[i] = stringPositions[0] + (stringSpacing * i);
        }

        // The last string is mirrored from the first, not stepped, so integer rounding of the
        // spacing cannot pull it off the bottom margin.
        stringPositions[stringCount - 1] = boardRect.height() - stringPositions[0];

        nutOffset = (int)(boardRect.height() * 0.2);

        nutThickness = (int)(stringSpacing * 0.6);

        fretWireWidth = (int) (stringSpacing * 0.10);

        // The space between the nut and a margin of a tenth of the height at the far end; for a
        // 1600-wide, 100-high board it is 1600 - 20 - 10 = 1570.
        int usableFretboardWidth = boardWidth - nutOffset - (int)(boardRect.height() * 0.1);

        // With 12 frets the divisor 50 puts fret 12 at the far end of the usable width; with 24
        // frets, 75 puts fret 24 there, and fret 12 lands at 1570 * 50 / 75 + 20 = 1066.
        int maxNumFrets = (numFrets == 24) ? 75 : 50;

        // fret distances from the nut on a scale where the 12th fret sits at 50 and the 24th at 75
        fretPositions[0] = nutOffset;
        fretPositions[1] = ((int)(usableFretboardWidth * (5.61 / maxNumFrets)) + nutOffset);
        fretPositions[2] = ((int)(usableFretboardWidth * (10.91 / maxNumFrets)) + nutOffset);
        fretPositions[3] = ((int)(usableFretboardWidth * (15.91 / maxNumFrets)) + nutOffset);
        fretPositions[4] = ((int)(usableFretboardWidth * (20.63 / maxNumFrets)) + nutOffset);
        fretPositions[5] = ((int)(usableFretboardWidth * (25.08 / maxNumFrets)) + nutOffset);
        fretPositions[6] = ((int)(usableFretboardWidth * (29.29 / maxNumFrets)) + nutOffset);
        fretPositions[7] = ((int)(usableFretboardWidth * (33.26 / maxNumFrets)) + nutOffset);
        fretPositions[8] = ((int)(usableFretboardWidth * (37.0 / maxNumFrets)) + nutOffset);
        fretPositions[9] = ((int)(usableFretboardWidth * (40.54 / maxNumFrets)) + nutOffset);
        fretPositions[10] = ((int)(usableFretboardWidth * (43.88 / maxNumFrets)) + nutOffset);
        fretPositions[11] = ((int)(usableFretboardWidth * (47.03 / maxNumFrets)) + nutOffset);
        fretPositions[12] = ((int)(usableFretboardWidth * (50.0 / maxNumFrets)) + nutOffset);
        fretPositions[13] = ((int)(usableFretboardWidth * (52.81 / maxNumFrets)) + nutOffset);
        fretPositions[14] = ((int)(usableFretboardWidth * (55.46 / maxNumFrets)) + nutOffset);
        fretPositions[15] = ((int)(usableFretboardWidth * (57.96 / maxNumFrets)) + nutOffset);
        fretPositions[16] = ((int)(usableFretboardWidth * (60.32 / maxNumFrets)) + nutOffset);
        fretPositions[17] = ((int)(usableFretboardWidth * (62.54 / maxNumFrets)) + nutOffset);
        fretPositions[18] = ((int)(usableFretboardWidth * (64.65 / maxNumFrets)) + nutOffset);
        fretPositions[19] = ((int)(usableFretboardWidth * (66.63 / maxNumFrets)) + nutOffset);
        fretPositions[20] = ((int)(usableFretboardWidth * (68.5 / maxNumFrets)) + nutOffset);
        fretPositions[21] = ((int)(usableFretboardWidth * (70.27 / maxNumFrets)) + nutOffset);
        fretPositions[22] = ((int)(usableFretboardWidth * (71.94 / maxNumFrets)) + nutOffset);
        fretPositions[23] = ((int)(usableFretboardWidth * (73.51 / maxNumFrets)) + nutOffset);
        fretPositions[24] = ((int)(usableFretboardWidth * (75.0 / maxNumFrets)) + nutOffset);

        //inlay positions lie in the middle between frets
        inlayPositions[0] = fretPositions[1] - ((fretPositions[1] - fretPositions[0]) / 2);
        inlayPositions[1] = fretPositions[3] - ((fretPositions[3] - fretPositions[2]) / 2);
        inlayPositions[2] = fretPositions[5] - ((fretPositions[5] - fretPositions[4]) / 2);
        inlayPositions[3] = fretPositions[7] - ((fretPositions[7] - fretPositions[6]) / 2);
        inlayPositions[4] = fretPositions[9] - ((fretPositions[9] - fretPositions[8]) / 2);
        inlayPositions[5] = fretPositions[12] - ((fretPositions[12] - fretPositions[11]) / 2);
        inlayPositions[6] = fretPositions[15] - ((fretPositions[15] - fretPositions[14]) / 2);
        inlayPositions[7] = fretPositions[17] - ((fretPositions[17] - fretPositions[16]) / 2);
        inlayPositions[8] = fretPositions[19] - ((fretPositions[19] - fretPositions[18]) / 2);
        inlayPositions[9] = fretPositions[21] - ((fretPositions[21] - fretPositions[20]) / 2);
        inlayPositions[10] = fretPositions[24] - ((fretPositions[24] - fretPositions[23]) / 2);

        fretLabels[0] = "1";
        fretLabels[1] = "3";
        fretLabels[2] = "5";
        fretLabels[3] = "7";
        fretLabels[4] = "9";
        fretLabels[5] = "12";
        fretLabels[6] = "15";
        fretLabels[7] = "17";
        fretLabels[8] = "19";
        fretLabels[9] = "21";
        fretLabels[10] = "24";

        // Rebuilt on each layout, so it must be filled before drawFretNumbers runs.
        doubleInlayFrets = new ArrayList();
        doubleInlayFrets.add(5);
        doubleInlayFrets.add(10);

        // Mirroring around boardWidth puts the nut near the right end, so scrollX starts at the
        // right edge of the board to show it.
        if(leftHanded){
            for(int i = 0; i < fretPositions.length; i++){
                fretPositions[i] = boardWidth - fretPositions[i];
            }
            for(int i = 0; i < inlayPositions.length; i++){
                inlayPositions[i] = boardWidth - inlayPositions[i];
            }
            scrollX = boardWidth - getWidth();
            viewportRect.set(scrollX, 0, scrollX + getWidth(), getHeight());
        }

    }

    public final void clearNoteMarks(){
        noteMarks.clear();
        invalidate();
    }

    public final void markString(int stringNum){
        markedStrings.add(stringNum);
        invalidate();
    }

    /**
     * Receives the delayed messages that addNoteMark posts.
     */
    private final Handler handler = new FretboardMessageHandler(this);

    /**
     * Adds a mark and redraws at once, then posts a message with ACTION 1 and the string and fret
     * to the handler, which receives it one second later.
     */
    public final void addNoteMark(int string, int fret, int color){
        StringFretPosition pos = new StringFretPosition(string, fret);
        noteMarks.put(pos, color);
        invalidate();
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putInt("ACTION", 1);
        b.putInt("FRET", pos.getFret());
        b.putInt("STRING", pos.getString());
        msg.setData(b);
        handler.sendMessageDelayed(msg, 1000);
    }

    public final void addListener(FretboardListener listener){
        listeners.add(listener);
    }

    public final void removeNoteMark(StringFretPosition pos){
        noteMarks.remove(pos);
        invalidate();
    }

    /**
     * Unlike addNoteMark, this posts no delayed message.
     */
    public final void putNoteMark(StringFretPosition pos, int color){
        noteMarks.put(pos, color);
        invalidate();
    }

    /**
     * Stores only the value; nothing here re-measures or re-lays out the board.
     */
    public final void setNumFrets(short numFrets){
        if(numFrets == 12 || numFrets == 24){
            this.numFrets = numFrets;
        }else{
            throw new RuntimeException("numFrets must be 12 or 24.  " + numFrets + " is not a valid value");
        }
    }

    public final void clearMarkedStrings(){
        markedStrings.clear();
        invalidate();
    }

    /**
     * Recomputes the layout straight away with the view's current size.
     */
    public final void setStringCount(int stringCount){
        this.stringCount = stringCount;
        computeLayout();
    }

    /**
     * Marks a note and, unless its fret is already visible, animates scrollX over one second so
     * the fret comes into view.
     */
    public final void scrollToNote(StringFretPosition pos, int color){

        noteMarks.put(pos, color);

        int xPosition = fretPositions[pos.getFret()];

        // A fret counts as visible when its wire lies at least 0.3 string spacings inside both
        // edges; in that case only a redraw is needed.
        if (scrollX <= xPosition - stringSpacing * 0.3 && scrollX + getWidth() >= xPosition + stringSpacing * 0.3) {
            invalidate();
            return;
        }

        int newScrollX;
        // The fret lies left of the window. For right-handed boards frets 0 and 1 scroll fully
        // left; other frets align the left edge two wire widths before the previous fret.
        if (scrollX > xPosition - stringSpacing * 0.3) {
            if (!leftHanded && pos.getFret() <= 1 || (leftHanded && pos.getFret() >= 12)) {
                newScrollX = 0;
            } else if(leftHanded){
                newScrollX = fretPositions[pos.getFret()] - (fretWireWidth * 2);
            }else{
                newScrollX = fretPositions[pos.getFret() - 1] - (fretWireWidth * 2);
            }
        } else if(leftHanded) {
                // In mirrored layout, frets 0 and 1 sit at the right end, so the window scrolls
                // fully right.
                if (pos.getFret() <= 1) {
                    newScrollX = boardWidth - getWidth();
                } else {
                    if(leftHanded){
                        newScrollX = fretPositions[pos.getFret()-1] - getWidth() + (fretWireWidth * 2);
                    }else {
                        newScrollX = fretPositions[pos.getFret()] - getWidth() + (fretWireWidth * 2);
                    }
                }
        } else {
            // The fret lies right of the window, so its wire is placed two wire widths inside the
            // right edge.
            newScrollX = fretPositions[pos.getFret()] - getWidth() + (fretWireWidth * 2);
        }

        // Clamps into the scrollable range before starting the animation, so the scroller never
        // overshoots the board.
        newScrollX = newScrollX < 0 ? 0 : newScrollX;
        newScrollX = newScrollX > boardWidth - getWidth() ? boardWidth - getWidth() : newScrollX;

        int scrollXDelta = newScrollX - scrollX;
        // The Scroller only computes offsets; onDraw reads them through computeScrollOffset and
        // keeps invalidating until the animation ends.
        scroller.startScroll(scrollX, 0, scrollXDelta, 0, 1000);
        invalidate();
    }


    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Stopping a running fling or animated scroll here lets a new touch take control
        // immediately.
        lastTouchX = motionEvent.getRawX();
        if(scroller != null && !scroller.isFinished()){
            scroller.forceFinished(true);
        }
        // Returning true from onDown is needed for the GestureDetector to report the later scroll,
        // fling and tap events.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if(needsLayout){
            computeLayout();
            needsLayout = false;
        }

        // While an animation runs, each frame copies the scroller's position and requests another
        // draw, which drives the animation.
        if(scroller.computeScrollOffset()){
            scrollX = scroller.getCurrX();
            viewportRect.set(scrollX, 0, scrollX + getWidth(), getHeight());
            invalidate();
        }

        Paint paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(getResources().getColor(R.color.fretboard));
        paint.setStyle(Paint.Style.FILL);

        canvas.drawRect(boardRect, paint);

        // Order matters: the strings are painted over the fret wires, and inlays, labels and note
        // marks are painted over both.
        drawFretsAndNut(canvas, paint);

        drawStrings(canvas, paint);
        
        drawFretNumbers(canvas);

        drawNoteMarks(canvas);

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {

        // Distance is taken as a fraction of the display width so that the threshold does not
        // depend on screen size.
        float distanceTraveled = Math.abs(motionEvent.getX() - motionEvent2.getX()) / display.getWidth();

        boolean result;

        if((Math.abs(velocityX) >= flingVelocityThreshold || Math.abs(velocityY) >= flingVelocityThreshold) && distanceTraveled >= flingDistanceThreshold){

            // The velocity is negated because a leftward swipe has to increase scrollX, and it is
            // scaled by 0.75; the fling stays within 0 to boardWidth - getWidth().
            scroller.fling(scrollX, 0, (int)(velocityX * -0.75), 0, 0, boardWidth - getWidth(), 0, getHeight());

            invalidate();
            result = true;

        }else{
            // Slow or very short flings are handled as taps at the down position.
            result = onSingleTapUp(motionEvent);
        }

        return result;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height is remembered, so later passes with other modes keep using the last
        // bound seen.
        if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST){
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        }

        if(measuredHeight == 0) {
            // Without any bound the view falls back to 80% of the display height.
            measuredHeight = (int) (display.getHeight() * 0.8);
        }
        // Width always comes from the display, not from the measure spec.
        int width = display.getWidth();
        int height = 0;
        if(scrollingEnabled) {
            if (display.getWidth() > display.getHeight()) {
                // For example, a 600-pixel bound at 10% gives a height of 60 and a board of 390
                // pixels, widened to 585 for 24 frets.
                height = (int)((float)measuredHeight * landscapeHeightPercent / 100f);
                boardWidth = (int) (height * 6.5);
                if (numFrets == 24) {
                    boardWidth = (int) (boardWidth * 1.5);
                }
            } else {
                height = (int)((float)measuredHeight * portraitHeightPercent / 100f);
                // Portrait boards are five heights long regardless of the fret count.
                boardWidth = height * 5;
            }
        }else{
            // Without scrolling the board fits the screen exactly, so scrollX always clamps to 0.
            boardWidth = width;
            height = boardWidth / 5;
        }

        flingVelocityThreshold = width / 4;

        setMeasuredDimension(width, height);

    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        // Uses raw coordinates and lastTouchX rather than the distances passed in, moving the
        // board by the finger's actual travel since the last event.
        final float x = motionEvent2.getRawX();
        int deltaX = (int)(x - lastTouchX);

        // Dragging right (positive deltaX) lowers scrollX and reveals the board to the left.
        int newScrollX = scrollX - deltaX;

        if(newScrollX < 0){
            newScrollX = 0;
        }else if(newScrollX > boardWidth - getWidth()){
            newScrollX = boardWidth - getWidth();
        }

        scrollX = newScrollX;

        viewportRect.set(scrollX, 0, scrollX + getWidth(), getHeight());

        postInvalidate();

        lastTouchX = x;

        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    /**
     * Reports the string and fret under a tap to every listener; taps that do not resolve to a
     * fret notify no one.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {

        boolean foundFretMatch = false;

        int fretNum = -1;
        float x = motionEvent.getX();
        int y = (int)motionEvent.getY();


        int stringNum = -1;
        // The nearest string by y wins; 1000 pixels is the starting bound, so stringNum stays -1
        // only if every string is farther away.
        int minYDelta = 1000;
        for(int i = 0; i < stringPositions.length; i++){
            int diff = Math.abs(stringPositions[i] - y);
            if(diff < minYDelta){
                minYDelta = diff;
                stringNum = i + 1;
            }
        }

        // Converts the tap from view to board coordinates so it can be compared with
        // fretPositions.
        int touchX = (int)(scrollX + x);
        int minXDelta = 1000;
        for(int i = 0; i < fretPositions.length; i++){
            int diff = Math.abs(fretPositions[i] - touchX);
            if(diff < minXDelta){
                // Only frets at or beyond the tap count (to the right for right-handed boards, to
                // the left when mirrored), because a note lies behind its fret wire. The nearest
                // such fret is the first one met.
                if(leftHanded ? fretPositions[i] <= touchX : fretPositions[i] >= touchX) {
                    minXDelta = diff;
                    // Matched when the tap is within two thirds of the fret gap in front of the
                    // wire. For example, a tap at 1040 is 26 before fret 12 at 1066, and 26 < 62 *
                    // 0.667, so fret 12 is chosen. Fret 0 always matches.
                    if (i == 0 || diff < (Math.abs(fretPositions[i] - fretPositions[i - 1]) * 0.667)) {
                        foundFretMatch = true;
                        fretNum = i;
                    } else {
                        fretNum = i;
                    }
                }
            }
        }

        StringFretPosition pos = null;

        if(foundFretMatch){
            pos = new StringFretPosition(stringNum, fretNum);
        }

        if(pos != null){
            for(Object o : listeners){
                FretboardListener listener = (FretboardListener)o;
                listener.onQuestionResult(pos);
            }
        }

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // All touch handling goes through the detector, which calls back into the
        // OnGestureListener methods above.
        return gestureDetector.onTouchEvent(motionEvent);
    }
}
