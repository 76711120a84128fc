/*
 * Lets the user pick a notification sound from a fixed list of raw-resource entries, either for
 * ordinary messages or for group messages, depending on the int extra "obj" (1 or 2). onCreate
 * calls init, which registers the title-bar handler, reads that mode into mark, builds the list,
 * flags the stored choice as selected and attaches the adapter. When the title bar's right text is
 * tapped, the handler asks the adapter for the chosen name and saves it to the preference that
 * matches mark. It then returns the name to the caller under extra "obj" with RESULT_OK and
 * finishes.
 */
package com.fenleren.batmessage.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenleren.batlibrary.bean.responsebean.SoundRep
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.UpdateSoundAdapter
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.view.CustomTitleBar

import java.util.ArrayList

/**
 * 类描述：修改接收消息铃声页面
 */

class UpdateSoundActivity : MvpActivity() {
    /**
     * Mode read from the intent: 1 means the message sound and 2 means the group sound. Any other
     * value builds an empty list and saves no preference.
     */
    private var mark = 0
    /**
     * Created in initData and filled by assemblyData. The later !! uses rely on initData having
     * run first.
     */
    private var soundList: MutableList<SoundRep>? = null
    /**
     * Assigned in setAdapter. The right-text handler does nothing while it is still null.
     */
    private var adapter: UpdateSoundAdapter? = null
    /**
     * Nothing is injected; the activity builds all of its data itself.
     */
    override fun injectIn(appComponent: AppComponent) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_sound)
        init()
    }

    /**
     * initParams must run before initData, because assemblyData and updateData both branch on
     * mark. The listener can be registered first because it reads adapter only when tapped.
     */
    private fun init() {
        //初始化监听
        initListener()
        //初始化参数
        initParams()
        //初始化数据
        initData()
    }

    /**
     * 初始化监听
     */
    private fun initListener() {
        val mTitleBar = findViewById<CustomTitleBar>(R.id.title_bar)
        mTitleBar.setOnTitleBarListener { pos ->
            when (pos) {
                // Closing here sets no result, so the caller receives the default RESULT_CANCELED
                // and neither preference changes.
                CustomTitleBar.TitleBar.LEFT_IMG -> AppManager.getAppManager().simpleFinishActivity(mActivity)
                CustomTitleBar.TitleBar.RIGHT_TEXT -> {
                    var soundName: String? = null
                    if (adapter != null) {
                        soundName = adapter!!.selectSound()
                        // The name from the adapter is stored as returned, under the key chosen by
                        // mark. For mark 0 it is only returned, not saved.
                        if (mark == 1) {
                            //设置消息提示音
                            SPCommonUtils.getInstance().notifySound = soundName
                        } else if (mark == 2) {
                            //设置群消息提示音
                            SPCommonUtils.getInstance().groupNotifySound = soundName
                        }
                        val intent = Intent()
                        // The output uses the same key "obj" as the input, but it carries the
                        // sound name string instead of the int mode.
                        intent.putExtra("obj", soundName)
                        setResult(Activity.RESULT_OK, intent)
                        AppManager.getAppManager().simpleFinishActivity(mActivity)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * 初始化参数
     */
    private fun initParams() {
        val intent = intent
        if (null != intent) {
            // If the extra is missing, mark stays 0, which leaves the list empty.
            mark = intent.getIntExtra("obj", mark)
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // The order matters: entries must exist before updateData flags one, and the flag must be
        // set before the list reaches the adapter.
        soundList = ArrayList()
        //组装数据
        assemblyData()
        //更新数据
        updateData()
        //设置适配器
        setAdapter()
    }

    /**
     * 组装数据
     */
    private fun assemblyData() {
        // Both branches add the same thirteen entries in the same order. Index 0 is "default
        // ring"; only the preference consulted later differs.
        if (mark == 1) {
            soundList?.apply {
                add(SoundRep().apply {
                    // soundName is the text that is saved and later compared, ignoring case,
                    // against the stored preference.
                    soundName = "default ring"
                    soundRes = R.raw.default_ring
                })
                add(SoundRep().apply {
                    soundName = "chime"
                    soundRes = R.raw.chime
                })
                add(SoundRep().apply {
                    soundName = "correct"
                    soundRes = R.raw.correct
                })
                add(SoundRep().apply {
                    soundName = "do re mi fa so"
                    soundRes = R.raw.do_re_mi_fa_so
                })
                add(SoundRep().apply {
                    soundName = "general"
                    soundRes = R.raw.general
                })
                add(SoundRep().apply {
                    soundName = "jingle"
                    soundRes = R.raw.jingle
                })
                add(SoundRep().apply {
                    soundName = "little girl"
                    soundRes = R.raw.little_girl
                })
                add(SoundRep().apply {
                    soundName = "piano"
                    soundRes = R.raw.piano
                })
                add(SoundRep().apply {
                    soundName = "picked coin echo"
                    soundRes = R.raw.picked_coin_echo
                })
                add(SoundRep().apply {
                    soundName = "pleasant done"
                    soundRes = R.raw.pleasant_done
                })
                add(SoundRep().apply {
                    soundName = "single water drop"
                    soundRes = R.raw.single_water_drop
                })
                add(SoundRep().apply {
                    soundName = "wooden"
                    soundRes = R.raw.wooden
                })
                add(SoundRep().apply {
                    soundName = "you just got money"
                    soundRes = R.raw.you_just_got_money
                })
            }
        } else if (mark == 2) {
            soundList?.apply {
                add(SoundRep().apply {
                    soundName = "default ring"
                    soundRes = R.raw.default_ring
                })
                add(SoundRep().apply {
                    soundName = "chime"
                    soundRes = R.raw.chime
                })
                add(SoundRep().apply {
                    soundName = "correct"
                    soundRes = R.raw.correct
                })
                add(SoundRep().apply {
                    soundName = "do re mi fa so"
                    soundRes = R.raw.do_re_mi_fa_so
                })
                add(SoundRep().apply {
                    soundName = "general"
                    soundRes = R.raw.general
                })
                add(SoundRep().apply {
                    soundName = "jingle"
                    soundRes = R.raw.jingle
                })
                add(SoundRep().apply {
                    soundName = "little girl"
                    soundRes = R.raw.little_girl
                })
                add(SoundRep().apply {
                    soundName = "piano"
                    soundRes = R.raw.piano
                })
                add(SoundRep().apply {
                    soundName = "picked coin echo"
                    soundRes = R.raw.picked_coin_echo
                })
                add(SoundRep().apply {
                    soundName = "pleasant done"
                    soundRes = R.raw.pleasant_done
                })
                add(SoundRep().apply {
                    soundName = "single water drop"
                    soundRes = R.raw.single_water_drop
                })
                add(SoundRep().apply {
                    soundName = "wooden"
                    soundRes = R.raw.wooden
                })
                add(SoundRep().apply {
                    soundName = "you just got money"
                    soundRes = R.raw.you_just_got_money
                })
            }
        }
    }

    /**
     * 更新数据
     */
    private fun updateData() {
        // The first entry whose name equals the stored name, ignoring case, is flagged. For
        // example, a stored "Piano" flags index 7, "piano". A blank or null preference flags index
        // 0 instead. A non-blank name that matches nothing leaves every entry unflagged.
        if (mark == 1) {
            val soundName = SPCommonUtils.getInstance().notifySound
            if (!isEmpty(soundName)) {
                run {
                    var i = 0
                    val size = soundList!!.size
                    while (i < size) {
                        val soundRep = soundList!![i]
                        if (soundName.equals(soundRep.soundName, true)) {
                            soundRep.isSelected = true
                            // This return exits updateData itself, not just the run block, so at
                            // most one entry is flagged.
                            return
                        }
                        i++
                    }
                }
            } else {
                // Index 0 is guaranteed to exist here because assemblyData added thirteen entries
                // for mark 1.
                soundList!![0].isSelected = true
            }
        } else if (mark == 2) {
            // Same lookup as above, but it uses the group-message preference.
            val soundName = SPCommonUtils.getInstance().groupNotifySound
            if (!isEmpty(soundName)) {
                run {
                    var i = 0
                    val size = soundList!!.size
                    while (i < size) {
                        val soundRep = soundList!![i]
                        if (soundName.equals(soundRep.soundName, true)) {
                            soundRep.isSelected = true
                            return
                        }
                        i++
                    }
                }
            } else {
                soundList!![0].isSelected = true
            }
        }
    }

    /**
     * 设置适配器
     */
    private fun setAdapter() {
        val layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_list)
        recyclerView.layoutManager = layoutManager
        // The list passed in already carries the isSelected flag set by updateData.
        adapter = UpdateSoundAdapter(mActivity!!, (soundList)!!)
        recyclerView.adapter = adapter
    }

    /**
     * True for null, for an empty string, and for whitespace-only text, so " " counts as no stored
     * sound.
     */
    private fun isEmpty(msg: String?): Boolean {
        return msg == null || msg.isBlank()
    }

}
