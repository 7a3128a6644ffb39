/*
 * Shows one line drawing for colouring. The picture named by the intent's "image" extra is read
 * from the animali asset folder, turned into pure black and white by Reset and handed to the
 * TouchImageView, while a matching mp3 asset plays while the activity is resumed. Colour packs are
 * parsed from colorpacks.json in the background. The chosen pack's colours fill a horizontal pen
 * strip, and a pack grid slides down from the top to switch packs, with setPalette and pen clicks
 * keeping coloreAttuale, actualColorPack and the paint view in step. A database flag under "ads"
 * decides whether the banner and interstitial load, the first back press shows a loaded
 * interstitial whose closing finishes the activity, and the share item saves the view to public
 * pictures and sends it as a PNG.
 */
package com.tortalia.andonio.salutandonio.coloring;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortalia.andonio.salutandonio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ColouringActivity extends AppCompatActivity {
    //Dichiarazione variabili
    private ImageView backImage;
    private Paint mPaint;
    private PaletteAdapter adapter;
    private Button bottoneAttuale = null;
    /**
     * Colour the pens and the paint view currently use; PaletteAdapter compares each pen's parsed
     * colour to it to decide which pen is raised.
     */
    private Integer coloreAttuale = 0;
    private int count = 0;
    private boolean isAnimate = false;
    private int MY_DATA_CHECK_CODE = 0;
    private long lastTimeAdShown = System.currentTimeMillis();
    private long lastTimeAdFail = System.currentTimeMillis();
    /**
     * Set by the first back press; the interstitial's close listener reads it to finish the
     * activity instead of loading another ad.
     */
    private boolean finished = false;
    private int interstitialcount = 1;
    private String language;
    private AdRequest adRequest;
    private AdView adView;
    private InterstitialAd interstitial;
    private TouchImageView paintView;
    private String immagini;
    /**
     * True from the start of the opening slide until the end of the closing slide; the more button
     * reads it to pick which animation to run.
     */
    private boolean palettesOpen = false;
    /**
     * Plays the picture's sound; set to null once released in onStop, and the lifecycle callbacks
     * check for null.
     */
    MediaPlayer player;
    /**
     * Pen view currently raised in the strip; a pen click lowers it and raises the clicked one.
     */
    View previous;
    private View palettes;
    private PalettesAdapter palettesAdapter;
    private Bitmap myBitmap;
    /**
     * Kept so onDestroy can detach it from the "ads" node.
     */
    private ValueEventListener adsListener;
    private Bitmap mutableBitmap;
    private String image;
    /**
     * Pixels of the loaded picture as decoded, read once in onCreate.
     */
    private int[] pixels;
    private ImageButton resetBtn;
    private ImageButton speechBtn;
    private ImageButton hintBtn;
    private View toolbarBottom;
    private LinearLayout tavolozza;
    private ArrayList<Integer> colori;
    private float startY;
    private float pivotY;
    /**
     * Pack whose colours fill the pen strip; null until SetupPalette finishes and while it
     * reloads, which leaves the strip empty.
     */
    ColorPack actualColorPack;
    /**
     * Separate copy of the decoded pixels that Reset reads from, so the black-and-white pass never
     * reads its own output.
     */
    private int[] bw;

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The share item saves and sends the drawing; the home arrow goes through onBackPressed so
        // it can show the interstitial too. Both still return the superclass result.
        if(item.getItemId()==R.id.share)
        {
            share();
        }
        else if (item.getItemId () == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Rebuilds mutableBitmap from bw: pure black and pure white pixels are kept, and any other
     * pixel becomes black if it is dark and not fully transparent, otherwise white. bw and
     * mutableBitmap must come from the same picture, since the new array is sized from the bitmap
     * but filled to bw's length.
     */
    private void Reset()
    {
        int height = mutableBitmap.getHeight();
        int width = mutableBitmap.getWidth();
        int[]pixels = new int[height * width];
        int a, r, g, b, y;
        for (int index = 0; index < bw.length; index++) {
            int pixel = bw [index];
             if (!(pixel == Color.BLACK || pixel == Color.WHITE)) {
                 a = Color.alpha (pixel);
                 r = Color.red (pixel);
                 g = Color.green (pixel);
                 b = Color.blue (pixel);
                 // Luma from the weighted channels: an opaque (10,10,10) gives 2.989+5.87+1.14 =
                 // 9.999, cast to 9, so it turns black; (128,128,128) gives about 127.99, cast to
                 // 127, so it turns white.
                 y = (int) ((0.2989 * r) + (0.587 * g) + (0.114 * b));
                // Only near-black lines survive, at luma 20 or less; fully transparent pixels
                // become white whatever their colour.
                if (y <= 20 && a != 0) pixel = Color.BLACK;
                else pixel = Color.WHITE;
            }
            pixels[index] = pixel;
        }

        // Writes the whole array back in one call, with the bitmap width as stride.
        mutableBitmap.setPixels (pixels, 0, width, 0, 0, width, height);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.color_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Wires the screen in order: the two palette lists and the asynchronous pack load, the
     * interstitial, the shared-element fade, the sound, the banner and its database switch, the
     * buttons, and finally the picture. The pack load's result is applied on the UI thread, so it
     * can only land after onCreate returns, by which time paintView is assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colouring);

        // If there is no action bar, the null it returns throws here and only the up arrow is
        // lost.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        palettes = findViewById(R.id.palettes);
        RecyclerView palette = findViewById(R.id.palette);
        // Horizontal strip of pens for the colours of the current pack.
        LinearLayoutManager llm = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        palette.setLayoutManager(llm);
        adapter = new PaletteAdapter();

        palette.setAdapter(adapter);
        setTitle(getIntent().getStringExtra("titolo"));

        RecyclerView paletteList = findViewById(R.id.palette_list);

        // Two-column grid of all packs inside the sliding chooser.
        StaggeredGridLayoutManager ll = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);

            paletteList.setLayoutManager(ll);

        palettesAdapter = new PalettesAdapter(ColouringActivity.this);
        paletteList.setAdapter(palettesAdapter);
        SetupPalette();

        language = Locale.getDefault().getLanguage();

        final AdRequest.Builder localBuilder = new AdRequest.Builder();
        interstitial = new InterstitialAd(this);
        // A failed load is retried at once, and a closed ad either ends the activity after a back
        // press or loads the next one.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                interstitial.loadAd(localBuilder.build());
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                if (finished)

                    ColouringActivity.this.finish();
                else {
                    interstitial.loadAd(localBuilder.build());
                }

            }
        });
        // The unit id is set only when the resource holds one; with an empty id the ads listener
        // never asks the interstitial to load.
        if (!getString(R.string.interstitial_id).isEmpty())
            interstitial.setAdUnitId(getString(R.string.interstitial_id));
        // Asset folder the picture is read from.
        immagini = "animali";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the fade from the placeholder image to the paint view runs
            // again when the shared-element transition ends, over 1000 ms instead of the 500 ms
            // fade at the end of onCreate.
            setEnterSharedElementCallback(new SharedElementCallback() {
                                              @Override
                                              public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                                                  super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);

                                                  if (paintView != null) {
                                                      paintView.animate().alpha(1f).setDuration(1000).start();
                                                      backImage.animate().alpha(0f).setDuration(1000).start();
                                                  }
                                              }
                                          }
            );
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.MITER);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(30);

        // The intent must carry the picture's file name; its sound is the asset of the same name
        // with .gif replaced by .mp3, read from the asset root rather than the animali folder, so
        // "cat.gif" plays "cat.mp3".
        image = getIntent().getStringExtra("image");
        player = new MediaPlayer();
        try {
            AssetFileDescriptor afd = getAssets().openFd(image.replace(".gif",".mp3"));
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.setVolume(0.6f, 0.6f);
            player.prepare();

        } catch (IOException e) {
            // A missing sound is only logged.
            e.printStackTrace();
        }

        adView = findViewById(R.id.ad);

        adView.setAdListener(new AdListener() {
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner view is made visible only once an ad has loaded.
                adView.setVisibility(View.VISIBLE);
            }
        });
        // Request used for the first banner and interstitial loads; reloads after a failure or a
        // close build a plain request from localBuilder instead.
        adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference reference = firebaseDatabase.getReference();
        // Listens for the value under "ads": "1" turns ads on, loading each ad whose unit id
        // string is non-empty and hiding the banner if its id is empty; any other value, including
        // a missing node read as "null", hides the banner. It fires again on every change until
        // onDestroy removes it.
        adsListener = reference.child("ads").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null) {
                    if (String.valueOf(snapshot.getValue()).equals("1")) {
                        if (!getString(R.string.banner_id).equals("")) {

                            adView.loadAd(adRequest);
                        } else adView.setVisibility(View.GONE);
                        if (!getString(R.string.interstitial_id).equals(""))

                            interstitial.loadAd(adRequest);
                    } else adView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        backImage = findViewById(R.id.back_image);

        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the pack chooser; palettesOpen changes at the start of opening and at
                // the end of closing, so a click during a closing slide starts another close.
                if(!palettesOpen)
                ApriPalettes();
                else ChiudiPalettes();
            }
        });

        resetBtn = findViewById(R.id.reset);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset button calls the paint view's goBack; Reset is not involved.
                paintView.goBack();


            }
        });
        myBitmap = null;
        // Found before the picture is read, so a picture that fails to load leaves it empty.
        paintView = findViewById(R.id.main_image);
        try {
            InputStream picture = getAssets().open(immagini + "/" + image);
            myBitmap = BitmapFactory.decodeStream(picture);
            picture.close();
            // A mutable ARGB_8888 copy is needed because Reset writes pixels into it; myBitmap
            // keeps the decoded original.
            mutableBitmap = myBitmap.copy(Bitmap.Config.ARGB_8888, true);
            pixels = new int[mutableBitmap.getHeight() * mutableBitmap.getWidth()];
            colori = new ArrayList<Integer>();
            mutableBitmap.getPixels(pixels,0,mutableBitmap.getWidth(),0,0,mutableBitmap.getWidth(),mutableBitmap.getHeight());

            bw = pixels.clone();
            try {
                // Reset runs before the bitmap is shown, so the view starts with the
                // black-and-white version.
                Reset();
                paintView.setImageBitmap(mutableBitmap);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception exx) {
            exx.printStackTrace();
        }

        // These fades run whether or not the picture loaded.
        paintView.animate().alpha(1f).setDuration(500).start();
        backImage.animate().alpha(0f).setDuration(500).start();
    }

    private int getRawResourceByName(String nomeRisorsa) {
        try {
            // getIdentifier returns 0 for an unknown name; -1 comes only from an exception.
            return getResources().getIdentifier(nomeRisorsa, "raw", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only the mounted state counts as writable; a read-only mount returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Writes the unzoomed drawing to Pictures/<app_name>/pic.png, replacing the previous file.
     * Returns that path even if writing failed, and null when external storage is not mounted.
     */
    private String saveToExternalStorage() {
        String path = null;
        if (isExternalStorageWritable()) {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));

            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, "pic.png");
            path = file.toString();
            try {
                FileOutputStream fos = new FileOutputStream(file);
                // Zoom is reset before the capture so the saved image shows the whole drawing, and
                // any old drawing cache is dropped so getDrawingCache renders it afresh.
                paintView.resetZoom();
                paintView.destroyDrawingCache();
                paintView.setDrawingCacheEnabled(true);
                paintView.getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100, fos);
                paintView.destroyDrawingCache();
                // Asks the media scanner to index the file so galleries list it; the callback only
                // logs the result.
                MediaScannerConnection.scanFile(this,
                        new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                 Log.i("ExternalStorage", "Scanned " + path + ":");
                                 Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
                fos.flush();
                fos.close();

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ColouringActivity.this,"Error",Toast.LENGTH_SHORT).show();
            }
        }
        return path;
    }
    private void share()
    {

        // Saves the drawing, then offers it through a chooser as a PNG stream, with a store link
        // for this package as the text.
        String path = saveToExternalStorage();

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My painting");
        shareIntent.putExtra(Intent.EXTRA_TITLE, "My painting");
        Uri uri = Uri.parse("file://" + path);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/png");
        startActivity(Intent.createChooser(shareIntent, "Send to"));

    }
    @Override
    public void onDetachedFromWindow() {
        isAnimate = true;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null)
        {
            player.pause();
        }
    }
    @Override
    public void onBackPressed() {
        try {
            // Only the first back press can show the interstitial: finished is set before showing
            // it, the close listener then finishes the activity, and a later press or an unloaded
            // ad goes straight to the normal back handling.
            if (!finished) {
                finished = true;
                if (interstitial.isLoaded()) {
                    interstitial.show();
                } else {

                    super.onBackPressed();
                }
            } else {

                super.onBackPressed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts or resumes the sound each time the activity comes to the front, matched by the
        // pause in onPause.
        if (player != null) {
            player.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player is released after stop. onResume and onPause skip a null player, so returning
        // from the stopped state plays no audio.
        if(player!=null){
            player.stop();
            player.release();
            player = null;
        }
    }


    @Override
    public void onDestroy() {

        // Recycles every bitmap this screen holds before the views are torn down, detaches the ads
        // listener so it stops firing for a destroyed activity, then unbinds drawables from the
        // root view.
        if (myBitmap != null)
            myBitmap.recycle();
        if (mutableBitmap != null)
            mutableBitmap.recycle();
        if (paintView != null)
            paintView.RecycleBitmaps();
        if (backImage != null)
            recycle(backImage.getDrawable());
        FirebaseDatabase.getInstance().getReference().child("ads").removeEventListener(adsListener);
        super.onDestroy();
        // Runs after super.onDestroy, on the view tree found under R.id.main.
        unbindDrawables(findViewById(R.id.main));
        System.gc();

    }

    private void recycle(Drawable pDrawable) {
        // Only bitmap-backed drawables are recycled; other drawables are left alone.
        if (pDrawable != null && pDrawable instanceof BitmapDrawable) {

            ((BitmapDrawable) pDrawable).getBitmap().recycle();
        }

    }

    @SuppressWarnings("deprecation")
    private void unbindDrawables(View view) {
        // Recursively clears background callbacks so drawables stop referring to their views, then
        // empties each ViewGroup; AdapterView is skipped because it does not support
        // removeAllViews.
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

    public void setPalette(ColorPack colorPack) {
        // Called when a pack card is clicked: the pack's first colour becomes current, the pen
        // strip is rebound so that pen is raised, and the chooser slides away.
        actualColorPack = colorPack;
        coloreAttuale = Color.parseColor(actualColorPack.getColors().get(0));
        paintView.setColor(coloreAttuale);
        adapter.notifyDataSetChanged();
        ChiudiPalettes();
    }

    private void ApriPalettes() {

        // Binds the packs again now that their cards are laid out, so the swatches get their size.
        palettesAdapter.notifyDataSetChanged();
        // The chooser starts one full measured height above its place and slides down to
        // translation 0 over 400 ms.
        palettes.setY(-palettes.getMeasuredHeight());
        ObjectAnimator animator = ObjectAnimator.ofFloat(palettes, "translationY", -palettes.getMeasuredHeight(), 0);
        animator.setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // palettesOpen flips at the start, so a second click during the slide closes it.
                palettesOpen=true;
                palettes.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    public void ChiudiPalettes() {
        // Slides from the current y up to minus the measured height; palettesOpen stays true until
        // the slide ends and the view is hidden.
        ObjectAnimator animator = ObjectAnimator.ofFloat(palettes, "translationY", palettes.getY(), -palettes.getMeasuredHeight());
        animator.setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                palettes.setVisibility(View.INVISIBLE);
                palettesOpen=false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * onPreExecute clears the packs on the UI thread. doInBackground parses colorpacks.json, and
     * onPostExecute adds the packs to the adapter on the UI thread, then selects the first pack and
     * its first colour, so the file needs at least one pack with at least one colour.
     */
    private void SetupPalette() {
        new AsyncTask<Void, Void, ArrayList<ColorPack>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                palettesAdapter.clear();
                actualColorPack=null;
            }

            @Override
            protected void onPostExecute(ArrayList<ColorPack> color) {
                super.onPostExecute(color);
                palettesAdapter.addRange(color);
                coloreAttuale = Color.parseColor(palettesAdapter.getItem(0).getColors().get(0));
                actualColorPack = palettesAdapter.getItem(0);
                adapter.notifyDataSetChanged();
                paintView.setColor(coloreAttuale);
                palettesAdapter.notifyDataSetChanged();
            }

            @Override
            protected ArrayList<ColorPack> doInBackground(Void... params) {
                try {
                    String json = read(getAssets().open("colorpacks.json"));
                    // The TypeToken keeps the element type, so Gson builds ColorPack objects
                    // rather than maps.
                    Type listType = new TypeToken<ArrayList<ColorPack>>(){}.getType();
                    return new Gson().fromJson(json,listType);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // null reaches onPostExecute when the asset cannot be opened.
                return null;
            }
        }.execute();
    }
    private static String read(InputStream input)  {
        String colors;

        try {

            // Reads the stream into one buffer sized by available() and decodes it with the
            // platform default charset; an IOException yields an empty string.
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            input.close();
            colors = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
            colors="";
        }

        return colors;
    }

    /**
     * Adapter for the pen strip: one pen per colour of actualColorPack, each tinted with its
     * colour.
     */
    public class PaletteAdapter extends RecyclerView.Adapter<PaletteAdapter.ViewHolder> {

        @Override
        public PaletteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pen_view, parent, false);
            return new PaletteAdapter.ViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(final PaletteAdapter.ViewHolder holder, final int position) {

            // Parsed from the pack's colour string, so each entry must be a format
            // Color.parseColor accepts, such as #RRGGBB.
            final int colore = Color.parseColor(actualColorPack.getColors().get(holder.getAdapterPosition()));
            // MULTIPLY tints the pen image, so its white areas take the colour and its dark areas
            // stay dark.
            holder.pen.setColorFilter(colore, PorterDuff.Mode.MULTIPLY);
            if (colore == coloreAttuale) {
                previous = holder.pen;
                // The pen matching the current colour is raised by the card height minus the pen
                // height from their layout params: a 120 px card and an 80 px pen give -40. Any
                // other recycled pen is put back to 0.
                holder.pen.setTranslationY(-(holder.container.getLayoutParams().height - holder.pen.getLayoutParams().height));
            } else {
                holder.pen.setTranslationY(0);
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click does nothing until some bound pen has matched the current colour and
                    // set previous, and clicking the raised pen again does nothing.
                    if (previous != null) {
                        if (previous != holder.pen) {
                            coloreAttuale = colore;
                            paintView.setColor(coloreAttuale);
                            // The clicked pen rises by the measured difference while the old one
                            // drops back to 0.
                            holder.pen.animate().translationYBy(-(holder.container.getMeasuredHeight() - holder.pen.getMeasuredHeight())).start();
                            previous.animate().translationY(0).start();
                            previous = holder.pen;
                        }
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // The strip stays empty until a pack has been chosen.
            if (actualColorPack != null)
                return actualColorPack.getColors().size();
            else return 0;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            protected ImageView pen;
            protected View container;

            public ViewHolder(View itemView) {
                super(itemView);
                pen = itemView.findViewById(R.id.pen);
                container = itemView.findViewById(R.id.card);
            }
        }
    }

    // check if a pixel is grey
    boolean isGrayScalePixel(int pixel) {
        int grayEpsilon = 30;
        // Red, green and blue are masked out of the ARGB value and shifted down to 0..255.
        int red   = (pixel & 0x00ff0000) >> 16;
        int green = (pixel & 0x0000ff00) >> 8;
        int blue  = (pixel & 0x000000ff);
        int alpha = (pixel & 0xff000000) >> 24;
        // Grey only when the alpha byte is 0 and red is within 30 of green and green within 30 of
        // blue. Red and blue are never compared directly: 100, 130, 160 passes with red and blue
        // 60 apart.
        return alpha == 0 && red <= green + grayEpsilon && red >= green - grayEpsilon &&
                green <= blue + grayEpsilon && green >= blue - grayEpsilon;
    }

}
