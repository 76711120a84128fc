/*
 * Runs the feedback screen: the user picks a reason from a picker, writes a description and an
 * email address, and attaches up to three images in a horizontal list that ends with an "add"
 * tile. On submit the three fields are checked, then each attached file that still exists is sent
 * to the injected UploadUImagePresenter. Each upload result comes back through the view callbacks
 * and is re-posted on EventBus, and sendInfoToServer collects these posts until the batch size
 * stored in count is reached. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy, so results reach it only while it is alive.
 */
package com.fenleren.batmessage.activity.setting;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.fenleren.batlibrary.bean.requestbean.ReportIamgeBean;
import com.fenleren.batlibrary.bean.requestbean.ReportImageInfoBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.adapter.FeekBackAdapter;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.dagger.component.DaggerFeebBackComponent;
import com.fenleren.batmessage.dagger.module.FeebBackModule;
import com.fenleren.batmessage.utils.GlideEngine;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.pop.DeleteImageClick;
import com.fenleren.batmessage.widget.easyrecyclerview.EasyRecyclerView;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenleren.batmessage.widget.easyrecyclerview.decoration.SpaceDecoration;
import com.fenleren.data.presenter.filepresenter.UploadUImagePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 反馈
 */
public class FeedBackActivity extends MvpActivity implements UploadUImagePresenter.uploadUserImageView {
    @BindView(R.id.reasons_tv)
    TextView reasonsTv;
    @BindView(R.id.describe_tv)
    EditText describeTv;
    @BindView(R.id.list)
    EasyRecyclerView mRecyclerView;
    @BindView(R.id.email_tv)
    EditText emailTv;
    @BindView(R.id.submit_btn)
    Button submitBtn;

    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;

    /**
     * Holds ReportIamgeBean items even though it is declared with String; the ADD tile, when
     * present, is always kept as the last item.
     */
    private RecyclerArrayAdapter mRecyclerArrayAdapter;
    /**
     * Scratch list that initData rebuilds from file paths on every call before inserting the
     * entries into the adapter.
     */
    private ArrayList<ReportIamgeBean> datalist = new ArrayList<>();
    /**
     * Reason options read from getCountryList; an entry's index here is the options1 index the
     * picker reports.
     */
    private ArrayList<CountryBean> cardItem = new ArrayList<>();
    private OptionsPickerView pvCustomOptions;

    //反馈
    private String title;
    private String content;
    private String email;
    

    /**
     * Both are read from SPUserUtils; uid is turned into a String by appending "".
     */
    private String token, uid;//token

    private String url_path;

    /**
     * Size of the upload batch, set in getDataList and stamped on every ReportImageInfoBean, so
     * sendInfoToServer can tell when all results of the batch have arrived.
     */
    private int count;

    /**
     * Raw list of image path strings; getReportImage replaces it with a new list on each gallery
     * pick, so older picks are not added again.
     */
    private ArrayList fileList;

