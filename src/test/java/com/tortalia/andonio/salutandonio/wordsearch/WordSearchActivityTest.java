/*
 * Robolectric tests of WordSearchActivity, started with the launcher's extras for a 7 x 8 board.
 * Before each test, the word generator's RNG is seeded so the board repeats, AsyncTasks run
 * inline, and a TextWatcher on starter_time records the countdown. The looper then idles until the
 * countdown and the cover's fold end. Tests drag across words through the cover using the board's
 * cell size and offsets, tap word cards for hints, pause, and advance the clock. They check the
 * dialogs, the stars, the timer's secondary progress (time left, in seconds) and the results kept
 * by ResultDataSource.
 */
package com.tortalia.andonio.salutandonio.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tortalia.andonio.salutandonio.R;
import com.tortalia.andonio.salutandonio.RemoteDatabase;
import com.tortalia.andonio.salutandonio.wordsearch.Database.Result;
import com.tortalia.andonio.salutandonio.wordsearch.Database.ResultDataSource;
import com.tortalia.andonio.salutandonio.wordsearch.folding.FoldingLayout;
import com.tortalia.andonio.salutandonio.wordsearch.generator.PlacedWord;
import com.tortalia.andonio.salutandonio.wordsearch.util.RandomNumberGeneratorFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
// Instrumented, the app's own code reads the clock that idling moves.
@Config(instrumentedPackages = "com.tortalia.andonio.salutandonio")
public class WordSearchActivityTest {
    /**
     * The countdown texts in order, with repeats of the same text dropped.
     */
    private final List<String> countdown = new ArrayList<>();
    private WordSearchActivity activity;
    private PaintView board;
    private FoldingLayout cover;
    private ProgressBar timer;

    /** The intent that the launcher's menu starts the word search with. */
    private static Intent fromTheLauncher() {
        // "r" and "c" give the 7 rows and 8 columns checked below. "originals" lists the six words
        // the board can be dealt from, and at least five of them get placed.
        return new Intent().putExtra("r", 7).putExtra("c", 8).putExtra("livello", "facile")
                .putExtra("livelloRisultati", "facile").putExtra("categoria", "animali")
                .putStringArrayListExtra("originals", new ArrayList<>(Arrays.asList("Cane", "Gatto", "Mucca", "Pecora", "Cavallo", "Gallina")));
    }

