/*
 * Shows the about and settings screen: the version line, toggles for verb of the day and
 * interstitial ads, which add-ons are owned, and a hidden debug panel. onCreate wires the fixed
 * controls and reads an optional promo SKU from the launching intent. onResume rebuilds the add-on
 * list from the billing manager's products each time the screen returns, highlighting the promoted
 * SKU and giving unowned add-ons a buy button. The preference store holds every flag as an int, 1
 * for on and anything else for off, shared by the checkboxes, the add-on rows and the debug
 * handlers. The debug handlers write usage counters and then redraw them through
 * updateUsageCounts.
 */
package es.garlelor.verbes;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.BillingManager;
import app.ads.PrefsStore;
import app.support.AppUtils;
import app.support.LoggingActivity;
import app.support.PurchaseFlow;

import java.util.Set;

public class ActivityAbout extends LoggingActivity {
    public int spare = 0;
    /**
     * Counts taps on the version text and is reset to 0 each time the log opens.
     */
    public int tapCount = 0;
    public PrefsStore settings;
    /**
     * Empty by default, so no add-on row matches and gets highlighted unless the intent supplies a
     * SKU.
     */
    public String promoSku = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Intent i = this.getIntent();
        if (i.getStringExtra("SkuPromo") != null)
        {
            promoSku = i.getStringExtra("SkuPromo");
            logMessage("Got promo SKU: "+ promoSku);
        }

        settings = AppUtils.getPreferences(this);
        TextView txtVersion = findViewById(R.id.txt_version);
        txtVersion.setText(String.format(AppUtils.getString2(R.string.version),
                                55));

