/*
 * Runs one timed word-search round. A background task builds the grid and word list from the
 * Intent extras, then a three-second countdown starts a Handler-driven clock; as time passes it
 * lowers a three-star rating, and it ends the round at the time limit. The word list feeds both
 * the RecyclerView adapter, where tapping a word shows a hint at a time cost, and the end dialog,
 * where an empty list counts as a win and saves a result. Pausing stops the clock and opens the
 * folding cover over the board; continuing closes it and resumes the clock from the stored elapsed
 * time. A listener on the remote "ads" value decides whether banner and interstitial ads load, and
 * the dialog's close button goes through the interstitial before finishing.
 */
package com.tortalia.andonio.salutandonio.wordsearch;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tortalia.andonio.salutandonio.R;
import com.tortalia.andonio.salutandonio.util.ShakeDetector;
import com.tortalia.andonio.salutandonio.wordsearch.Database.Result;
import com.tortalia.andonio.salutandonio.wordsearch.Database.ResultDataSource;
import com.tortalia.andonio.salutandonio.wordsearch.config.WordSearchConfig;
import com.tortalia.andonio.salutandonio.wordsearch.folding.FoldingLayout;
import com.tortalia.andonio.salutandonio.wordsearch.folding.OnFoldListener;
import com.tortalia.andonio.salutandonio.wordsearch.generator.PlacedWord;
import com.tortalia.andonio.salutandonio.wordsearch.generator.WordSearchGenerator;
import com.tortalia.andonio.salutandonio.wordsearch.grid.Grid;
import com.tortalia.andonio.salutandonio.wordsearch.util.RandomNumberGeneratorFactory;
import com.wnafee.vector.MorphButton;

import java.util.ArrayList;
import java.util.List;

public class WordSearchActivity extends AppCompatActivity {


    private WordsAdapter adapter;
    /**
     * Static, so every instance shares it. It is true only between onStart and onStop, and the
     * timer runnable shows the time-out dialog only while it is true.
     */
    static boolean active = false;
    /**
     * Penalty added by hints, in milliseconds. It is added to the clock on every tick and
     * subtracted again in StopTimer, so it is not counted twice after a pause.
     */
    private long hintMillis = 0;
    private int[] rainbow;
    private RecyclerView mRecyclerView;
    private ArrayList<PlacedWord> words;
    /**
     * These defaults are replaced in onCreate by the "r" and "c" extras, which themselves default
     * to 3 and 4.
     */
    private int rows = 7;
    private int cols = 8;
    private int second = 0;
    /**
     * Round limit in seconds, set by the generator task. ResetTimer reads it, so it must be
     * computed before StartTimer(true, ...) runs.
     */
    private float maxTime = 0;
    private Handler timerHandler;
    /**
     * Elapsed time carried over from before the last stop, without the hint penalty. Each tick
     * adds it back, so the clock resumes rather than restarts.
     */
    private long pausedMillis = 0;
    private boolean paused = false;
    /**
     * Total elapsed time including earlier runs and hints. It is refreshed on each tick and used
     * for the saved time and points.
     */
    private long millis;
    private TextView starter;
    private RatingBar rating;
    long startTime = 0;

    /**
     * Quarter and half of maxTime, set in ResetTimer. They mark where the rating drops from three
     * to two and from two to one stars.
     */
    private int quarto, mezzo;
    private String livelloRisultati;
    private String categoria;
    /**
     * True from Start until StopTimer(true). onResume and Continue restart the clock only while it
     * holds.
     */
    private boolean mPlaying = false;
    /**
     * Hints left. After each hint is used, the child of the hint bulb layout at the new count is
     * hidden.
     */
    private int hintCount = 3;
    private FoldingLayout foldingLayout;
    private PaintView paintView;
    private ProgressBar progressBar;
    private ImageButton touchBtn;
    private List<String> strings, originals;
    private String level;
    private MorphButton pauseBtn;
    private Dialog dialog;
    private AdView adView;
    private AdRequest adRequest;
    private InterstitialAd interstitial;
    private ValueEventListener adsListener;
    private boolean isEnglish = false;
    private static final String PREFS_NAME = "tutorial_pref";

    private SharedPreferences settings;

    // sensors
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;

