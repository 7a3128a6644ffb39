/*
 * Robolectric tests of ColouringActivity, opened on card1.gif with the title "Cane". They read the
 * shown bitmap's 200 x 200 pixels, and tap through the image matrix so the tap lands on a given
 * bitmap pixel and fills its area. They switch pens in the palette list, undo with reset, pinch
 * and drag to zoom, share the picture, and follow the sound across pause and resume. open() runs
 * AsyncTasks inline and idles a second, so the picture is in place before a test reads picture or
 * bitmap.
 */
package com.tortalia.andonio.salutandonio.coloring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.view.ViewGroup;

import com.tortalia.andonio.salutandonio.R;
import com.tortalia.andonio.salutandonio.RemoteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ColouringActivityTest {
    /**
     * The colours the first and second pens of the first pack fill with, as the tests expect them.
     */
    private static final int RED = 0xFFF44336, ORANGE = 0xFFFF9800;
    private ActivityController<ColouringActivity> controller;
    private ColouringActivity activity;
    private TouchImageView picture;
    /**
     * Taken once in start(); the tests read fills from this bitmap after taps, so the fills must
     * land in this same bitmap object.
     */
    private Bitmap bitmap;

    @Before
    public void start() {
        open("card1.gif");
        bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
    }

    private void open(String image) {
        // AsyncTask work runs on the calling thread at once, so the picture is loaded by the time
        // setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A 60 s clip, so the activity's sound is still playing while the tests check it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColouringActivity.class)
                .putExtra("image", image).putExtra("titolo", "Cane");
        controller = Robolectric.buildActivity(ColouringActivity.class, intent).setup();
        idle();
        activity = controller.get();
        picture = activity.findViewById(R.id.main_image);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int[] pixels() {
        // getPixels with stride 200 copies the 200 x 200 bitmap row by row, so pixel (x, y) sits
        // at index y * 200 + x.
        int[] pixels = new int[200 * 200];
        bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        return pixels;
    }

    /** Taps the picture where it shows the bitmap pixel (x, y): (100, 100) is inside the circle. */
    private void tap(float x, float y) {
        float[] point = {x, y};
        // Maps the bitmap point to view coordinates. For example, with a scale of 2 and a
        // translation of 10, the point (100, 100) becomes (210, 210).
        picture.getImageMatrix().mapPoints(point);
        touch(MotionEvent.ACTION_DOWN, point[0], point[1]);
        touch(MotionEvent.ACTION_UP, point[0], point[1]);
    }

    private void touch(int action, float x, float y) {
        // A one-pointer event at view coordinates, with zero down time and event time.
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Two fingers on the picture, 2 * half apart. */
    private void pinch(int action, float half) {
        PointerProperties[] properties = {new PointerProperties(), new PointerProperties()};
        // The second finger needs its own pointer id, 1, for the view to tell the two fingers
        // apart.
        properties[1].id = 1;
        PointerCoords[] coords = {new PointerCoords(), new PointerCoords()};
        // Both fingers sit at y 160, one each side of x 160. With half 100 they are at x 60 and x
        // 260, so the earlier single touch at (60, 160) is pointer 0.
        coords[0].x = 160 - half;
        coords[1].x = 160 + half;
        coords[0].y = coords[1].y = 160;
        // The arguments are pointer count 2, meta and button state 0, x and y precision 1, then
        // device id, edge flags, source and flags all 0.
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private void clickPen(int position) {
        list(R.id.palette).getChildAt(position).performClick();
    }

    private void reset() {
        activity.findViewById(R.id.reset).performClick();
    }

    @Test
    public void showsThePictureAsLineArt() {
        assertEquals("Cane", activity.getTitle());
        // The line-art picture is fully opaque, while back_image behind it is fully transparent.
        assertEquals(1f, picture.getAlpha(), 0);
        assertEquals(0f, activity.findViewById(R.id.back_image).getAlpha(), 0);
        int black = 0;
        for (int pixel : pixels()) {
            assertTrue(pixel == Color.BLACK || pixel == Color.WHITE);
            if (pixel == Color.BLACK) black++;
        }
        // Every pixel is black or white, with at least one black pixel but fewer black than half
        // of the 40000.
        assertTrue(black > 0 && black < 200 * 200 / 2);
    }

    @Test
    public void aPictureThatCannotBeReadLeavesAnEmptyScreenToUse() {
        // Tapping, choosing a pen and resetting must all go through without a picture, and the
        // view is left with no drawable.
        open("card3.gif"); // its sound is there, its picture is not
        assertEquals(1f, picture.getAlpha(), 0);
        tap(10, 10);
        clickPen(1);
        reset();
        assertNull(picture.getDrawable());
    }

    @Test
    public void withNoRemoteSwitchTheBannerHides() throws Exception {
        // Runs start() again while an empty tree is served, so the new activity gets no ads
        // switch.
        RemoteDatabase.serving("{}", this::start);
        assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
    }

    @Test
    public void thePenRowShowsTheFirstPackWithTheFirstPenLifted() {
        // The first pack has 10 pens. The selected pen, at position 0, is lifted with a negative
        // translationY while the others stay at 0.
        assertEquals(10, list(R.id.palette).getAdapter().getItemCount());
        assertTrue(list(R.id.palette).getChildAt(0).findViewById(R.id.pen).getTranslationY() < 0);
        assertEquals(0f, list(R.id.palette).getChildAt(1).findViewById(R.id.pen).getTranslationY(), 0);
    }

    @Test
    public void aTapFillsWithThePenAndResetTakesItBack() {
        // (100, 100) lies inside the circle, so the tap fills that area with the first pen's red.
        tap(100, 100);
        assertEquals(RED, bitmap.getPixel(100, 100));
        clickPen(1);
        tap(5, 5);
        assertEquals(ORANGE, bitmap.getPixel(5, 5));
        // A reset undoes only the last fill: the orange area turns white again while the red one
        // stays.
        reset();
        assertEquals(Color.WHITE, bitmap.getPixel(5, 5));
        assertEquals(RED, bitmap.getPixel(100, 100));
    }

    @Test
    public void fillRules() {
        int[] before = pixels();
        // A tap on a black outline pixel changes nothing.
        tap(100, 30); // on the outline
        assertArrayEquals(before, pixels());
        tap(100, 100);
        // Filling an area with the colour it already has adds no step to undo, so after the orange
        // fill two resets go back to the line art.
        tap(100, 100); // already red: no second fill to undo
        clickPen(1);
        tap(100, 100);
        assertEquals(ORANGE, bitmap.getPixel(100, 100));
        reset();
        assertEquals(RED, bitmap.getPixel(100, 100));
        reset();
        assertArrayEquals(before, pixels());
        // A reset with nothing left to undo leaves the picture unchanged.
        reset(); // nothing left to undo
        assertArrayEquals(before, pixels());
    }

    @Test
    public void aPackFromTheChooserShowsItsSwatchesAndATapGivesThePen() {
        // The more button opens the palettes chooser, and idling lets it appear.
        activity.findViewById(R.id.more).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.palettes).getVisibility());
        for (int pack = 0; pack < 2; pack++) {
            ViewGroup card = list(R.id.palette_list).findViewHolderForAdapterPosition(pack).itemView.findViewById(R.id.card);
            assertEquals(pack == 0 ? 10 : 6, card.getChildCount());
            for (int i = 0; i < card.getChildCount(); i++) {
                View swatch = card.getChildAt(i);
                assertTrue(swatch.getWidth() > 0 && swatch.getHeight() > 0);
                // Swatches 0 to 7 share the first row, and any after them wrap to the next, as in
                // the 10-swatch pack.
                assertEquals(i < 8, swatch.getTop() == card.getChildAt(0).getTop());
            }
        }
        View pastelli = list(R.id.palette_list).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card);
        int[] at = new int[2];
        // The card's window position lets the tap go through the decor view, so the event takes
        // the normal dispatch path to the chooser.
        pastelli.getLocationInWindow(at);
        View screen = activity.getWindow().getDecorView();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + pastelli.getWidth() / 2f, at[1] + pastelli.getHeight() / 2f, 0));
        }
        idle();
        // Choosing a pack hides the chooser and loads that pack's 6 pens, so the next fill uses
        // the pack's colour 0xFFF8BBD0.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.palettes).getVisibility());
        assertEquals(6, list(R.id.palette).getAdapter().getItemCount());
        tap(100, 100);
        assertEquals(0xFFF8BBD0, bitmap.getPixel(100, 100));
    }

    @Test
    public void pinchZoomsAndResetZoomFitsAgain() {
        // Copied because the view's image matrix object can change with the view, and this fitted
        // matrix must survive the zoom.
        Matrix fitted = new Matrix(picture.getImageMatrix());
        int[] before = pixels();
        touch(MotionEvent.ACTION_DOWN, 60, 160);
        // The second finger comes down at x 260, 200 apart from the first. It then spreads to 260
        // and 300 apart, so the picture zooms in.
        pinch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100);
        pinch(MotionEvent.ACTION_MOVE, 130);
        pinch(MotionEvent.ACTION_MOVE, 150);
        pinch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150);
        touch(MotionEvent.ACTION_UP, 10, 160);
        float[] zoomed = new float[9], fit = new float[9];
        picture.getImageMatrix().getValues(zoomed);
        fitted.getValues(fit);
        assertTrue(zoomed[Matrix.MSCALE_X] > fit[Matrix.MSCALE_X]);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // A one-finger drag of 50 px to the right must shift the matrix's x translation by exactly
        // 50.
        touch(MotionEvent.ACTION_MOVE, 150, 100);
        touch(MotionEvent.ACTION_UP, 150, 100);
        float[] dragged = new float[9];
        picture.getImageMatrix().getValues(dragged);
        assertEquals(zoomed[Matrix.MTRANS_X] + 50, dragged[Matrix.MTRANS_X], 0.01);
        assertArrayEquals(before, pixels()); // neither gesture fills
        // resetZoom must restore the fitted matrix exactly.
        picture.resetZoom();
        assertEquals(fitted, picture.getImageMatrix());
    }

    @Test
    public void shareSavesThePictureAndSendsIt() {
        // External storage is reported as mounted, so sharing can save pic.png under
        // Pictures/Salutandonio.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity).clickMenuItem(R.id.share);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Salutandonio/pic.png");
        assertTrue(file.length() > 0);
        // Sharing starts a chooser that wraps a SEND intent, which carries the saved file's Uri as
        // its stream.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theSoundPlaysWhileResumed() {
        // The activity's player is playing after setup, stops on pause and plays again on resume.
        assertTrue(activity.player.isPlaying());
        controller.pause();
        assertFalse(activity.player.isPlaying());
        controller.resume();
        assertTrue(activity.player.isPlaying());
    }
}
