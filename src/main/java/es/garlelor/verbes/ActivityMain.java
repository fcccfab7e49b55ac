/*
 * Runs the app's main screen, a searchable list of verbs. onCreate wires up the search field,
 * checkboxes, voice input, bottom navigation, push topics and ads, reports install status from a
 * background thread, then builds the list. browseMode chooses where the rows come from.
 * setBrowseMode saves the scroll position, updates the header and calls refreshVerbs, which
 * rebuilds the adapter and the side letter index. onResume shows at most one of a Samsung speech
 * hint, a rating request, or a daily quiz hint followed by an interstitial check. Back first
 * closes search, then returns to mode 0, then asks to quit.
 */
package es.garlelor.verbes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import common.AdapterHolder;
import analytics.Analytics;
import app.ads.AdManager;
import app.ads.PrefsStore;
import app.ads.ServerCall;
import app.ads.SnackbarOffer;
import app.ads.ServerTask;
import app.support.ActivityHelper;
import app.support.AddonPurchase;
import app.support.AlertFactory;
import app.support.AllFormsUpdater;
import app.support.AppServices;
import app.support.AppUtils;
import app.support.DefaultSettings;
import app.support.InstallSourceUtil;
import app.support.AdPolicy;
import app.support.KeyboardDismissListener;
import app.support.LoggingActivity;
import app.support.ModeButtonClickListener;
import app.support.RateAppListener;
import app.support.SearchAllFormsToggleListener;
import app.support.SearchAnywhereToggleListener;
import app.support.SearchDebounceWatcher;
import app.support.SearchFilter;
import app.support.SearchTranslationToggleListener;
import app.support.ServiceHolder;
import app.support.ThesaurusUpdateRunnable;
import app.support.Speaker;
import app.support.Verb;
import app.support.VerbListAdapter;
import app.support.VoiceInputClickListener;
import text.TextNormalizer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most fields are public so the listener classes built with this activity can read and change
 * them.
 */
public class ActivityMain extends LoggingActivity {

    /**
     * Mode 0 lists every verb, and it is the only mode whose scroll position is saved and
     * restored.
     */
    public static final int DEFAULT_MODE = 0;
    /**
     * Rows shown by the current adapter; every refreshVerbs call replaces this list with a new
     * one.
     */
    public List<Verb> verbs;
    public View searchBox;
    public EditText searchText;
    public ImageView clearSearch;
    public RecyclerView verbList;
    /**
     * A single manager built with this activity as its context. refreshVerbs reattaches it each
     * time, so setBrowseMode can ask it for the first fully visible row.
     */
    public LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    /**
     * Handed to every new adapter; onDestroy releases it and sets it to null.
     */
    public Speaker speaker;
    public VerbListStore verbListManager;
    /**
     * Index of the first fully visible row, taken when leaving mode 0 and scrolled back to when
     * refreshVerbs runs in mode 0.
     */
    public int scrollPosition = 0;
    /**
     * List shown in mode 3 and removed by the "Delete list" action; while it is null,
     * setBrowseMode(3) falls back to mode 0.
     */
    public String listName = null;
    /**
     * Key looked up among the "predefined_lists" entries in mode 7, and also used as that mode's
     * header text.
     */
    public String predefinedListName = null;
    public int browseMode = DEFAULT_MODE; // 0 - full list, 1 - history, 2 - saved verbs, 3 - verb list, 4 - verbs with notes
    public Timer hintTimer;
    /**
     * Used by refreshVerbs in mode 7 to fetch the predefined-lists JSON; onCreate swaps in a fresh
     * instance.
     */
    public ActivityHelper helper = new ActivityHelper();
    /**
     * onCreate clears this when launched with action "promo", and then onResume skips every hint,
     * rating request and interstitial check; no shown code sets it back to true.
     */
    public boolean showAlerts = true;
    /**
     * Set in onCreate from a case-insensitive match of Build.MANUFACTURER; it gates the Samsung
     * speech hint in onResume.
     */
    public boolean isSamsung = false;

    public PrefsStore settings;
    public AddonPurchase plusManager;
    /**
     * onResume reads its loaded flag and sets lastShown to enforce the gap between interstitials.
     */
    public AdManager.Interstitial adManager;
    /**
     * Last rating picked through OnStarTap, 0 until a star tag parses.
     */
    public int starRating = 0;

    /**
     * Maps a screen code to an activity: 1 and 7 both open the quiz, 2 opens results, 3 ratings, 6
     * the card configurator. Any other code, such as 4 or 5, leaves the intent null, so nothing
     * starts.
     */
    public static void startScreen(ActivityMain activity, int what){
        Intent i = null;
        switch (what){
            case 1: // start quiz
                i = new Intent(activity, ActivityQuiz.class);
                break;

            case 2: // quiz results
                i = new Intent(activity, ActivityQuizResults.class);
                break;

            case 3: // quiz ratings
                i = new Intent(activity, ActivityQuizRatings.class);
                break;

            case 6: // Card Configurator
                i = new Intent(activity, ActivityVerbCardConf.class);
                break;

            case 7:
                i = new Intent(activity, ActivityQuiz.class);
                break;
        }
        if (i != null)
            activity.startActivity(i);
    }

