/*
 * Renders stored download records from a cursor as list rows with pause, resume, install or launch
 * controls, plus a select mode for deleting records in bulk. bindView turns each row into a
 * DownloadRecord, finds the live task handler for it by path, and picks the row state from that
 * handler or from the stored completion flag and percent. It then registers the adapter as the
 * handler's callback and maps the handler to the row's holder. The progress, finish and error
 * callbacks look that holder up and post their view changes to the main looper. onClick reads the
 * record bound to the clicked row and either toggles its selection or installs, resumes or pauses
 * it.
 */
package com.selrorix.homepage.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.download.DownloadTaskGroup;
import com.fenrovel.component.jumper.OpenAppJumper;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.ProviderStateManager;
import com.fenrovel.component.provider.abs.AbstractTaskCallback;
import com.fenrovel.component.provider.impl.DownloadCallback;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.impl.ToolsRecordDao;
import com.fenrovel.component.provider.tools.DownloadOptions;
import com.fenrovel.component.provider.tools.DownloadRecord;
import com.fenrovel.component.provider.tools.TaskException;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.BitmapLoader;
import com.fenrovel.planting.utils.DeviceStateUtil;
import com.fenrovel.planting.utils.DownloadUtils;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.planting.utils.IntentUtils;
import com.selrorix.R;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.util.FileUtils;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PackageUtil;
import app.util.StringUtils;

