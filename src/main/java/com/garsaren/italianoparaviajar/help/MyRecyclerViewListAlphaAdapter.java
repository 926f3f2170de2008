/*
 * Shows a list of string pairs as rows of two tappable cards, and tapping a card plays a raw audio
 * resource picked from the stored language code and the first letter of that card's text. One
 * shared MediaPlayer plays at a time: each click releases the old player, asks for transient audio
 * focus, swaps the card's image for a progress bar and starts a background thread that fills the
 * bar. The C and P view fields point at the card now and last playing, so that releaseMediaPlayer,
 * called on completion, focus loss or a new click, can show the images again and hide the bars.
 */
package com.garsaren.italianoparaviajar.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsaren.italianoparaviajar.R;
import com.garsaren.italianoparaviajar.controller.PreferencesController;

import java.util.List;

public class MyRecyclerViewListAlphaAdapter extends RecyclerView.Adapter<MyRecyclerViewListAlphaAdapter.ViewHolder> {

    /**
     * Index 0 and index 1 of each array fill the row's first and second card, so every array needs
     * at least two elements.
     */
    private List<String[]> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private String langSelected;

    /**
     * Volatile because the progress thread reads it in its loop while releaseMediaPlayer clears it
     * on another thread.
     */
    private volatile boolean isPlayingNormal = false;
    private ProgressBar progressBarNormalC;
    private ImageView imageviewNormalC;
    private ProgressBar progressBarNormalP;
    private ImageView imageviewNormalP;
    /**
     * Holds the newest progress thread; an older thread sees that it no longer matches and leaves
     * its loop.
     */
    private volatile Thread threadNormal;


    public MyRecyclerViewListAlphaAdapter(Context context, List<String[]> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        // context and mAudioManager are declared further down; the constructor sets them before
        // any click can use them.
        this.context = context;
        this.mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferencesController.lang_selected, Context.MODE_PRIVATE);
        // The language code is read once here, falling back to PreferencesController.lang when
        // nothing is stored, so a later change of the preference is not seen by this adapter.
        this.langSelected = sharedPreferences.getString(PreferencesController.lang_selected, PreferencesController.lang);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_item_alpha, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String[] language = mData.get(position);
        holder.text1.setText(language[0]);

        // Every bind hides the bar of the card that last played and shows its image again,
        // whichever row is being bound.
        if (this.progressBarNormalP != null && this.imageviewNormalP != null){
            this.progressBarNormalP.setVisibility(View.GONE);
            this.imageviewNormalP.setVisibility(View.VISIBLE);
        }
        holder.layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releasing first stops any current sound, restores its card and abandons focus,
                // so the focus request below starts with no player.
                releaseMediaPlayer();
                int result = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request transient focus.
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

                // When focus is denied nothing plays, and the views stay as releaseMediaPlayer
                // left them.
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

                    // The raw name joins the language code, "_alpha_" and the lowercased first
                    // letter, so code "en" with text "Apple" gives "en_alpha_a"; the text must
                    // have at least one character or substring throws.
                    int resId = context.getResources().getIdentifier(langSelected + "_alpha_" + language[0].substring(0,1).toLowerCase(), "raw", context.getPackageName());
                    progressBarNormalC = holder.progressBar1;
                    imageviewNormalC = holder.image1;

                    // The previous card's bar is hidden before the new card's bar is shown.
                    if (progressBarNormalP != null && imageviewNormalP != null){
                        progressBarNormalP.setVisibility(View.GONE);
                        imageviewNormalP.setVisibility(View.VISIBLE);
                    }
                    imageviewNormalC.setVisibility(View.GONE);
                    progressBarNormalC.setProgress(0);
                    progressBarNormalC.setVisibility(View.VISIBLE);

                    mMediaPlayer = MediaPlayer.create(context, resId);
                    isPlayingNormal = true;
                    // The P fields must be set before progressNormalRun, because the thread reads
                    // progressBarNormalP for both its maximum and each progress step.
                    progressBarNormalP = holder.progressBar1;
                    imageviewNormalP = holder.image1;
                    progressNormalRun();

