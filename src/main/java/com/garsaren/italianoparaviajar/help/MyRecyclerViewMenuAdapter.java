/*
 * Builds the main menu list, where each row shows two study category cards with star progress bars
 * and the row at position 25 shows a single rating card. The constructor reads the unlock
 * threshold from StarsController and opens the rating preferences. onBindViewHolder then sums each
 * card's stars through FeedReaderStarsContract, turns the sum into a percentage with getProgress,
 * and enables or dims each card by its index. Enabled cards push a study fragment onto
 * R.id.fragment_main. Locked cards open dialogStarsMissing, and the rating card starts a chain of
 * dialogs that stores its outcome in preferencesRate.
 */
package com.garsaren.italianoparaviajar.help;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.garsaren.italianoparaviajar.R;
import com.garsaren.italianoparaviajar.bd.FeedReaderStarsContract;
import com.garsaren.italianoparaviajar.controller.PreferencesController;
import com.garsaren.italianoparaviajar.controller.StarsController;
import com.garsaren.italianoparaviajar.model.ItemMenu;
import com.garsaren.italianoparaviajar.model.SubCategory;
import com.garsaren.italianoparaviajar.study.StudyListsAlphaFragment;
import com.garsaren.italianoparaviajar.study.StudyListsFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.Serializable;
import java.util.List;

public class MyRecyclerViewMenuAdapter extends RecyclerView.Adapter<MyRecyclerViewMenuAdapter.ViewHolder> {

    /**
     * Each ItemMenu fills one row and carries the data for two cards, so card index 2n is the
     * first card of row n and 2n+1 is its second.
     */
    private List<ItemMenu> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;
    /**
     * Holds a boolean under PreferencesController.rate that decides which dialog the rating card
     * opens.
     */
    private SharedPreferences preferencesRate;
    /**
     * Number of unlocked cards, counted as card indices from 0; a card whose index is below it is
     * enabled.
     */
    private int indexToClose;

    // data is passed into the constructor
    public MyRecyclerViewMenuAdapter(Context context, List<ItemMenu> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
        preferencesRate = context.getSharedPreferences(PreferencesController.rate, Context.MODE_PRIVATE);
        // Read only here, so rebinding rows uses the value from when the adapter was built.
        indexToClose = StarsController.layoutController(context);
    }

    // inflates the row layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is the normal two-card row, type 2 the rating row at position 25, and any other
        // type (3 from getItemViewType) is the last-row layout.
        View view;
        if (viewType == 1)
            view = mInflater.inflate(R.layout.list_item_menu, parent, false);
        else {
            if (viewType == 2)
                view = mInflater.inflate(R.layout.list_item_menu_stars, parent, false);
            else
                view = mInflater.inflate(R.layout.list_item_menu_last, parent, false);
        }

