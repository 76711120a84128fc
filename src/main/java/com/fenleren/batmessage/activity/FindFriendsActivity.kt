/*
 * Shows a screen that offers to find friends from the phone's contacts. If READ_CONTACTS is
 * already granted and a contact country number is already saved, it goes straight to
 * PhonebookActivity and closes itself. Otherwise the find-friend button asks for the permission or
 * opens a country picker. Picking a country saves its number and opens PhonebookActivity with
 * request code 2231. Coming back with that code reopens the picker, and closing the picker moves
 * on to ChatMainActivity. The country list is built once in initView and given to every picker
 * this screen opens.
 */
package com.fenleren.batmessage.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.fenleren.batlibrary.bean.responsebean.CountryRep
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.phonebook.PhonebookActivity
import com.fenleren.batmessage.activity.setting.CountryBean
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.view.dialog.ChoiceCountryDialog

class FindFriendsActivity : MvpActivity() {
    companion object {
        /**
         * Request code passed to requestPermissions; onRequestPermissionsResult ignores results
         * with any other code.
         */
        const val MY_PERMISSION_REQUEST_CODE = 10000
    }

    private var choiceCountryDialog: ChoiceCountryDialog? = null
    /**
     * Filled by getCountryList and handed to each ChoiceCountryDialog; getCountryList appends, so
     * it should run only once per screen.
     */
    private val cardItem = ArrayList<CountryBean>()
    /**
     * Both the permission check and the permission request use this array, so adding a permission
     * here covers both.
     */
    private val permissionList = arrayOf<String>(Manifest.permission.READ_CONTACTS)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_find_friends)
        initView()
    }

    fun initView() {
        // Must run before chooseCountry can be reached, or the picker gets an empty list.
        getCountryList()
        val checkPermissionAllGranted = checkPermissionAllGranted(permissionList)
        val prefUtil: SPUserUtils = SPUserUtils.getInstance()
        val countryNum = prefUtil.contactCountryNum
        // When the permission or the saved country number is missing, the screen stays open and
        // waits for the buttons.
        if (!checkPermissionAllGranted || TextUtils.isEmpty(countryNum)) {
        } else {
            val intent = Intent(this, PhonebookActivity::class.java)
            // 2231 matches the check in onActivityResult.
            AppManager.getAppManager().simpleStartActivityForResult(this, intent, 2231)
            AppManager.getAppManager().finishActivity()

        }
        findViewById<Button>(R.id.find_friend_btn).setOnClickListener(onClickListener)
        findViewById<Button>(R.id.skip_btn).setOnClickListener(onClickListener)
    }

    private val onClickListener: View.OnClickListener = object: View.OnClickListener {
        override fun onClick(v: View?) {
            // Tells the buttons apart by comparing the clicked view with fresh lookups of the same
            // ids.
            if (v == findViewById<Button>(R.id.find_friend_btn)) {
                if(checkPermissionAllGranted(permissionList)){
                    chooseCountry()
                } else {
                    // The answer arrives in onRequestPermissionsResult, which opens the picker if
                    // everything was granted.
                    ActivityCompat.requestPermissions(
                        this@FindFriendsActivity,
                        permissionList,
                        MY_PERMISSION_REQUEST_CODE
                    )
                }
            } else if (v == findViewById<Button>(R.id.skip_btn)) {
                AppManager.getAppManager().finishActivity(this@FindFriendsActivity)
            }
        }
    }

    override fun onRequestPermissionsResult( requestCode:Int, permissions: Array<String?>,
                                           grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(requestCode == MY_PERMISSION_REQUEST_CODE) {
            // Starts true, so an empty grantResults array counts as granted and opens the picker.
            var hasAllGranted = true;

            for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    hasAllGranted = false;
                    break;
                }
            }

            if (hasAllGranted) {
                chooseCountry()
            } else {
                //拒绝授权做的处理，弹出弹框提示用户授权

                val builder =
                    AlertDialog.Builder(this)
                builder.setMessage(resources.getString(R.string.notify_need_permission))
                // The positive button opens this app's system settings page so the user can grant
                // the permission there.
                builder.setPositiveButton(resources.getString(R.string.DO), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        var intent = Intent()
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        intent.setData(Uri.parse("package:" + getPackageName()))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                        AppManager.getAppManager().simpleStartActivity(this@FindFriendsActivity, intent)

                    }
                })
                // Cancel only closes the dialog and leaves this screen as it is.
                builder.setNegativeButton(resources.getString(R.string.Cancel),object: DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {

                    }
                })
                builder.show()
            }

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode and data are ignored, so any return from the phonebook shows the country
        // picker again.
        if(requestCode == 2231) {// return from PhonebookActivity
            chooseCountry()
        }
    }

    /**
     * Stops at the first permission that is not granted. An empty array returns true.
     */
    private fun checkPermissionAllGranted(permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    private fun chooseCountry() {
        // Builds a new dialog on each call and replaces the earlier one in the field.
        choiceCountryDialog = ChoiceCountryDialog(
            this,
            cardItem)

        if(choiceCountryDialog != null)
            choiceCountryDialog!!.show()

        // Closing the picker opens ChatMainActivity and finishes this screen.
        choiceCountryDialog?.setOnDismissListener(object: ChoiceCountryDialog.OnDismissListener {
            override fun onDismiss() {
                var intent: Intent? = Intent(
                    this@FindFriendsActivity, ChatMainActivity::class.java
                )
                AppManager.getAppManager().simpleStartActivityNotSetFlag(this@FindFriendsActivity, intent)
                AppManager.getAppManager().simpleFinishActivityNotSetFlag(this@FindFriendsActivity)
            }
        })
        choiceCountryDialog?.setOnChoiceListener(object: ChoiceCountryDialog.OnChoiceListener {
            // The saved number is what initView reads to skip straight to the phonebook next time.
            override fun onChoice(countryRep: CountryRep) {
                val countryNum:String = countryRep.countryNum
                val prefUtil: SPUserUtils = SPUserUtils.getInstance()
                prefUtil.contactCountryNum = countryNum

                val intent = Intent(this@FindFriendsActivity, PhonebookActivity::class.java)
                AppManager.getAppManager().simpleStartActivityForResult(this@FindFriendsActivity, intent, 2231)

            }
        })
    }
    private fun getCountryList() {
        val stringArray = resources.getStringArray(R.array.country_code_list)
        var index = 0
        for (country in stringArray) {
            // Splits each entry on a literal '*' and drops trailing empty parts. Each entry needs
            // at least two parts, or strArray[1] throws.
            val strArray =
                country.split("\\*".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            // The index is the entry's position in the resource array, starting at 0.
            val cardBean = CountryBean(index, strArray[0], strArray[1])
            cardItem.add(cardBean)
            index++
        }
        var i = 0
        while (i < cardItem.size) {
            // Names over 20 characters keep their first 20 and gain "...". For example, a
            // 25-character name becomes 23 characters.
            if (cardItem[i].countryName.length > 20) {
                cardItem[i].countryName =
                    cardItem[i].countryName.substring(0, 20).toString() + "..."
            }
            i++
        }
    }

    /**
     * Nothing is injected for this screen.
     */
    override fun injectIn(appComponent: AppComponent) {

    }
}