                    mMediaPlayer.start();
                    // On completion the listener releases the player, which ends the progress loop
                    // and restores the card's image.
                    mMediaPlayer.setOnCompletionListener(mCompletionListener);

                }


            }
        });


        holder.text2.setText(language[1]);
        // Mirrors the first card, using index 1 of the array and the second card's views.
        holder.layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseMediaPlayer();
                int result = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request transient focus.
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

                    int resId = context.getResources().getIdentifier(langSelected + "_alpha_" + language[1].substring(0,1).toLowerCase(), "raw", context.getPackageName());
                    progressBarNormalC = holder.progressBar2;
                    imageviewNormalC = holder.image2;

                    if (progressBarNormalP != null && imageviewNormalP != null){
                        progressBarNormalP.setVisibility(View.GONE);
                        imageviewNormalP.setVisibility(View.VISIBLE);
                    }
                    imageviewNormalC.setVisibility(View.GONE);
                    progressBarNormalC.setProgress(0);
                    progressBarNormalC.setVisibility(View.VISIBLE);

                    mMediaPlayer = MediaPlayer.create(context, resId);
                    isPlayingNormal = true;
                    progressBarNormalP = holder.progressBar2;
                    imageviewNormalP = holder.image2;

                    progressNormalRun();

                    mMediaPlayer.start();
                    mMediaPlayer.setOnCompletionListener(mCompletionListener);

                }


            }
        });


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }



    /**
     * Holds the views of both card slots; each slot has its own text, image, progress bar and
     * clickable layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView text1;
        TextView text2;

        ProgressBar progressBar1;
        ImageView image1;
        LinearLayout layout1;

        ProgressBar progressBar2;
        ImageView image2;
        LinearLayout layout2;


        ViewHolder(View itemView) {
            super(itemView);

            layout1 = itemView.findViewById(R.id.card1);
            text1 = itemView.findViewById(R.id.txt1);
            image1 = itemView.findViewById(R.id.image1);
            progressBar1 = itemView.findViewById(R.id.progressBarNormal1);

            layout2 = itemView.findViewById(R.id.card2);
            text2 = itemView.findViewById(R.id.txt2);
            image2 = itemView.findViewById(R.id.image2);
            progressBar2 = itemView.findViewById(R.id.progressBarNormal2);


            // A click on the row outside the cards is passed to mClickListener with its position;
            // the cards get their own listeners in onBindViewHolder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }



    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    private Context context;
    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            releaseMediaPlayer();
        }
    };


    /**
     * Only full gain and permanent loss are handled, so a transient loss leaves the player as it
     * is.
     */
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // Focus regained: resume playback
                if(mMediaPlayer != null){
                    // Restarting continues from the player's current position.
                    mMediaPlayer.start();
                }
            }
            // Permanent loss of audio focus
            else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                releaseMediaPlayer();
            }
        }
    };


    /**
     * Does nothing when no player exists; otherwise it stops the progress loop, frees the player
     * and the focus, and shows the images of both the current and the previous card.
     */
    public void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            // The flag is cleared only once a progress thread has been made, since only that
            // thread reads it.
            if(threadNormal != null){
                isPlayingNormal = false;
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);

            if(this.imageviewNormalC != null && this.progressBarNormalC != null){
                this.imageviewNormalC.setVisibility(View.VISIBLE);
                this.progressBarNormalC.setVisibility(View.GONE);
            }

            if(this.imageviewNormalP != null && this.progressBarNormalP != null){
                this.imageviewNormalP.setVisibility(View.VISIBLE);
                this.progressBarNormalP.setVisibility(View.GONE);
            }
        }
    }


    // Advances the playing item's progress bar about once per millisecond until playback stops
    private void progressNormalRun() {
        threadNormal = new Thread(new Runnable() {
            int progressStatus = 0;
            @Override
            public void run() {
                int duration;
                try{
                    // getDuration gives milliseconds; when it throws, 600 is used instead.
                    duration = mMediaPlayer.getDuration();
                } catch (Exception e){
                    duration = 600;
                }

                // The maximum is 300 below the duration the loop counts to, so the bar fills
                // before the count ends: a duration of 2000 gives a maximum of 1700, the bar is
                // full at step 1700 and the loop runs on to step 1999.
                progressBarNormalP.setMax(duration -300);

                // Counts one step per sleep of at least one millisecond. The loop ends once the
                // count reaches the duration, once releaseMediaPlayer clears isPlayingNormal, or
                // once a later click has started a newer thread.
                while (progressStatus < (duration) && isPlayingNormal && threadNormal == Thread.currentThread()) {
                    try {
                        // Each sleep lasts at least one millisecond, so the count can fall behind
                        // real playback time and the sound may end first.
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Updates the bar held in progressBarNormalP at the time of each step. A later
                    // click replaces that field and starts a newer thread, which ends this loop.
                    progressBarNormalP.setProgress(progressStatus);
                    progressStatus += 1;

                }
            }
        });
        // The thread starts before the player's start call, so the count begins a moment ahead of
        // the sound.
        threadNormal.start();

    }
}
