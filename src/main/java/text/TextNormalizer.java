package text;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Search text: the typed term, the verb names and the AllForms column all go through normalize,
 * so "HABLÓ" finds "habló".
 */
public class TextNormalizer {

    /**
     * Lower case, with the accents and the tilde taken off: "Está" gives "esta", "Año" "ano".
     */
    public static String normalize(String text) {
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
