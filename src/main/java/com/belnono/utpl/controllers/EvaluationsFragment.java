package com.belnono.utpl.controllers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.models.Evaluation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EvaluationsFragment extends Fragment {

    // the fragment initialization parameters
    private static final String LIST = "list";

    private List<Evaluation> mEvaluations;


    /**
     * Use this instant method when it is required to instantiate a new fragment
     *
     * @param list the evaluation list
     * @return a new instant of a EvaluationsFragment.
     */
    public static EvaluationsFragment newInstance(Serializable list) {
        EvaluationsFragment fragment = new EvaluationsFragment();
        Bundle args = new Bundle();
        args.putSerializable(LIST, list);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Class constructor
     */
    public EvaluationsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The list comes back as an unchecked cast from the arguments. If it was created
            // without arguments, mEvaluations stays null, and onCreateView fails on isEmpty().
            mEvaluations = (List<Evaluation>) getArguments().getSerializable(LIST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evaluations, container, false);

        if (!mEvaluations.isEmpty()) {

            //Evaluations carry a Center Name but no Center Code; only the first item gets a fixed code
            mEvaluations.get(0).setCenterCode("CQC");
            //1. Let's get the list of the centers using a temporal list.
            //First element of the evaluations list will be added to this temp center names list
            List<String> centerNames = new ArrayList<>();
            // Collects distinct center names in order of first appearance, which sets the order
            // the centers are shown in. For example, the names A, B, A, C give [A, B, C].
            for (int i = 0; i < mEvaluations.size(); i ++) {

                //We will add every new center to this list but avoiding duplicates (this is evident)
                if (centerNames.isEmpty())
                    centerNames.add(mEvaluations.get(i).getCenterName());
                else if(! centerNames.contains(mEvaluations.get(i).getCenterName()))
                    centerNames.add(mEvaluations.get(i).getCenterName());
            }

            //2. Now we need a list of all the evaluations per center. We are going to use a temporal list for that again
            //We first create the tempList that is going to contain the list of evaluations for each description
            HashMap<String, List<Evaluation>> evaluationsByCenterMap = new HashMap<>();
            List<Evaluation> tempList;
            // Groups the evaluations by center and keeps their original order. This is O(centers ×
            // evaluations), and a null center name would throw at equals.
            for (int i = 0; i < centerNames.size(); i ++) {
                tempList = new ArrayList<>();
                for(int k = 0; k < mEvaluations.size(); k ++) {
                    //We validate if the center description of the actual element of the list (mEvaluations) currently
                    // being analyzed matches with the current center description that is being used as a key.
                    if (mEvaluations.get(k).getCenterName().equals(centerNames.get(i))) {
                        //We add that element to the temporal List
                        tempList.add(mEvaluations.get(k));

                    }
                }

                evaluationsByCenterMap.put(centerNames.get(i), tempList);
            }

            //3. Now we are going to generate another map to get the evaluations right after every date per center
            //using a new temporal list for each center
            HashMap<String, List<String>> evaluationsByCenterDateMap = new HashMap<>();
            List<String> tempDateList;
            // For each center, collects the distinct "day date" keys in order of first appearance.
            // For example, ("Lunes","01/02"), ("Lunes","01/02"), ("Martes","02/02") give ["Lunes
            // 01/02", "Martes 02/02"]. The key text must match the key rebuilt when rendering.
            for (int i = 0; i < centerNames.size(); i ++) {
                tempDateList = new ArrayList<>();
                for (int k = 0; k < mEvaluations.size(); k ++) {
                    // The first branch adds the first key only for this center. Later keys are
                    // checked for duplicates before the center check, so the result is the same as
                    // one filtered, de-duplicated pass.
                    if (tempDateList.isEmpty() && centerNames.get(i).equals(mEvaluations.get(k).getCenterName())) {
                        tempDateList.add(mEvaluations.get(k).getDay() + " " + mEvaluations.get(k).getDate());
                    } else if (!tempDateList.contains(mEvaluations.get(k).getDay() + " " + mEvaluations.get(k).getDate())) {
                        //We validate if the center description of the actual element of the list (mEvaluations) currently
                        // being analyzed matches with the current center description that is being used as a key.
                        if (centerNames.get(i).equals(mEvaluations.get(k).getCenterName()))
                            tempDateList.add(mEvaluations.get(k).getDay() + " " + mEvaluations.get(k).getDate());
                    }
                }

                //Add the list to the map in the position of the current center
                evaluationsByCenterDateMap.put(centerNames.get(i), tempDateList);
            }

            //Now we finally need to render this lists in our view
            LinearLayout evaluationContent = (LinearLayout) view.findViewById(R.id.evalContent);
            LinearLayout centerLayout;
            LinearLayout dateLayout;
            LinearLayout textLayout;
            TextView centerName;
            TextView date;
            TextView descriptionText;
            LinearLayout evaluationsByDateContent;
            LinearLayout evaluations;
            for (int i = 0; i < centerNames.size(); i ++) {

                centerLayout = (LinearLayout) inflater.inflate(R.layout.evaluation_centers_layout, evaluationContent, false);
                centerName = (TextView) centerLayout.findViewById(R.id.centerTitle);
                centerName.setText(centerNames.get(i));

                //In this layout we have to add the layout of every date among these
                evaluationsByDateContent = (LinearLayout) centerLayout.findViewById(R.id.evaluationsByDate);
                // Builds a center block, then one date block per distinct key. Each date block
                // holds "- name" rows for that center's evaluations whose day and date text
                // matches the key exactly.
                for (int k = 0; k < evaluationsByCenterDateMap.get(centerNames.get(i)).size(); k ++) {

                    dateLayout = (LinearLayout) inflater.inflate(R.layout.evaluation_dates_layout, evaluationsByDateContent, false);
                    date = (TextView) dateLayout.findViewById(R.id.dateTitle);
                    // The date header is shown with each word capitalised. For example, "LUNES
                    // 01/02" becomes "Lunes 01/02".
                    date.setText(toUpperCaseFirst(evaluationsByCenterDateMap.get(centerNames.get(i)).get(k)));

                    //I'll add each description of the current center and date in this LinearLayout
                    evaluations = (LinearLayout) dateLayout.findViewById(R.id.evaluations);
                    String tempString;
                    List<Evaluation> tempListEval = evaluationsByCenterMap.get(centerNames.get(i));
                    for (int j = 0; j < evaluationsByCenterMap.get(centerNames.get(i)).size(); j ++) {
                        // Rebuilds the key in the same "day + space + date" form used in step 3.
                        // If either format changes on its own, the rows will no longer match their
                        // date.
                        tempString = tempListEval.get(j).getDay() + " " + tempListEval.get(j).getDate();
                        if (tempString.equals(evaluationsByCenterDateMap.get(centerNames.get(i)).get(k))) {

                            textLayout = (LinearLayout) inflater.inflate(R.layout.text_layout, evaluations, false);
                            descriptionText = (TextView) textLayout.findViewById(R.id.textField);
                            descriptionText.setText("- " + tempListEval.get(j).getName());

                            evaluations.addView(textLayout);
                        }
                    }

                    evaluationsByDateContent.addView(dateLayout);
                }
                evaluationContent.addView(centerLayout);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Transform the first letter of each word to uppercase
     *
     * @param initialString the initial String value.
     */
    public String toUpperCaseFirst(String initialString){
        // Lowercases the whole string, then uppercases the first character of each space-separated
        // word. Two spaces in a row give an empty word, which is kept as it is. An empty input
        // string is returned empty.
        String newString = initialString.toLowerCase();
        StringBuffer res = new StringBuffer();
        String[] strArr = newString.split(" ");
        for (String str : strArr) {
            char[] stringArray = str.trim().toCharArray();
            if (stringArray.length > 0)
                stringArray[0] = Character.toUpperCase(stringArray[0]);
            str = new String(stringArray);
            res.append(str).append(" ");
        }
        // The final trim removes the trailing space added after the last word.
        return res.toString().trim();
    }
}
