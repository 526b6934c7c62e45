/*
 * Sends app analytics to two backends, Google Analytics and Mixpanel, through one shared instance.
 * The constructor builds the GA tracker from the global_tracker XML resource and connects Mixpanel
 * only when the Mixpanel flag is on. Each public method checks the per-backend boolean flags
 * before it touches either client. GA event hits share one shape: a category and action taken from
 * the string constants, a label, and custom dimensions keyed by the DIMEN_ numbers. The user id
 * and affiliate dimensions come from UserDataHelper, with fixed fallbacks when they are empty. The
 * instance must be created through initialize or getInstance(Context) before getInstance() can be
 * used.
 */
package com.valroto.android.utils;

import android.content.Context;

import com.valroto.android.FoxApplication;
import com.valroto.android.R;
import com.valroto.android.model.MKMedia;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

/**
 * Owns the GA tracker and the Mixpanel switches for the whole process. Callers reach it only
 * through the static accessors, because both constructors are private.
 */
public class FICTracker {

    /**
     * Custom dimension indexes passed to setCustomDimension on GA hit builders. Each number
     * selects a dimension slot in the GA property, so renumbering one sends its value into a
     * different report field.
     */
    public static final int DIMEN_USER_ID = 1;
    public static final int DIMEN_MEDIA_TITLE = 2;
    public static final int DIMEN_MPX_ID = 3;
    public static final int DIMEN_AFFILIATE = 4;
    public static final int DIMEN_PAGE_TITLE = 5;
    public static final int DIMEN_SECTION_TITLE = 6;
    public static final int DIMEN_MEDIA_CATEGORY = 7;
    /**
     * Carries "Trailer" or "Movie" from the two watch methods, or the caller's own string in the
     * time-spent and progress events.
     */
    public static final int DIMEN_VIDEO_TYPE = 8;

    /**
     * Screen names for trackScreenView. GA groups screen views by this exact text, so editing a
     * value reports the screen under a new name.
     */
    public static final String kSplashScreen = "Splash Screen";
    public static final String kLoginScreen = "Login Screen";
    public static final String kHomeScreen = "Home Screen";
    public static final String kSettingsScreen = "Settings Screen";
    public static final String kMovieDetailScreen = "Movie Detail Screen";
    public static final String kParentalControlScreen = "Parental Control Screen";
    public static final String kVideoPlayScreen = "Video Play Screen";

    /**
     * Of these, kSettings, kSections, kVideo and kAuthentication are used here as GA categories.
     * kLogin, kLogout, kLoginPrompt, kSelectMedia, kVideoStart, kVideoTimeSpent and
     * kVideoWatchedProgress are used as actions. kAppLanguage and kParentalControl also serve as
     * Mixpanel profile keys.
     */
    public static final String kTermAndCondition = "Term and Conditions";
    public static final String kPrivacyPolicy = "Privacy Policy";
    public static final String kLogin = "Login";
    public static final String kLoginCancel = "Login Cancel";
    public static final String kLoginPrompt = "Login Prompt";
    public static final String kLogout = "Logout";
    public static final String kSelectMedia = "Select Media";
    public static final String kVideoStart = "Start";
    public static final String kVideoTimeSpent = "Time Spent";
    public static final String kVideoWatchedProgress = "Watched Progress";
    public static final String kAppLanguage = "App Language";
    public static final String kParentalControl = "Parental Control";
    public static final String kDefaultSubtitle = "Default Subtitle";
    public static final String kFeedback = "Feedback";
    public static final String kHelp = "Help";
    public static final String kAuthentication = "Authentication";
    public static final String kSections = "Sections";
    public static final String kSettings = "Settings";
    public static final String kVideo = "Video";
    public static final String kVideoPause = "Pause";
    public static final String kVideoResume = "Resume";

