/*
 * Shows the details of one video resource that arrives as a JSON intent extra, and links the
 * page's buttons to server requests. onCreate parses the extra into mBooksVideoBean, fills the
 * views from it, and pulls the play and share addresses out of its first data item. It then
 * fetches the user's liked videos to set the like icon. Playing opens VideoPlayerActivity with
 * request code 1001; when it returns, a count request is posted and may lead to a medal lookup and
 * dialog. Liking and sharing both read mBooksVideoBean. The isCollect flag and the like icon are
 * kept in step by getCollent and by each successful like toggle.
 */
package com.ixrolor.android.ixrolor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.base.BaseActivity;
import com.ixrolor.android.ixrolor.bean.BooksVideoBean;
import com.ixrolor.android.ixrolor.fragment.ChioseWeekFragment;
import com.ixrolor.android.ixrolor.util.CommonUtil;
import com.ixrolor.android.ixrolor.util.Constant;
import com.ixrolor.android.ixrolor.util.Options;
import com.ixrolor.android.ixrolor.util.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.json.JSONObject;

public class VideoActivity extends BaseActivity {

	private BooksVideoBean mBooksVideoBean;

	private TextView age_tv;

	private TextView lanuage_tv;

	private TextView title_tv;

	private TextView auhtor_tv;

	private TextView content_tv;

	private ImageView center_bg_iv;

	/**
	 * Play address: the first comma-separated entry of the first data item's URL. It stays empty
	 * when that URL is missing, which makes onClickVideo do nothing.
	 */
	private String url = "";

	/**
	 * Ends up holding the whole comma-separated source string, which onClickShare encodes into the
	 * share link.
	 */
	private String shareVideoUrl = "";

	private SuperVideoPlayer mSuperVideoPlayer;

	private ImageView iv_collect;

