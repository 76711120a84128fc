/*
 * Lists games fetched over the TCP connection and opens a game's page when its row is tapped.
 * onCreate registers this activity with MsgService under TAG, then initView sends the game-info
 * request. The reply reaches ResWithData, which rebuilds both dataLists and the adapter from the
 * received Game.game_info entries on the UI thread. onDestroy removes the listener under the same
 * TAG.
 */
package com.fenleren.batmessage.activity

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import batprotobuf.Game
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.billing.utils.GameCenterBean
import com.fenleren.batmessage.billing.utils.GameCenterHolder
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.ImmersionUtils
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.activity_game_center.*

class GameCenterActivity : MvpActivity(), MsgService.ResDataListener {
    // Holds the same GameCenterBean items as dataLists, in the same order, so an adapter position
    // indexes dataLists directly.
    private var adapter: RecyclerArrayAdapter<GameCenterBean>? = null
    // Reassigned each time a holder is created, so it refers only to the most recently created
    // one.
    private var gameCenterHolder: GameCenterHolder? = null
    private var dataLists = ArrayList<GameCenterBean>()
    // Only this value, 1, is ever requested, because nothing here changes page.
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_center)
        ImmersionUtils.immersive(this)
        MsgService.setDataListener(this, TAG)
        initView()
    }

    private fun initView() {
        TcpRequestHelper.getInstance().getGameInfo(page);
        adapter = object : RecyclerArrayAdapter<GameCenterBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                gameCenterHolder = GameCenterHolder(parent, this@GameCenterActivity)
                return gameCenterHolder!!
            }
        }
        adapter?.let {
            it.setOnItemClickListener(object :RecyclerArrayAdapter.OnItemClickListener{
                override fun onItemClick(position: Int) {
                    // The position comes from the adapter. It is valid for dataLists because both
                    // are filled from the same loop in ResWithData.
                    val gameCenterBean = dataLists[position]
                    Utils.getInstance().toPlayGame(this@GameCenterActivity,gameCenterBean.gameUrl)
                }
            })
        }
        game_list.layoutManager = LinearLayoutManager(this)
        game_list.adapter = adapter
        // Any title bar tap, whatever its position, finishes the current activity through
        // AppManager.
        custom_title.setOnTitleBarListener(object :CustomTitleBar.OnTitleBarListener{
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                AppManager.getAppManager().finishActivity()
            }
        })
    }

    companion object {
        const val TAG = "GameCenterActivity"
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {
            // Only responses whose target string contains this TAG are handled, so replies meant
            // for other listeners are ignored.
            if (targetImpl.toString().contains(TAG))
                when (state) {
                    "a7778c54" -> {
                        // Both collections are cleared first, so a repeated reply replaces the
                        // game list instead of appending duplicates.
                        dataLists.clear()
                        adapter?.clear()
                        // For this state the data is cast to a list of Game.game_info. Each entry
                        // supplies a name, an H5 URL and a picture URL for one bean.
                        val list = data as List<Game.game_info>
                        LogUtil.d(TAG,"CRC_GET_GAME_INFO_ACK list:$list")
                        for (game in list) {
                            val gameCenterBean = GameCenterBean()
                            gameCenterBean.gameName = game.gameName
                            gameCenterBean.gameUrl = game.gameH5Url
                            gameCenterBean.picUrl = game.gamePicUrl
                            dataLists.add(gameCenterBean)
                        }
                        adapter?.addAll(dataLists)
                        adapter?.notifyDataSetChanged()
                    }
                    else -> {

                    }
                }
        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {

    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters with the same TAG used in onCreate, so MsgService stops delivering replies
        // to this finished activity.
        MsgService.closeListener(TAG)
    }
}
