/*
 * Shows a QR code built from the code passed in the launching Intent, with an avatar, a title
 * chosen by chat type and the nickname beneath it. initView reads the extras and loads the avatar,
 * through Glide for URL-like values and through RingHeadNetWork otherwise. It also generates the
 * initial 250-size code into the shared bitmap field. The more button opens a Code_ChickPop whose
 * three callbacks cycle the code's visual style, save the rendered code_rl layout as a PNG with a
 * toast, or save it silently. saveBitmap reports its outcome through lastSaveOk, which the toast
 * callback reads right after the call.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.fenleren.batlibrary.MyConfig;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.utils.CreateQRcodeUtils;
import com.fenleren.batmessage.utils.ImmersionUtils;
import com.fenleren.batmessage.utils.UserNameUtils;
import com.fenleren.batmessage.view.pop.Code_ChickPop;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

import java.io.File;
import java.io.FileOutputStream;

public class MyCodeActivity extends MvpActivity implements View.OnClickListener {

    @BindView(R.id.code_img)
    ImageView codeImage;
    @BindView(R.id.code_tv)
    TextView codeTextView;

    private String code;
    private String nickName;
    @BindView(R.id.user_header)
    ImageView user_header;
    private String head_url;
    private int mChatType;
    private final static String TAG = "MyCodeActivity";


    @BindView(R.id.moblie_contact_back)
    LinearLayout moblie_contact_back;
    @BindView(R.id.more)
    LinearLayout more;
    @BindView(R.id.img_more)
    ImageView imgMore;
    @BindView(R.id.backgroud_image)
    ImageView backgroud_image;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.code_rl)
    RelativeLayout code_rl;

    private RelativeLayout codeRl;
    /**
     * Position in the Click1 style cycle: 0 is the initial plain style, and 1 to 3 go with the
     * qr_code_1 to qr_code_3 backgrounds.
     */
    private int codeType = 0;

    private int type = 0;//普通是0，临时的是1
    /**
     * Set only in initView; the style cycle renders into local bitmaps and never replaces it, so
     * both save callbacks check only that the first generation succeeded.
     */
    private Bitmap bitmap;
    /**
     * Outcome of the most recent saveBitmap call; it is true only after a write finished without
     * an exception.
     */
    private boolean lastSaveOk;
    @BindView(R.id.rl_code)
    RelativeLayout rlCode;
    private String headerNicName;

    @Override
    protected void injectIn(AppComponent appComponent) {
        ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycode);
        ImmersionUtils.immersive(this);
        initView();
    }

    private void initView() {

        Intent intent = getIntent();
        // Returning here also skips the click listeners set at the end, so back and more stay
        // inert.
        if (intent == null) {
            LogUtil.d(TAG, "intent is null!!!");
            return;
        }
        code = intent.getStringExtra("myCode");
        nickName = intent.getStringExtra("nickName");
        mChatType = intent.getIntExtra("chattype", 0);
        head_url = intent.getStringExtra("headurl");
        // Chat type 7 forces the code type to 1 and replaces any passed avatar with a bundled
        // drawable addressed by an android.resource URI.
        if (mChatType == 7) {
            type = 1;
            mTitle.setText(getResources().getString(R.string.temp_code));
            head_url = Uri.parse("android.resource://" + Iapplication.getInstance().getPackageName()
                    + "/" + R.mipmap.temporary_chat_avatars).toString();
            LogUtil.d(TAG, "temp head url is: " + head_url);
        } else if (mChatType == 1) {
            type = 0;
            mTitle.setText(getResources().getString(R.string.My_Barcode));
        } else {
            mTitle.setText(getString(R.string.barcode));
        }
        //head_url置空或为空字符串的情况
        if (TextUtils.isEmpty(head_url)) {
            // A missing or empty value becomes the literal string "5", so the steps below always
            // work on a non-null value.
            head_url = String.valueOf(5);
        }
        //headurl带有双引号的情况
        if (!TextUtils.isEmpty(head_url)) {
            head_url = head_url.replaceAll("\"", "");
        }
        // Values accepted by either URL check go to Glide, cropped to a circle with a half-size
        // thumbnail; anything else goes to RingHeadNetWork with the name, avatar value and chat
        // type.
        if (Patterns.WEB_URL.matcher(head_url).matches() || URLUtil.isValidUrl(head_url)) {
            Glide.with(this)
                    .load(head_url)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(user_header);
        } else {
            RingBean ringBean = new RingBean();
            ringBean.setName(nickName);
            ringBean.setAvater(head_url);
            ringBean.setType(mChatType);
            // The tag records which request this view expects; both callbacks apply a result only
            // when the reported ringName equals it ignoring case, so a stale answer cannot
            // overwrite the header.
            user_header.setTag(head_url + nickName);
            RingHeadNetWork.getInstence().getBitmap(ringBean, user_header.getHeight(), new RingHeadNetWork.BitmapListener() {

                @Override
                public void onListenerOk(String ringName, Bitmap bitmap) {
                    // Updates are posted to the UI thread, and the null check covers a view
                    // already cleared by unbind.
                    runOnUiThread(() -> {
                        if (user_header == null) return;
                        if (ringName.equalsIgnoreCase(String.valueOf(user_header.getTag()))) {
                            // A null bitmap falls back to a bundled image only for chat types 7
                            // and 4; for any other type the header keeps its current image.
                            if (bitmap == null) {

                                if (mChatType == 7) {
                                    user_header.setImageResource(R.mipmap.temporary_chat_avatars);
                                } else if (mChatType == 4) {
                                    user_header.setImageResource(R.mipmap.broadcast_head);
                                }
                            } else {
                                user_header.setImageBitmap(bitmap);
                            }
                        }
                    });
                }

                @Override
                public void onError(String ringName) {
                    runOnUiThread(() -> {
                        if (user_header == null) return;
                        if (ringName.equalsIgnoreCase(String.valueOf(user_header.getTag()))) {
                            // For the matching request, any load error shows the default logo.
                            user_header.setImageResource(R.mipmap.logo1);
                        }
                    });
                }
            });
        }

        // Generation is skipped only when both values are empty; with just a nickname,
        // generateCode is still called with an empty code.
        if (TextUtils.isEmpty(code) && TextUtils.isEmpty(nickName)) {
            //生成二维码异常
            toastShow(getResources().getString(R.string.Create_code_fail));
            LogUtil.e(TAG, "create qc_code error of code is null or nickname is null");
        } else {
            // Initial style: size 250 and last argument 0, the same values Click1 restores on its
            // fourth tap.
            bitmap = CreateQRcodeUtils.getInstance().generateCode(this, code, type, 250, 0);
            if (bitmap != null) {
                codeImage.setImageBitmap(bitmap);
                codeTextView.setText(nickName);
                boolean isBestNum=intent.getBooleanExtra("isBestNum",false);
                if (isBestNum) {
                    UserNameUtils.getInstance().setTextColorStyles(codeTextView);
                }
            } else {
                toastShow(getResources().getString(R.string.Create_code_fail));
                // A failed generation closes the screen instead of leaving it without a code.
                AppManager.getAppManager().simpleFinishActivity(this);
            }
        }
        moblie_contact_back.setOnClickListener(this);
        more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moblie_contact_back:
                AppManager.getAppManager().simpleFinishActivity(this);
                break;
            case R.id.more:
                // The popup variant depends only on whether the chat type is 1; the int goes
                // straight to Code_ChickPop.
                if (mChatType == 1) {
                    setDialog(1);
                } else {
                    setDialog(0);
                }

                break;


        }
    }

    /**
     * 弹出框
     */
    private void setDialog(int type) {

        // The parameter type shadows the field, which is why the callbacks read
        // MyCodeActivity.this.type to get the code type.
        Code_ChickPop popView = new Code_ChickPop(this, type);
        popView.setChatMessagePopListener(imgMore, new Code_ChickPop.ClickListener() {

            @Override
            public void Click1() {
                // Each tap advances codeType from 0 to 1, 2, 3 and back to 0. The first tap sets
                // the qr_code_1 background and a 125-size code, the second and third use size 160
                // with last argument 1, and the fourth clears the background and restores the
                // 250-size form. A null result keeps the previous image but still advances the
                // style.
                if (codeType == 0) {
                    backgroud_image.setImageResource(R.mipmap.qr_code_1);
                    Bitmap bitmap = CreateQRcodeUtils.getInstance().generateCode(MyCodeActivity.this, code, MyCodeActivity.this.type, 125, 0);
                    if (bitmap != null) {
                        codeImage.setImageBitmap(bitmap);
                    }
                    codeType = 1;
                } else if (codeType == 1) {
                    backgroud_image.setImageResource(R.mipmap.qr_code_2);
                    Bitmap bitmap = CreateQRcodeUtils.getInstance().generateCode(MyCodeActivity.this, code, MyCodeActivity.this.type, 160, 1);
                    if (bitmap != null) {
                        codeImage.setImageBitmap(bitmap);
                    }
                    codeType = 2;
                } else if (codeType == 2) {
                    backgroud_image.setImageResource(R.mipmap.qr_code_3);
                    Bitmap bitmap = CreateQRcodeUtils.getInstance().generateCode(MyCodeActivity.this, code, MyCodeActivity.this.type, 160, 1);
                    if (bitmap != null) {
                        codeImage.setImageBitmap(bitmap);
                    }
                    codeType = 3;
                } else {
                    backgroud_image.setImageDrawable(null);
                    Bitmap bitmap = CreateQRcodeUtils.getInstance().generateCode(MyCodeActivity.this, code, MyCodeActivity.this.type, 250, 0);
                    if (bitmap != null) {
                        codeImage.setImageBitmap(bitmap);
                    }
                    codeType = 0;
                }

            }

            @Override
            public void Click2() {
                if (bitmap != null) {

                    // The drawing cache captures code_rl as currently shown, so the saved image
                    // includes the chosen background and style, not just the code bitmap; the
                    // cache is destroyed once saved.
                    code_rl.setDrawingCacheEnabled(true);
                    code_rl.buildDrawingCache();
                    saveBitmap(code_rl.getDrawingCache());//获取生成的Bitmap对象

                    code_rl.destroyDrawingCache();
                    // saveBitmap resets lastSaveOk on entry, so this toast reflects only the save
                    // just made.
                    if (lastSaveOk) {
                        toastShow(getResources().getString(R.string.Save_success));
                    }
                } else {
                    toastShow(getResources().getString(R.string.Create_code_fail));
                }

            }

            @Override
            public void Click3() {
                // Same capture as Click2, but it shows no toast on success or failure.
                if (bitmap != null) {
                    code_rl.setDrawingCacheEnabled(true);
                    code_rl.buildDrawingCache();
                    saveBitmap(code_rl.getDrawingCache());//获取生成的Bitmap对象

                    code_rl.destroyDrawingCache();
                }

            }


        });


    }

    /**
     * Writes the bitmap as a PNG at quality 100 into MyConfig.BAT_CACHE_DIR, named after
     * TimeUtils.getCurrentTime(). Any exception, a null bitmap included, is printed and returns
     * early, leaving lastSaveOk false and sending no scan broadcast.
     */
    public void saveBitmap(Bitmap bmp) {
        lastSaveOk = false;

        File appDir = new File(MyConfig.BAT_CACHE_DIR);

        if (!appDir.exists()) {
            // If the directory still cannot be created, opening the stream below throws and the
            // catch handles it.
            appDir.mkdirs();
        }
        String fileName = TimeUtils.getCurrentTime() + ".png";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // Nulling fos after a successful close stops the finally block from closing it twice;
            // finally closes only a stream left open by an exception.
            fos = null;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        lastSaveOk = true;
        // The media scanner is told about the file only after it was written.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
    }

}