    @Inject
    UploadUImagePresenter uploadUImagePresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData uses mRecyclerArrayAdapter, which
        // initView creates; the first initData call, with an empty list, only adds the ADD tile.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        token = SPUserUtils.getInstance().getToken();
        uid = SPUserUtils.getInstance().getUid() + "";
        fileList = new ArrayList();
        initView();
        initListener();
        initData(fileList);

    }

    @OnClick({R.id.reasons_tv, R.id.submit_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reasons_tv:
                // The reason picker is built in initCustomOptionPicker; a confirmed choice writes
                // its text into reasonsTv.
                pvCustomOptions.show();
                break;

            case R.id.submit_btn:
                content = String.valueOf(describeTv.getText());

                email = String.valueOf(emailTv.getText());

                title = String.valueOf(reasonsTv.getText());

                // Only the first empty field, checked in the order content, title, email, gets a
                // toast.
                if (TextUtils.isEmpty(content)) {
                    toastShow(getResources().getString(R.string.Content_cannot_be_empty));
                } else if (TextUtils.isEmpty(title)) {
                    toastShow(getResources().getString(R.string.Title_cannot_be_empty));
                } else if (TextUtils.isEmpty(email)) {
                    toastShow(getResources().getString(R.string.Email_cannot_be_empty));
                }

                // The empty branch does nothing because the toast was already shown above; with
                // all three fields filled, the email format decides between uploading and a format
                // toast.
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(title) || TextUtils.isEmpty(email)) {
                } else {
                    if (Utils.getInstance().isEmail(email)) {
                        //判断数据
                        getDataList();
                    } else {
                        toastShow(getResources().getString(R.string.is_email));

                    }
                }
                break;
        }
    }

    private void initListener() {
        // Only the left image of the title bar is handled; it closes the screen through
        // AppManager.
        titleBar.setOnTitleBarListener(type -> {
            if (type == CustomTitleBar.TitleBar.LEFT_IMG) {
                AppManager.getAppManager().simpleFinishActivity(mActivity);
            }
        });
    }

    private void initView() {
        FontUtils.getInstance().setFont(this, describeTv, "fonts/TypoPRO-Muli-Regular.TTF");
        FontUtils.getInstance().setFont(this, emailTv, "fonts/TypoPRO-Muli-Regular.TTF");
        // Muli Regular is used for the two input fields and the submit button.
        FontUtils.getInstance().setFont(this, submitBtn, "fonts/TypoPRO-Muli-Regular.TTF");
        initCustomOptionPicker();//初始化

        getCountryList();

        // Attachments scroll horizontally with 15 of spacing set through SpaceDecoration.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new SpaceDecoration(15));
        // Every row, image or ADD tile, uses a FeekBackAdapter holder, which gets this activity.
        mRecyclerView.setAdapter(mRecyclerArrayAdapter = new RecyclerArrayAdapter<String>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new FeekBackAdapter(parent, FeedBackActivity.this);
            }
        });

        mRecyclerArrayAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ReportIamgeBean aDefault = (ReportIamgeBean) mRecyclerArrayAdapter.getItem(position);
                int type = aDefault.getType();
                // Only the ADD tile opens the gallery; taps on an attached image do nothing.
                if (ReportIamgeBean.ADD == type) {
                    meidaSele();
                }
            }
        });

        mRecyclerArrayAdapter.setOnItemLongClickListener((position, view) -> {
            ReportIamgeBean aDefault = (ReportIamgeBean) mRecyclerArrayAdapter.getItem(position);
            int type1 = aDefault.getType();
            // Only normal images can be deleted; the popup is anchored on the pressed item's view
            // and runs the lambda when deletion is confirmed.
            if (ReportIamgeBean.NOMAL == type1) {
                DeleteImageClick deleteImageClick = new DeleteImageClick(this);
                deleteImageClick.setChatMessagePopListener(mRecyclerView.getRecyclerView().getLayoutManager().findViewByPosition(position), () -> {
                    mRecyclerArrayAdapter.remove(position);
                    int size = mRecyclerArrayAdapter.getAllData().size();
                    // Restores the ADD tile after a delete. Example: three images and no tile,
                    // delete one → size 2, last item is an image → a tile is inserted at index 2.
                    if (size < 3) {
                        ReportIamgeBean aDefault1 = (ReportIamgeBean) mRecyclerArrayAdapter.getItem(size - 1);
                        int type = aDefault1.getType();
                        if (ReportIamgeBean.ADD != type) {
                            ReportIamgeBean imageBean1 = new ReportIamgeBean();
                            imageBean1.setType(ReportIamgeBean.ADD);
                            imageBean1.setFile("add");
                            mRecyclerArrayAdapter.insert(imageBean1, size);
                        }
                    }
                    mRecyclerArrayAdapter.notifyDataSetChanged();
                });

            }
            // Returning false leaves the long click unconsumed.
            return false;
        });

    }


    //执行添加操作
    public void getReportImage(ReportIamgeBean reportIamgeBean) {
        // Turns the gallery result into image paths. On Android Q and later the path comes from
        // getAndroidQToPath, otherwise from getPath; empty paths and video entries add nothing.
        List<LocalMedia> result = (List<LocalMedia>) reportIamgeBean.getResult();
        fileList = new ArrayList();
        for (int i = 0; i < result.size(); i++) {
            LocalMedia media = result.get(i);
            if (PictureMimeType.eqImage(media.getMimeType())) {
                String path;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    path = media.getAndroidQToPath();
                } else {
                    path = media.getPath();
                }
                if (!TextUtils.isEmpty(path)) {
                    fileList.add(path);
                }
            } else {
                PictureMimeType.eqVideo(media.getMimeType());
            }
        }
        // initData checks the new paths against the current count before inserting them.
        initData(fileList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendInfoToServer(ReportImageInfoBean imageInfo) {
        int count = imageInfo.getCount();
        String path = imageInfo.getPath();
        int type = imageInfo.getType();
        if (ReportImageInfoBean.SUCCESS == type) {
            // Adds a path only while the list is below count, so extra success events cannot push
            // it past the batch size.
            if (evbusDataList.size() < count) {
                evbusDataList.add(path);
            }


            //判断，是否开始请求数据 除去文件
            if (evbusDataList.size() == count) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < evbusDataList.size(); i++) {
                    String item = evbusDataList.get(i);
                    int dotIndex = item.lastIndexOf(".");
                    String sub = item.substring(dotIndex + 1);
                    // Keeps only entries whose text after the last dot is one of these lowercase
                    // image extensions. Example: "a.jpg", "b.mp4", "c.png" → "a.jpg,c.png,". The
                    // comparison is case-sensitive, so "A.JPG" is left out.
                    if (sub.equals("bmp")
                            || sub.equals("jpg")
                            || sub.equals("jpeg")
                            || sub.equals("png")
                            || sub.equals("gif")) {
                        builder.append(item);
                        builder.append(",");
                    }
                }
                if (builder.length() > 0) {
                    // Removes the trailing comma left by the loop.
                    builder.deleteCharAt(builder.length() - 1);
                }
                String img_file_name = builder.toString().replaceAll("\"", "");

                content = String.valueOf(describeTv.getText());

                token = SPUserUtils.getInstance().getToken();

                uid = SPUserUtils.getInstance().getUid() + "";

                // Cleared so the next submit starts a new batch.
                evbusDataList.clear();
            }

        } else if (ReportImageInfoBean.ERROR == type) {
            // A failed upload drops every path collected so far for this batch.
            evbusDataList.clear();

        }
    }

    private void meidaSele() {
        // Opens the gallery for images and videos with camera entry and compression, allowing at
        // most three selections; picks go to getReportImage, and cancel does nothing.
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofAll())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .titleRes(R.string.pic_pick)
                .isWithVideoImage(true)
                .maxSelectNum(3)
                .imageSpanCount(4)
                .isReturnEmpty(true)
                .selectionMode(PictureConfig.MULTIPLE)
                .isCamera(true)
                .isZoomAnim(true)
                .compress(true)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        ReportIamgeBean reportIamgeBean = new ReportIamgeBean();
                        reportIamgeBean.setResult(result);
                        getReportImage(reportIamgeBean);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }

    private void initData(ArrayList<String> fileList) {
        // Builds one NOMAL bean per path. If the adapter is empty, only the ADD tile is added.
        // Otherwise new items go in before the last item (the tile), as long as the total is at
        // most 4.
        datalist.clear();
        if (fileList.size() > 0) {
            if (datalist.size() > 0) {
                datalist.clear();
            }
            for (int i = 0; i < fileList.size(); i++) {
                ReportIamgeBean imageBean = new ReportIamgeBean();
                imageBean.setFile(fileList.get(i));
                imageBean.setType(ReportIamgeBean.NOMAL);
                datalist.add(imageBean);
            }
        }
        if (datalist != null) {
            int count = mRecyclerArrayAdapter.getCount();
            if (count == 0) {
                ReportIamgeBean imageBean1 = new ReportIamgeBean();
                imageBean1.setType(ReportIamgeBean.ADD);
                imageBean1.setFile("add");
                mRecyclerArrayAdapter.add(imageBean1);
            } else {
                int size = mRecyclerArrayAdapter.getAllData().size();
                int size1 = datalist.size();
                // More than four items would mean over three images plus the tile, so the whole
                // pick is rejected with a toast. Example: two images plus the tile (3) and two new
                // picks → 5 → rejected.
                if (size + size1 > 4) {
                    toastShow(getResources().getString(R.string.pic_num_ivaild));
                } else {
                    mRecyclerArrayAdapter.insertAll(datalist, mRecyclerArrayAdapter.getCount() - 1);
                    int size2 = mRecyclerArrayAdapter.getAllData().size();
                    // At four items the tile sits at index 3 and is removed. Example: tile alone
                    // plus three picks → [img, img, img, ADD] → tile removed, so no more can be
                    // added.
                    if (size2 >= 4) {
                        mRecyclerArrayAdapter.remove(3);
                    }
                }
            }
        }
    }

    private void getDataList() {
        // Only NOMAL items whose file still exists on disk are uploaded; the ADD tile is skipped.
        List<ReportIamgeBean> allData = mRecyclerArrayAdapter.getAllData();
        List<ReportIamgeBean> dataList = new ArrayList<>();
        for (int i = 0; i < allData.size(); i++) {
            ReportIamgeBean imageBean = allData.get(i);
            int type = imageBean.getType();
            if (ReportIamgeBean.NOMAL == type && new File(imageBean.getFile()).exists()) {
                dataList.add(imageBean);
            }
        }

        // With nothing to upload, only content, token and uid are refreshed from the view and
        // preferences.
        if (dataList.size() <= 0) {

            content = String.valueOf(describeTv.getText());

            token = SPUserUtils.getInstance().getToken();

            uid = SPUserUtils.getInstance().getUid() + "";
        } else {
            for (int i = 0; i < dataList.size(); i++) {
                // Set before any request goes out, so every callback for this batch carries the
                // same count.
                count = dataList.size();
                ReportIamgeBean imageBean = dataList.get(i);
                String file = imageBean.getFile();
                File uploadFile = new File(file);
                // A file that no longer exists on disk was left out above, so it is not
                // included in count.
                if (uploadFile.exists()) {
                    // Each request reports back through setuploadUserImageSuccess or
                    // setuploadUserImageError.
                    uploadUImagePresenter.request(uploadFile);
                }
            }
        }
    }

    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
        // The picker uses a custom layout. Confirming a choice copies the selected option's text
        // into reasonsTv and switches it to the selected text colour.
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = cardItem.get(options1).getPickerViewText();
                String countryNumber = cardItem.get(options1).getCountryNumber();
                reasonsTv.setText(tx);
                reasonsTv.setTextColor(getResources().getColor(R.color.color_2E2E2E));
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, v -> {
                    final TextView ivSubmit = v.findViewById(R.id.tv_finish);
                    final LinearLayout lloptionspicker = v.findViewById(R.id.optionspicker);
                    final RelativeLayout rl = v.findViewById(R.id.rl);
                    final TextView cancel = v.findViewById(R.id.cancel);
                    ivSubmit.setOnClickListener(view -> {
                        // returnData runs onOptionsSelect with the current selection before the
                        // picker is dismissed.
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    });

                    cancel.setOnClickListener(view -> pvCustomOptions.dismiss());

                    lloptionspicker.setOnClickListener(v1 -> {

                    });
                    rl.setOnClickListener(v12 -> {

                    });
                })
                .isDialog(false)
                .build();
        // cardItem is still empty here; getCountryList fills this same list right after, in
        // initView.
        pvCustomOptions.setPicker(cardItem);
    }

    private void getCountryList() {
        // Each entry has the form name*number; the star is escaped because split takes a regex. An
        // entry without a star throws at index [1].
        String[] list = getResources().getStringArray(R.array.feedback_code_list);
        for (int i = 0, length = list.length; i < length; i++) {
            String entry = list[i];

            String countryName = entry.split("\\*")[0];
            String countryNumber = entry.split("\\*")[1];
            CountryBean cardBean = new CountryBean(i, countryName, countryNumber);
            cardItem.add(cardBean);
        }

        for (int i = 0; i < cardItem.size(); i++) {//字体长度控制
            // Names longer than 20 characters are cut to 20 and get "..." appended. Example: a
            // 25-character name becomes 23 characters.
            if (cardItem.get(i).getCountryName().length() > 20) {
                String substring = cardItem.get(i).getCountryName().substring(0, 20)
                        + "...";
                cardItem.get(i).setCountryName(substring);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops upload events from reaching the activity after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().removeStickyEvent(this);
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void injectIn(AppComponent appComponent) {
        // The module receives this activity as the upload view, so the injected presenter reports
        // back through the two callbacks below.
        FeebBackModule feebBackModule = new FeebBackModule();
        feebBackModule.setView1(this);
        DaggerFeebBackComponent.builder().appComponent(appComponent).feebBackModule(feebBackModule).build().inject(this);
    }

    /**
     * Paths uploaded so far in the current batch, filled and cleared only by sendInfoToServer.
     */
    private ArrayList<String> evbusDataList = new ArrayList<>();

    @Override
    public void setuploadUserImageSuccess(String result) {
        // An empty result posts nothing, so it never counts toward the batch. Quotes are stripped,
        // and the result is passed on as an event together with the current batch size.
        if (!TextUtils.isEmpty(result)) {
            result = result.replaceAll("\"", "");
            ReportImageInfoBean imageInfo = new ReportImageInfoBean();
            imageInfo.setType(ReportImageInfoBean.SUCCESS);
            imageInfo.setCount(count);
            imageInfo.setPath(result);
            EventBus.getDefault().post(imageInfo);
        }
    }


    @Override
    public void setuploadUserImageError(String error) {
        // Posts an ERROR event, which clears the collected paths, and then shows the error text.
        ReportImageInfoBean imageInfo = new ReportImageInfoBean();
        imageInfo.setType(ReportImageInfoBean.ERROR);
        imageInfo.setCount(count);
        imageInfo.setPath(error);
        EventBus.getDefault().post(imageInfo);
        toastShow(error);

    }

}
