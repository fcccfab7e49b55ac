package es.garlelor.verbes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Quizzes tab: its buttons start the quiz types through ActivityQuiz.TakeQuiz (their tags are the
 * QuizOptions.TYPE_KEYS keys), open the tense choice, the played quizzes and the ratings.
 */
public class Frag_Quiz_ListQuizzes extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        View rootView = inflater.inflate(R.layout.frag_quiz_list_quizzes, container, false);
        // Only history and ratings are wired here. The quiz-type buttons get no listener in this
        // method.
        rootView.findViewById(R.id.quiz_open_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ActivityQuizHistory.class));
            }
        });
        rootView.findViewById(R.id.quiz_open_ratings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ActivityQuizRatings.class));
            }
        });
        return rootView;
    }
}
