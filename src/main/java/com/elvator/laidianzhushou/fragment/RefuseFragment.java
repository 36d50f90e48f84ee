package com.elvator.laidianzhushou.fragment;

import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * Template list of rejected calls; only its interaction interface is used by MsgTempActivity.
 */
public class RefuseFragment extends Fragment {

    /**
     * Implemented by the host activity; the callback carries one Uri.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
