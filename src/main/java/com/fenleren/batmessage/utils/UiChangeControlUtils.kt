/*
 * Keeps one process-wide slot per listener type, so one screen can register a callback and other
 * code can fetch and call it without holding a direct reference. All state lives in the companion
 * object: sixteen private nullable fields. Each field has a set method that overwrites it and a
 * get method that returns it or null. Twelve of the slots also have a close method that nulls the
 * field; the other four change only when a later set call replaces them. The expected order is:
 * set when the receiver is ready, get and null-check at each use, and close when the receiver goes
 * away, because an occupied slot keeps its object reachable.
 */
package com.fenleren.batmessage.utils

import com.fenleren.batlibrary.utils.CoverChangeListener
import com.fenleren.batlibrary.utils.inter.AvatarChangeListener
import com.fenleren.batlibrary.utils.inter.CallPageListener
import com.fenleren.batlibrary.utils.inter.CallSuccessListener
import com.fenleren.batlibrary.utils.inter.CenterBillingListener
import com.fenleren.batlibrary.utils.inter.CountryChooseListener
import com.fenleren.batlibrary.utils.inter.FeedChangeListener
import com.fenleren.batlibrary.utils.inter.FeedPageListener
import com.fenleren.batlibrary.utils.inter.GameSwitchListener
import com.fenleren.batlibrary.utils.inter.UpdateRedListener
import com.fenleren.batlibrary.utils.inter.UpdateTaskListener
import com.fenleren.batlibrary.utils.inter.UpdateTempListener
import com.fenleren.batmessage.CallToLiveListener
import com.fenleren.batmessage.CardItemClickListener
import com.fenleren.batmessage.ChooseRoomListener
import com.fenleren.batmessage.RankClickListener

/**
 * Every member sits in the companion, so calls such as
 * UiChangeControlUtils.setRankClickListener(...) and getRankClickListener() from anywhere in the
 * process read and write the same shared fields; an instance of the class holds nothing.
 */
