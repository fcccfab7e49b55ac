package text;

import java.util.Locale;

import es.garlelor.verbes.QuizEngine;

/**
 * Search text: the typed term, the verb names and the AllForms column all go through normalize,
 * so "HABLÓ" finds "habló".
 */
public class TextNormalizer {

    /**
     * Lower case, with the accents and the tilde taken off: "Está" gives "esta", "Año" "ano".
     */
    public static String normalize(String text) {
        // Locale.ROOT keeps the lower-casing the same on every device, so "I" always gives "i".
        return QuizEngine.removeAccents(text.toLowerCase(Locale.ROOT));
    }
}
