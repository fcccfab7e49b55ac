/*
 * Robolectric tests of the verbs database and of SpanishVerbs on top of it: loading a verb fills
 * its tenses map, keyed by "Mood-Tense" strings, and each ConjugatedTense gives one form per
 * Person. setUp initialises and opens the database through AppUtils before every test. The helpers
 * turn a tense into a six-slot array in Person order, so a whole tense is compared in one
 * assertion. The expected forms cover regular -ar, -er and -ir verbs, a reflexive verb built by
 * ConjugationBuilder, the stored forms of irregular verbs, and the AllForms search column that
 * AllFormsUpdater fills.
 */
package app.verbs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.ads.DatabaseHelper;
import app.support.AllFormsUpdater;
import app.support.AppServices;
import app.support.AppUtils;

/**
 * The verbs database shipped as the asset verbs_master.db, opened as the app opens it, and the
 * conjugation engine and the search column on top of it.
 */
@RunWith(RobolectricTestRunner.class)
public class SpanishVerbsTest {
    /**
     * Non-breaking space: some tense keys join their words with it and others with a plain space,
     * so keys must be built exactly as the engine builds them, e.g. "Indicativo-Presente" + NB +
     * "perfecto" next to "Indicativo-Condicional perfecto".
     */
    static final String NB = "\u00a0";

