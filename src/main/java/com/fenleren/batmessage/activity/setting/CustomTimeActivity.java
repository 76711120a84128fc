/*
 * Lets the user set a custom cleaning interval as a count plus a unit (hours, days, weeks, months
 * or years) chosen from a picker. Pressing OK shows a loading dialog, and handlerTime turns the
 * input into hours for the TcpRequestHelper request and into milliseconds and a label kept in
 * fields. When MsgService reports the cleanHistoryTime reply in ResNoData, both are stored in
 * SPCommonUtils and the screen closes; ClearHistoryActivity.setTime reads them later. An error
 * reply dismisses the dialog and shows the message without storing anything.
 */
package com.fenleren.batmessage.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.Utils;

import java.util.ArrayList;

/**
 * @Description: 自定义清除历史时间限制选择
 */
public class CustomTimeActivity extends MvpActivity implements MsgService.ResDataListener {

  /**
   * Key used to register with MsgService and the text ResNoData looks for in a reply's target.
   */
  public static final String TAG = "CustomTimeActivity";

  @BindView(R.id.numberTv)
  EditText numberTv;
  @BindView(R.id.showTv)
  TextView showTv;
  @BindView(R.id.time_tv)
  TextView time_tv;
  @BindView(R.id.Ok_Bt)
  Button Ok_Bt;

