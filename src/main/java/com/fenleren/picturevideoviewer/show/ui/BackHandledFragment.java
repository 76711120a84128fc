package com.fenleren.picturevideoviewer.show.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * A page that may take the back key: when it becomes the shown page (on start, or when the pager
 * makes it visible) it registers with its activity, if that is a {@link BackHandledInterface};
 * the activity then asks {@link #onBackPressed()} first and handles back itself only when the page
 * returns false.
 */
public abstract class BackHandledFragment extends Fragment {

    protected BackHandledInterface mBackHandledInterface;

    /** Handles the back key; true when it was used up by this page. */
    public abstract boolean onBackPressed();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BackHandledInterface) {
            mBackHandledInterface = (BackHandledInterface) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mBackHandledInterface != null && getUserVisibleHint()) {
            mBackHandledInterface.setSelectedFragment(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mBackHandledInterface != null) {
            mBackHandledInterface.setSelectedFragment(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mBackHandledInterface = null;
    }
}
