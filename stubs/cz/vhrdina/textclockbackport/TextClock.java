package cz.vhrdina.textclockbackport;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Stand-in for the TextClock backport library, which no registry serves: hands on to Android's own
 * android.widget.TextClock. Subclasses give their formats by overriding getFormat12Hour and
 * getFormat24Hour and their font family by getTextTypeface; these are applied on creation and on
 * onResume.
 */
public class TextClock extends android.widget.TextClock {

	public TextClock(Context context) {
		super(context);
		applyStyle();
	}

	public TextClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyStyle();
	}

	/**
	 * Font family of the clock text, or null for the default one.
	 */
	public String getTextTypeface() {
		return null;
	}

	/**
	 * Android's clock keeps its own time while attached and shown, so there is nothing to stop.
	 */
	public void onPause() {
	}

	/**
	 * Applies the formats again, which also shows the current time at once.
	 */
	public void onResume() {
		applyStyle();
	}

	private void applyStyle() {
		// Android's clock reads its own format fields, not the getters, so the subclass's formats
		// are handed on.
		setFormat12Hour(getFormat12Hour());
		setFormat24Hour(getFormat24Hour());
		if (getTextTypeface() != null) {
			setTypeface(Typeface.create(getTextTypeface(), Typeface.NORMAL));
		}
	}
}
