package com.garsaren.italianoparaviajar.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsaren.italianoparaviajar.R;
import com.garsaren.italianoparaviajar.bd.FeedReaderLearnContract;
import com.garsaren.italianoparaviajar.controller.PreferencesController;
import com.garsaren.italianoparaviajar.model.ItemListWords;
import com.garsaren.italianoparaviajar.model.SubCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Flattens subcategories into one list of groups where each header row has no child and each word
 * row has exactly one child holding its two sound buttons. One shared MediaPlayer serves every
 * row, so starting any sound first releases the previous one.
 */
public class ExpandableListStudyAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<SubCategory> subCategoryList;
    private List<ItemListWords> bigList;
    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    private volatile boolean isPlayingNormal = false, isPlayingSlug = false;
    // The sound views of the buttons row of itemSound, the word that plays or played last.
    private ImageView imageViewSoundNormal, imageViewSoundSlug;
    private ProgressBar progressBarNormal, progressBarSlug;
    private ItemListWords itemSound;
    private String filter, langCell, langSelected;
    private volatile Thread threadNormal, threadSlug;

    private ExpandableListView expandableListView;

    /**
     * This listener gets triggered when the {@link MediaPlayer} has completed
     * playing the audio file.
     */
    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            releaseMediaPlayer();
        }
    };

    /**
     * This listener gets triggered whenever the audio focus changes
     * (i.e., we gain or lose audio focus because of another app or device).
     */
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // A gain only resumes a player that still exists; after release the field is null, so
            // nothing restarts.
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN &&
                    mMediaPlayer != null)
                // Focus regained, play the sound again
                mMediaPlayer.start();
            else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // We lost the focus. Stop playback.
                // Release media player.
                releaseMediaPlayer();
            }
        }
    };


    public ExpandableListStudyAdapter(Context context, List<SubCategory> subCategoryList,
                                      ExpandableListView expandableListView, String filter) {
        this.context = context;
        this.subCategoryList = subCategoryList;

        // Must run after subCategoryList is assigned, because it reads that list to build bigList.
        mergeLists();

        // Get the {@link AudioManager}, in order to control audio focus.
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        this.expandableListView = expandableListView;
        this.filter = filter;

        SharedPreferences cel_share = context.getSharedPreferences(PreferencesController.lang_cel, Context.MODE_PRIVATE);
        SharedPreferences selected_share = context.getSharedPreferences(PreferencesController.lang_selected, Context.MODE_PRIVATE);

        // Both languages fall back to PreferencesController.lang when no preference was stored;
        // they prefix every string and sound resource name.
        this.langCell = cel_share.getString(PreferencesController.lang_cel, PreferencesController.lang);
        this.langSelected = selected_share.getString(PreferencesController.lang_selected, PreferencesController.lang);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return bigList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return bigList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ItemListWords item = (ItemListWords) getGroup(groupPosition);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;

        // Header rows resolve their text directly as a string resource name, while word rows
        // prefix it with a language code; an empty text gives an empty FrameLayout instead.
        if (item.isHeader() && !item.getText().isEmpty()) {
            rowView = inflater.inflate(R.layout.list_header_custom, null);
            TextView textViewHeader = rowView.findViewById(R.id.text_view_header);

            // get the string according the user language on device
            int idString = context.getResources().getIdentifier(item.getText(), "string", context.getPackageName());

            // getIdentifier returns 0 when no resource matches, and getString(0) then throws, so
            // every header title needs a matching string resource.
            textViewHeader.setText(context.getResources().getString(idString));
        } else if (!item.getText().isEmpty()) {
            rowView = inflater.inflate(R.layout.list_item_custom, null);
            TextView textViewItem = rowView.findViewById(R.id.text_view);
            TextView defaultTextView = rowView.findViewById(R.id.default_text_view);
            LinearLayout lin = rowView.findViewById(R.id.group);

            // get the string according the selected language
            int idString = context.getResources().getIdentifier(langSelected + "_" + item.getText(), "string", context.getPackageName());
            // get the string according the cell language
            int defaultTextViewString = context.getResources().getIdentifier(langCell + "_" + item.getText(), "string", context.getPackageName());



            textViewItem.setText(context.getResources().getString(idString));
            defaultTextView.setText(context.getResources().getString(defaultTextViewString));

            lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Release any sound still playing and its audio focus before starting a new one.
                    releaseMediaPlayer();
                    // An expanded word has its buttons row on screen; it shows this word's progress.
                    View rowChild = expandableListView.findViewWithTag(item);
                    itemSound = item;
                    if (rowChild != null) {
                        imageViewSoundNormal = rowChild.findViewById(R.id.image_sound);
                        progressBarNormal = rowChild.findViewById(R.id.progressBarNormal);
                    }

                    // Request audio focus for playback (to give the app audio focus)
                    int result = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                            // Use the music stream.
                            AudioManager.STREAM_MUSIC,
                            // Request transient focus.
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

                    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        // We have audio focus now

                        // Create and setup the {@link MediaPlayer} for the audio resource associated
                        // with the current word
                        int idSound = context.getResources().getIdentifier(langSelected + "_" + item.getText(), "raw", context.getPackageName());

                        // MediaPlayer.create returns null when the sound cannot be opened, so the
                        // null check below is required before starting it.
                        mMediaPlayer = MediaPlayer.create(context, idSound);

                        if (mMediaPlayer != null) {
                            // Start the audio file
                            mMediaPlayer.start();

                            // Setup a listener on the media player, so that we can stop and release the
                            // media player once the sound has finished playing.
                            mMediaPlayer.setOnCompletionListener(mCompletionListener);
                        }
                    }

                    // show progressBar play
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying() && rowChild != null) {
                        imageViewSoundNormal.setVisibility(View.GONE);
                        progressBarNormal.setProgress(0);
                        progressBarNormal.setVisibility(View.VISIBLE);
                        isPlayingNormal = true;

                        progressNormalRun();
                    }

                    // Only the last group switches to always-scroll so its new child scrolls into
                    // view; other groups keep the list from jumping when they expand.
                    if (groupPosition != bigList.size() - 1) {
                        expandableListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                    } else {
                        expandableListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    }
                    expandableListView.expandGroup(groupPosition);
                }
            });

            final ImageView imageViewCheck = rowView.findViewById(R.id.image_check);
            // A new database helper per row; the check icon reflects whether the word text is
            // stored as learned.
            final FeedReaderLearnContract dbHandler = new FeedReaderLearnContract(context);
            // when it was just create, check if already exist in db
            if (!dbHandler.getAlreadyExists(item.getText())) {
                imageViewCheck.setImageResource(R.drawable.checkempty);
                imageViewCheck.setAlpha(0.2f);
            } else {
                imageViewCheck.setImageResource(R.drawable.checkfull);
                imageViewCheck.setAlpha(1f);
            }

            imageViewCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dbHandler.getAlreadyExists(item.getText())) {
                        imageViewCheck.setImageResource(R.drawable.checkempty);
                        imageViewCheck.setAlpha(0.2f);
                        dbHandler.delete(item.getText());
                        // Under the "Done" filter an unchecked word no longer belongs, and under
                        // "NotDone" a checked one no longer belongs, so the row is animated out
                        // and removed.
                        if (filter.equals("Done")) {
                            deleteCell(rowView, groupPosition);
                        }
                    } else {
                        imageViewCheck.setImageResource(R.drawable.checkfull);
                        imageViewCheck.setAlpha(1f);
                        dbHandler.insert(item.getText());
                        if (filter.equals("NotDone")) {
                            deleteCell(rowView, groupPosition);
                        }
                    }
                }
            });
        } else {
            rowView = new FrameLayout(context);
        }

        return rowView;
    }

    /**
     * index is a group position captured when the row was bound; after an earlier removal it can
     * point at a different item.
     */
    private void deleteCell(final View v, final int index) {
        collapse(v, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // getChild returns the group item itself, so this removes the word row; its header
                // stays even when it has no words left.
                bigList.remove(getChild(index, 0));
                notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Collapse a view with an animated transition.
     *
     * @param v     the view to collapse
     * @param listener - listener to perform an action once animation ends
     */
    private void collapse(final View v, Animation.AnimationListener listener) {
        // Shrinks height linearly over 200 ms; with a 100 px row at interpolatedTime 0.5 the
        // height is 50 px. At the last frame the view is hidden instead of set to 0.
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1){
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

        if (listener != null)
            a.setAnimationListener(listener);

        a.setDuration(200);
        v.startAnimation(a);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // if has true, means the cell is a header, so should not have any children
        return bigList.get(groupPosition).isHeader() ? 0 : 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return bigList.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are not stable and, because there is one child per group, are always 0.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ItemListWords item = (ItemListWords) getChild(groupPosition, 0);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowChild = inflater.inflate(R.layout.list_item_custom_buttons, null);
        final ImageView imageSoundNormal = rowChild.findViewById(R.id.image_sound);
        final ImageView imageSoundSlug = rowChild.findViewById(R.id.image_slug);
        final ProgressBar barNormal = rowChild.findViewById(R.id.progressBarNormal);
        final ProgressBar barSlug = rowChild.findViewById(R.id.progressBarSlug);
        rowChild.setTag(item);

        // show progressBar play, only in the row of the word that plays
        if (mMediaPlayer != null && mMediaPlayer.isPlaying() && item == itemSound) {
            imageViewSoundNormal = imageSoundNormal;
            imageViewSoundSlug = imageSoundSlug;
            progressBarNormal = barNormal;
            progressBarSlug = barSlug;
            imageViewSoundNormal.setVisibility(View.GONE);
            progressBarNormal.setProgress(0);
            progressBarNormal.setVisibility(View.VISIBLE);
            isPlayingNormal = true;
            progressNormalRun();
        }

        imageSoundNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Release any sound still playing and its audio focus before starting a new one.
                releaseMediaPlayer();
                itemSound = item;
                imageViewSoundNormal = imageSoundNormal;
                progressBarNormal = barNormal;

                // Request audio focus for playback (to give the app audio focus)
                int result = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request transient focus.
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    // We have audio focus now

                    // Create and setup the {@link MediaPlayer} for the audio resource associated
                    // with the current word
                    int idSound = context.getResources().getIdentifier(langSelected + "_" + item.getText(), "raw", context.getPackageName());

                    // show progressBar play
                    imageViewSoundNormal.setVisibility(View.GONE);
                    progressBarNormal.setProgress(0);
                    progressBarNormal.setVisibility(View.VISIBLE);

                    mMediaPlayer = MediaPlayer.create(context, idSound);

                    if (mMediaPlayer != null) {
                        // show progressBar play
                        isPlayingNormal = true;

                        progressNormalRun();
                        // Start the audio file
                        mMediaPlayer.start();

                        // Setup a listener on the media player, so that we can stop and release the
                        // media player once the sound has finished playing.
                        mMediaPlayer.setOnCompletionListener(mCompletionListener);
                    }
                }
            }
        });
        imageSoundSlug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Release any sound still playing and its audio focus before starting a new one.
                releaseMediaPlayer();
                itemSound = item;
                imageViewSoundSlug = imageSoundSlug;
                progressBarSlug = barSlug;

                // Request audio focus for playback (to give the app audio focus)
                int result = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request transient focus.
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    // We have audio focus now

                    // Create and setup the {@link MediaPlayer} for the audio resource associated
                    // with the current word
                    int idSound = context.getResources().getIdentifier(langSelected + "_" + item.getText() + "_2", "raw", context.getPackageName());

                    // show progressBar play
                    imageViewSoundSlug.setVisibility(View.GONE);
                    progressBarSlug.setProgress(0);
                    progressBarSlug.setVisibility(View.VISIBLE);

                    mMediaPlayer = MediaPlayer.create(context, idSound);

                    if (mMediaPlayer != null) {
                        // show progressBar play
                        isPlayingSlug = true;

                        progressSlugRun();

                        // Start the audio file
                        mMediaPlayer.start();

                        // Setup a listener on the media player, so that we can stop and release the
                        // media player once the sound has finished playing.
                        mMediaPlayer.setOnCompletionListener(mCompletionListener);
                    }
                }
            }
        });

        rowChild.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));

        return rowChild;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Clean up the media player by releasing its resources.
     */
    public void releaseMediaPlayer() {
        // If the media player is not null, then it may be currently playing a sound.
        if (mMediaPlayer != null) {
            // Clearing the flags makes any running progress thread leave its loop at its next
            // check; a thread that a newer one replaced leaves it too.
            if (threadNormal != null) {
                isPlayingNormal = false;
            }

            if (threadSlug != null) {
                isPlayingSlug = false;
            }
            // Regardless of the current state of the media player, release its resources
            // because we no longer need it.
            mMediaPlayer.release();

            // Set the media player back to null. For our code, we've decided that
            // setting the media player to null is an easy way to tell that the media player
            // is not configured to play an audio file at the moment.
            mMediaPlayer = null;

            // Regardless of whether or not we were granted audio focus, abandon it. This also
            // unregisters the AudioFocusChangeListener so we don't get anymore callbacks.
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);

            if (imageViewSoundNormal != null && progressBarNormal != null) {
                imageViewSoundNormal.setVisibility(View.VISIBLE);
                progressBarNormal.setVisibility(View.GONE);
            }

            if (imageViewSoundSlug != null && progressBarSlug != null) {
                imageViewSoundSlug.setVisibility(View.VISIBLE);
                progressBarSlug.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Advances the bar by one unit per sleep of at least 1 ms until it reaches the player's
     * duration in ms. Its max is 300 less than the duration, so the bar fills early; for a 1000 ms
     * sound the max is 700 and it is full after 700 steps.
     */
    private void progressNormalRun() {
        // show progressBar play
        threadNormal = new Thread(new Runnable() {
            int progressStatus = 0;

            @Override
            public void run() {
                int duration = 600;
                try {
                    // If the player has already been released or nulled, the exception leaves the
                    // 600 fallback in place.
                    duration = mMediaPlayer.getDuration();
                } catch (Exception e) {
                }

                // The bar is updated from this background thread rather than the UI thread.
                progressBarNormal.setMax(duration - 300);

                while (progressStatus < duration) {

                    if (!isPlayingNormal || threadNormal != Thread.currentThread())
                        break;

                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    progressBarNormal.setProgress(progressStatus);
                    progressStatus++;
                }
            }
        });
        threadNormal.start();
    }

    private void progressSlugRun() {
        // show progressBar play
        threadSlug = new Thread(new Runnable() {
            int progressStatus = 0;

            @Override
            public void run() {
                int duration = 600;
                try {
                    duration = mMediaPlayer.getDuration();
                } catch (Exception e) {
                }
                // Same as the normal bar: max is the duration minus 300, with 600 as the fallback
                // duration.
                progressBarSlug.setMax(duration - 300);

                while (progressStatus < duration) {

                    if (!isPlayingSlug || threadSlug != Thread.currentThread())
                        break;

                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    progressBarSlug.setProgress(progressStatus);
                    progressStatus++;
                }
            }
        });
        threadSlug.start();
    }

    /**
     * Subcategories with a null or empty item list are skipped entirely, so no header appears
     * without at least one word below it.
     */
    private void mergeLists(){
        bigList = new ArrayList<>();

        //LOOP for populate the list elements.
        for(SubCategory sublist : subCategoryList){
            if(!(sublist.getItems() == null) && sublist.getItems().size() > 0){
                bigList.add(new ItemListWords(sublist.getTitle(), true));
                for(String title : sublist.getItems()){
                    bigList.add(new ItemListWords(title, false));
                }
            }
        }
    }
}
