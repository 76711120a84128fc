package com.fenleren.batmessage.view.pop

/**
 * A [GeneralPop.OnPopListener] with one callback per item: a tap on items one to three goes to
 * the matching itemXOnClick. Taps on items four and five do nothing here.
 */
abstract class GeneralPopItemListener : GeneralPop.OnPopListener {

    override fun onPop(mode: GeneralPop.PopMode) {
        when (mode) {
            GeneralPop.PopMode.ITEM_ONE -> itemOneOnClick()
            GeneralPop.PopMode.ITEM_TWO -> itemTwoOnClick()
            GeneralPop.PopMode.ITEM_THREE -> itemThreeOnClick()
            GeneralPop.PopMode.ITEM_FOUR, GeneralPop.PopMode.ITEM_FIVE -> {
            }
        }
    }

    abstract fun itemOneOnClick()

    abstract fun itemTwoOnClick()

    abstract fun itemThreeOnClick()

    /**
     * GeneralPop reports item taps only, so nothing calls this when the popup closes; it is here
     * for listeners that declare a dismissal step.
     */
    open fun onDismiss() {
    }
}
