/*
 * Shows a twelve-week study plan grid and a grid of medal icons for the current baby, and lets the
 * user reset the plan, open the next term or open a community page. onCreate reads the reached
 * week from the intent, binds the views, builds both adapters, wires the clicks and then requests
 * the baby's resource counts. That order matters, because getMedal fills xunzhangList and
 * xunZhangAdpter, which only exist after initData runs. The medal grid and the introduction
 * overlay share xunzhangList, and the overlay swaps visibility with the main layout. whichWeek
 * sets the week colours, is passed to the week screen and decides whether the next term can open.
 */
package com.ixrolor.android.ixrolor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.base.BaseActivity;
import com.ixrolor.android.ixrolor.base.CommonAdapter;
import com.ixrolor.android.ixrolor.base.ViewHolder;
import com.ixrolor.android.ixrolor.bean.StudyPlanBean;
import com.ixrolor.android.ixrolor.util.CommonUtil;
import com.ixrolor.android.ixrolor.util.Constant;
import com.ixrolor.android.ixrolor.view.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StudyPlanActivity extends BaseActivity {

	private GridView gridView;
	private List<StudyPlanBean> list;
	private CommonAdapter itemAdpter;
	private CommonAdapter xunZhangAdpter;
	private GridView xunZhang_GridView;
	private List<Integer> xunzhangList;
	private int audioCount = 0;
	private int videoCount = 0;
	private int bookCount = 0;
	private ImageView xunzhang_introduce_iv;
	private RelativeLayout xuanzhang_rl;
	private LinearLayout default_root_ll;
	private TextView rank_tv;
	/**
	 * Last week reached in the plan. It colours weeks 1..whichWeek, is forwarded on week taps and
	 * is set to 1 by a reset.
	 */
	private int whichWeek = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studyplan);
		
		// A missing extra gives 0, so every week cell is drawn white.
		whichWeek = getIntent().getIntExtra("whichWeek", 0);
		
		initView();
        
        initData();

        initEvent();
        
        // Must come after initData, because the response handler writes into xunzhangList and
        // xunZhangAdpter, which initData creates.
        getMedal();
        
	}
	
	/**
	 * 组件实例化
	 */
	private void initView(){
		gridView =(GridView) findViewById(R.id.gridView);
		xunzhang_introduce_iv = (ImageView) findViewById(R.id.xunzhang_introduce_iv);
		xunZhang_GridView = (GridView) findViewById(R.id.xunZhang_GridView);
		xuanzhang_rl = (RelativeLayout) findViewById(R.id.xuanzhang_rl);
		default_root_ll =(LinearLayout) findViewById(R.id.default_root_ll);
		rank_tv = (TextView) findViewById(R.id.rank_tv);
	}
	
	/**
	 * 	获取勋章信息
	 */
	public void getMedal() {
		// With no baby selected, nothing is requested and the medal grid stays empty.
		if (Constant.baby != null) {
			String str = "http://admin.picturebooks.example/hbAdmin/domain?do=babyResCount"
					+ "&baby_id=" + Constant.baby.getId() 
					+ "&version=1.0.0"
					+ "&appid=YOUR_APP_ID"
					+ "&sign=YOUR_SIGN";
			POSTNormalRequest(str, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// A missing key throws and is caught below, keeping whatever was already set.
					// For example, if baby_rank is absent, the three counts are stored but no
					// medals are added.
					try {
						Log.i("babyResCount",response.toString());
						// Only a result equal to Constant.HTTP_OK fills the rank and medals. Any
						// other result leaves the screen as it was.
						if (Constant.HTTP_OK.equals(response.getString("result"))) {
							JSONObject json = response.getJSONObject("data");

							audioCount = json.getInt("audioCount");
							videoCount = json.getInt("videoCount");
							bookCount = json.getInt("bookCount");
							//当前排名
							rank_tv.setText("当前排名 \n" + json.getString("baby_rank"));
							
							// Each index i of the returned array holds how many medals of type i+1
							// to show. For example, {2,0,1} adds 1, 1, 3 to the list, giving three
							// icons.
							int []result =  CommonUtil.getLevel(audioCount,videoCount,bookCount);
							for (int i = 0; i < result.length; i++) {
								if (result[i]>0) {
									for (int j = 0; j < result[i]; j++) {
										xunzhangList.add(i+1);
									}
								}
							}
							// xunzhangList is the list the adapter was built with, so handing it
							// back and notifying is enough to redraw the grid.
							xunZhangAdpter.setList(xunzhangList);
							xunZhangAdpter.notifyDataSetChanged();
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
	 * 	数据设置
	 */
	private void initData(){
		list = new ArrayList<StudyPlanBean>();
		// Builds exactly twelve weeks. With whichWeek 3, weeks 1–3 are marked done (green) and
		// weeks 4–12 are not (white). A value above 12 marks all twelve done.
		for (int i = 1; i <= 12; i++) {
			if (i <= whichWeek) {
				list.add(new StudyPlanBean(i,true));
			}else {
				list.add(new StudyPlanBean(i,false));
			}
		}

		gridView.setAdapter(itemAdpter = new CommonAdapter<StudyPlanBean>(context, list, R.layout.activity_studyplan_item) {

			@Override
			public void convert(ViewHolder helper, StudyPlanBean item) {
				TextView number_tv = (TextView) helper.getView(R.id.number_tv);
				number_tv.setText(item.getName()+"");
				if (item.getStatus()) {
					number_tv.setBackgroundResource(R.drawable.studyplan_buttom_item_green_bg_shape);
				}else {
					number_tv.setBackgroundResource(R.drawable.studyplan_buttom_item_white_bg_shape);
				}
			}
		});
		
		xunzhangList = new ArrayList<Integer>();
		xunZhang_GridView.setAdapter(xunZhangAdpter  = new CommonAdapter<Integer>(context, xunzhangList, R.layout.activity_studyplan_img) {
			
			@Override
			public void convert(ViewHolder helper, Integer type) {
				ImageView icon = (ImageView) helper.getView(R.id.icon_iv);
				// Medal types 1–6 each map to their own icon. Any other value leaves the recycled
				// ImageView's image unchanged.
				switch (type) {
					case 1:
						icon.setImageResource(R.mipmap.xunzhang_icon1);
						break;
					case 2:
						icon.setImageResource(R.mipmap.xunzhang_icon2);
						break;
					case 3:
						icon.setImageResource(R.mipmap.xunzhang_icon3);
						break;
					case 4:
						icon.setImageResource(R.mipmap.xunzhang_icon4);
						break;
					case 5:
						icon.setImageResource(R.mipmap.xunzhang_icon5);
						break;
					case 6:
						icon.setImageResource(R.mipmap.xunzhang_icon6);
						break;
				}
			}
		});
	}  
	
	
	

    /**
     * 	事件设置
     */
    private void initEvent(){
    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position is zero-based, so +1 turns it into the week number. whichWeek
				// goes along so the next screen knows how far the plan has reached.
				startActivity(new Intent(context,ChioseWeekActivity.class).putExtra("whichWeek", whichWeek).putExtra("position", position+1));
			}
		});
    	
    	xunZhang_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//点击显示勋章介绍
				xuanzhang_rl.setVisibility(View.VISIBLE);
				default_root_ll.setVisibility(View.GONE);
				// The tapped cell's stored type selects the matching introduction image.
				// onClickClose undoes the visibility swap above.
				setXunzhangIntroduce(xunzhangList.get(position));
			}
		});
    }
    
    
    
    /**
     * 	重置计划
     */
    public void onClickRestPlan(View v){
    	
    	// The list is cleared and refilled in place, so the adapter keeps the same list instance
    	// it already holds.
    	list.clear();
    	// After a reset only week 1 is marked done, and week 1 is the current week.
    	whichWeek = 1;
    	list.add(new StudyPlanBean(1,true));
		list.add(new StudyPlanBean(2,false));
		list.add(new StudyPlanBean(3,false));
		list.add(new StudyPlanBean(4,false));
		list.add(new StudyPlanBean(5,false));
		list.add(new StudyPlanBean(6,false));
		list.add(new StudyPlanBean(7,false));
		list.add(new StudyPlanBean(8,false));
		list.add(new StudyPlanBean(9,false));
		list.add(new StudyPlanBean(10,false));
		list.add(new StudyPlanBean(11,false));
		list.add(new StudyPlanBean(12,false));
		itemAdpter.setList(list);
		itemAdpter.notifyDataSetChanged();
    	
    	
    	
    	// The local reset above always happens. The server is told only when Constant.isEmpty() is
    	// false and a baby is set.
    	if (!Constant.isEmpty() && Constant.baby != null) {
			
			ShowLoadingDialog();
			// isnewplan=1 marks this request as a plan reset for the current user and baby.
			String url = "domain?do=learnplanpre"+"&uid="+Constant.user.getUid()+"&baby_id="+Constant.baby.getId() + "&isnewplan=1";
			POSTNormalRequest(Constant.getIP(url), null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					try {
						Log.i("", response.toString());
						// The loading dialog is hidden before the result is checked, so it also
						// closes on a non-OK result. The error listener hides it on failure.
						HideLoadingDialog();
						if (Constant.HTTP_OK.equals(response.getString("result"))) {
							new MyAlertDialog(context).builder().setMsg("重置成功").setPositiveButton(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The main screen's plan data is refreshed only when that
									// activity instance exists, and only after the user confirms
									// the success dialog.
									if (MainActivity.activity != null) {
										MainActivity.activity.libraryFragment.getPlanData();
									}
								}
							}).show();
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
    
    
    
    /**
     * 	加入绘本社群
     */
    public void onClickHuiBenGroup(View v){
    	Intent intent = new Intent(); 
    	intent.setAction("android.intent.action.VIEW");
    	Uri content_url = Uri.parse("https://weidian.com/?userid=000000000&wfr=c");
    	intent.setData(content_url);
    	startActivity(intent);
    }
    
    /**
     * 	开启下期
     */
    public void onClickOpenNext(View v){

    	// A new term can open only after week 12. The check uses the current week (1 after a reset).
    	if (whichWeek != 12) {
    		CommonUtil.ShowAlertDialog(context, "本学期计划未进行完，无法开启下期计划");
		}else {
			// isNext=true tells the profile screen it is being opened to start a new term.
			startActivity(new Intent(context,SetUserInfoActivity.class).putExtra("isNext",true));
		}
    }
    
    
    /**
     * 	关闭勋章详情
     */
    public void onClickClose(View v){
    	xuanzhang_rl.setVisibility(View.GONE);
    	default_root_ll.setVisibility(View.VISIBLE);
    }
    
    
    public void setXunzhangIntroduce(int type) {
    	// Uses the same 1–6 type numbers as the medal icons, but shows the larger introduction
    	// image. Other values leave the previous image in place.
    	switch (type) {
		case 1:
			xunzhang_introduce_iv.setImageResource(R.mipmap.xunzhang_introduce_bg1);
			break;
		case 2:
			xunzhang_introduce_iv.setImageResource(R.mipmap.xunzhang_introduce_bg2);
			break;
		case 3:
			xunzhang_introduce_iv.setImageResource(R.mipmap.xunzhang_introduce_bg3);
			break;
		case 4:
			xunzhang_introduce_iv.setImageResource(R.mipmap.xunzhang_introduce_bg4);
			break;
		case 5:
			xunzhang_introduce_iv.setImageResource(R.mipmap.xunzhang_introduce_bg5);
			break;
		case 6:
			xunzhang_introduce_iv.setImageResource(R.mipmap.xunzhang_introduce_bg6);
			break;
		}
	}
    
}