    Context context;
    DatabaseHelper db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // initDatabase must run before getDatabase; the first test checks that it has copied the
        // asset into databases/verbs.db.
        AppUtils.initDatabase(context);
        db = AppUtils.getDatabase(context);
    }

    /**
     * Builds a Verb over the shared database and fails the test at once if load returns false, so
     * no later assertion runs against an unloaded verb.
     */
    SpanishVerbs.Verb load(String infinitive) {
        SpanishVerbs.Verb verb = new SpanishVerbs.Verb(db, AppUtils.getLogger(context));
        assertTrue(verb.load(infinitive));
        return verb;
    }

    /**
     * Returns a tense's forms indexed by Person.ordinal(); the array has six slots, so every
     * Person ordinal must be below six. An unknown key leaves tense null and the loop throws
     * NullPointerException instead of failing an assertion.
     */
    static String[] forms(SpanishVerbs.Verb verb, String key) {
        SpanishVerbs.ConjugatedTense tense = verb.tenses.get(key);
        String[] forms = new String[6];
        for (SpanishVerbs.Person p : SpanishVerbs.Person.values())
            forms[p.ordinal()] = tense.getForm(p);
        return forms;
    }

    static void assertForms(SpanishVerbs.Verb verb, String key, String... expected) {
        // The message names the verb and the tense key, so a failure shows which of the many
        // tenses differs.
        assertArrayEquals(verb.infinitive + " " + key, expected, forms(verb, key));
    }

    /**
     * Joins a shared stem to each ending but keeps an empty ending empty instead of giving the
     * bare stem, so slots a tense lacks stay blank: all("habl", "o", "", "a") gives {"hablo", "",
     * "habla"}.
     */
    static String[] all(String prefix, String... endings) {
        String[] forms = new String[endings.length];
        for (int i = 0; i < endings.length; i++)
            forms[i] = endings[i].isEmpty() ? "" : prefix + endings[i];
        return forms;
    }

    @Test
    public void regularVerbGivesEveryTenseAsTheCardShowsIt() {
        assertTrue("the asset is copied to databases/verbs.db on first open",
                new File(context.getFilesDir().getParent() + "/databases/verbs.db").exists());
        SpanishVerbs.Verb hablar = load("hablar");

        assertEquals("to speak, to talk", hablar.translation);
        // A regular verb has a null irregularity note and an empty link, unlike ser below.
        assertNull(hablar.getIrregularity("hablar"));
        assertEquals("", hablar.getLinkTranslation("hablar"));
        // Two entries beyond allTenses: the gerund and the past participle, held as tenses whose
        // only form is in the first slot.
        assertEquals(SpanishVerbs.allTenses.length + 2, hablar.tenses.size());

        // The full expected card, tense key to six forms in Person order; hablar's imperatives
        // leave the first and fourth slots blank.
        Map<String, String[]> card = new HashMap<>();
        card.put("Gerundio", new String[]{"hablando", "", "", "", "", ""});
        card.put("Participio pasado", new String[]{"hablado", "", "", "", "", ""});
        card.put("Indicativo-Presente", all("habl", "o", "as", "a", "amos", "áis", "an"));
        card.put("Indicativo-Presente Progresivo", new String[]{"estoy hablando", "estás hablando",
                "está hablando", "estamos hablando", "estáis hablando", "están hablando"});
        card.put("Indicativo-Futuro", all("habl", "aré", "arás", "ará", "aremos", "aréis", "arán"));
        card.put("Indicativo-Imperfecto", all("habl", "aba", "abas", "aba", "ábamos", "abais", "aban"));
        card.put("Indicativo-Pretérito", all("habl", "é", "aste", "ó", "amos", "asteis", "aron"));
        card.put("Indicativo-Condicional", all("habl", "aría", "arías", "aría", "aríamos", "aríais", "arían"));
        card.put("Indicativo-Presente" + NB + "perfecto", new String[]{"he hablado", "has hablado",
                "ha hablado", "hemos hablado", "habéis hablado", "han hablado"});
        card.put("Indicativo-Futuro" + NB + "perfecto", all("habr", "é hablado", "ás hablado",
                "á hablado", "emos hablado", "éis hablado", "án hablado"));
        // Pluscuamperfecto and Condicional perfecto take the auxiliary as the stem and put the
        // separating space into each ending, e.g. "había" + " hablado".
        card.put("Indicativo-Pluscuamperfecto", all("había", " hablado", "s hablado", " hablado",
                "mos hablado", "is hablado", "n hablado"));
        card.put("Indicativo-Pretérito" + NB + "anterior", new String[]{"hube hablado", "hubiste hablado",
                "hubo hablado", "hubimos hablado", "hubisteis hablado", "hubieron hablado"});
        card.put("Indicativo-Condicional perfecto", all("habría", " hablado", "s hablado", " hablado",
                "mos hablado", "is hablado", "n hablado"));
        card.put("Subjuntivo-Presente", all("habl", "e", "es", "e", "emos", "éis", "en"));
        card.put("Subjuntivo-Imperfecto", all("habl", "ara", "aras", "ara", "áramos", "arais", "aran"));
        card.put("Subjuntivo-Futuro", all("habl", "are", "ares", "are", "áremos", "areis", "aren"));
        card.put("Subjuntivo-Presente" + NB + "perfecto", new String[]{"haya hablado", "hayas hablado",
                "haya hablado", "hayamos hablado", "hayáis hablado", "hayan hablado"});
        card.put("Subjuntivo-Futuro" + NB + "perfecto", new String[]{"hubiere hablado", "hubieres hablado",
                "hubiere hablado", "hubiéremos hablado", "hubiereis hablado", "hubieren hablado"});
        card.put("Subjuntivo-Pluscuamperfecto", new String[]{"hubiera hablado", "hubieras hablado",
                "hubiera hablado", "hubiéramos hablado", "hubierais hablado", "hubieran hablado"});
        card.put("Imperativo-Afirmativo", new String[]{"", "habla", "hable", "", "hablad", "hablen"});
        card.put("Imperativo-Negativo", new String[]{"", "no hables", "no hable", "", "no habléis", "no hablen"});
        // Comparing the key sets first makes an extra or missing tense fail here, before the
        // per-tense loop.
        assertEquals(hablar.tenses.keySet(), card.keySet());
        for (Map.Entry<String, String[]> tense : card.entrySet())
            assertForms(hablar, tense.getKey(), tense.getValue());
    }

    @Test
    public void regularErAndIrVerbsTakeTheirOwnEndings() {
        SpanishVerbs.Verb comer = load("comer");
        assertEquals("to eat", comer.translation);
        assertEquals(SpanishVerbs.allTenses.length + 2, comer.tenses.size());
        assertForms(comer, "Gerundio", "comiendo", "", "", "", "", "");
        // -er and -ir endings differ from hablar's: the preterite here runs í, iste, ió, imos,
        // isteis, ieron.
        assertForms(comer, "Indicativo-Pretérito", all("com", "í", "iste", "ió", "imos", "isteis", "ieron"));
        assertForms(comer, "Indicativo-Presente Progresivo", "estoy comiendo", "estás comiendo",
                "está comiendo", "estamos comiendo", "estáis comiendo", "están comiendo");
        assertForms(comer, "Subjuntivo-Pluscuamperfecto", "hubiera comido", "hubieras comido",
                "hubiera comido", "hubiéramos comido", "hubierais comido", "hubieran comido");
        assertForms(comer, "Imperativo-Negativo", "", "no comas", "no coma", "", "no comáis", "no coman");

        SpanishVerbs.Verb vivir = load("vivir");
        assertEquals(SpanishVerbs.allTenses.length + 2, vivir.tenses.size());
        assertForms(vivir, "Indicativo-Presente", all("viv", "o", "es", "e", "imos", "ís", "en"));
        assertForms(vivir, "Subjuntivo-Futuro", all("viv", "iere", "ieres", "iere", "iéremos", "iereis", "ieren"));
        assertForms(vivir, "Imperativo-Afirmativo", "", "vive", "viva", "", "vivid", "vivan");
        assertForms(vivir, "Participio pasado", "vivido", "", "", "", "", "");
    }

    @Test
    public void reflexiveVerbPutsItsPronounBeforeTheVerb() {
        // buildForms works straight from the infinitive, mood and tense strings without loading a
        // Verb; its last argument is given as null here.
        SpanishVerbs.ConjugationBuilder builder = new SpanishVerbs.ConjugationBuilder(db, AppUtils.getLogger(context));
        Map<SpanishVerbs.Person, SpanishVerbs.Conjugation> forms =
                builder.buildForms("lavarse", "Indicativo", "Presente" + NB + "perfecto", null);
        // For a reflexive infinitive the pronoun comes before the whole compound form, auxiliary
        // included, and in simple tenses before the verb itself.
        assertEquals("me he lavado", forms.get(SpanishVerbs.Person.YO).form);
        assertEquals("se han lavado", forms.get(SpanishVerbs.Person.ELLOS).form);
        forms = builder.buildForms("lavarse", "Indicativo", "Presente", null);
        assertEquals("nos lavamos", forms.get(SpanishVerbs.Person.NOS).form);
    }

    @Test
    public void irregularVerbsGiveTheirStoredForms() {
        SpanishVerbs.Verb ser = load("ser");
        assertEquals("to be", ser.translation);
        // Irregular verbs carry an irregularity note and a link path, where hablar gave null and
        // an empty string.
        assertEquals("Completely irregular", ser.getIrregularity("ser"));
        assertEquals("verbs/ser.html", ser.getLinkTranslation("ser"));
        assertEquals(SpanishVerbs.allTenses.length + 2, ser.tenses.size());
        assertForms(ser, "Indicativo-Presente", "soy", "eres", "es", "somos", "sois", "son");
        // Each tense also carries an English gloss alongside its forms.
        assertEquals("I am, you are, he/she is...", ser.tenses.get("Indicativo-Presente").english);
        assertForms(ser, "Indicativo-Pretérito", "fui", "fuiste", "fue", "fuimos", "fuisteis", "fueron");
        assertForms(ser, "Indicativo-Presente Progresivo", "estoy siendo", "estás siendo",
                "está siendo", "estamos siendo", "estáis siendo", "están siendo");
        assertForms(ser, "Indicativo-Presente" + NB + "perfecto", "he sido", "has sido", "ha sido",
                "hemos sido", "habéis sido", "han sido");
        assertForms(ser, "Subjuntivo-Imperfecto", "fuera", "fueras", "fuera", "fuéramos", "fuerais", "fueran");
        // ser fills the fourth imperative slot, seamos, which hablar left blank.
        assertForms(ser, "Imperativo-Afirmativo", "", "sé", "sea", "seamos", "sed", "sean");
        assertForms(ser, "Imperativo-Negativo", "", "no seas", "no sea", "no seamos", "no seáis", "no sean");

        SpanishVerbs.Verb ir = load("ir");
        assertEquals(SpanishVerbs.allTenses.length + 2, ir.tenses.size());
        // A stored irregular gerund also feeds the progressive forms on the next lines.
        assertForms(ir, "Gerundio", "yendo", "", "", "", "", "");
        assertForms(ir, "Indicativo-Presente Progresivo", "estoy yendo", "estás yendo", "está yendo",
                "estamos yendo", "estáis yendo", "están yendo");
        assertForms(ir, "Indicativo-Imperfecto", "iba", "ibas", "iba", "íbamos", "ibais", "iban");
        assertForms(ir, "Imperativo-Afirmativo", "", "ve", "vaya", "vamos", "id", "vayan");

        SpanishVerbs.Verb hacer = load("hacer");
        // hacer has irregular forms but an empty link, so a link is not implied by irregularity.
        assertEquals("", hacer.getLinkTranslation("hacer"));
        assertForms(hacer, "Indicativo-Condicional", "haría", "harías", "haría", "haríamos", "haríais", "harían");
        assertForms(hacer, "Subjuntivo-Futuro" + NB + "perfecto", "hubiere hecho", "hubieres hecho",
                "hubiere hecho", "hubiéremos hecho", "hubiereis hecho", "hubieren hecho");
        assertForms(hacer, "Imperativo-Negativo", "", "no hagas", "no haga", "no hagamos", "no hagáis", "no hagan");
    }

    @Test
    public void allFormsUpdaterFillsTheSearchColumnOnABackgroundThread() throws Exception {
        // The updater runs on its own thread and is joined, so the column is complete before the
        // query; AppServices wraps the same database the test then reads.
        Thread t = new Thread(new AllFormsUpdater(new AppServices(AppUtils.getDatabase(context), context)));
        t.start();
        t.join();

        Map<String, String> allForms = new HashMap<>();
        // The map is keyed by Verb, so the expected size counts distinct verbs.
        Cursor c = db.query("SELECT Verb, AllForms FROM verb");
        while (c.moveToNext())
            allForms.put(c.getString(0), c.getString(1));
        c.close();
        assertEquals(20, allForms.size());
        // AllForms is a pipe-separated list that also starts with a pipe, so a search can match a
        // whole form as |form|; forms are stored without accents (hablais, hubieramos) and the
        // present lists habla and hablan twice each.
        assertTrue(allForms.get("hablar").startsWith("|hablo|hablas|habla|habla|hablamos|hablais|hablan|hablan|estoy hablando|"));
        assertTrue(allForms.get("hablar").contains("|hubieramos hablado|"));
        assertTrue(allForms.get("estar").startsWith("|estoy|estas|esta|esta|estamos|estais|estan|estan|estoy estando|"));
        assertTrue(allForms.get("ser").contains("|fuimos|"));
        // A literal "null" in any string would mean a missing form was concatenated into it.
        for (String forms : allForms.values())
            assertFalse(forms, forms.contains("null"));
    }
}
