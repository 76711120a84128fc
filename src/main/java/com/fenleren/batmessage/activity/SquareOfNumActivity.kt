/*
 * Shows numbers grouped by grade and lets the user search for a 6- or 7-digit number, sending
 * requests through TcpRequestHelper and receiving the replies later through the MsgService
 * callbacks. initView registers this activity under TAG before initData sends the list request,
 * and each reply is handled only when its flag contains TAG. The list reply becomes one
 * SquareNumBean per grade, each holding up to six numbers of that grade, and these are added to
 * the adapter. A search reply's status decides between a tracking dialog, the details screen and a
 * message. onDestroy removes both listeners.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.NetworkUtils
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.SquareOfNumHolder
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.bean.SquareNumBean
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.view.dialog.GeneralDialog
import com.fenleren.batmessage.widget.ClearEditText
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter

import proto.GoodId

/**
 * 号码广场
 */
class SquareOfNumActivity : MvpActivity(), MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    companion object {
        const val TAG = "SquareOfNumActivity"
    }

    private var customTitleBar: CustomTitleBar? = null
    //视图
    private var mRecyclerArrayAdapter: RecyclerArrayAdapter<SquareNumBean>? = null
    /**
     * Holds only the most recently created view holder, because each OnCreateViewHolder call
     * overwrites it.
     */
    private var squareHolder: SquareOfNumHolder? = null
    /**
     * Keeps the grade beans across list replies: new beans are appended, the whole list is
     * reversed in place, and all of it is passed to the adapter.
     */
    val squareNumList: ArrayList<SquareNumBean> = arrayListOf()
    /**
     * Holds the text of the last search, saved before it is validated; the details extras and the
     * tracking request in setAddGoodId read it when the reply arrives.
     */
    private var goodNumber: String = ""

    override fun injectIn(appComponent: AppComponent) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_square_num)
        // initView runs first so that the data listener is in place before initData sends the
        // request whose reply it handles.
        initView()
        initData()
    }

    fun initView() {
        // Registers this activity under TAG, which ResWithData and ResNoData check before acting.
        MsgService.setDataListener(this, TAG)
        DialogUtils.getInstence().setDialogTimeOutListener(this)
        customTitleBar = findViewById(com.mopub.mobileads.R.id.title_bar)
        customTitleBar?.setOnTitleBarListener(object : CustomTitleBar.OnTitleBarListener{
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                AppManager.getAppManager().simpleFinishActivity(mActivity)
            }
        })
        mRecyclerArrayAdapter = object : RecyclerArrayAdapter<SquareNumBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
                squareHolder = if (parent != null) SquareOfNumHolder(parent, this@SquareOfNumActivity) else null
                return squareHolder!!
            }
        }
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mRecyclerArrayAdapter
        // The search icon and the keyboard's search action both lead to search().
        findViewById<ImageView>(R.id.seacher_iv).setOnClickListener {
            search()
        }
        findViewById<ClearEditText>(R.id.filter_edit_footer).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action closes the keyboard, searches and returns true to consume
                // the event; any other action returns false and gets default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.getInstance().closeJp(this@SquareOfNumActivity)
                    search()
                    return true
                }
                return false
            }
        })
    }

    private fun search() {
        val seacherTxt = findViewById<ClearEditText>(R.id.filter_edit_footer).text.toString()
        this.goodNumber = seacherTxt
        // Empty text and lengths outside 6..7 both show the same search_error toast. For example,
        // "12345" (5 characters) is rejected, while "1234567" is sent as the integer 1234567.
        if (!TextUtils.isEmpty(seacherTxt)) {
            val seacherLength = seacherTxt.length
            // 号码长度为 6 到 7 位
            if (6 <= seacherLength && 7 >= seacherLength) {
                TcpRequestHelper.getInstance().getGoodIdInfo(seacherTxt.toInt())
            } else {
                toastShow(resources.getString(R.string.search_error))
            }
        } else {
            toastShow(resources.getString(R.string.search_error))
        }
    }

    fun initData() {
        TcpRequestHelper.getInstance().getGoodIdList()
    }

    /**
     * The body is posted to the UI thread because it dismisses dialogs, shows toasts and starts
     * activities. A null flag becomes the text "null" and is ignored.
     */
    override fun ResWithData(state: String?, data: Any?, flag: Any?) = runOnUiThread(Runnable {
        if (flag.toString().contains(TAG)) {
            DialogUtils.getInstence().dismiss()
            // Any state not listed here only dismisses the loading dialog.
            when (state) {
                "a7778b96" -> {
                    //号码广场
                    val mainPageRes = data as GoodId.res_good_id_main_page
                    val gradesList = mainPageRes.gradesList
                    val numbers = mainPageRes.listList
                    LogUtil.d(TAG, "gradesList size:${gradesList.size} and listList size${numbers.size}")
                    loadGoodIdList(numbers, gradesList)
                }
                "a7778b9c" -> {
                    //号码详情信息
                    val goodIdDetails = data as GoodId.res_good_id_info
                    var status = goodIdDetails.status
                    val grade = goodIdDetails.grade
                    val num = goodIdDetails.num
                    LogUtil.d(TAG, "CRC_RES_GOOD_ID_INFO status:${status} grade:${grade} num${num} remark${goodIdDetails.remark}")
                    // Statuses 0 and 1 open the tracking dialog. Status 2 opens
                    // GoodIdDetailsActivity with the searched text, status, grade and num as
                    // extras. Status 3 shows good_id_by_used, and any other status does nothing.
                    when (status) {
                        0,1 ->
                            //当前的靓号可以被添加到我的追踪
                            setAddGoodId()
                        2 -> {
                            //当前的靓号不可以添加到我的追踪,则进入详情
                            val intent = Intent(this@SquareOfNumActivity, GoodIdDetailsActivity::class.java)
                            intent.putExtra("goodId", goodNumber)
                            intent.putExtra("type", status)
                            intent.putExtra("grade", grade)
                            intent.putExtra("number", num)
                            AppManager.getAppManager().simpleStartActivity(this@SquareOfNumActivity, intent)
                        }
                        3 -> toastShow(resources.getString(R.string.good_id_by_used))
                    }

                }
            }
        }
    })

    // 加载数据
    private fun loadGoodIdList(numbers: List<GoodId.bestNumber>, gradeList: MutableList<GoodId.grade>) {
        // Builds one bean per grade in grade-list order by scanning every number for a matching
        // gradeId. Numbers whose grade matches no gradeId are dropped, and an empty grade list
        // adds nothing. For example, grades [A, B, C] are built as A, B, C, and after the reverse
        // they are shown as C, B, A.
        val size = gradeList.size
        if (size > 0) {
            for (i in 0 until size) {
                val squareNumBean = SquareNumBean()
                val grade = gradeList[i]
                squareNumBean.title = grade.remark
                squareNumBean.grade = grade.gradeId
                squareNumBean.number = grade.num
                val gradeNumbers = mutableListOf<GoodId.bestNumber>()
                for (number in numbers) {
                    if (number.grade == grade.gradeId) {
                        gradeNumbers.add(number)
                    }
                }
                LogUtil.d(TAG, "loadGoodIdList j:$i title:${grade.remark} grade:${grade.gradeId} number:${grade.num}")
                squareNumList.add(setDataToBestNumber(squareNumBean, gradeNumbers))
            }
            // The reverse covers the whole squareNumList, including beans left from earlier
            // replies.
            squareNumList.reverse()
            mRecyclerArrayAdapter?.addAll(squareNumList)
        }
    }

    /**
     * Copies numbers into goodNum1..goodNum6 by position. With 8 numbers, the first six are stored
     * and the last two are ignored. With fewer than six, the remaining slots keep the bean's
     * existing values.
     */
    private fun setDataToBestNumber(squareNumBean: SquareNumBean, subList: List<GoodId.bestNumber>): SquareNumBean {
        val size = subList.size
        for (i in 0 until size) {
            when (i) {
                0 -> squareNumBean.goodNum1 = subList[i]
                1 -> squareNumBean.goodNum2 = subList[i]
                2 -> squareNumBean.goodNum3 = subList[i]
                3 -> squareNumBean.goodNum4 = subList[i]
                4 -> squareNumBean.goodNum5 = subList[i]
                5 -> squareNumBean.goodNum6 = subList[i]
            }
        }
        return squareNumBean
    }

    /**
     * Only state a7778b9a shows the Done toast; every reply tagged with TAG dismisses the loading
     * dialog.
     */
    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) = runOnUiThread(Runnable {
        if (targetImpl.toString().contains(TAG)) {
            DialogUtils.getInstence().dismiss()
            when (state) {
                "a7778b9a" ->
                    toastShow(resources.getString(R.string.Done))
            }

        }
    })

    /**
     * Handles every error whatever its flag: it dismisses the loading dialog and shows the error
     * text as a toast.
     */
    override fun Error(state: Int, error: String?, flag: Any?) = runOnUiThread(Runnable {
        DialogUtils.getInstence().dismiss()
        toastShow(error)
    })

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters TAG so that MsgService no longer delivers replies to this destroyed
        // activity.
        MsgService.closeListener(TAG)
        DialogUtils.getInstence().removeDialogTimeOutListener()
    }

    /**
     * Opens a confirmation dialog. Confirming while online shows the loading dialog and sends
     * interestId(true, goodNumber as an Int); confirming while offline shows no_network. Cancel
     * does nothing.
     */
    private fun setAddGoodId() {
        val generalDialog = GeneralDialog(this, false)
        generalDialog.show()
        generalDialog.setTitle(getString(R.string.track_good_id))
        generalDialog.setContent(getString(R.string.track_good_msg))
        generalDialog.setCancelTxt(getString(R.string.Cancel))
        generalDialog.setOkTxt(getString(R.string.check_it))
        generalDialog.setOnGeneralDialogListener(object : GeneralDialog.OnGeneralDialogListener {
            override fun onEnsure() {
                if (NetworkUtils.isConnected()) {
                    // This loading dialog is dismissed by ResWithData, ResNoData or Error when the
                    // server answers.
                    DialogUtils.getInstence().showDialog(this@SquareOfNumActivity, null)
                    TcpRequestHelper.getInstance()
                        .interestId(true, goodNumber.toInt())
                } else {
                    toastShow(resources.getString(R.string.no_network))
                }
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * A dialog timeout triggers no action in this activity.
     */
    override fun dialogTimeOut() {
    }
}