public class DownloadCenterAppAdapter extends CursorAdapter implements
	View.OnClickListener, DownloadCallback<DownloadTaskHandler> {

	/**
	 * Null outside select mode; isInSelectMode tests this map, and bindView adds each bound row
	 * under its record while select mode is on.
	 */
	private Map<DownloadRecord, ViewHolder> selectedHolders;
	/**
	 * Records toggled on in select mode, null outside it; onClick adds and removes them,
	 * hasSelected checks them, and startDeleteSelected deletes each of them.
	 */
	private Set<DownloadRecord> selectedItems;
	private Logger logger = LoggerFactory.getLogger(DownloadCenterAppAdapter.class);
	/**
	 * Live task handler to the holder of the row showing it, filled by bindView and by a resume in
	 * onClick; onRun and onException read it and onFinish removes the entry.
	 */
	private Map<DownloadTaskHandler, ViewHolder> holderByTaskGroup = new HashMap<DownloadTaskHandler, ViewHolder>();

	/**
	 * The record last bound to each holder, overwritten when a recycled holder is bound again;
	 * onClick uses it to find the clicked row's record.
	 */
	private Map<ViewHolder, DownloadRecord> dataByHolder = new HashMap<ViewHolder, DownloadRecord>();
	/**
	 * Callbacks and the delete job post through this so that views are only touched on the main
	 * thread, as Android requires.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public DownloadCenterAppAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}

	@SuppressWarnings("deprecation")
	public DownloadCenterAppAdapter(Context context, Cursor c,
			boolean autoRequery) {
		super(context, c, autoRequery);
	}

	/**
	 * Fresh empty containers clear any earlier selection, and notifyDataSetChanged rebinds every
	 * visible row into its select layout.
	 */
	public void startSelectMode() {
		selectedHolders = new HashMap<DownloadRecord, ViewHolder>();
		selectedItems = new HashSet<DownloadRecord>();
		this.notifyDataSetChanged();
	}

	/**
	 * Nulling both containers makes isInSelectMode and hasSelected false, and the rebind puts rows
	 * back into their download states.
	 */
	public void endSelectMode() {
		selectedHolders = null;
		selectedItems = null;
		this.notifyDataSetChanged();
	}

	/**
	 * Does nothing unless something is selected; otherwise the deletes run through TaskRunner, and
	 * only the final cursor swap goes back to the main thread.
	 */
	public void startDeleteSelected() {
		if (selectedItems != null && selectedItems.size() > 0) {
			TaskRunner.getInstance().execute(new Runnable() {
				public final void run() {
					final ToolsRecordDao toolDao = ProviderFactory.getDatabaseProvider().getDbStats();
					ProviderStateManager stateManager = ProviderFactory.getDownloadProvider();
					for (DownloadRecord temp : selectedItems) {
						// Looked up by the record id as tag, unlike getDownloadTaskGroup, which
						// looks up by path; a running download is cancelled before its file goes.
						DownloadTaskHandler taskGroup = stateManager.getStateByTag(temp.getId());
						if (taskGroup != null) {
							logger.debug("[startDeleteSelected()] [delete downloading app] [data id:{}] [taskGroup:{}]", temp.getId(), taskGroup.toString());
							taskGroup.dispatchCancel();
						} else {
							logger.debug("[startDeleteSelected()] [delete app]");
						}
						String path = FilePaths.resolvePath(temp.getFileInfo().getPath());

						// The file is removed only if it exists, so a record whose apk is already
						// gone still has its row deleted below.
						File file = new File(path);
						if (file.exists()) {
							file.delete();
						}
						// The record is deleted, so it no longer appears in the pending list.
						toolDao.deleteEntity(temp);
					}
					// Queried after every delete so the new cursor no longer holds the deleted
					// rows; it is handed to the main-thread runnable below.
					final Cursor cursor = ProviderFactory.getDatabaseProvider().getDbStats().getPending();
					// Select mode ends before the cursor is swapped, so the rebinding after
					// changeCursor uses the normal layouts; CursorAdapter.changeCursor also closes
					// the old cursor.
					Message.obtain(mainHandler, new Runnable() {
						public final void run() {
							endSelectMode();
							changeCursor(cursor);
						}
					}).sendToTarget();
				}
			});
		}
	}

	public boolean hasSelected() {
		return selectedItems != null && selectedItems.size() > 0;
	}

	public boolean isInSelectMode() {
		return selectedHolders != null;
	}

	/**
	 * The row is inflated without attaching it to the parent, its child views are cached in a
	 * ViewHolder, and that holder is stored as the root's tag for bindView and onClick to read
	 * back.
	 */
	public View newView(Context context, Cursor cursor, ViewGroup group) {
		int resourceId = R.layout.layout_download_center_app_item;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(resourceId, group, false);
		ViewHolder holder = new ViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.app_item_icon);
		holder.name = (TextView) view.findViewById(R.id.app_item_name);
		holder.size = (TextView) view.findViewById(R.id.app_item_size);
		holder.pauseButton = (ImageView) view
				.findViewById(R.id.app_pause_download);
		holder.resumeButton = (ImageView) view
				.findViewById(R.id.app_resume_download);
		holder.launchContainer = view.findViewById(R.id.app_launch_button);
		holder.launchButton = view.findViewById(R.id.app_launch);
		holder.installButton = view.findViewById(R.id.app_install);
		holder.progress = (ProgressBar) view
				.findViewById(R.id.app_item_progress);
		holder.selectIcon = (ImageView) view.findViewById(R.id.app_select);
		holder.unselectIcon = (ImageView) view.findViewById(R.id.app_unselect);
		holder.root = view;
		holder.root.setTag(holder);
		return view;
	}

	/**
	 * Sets the name and icon, works out percent and paused state, applies the select, progress or
	 * finished layout, then wires tags, callbacks and the click listener for this row.
	 */
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		WallpaperLocalData localData = getItemFromCursor(cursor);
		int position = cursor.getPosition();
		String nameInDatabase = localData.getName();
		logger.debug(
				"[bindView()] [postion:{}] [nameInDatabase:{}]",
				position, nameInDatabase);
		if (!(localData instanceof DownloadRecord)) {
			throw new IllegalStateException(
					"localData is not instance DownloadRecord!");
		}
		DownloadRecord dataItem = (DownloadRecord) localData;

		String path = dataItem.getFileInfo().getPath();
		String thumbnailPath = dataItem.getThumbnail().getPath();
		String resolvePath = FilePaths.resolvePath(path);
		Bitmap bitmap = null;
		// A thumbnail is tried first; if there is none or it fails to load, bitmap stays null and
		// the apk's own icon is used below when the archive can be read.
		if (!StringUtils.isEmpty(thumbnailPath)) {
			bitmap = BitmapLoader.loadBitmap(thumbnailPath);
			holder.icon.setImageBitmap(bitmap);
		}

		PackageManager pm = null;
		PackageInfo packageArchiveInfo = null;
		boolean fileExists = FileUtils.fileExists(resolvePath);
		if (fileExists) {
			pm = context.getPackageManager();
			packageArchiveInfo = pm.getPackageArchiveInfo(resolvePath,
					PackageManager.GET_ACTIVITIES);
			if (packageArchiveInfo != null) {
				ApplicationInfo appInfo = packageArchiveInfo.applicationInfo;
				// Pointing both source dirs at the archive lets loadLabel and loadIcon read
				// resources from an apk that is not installed.
				appInfo.sourceDir = resolvePath;
				appInfo.publicSourceDir = resolvePath;
				CharSequence appName = appInfo.loadLabel(pm);
				holder.name.setText(appName);
				if (bitmap == null) {
					Drawable loadIcon = appInfo.loadIcon(pm);
					holder.icon.setImageDrawable(loadIcon);
				}
			}
		} else {
			// With no file there is no archive label to read, so the name stored in the database
			// is shown.
			holder.name.setText(nameInDatabase);
			// the apk is been removed
			switchToLaunchState(holder);
		}
		DownloadTaskHandler taskGroup = getDownloadTaskGroup(dataItem);
		boolean isPause = false;
		int percent = 0;
		// With no live handler the stored flag decides: complete gives 100, otherwise the stored
		// percent, or 0 if it does not parse, and the row counts as paused. For example, stored
		// percent "42" and not complete gives 42, paused.
		if (taskGroup == null) {
			String isComplete = dataItem.getIsComplete();
			boolean flag = StringUtils.parseFlag(isComplete);
			if (flag) {
				percent = 100;
			} else {
				String percentString = dataItem.getPercent();
				percent = StringUtils.parseIntOrDefault(percentString, 0);
				isPause = true;
			}
		} else{
			// A stopped handler counts as paused only below 100; one that stopped at 100 is
			// treated as finished.
			if(taskGroup.isStopped() && taskGroup.getPercent() < 100 ){
				isPause = true;
			} else {
				isPause = false;
			}
			// The handler's percent, as in onRun and onException, is also the value given to the
			// progress bar.
			percent = taskGroup.getPercent();		
		}

		logger.debug("[bindView] [percent:{}] [isPause:{}]", percent, isPause);


		if(isInSelectMode()){
			// Whether the row shows as selected is decided by a selected item with its id, which
			// the row then holds, and the row is recorded under its data item.
			boolean selected = false;
			for (DownloadRecord item : selectedItems) {
				if (item.getId().equals(dataItem.getId())) {
					// The row takes the instance held in selectedItems, so the record onClick
					// later reads from dataByHolder is the same object it adds or removes. If
					// several ids match, the last one wins.
					dataItem = item;
					selected = true;
				}
			}
			switchToSelectMode(holder, selected);
			holder.unselectIcon.setTag(dataItem);
			holder.selectIcon.setTag(dataItem);
			selectedHolders.put(dataItem, holder);
		} else {
			// Percent 0 to 99, or any paused row, shows progress; otherwise the finished handling
			// runs. For example, 100 and not paused goes to handleEventIfFinish, and 100 while
			// paused shows the pause layout.
			if ((percent >= 0 && percent < 100) || isPause) {
				if(isPause) {
					switchToPauseState(holder);
					holder.progress.setProgress(percent);
				} else {
					switchToDownloadState(holder);
					holder.progress.setProgress(percent);
				}
			} else  {
				handleEventIfFinish(context, holder, dataItem, resolvePath, fileExists, packageArchiveInfo, pm);
			} 
			// Outside select mode the select icons carry no record.
			holder.unselectIcon.setTag(null);
			holder.selectIcon.setTag(null);
		}
		refreshSizeView(holder, dataItem, percent);

		// Each action button carries the row's record.
		holder.resumeButton.setTag(dataItem);
		holder.pauseButton.setTag(dataItem);
		holder.installButton.setTag(dataItem);
		holder.launchButton.setTag(dataItem);
		// The same lookup as above. If a live handler exists, the adapter listens to it and the
		// handler is mapped to this holder, so its callbacks update this row.
		DownloadTaskHandler downloadTaskHandler = getDownloadTaskGroup(dataItem);
		if (downloadTaskHandler != null) {
			downloadTaskHandler.addCallback(this);
			holderByTaskGroup.put(downloadTaskHandler, holder);
		}
		// The whole row is clickable; onClick gets the holder back from the tag set in newView.
		view.setOnClickListener(this);
		dataByHolder.put(holder, dataItem);
	}
	
	/**
	 * Shows launch when the app is installed and the downloaded file is not newer, and the install
	 * button otherwise. shouldInstall is set only when the file exists, the installed version is
	 * known (not -1) and the file's version is higher. For example, installed 5 and file 7 gives
	 * install; installed 5 and file 5 gives launch; not installed gives install.
	 */
	private void handleEventIfFinish(Context context, ViewHolder holder, DownloadRecord dataItem, String resolvePath, boolean fileExists, PackageInfo packageArchiveInfo,
			PackageManager pm) {
		String packageName = dataItem.getPackageName();
		boolean isAppInstall = false;
		// true when the downloaded file is newer than the installed app
		boolean shouldInstall = false;
		isAppInstall = PackageUtil.isAppInstalled(context,
				packageName);
		if(fileExists) {
			int fileVersionCode = 0;
			int installVersionCode = DeviceStateUtil.getInstalledVersionCode(mContext,
					packageName);
			// onFinish passes null for both, so the manager and archive info are fetched here;
			// fileVersionCode stays 0 if the archive cannot be parsed.
			if(pm  == null) {
				pm = context.getPackageManager();
			}
			if(packageArchiveInfo == null) {
				PackageInfo packageArchiveInfo2 = pm.getPackageArchiveInfo(resolvePath,
						PackageManager.GET_ACTIVITIES);
				if (packageArchiveInfo2 != null) {
					fileVersionCode = packageArchiveInfo2.versionCode;
				}
			} else {
				fileVersionCode = packageArchiveInfo.versionCode;
			}
			logger.debug("[handleEventIfFinish()] [installVersionCode:{}] [fileVersionCode:{}]", installVersionCode, fileVersionCode);
			if(installVersionCode != -1 && fileVersionCode > installVersionCode)  {
				shouldInstall = true;
			}
		} else {
			shouldInstall = false;
		}
		logger.debug("[bindView] [packageName:{}] [isAppInstall:{}]", packageName, isAppInstall);
		if (isAppInstall && !shouldInstall) {
			switchToLaunchState(holder);
		} else {
			switchToNotInstallState(holder);
		}
	}

	/**
	 * The total length falls back to 0 when it does not parse, and the percent is passed as a
	 * fraction, so 50 percent of 2000000 becomes formatProgress(2000000, 0.5f).
	 */
	private void refreshSizeView(ViewHolder holder, DownloadRecord dataItem, int percent) {
		String totalLength = dataItem.getTotalLength();
		long length = StringUtils.parseLongOrDefault(totalLength, 0L);
		String progress = StringUtils.formatProgress(length, percent / 100f);
		holder.size.setText(progress);
	}

	/**
	 * Tries the download path built from the record's name first, then the stored file path;
	 * returns null when neither has live state.
	 */
	private DownloadTaskHandler getDownloadTaskGroup(DownloadRecord dataItem) {
		String downloadDir = dataItem.getName();
		String downloadPath = FilePaths.getDownloadPath(downloadDir);
		DownloadTaskHandler downloadTaskGroup = ProviderFactory.getDownloadProvider()
				.getStateById(downloadPath);
		if (downloadTaskGroup == null) {
			String resultPath = dataItem.getFileInfo().getPath();
			downloadTaskGroup = ProviderFactory.getDownloadProvider().getStateById(resultPath);
		}
		return downloadTaskGroup;
	}

	/**
	 * Paused: the resume button and progress bar show, while the pause button, launch area and
	 * select icons are hidden.
	 */
	protected void switchToPauseState(ViewHolder holder) {
		holder.resumeButton.setVisibility(View.VISIBLE);
		holder.pauseButton.setVisibility(View.GONE);
		holder.launchContainer.setVisibility(View.GONE);
		holder.progress.setVisibility(View.VISIBLE);
		holder.selectIcon.setVisibility(View.GONE);
		holder.unselectIcon.setVisibility(View.GONE);

	}

	/**
	 * Downloading: as paused, but the pause button shows in place of resume.
	 */
	protected void switchToDownloadState(ViewHolder holder) {
		holder.resumeButton.setVisibility(View.GONE);
		holder.pauseButton.setVisibility(View.VISIBLE);
		holder.launchContainer.setVisibility(View.GONE);
		holder.progress.setVisibility(View.VISIBLE);
		holder.selectIcon.setVisibility(View.GONE);
		holder.unselectIcon.setVisibility(View.GONE);

	}

	/**
	 * Finished but not launchable: the launch area shows with only its install button.
	 */
	protected void switchToNotInstallState(ViewHolder holder) {
		holder.resumeButton.setVisibility(View.GONE);
		holder.pauseButton.setVisibility(View.GONE);
		holder.launchContainer.setVisibility(View.VISIBLE);
		holder.installButton.setVisibility(View.VISIBLE);
		holder.launchButton.setVisibility(View.GONE);
		holder.progress.setVisibility(View.GONE);
		holder.selectIcon.setVisibility(View.GONE);
		holder.unselectIcon.setVisibility(View.GONE);

	}

	/**
	 * Launchable: the launch area shows with only its launch button.
	 */
	protected void switchToLaunchState(ViewHolder holder) {
		holder.resumeButton.setVisibility(View.GONE);
		holder.pauseButton.setVisibility(View.GONE);
		holder.launchContainer.setVisibility(View.VISIBLE);
		holder.installButton.setVisibility(View.GONE);
		holder.launchButton.setVisibility(View.VISIBLE);
		holder.progress.setVisibility(View.GONE);
		holder.selectIcon.setVisibility(View.GONE);
		holder.unselectIcon.setVisibility(View.GONE);

	}

	/**
	 * Every control is hidden except one select icon, chosen by selected.
	 */
	protected void switchToSelectMode(ViewHolder holder, boolean selected) {
		holder.resumeButton.setVisibility(View.GONE);
		holder.pauseButton.setVisibility(View.GONE);
		holder.launchContainer.setVisibility(View.GONE);
		holder.installButton.setVisibility(View.GONE);
		holder.launchButton.setVisibility(View.GONE);
		holder.progress.setVisibility(View.GONE);

		if (selected) {
			holder.selectIcon.setVisibility(View.VISIBLE);
			holder.unselectIcon.setVisibility(View.GONE);
		} else {
			holder.selectIcon.setVisibility(View.GONE);
			holder.unselectIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Null cursor gives null; otherwise the DAO maps the cursor's current row.
	 */
	protected WallpaperLocalData getItemFromCursor(Cursor cursor) {
		return cursor != null ? ProviderFactory.getDatabaseProvider().getDbStats().mapEntity(cursor)
				: null;
	}

	/**
	 * In select mode a click only toggles the record and returns. Otherwise the action comes from
	 * the live handler, or from the stored flag when there is none.
	 */
	public void onClick(View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		DownloadRecord dataItem = dataByHolder.get(holder);
		if(isInSelectMode()) {
			if(selectedItems.contains(dataItem)) {
				selectedItems.remove(dataItem);
				switchToSelectMode(holder, false);
			} else {
				selectedItems.add(dataItem);
				switchToSelectMode(holder, true);
			}
			return;
		}
		DownloadTaskHandler downloadTaskGroup = getDownloadTaskGroup(dataItem);
		boolean canInstall = false;
		boolean canResume = false;
		boolean canPause = false;
		if (downloadTaskGroup == null) {
			String isComplete = dataItem.getIsComplete();
			// Here only the exact string "1" counts as complete; anything else means the download
			// can resume.
			if ("1".equals(isComplete)) {
				// complete
				canInstall = true;
			} else {
				canResume = true;
			}
		} else if (downloadTaskGroup.isFinished()) {
			canInstall = true;
		} else if (downloadTaskGroup.isRunning()) {
			canPause = true;
		} else {
			canResume = true;
		}
		if (canInstall) {
			// start install
			String packageName = dataItem.getPackageName();
			boolean appInstall = PackageUtil.isAppInstalled(
					mContext, packageName);
			// An installed package is opened rather than reinstalled, whatever the version of the
			// downloaded file, and each branch logs its own event with the record's action and id.
			if (appInstall) {
				OpenAppJumper.openApp(mContext, packageName);
				UaTracker
						.log(UaEvent.apk_download_open,
								UaTracker
										.creatUaMap()
										.append("ua_action",
												dataItem.getUaAction())
										.append(
												"id",
												dataItem.getId()));
			} else {
				UaTracker
						.log(UaEvent.apk_download_install_click,
								UaTracker
										.creatUaMap()
										.append("ua_action",
												dataItem.getUaAction())
										.append(
												"id",
												dataItem.getId()));
				String resultPath = dataItem.getFileInfo()
						.getPath();
				String fullpath = FilePaths.buildPath(resultPath, true);
				logger.debug(
						"openinstall fullpath:{}", fullpath);
				ProviderFactory.getContext();
				DownloadUtils.installApk(fullpath,packageName,dataItem.getUaAction(), dataItem.getId());
			}
		} else if (canResume) {
			// resume
			if (downloadTaskGroup != null) {
				downloadTaskGroup.start();
			} else {
				// With no live handler a new task is created and mapped to this row; in both cases
				// the adapter listens for progress and the row shows as downloading at once.
				downloadTaskGroup = triggerDownload(dataItem);
				holderByTaskGroup.put(downloadTaskGroup, holder);
			}
			downloadTaskGroup.addCallback(this);
			switchToDownloadState(holder);
		} else {
			// pause
			downloadTaskGroup.dispatchStop();
			// Reached only when a running handler exists, so downloadTaskGroup is not null here;
			// the row shows as paused as soon as the stop is dispatched.
			switchToPauseState(holder);
		}
	}

	/**
	 * Creates a high priority task group for a stored record, restarting from a stored length of
	 * "0" but keeping the stored percent as its starting percent.
	 */
	private DownloadTaskHandler triggerDownload(DownloadRecord dataItem) {
		DownloadOptions downloadOptions = new DownloadOptions();
		// This resets the length on the record's own file info, which the options then carry.
		dataItem.getFileInfo().setLength("0");
		downloadOptions.setFile(dataItem.getFileInfo());
		downloadOptions.setId(dataItem.getId());
		downloadOptions.setPriority(EnumUtil.DownloadPriority.high);
		downloadOptions.setDownloadType(EnumUtil.DownloadType.valueOfDefault(dataItem.getDownloadType()));
		downloadOptions.setRecord(dataItem);
		downloadOptions.setName(dataItem.getName());

		DownloadTaskHandler downloadTaskGroup = ProviderFactory
				.getDownloadProvider().addTask(downloadOptions);
		// The stored percent, or 0 if it does not parse, becomes the handler's starting percent,
		// which bindView and onRun read.
		downloadTaskGroup.setPercent(StringUtils.parseIntOrDefault(dataItem.getPercent(),
				0));
		// The source URL holds the record id, which installFinishedApk logs if the record is
		// missing.
		downloadTaskGroup.setSourceUrl(dataItem.getId());
		AppInstallFinishListener  finishListener = new AppInstallFinishListener();
		// A task group that is already finished when created gets the finish handling, posted so
		// its row is registered first, and the install step instead of being started.
		if(downloadTaskGroup.isFinished()) {
			final DownloadTaskHandler finishedTask = downloadTaskGroup;
			mainHandler.post(new Runnable() {
				public void run() {
					DownloadCenterAppAdapter.this.onFinish(finishedTask);
				}
			});
			// Unlike the posted onFinish, the install step runs right away on the calling thread.
			finishListener.installFinishedApk(downloadTaskGroup);
		} else {
			// The install listener is added before start, so its onFinish is in place before the
			// task runs.
			downloadTaskGroup.addCallback(finishListener);
			downloadTaskGroup.start();
		}

		return downloadTaskGroup;
	}

	/**
	 * Holds a row's child views; the enclosing adapter reads its private fields directly, and root
	 * is the row whose tag is this holder.
	 */
	public static final class ViewHolder {
		private ImageView icon;
		private TextView name;
		private TextView size;

		private ImageView resumeButton;
		private ImageView pauseButton;
		private View     launchContainer;
		private View     launchButton;
		private View     installButton;
		private ProgressBar progress;

		private ImageView selectIcon;
		private ImageView unselectIcon;
		private View	 root;

	}

	/**
	 * Size reports are ignored; sizes are shown from the record's total length instead.
	 */
	@Override
	public void onSize(DownloadTaskHandler t, int size) {
	}

	/**
	 * Looks the holder up on the callback's thread, then posts the size text and progress bar
	 * update to the main looper.
	 */
	@Override
	public void onRun(final DownloadTaskHandler task) {
		final ViewHolder holder = holderByTaskGroup.get(task);
		Message.obtain(mainHandler, new Runnable() {
			public void run() {
				refreshSizeView(holder, task.getRecord(), task.getPercent());
				logger.debug(
						"[onRun()] [key{}] [percent:{}]",
						task.getKey(), task.getPercent());
				holder.progress.setProgress(task.getPercent());
			}
		}).sendToTarget();
	}

	/**
	 * Removing the mapping stops later callbacks from finding the row. The posted update hides
	 * progress, shows the full size, then reruns the launch or install choice with null manager
	 * and archive info so the apk is read again. The adapter stops listening right after posting.
	 */
	@Override
	public void onFinish(final DownloadTaskHandler task) {
		final ViewHolder holder = this.holderByTaskGroup.remove(task);
		Message.obtain(mainHandler, new Runnable() {
			public void run() {
				refreshSizeView(holder, task.getRecord(), 100);
				holder.progress.setVisibility(View.GONE);
				DownloadRecord dataItem = task.getRecord();
				String resultPath = dataItem.getFileInfo().getPath();
				String path = FilePaths.resolvePath(resultPath);
				boolean fileExists = FileUtils.fileExists(path);
				handleEventIfFinish(mContext, holder, dataItem, path, fileExists, null, null);
			}
		}).sendToTarget();
		task.removeCallback(this);
	}

	/**
	 * The row drops back to the paused layout at the handler's current percent. The mapping is
	 * kept, so a later resume on the same handler still updates this row.
	 */
	@Override
	public void onException(final DownloadTaskHandler task, TaskException runtime) {
		final ViewHolder holder = this.holderByTaskGroup.get(task);
		Message.obtain(mainHandler, new Runnable() {
			public void run() {
				switchToPauseState(holder);
				refreshSizeView(holder, task.getRecord(), task.getPercent());
				holder.progress.setProgress(task.getPercent());
			}
		}).sendToTarget();
	}

	/**
	 * Attached by triggerDownload to new handlers; its onFinish casts the task and runs the
	 * install step.
	 */
	public final class AppInstallFinishListener extends AbstractTaskCallback {
		@Override
		public final void onFinish(Object task) {
			AppInstallFinishListener.this
					.installFinishedApk((DownloadTaskHandler) task);
		}

		/**
		 * Runs only for DownloadTaskGroup handlers with a record, and logs the download end. For a
		 * readable apk it saves type "app" and the package name to the record, then launches or
		 * installs. Install is the default: an installed app is launched unless its version is
		 * known and lower. For example, installed 3 and file 4 installs; installed 4 and file 4
		 * launches; a missing or empty package name installs.
		 */
		public final void installFinishedApk(DownloadTaskHandler task) {
			if (!(task instanceof DownloadTaskGroup)) {
				logger.warn("[onFinish()] [ITask object is not instance of DownloadTaskGroup]");
				return;
			}
			String id = task.getSourceUrl();

			DownloadRecord customerDownloadTaskData = task
					.getRecord();
			if (customerDownloadTaskData != null) {
				UaTracker
						.log(UaEvent.apk_download_end,
								UaTracker
										.creatUaMap()
										.append("ua_action",
												customerDownloadTaskData.getUaAction())
										.append(
												"id",
												customerDownloadTaskData
														.getId()));
				String pathInTable = customerDownloadTaskData
						.getFileInfo()
						.getPath();
				String absolutePath = FilePaths
						.resolvePath(pathInTable);
				logger.debug(
						"[onFinish(.)] [absolutePath:{}]",
						absolutePath);
				if (FilePaths.isApkFile(absolutePath)) {
					PackageManager packageManager = ProviderFactory.getContext()
							.getPackageManager();
					PackageInfo packageArchiveInfo = packageManager
							.getPackageArchiveInfo(absolutePath,
									PackageManager.GET_ACTIVITIES);
					if (packageArchiveInfo != null) {
						ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
						String packageName = applicationInfo.packageName;
						Context context = ProviderFactory.getContext();
						PackageManager pm = ProviderFactory.getContext()
								.getPackageManager();
						customerDownloadTaskData.setType("app");
						customerDownloadTaskData
								.setPackageName(packageName);
						// The record is updated in the tools table once the apk has been read,
						// before install or launch starts.
						ProviderFactory.getDatabaseProvider().getDbStats().updateEntity(customerDownloadTaskData);

						boolean isAppInstall = false;
						boolean shouldInstall = true; // default will to install app
						logger.debug(
								"[onFinish()] [packageName:{}]",
								packageName);
						if (!StringUtils.isEmpty(packageName)) {
							isAppInstall = PackageUtil.isAppInstalled(context,
									packageName);
							logger.debug(
									"[onFinish()] [isAppInstall:{}]",
									isAppInstall);
							if(isAppInstall){
								int installVersionCode = DeviceStateUtil.getInstalledVersionCode(context,
										packageName);
								int fileVersionCode = packageArchiveInfo.versionCode;
								logger.debug(
										"[onFinish()] [installVersionCode:{}] [fileVersionCode:{}]",
										installVersionCode, fileVersionCode);
								if(!(installVersionCode != -1 && fileVersionCode > installVersionCode))  {
									shouldInstall = false;
								}
							}

						}

						if (isAppInstall && !shouldInstall) {
							// The installed app is started through its launch intent.
							Intent startIntent = pm
									.getLaunchIntentForPackage(packageName);
							IntentUtils
									.startActivityAnywhere(startIntent);
						} else {
							UaTracker
									.log(UaEvent.apk_download_install,
											UaTracker
													.creatUaMap()
													.append("ua_action",
															customerDownloadTaskData
																	.getUaAction())
													.append(
															"id",
															customerDownloadTaskData
																	.getId()));
							ProviderFactory.getContext();
							DownloadUtils.installApk(absolutePath, packageArchiveInfo.applicationInfo.packageName,customerDownloadTaskData.getUaAction(), customerDownloadTaskData.getId());
						}
					}
				} else {
					logger.warn(
						"[onFinish(.)] [the file is not apk file!] [path:{}]",
						absolutePath);
				}
			} else {
				logger.warn(
						"[onFinish(.)] [DownloadRecord is null!] [id:{}]",
						id);
			}
		}
	}
}
