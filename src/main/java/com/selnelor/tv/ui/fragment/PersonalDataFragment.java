/*
 * Fills a profile-editing screen for the user whose selfid arrives in the hosting activity's
 * intent, and sends each row to an editor. onCreate reads intent extras and the stored phone
 * number, onCreateView builds the view only once, and initData then requests member data to fill
 * the id, nickname, signature, gender, avatar and level badges. The avatar row runs a chain of
 * pick or capture, then crop, then preview and upload through onActivityResult. The nickname and
 * signature rows open editor activities and finish this one, while the level and shop rows open a
 * web page with a code built from selfid and the current time. On destroy, the current nickname,
 * signature and uri are broadcast under mydataaction.
 */
package com.selnelor.tv.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.Interface.OnLoadStatusVIs;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.ErrorBean;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.UserPopCardMsgBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.ui.activity.ModifyMarkActivity;
import com.selnelor.tv.ui.activity.ModifyNickActivity;
import com.selnelor.tv.ui.activity.WebBrowserActivity;
import com.selnelor.tv.ui.dialog.BindingPhoneDialog;
import com.selnelor.tv.ui.dialog.CustomDialog;
import com.selnelor.tv.ui.dialog.PhotoPreviewDialog;
import com.selnelor.tv.ui.dialog.UnbindPhoneDialog;
import com.selnelor.tv.ui.widget.CircleImageView;
import com.selnelor.tv.utils.ImageUtils;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.MapUtils;
import com.selnelor.tv.utils.PermissionUtils;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑资料
 */
public class PersonalDataFragment extends TTBasedFragment implements OnLoadStatusVIs {
    private View curView = null;
    /**
     * Action string of the broadcast sent from onDestroy; receivers must register for this exact
     * value.
     */
    public static final String mydataaction = "PersonalDate";
    /**
     * Created after a successful crop in onActivityResult, which hands it llState and this
     * fragment as the OnLoadStatusVIs callback.
     */
    private PhotoPreviewDialog dialog;
    private PhotoPreviewDialog dialog1;
    private Button camera;
    private Button album;
    private File cameraFile;
    public static final int TAKE_PHOTO = 1;
    public static final int CHOOSE_PHOTO = 2;
    public static final int CROP_PHOTO = 3;
    private Uri imageUri;
    protected Bitmap bitmap;
    private Uri uritempFile;
    private Bitmap tempBitmap;
    private String nickname;
    private String signature;
    private ViewGroup vgModifyMark = null;
    private ViewGroup vgModifyNick = null;
    private ViewGroup vgUploadHead = null;
    private ViewGroup vgMyLevel = null;
    private ViewGroup vgMyvip = null; // 我的贵族
    private ImageView tvlevel;
    private CircleImageView ivhead;
    private TextView tvnickname;
    private TextView tvId;
    private TextView tvgender;
    private TextView tvSign;
    private ImageView ivVip; // Vip等级
    private String cachPath;
    private File cacheFile;
    private String userid;
    private String selfid;
    private String strlevel;
    private String isfree;
    private String modifynicknameprice;

