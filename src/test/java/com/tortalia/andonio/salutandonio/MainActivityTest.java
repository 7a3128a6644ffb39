/*
 * Drives MainActivity under Robolectric through its list rows, dialogs and menu. Before each test
 * a fake media info provider records every voice clip opened and the locale at that moment, the
 * activity is built, the main looper runs so the rows are laid out, and the memory menu item is
 * clicked to get hold of the activity's card list. The tests then tap rows and buttons and check
 * the clips played, stream ids, open panels, rates, locale, ringtone settings, the written puzzle
 * picture and the intents that start the games.
 */
package com.tortalia.andonio.salutandonio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortalia.andonio.salutandonio.coloring.ColouringActivity;
import com.tortalia.andonio.salutandonio.puzzle.GameActivity;
import com.tortalia.andonio.salutandonio.wordsearch.WordSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One entry per data source the fake player is asked about, so its size counts the voice clips
     * started.
     */
    private final List<DataSource> played = new ArrayList<>();
    /** The locale of the resources when each voice clip was opened. */
    private final List<Locale> locales = new ArrayList<>();
    private MainActivity activity;
    private RecyclerView list;
    /** The launcher's cards: the list that it hands to the memory game is the adapter's own. */
    private List<AudioMedia> cards;

    @Before
    public void start() {
        // The provider runs each time a MediaPlayer gets a data source; MediaInfo(100, 0) makes
        // every clip last 100 ms with no prepare delay, so the one-second idle below always lets
        // it finish.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            played.add(dataSource);
            // activity is read when a clip opens, not here, and it is set by then because clips
            // only open on a tap.
            locales.add(activity.getResources().getConfiguration().locale);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        activity = Robolectric.setupActivity(MainActivity.class);
        // Running the pending main-thread work lets the RecyclerView lay out its rows, so row()
        // finds their holders.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.list);
        // Clicking memory is how the test reaches the activity's private card list;
        // getNextStartedActivity takes that intent off the queue, so each test sees only the
        // activities it starts itself.
        shadowOf(activity).clickMenuItem(R.id.memory);
        cards = (List<AudioMedia>) shadowOf(activity).getNextStartedActivity().getSerializableExtra("audiomedias");
    }

    private View row(int position) {
        // Only a position already laid out has a holder; any other gives null here and a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void idle() {
        // Moves the main looper's clock on by one second and runs whatever falls due, such as the
        // end of a 100 ms clip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theCardsShowWithTheirPicturesAndNames() throws InterruptedException {
        assertEquals(6, cards.size());
        ImageView picture = row(0).findViewById(R.id.pic);
        // Glide loads the pictures on its own threads.
        for (int i = 0; i < 50 && picture.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(picture.getDrawable());
        assertEquals("Cane", ((TextView) row(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Mucca", ((TextView) row(2).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aTapPlaysTheVoiceThenTheSoundAndOpensTheRow() {
        row(3).performClick();
        idle();
        // One clip means only the voice has opened so far; a stream id above 0 shows the card's
        // sound was played, since SoundPool.play returns 0 when it fails.
        assertEquals(1, played.size());
        assertTrue(cards.get(3).getStreamID() > 0);
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.info_panel).getVisibility());
        // Only the tapped row opens its panel; the neighbouring row stays closed.
        assertEquals(View.GONE, row(2).findViewById(R.id.info_panel).getVisibility());
        assertEquals(15, ((SeekBar) row(3).findViewById(R.id.rate)).getProgress());
    }

    @Test
    public void aFinishedVoiceIsReleasedAtTheNextTap() {
        row(3).performClick();
        idle();
        // Takes the adapter's private voice player from the first tap before the second tap
        // replaces it.
        MediaPlayer voice = ReflectionHelpers.getField(list.getAdapter(), "audioPlayer");
        row(2).performClick();
        // END is the state a MediaPlayer reaches once released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(voice).getState());
    }

    @Test
    public void theSeekBarSetsTheRateNeverBelowAHalf() {
        SeekBar seekBar = row(0).findViewById(R.id.rate);
        // The listener is called directly with fromUser true, as a drag would call it: progress 18
        // gives 1.8, so progress counts tenths, while 3 gives 0.5 rather than 0.3 because the rate
        // never drops below a half.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 3, true);
        assertEquals(0.5f, cards.get(0).getRate(), 0);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 18, true);
        assertEquals(1.8f, cards.get(0).getRate(), 0);
    }

    @Test
    public void inEnglishTheVoiceComesFromRawEnAndTheLocaleComesBack() {
        // The locale before the switch, kept to check that it comes back.
        Locale locale = activity.getResources().getConfiguration().locale;
        shadowOf(activity).clickMenuItem(R.id.english);
        row(0).performClick();
        // The locale is recorded when the clip opens, before idle, so this shows English is in
        // force while the voice is loaded.
        assertEquals(Arrays.asList(Locale.ENGLISH), locales);
        idle();
        // After the clip's time has run, the resources are back on the first locale.
        assertEquals(locale, activity.getResources().getConfiguration().locale);
        // Guards that the locale compared was not English already, or the check above would prove
        // nothing.
        assertTrue(!locale.equals(Locale.ENGLISH));
    }

    private void ringtone(int button) {
        // The ringtone button of row 1 opens a dialog; the positive button sets the ringtone, the
        // negative one the notification sound.
        row(1).findViewById(R.id.suoneria).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work queued by the dialog click, such as the copy and the toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRingtoneButtonSetsTheRingtoneOrTheNotificationSound() {
        ringtone(DialogInterface.BUTTON_POSITIVE);
        // Row 1 copies its sound to card2.mp3 in the external files folder.
        Uri copy = Uri.fromFile(new File(activity.getExternalFilesDir(null), "card2.mp3"));
        assertEquals(copy, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        assertEquals(activity.getString(R.string.ringtone_set, "Gatto"), ShadowToast.getTextOfLatestToast());
        // The copy must hold data, not just exist.
        assertTrue(new File(copy.getPath()).length() > 0);

        ringtone(DialogInterface.BUTTON_NEGATIVE);
        // The notification sound points at the same copied file.
        assertEquals(copy, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION));
    }

    @Test
    public void aFailedCopySaysSoAndSetsNothing() {
        // A folder where the copy should go makes the copy fail.
        new File(activity.getExternalFilesDir(null), "card2.mp3").mkdirs();
        ringtone(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.ringtone_error), ShadowToast.getTextOfLatestToast());
        // Null means the ringtone setting was never written.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void thePuzzleButtonWritesThePictureAndStartsThePuzzle() {
        row(0).findViewById(R.id.puzzle).performClick();
        // The puzzle picture is written as a file named puzzle in the internal files folder and
        // must decode to 600 by 600 pixels.
        Bitmap picture = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "puzzle").getPath());
        assertEquals(600, picture.getWidth());
        assertEquals(600, picture.getHeight());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        // The puzzle gets the card's drawable resource id, not the written file.
        assertEquals(R.drawable.card1, intent.getIntExtra("image", 0));
    }

    @Test
    public void thePaintButtonShowsOnlyForCardsWithAPicture() {
        // Row 2 has an empty color, so it has no colouring picture and its paint button is hidden.
        assertEquals(View.GONE, row(2).findViewById(R.id.paint).getVisibility());
        row(0).findViewById(R.id.paint).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ColouringActivity.class.getName(), intent.getComponent().getClassName());
        // The image extra is row 0's color value, the name of its colouring picture.
        assertEquals("card1.gif", intent.getStringExtra("image"));
        assertEquals("Cane", intent.getStringExtra("titolo"));
    }

    @Test
    public void theMenuStartsTheWordSearchWithTheCardNames() {
        shadowOf(activity).clickMenuItem(R.id.word_search);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(7, intent.getIntExtra("r", 0));
        assertEquals(8, intent.getIntExtra("c", 0));
        assertEquals("facile", intent.getStringExtra("livello"));
        // The names arrive in the same order as the cards in cards.json.
        assertEquals(Arrays.asList("Cane", "Gatto", "Mucca", "Pecora", "Cavallo", "Gallina"),
                intent.getStringArrayListExtra("originals"));
    }
}
