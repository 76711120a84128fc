/*
 * Shows the friends from the invisible list in a four-column grid, with a placeholder entry whose
 * fid is -1 added after the stored list. A tap reported through the adapter listener opens
 * AddInvisibleActivity with the adapter's list, minus the tapped position, under request code 100.
 * A list returned under that code replaces the grid contents and is again followed by a
 * placeholder.
 */
package com.fenleren.batmessage.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.AddInvisibleActivity;
import com.fenleren.batmessage.adapter.InvisibleViewAdapter;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.widget.easyrecyclerview.decoration.SpaceDecoration;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;

import java.util.ArrayList;
import java.util.List;

public class InvisibleActivity extends MvpActivity{

    public static String TAG = InvisibleActivity.class.getSimpleName();

    @BindView(R.id.ListRecyclerView)
    RecyclerView recyclerView;
    private InvisibleViewAdapter adapter;
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware acceleration is turned on for the window before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_invisible);

        initView();
        initListener();
    }

    private void initListener(){
        titleBar.setOnTitleBarListener((CustomTitleBar.TitleBar titleBar)-> {
            if (titleBar == CustomTitleBar.TitleBar.LEFT_IMG){
                AppManager.getAppManager().simpleFinishActivity(mActivity);
            }
        });
    }

    private void initView(){

        GridLayoutManager gridlayoutmanager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridlayoutmanager);

        // One dp of spacing is applied, including at the edges and the start but not around
        // headers or footers.
        SpaceDecoration itemDecoration = new SpaceDecoration(Utils.getInstance().dp2px(this, 1));
        itemDecoration.setPaddingEdgeSide(true);
        itemDecoration.setPaddingStart(true);
        itemDecoration.setPaddingHeaderFooter(false);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new InvisibleViewAdapter(new InvisibleViewAdapter.InvisibleListener() {
            @Override
            public void changeData(int position) {

                Intent intent = new Intent(InvisibleActivity.this,AddInvisibleActivity.class);
                List<UserFriendsInfoBean> userlist = adapter.getData();
                try {
                    // The bounds check means an out-of-range position removes nothing. For
                    // example, position 3 in a 4-item list removes the last entry.
                    if (position >=0 && position<userlist.size()){
                        userlist.remove(position);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // putParcelableArrayListExtra takes an ArrayList, hence the cast of the adapter's
                // list.
                intent.putParcelableArrayListExtra("users",(ArrayList<? extends Parcelable>) userlist);
                // onActivityResult matches this request code 100.
                AppManager.getAppManager().simpleStartActivityForResult(InvisibleActivity.this,intent,100);
            }
        });
        recyclerView.setAdapter(adapter);
        addList(UserFriendsHelper.getSingleton().getInvisibleList());
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any MsgService listener registered under this TAG is detached whenever the screen is
        // stopped.
        MsgService.closeListener(TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 100 changes the grid. With data, the returned datalist
        // plus a placeholder replaces everything; without data, just one more placeholder is
        // appended.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK){
            if (data !=null){

                List<UserFriendsInfoBean> list = data.getParcelableArrayListExtra("datalist");
                UserFriendsInfoBean user = new UserFriendsInfoBean();
                user.setFid(-1);
                list.add(user);
                adapter.setNewData(list);
            }else {
                UserFriendsInfoBean user = new UserFriendsInfoBean();
                user.setFid(-1);
                adapter.addData(user);
            }
        }
    }


    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    /**
     * Appends the fid -1 placeholder to the list it is given and passes that list to the adapter,
     * so the caller's list also gains the entry.
     */
    private void addList(List<UserFriendsInfoBean> list){

        UserFriendsInfoBean user = new UserFriendsInfoBean();
        user.setFid(-1);
        list.add(user);
        adapter.setNewData(list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
