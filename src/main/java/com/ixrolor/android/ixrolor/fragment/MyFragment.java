/*
 * Builds the profile tab of MainActivity: a Gallery of the user's children taken from the shared
 * Constant.user, plus rows for about, feedback, share and logout. onCreateView only inflates and
 * finds the views; onActivityCreated must follow, because it creates the adapter, wires the
 * gallery and row listeners and selects the entry matching Constant.CurrentBabyID. Tapping a child
 * opens a bottom dialog that either makes it current through setCurrBaby or removes it through
 * deleteBaby, whose server reply trims the list and falls back to the last child through
 * setEndBaBy. Switching or deleting writes Constant.baby, Constant.CurrentBabyID and the
 * CurrentBaby preference, then asks the host's libraryFragment to reload.
 */
package com.ixrolor.android.ixrolor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.activity.AboutMeActivity;
import com.ixrolor.android.ixrolor.activity.LoginActivity;
import com.ixrolor.android.ixrolor.activity.MainActivity;
import com.ixrolor.android.ixrolor.activity.SetUserInfoActivity;
import com.ixrolor.android.ixrolor.adapter.ChioseChildGalleryAdapter;
import com.ixrolor.android.ixrolor.bean.BabyBean;
import com.ixrolor.android.ixrolor.util.CommonUtil;
import com.ixrolor.android.ixrolor.util.Constant;
import com.ixrolor.android.ixrolor.util.PreferenceUtils;
import com.ixrolor.android.ixrolor.view.ButtomDialog;
import com.ixrolor.android.ixrolor.view.MyAlertDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 功能描述：我
 */
