/*
 * Shows a paged list of boxes under three tabs: recommended (type 1), search (type 2) and the
 * current user's own boxes (type 3). Each tab keeps its own URL with a pageNo parameter, and
 * getRecommendInfo rewrites that parameter from the shared page counter before every request
 * through MainActivity.GETJSONRequest. Each successful response appends its items to boxlist, the
 * one list the adapter shows, so a tab switch or a new query must clear that list and reset page
 * first. Pulling up at the end of the list loads the next page only while fewer items are held
 * than the server's reported count. A level popup rebuilds the recommend URL with a level filter
 * and reloads from page 0.
 */
package com.ixrolor.android.ixrolor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.activity.ARActivity;
import com.ixrolor.android.ixrolor.activity.BoxDetailsActivity;
import com.ixrolor.android.ixrolor.activity.MainActivity;
import com.ixrolor.android.ixrolor.base.CommonAdapter;
import com.ixrolor.android.ixrolor.base.ViewHolder;
import com.ixrolor.android.ixrolor.bean.BoxBean;
import com.ixrolor.android.ixrolor.util.CommonUtil;
import com.ixrolor.android.ixrolor.util.Constant;
import com.ixrolor.android.ixrolor.util.Options;
import com.ixrolor.android.ixrolor.util.SystemAttribute;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BoxFragment extends Fragment{
    private TextView box_left,box_center,box_right,select_level_tv,tvBoxAr;
    public  MainActivity activity;
    private TextView search_tv;
    private EditText search_et;
    private PullToRefreshListView listview;
    /**
     * Backing list shared with commonAdapter; pages are appended here and it is cleared whenever
     * the source or filter changes.
     */
    private List<BoxBean> boxlist;
    private CommonAdapter commonAdapter;
    /**
     * Zero-based page index written into pageNo by getRecommendInfo; pageSize is fixed at 10 in
     * every URL.
     */
    private int page = 0,pageSize = 10;
    private String URL_Recommend = null,URL_Search = null,URL_My = null;
    private RelativeLayout rlRecommend;
    private LinearLayout search_parent_ll;
    private RelativeLayout search_rl;
    /**
     * Total item count reported by the last successful response; it stays 0 until one arrives, so
     * pull-up paging makes no request before that.
     */
    private int count = 0;
    /**
     * Selects which URL pull-up paging reloads: 1 recommend, 2 search, 3 own boxes.
     */
    private int type = 1;
    /**
     * Level filter for the recommend URL; 0 means no filter and 1 to 4 match the popup options in
     * order.
     */
    private int level_id = 0;
    /**
     * Set at the end of show() and dismissed by the option listeners, which only run after it has
     * been assigned.
     */
    private PopupWindow popupWindow = null;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        // Views are only looked up here; listeners and data are attached in onActivityCreated,
        // once the hosting MainActivity exists.
        View view  = inflater.inflate(R.layout.fragment_box,null);
        box_left= (TextView)view.findViewById(R.id.box_left);
        box_center= (TextView)view.findViewById(R.id.box_center);
        box_right= (TextView)view.findViewById(R.id.box_right);
        select_level_tv= (TextView)view.findViewById(R.id.select_level_tv);
        tvBoxAr= (TextView)view.findViewById(R.id.tv_box_ar);
        search_tv = (TextView)view.findViewById(R.id.search_tv);
        rlRecommend = (RelativeLayout) view.findViewById(R.id.rl_recommend);
        search_rl = (RelativeLayout)view.findViewById(R.id.search_rl);
        search_et = (EditText)view.findViewById(R.id.search_et);
        search_parent_ll = (LinearLayout)view.findViewById(R.id.search_parent_ll);
        listview = (PullToRefreshListView)view.findViewById(R.id.listview);
        return  view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // The cast is needed because getRecommendInfo sends requests through
        // MainActivity.GETJSONRequest.
        activity = (MainActivity)getActivity();
        // The own-boxes and recommend URLs are built only when Constant.isEmpty() returns false;
        // otherwise both stay null.
        if(!Constant.isEmpty()){
            URL_My = "domain?do=mybox&user_id="+ Constant.user.getUid()+"&pageNo="+page+"&pageSize="+pageSize;
            setReCommendURL();
        }
        initEvent();
        setBoxStatus();
        box_left.setBackgroundResource(R.drawable.box_left_ok_shape);
        box_left.setTextColor(getResources().getColor(R.color.box_txt_ok));
        search_rl.setVisibility(View.VISIBLE);
        search_parent_ll.setVisibility(View.GONE);
        rlRecommend.setVisibility(View.VISIBLE);
        // Must run before the first load, because the response handler appends to boxlist and
        // notifies commonAdapter.
        setListView();
        getRecommendInfo(URL_Recommend);
    }

    private void setListView(){
        boxlist = new ArrayList<BoxBean>();
        // Only pull-up from the end is enabled, and it serves as the "load next page" gesture.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listview.setAdapter(commonAdapter = new CommonAdapter<BoxBean>(getActivity(), boxlist, R.layout.fragment_box_item) {
            @Override
            public void convert(ViewHolder helper, BoxBean item) {
                ImageView icon = (ImageView)helper.getView(R.id.icon_iv);
                // Each row's image URL is the fixed image host plus whatever
                // CommonUtil.SubImageUrl returns for the item's img_index.
                ImageLoader.getInstance().displayImage("https://test.images.example/tupian/"+ CommonUtil.SubImageUrl(item.getImg_index()), icon, Options.getListOptions());
                helper.setText(R.id.title_tv,item.getResource_content());
                helper.setText(R.id.author_tv,"作者:"+item.getResource_author());
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting one maps the clicked row to its boxlist index, so a click at
                // position 1 opens boxlist.get(0).
                startActivity(new Intent(getActivity(), BoxDetailsActivity.class).putExtra("id",boxlist.get(position-1).getId()));
            }
        });
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with count 25, pages 0, 1 and 2 bring the list to 25 items, so the next
                // pull-up takes the else branch and sends no request.
                if(boxlist.size() < count){
                    page++;
                    if(type == 1){
                        getRecommendInfo(URL_Recommend);
                    }else if(type == 2){
                        getRecommendInfo(URL_Search);
                    }else if(type == 3){
                        getRecommendInfo(URL_My);
                    }
                }else{
                    // With nothing left to load, the refresh indicator is still closed, one second
                    // later.
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listview.onRefreshComplete();
                        }
                    },1000);
                }
            }
        });
    }

    private void initEvent(){
        box_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBoxStatus();
                box_left.setBackgroundResource(R.drawable.box_left_ok_shape);
                box_left.setTextColor(getResources().getColor(R.color.box_txt_ok));
                search_rl.setVisibility(View.VISIBLE);
                search_parent_ll.setVisibility(View.GONE);
                rlRecommend.setVisibility(View.VISIBLE);
                // Switching back to recommend reuses the stored URL_Recommend with its current
                // level filter, restarting at page 0.
                type = 1;
                boxlist.clear();
                commonAdapter.notifyDataSetChanged();
                page = 0;
                getRecommendInfo(URL_Recommend);
            }
        });
        // The search tab only clears the list and the input; nothing loads until the search button
        // is pressed.
        box_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBoxStatus();
                box_center.setBackgroundResource(R.drawable.box_center_ok_shape);
                box_center.setTextColor(getResources().getColor(R.color.box_txt_ok));
                search_rl.setVisibility(View.VISIBLE);
                search_parent_ll.setVisibility(View.VISIBLE);
                rlRecommend.setVisibility(View.GONE);
                search_et.setText("");
                type = 2;
                boxlist.clear();
                // Re-binds the adapter to the same cleared list before refreshing it.
                commonAdapter.setList(boxlist);
                commonAdapter.notifyDataSetChanged();
            }
        });
        // Hides the search area entirely and loads the user's own boxes from page 0.
        box_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBoxStatus();
                box_right.setBackgroundResource(R.drawable.box_right_ok_shape);
                box_right.setTextColor(getResources().getColor(R.color.box_txt_ok));
                search_rl.setVisibility(View.GONE);
                type = 3;
                boxlist.clear();
                commonAdapter.setList(boxlist);
                commonAdapter.notifyDataSetChanged();
                page = 0;
                getRecommendInfo(URL_My);
            }
        });
        search_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(search_et.getText().toString())){
                    boxlist.clear();
                    commonAdapter.notifyDataSetChanged();
                    page = 0;
                    // The query text is percent-encoded so spaces and symbols survive in the query
                    // string; the URL starts at page 0 and later pages are rewritten by
                    // getRecommendInfo.
                    URL_Search = "domain?do=box&search_content="+Uri.encode(search_et.getText().toString())+"&pageNo="+page+"&pageSize="+pageSize;
                    getRecommendInfo(URL_Search);
                }else {
                    // An empty query shows an alert dialog with an empty message instead of
                    // sending a request.
                    CommonUtil.ShowAlertDialog(getContext(),"");
                }
            }
        });
        select_level_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(getContext()).inflate( R.layout.box_popupwindow_chiose_level, null);
                // Passes WRAP_CONTENT as the height and the anchor's own width, so the popup lines
                // up under the level label.
                show(getActivity(),v, view,ViewGroup.LayoutParams.WRAP_CONTENT, v.getWidth());
            }
        });
        tvBoxAr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),ARActivity.class));
            }
        });
    }

    /**
     * Sends one GET for the given tab URL and appends the returned page to boxlist; the full
     * address adds the admin host prefix plus fixed version, appid and sign parameters.
     */
    public void getRecommendInfo(String URL){
        // 每次加载前按当前页码重写 pageNo（搜索前 URL_Search 还是 null）
        if (URL != null) {
            // Example: with page 2, "...&pageNo=0&pageSize=10" becomes "...&pageNo=2&pageSize=10".
            URL = URL.replaceAll("pageNo=\\d+", "pageNo=" + page);
        }
        // The logged address leaves out the sign parameter that the real request carries.
        Log.i("url", "http://admin.app.example/hbAdmin/"+URL+"&version=1.0.0&appid=YOUR_APP_ID");
        activity.GETJSONRequest("http://admin.app.example/hbAdmin/"+URL+"&version=1.0.0&appid=YOUR_APP_ID&sign=YOUR_SIGN", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("respose ",response.toString());
                    // The pull indicator is closed before parsing, so it stops even if the body is
                    // malformed or the result is not OK.
                    listview.onRefreshComplete();
                    // Only an OK result updates count and the list; any other result leaves both
                    // unchanged.
                    if(Constant.HTTP_OK.equals(response.getString("result"))){
                        count = response.getInt("count");
                        List<BoxBean> listtemp = JSON.parseArray(response.getString("data"),BoxBean.class);
                        // A null or empty data array adds nothing, so the list and adapter stay as
                        // they were.
                        if(listtemp!=null && listtemp.size() != 0) {
                                boxlist.addAll(listtemp);
                                commonAdapter.setList(boxlist);
                                commonAdapter.notifyDataSetChanged();
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listview.onRefreshComplete();
            }
        });

    }

    /**
     * Resets all three tab labels to their unselected look; each tab handler then highlights its
     * own label.
     */
    private void setBoxStatus(){
        box_left.setBackgroundResource(R.drawable.box_left_no_shape);
        box_left.setTextColor(getResources().getColor(R.color.box_txt_no));
        box_center.setBackgroundResource(R.drawable.box_center_no_shape);
        box_center.setTextColor(getResources().getColor(R.color.box_txt_no));
        box_right.setBackgroundResource(R.drawable.box_right_no_shape);
        box_right.setTextColor(getResources().getColor(R.color.box_txt_no));
    }

    /**
     * Height sentinel for show(): it asks for a height reaching from below the anchor to one sixth
     * of the screen short of the bottom.
     */
    public static final int defaultBotom = -100;
    /**
     * Builds a focusable popup from popView, wires the five level options and shows it directly
     * below attachOnView.
     */
    public PopupWindow show(Activity activity,View attachOnView,View popView,int popShowHeight,
                             int popShowWidth) {
        // A view can have only one parent, so one that is still attached elsewhere is detached
        // before it becomes the popup's content.
        if(popView != null && popView.getParent() != null){
            ((ViewGroup)popView.getParent()).removeAllViews();
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int[] location = new int[2];
        // The screen position of the anchor, plus its height, gives the popup's top-left corner.
        attachOnView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int h = attachOnView.getHeight();
        int screenH = SystemAttribute.getHeight(getContext());
        //平移窗口的高
        if(popShowHeight == defaultBotom){
            popShowHeight = screenH /6;
            // Example: screen height 1200, anchor at y 300 with height 60: 1200/6 is 200, |1200 -
            // 360| is 840, so the height becomes 640.
            popShowHeight = Math.abs(screenH - (h+y)) - popShowHeight;
        }else if(popShowHeight == ViewGroup.LayoutParams.WRAP_CONTENT ){
            // WRAP_CONTENT is passed through unchanged and lets the popup size to its content.
            popShowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        //平移窗口的宽
        if(popShowWidth == ViewGroup.LayoutParams.WRAP_CONTENT ){
            // A WRAP_CONTENT width is replaced by the anchor's width.
            popShowWidth = attachOnView.getWidth();
        }

      TextView all_tv = (TextView)popView.findViewById(R.id.all_tv);
        all_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option follows the same steps: show its label, set level_id, rebuild
                // URL_Recommend (which also resets page to 0), clear the list, reload and close
                // the popup.
                select_level_tv.setText(all_tv.getText().toString());
                level_id = 0;
                setReCommendURL();
                boxlist.clear();
                commonAdapter.notifyDataSetChanged();
                getRecommendInfo(URL_Recommend);
                popupWindow.dismiss();
            }
        });
        TextView prek_tv = (TextView)popView.findViewById(R.id.prek_tv);
        prek_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_level_tv.setText(prek_tv.getText().toString());
                level_id = 1;
                setReCommendURL();
                boxlist.clear();
                commonAdapter.notifyDataSetChanged();
                getRecommendInfo(URL_Recommend);
                popupWindow.dismiss();
            }
        });
        TextView k_tv = (TextView)popView.findViewById(R.id.k_tv);
        k_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_level_tv.setText(k_tv.getText().toString());
                level_id = 2;
                setReCommendURL();
                boxlist.clear();
                commonAdapter.notifyDataSetChanged();
                getRecommendInfo(URL_Recommend);
                popupWindow.dismiss();
            }
        });
        TextView g1_tv = (TextView)popView.findViewById(R.id.g1_tv);
        g1_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_level_tv.setText(g1_tv.getText().toString());
                level_id = 3;
                setReCommendURL();
                boxlist.clear();
                commonAdapter.notifyDataSetChanged();
                getRecommendInfo(URL_Recommend);
                popupWindow.dismiss();
            }
        });
        TextView g2_tv = (TextView)popView.findViewById(R.id.g2_tv);
        g2_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_level_tv.setText(g2_tv.getText().toString());
                level_id = 4;
                setReCommendURL();
                boxlist.clear();
                commonAdapter.notifyDataSetChanged();
                getRecommendInfo(URL_Recommend);
                popupWindow.dismiss();
            }
        });

        // The final true makes the popup focusable, so it takes key and touch input while it is
        // shown.
        popupWindow = new PopupWindow(popView,popShowWidth,popShowHeight, true);
        // Gives the window a background drawable, which the platform's popup needs in order to
        // handle outside touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 显示窗口
        popupWindow.showAtLocation(attachOnView, Gravity.NO_GRAVITY,x, h + y);
        popupWindow.update();
        return popupWindow;
    }

    /**
     * level_id 0 leaves out the level filter. A new level starts again from page 0; the page is
     * written into the URL before each load.
     */
    public void setReCommendURL(){
        page = 0;
        // Example: level_id 3 with pageSize 10 gives
        // "domain?do=box&recommend=0&level_id=3&pageNo=0&pageSize=10".
        if(level_id == 0){
            URL_Recommend = "domain?do=box&recommend=0&pageNo="+page+"&pageSize="+pageSize;
        }else{
            URL_Recommend = "domain?do=box&recommend=0&level_id="+level_id+"&pageNo="+page+"&pageSize="+pageSize;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page timing for this fragment; onPause ends it under the same name.
        MobclickAgent.onPageStart("BoxFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must use the same page name as onResume so the analytics agent pairs the start and end.
        MobclickAgent.onPageEnd("BoxFragment");
    }
}
