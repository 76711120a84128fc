/*
 * Lists the user's preset secrets fetched over TCP. querySecret runs in every onStart, and the
 * reply reaches ResWithData, which turns each Setting.Secret into a CipherBean and passes the list
 * to CipherListsuccess. More than five entries are shown collapsed to the first five with moreLL
 * visible. Tapping moreLL sets isOpen, shows every entry and hides addLL; the back arrow or back
 * key collapses the list again before either of them can close the screen. Each row masks its
 * text, shows its count, opens PresetMessageInfoActivity on tap and deletes the entry from its
 * button, after which the delete reply triggers a fresh query.
 */
package com.fenleren.batmessage.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import batprotobuf.Setting;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenleren.batlibrary.bean.responsebean.CipherBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.holder.base.MatchingBaseViewHolder;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.SwipeItemLayout;
import com.fenleren.batmessage.widget.easyrecyclerview.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

//预设提示列表界面
public class PresetPromptActivity extends MvpActivity implements MsgService.ResDataListener {
    public static final String TAG = "PresetPromptActivity";
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.add_new)
    TextView add_new;
    @BindView(R.id.moreLL)
    LinearLayout moreLL;
    @BindView(R.id.addLL)
    LinearLayout addLL;
    private PresetPromptAdapter adapter;
    /**
     * True while the full list is shown; back then collapses instead of closing.
     */
    private boolean isOpen;
    /**
     * list holds every entry from the last reply; lists holds the first five, or the same list
     * when there are five or fewer.
     */
    private List<CipherBean> list;
    private List<CipherBean> lists;
    /**
     * Set when a query is sent and cleared when its reply arrives; add_new is refused while it is
     * true.
     */
    private boolean isLoadingPreset = false;//是否正在加载暗语列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_presetprompt);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MsgService.setDataListener(this, TAG);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Querying on every start refreshes the list after returning from SetPresetMessageActivity
        // or PresetMessageInfoActivity.
        TcpRequestHelper.getInstance().querySecret();
        isLoadingPreset = true;
    }

    private void initView() {
        FontUtils.getInstance().setFont(this,add_new,"fonts/TypoPRO-Muli-Light.TTF");
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        TypedValue value = new TypedValue();
        this.getTheme().resolveAttribute(R.attr.dividerLineColor_d9d9d9_343538, value, true);
        // The divider colour comes from the current theme attribute, and no divider is drawn after
        // the last item.
        DividerDecoration dividerDecoration = new DividerDecoration(getResources().getColor(value.resourceId)
                , Utils.getInstance().dp2px(this,0.5f),Utils.getInstance().dp2px(this,0f),0);
        dividerDecoration.setDrawLastItem(false);
        dividerDecoration.setDrawHeaderFooter(true);
        recyclerView.addItemDecoration(dividerDecoration);
        adapter = new PresetPromptAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initListener() {
        titleBar.setOnTitleBarListener((CustomTitleBar.TitleBar titleBar) -> {
            if (titleBar == CustomTitleBar.TitleBar.LEFT_IMG) {
                // Same collapse as onBackPressed: restores the first-five list and the add row.
                if(isOpen){
                    isOpen = false;
                    adapter.setNewData(lists);
                    addLL.setVisibility(View.VISIBLE);
                }else{
                    AppManager.getAppManager().simpleFinishActivity(mActivity);
                }
            }
        });

    }

    @OnClick({R.id.add_new,R.id.moreLL})
    public void OnClick(View v){
        switch (v.getId()){
            case R.id.add_new:{
                // Adding is refused until the reply to the current query has arrived.
                if(isLoadingPreset) {
                    toastShow(getResources().getString(R.string.getting_preset_information));
                }else {
                    Intent intent = new Intent(this, SetPresetMessageActivity.class);
                    AppManager.getAppManager().simpleStartActivity(this, intent);
                }
            }break;
            case R.id.moreLL:{
                isOpen = true;
                // Expanding leaves moreLL as it is; collapsing through back restores addLL.
                adapter.setNewData(list);
                addLL.setVisibility(View.GONE);
            }break;
        }
    }

    /**
     * The parameter lists is the full reply and shadows the field; this.lists is the truncated
     * copy. With 8 entries, list holds 8 and this.lists the first 5, and unless expanded the
     * adapter shows 5 with moreLL visible. With 3 entries, both fields are the same list and
     * moreLL is hidden.
     */
    public void CipherListsuccess(List<CipherBean> lists){
        isLoadingPreset = false;
        list = lists;
        if(lists.size()>5){
            this.lists = new ArrayList<>();
            for (int i = 0;i<5;i++){
                this.lists.add(lists.get(i));
            }
        }else{
            this.lists = lists;
        }
        // When the adapter or moreLL is null nothing is shown, but the fields are still updated.
        if(adapter!=null){
            if(moreLL!=null){
                if(isOpen){
                    // When expanded, all entries are shown and moreLL is left unchanged.
                    adapter.setNewData(lists);
                }else if(lists.size()>5){
                    adapter.setNewData(this.lists);
                    moreLL.setVisibility(View.VISIBLE);
                }else{
                    adapter.setNewData(lists);
                    moreLL.setVisibility(View.GONE);
                }
            }
        }
    }

    public void DelCiphersuccess(){
        // After a delete the list is fetched again rather than edited locally, and adding stays
        // blocked until the reply returns.
        TcpRequestHelper.getInstance().querySecret();
        isLoadingPreset = true;
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    public class PresetPromptAdapter extends BaseQuickAdapter<CipherBean,MatchingBaseViewHolder> {

        public PresetPromptAdapter() {
            super(R.layout.item_presetprompt_view);
        }
        @Override
        protected void convert(MatchingBaseViewHolder baseViewHolder, CipherBean cipherBean) {
            // Views are found on each bind, and click listeners are replaced each time, so they
            // refer to the currently bound cipherBean.
            RelativeLayout bakLayout = baseViewHolder.getView(R.id.bakRl);
            Button stickBt = baseViewHolder.getView(R.id.stick);
            TextView msgTv = baseViewHolder.getView(R.id.msgTv);
            // The secret text is never shown in the list, only a fixed mask; the real content goes
            // to the detail screen.
            msgTv.setText("＊＊＊＊＊＊＊＊");
            // Concatenation turns the count into text, e.g. 3 becomes "3".
            baseViewHolder.setText(R.id.numberTv,""+cipherBean.getNum());
            bakLayout.setOnClickListener(view -> {
                Intent intent = new Intent(PresetPromptActivity.this,PresetMessageInfoActivity.class);
                intent.putExtra("Message",cipherBean.getContent());
                intent.putExtra("id",cipherBean.getId());
                AppManager.getAppManager().simpleStartActivity(PresetPromptActivity.this,intent);
            });

            stickBt.setOnClickListener(view -> {
                // Deletes on the server only; the row disappears when the delete reply leads to a
                // new query.
                TcpRequestHelper.getInstance().deleteSecret(cipherBean.getId());

            });
        }
    }

    @Override
    public void onBackPressed() {
        if(isOpen){
            isOpen = false;
            adapter.setNewData(lists);
            addLL.setVisibility(View.VISIBLE);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the listener registered in onResume.
        MsgService.closeListener(TAG);
    }

    @Override
    public void ResNoData(String op, boolean type, Object from) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replies are handled only when from contains TAG.
                if (from.toString().contains(TAG)){
                    switch (op){
                        case "a7778b3b":{
                            DelCiphersuccess();
                        }break;
                    }
                }
            }
        });
    }

    @Override
    public void ResWithData(String op, Object info, Object from) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (from.toString().contains(TAG)){
                    switch (op){
                        case "a7778b3d":{
                            // The payload for this op is cast to a list of Setting.Secret; the id,
                            // secret text and count are copied into each CipherBean in order.
                            List<Setting.Secret> data = (List<Setting.Secret>) info;
                            LogUtil.d(TAG,"CRC_QUERY_SECRET_ACK::len is: "+data.size());
                            List<CipherBean> list = new ArrayList<>();
                            for(Setting.Secret secretdata:data){
                                CipherBean cipherBean = new CipherBean();
                                long id = secretdata.getId();
                                cipherBean.setId(id);
                                String secretStr = secretdata.getSecret();
                                cipherBean.setContent(secretStr);
                                int count = secretdata.getCount();
                                cipherBean.setNum(count);
                                list.add(cipherBean);
                                LogUtil.d(TAG,"CRC_QUERY_SECRET_ACK::id is: "+id+" and count is: "+count);
                            }
                            CipherListsuccess(list);
                        }break;
                    }
                }
            }
        });
    }

    @Override
    public void Error(int i, String errInfo, Object object) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Errors are not filtered by from, so any error reaching this listener is logged
                // and toasted.
                LogUtil.d(TAG,"request error: "+errInfo);
                ToastShow(errInfo);
            }
        });
    }
}
