/*
 * Shows one preset message and the members it applies to. The text arrives in the "Message" extra,
 * and the members are requested over TCP by the "id" extra. The reply reaches ResWithData and is
 * filled into a four-column grid that ends with a placeholder item whose fid is -1. Tapping the
 * placeholder removes it, opens AddFriendActivity with the remaining members and waits for request
 * code 100; onActivityResult then sends the chosen fids to the server and puts the placeholder
 * back on each of its paths. MsgService callbacks are registered under TAG in onResume, released
 * in onDestroy, and each one switches to the UI thread.
 */
package com.fenleren.batmessage.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import batprotobuf.User;

import butterknife.BindView;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.AddFriendActivity;
import com.fenleren.batmessage.adapter.InvisibleViewAdapter;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.widget.easyrecyclerview.decoration.SpaceDecoration;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;

import java.util.ArrayList;
import java.util.List;

//预设消息信息
public class PresetMessageInfoActivity extends MvpActivity implements MsgService.ResDataListener {
    /**
     * Registration key for MsgService; data replies are handled only when their from value
     * contains this string.
     */
    public static final String TAG = "PresetMessageInfoActivity";
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.ListRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.showTv)
    TextView showTv;
    private InvisibleViewAdapter adapter;
    /**
     * Backing list of members plus the trailing placeholder; it is replaced by the returned list
     * after AddFriendActivity.
     */
    private List<UserFriendsInfoBean> list;
    private String message;
    /**
     * Preset message id from the "id" extra, -1 when absent.
     */
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_presetmessageinfo);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume under the same TAG, and removed only in onDestroy.
        MsgService.setDataListener(this,TAG);
    }

    private void initListener() {
        titleBar.setOnTitleBarListener((CustomTitleBar.TitleBar titleBar) -> {
            if (titleBar == CustomTitleBar.TitleBar.LEFT_IMG) {
                AppManager.getAppManager().simpleFinishActivity(mActivity);
            }
        });
    }

    private void initView() {
        message = getIntent().getStringExtra("Message");
        id =getIntent().getLongExtra("id",-1);
        showTv.setText(message);
        list = new ArrayList<>();
        // Four columns; the spacing is 1dp including the edges, with no extra padding for headers
        // or footers.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(mLayoutManager);
        SpaceDecoration spaceDecoration = new SpaceDecoration(Utils.getInstance().dp2px(this, 1.0f));
        spaceDecoration.setPaddingEdgeSide(true);
        spaceDecoration.setPaddingStart(true);
        spaceDecoration.setPaddingHeaderFooter(false);
        recyclerView.addItemDecoration(spaceDecoration);
        adapter = new InvisibleViewAdapter(new InvisibleViewAdapter.InvisibleListener() {
            @Override
            public void changeData(int pos) {
                List<UserFriendsInfoBean> data = adapter.getData();
                // Ignores positions past the end of the data.
                if(pos >= data.size()) return;
                // Only the placeholder tile (fid -1) reacts to taps; member tiles do nothing.
                if(-1 == data.get(pos).getFid()){
                    Intent intent = new Intent(PresetMessageInfoActivity.this,AddFriendActivity.class);
                    List<UserFriendsInfoBean> data1 = adapter.getData();
                    // The placeholder is taken out before the list is handed over, so
                    // AddFriendActivity receives only real members, and onActivityResult adds it
                    // back. The cast requires the adapter's list to be an ArrayList at runtime.
                    data1.remove(pos);
                    adapter.notifyItemRemoved(pos);
                    intent.putParcelableArrayListExtra("users", (ArrayList<? extends Parcelable>) data1);
                    AppManager.getAppManager().simpleStartActivityForResult(PresetMessageInfoActivity.this,intent,100);

                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Asynchronous; the member list comes back through ResWithData.
        TcpRequestHelper.getInstance().getSecertMember(id);
    }

    /**
     * Appends the fetched members to the existing list, then adds one placeholder with fid -1 at
     * the end, and gives the whole list to the adapter.
     */
    private void addList(List<UserFriendsInfoBean> data){
        for (int i = 0;i<data.size();i++){
            UserFriendsInfoBean userfriendinfobean = data.get(i);
            list.add(userfriendinfobean);
        }
        UserFriendsInfoBean userfriendinfobean = new UserFriendsInfoBean();
        userfriendinfobean.setFid(-1);
        list.add(userfriendinfobean);//添加item“+”
        adapter.setNewData(list);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 100:{
                if(resultCode == Activity.RESULT_OK){
                    if(data != null){
                        List<UserFriendsInfoBean> datalists = data.getParcelableArrayListExtra("datalist");
                        List<Integer> ids = new ArrayList<>();
                        // Collects fids only. For example, a returned list with fids 12 and 30
                        // gives ids [12, 30], which is sent with this message's id.
                        for (int i = 0;i<datalists.size();i++){
                            ids.add(datalists.get(i).getFid());
                        }
                        //修改成员
                        if(id != -1){
                            // Skipped when the screen was opened without an id, since -1 is the
                            // getLongExtra default used in initView.
                            TcpRequestHelper.getInstance().updateSecretMener(ids,id);
                        }
                        UserFriendsInfoBean userfriendinfobean = new UserFriendsInfoBean();
                        userfriendinfobean.setFid(-1);
                        datalists.add(userfriendinfobean);//添加item“+”
                        // The returned list, now ending in the placeholder, becomes both the field
                        // and the adapter data, for example 12, 30, placeholder.
                        list = datalists;
                        adapter.setNewData(datalists);
                    }else{
                        UserFriendsInfoBean userfriendinfobean = new UserFriendsInfoBean();
                        userfriendinfobean.setFid(-1);
                        // OK without data: the members stay as they were and only the removed
                        // placeholder returns.
                        adapter.addData(userfriendinfobean);
                    }
                }else{
                    // Backing out without confirming also puts the tile back.
                    UserFriendsInfoBean userfriendinfobean = new UserFriendsInfoBean();
                    userfriendinfobean.setFid(-1);
                    adapter.addData(userfriendinfobean);
                }
            }break;
        }
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MsgService.closeListener(TAG);
    }

    @Override
    public void ResNoData(String op, boolean b, Object from) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only replies whose from value contains TAG are handled.
                if (from.toString().contains(TAG)){
                    switch (op){
                        case "a7778b39":{}break;

                    }
                }
            }
        });
    }

    @Override
    public void ResWithData(String op, Object data, Object from) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (from.toString().contains(TAG)){
                    switch (op){
                        case "a7778b3f":{
                            // The payload for this op is cast to a list of Im_user_less_info. Each
                            // entry becomes a UserFriendsInfoBean keyed by uid as fid, with batId
                            // stored as a string and isBestNum true only when it equals 1.
                            List<User.Im_user_less_info> datalist = (List<User.Im_user_less_info>) data;
                            List<UserFriendsInfoBean> list = new ArrayList<>();
                            for (User.Im_user_less_info im_user_less_info:datalist){
                                int batid = im_user_less_info.getUid();
                                UserFriendsInfoBean userFriendsInfoBean = new UserFriendsInfoBean();
                                userFriendsInfoBean.setFid(batid);
                                userFriendsInfoBean.setBat_id(String.valueOf(im_user_less_info.getBatId()));
                                userFriendsInfoBean.setNickname(im_user_less_info.getNickName());
                                userFriendsInfoBean.setIsBestNum(im_user_less_info.getIsBestNum() == 1);
                                userFriendsInfoBean.setPlus(im_user_less_info.getVipGrade());
                                userFriendsInfoBean.setAvatar(im_user_less_info.getAvatar());
                                // The remark comes from the local friends table and is set only
                                // when that uid is found there.
                                UserFriendsInfoBean userFriendsList = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(batid);
                                if(userFriendsList != null) userFriendsInfoBean.setRemark(userFriendsList.getRemark());
                                list.add(userFriendsInfoBean);
                            }
                            addList(list);
                        }break;
                    }
                }
            }
        });
    }

    @Override
    public void Error(int i, String errInfo, Object o) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the data callbacks, this does not check from, so every error delivered
                // here is logged and toasted.
                LogUtil.d(TAG,"request error: "+errInfo);
                ToastShow(errInfo);
            }
        });
    }
}
