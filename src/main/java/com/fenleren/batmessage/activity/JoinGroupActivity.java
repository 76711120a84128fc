/*
 * Reads the group's extras, drops out at once on a bad id, and checks the local group table before
 * showing anything. Only when the user is not a current member does the layout get built. The join
 * button then sends the request and either goes straight on to the group chat or closes with a
 * notice that the request was sent. Every path ends by finishing this screen, directly or through
 * openGroupChat.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A group found by its QR code or by search (extras: "gid" as text, "avatar", "groupName",
 * "canInto" false when the owner reviews new members). When the user is already a member the
 * group chat opens at once; otherwise "join" asks the server to add the user to the group (the
 * same request that invites members), and the group chat opens when no review is needed.
 */
public class JoinGroupActivity extends MvpActivity {
    private static final String TAG = "JoinGroupActivity";

    private int gid;
    private boolean canInto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group);
        Intent intent = getIntent();
        try {
            // parseInt throws on a null or non-numeric extra, and the catch turns that into -1.
            // For example, "abc" gives -1, and the gid <= 0 check below then closes the screen.
            gid = Integer.parseInt(intent.getStringExtra("gid"));
        } catch (Exception e) {
            gid = -1;
        }
        // A missing extra counts as "no review needed", so joining opens the chat straight away.
        canInto = intent.getBooleanExtra("canInto", true);
        String avatar = intent.getStringExtra("avatar");
        String groupName = intent.getStringExtra("groupName");
        LogUtil.d(TAG, "onCreate::gid is: " + gid + " and canInto is: " + canInto);
        if (gid <= 0) {
            AppManager.getAppManager().finishActivity(this);
            return;
        }
        UserGroupInfoBean group = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(gid, 2, false);
        // A stored group with neither dissolved flag set counts as joined, so the chat opens
        // without showing this layout. A null record falls through to the join screen.
        if (group != null && !group.getMGroupDiss() && !group.getMIsSelfDiss()) {
            openGroupChat();
            return;
        }

        CustomTitleBar titleBar = findViewById(R.id.join_group_title);
        titleBar.setTitle(getString(R.string.join_group_title));
        titleBar.setOnTitleBarListener(location -> {
            if (location == CustomTitleBar.TitleBar.LEFT_IMG || location == CustomTitleBar.TitleBar.LEFT_TXT) {
                AppManager.getAppManager().finishActivity(this);
            }
        });
        ImageView avatarView = findViewById(R.id.join_group_avatar);
        // Only a non-empty, valid URL goes to Glide; anything else shows the app logo.
        if (!TextUtils.isEmpty(avatar) && URLUtil.isValidUrl(avatar)) {
            Glide.with(this).load(avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(avatarView);
        } else {
            avatarView.setImageResource(R.mipmap.logo1);
        }
        ((TextView) findViewById(R.id.join_group_name)).setText(groupName == null ? "" : groupName);
        TextView tip = findViewById(R.id.join_group_tip);
        tip.setText(canInto ? "" : getString(R.string.join_group_review));
        // The review tip is shown only when the owner reviews new members.
        tip.setVisibility(canInto ? View.GONE : View.VISIBLE);
        Button join = findViewById(R.id.join_group_btn);
        join.setOnClickListener(v -> join(join));
    }

    private void join(Button button) {
        if (!NetworkUtils.isConnected()) {
            toastShow(getString(R.string.no_network));
            return;
        }
        // The invite request carries just the user's own uid, so the user invites themself into
        // the group.
        List<Integer> fids = new ArrayList<>();
        fids.add(SPUserUtils.getInstance().getUid());
        TcpRequestHelper.getInstance().inviteToGroup(gid, fids);
        // Disabled so a second tap cannot repeat the request; both branches below finish the
        // screen anyway.
        button.setEnabled(false);
        // The chat opens without waiting for the server's answer to the request.
        if (canInto) {
            openGroupChat();
        } else {
            toastShow(getString(R.string.join_group_sent));
            AppManager.getAppManager().finishActivity(this);
        }
    }

    private void openGroupChat() {
        Intent intent = new Intent(this, GroupChatActivity.class);
        intent.putExtra("QueryId", String.valueOf(gid));
        intent.putExtra("ChatType", 2);
        // Starting the chat before finishing keeps this screen out of the back stack.
        AppManager.getAppManager().simpleStartActivity(this, intent);
        AppManager.getAppManager().finishActivity(this);
    }
}
