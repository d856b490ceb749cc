/*
 * Shows ads in a full-screen list dialog that slides up on show and slides out on dismiss.
 * showList keeps one dialog at a time in a static field, closing an old one before building a new
 * one, and either uses the supplied ads at once or lets the slide-in listener load the first page
 * through the request. Both paths end in filterAds and loadFirstPage, which build the list
 * controller, install paging on scroll and send a report. The dismissing flag, shared with the
 * animation listener, stops the back key from starting a second dismiss animation.
 */
package com.cynero.exchange.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynero.common.Config;
import com.cynero.common.Logger;
import com.cynero.common.ResourceHelper;
import com.cynero.exchange.AdRequest;
import com.cynero.exchange.LoadCallback;
import com.cynero.exchange.ReportBuilder;
import com.cynero.exchange.ReportSender;
import com.cynero.model.AdInfo;
import com.cynero.view.exchange.ProgressBarResource;
import com.cynero.view.exchange.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示出列表形式的广告窗口。
 */
// 全屏列表对话框
public final class AdListDialog extends Dialog {
  Context context;

  // 窗口主要组件
  private RelativeLayout root;
  ListView listView;
  // 切换动画的容器
  private ViewGroup contentView;

  // 广告请求
  AdRequest request = null;
  // 防止多次调用dialog.dismiss
  boolean dismissing = false;

  // 多个列表的监听
  // 操作按钮背景资源更新
  private OnItemActionListener bannerListener = null;
  /**
   * Receives the result of the first-page load, which the slide-in listener starts when listState
   * is not 1.
   */
  LoadCallback pageListener; // 首页
  
  // 获取的广告列表
  private static AdListDialog current = null;
  /**
   * Ads shown so far; filterAds compares new ads against this list, and NextPageListener appends
   * later pages to it.
   */
  List ads;
  ExchangeListController adapter;

  // 辅助对象
  // 加载提示
  LoadingOverlay loadingIndicator = null;

  // 动画
  private Animation showAnimation;
  /**
   * Spinner animation for the footer icon, started in the constructor and stopped by
   * NextPageListener when paging ends.
   */
  private Animation moreIconAnimation;

  // 列表状态
  // 0 - 初始化状态
  // 1 - 已传入广告列表的状态
  int listState = -1;

  // 页码
  int pageIndex = 5;
  
  // 底部的“更多”按钮
  View footerView;
  /**
   * Footer label, switched to a back-to-top text once no further page arrives.
   */
  TextView moreTextView;
  ImageView moreIcon;

  /**
   * 显示一个列表，列出参数中的广告列表。
   */
  public static void showList(Context context, AdRequest request, List ads) {
    // A list still on screen is closed first; a failure while dismissing is only logged, so the
    // new list still opens.
    if (current != null && current.isShowing()) {
      try {
        current.dismiss();
      } catch (Exception ex) {
        Logger.debug(Config.logTag, "Reset list dialog...", ex);
      }
    }
    AdListDialog dialog = new AdListDialog(context);
    // Stored statically so the next showList call can find and close this dialog.
    current = dialog;

    current.request = request;
    if (current.request == null) {
      current.request = new AdRequest();
    }

    current.ads = null;
    current.listView.setAdapter(null);
    // Supplied ads are used only with a non-empty sid. Otherwise the sid and more are cleared and
    // the list loads its first page through the request after the slide-in.
    if (ads == null || ads.size() <= 0 || TextUtils.isEmpty(current.request.sid)) {
      current.ads = null;
      current.listState = 0;
      if (!TextUtils.isEmpty(current.request.sid)) {
        current.request.sid = "";
      }
      current.request.more = false;
    } else {
      // The ads field is null at this point, so containsPackage matches nothing and only status 1
      // ads are dropped; repeats inside the supplied list stay. E.g. three ads with one of status
      // 1 give a two-item list.
      current.ads = current.filterAds(ads);
      current.listState = 1;
      // No load is pending on this path, so the loading indicator shown by the constructor is
      // hidden.
      current.loadingIndicator.hide();

      // The list is built before show; because listState is 1, the slide-in listener neither shows
      // the indicator nor loads.
      current.loadFirstPage();
    }

    current.show();
  }

