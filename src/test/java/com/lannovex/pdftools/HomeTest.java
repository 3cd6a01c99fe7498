/*
 * Checks the app's first two screens in Robolectric. One test lets the splash timer run on the
 * main looper until it opens the home screen. It then checks that the app's root folder exists and
 * that the home grid shows eight named tool cards, each with an icon. The other test detaches and
 * reattaches the grid fragment to check that the new view still offers all eight tools.
 */
package com.lannovex.pdftools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannovex.pdftools.Activity.MainActivity;
import com.lannovex.pdftools.Activity.Splash_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/**
 * The 2000dp-tall screen gives the grid room to lay out every card, because
 * findViewHolderForAdapterPosition finds only holders that are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class HomeTest {

    @Test
    public void splashTimerOpensHomeGridOfEightLabelledTools() {
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        // After fourteen seconds of looper time nothing has started, and one more second does
        // start the next screen, so the splash delay falls after 14 s and no later than 15 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity home = Flow.next(splash);
        assertTrue(splash.isFinishing());
        // The root folder must exist once the home screen is up, before any tool has run.
        assertTrue(new File(Flow.storage(), MainActivity.roootFolderName).isDirectory());

        // Labels in adapter order; the tool tests open tools by these same positions, for example
        // 4 for Lock PDF.
        String[] names = {"Merge PDF", "Split PDF", "Delete Page", "Extract Page", "Lock PDF", "Unlock PDF", "Rotate Page", "Add Watermark"};
        RecyclerView grid = home.findViewById(R.id.home_list);
        assertEquals(names.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            RecyclerView.ViewHolder card = grid.findViewHolderForAdapterPosition(i);
            assertEquals(names[i], ((TextView) card.itemView.findViewById(R.id.textView)).getText().toString());
            assertNotNull(((ImageView) card.itemView.findViewById(R.id.imageView)).getDrawable());
        }
    }

    @Test
    public void homeGridKeepsEightToolsWhenItsViewIsRecreated() {
        MainActivity home = Flow.home();
        Fragment grid = home.getSupportFragmentManager().findFragmentById(R.id.container);
        // Detaching and then reattaching destroys and rebuilds the fragment's view but keeps the
        // fragment. The count is therefore read from the adapter of the rebuilt view.
        home.getSupportFragmentManager().beginTransaction().detach(grid).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(grid).commitNow();
        assertEquals(8, home.<RecyclerView>findViewById(R.id.home_list).getAdapter().getItemCount());
    }
}
