/*
 * Shows three strings passed in at creation (detail, comment and request) as the children of an
 * expandable list whose group titles come from a string array resource. newInstance stores the
 * strings in the arguments Bundle, and onCreate reads them back under the same keys. onCreateView
 * only inflates the layout and finds the list. onActivityCreated then builds the
 * SimpleExpandableListAdapter from the headers and the children and attaches it. Children are
 * matched to headers by position, so the order of the headers resource decides which title each
 * string appears under.
 */
package com.belnono.utpl.controllers;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.belnono.utpl.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupCommentsFragment extends Fragment {

    private ExpandableListView listViewGroupComment;
    private SimpleExpandableListAdapter eventAdapter;

    String mDetail;
    String mComment;
    String mRequest;


    public GroupCommentsFragment() {
        // Required empty public constructor
    }

    /**
     * The keys used here must match the ones onCreate reads, or the fields come back null.
     */
    public static GroupCommentsFragment newInstance(String Detail, String Comment, String Request) {
        Bundle bundle = new Bundle();
        bundle.putString("DETAIL",Detail);
        bundle.putString("COMMENT",Comment);
        bundle.putString("REQUEST",Request);


        GroupCommentsFragment fragment1 = new GroupCommentsFragment();
        fragment1.setArguments(bundle);
        return fragment1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when the fragment was not built through newInstance, and
        // this line would then throw.
        mDetail = getArguments().getString("DETAIL");
        mComment = getArguments().getString("COMMENT");
        mRequest = getArguments().getString("REQUEST");

        setHasOptionsMenu(true);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_lis_detail_processed, container, false);

        listViewGroupComment = (ExpandableListView) view.findViewById(R.id.listViewCalendar);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The key strings "Group Item" and "Sub Item" must equal the map keys used in
        // createHeadersList and createGroupCommentList. Each key maps to the text view id at the
        // same position in its int array.
        eventAdapter = new SimpleExpandableListAdapter(
                getActivity(),
                createHeadersList(),
                R.layout.list_layout_commet,
                new String[]{"Group Item"},
                new int[]{R.id.txtTitle},

                createGroupCommentList(),
                R.layout.comment_list_detail_layout,
                new String[]{"Sub Item"},
                new int[]{R.id.txtDeatil}
        );

        listViewGroupComment.setAdapter(eventAdapter);
    }


    /**
     * One single-entry map per string in the resource array, in the array's order.
     */
    private List<HashMap<String, String>> createHeadersList() {
        List<HashMap<String, String>> type = new ArrayList<>();
        String sensoryType[] =
                getResources().getStringArray(R.array.detalle_tramite);


        for (int i = 0; i < sensoryType.length; i++) {
            HashMap<String, String> group = new HashMap<>();
            group.put("Group Item", sensoryType[i]);
            type.add(group);
        }
        return type;
    }

    /**
     * Always three groups of exactly one child each, in the order detail, comment, request. They
     * line up with the first three header strings by index.
     */
    private List<List<HashMap<String, String>>> createGroupCommentList() {

        List<List<HashMap<String, String>>> commentList = new ArrayList<>();

        List<HashMap<String, String>> subList1 = new ArrayList<>();
        HashMap<String, String> type1 = new HashMap<>();

        type1.put("Sub Item", mDetail);
        subList1.add(type1);

        commentList.add(subList1);

        List<HashMap<String, String>> subList = new ArrayList<>();
        HashMap<String, String> type = new HashMap<>();

        type.put("Sub Item", mComment);
        subList.add(type);

        commentList.add(subList);

        List<HashMap<String, String>> subList2 = new ArrayList<>();
        HashMap<String, String> type2 = new HashMap<>();

        type2.put("Sub Item", mRequest);
        subList2.add(type2);

        commentList.add(subList2);

        return commentList;

    }
}
