/*
 * Shows a list of AudioMedia items as cards and controls their playback. Tapping a card plays a
 * voice clip through MediaPlayer from a raw resource. When the clip ends, the item's sound starts
 * on the shared SoundPool at the rate set by the row's seek bar, and its stream ID is stored in
 * both the item and currentStream so that row is highlighted. The other row buttons open a puzzle,
 * open a colouring screen, or copy the item's mp3 out of the assets and pass it to the listener as
 * a ringtone. setSp and setAudioClickListener must be called before any row is tapped, because the
 * click and completion paths call sp and audioClickListener directly.
 */
package com.tortalia.andonio.salutandonio;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tortalia.andonio.salutandonio.coloring.ColouringActivity;
import com.tortalia.andonio.salutandonio.puzzle.GameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.DescriptionViewHolder> {


    /**
     * onAudioClicked runs after a SoundPool stream starts. ringToneClicked receives the copied
     * file path (null if the copy failed), the display name and a RingtoneManager type.
     */
    public interface AudioClickListener {
        void onAudioClicked();
        void ringToneClicked(String fileName, String name, int type);
    }

    AudioClickListener audioClickListener;
    public DescriptionViewHolder currentPlaynAudio = null;
    /**
     * When true, voice clips are opened under the English locale, which selects the
     * English-qualified raw resources.
     */
    private boolean english = false;
    /**
     * Holds the SoundPool stream ID last started by PlaySound, and onBindViewHolder highlights the
     * row whose item has the same ID. The first play passes the initial -2 to sp.stop.
     */
    private int currentStream = -2;
    private ArrayList<AudioMedia> audioMedias;
    private Context context;
    private MediaPlayer audioPlayer;
    private SoundPool sp;
    Locale savedLocale;
    /**
     * conf is the Configuration held by res. getRawResourceByName changes its locale in place, and
     * the completion listener in startPlayer sets it back to savedLocale.
     */
    Resources res;
    Configuration conf;

    public void setSp (SoundPool sp){
        this.sp = sp;
    }
    public void setEnglish(boolean english){
        this.english = english;
    }
    public boolean getEnglish(){return english;}

    public void setAudioClickListener(AudioClickListener audioClickListener){
        this.audioClickListener = audioClickListener;
    }

    public static class DescriptionViewHolder extends RecyclerView.ViewHolder {

        SeekBar seekBar;
        protected TextView name;
        ImageView puzzle;
        ImageView suoneria;
        ImageView pic;
        ImageView paint;
        CardView container;
        View info;

        public DescriptionViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            puzzle=itemView.findViewById(R.id.puzzle);
            paint=itemView.findViewById(R.id.paint);
            pic=itemView.findViewById(R.id.pic);
            suoneria=itemView.findViewById(R.id.suoneria);
            seekBar = itemView.findViewById(R.id.rate);
            container = itemView.findViewById(R.id.container);
            info = itemView.findViewById(R.id.info_panel);

        }

        /**
         * Measures the view's natural height, shrinks it to 1 pixel, then grows it linearly over
         * 200 ms. For a target of 300, the height is 150 halfway through, and on the final frame
         * it becomes WRAP_CONTENT so later content changes still resize it.
         */
        void expand(final View v) {
            final int INITIAL_MARGIN = 1;
            v.measure(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            final int targetHeight = v.getMeasuredHeight();

            v.getLayoutParams().height = INITIAL_MARGIN;
            v.setVisibility(View.VISIBLE);
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    v.getLayoutParams().height = interpolatedTime == 1
                            ? RecyclerView.LayoutParams.WRAP_CONTENT
                            : (int)(targetHeight * interpolatedTime);
                    v.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            a.setDuration(200);
            v.startAnimation(a);
        }

        /**
         * Shrinks the view from its current measured height to zero over 200 ms and hides it on
         * the final frame. With a height of 300, it is 300 - 75 = 225 at a quarter of the way
         * through.
         */
        void collapse(final View v) {
            final int initialHeight = v.getMeasuredHeight();
            Animation a = new Animation()
            {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if(interpolatedTime == 1){
                        v.setVisibility(View.GONE);
                    }else{
                        v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                        v.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };


            a.setDuration(200);
            v.startAnimation(a);
        }
    }

    /**
     * The constructor keeps the list itself rather than a copy and records the locale that is
     * current at construction, so the English switch can be undone later.
     */
    public  AudioAdapter(ArrayList<AudioMedia>audioMedias, Context context){
        this.audioMedias= audioMedias;
        this.context=context;

        res = context.getResources();
        conf = res.getConfiguration();
        savedLocale = conf.locale;

    }



    @Override
    public DescriptionViewHolder onCreateViewHolder( ViewGroup viewGroup, final int i) {
        View view = (LayoutInflater.from(viewGroup.getContext())).inflate(R.layout.favorites_audio_item,viewGroup,false);
        return new DescriptionViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final DescriptionViewHolder holder, final int i) {

        final AudioMedia audioMedia = audioMedias.get(holder.getAdapterPosition());



        // Only the row whose item holds the current stream ID shows its info panel and the accent
        // colour. Every other row is reset, because recycled views may still carry an old
        // highlight.
        if(currentStream == audioMedia.getStreamID())
        {
            holder.info.setVisibility(View.VISIBLE);
            holder.container.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));

        }
        else
        {
            holder.info.setVisibility(View.GONE);
            holder.container.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        Glide.with(context).load(getImageResourceByName(audioMedia.getFilePath())).into(holder.pic);
        holder.name.setText(audioMedia.getName());
        // The seek bar works in tenths of the rate, so a rate of 1.5 is shown as progress 15.
        int p = (int)(audioMedia.getRate()*10);

        holder.seekBar.setProgress(p);		//---------------------PUZZLE
        holder.puzzle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), getImageResourceByName(audioMedia.getFilePath()));
                // The image is forced to 600x600 whatever its aspect ratio, saved as a JPEG named
                // "puzzle" in internal storage, and the game starts only if that write succeeds.
                bmp = Bitmap.createScaledBitmap(bmp,600,600,true);
                FileOutputStream stream;
                File f = new File(context.getFilesDir(), "puzzle");
                try {
                    stream = new FileOutputStream(f);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.close();

                    Intent i = new Intent(context, GameActivity.class);
                    i.putExtra("image", getImageResourceByName(audioMedia.getFilePath()));
                    i.putExtra("title", audioMedia.getName());
                    context.startActivity(i);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        //-----------CHECK PAINT

        if(!audioMedia.getColor().isEmpty()){
            holder.paint.setVisibility(View.VISIBLE);
        } else holder.paint.setVisibility(View.GONE);

        holder.paint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ColouringActivity gets the colouring image name under "image" and the title
                // under "titolo".
                Intent i = new Intent(context, ColouringActivity.class);
                i.putExtra("image", audioMedia.getColor());
                i.putExtra("titolo", audioMedia.getName());
                context.startActivity(i);
            }
        });

        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only drags by the user change the rate, so the setProgress call made during
                // binding does not trigger this. Progress 12 gives a rate of 1.2, and progress 3
                // gives 0.3, which is raised to 0.5.
                if (fromUser) {

                    float rate = (float) progress / 10;
                    if(rate < 0.5f) rate = 0.5f;

                    sp.setRate(audioMedia.getStreamID(), rate);
                    audioMedia.setRate(rate);

                }

            }



            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        holder.suoneria.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                // Both buttons copy the asset first. The positive button sets a phone ringtone and
                // the negative button sets a notification sound.
                new AlertDialog.Builder(context).setCancelable(true)
                    .setMessage(R.string.set_ringtone)
                    .setTitle(R.string.ringtone)
                    .setPositiveButton(R.string.phone_calls, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String fileName = CopyFile(audioMedia.getFilePath());
                            audioClickListener.ringToneClicked(fileName, audioMedia.getName(), RingtoneManager.TYPE_RINGTONE);
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.notification, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String fileName = CopyFile(audioMedia.getFilePath());
                            audioClickListener.ringToneClicked(fileName, audioMedia.getName(), RingtoneManager.TYPE_NOTIFICATION);
                            dialogInterface.dismiss();
                        }
                    }).show();
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPlayer(audioMedia, holder);
            }
        });
    }

    /**
     * Returns the ID of the drawable with this name, or 0 when none exists. It returns -1 only if
     * the lookup throws.
     */
    private int getImageResourceByName(String imgName){

        int idRes = 0;

        try {
            idRes = context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            idRes = -1;
        }
        return idRes;
    }

    /**
     * The resource ID does not depend on the locale. The English setting is left on the shared
     * Resources so that MediaPlayer.create, called right after this, opens the English-qualified
     * raw file.
     */
    private int getRawResourceByName(String sndName){
        if(english){
            conf.locale = Locale.ENGLISH;
            res.updateConfiguration(conf, null);
        }
         int idRes = 0;

        try {
            idRes = res.getIdentifier(sndName, "raw", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            idRes = -1;
        }
        return idRes;
    }


    /**
     * Copies assets/<filePath>.mp3 to the same file name in the app's external files folder,
     * replacing any earlier copy, and returns its absolute path. If opening or copying throws,
     * dest stays null and that null is returned.
     */
    private String CopyFile(String filePath) {

        InputStream in = null;
        String dest = null;
        OutputStream out = null;
        try {

            in = context.getAssets().open(filePath+".mp3");
            File outFile = new File(context.getExternalFilesDir(null), filePath+".mp3");
            out = new FileOutputStream(outFile);
            copyFile(in, out);
            dest = outFile.getAbsolutePath();
        } catch (IOException e) {

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }
        return dest;
    }
    /**
     * Copies in 1 KB chunks until read returns -1. Only the bytes actually read are written, so a
     * final partial chunk is not padded.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
    /**
     * Stops the previous stream so only one sound plays at a time, then plays the item's loaded
     * sample at volume 0.8. It loops forever when isLoop is true and plays once otherwise. The
     * rate comes from the seek bar, with the same 0.5 floor as the listener: progress 7 gives 0.7.
     * The stream ID is stored in the item so later seek bar drags adjust this stream.
     */
    private void PlaySound(AudioMedia audioMedia,@NonNull final AudioAdapter.DescriptionViewHolder holder){

        sp.stop(currentStream);

        int streamId = sp.play(audioMedia.getId(), 0.8f, 0.8f, 0, (audioMedia.isLoop())? -1 : 0, 1.0f);

        float rate = (float) holder.seekBar.getProgress() / 10;
        if(rate < 0.5) rate = 0.5f;
        sp.setRate(streamId, rate);
        audioMedia.setStreamID(streamId);

        currentStream = streamId;

        audioClickListener.onAudioClicked();

    }

    /**
     * Releases any earlier player so voice clips never overlap. Every "card" in the name is
     * replaced, so "card_dog" opens the raw resource "card_voice_dog". MediaPlayer.create returns
     * null when it cannot open the resource, and the resulting exception is caught and printed, so
     * nothing plays.
     */
    private void startPlayer(final AudioMedia audioMedia, @NonNull final AudioAdapter.DescriptionViewHolder holder) {
        try {

            if (audioPlayer != null)
            {
                if (audioPlayer.isPlaying())
                    audioPlayer.stop();
                audioPlayer.release();
                audioPlayer = null;
            }

            audioPlayer = MediaPlayer.create(context, getRawResourceByName(audioMedia.getFilePath().replace("card", "card_voice")));
            audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    PlaySound(audioMedia, holder);
                    // Rebinding every row moves the highlight to the row whose stream ID now
                    // equals currentStream.
                    notifyDataSetChanged();
                    if(english) {
                        // Restores the locale captured in the constructor, undoing the switch in
                        // getRawResourceByName.
                        conf.locale = savedLocale;
                        res.updateConfiguration(conf, null);
                    }
                }
            });

            audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            audioPlayer.start();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    /**
     * The count is read from the shared list on every call, so it always matches the list's
     * current size.
     */
    @Override
    public int getItemCount() {return audioMedias.size();}

}