        return new ViewHolder(view);
    }

    // binds the data to the Views in each row
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // The row position picks the item, and getItemViewType has already chosen the layout from
        // the same position.
        final ItemMenu item = mData.get(position);


        // Row 0 is handled apart because its first card measures progress against totalStarsAlpha
        // and opens StudyListsAlphaFragment instead of going through setupIntent.
        if (position == 0) {

            // A new helper is made on every bind of this row and is not kept between binds.
            FeedReaderStarsContract mDbHelper = new FeedReaderStarsContract(context);

            holder.image1.setImageResource(item.getIdImage1());
            holder.txt1.setText(context.getResources().getString(item.getIdText1()));
            int mSum = mDbHelper.getAllStarsByCategory(item.getIdText1());
            // Negative sums are clamped to 0 so the bar never gets a negative value.
            if (mSum <= 0)
                mSum = 0;
            // Only this first card uses totalStarsAlpha as its total; every other card, including
            // the second card of row 0, uses totalStars.
            double progress1 = getProgress(mSum, FeedReaderStarsContract.totalStarsAlpha);
            holder.progressBar1.setProgress((int) progress1);

            // Card index is position*2, so in row 0 it is 0; with indexToClose 5, row 2 has card 4
            // enabled and card 5 locked.
            if (position * 2 < indexToClose) {
                // Alpha is reset to 1 here because recycled holders may still carry the 0.5 alpha
                // of a locked card.
                holder.cardView1.setAlpha(1);
                holder.txt1.setAlpha(1);
                holder.progressLayout1.setAlpha(1);
                holder.progressBar1.setAlpha(1);
                holder.cardView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragment = new StudyListsAlphaFragment();
                        // The context must be an AppCompatActivity, otherwise this cast fails when
                        // the card is clicked.
                        FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                        Bundle bundle = new Bundle();
                        // The list object must be Serializable at runtime, or this cast throws
                        // when the card is clicked.
                        bundle.putSerializable("list", (Serializable) item.getList1());
                        bundle.putInt("titleId", item.getIdText1());
                        bundle.putInt("imageId", item.getIdImage1());
                        fragment.setArguments(bundle);
                        fragmentTransaction.add(R.id.fragment_main, fragment);
                        // The transaction adds rather than replaces, so the menu stays underneath
                        // and Back pops to it through the "menu" back stack entry.
                        fragmentTransaction.addToBackStack("menu");
                        fragmentTransaction.commit();
                    }
                });
            } else {
                holder.cardView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the card index, not the row position, so the missing-star count
                        // is looked up for this exact card.
                        dialogStarsMissing(position * 2);
                    }
                });
                // Locked cards are dimmed to half opacity but stay clickable so they can explain
                // what is missing.
                holder.cardView1.setAlpha(0.5f);
                holder.txt1.setAlpha(0.5f);
                holder.progressLayout1.setAlpha(0.5f);
                holder.progressBar1.setAlpha(0.5f);
            }

            holder.image2.setImageResource(item.getIdImage2());
            holder.txt2.setText(context.getResources().getString(item.getIdText2()));
            int mSum2 = mDbHelper.getAllStarsByCategory(item.getIdText2());
            if (mSum2 <= 0)
                mSum2 = 0;
            double progress2 = getProgress(mSum2, FeedReaderStarsContract.totalStars);
            holder.progressBar2.setProgress((int) progress2);

            // The second card's index is position*2+1; in row 0 that is card 1.
            if ((position * 2) + 1 < indexToClose) {
                holder.cardView2.setAlpha(1);
                holder.txt2.setAlpha(1);
                holder.progressLayout2.setAlpha(1);
                holder.progressBar2.setAlpha(1);
                holder.cardView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setupIntent(item.getIdText2(), item.getIdImage2(), item.getList2(), item.getCategory2());
                    }
                });
            } else {
                holder.cardView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogStarsMissing((position * 2) + 1);
                    }
                });
                holder.cardView2.setAlpha(0.5f);
                holder.txt2.setAlpha(0.5f);
                holder.progressLayout2.setAlpha(0.5f);
                holder.progressBar2.setAlpha(0.5f);
            }
        } else if (position != 25) {
            // Every row other than 0 and 25 binds both cards the same way and opens through
            // setupIntent with the card's category.
            FeedReaderStarsContract mDbHelper = new FeedReaderStarsContract(context);

            holder.image1.setImageResource(item.getIdImage1());
            holder.txt1.setText(context.getResources().getString(item.getIdText1()));
            int mSum = mDbHelper.getAllStarsByCategory(item.getIdText1());
            if (mSum <= 0)
                mSum = 0;
            // Both cards in these rows use totalStars as the denominator.
            double progress1 = getProgress(mSum, FeedReaderStarsContract.totalStars);
            holder.progressBar1.setProgress((int) progress1);

            if (position * 2 < indexToClose) {
                holder.cardView1.setAlpha(1);
                holder.txt1.setAlpha(1);
                holder.progressLayout1.setAlpha(1);
                holder.progressBar1.setAlpha(1);
                holder.cardView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setupIntent(item.getIdText1(), item.getIdImage1(), item.getList1(), item.getCategory1());
                    }
                });
            } else {
                holder.cardView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogStarsMissing(position * 2);
                    }
                });
                holder.cardView1.setAlpha(0.5f);
                holder.txt1.setAlpha(0.5f);
                holder.progressLayout1.setAlpha(0.5f);
                holder.progressBar1.setAlpha(0.5f);
            }

            holder.image2.setImageResource(item.getIdImage2());
            holder.txt2.setText(context.getResources().getString(item.getIdText2()));
            int mSum2 = mDbHelper.getAllStarsByCategory(item.getIdText2());
            if (mSum2 <= 0)
                mSum2 = 0;
            double progress2 = getProgress(mSum2, FeedReaderStarsContract.totalStars);
            holder.progressBar2.setProgress((int) progress2);

            // With indexToClose 7, row 3 has card 6 enabled and card 7 locked.
            if ((position * 2) + 1 < indexToClose) {
                holder.cardView2.setAlpha(1);
                holder.txt2.setAlpha(1);
                holder.progressLayout2.setAlpha(1);
                holder.progressBar2.setAlpha(1);
                holder.cardView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setupIntent(item.getIdText2(), item.getIdImage2(), item.getList2(), item.getCategory2());
                    }
                });
            } else {
                holder.cardView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogStarsMissing((position * 2) + 1);
                    }
                });
                holder.cardView2.setAlpha(0.5f);
                holder.txt2.setAlpha(0.5f);
                holder.progressLayout2.setAlpha(0.5f);
                holder.progressBar2.setAlpha(0.5f);
            }
        } else {
            // Rating row: only the first image and card are bound, and none of the item's text,
            // list or progress fields are read.
            holder.image1.setImageResource(item.getIdImage1());
            holder.cardView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A false or absent flag starts the rating questions, while a true flag shows
                    // only the thank-you dialog.
                    if (!preferencesRate.getBoolean(PreferencesController.rate, false))
                        dialogMain();
                    else
                        dialogMainThanks();
                }
            });
        }

    }

    /**
     * Opens StudyListsFragment for a card with its list, title, image and category, and puts it on
     * the same "menu" back stack as the row 0 path.
     */
    private void setupIntent(int titleId, int imageId, List<SubCategory> mList, String category) {
        Fragment fragment = new StudyListsFragment();
        FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // The list must be Serializable at runtime for this cast to succeed.
        bundle.putSerializable("list", (Serializable) mList);
        bundle.putInt("titleId", titleId);
        bundle.putInt("imageId", imageId);
        // Only this path passes a category; the row 0 alpha fragment gets none.
        bundle.putString("category", category);
        fragment.setArguments(bundle);
        fragmentTransaction.add(R.id.fragment_main, fragment);
        fragmentTransaction.addToBackStack("menu");
        fragmentTransaction.commit();
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Row count, which is half the card count since each item holds two cards.
        return mData.size();
    }

    /**
     * The listener is reached only through ViewHolder.onClick, which handles clicks on the whole
     * row view.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * With 26 items, row 24 is type 1 and row 25 is type 2; with exactly 25 items, row 24 is the
     * last row and gets type 3.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 25)
            return 2;
        else if (position == 24 && getItemCount() == 25)
            return 3;
        else return 1;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Views missing from the inflated layout stay null, so the rating row holds only the first
         * card's views.
         */
        ImageView image1;
        TextView txt1;
        LinearLayout cardView1;
        ConstraintLayout progressLayout1;
        ProgressBar progressBar1;

        ImageView image2;
        TextView txt2;
        LinearLayout cardView2;
        ConstraintLayout progressLayout2;
        ProgressBar progressBar2;

        ViewHolder(View itemView) {
            super(itemView);
            cardView1 = itemView.findViewById(R.id.card1);
            image1 = itemView.findViewById(R.id.image1);
            txt1 = itemView.findViewById(R.id.txt1);
            progressLayout1 = itemView.findViewById(R.id.progress_layout1);
            progressBar1 = itemView.findViewById(R.id.progress_bar1);
            // Layouts without progress bars, such as the rate row, leave these fields null, so the
            // max is set only when the bar exists. A max of 100 matches the percentage that
            // getProgress returns.
            if (progressBar1 != null) {
                progressBar1.setMax(100);
            }

            cardView2 = itemView.findViewById(R.id.card2);
            image2 = itemView.findViewById(R.id.image2);
            txt2 = itemView.findViewById(R.id.txt2);
            progressLayout2 = itemView.findViewById(R.id.progress_layout2);
            progressBar2 = itemView.findViewById(R.id.progress_bar2);
            if (progressBar2 != null) {
                progressBar2.setMax(100);
            }

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
            // updating, and that value is passed on as it is.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }

    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * First rating question: yes leads to dialogStars, no leads to dialogFeedback, and maybe keeps
     * the flag false so the question comes back on the next tap.
     */
    private void dialogMain() {
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(context, R.style.Body_ThemeOverlay_MaterialComponents_MaterialAlertDialog);
        alertDialog
                .setMessage(context.getResources().getString(R.string.like_app))
                .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialogStars();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogFeedback();
                        dialog.dismiss();
                    }
                }).setNeutralButton(context.getResources().getString(R.string.maybe), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preferencesRate.edit().putBoolean(PreferencesController.rate, false).apply();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Shown once the flag is true; it only dismisses and changes nothing.
     */
    private void dialogMainThanks() {
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(context, R.style.Body_ThemeOverlay_MaterialComponents_MaterialAlertDialog);
        alertDialog
                .setMessage(context.getResources().getString(R.string.rate_thanks))
                .setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Asks the user to rate the app in the store. Rating now sets the flag to true, and later sets
     * it to false so the rating card asks again.
     */
    private void dialogStars() {
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(context, R.style.Body_ThemeOverlay_MaterialComponents_MaterialAlertDialog);
        alertDialog
                .setMessage(context.getResources().getString(R.string.rate_us))
                .setPositiveButton(context.getResources().getString(R.string.rate_now), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The market scheme with the package name opens the store page of this
                        // app, and the catch below shows a toast when no app handles it.
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            context.startActivity(rateAppIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, " unable to find market app", Toast.LENGTH_LONG).show();
                        }
                        // Set whether or not the store opened, so the user is not asked again.
                        preferencesRate.edit().putBoolean(PreferencesController.rate, true).apply();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.rate_later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores false but does not call dismiss, unlike the other buttons.
                        preferencesRate.edit().putBoolean(PreferencesController.rate, false).apply();
                    }
                }).show();
    }

    /**
     * Offers to send feedback by email; both buttons set the flag to true, so later taps show only
     * the thank-you dialog.
     */
    private void dialogFeedback() {
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(context, R.style.Body_ThemeOverlay_MaterialComponents_MaterialAlertDialog);
        alertDialog
                .setMessage(context.getResources().getString(R.string.please_feedback))
                .setPositiveButton(context.getResources().getString(R.string.feedback), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The mailto selector limits the chooser to email apps, while the
                        // ACTION_SEND intent carries the address and subject extras.
                        Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
                        selectorIntent.setData(Uri.parse("mailto:"));

                        Intent mailIntent = new Intent(Intent.ACTION_SEND);
                        mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                        mailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.contact));
                        mailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        mailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        mailIntent.setSelector(selectorIntent);

                        // When no email app resolves, nothing starts and no message is shown, yet
                        // the flag below is still set.
                        if (mailIntent.resolveActivity(context.getPackageManager()) != null)
                            context.startActivity(mailIntent);

                        preferencesRate.edit().putBoolean(PreferencesController.rate, true).apply();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.no_thank), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferencesRate.edit().putBoolean(PreferencesController.rate, true).apply();
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * The argument is a card index (position*2 or position*2+1), which StarsController turns into
     * the number of stars still needed.
     */
    private void dialogStarsMissing(int position) {
        // Inflated with no parent because the dialog supplies its own container for the view.
        View viewStar = mInflater.inflate(R.layout.dialog_stars_missing, null);
        TextView txt = viewStar.findViewById(R.id.stars);
        txt.setText(context.getResources().getString(R.string.stars_missing, StarsController.howManyStarsMissing(position)));
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(context, R.style.Body_ThemeOverlay_MaterialComponents_MaterialAlertDialog);
        alertDialog
                .setView(viewStar)
                .setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Returns a percentage, for example 30 of 120 gives 25.0, which callers cast to int for a bar
     * whose max is 100; a zero total would give NaN or infinity.
     */
    private double getProgress(double mCurrentProgress, double mTotalProgress) {
        return mCurrentProgress / mTotalProgress * 100;
    }

}
