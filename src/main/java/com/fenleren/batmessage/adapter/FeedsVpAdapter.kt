/*
 * Backs a ViewPager with a fixed list of caller-supplied fragments returned by position; fm must
 * be non-null or construction throws.
 */
package com.fenleren.batmessage.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FeedsVpAdapter(fm: FragmentManager?, var fragments: List<Fragment>) : FragmentPagerAdapter(fm!!) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
