package net.dravafen.papertrell.customviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog that shows a fixed layout, given by setLayout before show. The layout is kept in the
 * fragment's arguments, so a fragment the system recreates shows it again.
 */
public class StaticDialogFragment extends DialogFragment {

    private static final String ARG_LAYOUT_ID = "layoutId";

    public StaticDialogFragment() {
    }

    public void setLayout(int layoutId) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putInt(ARG_LAYOUT_ID, layoutId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null && args.getInt(ARG_LAYOUT_ID) != 0) {
            return inflater.inflate(args.getInt(ARG_LAYOUT_ID), container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