    /**
     * The steps run in order: the layout is set before any findViewById, the app context is stored
     * before static helpers use it, the database opens before it is queried, and the view fields
     * are assigned before refreshVerbs reads them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Save application context to reuse in the static classes
        AppUtils.appContext = getApplicationContext();

        // Initializing helpers etc
        plusManager = AppUtils.getBilling(this);
        settings = AppUtils.getPreferences(this);
        // Replaces the instance made by the field initializer with a new one.
        helper = new ActivityHelper();
        verbListManager = new VerbListStore(this);
        speaker = new Speaker(this);

        // initializing database
        AppUtils.initDatabase(this);

        // Store all verb names into a global variable for easy access
	    AppUtils.allVerbs = new ArrayList<>();
	    // DISTINCT plus ORDER BY gives AppUtils.allVerbs sorted names with no repeats.
	    String verbsSql = "SELECT DISTINCT Verb FROM verb ORDER BY Verb ASC";

	    Cursor verbsCursor = AppUtils.getDatabase(this).query(verbsSql);
	    // moveToFirst places the cursor on the first row; the do-while reads that row and then
	    // advances until moveToNext returns false.
	    verbsCursor.moveToFirst();
	    do
	    {
	    	AppUtils.allVerbs.add(verbsCursor.getString(0));
	    }
	    while (verbsCursor.moveToNext());
	    verbsCursor.close();

	    // Load translations
        AppUtils.loadTranslations(this);

        // The cached Google account, or null, goes into AppUtils.signInAccount so the status
        // report and other code can see who is signed in.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            AppUtils.signInAccount = account;
            AppUtils.logDebug("User is signed in as: " + account.getEmail());
        }
        else
            AppUtils.signInAccount = null;


	    // Code to track when the user starts typing in the search field
	    searchText = findViewById(R.id.search_text);
	    searchText.addTextChangedListener(new SearchDebounceWatcher(this));

	    searchText.setOnKeyListener(new KeyboardDismissListener(this));

	    // Setting up voice search function
	    ToastListener toastListener = new ToastListener(this);
	    VoiceRecognizer voiceRecognizer = new VoiceRecognizer(this, toastListener);
	    ImageView voiceButton = (ImageView) findViewById(R.id.img_voice_search);
	    voiceButton.setOnClickListener(new VoiceInputClickListener(this, voiceRecognizer));

	    // The menu is inflated at runtime. The add-ons item gets the Plus icon and title only when
	    // Plus is owned; onResume repeats this check and also restores "Add-ons" when Plus is
	    // gone.
	    BottomNavigationView bottomNav = findViewById(R.id.bottom_nav);
	    bottomNav.inflateMenu(R.menu.main);
	    MenuItem addonsItem = bottomNav.getMenu().findItem(R.id.menu_addons);
	    if (plusManager.hasPlus()) {
	        addonsItem.setIcon(R.drawable.verbes_plus);
	        addonsItem.setTitle("Plus!");
        }

	    // Create the listener
        MainMenuListener menuListener = new MainMenuListener(this);
        bottomNav.setOnNavigationItemSelectedListener(menuListener);

        // Marking checkbox "Search in translations" if it was checked
        CheckBox chk_translation = (CheckBox) findViewById(R.id.chk_search_translation);
        // Each search checkbox is restored from an int preference in which only the value 1 means
        // checked; any other value leaves it unchecked.
        chk_translation.setChecked(settings.getInt("SEARCH_IN_TRANSLATION")==1);
        chk_translation.setOnCheckedChangeListener(new SearchTranslationToggleListener(this));

        // Marking checkbox "Search anywhere" if it was checked
        CheckBox chk_anywhere = (CheckBox) findViewById(R.id.chk_search_anywhere);
        chk_anywhere.setChecked(settings.getInt("SEARCH_ANYWHERE")==1);
        chk_anywhere.setOnCheckedChangeListener(new SearchAnywhereToggleListener(this));

        // Marking checkbox "Search all forms" if it was checked
        CheckBox chk_allforms = (CheckBox) findViewById(R.id.chk_search_allforms);
        chk_allforms.setChecked(settings.getInt("SEARCH_ALLFORMS")==1);
        chk_allforms.setOnCheckedChangeListener(new SearchAllFormsToggleListener(this));

	    // Initializing Firebase
        FirebaseApp.initializeApp(getApplicationContext());
        // Firebase is initialised before getInstance is called. The app then joins two topics and
        // leaves one on every launch.
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        messaging.subscribeToTopic("verbes");
        messaging.subscribeToTopic("wakeups");
        messaging.unsubscribeFromTopic("kovri");

        // Reporting the installation status to the server
        String token = AppUtils.getToken(this);
        // The status ping is sent only when a non-empty token exists.
        if (token.length() > 0)
        {
            String status = "";
            String pkg_installer = InstallSourceUtil.getInstallerTag(this);

            // These fixed numbers appear only as the divisor half of usage pairs in the status
            // text, for example "Speak: 12/45".
            int speakOutCap = 45;
            int voiceCap = 20;
            int maxFavsAllowed = 10;

            // Counts come from list sizes stored in preferences and from the stored quiz total.
            int favorites_count = AppUtils.getPreferences(this).getStringList("SAVED_VERBS").size();
            int quizSaves_count = settings.getInt("TOTAL_QUIZZES_PLAYED");
            int savedNotes = settings.getStringList("MYNOTES_LISTS").size();
            int savedLists = settings.getStringList("VERB_LISTS").size();

            String plusFeaturesUsed = "";
            // Each purchase flag equal to 1 appends a short code with a trailing space. Owning the
            // monthly plan and the thesaurus gives "PLUS_M THES ", which the next step wraps as
            // "[PLUS_M THES ] ".
            if (plusManager.store.getInt("verbes_plus") == 1)
                plusFeaturesUsed += "PLUS_M ";
            if (plusManager.store.getInt("verbes_plus_quarterly") == 1)
                plusFeaturesUsed += "PLUS_Q ";
            if (plusManager.store.getInt("verbes_plus_yearly") == 1)
                plusFeaturesUsed += "PLUS_Y ";
	        if (plusManager.store.getInt("verbes_unlimited_saved_verbs") == 1)
                plusFeaturesUsed += "SAVE ";
	        if (plusManager.store.getInt("verbes_quizzes") == 1)
                plusFeaturesUsed += "QUIZ ";
	        if (plusManager.store.getInt("verbes_ads_free") == 1)
                plusFeaturesUsed += "ADS ";
	        if (plusManager.store.getInt("verbes_speak_out") == 1)
                plusFeaturesUsed += "SPK ";
	        if (plusManager.store.getInt("verbes_voice_recognition") == 1)
                plusFeaturesUsed += "VOI ";
	        if (plusManager.store.getInt("verbes_thesaurus") == 1)
                plusFeaturesUsed += "THES ";

            // With no flags the text stays empty, so the status then reads "tag, , Speak: ...".
            if (plusFeaturesUsed.length() > 0)
                plusFeaturesUsed = "[" + plusFeaturesUsed + "] ";


            // A CARD_TYPE of 1 reports "Wide"; any other value reports "Struct".
            String cardType = "Struct";
            if (settings.getInt("CARD_TYPE") == 1)
                cardType = "Wide";

            // When signed in, the suffix becomes the account email inside " (...)"; otherwise it
            // is empty, so the status ends right after the card type.
            String logged_in_as = (AppUtils.isSignedIn() && AppUtils.signInAccount != null ? AppUtils.signInAccount.getEmail() : null);
            if (logged_in_as != null)
                logged_in_as = " (" + (AppUtils.isSignedIn() && AppUtils.signInAccount != null ? AppUtils.signInAccount.getEmail() : null) + ")";
            else
                logged_in_as = "";

            // Example result: "tag, [ADS ] , Speak: 3/45, Voice: 0/20, Svd: 2/10, Quiz: 5, Notes:
            // 1, Lists: 0, Card type: Struct". Integer arguments are turned into text by %s.
            status = String.format("%s, %s, Speak: %s/%s, Voice: %s/%s, Svd: %s/%s, Quiz: %s, Notes: %s, Lists: %s, Card type: %s%s",
                    pkg_installer,
                    plusFeaturesUsed,
                    settings.getInt("SPEAK_OUT_USED"), speakOutCap,
                    settings.getInt("SPEECH_REC_USED"), voiceCap,
                    favorites_count, maxFavsAllowed,
                    quizSaves_count,
                    savedNotes,
                    savedLists,
                    cardType,
                    logged_in_as);

            // The request parameters are filled in before the call is wrapped in a ServerTask and
            // run on a new thread, which keeps the network request off the UI thread.
            ServerCall.PingCall ping = new ServerCall.PingCall(AppUtils.getLogger(this), false);
	        ping.requester.params.put("app", "es.garlelor.verbes");
	        ping.requester.params.put("version", "55");
	        ping.requester.params.put("token", token);
	        if (status != null)
                ping.requester.params.put("info", status);
	        Thread pingThread = new Thread(new ServerTask(ping));
	        pingThread.start();
        }

        // Record version info
        String versionNumber = "55";
        // Version, installer tag and build type are recorded as analytics user properties on every
        // creation.
        Analytics.setUserProperty(this,"Version", versionNumber);
        Analytics.setUserProperty(this, "PkgInstaller", InstallSourceUtil.getInstallerTag(this));
        String buildType = "release";
        Analytics.setUserProperty(this,"BuildType", buildType);

        // Record when the app was used last
        long unixtime = System.currentTimeMillis() / 1000L;
        // Seconds since the epoch, as text, go both to analytics and to LAST_RAN_STAMP.
        String stamp = String.format("%s", unixtime);
        Analytics.setUserProperty(this, "LastRun", stamp);
        settings.putString2("LAST_RAN_STAMP", stamp);

        // Subscribing to verb of the day
        if (settings.getInt("VERB_OF_THE_DAY") == -1)
        {
            // Only a stored value of -1 starts this subscription. Setting the value to 1
            // afterwards means later launches skip this block.
            logMessage("Initial subscription to verb of the day");
            PrefsStore preferences = AppUtils.getPreferences(this);
            FirebaseMessaging.getInstance().subscribeToTopic("verb-of-the-day");
            AppUtils.logDebug("Subscribed to verb of the day.");
            preferences.putInt2("VERB_OF_THE_DAY", 1);
        }

        // The banner loads into the ads_main view straight away.
        AdManager.Banner adManager_banner = new AdManager.Banner(this, AppUtils.createAdManager(this));
        adManager_banner.loadBanner(R.id.ads_main);

        // The MenuHost closer gives the snackbar shown after the interstitial a way back to this
        // activity.
        adManager = new AdManager.Interstitial(this,
                new AdManager.AdConfig(AppUtils.getLogger(this), new AdPolicy(this), "INTERSTITIAL_AD_UNIT_ID"));
        adManager.closer = new MenuHost(this);

        AdManager.Rewarded rewardedVideo = new AdManager.Rewarded(this, "REWARDED_AD_UNIT_ID_1", null, AppUtils.adCallback);
        AdManager.Rewarded rewardedVideo2 = new AdManager.Rewarded(this, "REWARDED_AD_UNIT_ID_2", null, AppUtils.adCallback);

        // These must be assigned before refreshVerbs, which uses verbList and, through
        // setBrowseMode, searchBox.
        searchBox = findViewById(R.id.search_box);
        clearSearch = findViewById(R.id.img_clear_search);
        verbList = findViewById(R.id.lv_verbs);
        refreshVerbs();

        // A launch intent with extras is passed to onNewIntent directly, so it goes through the
        // same path as intents that arrive later; "promo" also turns off the onResume alerts.
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            logMessage("onCreate has received intent, we'll parse it accordingly");
            String action = intent.getExtras().getString("action");
            if ((action != null) && (action.equals("promo"))) {
                logMessage("Overriding other alerts as promo came in.");
                showAlerts = false;
            }
            onNewIntent(intent);
        }

        // Counts activity creations. The first run reads 0 and stores 1, so the onResume check of
        // more than 8 first passes on the ninth creation and keeps passing until GAVE_RATING is 1.
        int runs = settings.getInt("RATING_RUNS_COUNTER");
        settings.putInt2("RATING_RUNS_COUNTER", runs + 1);
        String manufacturer = Build.MANUFACTURER;
        logMessage("Device manufacturer: " + manufacturer);
        if (manufacturer != null) {
            isSamsung = manufacturer.equalsIgnoreCase("samsung");
        }


        // Start the background threads
        ServiceHolder holder = new ServiceHolder(this);
        // The two background updaters start last, after the database and the list are ready.
        Thread thesaurusThread = new Thread(new ThesaurusUpdateRunnable(holder));
        thesaurusThread.start();

        AppServices servicelocator = new AppServices(AppUtils.getDatabase(this), this);
        Thread allFormsThread = new Thread(new AllFormsUpdater(servicelocator));
        allFormsThread.start();
    }

    /**
     * Runs on every return to the screen. The alerts follow an if/else-if/else chain, so one
     * resume leads to at most one kind of alert.
     */
    @Override
    public void onResume(){
    	List<String> saved = AppUtils.allVerbs;
    	// Nothing below runs unless showAlerts is true and HOLA_45 is 1.
    	if (showAlerts) {
            if (settings.getInt("HOLA_45") == 1) {
                // The Samsung hint comes first, until either of its actions sets
                // SAMSUNG_SPEECH_IMPROVE to 1.
                if ((settings.getInt("SAMSUNG_SPEECH_IMPROVE") != 1) && (isSamsung)) {
                    // Showing hint for samsung
                    String text = AppUtils.getString2(R.string.improve_speech_samsung);
                    // Tapping opens a help page and closing only records the flag; both mark the
                    // hint as handled, so it never comes back.
                    HintAction action1 = new HintAction() {
                        @Override
                        public void perform() {
                            AppUtils.openBrowser(getApplicationContext(), "https://docs.example/verbes/ref/speak_out_samsung.php");
                            settings.putInt2("SAMSUNG_SPEECH_IMPROVE", 1);
                        }
                    };
                    HintAction action2 = new HintAction() {
                        @Override
                        public void perform() {
                            // handling close action
                            settings.putInt2("SAMSUNG_SPEECH_IMPROVE", 1);
                        }
                    };
                    showQuizHint(text, action1, action2);
                }
                else if ((settings.getInt("GAVE_RATING") != 1) && (settings.getInt("RATING_RUNS_COUNTER") > 8)) {
                    // Reached once the creation counter is above 8 and no rating has been
                    // recorded; the review flow is asked for only when the installer code is 1.
                    int store = InstallSourceUtil.getInstallerCode(this);
                    if (store == 1) { // Google Play
                        // Falls back to the activity itself if the application context is null.
                        Context context = getApplicationContext();
                        if (context == null) {
                            context = this;
                        }
                        // requestReviewFlow completes asynchronously; RateAppListener gets the
                        // result together with the same manager.
                        ReviewManager manager = ReviewManagerFactory.create(context);
                        RateAppListener listener = new RateAppListener(this, manager);
                        manager.requestReviewFlow().addOnCompleteListener(listener);
                    } else {
                        logMessage("RateApp() works only with Google Play for now");
                    }
                } else {
                    // show Quiz hint
                    final String today = settings.getString("QUIZ_HINT_SHOWN");
                    // QUIZ_HINT_SHOWN holds a date in year-month-day form. The hint appears at
                    // most once per calendar day, and today's date is saved before the hint is
                    // scheduled, so another resume on the same day skips it.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    // An empty stored value fails the length check, so it counts as never shown.
                    if ((today.length() > 0) && (formatter.format(new Date()).equals(today))) {
                        logMessage("Quiz hint has been shown today.");
                    } else {
                        settings.putString2("QUIZ_HINT_SHOWN", formatter.format(new Date()));

                        // Picks one entry uniformly at random from the quiz_hints string array.
                        Random rnd = new Random();
                        Resources res = getResources();
                        String[] hints;
                        hints = res.getStringArray(R.array.quiz_hints);
                        String text = hints[rnd.nextInt(hints.length)];

                        // Tapping the hint runs ScreenOpenListener; a null close action means
                        // closing only hides it.
                        HintAction action = new ScreenOpenListener(this);
                        showQuizHint(text, action, null);
                    }
                    // The interstitial checks run on every pass through this branch, whether or
                    // not the quiz hint was shown today.
                    AdManager.Interstitial ads = adManager;
                    String reason;
                    boolean show = true;

                    if (!ads.adsAllowed()) {
                        reason = "Show prohibited by setting";
                        ads.log(reason);
                    }
                    else {
                        Date interbannerShown = ads.lastShown;
                        if (interbannerShown != null) {
                            // The cooldown is 60 x 2000 = 120000 ms, two minutes. If an ad was
                            // shown 30 s ago, (120000 - 30000) / 1000 = 90 seconds are logged as
                            // remaining.
                            long doNotShowUntil = interbannerShown.getTime() + 60L*2000L;
                            long now = new Date().getTime();
                            // The comparison is <=, so an ad is still blocked at the exact moment
                            // the cooldown ends.
                            if (now <= doNotShowUntil) {
                                long secondsRemain = (doNotShowUntil - now) / 1000L;
                                reason = String.format(Locale.US, "Interbanner will not be shown for next %d secs", secondsRemain);
                                ads.log(reason);
                                show = false;
                            }
                        }
                        if (!show) {
                            reason = "Won't show ad because the other one was too recent";
                            ads.log(reason);
                        }
                        else {
                            // With no ad loaded, only the reason is logged.
                            boolean interstitialLoaded = ads.loaded;
                            if (!interstitialLoaded) {
                                reason = "Appears like we have nothing to show";
                                ads.log(reason);
                            }
                            else {
                                reason = "Showing AdMob";
                                ads.log(reason);
                                // The callback is attached before show(). lastShown is set right
                                // after the show call, so the two-minute gap counts from that
                                // request.
                                SnackbarOffer listener = new SnackbarOffer(ads);
                                ads.ad.setFullScreenContentCallback(listener);
                                ads.ad.show(ads.activity);
                                ads.lastShown = new Date();
                            }
                        }
                    }
                }
            }
        }

    	// With auto sync on, every resume checks the server stamp; onPause uploads the data.
    	if (DefaultSettings.isAutoSyncEnabled(this))
    		CloudSync.checkServerStamp(this, null);

        // Re-checked on each resume so the add-ons item follows a purchase or an expiry in either
        // direction.
        BottomNavigationView bottomNav = (BottomNavigationView) findViewById(R.id.bottom_nav);
        MenuItem addonsItem = bottomNav.getMenu().findItem(R.id.menu_addons);
        if (plusManager.hasPlus()) {
            addonsItem.setIcon(R.drawable.verbes_plus);
            addonsItem.setTitle("Plus!");
        }
        else {
            addonsItem.setIcon(R.drawable.addons);
            addonsItem.setTitle("Add-ons");
        }

	    // The parent onResume is called only after all the checks above.
	    super.onResume();
    }

