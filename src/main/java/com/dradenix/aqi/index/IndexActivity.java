/*
 * Runs the main AQI screen for the city from Gl.getCurrentCity(). It fills in four pollutant
 * values, the big AQI number, the publish text, the level warning and the rank, and starts and
 * cancels updates through Gl.getUpdater(). Gl.isPending() is the shared updating flag: this class
 * sets it before starting an update, clears it on an index-update result, a failure or a cancel,
 * and mirrors it in the progress layout and the refresh button. onResult reloads the data and
 * fades the background switcher held by the parent activity. City choice goes through
 * CityListActivity with request code 99 and comes back in onActivityResult.
 */
package com.dradenix.aqi.index;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynero.common.AdConfig;
import com.cynero.exchange.AdRequest;
import com.cynero.exchange.ReportListener;
import com.cynero.exchange.ReportSender;
import com.cynero.exchange.view.IconController;
import com.dradenix.aqi.R;
import com.dradenix.aqi.callback.HttpResult;
import com.dradenix.aqi.callback.HttpResultListener;
import com.dradenix.aqi.callback.RequestState;
import com.dradenix.aqi.callback.UpdateCallback;
import com.dradenix.aqi.cityMgr.CityListActivity;
import com.dradenix.aqi.container.AqiBgSwitcher;
import com.dradenix.aqi.global.DialogHelper;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.global.LevelDefaults;
import com.dradenix.aqi.global.ToastManager;
import com.dradenix.aqi.global.ToastType;
import com.dradenix.aqi.model.AqiData;
import com.dradenix.aqi.model.CityStatus;
import com.dradenix.aqi.ui.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IndexActivity extends Activity implements View.OnClickListener, UpdateCallback, HttpResultListener {
    /**
     * 999999 is rendered as the index_value_no_data string; any other value, negatives included,
     * is shown as its decimal text.
     */
    private static String formatIndexValue(int indexValue)
    {
        String indexText = null;
        if (indexValue != 999999) {
            indexText = String.valueOf(indexValue);
        } else {
            indexText = Gl.getContext().getResources().getString(R.string.index_value_no_data);
        }

        return indexText;
    }

    /**
     * Hiding uses INVISIBLE, so hidden views keep their layout space and the screen does not
     * reflow.
     */
    private static void setViewVisible(View view, boolean isVisible)
    {
        if (isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads everything from the current city except the four small index values, which come from
     * indexValues. indexValues must therefore hold four entries, filled by onCreate or reloadData,
     * before this runs.
     */
    private void refreshUi()
    {
        AqiData currentData = Gl.getCurrentCity();

        /** 无PM2.5数据时隐藏标签布局 */
        if (currentData.getPm25() == 999999) {
            rankLayout.setVisibility(View.GONE);
        } else {
            rankLayout.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < indexTextViews.length; i++) {
            String text = IndexActivity.formatIndexValue((Integer) indexValues.get(i));
            indexTextViews[i].setText(text);
        }

        // Every view that shows fetched data is hidden, not removed, until the city status is
        // ECityReady; the city name and rank below are set either way.
        boolean isCityReady = (currentData.getStatus() == CityStatus.ECityReady);

        setViewVisible(contentLayout, isCityReady);
        setViewVisible(detailLayout, isCityReady);
        setViewVisible(cityLayout, isCityReady);
        setViewVisible(statusIcon, isCityReady);
        setViewVisible(levelText, isCityReady);
        setViewVisible(unitText, isCityReady);
        setViewVisible(aqiValueText, isCityReady);
        setViewVisible(aqiNumberText, isCityReady);

        // The publish text is white for today's data and red otherwise, and an error message
        // replaces it when hasError() is true.
        if (isCityReady) {
            // AQI发布时间
            if (currentData.isToday())
                aqiValueText.setTextColor(Color.WHITE);
            else
                aqiValueText.setTextColor(Color.RED);
            
            if (currentData.hasError()) {
                aqiValueText.setText(currentData.getError());
            } else {
                aqiValueText.setText(currentData.getPublishText());
            }

            // AQI大数字
            if (currentData.getAqi() > 500 && currentData.getAqi() != 999999) {
                // Values above 500 collapse to 500+: 620 shows 500+, 480 shows 480, and 999999
                // falls through to the no-data text of formatIndexValue.
                aqiNumberText.setText("500+");
            } else {
                aqiNumberText.setText(IndexActivity.formatIndexValue(currentData.getAqi()));
            }
            // AQI等级
            levelText.setWidth((getWindowManager().getDefaultDisplay().getWidth() / 3) * 2);
            // The width set just above is two thirds of the display width, with the division done
            // first: 1080 px gives 360 * 2 = 720.
            levelText.setText(currentData.getWarning());
        }

        // 城市名
        cityNameText.setText(currentData.getCityName());
        // 城市名次
        if (currentData.getRank().equals("--")) {
            rankText.setVisibility(View.GONE);
        } else {
            rankText.setVisibility(View.VISIBLE);
            // With an empty rank list the rank is shown plain. Otherwise it is wrapped in
            // rankPrefix and rankSuffix and underlined over its whole length, and onClick opens
            // RankActivity only in this non-empty case.
            if (currentData.getRankList().getCities().size() == 0) {
                rankText.setText(currentData.getRank());
            } else {
                String rank = rankPrefix + currentData.getRank() + rankSuffix;
                SpannableString spanRank = new SpannableString(rank);
                UnderlineSpan uSpan = new UnderlineSpan();
                spanRank.setSpan(uSpan, 0, spanRank.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                rankText.setText(spanRank);
            }
        }

        // Each refresh replays the indicator's pointer slide.
        indexIndicator.startEntryAnimation();
    }

    private void updateUpdatingState()
    {
        // Pending shows the progress layout and the refresh_ok image; idle shows the normal layout
        // and the refresh image.
        if (Gl.isPending()) {
            this.refreshButton.setBackgroundResource(R.drawable.refresh_ok);
            this.updatingLayout.setVisibility(View.VISIBLE);
            this.idleLayout.setVisibility(View.GONE);
        } else {
            this.updatingLayout.setVisibility(View.GONE);
            this.idleLayout.setVisibility(View.VISIBLE);
            this.refreshButton.setBackgroundResource(R.drawable.refresh);
        }
    }

    public final void requestUpdateIfNeeded()
    {
        // Only a city that is not ready triggers an update; with no network a dialog is shown and
        // pending is left unchanged. Pending is set before startUpdate so the progress layout is
        // already up when the update begins.
        if (!Gl.getCurrentCity().isReady()) {
            // 联网后自动更新数据。
            if (!NetworkUtil.isNetworkAvailable(this)) {
                messageTipper.showMessageDialog(R.string.err_no_network);
            } else {
                Gl.setPending(true);
                updateUpdatingState();
                Gl.getUpdater().startUpdate();
            }
        }
    }

    @Override
    public final void onUpdated()
    {
        // UpdateCallback hook; it only re-runs requestUpdateIfNeeded.
        requestUpdateIfNeeded();
    }

    @Override
    public final void onResult(int errCode, HttpResult result, RequestState state, Object extra)
    {
        // On success only EStateUpdateIndex is handled; other states leave the pending flag as it
        // is.
        if (result == HttpResult.EHttpSucceed) {
            switch (state) {
            case EStateUpdateIndex:
                // If Gl.loadCurrentCity() returns false, the invalid-data dialog is shown and
                // nothing is reloaded; in both cases pending is cleared afterwards.
                if (Gl.loadCurrentCity()) {
                    reloadData();
                    // A good load resets the auto-update fail count, stores the current time as
                    // yyyy-MM-dd HH:mm:ss in the default time zone, and fades the background to
                    // the new level.
                    Gl.setAutoUpdateFailCount(0);
                    Date dt = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Gl.setLastUpdateTime(sdf.format(dt));
                    bgSwitcher.startFade(Gl.getCurrentCity().getLevel());
                } else {
                    messageTipper.showMessageDialog(R.string.err_data_invalid);
                }
                Gl.setPending(false);
                updateUpdatingState();
                break;
            default:
                break;
            }
        } else {
            // errCode 0 gets the version-invalid message; every other code gets the generic
            // update-failed message.
            switch (errCode) {
            case 0:
                messageTipper.showMessageDialog(R.string.err_version_invalid);
                break;
            default:
                messageTipper.showMessageDialog(R.string.err_update_failed);
                break;
            }

            Gl.setPending(false);
            updateUpdatingState();
        }
    }

    public final void reloadData()
    {
        // Rebuilt in the fixed order getPm25, getPm10, getNo2, getSo2, which matches text_index1
        // to text_index4 in refreshUi.
        indexValues.clear();

        AqiData currentData = Gl.getCurrentCity();
        indexValues.add(currentData.getPm25());
        indexValues.add(currentData.getPm10());
        indexValues.add(currentData.getNo2());
        indexValues.add(currentData.getSo2());
        // The indicator's description is rebuilt before refreshUi runs, and the widgets are
        // refreshed last, with the new data.
        indexIndicator.refresh();
        indexIndicator.startEntryAnimation();
        refreshUi();
        Gl.refreshWidgets();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 99 is the request code used for every CityListActivity launch here, and resultCode is
        // not read. returnedFromCity is set even when nothing reloads, so the onResume that
        // follows this call skips its animations.
        if (requestCode == 99) {
            returnedFromCity = true;
            // Work happens only while Gl.isStarted() is true, and the flag is cleared so it runs
            // once. When the background index is still LevelDefaults.defaultLevel, an update check
            // runs instead of a fade.
            if (Gl.isStarted()) {
                Gl.setStarted(false);
                reloadData();
                Gl.refreshWidgets();
                if (bgSwitcher.getBgIndex() != LevelDefaults.defaultLevel) {
                    bgSwitcher.startFade(Gl.getCurrentCity().getLevel());
                } else {
                    requestUpdateIfNeeded();
                }
            }
        }
    }

    @Override
    public void onClick(final View view)
    {
        // 进入地区列表
        if (view.equals(this.cityButton)) {
            // While an update is pending, city selection is refused with the updating toast.
            if (Gl.isPending()) {
                ToastManager.showToast(ToastType.EToastUpdating);
            } else {
                Intent startIntent = new Intent(this, CityListActivity.class);
                startActivityForResult(startIntent, 99);
            }
        } else if (view.equals(this.refreshButton)) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                messageTipper.showMessageDialog(R.string.err_no_network);
            } else if (Gl.getCurrentCity().getCacheId() == 0) {
                Intent startIntent = new Intent(this, CityListActivity.class);
                startActivityForResult(startIntent, 99);
            } else {
                // The flag is read before it is flipped: idle starts an update, pending cancels
                // it, and then the flag and the views are inverted.
                if (!Gl.isPending()) {
                    // 开始更新AQI，更新按钮变亮。
                    Gl.getUpdater().startUpdate();
                } else {
                    // 停止更新Aqi，更新按钮变暗。
                    Gl.getUpdater().cancelUpdate();
                }
                Gl.setPending(!Gl.isPending());
                updateUpdatingState();
            }
        } else if ((view.equals(this.rankText))) {
            if (Gl.getCurrentCity().getRankList().getCities().size() > 0) {
                Intent startIntent = new Intent(this, RankActivity.class);
                startActivity(startIntent);
            }
        } else if (Gl.isPending()) {
            // Any other registered view, such as rankLayout, detailLayout, contentLayout,
            // cityLayout or the ad image, only shows the updating toast while pending; otherwise
            // the click does nothing.
            ToastManager.showToast(ToastType.EToastUpdating);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.index);

        /** AQI指数 */
        AqiData currentData = Gl.getCurrentCity();
        // indexValues must be filled before refreshUi, further down, reads it.
        indexValues.add(currentData.getPm25());
        indexValues.add(currentData.getPm10());
        indexValues.add(currentData.getNo2());
        indexValues.add(currentData.getSo2());

        // 以下为联网后Layout
        // 顶端标题
        titleText = (TextView) findViewById(R.id.text_aqi_titlebar);
        // 中间内容
        contentLayout = (LinearLayout) findViewById(R.id.layout_aqi_body);
        // 底部信息
        footerLayout = (RelativeLayout) findViewById(R.id.layout_main_footer);
        // 状态图标
        statusIcon = (ImageView) findViewById(R.id.image_index_status);
        // 一到四指数值
        for (int i = 0; i < indexTextViews.length; ++i) {
            // The four value views are looked up by name, text_index1 to text_index4, in the same
            // order as indexValues.
            String text_id = "text_index" + (i + 1);
            indexTextViews[i] = (TextView) findViewById(getResources().getIdentifier(text_id, "id", getPackageName()));
        }

        // 标签布局
        rankLayout = (LinearLayout) findViewById(R.id.layout_main_tag);
        // 详情布局
        detailLayout = (LinearLayout) findViewById(R.id.layout_aqi_detail_index);
        // 城市选择
        cityLayout = (RelativeLayout) findViewById(R.id.layout_main_menu_buttons);

        // 更新时的进度布局
        updatingLayout = (RelativeLayout) findViewById(R.id.layout_main_body_updating);
        // 非更新时的布局
        idleLayout = (RelativeLayout) findViewById(R.id.layout_main_body_normal);

        // 按钮
        cityButton = (ImageView) findViewById(R.id.button_main_choose_city);
        refreshButton = (Button) findViewById(R.id.button_main_update);

        /**
         * 联网后body显示内容
         */
        aqiValueText = (TextView) findViewById(R.id.text_aqi_right);
        cityNameText = (TextView) findViewById(R.id.text_city_name);
        aqiNumberText = (TextView) findViewById(R.id.text_current_aqi_value);
        levelText = (TextView) findViewById(R.id.text_index_level);
        unitText = (TextView) findViewById(R.id.text_current_unit);
        indexIndicator = (AqiIndexIndicator) findViewById(R.id.indicator_aqi_level);
        rankText = (TextView) findViewById(R.id.text_city_rank);

        // Only the two layouts are set here; the refresh button image follows in onResume through
        // updateUpdatingState.
        if (Gl.isPending()) {
            this.updatingLayout.setVisibility(View.VISIBLE);
            this.idleLayout.setVisibility(View.GONE);
        } else {
            this.updatingLayout.setVisibility(View.GONE);
            this.idleLayout.setVisibility(View.VISIBLE);
        }

        // 设置监听器
        cityButton.setOnClickListener(this);
        rankLayout.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        rankText.setOnClickListener(this);

        refreshUi();

        if (progressBar == null) {
            progressBar = (ProgressBar) this.findViewById(R.id.progress_aqi);
        }

        messageTipper = new DialogHelper(this);

        AqiData cityData = Gl.getCurrentCity();

        // The background switcher lives in the parent activity's layout, so this activity must run
        // embedded under a parent. This activity serves as both the fade listener and the updater
        // listener.
        bgSwitcher = (AqiBgSwitcher) getParent().findViewById(R.id.bg_switcher);
        bgSwitcher.setFadeListener(this);
        bgSwitcher.startFade(cityData.getLevel());
        Gl.getUpdater().setListener(this);

        /**
         * 获取更新地区列表时传来的地区ID
         */
        int requestCityId = getIntent().getIntExtra("cityId", 0);
        // cityId and cityName come from the launching intent; cityId 0 means none was passed.
        String requestCityName = getIntent().getStringExtra("cityName");

        // Labelled block: breaking out of it skips the auto-update check below.
        updateCheck: {
            // A city id that differs from the cached one replaces the current city: it is reset,
            // given the new id and name, marked ECityNoData, saved and redrawn.
            if (requestCityId != 0 && requestCityId != cityData.getCacheId()) {
                // 默认city
                cityData.reset();

                cityData.setCacheId(requestCityId);
                cityData.setCityName(requestCityName);

                cityData.setStatus(CityStatus.ECityNoData);
                Gl.saveCurrentCity();
                reloadData();
            } else if (!cityData.isStatusSet()) {
                // A city whose status was never set opens the city list, and no update starts from
                // here.
                Intent startIntent = new Intent(this, CityListActivity.class);
                startActivityForResult(startIntent, 99);
                // 进入城市列表时不自动更新
                break updateCheck;
            }

            currentData = Gl.getCurrentCity();

            // An update starts when the city is not ready or its data is not from today; without a
            // network only the no-network dialog is shown.
            if (!currentData.isReady() || !currentData.isToday()) {
                // 联网后自动更新数据。
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    messageTipper.showMessageDialog(R.string.err_no_network);
                } else {
                    Gl.setPending(true);
                    updateUpdatingState();
                    Gl.getUpdater().startUpdate();
                }
            }
        }

        adImageView = (ImageView) findViewById(R.id.ad_image_view);
        adImageView.setOnClickListener(this);
        AdRequest adRequest = new AdRequest("YOUR_AD_ID");
        adBannerView = new IconController(this, adRequest);

        // One static listener is created for the first activity instance and kept; later onCreate
        // calls remove and re-add that same object instead of a new one.
        if (IndexActivity.sAdListener == null) {
            IndexActivity.sAdListener = new ActionReportListener(this);
        }
        /**
         * AD
         */
        ReportSender.removeListener(IndexActivity.sAdListener);
        ReportSender.addListener(IndexActivity.sAdListener);
        AdConfig.debugMode = false;

        // The ad image and its banner icon appear only when this Gl flag is true; otherwise the
        // view is GONE.
        if (Gl.isUmengEnabled()) {
            adImageView.setVisibility(View.VISIBLE);

            Drawable d = this.getResources().getDrawable(R.drawable.banner_ad);
            adBannerView.showIcon(adImageView, d);
        } else {
            adImageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        /** Canceling fade animation */
        this.bgSwitcher.cancelFade();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean result = true;

        // Back while pending cancels the update, clears pending, shows a toast and returns true,
        // so the key goes no further. Any other key, or back while idle, goes to the default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && Gl.isPending()) {
            Gl.refreshWidgets();
            Gl.getUpdater().cancelUpdate();
            Gl.setPending(false);
            updateUpdatingState();
            ToastManager.showToast(ToastType.EToastCancelUpdate);
        } else {
            result = super.onKeyUp(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        updateUpdatingState();

        if (this.returnedFromCity) {/** 城市列表返回，不做动画效果 */
            this.returnedFromCity = false;
        }/**
          * 刷新时动画效果
          */
        else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
            /** 刷新数据时动画 */
            Animation animator = Gl.getRefreshAnimation();
            // Animations run only above DONUT. The data views animate only for a ready city, while
            // the footer always animates.
            if (Gl.getCurrentCity().isReady()) {
                titleText.startAnimation(animator);
                aqiNumberText.startAnimation(animator);
                indexIndicator.startAnimation(animator);
                contentLayout.startAnimation(animator);
            }
            this.footerLayout.startAnimation(animator);
        }

        // Registers this activity with the updater again on every resume, as onCreate did.
        Gl.getUpdater().setListener(this);
        // Shows the current city as another tab may have loaded it; this replays the pointer animation.
        reloadData();
    }

    private LinearLayout rankLayout;
    private LinearLayout detailLayout;
    private AqiIndexIndicator indexIndicator;
    private RelativeLayout cityLayout;
    private ImageView cityButton;
    private ImageView statusIcon;
    private Button refreshButton;
    private RelativeLayout updatingLayout;
    private RelativeLayout idleLayout;

    private TextView aqiValueText;
    private TextView cityNameText;
    private TextView aqiNumberText;
    private TextView levelText;
    private TextView unitText;
    private TextView titleText;
    private LinearLayout contentLayout;
    private RelativeLayout footerLayout;
    private TextView rankText;
    /**
     * Wrapped around the rank in refreshUi when the rank list is not empty.
     */
    private final String rankPrefix = "排名: ";
    private final String rankSuffix = "/120";
    /**
     * Set by onActivityResult and cleared by the next onResume, which then skips its animations.
     */
    private boolean returnedFromCity;

    /** display data */
    private TextView[] indexTextViews = new TextView[4];
    /**
     * Raw list of boxed index values in the order getPm25, getPm10, getNo2, getSo2; refreshUi
     * casts each one to Integer.
     */
    private ArrayList indexValues = new ArrayList();

    private AqiBgSwitcher bgSwitcher;
    private DialogHelper messageTipper;
    private ProgressBar progressBar = null;

    /** AD */
    private ImageView adImageView;
    /**
     * Static, so one listener object is shared by all activity instances.
     */
    private static ReportListener sAdListener;
    private IconController adBannerView;
}
