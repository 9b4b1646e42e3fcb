/*
 * Shows a preview's detail header and a paged list of comments loaded from CommentManager. Each
 * page is requested with a lastTime cursor that starts at "0" and is replaced by the cursor each
 * response returns. onShow starts loading and attaches the adapter; scrolling down to the footer
 * requests further pages, while the loading and noMoreComments flags stop overlapping or useless
 * requests. Comments posted locally go through showNewComment and are kept in newComments, so a
 * later page that contains them does not list them twice. As the list scrolls, the wallpaper name
 * in the title bar fades in and out.
 */
package com.selrorix.homepage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;
import com.nineoldandroids.view.ViewHelper;
import com.selrorix.R;
import com.selrorix.homepage.adapter.CommentListAdapter;
import com.selrorix.homepage.preview.PreviewPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.AnimationHelper;
import app.util.CommentItem;
import app.util.CommentManager;
import app.util.CommentPageListener;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

public class PreviewPageIntro extends LinearLayout {
  private static Logger LOG = LoggerFactory.getLogger(PreviewPageIntro.class);
  private RelativeLayout titleBar;
  private ListView commentListView;
  private TextView wallpaperNameView;
  private TextView loadMoreView;
  private TextView shaFaNowView;
  private String wallpaperId;
  /**
   * Set when a page comes back empty; it stops footer-triggered loads until initContent or onShow
   * clears it.
   */
  private boolean noMoreComments;

  private CommentListAdapter.WallpaperDetailInfo itemState =
      new CommentListAdapter.WallpaperDetailInfo();
  private List<CommentItem> comments = new ArrayList<CommentItem>();
  /**
   * Local comments shown at the top before the server returns them; each one is dropped once a
   * loaded page contains the same comment id.
   */
  private List<CommentItem> newComments = new ArrayList<CommentItem>();
  private CommentListAdapter commentAdapter;

  /**
   * Paging cursor sent with each query; it starts at "0" and is replaced by the newLastTime from
   * each successful response.
   */
  private String lastTime;
  private String noMoreText;
  private String loadMoreText;
  private String loadErrorText;
  private PreviewPage previewPage;
  private int titleBackgroundColor;
  private int titleOffset;
  private boolean titleShown;
  /**
   * Set before a query goes to the worker thread and cleared on every outcome (no network, a
   * loaded page or an error), so only one load runs at a time.
   */
  private volatile boolean loading;

  public PreviewPageIntro(Context context) {
    super(context);
  }

