/*
 * Runs download jobs for a speed-test list and shows each one in a row with its name, sizes,
 * speeds, progress bar and a start/pause button. addNewTask appends a task and refreshes the list.
 * getView builds and starts the job only when a row view is first inflated, storing that row's
 * holder in holdersByTask keyed by the job. Progress reaches the adapter through a
 * DownloadSpeedTestCallback created with this adapter and added to every job. removeAllTask
 * cancels each started job and deletes the file at the job's URL.
 */
package com.selrorix.homepage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.DownloadJob;
import com.fenrovel.component.provider.impl.DownloadJobListener;
import com.fenrovel.component.provider.tools.DownloadOptions;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.FileUtils;
import app.util.Logger;
import app.util.LoggerFactory;

public class DownloadSpeedTestAdapter extends BaseAdapter {
	
	static Logger log=LoggerFactory.getLogger(DownloadSpeedTestAdapter.class);
	
	Handler handler=new Handler(Looper.getMainLooper());
	
	private List<SpeedTestTask> tasks=new ArrayList<SpeedTestTask>();
	
	private LayoutInflater inflater;
	
	/**
	 * Job to the row holder showing it; filled only when getView creates a new row.
	 */
	Map<DownloadJob,SpeedTestHolder> holdersByTask=new HashMap<DownloadJob, SpeedTestHolder>();
	
	private DownloadJobListener taskCallback=new DownloadSpeedTestCallback(this); 

	public DownloadSpeedTestAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a newly inflated view gets a job; a recycled convertView comes back untouched, so
		// its text and job still belong to the row that created it.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.layout_download_speed_test_item, null);
			final SpeedTestHolder holder=new SpeedTestHolder();
			holder.nameView=(TextView) convertView.findViewById(R.id.tv_name);
			holder.currentSizeView=(TextView) convertView.findViewById(R.id.tv_currentSize);
			holder.totalSizeView=(TextView) convertView.findViewById(R.id.tv_totalSize);
			holder.currentSpeedView=(TextView) convertView.findViewById(R.id.tv_currentSpeed);
			holder.averageSpeedView=(TextView) convertView.findViewById(R.id.tv_averageSpeed);
			holder.progressBar=(ProgressBar) convertView.findViewById(R.id.progressBar);
			holder.toggleButton=(Button) convertView.findViewById(R.id.btn_Start);
			convertView.setTag(holder);
			// the download is started only when the row view is first created
			final SpeedTestTask task = tasks.get(position);
			if(task!=null){
				holder.nameView.setText(task.name);
				// running starts true to match job.start() below; the button handler flips it on
				// each click.
				holder.running=true;
				holder.toggleButton.setText("暂停");
				
				final DownloadJob job=buildDownloadTask(task, position);
				holdersByTask.put(job, holder);
				job.start();
				// Start time is stamped after start, so the first progress interval includes job
				// start-up.
				holder.startTime=System.currentTimeMillis();
				// lastTime and downloadedBytes start at zero for a fresh row.
				holder.lastTime=0;
				holder.downloadedBytes=0;
				
				holder.toggleButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public final void onClick(View v) {
						// While running, the button calls pause and shows "继续"; otherwise it calls
						// start and shows "暂停".
						if(holder.running){
							job.pause();
							holder.running=false;
							holder.toggleButton.setText("继续");
						}else{
							job.start();
							holder.running=true;
							holder.toggleButton.setText("暂停");
						}
					}
				});
			}
		}else{
			convertView.getTag();
		}
		return convertView;
	}
	
	public void addNewTask(SpeedTestTask task){
		tasks.add(task);
		notifyDataSetChanged();
	}
	
	/**
	 * Type 0 looks up a wallpaper record by name using the task's url and resets its zip length to
	 * "0"; any other type downloads an apk to the download path for the task's name, with the
	 * current time in milliseconds as its id. Both branches attach the shared listener.
	 */
	private DownloadJob buildDownloadTask(SpeedTestTask test, int pos){
		DownloadJob job=null;
		DownloadOptions downloadOptions=new DownloadOptions();
		if(test.type==0){
			WallpaperLocalData localData=ProviderFactory.getDatabaseProvider().getDbReader().findByName(test.url);
			localData.getZipFile().setLength("0");
			downloadOptions.setFile(localData.getZipFile());
			downloadOptions.setId(localData.getId());
			downloadOptions.setDownloadType(EnumUtil.DownloadType.wallpaper);
			downloadOptions.setName(localData.getName());
			job=ProviderFactory.getNewDownloadProvider().findAdByTask(downloadOptions);
		}else{
			String saveFile=FilePaths.getDownloadPath(test.name);
			downloadOptions.setId(String.valueOf(System.currentTimeMillis()));
			downloadOptions.setSavePath(FilePaths.resolvePath(saveFile));
			downloadOptions.setUrl(test.url);
			downloadOptions.setDownloadType(EnumUtil.DownloadType.apk);
			job=ProviderFactory.getNewDownloadProvider().findAdByTask(downloadOptions);
		}
		job.addListener(taskCallback);
		return job;
	}
	
	/**
	 * type 0 selects the wallpaper download branch; every other value selects the apk branch.
	 */
	public static final class SpeedTestTask{
		public String url;
		public String name;
		
		public int type;
	}
	
	public final class SpeedTestHolder{
		public TextView nameView;
		public TextView currentSizeView;
		public TextView totalSizeView;
		public TextView currentSpeedView;
		public TextView averageSpeedView;
		public ProgressBar progressBar;
		public Button toggleButton;
		
		public boolean running;
		public long startTime;
		public long lastTime;
		public long downloadedBytes;
	}
	
	/**
	 * Cancels every job in holdersByTask and deletes the file at each job's URL; the map and the
	 * task list are left as they are.
	 */
	public void removeAllTask(){
		for(DownloadJob job:holdersByTask.keySet()){
			job.cancel();
			FileUtils.deleteFile(job.getUrl());
		}
	}

}
