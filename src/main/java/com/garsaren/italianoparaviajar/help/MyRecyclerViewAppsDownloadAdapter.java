/*
 * Lists other apps in a RecyclerView, one row per String array: element 0 is parsed as a drawable
 * resource id, element 1 is the label, and element 2 is appended to a fixed package prefix.
 * Tapping a row's inner layout opens a yes/no dialog. Choosing yes opens the store listing through
 * a market URI, and falls back to the web page when no activity can handle that URI. Separately,
 * an optional ItemClickListener receives clicks on the whole row view together with its adapter
 * position.
 */
package com.garsaren.italianoparaviajar.help;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsaren.italianoparaviajar.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;

public class MyRecyclerViewAppsDownloadAdapter extends RecyclerView.Adapter<MyRecyclerViewAppsDownloadAdapter.ViewHolder> {

    /**
     * Every entry needs at least three elements, because onBindViewHolder reads indexes 0, 1 and
     * 2.
     */
    private List<String[]> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;

    // data is passed into the constructor
    public MyRecyclerViewAppsDownloadAdapter(Context context, List<String[]> strings) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = strings;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the
        // RecyclerView, which attaches the view itself later.
        View view = mInflater.inflate(R.layout.list_item_download_apps, parent, false);

        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String[] language = mData.get(position);

        // parseInt throws NumberFormatException when element 0 is not a decimal integer string.
        holder.image.setImageResource(Integer.parseInt(language[0]));
        holder.text.setText(language[1]);


        // The listener is replaced on every bind and captures this position's array, so a recycled
        // holder always acts on the entry it currently shows.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialAlertDialogBuilder(context, R.style.Body_ThemeOverlay_MaterialComponents_MaterialAlertDialog)
                        .setMessage(context.getResources().getString(R.string.settings_download_confirm))
                        .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    // If no installed app handles the market scheme,
                                    // ActivityNotFoundException is caught and the same package id
                                    // is opened as an https URL.
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example."+language[2])));
                                } catch (ActivityNotFoundException anfe) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example." + language[2])));
                                }
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView text;
        LinearLayout layout;
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            text = itemView.findViewById(R.id.text);
            image = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is being
            // rebound or removed, and it is passed on unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        // Passing null turns off row-click callbacks, since onClick checks the listener for null.
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
