/*
 * A bottom sheet that shares a live room to WeChat Moments, a WeChat chat or Sina Weibo through
 * OnekeyShare, opens a lottery web page, or just closes. onCreateView inflates the layout, looks
 * up the views, opens the "loginmsg" preferences and fills in the lottery prompt. The click
 * handlers in setUiBeforShow use those views and preferences, so onCreateView has to run first.
 * Every share first writes the room id into the same preferences, then opens the share UI with
 * links built from roomid and selfid.
 */
package com.selnelor.tv.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.ui.activity.WebBrowserActivity;
import com.selnelor.tv.ui.animation.BaseAnimatorSet;
import com.selnelor.tv.ui.animation.FadeEnter.FadeEnter;
import com.selnelor.tv.ui.animation.FlipEnter.FlipVerticalSwingEnter;
import com.selnelor.tv.ui.dialog.widget.base.BottomBaseDialog;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.T;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * The two constructors are for different uses: only the five-argument one sets roomid, avatar,
 * selfid and activity, which the share and lottery paths read.
 */
public class ShareBottomDialog extends BottomBaseDialog<ShareBottomDialog> {

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    ViewGroup vgWeChatFriendCircle = null;
    ViewGroup vgWeChatFriend = null;
    ViewGroup vgWeiBo = null;
    ImageView ivShareClose = null;
    private Context ctx;

    private TextView tvRes;
    private RelativeLayout rlAward;

    private String roomid;
    private String avatar;
    private String selfid;
    private Activity activity;

    public String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    BaseAnimatorSet mBasIn = new FadeEnter();

    public ShareBottomDialog(Context context, View animateView) {
        super(context, animateView);
        this.ctx = context;
    }

    public ShareBottomDialog(Context context, String roomid, String avatar, String selfid, Activity activity) {
        super(context);
        this.ctx = context;
        this.roomid = roomid;
        this.avatar = avatar;
        this.selfid = selfid;
        this.activity = activity;
    }

    @Override
    public View onCreateView() {

        // showAnim is called again below with mBasIn, after the views are set up.
        showAnim(new FlipVerticalSwingEnter());
        dismissAnim(null);
        View rootView = View.inflate(mContext, R.layout.dialog_share, null);

        // The "loginmsg" preferences are read here for "resTimes" and later for "code", and
        // showShare writes "roomid" into them through editor.
        this.sp = this.ctx.getSharedPreferences("loginmsg", ctx.MODE_PRIVATE);
        this.editor = sp.edit();
        vgWeChatFriendCircle = (ViewGroup) rootView.findViewById(R.id.share_to_friend_circle);
        vgWeChatFriend = (ViewGroup) rootView.findViewById(R.id.share_to_wei_xin);
        vgWeiBo = (ViewGroup) rootView.findViewById(R.id.share_to_wei_bo);
        ivShareClose = (ImageView) rootView.findViewById(R.id.share_close);
        this.rlAward = (RelativeLayout) rootView.findViewById(R.id.rl_award);
        this.tvRes = (TextView) rootView.findViewById(R.id.tv_restime);

        // A missing key and an empty value both fall back to the default prompt, because the
        // lookup default is also the empty string.
        if (sp.getString("resTimes", "").equals("")) {
            tvRes.setText("分享成功即可抽奖。");
        } else {
            tvRes.setText(sp.getString("resTimes", ""));
        }
        showAnim(mBasIn);

        return rootView;
    }

    @Override
    public void setUiBeforShow() {
        // Each share tile follows the same order: a toast, the share call for its OnekeyShare
        // platform name, then closing this dialog.
        vgWeChatFriendCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享到朋友圈
                T.showShort(mContext, "朋友圈");
                // Passing true means the share is not silent, so OnekeyShare gets the chance to
                // show its edit page before posting.
                showShare("WechatMoments", true);
                ShareBottomDialog.this.dismiss();
            }
        });

        vgWeChatFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                T.showShort(mContext, "微信");
                showShare("Wechat", true);
                ShareBottomDialog.this.dismiss();
            }
        });

        vgWeiBo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                T.showShort(mContext, "微博");
                showShare("SinaWeibo", true);
                ShareBottomDialog.this.dismiss();
            }
        });

        rlAward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lottery page is baseUrl + "/download/app_cj.html". It receives the stored
                // "code" (empty if none was saved), the fixed kind "cj" and selfid as extras.
                final Intent intent = new Intent(ctx, WebBrowserActivity.class);
                String sURL = IpAddressContant.baseUrl + "/download/app_cj.html";
                String sTitle = "抽奖";
                intent.putExtra("url", sURL);
                intent.putExtra("title", sTitle);
                intent.putExtra("code", sp.getString("code", ""));
                intent.putExtra("kind", "cj");
                intent.putExtra("selfid", selfid);
                ctx.startActivity(intent);
                ShareBottomDialog.this.dismiss();
            }
        });
        ivShareClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareBottomDialog.this.dismiss();
            }
        });
    }

    /**
     * Saves roomid, then sets up one OnekeyShare request with the platform, theme, texts, image
     * and links, and shows it with ctx and roomid.
     */
    private void showShare(String platformToShare, boolean showContentEdit) {
        // 保存房间号
        editor.putString("roomid", roomid);
        // commit writes synchronously, so the room id is already stored when the share UI opens.
        editor.commit();
        OnekeyShare oks = new OnekeyShare();
        // Silent mode is the inverse of showContentEdit: true shows the edit step, false posts
        // directly.
        oks.setSilent(!showContentEdit);
        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }

        oks.setTheme(OnekeyShareTheme.CLASSIC);

        oks.disableSSOWhenAuthorize();

        // The title link, url and site url are the same address. For roomid "12" and selfid "7" it
        // becomes baseUrl + "/view/login-h5.html?type=live&roomid=12&psid=7". The values are
        // concatenated without URL encoding.
        oks.setTitleUrl(IpAddressContant.baseUrl + "/view/login-h5.html?type=live&roomid=" + roomid + "&psid=" + selfid);
        // 朋友圈与其他平台使用不同的标题和文案
        if (platformToShare.equals("WechatMoments")) {
            oks.setTitle("你看直播我买单，现金红包免费送！钱多就是任性！");
            oks.setText("你看直播我买单，现金红包免费送！钱多就是任性！");
        } else {
            oks.setTitle("Demo直播-颜值和红包的部落！");
            oks.setText("红包免费送，钱多就是任性");
        }
        // The avatar string is used as the share image URL.
        oks.setImageUrl(avatar);
        LogUtils.loge("avatar     " + avatar);
        oks.setUrl(IpAddressContant.baseUrl + "/view/login-h5.html?type=live&roomid=" + roomid + "&psid=" + selfid);
        oks.setComment("你看直播我买单，现金红包免费送！钱多就是任性！");
        oks.setSite("ShareSDK");
        oks.setSiteUrl(IpAddressContant.baseUrl + "/view/login-h5.html?type=live&roomid=" + roomid + "&psid=" + selfid);
        oks.show(ctx, roomid);
    }
}
