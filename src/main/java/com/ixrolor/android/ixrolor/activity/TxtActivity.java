/*
 * Shows the details of one picture book, passed in as JSON in the launch intent, across a two-page
 * sliding layout. It also fetches view and favourite counts and lets the user favourite, share or
 * play the book's video. All server calls go through POSTNormalRequest with URLs built by
 * Constant.getIP, and each success handler first checks that the response's "result" equals
 * Constant.HTTP_OK. mBooksVideoBean is shared state: setData and the request methods read it after
 * onCreate has parsed it. isCollect holds the favourite state, set by getCollent and flipped by
 * onClickCollect after each successful toggle request.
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
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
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
import com.ixrolor.android.ixrolor.view.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.json.JSONObject;

public class TxtActivity extends BaseActivity {

	/**
	 * Video address handed to VideoPlayerActivity. It stays empty unless setData finds a source
	 * URL, and onClickVideo does nothing while it is empty.
	 */
	private String url="";
	private ImageView iv_collect;
	private TextView tv_page;
	private ImageView iv_indictor_left;
	private ImageView iv_indictor_right;
	private ImageView icon_iv;
	private TextView auhtor_tv;
	private TextView title_tv;
	private TextView age_tv;
	private TextView lanuage_tv;
	private TextView content_tv;
	private TextView browse_number_tv;
	private TextView collection_number_tv;
	private ImageView center_bg_iv;
	private TextView right_title_tv;
	private TextView right_content_tv;
	/**
	 * Null when the intent extra is missing or empty; setData then fills nothing and no counts are
	 * requested.
	 */
	private BooksVideoBean mBooksVideoBean;
	private SlidingMenu slidingmenu;
	/**
	 * The order matters: initView binds the views that setData writes into, and getCollent needs
	 * the bean parsed before it to compare resource ids.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read);
		String data=getIntent().getStringExtra(ChioseWeekFragment.readKey);
		if (!TextUtils.isEmpty(data)) {
			mBooksVideoBean= JSON.parseObject(data,BooksVideoBean.class);
		}
		initView();
		setData();
		getCollent();
	}
	/**
	 * Binds every view and puts the sliding menu in its starting position by calling switchMenu.
	 * The scroll listener keeps the page counter and the two indicator dots in step with the
	 * visible page.
	 */
	private void initView() {
		iv_collect=(ImageView)findViewById(R.id.iv_collect);
		tv_page=(TextView)findViewById(R.id.tv_page);
		iv_indictor_left=(ImageView)findViewById(R.id.iv_indictor_left);
		iv_indictor_right=(ImageView)findViewById(R.id.iv_indictor_right);
		 icon_iv=(ImageView)findViewById(R.id.icon_iv);
		 auhtor_tv=(TextView)findViewById(R.id.auhtor_tv);
		 title_tv=(TextView)findViewById(R.id.title_tv);
		 age_tv=(TextView)findViewById(R.id.age_tv);
		 lanuage_tv=(TextView)findViewById(R.id.lanuage_tv);
		 content_tv=(TextView)findViewById(R.id.content_tv);
		 browse_number_tv=(TextView)findViewById(R.id.browse_number_tv);
		 collection_number_tv=(TextView)findViewById(R.id.collection_number_tv);
		 center_bg_iv=(ImageView)findViewById(R.id.center_bg_iv);
		 right_title_tv=(TextView)findViewById(R.id.right_title_tv);
		 right_content_tv=(TextView)findViewById(R.id.right_content_tv);
		slidingmenu=(SlidingMenu)findViewById(R.id.slidingmenu);
		slidingmenu.switchMenu();
		slidingmenu.setScrollLinster(new SlidingMenu.ScrollLinster() {

			@Override
			public void onScroll(int item) {
				// Page 0 shows "1/2" with the left dot green; any other page index shows "2/2"
				// with the right dot green, so only two pages are supported.
				if(item==0){
					tv_page.setText(1+"/"+2);
					iv_indictor_left.setImageResource(R.drawable.shape_indictor_green);
					iv_indictor_right.setImageResource(R.drawable.shape_indictor_white);
				}else{
					tv_page.setText(2+"/"+2);
					iv_indictor_left.setImageResource(R.drawable.shape_indictor_white);
					iv_indictor_right.setImageResource(R.drawable.shape_indictor_green);
				}
			}
		});
	}
	public void setData() {
			// The count requests are started only inside this check, because both methods
			// dereference mBooksVideoBean without testing it.
			if (mBooksVideoBean!=null) {
				ImageLoader.getInstance().displayImage(mBooksVideoBean.getImg_main(), icon_iv,Options.getListOptions());
				title_tv.setText(mBooksVideoBean.getContent());
				auhtor_tv.setText("作者/绘者:"+mBooksVideoBean.getAuthor());
				// Removes newlines, carriage returns and tabs from the age range, so "3-6\n" is
				// shown as "3-6".
				age_tv.setText(mBooksVideoBean.getBetween_age().replaceAll("\n|\r|\t",""));
				lanuage_tv.setText("L"+mBooksVideoBean.getLanguage());
				content_tv.setText("        "+mBooksVideoBean.getSummary());
				right_title_tv.setText(mBooksVideoBean.getContent());
				right_content_tv.setText(mBooksVideoBean.getRead_content());
				ImageLoader.getInstance().displayImage(mBooksVideoBean.getImg_read(), center_bg_iv,Options.getListOptions(ScreenUtils.Dp2Px(context, 20),3));
				ImageLoader.getInstance().loadImage(mBooksVideoBean.getImg_read(), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				// Only the first data entry is used. Its url field may hold several
				// comma-separated addresses.
				if (mBooksVideoBean.getData()!=null&&mBooksVideoBean.getData().size()>0) {
					String  sourceUrl=mBooksVideoBean.getData().get(0).getUrl();
					if(!TextUtils.isEmpty(sourceUrl)){
						String[] array=sourceUrl.split(",");
						// The player gets the first address, so "a.mp4,b.mp4" plays "a.mp4".
						this.url=array[0];
						shareVideoUrl=array[array.length-1];
						this.shareVideoUrl=sourceUrl;
					}
				}
				getBrowseNumber();
				getCollectionNumber();
			}
	}
	/**
	 * 获取浏览人数
	 */
	public void getBrowseNumber(){
			Log.d("resReadCount",mBooksVideoBean.getId()+"===");
			// Keyed by the resource id. A missing "result" or "data" key throws a JSONException,
			// which is caught, and the label keeps its old text.
			POSTNormalRequest(Constant.getIP("domain?do=resReadCount&res_id="+mBooksVideoBean.getResource_id()), null,new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("resReadCount",response.toString());
							if(Constant.HTTP_OK.equals(response.getString("result"))){
								browse_number_tv.setText(response.getString("data")+"人观看");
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
	/**
	 * 获取收藏数
	 */
	public void getCollectionNumber() {
			Log.d("collectionNum",mBooksVideoBean.getId()+"====");
			// Called again by onClickCollect after each successful toggle, so the count shown
			// follows the user's change.
			POSTNormalRequest(Constant.getIP("domain?do=collectionNum&resource_id="+mBooksVideoBean.getResource_id()), null,new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("collectionNum",response.toString());
							if(Constant.HTTP_OK.equals(response.getString("result"))){
								collection_number_tv.setText(response.getString("data")+"人收藏");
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
	/**
	 * Request code 1001 lets onActivityResult recognise the return from the player.
	 */
	public void onClickVideo(View v){
		if(!TextUtils.isEmpty(url)){
			Intent intent=new Intent(this,VideoPlayerActivity.class);
			intent.putExtra("url", url);
			startActivityForResult(intent, 1001);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the player counts as watched, whatever its resultCode.
		if(requestCode==1001){
			addCount();
		}
	}
	/**
	 * 看完视频调用
	 */
	public void addCount(){
		// Does nothing without a current baby and a book, because both ids go into the URL.
		if(Constant.baby!=null&&mBooksVideoBean!=null){
			POSTNormalRequest(Constant.getIP("domain?do=addcount&res_type="+Constant.RESTYPE_BOOK+"&baby_id="+Constant.baby.getId()+"&res_id="+mBooksVideoBean.getResource_id()), null,new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					try {
						Log.i("babyResCount",response.toString());
						// A medal check follows any message except the server's "already viewed"
						// reply. If "message" is missing, getString throws, the exception is
						// caught, and no check is made.
						if(!"该资源已经看过了".equals(response.getString("message"))){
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
	/**
	 * 获取勋章
	 * 
	 */
	public void getMedal(){
		// Fetches the baby's audio, video and book totals. The medal shown depends on the type
		// that CommonUtil.checkDailog derives from them.
		if(Constant.baby!=null){
			POSTNormalRequest(Constant.getIP("domain?do=babyResCount&baby_id="+Constant.baby.getId()), null,new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("babyResCount",response.toString());
							if(Constant.HTTP_OK.equals(response.getString("result"))){
								JSONObject tem=response.getJSONObject("data");
								int audioCount=tem.getInt("audioCount");
								int videoCount=tem.getInt("videoCount");
								int bookCount=tem.getInt("bookCount");
								int type=CommonUtil.checkDailog(audioCount,videoCount,bookCount);
								// Types 1 to 6 each show their own medal image; any other value
								// shows nothing.
								switch (type) {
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
	
	/**
	 * Shows a medal popup with the given image resource; its confirm text dismisses it.
	 */
	public void showDaliog(int id){
		final AlertDialog alertDialog=new AlertDialog.Builder(context).create();
		// A ColorDrawable built without a colour is transparent, so only the inflated layout is
		// visible.
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
		View dialogView=LayoutInflater.from(context).inflate(R.layout.dialog_xuanzhang,null);
		ImageView icon_iv=(ImageView)dialogView.findViewById(R.id.icon_iv);
		icon_iv.setImageResource(id);
		TextView sure_tv=(TextView)dialogView.findViewById(R.id.sure_tv);
		sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
		// The content view is set after show(), because AlertDialog installs its own layout when
		// first shown and would replace one set earlier.
		alertDialog.setContentView(dialogView);
	}
	/**
	 * Favourite state for the current book. It picks whether onClickCollect sends the remove or
	 * the add request and which icon is shown.
	 */
	private Boolean isCollect=false;
	/**
	 * 收藏
	 * @param v
	 */
	public void onClickCollect(View v){
		// Acts only when Constant.isEmpty() is false, which here is the case that reads
		// Constant.user, and only when a book is loaded.
		if(!Constant.isEmpty()&&mBooksVideoBean!=null){
			String url="";
			if(isCollect){
				url="domain?do=quxiaodianzan&uid="+Constant.user.getUid()+"&resource_id="+mBooksVideoBean.getResource_id();
			}else{ 
				url="domain?do=dianzan&uid="+Constant.user.getUid()+"&resource_id="+mBooksVideoBean.getResource_id();
			}
			ShowLoadingDialog();
			POSTNormalRequest(Constant.getIP(url), null,new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							HideLoadingDialog();
							Log.i("dianzan",response.toString());
							if(Constant.HTTP_OK.equals(response.getString("result"))){
								// isCollect and the icon flip only after the server confirms, so a
								// failed request leaves both unchanged. A rejected request shows
								// the server's message instead.
								getCollectionNumber();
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
						// On a network error only the loading dialog is hidden; the state and icon
						// stay as they were.
						HideLoadingDialog();
					}
				});
		}
	}
	private String shareVideoUrl="";
	/**
	 * 分享
	 * @param v
	 */
	public void onClickShare(View v){
		if(mBooksVideoBean!=null){
			// Builds the share page link from the video address, title and author, each encoded
			// with Uri.encode so commas, spaces and non-ASCII text survive in the query string.
			String shareurl="http://admin.sample-host.example/hbAdmin/shareVideo.html"+"?video="+Uri.encode(shareVideoUrl)+"&title="+Uri.encode(mBooksVideoBean.getContent())+"&author="+Uri.encode(mBooksVideoBean.getAuthor());
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize(); 
			oks.setTitle(mBooksVideoBean.getContent()+"\n快来绘本树app读这本书吧！");  // 标题
			oks.setTitleUrl(shareurl);  // 标题的超链接

			oks.setText(mBooksVideoBean.getSummary());  // text是分享文本
			oks.setImageUrl(mBooksVideoBean.getImg_main());  // 图片的网络地址

			oks.setUrl(shareurl);   // url即内容的超链接
			oks.setComment(mBooksVideoBean.getSummary());  //  我对此分享内容的评论
			oks.setSite(mBooksVideoBean.getSummary());  // site是分享此内容的网站名称
			oks.setSiteUrl(shareurl);  // siteUrl是分享此内容的网站地址
			oks.show(context);
		}
	}
	/**
	 * 获取收藏
	 */
	public void getCollent(){
		// Loads the user's favourites list to set the initial icon, and shows the loading dialog
		// until a response or error arrives.
		if(!Constant.isEmpty()){
			ShowLoadingDialog();
			Log.d("url",Constant.getIP("domain?do=dianzanListpre&uid="+Constant.user.getUid()));
			POSTNormalRequest(Constant.getIP("domain?do=dianzanListpre&uid="+Constant.user.getUid()), null,new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							HideLoadingDialog();
							Log.i("dianzanListpre",response.toString());
							if(Constant.HTTP_OK.equals(response.getString("result"))){
								// The favourite books are read from the "books" array inside
								// "data".
								List<BooksVideoBean> list=JSON.parseArray(response.getJSONObject("data").getString("books"), BooksVideoBean.class);
								for (BooksVideoBean item : list) {
									// The first book with a matching resource id sets isCollect to
									// true. With no match it keeps its previous value, false on
									// first load.
									if(mBooksVideoBean.getResource_id().equals(item.getResource_id())){
										isCollect=true;
										break;
									}
								}
							}else{
								// A non-OK result clears the state, so the icon below shows as not
								// favourited.
								isCollect=false;
							}
							if(isCollect){
								iv_collect.setImageResource(R.mipmap.collection_ok);
							}else{
								iv_collect.setImageResource(R.mipmap.collection_no);;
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
