/*
 * Runs a cake editor screen with six categories, indexed 0 to 5 in the order body, candles,
 * decoration, fruits, table and background. The user picks items from a horizontal strip;
 * cakeBodyPartChanged either swaps a whole image (body, table, background) or places and updates
 * one movable sticker per category (candles, decoration, fruits). Locked items go through
 * unlockingProcess and then startUnlocking, which spend coins and rewrite the locked-name set in
 * shared preferences. Saving advances the task JSON held in an EntityTask, writes a PNG capture of
 * cakeHolder, and hands an EntityCake to the database; the saveCat callback then leaves the
 * screen. The current category index, the picked position per category and the three sticker
 * fields are the state shared across these paths.
 */
package com.example.cakemakergame.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.signature.ObjectKey;
import com.example.cakemakergame.R;
import com.example.cakemakergame.adapter.CatsPartsAdapter;
import com.example.cakemakergame.ads.AdsManager;
import com.example.cakemakergame.boss.AchievementBoss;
import com.example.cakemakergame.boss.VaultBoss;
import com.example.cakemakergame.database.DatabaseCommunicator;
import com.example.cakemakergame.database.EntityCake;
import com.example.cakemakergame.database.EntityTask;
import com.example.cakemakergame.helpers.Constants;
import com.example.cakemakergame.helpers.GlideApp;
import com.example.cakemakergame.helpers.LocaleHelper;
import com.example.cakemakergame.model.ResData;
import com.example.cakemakergame.sticker.StickerImageView;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as the click handler for every button, as the ad listener and as the listener for both cake
 * and task database results, so all of that work runs through this one activity.
 */
public class BakerActivity extends AppCompatActivity implements View.OnClickListener, AdsManager.AdManagerListener, DatabaseCommunicator.DatabaseCatListener, DatabaseCommunicator.DatabaseTaskListener {

    /**
     * Category buttons; getImageView maps category indexes 0 to 5 onto them in this order.
     */
    ImageView cakeBtn, candlesBtn, decorationBtn, fruitsBtn, tableBtn, bgBtn;
    /**
     * Horizontal strip that shows the items of the category named by cakePartNumber.
     */
    private RecyclerView cakeItemsRV;
    private RecyclerView.LayoutManager cakeItemsLM;
    private CatsPartsAdapter cakeItemsAdapter;

    /**
     * Number appended to the cake prefix to name the body drawable; saveCake also puts it into the
     * third task's part list.
     */
    private int cakePicked;

    /**
     * Full-size layers whose images come from setNewBg, setNewTable and setNewBody through Glide.
     */
    ImageView bgIV, tableIV, bodyCakeIV;
    /**
     * One sticker per category; each is null until its first pick and goes back to null when
     * removed, so a new pick after removal builds a fresh sticker.
     */
    StickerImageView candleSticker, fruitsSticker, decorationSticker;

    /**
     * The category whose button currently shows the selected icon; onClick reads it to restore
     * that button's plain icon before moving to another.
     */
    int categoryPickedNumber;
    /**
     * Index into cakesResDataArray, positionPicked and thirdTaskNames for the category the strip
     * shows; cakeBodyPartChanged also uses it to choose which layer a pick changes.
     */
    private int cakePartNumber;
    /**
     * Background and table numbers start at 1; picking number 0 clears the image instead of
     * loading one.
     */
    private int bgPickedNumber;
    private int tablePicked;

    private DatabaseCommunicator databaseController;
    VaultBoss coinsController;
    AchievementBoss achievementController;

    /**
     * Holds one part name per category for an open third task, or empty strings; the adapter
     * receives the entry for the shown category.
     */
    ArrayList<String> thirdTaskNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The base activity is created before the layout is tried, so finish() in the catch below
        // runs on a fully created activity.
        super.onCreate(savedInstanceState);
        // If the layout cannot be inflated, the activity finishes and the setup below is skipped.
        try{

            setContentView(R.layout.activity_baker);
        }catch (Exception | OutOfMemoryError e){

            finish();
            return;
        }

        // The manager instance is read back through getInstance, which may still be null, so each
        // use below and elsewhere is guarded.
        new AdsManager(this, false);

        if(AdsManager.getInstance() != null){

            AdsManager.getInstance().setAdManagerListener(this);
        }

        // Both listeners are set before readAllTasks so its result can reach readTasks.
        databaseController = new DatabaseCommunicator();
        databaseController.setDatabaseCatListener(this);
        databaseController.setDatabaseTaskListener(this);
        // readTasks may arrive later than initData. readTasks replaces thirdTaskNames, which
        // initData first fills with an empty name per category.
        databaseController.readAllTasks();

        // Coins and achievements helpers are built before onResume, which reads the coin count
        // into coinsTextView.
        coinsController = new VaultBoss(this);
        achievementController = new AchievementBoss(this);

        // Order matters: initLayout finds the views and builds the adapter, clickListeners needs
        // those views, and initData then fills the adapter and loads the layer images.
        initLayout();
        clickListeners();

        headerBtn();

