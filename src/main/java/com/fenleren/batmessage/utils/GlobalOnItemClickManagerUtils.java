/*
 * Turns taps on an emotion grid into edits of one attached EditText. A single shared instance
 * holds that EditText, and attachToEditText must be called before any tap. Each listener from
 * getOnItemClickListener reads the field when the tap happens, so re-attaching redirects listeners
 * that were already handed out. The last grid cell works as a delete key, every other cell inserts
 * the adapter's item string at the cursor, and ClearData drops the EditText reference.
 */
package com.fenleren.batmessage.utils;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import com.fenleren.batmessage.adapter.EmotionGridViewAdapter;
import com.fenleren.batmessage.applicatioin.Iapplication;

public class GlobalOnItemClickManagerUtils {
    private EditText mEditText;
    private static GlobalOnItemClickManagerUtils instance;

    public static GlobalOnItemClickManagerUtils getInstance() {
        if (instance == null) {
            synchronized (GlobalOnItemClickManagerUtils.class) {
                if (instance == null) {
                    instance = new GlobalOnItemClickManagerUtils();
                }
            }
        }
        return instance;
    }

    public void attachToEditText(EditText editText) {
        mEditText = editText;
    }

    /**
     * 获取全局 ItemOnClick 监听
     * @return  ItemOnClick 监听
     */
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Adapter adapter = parent.getAdapter();
                    // Taps on a grid backed by any other adapter are ignored.
                    if (adapter != null && adapter instanceof EmotionGridViewAdapter) {
                        EmotionGridViewAdapter emotionListAdapter = (EmotionGridViewAdapter) adapter;
                        // The final position is the delete key. For example, with a count of 21,
                        // position 20 deletes and positions 0 to 19 insert.
                        if (position == emotionListAdapter.getCount() - 1) {
                            // A single ACTION_DOWN of KEYCODE_DEL makes the EditText handle
                            // deletion as if that key had been pressed.
                            KeyEvent deleteKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                            mEditText.dispatchKeyEvent(deleteKey);
                        } else {
                            String emotionName = emotionListAdapter.getItem(position);
                            int selectionStart = mEditText.getSelectionStart();
                            // The name goes in at the selection start. For example, with text of
                            // length 5, the cursor at 2 and a 4-character name, the name occupies
                            // indices 2 to 5.
                            StringBuilder sb = new StringBuilder(mEditText.getText().toString());
                            sb.insert(selectionStart, emotionName);
                            mEditText.setText(Utils.getInstance().getEmotionContent(Iapplication.getInstance(), mEditText, sb.toString()));
                            // setText replaces the whole content, so the caret is placed again,
                            // right after the inserted name: 2 + 4 = 6 in the example above.
                            mEditText.setSelection(selectionStart + emotionName.length());
                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as a null EditText before attachToEditText or after
                    // ClearData, is only printed, so the tap does nothing.
                    e.printStackTrace();
                }
            }
        };
    }

    public void ClearData(){
        mEditText = null;
    }


}