  private OptionsPickerView pvCustomOptions;
  /**
   * Unit labels in picker order. Their positions 0 to 4 must match the cases in handlerTime.
   */
  private ArrayList<String> cardItem = new ArrayList<>();
  /**
   * Position of the chosen unit, set by the picker callback; it stays 0 (hours) until a unit is
   * picked.
   */
  private int index;
  /**
   * Interval in milliseconds worked out by handlerTime and stored only after the server
   * acknowledges it.
   */
  private long cleanTimeMillis = 0;
  /**
   * Custom label worked out by handlerTime. It is saved together with cleanTimeMillis when the
   * server acknowledges cleanHistoryTime.
   */
  private String customTimeLabel;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_customtime);
    init();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Paired with closeListener in onStop, so replies are received only between onResume and
    // onStop.
    MsgService.setDataListener(this, TAG);
  }

  @Override
  protected void onStop() {
    super.onStop();
    MsgService.closeListener(TAG);
  }

  private void init() {
    // Starts at hours, the first item in cardItem.
    index = 0;
    cardItem = new ArrayList<>();
    cardItem.add(getResources().getString(R.string.Hours));
    cardItem.add(getResources().getString(R.string.Days));
    cardItem.add(getResources().getString(R.string.Weeks));
    cardItem.add(getResources().getString(R.string.Months));
    cardItem.add(getResources().getString(R.string.Years));
    FontUtils.getInstance().setFont(this, numberTv, "fonts/TypoPRO-Muli-Regular.TTF");
    FontUtils.getInstance().setFont(this, Ok_Bt, "fonts/TypoPRO-Muli-Light.TTF");
    initCustomOptionPicker();
  }

  @OnClick({R.id.PickTime_Rl, R.id.Ok_Bt, R.id.mBack_Iv})
  public void OnClick(View view) {
    switch (view.getId()) {
      case R.id.PickTime_Rl:
        Utils.getInstance().closeJp(this);
        pvCustomOptions.show();
        break;
      case R.id.Ok_Bt:
        // The dialog shown here is dismissed on each path: invalid input in handlerTime, the
        // cleanHistoryTime reply and Error.
        DialogUtils.getInstence().showDialog(this, null);
        handlerTime();
        break;
      case R.id.mBack_Iv:
        AppManager.getAppManager().simpleFinishActivity(this);
        break;
    }
  }

  /**
   * Converts the entered count and unit into hours for the request and milliseconds for local
   * storage. For example, 2 weeks gives 7*24*2 = 336 hours, and 336*3600000 = 1209600000 ms. Empty
   * or non-positive input shows a hint and sends nothing. The custom label and the millisecond
   * value both wait for the reply.
   */
  private void handlerTime() {
    String trim = numberTv.getText().toString().trim();
    if (TextUtils.isEmpty(trim)) {
      toastShow(getResources().getString(R.string.custom_time_hour));
      DialogUtils.getInstence().dismiss();
      return;
    }
    long time = Long.parseLong(trim);
    if (time <= 0) {
      toastShow(getResources().getString(R.string.custom_time_hour));
      DialogUtils.getInstence().dismiss();
      return;
    }
    long request_time;
    switch (index) {
      case 0:// 小时
        // Hours need no conversion: 5 hours sends 5 and stores 5*3600000 = 18000000 ms.
        cleanTimeMillis = time * 60 * 60 * 1000;
        request_time = time;
        customTimeLabel = time + " " + getResources().getString(R.string.Hours);
        break;
      case 1:// 天
        request_time = 24 * time;
        cleanTimeMillis = request_time * 60 * 60 * 1000;
        customTimeLabel = time + " " + getResources().getString(R.string.Days);
        break;
      case 2:// 周
        request_time = 7 * 24 * time;
        cleanTimeMillis = request_time * 60 * 60 * 1000;
        customTimeLabel = time + " " + getResources().getString(R.string.Weeks);
        break;
      case 3:// 月
        // A month counts as 30 days, so 1 month gives 720 hours and 2592000000 ms, the value
        // ClearHistoryActivity.setTime shows as once a month rather than as the custom label. 1
        // day and 1 week likewise match its day and week values.
        request_time = 30 * 24 * time;
        cleanTimeMillis = request_time * 60 * 60 * 1000;
        customTimeLabel = time + " " + getResources().getString(R.string.Months);
        break;
      case 4:// 年
        // A year counts as 365 days: 1 year gives 8760 hours and 8760*3600000 = 31536000000 ms.
        request_time = 365 * 24 * time;
        cleanTimeMillis = request_time * 60 * 60 * 1000;
        customTimeLabel = time + " " + getResources().getString(R.string.Years);
        break;
      default:
        // Zero is sent for an index outside 0 to 4, and the millisecond value and label keep
        // whatever they held before.
        request_time = 0;
        break;
    }
    TcpRequestHelper.getInstance().setCleanTime(request_time);
  }

  private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
    pvCustomOptions = new OptionsPickerView.Builder(this, (options1, option2, options3, v) -> {

      //返回的分别是三个级别的选中位置
      index = options1;
      // The picker has one level, so only options1 is used; it becomes index and the chosen unit's
      // label is shown.
      String repName = cardItem.get(options1);
      showTv.setText(repName);
    })

            .setLayoutRes(R.layout.pickerview_custom_options, v -> {
              final TextView tvSubmit = v.findViewById(R.id.tv_finish);
              final TextView ivCancel = v.findViewById(R.id.iv_cancel);
              tvSubmit.setOnClickListener(v1 -> {
                // returnData passes the current wheel position to the select callback above, which
                // updates index and the shown unit, before the picker closes.
                pvCustomOptions.returnData();
                pvCustomOptions.dismiss();
              });

              ivCancel.setOnClickListener(v12 -> pvCustomOptions.dismiss());
            })

            .isDialog(false)
            .build();
    // A single list is given, so the picker shows one wheel of units.
    pvCustomOptions.setPicker(cardItem);
  }

  @Override
  protected void injectIn(AppComponent appComponent) {

  }

  @Override
  public void ResNoData(final String tag, final boolean IsSuccess, final Object targetImpl) {
    runOnUiThread(() -> {
      // Replies are handled only when the text of targetImpl contains this screen's TAG.
      if (targetImpl.toString().contains(TAG)) {
        switch (tag) {
          case "cleanHistoryTime":
            DialogUtils.getInstence().dismiss();
            // ClearHistoryActivity.setTime reads this value. A value that is not a day, week or
            // month falls through to the custom label saved here.
            SPCommonUtils.getInstance().putSetting_CustomTime(customTimeLabel);
            SPCommonUtils.getInstance().putSetting_WhenCleaningTime(cleanTimeMillis);
            // The screen closes only after a successful store, so ClearHistoryActivity refreshes
            // its label in onRestart.
            AppManager.getAppManager().simpleFinishActivity(this);
            break;
        }
      }
    });
  }

  @Override
  public void ResWithData(String tag, Object data, Object targetImpl) {

  }

  @Override
  public void Error(final int ErrorNo, final String ErrorInfo, final Object targetImpl) {
    // On error the loading dialog is closed and nothing is stored, so the screen stays open for
    // another try.
    runOnUiThread(() -> {
      DialogUtils.getInstence().dismiss();
      LogUtil.d(TAG, "request error: " + ErrorInfo);
      CustomTimeActivity.this.ToastShow(ErrorInfo);
    });
  }
}
