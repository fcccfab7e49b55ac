/*
 * Shows a conjugation card for the Spanish verb named by the "Verb" intent extra, with its
 * translation, notes, lists, tags, thesaurus entries and spoken and copyable forms. onCreate loads
 * the verb once, records it in the search history and wires the header, star, speech, menu and
 * zoom controls. Each onResume reads the text size and card type, then calls buildCard and
 * refreshes the note, list, tag and thesaurus rows from the database and preferences. buildCard
 * either fills the fixed rows of the wide layout through fillSection or builds tabbed sections
 * through createStructuredTense. Every header and column created along the way is appended to
 * _layoutsInPage, which applyTextSize then walks to set text size and align column widths. The
 * menu state set by setMenuVisible and the dialog listeners decides what the back button closes.
 */
package es.garlelor.verbes;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.google.android.material.tabs.TabLayout;

import app.ads.AdManager;
import app.ads.PrefsStore;
import app.support.ActivityHelper;
import app.support.AddonPurchase;
import app.support.AppUtils;
import app.support.CardLayoutToggleListener;
import app.support.CardTabListener;
import app.support.LoggingActivity;
import app.support.MyListsDialogListener;
import app.support.NoteDialogListener;
import app.support.OpenCardConfListener;
import app.support.Speaker;
import app.support.TenseClickListener;
import app.support.ThesaurusQuery;
import app.support.ThesaurusHintClickListener;
import app.support.ZoomInClickListener;
import app.support.ZoomOutClickListener;
import sync.ChangeNotifier;
import app.verbs.SpanishVerbs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityVerbCard extends LoggingActivity {
	/**
	 * Filled in onCreate; its tenses, infinitive and database back every later lookup, so no other
	 * method runs before a successful load.
	 */
	public SpanishVerbs.Verb _verb;
	public PrefsStore _settings;
    /**
     * 1 selects the wide layout and 2 the structured, tabbed one; onResume maps any stored value
     * other than 2 to 1.
     */
    public int _cardType;
    /**
     * Size in pixels, applied with COMPLEX_UNIT_PX; changeTextSize adjusts it in 3 px steps.
     */
    public float _textSize;
	/**
	 * Sets the tab order and the order in which the first non-empty section is searched; every key
	 * must also be put into _sections by buildCard, because the tab loop dereferences each entry
	 * without a null check.
	 */
	public String[] _sectionKeys;
	/**
	 * Filled only by the structured branch of buildCard, and walked by showSection.
	 */
	public HashMap<String, Section> _sections;
	public Speaker _speaker;
	/**
	 * Read by onBackPressed to decide whether back closes a dialog, closes the menu or finishes
	 * the activity.
	 */
	public MenuState _menuMode = MenuState.NOTHING;
	/**
	 * 1 while the side menu is open and 2 while it is closed; the menu button flips between the
	 * two.
	 */
	public int _menuPosition;
	/**
	 * Every layout made by createTenseHeader and createTenseView is appended here, and
	 * applyTextSize and getWidestWidthFor read it, so buildCard replaces the list before each
	 * build to keep views from an earlier build out of the sizing.
	 */
	public List<LinearLayout> _layoutsInPage = new ArrayList<LinearLayout>();
	
	public static final int CARD_TYPE_UNSET = 0;
	
	public ActivityVerbCard() {
		new ActivityHelper();
		// These keys must match the ones buildCard puts into _sections, or the tab loop finds a
		// null section.
		_sectionKeys = new String[] { "all forms", "indicativo", "subjuntivo", "imperativo", "simple tenses", "compound tenses", "others" };
		_sections = new HashMap<String, Section>();
	}
	
	public enum ViewType {
		IMPERATIVO,
		GERUNDIO,
		PARTICIPIO,
		OTHERS
	}

	/**
	 * Pairs a tab title with its container; the constructor empties and hides the container, so
	 * each structured build starts from blank sections.
	 */
	public class Section {
		public String Title;
		public LinearLayout Container;

		public Section(String title, LinearLayout container) {
			this.Title = title;
			this.Container = container;
			this.Container.removeAllViews();
			this.Container.setVisibility(View.GONE);
		}
	}
	
	public enum MenuState {
		NOTHING,
		VIDEO,
		MYLISTS,
		MYNOTES,
		MENU
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_verb_card);

		// Verbs are kept in lower case in the database, so the extra is lower-cased to match.
		final String verbString = getIntent().getStringExtra("Verb") == null ? null : getIntent().getStringExtra("Verb").toLowerCase();
		// Without the extra there is nothing to show, so the card closes before any other field is
		// set.
		if (verbString == null) {
            this.logMessage("Intent wasn't passed correctly.");
            this.finish();
            return;
        }
		this._verb = new SpanishVerbs.Verb(AppUtils.getDatabase(this), AppUtils.getLogger(this));
        // A verb that is not in the database closes the card as well.
        if (!this._verb.load(verbString)) {
            this.logMessage("Verb failed to load.");
            finish();
            return;
        }
		_speaker = new Speaker(this);
		_settings = AppUtils.getPreferences(this);
		new ActivityHelper();
	
		// Each visit appends an entry prefixed with the list's size at that moment, so the third
		// entry for "hablar" is stored as "2|hablar"; repeat visits to one verb add new entries
		// too.
		PrefsStore historyPrefs = AppUtils.getPreferences(this);
		List<String> history = historyPrefs.getStringList("SEARCH_HISTORY");
		history.add(history.size() + "|" + verbString);
		historyPrefs.putStringList("SEARCH_HISTORY", history);

        new AdManager.Banner(this, AppUtils.createAdManager(this)).loadBanner(R.id.ads_verb_card);
		
		((TextView)findViewById(R.id.card_verb)).setText(verbString);
		((TextView)findViewById(R.id.card_translation)).setText(_verb.translation);
		
		// The irregularity label is made visible only when a value exists; otherwise it keeps the
		// layout's own visibility.
		String irregularity = _verb.getIrregularity(verbString);
		if (irregularity != null) {
			TextView irregLabel = ((TextView)findViewById(R.id.card_irregularity));
			irregLabel.setText(irregularity);
			irregLabel.setVisibility(View.VISIBLE);
		}

        final String link = _verb.getLinkTranslation(verbString);
        View verbLink = findViewById(R.id.verb_link_container);
        // getLinkTranslation must return a non-null string here; an empty one hides the link row.
        if (link.length() > 0) {
            verbLink.setVisibility(View.VISIBLE);
            verbLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getApplicationContext(), ActivityBrowser.class);
                        // The link is a path relative to the app's assets, opened in
                        // ActivityBrowser.
                        i.putExtra("Page", "file:///android_asset/" + link);
                        startActivity(i);
                    }
            });
        } else {
            verbLink.setVisibility(View.GONE);
        }
			
		final ImageView star = (ImageView)findViewById(R.id.image_starred);
		// The star shows the saved state at creation; the click handler below keeps it in step.
		star.setImageDrawable(AppUtils.isSavedVerb(this, verbString) ? getResources().getDrawable(R.drawable.star_filled) : getResources().getDrawable(R.drawable.star));
		
		star.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String toastString;
				// The click checks the stored saved list instead of the icon, then either removes
				// the verb from SAVED_VERBS or saves it, swaps the icon and shows a toast.
				if (AppUtils.isSavedVerb(getApplicationContext(), verbString)) {
					PrefsStore savedPrefs = AppUtils.getPreferences(getApplicationContext());
					List<String> saved = savedPrefs.getStringList("SAVED_VERBS");
					saved.remove(verbString);
					savedPrefs.putStringList("SAVED_VERBS", saved);
					star.setImageDrawable(getResources().getDrawable(R.drawable.star));
					toastString = "Removed from your saved verbs";
				} else {
					AppUtils.saveVerb(getApplicationContext(), verbString);
					star.setImageDrawable(getResources().getDrawable(R.drawable.star_filled));
					toastString = "Added to your saved verbs";
				}	
				AppUtils.showToast(getApplicationContext(), toastString);
                // Called after both branches, so listeners hear about removals as well as
                // additions.
                ChangeNotifier.notifyChanged();
			}
		});
		
		findViewById(R.id.image_sayverb).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Speaks the infinitive of the loaded verb, not the lower-cased extra.
				_speaker.speak(_verb.infinitive);
			}
		});

		final View menuButton = findViewById(R.id.image_verbcardmenu);
		menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position 1 means open, so a tap then closes the menu; any other position opens
				// it.
				setMenuVisible(_menuPosition == 1 ? 2 : 1);
			}
		});
		
		// The menu starts closed, which also sets _menuMode to NOTHING.
		setMenuVisible(2);

        findViewById(R.id.link_switchcard).setOnClickListener(new CardLayoutToggleListener(this));
        findViewById(R.id.link_configure).setOnClickListener(new OpenCardConfListener(this));
        AppUtils.getPreferences(this);
        findViewById(R.id.link_mynote).setOnClickListener(new NoteDialogListener(this));
        findViewById(R.id.link_mylists).setOnClickListener(new MyListsDialogListener(this));

        ZoomControls zoom = (ZoomControls)findViewById(R.id.zoom);
        zoom.setOnZoomInClickListener(new ZoomInClickListener(this));
        zoom.setOnZoomOutClickListener(new ZoomOutClickListener(this));

    }

	@Override
	public void onResume()
	{
		super.onResume();
		
        // A stored size of 0 counts as unset and falls back to the text_size dimension; a stored
        // 23 is used as 23 px.
        this._textSize = (this._settings.getFloat("TEXT_SIZE") == 0f) ? this.getResources().getDimensionPixelSize(R.dimen.text_size) : this._settings.getFloat("TEXT_SIZE");
        this._cardType = (this._settings.getInt("CARD_TYPE") == 2) ? 2 : 1;
		
		// The card is rebuilt on every resume, so hidden tenses or a card type changed while the
		// activity was away take effect on return.
		buildCard(_cardType);
		
		// Double single quotes so the verb cannot break out of the SQL literal
		Cursor noteCursor = this._verb.database.query("SELECT Note FROM notes WHERE Verb = '" + String.valueOf(this._verb.infinitive).replace("'", "''") + "'");
		String note;
		// Without a row the note is null; with rows, only the first one is read.
		if (noteCursor.getCount() < 1) {
			noteCursor.close();
			note = null;
		} else {
			noteCursor.moveToFirst();
			note = noteCursor.getString(noteCursor.getColumnIndex("Note"));
			noteCursor.close();
		}
		// The shared note is hidden when there is none or when DONT_SHOW_NOTES is 1.
		if (note == null || _settings.getInt("DONT_SHOW_NOTES") == 1) {
			findViewById(R.id.note_container).setVisibility(View.GONE);
		} else {
			findViewById(R.id.note_container).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.card_note)).setText(note);
		}

        loadMyNote();
        loadMyLists();
		
		LinearLayout tc = (LinearLayout)findViewById(R.id.verbtags_container);
		// The tag row is emptied on every resume so labels do not pile up across returns.
		tc.removeAllViews();
        if (_settings.getInt("DONT_SHOW_MY_TAGS") == 1) {
        	tc.setVisibility(View.GONE);
        } else {
        	tc.setVisibility(View.VISIBLE);
        	if (_verb.getIrregularity(_verb.infinitive) != null) {
        		TextView tv = new TextView(new ContextThemeWrapper(this, R.style.VerbTypeLabel));
        		tv.setText("Irregular");
        		tv.setLayoutParams(createLabelParams());
        		tc.addView(tv);
        	}
        	// The verb is tagged Common when at least one irregulars row for it has Common = '1'.
        	Cursor commonCursor = _verb.database.query("SELECT Verb FROM irregulars WHERE Verb = '" + String.valueOf(_verb.infinitive).replace("'", "''") + "' AND Common = '1'");
        	int commonCount = commonCursor.getCount();
        	commonCursor.close();
            if (commonCount > 0) {
        		TextView tv = new TextView(new ContextThemeWrapper(this, R.style.VerbTypeLabel));
        		tv.setText("Common");
        		tv.setLayoutParams(createLabelParams());
        		tc.addView(tv);
        	}
        }
        
        View thesContainer = findViewById(R.id.thes_container);
        LinearLayout thesContainerLayout = (LinearLayout)findViewById(R.id.thes_container_layout);
		// Emptied on each resume for the same reason as the tag row.
		thesContainerLayout.removeAllViews();
		if (_settings.getInt("DONT_SHOW_THES") == 1) {
			thesContainer.setVisibility(View.GONE);
		} else {
			thesContainer.setVisibility(View.VISIBLE);
			ThesaurusQuery thes = new ThesaurusQuery(AppUtils.getDatabase(this), AppUtils.getLogger(this), _verb.infinitive);
			List<String> syns = thes.getSynonyms();
			List<String> ants = thes.getAntonyms();
			AddonPurchase billing = AppUtils.getBilling(this);
			// Full synonym and antonym lists need the plus purchase or the verbes_thesaurus flag
			// set to 1; without either only a count summary is shown, and tapping it opens the
			// thesaurus hint.
			boolean full = billing.hasPlus() || billing.store.getInt("verbes_thesaurus") == 1;
			if (!full) {
				if (syns.size() > 0 || ants.size() > 0) {
					TextView synAntLabel = new TextView(new ContextThemeWrapper(this, R.style.SynAnt));
					String labelString = "Verb has";
					// With 2 synonyms and 1 antonym the label becomes "Verb has 2 synonyms" and
					// then "Verb has 2 synonyms and 1 antonym"; with only 1 antonym it reads "Verb
					// has 1 antonym".
					if (syns.size() > 0) labelString = String.format(labelString + " %s synonym%s", syns.size(), syns.size() > 1 ? "s" : "");
					if (ants.size() > 0) labelString = String.format(labelString + " %s%s antonym%s", syns.size() > 0 ? "and " : "", ants.size(), ants.size() > 1 ? "s" : "");
					synAntLabel.setText(labelString);
					synAntLabel.setOnClickListener(new ThesaurusHintClickListener(this));
					thesContainerLayout.addView(synAntLabel);
				}
			} else {
				// Each word gets its own label from createSynonymView, after a "Syn:" or "Ant:"
				// heading.
				if (syns.size() > 0) {
		        	TextView tv = new TextView(new ContextThemeWrapper(this, R.style.SynAnt));
	        		tv.setLayoutParams(createLabelParams());	        		
		        	tv.setText("Syn:");
		        	thesContainerLayout.addView(tv);		        	
		        	for (final String synonym : syns) {
		        		thesContainerLayout.addView(createSynonymView(synonym));
		        	}
				}
				if (ants.size() > 0) {
		        	TextView tv = new TextView(new ContextThemeWrapper(this, R.style.SynAnt));
	        		tv.setLayoutParams(createLabelParams());	        		
		        	tv.setText("Ant:");
		        	thesContainerLayout.addView(tv);					
		        	for (final String antonym : ants) {
			        	thesContainerLayout.addView(createSynonymView(antonym));		        		
		        	}
				}
			}
		}
	}

    /**
     * Shows the personal note when the infinitive is in MYNOTES_LISTS and DONT_SHOW_MY_NOTES is
     * not 1, taking the text from the key "MYNOTES_LIST_" plus the verb; otherwise the note
     * container is hidden.
     */
    public final void loadMyNote() {
        PrefsStore prefs = AppUtils.getPreferences(this);
        View myNoteContainer = findViewById(R.id.mynote_container);
        TextView cardMyNote = (TextView)findViewById(R.id.card_mynote);
        String verb = _verb.infinitive;
        List<String> mylists = prefs.getStringList("MYNOTES_LISTS");
        Collections.sort(mylists);
        if (mylists.contains(verb) && _settings.getInt("DONT_SHOW_MY_NOTES") != 1) {
            myNoteContainer.setVisibility(View.VISIBLE);
            verb = _verb.infinitive;
            mylists = prefs.getStringList("MYNOTES_LISTS");
            Collections.sort(mylists);
            cardMyNote.setText(mylists.contains(verb) ? prefs.getString("MYNOTES_LIST_" + verb) : "");
        } else {
            myNoteContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one label for each list name in VERB_LISTS whose member list VERB_LIST_<name> contains
     * the infinitive; the names are sorted, so the labels appear alphabetically.
     */
    public final void loadMyLists() {
        LinearLayout mlc = (LinearLayout)findViewById(R.id.mylists_container);
        mlc.removeAllViews();
        if (_settings.getInt("DONT_SHOW_MY_LISTS") == 1) {
            mlc.setVisibility(View.GONE);
        } else {
            mlc.setVisibility(View.VISIBLE);
            PrefsStore prefs = AppUtils.getPreferences(this);
            String verb = this._verb.infinitive;
            List<String> sl = prefs.getStringList("VERB_LISTS");
            Collections.sort(sl);
            for (String l : sl) {
                List<String> ls = prefs.getStringList("VERB_LIST_" + l);
                Collections.sort(ls);
                if (ls.contains(verb)) {
                    TextView tv = new TextView(new ContextThemeWrapper(this, R.style.VerbListLabel));
                    tv.setText(l);
                    tv.setLayoutParams(createLabelParams());
                    mlc.addView(tv);
                }
            }
        }
    }

	/**
	 * Builds whichever card type is given and stores that type in _cardType and in the
	 * preferences, so the next onResume rebuilds the same type.
	 */
	public final void buildCard(int cardType) {
		final HashMap<String, Section> sections = _sections;
		final String[] sectionKeys = _sectionKeys;
		final float textSize = _textSize;

		View wideLayout = findViewById(R.id.wide_layout);
		View structuredLayout = findViewById(R.id.structured_layout);

        this._cardType = cardType;

		// Wide card: each fixed row layout is refilled by fillSection, which hides any row left
		// with only its header.
		if (cardType == 1) {
			_layoutsInPage = new ArrayList<LinearLayout>();
			
			LinearLayout lg = (LinearLayout)findViewById(R.id.layout_gerundio);
            LinearLayout lp = (LinearLayout)findViewById(R.id.layout_participio);
			// Gerund and participle go through the same path with one-entry tense arrays, so the
			// TENSES_NOT_TO_SHOW check applies to them too.
			fillSection(lg, "Gerundio", new String[] { "Gerundio" }, ViewType.GERUNDIO);
			fillSection(lp, "Participio pasado", new String[] { "Participio pasado" }, ViewType.PARTICIPIO);
			
			LinearLayout li = (LinearLayout)findViewById(R.id.layout_indicativos);
			fillSection(li, "Indicativo", SpanishVerbs.indicativeSimpleTenses, ViewType.OTHERS);
			li = (LinearLayout)findViewById(R.id.layout_indicativos_compound);
			fillSection(li, "Indicativo", SpanishVerbs.indicativeCompoundTenses, ViewType.OTHERS);			

			LinearLayout ls = (LinearLayout)findViewById(R.id.layout_subjuntivos);
			fillSection(ls, "Subjuntivo", SpanishVerbs.subjunctiveSimpleTenses, ViewType.OTHERS);
			ls = (LinearLayout)findViewById(R.id.layout_subjuntivos_compund);
			fillSection(ls, "Subjuntivo", SpanishVerbs.subjunctiveCompoundTenses, ViewType.OTHERS);

			LinearLayout lm = (LinearLayout)findViewById(R.id.layout_imperativo);
			fillSection(lm, "Imperativo", SpanishVerbs.imperativeTenses, ViewType.IMPERATIVO);

            // Text size and widths are set only after every column exists, so the widest measured
            // width covers all of them.
            applyTextSize(textSize);
			
			wideLayout.setVisibility(View.VISIBLE);
			structuredLayout.setVisibility(View.GONE);
			_settings.putInt2("CARD_TYPE", 1);
		} else {
			_layoutsInPage = new ArrayList<LinearLayout>();
			
			// A new Section for each key clears its container, so a rebuild never keeps columns
			// from the previous one.
			sections.put("all forms", new Section("All Forms", (LinearLayout)findViewById(R.id.all_container)));
			sections.put("simple tenses", new Section("Simple Tenses", (LinearLayout)findViewById(R.id.simple_container)));
			sections.put("compound tenses", new Section("Compound Tenses", (LinearLayout)findViewById(R.id.compound_container)));
			sections.put("indicativo", new Section("Indicativo", (LinearLayout)findViewById(R.id.indicative_container)));
			sections.put("subjuntivo", new Section("Subjuntivo", (LinearLayout)findViewById(R.id.subjuntive_container)));
			sections.put("imperativo", new Section("Imperativo", (LinearLayout)findViewById(R.id.imperative_container)));
			sections.put("others", new Section("Others", (LinearLayout)findViewById(R.id.otherforms_container)));

            // A shown tense goes into several sections, and createStructuredTense is called once
            // per section because an Android view can have only one parent; each call also adds
            // its layouts to _layoutsInPage.
            for (final String t : SpanishVerbs.indicativeSimpleTenses) {
                if (isTenseShown(t)) {
					sections.get("simple tenses").Container.addView(createStructuredTense(t, ViewType.OTHERS));
					sections.get("all forms").Container.addView(createStructuredTense(t, ViewType.OTHERS));
					sections.get("indicativo").Container.addView(createStructuredTense(t, ViewType.OTHERS));
				}
			}
            for (final String t : SpanishVerbs.subjunctiveSimpleTenses) {
                if (isTenseShown(t)) {
					sections.get("simple tenses").Container.addView(createStructuredTense(t, ViewType.OTHERS));
					sections.get("all forms").Container.addView(createStructuredTense(t, ViewType.OTHERS));
					sections.get("subjuntivo").Container.addView(createStructuredTense(t, ViewType.OTHERS));
				}
			}
            for (final String t : SpanishVerbs.indicativeCompoundTenses) {
                if (isTenseShown(t)) {
					sections.get("compound tenses").Container.addView(createStructuredTense(t, ViewType.OTHERS));
					sections.get("all forms").Container.addView(createStructuredTense(t, ViewType.OTHERS));
					sections.get("indicativo").Container.addView(createStructuredTense(t, ViewType.OTHERS));
				}
			}
            for (final String t : SpanishVerbs.subjunctiveCompoundTenses) {
                if (isTenseShown(t)) {
					sections.get("compound tenses").Container.addView(createStructuredTense(t, ViewType.OTHERS));
					sections.get("all forms").Container.addView(createStructuredTense(t, ViewType.OTHERS));
					sections.get("subjuntivo").Container.addView(createStructuredTense(t, ViewType.OTHERS));
				}
			}
            // Imperative keys carry a "-" suffix; createStructuredTense splits on it, so both
            // headers read "Imperativo".
            if (isTenseShown("Imperativo-Afirmativo")) {
                sections.get("imperativo").Container.addView(createStructuredTense("Imperativo-Afirmativo", ViewType.IMPERATIVO));
                sections.get("all forms").Container.addView(createStructuredTense("Imperativo-Afirmativo", ViewType.IMPERATIVO));
            }
            if (isTenseShown("Imperativo-Negativo")) {
                sections.get("imperativo").Container.addView(createStructuredTense("Imperativo-Negativo", ViewType.IMPERATIVO));
                sections.get("all forms").Container.addView(createStructuredTense("Imperativo-Negativo", ViewType.IMPERATIVO));
            }
            if (isTenseShown("Gerundio")) {
                sections.get("others").Container.addView(createStructuredTense("Gerundio", ViewType.GERUNDIO));
                sections.get("all forms").Container.addView(createStructuredTense("Gerundio", ViewType.GERUNDIO));
            }
            if (isTenseShown("Participio pasado")) {
                sections.get("others").Container.addView(createStructuredTense("Participio pasado", ViewType.PARTICIPIO));
                sections.get("all forms").Container.addView(createStructuredTense("Participio pasado", ViewType.PARTICIPIO));
            }

            // Runs after all sections are filled, so the shared tense and form widths come from
            // every tab.
            applyTextSize(textSize);
			
			TabLayout tabs = (TabLayout)findViewById(R.id.tab);
			tabs.removeAllTabs();
			// Tabs are created only for sections that have children, in _sectionKeys order; if
			// every imperative tense is hidden, there is no Imperativo tab.
			for (final String title : sectionKeys) {
				if (sections.get(title).Container.getChildCount() > 0) {
					logMessage(String.format("Tab '%s' has %s children", title, sections.get(title).Container.getChildCount()));	
					TabLayout.Tab tab = tabs.newTab();
					tab.setText(sections.get(title).Title);
					tabs.addTab(tab);
				}
			}
			CardTabListener listener = new CardTabListener(this);		
			// The listener of an earlier build is removed, so a tab shows its section once.
			tabs.clearOnTabSelectedListeners();
			tabs.addOnTabSelectedListener(listener);

            // If every section is empty, startSection stays "", showSection returns after logging,
            // and this earlier call leaves "all forms" visible.
            showSection("all forms");
			
			wideLayout.setVisibility(View.GONE);
			structuredLayout.setVisibility(View.VISIBLE);
			_settings.putInt2("CARD_TYPE", 2);	
			
			String startSection = "";
			for (String section : sectionKeys) {
				if (sections.get(section).Container.getChildCount() > 0) {
					startSection = section;
					break;
				}
			}
			showSection(startSection);						
		}
	}

	/**
	 * An unknown key changes nothing; a known key leaves that one container visible and hides all
	 * the others.
	 */
	public final void showSection(String key) {
		if (_sections.get(key) == null) {
			logMessage("Section does not exist, exiting: " + key);
			return;
		}
		for (String name : _sections.keySet()) {
			Section section = _sections.get(name);
			if (name.equals(key)) {
				logMessage("Visible: " + name);
				section.Container.setVisibility(View.VISIBLE);
			} else {
				logMessage("Gone: " + name);
				section.Container.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sets every child of the registered layouts to the given pixel size, which assumes each child
	 * is a TextView, then recomputes widths. In the wide card all form headers share the widest
	 * form width and each tense column takes its own widest child. In the structured card every
	 * tense column shares one width and every form column another, so the columns line up across
	 * tabs.
	 */
	public final void applyTextSize(Float size) {
        if (size == null) return;
        int l = 0, tv = 0;
        for (LinearLayout lo : _layoutsInPage) {
            l++;
            for (int c = 0; c < lo.getChildCount(); c++) {
                tv++;
                ((TextView)lo.getChildAt(c)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        this.logMessage(String.format("SetTextSize(%s): linears = %s, tvs = %s", size, l, tv));
        if (_cardType == 1) {
            this.logMessage("Wide layout - RecalculateWidths()");
            int formBase = this.getWidestWidthFor("form");
            for (LinearLayout lo : _layoutsInPage) {
                String tag = lo.getTag() != null ? lo.getTag().toString() : "";
                if (tag.equals("form")) {
                    this.setColumnWidth(lo, formBase);
                } else if (tag.equals("tense")) {
                    int w = 0;
                    for (int c = 0; c < lo.getChildCount(); c++) {
                        TextView tv1 = (TextView)lo.getChildAt(c);
                        // Views tagged "ignore" do not count toward the width, but setColumnWidth
                        // still gives them the column width.
                        if (tv1.getTag() != null && tv1.getTag().toString().equals("ignore")) continue;
                        // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural
                        // width for the new text size.
                        tv1.measure(0, 0);
                        if (tv1.getMeasuredWidthAndState() > w) w = tv1.getMeasuredWidth();
                    }
                    this.setColumnWidth(lo, w);
                }
            }
        } else {
            this.logMessage("Structured layout - EqualizeWidths()");
            int tenseBase = this.getWidestWidthFor("tense");
            int formBase = this.getWidestWidthFor("form");
            for (LinearLayout lo : _layoutsInPage) {
                String tag = lo.getTag() != null ? lo.getTag().toString() : "";
                if (tag.equals("form")) {
                    this.setColumnWidth(lo, formBase);
                } else if (tag.equals("tense")) {
                    this.setColumnWidth(lo, tenseBase);
                }
            }
        }
    }

	/**
	 * The la and lm counters only feed the log line; the result is the widest child among layouts
	 * carrying the tag, or 0 when none match.
	 */
	public final int getWidestWidthFor(String tag) {
		// Measure the TextViews of every layout with the given tag and return the widest width,
		// nondestructively
		int la = 0, lm = 0, widest = 0;
		for (LinearLayout lo : _layoutsInPage) {
			la++;
			if (lo.getTag() != null && lo.getTag().toString().equals(tag)) {
				lm++;
				for (int c = 0; c < lo.getChildCount(); c++) {
					TextView tv = (TextView)lo.getChildAt(c);
					if (tv.getTag() != null && tv.getTag().toString().equals("ignore")) continue;
					tv.measure(0, 0);
					if (tv.getMeasuredWidthAndState() > widest) widest = tv.getMeasuredWidth();
				}				
			}
		}
		this.logMessage(String.format("GetWidestWidthFor(%s): layoutsHad = %s, layoutsMatches = %s, widest = %s", tag, la, lm, widest));
		return widest;
	}

	/**
	 * Each child's existing LinearLayout.LayoutParams are reused with a new width, so every child
	 * must already have params of that type.
	 */
	public final void setColumnWidth(LinearLayout linear, int width) {
        for (int i = 0; i < linear.getChildCount(); i++) {
            TextView tv = (TextView)linear.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tv.getLayoutParams();
            params.width = width;
            tv.setLayoutParams(params);
        }
    }

	/**
	 * A word found by findVerbId (any id above -1) opens a new card for that verb when tapped; any
	 * other word is shown in the notInThesaurus color and only shows a toast.
	 */
	public final TextView createSynonymView(final String synOrAnt) {
		TextView tv = new TextView(new ContextThemeWrapper(this, R.style.SynAntLabel));
		tv.setLayoutParams(createLabelParams());
		tv.setText(synOrAnt);
		if (_verb.findVerbId(synOrAnt) > -1) {						    			
			tv.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(), ActivityVerbCard.class);
					i.putExtra("Verb", synOrAnt);
					startActivity(i);
				} 
			});
		} else {
			tv.setTextColor(getResources().getColor(R.color.notInThesaurus));
			tv.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) { 
					AppUtils.showToast(getApplicationContext(), "We do not have this verb, sorry."); 
				} 
			});
		}
		return tv;
	}
	
	/**
	 * Wrap-content label with a 5 px right margin, shared by tags, list labels and thesaurus
	 * entries.
	 */
	public final LinearLayout.LayoutParams createLabelParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 5, 0);
		return params;
	}
	
	/**
	 * The header is always the first child, so fewer than two children means no tense column was
	 * added and the row is hidden; if every tense is hidden, only the header remains and the row
	 * goes.
	 */
	public final void fillSection(LinearLayout layout, String title, String[] tenses, ViewType viewType) {
		layout.removeAllViews();
		layout.addView(createTenseHeader(title, viewType));
		for (String tense : tenses) {
			if (!isTenseShown(tense)) continue;
			LinearLayout innerLayout = createTenseView(tense, viewType);
			if (innerLayout.getChildCount() > 0) layout.addView(innerLayout);
		}
		if (layout.getChildCount() < 2)
			layout.setVisibility(View.GONE);
		else
			layout.setVisibility(View.VISIBLE);
	}

    /**
     * Reads the hidden-tense list from the preferences on each call, so a change is picked up by
     * the next build.
     */
    public boolean isTenseShown(final String tense) {
        List<String> tensesToHide = AppUtils.getPreferences(this).getStringList("TENSES_NOT_TO_SHOW");
        return !tensesToHide.contains(tense);
    }

	/**
	 * Makes the row-label column for a tense group and tags it "form" so width equalizing groups
	 * it with other headers. Imperative headers hide the yo and nosotros rows and rename the
	 * third-person rows, matching createTenseView. A null label makes the title INVISIBLE, so it
	 * keeps its space. Each call registers the header in _layoutsInPage.
	 */
	public final LinearLayout createTenseHeader(String label, ViewType viewType) {	
		LinearLayout layout = null;
		if (viewType == ViewType.IMPERATIVO || viewType == ViewType.OTHERS) {
			layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.inflate_tense_forms, null, false);
			TextView title = (TextView)layout.findViewById(R.id.tense_title);
			TextView yo = (TextView)layout.findViewById(R.id.tense_yo);
			TextView tu = (TextView)layout.findViewById(R.id.tense_tu);
			TextView el = (TextView)layout.findViewById(R.id.tense_el);
			TextView nos = (TextView)layout.findViewById(R.id.tense_nos);
			TextView vos = (TextView)layout.findViewById(R.id.tense_vos);
			TextView ellos = (TextView)layout.findViewById(R.id.tense_ellos);
			if (label == null) title.setVisibility(LinearLayout.INVISIBLE); else title.setText(label);
			yo.setText("Yo"); tu.setText("Tu"); el.setText("El/la, Ud"); nos.setText("Nosotros/as"); vos.setText("Vosotros/as"); ellos.setText("Ellos/as, Uds");
			if (viewType == ViewType.IMPERATIVO) {
                yo.setVisibility(TextView.GONE);
                nos.setVisibility(TextView.GONE);
				el.setText("Usted"); ellos.setText("Ustedes");
			}
			layout.setTag("form");
		} else if (viewType == ViewType.GERUNDIO || viewType == ViewType.PARTICIPIO) {
			layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.inflate_ger_part_form, null, false);
			TextView title = (TextView)layout.findViewById(R.id.ger_part_title);
			if (label == null) title.setVisibility(LinearLayout.INVISIBLE); else title.setText(label);
			layout.setTag("form");
		}		
		_layoutsInPage.add(layout);	
		return layout;
	}
	
	/**
	 * A tense missing from the verb yields a bare LinearLayout with no children that is not
	 * registered; fillSection and createStructuredTense drop it by checking the child count.
	 */
	public final LinearLayout createTenseView(String tense, ViewType viewType) {
		LinearLayout layout = null;
		SpanishVerbs.Person person = SpanishVerbs.Person.YO;
		
		final SpanishVerbs.ConjugatedTense t = _verb.tenses.get(tense);
        if (t == null) {
            this.logMessage("Null V.Tense for " + tense + " ViewType " + viewType + " returning empty LinearLayout");
            return new LinearLayout(this);
        }
		
		if (viewType == ViewType.IMPERATIVO || viewType == ViewType.OTHERS) {
            layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.inflate_tense_column, null, false);
			Map<String, TextView> tv = new HashMap<String, TextView>();
			tv.put("title", (TextView)layout.findViewById(R.id.tense_tense));
			tv.put("yo", (TextView)layout.findViewById(R.id.tense_yo));
			tv.put("tu", (TextView)layout.findViewById(R.id.tense_tu));
			tv.put("el", (TextView)layout.findViewById(R.id.tense_el));
			tv.put("nos", (TextView)layout.findViewById(R.id.tense_nos));
			tv.put("vos", (TextView)layout.findViewById(R.id.tense_vos));
			tv.put("ellos", (TextView)layout.findViewById(R.id.tense_ellos));
			TextView title = tv.get("title");
			title.setText(t.tense);
			// The mode-tense tag is what the TenseClickListener gets from the tapped title.
			title.setTag(t.mode + "-" + t.tense);
			title.setOnClickListener(new TenseClickListener(this));
			
			bindForm(tv.get("yo"), t.getForm(person));
			bindForm(tv.get("tu"), t.getForm(SpanishVerbs.Person.TU));
			bindForm(tv.get("el"), t.getForm(SpanishVerbs.Person.EL));
			bindForm(tv.get("nos"), t.getForm(SpanishVerbs.Person.NOS));
			bindForm(tv.get("vos"), t.getForm(SpanishVerbs.Person.VOS));
			bindForm(tv.get("ellos"), t.getForm(SpanishVerbs.Person.ELLOS));
			
			TextView translation = (TextView)layout.findViewById(R.id.tense_translation);
			// An empty English gloss hides the translation row; a non-empty one shows it and
			// repeats it in a toast on tap.
			if (t.english.length() > 0) {
				translation.setText(t.english);
				translation.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) { AppUtils.showToast(getApplicationContext(), t.english); }
				});
				tv.put("translation", translation);				
			} else {
				translation.setVisibility(LinearLayout.GONE);
			}
			
			if (viewType == ViewType.IMPERATIVO) {
                tv.get("yo").setVisibility(TextView.GONE);
                tv.get("nos").setVisibility(TextView.GONE);
            }
		} else if (viewType == ViewType.GERUNDIO || viewType == ViewType.PARTICIPIO) {
			layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.inflate_ger_part_column, null, false);
			TextView tv = (TextView)layout.findViewById(R.id.ger_part_value);
			switch (viewType) {
			case GERUNDIO:
				bindForm(tv, _verb.getGerundForm());
				break;
			case PARTICIPIO:
				// The participle is read from the YO form of the "Participio pasado" tense, since
				// person is still YO here.
				bindForm(tv, _verb.tenses.get("Participio pasado").forms.get(person).form);
				break;				
			}		
		}		
		// Tagged "tense" so applyTextSize sizes it as a conjugation column.
		layout.setTag("tense");
		_layoutsInPage.add(layout);
		return layout;
	}

	/**
	 * Returns an empty LinearLayout when the tense has no data; otherwise a structured block with
	 * its header followed by the column. "Imperativo-Negativo" splits into two parts, so the
	 * header is "Imperativo"; "Participio pasado" has no "-" and keeps its full name.
	 */
	public final LinearLayout createStructuredTense(String tense, ViewType viewType) {
		LinearLayout layout = new LinearLayout(this);

        LinearLayout insideLayout = createTenseView(tense, viewType);
        if (insideLayout.getChildCount() > 0) {
			layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.inflate_structured_tense, null);
			String[] tenseParts = tense.split("\\-");
			layout.addView(createTenseHeader(tenseParts.length == 2 ? tenseParts[0] : tense, viewType));
			layout.addView(insideLayout);
        }
		
		return layout;
	}

	@Override
	public void onBackPressed() {
		logMessage("onBackPressed displaying " + _menuMode);
		// Back closes an open notes or lists dialog first, then an open menu, and finishes the
		// activity only when nothing is open.
		switch (_menuMode) {
		case MYNOTES:
		case MYLISTS:
			findViewById(R.id.alert_verbcard).setVisibility(View.GONE);
			_menuMode = MenuState.NOTHING;
			break;		
		case MENU:
			setMenuVisible(2);
			break;
		case NOTHING:
		default:
			finish();
			break;			
		}
	}
	
	/**
	 * 1 slides the menu in to translationX 0 and sets MENU; any other value moves it off by its
	 * own width and sets NOTHING. _menuPosition records the value for the menu button's toggle.
	 */
	public final void setMenuVisible(int visible) {
		View menu = findViewById(R.id.menu_verbcard);
		if (visible == 1) {
			menu.animate().translationX(0).setDuration(200);
			menu.setVisibility(View.VISIBLE);
			_menuMode = MenuState.MENU;
		} else {
			menu.animate().translationX(menu.getWidth()).setDuration(200);
			menu.setVisibility(View.GONE);
			_menuMode = MenuState.NOTHING;
		}
		_menuPosition = visible;
	}

	/**
	 * Underlines the whole form and keeps the plain text in the view's tag; a tap speaks the tag,
	 * and a long press copies it to the clipboard and returns true so no click follows.
	 */
	public final void bindForm(TextView view, String text) {
		SpannableString content = new SpannableString(text);
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		view.setText(content);
		view.setTag(text);
		
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String tag = view.getTag() != null ? view.getTag().toString() : null;
				if (tag != null) _speaker.speak(tag);
			}
		});
		
		view.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				String tag = view.getTag().toString();
				ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText(tag, tag);
				clipboard.setPrimaryClip(clip);
				AppUtils.showToast(getApplicationContext(), "Copied to clipboard");
				return true;
			} 
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The speaker is released here; tap listeners that run after this would find _speaker
		// null. A card closed in onCreate never made one.
		if (_speaker != null) _speaker.release();
		_speaker = null;
	}

    public static void changeTextSize(ActivityVerbCard activity, int direction) {
        // Direction 2 grows the text by 3 px and any other value shrinks it by 3; the field is
        // updated in place, so a 20 px size becomes 23. A shrink that would reach zero or a
        // negative size is skipped.
        float size = direction == 2 ? (activity._textSize += 3)
                : activity._textSize > 3 ? (activity._textSize -= 3) : activity._textSize;
        // Re-measures and resizes the current columns right away instead of waiting for a rebuild.
        activity.applyTextSize(size);
        PrefsStore settings = activity._settings;
        // Writes the new size through the underlying SharedPreferences editor with apply, which
        // saves in the background; onResume reads it back with getFloat.
        settings.prefs.edit().putFloat("TEXT_SIZE", activity._textSize).apply();
        settings.log(String.format("Setting float %s to %s", "TEXT_SIZE", activity._textSize));
    }

}
