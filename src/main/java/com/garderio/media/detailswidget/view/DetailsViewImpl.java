/*
 * RecyclerView that shows a Media item through a DetailsAdapter, whose rows come from a
 * DefinitionGenerator. Every constructor installs an adapter with no generator.
 * setDefinitionGenerator passes a generator into that adapter. displayMediaDetails falls back to
 * BasicDefinitionGenerator when none was set, then hands the item to the adapter. The Builder puts
 * a layout manager and a generator onto a new view.
 */
package com.garderio.media.detailswidget.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.detailswidget.view.template.basic.BasicDefinitionGenerator;
import com.garderio.media.widget.util.DefinitionGenerator;
import com.garderio.media.widget.util.FlexibleRecyclerAdapter;

/**
 * A RecyclerView based container in charge of rendering actual data on screen
 */
public class DetailsViewImpl extends RecyclerView implements DetailsView {

    /**
     * setDefinitionGenerator keeps this in step with the adapter's generator; null means no
     * generator has been chosen yet.
     */
    private DefinitionGenerator<Media> definitionGenerator;

    public DetailsViewImpl(Context context) {
        this(context, null, 0);
    }

    public DetailsViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public DetailsViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    /**
     * Installing the adapter at construction lets later calls cast getAdapter to DetailsAdapter.
     */
    private void initView() {
        setAdapter(new DetailsAdapter(null));
    }


    @Override
    public void displayMediaDetails(Media media) {
        // This runs before setData, so the adapter already holds a generator when it receives the
        // media.
        if (definitionGenerator == null) setDefinitionGenerator(new BasicDefinitionGenerator());

        DetailsAdapter adapter = (DetailsAdapter) getAdapter();
        adapter.setData(media);
    }

    @Override
    public void displayError(Exception ex) {

    }

    public void setDefinitionGenerator(DefinitionGenerator<Media> definitionGenerator) {
        this.definitionGenerator = definitionGenerator;
        Adapter adapter = getAdapter();
        if (adapter != null && adapter instanceof DetailsAdapter) {
            ((DetailsAdapter) adapter).setGenerator(definitionGenerator);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Rejecting null and every other adapter type keeps the DetailsAdapter cast in
        // displayMediaDetails valid.
        if (!(adapter instanceof DetailsAdapter))
            throw new IllegalArgumentException("Must provide an instance of DetailsAdapter");
        super.setAdapter(adapter);
    }

    public static class DetailsAdapter extends FlexibleRecyclerAdapter<Media> {

        public DetailsAdapter(DefinitionGenerator<Media> definitionGenerator) {
            super(definitionGenerator);
        }
    }

    public static class Builder {

        Context context;
        LayoutManager layoutManager;
        private DefinitionGenerator<Media> generator;

        /**
         * Starts with a LinearLayoutManager for the given context and no generator.
         */
        public Builder(Context context) {
            this.context = context;
            this.layoutManager = new LinearLayoutManager(context);
        }

        public Builder setLayoutManager(LayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }


        public Builder setDefinitionGenerator(DefinitionGenerator<Media> generator) {
            this.generator = generator;
            return this;
        }

        public DetailsViewImpl create() {
            DetailsViewImpl detailsView = new DetailsViewImpl(context);
            detailsView.setLayoutManager(layoutManager);
            // A null generator leaves the view without one, so displayMediaDetails later installs
            // BasicDefinitionGenerator.
            detailsView.setDefinitionGenerator(generator);
            return detailsView;
        }
    }

}