class UiChangeControlUtils {
    companion object {

        /**
         * Each field holds at most one listener. Registering a second listener of the same type
         * drops the first, so two live receivers can never both be reached through this class.
         */
        private var callToLiveListener: CallToLiveListener? = null

        private var rankClickListener: RankClickListener? = null

        private var chooseRoomListener: ChooseRoomListener? = null

        private var cardItemClickListener: CardItemClickListener? = null

        private var gameSwitchListener: GameSwitchListener? = null

        private var coverChangeListener: CoverChangeListener? = null

        private var updateTempListener: UpdateTempListener? = null

        private var updateTaskListener: UpdateTaskListener? = null

        private var updateRedListener: UpdateRedListener? = null

        private var avatarChangeListener: AvatarChangeListener? = null

        private var centerBillingListener: CenterBillingListener? = null

        private var callSuccessListener: CallSuccessListener? = null

        private var callPageListener: CallPageListener? = null

        private var feedChangeListener: FeedChangeListener? = null

        private var countryChooseListener: CountryChooseListener? = null

        private var feedPageListener: FeedPageListener? = null

        /**
         * The parameter type is non-null, so a set call can never clear a slot. This slot, like
         * cardItemClickListener, updateRedListener and avatarChangeListener, has no close method
         * here, so the last object passed in stays referenced until the next set call.
         */
        fun setCallToLiveListener(callToLiveListener: CallToLiveListener) {
            this.callToLiveListener = callToLiveListener
        }

        /**
         * Both branches of the conditional yield the field's value, so the result is simply the
         * current value: null before any set call or after a close.
         */
        fun getCallToLiveListener(): CallToLiveListener? {
            return if (this.callToLiveListener != null) callToLiveListener else null
        }

        fun setRankClickListener(rankClickListener: RankClickListener) {
            this.rankClickListener = rankClickListener
        }

        fun getRankClickListener(): RankClickListener? {
            return if (this.rankClickListener != null) rankClickListener else null
        }

        /**
         * The null check only skips a redundant write. Calling close twice, or before any set
         * call, leaves the field null and raises no error.
         */
        fun closeRankClickListener() {
            if (rankClickListener != null) {
                rankClickListener = null
            }
        }

        fun setChooseRoomListener(chooseRoomListener: ChooseRoomListener) {
            this.chooseRoomListener = chooseRoomListener
        }

        fun getChooseRoomListener(): ChooseRoomListener? {
            return if (this.chooseRoomListener != null) chooseRoomListener else null
        }

        /**
         * Clears only the room slot; a listener registered earlier through setRankClickListener
         * stays in place.
         */
        fun closeChooseRoomListener() {
            if (chooseRoomListener != null) {
                chooseRoomListener = null
            }
        }

        /**
         * No method below resets this slot, so a receiver that registers here remains referenced
         * by the companion after it is gone, until another receiver calls this setter.
         */
        fun setCardItemClickListener(cardItemClickListener: CardItemClickListener) {
            this.cardItemClickListener = cardItemClickListener
        }

        fun getCardItemClickListener(): CardItemClickListener? {
            return if (this.cardItemClickListener != null) cardItemClickListener else null
        }

        fun setGameSwitchListener(gameSwitchListener: GameSwitchListener) {
            this.gameSwitchListener = gameSwitchListener
        }

        fun getGameSwitchListener(): GameSwitchListener? {
            return if (this.gameSwitchListener != null) gameSwitchListener else null
        }

        fun setCoverChangeListener(coverChangeListener: CoverChangeListener) {
            this.coverChangeListener = coverChangeListener
        }

        fun getCoverChangeListener(): CoverChangeListener? {
            return if (this.coverChangeListener != null) coverChangeListener else null
        }

        fun setUpdateTempListener(updateTempListener: UpdateTempListener) {
            this.updateTempListener = updateTempListener
        }

        fun getUpdateTempListener(): UpdateTempListener? {
            return if (this.updateTempListener != null) updateTempListener else null
        }

        fun setUpdateTaskListener(updateTaskListener: UpdateTaskListener) {
            this.updateTaskListener = updateTaskListener
        }

        fun getUpdateTaskListener(): UpdateTaskListener? {
            return if (this.updateTaskListener != null) updateTaskListener else null
        }

        /**
         * As with the card-item slot, there is no matching close method, so this field only ever
         * moves from one listener to another once set.
         */
        fun setUpdateRedListener(updateRedListener: UpdateRedListener) {
            this.updateRedListener = updateRedListener
        }

        fun getUpdateRedListener(): UpdateRedListener? {
            return if (this.updateRedListener != null) updateRedListener else null
        }

        fun setAvatarChangeListener(avatarChangeListener: AvatarChangeListener) {
            this.avatarChangeListener = avatarChangeListener
        }

        fun getAvatarChangeListener(): AvatarChangeListener? {
            return if (this.avatarChangeListener != null) avatarChangeListener else null
        }

        /**
         * Paired with closeCenterBillingListener below. A receiver that sets, then closes, then
         * sets again ends up registered, because each call simply overwrites the field.
         */
        fun setCenterBillingListener(centerBillingListener: CenterBillingListener) {
            this.centerBillingListener = centerBillingListener
        }

        fun getCenterBillingListener(): CenterBillingListener? {
            return if (this.centerBillingListener != null) centerBillingListener else null
        }

        fun closeCenterBillingListener() {
            if (centerBillingListener != null) {
                centerBillingListener = null
            }
        }

        fun setCallSuccessListener(callSuccessListener: CallSuccessListener) {
            this.callSuccessListener = callSuccessListener
        }

        fun getCallSuccessListener(): CallSuccessListener? {
            return if (this.callSuccessListener != null) callSuccessListener else null
        }

        fun setCallPageListener(callPageListener: CallPageListener) {
            this.callPageListener = callPageListener
        }

        fun getCallPageListener(): CallPageListener? {
            return if (this.callPageListener != null) callPageListener else null
        }

        /**
         * The method names here omit "Change": setFeedListener, getFeedListener and
         * closeFeedListener all act on feedChangeListener.
         */
        fun setFeedListener(feedChangeListener: FeedChangeListener) {
            this.feedChangeListener = feedChangeListener
        }

        fun getFeedListener(): FeedChangeListener? {
            return if (this.feedChangeListener != null) feedChangeListener else null
        }


        /**
         * setCountryListener, getCountryListener and closeCountryListener act on
         * countryChooseListener.
         */
        fun setCountryListener(countryChooseListener: CountryChooseListener) {
            this.countryChooseListener = countryChooseListener
        }

        fun getCountryListener(): CountryChooseListener? {
            return if (this.countryChooseListener != null) countryChooseListener else null
        }


        /**
         * This setter fills feedPageListener, not callPageListener. A caller holding a
         * CallPageListener must use setCallPageListener instead, because the parameter types
         * differ.
         */
        fun setPageListener(feedPageListener: FeedPageListener) {
            this.feedPageListener = feedPageListener
        }

        fun getPageListener(): FeedPageListener? {
            return if (this.feedPageListener != null) feedPageListener else null
        }


        /**
         * Resets the slot filled by setPageListener. The call-page slot is left untouched, so
         * closing one kind of page listener never affects the other.
         */
        fun closeFeedPageListener() {
            if (feedPageListener != null) {
                feedPageListener = null
            }
        }

        fun closeCountryListener() {
            if (countryChooseListener != null) {
                countryChooseListener = null
            }
        }

        fun closeFeedListener() {
            if (feedChangeListener != null) {
                feedChangeListener = null
            }
        }


        /**
         * Affects only callPageListener. Example: after setPageListener(a) and
         * setCallPageListener(b), this call leaves getPageListener() returning a and makes
         * getCallPageListener() return null.
         */
        fun closeCallPageListener() {
            if (callPageListener != null) {
                callPageListener = null
            }
        }

        fun closeCallSuccessListener() {
            if (callSuccessListener != null) {
                callSuccessListener = null
            }
        }

        fun closeUpdateTaskListener() {
            if (updateTaskListener != null) {
                updateTaskListener = null
            }
        }

        /**
         * Despite the name, this clears updateTempListener, the slot filled by
         * setUpdateTempListener.
         */
        fun closeTempItemListener() {
            if (updateTempListener != null) {
                updateTempListener = null
            }
        }

        fun closeCoverChangeListener() {
            if (coverChangeListener != null) {
                coverChangeListener = null
            }
        }

        /**
         * Last of the twelve close methods. Each one touches exactly one field and leaves every
         * other slot unchanged.
         */
        fun closeGameSwitchListener() {
            if (gameSwitchListener != null) {
                gameSwitchListener = null
            }
        }
    }
}
