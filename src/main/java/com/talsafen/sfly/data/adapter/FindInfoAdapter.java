/*
 * Binds a list of info items, each showing an image, a title, a date, a comment count and a view
 * count, and can show a native ad block in rows whose position is a multiple of adInterval. The
 * constructor starts a request for 30 native ads unless the user has VIP status. getView picks an
 * ad from nativeAds by position divided by the interval. Each bound row gets a new click listener
 * that carries its bean. A shown ad container also gets its own click listener and reports an
 * exposure.
 */
package com.talsafen.sfly.data.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.androidquery.AQuery;
import com.talsafen.sfly.data.bean.FindInfoBean;
import com.talsafen.sfly.image.ImageUtil;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.utils.DateUtils;
import com.talsafen.sfly.utils.LogUtils;
import com.talsafen.speed.R;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.List;

public class FindInfoAdapter extends BaseAdapter implements NativeAD.NativeAdListener {
	private LayoutInflater inflater;
	Context context;
	private List<FindInfoBean> items;
	/**
	 * LruCache counts entries unless sizeOf is overridden, so 4 * 1024 * 1024 here is an entry
	 * limit, not a byte limit.
	 */
	private LruCache<String, FindInfoViewHolder> cache;
	private NativeAD nativeAd = null;
	List<NativeADDataRef> nativeAds = new ArrayList<NativeADDataRef>();
	private AQuery androidQueryHelper;
	/**
	 * With the default of 3, rows 0, 3, 6 and so on are the ad slots.
	 */
	private int adInterval = 3;

	public FindInfoAdapter(Context context, List<FindInfoBean> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		cache = new LruCache<String, FindInfoViewHolder>(4 * 1024 * 1024);
		// The multi-process flag is set before the NativeAD object is built.
		MultiProcessFlag.setMultiProcess(true);
		// nativeAd is always null at this point in a new instance, so VIP status alone decides
		// whether ads are requested.
		if(nativeAd == null && !PreferenceStore.getInstance().getVIPStatus()){
			nativeAd = new NativeAD(this.context,
					"YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID",
					new FindInfoAdLoadListener(this));
			nativeAd.loadAD(30);
		}
	}

	/**
	 * Sets the spacing between ad rows, not a number of ads; it must be positive, because getView
	 * divides by it and takes a modulo, and zero throws ArithmeticException.
	 */
	public void setAdSize(int size){
		adInterval = size;
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FindInfoViewHolder holder;
		if (convertView == null) {
			holder = new FindInfoViewHolder();
			convertView = inflater.inflate(R.layout.find_info_app_list_item,
					parent, false);
			holder.image = (NetworkImageView) convertView
					.findViewById(R.id.app_image_view);
			holder.image.setDefaultImageResId(R.drawable.find_image);
			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.commentsText = (TextView) convertView.findViewById(R.id.vidws);
			holder.viewsText = (TextView) convertView.findViewById(R.id.watch_size);
			holder.adContainer = convertView.findViewById(R.id.nativeADContainer);
			convertView.setTag(holder);
		} else {
			holder = (FindInfoViewHolder) convertView.getTag();
		}
		
		// every adInterval-th row (third by default) carries a native ad
		if (nativeAds.size() > position / adInterval && position % adInterval == 0) {
			// For example, position 6 reads ad index 2 with the default interval, which needs
			// more than 2 loaded ads.
			NativeADDataRef ad = nativeAds.get(position / adInterval);
			// An ad without a title or an image URL leaves the container hidden, the same as in a
			// row without an ad.
			if (!TextUtils.isEmpty(ad.getTitle()) && !TextUtils.isEmpty(ad.getImgUrl())) {
				com.umeng.analytics.MobclickAgent.onEvent(context, "open_ad", "GDT_AD_FIND", 0);
				
				// A new AQuery is built over this row for each bound ad row, so its id lookups
				// resolve inside this row only.
				androidQueryHelper = new AQuery(convertView);
				holder.adContainer.setVisibility(View.VISIBLE);
				((AQuery) androidQueryHelper.id(R.id.img_poster)).image(
						ad.getImgUrl(), false, true);
				((AQuery) androidQueryHelper.id(R.id.text_name)).text(ad
						.getTitle());
				((AQuery) androidQueryHelper.id(R.id.text_desc)).text(ad
						.getDesc());
				((AQuery) androidQueryHelper.id(R.id.btn_download)).text(getAdButtonText(ad));
				// The exposure is reported on every bind of an ad row, including when a row is
				// bound again after scrolling.
				ad.onExposured(convertView.findViewById(R.id.nativeADContainer));
				((AQuery) androidQueryHelper.id(R.id.nativeADContainer))
						.clicked(new FindInfoAdClickListener(this, ad));
			} else {
				holder.adContainer.setVisibility(View.GONE);
			}
		} else {
			// Hiding the container on every non-ad path matters because a recycled view may still
			// show an earlier ad.
			holder.adContainer.setVisibility(View.GONE);
		}
		// The item is bound independently of the ad branch, so an ad row still shows its own info
		// item.
		FindInfoBean bean = (FindInfoBean) getItem(position);

		if (bean != null) {
			LogUtils.logV("mCache.size()=" + cache.size());
			holder.titleText.setText(bean.getTitle());
			holder.timeText.setText(DateUtils.getDateByMillsWithoutYear(bean.getPubDate()));
			holder.commentsText.setText(bean.getComments());
			holder.viewsText.setText(bean.getViews());
			holder.image.setImageUrl(bean.getImage(), ImageUtil
					.getInstance().getImageLoader());
		} else {
			LogUtils.logV("bean is null , pos=" + position);
		}
		// The listener is attached even when bean is null, in which case the click handler
		// receives null.
		convertView.setOnClickListener(new FindInfoItemClickListener(this, bean));
		return convertView;
	}

	/**
	 * Maps an ad to its button label. A null ad, a non-app ad and app status codes 0, 1, 2, 8 and
	 * 16 each get fixed text, and any other status shares the non-app text.
	 */
	private String getAdButtonText(NativeADDataRef ad) {
		if (ad == null) {
			return "\u2026\u2026";
		}
		if (!ad.isAPP()) {
			return "\u67e5\u770b\u8be6\u60c5";
		}
		switch (ad.getAPPStatus()) {
		case 0:
			return "\u70b9\u51fb\u4e0b\u8f7d";
		case 1:
			return "\u70b9\u51fb\u542f\u52a8";
		case 2:
			return "\u70b9\u51fb\u66f4\u65b0";
		case 8:
			return "\u4e0b\u8f7d\u5b8c\u6210";
		case 16:
			return "\u4e0b\u8f7d\u5931\u8d25,\u70b9\u51fb\u91cd\u8bd5";
		default:
			return "\u67e5\u770b\u8be6\u60c5";
		}
	}

	@Override
	public void onADLoaded(List<NativeADDataRef> ads) {
	}

	@Override
	public void onNoAD(int errorCode) {
	}

	@Override
	public void onADStatusChanged(NativeADDataRef ad) {
	}

	@Override
	public void onADError(NativeADDataRef ad, int errorCode) {
	}
}
