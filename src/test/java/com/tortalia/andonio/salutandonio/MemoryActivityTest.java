/*
 * Robolectric tests of the memory game, started with the intent that MainActivity's menu item
 * would launch. They read the board's cards grouped by their AudioMedia tag, turn cards up with
 * turnUp, and advance the main looper so the game's timed reactions run. Then they check the
 * mismatch flip-back, the match sounds, the win dialog, the close button, and the ad banner under
 * the remote switch. The @Before hook records every data source a MediaPlayer is given into
 * played, which the whole-game test counts.
 */
package com.tortalia.andonio.salutandonio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.davidea.flipview.FlipView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MemoryActivityTest {
    /**
     * JUnit 4 builds a new test instance per test, so this list starts empty in each test.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void playAudio() {
        // Robolectric calls this provider for each data source a MediaPlayer is given.
        // MediaInfo(100, 0) means a 100 ms clip with no prepare delay, so a match's clips end well
        // inside the 2 s idle of the game loop.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            played.add(dataSource);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    /** The intent that the launcher's menu starts the game with. */
    private static Intent fromTheMenu() {
        // Clicking the real menu item and taking the started intent makes the tests use the same
        // extras the launcher sends.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.memory);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts the game from the launcher's menu, on a board of the given size. */
    private MemoryActivity start(int columns, int rows) {
        // "mc" and "mr" set the board's size. For example, 2 x 3 gives 6 cards, the 3 pairs
        // checked below, and 3 x 4 gives 12 cards, 6 pairs.
        Intent intent = fromTheMenu().putExtra("mc", columns).putExtra("mr", rows);
        MemoryActivity activity = Robolectric.buildActivity(MemoryActivity.class, intent).setup().get();
        // Runs the tasks posted while the activity was being set up, so the board is dealt before
        // the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aWholeGameOnASmallBoard() {
        MemoryActivity activity = start(2, 3);
        List<List<FlipView>> pairs = new ArrayList<>(cards(activity).values());
        assertEquals(3, pairs.size());
        for (List<FlipView> pair : pairs) {
            assertEquals(2, pair.size());
        }

        // Cards taken from two different pairs, so turning both up is a mismatch.
        FlipView first = pairs.get(0).get(0);
        FlipView other = pairs.get(1).get(0);
        turnUp(first);
        turnUp(other);
        // Right after the second tap, both cards are still face up; the flip-back runs only after
        // the looper advances a second.
        assertFalse(first.isFlipped() || other.isFlipped());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(first.isFlipped() && other.isFlipped());
        // A mismatch plays no sound.
        assertTrue(played.isEmpty());

        MediaPlayer last = null;
        for (List<FlipView> pair : pairs) {
            // The win dialog must not appear before the last pair is matched.
            assertTrue(ShadowDialog.getLatestDialog() == null);
            turnUp(pair.get(0));
            turnUp(pair.get(1));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Matched cards stay face up.
            assertFalse(pair.get(0).isFlipped() || pair.get(1).isFlipped());
            // Matched cards take no more taps.
            assertFalse(pair.get(0).performClick() || pair.get(1).performClick());
            // The last pair's player, done playing, is released at this match.
            if (last != null) assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
            // The private audioPlayer is read after each match, so the next round can check that
            // this player has reached END.
            last = ReflectionHelpers.getField(activity, "audioPlayer");
        }
        // Each pair played its card's voice clip, then its sound.
        assertEquals(6, played.size());
        // Entries 0 and 2 are the first clips of two different pairs, so they must be different
        // sources.
        assertNotEquals(played.get(0), played.get(2));

        // The dialog appears only after the third pair is matched, and it shows the win icon, the
        // level_completed title and the congrats message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(R.drawable.win,
                shadowOf(((ImageView) dialog.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.level_completed),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(activity.getString(R.string.congrats),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        // rigioca closes the dialog and deals a new board of 3 pairs while the activity keeps
        // running; cards() also checks that every new card is face down.
        dialog.findViewById(R.id.rigioca).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, cards(activity).size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPickTurnedBackIsNoLongerHalfAPair() {
        MemoryActivity activity = start(2, 3);
        List<FlipView> pair = cards(activity).values().iterator().next();
        turnUp(pair.get(0));
        // A second tap on a lone face-up card turns it face down again.
        pair.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pair.get(0).isFlipped());
        turnUp(pair.get(1));
        // With the first card turned back, its partner alone does not make a match, so count stays
        // at 3.
        assertEquals(3, activity.count);
        turnUp(pair.get(0));
        // Only with both cards of the pair face up together does count drop from 3 to 2.
        assertEquals(2, activity.count);
    }

    @Test
    public void closeLeavesTheGame() {
        MemoryActivity activity = start(3, 4);
        assertEquals(6, cards(activity).size());
        // The dialog is shown directly rather than by winning, so the test can use its chiudi
        // button.
        activity.showMessage();
        ShadowDialog.getLatestDialog().findViewById(R.id.chiudi).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRemoteSwitchHidesTheBannerOrLeavesItForTheAd() throws Exception {
        // With no remote answer, the banner is GONE; serving {"ads": 1} shows it, and an empty
        // tree hides it again.
        assertEquals(View.GONE, start(3, 4).findViewById(R.id.ad).getVisibility());
        RemoteDatabase.serving("{\"ads\": 1}",
                () -> assertEquals(View.VISIBLE, start(3, 4).findViewById(R.id.ad).getVisibility()));
        RemoteDatabase.serving("{}", () -> assertEquals(View.GONE, start(3, 4).findViewById(R.id.ad).getVisibility()));
    }

    @Test
    public void aGameLeftBeforeTheSwitchAnswersHearsNoMore() {
        // The activity is only created, then destroyed before the looper runs anything. The banner
        // keeps the VISIBLE state it was created with, so the remote answer is not applied to it.
        ActivityController<MemoryActivity> game = Robolectric.buildActivity(MemoryActivity.class, fromTheMenu()).create();
        View ad = game.get().findViewById(R.id.ad);
        game.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ad.getVisibility());
    }

    /** The board's cards by card, each of them face down. */
    private static Map<AudioMedia, List<FlipView>> cards(MemoryActivity activity) {
        Map<AudioMedia, List<FlipView>> cards = new HashMap<>();
        LinearLayout content = activity.findViewById(R.id.content);
        for (int r = 0; r < content.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) content.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                FlipView card = (FlipView) row.getChildAt(c);
                // isFlipped() true means face down here, so this checks that the board starts with
                // every card hidden.
                assertTrue(card.isFlipped());
                // Cards sharing a tag form a pair, so each list should hold two cards.
                cards.computeIfAbsent((AudioMedia) card.getTag(), k -> new ArrayList<>()).add(card);
            }
        }
        return cards;
    }

    /**
     * Turns a card face up as a tap does: the tap shows the child after the rear one, which the
     * platform wraps round to the front (Robolectric's ViewAnimator does not wrap).
     */
    private static void turnUp(FlipView card) {
        card.flip(false);
        // Runs what the flip posted on the main looper, such as the game's reaction to the card
        // being turned.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