    // Video time spent
    public static final String LABEL_0_10 = "0-10 Mins";
    /**
     * This class does not map a duration to a bucket. trackTimeSpentWatchingVideo sends its value
     * argument verbatim as the label, so the bucket string has to be chosen before that call.
     */
    public static final String LABEL_10_20 = "10-20 Mins";
    public static final String LABEL_20_30 = "20-30 Mins";
    public static final String LABEL_30_60 = "30-60 Mins";
    public static final String LABEL_GT_60 = ">60 Mins";

    // Video Progress
    public static final String LABEL_0_25 = "0%-25%";
    /**
     * As with the time buckets, trackVideoWatchProgress sends whatever label it is given. No
     * percentage is computed in this class.
     */
    public static final String LABEL_25_50 = "25%-50%";
    public static final String LABEL_50_75 = "50%-75%";
    public static final String LABEL_75_100 = "75%-100%";

    /**
     * Written into the GA user-id dimension whenever UserDataHelper returns an empty id, so hits
     * from logged-out users still carry a value.
     */
    private final String NON_AUTH_USER = "non auth user";

    /**
     * Process-wide slot, read and written only inside the synchronized static methods, so two
     * threads cannot each build an instance.
     */
    private static FICTracker instance = null;
    /**
     * Null until initializeMixpanel assigns the token just before creating the Mixpanel client.
     */
    private static String mixpanel_token = null;
    private static String FMPGoogleProjectAPI = "YOUR_FMP_GCM_SENDER_ID";
    private static String SCMGoogleProjectAPI = "YOUR_SCM_GCM_SENDER_ID";

    /**
     * Static and null until initializeMixpanel runs. Every Mixpanel call after that dereferences
     * it only inside an isMixpanelActive check.
     */
    private static MixpanelAPI mixPanel = null;

    /**
     * Read on every tracking call; nothing in this class changes them after construction. With
     * these values, GA hits are sent and every Mixpanel branch is skipped.
     */
    private boolean isMixpanelActive = false;
    private boolean isGAActive = true;

    /**
     * Kept so that trackScreenView can reach the GoogleAnalytics singleton later to force a
     * dispatch.
     */
    private Context context = null;
    private FoxApplication application;

    /**
     * Assigned only when isGAActive is true during construction. Every later use sits behind the
     * same flag, so it is never dereferenced while null.
     */
    private Tracker tracker;

    private FICTracker() {
    }

