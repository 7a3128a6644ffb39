/*
 * Robolectric tests of the AndEngine puzzle GameActivity. Before each test, card1 is scaled to 600
 * x 600 and written as a JPEG named "puzzle" in the app's files directory. The activity then
 * starts with the card's image and title, and the looper idles 3 s so the nine pieces scatter.
 * Tests touch the game surface at points given in the 900 x 650 camera, find the picked piece by
 * its raised z-index, and read the sounds played from the shadow of the engine's SoundPool.
 */
package com.tortalia.andonio.salutandonio.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.tortalia.andonio.salutandonio.R;
import com.tortalia.andonio.salutandonio.RemoteDatabase;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.text.Text;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private GameActivity activity;

    /** Starts the puzzle the way a card's puzzle button does, and lets the pieces scatter. */
    @Before
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bmp = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(context.getResources(), R.drawable.card1), 600, 600, true);
        // Written before the activity is built, so the file is there when the activity starts.
        try (FileOutputStream stream = new FileOutputStream(new File(context.getFilesDir(), "puzzle"))) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        }
        activity = Robolectric.buildActivity(GameActivity.class, new Intent(context, GameActivity.class)
                .putExtra("image", R.drawable.card1).putExtra("title", "card1")).setup().get();
        // Three seconds let the pieces finish moving to their scattered places.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void aWholePuzzleEndsWithTheClapAndTheCongratulations() {
        for (Rectangle piece : activity.pezzetti) {
            assertEquals(0.6f, piece.getScaleX(), 1e-4f);
            // Scattering shrinks each piece to 0.6 and moves it right of x 620.
            assertTrue(piece.getX() > 620);
        }
        int i = pickUp(activity.pezzetti.get(0).getX(), activity.pezzetti.get(0).getY());
        // Dropped on the next piece's home; (i + 1) % 9 wraps piece 8 round to home 0. A wrong
        // drop plays no sound, so the count below holds only the placements.
        drop(activity.Xcoordinate[(i + 1) % 9], activity.Ycoordinate[(i + 1) % 9]);
        placeAll();
        List<ShadowSoundPool.Playback> played = played();
        // Nine snap sounds, the last at index 8, play at volume 0.6, then one more at full volume
        // once the puzzle is done.
        assertEquals(10, played.size());
        assertEquals(0.6f, played.get(8).leftVolume, 0);
        assertEquals(1f, played.get(9).leftVolume, 0);
        // The scene's last child is a Text, the congratulations added at the end.
        assertTrue(activity.engine.getScene().getLastChild() instanceof Text);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoRemoteSwitchTheBannerHides() throws Exception {
        RemoteDatabase.serving("{}", this::start);
        assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
    }

    @Test
    public void aTapWhereThePlayButtonFadedLeavesTheFinishedPuzzle() {
        placeAll();
        // (760, 325) in camera coordinates, where the play button faded. After 3 s every piece is
        // still on its home and the Text is still last.
        touch(MotionEvent.ACTION_DOWN, 760, 325);
        touch(MotionEvent.ACTION_UP, 760, 325);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < 9; i++) {
            assertEquals(activity.Xcoordinate[i], activity.pezzetti.get(i).getX(), 0);
            assertEquals(activity.Ycoordinate[i], activity.pezzetti.get(i).getY(), 0);
        }
        assertTrue(activity.engine.getScene().getLastChild() instanceof Text);
    }

    @Test
    public void aDropOnTheGridGoesBackOneOutsideStaysOneNearHomeSnapsForGood() {
        float x = activity.pezzetti.get(0).getX(), y = activity.pezzetti.get(0).getY();
        int i = pickUp(x, y);
        drop(activity.Xcoordinate[(i + 1) % 9], activity.Ycoordinate[(i + 1) % 9]);
        Rectangle piece = activity.pezzetti.get(i);
        // A drop on another piece's home sends the piece back to where it was picked up.
        assertEquals(x, piece.getX(), 0.01f);
        assertEquals(y, piece.getY(), 0.01f);

        i = pickUp(x, y);
        // (870, 40) lies outside the grid, so the piece stays where it is dropped and no sound
        // plays.
        drop(870, 40);
        piece = activity.pezzetti.get(i);
        assertEquals(870, piece.getX(), 0.01f);
        assertEquals(40, piece.getY(), 0.01f);
        assertTrue(played().isEmpty());

        i = pickUp(870, 40);
        // 14 units off its own home in x and y is near enough: the piece snaps exactly onto the
        // home and plays the 0.6-volume sound.
        drop(activity.Xcoordinate[i] + 14, activity.Ycoordinate[i] - 14);
        piece = activity.pezzetti.get(i);
        assertEquals(activity.Xcoordinate[i], piece.getX(), 0);
        assertEquals(activity.Ycoordinate[i], piece.getY(), 0);
        assertEquals(0.6f, played().get(0).leftVolume, 0);

        pickUp(activity.Xcoordinate[i], activity.Ycoordinate[i]);
        // A snapped piece no longer moves, and no further sound plays.
        drop(870, 40);
        assertEquals(activity.Xcoordinate[i], piece.getX(), 0);
        assertEquals(1, played().size());
    }

    /** Drops every piece that is not yet in its place on its place. */
    private void placeAll() {
        for (int placed = 0; placed < 9; placed++) {
            int j = 0;
            // Finds the first piece not yet at its home x.
            while (activity.pezzetti.get(j).getX() == activity.Xcoordinate[j]) {
                j++;
            }
            // The piece raised by the press may not be piece j where pieces overlap, so the drop
            // goes to the home of the piece actually picked up.
            int i = pickUp(activity.pezzetti.get(j).getX(), activity.pezzetti.get(j).getY());
            drop(activity.Xcoordinate[i], activity.Ycoordinate[i]);
        }
    }

    /** Presses at a scene point and returns the index of the piece on top afterwards. */
    private int pickUp(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        int top = 0;
        // The picked piece is raised to z-index 8, the highest of nine pieces, so the first index
        // with 8 is the one in hand.
        while (activity.pezzetti.get(top).getZIndex() != 8) {
            top++;
        }
        return top;
    }

    private void drop(float x, float y) {
        // A move before the up, so the piece is carried to the drop point.
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Touches the game view at a point of the 900x650 camera, y pointing up. */
    private void touch(int action, float x, float y) {
        View view = activity.findViewById(R.id.gameSurfaceView);
        // Camera y points up and view y points down. For example, with a 1800 x 1300 view, camera
        // (450, 650) becomes view (900, 0).
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                x * view.getWidth() / 900, (650 - y) * view.getHeight() / 650, 0));
    }

    private List<ShadowSoundPool.Playback> played() {
        // Reads the private soundPool field of the engine's sound manager, then the shadow's
        // private playedSounds list, by reflection.
        SoundPool pool = ReflectionHelpers.getField(activity.engine.getSoundManager(), "soundPool");
        return ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
    }
}