    private ShakeDetector mShakeDetector;
    private ShakeDetector.OnShakeListener onShakeListener;
    /**
     * Holds the result of registering the magnetic field sensor in onResume.
     */
    private boolean magnet;

    // orientation
    private int orientation;

    /**
     * Back behaves like the close button: the clock stops and the exit dialog asks whether to
     * continue.
     */
    @Override
    public void onBackPressed() {
        Pause();
        showMessage(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    public ArrayList<PlacedWord> getWords() {
        return words;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rainbow = getResources().getIntArray(R.array.rainbow);
        setContentView(R.layout.activity_word_search);
        starter = findViewById(R.id.starter_time);
        foldingLayout = findViewById(R.id.folding_layout);
        foldingLayout.setNumberOfFolds(8);
        foldingLayout.setAnchorFactor(0.0f);
        foldingLayout.setFoldFactor(0.0f);
        // A fold may start while the layout reports isOpen and the game is paused. In that case
        // the paused variant of the dialog is shown and touches are blocked until that dialog's Ok
        // restores them.
        foldingLayout.setFoldListener(new OnFoldListener() {
            @Override
            public void onStartFold() {
                if (foldingLayout.isOpen && isPaused()) {
                    showMessage(false);
                    foldingLayout.setTouchable(false);
                }
            }

            @Override
            public void onEndFold() {

            }
        });

        paintView = new PaintView(this);

        ((FrameLayout) findViewById(R.id.main_image)).addView(paintView);

        final int color = rainbow[RandomNumberGeneratorFactory.getRNG().nextInt(rainbow.length)];

        // Puzzle size, level and result keys all come from the launching Intent.
        rows = getIntent().getIntExtra("r", 3);
        cols = getIntent().getIntExtra("c", 4);
        level = getIntent().getStringExtra("livello");
        livelloRisultati = getIntent().getStringExtra("livelloRisultati");
        categoria = getIntent().getStringExtra("categoria");
        isEnglish = getIntent().getBooleanExtra("isEnglish", false);

        // aggiungo una toast se premo sul bulbo
        findViewById(R.id.hint_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(WordSearchActivity.this, R.string.hint, Toast.LENGTH_SHORT).show();
            }
        });

        // Only English rounds read the "parole" list. Otherwise originals stays null and the
        // generator receives null for it.
        if (isEnglish)
            originals = getIntent().getStringArrayListExtra("parole");

        // The words to place come from the "originals" extra. The list is copied for each
        // InitBoard, so the generator never works on this list itself.
        strings = getIntent().getStringArrayListExtra("originals");

        rating = findViewById(R.id.rating);
        progressBar = findViewById(R.id.timer);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pause();
                showMessage(true);
            }
        });

        timerHandler = new Handler();

        // Generation runs off the main thread. The clock is started from its onPostExecute,
        // because maxTime is only known then.
        InitBoard(new ArrayList<>(strings), originals != null ? new ArrayList<>(originals) : null);

        // Clock tick, reposted every 500 ms on the main Handler. Example with maxTime 100: quarto
        // is 25 and mezzo 50, so progress starts at 75. It drops to 50 with two stars once second
        // reaches 25, and to 0 with one star at 50. The progress equality checks make each drop
        // happen only once.
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                // Elapsed time is rebuilt each tick from three parts: time since Start, what was
                // stored at the last stop, and the hint penalty.
                millis = System.currentTimeMillis() - startTime + pausedMillis + hintMillis;
                second = (int) (millis / 1000);

                if (second < maxTime) {

                    if (second >= quarto && progressBar.getProgress() == maxTime - quarto) {
                        rating.setRating(2);
                        animateStar();
                        progressBar.setProgress(mezzo);
                    } else if (second >= mezzo && progressBar.getProgress() == mezzo) {
                        rating.setRating(1);
                        animateStar();
                        progressBar.setProgress(0);
                    }
                    // The secondary bar shows the seconds left, counting down from maxTime.
                    progressBar.setSecondaryProgress((int) (maxTime - second));

                    timerHandler.postDelayed(this, 500);
                } else {
                    if (active) {
                        progressBar.setProgress(0);
                        StopTimer(false);
                        rating.setRating(0);
                        animateStar();
                        showMessage(false);
                    }
                }
            }
        };

        mRecyclerView = findViewById(R.id.gridview);
        // Word cards are laid out in two horizontal rows that scroll sideways.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));

        orientation = getDeviceDefaultOrientation();

        // ADS
        adView = findViewById(R.id.ad);

        // The banner stays hidden until an ad actually loads.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });


        adRequest = new AdRequest.Builder().addTestDevice("DF73F3A34B9F1AD72BD8B6D9B059A895").build();
        interstitial = new InterstitialAd(WordSearchActivity.this);
        interstitial.setAdUnitId(getString(R.string.interstitial_id));
        // Closing the interstitial ends the activity, so leaving after the dialog waits until the
        // ad is dismissed.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdClosed() {
                finish();
            }
        });

        // Ads load only while the remote "ads" value reads "1"; any other value hides the banner.
        // The listener is kept so onDestroy can remove it.
        adsListener = FirebaseDatabase.getInstance().getReference().child("ads").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot != null) {
                    if (String.valueOf(dataSnapshot.getValue()).equals("1")) {

                        // An empty banner unit id hides the banner instead of loading it. An empty
                        // interstitial id skips loading, so showInterstitial then finishes
                        // directly.
                        if (!(getString(R.string.banner_id).equals("")))
                            adView.loadAd(adRequest);
                        else
                            adView.setVisibility(View.GONE);
                        if (!(getString(R.string.interstitial_id).equals("")))
                            interstitial.loadAd(adRequest);
                    }

                    else
                        adView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });



        pauseBtn = findViewById(R.id.pause);

        // Pausing first sets the fold factor to 1, and Pause then opens the cover from that
        // factor.
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused()) {
                    foldingLayout.setFoldFactor(1);
                    Pause();
                } else {
                    Continue();
                }

            }
        });


        // Both sensor listeners are registered in onResume and removed in onPause. While
        // canShake(true) holds, a shake reinitializes the drawing canvas.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeDetector = new ShakeDetector();
        onShakeListener = new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake(int count) {

                paintView.initCanvas();
            }
        };

        canShake(true);

    }

    private Runnable timerRunnable;

    /**
     * doInBackground sets grid, words and maxTime. Then onPostExecute, on the main thread,
     * replaces the adapter, hands the grid to the PaintView and starts a fresh round with a
     * countdown.
     */
    private void InitBoard(List<String> s, List<String> o) {
        new AsyncTask<Void, Void, Void>() {
            Grid grid;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                findViewById(R.id.loader).setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                adapter = new WordsAdapter();
                mRecyclerView.setAdapter(adapter);

                paintView.inizializza(grid, rows, cols);

                findViewById(R.id.loader).setVisibility(View.GONE);

                StartTimer(true, true);
            }

            @Override
            protected Void doInBackground(Void... params) {

                WordSearchConfig config = new WordSearchConfig(level, rows, cols, s, o);

                WordSearchGenerator generator = new WordSearchGenerator(config);
                grid = generator.generate();
                words = generator.getPlacedWords();

                // Each word is worth a fraction of the larger board side, in seconds. Example: 5
                // words on a 7 by 8 board give 8 * 10 / 4 = 20, so maxTime is 100. Integer
                // division makes a side of 7 give 17.
                maxTime = (words.size() * (Math.max(rows, cols) * 10 / 4));

                return null;
            }
        }.execute();
    }


    /**
     * restart clears the clock and sets the bars from maxTime. animate shows a 3-2-1-0 countdown
     * over three seconds, keeping the board untouchable and the pause button hidden, and calls
     * Start only when it ends. Without animate, the clock resumes at once.
     */
    public void StartTimer(boolean restart, boolean animate) {
        if (restart)
            ResetTimer();

        if (animate) {
            ValueAnimator anim = ValueAnimator.ofInt(3, 2, 1, 0);

            anim.setDuration(3000)
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int animatedValue = (int) animation.getAnimatedValue();
                            starter.setText(String.valueOf(animatedValue));
                        }
                    });

            anim.setEvaluator(new ArgbEvaluator());
            anim.setInterpolator(new LinearInterpolator());

            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    starter.setVisibility(View.VISIBLE);
                    foldingLayout.setTouchable(false);
                    pauseBtn.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    starter.setVisibility(View.GONE);
                    // When the countdown ends, the cover closes, touch returns and the clock
                    // starts.
                    foldingLayout.Close(foldingLayout.getFoldFactor(), 500);
                    foldingLayout.setTouchable(true);
                    pauseBtn.setVisibility(View.VISIBLE);
                    Start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.start();

        } else
            Start();

    }

    /**
     * The tick is posted before startTime is set, but it runs on this same main thread after the
     * call returns, so it sees the new start time.
     */
    private void Start() {
        mPlaying = true;
        timerHandler.postDelayed(timerRunnable, 0);
        startTime = System.currentTimeMillis();
    }

    /**
     * Puts the round back at full time and three stars, with primary progress at maxTime - quarto
     * and secondary at maxTime. Example: maxTime 100 gives quarto 25, mezzo 50 and progress 75.
     */
    public void ResetTimer() {
        pausedMillis = 0;
        hintMillis = 0;
        millis = 0;
        second = 0;
        progressBar.setMax((int) maxTime);
        quarto = (int) (maxTime / 4);
        mezzo = quarto * 2;
        progressBar.setProgress((int) (maxTime - quarto));
        progressBar.setSecondaryProgress((int) maxTime);
        rating.setRating(3);
    }


    /**
     * Keeps one dialog at a time by dismissing any open one first. exit true asks whether to leave
     * and offers a continue button. exit false has three cases: paused (a warning with only Ok),
     * words still left (time out) and no words left (completed, which also saves).
     */
    public void showMessage(final boolean exit) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCancelable(false);

        // By default, the close button shows the interstitial when it is loaded and otherwise
        // finishes.
        dialog.findViewById(R.id.chiudi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial();
                dialog.dismiss();
            }
        });

        if (exit) {
            ((ImageView) dialog.findViewById(R.id.icon)).setImageResource(R.drawable.pig_think);
            ((TextView) dialog.findViewById(R.id.title)).setText(getString(R.string.exit_game));
            ((TextView) dialog.findViewById(R.id.message)).setText(getString(R.string.conferma_uscita));
            ((Button) dialog.findViewById(R.id.rigioca)).setText(getString(R.string.continua));
            dialog.findViewById(R.id.rigioca).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Continue();
                    dialog.dismiss();
                }
            });

        } else {

            dialog.findViewById(R.id.rigioca).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replay builds a new board, and the clock restarts from that task's
                    // onPostExecute.
                    InitBoard(new ArrayList<>(strings), originals != null ? new ArrayList<>(originals) : null);
                    paintView.Reset();
                    foldingLayout.Open(foldingLayout.getFoldFactor(), 100);
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            });

            if (isPaused()) {
                ((ImageView) dialog.findViewById(R.id.icon)).setImageResource(R.drawable.pig_dito);
                ((TextView) dialog.findViewById(R.id.title)).setText(getString(R.string.ops));
                ((TextView) dialog.findViewById(R.id.message)).setText(getString(R.string.non_spiare));
                // The paused case hides replay, and its Ok only reopens the cover and restores
                // touch, leaving the game paused.
                dialog.findViewById(R.id.rigioca).setVisibility(View.GONE);
                ((Button) dialog.findViewById(R.id.chiudi)).setText("Ok");

                dialog.findViewById(R.id.chiudi).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        foldingLayout.Open(foldingLayout.getFoldFactor(), 300);
                        foldingLayout.setTouchable(true);
                        dialog.dismiss();
                    }
                });
            } else {
                // se tempo scaduto
                if (words.size() > 0) {
                    ((ImageView) dialog.findViewById(R.id.icon)).setImageResource(R.drawable.lose);
                    ((TextView) dialog.findViewById(R.id.title)).setText(getString(R.string.tempo_scaduto));
                    ((TextView) dialog.findViewById(R.id.message)).setText(getString(R.string.level_not_completed));
                }
                // se livello completato

                else {
                    ((ImageView) dialog.findViewById(R.id.icon)).setImageResource(R.drawable.win);
                    ((TextView) dialog.findViewById(R.id.title)).setText(getString(R.string.level_completed));
                    ((TextView) dialog.findViewById(R.id.message)).setText(getString(R.string.congrats));
                    // The result is saved only on a completed level, in a background task.
                    Save();
                }
            }
        }

        dialog.show();
    }


    public long StopTimer(boolean Exit) {
        // The current elapsed time, less the hint penalty that the clock adds on its own, is kept
        // as the base for the next Start. Exit also clears mPlaying, so onResume and Continue will
        // not restart the timer.
        pausedMillis = millis - hintMillis;
        timerHandler.removeCallbacks(timerRunnable);

        if (Exit) {
            mPlaying = false;
        }

        return millis;

    }

    /**
     * Scales the stars up by half around their centre with an overshoot. When that ends, it sets a
     * half-second animation back to normal size.
     */
    private void animateStar() {

        final Animation scale = new ScaleAnimation(1, 1.5f, 1, 1.5f, rating.getWidth() / 2, rating.getHeight() / 2);

        scale.setDuration(500);
        scale.setInterpolator(new OvershootInterpolator());
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation scale1 = new ScaleAnimation(1.5f, 1, 1.5f, 1, rating.getWidth() / 2, rating.getHeight() / 2);

                scale1.setDuration(500);
                rating.setAnimation(scale1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

        rating.setAnimation(scale);

    }

    /**
     * Refreshes the word cards, and every rebind picks new random colours.
     */
    public void aggiornaLista() {
        adapter.notifyDataSetChanged();
    }

    public void canShake(boolean b) {
        if (b)
            mShakeDetector.setOnShakeListener(onShakeListener);
        else
            mShakeDetector.setOnShakeListener(null);
    }

    /**
     * Returns the device's natural orientation rather than the current one. Landscape means
     * rotation 0 or 180 with a landscape configuration, or rotation 90 or 270 with a portrait one;
     * anything else gives portrait.
     */
    public int getDeviceDefaultOrientation() {

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        Configuration config = getResources().getConfiguration();

        int rotation = windowManager.getDefaultDisplay().getRotation();

        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
                config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            return Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return Configuration.ORIENTATION_PORTRAIT;
        }
    }

    @Override
    public void onDestroy() {

        // StopTimer(true) also clears mPlaying, so nothing restarts the clock afterwards.
        StopTimer(true);
        if (paintView != null)
            paintView.RecycleBitmaps();
        FirebaseDatabase.getInstance().getReference().child("ads").removeEventListener(adsListener);

        super.onDestroy();
        // Views are unbound after super.onDestroy, walking the tree from the main layout.
        unbindDrawables(findViewById(R.id.main));
        System.gc();

    }


    /**
     * Recursively detaches background drawables from their views and empties each ViewGroup below
     * the given view. AdapterView is skipped entirely, since it does not support removeAllViews.
     */
    private void unbindDrawables(View view) {

        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Register the shake detector for the accelerometer and the magnetic field sensor
        mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
        // registerListener reports whether the registration succeeded, and that result is kept in
        // magnet.
        magnet = mSensorManager.registerListener(mShakeDetector, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);

        // Only a round that is playing and not paused restarts here, and it gets the countdown
        // again.
        if (mPlaying && !isPaused())
            StartTimer(false, true);


    }

    @Override
    public void onPause() {
        // Unregister the shake detector from the sensor manager
        mSensorManager.unregisterListener(mShakeDetector);
        // Leaving the screen during play pauses the round, so on return it stays paused until the
        // player presses continue. While second is still 0, Pause does nothing.
        if (mPlaying && !isPaused())
            Pause();

        super.onPause();
    }

    /**
     * Ignored until the first whole second has passed, so a pause during the countdown or right
     * after Start has no effect. Otherwise it morphs the button, stops the clock without clearing
     * mPlaying and opens the cover.
     */
    private void Pause() {
        if (second > 0) {
            pauseBtn.setState(MorphButton.MorphState.END, true);
            StopTimer(false);
            setPaused(true);

            foldingLayout.Open(foldingLayout.getFoldFactor(), 500);
        }
    }

    /**
     * The button and flag always flip back. The clock restarts without a countdown, and the cover
     * closes, only if the round is still playing.
     */
    private void Continue() {
        pauseBtn.setState(MorphButton.MorphState.START, true);
        setPaused(false);
        if (mPlaying) {
            StartTimer(false, false);
            foldingLayout.Close(foldingLayout.getFoldFactor(), 500);
        }

    }


    /**
     * Finishes directly when no interstitial is loaded; otherwise the ad's close callback finishes
     * the activity.
     */
    public void showInterstitial() {

        if (interstitial.isLoaded())
            interstitial.show();

        else
            finish();

    }


    /**
     * Scales the HSV value of c by l, keeping hue and saturation. With 0.4, the text gets 40
     * percent of the card colour's brightness.
     */
    public static int darker(int c, float l){
        float[] hsv=new float[3];
        Color.colorToHSV(c,hsv);
        hsv[2] *= l;
        return Color.HSVToColor(hsv);
    }


    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void Save() {
        new SaveStageTask().execute();
    }

    /**
     * Runs SaveResult off the main thread; the pre and post steps only call super.
     */
    private class SaveStageTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SaveResult();
            return null;
        }
    }

    /**
     * Points are twice the whole seconds left, with millis truncated to seconds. Example: maxTime
     * 100 and millis 37500 give round(100 - 37) * 2 = 126. It also raises r's star count to the
     * current rating when that is higher, before the caller decides whether to store r.
     */
    private int getPointNormalStage(Result r) {

        int points = Math.round((maxTime - millis / 1000)) * 2;

        if (rating.getRating() > r.getStar()) {
            r.setStar((int) rating.getRating());

        }
        return points;
    }


    /**
     * Looks up the stored result for this livelloRisultati and categoria. An existing result is
     * updated only when the new points beat it, so its raised star count is written only then. A
     * missing result is inserted with the current points and time.
     */
    private void SaveResult() {
        ResultDataSource ds = new ResultDataSource(this);
        ds.open();
        Result r = ds.GetResult(livelloRisultati, categoria);

        // se ho già annotato questo risultato e i nuovi pnt.ti sono migliori lo aggiorno
        if (r != null) {
            int newPoint = getPointNormalStage(r);
            if (newPoint > r.getPoints()) {
                r.setTime(millis);
                r.setPoints(newPoint);
                ds.UpdateResult(r);
            }
        } else {
            r = new Result(livelloRisultati, categoria);
            r.setPoints(getPointNormalStage(r));
            r.setTime(millis);

            ds.InserisciResult(r);
        }
        ds.close();
    }


    public void Speak(String testo) {
    }


    /**
     * Shows the entries of words, and its item count follows that list, so it must be notified
     * whenever the list changes.
     */
    public class WordsAdapter extends RecyclerView.Adapter<WordsAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            return words.size();
        }

        @Override
        public WordsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.word_layout, parent, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            // Each bind picks a random rainbow colour for the card and a text colour at 40 percent
            // of its brightness.
            final int color = rainbow[RandomNumberGeneratorFactory.getRNG().nextInt(rainbow.length)];

            holder.container.setCardBackgroundColor(color);
            holder.title.setTextColor(darker(color, 0.4f));

            holder.title.setText(words.get(holder.getAdapterPosition()).getWord().toUpperCase());
            // A non-empty original is appended in brackets after the uppercased word.
            if (!words.get(holder.getAdapterPosition()).getOriginal().equals(""))
                holder.title.setText(holder.title.getText() + " (" + words.get(holder.getAdapterPosition()).getOriginal() + ")");

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A hint needs no hint already showing, an unpaused game and at least one hint
                    // left. Each hint adds rows / 2 seconds to the clock, so rows 7 adds 3000 ms.
                    if (!paintView.isShowHint() && !isPaused() && hintCount > 0) {
                        paintView.ShowHint(words.get(holder.getAdapterPosition()));

                        hintMillis += (rows / 2) * 1000;

                        // The hint stays up for a two-second background sleep. onPostExecute then
                        // clears it, spends the hint and hides the bulb at the new hintCount
                        // index, so with three hints children 2, 1 and 0 disappear in turn.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPostExecute(Void aVoid) {
                                paintView.SetShowHint(false);
                                hintCount--;
                                ((LinearLayout) findViewById(R.id.hint_layout)).getChildAt(hintCount).setVisibility(View.INVISIBLE);

                                Toast.makeText(WordSearchActivity.this, String.valueOf(hintCount) + " " + getString(R.string.hint_left), Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            protected Void doInBackground(Void... voids) {
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        }.execute();
                    }
                }
            });

        }

        /**
         * Holds the word text and the card that takes the colour and the click.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            protected TextView title;
            protected CardView container;

            public ViewHolder(View itemView) {
                super(itemView);

                title = itemView.findViewById(R.id.title);
                container = itemView.findViewById(R.id.main_card);
            }


        }
    }


}
