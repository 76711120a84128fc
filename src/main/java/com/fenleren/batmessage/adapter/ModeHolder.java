/*
 * Binds one ModeBean to an icon and a label. The label is the bean's name, and the icon is picked
 * by matching the bean's picture key against the string constants declared in this class.
 */
package com.fenleren.batmessage.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenleren.batlibrary.bean.chatbean.ModeBean;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;

public class ModeHolder extends BaseViewHolder<ModeBean> {

    private ImageView modePicture;
    private TextView modeName;
    /**
     * Public keys that setData matches against ModeBean picture values. Each one maps to exactly
     * one icon below.
     */
    public static final String CAMERA = "camera";//相机
    public static final String PICTURE = "picture";//图片
    public static final String ADDRESS = "address";//地址
    public static final String CONTACT = "contact";//名片
    public static final String CALL = "call";//语音电话
    public static final String VIDEO = "video";//视频电话
    public static final String FILE = "file";//普通文件
    public static final String ENCRYFILE = "efile";//加密文件
    public static final String TIMEMSG = "timeMsg";//定时消息
    public static final String GIFT = "gift";//礼物

    public ModeHolder(ViewGroup parent) {
        super(parent, R.layout.item_mode);
        modePicture = $(R.id.new_photoIv);
        modeName = $(R.id.add_name);
    }

    @Override
    public void setData(ModeBean data) {
        String picture = data.getPicture();
        String name = data.getName();
        // Concatenating with "" makes a null name appear as the text "null" instead of failing.
        modeName.setText(name + "");
        // A null picture makes this String switch throw NullPointerException. A key matching none
        // of the cases falls through with no default, so the view keeps the icon from its previous
        // bind.
        switch (picture) {
            case CAMERA:
                modePicture.setImageResource(R.mipmap.camera_b);
                break;
            case PICTURE:
                modePicture.setImageResource(R.mipmap.picture_b);
                break;
            case ADDRESS:
                modePicture.setImageResource(R.mipmap.address_b);
                break;
            case CONTACT:
                modePicture.setImageResource(R.mipmap.contact_b);
                break;
            case CALL:
                modePicture.setImageResource(R.mipmap.call_b);
                break;
            case VIDEO:
                modePicture.setImageResource(R.mipmap.video_b);
                break;
            case FILE:
                modePicture.setImageResource(R.mipmap.files_b);
                break;
            case ENCRYFILE:
                modePicture.setImageResource(R.mipmap.e_files_b);
                break;
            case TIMEMSG:
                modePicture.setImageResource(R.mipmap.timed);
                break;
            case GIFT:
                modePicture.setImageResource(R.mipmap.gift_icon);
                break;
        }
    }
}
