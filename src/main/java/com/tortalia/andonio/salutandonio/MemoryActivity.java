/*
 * A memory matching game screen: it reads a pool of AudioMedia and the grid size from the
 * launching intent, then builds a grid of FlipView cards in which each picked media appears twice.
 * The shared fields previous and count track the pending first pick and the pairs still to find. A
 * matched pair locks both cards and plays the media's voice clip and then its asset sound through
 * startPlayer. When count reaches zero, showMessage offers a replay through InitBoard or an exit
 * that may pass through an interstitial ad. Ads load only when the Firebase "ads" value reads "1",
 * and onDestroy releases the sound players and that listener.
 */
package com.tortalia.andonio.salutandonio;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import eu.davidea.flipview.FlipView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class MemoryActivity extends AppCompatActivity {

    /**
     * Working deck for one round: each picked media is added twice, and cells draw from it until
     * it is empty.
     */
    private ArrayList<AudioMedia> carte;

    private AdView adView;
    private LinearLayout content;

    private InterstitialAd interstitial;
    private boolean playing = false;

    Activity context = this;
    /**
     * Defaults that onCreate overwrites from the "mc" and "mr" extras. InitBoard makes
     * COLUMNCOUNT*ROWCOUNT/2 pairs for COLUMNCOUNT*ROWCOUNT cells, so an even product fills the
     * grid exactly: 3 by 4 gives 6 pairs for 12 cells.
     */
    private int COLUMNCOUNT = 3;
    private int ROWCOUNT = 4;
    /**
     * First card of a pending pair, or null when no card is waiting for its partner.
     */
    FlipView previous = null;

    private Dialog dialog;
    private ArrayList<AudioMedia> audioMedias;
    private ArrayList<AudioMedia> originalAudiomedia;
    private MediaPlayer audioPlayer;
    private ValueEventListener adsListener;
    /**
     * Sound ids returned by SoundPool.load; they stay 0 if loading stops at an IOException.
     */
    private int error = 0;
    private int flip = 0;
    private int clap = 0;
    SoundPool sp;
    private Palette p;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getIntent().getStringExtra("titolo"));
        // audioMedias is rebuilt from originalAudiomedia at the start of every InitBoard, so the
        // removals made while picking never shrink originalAudiomedia.
        audioMedias = (ArrayList<AudioMedia>) getIntent().getSerializableExtra("audiomedias");
        originalAudiomedia = (ArrayList<AudioMedia>) getIntent().getSerializableExtra("audiomedias");

        COLUMNCOUNT = getIntent().getIntExtra("mc", 3);
        ROWCOUNT = getIntent().getIntExtra("mr", 4);

        setContentView(R.layout.memory_game_layout);

        content = findViewById(R.id.content);

        // getSupportActionBar can return null, depending on the theme; the catch keeps the screen
        // working without the up button.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One request is shared by the banner, the interstitial and every interstitial retry.
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("DF73F3A34B9F1AD72BD8B6D9B059A895")
                .build();

        adView = findViewById(R.id.ad);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_id));

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Retrying on each failure keeps trying to have the interstitial loaded by the
                // time the dialog's close button checks isLoaded.
                interstitial.loadAd(adRequest);
            }

            @Override
            public void onAdClosed() {
                // Closing the ad is the exit path from the win dialog, so it ends the activity.
                finish();
            }
        });

        FirebaseDatabase firebase = FirebaseDatabase.getInstance();
        DatabaseReference reference = firebase.getReference().child("ads");
        // The listener is kept so that onDestroy can remove it from the same "ads" path.
        adsListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot!=null){
                    // The value is turned into a string, so only an exact "1" enables ads; a
                    // missing value becomes "null" and hides the banner.
                    if(String.valueOf(dataSnapshot.getValue()).equals("1")){
                        // An empty banner id string hides the banner instead of requesting an ad.
                        if(!getString(R.string.banner_id).equals("")){
                            adView.loadAd(adRequest);
                        }else{
                            adView.setVisibility(View.GONE);
                        }
                        if(!getString(R.string.interstitial_id).equals("")) {
                            interstitial.loadAd(adRequest);
                        }
                    }else{
                        adView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Max streams equals the number of pairs; a 3 by 4 grid allows 6 sounds at once.
        sp = new SoundPool(COLUMNCOUNT * ROWCOUNT / 2, AudioManager.STREAM_MUSIC, 0);

        try {
            error = sp.load(context.getAssets().openFd("error.mp3"), 1);
            flip  = sp.load(context.getAssets().openFd("incastro.wav"), 1);
            clap  = sp.load(context.getAssets().openFd("CLAP.WAV"), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        InitBoard();
    }

    /**
     * Any dialog still showing is dismissed first, so only one win dialog exists at a time.
     */
    public void showMessage() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog);
        // The dialog can't be cancelled, so the player must choose either close or replay.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.chiudi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the ad is shown, finish runs later in onAdClosed; otherwise the activity
                // finishes at once.
                if(interstitial.isLoaded()){
                    interstitial.show();
                }else{
                    finish();
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.rigioca).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // previous is already null here, because the final match cleared it; InitBoard
                // resets count and the deck.
                InitBoard();
                dialog.dismiss();
            }
        });
        ((ImageView)dialog.findViewById(R.id.icon)).setImageResource(R.drawable.win);
        ((TextView)dialog.findViewById(R.id.title)).setText(getString(R.string.level_completed));
        ((TextView) dialog.findViewById(R.id.message)).setText(getString(R.string.congrats));
        dialog.show();
    }

    private void InitBoard(){

        // Removes the previous round's rows before the new ones are added.
        content.removeAllViews();
        carte = new ArrayList<>();
        // Pairs left to match; each match decrements it, and the win dialog appears at 0.
        count = COLUMNCOUNT * ROWCOUNT / 2;

        audioMedias = new ArrayList<>(originalAudiomedia);

        // pick count distinct media, each added twice as a pair
        for(int j =0;j < count; j++){
            int index = new Random().nextInt(audioMedias.size());
            AudioMedia audioMedia = audioMedias.get(index);
            carte.add(audioMedia);
            carte.add(audioMedia);

            // Removing the picked entry keeps the picks distinct, so the pool must hold at least
            // count entries.
            audioMedias.remove(index);
        }

        for(int i = 0; i < ROWCOUNT; i++){

            LinearLayout r = new LinearLayout(this);
            r.setOrientation(LinearLayout.HORIZONTAL);
            // A height of 0 with weight 1 splits the content height evenly among the rows, just as
            // the cells split each row's width.
            r.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    1));
            for(int j = 0; j < COLUMNCOUNT; j++){

                FlipView f = new FlipView(this);
                f.setLayoutParams(new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1));

                // Drawing a random entry and removing it at the end of the loop shuffles the deck,
                // and each deck entry fills exactly one cell.
                int index = new Random().nextInt(carte.size());
                final AudioMedia audioMedia = carte.get(index);

                FrameLayout l = new FrameLayout(this);
                l.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                l.setPadding(10,10,10 ,10);

                ImageView v = new ImageView(this);
                v.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The media's file path is used as a drawable name; getIdentifier returns 0 when
                // no such drawable exists.
                v.setImageResource(getImageResourceByName(audioMedia.getFilePath()));
                v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                l.addView(v);

                f.setRearImage(R.drawable.question_button);
                // The tag carries the media so that onFlipped can compare the two picks.
                f.setTag(audioMedia);
                f.setChildBackgroundColor(FlipView.REAR_VIEW_INDEX, ContextCompat.getColor(this, android.R.color.transparent));
                f.setFrontLayout(l);
                f.setOnFlippingListener(new FlipView.OnFlippingListener() {
                    @Override
                    public void onFlipped(FlipView view, boolean checked) {
                        // Only checked false counts as a pick. The other branch plays the error
                        // sound and drops a pick that was turned back.
                        if(!checked) {

                            sp.play(flip, 0.5f, 0.5f, 1, 0, 1.0f);

                            if (previous == null) {
                                previous = view;
                            } else {
                                // Both cards of a pair hold the same AudioMedia instance from
                                // carte, so equals holds for them even with identity equality.
                                if (previous.getTag().equals(view.getTag())) {
                                    startPlayer((AudioMedia) view.getTag());
                                    // Making matched cards unclickable keeps them face up for the
                                    // rest of the round.
                                    view.setClickable(false);
                                    previous.setClickable(false);
                                    count--;
                                    if(count == 0){
                                        sp.play(clap, 0.5f, 0.5f, 1, 0, 1.0f);
                                        showMessage();
                                    }
                                } else {
                                    // On a mismatch, both cards are flipped back with a 1000 delay
                                    // argument, so the player briefly sees the second card.
                                    view.flip(true, 1000);
                                    previous.flip(true, 1000);
                                }
                                // Clearing previous after either outcome makes the next pick start
                                // a new pair.
                                previous = null;
                            }
                        }else{
                            if (view == previous) previous = null;
                            sp.play(error, 0.5f, 0.5f, 1, 0, 1.0f);
                        }
                    }
                });
                f.setClickable(true);
                // Auto start is turned off so that cards only flip when clicked.
                f.setAutoStart(false);
                r.addView(f);

                carte.remove(index);
            }
            content.addView(r);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Releasing and nulling the players frees the audio resources once the screen is gone.
     */
    @Override
    protected void onDestroy() {
        if(sp!= null) {
            sp.release();
            sp = null;
        }
        if(audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        // This removes the listener stored in onCreate from the same "ads" reference.
        FirebaseDatabase.getInstance().getReference().child("ads").removeEventListener(adsListener);
        super.onDestroy();
    }

    /**
     * getIdentifier returns 0 for a missing name; -1 comes back only when an exception is caught.
     */
    private int getRawResourceByName(String l){
        try {
            return context.getResources().getIdentifier(l, "raw", context.getPackageName());
        }catch (Exception e){
            e.printStackTrace();
        }
        return -1;
    }

    private int getImageResourceByName(String l){
        try {
            return context.getResources().getIdentifier(l, "drawable", context.getPackageName());
        }catch (Exception e){
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Set by InitBoard and decremented in the flip listener; a new board resets it.
     */
    int count = 0;

    // plays the card's voice clip, then its sound from the assets
    private void startPlayer(final AudioMedia audioMedia) {
        try{
        // Any clip from an earlier match is stopped and released, so a new match never plays over
        // it.
        if(audioPlayer!=null){
            if(audioPlayer.isPlaying())
                audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }
        // The voice clip is a raw resource whose name swaps "card" for "card_voice", for example
        // "card3" becomes "card_voice3".
        audioPlayer = MediaPlayer.create(context, getRawResourceByName(audioMedia.getFilePath().replace("card", "card_voice")));
        // When the voice clip ends, its player is replaced by one that plays the asset named file
        // path plus ".mp3", for example "card3.mp3".
        audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                audioPlayer.release();
                audioPlayer = null;
                try{
                    audioPlayer = new MediaPlayer();
                    AssetFileDescriptor fd = getAssets().openFd(audioMedia.getFilePath()+".mp3");
                    audioPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                    // The descriptor is closed after setDataSource and before prepare.
                    fd.close();
                    audioPlayer.prepare();
                    audioPlayer.start();

                }catch (IOException e){
                    e.printStackTrace();
                }

            }
        });
        audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        audioPlayer.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }



}
