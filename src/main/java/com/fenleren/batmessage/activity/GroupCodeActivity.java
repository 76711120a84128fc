/*
 * Shows a group's QR code, built from the group code and name passed in the launch intent, under
 * the group's avatar, and lets the user save that card as a PNG image. initView reads the extras,
 * starts the avatar download, renders the QR bitmap into the bound views and wires the back and
 * more buttons. The more button opens a bottom dialog whose save entries snapshot the code_rl
 * layout through its drawing cache and hand it to saveBitmap. saveBitmap reports its outcome
 * through the saveSucceeded field, which the dialog reads right after the call.
 */
package com.fenleren.batmessage.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.fenleren.batlibrary.MyConfig;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.utils.CreateQRcodeUtils;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

import java.io.File;
import java.io.FileOutputStream;

public class GroupCodeActivity extends MvpActivity implements View.OnClickListener {
    private static final String TAG = "MyCodeActivity";

    @BindView(R.id.code_img)
    ImageView codeImage;
    @BindView(R.id.code_tv)
    TextView codeTextView;
    @BindView(R.id.user_header)
    ImageView user_header;
    @BindView(R.id.moblie_contact_back)
    LinearLayout moblie_contact_back;

    @BindView(R.id.more)
    LinearLayout more;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.code_rl)
    RelativeLayout code_rl;


    /**
     * The four strings come from the launch extras and stay null when the intent carries no
     * bundle.
     */
    private String nickName;
    private String groupAvatar;
    private String groupCode;
    private String groupName;
    /**
     * Holds the generated QR image; null means generation failed or never ran, and the save
     * entries use it as their gate.
     */
    private Bitmap bitmap;
    /**
     * Written by saveBitmap and read synchronously by the dialog just after each save.
     */
    private boolean saveSucceeded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupcode);
        initView();
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    private void initView() {
        Intent intent = getIntent();
        // Returning here skips the title, the QR code and both click listeners, leaving a blank
        // screen.
        if (intent == null) {
            LogUtil.d(TAG, "intent is null!!!");
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            nickName = bundle.getString("nickName");
            groupAvatar = bundle.getString("groupAvatar");
            groupCode = bundle.getString("groupCode");
            groupName = bundle.getString("groupName");
        }
        RingBean ringBean = new RingBean();
        ringBean.setName(nickName);
        ringBean.setAvater(groupAvatar);
        ringBean.setType(2);
        // The tag is the avatar concatenated with the nickname, e.g. "a.png" and "Team" give
        // "a.pngTeam"; the callbacks compare the delivered url against it.
        user_header.setTag(groupAvatar + nickName);//岁比较唯一
        user_header.setImageResource(R.mipmap.logo1);
        RingHeadNetWork.getInstence().getBitmap(ringBean, user_header.getHeight(), new RingHeadNetWork.BitmapListener() {
            @Override
            public void onListenerOk(String url, final Bitmap bitmap) {
                // Posting to the UI thread lets the views be touched safely whichever thread the
                // listener fires on.
                runOnUiThread(() -> {
                    // The bound fields become null once the view binding's unbind runs, so a late
                    // callback stops here.
                    if (user_header == null)
                        return;
                    // Ignores a result whose url does not match the current tag,
                    // case-insensitively, so a stale download cannot overwrite the header.
                    if (!url.equalsIgnoreCase(String.valueOf(user_header.getTag())))
                        return;

                    if (bitmap == null) {
                        // the header type here is always 2
                        if (ringBean.getType() == 7)
                            user_header.setImageResource(R.mipmap.temporary_chat_avatars);
                        else if (ringBean.getType() == 4)
                            user_header.setImageResource(R.mipmap.broadcast_head);
                    } else {
                        user_header.setImageBitmap(bitmap);
                    }

                });
            }

            @Override
            public void onError(String url) {
                runOnUiThread(() -> {
                    if (user_header == null)
                        return;
                    if (!url.equalsIgnoreCase(String.valueOf(user_header.getTag())))
                        return;
                    // Any download error falls back to the same default logo set before the
                    // request.
                    user_header.setImageResource(R.mipmap.logo1);
                });
            }
        });

        mTitle.setText(getResources().getString(R.string.group_code));

        // The failure branch runs only when both values are empty; if just one is present,
        // generation is still attempted.
        if (TextUtils.isEmpty(groupCode) && TextUtils.isEmpty(groupName)) {
            toastShow(getResources().getString(R.string.Create_code_fail));
            LogUtil.e(TAG, "create qc_code error of code is null or nickname is null");
        } else {
            bitmap = CreateQRcodeUtils.getInstance().generateCode(this, groupCode,
                    2, 250, 0);
            if (bitmap != null) {
                codeImage.setImageBitmap(bitmap);
                codeTextView.setText(groupName);
            } else {
                toastShow(getResources().getString(R.string.Create_code_fail));
                // Closes the screen, since without a QR bitmap there is nothing to show or save.
                AppManager.getAppManager().simpleFinishActivity(this);
            }
        }
        moblie_contact_back.setOnClickListener(this);
        more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back area closes the activity through AppManager, and the more area opens the save
        // dialog.
        switch (v.getId()) {
            case R.id.moblie_contact_back:
                AppManager.getAppManager().simpleFinishActivity(this);
                break;

            case R.id.more:
                setDialog();
                break;
        }

    }

    //自定义下拉框
    private void setDialog() {
        final Dialog dialog = new Dialog(mActivity, R.style.BottomDialog);
        //框体
        LinearLayout root = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.bottom_dialog_6, null);


        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.id_1: //保存到本地
                        if (bitmap != null) {
                            // Saving the drawing cache of code_rl captures the whole rendered
                            // card, including the avatar and group name, not just the raw QR
                            // bitmap.
                            code_rl.setDrawingCacheEnabled(true);
                            code_rl.buildDrawingCache();//保存显示的位图
                            saveBitmap(code_rl.getDrawingCache());
                            // The cache is destroyed only after saveBitmap returns, because
                            // saveBitmap compresses that cached bitmap synchronously.
                            code_rl.destroyDrawingCache();
                            if (saveSucceeded)
                                toastShow(getResources().getString(R.string.Save_success));
                        } else {
                            toastShow(getResources().getString(R.string.Create_code_fail));
                        }
                        dialog.dismiss();
                        break;

                    case R.id.id_2: //保存到相册
                        if (bitmap != null) {
                            code_rl.setDrawingCacheEnabled(true);
                            code_rl.buildDrawingCache();//保存显示的位图
                            // This entry saves the same way as the first one but shows no toast
                            // afterwards.
                            saveBitmap(code_rl.getDrawingCache());
                            code_rl.destroyDrawingCache();
                        }
                        dialog.dismiss();
                        break;

                    case R.id.id_3:
                        dialog.dismiss();
                        break;

                    default:
                        dialog.dismiss();
                        break;
                }
            }
        };

        root.findViewById(R.id.id_1).setOnClickListener(listener);
        root.findViewById(R.id.id_2).setOnClickListener(listener);
        root.findViewById(R.id.id_3).setOnClickListener(listener);
        dialog.setContentView(root);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);  //设置在底部

        dialogWindow.setWindowAnimations(R.style.DialogAnimation); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // The dialog spans the full screen width, and the gravity set above anchors it to the
        // bottom.
        lp.width = mActivity.getResources().getDisplayMetrics().widthPixels; // 宽度
        // Measuring with 0 specs (UNSPECIFIED) yields the layout's natural height, which then
        // sizes the dialog window.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();

        lp.alpha = 9.0f; // 透明度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Writes the image as a PNG named by the current time into the app cache directory and then
     * asks the media scanner to index it.
     */
    public void saveBitmap(Bitmap bitmap) {
        // mkdirs also creates BatMessage/ itself, which a fresh install does not have yet.
        File appDir = new File(MyConfig.BAT_CACHE_DIR);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = TimeUtils.getCurrentTime() + ".png";
        File file = new File(appDir, fileName);
        // try-with-resources closes the stream on both success and failure.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the flag is cleared and the method returns before the scanner broadcast,
            // so no toast or scan follows.
            saveSucceeded = false;
            return;
        }
        saveSucceeded = true;
        // 最后通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
    }

}
