/*
 * A header-and-footer RecyclerView that shows media grouped by category through its own
 * MediaListingAdapter. A presenter, set directly or through the Builder, is asked for media as
 * soon as it is set and again in onFinishInflate. displayMediaList installs a default item
 * definition when none was given and hands the map to the adapter. The Builder creates the view in
 * code with a LinearLayoutManager.
 */
package com.garderio.media.listingwidget.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.garderio.media.common.presentation.model.Category;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.listingwidget.view.presenter.ListingViewPresenter;
import com.garderio.media.listingwidget.view.template.DefaultSingleMediaItemSpec;
import com.garderio.media.listingwidget.view.template.noncategorized.SimpleMediaDefinitionGenerator;
import com.garderio.media.widget.listing.R;
import com.garderio.media.widget.util.DefinitionGenerator;
import com.garderio.media.widget.util.FlexibleRecyclerAdapter;
import com.garderio.media.widget.util.HeaderFooterRecyclerView;

import java.util.List;
import java.util.Map;

public class ListingViewImpl extends HeaderFooterRecyclerView implements ListingView {
    private ListingViewPresenter presenter;
    /**
     * Stays null until a caller sets it or the first displayMediaList call fills in the default
     * single-media generator.
     */
    private DefinitionGenerator<Map<Category, List<Media>>> definitionGenerator;

    public ListingViewImpl(Context context) {
        this(context, null, 0);
    }

    public ListingViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so each instance starts with a MediaListingAdapter that has no
     * generator yet.
     */
    public ListingViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setAdapter(new MediaListingAdapter(null));
    }

    @Override
    protected void onFinishInflate() {
        if (presenter != null) {
            presenter.getMedias();
        }
    }

    public void setDefinitionGenerator(DefinitionGenerator<Map<Category, List<Media>>> definitionGenerator) {
        this.definitionGenerator = definitionGenerator;
        RecyclerView.Adapter adapter = getAdapter();
        // setAdapter only lets a MediaListingAdapter in, so once construction is done this branch
        // always runs.
        if (adapter != null && adapter instanceof MediaListingAdapter) {
            ((MediaListingAdapter) adapter).setGenerator(definitionGenerator);
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Only MediaListingAdapter is accepted because setAdapterAndDisplayData casts to it. Null
        // is refused as well, since instanceof is false for null.
        if (!(adapter instanceof MediaListingAdapter)) {
            throw new IllegalArgumentException("Must provide an instance of MediaListingAdapter");
        }
        super.setAdapter(adapter);
    }

    @Override
    public void displayMediaList(Map<Category, List<Media>> mediaList) {
        setAdapterAndDisplayData(mediaList);
    }

    @Override
    public void displayError(Exception ex) {

    }

    private void setAdapterAndDisplayData(Map<Category, List<Media>> mediaList) {
        MediaListingAdapter mediaListingAdapter = (MediaListingAdapter)getAdapter();
        // Runs only when no generator was set. The default is then kept in the field and reused on
        // later calls.
        if (definitionGenerator == null) {
            //set the default item definition
            definitionGenerator = new SimpleMediaDefinitionGenerator<>(
                    new DefaultSingleMediaItemSpec(R.layout.listing_item_single_media, null, null));
        }
        // Re-applying the generator before setData makes sure the adapter holds one, including a
        // default just created, when the data arrives.
        setDefinitionGenerator(definitionGenerator);
        mediaListingAdapter.setData(mediaList);
    }

    public void setPresenter(ListingViewPresenter presenter) {
        // Fetching starts as soon as a non-null presenter is set, so settings applied before this
        // call are already in place.
        this.presenter = presenter;
        if (this.presenter != null) {
            this.presenter.getMedias();
        }
    }


    /**
     * Adds nothing to FlexibleRecyclerAdapter. It exists as the concrete type that setAdapter
     * checks for.
     */
    public class MediaListingAdapter extends FlexibleRecyclerAdapter<Map<Category, List<Media>>> {

        public MediaListingAdapter(DefinitionGenerator<Map<Category, List<Media>>> generator) {
            super(generator);
        }
    }

    /**
     * Each setter applies its change to the view at once and returns the builder for chaining.
     * create hands back that same instance.
     */
    public static class Builder {
        ListingViewImpl listingView;

        public Builder(Context context) {
            // The context-only constructor means no XML attributes apply. The default manager
            // stays unless setLayoutManager replaces it.
            listingView = new ListingViewImpl(context);
            listingView.setLayoutManager(new LinearLayoutManager(context));
        }

        public Builder setLayoutManager(RecyclerView.LayoutManager manager) {
            if (manager == null) {
                throw new IllegalArgumentException("Layout manager must not be null.");
            }
            listingView.setLayoutManager(manager);
            return this;
        }

        public Builder setDefinitionGenerator(DefinitionGenerator<Map<Category, List<Media>>> definitionGenerator) {
            listingView.setDefinitionGenerator(definitionGenerator);
            return this;
        }

        public Builder addHeader(View headerView) {
            listingView.addHeaderView(headerView);
            return this;
        }

        public Builder addFooter(View footerView) {
            listingView.addFooterView(footerView);
            return this;
        }

        /**
         * The presenter fetches as soon as it is set, so putting this call last lets the other
         * settings take effect first.
         */
        public Builder setPresenter(ListingViewPresenter presenter) {
            listingView.setPresenter(presenter);
            return this;
        }

        public ListingViewImpl create() {
            return listingView;
        }
    }
}
