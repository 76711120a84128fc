/*
 * Builds a VIP plan screen entirely from locally created data: a horizontal row of six plan cards,
 * a four-column grid of eight privilege entries, and a protocol line whose tail is colored and
 * tappable. onCreate inflates the layout and then runs init, which prepares the protocol text
 * before filling and binding both lists. initData must create the two lists before the adapter
 * setup methods run, because those methods unwrap the lists with !!. Clicking a plan card
 * smooth-scrolls the row using positions from the layoutManager field, which setVipAdapter
 * assigns.
 */
package com.fenleren.batmessage.activity

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenleren.batlibrary.bean.responsebean.VipPrivilegeRep
import com.fenleren.batlibrary.bean.responsebean.VipRep
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.VipItemAdapter
import com.fenleren.batmessage.adapter.VipPrivilegeAdapter
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.rv.OnItemClickListener
import com.fenleren.batmessage.widget.CustomProgressBarTwo
import com.fenleren.batmessage.widget.easyrecyclerview.decoration.SpaceDecoration
import com.fenleren.data.sql.sqlbean.PostMediaBean
import kotlinx.android.synthetic.main.activity_vip_service.*

class VipServiceActivity : MvpActivity() {
    // Stays null until initData runs; setVipAdapter unwraps it with !!, so it must be filled
    // first.
    private var vipList: MutableList<VipRep>? = null
    // initPrivilege adds to this with ?.add, which silently does nothing while it is still null,
    // so initData assigns it before calling initPrivilege.
    private var privilegeList: MutableList<VipPrivilegeRep>? = null
    private lateinit var vipAdapter: VipItemAdapter
    // Shared between setVipAdapter, which assigns it, and onItemClickListener, which reads visible
    // positions from it.
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var privilegeAdapter: VipPrivilegeAdapter
    // Attached over the protocol range; LinkMovementMethod sends taps in that range to its
    // onClick.
    private val clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {

        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_service)
        init()
    }


    private fun init() {
        initViews()
        initData()
    }


    private fun initViews() {

        setTxtClick()
    }

    private fun setTxtClick() {

        var vip_protocal = getString(R.string.vip_protocal);
        val span = SpannableStringBuilder(vip_protocal);
        // The span runs from character offset 7 to the end of the string, so the resource text
        // needs at least 7 characters or setSpan throws.
        span.setSpan(clickableSpan, 7, vip_protocal.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_protocol.text = (span);
        // Color and click spans share the same range, so the tappable part is exactly the
        // highlighted part; the text is set again below once both spans and the movement method
        // are in place.
        span.setSpan(ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_EBC42B)), 7, vip_protocal.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan.
        tv_protocol.movementMethod = (LinkMovementMethod.getInstance());
        tv_protocol.text = (span);

    }

    private fun initData() {
       // The hardcoded 8 matches the eight entries initPrivilege adds, so changing one means
       // changing the other.
       tv_privilege.text = String.format(getString(R.string.Vip_privilege),8.toString())
        // The spacing decoration goes on the privilege grid, not on the plan row.
        val itemDecoration = SpaceDecoration(15)
        rv_list.addItemDecoration(itemDecoration)
        vipList = ArrayList<VipRep>()
        privilegeList = ArrayList<VipPrivilegeRep>()
        initPrivilege()
        // Produces titles "1 month" through "6 month"; only i == 1 is selected, so the first card
        // starts highlighted.
        for(i in 1..6){
            var vipRep = VipRep();
            vipRep.setTitle("$i month");
            vipRep.setSelected(i==1)
            vipList?.add(vipRep)
        }
        setVipAdapter()
        setPrivilegeAdapter()
    }

    // Adds eight entries in display order, all with the same logo and differing only in the name
    // string.
    private fun initPrivilege() {
        var vipPrivilegeRep = VipPrivilegeRep();
        vipPrivilegeRep.setLogoId(R.mipmap.logo1);
        vipPrivilegeRep.setLogoName(getString(R.string.hide_online_time));
        privilegeList?.add(vipPrivilegeRep);

        vipPrivilegeRep = VipPrivilegeRep();
        vipPrivilegeRep.setLogoId(R.mipmap.logo1);
        vipPrivilegeRep.setLogoName(getString(R.string.custom_id));
        privilegeList?.add(vipPrivilegeRep)

        vipPrivilegeRep = VipPrivilegeRep();
        vipPrivilegeRep.setLogoId(R.mipmap.logo1);
        vipPrivilegeRep.setLogoName(getString(R.string.multiple_id_mag));
        privilegeList?.add(vipPrivilegeRep)

        vipPrivilegeRep = VipPrivilegeRep();
        vipPrivilegeRep.setLogoId(R.mipmap.logo1);
        vipPrivilegeRep.setLogoName(getString(R.string.high_speed_channel));
        privilegeList?.add(vipPrivilegeRep)

        vipPrivilegeRep = VipPrivilegeRep();
        vipPrivilegeRep.setLogoId(R.mipmap.logo1);
        vipPrivilegeRep.setLogoName(getString(R.string.encrypt_file));
        privilegeList?.add(vipPrivilegeRep)

        vipPrivilegeRep = VipPrivilegeRep();
        vipPrivilegeRep.setLogoId(R.mipmap.logo1);
        vipPrivilegeRep.setLogoName(getString(R.string.advanced_group));
        privilegeList?.add(vipPrivilegeRep)

        vipPrivilegeRep = VipPrivilegeRep();
        vipPrivilegeRep.setLogoId(R.mipmap.logo1);
        vipPrivilegeRep.setLogoName(getString(R.string.hidden_id));
        privilegeList?.add(vipPrivilegeRep)

        vipPrivilegeRep = VipPrivilegeRep();
        vipPrivilegeRep.setLogoId(R.mipmap.logo1);
        vipPrivilegeRep.setLogoName(getString(R.string.light_up_vip_logo));
        privilegeList?.add(vipPrivilegeRep)

    }


    private fun setVipAdapter() {
        // Kept in the field, not a local, so the click listener can ask it which positions are
        // visible.
        layoutManager = LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false)
        rv_vip.layoutManager = this.layoutManager
        vipAdapter = VipItemAdapter(mActivity,vipList!!);
        rv_vip.adapter = vipAdapter
        vipAdapter.setOnItemClickListener(onItemClickListener)
    }
    private fun setPrivilegeAdapter() {
        // This local shadows the field; with 4 spans per row the eight privileges fill two rows.
        var layoutManager = GridLayoutManager(mActivity,4,LinearLayoutManager.VERTICAL,false)
        rv_list.layoutManager = layoutManager
        privilegeAdapter = VipPrivilegeAdapter(mActivity,privilegeList!!);
        rv_list.adapter = privilegeAdapter
        privilegeAdapter.setOnItemClickListener(privilegeClickListener)
    }

    override fun injectIn(appComponent: AppComponent?) {

    }
    companion object {
        private val TAG = "VipServiceActivity"
    }
    // On a plan click, takes the clicked card's view by its offset from the first visible
    // position, and a second view by its distance back from the last visible position, then
    // scrolls by half the gap between their left edges. Example: first visible 0, last visible 3,
    // click at 1 picks children 1 and 2; lefts 200 and 400 give (200 - 400) / 2 = -100, so the row
    // moves 100 px toward its start.
    private val onItemClickListener = object: OnItemClickListener{
        override fun onItemClick(view: View, position: Int) {
            var startOffset: Int = layoutManager.findFirstVisibleItemPosition()
            var mightDest: Int = layoutManager.findLastVisibleItemPosition()
            var lastChild: View = rv_vip.getChildAt(position - startOffset)
            var leftBorder: Int = lastChild.getLeft()
            var lastChild2: View = rv_vip.getChildAt(mightDest - position)
            var rightBorder: Int = lastChild2.getLeft()
            var scrollStep = (leftBorder - rightBorder)/2
            rv_vip.smoothScrollBy(scrollStep,0)
        }

        override fun onImageVideoItemClick(type: Int, list: ArrayList<PostMediaBean>, position: Int) {

        }

        override fun onVoiceItemClick(view: View, path: String, bucket: String, voiceImage: ImageView?, openVoiceProgress: CustomProgressBarTwo?) {

        }

    }

    private val privilegeClickListener= object: OnItemClickListener{
        override fun onItemClick(view: View, position: Int) {

        }

        override fun onImageVideoItemClick(type: Int, list: ArrayList<PostMediaBean>, position: Int) {

        }

        override fun onVoiceItemClick(view: View, path: String, bucket: String, voiceImage: ImageView?, openVoiceProgress: CustomProgressBarTwo?) {

        }

    }

}
