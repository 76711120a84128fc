/*
 * Manages the history-cleaning settings: switches for call, chat and group chat records and for
 * notify-before-clean, plus the cleaning interval, with buttons that delete all files or all chat
 * lists after a confirmation. The switches start from the values stored in SPCommonUtils. A toggle
 * records the new state in a field and sends a request through TcpRequestHelper. The stored value
 * changes only when ResNoData reports success; on failure the switch is put back. The interval row
 * opens ChoosePhotoActivity for a result, and the chosen index becomes an hour count that is sent
 * and, on success, saved in milliseconds and shown. The screen registers with MsgService under TAG
 * in onResume and closes that in onStop.
 */
package com.fenleren.batmessage.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.FileUtil;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ChoosePhotoActivity;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.SettingItemOne;
import com.fenleren.batmessage.view.SettingItemTwo;
import com.fenleren.batmessage.view.dialog.GeneralDialog;
import com.fenleren.batmessage.view.pop.PromptPop;
import com.fenleren.data.sql.sqlhelper.UserChatListHelper;

/**
 * @Description: 清除历史
 *
 */
public class ClearHistoryActivity extends MvpActivity implements SettingItemTwo.OnCheckedChangeListener, MsgService.ResDataListener {

  /**
   * Key passed to MsgService when registering and closing, and the text that ResNoData looks for
   * in a reply's target to decide the reply is for this screen.
   */
  public static final String TAG = "ClearHistoryActivity";

  /**
   * This and the other bound views are set by ClearHistoryActivity_ViewBinding from the layout ids
   * given here.
   */
  @BindView(R.id.CallRecord)
  SettingItemTwo CallRecord;
  @BindView(R.id.ChatRecord)
  SettingItemTwo ChatRecord;
  @BindView(R.id.GroupChatRecord)
  SettingItemTwo GroupChatRecord;
  @BindView(R.id.notifyMeBeforeClean)
  SettingItemTwo notifyMeBeforeClean;

  @BindView(R.id.title_bar)
  CustomTitleBar titleBar;

  /**
   * Despite its id, this row shows and changes the cleaning interval; setTime and the
   * cleanHistoryTime reply write its label.
   */
  @BindView(R.id.addFriend_Btn)
  SettingItemOne addFriend_Btn;