public class MyFragment extends Fragment {
    private RelativeLayout aboutme_rl;
    private RelativeLayout feedback_rl;
    private RelativeLayout share_rl;
    private RelativeLayout exit_rl;
    private Gallery gallery;
    /**
     * Set by the cast in onActivityCreated and null before it; used to reach libraryFragment, the
     * loading dialog and the request helper.
     */
    public MainActivity activity;
    /**
     * Built over Constant.user.getBaby(), so a gallery position indexes that list; the click
     * handler treats a position at or past its size as a request to add a child.
     */
    public ChioseChildGalleryAdapter chioseChildGalleryAdapter;
    /**
     * Holds the dialog opened by the latest gallery tap; deleteBaby and its response callback
     * dismiss this same instance, so a tap must have set it first.
     */
    private ButtomDialog buttomDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout parameters are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_my,null);
        aboutme_rl = (RelativeLayout) view.findViewById(R.id.aboutme_rl);
        feedback_rl = (RelativeLayout) view.findViewById(R.id.feedback_rl);
        share_rl = (RelativeLayout) view.findViewById(R.id.share_rl);
        exit_rl = (RelativeLayout) view.findViewById(R.id.exit_rl);
        gallery = (Gallery) view.findViewById(R.id.gallery);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the host to be MainActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (MainActivity) getActivity();
        // The adapter has to exist before setGallery and setCurrGallery run, since both read it.
        chioseChildGalleryAdapter = new ChioseChildGalleryAdapter(getContext(), Constant.user.getBaby());
        setGallery();
        setCurrGallery();
        initEvent();
    }
    /**
     * Scans the adapter list for the first id equal to Constant.CurrentBabyID and selects that
     * index, e.g. ids [a, b, c] with current b gives setSelection(1); no match leaves the
     * selection unchanged, and any exception is printed and swallowed.
     */
    public void setCurrGallery(){
        {
            try {
                if (Constant.user.getBaby() != null) {
                    for (int i = 0; i < chioseChildGalleryAdapter.getList().size(); i++) {
                        if (chioseChildGalleryAdapter.getList().get(i).getId().equals(Constant.CurrentBabyID)) {
                            gallery.setSelection(i);
                            break;
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public void setGallery() {
        gallery.setAdapter(chioseChildGalleryAdapter);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                try {
                    // A null or empty child list sends every tap to SetUserInfoActivity to create
                    // the first child.
                    if (Constant.user.getBaby() != null && Constant.user.getBaby().size() != 0) {
                        // Positions inside the list are existing children; past the end, fewer
                        // than three children opens SetUserInfoActivity, otherwise the three-child
                        // limit alert is shown, e.g. size 2 and position 2 adds, size 3 and
                        // position 3 alerts.
                        if (position < Constant.user.getBaby().size()) {
                            buttomDialog = new ButtomDialog(getActivity()).builder();
                            // When the tapped child is already current, the dialog shows a note
                            // saying so instead of offering a change.
                            if (Constant.baby.getId().equals(Constant.user.getBaby().get(position).getId())) {
                                buttomDialog.setTextView("该宝贝为当前宝贝");
                            }
                            buttomDialog.show();
                            buttomDialog.setCancelable(true);
                            buttomDialog.setOnClickListenerSure(new ButtomDialog.OnClickDialogListenerSure() {
                                @Override
                                public void onClick(int id) {
                                    switch (id) {
                                        case R.id.set_curr_tv:
                                            // Choosing the current child again only closes the
                                            // dialog, so the library fragment is not reloaded.
                                            if (!Constant.baby.getId().equals(Constant.user.getBaby().get(position).getId())) {
                                                setCurrBaby(Constant.user.getBaby().get(position).getId());
                                            }
                                            buttomDialog.dialog.dismiss();
                                            break;
                                        case R.id.delete_tv:
                                            // The dialog stays open here; deleteBaby dismisses it
                                            // when it refuses the delete or after a successful
                                            // server reply.
                                            deleteBaby(position,chioseChildGalleryAdapter.getList().get(position).getId());
                                            break;
                                    }
                                }
                            });
                        } else if (Constant.user.getBaby().size() < 3) {
                            startActivity(new Intent(getContext(), SetUserInfoActivity.class));
                        } else {
                            CommonUtil.ShowAlertDialog(getContext(),"最多创建三个宝贝");
                        }
                    } else {
                        startActivity(new Intent(getContext(), SetUserInfoActivity.class));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // 添加OnItemSelectedListener 监听器，这里用作设置选中效果。
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // 记录被选中项
                chioseChildGalleryAdapter.setSelectItem(position);
                chioseChildGalleryAdapter.notifyDataSetChanged();// 通知Gallery数据发生变化。
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initEvent() {
        aboutme_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), AboutMeActivity.class));
            }
        });
        feedback_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        share_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills in the share sheet's title, text, image and link fields, then opens it
                // over the host activity.
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();
                // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
                oks.setTitle("磨耳朵读绘本玩出英语力，快来免费下载阅读屋app吧！");
                // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
                oks.setTitleUrl("http://admin.readingapp.example/hbAdmin/shareFriend.html");
                // text是分享文本，所有平台都需要这个字段
                oks.setText("母语学英语，从阅读屋开始！");
                // url在微信（包括好友和朋友圈）中使用，否则可以不提供
                oks.setImageUrl("http://admin.readingapp.example/hbAdmin/images/app_icon.png");
                oks.setUrl("http://admin.readingapp.example/hbAdmin/shareFriend.html");
                // comment是我对这条分享的评论，仅在人人网和QQ空间使用
                oks.setComment("母语学英语，从阅读屋开始！");
                // site是分享此内容的网站名称，仅在QQ空间使用
                oks.setSite("母语学英语，从阅读屋开始！");
                // siteUrl是分享此内容的网站地址，仅在QQ空间使用
                oks.setSiteUrl("http://admin.readingapp.example/hbAdmin/shareFriend.html");
                // 启动分享GUI
                oks.show(getActivity());
            }
        });
        exit_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; the negative handler is empty, so only the positive
                // button logs out.
                MyAlertDialog alertDialog = new MyAlertDialog(getActivity()).builder()
                        .setTitle("确定要退出吗?")
                        .setNegativeButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears the in-memory user and child and the stored USER and
                                // CurrentBaby strings, and sets isFirstOpen back to true before
                                // opening LoginActivity and finishing the host through
                                // MainActivity's static reference.
                                Constant.user = null;
                                Constant.baby = null;
                                PreferenceUtils.setPrefString(getContext(), "USER", "");
                                PreferenceUtils.setPrefString(getContext(), "CurrentBaby", "");
                                PreferenceUtils.setPrefBoolean(getContext(), "isFirstOpen", true);
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                MainActivity.activity.finish();
                            }
                        });
                alertDialog.show();
            }
        });
    }

    /**
     * Updates the id first because CommonUtil.getBaby(id) resolves Constant.baby from it, persists
     * the id, and only then reloads the library fragment so it reads the new globals;
     * setCurrGallery finally moves the highlight to the new child.
     */
    public void setCurrBaby(String id) {
        Constant.CurrentBabyID = id;
        Constant.baby = CommonUtil.getBaby(id);
        PreferenceUtils.setPrefString(getContext(), "CurrentBaby", id);
        Log.d("setCurrBaby", id+"=="+Constant.baby.toString());
        activity.libraryFragment.setBabyInfo();
        activity.libraryFragment.getPlanData();
        setCurrGallery();
    }

    /**
     * Unless Constant.isEmpty() reports no session, a child count of one or less is refused with
     * an alert, e.g. a single child cannot be deleted. Otherwise it shows the loading dialog and
     * posts the delete; only a result equal to Constant.HTTP_OK changes local state, other replies
     * show the server's message, and a network error only hides the loading dialog.
     */
    public void deleteBaby(final int postion, String id) {
        if (!Constant.isEmpty()) {
            Log.i("babyinfo",JSON.toJSONString(Constant.user.getBaby()));
            if(Constant.user.getBaby().size()<=1){
                buttomDialog.dialog.dismiss();
                CommonUtil.ShowAlertDialog(getContext(),"请先添加新宝贝再删除计划");
                return;
            }
        }
        activity.ShowLoadingDialog();
        String url = "http://admin.readingapp.example/hbAdmin/domain?do=deleteBaby&baby_id=" + id + "&version=1.0.0&appid=100&sign=YOUR_SIGN";
        activity.POSTNormalRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    activity.HideLoadingDialog();
                    if (Constant.HTTP_OK.equals(response.getString("result"))) {
                        // Removes by index from the shared user list and hands that list back to
                        // the adapter, e.g. [a, b, c] deleting index 2 leaves [a, b].
                        Constant.user.getBaby().remove(postion);
                        chioseChildGalleryAdapter.setList(Constant.user.getBaby());
                        chioseChildGalleryAdapter.notifyDataSetChanged();
                        buttomDialog.dialog.dismiss();
                        // Runs after the removal so the last element of the shortened list becomes
                        // current, b in the example above, before the gallery is reselected.
                        setEndBaBy();
                        setCurrGallery();
                    } else {
                        CommonUtil.ShowAlertDialog(getContext(),response.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.HideLoadingDialog();
            }
        });
    }

    /**
     * Makes the last child in the user list current no matter which one was current before,
     * persists its id and reloads the library fragment.
     */
    public void setEndBaBy() {
        if (!Constant.isEmpty() && Constant.user.getBaby() != null) {
            Constant.baby = Constant.user.getBaby().get(Constant.user.getBaby().size() - 1);
            Constant.CurrentBabyID = Constant.baby.getId();
            PreferenceUtils.setPrefString(getContext(), "CurrentBaby", Constant.CurrentBabyID);
            activity.libraryFragment.setBabyInfo();
            activity.libraryFragment.getPlanData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking must pair onPageStart here with onPageEnd in onPause under the same page
        // name.
        MobclickAgent.onPageStart("MYFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MYFragment");
    }
}
