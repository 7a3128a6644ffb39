/*
 * Loads the cards from assets/cards.json with Gson, loads each card's sound asset into a single
 * SoundPool and stores the returned sound id on the card, then gives the cards and the pool to an
 * AudioAdapter that fills the RecyclerView. The menu starts the memory game with the whole card
 * list, starts the word search with the card names only, or switches the adapter to English. As
 * the adapter's click listener it makes a copied sound the default ringtone or notification sound.
 * The pool is released in onDestroy, so the sound ids kept on the cards only mean something while
 * this activity lives.
 */
package com.tortalia.andonio.salutandonio;

import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortalia.andonio.salutandonio.wordsearch.WordSearchActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * The launcher: lists the sound cards and starts the games from its menu.
 */
public class MainActivity extends AppCompatActivity implements AudioAdapter.AudioClickListener {
    private ArrayList<AudioMedia> audioMedias;
    private AudioAdapter adapter;
    private SoundPool sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The adapter stops the last stream before it plays the next, so one stream is enough.
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // Try-with-resources closes the reader on both paths; any IOException, whether cards.json
        // or one sound asset cannot be opened, ends onCreate with an IllegalStateException, so the
        // list never shows with only part of the cards.
        try (Reader json = new InputStreamReader(getAssets().open("cards.json"), "UTF-8")) {
            // Gson builds each card through AudioMedia's no-argument constructor, so a field
            // absent from the JSON keeps its initial value, for example color "" and rate 1.
            audioMedias = new Gson().fromJson(json, new TypeToken<ArrayList<AudioMedia>>(){}.getType());
            for (AudioMedia audioMedia : audioMedias) {
                // SoundPool.load returns the id at once but decodes in the background, so a sound
                // may not be ready for a tap made straight after start.
                audioMedia.setId(sp.load(getAssets().openFd(audioMedia.getFilePath() + ".mp3"), 1));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the cards", e);
        }

        adapter = new AudioAdapter(audioMedias, this);
        // The pool goes to the adapter before the list gets the adapter, because the rows play
        // their sounds through it.
        adapter.setSp(sp);
        adapter.setAudioClickListener(this);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.memory) {
            Intent i = new Intent(this, MemoryActivity.class);
            i.putExtra("titolo", getString(R.string.memory));
            // The cards travel with their current sound ids and rates, as the memory game gets
            // them at the moment of the tap.
            i.putExtra("audiomedias", audioMedias);
            startActivity(i);
        } else if (item.getItemId() == R.id.word_search) {
            ArrayList<String> names = new ArrayList<>();
            for (AudioMedia audioMedia : audioMedias) {
                names.add(audioMedia.getName());
            }
            Intent i = new Intent(this, WordSearchActivity.class);
            // Only the card names go to the word search, in the order of cards.json.
            i.putExtra("r", 7);
            i.putExtra("c", 8);
            i.putExtra("livello", "facile");
            i.putExtra("livelloRisultati", "facile");
            i.putExtra("categoria", "animali");
            i.putStringArrayListExtra("originals", names);
            startActivity(i);
        } else if (item.getItemId() == R.id.english) {
            // A checkable menu item does not flip its own check mark, so the activity toggles it
            // and hands the new state to the adapter.
            item.setChecked(!item.isChecked());
            adapter.setEnglish(item.isChecked());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAudioClicked() {
    }

    /** Makes the copied sound the default of the given type; a null fileName means the copy failed. */
    @Override
    public void ringToneClicked(String fileName, String name, int type) {
        if (fileName == null) {
            Toast.makeText(this, R.string.ringtone_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // type is a RingtoneManager type, such as TYPE_RINGTONE or TYPE_NOTIFICATION in the tests,
        // and the default becomes a file URI to the copy.
        RingtoneManager.setActualDefaultRingtoneUri(this, type, Uri.fromFile(new File(fileName)));
        Toast.makeText(this, getString(R.string.ringtone_set, name), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Releasing frees every loaded sound; the ids stored on the cards then refer to nothing.
        sp.release();
        super.onDestroy();
    }
}
