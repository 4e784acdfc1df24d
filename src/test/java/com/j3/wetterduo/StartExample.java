/*
 * Runs MainActivity with Bern stored against the rule's LocalServer, waits until day rows are laid
 * out, and prints the visible view tree as indented text. A showing dialog, such as a crash-report
 * offer, is printed after it.
 */
package com.j3.wetterduo;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The start example (README): MainActivity under Robolectric against LocalServer on a loopback
 * port, with Bern saved as adding it would, printing what the screen shows. Not part of the
 * plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Rule
    public TestSupport.ServerRule serverRule = new TestSupport.ServerRule();

    /**
     * Walks the view tree depth first and skips any view that is not visible, together with all
     * its children; each level is indented two spaces deeper.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A text view with empty text falls through to its content description, and a view with
        // neither prints nothing but still has its children walked.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println(indent + "[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void start() throws Exception {
        TestSupport.storePlace("Bern", "CH", 46.94809, 7.44744, "Europe/Zurich");

        final MainActivity activity = TestSupport.start(MainActivity.class);
        // Waits for laid-out child views rather than adapter rows, so there is something to print.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) activity.findViewById(R.id.dayList)).getChildCount() > 0;
            }
        });
        System.out.println("---- " + activity.getTitle() + " (met.no and crash logs at " + serverRule.server.getUrl() + ")");
        print(activity.findViewById(android.R.id.content), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so it is printed only while it is showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("---- dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
    }
}
