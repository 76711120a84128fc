/*
 * Shows a full-screen, swipeable viewer for a list of media items passed in the launching intent,
 * opening at the item whose fp matches the intent's fp. Each item becomes its own
 * MediaViewerFragment, carrying the item, the shared chkInfo and the chat type, and a
 * ZlChatSeeAdapter pages through these fragments. A text indicator shows the position as
 * index/total and follows page changes. A back press goes first to the fragment registered through
 * setSelectedFragment, then to the fragment back stack, and only after that closes the activity
 * with a fade.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.fragment.MediaViewerFragment;
import com.fenleren.picturevideoviewer.show.bean.ZlFullMeidoInfo;
import com.fenleren.picturevideoviewer.show.library.Info;
import com.fenleren.picturevideoviewer.show.ui.BackHandledFragment;
import com.fenleren.picturevideoviewer.show.ui.BackHandledInterface;
import com.fenleren.picturevideoviewer.show.ui.ZlChatSeeAdapter;
import com.fenleren.picturevideoviewer.show.ui.widget.ZlViewpager;

import java.util.ArrayList;
import java.util.List;

public class MediaViewerActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, BackHandledInterface {

    private static final String TAG = "MediaViewerActivity";

    private TextView tvNumIndicator;
    private List<ZlFullMeidoInfo> mediaLists;
    private BackHandledFragment mBackHandedFragment;
    /**
     * Stays -1 when no item matches. The indicator then starts at "1/size".
     */
    private int nowIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate and setContentView: a translucent status
        // bar on KitKat and later, and fullscreen in all cases.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);
        Intent intent = getIntent();
        ZlViewpager viewpager_pop = findViewById(R.id.Zl_Viewpager);
        tvNumIndicator = findViewById(R.id.tvNumIndicator);
        mediaLists = intent.getParcelableArrayListExtra("mediaLists");
        String fp = intent.getStringExtra("fp");
        Info info = intent.getParcelableExtra("chkInfo");
        // Defaults to 1 when the intent carries no chat_type.
        int chatType = intent.getIntExtra("chat_type", 1);
        LogUtil.d(TAG, "fp is: " + fp + " and chat_type is: " + chatType);
        List<Fragment> listData = new ArrayList<>();

        for (int i = 0; i < mediaLists.size(); i++) {
            try {
                ZlFullMeidoInfo zlFullMeidoInfo = mediaLists.get(i);
                String itemfp = zlFullMeidoInfo.getFp();
                // Matching ignores case and is skipped when fp is null; if several items match,
                // the last one wins.
                if (fp != null && fp.equalsIgnoreCase(itemfp)) {
                    nowIndex = i;
                    LogUtil.d(TAG, "from send index is: " + nowIndex + " and now itemfp is: " + itemfp + " and type is: " + zlFullMeidoInfo.getType());
                }
                MediaViewerFragment mediaViewerFragment = new MediaViewerFragment();
                Bundle bundle = new Bundle();
                // Every item gets the same Info object before it is put into the fragment's
                // arguments.
                zlFullMeidoInfo.setInfo(info);
                bundle.putParcelable("data", zlFullMeidoInfo);
                bundle.putInt("chat_type", chatType);
                mediaViewerFragment.setArguments(bundle);
                listData.add(mediaViewerFragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        viewpager_pop.setAdapter(new ZlChatSeeAdapter(getSupportFragmentManager(), listData));
        viewpager_pop.setCurrentItem(nowIndex);
        // Example: 3 items with a match at index 2 gives "3/3". With no match, nowIndex stays -1
        // and the indicator shows "1/3". An empty list shows "0/0".
        tvNumIndicator.setText((mediaLists.isEmpty() ? 0 : Math.max(nowIndex, 0) + 1) + "/" + mediaLists.size());
        viewpager_pop.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions count from 0, so page 0 of 5 reads "1/5".
        tvNumIndicator.setText((position + 1) + "/" + mediaLists.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void setSelectedFragment(BackHandledFragment backHandledFragment) {
        this.mBackHandedFragment = backHandledFragment;
    }

    @Override
    public void onBackPressed() {
        // The selected fragment gets the first chance; when its onBackPressed returns true,
        // nothing else happens here.
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
                // Sets a fade-in and fade-out transition right after the default back handling.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Records the back key in AppManager's shared flag before the default key handling
            // runs.
            AppManager.isPressBack = true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