        initData();
    }

    private void initData(){

        // This activity reads the shared list from Constants and never copies it.
        cakesResDataArray = Constants.getInstance().cakesResData;

        // Start state: body 0, background 1, table 1, and the strip showing category 0.
        bgPickedNumber = 1;
        tablePicked = 1;
        cakePartNumber = 0;
        cakePicked = 0;

        // One empty name per category keeps thirdTaskNames.get valid for every category before
        // readTasks replaces the list.
        thirdTaskNames = new ArrayList<>();

        for(int i=0; i<getResources().getInteger(R.integer.number_of_categories); i++){

            thirdTaskNames.add("");
        }

        // The body category is shown first, with no task part name.
        cakeItemsAdapter.setResData(cakesResDataArray.get(0), "");

        // Only the body flag is on, matching categoryPickedNumber 0, so the first picks replace
        // the body image.
        setFlagNewCake(true);
        setFlagNewBg(false);
        setFlagNewTable(false);

        // Each name is a resource prefix followed by a number, for example the background prefix
        // followed by 1, and is resolved to a drawable id by name.
        setNewBg(getString(R.string.bg_prefix)+bgPickedNumber);
        setNewBody(getString(R.string.cake_prefix)+cakePicked);
        setNewTable(getString(R.string.table_prefix)+tablePicked);

        // Stickers are created on demand by cakeBodyPartChanged.
        decorationSticker = null;
        candleSticker = null;
        fruitsSticker = null;

        categoryPickedNumber = 0;
        rotateBtnFlag = false;
        scaleBtnFlag = false;

        // All three arrays have one slot per category; the six fixed writes below need at least
        // six categories in the list.
        positionPicked = new int[cakesResDataArray.size()];
        resIdArray = new int[cakesResDataArray.size()];
        resIdSelectedArray = new int[cakesResDataArray.size()];

        // Category 0 starts with position 0 highlighted; -1 means nothing picked yet, and
        // cakeBodyShapeChanged then scrolls the strip to the start.
        positionPicked[0] = 0;

        for(int i=1; i<cakesResDataArray.size(); i++){

            positionPicked[i] = -1;
        }

        // Plain icons per category; getIdentifier returns 0 when no drawable has that name.
        resIdArray[0] = getResources().getIdentifier("btn_cake", "drawable", getPackageName());
        resIdArray[1] = getResources().getIdentifier("btn_candles", "drawable", getPackageName());
        resIdArray[2] = getResources().getIdentifier("btn_decoration", "drawable", getPackageName());
        resIdArray[3] = getResources().getIdentifier("btn_fruits", "drawable", getPackageName());
        resIdArray[4] = getResources().getIdentifier("btn_table", "drawable", getPackageName());
        resIdArray[5] = getResources().getIdentifier("btn_background", "drawable", getPackageName());

        // Highlighted icons, with the same indexes as resIdArray.
        resIdSelectedArray[0] = getResources().getIdentifier("btn_cake_selected", "drawable", getPackageName());
        resIdSelectedArray[1] = getResources().getIdentifier("btn_candles_selected", "drawable", getPackageName());
        resIdSelectedArray[2] = getResources().getIdentifier("btn_decoration_selected", "drawable", getPackageName());
        resIdSelectedArray[3] = getResources().getIdentifier("btn_fruits_selected", "drawable", getPackageName());
        resIdSelectedArray[4] = getResources().getIdentifier("btn_table_selected", "drawable", getPackageName());
        resIdSelectedArray[5] = getResources().getIdentifier("btn_background_selected", "drawable", getPackageName());
    }

    /**
     * Routes the save and back buttons into onClick, where they call saveCake and onBackPressed.
     */
    private void headerBtn(){

        View saveBtn, backBtn;

        saveBtn = findViewById(R.id.saveBtn);
        backBtn = findViewById(R.id.backBtn);

        saveBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The analytics session starts only when the hasFlurry string equals yesCheck ignoring
        // case; every logEvent in this class checks the same condition.
        if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {
            FlurryAgent.onStartSession(this);
        }
    }

    @Override
    protected void onStop() {
        // Ends the session opened in onStart under the same condition, so starts and ends stay
        // paired.
        super.onStop();

        if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {
            FlurryAgent.onEndSession(this);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // The language code is read from the "Locale" preferences, defaulting to "en", and the
        // base context is wrapped by LocaleHelper.init before the activity uses it.
        SharedPreferences sharedPref = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String language = sharedPref.getString("Language", "en");
        if (language != null) {
            super.attachBaseContext(LocaleHelper.init(newBase, language));
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {

        // The override takes the base context's whole configuration, including the locale set in
        // attachBaseContext, and keeps only its own uiMode, so night-mode bits survive while the
        // language does not fall back.
        if (overrideConfiguration != null) {

            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    IndicatorSeekBar rotateSeekBar, scaleSeekBar;
    TextView coinsTextView;

    ImageView flipBtn, removeBtn, rotateBtn, scaleBtn;
    ConstraintLayout cakePartsHolder, cakeHolder;

    /**
     * Drawable ids for the category buttons, filled in initData; index i belongs to category i.
     */
    int[] resIdArray, resIdSelectedArray;

    private void initLayout(){

        cakeItemsRV = findViewById(R.id.holderItemList);
        // The strip's size does not depend on its items, so adapter updates skip a relayout of the
        // list.
        cakeItemsRV.setHasFixedSize(true);
        cakeItemsLM = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        cakeItemsRV.setLayoutManager(cakeItemsLM);

        cakeItemsAdapter = new CatsPartsAdapter(this);
        cakeItemsRV.setAdapter(cakeItemsAdapter);

        // Change animations are turned off so notifyItemChanged, used after an unlock, redraws the
        // item in place without a cross-fade.
        if (cakeItemsRV.getItemAnimator() != null){

            ((SimpleItemAnimator)cakeItemsRV.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        coinsTextView = findViewById(R.id.coinsNumber);

        cakeBtn = findViewById(R.id.cakeBtn);
        candlesBtn = findViewById(R.id.candlesBtn);
        decorationBtn = findViewById(R.id.decorationBtn);
        fruitsBtn = findViewById(R.id.fruitBtn);
        tableBtn = findViewById(R.id.tableBtn);
        bgBtn = findViewById(R.id.bgPickedBtn);

        unlockHolder = findViewById(R.id.unlockHolder);
        unlockBtn = findViewById(R.id.unLockBtn);

        bodyCakeIV = findViewById(R.id.cakeBodyImage);
        bgIV  = findViewById(R.id.app_bg);
        tableIV  = findViewById(R.id.tableIV);

        cakePartsHolder  = findViewById(R.id.cakePartsHolder);
        cakeHolder = findViewById(R.id.cakeHolder);
        // The capture area takes its dimension ratio string from MainActivity.ratioValue, so the
        // saved PNG has that shape.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cakeHolder.getLayoutParams();
        params.dimensionRatio= MainActivity.ratioValue;
        cakeHolder.setLayoutParams(params);

        flipBtn  = findViewById(R.id.flipBtn);
        scaleBtn  = findViewById(R.id.scaleBtn);
        removeBtn  = findViewById(R.id.deleteBtn);
        rotateBtn  = findViewById(R.id.rotateBtn);

        scaleSeekBar = findViewById(R.id.scaleSeekBar);
        rotateSeekBar = findViewById(R.id.rotateSeekBar);

        // Seek progress goes straight to the selected sticker's scaleSticker; with no selection
        // the move only closes the unlock panel.
        scaleSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {

                if(getSelected() != null){

                    getSelected().scaleSticker(seekParams.progress);
                }

                hideUnlockDialog();
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        // Same as the scale bar, but the progress goes to rotateSticker.
        rotateSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {

                if(getSelected() != null){

                    getSelected().rotateSticker(seekParams.progress);
                }

                hideUnlockDialog();
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        // The unlock panel's price label shows the price_value resource; the price actually
        // charged is the one passed to unlockingProcess.
        TextView unlockPriceTV = findViewById(R.id.unlockPriceTV);
        unlockPriceTV.setText(String.valueOf(getResources().getInteger(R.integer.price_value)));
    }

    private void clickListeners(){

        cakeBtn.setOnClickListener(this);
        candlesBtn.setOnClickListener(this);
        decorationBtn.setOnClickListener(this);
        fruitsBtn.setOnClickListener(this);
        tableBtn.setOnClickListener(this);
        bgBtn.setOnClickListener(this);

        // A tap on the empty parts area deselects through hideViews(true).
        cakePartsHolder.setOnClickListener(this);

        flipBtn.setOnClickListener(this);
        scaleBtn.setOnClickListener(this);
        removeBtn.setOnClickListener(this);
        rotateBtn.setOnClickListener(this);

        unlockBtn.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // inApp is a static flag on AdsManager; it is false while this screen is paused and set
        // true again in onResume.
        AdsManager.inApp = false;
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Refreshes the coin label on each resume, since the coin count may have changed
        // elsewhere.
        coinsController.setTextViewCoins(coinsTextView);

        AdsManager.inApp = true;

        if(AdsManager.getInstance() != null){

            // Registration is repeated on each resume so ad callbacks come back to this activity
            // when it returns to the front.
            AdsManager.getInstance().setAdManagerListener(this);
        }
    }

    @Override
    public void onBackPressed(){

        // If there is no ad manager or showAd returns false, the screen closes at once; otherwise
        // onInterstitialClose calls finish after the ad.
        if(AdsManager.getInstance() == null || !AdsManager.getInstance().showAd(getString(R.string.Ad))){

            finish();
        }
    }

    /**
     * Switches the item strip to another category. It does nothing if that category is already
     * current. thirdTaskNames holds an entry for each category from initData on.
     */
    public void cakeBodyShapeChanged(int number){

        // Every switch hides the unlock panel, swaps the strip's data and restores that category's
        // highlight from positionPicked.
        if(cakePartNumber != number){

            hideUnlockDialog();

            cakePartNumber = number;

            // The adapter gets both the category's items and the task part name for that category.
            cakeItemsAdapter.setResData(cakesResDataArray.get(number), thirdTaskNames.get(cakePartNumber));
            cakeItemsAdapter.resetSelectedPos(positionPicked[cakePartNumber]);

            if(positionPicked[cakePartNumber] > -1){

                cakeItemsRV.scrollToPosition(positionPicked[cakePartNumber]);
            }else{

                cakeItemsRV.scrollToPosition(0);
            }
        }
    }

    /**
     * Unlock panel views; the fields below hold the pending item between unlockingProcess and
     * startUnlocking.
     */
    ConstraintLayout unlockHolder;
    TextView unlockBtn;

    String lockItemName;
    int lockPos;
    int lockPrice;

    /**
     * Shows the unlock panel for one item and remembers it. The button stays clickable when coins
     * are short; it is only dimmed, and startUnlocking checks the coins again. For example, with
     * 40 coins and a price of 50 the button gets alpha 0.6.
     */
    public void unlockingProcess(String prefix, int pos, int price){

        if(unlockHolder != null){

            // Seek bars are hidden so they do not show together with the panel.
            setScaleSeekBarVisibility(false);
            setRotateSeekBarVisibility(false);

            unlockHolder.setVisibility(View.VISIBLE);

            if(coinsController.getNumCoins() >= price){

                unlockBtn.setAlpha(1);
            }else{

                unlockBtn.setAlpha(0.6f);
            }

            lockItemName = prefix;
            lockPos = pos;
            lockPrice = price;
        }
    }

    /**
     * Only hides the panel when it is visible, so it can be called freely from seek and click
     * handlers.
     */
    private void hideUnlockDialog(){

        if(unlockHolder != null && unlockHolder.getVisibility() == View.VISIBLE){

            unlockHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Spends lockPrice coins to unlock the item named lockItemName plus lockPos, but only if that
     * name is in the stored locked set; if it is missing, nothing happens and no message is shown.
     */
    private void startUnlocking(){

        if(coinsController.getNumCoins() >= lockPrice){

            SharedPreferences prefs = getSharedPreferences(getString(R.string.lock_shared_pref_name), MODE_PRIVATE);

            // The stored set is copied because a set returned by getStringSet must not be changed
            // in place.
            HashSet<String> stringSet = new HashSet<>(prefs.getStringSet(getResources().getString(R.string.forUnlock), new HashSet<String>()));
            List<String> listWithEveryLocked = new ArrayList<>(stringSet);

            boolean foundToUnlock = false;

            // Names are matched ignoring case against prefix plus position, for example the candle
            // prefix followed by 3; the loop breaks on the match so the iterator still points at
            // it for remove().
            ListIterator<String> listIterator = listWithEveryLocked.listIterator();

            while(listIterator.hasNext()){

                String itemName = listIterator.next();

                if(itemName.equalsIgnoreCase(lockItemName+lockPos)){

                    foundToUnlock = true;
                    break;
                }
            }

            if(foundToUnlock){

                try{

                    // The item's own key is stored as false, separate from removing its name from
                    // the locked set.
                    prefs.edit().putBoolean(lockItemName+lockPos, false).apply();

                    listIterator.remove();

                    SharedPreferences.Editor editor = prefs.edit();
                    // The shorter set is written back as a new HashSet copy.
                    editor.putStringSet(getResources().getString(R.string.forUnlock), new HashSet<>(listWithEveryLocked));
                    editor.apply();

                    // Redraws only the unlocked position in the strip.
                    cakeItemsAdapter.notifyItemChanged(lockPos);

                    coinsController.subCoins(lockPrice);
                    coinsController.setTextViewCoins(coinsTextView);

                    // The newly unlocked item is applied at once, as if it had been picked.
                    cakeBodyPartChanged(lockItemName, lockPos);

                    achievementController.progressAdd(7, 1);

                    // An open first task of the unlock type moves forward by one. With Progress 2
                    // and Value 3 it completes, pays firstTaskAwardCoins and counts a completed
                    // task; with Progress 1 it only becomes 2.
                    if(entityTask != null){

                        JSONObject firstTaskJSON = new JSONObject(entityTask.getFirstTaskData());

                        if(!firstTaskJSON.getBoolean("Completed") && firstTaskJSON.getString("Type").equalsIgnoreCase(getString(R.string.unlockTask))){

                            if(firstTaskJSON.getInt("Progress") + 1 == firstTaskJSON.getInt("Value")){

                                coinsController.addCoins(getResources().getInteger(R.integer.firstTaskAwardCoins));
                                coinsController.setTextViewCoins(coinsTextView);
                                achievementController.progressAdd(5, getResources().getInteger(R.integer.firstTaskAwardCoins));

                                firstTaskJSON.put("Completed", true);

                                Toast.makeText(this, getString(R.string.taskCompletedText), Toast.LENGTH_LONG).show();
                                entityTask.addCompletedNumber();

                                achievementController.progressAdd(4, 1);
                            }else{

                                firstTaskJSON.put("Progress", firstTaskJSON.getInt("Progress") + 1);
                            }

                            // The changed JSON is stored on the entity and written through the
                            // database controller.
                            entityTask.setFirstTaskData(firstTaskJSON.toString());
                            databaseController.updateTask(entityTask);
                        }
                    }

                    // The panel closes only after all steps succeed.
                    hideUnlockDialog();
                }catch (Exception e){

                    Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        }else{

            Toast.makeText(this, getString(R.string.not_enough_money_text), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tell cakeBodyPartChanged whether a pick replaces a whole image (body, background, table)
     * instead of updating a sticker; onClick sets at most one of them to true.
     */
    boolean flagNewCake, flagNewBg, flagNewTable;

    /**
     * Picked position per category, or -1 when nothing is picked; used to restore the strip's
     * highlight and scroll.
     */
    int[] positionPicked;

    /**
     * Applies a picked item number to the current category. The body, background and table
     * branches need both their flag and a matching cakePartNumber, and picking the number already
     * shown does nothing. Any other case falls into the sticker switch.
     */
    public void cakeBodyPartChanged(String prefixPart, int pickedNumber){

        hideUnlockDialog();

        if(flagNewCake && cakePartNumber == 0){

            if(cakePicked != pickedNumber){

                if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {

                    FlurryAgent.logEvent("Body changed");
                }

                cakePicked = pickedNumber;
                setNewBody(prefixPart+pickedNumber);
            }
        }else if(flagNewBg && cakePartNumber == 5){

            if(bgPickedNumber != pickedNumber){

                bgPickedNumber = pickedNumber;

                if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {

                    FlurryAgent.logEvent("BG changed");
                }

                // Number 0 clears the background view instead of loading an image; the same rule
                // holds for the table below.
                if(bgPickedNumber > 0){

                    setNewBg(prefixPart+pickedNumber);
                }else{

                    GlideApp.with(this).clear(bgIV);
                }
            }
        }else if(flagNewTable && cakePartNumber == 4){

            if(tablePicked != pickedNumber){

                tablePicked = pickedNumber;

                if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {

                    FlurryAgent.logEvent("Table changed");
                }

                if(tablePicked > 0){

                    setNewTable(prefixPart+pickedNumber);
                }else{

                    GlideApp.with(this).clear(tableIV);
                }
            }
        }else{

            switch (cakePartNumber){

                // Category 0 reaches this point only when flagNewCake is off, and then nothing
                // changes.
                default:
                case 0: break;

                case 1:

                    // The first pick creates the sticker, adds it to cakePartsHolder and centres
                    // it horizontally: with a holder 800 wide and a sticker 200 wide, x is 400 -
                    // 100 = 300. Its bottom edge sits on the holder's vertical centre, so with
                    // height 1000 and sticker height 300, y is 500 - 300 = 200.
                    if(candleSticker == null){

                        candleSticker = new StickerImageView(this, true);
                        candleSticker.setControlItemsHidden(true);
                        addNewSticker(candleSticker, prefixPart+pickedNumber, true);
                        candleSticker.setX(cakePartsHolder.getWidth()/2 - candleSticker.getLayoutParams().width/2);
                        candleSticker.setY(cakePartsHolder.getHeight()/2 - candleSticker.getLayoutParams().height);
                    }else{

                        // Later picks pass a new drawable to the existing sticker and do not add
                        // or move it again.
                        addNewSticker(candleSticker, prefixPart+pickedNumber, false);
                    }

                    if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {

                        FlurryAgent.logEvent("Candle changed");
                    }

                    break;

                case 2:

                    if(decorationSticker == null){

                        decorationSticker = new StickerImageView(this, true);
                        decorationSticker.setControlItemsHidden(true);
                        addNewSticker(decorationSticker, prefixPart+pickedNumber, true);
                        decorationSticker.setX(cakePartsHolder.getWidth()/2 - decorationSticker.getLayoutParams().width/2);
                        // The decoration starts a quarter of its height below the centre: with
                        // holder height 1000 and sticker height 300, y is 500 + 75 = 575 (integer
                        // division).
                        decorationSticker.setY(cakePartsHolder.getHeight()/2 + decorationSticker.getLayoutParams().height/4);
                    }else{

                        addNewSticker(decorationSticker, prefixPart+pickedNumber, false);
                    }

                    if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {

                        FlurryAgent.logEvent("Decoration changed");
                    }

                    break;

                case 3:

                    if(fruitsSticker == null){

                        fruitsSticker = new StickerImageView(this, true);
                        fruitsSticker.setControlItemsHidden(true);
                        addNewSticker(fruitsSticker, prefixPart+pickedNumber, true);
                        fruitsSticker.setX(cakePartsHolder.getWidth()/2 - fruitsSticker.getLayoutParams().width/2);
                        // The fruit starts a third of its height above the centre: with holder
                        // height 1000 and sticker height 300, y is 500 - 100 = 400.
                        fruitsSticker.setY(cakePartsHolder.getHeight()/2 - fruitsSticker.getLayoutParams().height/3);
                    }else{

                        addNewSticker(fruitsSticker, prefixPart+pickedNumber, false);
                    }

                    if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {

                        FlurryAgent.logEvent("Fruit changed");
                    }

                    break;
            }
        }

        // Every category records the picked position, so its highlight is restored on return.
        positionPicked[cakePartNumber] = pickedNumber;
    }

    /**
     * A signature made from a fresh Object gives each load its own Glide cache key, so the image
     * is always decoded again rather than reused from cache; out-of-memory errors are caught and
     * shown as a toast.
     */
    private void loadRes(int resId, ImageView imageView){

        try{

            ObjectKey objectKey = new ObjectKey(new Object());
            GlideApp.with(this).load(resId).signature(objectKey).into(imageView);
        }
        catch (Exception | OutOfMemoryError e){

            Toast.makeText(this, getString(R.string.outOfMemoryError), Toast.LENGTH_SHORT).show();
        }
    }

    private void addNewSticker(StickerImageView stickerImageView, String prefixPart, boolean isNew){

        // The drawable is found by name; if none exists the id is 0 and getDrawable throws. The
        // name is also given to the sticker, and saveCake later compares getName values against
        // the task parts.
        int partId = getResources().getIdentifier(prefixPart, "drawable", getPackageName());
        stickerImageView.setImageDrawable(getResources().getDrawable(partId), prefixPart);

        // A sticker is added to the holder only once, on creation.
        if(isNew){

            addView(stickerImageView);
        }
    }

    private void addView(StickerImageView stickerView){

        cakePartsHolder.addView(stickerView);
    }

    /**
     * Hides the controls of every sticker. With hideControls true it also hides both seek bars and
     * switches the scale and rotate toggles off; saveCake passes false so only the sticker
     * controls are hidden before the capture.
     */
    public void hideViews(boolean hideControls){

        if(hideControls){

            setScaleSeekBarVisibility(false);
            setRotateSeekBarVisibility(false);

            if(scaleBtnFlag){

                stateScale(false);
            }

            if(rotateBtnFlag){

                stateRotate(false);
            }
        }

        if(decorationSticker != null){

            decorationSticker.setControlItemsHidden(true);
        }

        if(candleSticker != null){

            candleSticker.setControlItemsHidden(true);
        }

        if(fruitsSticker != null){

            fruitsSticker.setControlItemsHidden(true);
        }
    }

    /**
     * Public hook that moves both bars to given values, for example a sticker's current scale and
     * rotation; each bar is null-checked.
     */
    public void setSeekBars(int scaleProgress, int rotateProgress){

        if(scaleSeekBar != null){

            scaleSeekBar.setProgress(scaleProgress);
        }

        if(rotateSeekBar != null){

            rotateSeekBar.setProgress(rotateProgress);
        }
    }

    /**
     * Any number outside 1 to 5 maps to the cake button.
     */
    private ImageView getImageView(int categoryNumber){

        ImageView imageView;

        switch(categoryNumber){

            default:
            case 0: imageView = cakeBtn; break;

            case 1: imageView = candlesBtn; break;

            case 2: imageView = decorationBtn; break;

            case 3: imageView = fruitsBtn; break;

            case 4: imageView = tableBtn; break;

            case 5: imageView = bgBtn; break;
        }

        return imageView;
    }

    @Override
    public void onClick(View v) {

        // All buttons are routed here by view id; each category case is guarded so pressing the
        // current category does nothing.
        switch (v.getId()){

            case R.id.cakePartsHolder:

                hideViews(true);
                break;

            case R.id.cakeBtn:

                if(categoryPickedNumber != 0){

                    // Each category case follows the same order: set the replace flags, restore
                    // the old button's plain icon while categoryPickedNumber still names it, store
                    // the new index, show the new button's selected icon, then switch the strip.
                    setFlagNewCake(true);
                    setFlagNewBg(false);
                    setFlagNewTable(false);

                    loadRes(resIdArray[categoryPickedNumber], getImageView(categoryPickedNumber));

                    categoryPickedNumber = 0;

                    loadRes(resIdSelectedArray[0], getImageView(0));

                    cakeBodyShapeChanged(categoryPickedNumber);
                }

                break;

            case R.id.candlesBtn:

                if(categoryPickedNumber != 1){

                    setFlagNewCake(false);
                    setFlagNewBg(false);
                    setFlagNewTable(false);

                    loadRes(resIdArray[categoryPickedNumber], getImageView(categoryPickedNumber));

                    categoryPickedNumber = 1;

                    loadRes(resIdSelectedArray[1], getImageView(1));

                    cakeBodyShapeChanged(categoryPickedNumber);
                }

                break;

            case R.id.decorationBtn:

                if(categoryPickedNumber != 2){

                    setFlagNewCake(false);
                    setFlagNewBg(false);
                    setFlagNewTable(false);

                    loadRes(resIdArray[categoryPickedNumber], getImageView(categoryPickedNumber));

                    categoryPickedNumber = 2;

                    loadRes(resIdSelectedArray[2], getImageView(2));

                    cakeBodyShapeChanged(categoryPickedNumber);
                }

                break;

            case R.id.fruitBtn:

                if(categoryPickedNumber != 3){

                    setFlagNewCake(false);
                    setFlagNewBg(false);
                    setFlagNewTable(false);

                    loadRes(resIdArray[categoryPickedNumber], getImageView(categoryPickedNumber));

                    categoryPickedNumber = 3;

                    loadRes(resIdSelectedArray[3], getImageView(3));

                    cakeBodyShapeChanged(categoryPickedNumber);
                }

                break;

            case R.id.tableBtn:

                if(categoryPickedNumber != 4){

                    setFlagNewCake(false);
                    setFlagNewBg(false);
                    setFlagNewTable(true);

                    loadRes(resIdArray[categoryPickedNumber], getImageView(categoryPickedNumber));

                    categoryPickedNumber = 4;

                    loadRes(resIdSelectedArray[4], getImageView(4));

                    cakeBodyShapeChanged(categoryPickedNumber);
                }

                break;

            case R.id.bgPickedBtn:

                cakeBodyShapeChanged(5);

                if(categoryPickedNumber != 5){

                    setFlagNewCake(false);
                    setFlagNewBg(true);
                    setFlagNewTable(false);

                    loadRes(resIdArray[categoryPickedNumber], getImageView(categoryPickedNumber));

                    categoryPickedNumber = 5;

                    loadRes(resIdSelectedArray[5], getImageView(5));

                    cakeBodyShapeChanged(categoryPickedNumber);
                }

                break;

            case R.id.rotateBtn:

                // Rotate mode starts only with a selected sticker and a hidden rotate bar.
                // Pressing it again while on does nothing: the bar is visible, so the else branch
                // runs, and rotateBtnFlag being true suppresses the toast.
                if(getSelected() != null && rotateSeekBar.getVisibility() == View.INVISIBLE){

                    if(!rotateBtnFlag){

                        hideUnlockDialog();

                        // Scale mode is switched off first, so at most one of the two modes is on.
                        if(scaleBtnFlag){

                            stateScale(false);
                        }

                        stateRotate(true);

                        setScaleSeekBarVisibility(false);
                        setRotateSeekBarVisibility(true);

                        if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {

                            FlurryAgent.logEvent("Rotate part");
                        }
                    }

                }else{

                    if(!rotateBtnFlag){

                        Toast.makeText(this, getString(R.string.selectCakePartText), Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            case R.id.scaleBtn:

                // Mirrors the rotate case with the roles of the two bars and flags swapped.
                if(getSelected() != null && scaleSeekBar.getVisibility() == View.INVISIBLE){

                    if(!scaleBtnFlag){

                        hideUnlockDialog();

                        if(rotateBtnFlag){

                            stateRotate(false);
                        }

                        stateScale(true);

                        setScaleSeekBarVisibility(true);
                        setRotateSeekBarVisibility(false);

                        if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {

                            FlurryAgent.logEvent("Scale part");
                        }
                    }

                }else{

                    if(!scaleBtnFlag){

                        Toast.makeText(this, getString(R.string.selectCakePartText), Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            case R.id.backBtn:

                onBackPressed();
                break;

            case R.id.saveBtn:

                saveCake();
                break;

            case R.id.deleteBtn:

                // Turns both toggles off, removes the selected sticker and deselects everything;
                // with no selection only a hint toast appears.
                if(getSelected() != null){

                    hideUnlockDialog();

                    if(scaleBtnFlag){

                        stateScale(false);
                    }

                    if(rotateBtnFlag){

                        stateRotate(false);
                    }

                    removeSelectedSticker();
                    hideViews(true);

                    if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {

                        FlurryAgent.logEvent("Removed part");
                    }

                }else{

                    Toast.makeText(this, getString(R.string.selectCakePartText), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.unLockBtn:

                if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {

                    FlurryAgent.logEvent("Unlock item");
                }

                // Coin and locked-set checks happen inside startUnlocking; the event is logged
                // even when they fail.
                startUnlocking();
                break;

            case R.id.flipBtn:

                // Flipping ends any scale or rotate mode and hides both bars.
                if(getSelected() != null){

                    hideUnlockDialog();

                    if(scaleBtnFlag){

                        stateScale(false);
                    }

                    if(rotateBtnFlag){

                        stateRotate(false);
                    }

                    getSelected().flipSticker();
                    setScaleSeekBarVisibility(false);
                    setRotateSeekBarVisibility(false);

                    if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {

                        FlurryAgent.logEvent("Flipped part");
                    }

                }else{

                    Toast.makeText(this, getString(R.string.selectCakePartText), Toast.LENGTH_SHORT).show();
                }

                break;

        }
    }

    /**
     * Whether the scale or rotate mode is on; only stateScale and stateRotate change them, and
     * they also swap the button icons.
     */
    boolean scaleBtnFlag, rotateBtnFlag;

    /**
     * Sets the mode flag and loads the matching icon with a one-off cache key; a failed load shows
     * a toast but leaves the flag set.
     */
    private void stateScale(boolean isOn){
        try{

            scaleBtnFlag = isOn;

            ObjectKey objectKey = new ObjectKey(new Object());

            int resId = R.drawable.btn_scale;

            if(scaleBtnFlag){

                resId = R.drawable.btn_scale_selected;
            }

            GlideApp.with(this).load(resId).signature(objectKey).into(scaleBtn);
        }catch (Exception | OutOfMemoryError e){

            Toast.makeText(this, getString(R.string.outOfMemoryError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as stateScale, for the rotate button.
     */
    private void stateRotate(boolean isOn){
        try{

            rotateBtnFlag = isOn;

            ObjectKey objectKey = new ObjectKey(new Object());

            int resId = R.drawable.btn_rotate;

            if(rotateBtnFlag){

                resId = R.drawable.btn_rotate_selected;
            }

            GlideApp.with(this).load(resId).signature(objectKey).into(rotateBtn);
        }catch (Exception | OutOfMemoryError e){

            Toast.makeText(this, getString(R.string.outOfMemoryError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Captures cakeHolder's drawing cache as a bitmap and writes it as PNG under the app's files
     * directory, in a folder named after the package. Returns the absolute path, or an empty
     * string on any exception, which saveCake treats as failure.
     */
    public String prnScrCake(){

        try {

            cakeHolder.setDrawingCacheEnabled(true);

            Bitmap bitmap = cakeHolder.getDrawingCache();
            File root = getFilesDir();

            File file = new File (root.getAbsolutePath() + File.separator+getPackageName());

            if (!file.exists())

                file.mkdirs();
            // The file name comes from createFileName, so two saves in the same second get the
            // same name.
            file = new File (file, createFileName());

            try (OutputStream fOut = new FileOutputStream(file)) {

                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress( Bitmap.CompressFormat.PNG, 100, fOut);

                fOut.flush();
            }

            cakeHolder.setDrawingCacheEnabled(false);

            return file.getAbsolutePath();

        } catch (Exception e) {

        }
        return "";
    }

    private String createFileName () {

        // Name is the app name, then "_", hours, minutes and seconds, then "_", day, month and
        // year, then ".png"; Locale.US keeps the digits ASCII whatever the device language.
        String timestamp = new SimpleDateFormat("_HHmmss_ddMMyyyy", Locale.US).format(new Date());
        return getString(R.string.app_name) + timestamp + ".png";
    }

    /**
     * INVISIBLE, not GONE, keeps the layout stable, and the rotate and scale cases test for
     * INVISIBLE exactly.
     */
    private void setScaleSeekBarVisibility(boolean isOn){

        if(isOn){

            scaleSeekBar.setVisibility(View.VISIBLE);
        }else{

            scaleSeekBar.setVisibility(View.INVISIBLE);
        }
    }

    private void setRotateSeekBarVisibility(boolean isOn){

        if(isOn){

            rotateSeekBar.setVisibility(View.VISIBLE);
        }else{

            rotateSeekBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resolves the body drawable by name and loads it with a one-off cache key; the background and
     * table loaders below work the same way on their own views.
     */
    private void setNewBody(String name){
        try{

            ObjectKey objectKey = new ObjectKey(new Object());

            int resId = getResources().getIdentifier(name, "drawable", getPackageName());

            GlideApp.with(this).load(resId).signature(objectKey).into(bodyCakeIV);
        }catch (Exception | OutOfMemoryError e){

            Toast.makeText(this, getString(R.string.outOfMemoryError), Toast.LENGTH_SHORT).show();
        }
    }

    private void setNewBg(String name){
        try{

            ObjectKey objectKey = new ObjectKey(new Object());

            int bgId = getResources().getIdentifier(name, "drawable", getPackageName());

            GlideApp.with(this).load(bgId).signature(objectKey).into(bgIV);
        }catch (Exception | OutOfMemoryError e){

            Toast.makeText(this, getString(R.string.outOfMemoryError), Toast.LENGTH_SHORT).show();
        }
    }

    private void setNewTable(String name){
        try{

            ObjectKey objectKey = new ObjectKey(new Object());

            int tableId = getResources().getIdentifier(name, "drawable", getPackageName());

            GlideApp.with(this).load(tableId).signature(objectKey).into(tableIV);
        }
        catch (Exception | OutOfMemoryError e){

            Toast.makeText(this, getString(R.string.outOfMemoryError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Public setters for the replace flags; onClick and initData set all three together so at most
     * one is on.
     */
    public void setFlagNewCake(boolean isNew){

        flagNewCake = isNew;
    }

    public void setFlagNewBg(boolean isNew){

        flagNewBg = isNew;
    }

    public void setFlagNewTable(boolean isNew){

        flagNewTable = isNew;
    }

    /**
     * Per-category item data taken from Constants in initData; its size sets the length of the
     * per-category arrays.
     */
    private ArrayList<ResData> cakesResDataArray;

    /**
     * Returns the first sticker whose border is visible, checking candle, decoration and fruits in
     * that order, or null.
     */
    private StickerImageView getSelected(){

        if(candleSticker != null && candleSticker.isBorderVisible()){

            return candleSticker;
        }
        else if(decorationSticker != null && decorationSticker.isBorderVisible()){

            return decorationSticker;
        }
        else if(fruitsSticker != null && fruitsSticker.isBorderVisible()){

            return fruitsSticker;
        }

        return null;
    }

    /**
     * Unlike getSelected, removes every sticker with a visible border, and nulls each field so the
     * next pick in that category builds a new sticker.
     */
    private void removeSelectedSticker(){

        if(candleSticker != null && candleSticker.isBorderVisible()){

            candleSticker.deleteSticker();
            candleSticker = null;
        }

        if(decorationSticker != null && decorationSticker.isBorderVisible()){

            decorationSticker.deleteSticker();
            decorationSticker = null;
        }

        if(fruitsSticker != null && fruitsSticker.isBorderVisible()){

            fruitsSticker.deleteSticker();
            fruitsSticker = null;
        }
    }

    /**
     * Advances task progress first and then saves the picture. The task update is written even if
     * the capture later fails. Coins from both tasks are collected in coinsAmount and paid once.
     */
    private void saveCake(){

        try{

            if(entityTask != null){

                boolean flagUpdating = false;
                int coinsAmount = 0;

                JSONObject firstTaskJSON = new JSONObject(entityTask.getFirstTaskData());
                JSONObject thirdTaskJSON = new JSONObject(entityTask.getThirdTaskData());

                // Only an open first task of the create type counts a save; Progress 4 with Value
                // 5 completes it, anything lower just adds one.
                if(!firstTaskJSON.getBoolean("Completed") && firstTaskJSON.getString("Type").equalsIgnoreCase(getString(R.string.createTask))){
                    //first task
                    if(firstTaskJSON.getInt("Progress") + 1 == firstTaskJSON.getInt("Value")){

                        coinsAmount += getResources().getInteger(R.integer.firstTaskAwardCoins);

                        Toast.makeText(this, getString(R.string.taskCompletedText), Toast.LENGTH_LONG).show();

                        entityTask.addCompletedNumber();

                        firstTaskJSON.put("Completed", true);
                        achievementController.progressAdd(4, 1);

                    }else{

                        firstTaskJSON.put("Progress", firstTaskJSON.getInt("Progress") + 1);
                    }

                    entityTask.setFirstTaskData(firstTaskJSON.toString());

                    flagUpdating = true;
                }

                // An open third task compares the current cake against its stored part names, in
                // category order: body, candle, decoration, fruits, table, background.
                if(!thirdTaskJSON.getBoolean("Completed")){
                    //third task
                    ArrayList<String> parts = new ArrayList<>();

                    // All three stickers must exist; if any is missing the comparison is skipped
                    // and the task stays open.
                    boolean missingPart = false;

                    parts.add(getString(R.string.cake_prefix)+cakePicked);

                    if(candleSticker != null){

                        parts.add(candleSticker.getName());
                    }else{

                        missingPart = true;
                    }

                    if(decorationSticker != null){

                        parts.add(decorationSticker.getName());
                    }else{

                        missingPart = true;
                    }

                    if(fruitsSticker != null){

                        parts.add(fruitsSticker.getName());
                    }else{

                        missingPart = true;
                    }

                    parts.add(getString(R.string.table_prefix)+tablePicked);
                    parts.add(getString(R.string.bg_prefix)+bgPickedNumber);

                    if(!missingPart){

                        boolean matchingFlag = true;

                        // Every index must match ignoring case; one mismatch fails the whole task.
                        // The loop reads up to number_of_categories entries from the six parts
                        // built above.
                        for(int i=0; i<getResources().getInteger(R.integer.number_of_categories); i++){

                            if(!parts.get(i).equalsIgnoreCase(thirdTaskJSON.getString("Part_"+i))){

                                matchingFlag = false;
                            }
                        }

                        if(matchingFlag){

                            // The task data is rebuilt with the current part names and Completed
                            // set to true.
                            JSONObject replacer = new JSONObject();

                            for(int i=0; i<getResources().getInteger(R.integer.number_of_categories); i++){

                                replacer.put("Part_"+i, parts.get(i));
                            }

                            replacer.put("Completed", true);
                            achievementController.progressAdd(4, 1);

                            coinsAmount += getResources().getInteger(R.integer.thirdTaskAwardCoins);
                            Toast.makeText(this, getString(R.string.taskCompletedText), Toast.LENGTH_LONG).show();
                            entityTask.addCompletedNumber();

                            entityTask.setThirdTaskData(replacer.toString());

                            flagUpdating = true;
                        }
                    }
                }


                // The database is written only when some task changed. For example, completing
                // both tasks in one save pays firstTaskAwardCoins plus thirdTaskAwardCoins at
                // once.
                if(flagUpdating){

                    if(coinsAmount > 0){

                        coinsController.addCoins(coinsAmount);
                        achievementController.progressAdd(5, coinsAmount);
                    }

                    databaseController.updateTask(entityTask);
                }
            }

            // Sticker controls are hidden but the seek bars are left alone, so the capture shows
            // no borders or handles.
            hideViews(false);

            EntityCake cake = new EntityCake();

            String catPath = prnScrCake();

            if(catPath.equalsIgnoreCase("")){

                Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            }else{

                cake.setCakePath(catPath);

                achievementController.progressAdd(0, 1);
                // The result arrives asynchronously in saveCat, which leaves the screen on
                // success.
                databaseController.saveCat(cake);
            }
        }catch (Exception e){

            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onInterstitialShow(String placement) {

    }

    /**
     * Ends the back action started in onBackPressed once the interstitial closes.
     */
    @Override
    public void onInterstitialClose(String placement) {

        finish();
    }

    @Override
    public void onInterstitialLoaded(String placement) {

    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onRewardedVideoEnds(String placement, boolean viewCompleted) {

    }

    @Override
    public void readCats(List<EntityCake> cats) {

    }

    /**
     * On success the first-save message shows only once per install, tracked by firstSaveKey
     * (default true). RESULT_OK is set before onBackPressed, so the caller receives it whether the
     * screen closes directly or after an ad.
     */
    @Override
    public void saveCat(boolean result) {

        if(result){

            if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {

                FlurryAgent.logEvent("Saved cake");
            }

            SharedPreferences prefs = getSharedPreferences(getString(R.string.lock_shared_pref_name), MODE_PRIVATE);

            boolean firstSave = prefs.getBoolean(getString(R.string.firstSaveKey), true);

            if(firstSave){

                prefs.edit().putBoolean(getString(R.string.firstSaveKey), false).apply();
                Toast.makeText(this, getString(R.string.cakeSaved), Toast.LENGTH_LONG).show();
            }

            setResult(RESULT_OK);
            onBackPressed();
        }else{

            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void deletedCat(boolean deleted) {

    }

    @Override
    public void nukeTable(boolean deleted) {

    }

    @Override
    protected void onDestroy() {

        try{

            // Frees Glide's memory cache for this screen; any error here is ignored so
            // super.onDestroy always runs.
            GlideApp.get(this).clearMemory();
        }catch (Exception | OutOfMemoryError e){


        }

        super.onDestroy();
    }

    /**
     * The single task record from readTasks, or null; unlocking and saving skip task progress
     * while it is null.
     */
    EntityTask entityTask;

    @Override
    public void readTasks(List<EntityTask> tasks) {

        // Anything other than exactly one task record counts as no task. thirdTaskNames then keeps
        // its earlier value, which may be the empty names from initData.
        if(tasks == null || tasks.size() != 1){

            entityTask = null;
        }else{

            entityTask = tasks.get(0);

            // A fresh list is built: the third task's part names while it is open, or one empty
            // string per category once it is completed.
            thirdTaskNames = new ArrayList<>();

            try{

                JSONObject thirdTaskJSON = new JSONObject(entityTask.getThirdTaskData());

                if(!thirdTaskJSON.getBoolean("Completed")){

                    for(int i=0; i<getResources().getInteger(R.integer.number_of_categories); i++){

                        thirdTaskNames.add(thirdTaskJSON.getString("Part_"+i));
                    }

                    // Only the open-task case refreshes the strip, showing the current category's
                    // items with its task part name.
                    cakeItemsAdapter.setResData(cakesResDataArray.get(cakePartNumber), thirdTaskNames.get(cakePartNumber));
                }else{

                    for(int i=0; i<getResources().getInteger(R.integer.number_of_categories); i++){

                        thirdTaskNames.add("");
                    }
                }
            }catch (Exception e){

                Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void saveTask(boolean result) {
    }

    @Override
    public void updateTask(boolean result) {
    }
}
