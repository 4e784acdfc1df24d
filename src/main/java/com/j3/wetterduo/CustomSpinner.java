/*
 * Spinner that tells a listener when its popup opens and closes and limits the area the popup may
 * use. performClick marks the spinner as opened and calls onSpinnerOpened. The next time the
 * window regains focus while marked, the mark is cleared and onSpinnerClosed is called.
 * getWindowVisibleDisplayFrame narrows the reported frame to the band between spinner0 and
 * plus_button. Every constructor casts the context to Activity, so it must be one.
 */
package com.j3.wetterduo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.Spinner;

public class CustomSpinner extends AppCompatSpinner
{
    private String LOG_TAG = CustomSpinner.class.getSimpleName();
    private Context jContext;
    private Activity jActivity;

    public CustomSpinner(Context context)
    {
        super(context);
        jContext = context;
        jActivity = (Activity) context;
    }

    private CustomSpinner(Context context, int mode)
    {
        super(context, mode);
        jContext = context;
        jActivity = (Activity) context;
    }

    public CustomSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        jContext = context;
        jActivity = (Activity) context;
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        jContext = context;
        jActivity = (Activity) context;
    }

    private CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        jContext = context;
        jActivity = (Activity) context;
    }

    private boolean mOpenInitiated = false;

    @Override
    public boolean performClick()
    {
        // The mark is set before super.performClick opens the popup, so the focus change that
        // follows can be recognised as a close.
        mOpenInitiated = true;
        if (mListener != null)
        {
            mListener.onSpinnerOpened(this);
        }
        return super.performClick();
    }

    @Override
    public void getWindowVisibleDisplayFrame(Rect rect)
    {
        final WindowManager wm = (WindowManager) jContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRectSize(rect);

        final Rect spinnerRect = new Rect();
        final Rect buttonRect = new Rect();
        jActivity.findViewById(R.id.spinner0).getGlobalVisibleRect(spinnerRect);
        jActivity.findViewById(R.id.plus_button).getGlobalVisibleRect(buttonRect);

        Log.d(LOG_TAG, "outRect in: " + rect.toShortString());
        // Example: on a 1080x1920 display with the spinner top at 200, the button top at 1700 and
        // 10 dp converting to 30 px, the frame becomes left 0, top 200, right 1080, bottom 1670.
        rect.set(rect.left, spinnerRect.top, rect.right, buttonRect.top - Tools.dpToPx(jContext, 10));
        Log.d(LOG_TAG, "outRect out: " + rect.toShortString());
    }

    public interface OnSpinnerEventsListener
    {
        void onSpinnerOpened(Spinner spinner);

        void onSpinnerClosed(Spinner spinner);
    }

    private OnSpinnerEventsListener mListener;

    public void setSpinnerEventsListener(OnSpinnerEventsListener onSpinnerEventsListener)
    {
        mListener = onSpinnerEventsListener;
    }

    private void performClosedEvent()
    {
        mOpenInitiated = false;
        if (mListener != null)
        {
            mListener.onSpinnerClosed(this);
        }
    }

    private boolean hasBeenOpened()
    {
        return mOpenInitiated;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        // The open popup takes focus from the window, so regaining focus after an opening counts
        // as closed; focus changes without a prior opening are ignored.
        if (hasBeenOpened() && hasWindowFocus)
        {
            performClosedEvent();
        }
    }
}
