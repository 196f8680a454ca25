/*
 * Binds ResourceEntity items to list rows and, when it serves as its own click listener, opens the
 * detail screen for the tapped resource. publishToView inflates or reuses a row and caches every
 * optional child view in a ViewHolder. It then fills only the views the layout contains, so one
 * publisher serves layouts with different sets of fields. Each filled view and the row get the
 * same click listener and carry the entity under the key resource, which onClick reads back. An
 * optional DataPublishCallBack runs after the standard binding.
 */
package com.common.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.utils.UIUtils;
import com.android.base.utils.UtilsLog;
import com.common.entity.ResourceEntity;
import com.common.entity.ResourceType;
import com.common.utils.GeneralEntry;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norvenix.activity.R;
import com.norvenix.activity.ResourceDetailActivity;
import com.norvenix.activity.service.AnimateFirstDisplayListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 资源发布器
 * 
 * 
 */
public class ResourceDataPublisher implements DataPublisher,
		View.OnClickListener
{
	
	private final String tag = getClass().getName();
	// 前缀的资源ID
	private int prefixResourceId;
	
	// 资源元素ID
	public static final int resource = com.knowledgemap.R.id.title;
	
	/**
	 * Maps a resource type value, as a string, to the label shown after "类型: ". Video and micro
	 * video share one label, and book and rich media library share another.
	 */
	private static Map<String, Integer> resourceTypeEn2Cn = new HashMap<String, Integer>();
	
	/** 在只有一行标题的时候是否居中 */
	private boolean isCenterOnlyOneRowTitle = true;
	
	private View.OnClickListener clickListener;

	/**
	 * Optional hook run at the end of each bind; while null it is skipped.
	 */
	private DataPublishCallBack dataPublishCallBack;
	
	private Integer rowLayoutId;
	
	private Activity activity;
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	/**
	 * Image options: the loading drawable shows while loading, for an empty URI and on failure.
	 * Images are cached in memory and on disk with rounded corners, radius 20 from the first
	 * constructor and 5 from the second.
	 */
	DisplayImageOptions options;
	
	static
	{
		
		resourceTypeEn2Cn.put(String.valueOf(ResourceType.KNOWLEDGE.getValue()),
				R.string.search_type_knowledge);
		resourceTypeEn2Cn.put(String.valueOf(ResourceType.VEDIO.getValue()), R.string.search_type_video);
		resourceTypeEn2Cn.put(String.valueOf(ResourceType.MICVEDIO.getValue()),
				R.string.search_type_video);
		resourceTypeEn2Cn.put(String.valueOf(ResourceType.BOOK.getValue()), R.string.search_type_book);
		resourceTypeEn2Cn.put(String.valueOf(ResourceType.ARTICLE.getValue()),
				R.string.search_type_article);
		resourceTypeEn2Cn.put(String.valueOf(ResourceType.RICH_MEDIA_LIB.getValue()),
				R.string.search_type_book);
	}
	
	/**
	 * No row layout is set here, so publishToView returns the incoming view unchanged; onClick
	 * needs only the activity.
	 */
	public ResourceDataPublisher(Activity activity)
	{
		this.activity = activity;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imageloading)
				.showImageForEmptyUri(R.drawable.imageloading)
				.showImageOnFail(R.drawable.imageloading).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}
	
	public ResourceDataPublisher(Integer rowLayoutId, Activity activity,
			View.OnClickListener clickListener, boolean isCenterOnlyOneRowTitle)
	{
		this.rowLayoutId = rowLayoutId;
		this.activity = activity;
		// A null listener makes this publisher handle clicks itself, so taps go to onClick and
		// open ResourceDetailActivity.
		if (clickListener == null)
		{
			this.clickListener = this;
		}
		else
		{
			this.clickListener = clickListener;
		}
		this.isCenterOnlyOneRowTitle = isCenterOnlyOneRowTitle;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imageloading)
				.showImageForEmptyUri(R.drawable.imageloading)
				.showImageOnFail(R.drawable.imageloading).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();
	}

	public ResourceDataPublisher(Integer rowLayoutId, Integer firstRowLayoutId, Activity activity,
							  View.OnClickListener clickListener)
	{

		this.rowLayoutId = rowLayoutId;
		this.activity = activity;
		// Unlike the constructor above, a null listener is kept as given rather than replaced by
		// this publisher.
		this.clickListener = clickListener;
	}
	
	@Override
	public View publishToView(int position, View view, Adapter adapter)
	{
		
		if (rowLayoutId != null)
		{
			
			// An empty adapter is asked to load more before binding.
			if (adapter.getCount() == 0)
			{ // 列表为空时加载数据
				adapter.loadMore();
			}
			
			// 无论什么状态，都显示
			View rowView = view;
			ViewHolder viewHolder;
			// Lookups happen once per inflated row. findViewById returns null for ids the layout
			// lacks, and the null checks below skip those fields.
			if (rowView == null)
			{
				LayoutInflater inflater = activity.getLayoutInflater();
				viewHolder = new ViewHolder();
				
				rowView = inflater.inflate(rowLayoutId, null);
				rowView.setTag(viewHolder);
				viewHolder.prefix = (TextView) rowView
						.findViewById(R.id.prefix);
				viewHolder.number = (TextView) rowView
						.findViewById(R.id.number);
				viewHolder.thumbnail = (ImageView) rowView
						.findViewById(R.id.thumbnail);
				viewHolder.title = (TextView) rowView.findViewById(com.knowledgemap.R.id.title);

				viewHolder.author = (TextView) rowView
						.findViewById(R.id.author);

				viewHolder.type = (TextView) rowView.findViewById(R.id.type);

				viewHolder.status = (TextView) rowView
						.findViewById(R.id.status);
				viewHolder.schedule = (TextView) rowView
						.findViewById(R.id.schedule);

				viewHolder.relatePercent = (TextView) rowView
						.findViewById(R.id.relatePercent);

				viewHolder.publisher = (TextView) rowView
						.findViewById(R.id.publisher);

				viewHolder.other = (TextView) rowView.findViewById(R.id.other);
				viewHolder.other2 = (TextView) rowView.findViewById(R.id.other2);
				viewHolder.createTime = (TextView) rowView.findViewById(R.id.date);
			}
			else
			{
				viewHolder = (ViewHolder) rowView.getTag();
			}
			
			ResourceEntity ge = (ResourceEntity) adapter.getItem(position);
			
			// 以上为通用的数据设置
			
			if (viewHolder.number != null)
			{
				// Numbering is one-based, so position 0 shows "1".
				viewHolder.number.setText(String.valueOf(position + 1));
			}
			
			if (viewHolder.title != null)
			{
				viewHolder.title.setText(ge.title);
				viewHolder.title.setOnClickListener(clickListener);
				viewHolder.title.setTag(resource, ge);

				// getLineCount gives the lines of the last layout pass and 0 before the first one,
				// so a title not yet laid out is left-aligned.
				if (isCenterOnlyOneRowTitle) {
					if (viewHolder.title.getLineCount() == 1) {
						viewHolder.title.setGravity(Gravity.CENTER_HORIZONTAL);
					} else {
						viewHolder.title.setGravity(Gravity.LEFT);
					}
				} else {
					viewHolder.title.setGravity(Gravity.LEFT);
				}
			}
			
			if (viewHolder.prefix != null)
			{
				// prefixResourceId is 0 until setPrefixResourceId is called, and
				// setBackgroundResource(0) removes the background.
				viewHolder.prefix.setBackgroundResource(prefixResourceId);
			}

			if (viewHolder.author != null) {
				// A null author, or the text "null" in any case, is replaced on the entity itself,
				// so later readers of ge.author also see "资源中心".
				if(ge.author == null|| "null".equalsIgnoreCase(ge.author)){
					ge.author = "资源中心";
				}
				viewHolder.author.setText("作者: " + ge.author);
				viewHolder.author.setOnClickListener(clickListener);
				viewHolder.author.setTag(resource, ge);
			}

			if (viewHolder.type != null) {
				// ge.type must be one of the keys registered in the static block.
				int cnId = resourceTypeEn2Cn.get(ge.type);
				String cn = activity.getResources().getString(cnId);
				viewHolder.type.setText("类型: " + cn);
				viewHolder.type.setOnClickListener(clickListener);
				viewHolder.type.setTag(resource, ge);
			}

			if (viewHolder.createTime != null) {
				viewHolder.createTime.setText("上架时间: " + ge.created);
				viewHolder.createTime.setOnClickListener(clickListener);
				viewHolder.createTime.setTag(resource, ge);
			}

			if (viewHolder.publisher != null) {
				if(ge.producer == null|| "null".equalsIgnoreCase(ge.producer)){
					ge.producer = "资源中心";
				}
				viewHolder.publisher.setText("出品人: " + ge.producer);
				viewHolder.publisher.setOnClickListener(clickListener);
				viewHolder.publisher.setTag(resource, ge);
			}

			if (viewHolder.schedule != null) {
				// The schedule string is parsed as a double and truncated. For example, "99.7"
				// shows 99% and 未完成, while 100 or more shows 已完成 capped at 100%. A layout with a
				// schedule view must also have a status view.
				int schedule = (int) Double.parseDouble(ge.getSchedule());
				if(schedule >= 100) {
					viewHolder.status.setText("状态：已完成");
					viewHolder.schedule.setText("进度：100%");
				} else {
					viewHolder.status.setText("状态：未完成");
					viewHolder.schedule.setText("进度：" + schedule + "%");
				}
				viewHolder.schedule.setOnClickListener(clickListener);
				viewHolder.schedule.setTag(resource, ge);
			}

			if (viewHolder.relatePercent != null) {
				viewHolder.relatePercent.setText("相关度: " + ge.rate);
				viewHolder.relatePercent.setOnClickListener(clickListener);
				viewHolder.relatePercent.setTag(resource, ge);
			}

			if (viewHolder.thumbnail != null)
			{
				System.out.println(ge.imageUrl);
				ImageLoader.getInstance().displayImage(ge.imageUrl,
						viewHolder.thumbnail, options, animateFirstListener);
			}

			// other and other2 get no text here, only the listener and the entity, so their
			// content comes from the layout or the callback.
			if (viewHolder.other != null) {
				viewHolder.other.setOnClickListener(clickListener);
				viewHolder.other.setTag(resource, ge);
			}

			if (viewHolder.other2 != null) {
				viewHolder.other2.setOnClickListener(clickListener);
				viewHolder.other2.setTag(resource, ge);
			}
			
			// The callback runs after the standard fields are filled, so it can override any of
			// them.
			if (dataPublishCallBack != null) {
				dataPublishCallBack.callBack(viewHolder, position, adapter);
			}
			
			rowView.setOnClickListener(clickListener);
			// Keyed tag, so the holder in the row's plain tag is kept.
			rowView.setTag(resource, ge);
			
			view = rowView;
		}
		
		return view;
	}
	
	/**
	 * Applies to rows bound after this call.
	 */
	public void setPrefixResourceId(int prefixResourceId)
	{
		this.prefixResourceId = prefixResourceId;
	}
	
	public void setDataPublishCallBack(DataPublishCallBack dataPublishCallBack)
	{
		this.dataPublishCallBack = dataPublishCallBack;
	}
	
	@Override
	public void onClick(View v)
	{
		// The tapped view must be one tagged in publishToView; the entity's courseware id is
		// passed to ResourceDetailActivity as a "ResourceId" entry.
		ResourceEntity ge = (ResourceEntity) v.getTag(resource);
		Map.Entry<String, String> entry = new GeneralEntry<String, String>(
				"ResourceId", ge.getCoursewareId());
		UtilsLog.e(entry.toString());
		UIUtils.nextPage(activity, ResourceDetailActivity.class, entry);
	}
	
}
