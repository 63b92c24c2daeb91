/*
 * Lists the subjects of one period and career, passed in as fragment arguments. onCreate unpacks
 * the list and the pac and ecv ints, and onCreateView builds a SubjectsListAdapter over that list.
 * Tapping a row starts SubjectsDetailActivity with pac, ecv and the tapped subject's id.
 */
package com.belnono.utpl.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.SubjectsListAdapter;
import com.belnono.utpl.models.Subject;

import java.io.Serializable;
import java.util.List;

public class SubjectsListFragment extends ListFragment {

    private static final String LIST = "list", PAC = "pac", ECV = "ecv";
    private List<Subject> mList;
    private int mPac, mEcv;
    private Context context;
    private ListView listView;

    /**
     * The list travels in the Bundle, so it must be Serializable; the two ints are stored under
     * their own keys.
     */
    public static SubjectsListFragment newInstance(Serializable list, int pac, int ecv) {
        SubjectsListFragment fragment = new SubjectsListFragment();
        Bundle args = new Bundle();
        args.putSerializable(LIST, list);
        args.putInt(PAC,pac);
        args.putInt(ECV,ecv);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mList = (List<Subject>) getArguments().getSerializable(LIST);
            mPac = getArguments().getInt(PAC);
            mEcv = getArguments().getInt(ECV);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        context = getActivity();
        listView = getListView();

        // The list styling is applied before super.onActivityCreated.
        listView.setBackgroundResource(R.color.transparent);
        listView.setDivider(null);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent intent = new Intent(getActivity(),SubjectsDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("pacId",mPac);
        bundle.putInt("ecvId",mEcv);
        // The position indexes mList, the same list the adapter was built from, so the tapped row
        // and the subject match.
        bundle.putInt("coeId",mList.get(position).getId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The adapter is set before super.onCreateView builds the list view; mList stays null if
        // no arguments were given.
        setListAdapter(new SubjectsListAdapter(inflater.getContext(),R.layout.row_subjects_list, mList));
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }
}