    /**
     * The "no" button does nothing beyond closing the dialog; "yes" finishes the activity.
     */
    public final void confirmQuit(){
        androidx.appcompat.app.AlertDialog.Builder builder = AlertFactory.create(this, "Quit");
        builder.setMessage(AppUtils.getString2(R.string.confirm_exit));
        builder.setNegativeButton(AppUtils.getString2(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //nothing
            }
        });
        builder.setPositiveButton(AppUtils.getString2(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityMain.this.finish();
            }
        });
        builder.show();
    }


    /*
     * Method to refresh the list of verbs according to what's in the filter and what's in search text
     */
    public void refreshVerbs(){
        // The search text is normalised only when it is non-empty; an empty string means no filter
        // in every mode.
        String filter = (searchText.getText().length() > 0 ? TextNormalizer.normalize(searchText.getText().toString()) : "");

        /*
         * There are several modes in which we can browse verbs
         * mode 0 - all verbs
         * mode 1 - browse history - only verbs that were viewed previously and stored in settings
         * mode 2 - show saved verbs
         * mode 3 - show only verbs from the specific user's list
         * mode 4 - show only verbs from user notes
         * mode 5 - irregular verbs
         * mode 6 - frequent Spanish verbs
         * mode 7 - one of predefined lists
         */
        switch(browseMode){

        	// Modes 0, 2, 5 and 6 share one database query, with the mode setting at most one of
        	// the three flags; mode 0 sets none.
        	case DEFAULT_MODE:
            case 2:
            case 5:
            case 6:
                // The translation and all-forms checkbox preferences go into the filter; the
                // search-anywhere preference is not used here.
                boolean savedOnly = (browseMode == 2);
                boolean irregular = (browseMode == 5);
                boolean frequent = (browseMode == 6);
                SearchFilter query = new SearchFilter(filter, savedOnly, irregular, frequent,
            			settings.getInt("SEARCH_IN_TRANSLATION") == 1,
            			settings.getInt("SEARCH_ALLFORMS") == 1);
                verbs = AppUtils.loadVerbs(AppUtils.getDatabase(this), getApplicationContext(), query);
                break;

            case 1:
            	Context context = getApplicationContext();
            	// History entries have the form "key|verb", for example "12|hablar". Only entries
            	// with exactly two parts and a non-empty name are kept, and the filter is a
            	// case-sensitive substring test on the trimmed name.
            	List<String> serializedVerbHistory = AppUtils.getPreferences(context).getStringList("SEARCH_HISTORY");
                Map<Integer, Verb> items = new HashMap<>();
                for (String s: serializedVerbHistory){
                    String[] fields = s.split("\\|");
                    if ((fields.length==2)&&(fields[1].length() > 0)){
                        String verbName = fields[1].trim();
                        if ((filter == null) || (filter.length() == 0) || (verbName.contains(filter))) {
                            // Entries are keyed by their numeric key, so when two entries share a
                            // key the later one replaces the earlier one.
                            items.put(Integer.parseInt(fields[0]), new Verb(AppUtils.getDatabase(context), verbName, null));
                        }
                    }
                }
                // Keys are sorted ascending and the list is then reversed, so keys 3, 7 and 12
                // show in the order 12, 7, 3.
                TreeSet<Integer> sortedKeys = new TreeSet<Integer>(items.keySet());
                List<Verb> historyVerbs = new ArrayList<Verb>();
                for (int i:sortedKeys){
                    // Verbs whose verbName is null are dropped.
                    if (items.get(i).verbName != null)
                        historyVerbs.add(items.get(i));
                }
                verbs = historyVerbs;
                Collections.reverse(verbs);
                break;

            case 3:
                // Lookup and filtering for a user list are done by VerbListStore.
                verbs = verbListManager.findVerbs(listName, filter);
                break;

            case 4:
                Context ctx = getApplicationContext();
                PrefsStore preferences = AppUtils.getPreferences(ctx);
                List<Verb> resultsWithNotes = new ArrayList<Verb>();
                List<String> verbsWithNotes = preferences.getStringList("MYNOTES_LISTS");
                // The returned list is sorted alphabetically in place before filtering.
                Collections.sort(verbsWithNotes);
                for (String item:verbsWithNotes){
                	// A note entry is kept when the filter is empty or the entry contains the
                	// filter.
                	if ((filter != null) && (filter.length() > 0) && (! item.contains(filter)))
                		; //nothing
                	else
                    	resultsWithNotes.add(new Verb(AppUtils.getDatabase(ctx), item, null));
                }
                verbs = resultsWithNotes;
                break;

            case 7:
                // Expected JSON: an array of objects, each with a "name" string and a "list" array
                // of verb names. If parsing fails partway, the lists read before the error stay in
                // the map.
                HashMap<String, List<String>> predefinedLists = new HashMap<>();
                try {
                    String predefined = helper.getString("predefined_lists");
                    JSONArray entries = new JSONArray(predefined);
                    for (int i = 0; i < entries.length(); i++) {
                        JSONObject entry = entries.getJSONObject(i);
                        String name = entry.getString("name");
                        JSONArray entryVerbs = entry.getJSONArray("list");
                        List<String> names = new ArrayList<>();
                        for (int j = 0; j < entryVerbs.length(); j++) {
                            names.add(entryVerbs.getString(j));
                        }
                        predefinedLists.put(name, names);
                    }
                } catch (Exception e) {
                    // List data either loaded correctly or not
                }
                // If the JSON could not be parsed, or no list has this name, predefinedLists.get returns
                // null and the loop below throws NullPointerException. predefinedListName must
                // match a "name" in the "predefined_lists" value.
                List<String> currentList = predefinedLists.get(predefinedListName);
                // Rows keep the order of the verbs in the JSON "list" array.
                verbs = new ArrayList<>();
                for (String item: currentList) {
                    verbs.add(new Verb(AppUtils.getDatabase(this), item, null));
                }
                break;
        }

        // A new adapter is built on each refresh and stored in AdapterHolder, so
        // AdapterHolder.refresh() in the popup menu acts on the list now shown.
        VerbListAdapter adapter = new VerbListAdapter(this, speaker, verbs, new VerbClickListener(), new VerbLongPressListener());
        AdapterHolder.adapter = adapter;

        // Reattaching the same layout manager is what lets the mode 0 scroll restore below use the
        // saved scrollPosition.
        verbList.setLayoutManager(layoutManager);
        verbList.setAdapter(adapter);

        // setting up animation
        boolean animations = AppUtils.getPreferences(getApplicationContext()).getInt("ANIMATIONS") == 1;
        // The fall-down layout animation runs only when the ANIMATIONS preference is 1.
        if (animations){
            LayoutAnimationController c = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_animation_falldown);

            verbList.setLayoutAnimation(c);
            verbList.scheduleLayoutAnimation();
        }

        // restoring scroll position saved earlier
        if (browseMode == 0)
            verbList.getLayoutManager().scrollToPosition(scrollPosition);


        // Creating side index
        LinearLayout sideIndex = (LinearLayout) findViewById(R.id.ll_index);
        // History rows are ordered by key rather than by name, so no letter index is built in that
        // mode.
        if (browseMode == 1) {
            sideIndex.setVisibility(View.GONE);
        }
        else {
            sideIndex.setVisibility(View.VISIBLE);
            sideIndex.removeAllViews();
            // The TreeMap keeps letters sorted and stores the first row index for each upper-cased
            // initial. For abrir, acabar, beber it holds A→0 and B→2.
            Map<String, Integer> letterIndex = new TreeMap<>();

            for (int i = 0; i < verbs.size(); i++)
            {
                // Takes the first character, so every verbName here must be non-empty.
                String initial = verbs.get(i).verbName.substring(0, 1).toUpperCase();
                if (letterIndex.get(initial) == null)
                    letterIndex.put(initial, i);
            }

            for (String key : letterIndex.keySet()) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.side_index_letter, null);
                tv.setText(key);
                tv.setTag(key);
                // Each letter view carries its letter as a tag and shares the same letter-to-row
                // map.
                tv.setOnClickListener(new ModeButtonClickListener(this, letterIndex));
                sideIndex.addView(tv);
            }
        }
    }

    /**
     * Works in two steps: the first call empties the text, and a second call with empty text hides
     * the box.
     */
    public final void clearSearchOrHide(){
    	if (searchText.getText().length() > 0)
            searchText.setText("");
    	else if (isSearchBoxVisible())
            searchBox.setVisibility(View.GONE);
    }

    public final boolean isSearchBoxVisible(){
        return searchBox.getVisibility() == View.VISIBLE;
    }

    /**
     * The clear link is shown in modes 1, 2 and 3. Mode 3 gets "Delete list"; every other mode
     * gets the clear action, even where the link is hidden.
     */
    public final void updateHeader(String text){
        TextView tv_header = (TextView) findViewById(R.id.main_hint_text);
        tv_header.setText(text);

        TextView clearList = (TextView) findViewById(R.id.clear_list);
        if ((browseMode == 3) || (browseMode == 1) || (browseMode == 2))
        	clearList.setVisibility(View.VISIBLE);
        else
        	clearList.setVisibility(View.GONE);

        View.OnClickListener clearListener = null;
        if (browseMode == 3) {
	        clearList.setText("Delete list");
	        // Asks before deleting; DeleteListClickListener removes the list and the callback then
	        // switches back to mode 0.
	        clearListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VerbListStore mgr = verbListManager;
                    String listName = ActivityMain.this.listName;
                    StringListStore.DoneCallback callback = new StringListStore.DoneCallback() {
                        @Override
                        public void onDone() {
                            setBrowseMode(DEFAULT_MODE);
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mgr.context, R.style.MyAlertDialog));
                    builder.setIcon(R.drawable.verblists);
                    builder.setTitle("If you delete this list all verbs inside will be lost. Continue?");
                    builder.setPositiveButton(AppUtils.getString2(R.string.yes), new DeleteListClickListener(mgr, listName, callback));
                    builder.setNegativeButton(AppUtils.getString2(R.string.no), null);
                    builder.show();
                }
            };
        }
        else {
	        clearList.setText("Clear list");
	        clearListener = new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                DialogInterface.OnClickListener clearHistory = new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        // Stores an empty history list and refreshes, so the screen empties at
	                        // once.
	                        ArrayList<String> empty = new ArrayList<>();
	                        settings.putStringList("SEARCH_HISTORY", empty);
	                        refreshVerbs();
	                    }
	                };

	                DialogInterface.OnClickListener clearSaved = new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        ArrayList<String> empty = new ArrayList<>();
	                        settings.putStringList("SAVED_VERBS", empty);
	                        refreshVerbs();
	                    }
	                };

	                androidx.appcompat.app.AlertDialog.Builder builder = AlertFactory.create(ActivityMain.this, "Clear list");
	                // browseMode is read when the link is clicked, so the dialog matches the
	                // current mode: 1 clears history, any other mode clears saved verbs.
	                String hint = (browseMode == 1 ? "Do you want to clear the browse history?" : "Do you want to remove all saved verbs?");
	                builder.setMessage(hint);
	                DialogInterface.OnClickListener listener = (browseMode == 1 ? clearHistory : clearSaved);
	                builder.setPositiveButton(AppUtils.getString2(R.string.yes), listener);
	                builder.setNegativeButton(AppUtils.getString2(R.string.no), null);
	                builder.show();
	            }
	        };
        }

        clearList.setOnClickListener(clearListener);

    	// setBrowseMode(0) hides this view again.
    	View hint = findViewById(R.id.main_hint);
    	hint.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing the search and then hiding the box leaves no filter behind for the new mode.
     */
    public final void setBrowseMode(int mode){
        clearSearchOrHide();
        searchBox.setVisibility(View.GONE);
        View tv_hintText = findViewById(R.id.main_hint);

        // Tests the old mode before it is overwritten, so the scroll position is saved only when
        // leaving mode 0.
        if (browseMode == DEFAULT_MODE) {
	    /*
	    Remembering full list scrolling
	    position
	     */
        	LinearLayoutManager lm = (LinearLayoutManager) verbList.getLayoutManager();
            scrollPosition = lm.findFirstCompletelyVisibleItemPosition();
        }

        // Must be set before the switch and before refreshVerbs, which both read browseMode.
        browseMode = mode;
        String header;

        switch(mode){
        	case DEFAULT_MODE:
                tv_hintText.setVisibility(View.GONE);
                break;

            case 1:
                updateHeader("Browsing history");
                break;

            case 2:
                int totalFavs = AppUtils.getPreferences(this).getStringList("SAVED_VERBS").size();
                header = String.format("You have %s saved verb%s", totalFavs, (totalFavs == 1 ? "" : "s"));
                updateHeader(header);
                break;

            case 3:
                // With no list name this falls back to mode 0 and stops there.
                if (listName == null){
                    // The nested call already refreshes the list, so this call returns early to
                    // avoid a second refresh.
                    setBrowseMode(0);
                    return;
                }
                header = "Saved list: " + listName;
                updateHeader(header);
                break;

            case 4:
                header = "Showing verbs that have personal notes";
                updateHeader(header);
                break;

            case 5:
                header = "Irregular verbs";
                updateHeader(header);
                break;

            case 6:
                header = "Common Spanish verbs";
                updateHeader(header);
                break;

            case 7:
                header = predefinedListName;
                updateHeader(header);
                break;

        }

        // Always runs last, so the list is built for the mode just set.
        refreshVerbs();
    }

    /*
    * Methods that help handling animations and events in verbs list view
    */
    public class VerbClickListener implements View.OnClickListener {
        /**
         * Each row's tag holds its verb name, which opens the verb card.
         */
        @Override
        public void onClick(View v) {
            String verb = v.getTag().toString();
            Context ctx = getApplicationContext();
            AppUtils.openVerbCard(ctx, verb);
        }
    }

    /**
     * The pop_out animation plays even when the tag is null; in that case the method returns
     * false, so the long press is not consumed.
     */
    public class VerbLongPressListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pop_out);
            v.startAnimation(animation);
            String verbName;
            if(v.getTag() != null)
            	verbName = v.getTag().toString();
            else {
            	logMessage("Tag is null, exiting");
            	return false;
            }
            PopupMenu popup = new PopupMenu(new ContextThemeWrapper(ActivityMain.this, R.style.PopupMenu), v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_verb_longpress, popup.getMenu());
            // Only one of add-to-saved and remove-from-saved is visible, chosen by the verb's
            // current saved state.
            if (AppUtils.isSavedVerb(getApplicationContext(), verbName)){
                popup.getMenu().findItem(R.id.menu_addfav).setVisible(false);
                popup.getMenu().findItem(R.id.menu_remfav).setVisible(true);
            }
            else {
                popup.getMenu().findItem(R.id.menu_addfav).setVisible(true);
                popup.getMenu().findItem(R.id.menu_remfav).setVisible(false);
            }
            // A new VerbListStore is built on each long press. An "add to list" submenu is added
            // only when lists exist, with one checkable item per list, checked when the verb is
            // already in it.
            VerbListStore mgr = new VerbListStore(getApplicationContext());
            if (mgr.getList().size() > 0){
	        	List<String> lists = mgr.getList();
	        	if (lists.size() >= 1)
	        	{
	        		Menu menu = popup.getMenu();
	        		SubMenu addToList = menu.addSubMenu(AppUtils.getString2(R.string.add_to_verblist));
	        		for (String name:lists){
	        			MenuItem currentList = addToList.add(name);
						currentList.setCheckable(true);
	        			if (mgr.contains2(name, verbName))
		        			currentList.setChecked(true);
		        		else currentList.setChecked(false);
	        		}
	        	}
            }
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Items in the list submenu have no fixed id, so they fall to default and are
					// matched by title.
					switch (item.getItemId()) {
						case R.id.menu_openverbcard:
                            AppUtils.openVerbCard(getApplicationContext(), verbName);
                            break;

                        case R.id.menu_addfav:
                            // When canSaveMoreVerbs is false, only a toast is shown and nothing is
                            // saved.
                            if (plusManager.canSaveMoreVerbs()){
                                AppUtils.saveVerb(getApplicationContext(), verbName);
                                AppUtils.showToast(ActivityMain.this, AppUtils.getString2(R.string.added_to_saved));
                                AdapterHolder.refresh();
                            }
                            else {
                                AppUtils.showToast(ActivityMain.this, AppUtils.getString2(R.string.too_many_saved_verbs));
                            }
                            break;

                        case R.id.menu_remfav:
                            PrefsStore preferences = AppUtils.getPreferences(getApplicationContext());
                            List<String> savedVerbs = preferences.getStringList("SAVED_VERBS");
                            // Removes the verb from the stored list and writes it back, then
                            // refreshes the shown adapter.
                            savedVerbs.remove(verbName);
                            preferences.putStringList("SAVED_VERBS", savedVerbs);
                            AppUtils.showToast(ActivityMain.this, AppUtils.getString2(R.string.removed_from_saved));
                            AdapterHolder.refresh();
                            break;

                        default:
		        			// Tapping the submenu header matches its title and does nothing.
		        			if (item.getTitle().equals(AppUtils.getString2(R.string.add_to_verblist)))
		        				;// nothing to do
		        			else {
		        				String listName = item.getTitle().toString();
		        				// Toggles membership. A list named "Travel" is stored under the
		        				// key "VERB_LIST_Travel", and a verb already in it is removed.
		        				if (mgr.contains2(listName, verbName)) // if verb already in the list - remove it
		        				{
		        					Context context = getApplicationContext();
		        					List<String> listVerbs = mgr.getSubList(listName);
		        					if (listVerbs.contains(verbName)) {
		        						listVerbs.remove(verbName);
		        						mgr.prefs.putStringList("VERB_LIST_" + listName, listVerbs);
		        						AppUtils.showToast(context, String.format(AppUtils.getString2(R.string.verb_removed_from_list), listName));
		        						// Refreshes only while a user list is being viewed, since
		        						// other modes do not show list contents.
		        						if (browseMode == 3)
		        							refreshVerbs();
		        					}
		        				}
		        				else{ // if verb not in the list yet - add it
		        					Context context = getApplicationContext();
		        					List<String> listVerbs = mgr.getSubList(listName);
		        					// Without Plus, a list that already holds 10 verbs shows the
		        					// list-full toast and the verb is not added.
		        					if (!listVerbs.contains(verbName)) {
		        						// The limit of 10 verbs per list applies without Plus.
		        						if (listVerbs.size() >= 10 && !AppUtils.getBilling(context).hasPlus()) {
		        							AppUtils.showToast(context, AppUtils.getString2(R.string.list_is_full));
		        						}
		        						else {
		        							listVerbs.add(verbName);
		        							mgr.prefs.putStringList("VERB_LIST_" + listName, listVerbs);
		        							AppUtils.showToast(context, String.format(AppUtils.getString2(R.string.verb_added_to_list), listName));
		        							if (browseMode == 3)
		        								refreshVerbs();
		        						}
		        					}
		        				}
		        			}
							break;
					}
					// Returns true for every item, so the menu treats each tap as handled.
					return true;
				}
            });
            popup.show();
            return true;
        }
    }

    /**
     * Star tags look like "star_3": substring(5) drops "star_" and leaves "3". A missing tag, a
     * tag shorter than five characters or a part that is not a number is logged and ignored.
     */
    public void OnStarTap(View v){
        String tag;
        try {
            tag = v.getTag().toString().substring(5);
        }
        catch (Exception e)
        {
            logMessage("Couldn't parse the tag");
            return;
        }

        try{
            starRating = Integer.parseInt(tag);
        }
        catch (Exception e)
        {
            logMessage("Couldn't parse the tag");
            return;
        }

        RelativeLayout alertView = (RelativeLayout) findViewById(R.id.alert);
        // Goes through stars 1 to 5. With a rating of 3, stars 1 to 3 are filled and 4 to 5 are
        // empty; a star missing from the view is skipped.
        for (int i = 1; i < 6; i++) {
            String star_tag = String.format("star_%s", i);
            ImageView todayStar = (ImageView) alertView.findViewWithTag(star_tag);
            if (todayStar == null) {
                logMessage("Star with tag " + i + " is null");
                continue;
            }
            if (i <= starRating)
                todayStar.setImageResource(R.drawable.star_filled);
            else
                todayStar.setImageResource(R.drawable.star);
        }
    }

	/**
	 * Each press does one step: close or clear the search, else go back to mode 0, else ask to
	 * quit.
	 */
	@Override
	public void onBackPressed(){
        if (isSearchBoxVisible()){
            clearSearchOrHide();
            return;
        }

		if (browseMode!=0) {
			setBrowseMode(0);
		} else {
			confirmQuit();
		}
	}

    @Override
    public void onDestroy(){
    	super.onDestroy();
    	// Speaker is released and dropped on destroy. Code that runs after this must not use
    	// speaker.
    	speaker.release();
    	speaker = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        Bundle data = intent.getExtras();
        if (data != null) {
            String action = data.getString("action");
            String title = data.getString("title");
            String message = data.getString("message");
        }
        super.onNewIntent(intent);
    }

    /**
     * Pairs with onResume: with auto sync on, data is uploaded every time the screen pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (DefaultSettings.isAutoSyncEnabled(this))
            CloudSync.uploadData(this, null);
    }


    // Hint/alert display handler methods
    public final void showQuizHint(final String hint, final HintAction onTap, final HintAction onClose) {
        // A stored value of 1 turns off every start hint, for all callers.
        if (settings.getInt("DONT_SHOW_START_HINTS") == 1) {
            logMessage("Showing start hint of the day is disabled");
            return;
        }
        // Hints appear three seconds after this call.
        int delay = 3 * 1000; //msec

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's thread, so the view changes are posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) findViewById(R.id.tx_quiz_hint)).setText(hint);
                        final View view = findViewById(R.id.quiz_hint_container);
                        view.setVisibility(View.VISIBLE);
                        // onTap must be non-null because it is called without a check; the
                        // container hides after the action runs.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onTap.perform();
                                view.setVisibility(View.GONE);
                            }
                        });
                        findViewById(R.id.img_quiz_hint_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // onClose may be null, in which case closing only hides the hint.
                                if (onClose != null)
                                    onClose.perform();
                                view.setVisibility(View.GONE);
                            }
                        });
                        ((CheckBox) findViewById(R.id.chk_hint_dont_show_again)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                logMessage("Don't show start hints is " + isChecked);
                                // The choice is saved at once as 1 or 0 and applies from the next
                                // showQuizHint call.
                                settings.putInt2("DONT_SHOW_START_HINTS", (isChecked ? 1 : 0));
                            }
                        });
                    }
                });
            }
        };

        // Each call creates its own Timer to run the single delayed task.
        Timer timer = new Timer();
        timer.schedule(timerTask, delay);
    }

    // Listener interfaces
    public interface Callback {
        void call();
    }

    /**
     * Runs when a start hint is tapped or closed; showQuizHint receives one for each case.
     */
    public interface HintAction {
        void perform();
    }

    /**
     * The interstitial's closer: lets the snackbar shown after the ad reach this activity.
     */
    public static class MenuHost implements AdManager.Closer {
        /**
         * Kept so that code holding the closer can reach this activity.
         */
        public final ActivityMain activity;

        public MenuHost(ActivityMain activity) {
            this.activity = activity;
        }
    }
}
