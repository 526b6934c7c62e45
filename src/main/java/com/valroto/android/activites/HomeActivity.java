/*
 * Home screen. On creation it records tracking properties, such as login state, parental control,
 * language and subtitle. It then builds a listing view with a header whose touches are forwarded
 * to a highlight slideshow. Highlights load through the feed service; only when they arrive do the
 * header and slideshow fade in and get an adapter. Scrolling the listing drives the top bar logo
 * size and the overlay's alpha through one running offset. Taps on slider items and listing items
 * both open DetailActivity. The presenter kept here is unregistered from the event bus in
 * onDestroy.
 */
package com.valroto.android.activites;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.valroto.android.R;
import com.valroto.android.adapter.SliderPagerAdapter;
import com.valroto.android.customviews.PhoneHomeTopBarView;
import com.valroto.android.customviews.SlideShowView;
import com.valroto.android.mediakit.DataConverter;
import com.valroto.android.mediakit.FMPItemSpec;
import com.valroto.android.mediakit.HomeListingViewPresenter;
import com.valroto.android.model.FoxMedia;
import com.valroto.android.model.MKMedia;
import com.valroto.android.services.FoxCallback;
import com.valroto.android.services.ServiceFactory;
import com.valroto.android.utils.FICTracker;
import com.valroto.android.utils.UserDataHelper;
import com.garderio.media.common.imageloader.MediaImageLoader;
import com.garderio.media.common.imageloader.MediaImageLoaderFactory;
import com.garderio.media.common.presentation.model.Category;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.common.util.AnimationUtils;
import com.garderio.media.common.util.UiUtils;
import com.garderio.media.listingwidget.view.ListingViewImpl;
import com.garderio.media.listingwidget.view.listeners.CategoryClickListener;
import com.garderio.media.listingwidget.view.listeners.MediaClickListener;
import com.garderio.media.listingwidget.view.template.ItemSpec;
import com.garderio.media.listingwidget.view.template.categorized.horzlist.CategorizedHorzListDefinitionGenerator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements CategoryClickListener, MediaClickListener {

    private final String                    LOG_TAG                = getClass().getSimpleName();

     // top bar
    private PhoneHomeTopBarView mTopBar;

    // slide show
    private SlideShowView                   mSlideShowView;
    /**
     * Overlay whose alpha handleListingViewScroll sets on each scroll event.
     */
    private View                            mOverlayFadingView;
    /**
     * Inflated here and added as the listing's first header. Touches on it are replayed into
     * mSlideShowView.
     */
    private RelativeLayout                  mHeaderView;

    // listing view
    private ListingViewImpl mListingView;
    private FrameLayout mListingViewContainer;
    /**
     * Kept only so onDestroy can unregister it from the event bus.
     */
    private HomeListingViewPresenter mPresenter;

    // others
    private MediaImageLoader mMediaImageLoader;

    // region == Life cycle ===============================

    // region 1. on create ---------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen view goes to the tracker instance got without a context; the rest use the
        // context form.
        FICTracker.getInstance().trackScreenView(FICTracker.kHomeScreen);
        FICTracker tracker = FICTracker.getInstance(this);
        tracker.identifyUser();
        tracker.trackAppOpen();
        tracker.timeEventSessionDuration();

        // JSONObject.put throws a checked JSONException, and the catch also covers
        // registerUserProperties. Authenticated is sent as the string "true" or "false", not as a
        // boolean.
        try {
            JSONObject props = new JSONObject();
            if (UserDataHelper.hasLogin()){
                props.put("Authenticated", "true");
            } else {
                props.put("Authenticated", "false");
            }

            tracker.registerUserProperties(props);
        } catch (Exception e){
            e.printStackTrace();
        }


        // Parental control is reported on only when both the email and the password are non-null
        // and non-empty. For example, a password with an empty email reports false, while
        // DetailActivity's restriction check looks only at the password.
        if((UserDataHelper.getParentalControlEmail() != null)&&(UserDataHelper.getParentalControlEmail().length() > 0) && (UserDataHelper.getParentalControlPassword() != null)&&(UserDataHelper.getParentalControlPassword().length() > 0)){
            tracker.setAppParentalControl(true);

        }
        else {
            tracker.setAppParentalControl(false);
        }
        // onCreate runs before BaseActivity.onResume stores the "en" default. On a first launch
        // this can report whatever the helper returns before any language is saved.
        tracker.setAppLanguage(UserDataHelper.getAppLanguage());
        // A null or empty subtitle setting is reported as "English".
        if((UserDataHelper.getSubtitleLanguage()!=null)&&(UserDataHelper.getSubtitleLanguage().length() > 0)) {
            tracker.setAppSubtitle(UserDataHelper.getSubtitleLanguage());
        }
        else {
            tracker.setAppSubtitle("English");
        }


        if (UiUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // The content view must be set before the findViewById calls below.
        setContentView(R.layout.activity_home);

        mMediaImageLoader = MediaImageLoaderFactory.getImageLoader(this);

        // init views
        mListingViewContainer = (FrameLayout) findViewById(R.id.listing_view_container);

        mTopBar = (PhoneHomeTopBarView) findViewById(R.id.cv_home_phone_top_bar);
        // Settings slides up from the bottom; SettingsActivity.finish plays the matching exit
        // animation.
        mTopBar.setOnTopBarListener(new PhoneHomeTopBarView.OnTopBarListener() {
            @Override
            public void onSettingButtonClick(View v) {
                Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_botom_up, R.anim.hold);
            }
        });


        mSlideShowView = (SlideShowView) findViewById(R.id.vp_slider);
        // The slideshow stays invisible until setupSlider fades it in. If the highlight request
        // returns null, it never appears.
        mSlideShowView.setVisibility(View.INVISIBLE);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with the container for layout params but not attached, because the listing view
        // adds it as a header.
        mHeaderView = (RelativeLayout) inflater.inflate(R.layout.home_header, mListingViewContainer, false);
        mHeaderView.setVisibility(View.INVISIBLE);

        // The header is inflated before both calls, because setupSlider and setupListingView each
        // use it.
        loadHighlights();
        setupListingView();
    }

    private void loadHighlights() {
        // The error argument is ignored; only a non-null result builds the slider.
        ServiceFactory.getFeedRequest().getHighLights(new FoxCallback<ArrayList<FoxMedia>>() {
            @Override
            public void onResult(ArrayList<FoxMedia> result, Exception error) {
                if (result != null) {
                    ArrayList<Media> mediaList = DataConverter.getMKMediaList(result);
                    setupSlider(mediaList);
                }
            }
        }, false);
    }

    private void setupListingView() {

        // Each media item is bound by FMPItemSpec, using the shared image loader. The generator
        // uses the category and horizontal-list layouts.
        ItemSpec<Media> fmpItemSpec = new FMPItemSpec(this,
                this.mMediaImageLoader);
        CategorizedHorzListDefinitionGenerator fmpAdapterDefinition = new CategorizedHorzListDefinitionGenerator(
                R.layout.item_home_category, R.layout.home_horizontal_list,
                this, fmpItemSpec);

        mListingView = new ListingViewImpl.Builder(this).setDefinitionGenerator(fmpAdapterDefinition).create();
        mListingView.setBackgroundColor(Color.TRANSPARENT);
        mListingView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // The scroll offset is built by summing dy from every event since this listener was
            // attached. For example, scrolling down 30 then up 10 gives 20.
            int totalY = 0;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                totalY += dy;
                handleListingViewScroll(totalY);
            }
        });

        // Order matters: the presenter gets its view first, the listing goes into the container,
        // the header is added, and setPresenter is called last.
        HomeListingViewPresenter presenter = new HomeListingViewPresenter(this);
        mPresenter = presenter;
        presenter.setView(mListingView);

        // The container is emptied first, so only the listing view fills it, at full size in both
        // directions.
        mListingViewContainer.removeAllViews();
        mListingViewContainer.addView(mListingView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mOverlayFadingView = findViewById(R.id.v_fading_overlay);

        mHeaderView.setOnTouchListener(new View.OnTouchListener() {
            // The gesture's start point and the disallow flag last across calls until the gesture
            // ends.
            float downX, downY;
            boolean requestDisallow = false;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                int scaledTouchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float disX =  event.getX() - downX;
                        float disY = event.getY()-downY;
                        // A move claims the gesture for the slideshow once it is horizontal beyond
                        // the touch slop and wider than tall. For example, with slop 24, disX 40
                        // and disY 10 set the flag, and it stays set until ACTION_UP or
                        // ACTION_CANCEL.
                        if (Math.abs(disX)>scaledTouchSlop && Math.abs(disX)>Math.abs(disY)){
                            requestDisallow = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP :
                    case MotionEvent.ACTION_CANCEL:
                        requestDisallow = false;
                        break;
                }
                // 注意这一段代码是传递touch事件
                boolean result = mSlideShowView.dispatchTouchEvent(event);

                // Sent on every event, so after up or cancel the false value lets the parent
                // intercept again for vertical scrolling.
                mHeaderView.getParent().requestDisallowInterceptTouchEvent(requestDisallow);

                // Whether the slideshow consumed the event becomes the header's answer.
                return result;
            }
        });

        mListingView.addHeaderView(mHeaderView);
        mListingView.setPresenter(presenter);
    }

    /**
     * Overlay alpha rises from 0 to 1 as the header scrolls away. Header 400, totalY 100 gives
     * fill 0.75 and alpha 0.25; totalY of 400 or more gives alpha 1. The logo size is header
     * minus totalY, and it goes negative once the header is off screen.
     */
    private void handleListingViewScroll(int totalY) {
        float headerHeight = mHeaderView.getHeight();
        int logoSize = (int)(headerHeight - totalY);
        mTopBar.adjustLogo(logoSize);
        float realHeader = Math.min(totalY, headerHeight);
        float fillPercentage = (headerHeight - realHeader) / headerHeight;
        float alpha = 1 - fillPercentage;
        mOverlayFadingView.setAlpha(alpha);
    }

    private void setupSlider(ArrayList<Media> mediaData) {
        if (mSlideShowView != null) {

            // These two fades are the only calls that make the slideshow and header visible.
            AnimationUtils.fadeInViewWithDuration(mSlideShowView, 500, true,0);
            if (mHeaderView != null) {
                AnimationUtils.fadeInViewWithDuration(mHeaderView ,500 , true , 0);

            }

            SliderPagerAdapter adapter = new SliderPagerAdapter(mediaData);

            // With zero or one item the slider does not loop, and with two or more it does. For
            // example, a list of 1 gives false.
            if (mediaData.size()<=1) {
                adapter.setInfiniteLoop(false);
            } else {
                adapter.setInfiniteLoop(true);
            }

            // Slider taps take the same route as listing taps.
            adapter.setApdaterListener(new SliderPagerAdapter.OnViewPagerAdapterListener() {
                @Override
                public void onItemClicked(Media model, View view) {
                    onMediaClicked(model, view);
                }
            });
            mSlideShowView.setAdapter(adapter);
        }
    }
    // endregion 1. on create ------------------------------

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the presenter registered itself on the bus when it was made
        EventBus.getDefault().unregister(mPresenter);
    }

    // endregion == Life cycle ============================


    // endregion == Helper ================================
    @Override
    public void onClick(Category category) {

    }

    /**
     * The media is cast to MKMedia, so every item reaching here must be one. The slider's list
     * comes from DataConverter.getMKMediaList.
     */
    @Override
    public void onMediaClicked(Media media, View view) {
        // go detail
        Intent intent = DetailActivity.getLaunchedIntent(this, (MKMedia)media);
        startActivity(intent);
    }
}