  private AdListDialog(Context context) {
    // Translucent theme without a title bar, in its full-screen variant when Config.fullScreen is
    // set.
    super(context, Config.fullScreen ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen:android.R.style.Theme_Translucent_NoTitleBar);

    getWindow().getAttributes().height = android.view.WindowManager.LayoutParams.FILL_PARENT;
    getWindow().getAttributes().width = android.view.WindowManager.LayoutParams.FILL_PARENT;
    getWindow().getAttributes().gravity = Gravity.CENTER;
    // The edited attributes take effect only once they are passed back through setAttributes.
    getWindow().setAttributes(getWindow().getAttributes());

    this.context = context;

    // Each resource lookup in this class is preceded by ResourceHelper.init with the same context.
    ResourceHelper.init(this.context);
    root = (RelativeLayout)View.inflate(this.context, ResourceHelper.getLayoutId("exchange_full_screen_list"), null);
    getWindow().setContentView(root,
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

    ResourceHelper.init(this.context);
    listView = (ListView) root.findViewById(ResourceHelper.getId("exchange_list"));

    // The window's content frame; the dismiss animation runs on it, while the show animation runs
    // on root.
    contentView = (ViewGroup) findViewById(android.R.id.content);

    loadingIndicator = new LoadingOverlay(this.context, root);
    if (Config.showLoading) {
      // The indicator is shown only when Config.showLoading is set.
      loadingIndicator.show();
    }
    
    // 显示处理
    // 显示动画
    ResourceHelper.init(this.context);
    showAnimation = AnimationUtils.loadAnimation(this.context, ResourceHelper.getAnimId("exchange_push_up_in"));
    showAnimation.setAnimationListener(new SlideInAnimationListener(this));

    // 添加取消按钮事件监听
    root.findViewById(ViewIds.cancelButtonId(this.context)).setOnClickListener(new DismissClickListener(this));

    setCancelable(true);

    // 底部更多文字
    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    ResourceHelper.init(this.context);
    // Inflated without a parent; loadFirstPage attaches it to the list.
    footerView = inflater.inflate(ResourceHelper.getLayoutId("exchange_highlight_banner_more"), null);
    ResourceHelper.init(this.context);
    moreTextView = (TextView)footerView.findViewById(ResourceHelper.getId("exchange_banner_more_txt"));
    moreIcon = (ImageView)footerView.findViewById(ViewIds.moreIconId(this.context));
    moreIconAnimation = AnimationUtils.loadAnimation(this.context, ProgressBarResource.getProgressBarId(this.context));
    // The footer spinner runs from creation until NextPageListener clears it.
    moreIcon.startAnimation(moreIconAnimation);

    bannerListener = new ButtonBackgroundUpdater(this);

    pageListener = new PageResultListener(this);
  }

  /**
   * Drops ads with status 1 and ads whose package is already in ads, ignoring case. It compares
   * against the current ads field, so it must be called before that field is replaced. A null newAds
   * throws.
   */
  final List filterAds(List newAds) {
    List filtered = new ArrayList();
    for (Object obj : newAds) {
      AdInfo ad = (AdInfo) obj;
      // E.g. with ads holding a package "com.a", a new ad for "COM.A" is dropped, as is any new ad
      // whose status is 1.
      if (ad.status != 1 && !containsPackage(ad.packageName, ads)) {
        filtered.add(ad);
      }
    }
    // Debug-only logging of the app names as they were before filtering.
    if (Config.debugMode) {
      StringBuilder filteredNames = new StringBuilder();
      StringBuilder allNames = new StringBuilder();
      for (Object obj : filtered) {
        AdInfo ad = (AdInfo) obj;
        filteredNames.append(ad.appName).append(", ");
      }
      for (Object obj : newAds) {
        AdInfo ad = (AdInfo) obj;
        allNames.append(ad.appName).append(", ");
      }
      Logger.debug(Config.logTag, "Showing next page data, before filtered: " + allNames.toString());
    }
    return filtered;
  }

  /**
   * Needs ads and request already set; it adds the footer and creates a new list controller, so
   * the list is built from scratch.
   */
  final void loadFirstPage() {
    // The footer stays hidden and unclickable while paging runs; NextPageListener later turns it
    // into a back-to-top button or removes it.
    footerView.setVisibility(View.INVISIBLE);
    footerView.setClickable(false);

    // 首先添加脚注
    listView.addFooterView(footerView);

    ResourceHelper.init(context);
    adapter = new ExchangeListController(listView, context,
      ResourceHelper.getLayoutId("exchange_highlight_banner"), ads, request);
    adapter.setItemActionListener(bannerListener);
    
    PagingScrollListener scrollListener = new PagingScrollListener(this, request);
    if (listView != null) {
      listView.setOnScrollListener(scrollListener);
      // Paging through the request starts again from page 0.
      request.pageIndex = 0;
    }

    // Reports the first page with type pageIndex, 5 here; NextPageListener increments it before
    // each report, so the next page reports 6.
    ReportBuilder builder = new ReportBuilder(context).setAction(0).setPosition(0).setType(pageIndex).setSource(7).setAds(ads);
    ReportSender sender = builder.setSlotId(request.slotId).setSid(request.sid).build();
    // build may return null, in which case no report is sent.
    if (sender != null) {
      sender.start();
    }
  }

  /**
   * 判断指定包名的元素，在广告列表中是否存在。
   */
  private static boolean containsPackage(String packageName, List ads) {
    // A null package or a null or empty list never matches.
    if (packageName == null || ads == null || ads.size() <= 0) {
      return false;
    }

    for (Object obj : ads) {
      AdInfo ad = (AdInfo) obj;
      // Entries with an empty package are skipped, so they never count as duplicates.
      if (!TextUtils.isEmpty(ad.packageName) && packageName.equalsIgnoreCase(ad.packageName)) {
        return true;
      }
    }

    return false;
  }

  final void dismissWithAnimation() {
    ResourceHelper.init(context);
    Animation dismissAnimation = AnimationUtils.loadAnimation(context, ResourceHelper.getAnimId("exchange_push_up_out"));
    dismissAnimation.setAnimationListener(new DismissAnimationListener(this));
    // The dialog is not closed here; DismissAnimationListener dismisses it when this animation
    // ends.
    contentView.startAnimation(dismissAnimation);
  }

  @Override
  public final void dismiss() {
    super.dismiss();
  }

  @Override
  public final boolean dispatchKeyEvent(KeyEvent event) {
    boolean handled = true;
    switch (event.getKeyCode()) {
      case KeyEvent.KEYCODE_BACK:
        // Back starts the animated dismiss only once; while dismissing is set, or when not
        // showing, the key is reported as not handled and not passed on.
        if (isShowing() && !dismissing) {
          synchronized (this) {
            dismissing = true;
            dismissWithAnimation();
          }
        } else {
          handled = false;
        }
        break;
      default:
        // Keys other than back keep the default dialog handling.
        handled = super.dispatchKeyEvent(event);
        break;
    }
    
    return handled;
  }
  
  @Override
  public final void show() {
    super.show();
    
    // Started after super.show so root is already in the window; its listener drives the first
    // load.
    root.startAnimation(showAnimation);
  }
}
