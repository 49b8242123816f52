/*
 * Drives the speed-up result screen through one sequence under Robolectric. A stored maximum for
 * "4G_line" is set first. The test then expects back to be refused at first, and the arc view to
 * draw its ring centred vertically. The game header and the speed figure should fill in as the
 * main looper advances, and tapping the game row should show a dialog. After two more seconds,
 * back should finish the screen with result code 101.
 */
package com.talsafen.sfly;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.ui.SpeedupAnimaActivity;
import com.talsafen.speed.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The speed-up result shows the measured figure and the server's game offer. */
public class SpeedupTest extends AppTestBase {

    @Test
    public void theResultShowsTheFiguresAndTheGameOfferThenMayBeLeft() throws Exception {
        // Set before the activity is built, so anything the screen reads from this store during
        // setup already sees 2000000.
        PreferenceStore.getInstance().setWifiOpenVpenMax("4G_line", 2000000L);
        SpeedupAnimaActivity result = Robolectric.buildActivity(SpeedupAnimaActivity.class).setup().get();
        result.onBackPressed();
        // Right after setup, back must leave the activity open; the same call at the end, after
        // the looper has run, is expected to finish it.
        assertFalse(result.isFinishing());
        View arc = result.findViewById(R.id.speedup_draw_arc);
        // No layout pass sizes the view here, so it is given a 600 by 300 box by hand; the
        // expected ring centre of 150 is half the 300 height.
        arc.layout(0, 0, 600, 300);
        RectF[] ring = new RectF[1];
        // This Canvas only records the oval from drawArc; new RectF(oval) takes a copy, so later
        // changes to the view's own rect cannot alter what was captured.
        arc.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
                ring[0] = new RectF(oval);
            }
        });
        // A tolerance of 1 accepts a centre anywhere from 149 to 151.
        assertEquals("the ring is centred in its view", 150, ring[0].centerY(), 1);

        idleUntil(() -> ((TextView) result.findViewById(R.id.game_header)).length() > 0);
        assertEquals("Arena", ((TextView) result.findViewById(R.id.game_header)).getText().toString());
        // Moves the main looper on one second at a time, at most 20 times, stopping as soon as the
        // figure text is non-empty; a text still empty after that fails the check below.
        for (int i = 0; i < 20 && ((TextView) result.findViewById(R.id.net_maxflow)).length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        String figure = ((TextView) result.findViewById(R.id.net_maxflow)).getText().toString();
        // For example, "1.9MB/s" passes, while "0KB/s" or a text without "/s" fails.
        assertTrue(figure.endsWith("/s") && !figure.startsWith("0"));
        assertEquals(figure, ((TextView) result.findViewById(R.id.speed_up_speed_txt)).getText().toString());

        result.findViewById(R.id.game_lin).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        result.onBackPressed();
        assertTrue(result.isFinishing());
        assertEquals(101, shadowOf(result).getResultCode());
    }
}
