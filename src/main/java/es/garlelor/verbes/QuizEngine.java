/*
 * Builds quiz questions from a pool of Spanish verb names. loadVerbs fills the shared verbs list
 * from the chosen source, which can be database queries, stored preferences or a remote JSON list.
 * buildQuestion and buildPuzzle then draw from that pool through pickVerbs and chooseVerb;
 * chooseVerb uses the shared recentVerbs deque to avoid repeating the last picks.
 * Conjugation-based question types go through pickForms, which samples from buildConjugatedForms
 * filtered by the tenses and forms in options. loadVerbs must run first, because pickVerbs and
 * buildPuzzle index into verbs and an empty pool makes Random.nextInt(0) throw.
 */
package es.garlelor.verbes;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.ads.DatabaseHelper;
import app.ads.Logger;
import app.support.ActivityHelper;
import app.support.AppUtils;
import app.support.Conjugation;
import app.support.SearchFilter;
import app.support.ThesaurusQuery;
import app.support.Verb;
import app.verbs.SpanishVerbs;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizEngine
{
	public Context context;
	public QuizOptions options;
	public DatabaseHelper database;
	/**
	 * Supplies the "predefined_lists" JSON string that loadVerbs parses for the PREDEF source.
	 */
	public ActivityHelper remoteConfig;
	
	/**
	 * Current pool of infinitives, replaced by each loadVerbs call and read by pickVerbs and
	 * buildPuzzle.
	 */
	public List<String>verbs;
	
	public QuizEngine(Context context, DatabaseHelper database, Logger logger, QuizOptions options)
	{
		this.context = context;
		this.database = database;
		this.verbs= new ArrayList<String>();
		this.options = options;
		
		AppUtils.getPreferences(this.context);
		this.remoteConfig = new ActivityHelper();
	}
	
	public enum VerbSource { ALL, IRREGULAR, SAVED, COMMON, PREDEF, LIST };
	public enum QuizType { TRANSLATE_FROM_SPANISH, TRANSLATE_FROM_ENGLISH, SYNS_AND_ANTS, TRANSLATE_CONJUGATED, TENSE_TRAINING, PUZZLE_INFINITIVE, PUZZLE_CONJUGATED };
	
	/**
	 * Most recent picks from chooseVerb, oldest first, capped at four entries and kept across
	 * questions.
	 */
	public ArrayDeque<String>recentVerbs = new ArrayDeque<String>(); 
		
	/*-----------------------------------------------------------------------------
	|	QUIZ PUZZLE BUILDING METHOD
	------------------------------------------------------------------------------*/
	public Question buildPuzzle() throws Exception
	{
		// Builds a typed-answer question whose answers list holds exactly the one expected string,
		// with correctIndex 0. Types other than the two puzzle types return a Question with only
		// verb set.
		Question q = null;
		final Random rng = new Random(); 
		
		// Choose one of our base verbs
		final String v = chooseVerb(this.verbs);
		// The loaded verb supplies the English translation and the reflexive flag used in the
		// prompt.
		SpanishVerbs.Verb vb = new SpanishVerbs.Verb(AppUtils.getDatabase(this.context), null); 
		vb.load(v); 

		q = new Question(); 
		q.verb = v; 
		
		switch (this.options.getType()) 
		{
			// Question constructor for "Puzzle: Verb Infinitive"
			case PUZZLE_INFINITIVE:
				logMessage("Chosen verb is: " + v);
				// Reflexive verbs get a second prompt line, for example the translation followed
				// by "\n(Reflexive!)".
				q.prompt = String.format("%s%s", vb.translation, (vb.isReflexive()) ? "\n(Reflexive!)" : ""); 
				q.question = "Enter the infinitive form"; 
				q.hint = null; 
				q.correctIndex = 0; 
				q.answers = new ArrayList<String>() { 
					{
						add(v); 
					}
				}; 
				break; 
			
			// Question constructor for "Puzzle: Conjugated Form"
			case PUZZLE_CONJUGATED: 
				// Asks for exactly one conjugation. pickForms returns either a list of that size
				// or null, so the check effectively catches null, which covers no allowed tense,
				// no surviving form, or failed sampling.
				List<Conjugation>possibleForms = pickForms(vb.infinitive, 1);
				if (possibleForms == null || possibleForms.size() != 1) {
					logMessage("Firing exception");
					throw new Exception("This quiz needs at least one tense from Indicativo or Subjuntivo to be enabled on your verb card. Please enable at least one and try again."); 
				}
				
				q.prompt = String.format("%s%s", vb.translation, (vb.isReflexive()) ? "\n(Reflexive!)" : "");
				q.explanation = "Infinitive: " + vb.infinitive;
				// The question names the tense, the mode and the label returned by pickRandomForm,
				// while the answer is the conjugated string itself.
				q.question = String.format("Tense %s (%s)\nForm '%s'", possibleForms.get(0).tense, possibleForms.get(0).mode, possibleForms.get(0).pickRandomForm()); 
				q.hint = null;
				q.correctIndex = 0; 
				q.answers = new ArrayList<String>() {
					{
						add(possibleForms.get(0).conjugation);
					}
				}; 
				logMessage("Correct form is: " + possibleForms.get(0).conjugation);
				break;
			
			default: 
				break; 
		}
		
		return q; 
	}
	
	/*-----------------------------------------------------------------------------
	|	QUIZ BUILDING METHOD
	------------------------------------------------------------------------------*/
	public Question buildQuestion() throws Exception
	{
		// Builds a multiple-choice question: the verbs in verbStack are the options, and the
		// position of the chosen verb in that list becomes correctIndex, so each answers list
		// below must keep verbStack order.
		final Random rng = new Random();
		
		Question q = null;
		SpanishVerbs.Verb vb;
				
		// This reads from our current list which is filled by loadVerbs().
		List<String>verbStack = pickVerbs(this.options.difficulty);
	
		// If we are in the "syns and ants" quiz, keep re-picking the stack until it holds at least one verb with synonyms or antonyms.
		if (this.options.getType() == QuizType.SYNS_AND_ANTS) 
		{
			// Gives up after 50 stacks, for example when no verb in the loaded list has a synonym or
			// antonym.
			int n = 0; 
			while (true)
			{
				boolean foundMatch = false; 
				for(String loopVerb: verbStack) {
					// A stack qualifies as soon as any one of its verbs has at least one synonym
					// or antonym.
					ThesaurusQuery relations = new ThesaurusQuery(AppUtils.getDatabase(this.context), AppUtils.getLogger(this.context), loopVerb); 
					if (relations.getSynonyms().size() > 0 || relations.getAntonyms().size() > 0) { 
						foundMatch = true; 
						break; 
					}				
				}
				
				if (foundMatch) break;
				
				logMessage("Re-getting verb stack because no syn/ant verbs inside."); 
				if (++n > 50) throw new Exception("No verb with synonyms or antonyms found in the loaded list."); 
				verbStack = pickVerbs(this.options.difficulty); 
			}
		}
		
		// Now, choose one of the available verbs
		final String v = chooseVerb(verbStack); 
		q = new Question();
		
		// v was drawn from verbStack, and pickVerbs never adds a duplicate, so indexOf finds its
		// single position.
		q.correctIndex = verbStack.indexOf(v);
		
		// Load the right verb assigned to the correct position
		vb = new SpanishVerbs.Verb(AppUtils.getDatabase(this.context), null); 
		// verbStack.get(correctIndex) is v itself, so vb is the verb the question is about.
		vb.load(verbStack.get(q.correctIndex)); 
		q.verb = vb.infinitive; 
		
		switch (this.options.getType())
		{
			// Question constructor for "Translate: from Spanish"
			case TRANSLATE_FROM_SPANISH:
				logMessage("Building TRANSLATE_FROM_SPANISH:");
				logMessage("Options are: " + verbStack.toString());
				logMessage("Correct is: " + v);
				
				q.question = "What does it mean in English?";
				q.prompt = vb.infinitive;
				// One English translation per stack verb, in stack order, so answers[correctIndex]
				// is the translation of vb.
				for (String ve: verbStack) {
					q.answers.add(vb.getEnglishTranslation(ve));
				}
				
				break;

			// Question constructor for "Translate: from English"
			case TRANSLATE_FROM_ENGLISH:
			{
				logMessage("Building TRANSLATE_FROM_ENGLISH:");
				logMessage("Options are: " + verbStack.toString());
				logMessage("Correct is: " + v);
							
				q.question = "How do you say in Spanish:"; 
				
				Map<SpanishVerbs.Person, String>subjectPronouns = SpanishVerbs.subjectPronouns; 
				
				String englishText = vb.translation;
				// The prompt is cut at whichever of ',' and ';' comes first. For example, "to eat;
				// to have lunch, dine" has the semicolon at 6 and the comma at 21, giving "to
				// eat". "to go, to leave" has no semicolon, so it is cut at the comma, giving "to
				// go".
				int englishCommaIndex = englishText.indexOf(',');
				int englishSemicolonIndex = englishText.indexOf(';'); 
				
				// Only keep the first meaning, cut at the first comma or semicolon
				if (englishCommaIndex < 0 && englishSemicolonIndex < 0) { 
					q.prompt = vb.translation; 
				}
				else { 
					try {
						q.prompt = englishText.substring(0, 
							(englishCommaIndex < 0 || (englishSemicolonIndex >= 0 && englishCommaIndex > englishSemicolonIndex)) ? englishSemicolonIndex : englishCommaIndex); 
					} catch (Exception x) { 
						q.prompt = "";
					}
				}
				
				// The options are the Spanish infinitives themselves. The stack list object
				// becomes answers directly, so its order already matches correctIndex.
				q.answers = verbStack; 
				
				break;
			}
			
			// Question constructor for "Translate: Conjugated Form"
			case TRANSLATE_CONJUGATED:
			{
				logMessage("Bulding TRANSLATE_CONJUGATED");
				logMessage("Options are: " + verbStack.toString()); 
				logMessage("Correct is: " + v);
				
				logMessage("Selecting single form of " + vb);
				// Returns null when no tense is allowed, and an empty list when every form was
				// filtered out. Both cases leave the prompt null and lead to the exception below.
				List<Conjugation>possibleForms = buildConjugatedForms(vb.infinitive);
				if (possibleForms == null || possibleForms.size() < 1) {
					logMessage("No forms returned!");
					q.prompt = null;
				}
				else {
					// A random conjugation of the correct verb becomes the prompt, and the options
					// are the English translations of the stack verbs.
					Conjugation selectedForm = possibleForms.get(new Random().nextInt(possibleForms.size()));
					logMessage("*** Selected conjugated form is: " + selectedForm.conjugation);
					q.prompt = selectedForm.conjugation; 
				}
				
				if (q.prompt == null) {
					logMessage("Firing exception");
					throw new Exception("This quiz needs at least one tense from Indicativo or Subjuntivo to be enabled on your verb card. Please enable at least one and try again."); 
				}
				
				q.question = "What does this conjugated form mean?";
				for (String ve: verbStack) {
					q.answers.add(vb.getEnglishTranslation(ve));
				}
				break;
			}
			
			// Question constructor for "Tense Training"
			case TENSE_TRAINING:
			{
				logMessage("Bulding TENSE_TRAINING");
				
				String infinitive = q.verb;
				// difficulty sets how many distinct conjugations of this one verb are offered.
				// pickForms returns null when fewer forms exist or sampling fails, and both cases
				// raise the same message.
				List<Conjugation>possibleForms = pickForms(infinitive, this.options.difficulty);
				if (possibleForms == null) {
					logMessage("Firing exception");
					throw new Exception("This quiz needs at least one tense from Indicativo or Subjuntivo to be enabled on your verb card. Please enable at least one and try again."); 
				}
				
				// Randomly pick a form from our possible stack
				Conjugation correctFormSource = possibleForms.get(rng.nextInt(possibleForms.size())); 
				
				String knownForms = "";
				for(Conjugation cForm: possibleForms) { 
					knownForms += ("[" + Conjugation.describe(cForm) + "]"); 
				}
				
				logMessage("Possibilities are: " + knownForms);
				logMessage("Correct is: " + Conjugation.describe(possibleForms.get(possibleForms.indexOf(correctFormSource))));
				
				// ctr tracks the position each conjugation takes in answers, so correctIndex lands
				// on the entry matching correctFormSource.
				int ctr = 0; 
				for(Conjugation possibleForm: possibleForms) { 
					if (possibleForm.equals(correctFormSource)) {
						// Choose one actual conjugation from our form
						String actualSpanishConjugation = correctFormSource.pickRandomForm();
						
						q.correctIndex = ctr; 
						q.question = String.format("Conjugate in %s (%s)", correctFormSource.tense, correctFormSource.mode); 
						q.prompt = String.format("%s [%s]", actualSpanishConjugation, infinitive);
						// The hint combines tense, mode, the chosen form label and the infinitive
						// into one line.
						q.hint = String.format("%s %s %s %s", correctFormSource.tense, correctFormSource.mode, actualSpanishConjugation, infinitive); 
					}
					
					q.answers.add(possibleForm.conjugation); 
					ctr++; 
				}
				
				break; 
			}
			
			default: 
				break; 
		}
		
		return q; 
	}
	
	/*------------------------------------------------------------------------------
	|	LOAD VERBS
	------------------------------------------------------------------------------*/
	public int loadVerbs(VerbSource source, String listName)
	{
		// Replaces the verbs pool with names taken from source and returns the new pool size.
		// recentVerbs is not cleared, so earlier picks still count as recent.
		List<String>ret = new ArrayList<String>(); 
		
		switch(source) {
			case IRREGULAR:
				// IRREGULAR and COMMON both read the irregulars table; only the column test
				// appended to the WHERE clause differs.
				ret = queryIrregularVerbs("Irregular = '1'"); 
				break; 

			case SAVED:
				ret = AppUtils.getPreferences(this.context).getStringList("SAVED_VERBS");
				break; 
				
			case COMMON:
				ret = queryIrregularVerbs("Common = '1'"); 
				break; 
				
			case ALL: 
				// A SearchFilter with an empty string and every flag false is passed for the "all
				// verbs" load.
				ret = toVerbNames(AppUtils.loadVerbs(this.database, this.context, new SearchFilter("", false, false, false, false, false))); 
				break;
				
			case PREDEF: 
				// Predefined lists come as a JSON array of { "name": ..., "list": [verbs] } objects
				Map<String, List<String>>predefs = new HashMap<String, List<String>>();
				try {
					// Entries parsed before a JSON error stay in the map, because the exception is
					// swallowed. listName then selects one list by its "name" field.
					JSONArray lists = new JSONArray(this.remoteConfig.getString("predefined_lists"));
					for (int i = 0; i < lists.length(); i++) {
						JSONObject entry = lists.getJSONObject(i);
						String name = entry.getString("name");
						JSONArray items = entry.getJSONArray("list");
						List<String> names = new ArrayList<String>();
						for (int n = 0; n < items.length(); n++) {
							names.add(items.getString(n));
						}
						predefs.put(name, names);
					}
				} catch (Exception e) { }
				ret = predefs.get(listName); 
				break;
			
			case LIST: 
				// Load a specific set of verbs based on the container we received. 
				ret = AppUtils.getPreferences(this.context).getStringList("VERB_LIST_" + listName); 
				// The stored names are sorted, each wrapped in a Verb, and mapped back through
				// toVerbNames, so the pool holds each Verb's verbName.
				Collections.sort(ret); 
				ArrayList<Verb>al = new ArrayList<Verb>(); 
				for(String x: ret) { al.add(new Verb(AppUtils.getDatabase(this.context), x, null)); }
				ret = toVerbNames(al); 
				
				break; 
		}
		
		verbs = ret; 
		logMessage("Loading from " + source + ": " + verbs.size() + " loaded"); 
		return verbs.size(); 
	}
	
	
	/*----------------------------------------------------------------------------
	|	QUIZ ENGINE METHODS STARTING HERE...
	-----------------------------------------------------------------------------*/
	public final List<String> pickVerbs(int numNeeded)
	{
		// Collects up to numNeeded distinct random verbs, never "haber". The loop stops after 21
		// draws whatever the count, so a small pool can give fewer. For example, a 3-verb pool
		// with difficulty 4 returns at most 3 verbs.
		final List<String>stack = new ArrayList<String>();
		final Random rng = new Random();
		
		int iterations = 0;
		int clampiterations = 20; 
		while (stack.size() < numNeeded)
		{
			String randomVerb;
			
			// Redraws until the pick is anything other than "haber".
			do {
				randomVerb = this.verbs.get(rng.nextInt(this.verbs.size())); 
			} while (randomVerb.equals("haber")); 
			
			if (!stack.contains(randomVerb))
				stack.add(randomVerb); 
			
			iterations++; 
			if (iterations > clampiterations)
				break;
		}
		
		return(stack);
	}
	
	
	/**
	 * Lists every allowed (tense, person) conjugation of infinitive as Conjugation entries after
	 * the rules below thin them out. Returns null only when no tense is allowed; otherwise it
	 * returns a list that may be empty.
	 */
	public final List<Conjugation> buildConjugatedForms(String infinitive)
	{
		final Random rng = new Random(); 
		List<Conjugation> possibilities = new ArrayList<Conjugation>();
		List<String>tenseForms = new ArrayList<String>();
		
		final SpanishVerbs.Verb vbb = new SpanishVerbs.Verb(AppUtils.getDatabase(this.context), null);
		vbb.load(infinitive);
				
		logMessage("*** Building forms of the verb " + infinitive); 
		
		// Keys become the form label stored in each Conjugation. A HashMap gives no fixed order
		// over persons.
		Map<String, SpanishVerbs.Person>formsMap = new HashMap<String, SpanishVerbs.Person>() {
			{
				put("Yo", SpanishVerbs.Person.YO); 
				put("Tu", SpanishVerbs.Person.TU);
				put("El,Ella,Usted", SpanishVerbs.Person.EL); 
				put("Nosotros,Nosotras", SpanishVerbs.Person.NOS); 
				put("Vosotros,Vosotras", SpanishVerbs.Person.VOS);
				put("Ellos,Ellas,Ustedes", SpanishVerbs.Person.ELLOS); 
			}
		}; 
		
		List<String>allowedTenses = this.options.allowedTenses; 
		logMessage("Allowed tenses are: " + allowedTenses); 
		if (allowedTenses.size() < 1) return null;
		
		List<String>allowedForms = this.options.allowedForms; 
		logMessage("Allowed forms are: " + allowedForms);
		
		for(String tenseToCheck: allowedTenses) {
			// Tense keys take the "Mode-Tense" shape seen below, such as "Indicativo-Pretérito".
			SpanishVerbs.ConjugatedTense tense = vbb.tenses.get(tenseToCheck); 
			// One coin flip per tense, so Indicativo Condicional and Imperfecto keep only one of Yo
			// and El.
			boolean useYoElForm = rng.nextBoolean(); 
			
			for(String tenseForm: formsMap.keySet()) {
				final String conjugation = tense.getForm(formsMap.get(tenseForm));
				
				// Filter empty conjugations or forms not permitted by settings
				if (conjugation == null || conjugation.length() < 1) { 
					logMessage(">>> Skipping " + tenseForm + " because conjugation is null or empty"); 
					continue; 
				}
				
				logMessage(String.format("Considering: %s (%s %s)", conjugation, tenseForm, tenseToCheck));
				
				// allowedForms holds the lowercase pronoun strings from
				// SpanishVerbs.lowercasePronouns, so each person is checked through that mapping.
				if (!allowedForms.contains(SpanishVerbs.lowercasePronouns.get(formsMap.get(tenseForm)))) {
					logMessage(String.format(">>> Skipping form '%s' because not permitted by settings", tenseForm)); 
					continue; 
				}
				
				// Never add Yo forms in subjuntivo
				if (tense.mode.contains("Subjuntivo") && tenseForm.equals("Yo")) {
					logMessage(">>> Skipping Yo form in subjuntivo."); 
					continue;
				}
				
				// Never add Yo or Nosotros forms in imperativo
				if (tense.mode.contains("Imperativo") && (tenseForm.equals("Yo") || tenseForm.equals("Nosotros,Nosotras"))) { 
					logMessage(">>> Skipping Yo/Nosotros form in imperativo."); 
					continue; 
				}
				
				// Filter out Nosotros in Presente Indicativo when Pretérito is also allowed
				if (allowedTenses.contains("Indicativo-Pretérito") && (tense.tense.equals("Presente") && tense.mode.equals("Indicativo") && tenseForm.equals("Nosotros,Nosotras"))) {
					logMessage(">>> Excluding Nosotros because Preterito is in stack and we are over Presente Indicativo");
					continue;
				}
				
				// Exclude forms in Indicativo-Conditional and Indicativo-Imperfecto to only pick one from Yo/El
				if (tense.mode.equals("Indicativo") && (tense.tense.equals("Condicional") || tense.tense.equals("Imperfecto"))) {
					// useYoElForm set to true drops Yo, and set to false drops El, so exactly one
					// of the two survives for these tenses.
					if (tenseForm.equals("Yo") && useYoElForm) { logMessage(">>> Excluding Yo in Ind Condicional or Imperfecto"); continue; }
					if (tenseForm.equals("El,Ella,Usted") && !useYoElForm) { logMessage(">>> Excluding El in Ind Conditional or Imperfecto"); continue; }
				}
				
				// In imperative, use only Usted/Ustedes forms
				if (tense.mode.equals("Imperativo") && tenseForm.equals("El,Ella,Usted")) { logMessage(">>> Switching form to Usted only"); tenseForm = "Usted"; }
				if (tense.mode.equals("Imperativo") && tenseForm.equals("Ellos,Ellas,Ustedes")) { logMessage(">>> Switching form to Ustedes only"); tenseForm = "Ustedes"; }
				
				// Add to our conjugation possibility list
				possibilities.add(new Conjugation(tenseForm, tense.mode, tense.tense, conjugation)); 
			}
		}
		logMessage("*** Extracted possible verb forms: " + possibilities.size());
		return(possibilities);
	}
	
	/**
	 * Samples stackSize conjugations at random from buildConjugatedForms. It returns null when
	 * that method returns null, when there are fewer possibilities than stackSize, or when 51
	 * draws fail to fill the list.
	 */
	public final List<Conjugation> pickForms(String vbToBuild, int stackSize)
	{
		List<Conjugation> returnList = null;
		List<Conjugation>possibilities;
		
		logMessage("*** Requesting map of all allowed forms");
		possibilities = buildConjugatedForms(vbToBuild); 
		if (possibilities == null) return null;
		
		returnList = new ArrayList<Conjugation>();
		
		if (possibilities.size() >= stackSize)
		{
			Random rng = new Random(); 
			
			// Now that we have everything, retrieve as many tense forms as we need for our stack,
			// then just go ahead and return.
			int n = 0; 
			while(returnList.size() < stackSize)
			{
				Conjugation form = possibilities.get(rng.nextInt(possibilities.size()));

				// Check to see if the chosen form is already in the stack
				boolean addForm = true; 
				for(int i = 0; i < returnList.size(); i++) {
					// Uniqueness is judged on the conjugated text through matchesForm, ignoring
					// case. Two persons with the same spelling therefore count once, which can
					// make a request fail even when possibilities.size() is large enough.
					if (matchesForm(returnList.get(i).conjugation, form.conjugation)) { addForm = false; break; }
				}
				
				if (addForm) { 
					logMessage("Chosen: " + Conjugation.describe(form)); 
					returnList.add(form); 
				}
				
				// Avoid an endless loop
				if (++n > 50) {
					logMessage("Unable to extract " + stackSize + " requested forms -- aborting"); 
					return null; 
				}

			}
		}
		else {
			logMessage("Insufficient verb base: " + possibilities.size() + ", needed: " + stackSize);
			return null; 
		}
		
		logMessage(">>> DONE <<<"); 
		return(returnList);
	}
	
	/**
	 * Returns true only when a and b have the same length and each pair of characters is equal
	 * after Character.toLowerCase. Accents are not folded: "Hablo" matches "hablo", but "hablo"
	 * fails against "habló" at position 4. Both character dumps and the reason for a mismatch are
	 * written to the debug log.
	 */
	public static boolean matchesForm(String a, String b)
	{
		boolean ret = true;
		String index = "Length does not match - FALSE";

		final char[] verbCharsEntered = a.toCharArray(); 
		final char[] correctVerbChars = b.toCharArray(); 

		Log.d("Verbes", "Entered: " + describeChars(verbCharsEntered)); 
		Log.d("Verbes", "Correct: " + describeChars(correctVerbChars)); 

		if (verbCharsEntered.length == correctVerbChars.length)
		{
			for(int ctr = 0; ctr < verbCharsEntered.length; ctr++) {
				char a_Char = verbCharsEntered[ctr];
				char b_Char = correctVerbChars[ctr];

				// Compares the characters, ignoring case only.
				int code = Character.toLowerCase(a_Char);
				int code2 = Character.toLowerCase(b_Char);

				if (code != code2) {
					index = "Character does not match at pos " + ctr + ": code 1 is " + code + " and code 2 is " + code2;
					ret = false;
					break;
				}
			}
			if (ret)
				return true;
		}
		else
			ret = false;

		Log.d("Verbes", index);
		
		return(ret);		
	}
	
	/**
	 * Debug dump pairing each character with Character.getNumericValue; for example, 'a' gives
	 * "[a=10]".
	 */
	public static String describeChars(char A[]) { 
		String s = ""; 
		
		for(int i = 0; i < A.length; i++) {
			s = s + String.format("[%s=%s]", new Object[] {
				A[i], Character.getNumericValue(A[i])}); 
		}
		
		return s; 
	}
	
	// Replace Spanish accented letters with their plain forms
	public static String removeAccents(String s) {
		// Only lowercase letters are mapped. For example, "está" becomes "esta", while uppercase
		// accented letters are left unchanged.
		return s.replace("\u00e1", "a").replace("\u00e9", "e").replace("\u00ed", "i").replace("\u00f3", "o")
				.replace("\u00fa", "u").replace("\u00fc", "u").replace("\u00f1", "n");
	}
	
	/**
	 * Keeps list order and maps each Verb to its verbName field.
	 */
	public static List<String> toVerbNames(List<Verb>A) {
		List<String> ret = new ArrayList<String>(); 
		for(Verb vb: A) {
			ret.add(vb.verbName); 
		}
		return ret; 
	}
	
	/*------------------------------------------------------------------------------
	|	ROUTINE: Quick function to pick a verb that was not chosen recently 
	------------------------------------------------------------------------------*/
	public String chooseVerb(List<String>stack) {
		// Draws from stack until it finds a verb missing from recentVerbs. If every stack entry is
		// already recent, the first draw is taken. For example, with stack [a,b,c] and recent
		// [a,b], only c is accepted; with stack [a,b] and recent [a,b,c,d], either is accepted.
		Random rng = new Random(); 
		
		while(true) {
			// When every entry of stack was chosen recently, any of them is taken.
			String selected = stack.get(rng.nextInt(stack.size())); 
			if (!recentVerbs.contains(selected) || recentVerbs.containsAll(stack)) {
				// The oldest entry is removed once more than three are held, so the deque never
				// exceeds four entries after the add.
				if (recentVerbs.size() > 3) {
					recentVerbs.removeFirst(); 
				}
				
				recentVerbs.add(selected);
				logMessage("ChooseAVerb() deque has: " + recentVerbs.toString()); 
				return selected;
			}
			
			logMessage("ChooseAVerb(): " + selected + " has been recently chosen, cycling."); 
		}
	}
	
	public final void logMessage(String text) {
		// Prefixes every engine message with "Quiz: " before passing it to the app's debug logger.
		AppUtils.logDebug("Quiz: " + text); 
	}
	
	/*------------------------------------------------------------------------------
	|	QUERY UTILITIES
	------------------------------------------------------------------------------*/
	public final List<String> queryIrregularVerbs(String clause)
	{
		// clause is appended to the WHERE text unchanged; the callers shown pass fixed column
		// tests. The LEFT JOIN with ourVerb IS NOT NULL keeps only irregulars rows whose verb also
		// exists in the verb table.
		final List<String> verbs = new ArrayList<String>(); 
		
		 Cursor cr = this.database.query("SELECT irregulars.Verb AS Verb, verb.Verb AS ourVerb FROM irregulars LEFT JOIN verb ON verb.Verb = irregulars.Verb WHERE ourVerb IS NOT NULL AND " + clause); 
		 cr.moveToFirst();
		 do {
			verbs.add(cr.getString(cr.getColumnIndex("Verb"))); 
		 } while (cr.moveToNext());
		 cr.close();

		return verbs;
	}

}
