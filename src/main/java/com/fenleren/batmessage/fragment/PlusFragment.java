/*
 * Shows one icon, title and subtitle chosen by an integer. newInstance puts the integer in the
 * arguments, onCreate copies it into mParam1, and onCreateView picks the image and the two strings
 * for values 1 to 6.
 */
package com.fenleren.batmessage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenleren.batmessage.R;

public class PlusFragment extends Fragment {
    /**
     * Bundle key shared by newInstance and onCreate, so the two must agree on it.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Selects the content in onCreateView. It stays 0 when there are no arguments.
     */
    private int mParam1;

    public PlusFragment() {
        // Required empty public constructor
    }

    public static PlusFragment newInstance(int param1) {
        PlusFragment fragment = new PlusFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 for a missing key, and 0 matches no case below.
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.plus_fragment_layout, container, false);
        ImageView iv_plus_icon = v.findViewById(R.id.iv_plus_icon);
        TextView tv_plus_title = v.findViewById(R.id.tv_plus_title);
        TextView tv_plus_title_detail = v.findViewById(R.id.tv_plus_sub_title);
        // Example: newInstance(3) stores 3, onCreate reads it back, and this switch shows the
        // vip_plus icon with the vip_plus and vip_sub_plus strings. A value outside 1 to 6, such
        // as 0 or 7, matches no case and leaves whatever the layout itself sets.
        switch (mParam1) {
            case 1:
                iv_plus_icon.setImageResource(R.mipmap.vip_post);
                tv_plus_title.setText(getString(R.string.vip_post));
                tv_plus_title_detail.setText(getString(R.string.vip_sub_post));
                break;
            case 2:
                iv_plus_icon.setImageResource(R.mipmap.vip_match);
                tv_plus_title.setText(getString(R.string.vip_match_name));
                tv_plus_title_detail.setText(getString(R.string.vip_sub_match_name));
                break;
            case 3:
                iv_plus_icon.setImageResource(R.mipmap.vip_plus);
                tv_plus_title.setText(getString(R.string.vip_plus));
                tv_plus_title_detail.setText(getString(R.string.vip_sub_plus));
                break;
            case 4:
                iv_plus_icon.setImageResource(R.mipmap.vip_avatar);
                tv_plus_title.setText(getString(R.string.vip_name));
                tv_plus_title_detail.setText(getString(R.string.vip_sub_name));
                break;
            case 5:
                iv_plus_icon.setImageResource(R.mipmap.vip_diamond);
                tv_plus_title.setText(getString(R.string.vip_diamond));
                tv_plus_title_detail.setText(getString(R.string.vip_sub_diamond));
                break;
            case 6:
                iv_plus_icon.setImageResource(R.mipmap.vip_service);
                tv_plus_title.setText(getString(R.string.vip_service));
                tv_plus_title_detail.setText(getString(R.string.vip_sub_service));
                break;
        }
        return v;
    }
}
