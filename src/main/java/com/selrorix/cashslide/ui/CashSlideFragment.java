/*
 * Hosts a web page in a WebView under a native title bar, and links page and app in both
 * directions. The page calls in through JavaScript objects registered in onCreateView, and asks
 * for a back through an error console message. The app calls the page through javascript: URLs
 * from the back key and the title-bar listeners. onStart configures the WebView and loads the home
 * URL, so onCreateView must run first. isLeaving carries one back request from leaveCashSlide to
 * handleBackRequest, and isVisible limits title updates to the time between onStart and onStop.
 */
package com.selrorix.cashslide.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.MenuManager;

import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.BaseFragment;
import com.selrorix.R;
import com.selrorix.cashslide.util.CashWebViewClient;
import com.selrorix.cashslide.util.JsBrowserCaller;
import com.selrorix.cashslide.util.JsTitleBarCaller;
import com.selrorix.cashslide.util.WebViewConfigurator;
import com.selrorix.homepage.FragmentNavigator;
import com.selrorix.homepage.view.Titlebar;

public class CashSlideFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Package-visible so the title-bar listeners can run scripts in it.
	 */
	WebView cashSlideWebView;
	/**
	 * Read in onCreateView; stays null if that lookup throws.
	 */
	private String homePageUrl;
	private String leftTitle = null;
	private String rightTitle = null;
	private Titlebar titleBar;
	static Logger LOG = LoggerFactory
			.getLogger(CashSlideFragment.class);
	private CashWebViewClient cashSlideHelper;
	private boolean isLeaving = false;	//leaveCashSlide时设置，onRequestBack时检查并清除该标志
	/**
	 * True from onStart to onStop; updateTitles does nothing while false.
	 */
	private boolean isVisible = false;
	private View.OnClickListener rightButtonListener = new RightButtonListener(this);
	private View.OnClickListener backButtonListener = new BackButtonListener(this);
	private View.OnClickListener homeButtonListener = new HomeButtonListener(this);
	private View.OnClickListener exitButtonListener = new ExitButtonListener(this);
	
	@Override
	public void onClick(View v) {
		LOG.info("[onClick(...)]");
		
	}
	
	@Override
	public View onCreateView(LayoutInflater factory, ViewGroup container,
			Bundle savedInstanceState) {
		LOG.info("[onCreateView(...)]");
		
		// A failed URL lookup is only logged, so the view is still inflated.
		try {
			homePageUrl = PhoneSystemStatus.getUrl(PhoneSystemStatus.SERVER_TYPE.eshop);
		} catch (Exception e) {
			LOG.error("home_page_url load is error");
		}
		View inflate = factory.inflate(
				R.layout.layout_cashslide_fragment, container,
				false);
		cashSlideWebView = (WebView) inflate
				.findViewById(R.id.cash_slide_web_view);
		titleBar = (Titlebar) inflate.findViewById(R.id.setting_fragment_title_bar);
		// These are the objects the page calls into, under the names their getIdentifier returns.
		JsTitleBarCaller jsTitleBarCall = new JsTitleBarCaller(this);
		JsBrowserCaller jsBrowserCall = new JsBrowserCaller(this,cashSlideWebView);
		cashSlideWebView.addJavascriptInterface(jsTitleBarCall,jsTitleBarCall.getIdentifier());
		cashSlideWebView.addJavascriptInterface(jsTitleBarCall,jsTitleBarCall.getIdentifier());
		cashSlideWebView.addJavascriptInterface(jsBrowserCall,jsBrowserCall.getIdentifier());
		return inflate;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart(){
		super.onStart();
		LOG.debug("onStart");
		// A fresh client and configuration are applied on every start, and the home page is loaded
		// again each time.
		cashSlideHelper = new CashWebViewClient(getActivity());
		WebViewConfigurator.configure(ProviderFactory.getContext(), cashSlideWebView, cashSlideHelper);
		// The page asks for a native back by logging an error-level console message containing
		// "selrorixBack"; the history is popped first, and the fragment is left only when there is no
		// history.
		WebChromeClient wcc = new WebChromeClient() {
			@Override
			public final boolean onConsoleMessage(ConsoleMessage cm) {
				if (cm.messageLevel().equals(ConsoleMessage.MessageLevel.ERROR)) {
					String message = cm.message();
					LOG.error("[onConsoleMessage]  onConsoleMessage : "
							+ message);
					if (message != null && message.contains("selrorixBack")) {
						if (cashSlideWebView.canGoBack()) {
							cashSlideWebView.goBack();
						} else {
							leaveCashSlide();
						}
					}
				}
				// Returning the base result keeps the default console handling for every message,
				// the back request included.
				return super.onConsoleMessage(cm);
			}
		};
		cashSlideWebView.setWebChromeClient(wcc);
		cashSlideWebView.loadUrl(homePageUrl);
		
		isVisible = true;
	}
	@Override
	public void onResume(){
		super.onResume();
		LOG.info("[onResume(...)]");
		MenuManager.getInstance().resumeMenu(1);
	}
	@Override
	public void onPause(){
		super.onPause();
		LOG.info("[onPause(...)]");
		MenuManager.getInstance().pauseMenu(1);
	}
	@Override
	public final boolean handleBackRequest() {
		// Leave-app mode is checked before isLeaving, so it wins even while a leave is pending.
		boolean isLeaveSelrorix = ProviderFactory.getStatusProvider().isLeavingApp();
		LOG.info("[onRequestBack] isLeave={}, leaveSelrorixFlag={}",isLeaving,isLeaveSelrorix);
		if(isLeaveSelrorix){
			getActivity().finish() ;
			ProviderFactory.getStatusProvider().setLeavingApp(false);
			return true;
		}else{
			if(isLeaving){
				isLeaving = false;
				return false;
			}
			cashSlideWebView.loadUrl("javascript:selrorixBack()") ;
			return true;
		}
	}

	/**
	 * isLeaving is set before the post, so the next handleBackRequest lets the back through
	 * instead of sending it to the page again.
	 */
	public final void leaveCashSlide(){
		LOG.info("[leaveCashSlide]");
		isLeaving = true;
		// 需执行于主线程
		TaskRunner.getInstance().runOnMainThread(
				new Runnable() {
					public final void run() {
						FragmentNavigator.getInstance().getActivity().onBackPressed();
					}
				});
	}

	@Override
	public void onStop(){
		super.onStop();
		isVisible = false;
	}
	
	/**
	 * Titles are stored and the bar is updated on the main thread. In leave-app mode the left
	 * button exits, on the home page it toggles the menu, and on other pages it is a back arrow
	 * that forwards to the page. A null title clears that title button. Calls made while not
	 * visible are dropped, the titles too.
	 */
	public final void updateTitles(final String left,final String right){
		if(isVisible){
			TaskRunner.getInstance().runOnMainThread(new Runnable() {
				public final void run() {
					leftTitle = left;
					rightTitle = right;
					LOG.info("[initTitleBarViews(...)]");
					// The background colour is reset on every update.
					titleBar.setBackgroundColor(getResources().getColor(R.color.title_bar_background_colcor));
					if(leftTitle!=null){
						if(ProviderFactory.getStatusProvider().isLeavingApp()){
							// In leave-selrorix mode the left button always finishes the activity,
							// whichever page is showing.
							titleBar.setLeftButtonResouce(R.drawable.icon_return_arrow_p, leftTitle, exitButtonListener);
						}else{
							if(isCurrentHomePage()){
								titleBar.setLeftDecorateResouce(R.drawable.icon_menu_left, homeButtonListener);
								titleBar.setLeftTitleButton(leftTitle, homeButtonListener);
							}else{
								titleBar.setLeftDecorateResouce(R.drawable.icon_return_arrow_p, backButtonListener);
								titleBar.setLeftTitleButton(leftTitle, backButtonListener);
							}
						}
					}else{
						if(ProviderFactory.getStatusProvider().isLeavingApp()){
							titleBar.setLeftButtonResouce(R.drawable.icon_return_arrow_p, null, exitButtonListener);
						}else{
							if(isCurrentHomePage()){
								titleBar.setLeftDecorateResouce(R.drawable.icon_menu_left,homeButtonListener);
							}else{
								// Off the home page with no left title, the arrow gets no
								// listener.
								titleBar.setLeftDecorateResouce(R.drawable.icon_return_arrow_p,null);
							}
						}
						titleBar.setLeftTitleButton(null, null);
					}
					if(rightTitle!=null){
						titleBar.setRightTitleButton(rightTitle, rightButtonListener);
					}else{
						titleBar.setRightTitleButton(null, null);
					}
				}
			});
		}
	}
	
	/**
	 * Home means the current URL starts with homePageUrl: home "a/b" matches "a/b?p=1" but not
	 * "c/a/b". It also resumes or pauses menu 1 to match, so each title update brings the menu in
	 * line.
	 */
	private boolean isCurrentHomePage(){
		String currentUrl = cashSlideWebView.getUrl();
		boolean result = false;
		//TODO  根据url字符串比较目前是否在首页应是不严谨的
		if(currentUrl.contains(homePageUrl)){
			result =  currentUrl.startsWith(homePageUrl);
		}
		LOG.debug("currentIsHomePage homePage={}, currentUrl={}, result={}",
				homePageUrl,currentUrl,result);
		
		if(result){
			MenuManager.getInstance().resumeMenu(1);
		}else{
			MenuManager.getInstance().pauseMenu(1);
		}
		return result;
	}

	/**
	 * Uses the helper created in onStart, so it must run after onStart.
	 */
	public final void refreshCashSlide(){
		cashSlideHelper.release();
	}
	
	
}
