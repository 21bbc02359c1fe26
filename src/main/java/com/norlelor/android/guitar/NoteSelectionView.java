/*
 * Draws a strip of twelve note buttons and reports taps on them. onMeasure sizes the buttons from
 * the display width, using one row in landscape and two rows of six in portrait. onDraw turns that
 * layout into a map from rectangles to notes and paints each button pressed or released according
 * to selectedNotes. Touches go to a GestureDetector, and both its tap callback and slow or short
 * flings end in onSingleTapUp. That method hit-tests the map, marks the note pressed, starts a
 * DelayedNoteTask and passes the note to every listener's onTuningChanged. selectionMode picks
 * whether labels show flats, sharps or both spellings.
 */
package com.norlelor.android.guitar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.norlelor.android.util.text.TextSizer;
import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteSelectionView extends View implements GestureDetector.OnGestureListener {

	/**
	 * Rectangle-to-note map filled by onDraw and searched by onSingleTapUp; it is empty until the
	 * first draw, so earlier taps find nothing.
	 */
	private Map<RectF, Note> buttons = new HashMap<RectF, Note>();
	private List<FretboardListener> selectionListeners = new ArrayList<FretboardListener>();
	/**
	 * Notes drawn in the pressed colour; a note tapped twice before release is held twice, and
	 * releaseNote removes one occurrence per call, so the button stays pressed until each is
	 * released.
	 */
	List<Note> selectedNotes = new ArrayList<Note>();
	/**
	 * 1 shows flat spellings, 2 sharp spellings, anything else both spellings stacked.
	 */
	private int selectionMode = 0;
	
	//settings related to fling handling
	private int flingVelocityLimit = 150;
	/**
	 * Minimum horizontal travel, as a fraction of display width, for a fast fling to count as a
	 * swipe; on a 480-pixel display that is 4.8 pixels.
	 */
	private float flingDistanceRatio = .01f;
	Display display;
	
	private int rows = 1;
	private int numNotes = 12;
	private int margin = 3;
	private int buttonWidth = 0;
	private int buttonHeight = 0;
	private boolean unicodeAccidentals = true;
	/**
	 * The map is rebuilt only while this is true, and nothing in this class sets it back to true
	 * after the first draw.
	 */
	private boolean layoutDirty = true;
	
	public NoteSelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		gestureDetector = new GestureDetector(this);
	}	
	
	private GestureDetector gestureDetector;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    return gestureDetector.onTouchEvent(event);        
	}
	
	public final void setSelectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
	}
    
    public final void addSelectionListener(FretboardListener listener) {
    	selectionListeners.add(listener);
    }

    //clears the pressed state of a note button
    void releaseNote(Note note) {
    	if (selectedNotes.contains(note)) {
    		selectedNotes.remove(note);
    		postInvalidate();
    	}
    }

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true on down lets the detector see the rest of the gesture, so taps and flings
		// reach their callbacks.
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (layoutDirty == true) {
			buttons.clear();
			for (int row = 0; row < rows; row++) {
				int y = (buttonHeight * row + ((row+1) * margin));
				for (int col = 0; col < numNotes/rows; col++) {
		    	    // Semitones run left to right and then down, so with two rows of six the
		    	    // second row holds semitones 6 to 11.
		    	    Note key = Note.fromSemitone(col + ((numNotes/rows) * row));
					int x = (buttonWidth * col + (margin * (col+1)));
			    	final RectF r = new RectF(x, y, x + buttonWidth, y + buttonHeight);
			    	buttons.put(r, key);
			    	Log.d("RRGFTL", "button: ("+x+","+y+","+(x+buttonWidth)+","+(y+buttonHeight)+")");
				}				
			}
			layoutDirty = false;
	    }

	    Paint paint = new Paint();

	   	//first, paint the whole canvas black
    	paint.setColor(Color.BLACK);
    	paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        
	   
    	//the note buttons
    	for (RectF key : buttons.keySet())
		{
    		Note n = buttons.get(key);
    	    if (selectedNotes.contains(n)) {
		    	paint.setColor(getResources().getColor(R.color.noteSelectionButtonDown));
    	    } else {
		    	paint.setColor(getResources().getColor(R.color.noteSelectionButtonUp));
    	    }
		    canvas.drawRoundRect(key, 2, 2, paint);
	    	paint.setTextSize(TextSizer.computeTextSize(paint, (int)((float)buttonHeight / 2.5)));
		    paint.setColor(getResources().getColor(R.color.noteSelectionButtonFontUp));
		    if (selectedNotes.contains(n)) {
		    	paint.setColor(getResources().getColor(R.color.noteSelectionButtonFontDown));	
		    }
	    	Paint.FontMetrics fm = paint.getFontMetrics();
	    	// Centres the label horizontally by the width of the note's own spelling, measured
	    	// with ASCII accidentals when unicode symbols are off.
	    	int x = (int)(key.centerX() - (paint.measureText(n.getSpelling()) / 2.0f));
	    	if (unicodeAccidentals == false) {
	    		x = (int)(key.centerX() - (paint.measureText(n.getSpelling().replace("\u266f", "#").replace("\u266d","b")) / 2.0f));
	    	}
		    // Font top is negative, so this sum is a signed offset that shifts the baseline to
		    // centre the glyphs vertically in the button.
		    int textHeight = (int)(fm.bottom + fm.top);
		    int textY = (int)((key.centerY() - textHeight / 2));
	    	paint.setAntiAlias(true);
	    	switch (selectionMode) {
	    	case 1 :
	    		// Any note with an alternate spelling is swapped to it unless already flat, so
	    		// every label reads as a flat.
	    		if (n.getAlternate() != null && n.getAccidental().equals(Accidental.FLAT) == false) {
	    			n = n.getAlternate();
	    		}
		    	String tString = n.getSpelling();
		    	if (unicodeAccidentals == false) {
		    		tString = tString.replace("\u266f", "#").replace("\u266d","b");
		    	}
		    	canvas.drawText(tString, x, textY, paint);
	    		break;
	    	case 2 :
	    		// The same swap, toward sharp spellings.
	    		if (n.getAlternate() != null && n.getAccidental().equals(Accidental.SHARP) == false) {
	    			n = n.getAlternate();
	    		}
		    	String tString2 = n.getSpelling();
		    	if (unicodeAccidentals == false) {
		    		tString2 = tString2.replace("\u266f", "#").replace("\u266d","b");
		    	}
		    	canvas.drawText(tString2, x, textY, paint);
	    		break;
	    	default:	
	    		// Notes with two spellings show both, the alternate above the centre line and the
	    		// note's own spelling below it.
	    		if (n.getAlternate() != null) {
				    //the note names
				    textY = (int)((key.centerY() + (textHeight * .75)) - (textHeight / 2));
				    int textY2 = (int)((key.centerY() - (textHeight * .75)) - (textHeight / 2));
				    String altString = n.getAlternate().getSpelling();
					if (unicodeAccidentals == false) {
						altString = altString.replace("\u266f", "#").replace("\u266d","b");
					}
		    		canvas.drawText(altString, x, textY2, paint);
		    	}
	    		String tString3 = n.getSpelling();
				if (unicodeAccidentals == false) {
					canvas.drawText(tString3.replace("\u266f", "#").replace("\u266d","b"), x, textY, paint);
				}
				else {
					canvas.drawText(tString3, x, textY, paint);
				}
				break;
	    	}
		}
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
		//calculate what fraction of the screen width the pointer travelled while touched to the screen
		float diff = Math.abs(e1.getX() - e2.getX()) / (float)display.getWidth();
		
		//slow or short flings are treated as taps
		if (Math.abs(velocityX) >= flingVelocityLimit || Math.abs(velocityY) >= flingVelocityLimit) {
			// Only a fling that is fast on either axis and also long enough horizontally is
			// swallowed; every other fling falls through to tap handling.
			if (diff >= flingDistanceRatio) {
				return true;
			}
		}
		
		// The tap is hit-tested at the point where the gesture began.
		onSingleTapUp(e1);
		
		return true;			
	}


	@Override
	public void onLongPress(MotionEvent e) {
	}


	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (display.getWidth() > display.getHeight()) {
			rows = 1;
			// Landscape: twelve buttons share the width after thirteen margins; 800 pixels gives
			// (800 - 39) / 12 = 63 wide and 94 high, for a measured height of 94 + 6 = 100.
			buttonWidth = (display.getWidth() - (margin * (numNotes+1))) / numNotes;
			buttonHeight = (int)(buttonWidth * 1.5);
		}
		else {
			rows = 2;
			// Portrait: six buttons per row after seven margins; 480 pixels gives (480 - 21) / 6 =
			// 76 wide and 114 high, and two rows measure 228 + 9 = 237.
			buttonWidth = ((display.getWidth() - (margin * ((numNotes/2)+1))) / (numNotes/2));
			buttonHeight = (int)(buttonWidth * 1.5);
		}
		// The view claims the full display width whatever the measure specs say.
		setMeasuredDimension(display.getWidth(), (buttonHeight*rows) + (margin * (rows+1)));
		// The fling speed threshold scales with screen width: 120 on a 480-pixel display.
		flingVelocityLimit = display.getWidth() / 4;
		// Read again on every measure, so a change to the unicode setting shows the next time this
		// view is laid out.
		unicodeAccidentals = BaseActivity.readBoolPref(getContext(), "UNICODE", true);
	}


	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		//scrolls are consumed but otherwise ignored
		return true;			
	}	

	@Override
	public void onShowPress(MotionEvent e) {
	}
	
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();
		
		Note selectedNote = null;
		// Buttons are separated by margins, so at most one rectangle contains the point and the
		// search stops there.
		for (RectF key : buttons.keySet())
		{
			if (key.contains(x, y)) {
				selectedNote = buttons.get(key);
				break;
			}
		}
		
		if (selectedNote != null) {
			selectedNotes.add(selectedNote);
			
			invalidate();
				
			//start a background task that resets the state of the note button
			new DelayedNoteTask(this, selectedNote).execute((Void)null);
				
			for (FretboardListener listener : selectionListeners) {
				listener.onTuningChanged(selectedNote);
			}
		}
		
		return true;
	}

}