        // The box is checked before its listener is attached, so setting the stored state does not
        // call setVerbOfTheDay again.
        CheckBox vodDaily = findViewById(R.id.chk_vodd);
        boolean value = settings.getInt("VERB_OF_THE_DAY") == 1;
        vodDaily.setChecked(value);
        vodDaily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                AppUtils.setVerbOfTheDay(getApplicationContext(), isChecked);
            }
        });


        View imgLogo = findViewById(R.id.img_logo);
        imgLogo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

            }
        });

        View txtVer = findViewById(R.id.txt_version);
        txtVer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //Tapping the version more than five times opens the log
                tapCount++;
                // With the check at greater than 5, taps one to five do nothing and the sixth
                // resets the count and opens the log.
                if (tapCount > 5)
                {
                    tapCount = 0;

                    OpenLog(null);
                }
            }
        });

        // These add-on boxes only get their initial state here, checked when the stored flag
        // equals 1.
        CheckBox adsFree = findViewById(R.id.chk_ads_free);
        adsFree.setChecked(settings.getInt("verbes_ads_free") == 1);

        CheckBox speakOut = findViewById(R.id.chk_speak_out);
        speakOut.setChecked(settings.getInt("verbes_speak_out") == 1);

        CheckBox voiceRec = findViewById(R.id.chk_voice_rec);
        voiceRec.setChecked(settings.getInt("verbes_voice_recognition") == 1);

        CheckBox quizzes = findViewById(R.id.chk_quiz);
        quizzes.setChecked(settings.getInt("verbes_quizzes") == 1);

        CheckBox savedVerbs = findViewById(R.id.chk_saved);
        savedVerbs.setChecked(settings.getInt("verbes_unlimited_saved_verbs") == 1);

        CheckBox verbesPlus = findViewById(R.id.chk_plus);
        verbesPlus.setChecked(settings.getInt("verbes_plus") == 1);

        CheckBox thesaurus = findViewById(R.id.chk_thesaurus);
        thesaurus.setChecked(settings.getInt("verbes_thesaurus") == 1);

        // As with verb of the day, the listener is attached after the initial setChecked, so
        // loading the state does not write it back.
        CheckBox interAds = findViewById(R.id.chk_interad);
        interAds.setChecked((settings.getInt("SHOW_INTERADS") == 1));
        interAds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                settings.putInt2("SHOW_INTERADS", (isChecked ? 1 : 0));
            }
        });

        // The debug flag is static in AppUtils, so once it is turned on the panel shows again on
        // every new instance of this screen until HideDebug clears it.
        if (AppUtils.debugEnabled)
            setDebugVisible(true);
    }

    /**
     * Sets the debug panel visibility.
     */
    public final void setDebugVisible(boolean visible)
    {
        // Writes the shared flag as well as the view, so onCreate can restore the panel's state.
        AppUtils.debugEnabled = visible;

        View layoutDebug = findViewById(R.id.layout_debug);
        layoutDebug.setVisibility((visible ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onResume() {

        View plusSection = findViewById(R.id.plus_section);
        View addonsSection = findViewById(R.id.addons_section);

        // Plus owners see only the plus section, and the add-on list is not built for them.
        if (AppUtils.getBilling(this).hasPlus())
        {
            plusSection.setVisibility(View.VISIBLE);
            addonsSection.setVisibility(View.GONE);
        }
        else
        {
            plusSection.setVisibility(View.GONE);
            addonsSection.setVisibility(View.VISIBLE);

            //Inflate addon status
            LinearLayout layoutAddons = findViewById(R.id.addons_status);
            // The list is rebuilt on every resume, so old rows are cleared first to avoid
            // duplicates and to show purchases made since the last visit.
            layoutAddons.removeAllViews();

            //  Fill addons
            Set<String> keys = AppUtils.getBilling(this).products.keySet();
            for (String k : keys)
            {
                BillingManager.ProductInfo item = AppUtils.getBilling(this).products.get(k);

                logMessage("Inflating addon: " + k);

                // Only one-time "inapp" products the store listed get a row; subscriptions and
                // products not found are skipped.
                if (item != null && item.source != 3 && item.providerId == 1)
                {
                    View v = getLayoutInflater().inflate(R.layout.addon, null);

                    TextView name = v.findViewById(R.id.addon_name);
                    TextView price = v.findViewById(R.id.addon_price);

                    name.setText(item.getTitle());
                    price.setText(item.getPrice());

                    //Check if we are promoting a SKU and style that
                    if (promoSku != null && promoSku.equals(item.sku))
                    {
                        //Highlight with the promo color and text size:
                        name.setTextColor(getResources().getColor(R.color.promoColor));
                        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size));
                        price.setTextColor(getResources().getColor(R.color.promoColor));
                    }

                    ImageView img = v.findViewById(R.id.addon_active);
                    Button buy = v.findViewById(R.id.addon_buy);

                    //  Add a suitable clicklistener:
                    View.OnClickListener listener = null;
                    PurchaseFlow verbesPlus = new PurchaseFlow(this, item);

                    // All six listed SKUs get the same purchase flow as their listener; any other
                    // SKU leaves listener null.
                    switch (item.sku) {
                        case "verbes_ads_free":
                            listener = verbesPlus;
                            break;
                        case "verbes_quizzes":
                            listener = verbesPlus;
                            break;
                        case "verbes_speak_out":
                            listener = verbesPlus;
                            break;
                        case "verbes_unlimited_saved_verbs":
                            listener = verbesPlus;
                            break;
                        case "verbes_voice_recognition":
                            listener = verbesPlus;
                            break;
                        case "verbes_thesaurus":
                            listener = verbesPlus;
                            break;
                    }

                    // A stored 1 under the SKU's own key marks it as owned: the check image
                    // replaces the buy button, and no listener is set.
                    if (settings.getInt(item.sku) == 1) {
                        img.setVisibility(View.VISIBLE);
                        buy.setVisibility(View.GONE);
                    } else {
                        img.setVisibility(View.GONE);
                        buy.setVisibility(View.VISIBLE);

                        buy.setOnClickListener(listener);
                    }
                    layoutAddons.addView(v);
                }
            }

            // Also hides the section when the products map is empty or no product passed the
            // filter above.
            if (layoutAddons.getChildCount() < 1)
            {
                //None to show
                addonsSection.setVisibility(View.GONE);
            }
        }

        // Counters are refreshed on every resume, so values changed elsewhere show when returning
        // to this screen.
        updateUsageCounts();
        super.onResume();
    }

    public final void updateUsageCounts()
    {
        TextView txtSpeaks = findViewById(R.id.txt_speaks_used);
        // Each line reads "label used/limit", with limits of 45, 20 and 4 for speak out, speech
        // recognition and quizzes.
        txtSpeaks.setText(AppUtils.getString2(R.string.debug_speak_out) + " " + settings.getInt("SPEAK_OUT_USED") + "/" + 45);

        TextView txtRec = findViewById(R.id.txt_recog_used);
        txtRec.setText(AppUtils.getString2(R.string.debug_speech_rec) + " " + settings.getInt("SPEECH_REC_USED") + "/" + 20);

        TextView quizzes = findViewById(R.id.txt_quizzes_taken);
        quizzes.setText("Quizzes taken: " + settings.getInt("QUIZZED_PLAYED") + "/" + 4);
    }

    public void ShareApp(View v)
    {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        // The link is built from the running package name.
        String shareBody = String.format("Check this great app for learning Spanish grammar, verb conjugation and test your knowledge - http://play.google.com/store/apps/details?id=%s",
                this.getPackageName());

        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share VerbES with your friends");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        startActivity(Intent.createChooser(sharingIntent, "Send sharing link via"));
    }

    public void OpenLog(View v)
    {
        startActivity(new Intent(getApplicationContext(), ActivityLogView.class));
    }

    public void HideDebug(View v)
    {
        setDebugVisible(false);
    }

    public void RateUs(View v)
    {
        AppUtils.openStorePage(this);
    }

    public void ToggleSku(View v)
    {
        CheckBox box = (CheckBox)v;
        // The preference key comes from the view's tag, so a CheckBox without a tag throws on
        // toString. The value stored is 1 when checked and 0 otherwise, the same encoding onCreate
        // reads.
        String sku = box.getTag().toString();

        settings.putInt2(sku, (box.isChecked() ? 1 : 0));
    }

    public void ClearToken(View v)
    {
        // Writes 0 rather than removing the key.
        settings.putInt2("TOKEN_REGISTERED", 0);

        Toast.makeText(getApplicationContext(), "Token was cleared", Toast.LENGTH_SHORT).show();
    }

    public void MaxMin(View v)
    {
        // Each max value sits one above the limit shown by updateUsageCounts: 21 over 20, 46 over
        // 45, and 5 over 4. Each min resets the count to 0. An unknown tag writes nothing but
        // still redraws the counters.
        String cmd = v.getTag().toString();

        switch (cmd)
        {
            case "max_rec":
                settings.putInt2("SPEECH_REC_USED", 21);
                break;

            case "min_rec":
                settings.putInt2("SPEECH_REC_USED", 0);
                break;

            case "max_speech":
                settings.putInt2("SPEAK_OUT_USED", 46);
                break;

            case "min_speech":
                settings.putInt2("SPEAK_OUT_USED", 0);
                break;

            case "max_quiz":
                settings.putInt2("QUIZZED_PLAYED", 5);
                break;

            case "min_quiz":
                settings.putInt2("QUIZZED_PLAYED", 0);
                break;
        }

        updateUsageCounts();
    }
}
