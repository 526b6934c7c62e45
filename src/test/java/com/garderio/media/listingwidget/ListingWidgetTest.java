/*
 * Renders ListingViewImpl in a Robolectric activity with each movie and series definition
 * generator and checks the titles that end up on screen. Each render goes through a presenter over
 * one MediaListingUseCaseImpl. The show helper does the wiring those runs share. The other two
 * tests cover the order of headers and footer in the adapter, and the poster reset when a holder
 * is bound again. The tall w800dp-h4000dp screen gives the lists room to lay out their rows before
 * the texts are read.
 */
package com.garderio.media.listingwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garderio.media.LibraryCaller;
import com.garderio.media.common.imageloader.MediaImageLoaderFactory;
import com.garderio.media.common.presentation.mapper.impl.MediaModelMapper;
import com.garderio.media.common.presentation.mapper.impl.SeriesModelMapper;
import com.garderio.media.common.presentation.model.Category;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.domain.interactors.impl.MediaListingUseCaseImpl;
import com.garderio.media.domain.mapper.MapperRegistry;
import com.garderio.media.listingwidget.view.ListingViewImpl;
import com.garderio.media.listingwidget.view.presenter.ListingViewPresenter;
import com.garderio.media.listingwidget.view.presenter.ListingViewPresenterImpl;
import com.garderio.media.listingwidget.view.presenter.SeriesListingPresenter;
import com.garderio.media.listingwidget.view.template.DefaultSingleMediaItemSpec;
import com.garderio.media.listingwidget.view.template.ItemSpec;
import com.garderio.media.listingwidget.view.template.categorized.grid.CategorizedGridDefinitionGenerator;
import com.garderio.media.listingwidget.view.template.categorized.horzlist.CategorizedHorzListDefinitionGenerator;
import com.garderio.media.listingwidget.view.template.categorized.mixed.MixedDefinitionGenerator;
import com.garderio.media.listingwidget.view.template.fox_prototype.movie.FoxMovieDefinitionGenerator;
import com.garderio.media.listingwidget.view.template.fox_prototype.movie.FoxSingleMediaItemSpec;
import com.garderio.media.listingwidget.view.template.fox_prototype.series.simple.FoxSimpleSeriesDefinitionGenerator;
import com.garderio.media.listingwidget.view.template.fox_prototype.series.simple.FoxSimpleSeriesItemSpec;
import com.garderio.media.listingwidget.view.template.fox_prototype.series.staggered.FoxSeriesDefinititionGenerator;
import com.garderio.media.widget.listing.R;
import com.garderio.media.widget.util.DefinitionGenerator;
import com.garderio.media.widget.util.ListingViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Each listing template shows the media its presenter loads from the caller's data store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w800dp-h4000dp")
public class ListingWidgetTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * One use case over LibraryCaller's store, with DIRECT executors, feeds every presenter in a
     * test.
     */
    private final MediaListingUseCaseImpl useCase = new MediaListingUseCaseImpl(LibraryCaller.DIRECT,
            LibraryCaller.DIRECT, LibraryCaller.store(), MapperRegistry.entityMapper);

    @Test
    public void eachTemplateShowsTheLoadedMedia() {
        // The same DefaultSingleMediaItemSpec, with its two other arguments null, serves as the
        // item of every movie template.
        ItemSpec<Media> item = new DefaultSingleMediaItemSpec(R.layout.listing_item_single_media, null, null);
        // null: ListingViewImpl falls back to SimpleMediaDefinitionGenerator with its default item.
        List<DefinitionGenerator<Map<Category, List<Media>>>> movieTemplates = Arrays.asList(null,
                new CategorizedGridDefinitionGenerator(2, null, item),
                new CategorizedHorzListDefinitionGenerator(null, item),
                new MixedDefinitionGenerator(item, item),
                new FoxMovieDefinitionGenerator(2, R.layout.listing_row_horizontal_multiple_items,
                        new FoxSingleMediaItemSpec(null, null), item));
        // Each template gets a fresh view and presenter; containsAll lets a template show other
        // texts besides the three titles.
        for (DefinitionGenerator<Map<Category, List<Media>>> template : movieTemplates) {
            List<String> shown = show(template, new ListingViewPresenterImpl(useCase, new MediaModelMapper()));
            assertTrue(template + " shows " + shown, shown.containsAll(Arrays.asList("Movie One", "Movie Two", "Movie Three")));
        }

        // Both series templates share one item spec for every slot they take.
        FoxSimpleSeriesItemSpec seriesItem = new FoxSimpleSeriesItemSpec(null, null);
        List<DefinitionGenerator<Map<Category, List<Media>>>> seriesTemplates = Arrays.asList(
                new FoxSimpleSeriesDefinitionGenerator(seriesItem), new FoxSeriesDefinititionGenerator(seriesItem, seriesItem));
        for (DefinitionGenerator<Map<Category, List<Media>>> template : seriesTemplates) {
            List<String> shown = show(template, new SeriesListingPresenter(useCase, new SeriesModelMapper()));
            // Each series title must appear exactly once, so a template that shows a series twice
            // fails, as does one that drops it.
            assertEquals(template + " shows " + shown, 1, Collections.frequency(shown, "Show A"));
            assertEquals(1, Collections.frequency(shown, "Show B"));
        }
    }

    @Test
    public void aHeaderAddedAfterAFooterShowsItsOwnView() {
        ListingViewImpl view = new ListingViewImpl.Builder(activity).create();
        activity.setContentView(view);
        // The first header and the footer are added and laid out before the second header, so the
        // adapter already holds the footer when Second arrives.
        view.addHeaderView(label("First"));
        view.addFooterView(label("Footer"));
        shadowOf(Looper.getMainLooper()).idle();
        view.addHeaderView(label("Second"));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        // Positions 0 to 2 must be bound: findViewHolderForAdapterPosition gives null for a
        // position that is not laid out, and the cast would then throw.
        for (int i = 0; i < 3; i++) {
            shown.add(((TextView) view.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        // Headers keep their add order and stay ahead of the footer, and Second shows its own text
        // rather than another view's.
        assertEquals("[First, Second, Footer]", shown.toString());
    }

    @Test
    public void aRecycledPosterHolderShowsNoEarlierImage() {
        // Unlike the specs above, this one gets the activity's image loader, so bind runs with a
        // loader present.
        ItemSpec<Media> item = new DefaultSingleMediaItemSpec(R.layout.listing_item_single_media, null,
                MediaImageLoaderFactory.getImageLoader(activity));
        // The holder is built straight from the spec's item view, so bind runs without any adapter
        // or list around it.
        ListingViewHolder<Media> holder = item.createViewHolder(item.createItemView(LayoutInflater.from(activity), new FrameLayout(activity)));
        ImageView poster = (ImageView) holder.itemView.findViewById(R.id.iv_media_poster);
        // the image an earlier item's bind loaded
        poster.setImageResource(android.R.drawable.ic_media_play);
        // Binding a Media made with no arguments, at position 1, must leave the poster with no
        // drawable.
        holder.bind(new Media(), 1, false);
        assertNull(poster.getDrawable());
    }

    /**
     * A plain TextView with the given text, used as a header or footer view.
     */
    private TextView label(String text) {
        TextView label = new TextView(activity);
        label.setText(text);
        return label;
    }

    /**
     * The order here is: the presenter gets the view, the view becomes the content, then the view
     * gets the presenter; idling the main looper runs the posted work before the texts are
     * collected.
     */
    private List<String> show(DefinitionGenerator<Map<Category, List<Media>>> template, ListingViewPresenter presenter) {
        ListingViewImpl view = new ListingViewImpl.Builder(activity).setDefinitionGenerator(template).create();
        presenter.setView(view);
        activity.setContentView(view);
        view.setPresenter(presenter);
        shadowOf(Looper.getMainLooper()).idle();
        return LibraryCaller.texts(view);
    }
}
