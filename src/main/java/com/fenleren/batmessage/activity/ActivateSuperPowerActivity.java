/*
 * Shows a screen of five selectable plan tiles, a back control and a continue button. onCreate
 * inflates the layout and then initView binds the views and registers this activity as the one
 * click listener for all seven controls. onClick then routes by view id. The back control closes
 * the screen through AppManager. Each tile highlights itself, resets the other four, stores a
 * selection string in selectTime and recolors the continue button. The continue button shows a
 * toast.
 */
package com.fenleren.batmessage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;

public class ActivateSuperPowerActivity extends MvpActivity implements View.OnClickListener {


    /**
     * Bound to R.id.ctbutton, the same view that contiuneBtn holds, so both fields point to one
     * Button.
     */
    private Button ctbutton;
    private TextView textView;
    private LinearLayout backll;

    private RelativeLayout goldRell;
    private RelativeLayout grailRell;
    private RelativeLayout diamondRell;
    private RelativeLayout crownRell;
    private RelativeLayout treasureRell;

    private TextView goldTimeTv;
    private TextView grailTimeTv;
    private TextView diamondTimeTv;
    private TextView crownTimeTv;
    private TextView treasureTimeTv;

    private TextView grailSaveTv;
    private TextView diamondSaveTv;
    private TextView crownSaveTv;
    private TextView treasureSaveTv;
    /**
     * Null until a tile is clicked; after that it holds the string set by the most recently
     * clicked tile, and a new click overwrites it.
     */
    private String selectTime; // the duration of selected time.
    private Button contiuneBtn;

    /**
     * The layout must be inflated before initView runs, because findViewById looks up views inside
     * the content view and would return null without it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_super_power);

        initView();
    }

    /**
     * Binds the views from the inflated layout and wires the click handling, so it must run after
     * setContentView and before the user can interact.
     */
    private void initView() {
        ctbutton = findViewById(R.id.ctbutton);
        FontUtils.getInstance().setFont(this, ctbutton, "fonts/TypoPRO-Muli-Light.TTF");
        getAssets();
        textView = findViewById(R.id.textView);

        backll = findViewById(R.id.moblie_contact_back);
        goldRell = findViewById(R.id.gold_rll);
        diamondRell = findViewById(R.id.diamond_rll);
        grailRell = findViewById(R.id.grail_rll);
        crownRell = findViewById(R.id.crown_rll);
        treasureRell = findViewById(R.id.treasure_rll);

        goldTimeTv = findViewById(R.id.gold_time_tv);
        grailTimeTv = findViewById(R.id.grail_time_tv);
        diamondTimeTv = findViewById(R.id.diamond_time_tv);
        crownTimeTv = findViewById(R.id.crown_time_tv);
        treasureTimeTv = findViewById(R.id.treasure_time_tv);

        grailSaveTv = findViewById(R.id.grail_save_tv);
        diamondSaveTv = findViewById(R.id.diamond_save_tv);
        crownSaveTv = findViewById(R.id.crown_save_tv);
        treasureSaveTv = findViewById(R.id.treasure_save_tv);
        // Uses the same id as ctbutton, so the font set above and the listener set below apply to
        // the same Button.
        contiuneBtn = findViewById(R.id.ctbutton);


        // One shared listener serves every control, so onClick must tell them apart by view id.
        goldRell.setOnClickListener(this);
        diamondRell.setOnClickListener(this);
        grailRell.setOnClickListener(this);
        crownRell.setOnClickListener(this);
        treasureRell.setOnClickListener(this);
        backll.setOnClickListener(this);
        contiuneBtn.setOnClickListener(this);
    }

    /**
     * Routes a click by the id of the clicked view; an id not listed in the switch falls through
     * with no effect.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.moblie_contact_back:
                AppManager.getAppManager().simpleFinishActivity(ActivateSuperPowerActivity.this);
                break;
            case R.id.gold_rll:
                // Each tile case sets all five backgrounds, not just its own, so exactly one tile
                // looks selected whatever was chosen before. For example, clicking gold and then
                // diamond leaves diamond on select_sp_bg and puts gold back on normal_sp_bg.
                goldRell.setBackgroundResource(R.drawable.select_sp_bg);
                diamondRell.setBackgroundResource(R.drawable.normal_sp_bg);
                grailRell.setBackgroundResource(R.drawable.normal_sp_bg);
                crownRell.setBackgroundResource(R.drawable.normal_sp_bg);
                treasureRell.setBackgroundResource(R.drawable.normal_sp_bg);
                selectTime = "1";
                // Until a tile is chosen the button keeps its layout background; every tile sets
                // the same color, so later choices leave it as it is.
                contiuneBtn.setBackgroundResource(R.color.color_004A93);
                break;
            case R.id.diamond_rll:
                goldRell.setBackgroundResource(R.drawable.normal_sp_bg);
                diamondRell.setBackgroundResource(R.drawable.select_sp_bg);
                grailRell.setBackgroundResource(R.drawable.normal_sp_bg);
                crownRell.setBackgroundResource(R.drawable.normal_sp_bg);
                treasureRell.setBackgroundResource(R.drawable.normal_sp_bg);
                selectTime = "3";
                contiuneBtn.setBackgroundResource(R.color.color_004A93);
                break;
            case R.id.grail_rll:
                goldRell.setBackgroundResource(R.drawable.normal_sp_bg);
                diamondRell.setBackgroundResource(R.drawable.normal_sp_bg);
                grailRell.setBackgroundResource(R.drawable.select_sp_bg);
                crownRell.setBackgroundResource(R.drawable.normal_sp_bg);
                treasureRell.setBackgroundResource(R.drawable.normal_sp_bg);
                selectTime = "6";
                contiuneBtn.setBackgroundResource(R.color.color_004A93);
                break;
            case R.id.crown_rll:
                goldRell.setBackgroundResource(R.drawable.normal_sp_bg);
                diamondRell.setBackgroundResource(R.drawable.normal_sp_bg);
                grailRell.setBackgroundResource(R.drawable.normal_sp_bg);
                crownRell.setBackgroundResource(R.drawable.select_sp_bg);
                treasureRell.setBackgroundResource(R.drawable.normal_sp_bg);
                selectTime = "values-1920x1080";
                contiuneBtn.setBackgroundResource(R.color.color_004A93);
                break;
            case R.id.treasure_rll:
                goldRell.setBackgroundResource(R.drawable.normal_sp_bg);
                diamondRell.setBackgroundResource(R.drawable.normal_sp_bg);
                grailRell.setBackgroundResource(R.drawable.normal_sp_bg);
                crownRell.setBackgroundResource(R.drawable.normal_sp_bg);
                treasureRell.setBackgroundResource(R.drawable.select_sp_bg);
                selectTime = "max";
                contiuneBtn.setBackgroundResource(R.color.color_004A93);
                break;
            // Shows the string resource as a toast whether or not a tile has been chosen;
            // selectTime is not read here.
            case R.id.ctbutton:
                ToastShow(getResources().getString(R.string.function_is_working));
                break;
        }
    }

    /**
     * Left empty, so nothing from AppComponent is injected into this activity.
     */
    @Override
    protected void injectIn(AppComponent appComponent) {

    }
}