    /**
     * Parsed from the "strlevelbean" extra in onCreate; initData indexes its rich-level list by
     * the user's rich level and builds vipmap from its vip list.
     */
    private GetLevelResBean getLevelResBean;
    /**
     * Maps a vip level value to the image source Glide loads into ivVip; it is rebuilt on every
     * successful member response.
     */
    private Map<String, String> vipmap;
    private Uri uri;
    private LinearLayout llState;
    /**
     * The only request code handled in onRequestPermissionsResult.
     */
    private final int WRITE_PERMISSION_REQ_CODE = 100;
    /**
     * Set in onCreate, checked again on each avatar click while false, and set true by
     * onRequestPermissionsResult when all permissions are granted.
     */
    private boolean bPermission = false; // 权限检测
    private TextView tvBindedNUm; // 绑定的手机号码展示
    /**
     * Read from SPUtils key "mobilephone"; an empty string means no number is bound.
     */
    private String mobilephone = new String();
    private ViewGroup vgModifyBindPhone; // 绑定手机的容器
    /**
     * Decided once in initData from mobilephone, and chooses the unbind or the bind dialog on
     * click.
     */
    private boolean isPhoneNumBind = false; // 判断手机号码是否绑定过

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every extra comes from the hosting activity's intent, so that activity must pass selfid,
        // strlevelbean, isfree and modifynicknameprice.
        selfid = getActivity().getIntent().getStringExtra("selfid");
        strlevel = getActivity().getIntent().getStringExtra("strlevelbean");
        mobilephone = (String) SPUtils.getParam(getActivity(), "mobilephone", "");
        isfree = getActivity().getIntent().getStringExtra("isfree");
        modifynicknameprice = getActivity().getIntent().getStringExtra("modifynicknameprice");
        getLevelResBean = new Gson().fromJson(strlevel, GetLevelResBean.class);
        // The crop path and cacheFile sit in the directory chosen by getDiskCacheDir; getCacheFile
        // also replaces any earlier crop_image.jpg with an empty file.
        cachPath = getDiskCacheDir(DianjingApp.getAppContext()) + "/crop_image.jpg";
        if (getDiskCacheDir(DianjingApp.getAppContext()) != null) {
            cacheFile = getCacheFile(new File(getDiskCacheDir(DianjingApp.getAppContext())), "crop_image.jpg");
        }
        bPermission = PermissionUtils.checkPublishPermissionPhotoAndCamera(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the same curView is returned, detached from its old parent first, because
        // a view can have only one parent.
        if (curView != null) {
            if (null != curView.getParent()) ((ViewGroup) curView.getParent()).removeView(curView);
        } else {
            // With a non-null topContentView the layout is attached to it and inflate returns that
            // root, so curView becomes the container.
            curView = inflater.inflate(R.layout.fragment_personal_data, topContentView);
            // initView must run first, because initData, initRes and initClickEvent all use the
            // views it finds.
            initView();
            initData();
            initRes();
            initClickEvent();
        }
        return curView;
    }

    private void initView() {
        vgModifyMark = (ViewGroup) curView.findViewById(R.id.modify_mark);
        vgModifyNick = (ViewGroup) curView.findViewById(R.id.modify_nick);
        vgUploadHead = (ViewGroup) curView.findViewById(R.id.my_upload_head);
        vgMyLevel = (ViewGroup) curView.findViewById(R.id.rel_myLevel); // 我的等级
        vgMyvip = (ViewGroup) curView.findViewById(R.id.data_my_vip); // 我的贵族
        ivhead = (CircleImageView) curView.findViewById(R.id.head);
        tvnickname = (TextView) curView.findViewById(R.id.tv_nickname);
        tvId = (TextView) curView.findViewById(R.id.tv_id);
        tvgender = (TextView) curView.findViewById(R.id.tv_gender);
        tvSign = (TextView) curView.findViewById(R.id.tv_signure);
        tvlevel = (ImageView) curView.findViewById(R.id.tv_level);
        ivVip = (ImageView) curView.findViewById(R.id.iv_person_data_vip);
        llState = (LinearLayout) curView.findViewById(R.id.upload_status);
        tvBindedNUm = (TextView) curView.findViewById(R.id.tv_bindphonenum);
        vgModifyBindPhone = (ViewGroup) curView.findViewById(R.id.modify_bind_phone);
    }

