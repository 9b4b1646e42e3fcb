/*
 * Feeds a list whose first row is a wallpaper detail header and whose other rows are comments.
 * WallpaperDetailInfo turns WallpaperLocalData into display text, and getView inflates or reuses a
 * header row or a comment row. A like tap on an unpraised comment raises the count at once, then
 * asks CommentManager to check the like. Confirmation marks the comment in the local backup store
 * and logs a stat event; rejection clears that mark and restores the old count on the main thread.
 */
package com.selrorix.homepage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.CommentItem;
import app.util.CommentManager;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;
import app.util.TaskActionListener;

public class CommentListAdapter extends BaseAdapter {

	private static Logger logger = LoggerFactory.getLogger(CommentListAdapter.class);
	
	/**
	 * Display values for the header row; initDetailData fills them and reset empties them.
	 */
	public static final class WallpaperDetailInfo {
		private boolean isLive;
		private String name;
		private String size;
		private String author;
		private String intro;
		
		/**
		 * Default names are resolved from resources when the instance is created.
		 */
		private String staticDefaultName = ProviderFactory.getContext().getResources().getString(R.string.static_beautiful_picture);
		private String liveDefaultName = ProviderFactory.getContext().getResources().getString(R.string.live_beautiful_picture);
		
		public final void initDetailData(WallpaperLocalData paperLocalData) {
			logger.debug("[initDetailData][paperLocalData:{}]", paperLocalData.toString());
			String type = paperLocalData.getType();
			// Every type other than static counts as live and shows the live icon.
			this.isLive = !"static".equals(type);
			// Only live and 3D wallpapers show their own name, falling back to the live default
			// when it is empty; every other type, static or not, gets the static default name.
			if (EnumUtil.WallpaperType.live_wallpaper.getValue().equals(type) ||
					EnumUtil.WallpaperType.selrorix_3d_wallpaper.getValue().equals(type)) {
				this.name = paperLocalData.getName();
				if (StringUtils.isEmpty(this.name)) {
					this.name = liveDefaultName;
				}
			} else {
				this.name = staticDefaultName;
			}
			this.author = paperLocalData.getAuthor();
			// A null or empty author becomes the default author string.
			if (this.author == null || this.author.isEmpty()) {
				this.author = ProviderFactory.getContext().getResources().
						getString(R.string.defaule_author);
			}
			this.intro = paperLocalData.getDescription();
			if(this.intro==null){
				this.intro="";
			}
			// HTML line breaks in the description become newlines for the text view.
			this.intro = this.intro.replaceAll("<br/>","\n");
			DecimalFormat df = new DecimalFormat();
			df.applyPattern("0.00");
			this.size = paperLocalData.getTotalLength();
			if (this.size != null) {
				// The total length is read as a byte count and shown in megabytes with two
				// decimals, so 3145728 becomes 3.00M, while text that does not parse as an int
				// gives 0.00M.
				float sizeF = (float)StringUtils.parseIntOrDefault(this.size, 0) / 1024 / 1024;
				this.size = new StringBuilder().append(df.format(sizeF)).append("M").toString();
			} else {
				// A missing length leaves the size empty.
				this.size = "";
			}
		}
		
		public final void reset() {
			this.isLive = false;
			this.name = "";
			this.author = "";
			this.intro = "";
			this.size = "";
		}
	}

	private LayoutInflater inflater;
	private List<CommentItem> commentList = new ArrayList<CommentItem>();
	private WallpaperDetailInfo header;
	/**
	 * Like state per comment id; onAdded and onRemoved both store false, and the click handler
	 * goes on when the entry is missing or false.
	 */
	private Map<String, Boolean> likeStates = new HashMap<String, Boolean>();

	public CommentListAdapter(Context context, List<CommentItem> commentList, WallpaperDetailInfo header) {
		super();
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.commentList = commentList;
		this.header = header;
	}
	
