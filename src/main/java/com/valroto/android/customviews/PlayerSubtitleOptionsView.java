/*
 * Shows subtitle languages as a vertical RecyclerView list. bindData takes language codes, appends
 * an empty code that stands for no subtitles, and passes the list to a private adapter. The
 * adapter puts a fixed header row at position 0 and one row per code after it, so every item
 * position is one more than its list index. Tapping a row passes its code to the
 * OnSubtitleItemClickListener the adapter was built with, and the no-subtitle row passes the empty
 * code.
 */
package com.valroto.android.customviews;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valroto.android.FoxApplication;
import com.valroto.android.R;
import com.garderio.media.common.util.AnimationUtils;
import com.garderio.media.common.util.StringUtils;

import java.util.ArrayList;

public class PlayerSubtitleOptionsView extends RecyclerView {

    /**
     * The adapter captures this listener only when bindData first creates it; refresh swaps only
     * the list, so a listener set after the first bindData does not reach an existing adapter.
     */
    private OnSubtitleItemClickListener mListener;

    public PlayerSubtitleOptionsView(Context context) {
        this(context, null);
    }

    public PlayerSubtitleOptionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerSubtitleOptionsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setOnItemClickListener(OnSubtitleItemClickListener listener) {
        this.mListener = listener;
    }

    public void show() {
        AnimationUtils.fadeInViewWithDuration(this, 200, true, 0);
    }

    public void hide() {
        AnimationUtils.fadeOutViewWithDuration(this, 200, true, 0);
    }

    public boolean isShowing() {
        return this.getVisibility() == View.VISIBLE;
    }

    public void bindData(ArrayList<String> languageCodes) {
        // The empty entry is added to the caller's own list and becomes the last row, labelled as
        // no subtitle; passing the same list again appends a second empty entry.
        languageCodes.add("");
        // A later call reuses the existing adapter and only replaces its data, while the first
        // call creates and attaches a new adapter.
        if (getAdapter() != null && getAdapter() instanceof SubtitleAdapter) {

            ((SubtitleAdapter) getAdapter()).refresh(languageCodes);

        } else {
            SubtitleAdapter adapter = new SubtitleAdapter(languageCodes, getContext(), mListener);
            setAdapter(adapter);
        }

    }

    private static class SubtitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private OnSubtitleItemClickListener listener;
        /**
         * The adapter keeps the list it is given, so later changes to that list by the caller show
         * up after the next notify.
         */
        public ArrayList<String> languageCodes = new ArrayList<>();

        private static final int HEADER = 1;
        private static final int ITEM = 2;
        private Context context;

        private class ItemViewHolder extends RecyclerView.ViewHolder {

            public ItemViewHolder(View itemView) {
                super(itemView);
            }

            public void bind(final String langCode) {
                String langName;
                // An empty code gets the no-subtitle string, and any other code is turned into a
                // display name by the application's localized language lookup.
                if (StringUtils.isNotEmpty(langCode)) {
                    langName = FoxApplication.getLocalizedLanguageName(langCode);
                } else {
                    langName = context.getString(R.string.none_subtitle);
                }
                ((TextView) itemView).setText(langName);
                // The click listener is set again on every bind because holders are recycled and
                // each bind captures a different langCode.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(langCode, v);
                        }
                    }
                });
            }
        }

        private class HeaderViewHolder extends RecyclerView.ViewHolder {

            public HeaderViewHolder(View itemView) {
                super(itemView);
            }

            public void bind(String headerTitle) {
                ((TextView) itemView).setText(headerTitle);
            }
        }

        public SubtitleAdapter(ArrayList<String> languageCodes, Context context, OnSubtitleItemClickListener listener) {
            this.languageCodes = languageCodes;
            this.context = context;
            this.listener = listener;
        }

        public void refresh(ArrayList<String> languageCodes) {
            this.languageCodes = languageCodes;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the header, and every later position is a language row.
            if (position == 0) {
                return HEADER;
            } else {
                return ITEM;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;

            if (viewType == HEADER) {
                View view = LayoutInflater.from(context).inflate(R.layout.list_item_option_category, parent, false);
                holder = new SubtitleAdapter.HeaderViewHolder(view);

            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.list_item_option_item, parent, false);
                holder = new SubtitleAdapter.ItemViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SubtitleAdapter.HeaderViewHolder) {
                ((SubtitleAdapter.HeaderViewHolder) holder).bind(context.getString(R.string.subtitle_language));
            }
            // The minus one skips the header. Example: codes ["en", "fr", ""] give 4 rows, and
            // position 3 reads index 2, the empty no-subtitle code.
            if (holder instanceof SubtitleAdapter.ItemViewHolder) {
                ((SubtitleAdapter.ItemViewHolder) holder).bind(languageCodes.get(position - 1));
            }
        }

        @Override
        public int getItemCount() {
            // The extra row is the header; after bindData appends its empty code, even an empty
            // input list yields 2 rows.
            return languageCodes.size() + 1;
        }
    }

    public interface OnSubtitleItemClickListener {
        void onItemClick(String langCode, View view);
    }
}