    @Before
    public void startFromTheLauncher() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Seeded before create, so each test gets the same board.
        RandomNumberGeneratorFactory.getRNG().setSeed(1);
        // Only create runs here, so the countdown watcher is attached before start and resume let
        // the countdown show its first text.
        ActivityController<WordSearchActivity> controller = Robolectric.buildActivity(WordSearchActivity.class, fromTheLauncher()).create();
        activity = controller.get();
        board = (PaintView) ((ViewGroup) activity.findViewById(R.id.main_image)).getChildAt(0);
        cover = activity.findViewById(R.id.folding_layout);
        timer = activity.findViewById(R.id.timer);
        onCountdown(text -> {
            // Repeats of the last text are skipped. For example, "3", "3", "2" is recorded as "3",
            // "2".
            if (countdown.isEmpty() || !countdown.get(countdown.size() - 1).equals(text))
                countdown.add(text);
        });
        controller.start().postCreate(null).resume().visible();
        idle(0); // the countdown and the cover's folding run to their end
    }

    /** Hands each text that the countdown shows to the action. */
    private void onCountdown(Consumer<String> action) {
        ((TextView) activity.findViewById(R.id.starter_time)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable s) {
                action.accept(s.toString());
            }
        });
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private float stars() {
        return ((RatingBar) activity.findViewById(R.id.rating)).getRating();
    }

    /**
     * The gridview holds one card per word still to be found.
     */
    private int cards() {
        return ((ViewGroup) activity.findViewById(R.id.gridview)).getChildCount();
    }

    private CharSequence dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText();
    }

    private void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // Runs what the click posted, such as dealing a new board or resuming the clock.
        idle(0);
    }

    private void drag(View view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
        idle(0);
    }

    /** Drags across a word, through the cover, from its first letter or from its last. */
    private void find(PlacedWord w, boolean backwards) {
        // Direction 0 runs along a row and direction 1 down a column; other directions are not
        // handled here.
        float n = w.getWord().length() - 1, d = w.getDirection();
        // The centre of the start cell in view pixels. For example, column 2 with px 40 and traslX
        // 10 gives x 110, and a 5-letter word in direction 0 ends at x 110 + 4 * 40 = 270.
        float x = (w.getStart().getX() + 0.5f) * board.getPx() + board.getTraslX();
        float y = (w.getStart().getY() + 0.5f) * board.getPy() + board.getTraslY();
        float x1 = x + (d == 0 ? n * board.getPx() : 0), y1 = y + (d == 1 ? n * board.getPy() : 0);
        if (backwards)
            drag((View) cover.getParent(), x1, y1, x, y);
        else
            drag((View) cover.getParent(), x, y, x1, y1);
    }

    private void findAll() {
        // A copy, because each word found is removed from getWords() while the loop runs.
        for (PlacedWord w : new ArrayList<>(activity.getWords()))
            find(w, false);
    }

    /** Whether a found word's stroke is drawn on the board (read from Robolectric's drawing log). */
    private boolean painted() {
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
        // Robolectric records the drawing operations in the bitmap's description; a LINE_TO there
        // shows a stroke was drawn.
        return shadowOf(bitmap).getDescription().contains("LINE_TO");
    }

    @Test
    public void theBoardIsDealtAndTheCardsListThePlacedWords() {
        assertEquals(7, board.getRows());
        assertEquals(8, board.getCols());
        assertTrue(activity.getWords().size() >= 5);
        assertEquals(activity.getWords().size(), cards());
        TextView card = activity.findViewById(R.id.gridview).findViewById(R.id.title);
        assertEquals(activity.getWords().get(0).getWord(), card.getText());
        assertEquals(View.GONE, activity.findViewById(R.id.loader).getVisibility());
    }

    @Test
    public void theCountdownRunsThenTheCoverFoldsAwayAndTheStarsDrop() {
        // The countdown showed 3, 2, 1 and 0, and the cover ended closed with a fold factor of 1.
        assertEquals(Arrays.asList("3", "2", "1", "0"), countdown);
        assertFalse(cover.isOpen);
        assertEquals(1, cover.getFoldFactor(), 0);
        int quarter = timer.getMax() / 4;
        // The stars drop at each quarter of the timer's seconds. For example, with a max of 120 s
        // and a quarter of 30 s, there are 3 stars at 29 s, 2 at 30 s and 1 at 60 s.
        idle(quarter * 1000 - 1000);
        assertEquals(3, stars(), 0);
        idle(1000);
        assertEquals(2, stars(), 0);
        idle(quarter * 1000);
        assertEquals(1, stars(), 0);
    }

    @Test
    public void draggingAWordEitherWayPaintsItAndRemovesItsCard() {
        int words = activity.getWords().size();
        assertFalse(painted());
        find(activity.getWords().get(0), false);
        assertTrue(painted());
        // The first word is gone from the list, so index 0 is now the next word, found this time
        // from its last letter; two words and two cards go.
        find(activity.getWords().get(0), true);
        assertEquals(words - 2, activity.getWords().size());
        assertEquals(words - 2, cards());
    }

    @Test
    public void findingTheLastWordStopsTheClockAndKeepsTheResult() {
        // Five seconds pass before every word is found, so the kept points are (max - 5) * 2. For
        // example, 120 s gives 230 points, with 3 stars.
        idle(5000);
        findAll();
        assertEquals(activity.getString(R.string.level_completed), dialogTitle());
        int left = timer.getSecondaryProgress();
        // The clock stopped at the win, so ten more seconds leave the time left unchanged.
        idle(10000);
        assertEquals(left, timer.getSecondaryProgress());
        ResultDataSource results = new ResultDataSource(activity);
        results.open();
        Result kept = results.GetResult("facile", "animali");
        assertEquals((timer.getMax() - 5) * 2, kept.getPoints());
        assertEquals(3, kept.getStar());
        results.close();
    }

    @Test
    public void aKeptResultIsReplacedOnlyByMorePoints() {
        ResultDataSource results = new ResultDataSource(activity);
        results.open();
        Result kept = new Result("facile", "animali");
        results.InserisciResult(kept);
        // A kept 1 is beaten by the new result, about max * 2 since almost no time passes, while a
        // kept 10000 stays. rigioca deals a new board for the next round.
        for (int points : new int[]{1, 10000}) {
            kept.setPoints(points);
            results.UpdateResult(kept);
            int best = Math.max(points, timer.getMax() * 2);
            findAll();
            assertEquals(best, results.GetResult("facile", "animali").getPoints());
            click(R.id.rigioca);
        }
        results.close();
    }

    @Test
    public void runningOutOfTimeShowsTimeUpWithNoStars() {
        // Letting all the timer's seconds pass brings the tempo_scaduto dialog and no stars.
        idle(timer.getMax() * 1000L);
        assertEquals(activity.getString(R.string.tempo_scaduto), dialogTitle());
        assertEquals(0, stars(), 0);
    }

    @Test
    public void aTapOnACardShowsAHintForTwoSecondsAndCostsTime() {
        View card = ((ViewGroup) activity.findViewById(R.id.gridview)).getChildAt(0);
        ViewGroup bulbs = activity.findViewById(R.id.hint_layout);
        // hint counts down 2, 1, 0, -1. The first three taps show a hint and hide a bulb, while
        // the fourth finds none left.
        for (int hint = 2; hint >= -1; hint--) {
            card.performClick();
            assertEquals(hint >= 0, board.isShowHint());
            if (hint == 2) {
                idle(500);
                // 500 ms after the first hint, StopTimer(false) less the time since startTime must
                // lie above 2500 ms and at most 3000 ms, the hint's time charge.
                long late = activity.StopTimer(false) - (ShadowSystem.currentTimeMillis() - activity.startTime);
                assertTrue(late > 2500 && late <= 3000);
            }
            idle(0);
            assertFalse(board.isShowHint());
            if (hint >= 0) {
                assertEquals(View.INVISIBLE, bulbs.getChildAt(hint).getVisibility());
                // The toast tells how many hints remain, followed by hint_left.
                assertEquals(hint + " " + activity.getString(R.string.hint_left), ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void aHintCostsItsTimeOnceHoweverOftenTheGameIsPaused() {
        ((ViewGroup) activity.findViewById(R.id.gridview)).getChildAt(0).performClick();
        idle(0);
        // Two rounds of 2 s play and 1 s paused, then 2 s more, make 6 s of play.
        for (int pause = 0; pause < 2; pause++) {
            idle(2000);
            activity.findViewById(R.id.pause).performClick();
            idle(1000);
            activity.findViewById(R.id.pause).performClick();
        }
        idle(2000);
        // 6 s of play and one 3 s penalty, give or take the clock's half-second ticks.
        assertEquals(6 + 3, timer.getMax() - timer.getSecondaryProgress(), 1);
    }

    @Test
    public void backDuringTheCountdownAfterPlayAgainLeavesTheNewClockAtZero() {
        idle(5000);
        findAll();
        // Back is pressed once, when the new game's countdown shows "2" and the game is not
        // paused.
        onCountdown(text -> {
            if (text.equals("2") && !activity.isPaused())
                activity.onBackPressed();
        });
        click(R.id.rigioca);
        assertEquals(activity.getString(R.string.exit_game), dialogTitle());
        assertFalse(activity.isPaused());
        idle(2000);
        // The new clock has counted only the 2 s idled after the dialog, none of the earlier
        // game's time.
        assertEquals(timer.getMax() - 2, timer.getSecondaryProgress());
    }

    @Test
    public void withAdsOnTheBoardKeepsItsRoomBesideTheBanner() throws Exception {
        assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
        // The switch is served as the string "1", and the board still gets a height beside the
        // visible banner; an empty tree hides the banner.
        RemoteDatabase.serving("{\"ads\": \"1\"}", this::startFromTheLauncher);
        assertTrue(board.getHeight() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad).getVisibility());
        RemoteDatabase.serving("{}", this::startFromTheLauncher);
        assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
    }

    @Test
    public void aBoardLeftBeforeTheSwitchAnswersHearsNoMore() {
        ActivityController<WordSearchActivity> game = Robolectric.buildActivity(WordSearchActivity.class, fromTheLauncher()).create();
        View ad = game.get().findViewById(R.id.ad);
        View loader = game.get().findViewById(R.id.loader);
        // Runs one task at a time until the loader hides, so the board is dealt but the activity
        // is destroyed before anything else runs. The banner keeps its VISIBLE state.
        while (loader.getVisibility() == View.VISIBLE) // till the board is dealt
            shadowOf(Looper.getMainLooper()).runOneTask();
        game.destroy();
        idle(0);
        assertEquals(View.VISIBLE, ad.getVisibility());
    }

    @Test
    public void pauseStopsTheClockAndADragOnTheCoverSaysDontPeek() {
        idle(2000);
        activity.findViewById(R.id.pause).performClick();
        idle(1000);
        assertTrue(cover.isOpen);
        // After a second, the paused game's cover is open with a fold factor of 0 and no dialog;
        // the clock then stays put for ten seconds.
        assertEquals(0, cover.getFoldFactor(), 0);
        assertNull(ShadowDialog.getLatestDialog());
        int left = timer.getSecondaryProgress();
        idle(10000);
        assertEquals(left, timer.getSecondaryProgress());
        ((ViewGroup) activity.findViewById(R.id.gridview)).getChildAt(0).performClick();
        // A card tap while paused shows no hint, and a drag on the cover brings the ops dialog.
        assertFalse(board.isShowHint());
        drag((View) cover.getParent(), 10, 10, 200, 10);
        assertEquals(activity.getString(R.string.ops), dialogTitle());
    }

    @Test
    public void backAndCloseOfferToGoOnOrLeave() {
        idle(2000);
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_game), dialogTitle());
        // rigioca here resumes the game, so the clock loses 2 more seconds in 2 s. close then
        // chiudi finishes the activity.
        click(R.id.rigioca);
        int left = timer.getSecondaryProgress();
        idle(2000);
        assertEquals(left - 2, timer.getSecondaryProgress());
        activity.findViewById(R.id.close).performClick();
        click(R.id.chiudi);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playAgainDealsANewBoard() {
        findAll();
        click(R.id.rigioca);
        assertTrue(activity.getWords().size() >= 5);
        assertEquals(activity.getWords().size(), cards());
        // The new board starts with 3 stars, all its cards, and no strokes.
        assertEquals(3, stars(), 0);
        assertFalse(painted());
    }

    @Test
    public void aShakeRedrawsTheBoard() {
        find(activity.getWords().get(0), false);
        SensorManager sensors = (SensorManager) activity.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // A reading of 0 on each axis, then 60 on each, 200 ms apart. The jump counts as a shake,
        // and the board is redrawn without the found word's stroke.
        for (float force : new float[]{0, 60}) {
            idle(200);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{force, force, force}).build());
        }
        assertFalse(painted());
    }
}
