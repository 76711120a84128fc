/*
 * Runs a screen that files a report against a user or a group: the user picks a reason, may add up
 * to nine images, and submits. On submit, each chosen image that still exists on disk is uploaded
 * through the injected presenter. Its success and error callbacks are re-posted as EventBus
 * events, and sendImageToServer collects the returned URLs until their number equals the upload
 * count, then sends the report over TcpRequestHelper. With no images the report goes out at once
 * with an empty URL list. The count and evbusDataList fields carry state across these steps, and a
 * server reply with the handled code closes the screen.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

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
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.setting.CountryBean;
import com.fenleren.batmessage.adapter.ReportGroupAdapter;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.dagger.component.DaggerReportComponent;
import com.fenleren.batmessage.dagger.module.ReportModule;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.GlideEngine;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.pop.GroupDeleteImageClick;
import com.fenleren.batmessage.widget.easyrecyclerview.EasyRecyclerView;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenleren.data.presenter.filepresenter.UploadGImagePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：社区举报
 */
public class ReportGroupActivity extends MvpActivity
        implements MsgService.ResDataListener, UploadGImagePresenter.uploadGroupImageView {
    /**
     * Used as the MsgService listener key and matched against reply tags in ResNoData.
     */
    public static String TAG = "ReportGroupActivity";
    @BindView(R.id.reasons_tv)
    TextView reasons_tv;
    private OptionsPickerView pvCustomOptions;
    /**
     * Reasons parsed from the string array; the picker's first-column index points into this list.
     */
    private ArrayList<CountryBean> cardItem = new ArrayList<>();
    @BindView(R.id.submit_btn)
    Button submit_btn;
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    private RecyclerArrayAdapter mRecyclerArrayAdapter;
    @BindView(R.id.list)
    EasyRecyclerView mRecyclerView;
    /**
     * Image paths from the latest gallery pick, rebuilt on every pick.
     */
    private ArrayList<String> fileList;
    /**
     * Beans built from fileList by initData, cleared at the start of each call.
     */
    private ArrayList<ReportIamgeBean> datalist = new ArrayList<>();
    /**
     * Number of images sent for upload in the current submit; copied into every upload event so
     * the collector knows when all have arrived.
     */
    private int count;
    /**
     * Uploaded URLs gathered so far; cleared after the report is sent or on any upload error.
     */
    private ArrayList<String> evbusDataList = new ArrayList<>();
    /**
     * Id of the reported user or group from the intent, -1 when the extra is absent.
     */
    private int guid;

    @Inject
    UploadGImagePresenter uploadGImagePresenter;
    /**
     * "user" or "group" selects the report kind; any other value, including null from a missing
     * extra, means no report is sent.
     */
    private String fromType = "";
    /**
     * Reason code from the selected picker entry; stays 0 if no reason was picked.
     */
    private int reportType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_group);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent intent = getIntent();
        guid = intent.getIntExtra("guid", -1);
        fromType = intent.getStringExtra("fromType");
        fileList = new ArrayList<>();
        // initView must run first because initData uses the adapter it creates; this first call,
        // with an empty list, only puts the add placeholder in the grid.
        initView();
        initData(fileList);
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered under TAG so server replies reach ResNoData and Error; closed again in
        // onDestroy.
        MsgService.setDataListener(this, TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uploadGImagePresenter.detach();
        MsgService.closeListener(TAG);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().removeStickyEvent(this);
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void injectIn(AppComponent appComponent) {
        // The module receives this activity, which implements the upload presenter's view
        // callbacks used below.
        ReportModule reportModule = new ReportModule();
        reportModule.setmView1(this);
        DaggerReportComponent.builder()
                .reportModule(reportModule)
                .appComponent(appComponent)
                .build()
                .inject(this);
    }


    /**
     * Turns paths into NOMAL beans and merges them into the grid, which keeps the images first,
     * then one trailing placeholder, and at most ten items.
     */
    private void initData(ArrayList<String> fileList) {
        datalist.clear();
        if (fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                ReportIamgeBean iamgeBean = new ReportIamgeBean();
                iamgeBean.setFile(fileList.get(i));
                iamgeBean.setType(ReportIamgeBean.NOMAL);
                datalist.add(iamgeBean);
            }
        }
        if (datalist != null) {
            // The adapter is empty only on the first call from onCreate, and in that case only the
            // placeholder is added, not the beans in datalist.
            if (mRecyclerArrayAdapter.getCount() == 0) {
                ReportIamgeBean iamge = new ReportIamgeBean();
                iamge.setFile("add");
                mRecyclerArrayAdapter.add(iamge);
            } else {
                // If the merged total would exceed ten, a toast is shown and nothing from this
                // pick is added.
                if (mRecyclerArrayAdapter.getAllData().size() + datalist.size() > 10) {
                    toastShow(getResources().getString(R.string.pic_num_ivaild));
                } else {
                    // New images go in before the last item, keeping the placeholder at the end.
                    mRecyclerArrayAdapter.insertAll(datalist, mRecyclerArrayAdapter.getCount() - 1);
                    // Example: a placeholder plus three images (4 items) and six picks gives 10,
                    // so index 9 is the placeholder and is dropped, leaving nine images and no add
                    // tile; seven picks would give 11 and be rejected above.
                    if (mRecyclerArrayAdapter.getAllData().size() >= 10) {
                        mRecyclerArrayAdapter.remove(9);
                    }
                }
            }
        }
    }

    private void initListener() {
        titleBar.setOnTitleBarListener(position -> {
            if (position == CustomTitleBar.TitleBar.LEFT_IMG) {
                AppManager.getAppManager().simpleFinishActivity(mActivity);
            }
        });
    }

    private void initView() {
        FontUtils.getInstance().setFont(this, submit_btn, "fonts/TypoPRO-Muli-Light.TTF");
        initCustomOptionPicker();
        getCountryList();
        // Three tiles per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Items are read back as ReportIamgeBean wherever they are used, and each row is shown by
        // a ReportGroupAdapter holder.
        mRecyclerArrayAdapter = new RecyclerArrayAdapter<String>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new ReportGroupAdapter(parent, ReportGroupActivity.this);
            }
        };

        mRecyclerView.setAdapter(mRecyclerArrayAdapter);

        // Only a tile of type ADD opens the media picker; tapping an image does nothing.
        mRecyclerArrayAdapter.setOnItemClickListener(position -> {
            int type = ((ReportIamgeBean) mRecyclerArrayAdapter.getItem(position)).getType();
            if (ReportIamgeBean.ADD == type) {//选择图片视频
                mediaSale();
            }
        });

        mRecyclerArrayAdapter.setOnItemLongClickListener((position, itemView) -> {
            int type = ((ReportIamgeBean) mRecyclerArrayAdapter.getItem(position)).getType();
            // Only images can be deleted; the popup is anchored on the pressed item's view, and
            // its callback does the removal.
            if (ReportIamgeBean.NOMAL == type) {
                GroupDeleteImageClick messagePop
                        = new GroupDeleteImageClick(this);
                messagePop.setChatMessagePopListener(mRecyclerView.getRecyclerView().getLayoutManager().findViewByPosition(position), () -> {
                    mRecyclerArrayAdapter.remove(position);
                    int size = mRecyclerArrayAdapter.getAllData().size();
                    // After a delete, if fewer than nine items remain and the last is not an ADD
                    // tile, a new placeholder is appended. For example, nine images with no tile
                    // drop to eight and the tile comes back.
                    if (size < 9) {
                        int lastType = ((ReportIamgeBean) mRecyclerArrayAdapter.getItem(size - 1)).getType();
                        if (ReportIamgeBean.ADD != lastType) {
                            ReportIamgeBean pictureBean = new ReportIamgeBean();
                            pictureBean.setType(ReportIamgeBean.ADD);
                            pictureBean.setFile("add");
                            mRecyclerArrayAdapter.insert(pictureBean, size);
                        }
                    }
                    mRecyclerArrayAdapter.notifyDataSetChanged();
                });
            }
            return false;
        });
    }

    @OnClick({R.id.reasons_tv,R.id.submit_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reasons_tv:
                pvCustomOptions.show();
                break;
            case R.id.submit_btn:
                // Starts the uploads, or sends the report directly when there are no images.
                getDataList();
                break;
        }
    }

    /**
     * Reads the picked media from the bean's result, collects usable image paths, and hands them
     * to initData for merging into the grid.
     */
    public void getReportImage(ReportIamgeBean iamgeBean) {
        List<LocalMedia> images;
        images = (List<LocalMedia>) iamgeBean.getResult();
        fileList = new ArrayList<>();

        for (int i = 0; i < images.size(); i++) {
            LocalMedia media = images.get(i);

            String mimeType = media.getMimeType();
            String path = "";
            // Only image entries contribute a path, so videos and other types are left out of
            // fileList.
            if (PictureMimeType.eqImage(mimeType)) {
                // On Android Q and later getAndroidQToPath is used, otherwise getPath; entries
                // with an empty path are dropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    path = media.getAndroidQToPath();
                } else {
                    path = media.getPath();
                }
                if (!TextUtils.isEmpty(path)) {
                    fileList.add(path);
                }
            } else {
                PictureMimeType.eqVideo(mimeType);
            }
        }
        initData(fileList);
    }

    /**
     * Receives the events posted by the upload callbacks, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendImageToServer(ReportImageInfoBean imageInfoBean) {
        int count = imageInfoBean.getCount();
        String path = imageInfoBean.getPath();
        int type = imageInfoBean.getType();
        if (ReportImageInfoBean.SUCCESS == type) {
            // The guard stops the list from growing past the event's count. For example, with
            // count 3 the third success event triggers the report.
            if (evbusDataList.size() < count) {
                evbusDataList.add(path);
            }
            if (evbusDataList.size() == count) {

                List<String> urls = new ArrayList<>();
                for (int i = 0; i < evbusDataList.size(); i++) {
                    String url = evbusDataList.get(i);
                    // Takes the text after the last dot; with no dot, lastIndexOf gives -1 and the
                    // whole string is compared. Matching is case-sensitive, so only the listed
                    // lowercase extensions are kept.
                    String substring = url.substring(url.lastIndexOf(".") + 1);
                    if (substring.equals("bmp") || substring.equals("jpg") ||
                            substring.equals("jpeg") || substring.equals("png") || substring.equals("gif")) {
                        urls.add(url);
                    }
                }
                // The report kind follows fromType, and the URL list may be empty if no upload
                // matched the extensions.
                if ("user".equals(fromType)) {
                    TcpRequestHelper.getInstance().report(SPUserUtils.getInstance().getUid(),
                            TcpRequestHelper.getInstance().REPORT_USER, reportType, urls, guid);
                } else if ("group".equals(fromType)) {
                    TcpRequestHelper.getInstance().report(SPUserUtils.getInstance().getUid(),
                            TcpRequestHelper.getInstance().REPORT_GROUP, reportType, urls, guid);
                }
                evbusDataList.clear();
            }
        } else if (ReportImageInfoBean.ERROR == type) {
            // Any upload error discards the URLs collected so far; the error text arrives in the
            // path field.
            evbusDataList.clear();
            if (!TextUtils.isEmpty(path)) {
                toastShow(path);
            }
        }

    }

    //封装选择相册视频按钮
    private void mediaSale() {
        //打开相册或者视频类型
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofAll())
                .loadImageEngine(GlideEngine.createGlideEngine())   //全局通用加载引擎
                .titleRes(R.string.pic_pick)
                .isWithVideoImage(true)
                .maxSelectNum(9)                            // 最大图片选择数量 int
                .imageSpanCount(4)                          // 每行显示个数 int
                .isReturnEmpty(true)                        // 未选择数据时点击按钮是否可以返回
                .selectionMode(PictureConfig.MULTIPLE)
                .isCamera(true)                             // 是否显示拍照按钮 true or false
                .isZoomAnim(true)                           // 图片列表点击 缩放效果
                .compress(true)                             // 是否压缩 true or false
                .cutOutQuality(90)                          // 裁剪输出质量
                .minimumCompressSize(100)                   // 小于100kb的图片不压缩
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // The list is stored as the bean's result, and getReportImage casts it
                        // back to List<LocalMedia>.
                        ReportIamgeBean iamgeBean = new ReportIamgeBean();
                        iamgeBean.setResult(result);
                        getReportImage(iamgeBean);
                    }

                    // Cancelling leaves the grid unchanged.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
        // options1 indexes cardItem; Integer.valueOf throws NumberFormatException if the entry's
        // code is not numeric.
        pvCustomOptions = new OptionsPickerView.Builder(this, (options1, option2, options3, v) -> {
            String pickerViewText = cardItem.get(options1).getPickerViewText();
            reportType = Integer.valueOf(cardItem.get(options1).getCountryNumber());
            reasons_tv.setText(pickerViewText);
        })
                .setLayoutRes(R.layout.pickerview_custom_options, v -> {
                    final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                    TextView tvCancel = v.findViewById(R.id.cancel_tv);

                    tvSubmit.setOnClickListener(v1 -> {
                        // returnData delivers the current selection to the callback above, and
                        // only then is the picker closed.
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    });

                    tvCancel.setOnClickListener(v12 -> pvCustomOptions.dismiss());

                })
                .isDialog(false)
                .build();

        pvCustomOptions.setPicker(cardItem);//添加数据
    }

    private void getCountryList() {//举报原因列表
        // Each entry is "name*code"; the "*" is escaped because split takes a regex, and an entry
        // without it throws ArrayIndexOutOfBoundsException at split[1].
        String[] staffList = getResources().getStringArray(R.array.resons_code_list);
        //解析字符串数组
        for (int i = 0, len = staffList.length; i < len; i++) {
            String nameWithCode = staffList[i];
            String[] split = nameWithCode.split("\\*");
            String countryName = split[0];
            String countryNumber = split[1];
            CountryBean countryBean = new CountryBean(i, countryName, countryNumber);
            cardItem.add(countryBean);
        }

        //截断超过20个字符的名称
        for (int i = 0; i < cardItem.size(); i++) {
            // Example: a 25-character name becomes its first 20 characters plus "...", 23 in all.
            if (cardItem.get(i).getCountryName().length() > 20) {
                String name = cardItem.get(i).getCountryName().substring(0, 20) + "...";
                cardItem.get(i).setCountryName(name);
            }
        }
    }


    //点击提交按钮
    private void getDataList() {
        //首先遍历数据，取出已选择的图片
        List<ReportIamgeBean> tempData = new ArrayList<>();
        List<ReportIamgeBean> dataList = mRecyclerArrayAdapter.getAllData();

        for (int i = 0; i < dataList.size(); i++) {
            ReportIamgeBean imageBean = dataList.get(i);
            int type = imageBean.getType();
            // Skips the "add" tile and images gone from disk; only picked images are uploaded.
            if (ReportIamgeBean.NOMAL == type && new File(imageBean.getFile()).exists()) {
                tempData.add(imageBean);
            }
        }
        // Any surviving image means the report is sent only after uploads complete, from
        // sendImageToServer.
        if (tempData.size() > 0) {


            for (int i = 0; i < tempData.size(); i++) {
                // Set before the first upload request so that every callback carries the full
                // total; the same value is assigned on each pass.
                count = tempData.size();
                String path = tempData.get(i).getFile();
                File file = new File(path);
                if (file.exists()) {
                    // Each file is uploaded separately, and results come back through
                    // setuploadGroupImageSuccess or setuploadGroupImageError.
                    uploadGImagePresenter.request(file);
                }
            }

        } else {
            // With no images, the report is sent immediately with an empty URL list.
            List<String> urls = new ArrayList<>();
            if ("user".equals(fromType)) {
                TcpRequestHelper.getInstance().report(SPUserUtils.getInstance().getUid(),
                        TcpRequestHelper.getInstance().REPORT_USER, reportType, urls, guid);
            } else if ("group".equals(fromType)) {
                TcpRequestHelper.getInstance().report(SPUserUtils.getInstance().getUid(),
                        TcpRequestHelper.getInstance().REPORT_GROUP, reportType, urls, guid);
            }
        }
    }

    @Override
    public void setuploadGroupImageSuccess(String data) {
        // An empty response posts no event and is not counted.
        if (TextUtils.isEmpty(data)) return;
        // Removes all double quotes from the response, e.g. "\"x.png\"" becomes x.png.
        String items = data.replaceAll("\"", "");
        ReportImageInfoBean imageInfoBean = new ReportImageInfoBean();
        imageInfoBean.setType(ReportImageInfoBean.SUCCESS);
        imageInfoBean.setCount(count);
        imageInfoBean.setPath(items);
        EventBus.getDefault().post(imageInfoBean);
    }

    @Override
    public void setuploadGroupImageError(String errerMsg) {
        // The error message travels in the path field, which sendImageToServer shows as a toast.
        ReportImageInfoBean imageInfoBean = new ReportImageInfoBean();
        imageInfoBean.setType(ReportImageInfoBean.ERROR);
        imageInfoBean.setCount(count);
        imageInfoBean.setPath(errerMsg);
        EventBus.getDefault().post(imageInfoBean);
    }

    @Override
    public void ResNoData(String code, boolean isCache, Object tag) {
        // Handling moves to the UI thread before touching views.
        runOnUiThread(() -> {
            // Only replies whose tag contains TAG are handled; the single handled code shows the
            // success toast and closes the screen.
            if (tag.toString().contains(TAG)) {
                switch (code) {
                    case "a7778c15":
                        toastShow(getResources().getString(R.string.Report_success));
                        AppManager.getAppManager().simpleFinishActivity(this);
                        break;
                }
            }
        });
    }

    @Override
    public void ResWithData(String code, Object data, Object tag) {

    }

    @Override
    public void Error(int code, String message, Object tag) {
        // Every error is logged and its message shown, whatever the tag.
        runOnUiThread(() -> {
            LogUtil.d(TAG, "request error: " + message);
            ToastShow(message);
        });
    }
}