	/**
	 * Whether the current user has liked this video. It is written by getCollent and by successful
	 * onClickCollect replies, and read to choose between the like and unlike requests.
	 */
	private Boolean isCollect = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		// When the extra is missing or empty, mBooksVideoBean stays null, and each method below
		// that checks it skips its work.
		String result = getIntent().getStringExtra(ChioseWeekFragment.watchKey);
		if (!TextUtils.isEmpty(result)) {
			mBooksVideoBean = JSON.parseObject(result, BooksVideoBean.class);
		}
		// initView must run before initData and getCollent, because both write to the views it
		// looks up.
		initView();
		initData();
		getCollent();
	} 

	private void initView() {
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		center_bg_iv = (ImageView) findViewById(R.id.center_bg_iv);
		auhtor_tv = (TextView) findViewById(R.id.auhtor_tv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		content_tv = (TextView) findViewById(R.id.content_tv);
		age_tv = (TextView) findViewById(R.id.age_tv);
		lanuage_tv = (TextView) findViewById(R.id.lanuage_tv);
	}

	private void initData() {
		try {
			if (mBooksVideoBean != null) {
				// Line breaks and tabs are stripped from the age range. An exception anywhere in
				// this block is caught below and skips the rest of the binding, including the URL
				// extraction.
				age_tv.setText(mBooksVideoBean.getBetween_age()
						.replaceAll("\n|\r|\t", ""));
				lanuage_tv.setText("L" + mBooksVideoBean.getLanguage());
				title_tv.setText(mBooksVideoBean.getContent());
				// 作者/绘者
				auhtor_tv.setText("作者/绘者:" + mBooksVideoBean.getAuthor());
				// 简介
				content_tv.setText("     " + mBooksVideoBean.getSummary());
				// 封面图片
				ImageLoader.getInstance().displayImage(
						mBooksVideoBean.getImg_index(),
						center_bg_iv,
						Options.getListOptions(
								ScreenUtils.Dp2Px(context, 20), 3));
				// 视频背景图
				ImageLoader.getInstance().loadImage(
						mBooksVideoBean.getImg_index(),
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.MATCH_PARENT);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
				// 解析视频地址：第一个用于播放，整串用于分享
				if (mBooksVideoBean.getData() != null
						&& mBooksVideoBean.getData().size() > 0) {
					Log.i("mBooksVideoBean", JSON.toJSONString(mBooksVideoBean));
					String sourceUrl = mBooksVideoBean.getData().get(0).getUrl();
					if (!TextUtils.isEmpty(sourceUrl)) {
						// Example: a source "a.mp4,b.mp4" gives url "a.mp4" and shareVideoUrl
						// "a.mp4,b.mp4". A single address with no comma puts that same address in
						// url and miVideoURL.
						String[] array = sourceUrl.split(",");
						url = array[0];
						miVideoURL = array[array.length - 1];
						shareVideoUrl = array[array.length - 1];
						shareVideoUrl = sourceUrl;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the last comma-separated entry of the source URL, as set in initData.
	 */
	private String miVideoURL = null;

	public void onClickVideo(View view) {
		// The request code 1001 is what onActivityResult matches to count a view.
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(this, VideoPlayerActivity.class);
			intent.putExtra("url", url);
			startActivityForResult(intent, 1001);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The count is added whenever the player returns with this code, whatever its result code.
		if (requestCode == 1001) {
			Log.i("ok ", requestCode + " ");
			addCount();
		}
	}

	public void addCount() {
		// Both a current baby and a parsed bean are required, because both ids go into the query
		// string.
		if (Constant.baby != null && mBooksVideoBean != null) {
			POSTNormalRequest(
					Constant.getIP("domain?do=addcount&res_type=" + Constant.RESTYPE_VIDOE + "&baby_id="
							+ Constant.baby.getId() + "&res_id="
							+ mBooksVideoBean.getResource_id()), null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								Log.i("babyResCount", response.toString());

								// A reply whose message says the resource was already viewed skips
								// the medal check. Any other message goes on to getMedal. A reply
								// without a message throws, and the catch skips the check.
								if (!"该资源已经看过了".equals(response
										.getString("message"))) {
									getMedal();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
		}
	}

	public void getMedal() {
		if (Constant.baby != null) {
			POSTNormalRequest(
					Constant.getIP("domain?do=babyResCount&baby_id="
							+ Constant.baby.getId()), null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								Log.i("babyResCount", response.toString());

								// 查询成功，则根据资源数量判断是否弹出勋章
								if (Constant.HTTP_OK.equals(response.getString("result"))) {
									JSONObject data = response
											.getJSONObject("data");

									int audioCount = data.getInt("audioCount");
									int videoCount = data.getInt("videoCount");
									int bookCount = data.getInt("bookCount");

									// CommonUtil.checkDailog turns the audio, video and book
									// counts into a medal number. Values 1 to 6 each show their
									// own medal image, and any other value shows nothing.
									int num = CommonUtil.checkDailog(
											audioCount, videoCount, bookCount);
									// 出现弹窗了。
									switch (num) {
									case 1:
										showDaliog(R.mipmap.xunzhang1_1);
										break;
									case 2:
										showDaliog(R.mipmap.xunzhang2_1);
										break;
									case 3:
										showDaliog(R.mipmap.xunzhang3_1);
										break;
									case 4:
										showDaliog(R.mipmap.xunzhang4_1);
										break;
									case 5:
										showDaliog(R.mipmap.xunzhang5_1);
										break;
									case 6:
										showDaliog(R.mipmap.xunzhang6_1);
										break;
									default:
										break;
									}

								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
		}
	}

	public void showDaliog(int id) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context)
				.create();
		// An empty ColorDrawable is transparent, so it replaces the window's default dialog frame
		// and only the inflated layout is visible.
		alertDialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable());
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_xuanzhang, null);
		ImageView icon_iv = (ImageView) dialogView
				.findViewById(R.id.icon_iv);
		icon_iv.setImageResource(id);
		TextView sure_tv = (TextView) dialogView
				.findViewById(R.id.sure_tv);
		sure_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		alertDialog.show();
		// The content view is set after show(), so it replaces the layout that AlertDialog
		// installs when it is first shown.
		alertDialog.setContentView(dialogView);
	}

	public void onClickCollect(View view) {
		// Constant.user is read only after Constant.isEmpty() has returned false.
		if (!Constant.isEmpty() && mBooksVideoBean != null) {
			String collectUrl;
			// The current flag picks the request: an unlike when already liked, a like otherwise.
			if (isCollect) {
				collectUrl = "domain?do=quxiaodianzan&uid=" + Constant.user.getUid()
						+ "&resource_id=" + mBooksVideoBean.getResource_id();
			} else {
				collectUrl = "domain?do=dianzan&uid=" + Constant.user.getUid()
						+ "&resource_id=" + mBooksVideoBean.getResource_id();
			}
			ShowLoadingDialog();
			POSTNormalRequest(Constant.getIP(collectUrl), null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					try {
						// The loading dialog is hidden before parsing, so it closes even when the
						// reply cannot be read. The error listener hides it too.
						HideLoadingDialog();
						Log.i("dianzan", response.toString());
						if (Constant.HTTP_OK.equals(response.getString("result"))) {
							// The flag and icon flip only on a successful result. Any other result
							// shows the server's message and leaves the state as it was.
							if(isCollect){ 
								isCollect=false;
								iv_collect.setImageResource(R.mipmap.collection_no);
							}else{ 
								isCollect=true;
								iv_collect.setImageResource(R.mipmap.collection_ok);
							}
						}else{
							CommonUtil.ShowAlertDialog(context, response.getString("message"));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					HideLoadingDialog();
				}
			});
		}
	} 

	public void onClickShare(View view) {
		if (mBooksVideoBean != null) {
			// The full video string, title and author go into the share link as query parameters.
			// Uri.encode escapes the commas and the non-ASCII text.
			String shareurl = "http://share.example/hbAdmin/shareVideo.html?video=" + Uri.encode(shareVideoUrl) + "&title="
					+ Uri.encode(mBooksVideoBean.getContent()) + "&author=" + Uri.encode(mBooksVideoBean.getAuthor());
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			// The share title is the video title followed by a fixed invitation line, and the
			// summary is used as the text, comment and site name.
			oks.setTitle(mBooksVideoBean.getContent() + "\n快来示例app看这个动画吧！");
			oks.setTitleUrl(shareurl);
			oks.setText(mBooksVideoBean.getSummary());
			oks.setImageUrl(mBooksVideoBean.getImg_main());
			oks.setUrl(shareurl);
			oks.setComment(mBooksVideoBean.getSummary());
			oks.setSite(mBooksVideoBean.getSummary());
			oks.setSiteUrl(shareurl);
			oks.show(context);
		}
	} 

	public void getCollent() {
		if (!Constant.isEmpty()) {
			ShowLoadingDialog();
			// The like list is fetched once, when the page is created. Its video array is matched
			// against this video by resource id.
			POSTNormalRequest(Constant.getIP("domain?do=dianzanListpre&uid=" + Constant.user.getUid()), null, new Response.Listener<JSONObject>() {
 
				@Override
				public void onResponse(JSONObject response) {
					try {
						HideLoadingDialog();
						Log.i("dianzanListpre", response.toString());

						// 查询成功：data.video 为已点赞的视频列表
						if (Constant.HTTP_OK.equals(response.getString("result"))) {
							List<BooksVideoBean> data = JSON.parseArray(response.getJSONObject("data").getString("video"), BooksVideoBean.class);
							for (BooksVideoBean video : data) {
								if (mBooksVideoBean.getResource_id().equals(video.getResource_id())) {
									// A successful reply only ever sets the flag to true. With no
									// match, the flag keeps its earlier value, which is false on a
									// fresh page.
									isCollect = true;
									break;
								}
							}
						} else {// 查询失败
							// A failed query resets the flag, so the icon below shows as not
							// liked.
							isCollect = false;
						}
						// 是否收藏了。并切换状态。
						if (isCollect) {
							iv_collect.setImageResource(R.mipmap.collection_ok);
						} else {
							iv_collect.setImageResource(R.mipmap.collection_no);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					HideLoadingDialog();
				}
			});
		}
	}
 
}
