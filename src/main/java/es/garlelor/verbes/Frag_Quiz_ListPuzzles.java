package es.garlelor.verbes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Puzzles tab: its buttons start the puzzle types through ActivityQuiz.TakeQuiz.
 */
public class Frag_Quiz_ListPuzzles extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; no click listener is set in this class.
        return inflater.inflate(R.layout.frag_quiz_list_puzzles, container, false);
    }
}