    /**
     * Mixpanel is set up before GA. The two setups share nothing except the context.
     */
    private FICTracker(Context c) {

        this.context = c;

        if (isMixpanelActive) {
            initializeMixpanel(c);
        }
        if (isGAActive) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            // newTracker reads the tracking id and tracker settings from the global_tracker XML
            // resource. Without that resource, construction fails.
            tracker = analytics.newTracker(R.xml.global_tracker);
            // The timeout is given in seconds: hits more than 300 s apart fall into separate GA
            // sessions.
            tracker.setSessionTimeout(5 * 60); // 5min expiration time
            // Uncaught exceptions become GA exception hits, and the advertising id is attached to
            // hits from this tracker.
            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
        }

    }

    /**
     * Initializes the singleton with the given context. May only be called once.
     *
     * @param c context used to set up the trackers
     */
    public static synchronized void initialize(Context c) {
        // Also throws when the instance was already created lazily by getInstance(Context). Any
        // initialize call must therefore come before the first lazy creation.
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize FICTracker");
        }
        instance = new FICTracker(c);
    }

    /**
     * Strict accessor: it never creates the instance and throws until initialize or
     * getInstance(Context) has run.
     */
    public static synchronized FICTracker getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return instance;
    }

    /**
     * Lenient accessor: it creates the instance with the given context on the first call and
     * ignores the context on later calls. Creating it this way makes a later initialize call
     * throw.
     */
    public static synchronized FICTracker getInstance(Context c) {
        if (instance == null) {
            instance = new FICTracker(c);
        }
        return instance;
    }

    /*
    // Google Analytics
    */
    public void trackScreenView(String screenName) {
        if (isGAActive) {
            // An empty id or affiliate is replaced by a fixed string, so the dimension slots are
            // never blank. For example, an id of "" is sent as "non auth user". When the value is
            // non-empty, UserDataHelper is queried twice.
            String auser = UserDataHelper.getUserId().equals("") ? NON_AUTH_USER : UserDataHelper.getUserId();
            String aff = UserDataHelper.getUserAffiliates().equals("") ? "no affiliates" : UserDataHelper.getUserAffiliates();

            // The screen name is stored on the tracker, so later event hits from the same tracker
            // also carry it until the next screen view replaces it.
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder()
                            .setCustomDimension(DIMEN_USER_ID, auser)
                            .setCustomDimension(DIMEN_AFFILIATE, aff)
                            .build()
            );

            // Pushes queued hits out now instead of waiting for the periodic dispatch. Only screen
            // views do this; event hits leave on the normal schedule.
            GoogleAnalytics.getInstance(context).dispatchLocalHits();
        }
    }

    /*
    // Mix panel
    */
    public void initializeMixpanel(Context c) {

        mixpanel_token = "YOUR_MIXPANEL_TOKEN";

        // MixpanelAPI.getInstance returns the client for this context and token. It is stored in
        // the static field that every Mixpanel branch uses.
        mixPanel = MixpanelAPI.getInstance(c, mixpanel_token);
        // The people profile is identified with the current distinct id, so later people.set and
        // append calls land on the same user as the events. Push handling is then registered with
        // the sender id.
        mixPanel.getPeople().identify(mixPanel.getDistinctId());
        mixPanel.getPeople().initPushHandling(FMPGoogleProjectAPI);

    }

    /**
     * Sets the profile "name" to the current distinct id, then aliases that id, with null given as
     * the second argument.
     */
    public void identifyUser() {
        if (isMixpanelActive) {
            mixPanel.getPeople().set("name", mixPanel.getDistinctId());
            mixPanel.alias(mixPanel.getDistinctId(), null);
        }
    }

    /**
     * Writes profile properties only; unlike registerUserProperties, nothing is attached to later
     * events.
     */
    public void setUserProperties(JSONObject properties) {
        if (isMixpanelActive) {
            mixPanel.getPeople().set(properties);
        }
    }

    /**
     * Links sourceId to the current distinct id, so Mixpanel can join data recorded under either
     * id.
     */
    public void createUserAlias(String sourceId) {
        if (isMixpanelActive) {
            mixPanel.alias(sourceId, mixPanel.getDistinctId());
        }
    }

    /**
     * Super properties are attached to every later Mixpanel track call until they are replaced.
     */
    public void registerUserProperties(JSONObject properties) {
        if (isMixpanelActive) {
            mixPanel.registerSuperProperties(properties);
        }
    }

    public void trackAppOpen() {
        if (isMixpanelActive) {
            mixPanel.track("App Open");

        }
    }

    /**
     * Starts the Mixpanel timer for the "Close App" event. trackSessionDuration must come after
     * this call for the tracked event to carry the elapsed time.
     */
    public void timeEventSessionDuration() {
        if (isMixpanelActive) {
            mixPanel.timeEvent("Close App");
        }
    }

    /**
     * Sends "Close App". If timeEventSessionDuration was not called first, the event is sent
     * without a duration.
     */
    public void trackSessionDuration() {
        if (isMixpanelActive) {
            mixPanel.track("Close App");
        }
    }

    /**
     * The profile is set outside the try block and the super property inside it. A failure
     * building the JSON therefore loses only the super property.
     */
    public void trackAffiliateName(String name) {
        if (isMixpanelActive) {
            mixPanel.getPeople().set("Affiliate", name);
            try {
                JSONObject props = new JSONObject();
                props.put("Affiliate", name);
                mixPanel.registerSuperProperties(props);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Profile-only update with no event. trackChangeSubtitle does the same set and also records
     * the change.
     */
    public void setAppSubtitle(String subtitle) {
        if (isMixpanelActive) {
            mixPanel.getPeople().set("App Subtitle", subtitle);
        }
    }

    /**
     * The Mixpanel event and the profile update share one try block, so a JSON failure skips both.
     * GA records a Settings event with the subtitle as its label.
     */
    public void trackChangeSubtitle(String subtitle) {
        if (isMixpanelActive) {
            try {
                JSONObject props = new JSONObject();
                props.put("Subtitle", subtitle);
                mixPanel.track("Change Subtitle", props);
                mixPanel.getPeople().set("App Subtitle", subtitle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isGAActive) {
            String auser = UserDataHelper.getUserId().equals("") ? NON_AUTH_USER : UserDataHelper.getUserId();
            String aff = UserDataHelper.getUserAffiliates().equals("") ? "no affiliates" : UserDataHelper.getUserAffiliates();

            tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(kSettings)
                            .setAction("Change Subtitle")
                            .setLabel(subtitle)
                            .setCustomDimension(DIMEN_USER_ID, auser)
                            .setCustomDimension(DIMEN_AFFILIATE, aff)
                            .build()

            );
        }

    }

    /**
     * Profile-only update under kAppLanguage. trackChangeAppLanguage writes the same key and also
     * sends events.
     */
    public void setAppLanguage(String language) {
        if (isMixpanelActive) {
            mixPanel.getPeople().set(kAppLanguage, language);
        }
    }

    /**
     * Same flow as trackChangeSubtitle: a Mixpanel event, the kAppLanguage profile key, and a GA
     * Settings event labelled with the language.
     */
    public void trackChangeAppLanguage(String language) {
        if (isMixpanelActive) {
            try {
                JSONObject props = new JSONObject();
                props.put("Language", language);
                mixPanel.track("Change App Language", props);
                mixPanel.getPeople().set(kAppLanguage, language);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isGAActive) {
            String auser = UserDataHelper.getUserId().equals("") ? NON_AUTH_USER : UserDataHelper.getUserId();
            String aff = UserDataHelper.getUserAffiliates().equals("") ? "no affiliates" : UserDataHelper.getUserAffiliates();

            tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(kSettings)
                            .setAction("Change App Language")
                            .setLabel(language)
                            .setCustomDimension(DIMEN_USER_ID, auser)
                            .setCustomDimension(DIMEN_AFFILIATE, aff)
                            .build()
            );
        }


    }

    /**
     * The boolean is stored as the string "true" or "false", matching what
     * trackChangeParentalControl writes.
     */
    public void setAppParentalControl(boolean isActive) {
        if (isMixpanelActive) {
            mixPanel.getPeople().set(kParentalControl, isActive ? "true" : "false");
        }
    }

    /**
     * Mixpanel receives "true" or "false", while the GA label uses "active" or "inactive". The two
     * backends therefore report the same change with different words.
     */
    public void trackChangeParentalControl(boolean isActive) {
        if (isMixpanelActive) {
            try {
                JSONObject props = new JSONObject();
                props.put("value", isActive ? "true" : "false");
                // The same profile key that setAppParentalControl writes.
                mixPanel.track(kParentalControl, props);
                mixPanel.getPeople().set(kParentalControl, isActive ? "true" : "false");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isGAActive) {
            String auser = UserDataHelper.getUserId().equals("") ? NON_AUTH_USER : UserDataHelper.getUserId();
            String aff = UserDataHelper.getUserAffiliates().equals("") ? "no affiliates" : UserDataHelper.getUserAffiliates();

            tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(kSettings)
                            .setAction("Change Parental Control")
                            .setLabel(isActive ? "active" : "inactive")
                            .setCustomDimension(DIMEN_USER_ID, auser)
                            .setCustomDimension(DIMEN_AFFILIATE, aff)
                            .build()
            );
        }

    }

    /**
     * Mixpanel only. GA page tracking goes through trackScreenView instead.
     */
    public void trackPageView(String pageName) {
        if (isMixpanelActive) {
            try {
                JSONObject props = new JSONObject();
                props.put("page", pageName);
                mixPanel.track("Page View", props);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The profile is set before the try block, so it is updated even if registering the super
     * property fails.
     */
    public void trackAuthenticatedUser(boolean isLogged) {
        if (isMixpanelActive) {
            mixPanel.getPeople().set("Authenticated", isLogged ? "true" : "false");

            JSONObject props = new JSONObject();
            try {
                props.put("Authenticated", isLogged ? "true" : "false");
                mixPanel.registerSuperProperties(props);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The Mixpanel event shares the name "Page View" with trackPageView and is told apart only by
     * page = "Movie Detail". The GA hit is Sections/Select Media with value 0.
     */
    public void trackViewMovieDetailWithTitle(String title, String mediaID, String category) {

        if (isMixpanelActive) {
            try {
                JSONObject props = new JSONObject();
                props.put("title", title);
                props.put("mediaID", mediaID);
                props.put("category", category);
                props.put("page", "Movie Detail");
                mixPanel.track("Page View", props);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isGAActive) {
            String auser = UserDataHelper.getUserId().equals("") ? NON_AUTH_USER : UserDataHelper.getUserId();
            String aff = UserDataHelper.getUserAffiliates().equals("") ? "no affiliates" : UserDataHelper.getUserAffiliates();

            tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(kSections)
                            .setAction(kSelectMedia)
                            .setLabel(title)
                            .setValue(0)
                            .setCustomDimension(DIMEN_USER_ID, auser)
                            .setCustomDimension(DIMEN_MEDIA_TITLE, title)
                            .setCustomDimension(DIMEN_MPX_ID, mediaID)
                            .setCustomDimension(DIMEN_AFFILIATE, aff)
                            .setCustomDimension(DIMEN_SECTION_TITLE, category)
                            .setCustomDimension(DIMEN_MEDIA_CATEGORY, category)
                            .build()
            );
        }
    }

    /**
     * The GA hit uses the same Video/Start action as trackWatchMovie. Only the video-type
     * dimension, "Trailer" here, tells them apart.
     */
    public void trackWatchTrailer(String title, String mediaID, String category) {

        if (isMixpanelActive) {
            try {
                JSONObject props = new JSONObject();
                props.put("title", title);
                props.put("mediaID", mediaID);
                props.put("category", category);
                mixPanel.track("Watch Trailer", props);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isGAActive) {
            String auser = UserDataHelper.getUserId().equals("") ? NON_AUTH_USER : UserDataHelper.getUserId();
            String aff = UserDataHelper.getUserAffiliates().equals("") ? "no affiliates" : UserDataHelper.getUserAffiliates();

            tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(kVideo)
                            .setAction(kVideoStart)
                            .setLabel(title)
                            .setValue(0)
                            .setCustomDimension(DIMEN_USER_ID, auser)
                            .setCustomDimension(DIMEN_MEDIA_TITLE, title)
                            .setCustomDimension(DIMEN_MPX_ID, mediaID)
                            .setCustomDimension(DIMEN_AFFILIATE, aff)
                            .setCustomDimension(DIMEN_SECTION_TITLE, category)
                            .setCustomDimension(DIMEN_MEDIA_CATEGORY, category)
                            .setCustomDimension(DIMEN_VIDEO_TYPE,"Trailer")
                            .build()
            );
        }

    }

    /**
     * Appends to the profile list "Trailer Watched". Watching the same title again appends another
     * entry.
     */
    public void addWatchTrailer(String title) {

        if (isMixpanelActive) {
            mixPanel.getPeople().append("Trailer Watched", title);
        }

    }

    /**
     * Mirror of trackWatchTrailer, with the Mixpanel event "Watch Movie" and the video type
     * "Movie".
     */
    public void trackWatchMovie(String title, String mediaID, String category) {

        if (isMixpanelActive) {
            try {
                JSONObject props = new JSONObject();
                props.put("title", title);
                props.put("mediaID", mediaID);
                props.put("category", category);
                mixPanel.track("Watch Movie", props);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isGAActive) {
            String auser = UserDataHelper.getUserId().equals("") ? NON_AUTH_USER : UserDataHelper.getUserId();
            String aff = UserDataHelper.getUserAffiliates().equals("") ? "no affiliates" : UserDataHelper.getUserAffiliates();

            tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(kVideo)
                            .setAction(kVideoStart)
                            .setLabel(title)
                            .setValue(0)
                            .setCustomDimension(DIMEN_USER_ID, auser)
                            .setCustomDimension(DIMEN_MEDIA_TITLE, title)
                            .setCustomDimension(DIMEN_MPX_ID, mediaID)
                            .setCustomDimension(DIMEN_AFFILIATE, aff)
                            .setCustomDimension(DIMEN_SECTION_TITLE, category)
                            .setCustomDimension(DIMEN_MEDIA_CATEGORY, category)
                            .setCustomDimension(DIMEN_VIDEO_TYPE,"Movie")
                            .build()
            );
        }

    }

    /**
     * Appends the title to the "Movie Watched" profile list. Repeated titles are added again.
     */
    public void addWatchMovie(String title) {

        if (isMixpanelActive) {
            mixPanel.getPeople().append("Movie Watched", title);
        }

    }

    /**
     * Appends the category to the "Movie Category" profile list, one entry per call.
     */
    public void addCategoryMoviedWatched(String category) {
        if (isMixpanelActive) {
            mixPanel.getPeople().append("Movie Category", category);
        }
    }

    /**
     * Starts the Mixpanel timer for "Duration Watching". trackWatchMovieDuration sends the timed
     * event.
     */
    public void timeEventWatchMovieDuration() {
        if (isMixpanelActive) {
            mixPanel.timeEvent("Duration Watching");
        }
    }

    /**
     * Mixpanel only. The elapsed time is attached only if timeEventWatchMovieDuration ran first.
     */
    public void trackWatchMovieDuration(String title, String mediaID, String category) {

        if (isMixpanelActive) {
            try {
                JSONObject props = new JSONObject();
                props.put("title", title);
                props.put("mediaID", mediaID);
                props.put("category", category);
                mixPanel.track("Duration Watching", props);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The GA logout hit carries an empty label and value 0. It still reads the user id at the
     * moment of the call.
     */
    public void trackUserLogout() {
        if (isMixpanelActive) {
            mixPanel.track("User Logout");
        }

        if (isGAActive) {
            String auser = UserDataHelper.getUserId().equals("") ? NON_AUTH_USER : UserDataHelper.getUserId();
            String aff = UserDataHelper.getUserAffiliates().equals("") ? "no affiliates" : UserDataHelper.getUserAffiliates();

            tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(kAuthentication)
                            .setAction(kLogout)
                            .setLabel("")
                            .setCustomDimension(DIMEN_USER_ID, auser)
                            .setCustomDimension(DIMEN_AFFILIATE, aff)
                            .setValue(0)
                            .build()
            );
        }
    }


    /**
     * GA only, and without the user or affiliate dimensions. The title, id and category are read
     * from media, so a null media throws NullPointerException.
     */
    public void trackPromptAuthenticationOnMediaClicked(MKMedia media, String pageTitle) {

        if (isGAActive) {
            tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(kAuthentication)
                            .setAction(kLoginPrompt)
                            .setLabel(kLoginPrompt)
                            .setValue(0)
                            .setCustomDimension(DIMEN_MEDIA_TITLE, media.getTitle())
                            .setCustomDimension(DIMEN_MPX_ID, media.getId())
                            .setCustomDimension(DIMEN_PAGE_TITLE, pageTitle)
                            .setCustomDimension(DIMEN_SECTION_TITLE, media.getCategory())
                            .setCustomDimension(DIMEN_MEDIA_CATEGORY, media.getCategory())
                            .build()
            );
        }
    }

    /**
     * The user id and affiliate come from the arguments with no empty-value fallback, unlike the
     * UserDataHelper-based methods. The label is "Toolbox" when isToolbox is true, otherwise
     * "OAuth".
     */
    public void trackUserLoginSuccessfully(String userId, String affiliateName, boolean isToolbox) {

        if (isMixpanelActive) {
            try {
                JSONObject props = new JSONObject();
                props.put("Affiliate", affiliateName);
                mixPanel.track("User login successfully", props);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isGAActive) {
            tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(kAuthentication)
                            .setAction(kLogin)
                            .setLabel(isToolbox ? "Toolbox" : "OAuth")
                            .setValue(0)
                            .setCustomDimension(DIMEN_USER_ID, userId)
                            .setCustomDimension(DIMEN_AFFILIATE, affiliateName)
                            .build()
            );
        }
    }

    /**
     * GA only. The value argument becomes the label unchanged, and videoType fills the video-type
     * dimension.
     */
    public void trackTimeSpentWatchingVideo(String title, String mediaId, String category, String videoType, String value) {

        if (isGAActive) {
            String auser = UserDataHelper.getUserId().equals("") ? NON_AUTH_USER : UserDataHelper.getUserId();
            String aff = UserDataHelper.getUserAffiliates().equals("") ? "no affiliates" : UserDataHelper.getUserAffiliates();

            tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(kVideo)
                            .setAction(kVideoTimeSpent)
                            .setLabel(value)
                            .setCustomDimension(DIMEN_USER_ID, auser)
                            .setCustomDimension(DIMEN_AFFILIATE, aff)
                            .setCustomDimension(DIMEN_MEDIA_TITLE, title)
                            .setCustomDimension(DIMEN_MPX_ID, mediaId)
                            .setCustomDimension(DIMEN_SECTION_TITLE, category)
                            .setCustomDimension(DIMEN_MEDIA_CATEGORY, category)
                            .setCustomDimension(DIMEN_VIDEO_TYPE, videoType)
                            .build()
            );
        }
    }

    /**
     * Same hit shape as trackTimeSpentWatchingVideo, but with the Watched Progress action.
     */
    public void trackVideoWatchProgress(String title, String mediaId, String category, String videoType, String value) {

        if (isGAActive) {
            String auser = UserDataHelper.getUserId().equals("") ? NON_AUTH_USER : UserDataHelper.getUserId();
            String aff = UserDataHelper.getUserAffiliates().equals("") ? "no affiliates" : UserDataHelper.getUserAffiliates();

            tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(kVideo)
                            .setAction(kVideoWatchedProgress)
                            .setLabel(value)
                            .setCustomDimension(DIMEN_USER_ID, auser)
                            .setCustomDimension(DIMEN_AFFILIATE, aff)
                            .setCustomDimension(DIMEN_MEDIA_TITLE, title)
                            .setCustomDimension(DIMEN_MPX_ID, mediaId)
                            .setCustomDimension(DIMEN_SECTION_TITLE, category)
                            .setCustomDimension(DIMEN_MEDIA_CATEGORY, category)
                            .setCustomDimension(DIMEN_VIDEO_TYPE, videoType)
                            .build()
            );
        }
    }

    /**
     * GA only. It sends a Settings/"Select Menu" event whose label is the chosen menu item.
     */
    public void trackSelectItemOnSettingsMenu(String item) {

        if (isGAActive) {
            String auser = UserDataHelper.getUserId().equals("") ? NON_AUTH_USER : UserDataHelper.getUserId();
            String aff = UserDataHelper.getUserAffiliates().equals("") ? "no affiliates" : UserDataHelper.getUserAffiliates();

            tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(kSettings)
                            .setAction("Select Menu")
                            .setLabel(item)
                            .setCustomDimension(DIMEN_USER_ID, auser)
                            .setCustomDimension(DIMEN_AFFILIATE, aff)
                            .build()
            );
        }
    }

    /**
     * Sends queued Mixpanel events now. GA hits are not dispatched by this method.
     */
    public void flush() {
        if (isMixpanelActive) {
            mixPanel.flush();
        }
    }

}