  public PreviewPageIntro(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @SuppressLint("NewApi")
  public PreviewPageIntro(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    init();
  }

  private void init() {
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_preview_intro, this);
    Resources res = getResources();
    titleBackgroundColor = res.getColor(R.color.intro_title_backgroud);
    noMoreText = res.getString(R.string.no_more_comment);
    loadMoreText = res.getString(R.string.comment_list_load_more);
    loadErrorText = res.getString(R.string.comment_loadmore_error);
    // 48 dp in pixels; on a screen with density 2.0 this is 96 px, and onScroll uses it as the
    // distance the first row must scroll before the title appears.
    titleOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, res.getDisplayMetrics());
    commentListView = (ListView) findViewById(R.id.comment_listview);
    titleBar = (RelativeLayout) findViewById(R.id.titlebar_view);
    wallpaperNameView = (TextView) findViewById(R.id.titlebar_wallpaper_name);
    ViewHelper.setAlpha(wallpaperNameView, 0f);
    loadMoreView = new TextView(getContext());
    loadMoreView.setTextSize(18);
    loadMoreView.setGravity(Gravity.CENTER_HORIZONTAL);
    // The footer sits after all comment rows, so its list position equals the adapter count.
    commentListView.addFooterView(loadMoreView);
    shaFaNowView = (TextView) findViewById(R.id.sha_fa_now);
    commentAdapter = new CommentListAdapter(getContext(), comments, itemState);
    commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A load starts when scrolling settles with the footer as the last visible row; for
        // example, with 20 comments the footer is at position 20. The isScrollTop check skips a
        // list resting at the very top, such as an empty one, whose first load comes from onShow.
        if (!noMoreComments && !loading
            && commentListView.getLastVisiblePosition() == commentAdapter.getCount()) {
          if (!isScrollTop()) {
            loadMoreView.setVisibility(View.VISIBLE);
            loadMoreView.setText(loadMoreText);
            getCommentList();
          }
        }
      }

      @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {

        // The title fades in once the first row's top has scrolled more than titleOffset above the
        // list, and fades out once it comes back below that. For example, with an offset of 96, a
        // top of -100 gives -4 and shows the title; a sum of exactly 0 leaves it unchanged.
        if (commentListView.getChildCount() > 0
            && commentListView.getFirstVisiblePosition() == 0) {

          int firstChildTop = commentListView.getChildAt(0).getTop();
          if (!titleShown && (firstChildTop + titleOffset) < 0) {
            titleShown = true;
            AnimationHelper.animateAlpha(wallpaperNameView, 0f, 1f, 100, null);
          } else if (titleShown && (firstChildTop + titleOffset) > 0) {
            titleShown = false;
            AnimationHelper.animateAlpha(wallpaperNameView, 1f, 0f, 100, null);
          }
        }
      }

    });
  }

  /**
   * Resets the header and paging state for a new wallpaper but keeps the comments already loaded;
   * clearData empties them. Wallpapers that are neither live nor 3D get a fixed static title,
   * while those two types use their own name or a fallback string.
   */
  public void initContent(PreviewPage previewPage, WallpaperLocalData paperLocalData) {
    LOG.debug("[initContent] paperLocalData={}", paperLocalData.toString());
    this.previewPage = previewPage;
    this.wallpaperId = paperLocalData.getId();
    itemState.initDetailData(paperLocalData);

    String type = paperLocalData.getType();
    String wallpaperName;
    if (!EnumUtil.WallpaperType.live_wallpaper.getValue().equals(type)
        && !EnumUtil.WallpaperType.selrorix_3d_wallpaper.getValue().equals(type)) {
      wallpaperName = getResources().getString(R.string.static_beautiful_picture);
    } else {
      wallpaperName = paperLocalData.getName();
      if (StringUtils.isEmpty(wallpaperName)) {
        wallpaperName = getResources().getString(R.string.live_beautiful_picture);
      }
    }
    wallpaperNameView.setText(wallpaperName);
    noMoreComments = false;
    loading = false;
    lastTime = "0";
    loadMoreView.setVisibility(View.GONE);
    loadMoreView.setText(loadMoreText);
    shaFaNowView.setVisibility(View.GONE);
  }

  private void getCommentList() {
    LOG.debug("[getCommentList][wallpaperId:{}]", wallpaperId);

    // The id is captured so that callbacks finishing after a switch to another wallpaper are
    // checked against the id they were requested for; UI updates are skipped when
    // previewPage.isTimeOut reports true for it.
    final String wallpaperId = this.wallpaperId;
    loading = true;
    TaskRunner.getInstance().execute(new Runnable() {

      @Override public void run() {
        if (!ProviderFactory.getStatusProvider().isNetworkAvailable()) {
          // This branch posts its view changes to the main thread.
          loading = false;
          TaskRunner.getInstance().runOnMainThread(new Runnable() {

            @Override public void run() {
              loadMoreView.setText(loadErrorText);
              loadMoreView.setVisibility(View.VISIBLE);
            }
          });
        } else {
          CommentManager.getInstance().queryNewest2(wallpaperId, lastTime,
              new CommentPageListener() {

                @Override public void onLoaded(final List<CommentItem> loaded, final String newLastTime) {
                  LOG.debug("[queryNewest()] [comments size:{}] [lastTime:{}]", loaded.size(), newLastTime);
                  for (CommentItem one : loaded) {
                    LOG.debug("[queryNewest()] [comments :{}:{},praise:{}]", one.getComment(),
                        one.getNickName(), one.getPraise());
                  }

                  // An empty page ends paging: the footer shows the no-more text and is hidden
                  // again 1000 ms later.
                  if (loaded.size() == 0) {
                    noMoreComments = true;
                    TaskRunner.getInstance().runOnMainThread(new Runnable() {

                      @Override public void run() {
                        if (!previewPage.isTimeOut(wallpaperId)) {
                          loadMoreView.setText(noMoreText);
                        }
                      }
                    });
                    TaskRunner.getInstance().postToMainDelayed(new Runnable() {

                      @Override public void run() {
                        if (!previewPage.isTimeOut(wallpaperId)) {
                          loadMoreView.setVisibility(View.GONE);
                        }
                      }
                    }, 1000);
                  }

                  TaskRunner.getInstance().runOnMainThread(new Runnable() {

                    @Override public void run() {
                      if (!previewPage.isTimeOut(wallpaperId)) {
                        // solve duplicated comment
                        if (!newComments.isEmpty() && !loaded.isEmpty()) {
                          Iterator<CommentItem> newCommentsIterator = newComments.iterator();
                          while (newCommentsIterator.hasNext()) {
                            CommentItem newComment = newCommentsIterator.next();
                            Iterator<CommentItem> loadedIterator = loaded.iterator();
                            while (loadedIterator.hasNext()) {
                              CommentItem oldComment = loadedIterator.next();
                              if (newComment.getCommentId().equals(oldComment.getCommentId())) {
                                newCommentsIterator.remove();
                                loadedIterator.remove();
                              }
                            }
                          }
                        }
                        comments.addAll(loaded);
                        // The adapter is attached only between onShow and onHide; while it is
                        // detached, the data is still added but no refresh is sent.
                        if (commentListView.getAdapter() != null) {
                          commentAdapter.notifyDataSetChanged();
                        }
                      }
                    }
                  });

                  // The empty-list hint appears only when paging has ended and the list holds
                  // nothing.
                  if (noMoreComments && comments.isEmpty()) {
                    TaskRunner.getInstance().runOnMainThread(new Runnable() {

                      @Override public void run() {
                        shaFaNowView.setVisibility(View.VISIBLE);
                      }
                    });
                  }

                  // The cursor advances only on success; onError keeps the old value, so the next
                  // attempt requests the same page again.
                  lastTime = newLastTime;
                  loading = false;
                }

                @Override public void onError(ProtocolErrorPackage err) {
                  loading = false;
                  LOG.debug("[queryNewest()] [error:{}]", err == null ? null : err.getContent());
                }
              });
        }
      }
    });
  }

  /**
   * Each showing scrolls to the top, hides the title, allows paging again and starts a fresh query
   * from the current cursor before attaching the adapter.
   */
  public void onShow() {
    commentListView.setSelection(0);
    noMoreComments = false;
    ViewHelper.setAlpha(wallpaperNameView, 0f);
    titleShown = false;
    titleBar.setBackgroundColor(titleBackgroundColor);
    getCommentList();
    commentListView.setAdapter(commentAdapter);
  }

  /**
   * Detaching the adapter makes later loaded pages skip the list refresh until onShow attaches it
   * again.
   */
  public void onHide() {
    titleBar.setBackgroundColor(Color.TRANSPARENT);
    commentListView.setAdapter(null);
  }

  /**
   * Adds the comment at the top right away and records it for id matching against later server
   * pages; it also hides the empty-list hint.
   */
  public void showNewComment(CommentItem comment) {
    comments.add(0, comment);
    newComments.add(comment);
    commentAdapter.notifyDataSetChanged();
    shaFaNowView.setVisibility(View.GONE);
  }

  /**
   * Clears all loaded and local comments and resets the cursor, so the next load starts again from
   * the first page.
   */
  public void clearData() {
    lastTime = "0";
    comments.clear();
    newComments.clear();
    itemState.reset();
    commentAdapter.notifyDataSetChanged();
  }

  /**
   * True when the list has no child views or the first row sits exactly at the top edge.
   */
  public boolean isScrollTop() {
    return commentListView.getChildCount() == 0
        || (commentListView.getFirstVisiblePosition() == 0 && commentListView.getChildAt(0).getTop() == 0);
  }
}
