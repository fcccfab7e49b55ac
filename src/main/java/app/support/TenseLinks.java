/*
 * Maps indicative tense keys in "Mode-Tense" form to grammar reference page addresses.
 */
package app.support;

import java.util.HashMap;
import java.util.Map;

public class TenseLinks {
    /**
     * Public, static and mutable. Keys for other moods are absent, so looking them up gives null.
     */
    public static Map<String,String> tenseLinks= new HashMap<String ,String >(){{
        put("Indicativo-Presente","https://grammar.example/ref/present_tense.php");
        put("Indicativo-Presente Progresivo","https://grammar.example/ref/presente_progresivo.php");
        put("Indicativo-Futuro","https://grammar.example/ref/future_tense.php");
        put("Indicativo-Imperfecto","https://grammar.example/ref/imperfect_tense.php");
        put("Indicativo-Pretérito","https://grammar.example/ref/preterit_tense.php");
        put("Indicativo-Presente\u00A0perfecto","https://grammar.example/ref/perfect_tenses.php#present");
        put("Indicativo-Futuro\u00A0perfecto","https://grammar.example/ref/perfect_tenses.php#future");
        put("Indicativo-Pluscuamperfecto","https://grammar.example/ref/perfect_tenses.php#past");
        put("Indicativo-Condicional","https://grammar.example/ref/condicional.php#condicional");
        put("Indicativo-Condicional perfecto","https://grammar.example/ref/condicional.php#perfect");
        put("Indicativo-Pretérito\u00A0anterior","https://grammar.example/ref/preterito_anterior.php");
    }};
}