    private void initData() {
        // An empty stored number shows "未绑定" and marks the phone as unbound; any other value is
        // shown as it is.
        if (mobilephone != null) {
            if (mobilephone.equals("")) {
                tvBindedNUm.setText("未绑定");
                isPhoneNumBind = false;
            } else {
                tvBindedNUm.setText(mobilephone);
                isPhoneNumBind = true;
            }
        }
        // The query is built by plain concatenation, so selfid is sent without URL encoding.
        String url = IpAddressContant.getmembermsgApi + "&selfid=" + selfid + "&otherid=0";
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url, url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                Log.i("233111", baseResp.getS());
                try {
                    LogUtils.loge("url  " + url + "  ----   " + new Gson().toJson(new JSONObject(baseResp.getS())));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UserPopCardMsgBean userPopCardMsgBean = new Gson().fromJson(baseResp.getS(), UserPopCardMsgBean.class);
                // Only a "Success" result fills the views; any other response is parsed again as
                // ErrorBean and its message is toasted.
                if (userPopCardMsgBean.getResultCode().equals("Success")) {
                    userPopCardMsgBean.getResultData().get(0);
                    // Only the first entry of the result list is read.
                    UserPopCardMsgBean.ResultDataBean resultDataBean = userPopCardMsgBean.getResultData().get(0);
                    //用户id
                    userid = resultDataBean.getId();
                    tvId.setText(userid);
                    //用户昵称
                    nickname = resultDataBean.getNickname();
                    tvnickname.setText(nickname);
                    //用户签名
                    signature = resultDataBean.getSignature();
                    tvSign.setText(signature);
                    //用户等级
                    int rich = Integer.parseInt(resultDataBean.getRichlevel());
                    List<GetLevelResBean.VipLevelDataBean> viplist = new ArrayList<>();
                    viplist.addAll(getLevelResBean.getVipLevelData());
                    vipmap = new HashMap<>();
                    // toVipMap fills the map and returns it, and the returned map replaces the
                    // empty one just created.
                    vipmap = MapUtils.toVipMap(viplist, getLevelResBean, vipmap);
                    // Any exception in this block, such as a rich level past the end of the list,
                    // is caught and dropped, so the gender line below still runs.
                    try {

                        Glide.with(getActivity()).load(resultDataBean.getAvatar()).asBitmap().into(ivhead);
                        GetLevelResBean.RichLevelDataBean richLevel = getLevelResBean.getRichLevelData().get(rich);
                        String richpic = richLevel.getPic();

                        Glide.with(getActivity()).load(richpic).asBitmap().into(tvlevel);

                        //Vip等级加载
                        Glide.with(getActivity()).load(vipmap.get(resultDataBean.getVip_level())).asBitmap().into(ivVip);
                    } catch (Exception e) {

                    }
                    // Only "0" shows 女; every other value, including unexpected codes, shows 男.
                    if (resultDataBean.getGender().equals("0")) {
                        tvgender.setText("女");
                    } else {
                        tvgender.setText("男");
                    }

                } else {
                    ErrorBean errorBean = new Gson().fromJson(baseResp.getS(), ErrorBean.class);
                    ToastUtils.showTaost(DianjingApp.getAppContext(), errorBean.getResultMsg());
                }
            }

            @Override
            public void onErrorResp(BaseResp baseResp) {

            }
        });
    }

    private void initRes() {
        // llBack, tvTopRight and tvTopCenter are title-bar views from TTBasedFragment; back
        // finishes the hosting activity.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        tvTopRight.setVisibility(View.GONE);
        tvTopCenter.setText("编辑资料");
    }


    /**
     * 头像选取与裁剪的回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled pick or crop leaves the avatar
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Reads the cropped bitmap held by ImageUtils, saves it to a file, and passes that
                // file's path and Uri to the preview dialog.
                case 3021: //裁剪的回调
                    bitmap = ImageUtils.getCroppedImage();
                    File imgFile = ImageUtils.saveImage(bitmap);
                    String path = imgFile.getPath();
                    Uri uri = Uri.fromFile(imgFile);

                    // The preview opens only when a cropped bitmap exists.
                    if (bitmap != null) {
                        dialog = new PhotoPreviewDialog(getActivity(), null, path, uri, userid, llState, this);
                        dialog.show();


                        // When the dialog is dismissed the head view shows the local bitmap,
                        // whatever the dialog did with the upload.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                ivhead.setImageBitmap(bitmap);
                            }
                        });

                    }
                    break;
                // 3024 is the request code given to takeOrChoosePhoto below; the photo it returns
                // is handed on to cropping.
                case 3024: //拍照或相册的回调
                    File photoFile = ImageUtils.getPhotoFromResult(getActivity(), data);
                    ImageUtils.doCropPhoto(this, photoFile);
                    break;
            }
        }
    }

    private void initClickEvent() {
        vgMyLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCodeForMyLevel(selfid);
            }
        });
//        修改头像
        vgUploadHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the cached flag is false the check runs again. If it still fails, a dialog
                // offers the permission screen through its left button. If it now passes, this
                // click opens nothing, and the user must tap again to pick a photo.
                if (!bPermission) {
                    bPermission = PermissionUtils.checkPublishPermissionPhotoAndCamera(getActivity());
                    if (!bPermission) {
                        CustomDialog customDialog = new CustomDialog(getActivity(), "系统提示", "为了您的正常使用请开启 相机 存储权限");
                        customDialog.setClickListener(new CustomDialog.ClickListenerLeft() {
                            @Override
                            public void clickLeft() {
                                PermissionUtils.gotoMiuiPermission(getActivity());
                            }
                        });
                        customDialog.show();
                    }
                } else {
                    try {
                        // Any exception while starting the camera or picker is turned into a toast
                        // asking the user to choose an image.
                        ImageUtils.takeOrChoosePhoto(PersonalDataFragment.this, 3024);
                    } catch (Exception e) {
                        ToastUtils.showTaost(getActivity(), "相机打开失败，请直接选择图片");
                    }
                }
            }
        });
//        修改昵称
        vgModifyNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current nickname and the level and price extras on to the editor,
                // then finishes this activity, so onDestroy broadcasts the values held at that
                // moment.
                Intent intent = new Intent(getActivity(), ModifyNickActivity.class);
                intent.putExtra("userid", userid);
                intent.putExtra("nickname", nickname);
                intent.putExtra("strlevelbean", strlevel);
                intent.putExtra("isfree", isfree);
                intent.putExtra("modifynicknameprice", modifynicknameprice);
                startActivity(intent);
                getActivity().finish();
            }
        });
//        修改个性签名
        vgModifyMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same hand-off as the nickname row, but it carries the signature.
                Intent intent = new Intent(getActivity(), ModifyMarkActivity.class);
                intent.putExtra("userid", userid);
                intent.putExtra("signature", signature);
                intent.putExtra("strlevelbean", strlevel);
                intent.putExtra("isfree", isfree);
                intent.putExtra("modifynicknameprice", modifynicknameprice);
                startActivity(intent);
                getActivity().finish();
            }
        });
//        我的贵族
        vgMyvip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCodeForShop(selfid);
            }
        });
//        绑定手机
        vgModifyBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A bound number opens UnbindPhoneDialog with that number; otherwise
                // BindingPhoneDialog opens with an empty number.
                if (isPhoneNumBind) {
                    // 已经绑定
                    UnbindPhoneDialog unbindPhoneDialog = new UnbindPhoneDialog(getActivity(), mobilephone, selfid);
                    unbindPhoneDialog.show();
                    unbindPhoneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Reads the stored number again after the dialog closes and shows it
                            // raw, so a cleared number shows an empty string, not "未绑定".
                            // isPhoneNumBind and mobilephone keep their initData values, so the
                            // next tap opens the same kind of dialog.
                            String mPhoneNumber = (String) SPUtils.getParam(getActivity(), "mobilephone", "");
                            tvBindedNUm.setText(mPhoneNumber);
                        }
                    });

                } else {
                    // 未绑定
                    BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog(getActivity(), "", selfid);
                    bindingPhoneDialog.show();
                    bindingPhoneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Same refresh as the unbind branch, with the same raw display and
                            // unchanged bind flag.
                            String mPhoneNumber = (String) SPUtils.getParam(getActivity(), "mobilephone", "");
                            tvBindedNUm.setText(mPhoneNumber);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds "selfid|seconds" from the current time: selfid "42" at 5999 ms gives "42|5". It
     * passes that through MD5Util.encryptDES, trims it, URL-encodes it, and appends it as the code
     * parameter of shophtmlurl. If encryption throws, code is still null when toURLEncoded runs.
     */
    private void getCodeForShop(String selfid) {
        String code = null;
        String beforecode = selfid + "|" + System.currentTimeMillis() / 1000;
        try {
            code = MD5Util.encryptDES(beforecode).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        code = MD5Util.toURLEncoded(code);
        Intent intent1 = new Intent(getActivity(), WebBrowserActivity.class);
        String sURL = IpAddressContant.shophtmlurl;
        String sTitle = "商城";
        intent1.putExtra("url", sURL + "?code=" + code);
        intent1.putExtra("title", sTitle);
        intent1.putExtra("selfid", selfid);
        // The transition is set before startActivity is called.
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        getActivity().startActivity(intent1);
    }

    /**
     * Same code derivation as getCodeForShop, but it opens the mylevel page with its own title and
     * an extra version parameter.
     */
    private void getCodeForMyLevel(String selfid) {
        String code = null;
        String beforecode = selfid + "|" + System.currentTimeMillis() / 1000;
        try {
            code = MD5Util.encryptDES(beforecode).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        code = MD5Util.toURLEncoded(code);
        Intent intent1 = new Intent(getActivity(), WebBrowserActivity.class);
        String sURL = IpAddressContant.mylevel;
        String sTitle = "我的等级";
        // The version value is fixed here, not read from the app.
        intent1.putExtra("url", sURL + "?code=" + code + "&version=164");
        intent1.putExtra("title", sTitle);
        intent1.putExtra("selfid", selfid);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        getActivity().startActivity(intent1);
    }

    @Override
    public void onDestroy() {
        // The broadcast goes through the application context. nickname and signature are the
        // values from initData, and they stay null if the member response never arrived.
        super.onDestroy();
        Intent intent = new Intent(mydataaction);
        intent.putExtra("nickname", nickname);
        intent.putExtra("signature", signature);
        intent.putExtra("uri", uri);
        DianjingApp.getAppContext().sendBroadcast(intent);
    }

    @Override
    public void showLoadStatus() {
        llState.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadStatus() {
        llState.setVisibility(View.GONE);
    }


    /**
     * Sets bPermission only for request code 100 when every entry is granted. An empty
     * grantResults array skips the loop and also sets the flag, while any denial returns and
     * leaves the flag unchanged.
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_PERMISSION_REQ_CODE:
                for (int ret : grantResults) {
                    // 判断是否所有的权限都已经授予了
                    if (ret != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                bPermission = true;
                break;
        }
    }

    /**
     * Deletes any existing file of that name and creates a fresh empty one. An IOException is only
     * printed, and the File is returned even if it was not created.
     */
    private File getCacheFile(File parentFile, String fileName) {
        File cacheFile = new File(parentFile, fileName);
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        try {
            cacheFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cacheFile;
    }

    /**
     * Picks the external cache directory when storage is mounted or not removable, and the
     * internal one otherwise. It returns null when the chosen directory is null and does not fall
     * back to the other.
     */
    public String getDiskCacheDir(Context context) {
        String cachePath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir() != null) {
                cachePath = context.getExternalCacheDir().getPath();
            }
        } else {
            if (context.getCacheDir() != null) {
                cachePath = context.getCacheDir().getPath();
            }
        }
        return cachePath;
    }


}