	@Override
	public int getCount() {
		// One extra row holds the header, so three comments give a count of 4.
		return commentList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0?header:commentList.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		logger.debug("[getView][position:{}]", position);
		if (position == 0) {
			final HeaderViewHolder holder; 
			// The adapter keeps the default single view type, so a recycled view can be of either
			// kind; the instanceof check inflates a new row when the tag holds the other holder.
			if (convertView != null && convertView.getTag() instanceof HeaderViewHolder) {
				holder = (HeaderViewHolder)convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.view_preview_info, null);
				holder = new HeaderViewHolder();
				holder.liveIcon = (ImageView) convertView.findViewById(R.id.wallpaper_islive);
				holder.nameView = (TextView) convertView.findViewById(R.id.wallpaper_name);
				holder.sizeView = (TextView) convertView.findViewById(R.id.wallpaper_size);
				holder.authorView = (TextView) convertView.findViewById(R.id.wallpaper_author);
				holder.introView = (TextView) convertView.findViewById(R.id.wallpaper_intro);
				convertView.setTag(holder);
			}
			// With a null header, the row keeps whatever text the layout or a recycled view
			// already had.
			if (header != null) {
				if (header.isLive) {
					holder.liveIcon.setVisibility(View.VISIBLE);
				} else {
					holder.liveIcon.setVisibility(View.GONE);
				}
				holder.nameView.setText(header.name);
				// The size is followed by a slash, as in 3.00M/.
				holder.sizeView.setText(new StringBuilder().append(header.size).append("/").toString());
				holder.authorView.setText(header.author);
				holder.introView.setText(header.intro);
			}
		} else {
			final CommentViewHolder holder; 
			if (convertView != null && convertView.getTag() instanceof CommentViewHolder) {
				holder = (CommentViewHolder)convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.layout_comment_list_item, null);
				holder = new CommentViewHolder();
				holder.userNameView = (TextView) convertView.findViewById(R.id.tv_user_name);
				holder.commentView = (TextView) convertView.findViewById(R.id.tv_comment_data);
				holder.likeArea = (RelativeLayout) convertView.findViewById(R.id.like_click_area);
				holder.likeCountView = (TextView) convertView.findViewById(R.id.like_number);
				holder.likeHand = (ImageView) convertView.findViewById(R.id.like_hand);
				convertView.setTag(holder);
			}
			// Position 0 is the header, so position 2 reads commentList index 1.
			final CommentItem item = commentList.get(position-1);
			if (item != null) {
				holder.userNameView.setText(new StringBuilder().append(item.getNickName()).append(":").toString());
				holder.commentView.setText(item.getComment());
				holder.likeCountView.setText(item.getPraise());
				if(item.isPraised()){
					holder.likeHand.setImageResource(R.drawable.btn_comment_like_on);
					holder.likeArea.setOnClickListener(null);
				}else{
					holder.likeHand.setImageResource(R.drawable.btn_comment_like);
					// The listener is set only when not praised; praised rows have it cleared.
					holder.likeArea.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final String key = item.getCommentId();
							Boolean liked = likeStates.get(key);
							if (liked == null || !liked) {
								// an empty comment id is never treated as already praised
								boolean praised = TextUtils.isEmpty(
										item.getCommentId()) ?  
												false : 
													ProviderFactory.getDatabaseProvider().getDbBackup().getFlag(item.getCommentId());
								// The like is applied before the check answers: count plus one,
								// praised flag set and the filled icon shown.
								if (!praised) {
									// getPraise must be a decimal integer; other text throws
									// NumberFormatException here.
									final String oldPraise = item.getPraise();
									String data = String.valueOf(Integer.parseInt(item.getPraise())+1);
									item.setPraise(data);
									item.setPraised(true);
									holder.likeCountView.setText(data);
									holder.likeHand.setImageResource(R.drawable.btn_comment_like_on);
									
									// The check reports back through onAdded when the like is kept
									// and through onRemoved when it is not.
									CommentManager.getInstance().checkComment(key, new TaskActionListener() {

										@Override
										public void onAdded(String commentId) {
											// Marks the comment as praised in the local backup
											// store, so a later tap finds it already praised, then
											// logs the like with the comment id.
											likeStates.put(commentId, false);
											ProviderFactory.getDatabaseProvider().getDbBackup().setFlag(commentId, true);
											IUaMap uaMap = UaTracker.creatUaMap();
											uaMap.append("id", commentId);
											UaTracker.log(UaEvent.commentlist_like_comment, uaMap);
										}

										@Override
										public void onRemoved(String commentId) {
											// Clears the stored mark, then on the main thread
											// restores the count saved before the increment and
											// the unliked icon.
											likeStates.put(commentId, false);
											ProviderFactory.getDatabaseProvider().getDbBackup().setFlag(commentId, false);
											
											TaskRunner.getInstance().runOnMainThread(
													new Runnable() {
														@Override
														public void run() {
															item.setPraise(oldPraise);
															item.setPraised(false);
															holder.likeCountView.setText(
																	oldPraise);
															holder.likeHand.setImageResource(R.drawable.btn_comment_like);
														}
													});
										}
										
									});
								}
							}
						}
						});
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Child views of the header row, looked up once when the row is inflated.
	 */
	public final class HeaderViewHolder {
		private ImageView liveIcon;
		private TextView nameView;
		private TextView sizeView;
		private TextView  authorView;
		private TextView introView;
	}

	/**
	 * Child views of a comment row, including the tappable like area.
	 */
	public final class CommentViewHolder { 
		private TextView userNameView;  
		private TextView commentView;
		private RelativeLayout likeArea;
		private TextView likeCountView;
		private ImageView likeHand;
	} 
}