  private GeneralDialog generalDialog;
  /**
   * Interval in hours from the last pick (24, 168 or 720), or 0 before any pick. The
   * cleanHistoryTime reply reads it again to choose what to store.
   */
  private long time = 0;
  /**
   * State each switch was last set to. The reply handlers save the state kept for the switch named
   * in the reply.
   */
  private boolean call_status;
  private boolean chat_status;
  private boolean gChat_status;
  private boolean infom_status;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_clear_history);

    initView();
    initListener();

  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Refreshes the interval label on return, so a value stored by another screen while this one
    // was stopped, such as CustomTimeActivity's custom interval, is shown.
    setTime();

  }

  /**
   * Maps the stored interval in milliseconds to a label. 86400000 = 24*60*60*1000 is one day,
   * 604800000 is 7 days and 2592000000 is 30 days. Any other value shows the saved custom text. -1
   * means unset: the one-day default is stored and its label is shown.
   */
  private void setTime() {
    long setting_Time = SPCommonUtils.getInstance().getSetting_WhenCleaningTime();
    if (setting_Time == -1) {
      SPCommonUtils.getInstance().putSetting_WhenCleaningTime(86400000L);
      addFriend_Btn.setContent(getResources().getString(R.string.Once_a_day));
    } else if (setting_Time == 86400000L) {
      addFriend_Btn.setContent(getResources().getString(R.string.Once_a_day));
    } else if (setting_Time == 604800000L) {
      addFriend_Btn.setContent(getResources().getString(R.string.Once_a_week));
    } else if (setting_Time == 2592000000L) {
      addFriend_Btn.setContent(getResources().getString(R.string.Once_a_month));
    } else {
      // The custom text is the label CustomTimeActivity saves together with its millisecond value.
      addFriend_Btn.setContent(SPCommonUtils.getInstance().getSetting_CustomTime());
    }
  }

  //初始化的监听事件
  private void initListener() {
    titleBar.setOnTitleBarListener(type -> {
      if (type == CustomTitleBar.TitleBar.LEFT_IMG) {
        // The left image of the title bar works as back and closes the screen.
        AppManager.getAppManager().simpleFinishActivity(mActivity);
      }
    });

  }

  private void initView() {
    setTime();

    // Stored values are read and applied before the listeners are attached, so loading them does
    // not go through onCheckedChanged or send requests.
    boolean callRecord = SPCommonUtils.getInstance().getSetting_CallRecord();
    boolean chatRecord = SPCommonUtils.getInstance().getSetting_ChatRecord();
    boolean gChatRecord = SPCommonUtils.getInstance().getSetting_GroupChatRecord();
    boolean notifyBefore = SPCommonUtils.getInstance().getSetting_NotifyMeBeforeClean();

    CallRecord.setChecked(callRecord);
    ChatRecord.setChecked(chatRecord);
    GroupChatRecord.setChecked(gChatRecord);
    notifyMeBeforeClean.setChecked(notifyBefore);

    CallRecord.setOnCheckedChangeListener(this);
    ChatRecord.setOnCheckedChangeListener(this);
    GroupChatRecord.setOnCheckedChangeListener(this);
    notifyMeBeforeClean.setOnCheckedChangeListener(this);

  }

  @OnClick({R.id.addFriend_Btn, R.id.clear_file, R.id.clear_msg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addFriend_Btn:
                Intent intent = new Intent(ClearHistoryActivity.this, ChoosePhotoActivity.class);
                intent.putExtra("name", "from_time");
                // Request code 1001 is the one onActivityResult checks before reading the chosen
                // index.
                AppManager.getAppManager().simpleStartActivityForResult(this, intent, 1001);
                break;
            case R.id.clear_file:
                // A new dialog is built on each click and kept in the field so the anonymous
                // listener can dismiss it.
                generalDialog = new GeneralDialog(mActivity, false);
                generalDialog.setTitle(getString(R.string.is_clear_all_file));
                generalDialog.setContent(getString(R.string.clear_all_file_content));
                generalDialog.setCancelTxt(getString(R.string.cancel));
                generalDialog.setOkTxt(getString(R.string.confirm));
                generalDialog.setOnGeneralDialogListener(new GeneralDialog.OnGeneralDialogListener() {
                    @Override
                    public void onCancel() {
                        generalDialog.dismiss();

                    }

                    @Override
                    public void onEnsure() {
                        generalDialog.dismiss();
                        // Files are deleted only on confirm, right after the dialog closes; cancel
                        // only dismisses.
                        FileUtil.getInstance().deleteAllFile(mActivity);
                    }
                });
                generalDialog.show();
                break;
            case R.id.clear_msg:
                generalDialog = new GeneralDialog(mActivity, false);
                generalDialog.setTitle(getString(R.string.is_clear_all_gao));
                generalDialog.setContent(getString(R.string.clear_all_gao_content));
                generalDialog.setCancelTxt(getString(R.string.cancel));
                generalDialog.setOkTxt(getString(R.string.confirm));
                generalDialog.setOnGeneralDialogListener(new GeneralDialog.OnGeneralDialogListener() {
                    @Override
                    public void onCancel() {
                        generalDialog.dismiss();
                    }

                    @Override
                    public void onEnsure() {
                        generalDialog.dismiss();
                        // Only on confirm, clears everything UserChatListHelper holds.
                        UserChatListHelper.getSingleton().deleteAll();
                    }
                });
                generalDialog.show();
                break;
        }
    }

  @Override
  protected void injectIn(AppComponent appComponent) {

  }

  @Override
  protected void onResume() {
    super.onResume();
    // Paired with closeListener in onStop, so this listener is registered only between onResume
    // and onStop.
    MsgService.setDataListener(this, TAG);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1001) {
      if (resultCode == RESULT_OK) {
        // A missing "Index" gives -1, which matches no case below.
        int index = data.getIntExtra("Index", -1);
        // clean interval in hours
        switch (index) {
          // Index 1 is 24 hours, 2 is 7*24 = 168 and 3 is 30*24 = 720. Any other index leaves time
          // at its previous value, 0 at first, and that value is still sent on the next line.
          case 1:
            time = 24L;
            break;
          case 2:
            time = 168L;
            break;
          case 3:
            time = 720L;
            break;
        }
        // Nothing is stored here; the label and stored interval change only when the
        // cleanHistoryTime reply succeeds.
        TcpRequestHelper.getInstance().setCleanTime(time);
      }
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    MsgService.closeListener(TAG);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onCheckedChanged(SettingItemTwo settingItem, boolean isChecked) {
    // The new state is kept in a field and sent, but the stored setting is not touched yet. The
    // reply handler later saves the field or restores the switch from the still-unchanged stored
    // value.
    switch (settingItem.getId()) {
      case R.id.CallRecord:
        call_status = isChecked;
        TcpRequestHelper.getInstance().setCleanHistoryCall(isChecked);
        break;
      case R.id.ChatRecord:
        chat_status = isChecked;
        TcpRequestHelper.getInstance().setCleanHistoryChat(isChecked);
        break;
      case R.id.GroupChatRecord:
        gChat_status = isChecked;
        TcpRequestHelper.getInstance().setCleanHistoryGChat(isChecked);
        break;
      case R.id.notifyMeBeforeClean:
        infom_status = isChecked;
        TcpRequestHelper.getInstance().setCleanHistoryInfom(isChecked);
        break;
    }
  }

  private void revertSwitch(SettingItemTwo item, boolean value) {
    // The listener is removed while the old state is restored, so any change callback from
    // setChecked does not reach onCheckedChanged and send another request.
    item.setOnCheckedChangeListener(null);
    item.setChecked(value);
    item.setOnCheckedChangeListener(this);
  }

  @Override
  public void ResNoData(final String tag, final boolean IsSuccess, final Object targetImpl) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Replies are handled only when the text of targetImpl contains this screen's TAG.
        if (targetImpl.toString().contains(TAG)) {
          switch (tag) {
            case "cleanHistoryCall":
              if (!IsSuccess) {
                // Failure: the stored value still holds the state from before the toggle, so it is
                // put back on the switch.
                revertSwitch(CallRecord, SPCommonUtils.getInstance().getSetting_CallRecord());
                break;
              }
              SPCommonUtils.getInstance().putSetting_CallRecord(call_status);
              break;
            case "cleanHistoryChat":
              if (!IsSuccess) {
                revertSwitch(ChatRecord, SPCommonUtils.getInstance().getSetting_ChatRecord());
                break;
              }
              SPCommonUtils.getInstance().putSetting_ChatRecord(chat_status);
              break;
            case "cleanHistoryGChat":
              if (!IsSuccess) {
                revertSwitch(GroupChatRecord, SPCommonUtils.getInstance().getSetting_GroupChatRecord());
                break;
              }
              SPCommonUtils.getInstance().putSetting_GroupChatRecord(gChat_status);
              break;
            case "cleanHistoryInfom":
              if (!IsSuccess) {
                revertSwitch(notifyMeBeforeClean, SPCommonUtils.getInstance().getSetting_NotifyMeBeforeClean());
                break;
              }
              // Turning the notice off shows the clear_hints prompt before false is stored;
              // turning it on stores true with no prompt.
              if (infom_status) {
                SPCommonUtils.getInstance().putSetting_NotifyMeBeforeClean(true);
              } else {
                PromptPop promptPop = new PromptPop(ClearHistoryActivity.this, getResources().getString(R.string.clear_hints));
                promptPop.showPopupWindow();
                SPCommonUtils.getInstance().putSetting_NotifyMeBeforeClean(false);
              }
              break;
            case "cleanHistoryTime":
              // On failure nothing needs undoing, because the label and stored interval have not
              // changed yet.
              if (!IsSuccess) {
                break;
              }
              // Hours become milliseconds: 24*3600000 = 86400000, 168*3600000 = 604800000 and
              // 720*3600000 = 2592000000, the same values setTime maps to labels. Any other time,
              // such as 0, stores nothing.
              if (time == 24L) {
                SPCommonUtils.getInstance().putSetting_WhenCleaningTime(86400000L);
                addFriend_Btn.setContent(getResources().getString(R.string.Once_a_day));
              } else if (time == 168L) {
                SPCommonUtils.getInstance().putSetting_WhenCleaningTime(604800000L);
                addFriend_Btn.setContent(getResources().getString(R.string.Once_a_week));
              } else if (time == 720L) {
                SPCommonUtils.getInstance().putSetting_WhenCleaningTime(2592000000L);
                addFriend_Btn.setContent(getResources().getString(R.string.Once_a_month));
              }
              break;
          }

        }

      }
    });
  }

  @Override
  public void ResWithData(String tag, Object data, Object targetImpl) {
    // Data replies are not used by this screen; the posted task does nothing.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {

      }
    });
  }

  @Override
  public void Error(int ErrorNo, final String ErrorInfo, final Object targetImpl) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Only logs and shows the message; switches and stored settings stay as they are, unlike a
        // failed ResNoData reply.
        LogUtil.d(TAG, "request error: " + ErrorInfo);
        ClearHistoryActivity.this.ToastShow(ErrorInfo);
      }
    });
  }
}
