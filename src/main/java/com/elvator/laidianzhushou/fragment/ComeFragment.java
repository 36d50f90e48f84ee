/*
 * Lists the saved message templates whose type is "come" and lets the user edit one or add a first
 * one. onCreate opens the database through DBUtil, and initData fills two parallel lists, the
 * template objects and their text, which onCreateView hands to a MsgLvAdapter. Tapping a row opens
 * EditMsgTemplateActivty with that template's content, id and type. When the list is empty a hint
 * view is shown, and tapping it opens AddMsgActivity with type 0. The host activity must implement
 * OnFragmentInteractionListener, or attaching fails.
 */
package com.elvator.laidianzhushou.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.activity.AddMsgActivity;
import com.elvator.laidianzhushou.activity.EditMsgTemplateActivty;
import com.elvator.laidianzhushou.adapter.MsgLvAdapter;
import com.elvator.laidianzhushou.model.dao.DaoSession;
import com.elvator.laidianzhushou.model.dao.MessageTemplate;
import com.elvator.laidianzhushou.model.dao.MessageTemplateDao;
import com.elvator.laidianzhushou.utils.DBUtil;
import com.elvator.laidianzhushou.utils.GreenDaoContext;
import com.elvator.laidianzhushou.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ComeFragment extends Fragment implements View.OnClickListener {

    /**
     * Row texts shown by the adapter; index i here matches index i of comeTemplates.
     */
    private List<String> contents;
    private MsgLvAdapter adapter;
    private TextView noMsgTv;
    private List<MessageTemplate> msgTemplates;
    private DaoSession daoSession;
    private TextView addMsg;
    private View alertView;
    private ImageView msgBackIcon;
    /**
     * Templates behind the rows, kept in the same order as contents so that a row position picks
     * its template.
     */
    private List<MessageTemplate> comeTemplates = new ArrayList<>();
    private int comeCount = 0;
    private int outCount = 0;

    private OnFragmentInteractionListener mListener;

    private ListView lv;

    public ComeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment; the parameters are not used.
     *
     * @return A new instance of fragment ComeFragment.
     */
    public static ComeFragment newInstance(String param1, String param2) {
        ComeFragment fragment = new ComeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Data is loaded here, before onCreateView, so initLv can decide at once whether to show
        // the empty hint.
        daoSession = DBUtil.initDb(GreenDaoContext.getInstance());
        initData(daoSession);
    }

    private void initData(DaoSession daoSession) {
        if (contents == null) {
            contents = new ArrayList<>();
        }
        MessageTemplateDao messageTemplateDao = daoSession.getMessageTemplateDao();
        // Loads every template and filters in memory; a template with a null type would throw at
        // the equals call below.
        msgTemplates = messageTemplateDao.loadAll();
        for (MessageTemplate template : msgTemplates) {
            if (template.getType().equals("come")) {
                comeTemplates.add(template);
                comeCount++;
                contents.add(template.getContent());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_come, container, false);
        lv = view.findViewById(R.id.msg_template_lv);
        noMsgTv = view.findViewById(R.id.no_msgtemplate);
        noMsgTv.setOnClickListener(this);
        initLv(lv);
        alertView = LayoutInflater.from(getContext()).inflate(R.layout.alert_dialog_layout, null, false);
        return view;
    }

    private void initLv(ListView lv) {
        // contents has already been filled by initData in onCreate, so this only tests whether any
        // "come" template exists. With none the hint shows; otherwise it is hidden but keeps its
        // space.
        if (contents.size() != 0 && contents != null) {
            noMsgTv.setVisibility(View.INVISIBLE);
        } else {
            noMsgTv.setVisibility(View.VISIBLE);
        }
        adapter = new MsgLvAdapter(contents, getContext());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), EditMsgTemplateActivty.class);
                intent.putExtra("content", contents.get(position));
                // Works because comeTemplates and contents were appended together; for example the
                // third row, position 2, maps to the third "come" template loaded.
                MessageTemplate msgT = comeTemplates.get(position);
                intent.putExtra("id", msgT.getId());
                if (Utils.isDebug) {
                    Log.e("--------", "onItemClick: " + contents.get(position) + "  " + msgT.getId() + "  " + msgT.getType() + " come");
                }
                intent.putExtra("type", "come");
                // Request code 1 is also used when adding from the empty hint below.
                startActivityForResult(intent, 1);
            }
        });
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching throws a RuntimeException unless the host implements the listener; the stored
        // listener is what onButtonPressed forwards to.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity once detached;
        // onButtonPressed then does nothing.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_msgtemplate:
                Intent intent = new Intent(getContext(), AddMsgActivity.class);
                // This fragment passes type 0, where OutFragment passes 1 and MissedFragment
                // passes 2.
                intent.putExtra("type", 0);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }
}
