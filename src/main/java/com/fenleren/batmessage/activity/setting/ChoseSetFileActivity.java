/*
 * Lists files, each with a checkbox, and returns the checked ones to the screen that opened it.
 * The "isEncry" extra controls whether every row shows a lock icon. Each checkbox change adds its
 * row's FileInfoBean to fileList or removes it. Tapping the right title text returns that list
 * under "filelist" with result code 209; the left image finishes with no result. initData gives
 * the adapter an empty list.
 */
package com.fenleren.batmessage.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenleren.batlibrary.FontView.TMRTextView;
import com.fenleren.batlibrary.bean.chatbean.FileInfoBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.utils.ThemeUtils;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.FrontWhiteItemDivider;
import com.fenleren.batmessage.view.SwipeItemLayout;

import java.util.ArrayList;

/**
 * des: 选择设置文件对象界面
 */
public class ChoseSetFileActivity extends MvpActivity implements CustomTitleBar.OnTitleBarListener {


  @BindView(com.mopub.mobileads.R.id.title_bar)
  CustomTitleBar titleBar;
  @BindView(R.id.file_list)
  RecyclerView recyclerView;
  private FileListAdapter fileListAdapter;
  /**
   * Read once from the "isEncry" extra (default false); it applies to every row alike.
   */
  private boolean encry;
  /**
   * Checked files in the order they were checked; this ArrayList is sent as a Parcelable list, so
   * FileInfoBean must be Parcelable.
   */
  private ArrayList<FileInfoBean> fileList = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_set_file);
    encry = getIntent().getBooleanExtra("isEncry", false);
    initView();
    initData();

  }

  private void initView() {

    titleBar.setOnTitleBarListener(this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
    // The divider drawable comes from the theme's DividerLineDrawable attribute.
    FrontWhiteItemDivider divider = new FrontWhiteItemDivider(this, DividerItemDecoration.VERTICAL, ThemeUtils.INSTANCE.getTypedValue(getTheme(), R.attr.DividerLineDrawable).resourceId, 40, 0);
    recyclerView.addItemDecoration(divider);
    fileListAdapter = new FileListAdapter();
    recyclerView.setAdapter(fileListAdapter);
  }


  private void initData() {
    ArrayList<FileInfoBean> list = new ArrayList<>();
    fileListAdapter.addData(list);

  }


  public class FileListAdapter extends BaseQuickAdapter<FileInfoBean, BaseViewHolder> {
    private BaseViewHolder holder;

    public FileListAdapter() {
      super(R.layout.item_chat_file);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      holder = super.onCreateViewHolder(parent, viewType);
      return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, FileInfoBean item) {
      ImageView idImg = helper.getView(R.id.IdImg);
      TMRTextView title_file_tv = helper.getView(R.id.title_file_tv);
      TMRTextView fileSize_tv = helper.getView(R.id.fileSize_tv);
      TMRTextView describe_tv = helper.getView(R.id.describe_tv);
      // Checking adds this row's item; unchecking removes the first element that equals it. The
      // listener is replaced each time the row is rebound.
      helper.setOnCheckedChangeListener(R.id.agree_provision_chk, new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (isChecked) {
            fileList.add(item);
          } else {
            fileList.remove(item);
          }
        }
      });
      ImageView lock_icon = helper.getView(R.id.lock_icon);
      // The lock icon follows only the activity-wide encry flag, not anything in the item.
      if (encry) {
        lock_icon.setVisibility(View.VISIBLE);
      } else {
        lock_icon.setVisibility(View.GONE);
      }
      title_file_tv.setText(item.getFileName());

      String typeName = item.getFileSuffix();
      // The row icon is chosen by Utils.getFileIcon from the file suffix.
      int fileIcon = Utils.getInstance().getFileIcon(typeName);
      idImg.setImageResource(fileIcon);
    }
  }


  @Override
  public void onTitleBar(CustomTitleBar.TitleBar titleBar) {
    if (titleBar == CustomTitleBar.TitleBar.RIGHT_TEXT) {
      Intent intent = new Intent();
      intent.putParcelableArrayListExtra("filelist", fileList);
      // The list comes back with result code 209, not RESULT_OK, so a caller must check for 209.
      setResult(209, intent);
      AppManager.getAppManager().simpleFinishActivity(this);
    } else if (titleBar == CustomTitleBar.TitleBar.LEFT_IMG) {
      AppManager.getAppManager().simpleFinishActivity(this);
    }
  }


  /**
   * This screen takes no injected dependencies.
   */
  @Override
  protected void injectIn(AppComponent component) {

  }
}
