/*
 * Friend list screen with letter sections, a side letter bar and a search box. onCreate creates an
 * empty SourceDateList and builds the adapter over it. Typing in the search field filters that
 * list by nickname or pinyin prefix and swaps the result into the adapter. Touching a letter on
 * the side bar scrolls to its section. Rows of type 1 are letter headers and rows of type 2 are
 * contacts, whose avatar comes either from a URL through Glide or from RingHeadNetWork.
 */
package com.fenleren.batmessage.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.contact.SideBar;
import com.fenleren.batmessage.activity.contact.SortAdapter;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.utils.CharacterParser;
import com.fenleren.batmessage.view.SwipeItemLayout;
import com.fenleren.batmessage.widget.ClearEditText;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

import java.util.ArrayList;
import java.util.List;

public class NewSecretChatActivity extends MvpActivity {

    private RecyclerView sortListView;
    private TextView dialog;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;
    private ImageView search;
    /**
     * Unfiltered list the adapter starts with; filterData searches it and passes it back as it is
     * when the filter is empty.
     */
    private List<UserFriendsInfoBean> SourceDateList;
    private TextView textView;
    private SideBar sideBar;// right

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_secret_chat);

        // initData must run first so that initViews builds the adapter over a non-null list.
        initData();
        initViews();

    }

    private void initData() {
        SourceDateList = new ArrayList<>();
    }

    private void initViews() {
        textView = findViewById(R.id.textView);
        sideBar = findViewById(R.id.sidrbar);
        dialog = findViewById(R.id.dialog);

        // set a linearlayoutmanager with default vertical orientation
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        sortListView = findViewById(R.id.country_lvcountry);

        sortListView.setLayoutManager(linearLayoutManager);

        // Fill the data for whole list(add header)
        adapter = new SortAdapter(SourceDateList) {
            @Override
            protected void addItemTypes() {
                // Type 1 is a letter header and type 2 a contact row; convert switches on the same
                // two numbers.
                addItemType(1, R.layout.header_item);
                addItemType(2, R.layout.item_secret_contact);

            }

            @Override
            protected void convert(BaseViewHolder helper, UserFriendsInfoBean item) {
                switch (helper.getItemViewType()) {
                    case 1:
                        helper.setText(R.id.item_header, item.getSortLetter());
                        break;
                    case 2:
                        helper.addOnClickListener(R.id.contact_main);
                        helper.addOnClickListener(R.id.delete);

                        String nickname = item.getNickname();
                        String remark = item.getRemark();
                        String name = nickname;
                        // A non-empty remark replaces the nickname as the shown name, and that
                        // name is also used to draw a generated avatar.
                        if (!TextUtils.isEmpty(remark)) {
                            name = remark;
                        }
                        helper.setText(R.id.contact_name, name);

                        String friendAvatar = item.getAvatar();
                        final ImageView headImg = helper.getView(R.id.circleImageView);
                        // A string that looks like a web URL is loaded by Glide and cropped to a
                        // circle; anything else is drawn by RingHeadNetWork from the name and
                        // avatar string.
                        if (Patterns.WEB_URL.matcher(friendAvatar).matches() || URLUtil.isValidUrl(friendAvatar)) {
                            // Clearing the tag means a late RingHeadNetWork result for an earlier
                            // binding of this recycled view no longer matches, so it cannot
                            // replace the Glide image.
                            headImg.setTag(null);
                            Glide.with(NewSecretChatActivity.this)//下载图片
                                    .load(friendAvatar)
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .thumbnail(0.5f)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(headImg);
                        } else {
                            // Cancels any Glide load still pending for this recycled view before
                            // the generated avatar is requested.
                            Glide.with(NewSecretChatActivity.this).clear(headImg);
                            RingBean ringBean = new RingBean();
                            ringBean.setName(name);
                            ringBean.setAvater(friendAvatar);
                            ringBean.setType(1);
                            // Avatar string plus name marks which binding the view now shows; both
                            // callbacks compare the tag they receive with it, ignoring case, and
                            // drop results that no longer match.
                            headImg.setTag(friendAvatar + name);
                            // The view's current height is passed as the size; before layout it is
                            // 0.
                            RingHeadNetWork.getInstence().getBitmap(ringBean, headImg.getHeight(), new RingHeadNetWork.BitmapListener() {
                                @Override
                                public void onListenerOk(String tag, Bitmap bitmap) {

                                    // Results are applied on the UI thread, and only when the tag
                                    // still matches and a bitmap came back.
                                    NewSecretChatActivity.this.runOnUiThread(() -> {

                                        if (tag.equalsIgnoreCase(String.valueOf(headImg.getTag()))
                                                && null != bitmap) {
                                            headImg.setImageBitmap(bitmap);
                                        }
                                    });
                                }

                                @Override
                                public void onError(String tag) {
                                    NewSecretChatActivity.this.runOnUiThread(() -> {

                                        if (tag.equalsIgnoreCase(String.valueOf(headImg.getTag()))) {
                                            // On failure the view shows logo1, again only if the
                                            // tag still matches.
                                            headImg.setImageResource(R.mipmap.logo1);
                                        }
                                    });
                                }
                            });
                        }
                        break;
                }

            }
        };
        // Passes touch events to the rows so that swipe layouts inside them can follow the
        // gesture.
        sortListView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));

        sortListView.setAdapter(adapter);
        sideBar.setTextView(dialog);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                switch (id) {

                }
            }
        });
        //right set ontouch listener
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Looks up only the first character of the touched text; -1 means no section
                // starts with it, and the list does not move.
                int position = adapter.getPositionForSection(s.charAt(0));

                if (position != -1) {
                    sortListView.scrollToPosition(position);

                }
            }
        });

        mClearEditText = findViewById(R.id.filter_edit);
        FontUtils.getInstance().setFont(this, mClearEditText, "fonts/TypoPRO-Muli-Light.TTF");
        search = findViewById(R.id.search_iv);

        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The search icon shows only while the field is empty, and every change, including
                // clearing it, filters the list again.
                if (s.toString().equals("")) {
                    search.setVisibility(View.VISIBLE);
                } else {
                    search.setVisibility(View.INVISIBLE);
                }
                //filter
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    /**
     * filling the data for list when main Activity is showing
     *
     * @param data
     * @return
     */
    private List<UserFriendsInfoBean> getData(String[] data) {
        // Builds entries from raw names: the first pinyin character, upper-cased, becomes the
        // section letter, and anything outside A–Z goes under #. For example, a name whose pinyin
        // starts with z gets Z, and one starting with a digit gets #. Each name needs non-empty
        // pinyin for substring(0, 1) to work.
        List<UserFriendsInfoBean> mSortList = new ArrayList<>();

        for (int i = 0; i < data.length; i++) {
            String pinyin = CharacterParser.getPingYin(data[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            UserFriendsInfoBean sortModel = new UserFriendsInfoBean();
            sortModel.setNickname(data[i]);

            // regular expression
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetter(sortString.toUpperCase());

            } else {
                sortModel.setSortLetter("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * filtering data for search names by inputing words
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Empty input shows SourceDateList itself; otherwise a new list keeps each entry whose
        // nickname contains the text or whose pinyin starts with it, and entries with an empty
        // nickname are dropped. For example, the filter zh keeps a name whose pinyin begins with
        // zh.
        List<UserFriendsInfoBean> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            // when we delete all words, the list return to the original list we displayed at the very beginning
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (UserFriendsInfoBean sortModel : SourceDateList) {
                String name = sortModel.getNickname();

                // Both tests are case-sensitive, so whether a pinyin prefix matches depends on the
                // case that getPingYin returns.
                if(!TextUtils.isEmpty(name) && (name.indexOf(filterStr.toString()) != -1 || CharacterParser.getPingYin(name).startsWith(filterStr.toString()))){
                    filterDateList.add(sortModel);
                }
            }
        }
        // update data

        adapter.setNewData(filterDateList);
    }

    @OnClick({R.id.moblie_contact_back})
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button closes the screen through AppManager.
            case R.id.moblie_contact_back:
                AppManager.getAppManager().simpleFinishActivity(NewSecretChatActivity.this);
                break;
        }
    }
}
